/*
 * Shows a full-screen, paged list of the user's invoice titles fetched from the finance API, with
 * buttons to close the popup or open the add-title screen. initPopup looks up the views and builds
 * the shared request parameters, then binds the buttons, then wires the adapter and its
 * pull-to-refresh and load-more callbacks. Nothing is fetched until refresh() or a list gesture
 * calls loadInvoices, which sends the current pageIndex and either appends a page or, for page 1,
 * replaces the list. Picking a title reports it through the listener, and editing one opens the
 * add-title screen with its id; both dismiss the popup.
 */
package com.ixsarix.android.college.newykt.business.userCenter.popupwindow;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;

import com.ixsarix.android.college.R;
import com.ixsarix.android.college.newykt.business.common.entity.Page;
import com.ixsarix.android.college.newykt.business.entity.ResponseResult;
import com.ixsarix.android.college.newykt.business.net.HttpCallBack;
import com.ixsarix.android.college.newykt.business.userCenter.activity.AddHeadInvoiceActivity;
import com.ixsarix.android.college.newykt.business.userCenter.adapter.InvoiceTitlePopAdapter;
import com.ixsarix.android.college.newykt.business.userCenter.entity.InvoiceInfo;
import com.ixsarix.android.college.newykt.business.utils.NetRequestUtils;
import com.ixsarix.android.college.utils.SharedPrefsHelper;
import com.jcodecraeer.xrecyclerview.XRecyclerView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import app.finance.FinanceApi;
import app.finance.FinanceApiFactory;

/**
 * 类功能:发票抬头选择弹窗
 */

public class InvoiceTitlePopupwindow extends PopupWindow {

    /**
     * appContext is used only to inflate the layout and read the stored user id. context drives
     * the layout manager, the adapter, the request helper and the activity starts.
     */
    private Context context, appContext;
    // 控件
    private TextView dismissButton, addButton;
    private XRecyclerView recyclerView;
    private LinearLayoutManager layoutManager;
    private InvoiceTitlePopAdapter adapter;
    // Api && HttpClient
    private FinanceApi invoiceApi;
    /**
     * Raw map reused by every request. pageSize, userId and userType are put once in findViews,
     * and pageIndex is overwritten before each request.
     */
    private Map requestParams = new HashMap();
    // Fields
    private int pageIndex = 1;
    /**
     * The adapter is built on this same list object, so the list is cleared and appended in place,
     * never replaced, and each change is followed by notifyDataSetChanged.
     */
    private List<InvoiceInfo> invoices = new ArrayList<>();
    // Interface
    private InvoiceTitleListener listener;

    public InvoiceTitlePopupwindow(Context appContext, Context context) {
        this.appContext = appContext;
        this.context = context;
        initPopup();
    }

    private void initAdapter() {
        // 初始化adapter
        layoutManager = new LinearLayoutManager(context);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        adapter = new InvoiceTitlePopAdapter(context, invoices);

        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(adapter);

        // Load-more starts enabled. A response marked as the last page turns it off, and each
        // refresh turns it back on.
        recyclerView.setLoadingMoreEnabled(true);
        recyclerView.setLoadingListener(new XRecyclerView.LoadingListener() {
            @Override
            public void onRefresh() {
                // Resetting to page 1 makes the success path clear the list before adding the
                // fresh page.
                pageIndex = 1;
                recyclerView.setLoadingMoreEnabled(true);
                loadInvoices();
            }

            @Override
            public void onLoadMore() {
                // pageIndex moves forward before the request; a failed request steps it back.
                pageIndex++;
                loadInvoices();
            }
        });

        adapter.setListener(new InvoiceTitlePopAdapter.InvoiceTitlePopListener() {
            @Override
            public void onSelect(InvoiceInfo invoice) {
                // listener is assigned only through setListener, so it must be set before a title
                // can be selected.
                listener.onInvoiceSelected(invoice);
                dismiss();
            }

            @Override
            public void onEdit(InvoiceInfo invoice) {
                Intent intent = new Intent();
                intent.setClass(context, AddHeadInvoiceActivity.class);
                // The add-title screen receives the id under the key invoiceInfoId, whereas the
                // add button opens the same screen with no extras.
                intent.putExtra("invoiceInfoId", invoice.getInvoiceInfoId());
                context.startActivity(intent);

                dismiss();
            }
        });

    }

