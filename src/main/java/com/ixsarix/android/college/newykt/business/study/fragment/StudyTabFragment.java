/*
 * Hosts the study tab, where three StudyPlanFragment pages sit in a ViewPager driven by a
 * SlidingTabLayout, with exchange and scan buttons in the header. onActivityCreated runs setup in
 * a fixed order: it finds views on hostActivity, fetches the API service, builds the pager, lets a
 * remote dictionary hide the scan button, and only then attaches the click listeners. Scanning is
 * gated by two chained permission requests, camera first and storage second. Every onResume sends
 * the user to LoginToActivity and finishes the host when the stored elecId is empty.
 */
package com.ixsarix.android.college.newykt.business.study.fragment;

import android.Manifest;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.ixsarix.android.college.R;
import com.ixsarix.android.college.newykt.business.base.BaseFragment;
import com.ixsarix.android.college.newykt.business.entity.ResponseResult;
import com.ixsarix.android.college.newykt.business.login.activity.LoginToActivity;
import com.ixsarix.android.college.newykt.business.main.activity.ScanActivity;
import com.ixsarix.android.college.newykt.business.net.HttpCallBack;
import com.ixsarix.android.college.newykt.business.specialwork.activity.ExChangeCenterActivity;
import com.ixsarix.android.college.newykt.business.utils.AppMarketUtils;
import com.ixsarix.android.college.newykt.business.utils.NetRequestUtils;
import com.ixsarix.android.college.newykt.business.utils.StatusBarUtils;
import com.ixsarix.android.college.newykt.business.widget.slidingTabLayout.SlidingTabLayout;
import com.ixsarix.android.college.utils.PermissionUtils;
import com.ixsarix.android.college.utils.SharedPrefsHelper;
import com.ixsarix.android.college.utils.StringUtils;

import api.ApiProvider;
import api.ApiService;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Map;

public class StudyTabFragment extends BaseFragment implements View.OnClickListener {

    /**
     * Holds the pages in tab order. refreshCurrentFragment looks a page up by the current tab
     * index, so this list must stay aligned with tabTitles.
     */
    private ArrayList<Fragment> fragments = new ArrayList<>();
    private SlidingTabLayout tabLayout;
    private ViewPager viewPager;
    /**
     * The number of labels decides how many pages initViewPager creates, and each label's index
     * becomes its page's "type" argument.
     */
    private String[] tabTitles = {"进行中", "未开始", "已结束"};

    private ImageView exchangeButton;
    private ImageView scanButton;
    private RelativeLayout rootLayout;

    /**
     * Set in initAppConfig and read by checkHardwareConfig, so initAppConfig has to run first.
     */
    private ApiService appConfig;

    @Override
    protected int getLayoutId2() {
        return R.layout.new_fragment_study4;
    }

    /**
     * Views are looked up on hostActivity, not on a fragment view, so the layout must already be
     * attached to the host activity when this runs.
     */
    private void findViews() {
        tabLayout = hostActivity.findViewById(R.id.tb_fragment_study4_slidingTabLayout);
        viewPager = hostActivity.findViewById(R.id.vp_fragment_study4_viewPager);
        exchangeButton = hostActivity.findViewById(R.id.iv_fragment_study4_exchange);
        scanButton = hostActivity.findViewById(R.id.iv_fragment_study4_scan);
        rootLayout = hostActivity.findViewById(R.id.rl_parent);
    }

    private void initAppConfig() {
        this.appConfig = ApiProvider.getApiService();

        StatusBarUtils.setLightStatusBar(hostActivity, true);
        StatusBarUtils.setTranslucentStatusBar(hostActivity, false);
    }

    private void bindClickListeners() {
        exchangeButton.setOnClickListener(this);
        scanButton.setOnClickListener(this);
    }

    /**
     * Creates one StudyPlanFragment per title, so indexes 0, 1 and 2 become types 0, 1 and 2. It
     * then hands the pages to the tab layout along with the child fragment manager.
     */
    private void initViewPager() {
        for (int index = 0; index < tabTitles.length; index++) {
            StudyPlanFragment fragment = new StudyPlanFragment();
            Bundle bundle = new Bundle();
            bundle.putInt("type", index);
            fragment.setArguments(bundle);
            fragments.add(fragment);
        }
        tabLayout.setViewPager2(viewPager, tabTitles, hostActivity, fragments, getChildFragmentManager());
        //首次进入默认设置为第一个
        tabLayout.setCurrentTab(0);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The order matters: findViews fills the fields the later steps use, checkHardwareConfig
        // needs appConfig, and bindClickListeners needs the buttons.
        findViews();
        initAppConfig();
        initViewPager();
        checkHardwareConfig();
        bindClickListeners();
    }

