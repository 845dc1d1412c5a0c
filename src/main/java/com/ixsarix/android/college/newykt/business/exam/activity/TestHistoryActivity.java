/*
 * Lists exam records in two swipeable tabs, 模拟考试 and 历年真题, each backed by a TestHistoryFragment.
 * The intent supplies the course ids and the tab to open. Each fragment receives those ids plus a
 * recordsType taken from its position, and the tab layout is then bound to the pager and moved to
 * the requested tab.
 */
package com.ixsarix.android.college.newykt.business.exam.activity;

import android.os.Bundle;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.ixsarix.android.college.R;
import com.ixsarix.android.college.newykt.business.base.BaseToActivity;
import com.ixsarix.android.college.newykt.business.exam.fragment.TestHistoryFragment;
import com.ixsarix.android.college.newykt.business.widget.slidingTabLayout.SlidingTabLayout;

import api.ApiProvider;
import api.ApiService;

import java.util.ArrayList;

/**
 * 考试记录Activity
 *
 */
public class TestHistoryActivity extends BaseToActivity {
    private ApiService examService;

    /**
     * 页卡布局
     */
    private SlidingTabLayout tabLayout;

    /**
     * 页卡主体
     */
    private ViewPager viewPager;

    /**
     * 模块化ID
     */
    private String courseIdMid;
    private String courseId;
    /**
     * Defaults to 0, the first tab, when the intent has no currentTab extra.
     */
    private int currentTab;

    /**
     * Fragments
     */
    private ArrayList<Fragment> fragments = new ArrayList<>();

    /**
     * 标题列表
     */
    private String[] titles = {"模拟考试", "历年真题"};

    private void init() {
        setStatusBar(false);
        initBlackBackButton();
        setTitleStyle("考试记录",R.color.color_222222,true);
        examService = ApiProvider.create();

        courseIdMid = getIntent().getStringExtra("courseIdMid");
        courseId = getIntent().getStringExtra("courseId");
        currentTab = getIntent().getIntExtra("currentTab", 0);
    }

    private void setupViewPager() {
        for (int i = 0; i < titles.length; i++) {
            Fragment fragment = new TestHistoryFragment();
            Bundle args = new Bundle();
            // recordsType is one more than the tab index: 模拟考试 gets 1 and 历年真题 gets 2.
            args.putInt("recordsType", i + 1);
            args.putString("courseIdMid", courseIdMid);
            args.putString("courseId", courseId);
            fragment.setArguments(args);
            fragments.add(fragment);
        }
        tabLayout.setViewPager(viewPager, titles, this, fragments);
        // Selected only after setViewPager so the requested tab already exists; an index outside 0
        // to 1 is not checked here.
        tabLayout.setCurrentTab(currentTab);
    }

    private void findViews() {
        tabLayout = (SlidingTabLayout) findViewById(R.id.tb_activity_test_history_slidingTabLayout);
        viewPager = (ViewPager) findViewById(R.id.vp_acitivity_test_history_viewPager);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.new_activity_test_history);
        findViews();
        // init must run before setupViewPager because it reads the course ids and start tab from
        // the intent.
        init();
        setupViewPager();
    }
}
