/*
 * Shows the user's gift vouchers as a paged list, loading page 1 on create and further pages as
 * the user scrolls down, with pull-to-refresh turned off. The list, the adapter and the shared
 * pageIndex stay in step through loadVouchers, whose success and failure callbacks update the list
 * and the page counter.
 */
package com.ixsarix.android.college.newykt.business.userCenter.activity;

import android.annotation.SuppressLint;
import android.os.Bundle;

import androidx.recyclerview.widget.LinearLayoutManager;

import com.ixsarix.android.college.R;
import com.ixsarix.android.college.newykt.business.base.BaseToActivity;
import com.ixsarix.android.college.newykt.business.common.entity.Page;
import com.ixsarix.android.college.newykt.business.entity.ResponseResult;
import com.ixsarix.android.college.newykt.business.net.HttpCallBack;
import com.ixsarix.android.college.newykt.business.userCenter.adapter.GiftVoucherAdapter;
import com.ixsarix.android.college.newykt.business.userCenter.entity.CCGiftVoucher;
import com.ixsarix.android.college.newykt.business.utils.NetRequestUtils;
import com.ixsarix.android.college.utils.SharedPrefsHelper;
import com.jcodecraeer.xrecyclerview.XRecyclerView;

import api.ApiProvider;
import api.ApiService;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 获得礼品券列表
 */
public class CCGiftVoucherActivity extends BaseToActivity{

    /**
     * The adapter holds this same list, so it is changed in place and then notifyDataSetChanged is
     * called; it must not be replaced.
     */
    private final List<CCGiftVoucher> vouchers = new ArrayList<>();

    private ApiService voucherService = ApiProvider.create();

    private XRecyclerView recyclerView;//列表元素对象
    private GiftVoucherAdapter voucherAdapter;//适配器

    /**
     * Pages start at 1. The counter rises before a load-more request and is stepped back if that
     * request fails.
     */
    private int pageIndex = 1; //请求页码

    /**
     * 初始化方法
     */
    private void init() {
        //状态栏样式
        setStatusBar(false);
        //设置后退按钮样式
        initBlackBackButton();

        //设置标题样式
        setTitleStyle("获得礼品券", R.color.color_222222, true);
    }

    /**
     * 初始化列表视图
     */
    private void initRecyclerView() {
        //设置适配器
        voucherAdapter = new GiftVoucherAdapter(this, vouchers);

        //获取元素
        recyclerView = findViewById(R.id.xrv_activity_gift_voucher_recyclerView);

        //设置上拉下拉样式
        recyclerView.setPullRefreshEnabled(false);
        //设置布局管理器
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        //设置适配器
        recyclerView.setAdapter(voucherAdapter);

        //设置上拉下拉监听器
        recyclerView.setLoadingListener(new XRecyclerView.LoadingListener() {
            @Override
            public void onRefresh() {
                pageIndex = 1;
                recyclerView.setLoadingMoreEnabled(true);
                loadVouchers();
            }

            @Override
            public void onLoadMore() {
                // Raised before the request so that loadVouchers sends the next page number.
                pageIndex += 1;
                loadVouchers();
            }
        });
    }


    /**
     * 加载礼品券列表
     */
    private void loadVouchers() {
        Map params = new HashMap<>();
        params.put("pageIndex", pageIndex);
        // The user id is read from shared preferences under the key "elecId".
        params.put("userId", SharedPrefsHelper.getInstance(this).getString("elecId"));
        NetRequestUtils.subscribeContextWithProgress(voucherService.pageGiftToken(params), this, new HttpCallBack<ResponseResult<Page<CCGiftVoucher>>>() {
            @SuppressLint("NotifyDataSetChanged")
            @Override
            public void onSuccess(ResponseResult<Page<CCGiftVoucher>> responseResult) {
                if (responseResult.data != null) {
                    // Once the server marks the last page, load-more is turned off so no further
                    // pages are requested.
                    if (responseResult.data.isLastPage) recyclerView.setLoadingMoreEnabled(false);
                    if (responseResult.data.list != null) {
                        // Page 1 replaces the list and later pages append; for example, 10 items
                        // plus a second page of 10 gives 20.
                        if (pageIndex == 1) vouchers.clear();
                        vouchers.addAll(responseResult.data.list);
                    }
                }
                recyclerView.loadMoreComplete();
                recyclerView.refreshComplete();
                voucherAdapter.notifyDataSetChanged();
            }

            @SuppressLint("NotifyDataSetChanged")
            @Override
            public void onFailure(Throwable e) {
                super.onFailure(e);
                // On a failed later page the counter steps back, so a failed page 3 leaves
                // pageIndex at 2 and the next scroll asks for page 3 again. A failed first page
                // empties the list.
                if (pageIndex > 1) {
                    pageIndex--;
                } else {
                    vouchers.clear();
                }
                voucherAdapter.notifyDataSetChanged();
                recyclerView.loadMoreComplete();
                recyclerView.refreshComplete();
            }
        });
    }


    /**
     * 创建时调用
     *
     * @param savedInstanceState
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_ccgift_voucher);

        init();
        initRecyclerView();
        loadVouchers();
    }
}
