/*
 * Lists invoice detail items ten per page, lets the user tick them, totals the ticked amounts and
 * starts an invoice application for them. Paging follows the same pattern as the history screen:
 * resume and refresh restart at page 1, load-more advances the page, replies for a page that is no
 * longer current are ignored, and a failed later page rolls the index back. Each item's check flag
 * lives on the InvoiceDetail objects in the details list, which the adapter shares. addAllAmount,
 * the adapter callback, rebuilds totalAmount from those flags and syncs the check-all icon. The
 * header icons open title management and invoice history, and the tip text opens a rules popup
 * filled from settings fetched at creation.
 */
package com.ixsarix.android.college.newykt.business.userCenter.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.ixsarix.android.college.R;
import com.ixsarix.android.college.newykt.business.base.BaseToActivity;
import com.ixsarix.android.college.newykt.business.common.entity.Page;
import com.ixsarix.android.college.newykt.business.entity.ResponseResult;
import com.ixsarix.android.college.newykt.business.home.entity.AppNoticeRead;
import com.ixsarix.android.college.newykt.business.net.HttpCallBack;
import com.ixsarix.android.college.newykt.business.specialwork.entity.Settings;
import com.ixsarix.android.college.newykt.business.userCenter.adapter.InvoiceListAdapter;
import com.ixsarix.android.college.newykt.business.userCenter.entity.InvoiceDetail;
import com.ixsarix.android.college.newykt.business.userCenter.popupwindow.CommonTipPopupwindow;
import com.ixsarix.android.college.newykt.business.utils.NetRequestUtils;
import com.ixsarix.android.college.newykt.business.utils.ToastUtils;
import com.ixsarix.android.college.utils.StringUtils;
import com.jcodecraeer.xrecyclerview.XRecyclerView;

import api.ApiProvider;
import api.ApiService;

import app.finance.FinanceApi;
import app.finance.FinanceApiFactory;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 开票列表
 */
public class InvoiceListActivity extends BaseToActivity implements InvoiceListAdapter.InvoiceListListener, View.OnClickListener {

