/*
 * Binds ExchangeRecord items into rows of a BaseQuickAdapter list. Each row shows the code, the
 * course names joined as "mid/min", the class name, the formatted creation time, and a status
 * label whose text and colour depend on the status number.
 */
package com.ixsarix.android.college.newykt.business.specialwork.adapter;

import android.widget.TextView;

import androidx.annotation.Nullable;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.ixsarix.android.college.R;
import com.ixsarix.android.college.newykt.business.specialwork.entity.ExchangeRecord;
import com.ixsarix.android.college.utils.DateUtils;

import java.util.List;

public class ExchangeRecordAdapter extends BaseQuickAdapter<ExchangeRecord, BaseViewHolder> {

    public ExchangeRecordAdapter(@Nullable List<ExchangeRecord> data) {
        super(R.layout.new_item_exchange_center, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, ExchangeRecord item) {
        // The calls can be chained because setText returns the helper. For example, a mid name
        // "Math" and a min name "Algebra" show as "Math/Algebra".
        helper
                .setText(R.id.tv_item_exchange_center_code, item.getCdkey())
                .setText(R.id.tv_item_exchange_center_type, item.getCourseNameMid()+"/"+item.getCourseNameMin())
                .setText(R.id.tv_item_exchange_center_className, item.getClassName())
                .setText(R.id.tv_item_exchange_center_time, DateUtils.format(item.getCreateTime(),"yyyy/MM/dd  HH:mm"));

        // Only statuses 1, 2 and 3 are handled. For any other value this method sets neither the
        // text nor the colour of the status view, so it keeps whatever the layout or a recycled
        // row left in it.
        if(1==item.getStatus()){//待审核
            helper.setText(R.id.tv_item_exchange_center_status,"待审核");
            TextView txt= helper.getView(R.id.tv_item_exchange_center_status);
            txt.setTextColor(mContext.getResources().getColor(R.color.color_4A7CFF));
        }else  if(2==item.getStatus()){//兑换成功
            helper.setText(R.id.tv_item_exchange_center_status,"兑换成功");
            TextView txt= helper.getView(R.id.tv_item_exchange_center_status);
            txt.setTextColor(mContext.getResources().getColor(R.color.color_03C56B));
        }else  if(3==item.getStatus()){//审核不通过
            helper.setText(R.id.tv_item_exchange_center_status,"审核不通过");
            TextView txt= helper.getView(R.id.tv_item_exchange_center_status);
            txt.setTextColor(mContext.getResources().getColor(R.color.color_FF6947));
        }

    }


}
