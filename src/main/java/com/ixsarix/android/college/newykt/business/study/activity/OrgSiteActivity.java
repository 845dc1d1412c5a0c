/*
 * Shows two tabs over a ViewPager, and each tab holds its own NearbyOrgSiteFragment told apart
 * only by the searchType argument. onCreate binds the views, reads courseId from the launching
 * intent, then builds the fragments and hands them with the titles to the SlidingTabLayout.
 * Selecting a page swaps the toolbar title to match the tab, so the title and the visible page
 * stay in step.
 */
package com.ixsarix.android.college.newykt.business.study.activity;

import android.os.Bundle;
import android.widget.LinearLayout;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.ixsarix.android.college.R;
import com.ixsarix.android.college.newykt.business.base.BaseToActivity;
import com.ixsarix.android.college.newykt.business.study.fragment.NearbyOrgSiteFragment;
import com.ixsarix.android.college.newykt.business.utils.StatusBarUtils;
import com.ixsarix.android.college.newykt.business.widget.slidingTabLayout.SlidingTabLayout;

import java.util.ArrayList;

/**
 * 描述:实操培训机构与考点界面
 */
public class OrgSiteActivity extends BaseToActivity {

    /**
     * The length of this array sets how many fragments are built, and each index becomes that
     * tab's searchType.
     */
    private String[] tabTitles = new String[]{"实操培训机构","考点"};
    private SlidingTabLayout tabLayout;
    private ViewPager viewPager;
    public LinearLayout ll_root;
    private String courseId;
    //申明一个存储fragment的集合
    private ArrayList<Fragment> fragments = new ArrayList<>();


    private void init(){
        initBlackBackButton();
        setTitleStyle("实操培训机构",R.color.color_222222,true);
        //状态栏设置
        setStatusBar(false);
        //设置状态栏文字颜色
        StatusBarUtils.setStatusBarDarkText(OrgSiteActivity.this,true);
        //设置状态栏颜色
        StatusBarUtils.setStatusBarColor(OrgSiteActivity.this, false);

        // courseId is null when the launching intent carries no "courseId" extra, and that null is
        // then copied into every fragment's bundle.
        courseId = getIntent().getStringExtra("courseId");
    }

    private void setupViewPager() {
        // Builds one fragment per title. searchType is position plus one, so tab 0 gets 1 and tab
        // 1 gets 2.
        for (int i = 0; i < tabTitles.length; i++) {
            Fragment fragment = new NearbyOrgSiteFragment();
            Bundle bundle = new Bundle();
            bundle.putInt("searchType",i+1);
            bundle.putString("courseId",courseId);
            fragment.setArguments(bundle);
            fragments.add(fragment);
        }

        // tabLayout and viewPager must already be bound by findViews, or this call fails.
        tabLayout.setViewPager2(viewPager,tabTitles,this,fragments,getSupportFragmentManager());
        tabLayout.setCurrentTab(0);

        viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Position 0 restores the first title, and every other position shows the second
                // one.
                if (position == 0){
                    setTitleStyle("实操培训机构",R.color.color_222222,true);
                }else {
                    setTitleStyle("考点",R.color.color_222222,true);
                }

            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }

    private void findViews(){
        tabLayout = (SlidingTabLayout) findViewById(R.id.tb_activity_org_site_slidingTabLayout);
        viewPager = findViewById(R.id.vp_activity_org_site_viewPager);
        ll_root = findViewById(R.id.ll_root);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.new_activity_org_site);

        findViews();
        // init must run before setupViewPager, because the bundles read courseId when they are
        // built.
        init();

        setupViewPager();
    }
}