    private LinearLayout rootLayout;
    private XRecyclerView recyclerView;
    private LinearLayoutManager layoutManager;
    private InvoiceListAdapter adapter;
    private FinanceApi invoiceService;
    private TextView allAmountText;
    private LinearLayout checkAllLayout;
    private ImageView checkAllIcon;
    private ImageView headManagerIcon;
    private ImageView invoiceHistoryIcon;
    private TextView applyButton;
    private TextView tipText;
    private int pageIndex=1;
    private Map queryParams=new HashMap<>();
    /**
     * Shared with the adapter. Each item's check flag marks it as ticked, with 1 counted by the
     * totals and the id list and 0 meaning unticked.
     */
    private List<InvoiceDetail> details=new ArrayList<>();
    /**
     * Sum of the ticked amounts from adds(). Refresh resets it to 0, and while it is 0 the apply
     * button only shows a toast.
     */
    private double totalAmount=0;
    private CommonTipPopupwindow rulesPopup;
    private ApiService noticeService;
    /**
     * Null until getSettings returns. The rules popup then shows empty text.
     */
    private Settings settings;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.new_activity_invoice_list);
        bindViews();
        init();
        initRecyclerView();
        // Settings load once per creation, not on every resume.
        getSettings();
        bindClickListeners();
        initPopupwindow();
        markNoticeRead("");
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Each resume also clears all ticks and the total, so a selection does not survive a trip
        // to another screen.
        refreshData();
    }

    private void bindClickListeners() {
        checkAllLayout.setOnClickListener(this);
        headManagerIcon.setOnClickListener(this);
        invoiceHistoryIcon.setOnClickListener(this);
        applyButton.setOnClickListener(this);
        tipText.setOnClickListener(this);
    }

    private void initPopupwindow() {
        rulesPopup=new CommonTipPopupwindow(this,
               new CommonTipPopupwindow.ConfirmListener() {
                   @Override
                   public void confirm() {
                        //确定
                   }
               });
        rulesPopup.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                // Undoes the 0.6 dimming applied when the rules popup opens.
                darkenBackground(1f);
            }
        });
    }

    private void init() {
        setStatusBar(false);
        setTitleStyle("我的发票", R.color.color_222222,true);
        initBlackBackButton();
        setRootBackground(R.color.white);
        invoiceService= FinanceApiFactory.create();
        noticeService= ApiProvider.create();
        queryParams=new HashMap<>();
        queryParams.put("pageSize",10);
        queryParams.put("status","1");
        queryParams.put("userId",elecId);
        queryParams.put("userType","3");
        // Same filters as the history query, plus the objectType filter.
        queryParams.put("objectType","5");
    }

    private void bindViews() {
        rootLayout=findViewById(R.id.ll_root);
        recyclerView=findViewById(R.id.xrv_activity_invoice_list_recyclerView);
        allAmountText=findViewById(R.id.tv_activity_invoice_list_allAmount);
        checkAllLayout=findViewById(R.id.ll_activity_invoice_list_checkAll);
        checkAllIcon=findViewById(R.id.iv_activity_invoice_list_checkAll);
        headManagerIcon=findViewById(R.id.iv_activity_invoice_list_headManager);
        invoiceHistoryIcon=findViewById(R.id.iv_activity_invoice_list_invoiceHistory);
        applyButton=findViewById(R.id.tv_activity_invoice_list_apply);
        tipText=findViewById(R.id.tv_activity_invoice_list_tip);
    }

    private void initRecyclerView() {
       layoutManager = new LinearLayoutManager(this);
       layoutManager.setOrientation(RecyclerView.VERTICAL);
       adapter=new InvoiceListAdapter(this,details,this);
       recyclerView.setLayoutManager(layoutManager);
       recyclerView.setAdapter(adapter);
       recyclerView.setLoadingMoreEnabled(true);
       recyclerView.setLoadingListener(new XRecyclerView.LoadingListener() {
           @Override
           public void onRefresh() {
                refreshData();
           }

           @Override
           public void onLoadMore() {
               pageIndex++;
               loadDetails();
           }
       });
    }

    /**
     * 标记消息已读
     */
    private void markNoticeRead(String noticeId) {
        // Type-4 read request for the current user. The empty success callback means only server
        // state changes.
        AppNoticeRead read=new AppNoticeRead();
        read.setAppType("APP_YKT");
        read.setType(4);
        read.setUserId(elecId);
        read.setNoticeId(noticeId);
        NetRequestUtils.subscribeContextWithProgress(noticeService.readAllAppNotices(read), this, new HttpCallBack<ResponseResult>() {
            @Override
            public void onSuccess(ResponseResult result) {
            }
        });
    }

    /**
     * loadDetails is asynchronous, so the ticks cleared just after it apply to the items still in
     * the list. The replacement page arrives later from the response.
     */
    private void refreshData() {
        pageIndex=1;
        recyclerView.setLoadingMoreEnabled(true);
        loadDetails();
        setAllChecked(0);
        totalAmount=0;
        allAmountText.setText(StringUtils.formatAmount(0d));
    }

    private void getSettings(){
        NetRequestUtils.subscribeContextWithProgress(noticeService.getSettings(), this, new HttpCallBack<ResponseResult<Settings>>() {
            @Override
            public void onSuccess(ResponseResult<Settings> result) {
                // Stored as returned, possibly null. The tip click handles the null case.
                settings = result.data;
            }
        });
    }

    private void loadDetails() {
        queryParams.put("pageIndex",pageIndex);
        // Compared with pageIndex in both callbacks so that a page superseded by a refresh is
        // ignored.
        final int requestedPage=pageIndex;
        NetRequestUtils.subscribeContextWithProgress(invoiceService.getInvoiceDetailListPage(queryParams), this, new HttpCallBack<ResponseResult<Page<InvoiceDetail>>>() {
            @Override
            public void onSuccess(ResponseResult<Page<InvoiceDetail>> result) {
                // A later page that answers after a refresh reset the index is dropped.
                if(requestedPage!=pageIndex){
                    return;
                }
                if(result.data!=null){
                    if(result.data.isLastPage){
                        recyclerView.setLoadingMoreEnabled(false);
                    }
                    if(result.data.list!=null){
                        // Page 1 replaces the list and later pages append to it.
                        if(pageIndex==1){
                            details.clear();
                        }
                        details.addAll(result.data.list);
                    }
                }
                recyclerView.loadMoreComplete();
                recyclerView.refreshComplete();
                adapter.notifyDataSetChanged();
            }

            @Override
            public void onFailure(Throwable e) {
                super.onFailure(e);
                if(requestedPage!=pageIndex){
                    return;
                }
                // A failed later page steps the index back so the next load-more retries it. A
                // failed page 1 empties the list.
                if (pageIndex > 1) {
                    pageIndex--;
                } else {
                    details.clear();
                }
                adapter.notifyDataSetChanged();
                recyclerView.loadMoreComplete();
                recyclerView.refreshComplete();
            }
        });
    }

    /**
     * Only a flag of 0 counts as unticked here. An empty list therefore counts as all ticked.
     */
    private boolean isAllChecked(){
        for(InvoiceDetail detail:details){
            if(detail.getCheck()==0){
                return false;
            }
        }
        return true;
    }

    /**
     * Sets the flag in place on every loaded item. The caller must refresh the adapter and the
     * total.
     */
    private void setAllChecked(int check){
        for(InvoiceDetail detail:details){
            detail.setCheck(check);
        }
    }

    /**
     * Recomputes the total from scratch instead of adjusting it, then sets the check-all icon to
     * match whether every item is ticked.
     */
    @Override
    public void addAllAmount() {
        totalAmount=adds().doubleValue();
        allAmountText.setText(StringUtils.formatAmount(totalAmount));
        if(isAllChecked()){
            checkAllIcon.setSelected(true);
        }else{
            checkAllIcon.setSelected(false);
        }
    }


    /**
     * Adds with BigDecimal so that ticked amounts sum in decimal rather than binary double
     * arithmetic. The formatted amount string must parse as a BigDecimal, otherwise the
     * constructor throws NumberFormatException.
     */
    public BigDecimal adds() {
        BigDecimal amount=new BigDecimal("0");
        for(InvoiceDetail detail:details){
            if(1==detail.getCheck()){
                amount=amount.add(new BigDecimal(StringUtils.formatAmount(detail.getInvoiceAmount())));
            }
        }
        return amount;
    }

    /**
     * Joins the ids of items flagged 1 with commas in list order, with no leading or trailing
     * comma. For example, ticked ids 101 and 205 give "101,205", and no ticks give an empty
     * string.
     */
    private String getCheckedDetailIds() {
        StringBuffer buffer=new StringBuffer();
        int index=0;
        for(InvoiceDetail detail:details){
            if(1==detail.getCheck()){
                if(index==0){
                    buffer.append(detail.getInvoiceDetailId());
                }else{
                    buffer.append(","+detail.getInvoiceDetailId());
                }
                index++;
            }
        }
        return buffer.toString();
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // Toggle rule: if every item is ticked, all are cleared, otherwise all are ticked. With
        // two of three ticked, one tap ticks all three.
        if (id == R.id.ll_activity_invoice_list_checkAll) { //全选
            if(isAllChecked()){
                setAllChecked(0);
            }else{
                setAllChecked(1);
            }
            addAllAmount();
            adapter.notifyDataSetChanged();
        } else if (id == R.id.iv_activity_invoice_list_headManager) { //抬头管理
            startActivity(new Intent(this,HeadManagerActivity.class));
        } else if (id == R.id.iv_activity_invoice_list_invoiceHistory) { //开票历史
            startActivity(new Intent(this, InvoiceHistoryActivity.class));
        } else if (id == R.id.tv_activity_invoice_list_apply) { //申请开票
            // Exact comparison against 0, which holds after a refresh or when nothing is ticked.
            if(0==totalAmount){
                ToastUtils.getInstance().showTextToast("开票金额不能为0");
                return;
            }
            Intent intent=new Intent();
            intent.setClass(this,ApplyInvoiceActivity.class);
            // Sends the comma-joined ids as a String extra and the total as a double extra.
            intent.putExtra("invoiceDetailIds",getCheckedDetailIds());
            intent.putExtra("amount",totalAmount);
            startActivity(intent);
        } else if (id == R.id.tv_activity_invoice_list_tip) { //开票规则
            // Centred over the root layout, and the text falls back to empty while settings are
            // not yet loaded.
            rulesPopup.showAtLocation(rootLayout, Gravity.CENTER, 0, 0);
            rulesPopup.showTip("开票规则",
                    settings!=null?settings.getInvoicingRules():"",false);
            darkenBackground(0.6f);
        }
    }
}
