/*
 * Runs the exchange center screen. The user enters a redemption code, which is verified on the
 * server and then shown in an exchange popup, and below it a paged list of past exchange records
 * loads as the page scrolls to the bottom. Real-name verification gates exchanging:
 * verifiedStatus, fetched from the user API, sends unverified users to AuthenActivity instead of
 * submitting the code. onCreate looks up the views, creates the API clients and request map, and
 * wires the list and listeners. onResume then reloads page 1 and the verification status each time
 * the screen comes back to the front.
 */
package com.ixsarix.android.college.newykt.business.specialwork.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.ixsarix.android.college.R;
import com.ixsarix.android.college.newykt.business.base.BaseToActivity;
import com.ixsarix.android.college.newykt.business.common.activity.AuthenActivity;
import com.ixsarix.android.college.newykt.business.common.entity.Page;
import com.ixsarix.android.college.newykt.business.entity.ResponseResult;
import com.ixsarix.android.college.newykt.business.net.HttpCallBack;
import com.ixsarix.android.college.newykt.business.specialwork.adapter.ExchangeRecordAdapter;
import com.ixsarix.android.college.newykt.business.specialwork.entity.CdkeyVerify;
import com.ixsarix.android.college.newykt.business.specialwork.entity.ExchangeRecord;
import com.ixsarix.android.college.newykt.business.userCenter.entity.HeadInfo;
import com.ixsarix.android.college.newykt.business.utils.NetRequestUtils;
import com.ixsarix.android.college.newykt.business.utils.StatusBarUtils;
import com.ixsarix.android.college.newykt.business.utils.ToastUtils;
import com.ixsarix.android.college.newykt.business.widget.CustomTabLayoutScrollView;
import com.ixsarix.android.college.utils.StringUtils;

import api.ApiProvider;
import api.ApiService;

