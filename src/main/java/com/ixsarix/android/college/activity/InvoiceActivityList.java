/*
 * Shows a paged list of invoice titles fetched through api.pageInvoiceTitle, lets the user pick
 * one and hands the pick back to the calling screen. onCreate runs the setup steps in a fixed
 * order and then loads page 1. initData sends the shared request map with the current pageIndex,
 * and its callback merges each page into incoiveBeanList, which the adapter was built with.
 * Pull-to-refresh and a return from the add screen reset pageIndex to 1, and load-more raises it
 * by one. When isHome is false, the submit bar returns selectedIncoiveBean to the caller under
 * "invoicebean" with result code 1010.
 */
package com.ixsarix.android.college.activity;

import android.content.Intent;
import android.os.Bundle;
import androidx.recyclerview.widget.LinearLayoutManager;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixsarix.android.college.R;
import com.ixsarix.android.college.base.BaseActivity;
import com.ixsarix.android.college.domain.IncoiveBean;
import com.ixsarix.android.college.newykt.business.common.entity.Page;
import com.ixsarix.android.college.newykt.business.common.widget.YktApi;
import com.ixsarix.android.college.newykt.business.common.widget.YktApiFactory;
import com.ixsarix.android.college.newykt.business.entity.ResponseResult;
import com.ixsarix.android.college.newykt.business.net.HttpCallBack;
import com.ixsarix.android.college.newykt.business.specialwork.adapter.IncoiveRecyclerAdapter;
import com.ixsarix.android.college.newykt.business.utils.RxUtil;
import com.jcodecraeer.xrecyclerview.XRecyclerView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 新增、选择模块
 */
public class InvoiceActivityList extends BaseActivity {

    private LinearLayoutManager manager;

    private TextView tv_topHeadText, tv_right;

    private XRecyclerView xrv_activity_invoice_list_recyclerView;

    private LinearLayout ll_sure,title_webView_back,ll_submit;

    /**
     * The callback changes this list's contents in place and never assigns a new list, then
     * notifies the adapter that was constructed with this same list object.
     */
    private List<IncoiveBean> incoiveBeanList = new ArrayList<>();

    /**
     * Request parameters sent for every page: init fixes pageSize at 10, and initData overwrites
     * pageIndex before each call.
     */
    private Map map;

    /**
     * 1-based page number. Refresh and the add-screen return set it to 1, onLoadMore adds one, and
     * a failed later page takes it back by one.
     */
    private int pageIndex = 1;

    private YktApi api;

    private IncoiveRecyclerAdapter incoiveRecyclerAdapter;

    /**
     * Read from the "isHome" extra, false when absent. When true, the submit bar stays hidden and
     * the list gets a bottom margin of 10 px.
     */
    private boolean isHome;

    /**
     * Title passed in under "invoicebean". When it is non-null, setSelected selects the row with
     * the same invoice title id instead of the default row.
     */
    public IncoiveBean setIncoiveBean;

    /**
     * The value sent back by the submit click. If nothing was ever stored, the returned extra is
     * null.
     */
    private IncoiveBean selectedIncoiveBean;

    public IncoiveBean getSelectedIncoiveBean() {
        return selectedIncoiveBean;
    }