    private void bindClickListeners() {

        // 隐藏
        dismissButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        // 添加抬头
        addButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                context.startActivity(new Intent(context, AddHeadInvoiceActivity.class));

                dismiss();
            }
        });
    }

    private void initPopup() {
        this.setAnimationStyle(android.R.style.Animation_Dialog);
        this.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        this.setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
        this.setOutsideTouchable(false);
        this.setFocusable(true);
        // The layout is inflated from appContext, while the list inside it is built with context.
        View contentView = LayoutInflater.from(appContext).inflate(R.layout.new_popupwindow_invoice_title, null);
        this.setContentView(contentView);

        // findViews has to come first: it assigns the buttons and the list used by the next two
        // steps, and it creates the API and the request parameters.
        findViews(contentView);

        bindClickListeners();

        initAdapter();
    }

    private void findViews(View view) {
        // Api && HttpClient
        invoiceApi = FinanceApiFactory.create();
        requestParams.put("pageSize", 10);
        // userId is read from the stored value under elecId once, when the popup is built, so a
        // later change is not picked up by this instance.
        requestParams.put("userId", SharedPrefsHelper.getInstance(appContext).getString("elecId"));
        requestParams.put("userType", 3);

        dismissButton = (TextView) view.findViewById(R.id.tv_pop_invoice_title_dismiss);
        addButton = (TextView) view.findViewById(R.id.tv_pop_invoice_title_add);
        recyclerView = (XRecyclerView) view.findViewById(R.id.xrv_pop_invoice_title_RecycleView);
    }

    private void loadInvoices() {
        // 页号
        requestParams.put("pageIndex", pageIndex);
        // 执行查询
        NetRequestUtils.subscribeContextWithProgress(invoiceApi.getInvoiceInfoListPage(requestParams), context, new HttpCallBack<ResponseResult<Page<InvoiceInfo>>>() {
            @Override
            public void onSuccess(ResponseResult<Page<InvoiceInfo>> result) {
                // 更新列表
                if (result.data != null) {
                    // isLastPage only disables load-more; the items of that page are still added
                    // below.
                    if (result.data.isLastPage) {
                        recyclerView.setLoadingMoreEnabled(false);
                    }
                    if (result.data.list != null) {
                        // For example, a refresh sets pageIndex to 1, so the old items are cleared
                        // and the returned items become the whole list. A load-more at pageIndex 2
                        // appends its items after them.
                        if (pageIndex == 1) {
                            invoices.clear();
                        }
                        invoices.addAll(result.data.list);
                    }
                }
                // 成功后处理
                recyclerView.loadMoreComplete();
                recyclerView.refreshComplete();

                adapter.notifyDataSetChanged();
            }

            @Override
            public void onFailure(Throwable t) {
                super.onFailure(t);
                // For example, a load-more that moved pageIndex from 2 to 3 and then failed puts
                // it back to 2 and keeps the loaded items. A failure on page 1 empties the list
                // instead.
                if (pageIndex > 1) {
                    pageIndex--;
                } else {
                    // 清空列表
                    invoices.clear();
                }
                adapter.notifyDataSetChanged();

                recyclerView.loadMoreComplete();
                recyclerView.refreshComplete();
            }
        });
    }

    /*------对外开放的方法--------*/

    public void refresh() {
        // Public entry point for the first load, using the same steps as the pull-to-refresh
        // callback.
        pageIndex = 1;
        recyclerView.setLoadingMoreEnabled(true);
        loadInvoices();
    }

    public void setListener(InvoiceTitleListener listener) {
        this.listener = listener;
    }

    /*------接口--------*/

    public interface InvoiceTitleListener {

        /**
         * Called with the tapped title before the popup is dismissed.
         */
        void onInvoiceSelected(InvoiceInfo invoice);

    }
}
