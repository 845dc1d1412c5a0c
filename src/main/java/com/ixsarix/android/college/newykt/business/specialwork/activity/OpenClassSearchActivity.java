package com.ixsarix.android.college.newykt.business.specialwork.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.ixsarix.android.college.R;
import com.ixsarix.android.college.newykt.business.base.BaseToActivity;
import com.ixsarix.android.college.newykt.business.specialwork.fragment.OpenClassSearchFragment;

/**
 * Open class search: the classes open for sign-up (search type 1) and the exams being held (search
 * type 2), each a list of OpenClassSearchFragment, one shown at a time under its tab.
 */
public class OpenClassSearchActivity extends BaseToActivity implements View.OnClickListener {

    private TextView signTab;
    private TextView examTab;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.new_activity_open_class_search);
        initBlackBackButton();
        setTitleStyle("开班查询", R.color.color_222222, true);
        signTab = (TextView) findViewById(R.id.tv_open_class_search_sign);
        examTab = (TextView) findViewById(R.id.tv_open_class_search_exam);
        signTab.setOnClickListener(this);
        examTab.setOnClickListener(this);
        showSearch(1);
    }

    private void showSearch(int searchType) {
        signTab.setSelected(1 == searchType);
        examTab.setSelected(2 == searchType);
        OpenClassSearchFragment fragment = new OpenClassSearchFragment();
        Bundle args = new Bundle();
        args.putInt("searchType", searchType);
        fragment.setArguments(args);
        getSupportFragmentManager().beginTransaction().replace(R.id.fl_open_class_search_content, fragment).commitAllowingStateLoss();
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.tv_open_class_search_sign) {
            showSearch(1);
        } else if (v.getId() == R.id.tv_open_class_search_exam) {
            showSearch(2);
        }
    }
}
