/*
 * Shows a paged list of sites fetched from the server for one search type and course, and opens a
 * map for a chosen site. The current latitude and longitude are sent with every request. After
 * setup, the first page is loaded at once with both coordinates still at zero, and location
 * permission is requested. The first location fix that has a city reloads page 1 with real
 * coordinates, then stops the location client. Refresh, load-more and becoming visible all go
 * through loadOrgSites, which shares pageIndex and one request map with its callbacks.
 */
package com.ixsarix.android.college.newykt.business.study.fragment;

import android.Manifest;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.ixsarix.android.college.R;
import com.ixsarix.android.college.newykt.business.base.BaseFragment;
import com.ixsarix.android.college.newykt.business.common.activity.BaiDuMapActivity;
import com.ixsarix.android.college.newykt.business.common.entity.Page;
import com.ixsarix.android.college.newykt.business.entity.ResponseResult;
import com.ixsarix.android.college.newykt.business.net.HttpCallBack;
import com.ixsarix.android.college.newykt.business.study.activity.OrgSiteActivity;
import com.ixsarix.android.college.newykt.business.study.adapter.OrgSiteAdapter;
import com.ixsarix.android.college.newykt.business.study.entity.CrmOrgPage;
import com.ixsarix.android.college.newykt.business.utils.NetRequestUtils;
import com.ixsarix.android.college.newykt.business.utils.ToastUtils;
import com.ixsarix.android.college.utils.PermissionUtils;
import com.ixsarix.android.college.utils.StringUtils;
import com.jcodecraeer.xrecyclerview.XRecyclerView;

import api.ApiProvider;
import api.ApiService;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * <br>Description: 附近考点
 */
public class NearbyOrgSiteFragment extends BaseFragment implements BDLocationListener {
    /**
     * Set in onViewCreated, which runs before onActivityCreated, so the list is ready when
     * initRecyclerView uses it.
     */
    private XRecyclerView recyclerView;
    private LinearLayoutManager layoutManager;
    private OrgSiteAdapter orgSiteAdapter;

    private ApiService apiService;
    /**
     * pageIndex is 1-based and shared by refresh, load-more, visibility and location reloads; the
     * request callbacks read it to decide whether to replace or append.
     */
    private int searchType, pageIndex = 1;
    private List<CrmOrgPage> orgSites = new ArrayList<>();
    /**
     * One map is reused for every request: pageSize, searchType and courseId are set once in
     * initArguments, while lat, lng and pageIndex are overwritten before each call.
     */
    private Map requestParams = new HashMap<>();
    /**
     * These stay at the Java default 0.0 until a fix with a city arrives, so any request before
     * then sends zero coordinates.
     */
    private double latitude, longitude;
    /**
     * Keeps setUserVisibleHint from loading before initArguments has set apiService and the
     * request parameters.
     */
    private boolean initialized = false;
    private LocationClient locationClient;
    private OrgSiteActivity activity;
    private String courseId;


    @Override
    protected int getLayoutId2() {
        return R.layout.new_fragment_org_site;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        // Order matters: initArguments sets apiService and activity (the permission popup needs
        // activity.ll_root), and initRecyclerView must attach the adapter before loadOrgSites
        // fills the list.
        super.onActivityCreated(savedInstanceState);
        initArguments();
        initRecyclerView();
        requestLocationPermission();
        loadOrgSites();
    }

    /**
     * 请求定位权限
     */
    private void requestLocationPermission() {
        String[] permissions = new String[]{Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION};
        // When shouldGoToSettings returns false, an explanation popup is shown on the activity's
        // root layout; the permission request below runs in both cases.
        if (!PermissionUtils.shouldGoToSettings(permissions, hostActivity, hostActivity, 3)) {
            // 告诉用户为何需要该权限
            PermissionUtils.showPopup(hostActivity, hostActivity, activity.ll_root, 3, "定位权限使用说明", "用于获取考点地址");
        }
        PermissionUtils.requestPermissions(permissions, hostActivity, new PermissionUtils.PermissionCallback() {
            @Override
            public void onResult(boolean allow) {
                if (allow) {
                    startLocation();
                } else {
                    ToastUtils.getInstance().showTextToast("请打开手机定位");
                }
            }
        });
    }

    @Override
    public void onReceiveLocation(BDLocation bdLocation) {
        // A fix without a city is not used: the client is restarted to get another fix, and no
        // reload happens.
        if (StringUtils.isEmpty(bdLocation.getAddress().city)) {
            // 未定位到城市
            locationClient.restart();
            return;
        }
        longitude = bdLocation.getLongitude();
        latitude = bdLocation.getLatitude();
        // The reload starts again from page 1, and the client is stopped afterwards so only one
        // good fix triggers a reload.
        pageIndex = 1;
        recyclerView.setLoadingMoreEnabled(true);
        loadOrgSites();
        locationClient.stop();
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        recyclerView = view.findViewById(R.id.xrv_fragment_org_site_xRecyclerView);
    }


    /**
     * 初始化传参
     */
    private void initArguments() {
        // The host must be an OrgSiteActivity, or this cast throws ClassCastException;
        // getArguments() must also be non-null.
        activity= (OrgSiteActivity) getActivity();
        searchType = getArguments().getInt("searchType");
        courseId = getArguments().getString("courseId");
        initialized = true;
        apiService = ApiProvider.getApiService();
        requestParams.put("pageSize", 10);
        requestParams.put("searchType", searchType);
        requestParams.put("courseId", courseId);
    }