import account.CustomerApi;
import account.CustomerApiFactory;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ExChangeCenterActivity extends BaseToActivity implements View.OnClickListener {

    private RecyclerView recyclerView;
    private LinearLayoutManager layoutManager;
    private ExchangeRecordAdapter recordAdapter;
    /**
     * The records shown by the adapter created in initRecyclerView; loadRecords edits this list
     * and then notifies that adapter.
     */
    private List<ExchangeRecord> records = new ArrayList<>();

    private CustomTabLayoutScrollView scrollView;
    private TextView exchangeButton;

    private EditText cdKeyEdit;
    private ImageView authButton;
    private ApiService specialWorkApi;

    /**
     * The shared paging query: pageSize is fixed at 10 in init, and pageIndex is overwritten on
     * every loadRecords call.
     */
    private Map requestParams;

    private int pageIndex = 1;
    /**
     * Set from each page response; once it is true, scrolling to the bottom stops requesting more
     * pages.
     */
    private boolean lastPage = false;

    @Override
    protected void onResume() {
        super.onResume();
        // Resetting to page 1 makes the next response replace the list rather than append to it,
        // and returning from AuthenActivity also refreshes the verification status.
        pageIndex = 1;
        loadRecords();
        loadVerifyStatus();
    }

    /**
     * 检查认证状态
     */
    private void loadVerifyStatus() {
        NetRequestUtils.subscribeContextWithProgress(this.userApi.getMyHeadInfo(), this, new HttpCallBack<ResponseResult<HeadInfo>>() {
            @Override
            public void onSuccess(ResponseResult<HeadInfo> result) {
                if (result.data != null) {
                    // Left unchanged when no data comes back; until the first reply it keeps the
                    // field default of 0, which counts as unverified.
                    verifiedStatus = result.data.getIfVerified();
                }
            }
        });
    }

    /**
     * 获取兑换记录
     */
    private void loadRecords() {
        this.requestParams.put("pageIndex", pageIndex);
        NetRequestUtils.subscribeContextWithProgress(
                this.specialWorkApi.pageExchangeRecord(this.requestParams), this,
                new HttpCallBack<ResponseResult<Page<ExchangeRecord>>>() {
                    @Override
                    public void onSuccess(ResponseResult<Page<ExchangeRecord>> result) {
                        // This assumes the response always carries data; only the list inside it
                        // is null-checked.
                        lastPage = result.data.isLastPage;
                        if (result.data.list != null) {
                            // Page 1 replaces the list and later pages append to it. Example: page
                            // 1 gives 10 records, a bottom scroll moves to page 2, and its 10
                            // records bring the list to 20.
                            if (pageIndex == 1) {
                                records.clear();
                            }
                            records.addAll(result.data.list);
                        }
                        recordAdapter.notifyDataSetChanged();
                    }

                    @Override
                    public void onFailure(Throwable e) {
                        super.onFailure(e);
                        // A failed first page empties the list; a failed later page steps back.
                        if (pageIndex > 1) {
                            // Stepping back makes the next bottom scroll ask for the same page
                            // again: a failed page 3 leaves pageIndex at 2, and the retry requests
                            // 3.
                            pageIndex--;
                        } else {
                            records.clear();
                        }
                        recordAdapter.notifyDataSetChanged();
                    }
                }
        );
    }

    /**
     * 初始化列表
     */
    private void initRecyclerView() {
        layoutManager = new LinearLayoutManager(this) {
            @Override
            public boolean canScrollVertically() {
                // The list never scrolls on its own; the enclosing scroll view does, and its
                // bottom callback drives paging.
                return false;
            }
        };
        recordAdapter = new ExchangeRecordAdapter(this.records);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(recordAdapter);
    }

    /**
     * 绑定事件监听
     */
    private void bindListeners() {
        exchangeButton.setOnClickListener(this);
        authButton.setOnClickListener(this);

        scrollView.setOnScrollBottomListener(new CustomTabLayoutScrollView.OnScrollBottomListener() {
            @Override
            public void srollToBottom() {
                if (!lastPage) {
                    // The index moves forward before the request, and the failure handler undoes
                    // that step if the page fails.
                    pageIndex = pageIndex + 1;
                    loadRecords();
                }
            }
        });
    }

    /**
     * find views
     */
    private void findViews() {
        this.recyclerView = (RecyclerView) this.findViewById(R.id.rv_activity_exchange_center_recyclerView);
        this.scrollView = (CustomTabLayoutScrollView) this.findViewById(R.id.sv_activity_exchange_center_scrollView);
        this.exchangeButton = (TextView) this.findViewById(R.id.tv_activity_exchange_center_exchange);
        this.cdKeyEdit = (EditText) this.findViewById(R.id.et_activity_exchange_center_cdKey);
        this.authButton = (ImageView) findViewById(R.id.iv_activity_exchange_center_auth);
    }

    /**
     * 兑换
     */
    private void submitExchange() {
        //校验兑换码
        Map map = new HashMap();
        // The code is sent exactly as typed, with no trimming.
        map.put("cdkey", cdKeyEdit.getText().toString());
        NetRequestUtils.subscribeContextWithProgress(specialWorkApi.verifyCdkey(map), this, new HttpCallBack<ResponseResult<CdkeyVerify>>() {
            @Override
            public void onSuccess(ResponseResult<CdkeyVerify> result) {
                if (result.data != null) {
                    // The code is read from the field again for the popup, and no popup appears
                    // when the reply has no data.
                    showExchangePopup(cdKeyEdit.getText().toString(), result.data);
                }
            }
        });

    }

    /**
     * 检查兑换码
     */
    private boolean check() {
        // Blocks submitting an empty code and shows a prompt asking for one.
        if (StringUtils.isEmpty(cdKeyEdit.getText().toString())) {
            ToastUtils.getInstance().showTextToast("请输入兑换码");
            return false;
        }
        return true;
    }

    /**
     * init
     */
    private void init() {
        this.specialWorkApi = ApiProvider.getApiService();
        this.userApi = CustomerApiFactory.create();
        this.requestParams = new HashMap();
        // The page size stays fixed; loadRecords adds pageIndex to this same map.
        this.requestParams.put("pageSize", 10);

        initBackButton();
        this.setStatusBar(false);
        StatusBarUtils.setStatusBarDarkFont(this, false);
        StatusBarUtils.setStatusBarTransparent(this, false);
        setTitleText("兑换中心");
    }


    @Override
    protected void openExchangeCenter() {
        // Clears any previously entered code.
        this.cdKeyEdit.setText("");
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Views must be found before initRecyclerView and bindListeners, which use them, and init
        // creates the API clients and request map that the first load in onResume needs.
        this.setContentView(R.layout.new_activity_exchange_center);

        //find views
        this.findViews();
        //init
        this.init();
        //init recycler view
        this.initRecyclerView();
        //bind listeners
        this.bindListeners();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_activity_exchange_center_exchange:
                // 0 means not yet verified, so the user is sent to verification instead of
                // exchanging.
                if (verifiedStatus == 0) {
                    Intent intent = new Intent(this, AuthenActivity.class);
                    this.startActivity(intent);
                    return;
                }
                if (this.check()) {
                    this.submitExchange();
                }
                break;
            case R.id.iv_activity_exchange_center_auth:
                // 1 is treated as verified, as the toast says; any other value queries the server
                // again below.
                if (1 == verifiedStatus) {
                    ToastUtils.getInstance().showTextToast("已实名认证");
                    return;
                }
                //检查实名认证
                NetRequestUtils.subscribeContextWithProgress(userApi.getMyHeadInfo(), this, new HttpCallBack<ResponseResult<HeadInfo>>() {
                    @Override
                    public void onSuccess(ResponseResult<HeadInfo> result) {
                        if (result.data != null) {
                            // The cached status is refreshed here, so the exchange button also
                            // uses the new value.
                            verifiedStatus = result.data.getIfVerified();
                            if (verifiedStatus == 0) {
                                Intent intent = new Intent(ExChangeCenterActivity.this, AuthenActivity.class);
                                ExChangeCenterActivity.this.startActivity(intent);
                            } else {
                                ToastUtils.getInstance().showTextToast("已实名认证");
                            }
                        }
                    }
                });
                break;
        }
    }

    private CustomerApi userApi;
    /**
     * Holds the last verification flag from getMyHeadInfo; it is 0 until a reply sets it.
     */
    private int verifiedStatus;

}
