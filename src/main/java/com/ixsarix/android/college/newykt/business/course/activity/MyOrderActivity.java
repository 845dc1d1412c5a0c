/*
 * Builds the order list screen: one CourseOrderFragment per tab title, each told which order type
 * to show. The fragments are then attached to the ViewPager through the sliding tab layout, and
 * the first tab is selected. findViews must run before setupFragments, which uses both views.
 */
package com.ixsarix.android.college.newykt.business.course.activity;

import android.os.Bundle;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.ixsarix.android.college.R;
import com.ixsarix.android.college.newykt.business.base.BaseToActivity;
import com.ixsarix.android.college.newykt.business.course.fragment.CourseOrderFragment;
import com.ixsarix.android.college.newykt.business.widget.slidingTabLayout.SlidingTabLayout;

import java.util.ArrayList;

/**
 * 我的订单页，页数为5个，0:全部、1:待付款、2:待使用、3:已完成、4:退款/售后
 */
public class MyOrderActivity extends BaseToActivity {
    private ViewPager viewPager;
    private SlidingTabLayout tabLayout;

    private ArrayList<Fragment> fragments = new ArrayList<>();

    /**
     * The array order defines each tab's searchType, so reordering titles changes which order type
     * each tab requests.
     */
    private String[] tabTitles = new String[]{
            "全部",
            "待付款",
            "待使用",
            "已完成",
            "退款/售后",
    };

    private void init(){
        setStatusBar(false);
        initBlackBackButton();

        setTitleStyle("我的订单", R.color.color_222222, true);
    }

    private void setupFragments(){
        for(int i = 0; i < tabTitles.length; i++){
            Fragment fragment = new CourseOrderFragment();

            Bundle bundle = new Bundle();
            // searchType is the tab index. For example, i = 1 ("待付款") sends 1, and i = 4 ("退款/售后")
            // sends 4.
            bundle.putInt("searchType",i);                 // searchType标识所要搜索的订单类型

            fragment.setArguments(bundle);

            fragments.add(fragment);
        }

        tabLayout.setViewPager(viewPager,tabTitles,MyOrderActivity.this,fragments);

        tabLayout.setCurrentTab(0);
    }

    private void findViews(){
        tabLayout = (SlidingTabLayout)findViewById(R.id.tb_activity_my_order_slidingTabLayout);
        viewPager = (ViewPager)findViewById(R.id.vp_acitivity_my_order_viewPager);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.new_activity_my_order);

        init();

        findViews();

        setupFragments();
    }
}
