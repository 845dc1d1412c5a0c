/*
 * The activity sets up the title and the two tab labels, then shows tab 1. Each tab switch builds
 * a fresh OpenClassSearchFragment with its searchType in the arguments and swaps it into the
 * content frame. mSearchType tracks the tab that is shown.
 */
package com.ixsarix.android.college.newykt.business.specialwork.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.ixsarix.android.college.R;
import com.ixsarix.android.college.newykt.business.base.BaseToActivity;
import com.ixsarix.android.college.newykt.business.specialwork.fragment.OpenClassSearchFragment;

/**
 * 开班查询: the open-class search for special-work sign-up. Two tabs, the classes open for sign-up
 * (searchType 1) and the exam dates (searchType 2), each an OpenClassSearchFragment.
 */
public class OpenClassSearchActivity extends BaseToActivity {

    private TextView tvSign;
    private TextView tvExam;
    /**
     * 0 means no tab shown yet; afterwards it is 1 or 2.
     */
    private int mSearchType;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.new_activity_open_class_search);
        initBlackBackButton();
        setTitleText("开班查询");
        tvSign = findViewById(R.id.tv_open_class_search_sign);
        tvExam = findViewById(R.id.tv_open_class_search_exam);
        tvSign.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showTab(1);
            }
        });
        tvExam.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showTab(2);
            }
        });
        // Works because mSearchType starts at 0, so the guard in showTab lets this first call
        // through.
        showTab(1);
    }

    private void showTab(int searchType) {
        // Tapping the tab already shown returns here, so the current fragment and its state are
        // kept rather than rebuilt.
        if (searchType == mSearchType) {
            return;
        }
        mSearchType = searchType;
        // Exactly one of the two labels is marked selected, matching searchType.
        tvSign.setSelected(searchType == 1);
        tvExam.setSelected(searchType == 2);
        // A new fragment each time. Its only input is the searchType argument, which it reads from
        // its arguments.
        Fragment fragment = new OpenClassSearchFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("searchType", searchType);
        fragment.setArguments(bundle);
        // replace removes the previous tab's fragment, so switching back builds that tab again
        // from scratch.
        getSupportFragmentManager().beginTransaction().replace(R.id.fl_open_class_search_content, fragment).commit();
    }
}
