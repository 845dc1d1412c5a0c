/*
 * Builds a two-tab "my courses" screen. init sets up the navigation bar and reads which tab to
 * open. initView looks up the tab strip and the pager. initFragments creates one MyCourseFragment
 * per title, each with a numeric "type" argument, binds them to the SlidingTabLayout, and then
 * selects the requested tab.
 */
package com.ixsarix.android.college.newykt.business.study.activity;

import android.os.Bundle;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.ixsarix.android.college.R;
import com.ixsarix.android.college.newykt.business.base.BaseToActivity;
import com.ixsarix.android.college.newykt.business.study.fragment.MyCourseFragment;
import com.ixsarix.android.college.newykt.business.widget.slidingTabLayout.SlidingTabLayout;

import java.util.ArrayList;

/**
 * Description: 我的课程页面
 */
public class MyCourseActivity extends BaseToActivity {

    private ViewPager vp_acitivity_my_course_viewPager;//课程viewpager
    private SlidingTabLayout tb_activity_my_course_slidingTabLayout;
    private ArrayList<Fragment> mFragments = new ArrayList<>();//碎片集合
    /**
     * The number of titles decides how many fragments are built, and each title's index matches
     * the index of its fragment.
     */
    private String[] titles = {"已参与", "已收藏"};
    /**
     * Index into titles, taken from the "currentTab" intent extra; it defaults to 0, the first
     * tab, when the extra is absent.
     */
    private int mCurrentTab;//当前tab
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.new_activity_my_course);
        // The order matters: init must set mCurrentTab and initView must fill the view fields
        // before initFragments uses both, or the tab layout would be handed null views.
        init();
        initView();
        initFragments();
    }

    private void init() {
        setBarInit(false);
        setBackActionBlack();
        setNavTitleAndColor("我的课程",R.color.color_222222,true);
        mCurrentTab = getIntent().getIntExtra("currentTab", 0);
    }

    /**
     * 初始化视图
     */
    private void initView() {
        tb_activity_my_course_slidingTabLayout = (SlidingTabLayout) findViewById(R.id.tb_activity_my_course_slidingTabLayout);
        vp_acitivity_my_course_viewPager = (ViewPager) findViewById(R.id.vp_acitivity_my_course_viewPager);

    }

    /**
     * 初始化mFragments、tabTitle
     */
    private void initFragments() {
        // i runs from 1 to titles.length, so the types are 1-based: "已参与" gets type 1 and "已收藏"
        // gets type 2.
        for (int i = 1; i < titles.length+1; i++) {
            //初始化mFragments、tabTitle
            MyCourseFragment planFragment = new MyCourseFragment();
            Bundle mBundle = new Bundle();
            mBundle.putInt("type", i);
            planFragment.setArguments(mBundle);
            mFragments.add(planFragment);
        }
        // Titles and fragments are passed in the same order, so tab k shows fragment k.
        tb_activity_my_course_slidingTabLayout.setViewPager(vp_acitivity_my_course_viewPager, titles, this, mFragments);
        // Called after setViewPager so that the index refers to pages that are already bound.
        tb_activity_my_course_slidingTabLayout.setCurrentTab(mCurrentTab);
    }
}
