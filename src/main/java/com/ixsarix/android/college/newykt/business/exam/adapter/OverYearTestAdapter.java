/*
 * Lists past test batches through BaseQuickAdapter, showing each batch's name and score. Tapping a
 * row's go-test view opens the preparation screen for that batch.
 */
package com.ixsarix.android.college.newykt.business.exam.adapter;

import android.content.Intent;
import android.view.View;

import androidx.annotation.Nullable;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.ixsarix.android.college.R;
import com.ixsarix.android.college.newykt.business.exam.activity.OverYearTestPrepareActivity;
import com.ixsarix.android.college.newykt.business.exam.entity.AllQuestion;
import com.ixsarix.android.college.utils.StringUtils;

import java.util.List;

public class OverYearTestAdapter extends BaseQuickAdapter<AllQuestion, BaseViewHolder> {
    public OverYearTestAdapter(@Nullable List<AllQuestion> data) {
        super(R.layout.new_item_over_year_test_list, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, final AllQuestion item) {
        helper.setText(R.id.tv_item_over_year_test_list_testBatchName, item.getTestBatchName());
        // The score line is always filled but is hidden when getTheNumber is zero, so such a row
        // shows only the name and the button.
        helper.setText(R.id.tv_item_over_year_test_list_baseValue, "得分：" + StringUtils.formatDouble(item.getBaseValue()));
        helper.getView(R.id.tv_item_over_year_test_list_baseValue).setVisibility(0 == item.getTheNumber() ? View.GONE : View.VISIBLE);
        helper.getView(R.id.tv_item_over_year_test_list_goTest).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                // mContext is the context that BaseQuickAdapter keeps. Only the batch id is passed
                // on.
                intent.setClass(mContext, OverYearTestPrepareActivity.class);
                intent.putExtra("testBatchId", item.getTestBatchId());
                mContext.startActivity(intent);
            }
        });
    }
}