    /**
     * 刷新当前Fragment
     */
    public void refreshCurrentFragment(){
        // The cast relies on initViewPager filling the list only with StudyPlanFragment pages. For
        // example, tab 1 refreshes the page created with type 1.
        StudyPlanFragment fragment = (StudyPlanFragment) fragments.get(getCurrentTabIndex());
        fragment.refresh();
    }

    /**
     * 获得当前位置
     * @return 0,1,2：进行中、未开始、已结束
     */
    private int getCurrentTabIndex(){
        return tabLayout.getCurrentTab();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_fragment_study4_exchange://跳转到兑换中心
                startActivity(new Intent(hostActivity, ExChangeCenterActivity.class));
                break;
            case R.id.iv_fragment_study4_scan://跳转到扫码
                String[] permissions = new String[]{Manifest.permission.CAMERA};
                // Request code 1 marks the camera step. The explanation popup appears only when
                // shouldGoToSettings returns false, but the permission request below is made in
                // either case.
                if (!PermissionUtils.shouldGoToSettings(permissions, hostActivity, hostActivity, 1)) {
                    PermissionUtils.showPopup(hostActivity, hostActivity, rootLayout, 1, "相机权限使用说明", "当您使用APP时，会在上传头像、一寸照、扫描二维码时访问相机（摄像头）权限");
                }
                PermissionUtils.requestPermissions(permissions, hostActivity, new PermissionUtils.PermissionCallback() {
                    @Override
                    public void onResult(boolean isGranted) {
                        if (isGranted) {
                            // Storage is requested only after the camera is granted. A camera
                            // denial ends the chain without opening the scanner.
                            requestStoragePermission();
                        }
                    }
                });
                break;
        }
    }

    private void requestStoragePermission() {
        String[] storagePermissions = new String[]{Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE};
        // Follows the camera step's pattern with request code 2. The scanner opens with request
        // code 1 only when both camera and storage are granted.
        if (!PermissionUtils.shouldGoToSettings(storagePermissions, hostActivity, hostActivity, 2)) {
            PermissionUtils.showPopup(hostActivity, hostActivity, rootLayout, 2, "存储权限使用说明", "我们需要获取存储权限为你存储个人信息，否则无法为你下载课程、视频、图片等内容");
        }
        PermissionUtils.requestPermissions(storagePermissions, hostActivity, new PermissionUtils.PermissionCallback() {
            @Override
            public void onResult(boolean isGranted) {
                if (isGranted) {
                    startActivityForResult(new Intent(hostActivity, ScanActivity.class), 1);
                }
            }
        });
    }

    private void checkHardwareConfig() {
        // Visible by default, so a failed request or an unusable dictionary leaves the button
        // showing.
        scanButton.setVisibility(View.VISIBLE);
        NetRequestUtils.subscribeContextSilentlyWithFlag(appConfig.getDictionaryByCode("YKT_APP_HW"), hostActivity, new HttpCallBack<ResponseResult<Map<String, Map<String, String>>>>() {
            @Override
            public void onSuccess(ResponseResult<Map<String, Map<String, String>>> mapResponseResult) {
                Map<String, Map<String, String>> map = mapResponseResult.data;
                Map<String, String> dictionary = map != null ? map.get("YKT_APP_HW") : null;
                try {
                    // A null dictionary throws here. The empty catch below absorbs that error and
                    // any other one, and the button stays visible.
                    Collection<String> values = dictionary.values();
                    // Copies the values in the map's iteration order, but only the first one is
                    // read.
                    String[] strArr =new String[values.size()];
                    int i = 0;
                    for (Map.Entry<String, String> entry : dictionary.entrySet()) {
                        strArr[i] = entry.getValue();
                        i++;
                    }
                    // Hides the scan button only when the first value equals "0" and the
                    // AppMarketUtils device check returns true. The length check stops an empty
                    // dictionary from being indexed.
                    if (strArr.length > 0 && "0".equals(strArr[0]) && AppMarketUtils.getInstance().isHuaweiOrHonorDevice()) {
                        scanButton.setVisibility(View.GONE);
                    }
                } catch (Exception e) {

                }
            }

            @Override
            public void onFailure(Throwable e) {
                super.onFailure(e);
            }
        }, false);
    }

    @Override
    public void onResume() {
        super.onResume();
        SharedPrefsHelper helper = SharedPrefsHelper.getInstance(hostActivity);
        String elecId = helper.getString("elecId");
        // This check runs on every resume, not just the first. When StringUtils.isEmpty reports
        // the stored elecId as empty, the login screen starts and the host activity is finished.
        if (StringUtils.isEmpty(elecId)) {
            Intent intent = new Intent(getActivity(), LoginToActivity.class);
            startActivity(intent);
            hostActivity.finish();
        }
    }
}
