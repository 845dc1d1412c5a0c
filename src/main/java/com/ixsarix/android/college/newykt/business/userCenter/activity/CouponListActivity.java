/*
 * Shows the user's coupons in three swipeable tabs (unused, used, expired), each a
 * CouponListFragment told which list to load through an "isAll" argument. The tab strip and pager
 * are wired together once in onCreate.
 */
package com.ixsarix.android.college.newykt.business.userCenter.activity;

import android.os.Bundle;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.ixsarix.android.college.R;
import com.ixsarix.android.college.newykt.business.base.BaseToActivity;
import com.ixsarix.android.college.newykt.business.userCenter.fragment.CouponListFragment;
import com.ixsarix.android.college.newykt.business.widget.slidingTabLayout.SlidingTabLayout;

import java.util.ArrayList;

public class CouponListActivity extends BaseToActivity {
    private ViewPager viewPager;

    private SlidingTabLayout tabLayout;
    private ArrayList<Fragment> fragments=new ArrayList<>();

    private String[] titles={"未使用","已使用","已过期"};

    private void init(){
        setStatusBar(false);
        initBlackBackButton();
        setTitleStyle("优惠券",R.color.color_222222,true);
    }

    private void setupViewPager(){
        for (int i=0;i<titles.length;i++){
            Fragment fragment=new CouponListFragment();
            Bundle bundle=new Bundle();
            // Tab order and argument values differ: tab 0 passes 1, tab 1 passes 3 and tab 2
            // passes 2, so the second tab, titled used, loads list type 3.
            if(0==i){
                bundle.putInt("isAll",1);
            }else if(1==i){
                bundle.putInt("isAll", 3);
            }else if(2==i){
                bundle.putInt("isAll",2);
            }
            fragment.setArguments(bundle);
            fragments.add(fragment);
        }
        // The tab strip receives the pager, titles and fragments together, so fragments must line
        // up index for index with titles.
        tabLayout.setViewPager(viewPager,titles,this,fragments);
        tabLayout.setCurrentTab(0);
    }

    private void bindViews() {
        tabLayout= (SlidingTabLayout) findViewById(R.id.tb_activity_coupon_list_slidingTabLayout);
        viewPager= (ViewPager) findViewById(R.id.vp_acitivity_coupon_list_viewPager);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.new_activity_coupon_list);
        init();
        // bindViews has to run before setupViewPager, which uses both views; init needs neither of
        // them.
        bindViews();
        setupViewPager();
    }


}
