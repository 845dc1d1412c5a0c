/*
 * Shows a paged list of the user's coupons in an XRecyclerView, fetched through the shopping API
 * with ten items per request. onViewCreated finds the list view. onActivityCreated then builds the
 * request parameters, the adapter and the pull listeners, and loads the first page. The shared
 * pageIndex field ties together pull-to-refresh, load-more, becoming visible, and the success and
 * failure handlers. One params map is reused for every request, with only its page number
 * rewritten each time.
 */
package com.ixsarix.android.college.newykt.business.userCenter.fragment;

import android.os.Bundle;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;

import app.shopping.ShoppingApi;
import app.shopping.ShoppingApiFactory;

import com.ixsarix.android.college.R;
import com.ixsarix.android.college.newykt.business.base.BaseFragment;
import com.ixsarix.android.college.newykt.business.common.entity.Page;
import com.ixsarix.android.college.newykt.business.entity.ResponseResult;
import com.ixsarix.android.college.newykt.business.net.HttpCallBack;
import com.ixsarix.android.college.newykt.business.userCenter.adapter.CouponListAdapter;
import com.ixsarix.android.college.newykt.business.userCenter.entity.UserCouponList;
import com.ixsarix.android.college.newykt.business.utils.NetRequestUtils;
import com.ixsarix.android.college.utils.SharedPrefsHelper;
import com.jcodecraeer.xrecyclerview.XRecyclerView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CouponListFragment extends BaseFragment {

    /**
     * Read from the "isAll" argument, sent with every request and also handed to the adapter.
     */
    private int isAll;
    private ShoppingApi couponService;
    private CouponListAdapter adapter;
    private XRecyclerView recyclerView;
    private LinearLayoutManager layoutManager;
    private Map params;
    /**
     * One-based page to request next: reset to 1 on refresh or on becoming visible, raised by
     * load-more, and lowered again when that load fails.
     */
    private int pageIndex = 1;
    /**
     * Set only at the end of initParams, so setUserVisibleHint cannot reach recyclerView or params
     * before they exist.
     */
    private boolean loaded = false;

    @Override
    protected int getLayoutId2() {
        return R.layout.new_fragment_coupon_list;
    }

    private void initParams() {
        couponService = ShoppingApiFactory.create();
        // Needs a non-null arguments bundle; Bundle.getInt yields 0 when the key is absent.
        isAll = getArguments().getInt("isAll");
        params = new HashMap();
        params.put("pageSize", 10);
        params.put("platType", 2);
        params.put("userId", SharedPrefsHelper.getInstance(hostActivity).getString("elecId"));
        params.put("isAll",isAll);
        loaded = true;
    }

    /**
     * The adapter holds this same list, so it must be changed in place and never reassigned, or
     * notifyDataSetChanged would show stale data.
     */
    private List<UserCouponList> coupons = new ArrayList<>();

    private void initRecycler() {
        layoutManager = new LinearLayoutManager(hostActivity, LinearLayoutManager.VERTICAL, false);
        adapter = new CouponListAdapter(hostActivity, coupons,isAll);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(adapter);
    }

    private void initLoadListener() {
        recyclerView.setLoadingListener(new XRecyclerView.LoadingListener() {
            @Override
            public void onRefresh() {
                pageIndex = 1;
                // Load-more may have been switched off at the last page, so a refresh turns it
                // back on.
                recyclerView.setLoadingMoreEnabled(true);
                loadCoupons();
            }

            @Override
            public void onLoadMore() {
                // Raised before the request; onFailure undoes it if the request fails.
                pageIndex++;
                loadCoupons();
            }
        });
    }

    public void loadCoupons() {
        if (params == null) {
            return;
        }
        // The reused map keeps its other entries; only the page number changes per call.
        params.put("pageIndex", pageIndex);
        NetRequestUtils.subscribeContextWithProgress(couponService.listUserCoupon(params),
                hostActivity,
                new HttpCallBack<ResponseResult<Page<UserCouponList>>>() {
                    @Override
                    public void onSuccess(ResponseResult<Page<UserCouponList>> data) {
                        if (data.data != null) {
                            if (data.data.isLastPage) {
                                // On the last page, load-more is disabled so no request goes past
                                // the end.
                                recyclerView.setLoadingMoreEnabled(false);
                            }
                            if (data.data.list != null) {
                                // Page 1 replaces the list and later pages append. After two full
                                // pages the list holds 20 items, and a refresh brings it back to
                                // page 1's 10.
                                if (pageIndex==1){
                                    coupons.clear();
                                }
                                coupons.addAll(data.data.list);
                            }
                        }
                        // Both indicators are ended because either a refresh or a load-more may
                        // have started this request.
                        recyclerView.loadMoreComplete();
                        recyclerView.refreshComplete();
                        adapter.notifyDataSetChanged();
                    }

                    @Override
                    public void onFailure(Throwable tr) {
                        super.onFailure(tr);
                        // If page 3 fails, pageIndex goes back to 2, so the next load-more asks
                        // for page 3 again. If page 1 fails, the list is emptied.
                        if (pageIndex > 1) {
                            pageIndex--;
                        } else {
                            coupons.clear();
                        }
                        recyclerView.loadMoreComplete();
                        recyclerView.refreshComplete();
                        adapter.notifyDataSetChanged();
                    }
                });
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Order matters: initRecycler needs the view found in onViewCreated, and loadCoupons needs
        // both params and adapter.
        initParams();
        initRecycler();
        initLoadListener();
        loadCoupons();
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        recyclerView = view.findViewById(R.id.xrv_fragment_coupon_list_xRecyclerView);
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser && loaded) {
            pageIndex = 1;
            recyclerView.setLoadingMoreEnabled(true);
            loadCoupons();
        }
    }
}