    /**
     * This public setter is the only writer shown. The submit click sends whatever value was
     * stored last.
     */
    public void setSelectedIncoiveBean(IncoiveBean selectedIncoiveBean) {
        this.selectedIncoiveBean = selectedIncoiveBean;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_invoice_list);
        // The order matters: initfindView reads isHome, which initList needs, and init creates map
        // and api, which initData needs.
        initfindView();
        init();
        initList();
        initListener();
        initData();
    }

    private void initfindView() {
        xrv_activity_invoice_list_recyclerView = (XRecyclerView) findViewById(R.id.xrv_activity_invoice_list_recyclerView);
        tv_topHeadText = (TextView) findViewById(R.id.tv_topHeadText);
        tv_right = (TextView) findViewById(R.id.tv_right);
        ll_sure = (LinearLayout) findViewById(R.id.ll_sure);
        // The extras are read here so that isHome and setIncoiveBean are known before the adapter
        // is built and before the first page arrives.
        isHome = getIntent().getBooleanExtra("isHome", false);
        setIncoiveBean = (IncoiveBean) getIntent().getSerializableExtra("invoicebean");
        tv_topHeadText.setText("发票抬头");
        tv_right.setText("添加");
        ll_sure.setVisibility(View.VISIBLE);
        title_webView_back = (LinearLayout) findViewById(R.id.title_webView_back);
        ll_submit = (LinearLayout) findViewById(R.id.ll_submit);
        ll_submit.setVisibility(isHome?View.GONE:View.VISIBLE);

    }

    private void init() {
        map = new HashMap();
        map.put("pageSize", 10);
        api = YktApiFactory.get();
    }

    private void initList() {
        manager = new LinearLayoutManager(this);
        manager.setOrientation(LinearLayoutManager.VERTICAL);
        incoiveRecyclerAdapter = new IncoiveRecyclerAdapter(incoiveBeanList, InvoiceActivityList.this,isHome);
        xrv_activity_invoice_list_recyclerView.setLayoutManager(manager);
        xrv_activity_invoice_list_recyclerView.setAdapter(incoiveRecyclerAdapter);
        if (isHome) {
            // The cast assumes the list sits in a RelativeLayout. The margin value is in pixels.
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) xrv_activity_invoice_list_recyclerView.getLayoutParams();
            layoutParams.bottomMargin = 10;
            xrv_activity_invoice_list_recyclerView.setLayoutParams(layoutParams);
        }
    }

    private void initListener() {
        ll_sure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent();
                intent.setClass(InvoiceActivityList.this, InvoiceActivity.class);
                // Request code 1008 pairs with result code 1009 in onActivityResult to trigger a
                // reload.
                InvoiceActivityList.this.startActivityForResult(intent,1008);
            }
        });
        title_webView_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                InvoiceActivityList.this.finish();
            }
        });

        ll_submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent();
                Bundle bundle = new Bundle();
                bundle.putSerializable("invoicebean", selectedIncoiveBean);
                intent.putExtras(bundle);
                // The caller reads result code 1010 and takes the chosen title from the
                // "invoicebean" extra.
                InvoiceActivityList.this.setResult(1010, intent);
                InvoiceActivityList.this.finish();
            }
        });

        xrv_activity_invoice_list_recyclerView.setLoadingListener(new XRecyclerView.LoadingListener() {
            @Override
            public void onRefresh() {
                pageIndex = 1;

                // Load-more has to be switched back on here because reaching the last page
                // switched it off.
                xrv_activity_invoice_list_recyclerView.setLoadingMoreEnabled(true);
                initData();
            }

            @Override
            public void onLoadMore() {
                pageIndex++;
                initData();
            }
        });
    }

    private void initData() {
        map.put("pageIndex", pageIndex);

        RxUtil.subscribeWithLife(api.pageInvoiceTitle(map), this, new HttpCallBack<ResponseResult<Page<IncoiveBean>>>() {
            @Override
            public void onSuccess(ResponseResult<Page<IncoiveBean>> result) {

                // Once the server reports the last page, load-more stays off until a refresh or a
                // reload from the add screen.
                if (result.data.isLastPage) {
                    xrv_activity_invoice_list_recyclerView.setLoadingMoreEnabled(false);
                }
                if (result.data.list != null) {

                    // The merge builds a fresh list. For example, 10 rows already shown plus a
                    // page 2 of 10 gives 20 rows, and setSelected then runs over all 20.
                    List<IncoiveBean> incoiveBeanmap = new ArrayList();
                    // On page 1 the old rows are dropped first, so a refresh replaces the list
                    // instead of appending to it.
                    if (pageIndex == 1) {
                        incoiveBeanList.clear();
                    }
                    incoiveBeanmap.addAll(incoiveBeanList);
                    incoiveBeanmap.addAll(result.data.list);
                    incoiveBeanmap = setSelected(incoiveBeanmap);
                    // incoiveBeanmap already holds the earlier pages
                    incoiveBeanList.clear();
                    incoiveBeanList.addAll(incoiveBeanmap);
                }
                ll_submit.setVisibility(isHome?View.GONE:View.VISIBLE);
                // Both loading indicators are ended whichever gesture started the request, on
                // success and on failure alike.
                xrv_activity_invoice_list_recyclerView.loadMoreComplete();
                xrv_activity_invoice_list_recyclerView.refreshComplete();
                incoiveRecyclerAdapter.notifyDataSetChanged();
            }

            @Override
            public void onFailure(Throwable t) {
                super.onFailure(t);
                ll_submit.setVisibility(isHome?View.GONE:View.VISIBLE);
                // A failure on page 1 empties the list; on a later page the rows stay and the page
                // number goes back so the same page is requested again.
                if (pageIndex == 1) {
                    incoiveBeanList.clear();
                } else {
                    pageIndex--;
                }
                incoiveRecyclerAdapter.notifyDataSetChanged();
                xrv_activity_invoice_list_recyclerView.loadMoreComplete();
                xrv_activity_invoice_list_recyclerView.refreshComplete();
            }
        });

    }

    /**
     * 让指定item选中，如果不指定，选中默认item
     */
    private List<IncoiveBean> setSelected(List<IncoiveBean> setIncoiveBeanList) {
        // With a passed-in title, each row whose id matches first clears every row's flag and then
        // selects itself, so only the last match stays selected.
        if (setIncoiveBean != null) {
            for (int j = 0; j < setIncoiveBeanList.size(); j++) {
                if (setIncoiveBeanList.get(j).getInvoiceTitleId().equals(setIncoiveBean.getInvoiceTitleId())) {
                    for (int k = 0; k < setIncoiveBeanList.size(); k++) {
                        setIncoiveBeanList.get(k).setSelected(false);
                    }
                    setIncoiveBeanList.get(j).setSelected(true);
                }
            }
        } else {
            // Without a passed-in title, an existing selection is kept. For example, with no row
            // selected and rows A (isDefault 0) and B (isDefault 1), B becomes selected. Every row
            // with isDefault 1 is selected.
            boolean isHaveSelected = false;
            for (int j = 0; j < setIncoiveBeanList.size(); j++) {
                if (setIncoiveBeanList.get(j).isSelected()) {
                    isHaveSelected = true;
                }
            }
            for (int j = 0; j < setIncoiveBeanList.size(); j++) {
                if (setIncoiveBeanList.get(j).getIsDefault() == 1 && !isHaveSelected) {
                    setIncoiveBeanList.get(j).setSelected(true);
                }
            }
        }

        return setIncoiveBeanList;
    }



    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only result 1009 from the add screen opened with 1008 reloads the list. Other results
        // leave it as it is.
        if(requestCode == 1008 && resultCode == 1009) {
            // The reload starts over from page 1, like a refresh.
            pageIndex = 1;
            xrv_activity_invoice_list_recyclerView.setLoadingMoreEnabled(true);
            initData();
        }
    }
}
