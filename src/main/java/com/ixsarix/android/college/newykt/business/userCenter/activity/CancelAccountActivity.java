/*
 * Shows the two conditions checked before an account is cancelled, an unsettled balance and
 * unfinished study plans, and starts the cancellation flow. Each onResume fetches both again
 * through NetRequestUtils with a progress indicator. The success callbacks rewrite the matching
 * status row and store unbalance and hasUnfinishedTraining, which onClick later reads to decide
 * whether tapping a row leads anywhere. The cancel text first asks the server through
 * getPossibleLogOut which warning to show, and confirming opens ModifyLoginPasswordActivity with
 * type "cancel". Result codes 1015 and 1016 are handed back to the activity that started this one
 * before it finishes.
 */
package com.ixsarix.android.college.newykt.business.userCenter.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.adorkable.iosdialog.AlertDialog;
import com.ixsarix.android.college.R;
import com.ixsarix.android.college.newykt.business.base.BaseToActivity;
import com.ixsarix.android.college.newykt.business.common.entity.Page;
import com.ixsarix.android.college.newykt.business.entity.ResponseResult;
import com.ixsarix.android.college.newykt.business.net.HttpCallBack;
import com.ixsarix.android.college.newykt.business.study.entity.StudyPlan;
import com.ixsarix.android.college.newykt.business.userCenter.entity.AccountInfo;
import com.ixsarix.android.college.newykt.business.userCenter.entity.UserInfo;
import com.ixsarix.android.college.newykt.business.utils.NetRequestUtils;

import api.ApiService;
import api.ApiProvider;

import java.util.HashMap;
import java.util.Map;

import app.finance.FinanceApi;
import app.finance.FinanceApiFactory;

public class CancelAccountActivity extends BaseToActivity implements View.OnClickListener {

    private LinearLayout handleLayout;
    private TextView titleText;
    private TextView contentText;
    private ImageView okIcon;
    private TextView confirmText;
    private ImageView rightIcon;
    private LinearLayout handleTrainLayout;
    private TextView titleTrainText;
    private TextView contentTrainText;
    private ImageView okTrainIcon;
    private TextView confirmTrainText;
    private ImageView rightTrainIcon;
    private TextView cancelText;

    /**
     * Outstanding amount from the last balance response, with a null value from the server stored
     * as 0. Until the first response arrives it keeps the field default 0, so a tap on the balance
     * row does nothing.
     */
    private double unbalance ;


    private String mobile;//手机号

