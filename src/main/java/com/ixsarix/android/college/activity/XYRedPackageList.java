/*
 * Shows the user's red packets as a paged list, with pull-to-refresh and load-more. pageIndex is
 * shared state between the loading listener and the request callback. Refresh resets it to 1,
 * load-more increments it, and a failed load-more rolls it back. Each load writes the current page
 * into the reused requestParams map. A response for page 1 replaces the list, while any later page
 * appends to it. The adapter holds the same redPackages instance, so every change is made in place
 * and then announced with notifyDataSetChanged.
 */
package com.ixsarix.android.college.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.ixsarix.android.college.R;
import com.ixsarix.android.college.domain.RedPackageBean;
import com.ixsarix.android.college.newykt.business.base.BaseToActivity;
import com.ixsarix.android.college.newykt.business.common.entity.Page;
import com.ixsarix.android.college.newykt.business.entity.ResponseResult;
import com.ixsarix.android.college.newykt.business.net.HttpCallBack;
import com.ixsarix.android.college.newykt.business.specialwork.adapter.RedPackageAdapter;
import com.ixsarix.android.college.newykt.business.utils.NetRequestUtils;
import com.ixsarix.android.college.utils.ActivityStack;
import com.jcodecraeer.xrecyclerview.XRecyclerView;

import api.ApiProvider;
import api.ApiService;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 红包列表页
 * 一个页面包含一个List
 */

public class XYRedPackageList extends BaseToActivity {


    /**
     * Handed to the adapter by reference. It must be cleared and filled in place, never
     * reassigned, or the adapter would keep showing the old list.
     */
    private List<RedPackageBean> redPackages = new ArrayList<>();

    private ApiService api;//网络访问接口

    private XRecyclerView recyclerView;

    private LinearLayoutManager layoutManager;
    private RedPackageAdapter adapter;

    /**
     * Reused for every request. pageSize is fixed at 10 in init, while pageIndex is overwritten on
     * each load.
     */
    private Map requestParams = new HashMap();
    /**
     * One-based page number of the most recently requested page.
     */
    private int pageIndex=1;
    private LinearLayout backLayout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_xy_red_package_list);
        findViews();
        init();
        // Must run before loadRedPackages, because both callbacks call
        // adapter.notifyDataSetChanged.
        setupRecyclerView();
        setupListeners();
        loadRedPackages();
    }

    private void findViews(){

        recyclerView = (XRecyclerView) findViewById(R.id.xrv_activity_xy_red_package_list_recyclerView);
        backLayout = (LinearLayout) findViewById(R.id.ll_back);
        backLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                XYRedPackageList.this.finish();
            }
        });
    }

    //初始化
    private void init(){
        ActivityStack.addActivity(XYRedPackageList.this);
        api = ApiProvider.create();
        // Ten items per page, so page 3 covers items 21 to 30.
        requestParams.put("pageSize",10);
    }


    /**
     * 加载xy红包列表
     */
    private void loadRedPackages(){
        // For example, after two load-more gestures pageIndex is 3, so this request asks for page
        // 3.
        requestParams.put("pageIndex",pageIndex);

        NetRequestUtils.subscribeContextWithProgress(api.pageMyRedPacket(requestParams), XYRedPackageList.this, new HttpCallBack<ResponseResult<Page<RedPackageBean>>>() {
            @Override
            public void onSuccess(ResponseResult<Page<RedPackageBean>> pageResponseResult) {

                // Once the last page is reported, load-more stays off until onRefresh turns it on
                // again.
                if (pageResponseResult.data.isLastPage){
                    recyclerView.setLoadingMoreEnabled(false);
                }

                if (pageResponseResult.data.list != null){
                    // Refresh relies on this branch to replace the old rows instead of appending a
                    // duplicate first page.
                    if (pageIndex == 1){//加载第一页时清空原数据
                        redPackages.clear();
                    }
                    redPackages.addAll(pageResponseResult.data.list);

                }

                // Both completion calls are made because the same callback serves refresh and
                // load-more, and either spinner may be active.
                recyclerView.loadMoreComplete();
                recyclerView.refreshComplete();
                adapter.notifyDataSetChanged();
            }

            @Override
            public void onFailure(Throwable t) {
                super.onFailure(t);
                // If loading page 3 fails, pageIndex returns to 2, so the next load-more asks for
                // page 3 again. A failure on page 1 clears the list instead.
                if (pageIndex > 1) {
                    pageIndex--;
                } else {
                    //出现异常时隐藏红包
                    redPackages.clear();
                }
                adapter.notifyDataSetChanged();
                recyclerView.loadMoreComplete();
                recyclerView.refreshComplete();
            }
        });

    }

    /**
     * 初始化RecyclerView
     */
    private void setupRecyclerView(){
        layoutManager = new LinearLayoutManager(this);
        layoutManager.setOrientation(RecyclerView.VERTICAL);

        adapter = new RedPackageAdapter(XYRedPackageList.this,redPackages);
        recyclerView.setAdapter(adapter);
        recyclerView.setLayoutManager(layoutManager);

    }

    /**
     * 设置recycleView控件的监听器
     */
    private void setupListeners(){
        recyclerView.setLoadingListener(new XRecyclerView.LoadingListener() {
            @Override
            public void onRefresh() {
                //重置页码
                pageIndex = 1;
                //重新允许上拉加载
                recyclerView.setLoadingMoreEnabled(true);

                //当pageIndex为1 时进行覆盖加载
                loadRedPackages();
            }

            @Override
            public void onLoadMore() {

                //加载更多
                pageIndex++;
                // The page is incremented before the request. The failure callback undoes that
                // step.
                loadRedPackages();
            }
        });
    }







}
