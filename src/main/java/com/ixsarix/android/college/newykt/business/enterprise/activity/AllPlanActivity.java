/*
 * Shows a plan list split across three tabs: one PlanListFragment per title, paged by a ViewPager
 * under a SlidingTabLayout. onCreate reads planType and orgId from the launching Intent, then
 * looks up the views, then builds the fragments, so the views must exist before the fragments are
 * wired.
 */
package com.ixsarix.android.college.newykt.business.enterprise.activity;

import android.os.Bundle;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.ixsarix.android.college.R;
import com.ixsarix.android.college.newykt.business.base.BaseToActivity;
import com.ixsarix.android.college.newykt.business.enterprise.fragment.PlanListFragment;
import com.ixsarix.android.college.newykt.business.widget.slidingTabLayout.SlidingTabLayout;

import java.util.ArrayList;

/**
 * 全部计划(tab展示)
 */
public class AllPlanActivity extends BaseToActivity {

    private SlidingTabLayout tabLayout;
    private ViewPager viewPager;
    private int planType;
    private String orgId;
    private ArrayList<Fragment> fragments = new ArrayList<>();
    /**
     * The number of titles fixes how many fragments are created, and the title at index i gets a
     * fragment with type i+1.
     */
    private String[] titles = {"未开始","进行中","已结束"};

    private void init() {
        setStatusBar(false);
        initBlackBackButton();
        // planType falls back to 0 when the Intent lacks the extra, and orgId is null then.
        planType = getIntent().getIntExtra("planType",0);
        orgId = getIntent().getStringExtra("orgId");
    }

    private void initFragments() {
        // 每个tab一个fragment，type从1开始
        for (int i = 1; i < titles.length+1; i++){
            Fragment fragment = new PlanListFragment();
            Bundle args = new Bundle();
            args.putInt("type",i);
            args.putInt("planType",planType);
            args.putString("orgId",orgId);
            fragment.setArguments(args);
            fragments.add(fragment);
        }
        // The fragments list must stay in the same order as titles so each tab shows its own type.
        tabLayout.setViewPager(viewPager,titles,this,fragments);
        tabLayout.setCurrentTab(0);
    }

    private void initViews() {
        tabLayout = (SlidingTabLayout) findViewById(R.id.tb_activity_all_plan_slidingTabLayout);
        viewPager = (ViewPager) findViewById(R.id.vp_acitivity_all_plan_viewPager);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.new_activity_all_plan);
        init();
        initViews();
        // Must follow initViews, since initFragments uses tabLayout and viewPager.
        initFragments();
    }
}