    private FinanceApi accountService;//金融
    /**
     * Fixed query for pagePlan: searchType 2, page 1, page size 5. Only whether the first page is
     * empty is used, so the page size does not change the outcome.
     */
    private Map params;
    private ApiService courseService;
    /**
     * Set only by loadTrainingStatus; a tap on the training row finishes with 1015 only while this
     * is true.
     */
    private boolean hasUnfinishedTraining = false;// 标记是否有未完成的培训

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.new_activity_cancel_account);
        init();
        findViews();
        bindClickListeners();
    }

    private void init() {
        setStatusBar(false);
        initBlackBackButton();
        setTitleStyle("注销账号",R.color.color_222222,true);

        accountService = FinanceApiFactory.create();

        params = new HashMap<>();
        params.put("searchType",2);
        params.put("pageSize",5);
        params.put("pageIndex",1);

        courseService = ApiProvider.getApiService();
        mobile = getIntent().getStringExtra("mobile");
    }

    private void findViews() {
        handleLayout = findViewById(R.id.ll_activity_cancel_account_handle);
        titleText = findViewById(R.id.tv_activity_cancel_account_title);
        contentText = findViewById(R.id.tv_activity_cancel_account_content);
        okIcon = findViewById(R.id.iv_activity_cancel_account_ok);
        confirmText = findViewById(R.id.tv_activity_cancel_account_confirm);
        rightIcon = findViewById(R.id.iv_activity_cancel_account_right);
        handleTrainLayout = findViewById(R.id.ll_activity_cancel_account_handle_train);
        titleTrainText = findViewById(R.id.tv_activity_cancel_account_title_train);
        contentTrainText = findViewById(R.id.tv_activity_cancel_account_content_train);
        okTrainIcon = findViewById(R.id.iv_activity_cancel_account_ok_train);
        confirmTrainText = findViewById(R.id.tv_activity_cancel_account_confirm_train);
        rightTrainIcon = findViewById(R.id.iv_activity_cancel_account_right_train);
        cancelText = findViewById(R.id.tv_activity_cancel_account_cancel);
    }

    private void bindClickListeners() {
        handleLayout.setOnClickListener(this);
        handleTrainLayout.setOnClickListener(this);
        cancelText.setOnClickListener(this);
    }

    private void loadAccountBalance() {
        // elecId is not declared in this class and comes from the BaseToActivity hierarchy. The
        // request is sent again on every resume.
        NetRequestUtils.subscribeContextWithProgress(accountService.getAccountInfoById(elecId,"3"), this, new HttpCallBack<ResponseResult<AccountInfo>>() {
            @Override
            public void onSuccess(ResponseResult<AccountInfo> result) {
                // getUnbalance can return null; null is treated as settled, the same as 0.
                if(result.data.getUnbalance() != null)
                    unbalance = result.data.getUnbalance();
                else
                    unbalance = 0;

                // Any positive amount, even 0.01, marks the row unsettled and shows the arrow.
                // Zero or a negative value shows the settled check icon instead.
                if(unbalance > 0) {
                    titleText.setText("账号财产未结清");
                    contentText.setText("账户中尚有现金或e币未结清");
                    okIcon.setVisibility(View.GONE);
                    confirmText.setText("去处理");
                    rightIcon.setVisibility(View.VISIBLE);
                } else {
                    titleText.setText("账号财产已结清");
                    contentText.setText("账户中现金或e币已结清");
                    okIcon.setVisibility(View.VISIBLE);
                    confirmText.setText("已处理");
                    rightIcon.setVisibility(View.GONE);
                }
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Both checks run on every resume, not only once in onCreate, so coming back from
        // CashOutActivity shows fresh statuses. The two requests are independent and may finish in
        // either order.
        loadAccountBalance();
        loadTrainingStatus();
    }

    private void loadTrainingStatus() {
        // A null body, a null list or an empty list counts as no unfinished training. One or more
        // returned plans counts as unfinished.
        NetRequestUtils.subscribeContextWithProgress(courseService.pagePlan(params), this, new HttpCallBack<ResponseResult<Page<StudyPlan>>>() {
            @Override
            public void onSuccess(ResponseResult<Page<StudyPlan>> result) {
                // 检查是否有未完成的培训
                if (result.data != null && result.data.list != null && result.data.list.size() > 0) {
                    hasUnfinishedTraining = true;
                    // 有未完成的培训
                    titleTrainText.setText("培训未完成");
                    contentTrainText.setText("尚有学习计划未完成");
                    okTrainIcon.setVisibility(View.GONE);
                    confirmTrainText.setText("去处理");
                    rightTrainIcon.setVisibility(View.VISIBLE);
                } else {
                    hasUnfinishedTraining = false;
                    // 培训已完成
                    titleTrainText.setText("培训已完成");
                    contentTrainText.setText("学习计划已完成");
                    okTrainIcon.setVisibility(View.VISIBLE);
                    confirmTrainText.setText("已处理");
                    rightTrainIcon.setVisibility(View.GONE);
                }
            }
        });
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.ll_activity_cancel_account_handle) {
                // The balance row only navigates while money remains. It passes the phone number
                // and the amount to CashOutActivity, and onResume reloads the balance on return.
                if(unbalance > 0) {
                    Intent intent = new Intent();
                    intent.setClass(CancelAccountActivity.this,CashOutActivity.class);
                    intent.putExtra("mobile",mobile);
                    intent.putExtra("unbalance",unbalance);
                    startActivity(intent);
                }
        } else if (id == R.id.ll_activity_cancel_account_handle_train) {
                // Hands 1015 back to the starting activity and closes this screen. With nothing
                // unfinished the tap is ignored.
                if (hasUnfinishedTraining) {
                    // 返回结果码1015，标识培训未完成
                    setResult(1015);
                    finish();
                }
        } else if (id == R.id.tv_activity_cancel_account_cancel) {
                showCancelDialog();
        }

    }
    /**
     * Asks the server whether the account may be cancelled, then shows a confirmation dialog whose
     * text depends on the answer. isPass equal to 1 gives a short warning, and any other value
     * gives a numbered list of what is lost. In both dialogs the negative button only closes the
     * dialog, and the positive one opens ModifyLoginPasswordActivity in "cancel" mode with request
     * code 1.
     */
    private void showCancelDialog() {
        // 首先检查是否可以注销
        NetRequestUtils.subscribeContextWithProgress(courseService.getPossibleLogOut(elecId), this, new HttpCallBack<ResponseResult<UserInfo>>() {
            @Override
            public void onSuccess(ResponseResult<UserInfo> t) {
                if (1 == t.data.getIsPass()) {
                    new AlertDialog(CancelAccountActivity.this).init().setTitle("确认注销？")
                            .setMsg("注销后你将放弃所有云课堂权益和资产")
                            .setNegativeButton("我再想想", new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {

                                }
                            }).setPositiveButton("注销", new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {

                                    Intent intent = new Intent();
                                    intent.setClass(CancelAccountActivity.this, ModifyLoginPasswordActivity.class);
                                    intent.putExtra("mobile", mobile);
                                    intent.putExtra("type", "cancel");
                                    // onActivityResult does not check request code 1; only the
                                    // result code 1016 matters there.
                                    startActivityForResult(intent, 1);

                                }
                            }).show();

                } else {
                    new AlertDialog(CancelAccountActivity.this).init().setTitle("确认注销？")
                            .setMsg("注销后你将放弃以下权益和资产：\n1、账号将无法登陆\n2、历史订单将无法查询\n3、无法继续学习培训\n4、放弃积分、红包等权益")
                            .setNegativeButton("我再想想", new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {

                                }
                            }).setPositiveButton("注销", new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {

                                    Intent intent = new Intent();
                                    intent.setClass(CancelAccountActivity.this, ModifyLoginPasswordActivity.class);
                                    intent.putExtra("mobile", mobile);
                                    intent.putExtra("type", "cancel");
                                    startActivityForResult(intent, 1);

                                }
                            }).show();
                }

            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 1016 is passed on to this activity's own caller and this screen closes as well. Any
        // other result code, from any request, leaves the screen open.
        if(1016 == resultCode)
        {
            setResult(1016);
            finish();
        }
    }
}