    /**
     * 初始化RecyclerView
     */
    private void initRecyclerView() {
        layoutManager = new LinearLayoutManager(hostActivity);
        orgSiteAdapter = new OrgSiteAdapter(hostActivity, orgSites);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(orgSiteAdapter);
        recyclerView.setLoadingMoreEnabled(true);
        // onLoadMore raises pageIndex before the request; if the request fails, onFailure lowers
        // it again so the same page is retried.
        recyclerView.setLoadingListener(new XRecyclerView.LoadingListener() {
            @Override
            public void onRefresh() {
                pageIndex = 1;
                recyclerView.setLoadingMoreEnabled(true);
                loadOrgSites();
            }

            @Override
            public void onLoadMore() {
                pageIndex++;
                loadOrgSites();
            }
        });

        // Opening the map needs the same location permission; on denial nothing happens, and on
        // grant the site's own coordinates, name and address are passed to BaiDuMapActivity.
        orgSiteAdapter.setOnOrgSiteClickListener(new OrgSiteAdapter.OnOrgSiteClickListener() {
            @Override
            public void onLocationClick(CrmOrgPage orgSite) {
                String[] permissions = new String[]{Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION};
                if (!PermissionUtils.shouldGoToSettings(permissions, hostActivity, hostActivity, 3)) {
                    // 告诉用户为何需要该权限
                    PermissionUtils.showPopup(hostActivity, hostActivity, activity.ll_root, 3, "定位权限使用说明", "用于获取考点地址");
                }
                PermissionUtils.requestPermissions(permissions, hostActivity, new PermissionUtils.PermissionCallback() {
                    @Override
                    public void onResult(boolean allow) {
                        if (allow) {
                            Intent intent = new Intent();
                            intent.putExtra("lat", orgSite.getLat());
                            intent.putExtra("lng", orgSite.getLng());
                            intent.putExtra("taskPlaceName", orgSite.getOrgName());
                            intent.putExtra("taskPlace", orgSite.getAddress());
                            intent.setClass(hostActivity, BaiDuMapActivity.class);
                            startActivity(intent);
                        }
                    }
                });
            }
        });
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Each time the page becomes visible after setup, it reloads from page 1 and turns
        // load-more back on.
        if (isVisibleToUser && initialized) {
            pageIndex = 1;
            recyclerView.setLoadingMoreEnabled(true);
            loadOrgSites();
        }
    }

    /**
     * A new client is created on each call, and this fragment registers as its listener. If the
     * constructor throws, location is abandoned and the list keeps its zero-coordinate results.
     */
    private void startLocation() {
        // 声明LocationClient类
        try {
            locationClient = new LocationClient(hostActivity);
        } catch (Exception e) {
            e.printStackTrace();
            return;
        }
        // 注册监听函数
        locationClient.registerLocationListener(this);
        LocationClientOption option = new LocationClientOption();
        option.setOpenGps(true);
        option.setCoorType("bd09ll");
        // Address type "all" asks for address details, so onReceiveLocation can check the city.
        option.setAddrType("all");
        // 设置locationClientOption
        locationClient.setLocOption(option);
        // 开启定位
        locationClient.start();
    }

    /**
     * 加载考点数据
     */
    private void loadOrgSites() {
        // Copies the latest coordinates and page into the shared map just before the request, so a
        // reload after a fix uses the new position.
        requestParams.put("lat", latitude);
        requestParams.put("lng", longitude);
        requestParams.put("pageIndex", pageIndex);
        NetRequestUtils.subscribeContextWithProgress(apiService.pageCrmOrg(requestParams), hostActivity, new HttpCallBack<ResponseResult<Page<CrmOrgPage>>>() {
            @Override
            public void onSuccess(ResponseResult<Page<CrmOrgPage>> responseResult) {
                // Page 1 replaces the list and later pages append. For example, 10 items on page 1
                // and 4 on page 2 marked as the last page give 14 rows, with load-more off.
                if (responseResult.data != null) {
                    // Load-more stays disabled until a reload from page 1 turns it on again.
                    if (responseResult.data.isLastPage) {
                        recyclerView.setLoadingMoreEnabled(false);
                    }
                    if (responseResult.data.list != null) {
                        if (pageIndex == 1) {
                            orgSites.clear();
                        }
                        orgSites.addAll(responseResult.data.list);
                    }
                }
                // Both spinners are ended whichever gesture started the request, even when data is
                // null.
                recyclerView.loadMoreComplete();
                recyclerView.refreshComplete();
                orgSiteAdapter.notifyDataSetChanged();
            }

            @Override
            public void onFailure(Throwable error) {
                super.onFailure(error);
                // A failed later page rolls pageIndex back and keeps the rows; for example, a
                // failure on page 3 returns it to 2. A failed first page empties the list.
                if (pageIndex > 1) {
                    pageIndex--;
                } else {
                    orgSites.clear();
                }
                orgSiteAdapter.notifyDataSetChanged();
                recyclerView.loadMoreComplete();
                recyclerView.refreshComplete();
            }
        });
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // locationClient is null when permission was denied or its constructor threw.
        if (locationClient != null) {
            locationClient.unRegisterLocationListener(this);
            locationClient.stop();
        }
    }
}
