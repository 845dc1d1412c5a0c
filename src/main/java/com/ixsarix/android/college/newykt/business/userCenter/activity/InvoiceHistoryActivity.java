/*
 * Shows the user's invoice history one page of ten at a time and lets them open an invoice's
 * download link or withdraw an application. onResume and pull-to-refresh reset pageIndex to 1 and
 * reload, while load-more advances pageIndex before requesting. loadInvoices remembers which page
 * it asked for, so a reply for a page that is no longer current changes nothing. Withdrawing
 * passes through the tip popup: the adapter callback stores selectedInvoiceId and shows the popup.
 * confirm() then sends the remove request, and a success reloads the list from page 1.
 */
package com.ixsarix.android.college.newykt.business.userCenter.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.PopupWindow;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.ixsarix.android.college.R;
import com.ixsarix.android.college.newykt.business.base.BaseToActivity;
import com.ixsarix.android.college.newykt.business.common.entity.Page;
import com.ixsarix.android.college.newykt.business.entity.ResponseResult;
import com.ixsarix.android.college.newykt.business.home.entity.AppNotice;
import com.ixsarix.android.college.newykt.business.home.entity.AppNoticePageParam;
import com.ixsarix.android.college.newykt.business.home.entity.AppNoticeRead;
import com.ixsarix.android.college.newykt.business.net.HttpCallBack;
import com.ixsarix.android.college.newykt.business.userCenter.adapter.InvoiceHistoryAdapter;
import com.ixsarix.android.college.newykt.business.userCenter.entity.Invoice;
import com.ixsarix.android.college.newykt.business.userCenter.popupwindow.CommonTipPopupwindow;
import com.ixsarix.android.college.newykt.business.utils.NetRequestUtils;
import com.ixsarix.android.college.newykt.business.utils.ToastUtils;
import com.ixsarix.android.college.utils.SharedPrefsHelper;
import com.jcodecraeer.xrecyclerview.XRecyclerView;

import api.ApiProvider;
import api.ApiService;

import app.finance.FinanceApi;
import app.finance.FinanceApiFactory;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 开票历史
 */
public class InvoiceHistoryActivity extends BaseToActivity implements CommonTipPopupwindow.ConfirmListener {

    /**
     * Anchor view for the centred withdraw popup.
     */
    private LinearLayout rootLayout;
    private XRecyclerView recyclerView;
    private LinearLayoutManager layoutManager;
    private InvoiceHistoryAdapter adapter;
    private FinanceApi invoiceService;
    /**
     * One-based number of the page most recently requested. Load-more raises it before the
     * request, and a failed later page lowers it again.
     */
    private int pageIndex=1;
    /**
     * Reused for every list request. Only "pageIndex" is overwritten per load, and the other
     * filters are fixed in init.
     */
    private Map queryParams;
    /**
     * Same list instance the adapter renders. It is cleared and appended in place, so replacing
     * the reference would leave the adapter showing a stale list.
     */
    private List<Invoice> invoices = new ArrayList<>();
    private CommonTipPopupwindow popupWindow;
    private boolean firstLoad=true;
    private ApiService noticeService;
    /**
     * Set when the withdraw button of a row is tapped, and read later by cancelInvoice once the
     * popup is confirmed.
     */
    private String selectedInvoiceId;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.new_activity_invoice_history);
        bindViews();
        init();
        initRecyclerView();
        initPopupwindow();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reloads from page 1 on every return to this screen, including the first display after
        // onCreate.
        refreshData();
    }

    private void initPopupwindow() {
        // The activity itself is the confirm listener, so confirming the popup reaches confirm()
        // below.
        popupWindow=new CommonTipPopupwindow(getApplicationContext(),this);
        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                // Restores full brightness after the 0.6 dimming applied when the popup opened.
                darkenBackground(1f);
            }
        });
    }

    /**
     * Removes the invoice chosen in the popup. On success it shows a toast and reloads from page
     * 1, so the list reflects the server's new state.
     */
    private void cancelInvoice() {
        NetRequestUtils.subscribeContextWithProgress(invoiceService.removeInvoice(selectedInvoiceId), this, new HttpCallBack<ResponseResult>() {
            @Override
            public void onSuccess(ResponseResult result) {
                ToastUtils.getInstance().showTextToast("撤销成功");
                refreshData();
            }
        });
    }

    /**
     * Requests up to 200 notices with status 0 and type 3 for the user id held in shared
     * preferences, then marks them read through markNoticeRead.
     */
    private void checkUnreadNotice() {
        AppNoticePageParam param = new AppNoticePageParam();
        param.setAppType("APP_YKT");
        param.setStatus(0);
        param.setType(3);
        param.setUserId(SharedPrefsHelper.getInstance(this).getString("elecId"));
        param.setPageIndex(1);
        param.setPageSize(200);
        NetRequestUtils.subscribeContextSilently(noticeService.pageAppNotice(param), this, new HttpCallBack<ResponseResult<Page<AppNotice>>>() {
            @Override
            public void onSuccess(ResponseResult<Page<AppNotice>> result) {
                if(result.data!=null&&result.data.list!=null&&result.data.list.size()>0){
                    // Only the first notice's id is passed on, because the read request below is
                    // the all-notices call for this type.
                    markNoticeRead(result.data.list.get(0).getNoticeId());
                }
            }
        });
    }

    /**
     * Sends a type-3 read request for this user. The success callback is empty, so the outcome
     * only affects server state and nothing on screen.
     */
    private void markNoticeRead(String noticeId) {
        AppNoticeRead read=new AppNoticeRead();
        read.setAppType("APP_YKT");
        read.setType(3);
        read.setUserId(elecId);
        read.setNoticeId(noticeId);
        NetRequestUtils.subscribeContextWithProgress(noticeService.readAllAppNotices(read), this, new HttpCallBack<ResponseResult>() {
            @Override
            public void onSuccess(ResponseResult result) {

            }
        });
    }

    private void init() {
        setStatusBar(false);
        setTitleStyle("开票历史", R.color.color_222222,true);
        initBlackBackButton();
        setRootBackground(R.color.white);
        invoiceService= FinanceApiFactory.create();
        noticeService= ApiProvider.create();
        queryParams=new HashMap<>();
        // Page size of 10, used for every page the list loads.
        queryParams.put("pageSize",10);
        queryParams.put("status","1");
        queryParams.put("userId",elecId);
        queryParams.put("userType","3");
    }

    private void bindViews() {
        rootLayout=findViewById(R.id.ll_root);
        recyclerView=findViewById(R.id.xrv_activity_invoice_history_recyclerView);
    }

    private void initRecyclerView() {
       layoutManager = new LinearLayoutManager(this);
       layoutManager.setOrientation(RecyclerView.VERTICAL);
       adapter=new InvoiceHistoryAdapter(this,invoices);
       adapter.setListener(new InvoiceHistoryAdapter.InvoiceHistoryListener() {
           @Override
           public void onDownloadClick(String url) {
               Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
               startActivity(intent);
           }

           @Override
           public void onRebackClick(String invoiceId) {
                //撤销
               selectedInvoiceId=invoiceId;
               // Shown before the text is set. The dim factor is applied last and undone by the
               // dismiss listener.
               popupWindow.showAtLocation(rootLayout, Gravity.CENTER, 0, 0);
               popupWindow.showTip("撤销申请","是否确定撤销该发票申请？",true);
               darkenBackground(0.6f);
           }
       });
       recyclerView.setLayoutManager(layoutManager);
       recyclerView.setAdapter(adapter);
       // Load-more starts enabled. A last-page reply switches it off, and refreshData switches it
       // back on.
       recyclerView.setLoadingMoreEnabled(true);
       recyclerView.setLoadingListener(new XRecyclerView.LoadingListener() {
           @Override
           public void onRefresh() {
                refreshData();
           }

           @Override
           public void onLoadMore() {
               // Page number advances before the request. onFailure steps it back, so the next
               // load-more asks for the same page again.
               pageIndex++;
               loadInvoices();
           }
       });
    }

    private void refreshData(){
        // Resetting to page 1 makes the success handler clear the list instead of appending to it.
        pageIndex=1;
        recyclerView.setLoadingMoreEnabled(true);
        loadInvoices();
    }

    private void loadInvoices() {
        queryParams.put("pageIndex",pageIndex);
        // Snapshot compared with pageIndex in both callbacks to detect replies that are out of
        // date.
        final int requestedPage=pageIndex;
        NetRequestUtils.subscribeContextWithProgress(invoiceService.getInvoiceListPage(queryParams), this, new HttpCallBack<ResponseResult<Page<Invoice>>>() {
            @Override
            public void onSuccess(ResponseResult<Page<Invoice>> result) {
                // A later page that answers after a refresh reset the index is dropped.
                if(requestedPage!=pageIndex){
                    return;
                }
                if(result.data!=null){
                    // A reply marked as the last page stops further load-more gestures until the
                    // next refresh.
                    if(result.data.isLastPage){
                        recyclerView.setLoadingMoreEnabled(false);
                    }
                    if(result.data.list!=null){
                        // Page 1 replaces the list and later pages append. For example, after
                        // pages 1 and 2 the list holds 20 rows, and a refresh cuts it back to the
                        // first 10.
                        if(pageIndex==1){
                            invoices.clear();
                        }
                        invoices.addAll(result.data.list);
                    }
                }
                // Both completion calls run whichever gesture started the load, so any spinner
                // that is showing stops.
                recyclerView.loadMoreComplete();
                recyclerView.refreshComplete();
                adapter.notifyDataSetChanged();
                firstLoad=false;
            }

            @Override
            public void onFailure(Throwable e) {
                super.onFailure(e);
                // Same staleness rule as onSuccess, so a failure for an old page neither rolls
                // back the index nor empties the list.
                if(requestedPage!=pageIndex){
                    return;
                }
                // For example, a load-more from page 2 to page 3 that fails sets pageIndex back to
                // 2. A failure on page 1 empties the list instead.
                if (pageIndex > 1) {
                    pageIndex--;
                } else {
                    invoices.clear();
                }
                adapter.notifyDataSetChanged();
                recyclerView.loadMoreComplete();
                recyclerView.refreshComplete();
            }
        });
    }

    /**
     * Runs when the withdraw popup is confirmed and acts on the invoice id stored by the adapter
     * callback.
     */
    @Override
    public void confirm() {
        cancelInvoice();
    }
}
