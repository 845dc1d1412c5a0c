/*
 * Wallet screen: it shows the user's balance and offers account details, cash-out and recharge.
 * The account is reloaded from the finance API in every onResume, so the balance reflects changes
 * made on the screens it opens. Cash-out opens only after a load has produced accountInfo, and it
 * receives the caller's mobile and the last known unbalance.
 */
package com.ixsarix.android.college.newykt.business.userCenter.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.ixsarix.android.college.R;
import com.ixsarix.android.college.newykt.business.base.BaseToActivity;
import com.ixsarix.android.college.newykt.business.entity.ResponseResult;
import com.ixsarix.android.college.newykt.business.net.HttpCallBack;
import com.ixsarix.android.college.newykt.business.userCenter.entity.AccountInfo;
import com.ixsarix.android.college.newykt.business.utils.NetRequestUtils;
import com.ixsarix.android.college.newykt.business.utils.StatusBarUtils;
import com.ixsarix.android.college.utils.StringUtils;

import app.finance.FinanceApi;
import app.finance.FinanceApiFactory;

public class WalletActivity extends BaseToActivity implements View.OnClickListener {

    private RelativeLayout rootLayout;
    private TextView rightText;
    private TextView cashOutText;
    private TextView rechargeText;
    private TextView balanceText;

    private FinanceApi walletService;
    private AccountInfo accountInfo;
    /**
     * Starts at 0 and keeps its previous value whenever the server returns a null unbalance.
     */
    private double unbalance;
    /**
     * Taken from the "mobile" extra in init and only forwarded to the cash-out screen.
     */
    private String mMobile = "";

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.new_activity_wallet);
        // init touches no views, so it may run before findViews; loadAccount runs from onResume,
        // after both.
        init();
        findViews();
        bindClickListeners();
    }

    @Override
    protected void onResume() {
        super.onResume();
        this.loadAccount();
    }

    private void init() {
        setStatusBar(true);
        initBackButton();
        StatusBarUtils.setStatusBarDarkFont(this, false);
        setTitleText("我的钱包");
        walletService = FinanceApiFactory.create();
        mMobile = getIntent().getStringExtra("mobile");
    }

    private void loadAccount() {
        // Requests the account for elecId from the base activity with the fixed argument "3"; the
        // balance is formatted with StringUtils.formatAmount before display.
        NetRequestUtils.subscribeContextWithProgress(walletService.getAccountInfoById(elecId, "3"), this, new HttpCallBack<ResponseResult<AccountInfo>>() {
            @Override
            public void onSuccess(ResponseResult result) {
                accountInfo = (AccountInfo) result.data;
                balanceText.setText(StringUtils.formatAmount(accountInfo.getBalance()));
                // Unbalance is optional in the response, so it is unboxed only when present.
                if(accountInfo.getUnbalance()!=null){
                    unbalance=accountInfo.getUnbalance();
                }
            }
        });
    }

    private void bindClickListeners() {
        rightText.setOnClickListener(this);
        cashOutText.setOnClickListener(this);
        rechargeText.setOnClickListener(this);
    }

    private void findViews() {
        rootLayout = findViewById(R.id.rl_parent);
        rightText = findViewById(R.id.tv_head_right);
        cashOutText = findViewById(R.id.tv_activity_wallet_cashOut);
        rechargeText = findViewById(R.id.tv_activity_wallet_recharge);
        balanceText = findViewById(R.id.tv_activity_wallet_balance);

        //背景设置
        rootLayout.setBackgroundResource(R.color.color_3D6EFF);
        //顶部右边布局显示
        rightText.setVisibility(View.VISIBLE);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.tv_head_right) {
            Intent accountDetailIntent = new Intent();
            accountDetailIntent.setClass(WalletActivity.this, AccountDetailActivity.class);
            startActivity(accountDetailIntent);
        } else if (id == R.id.tv_activity_wallet_cashOut) {
            //提现
            if(accountInfo!=null){
                Intent cashOutIntent = new Intent();
                cashOutIntent.setClass(WalletActivity.this, CashOutActivity.class);
                cashOutIntent.putExtra("mobile",mMobile);
                cashOutIntent.putExtra("unbalance",unbalance);
                startActivity(cashOutIntent);
            }
        } else if (id == R.id.tv_activity_wallet_recharge) {
            Intent rechargeIntent = new Intent();
            rechargeIntent.setClass(WalletActivity.this, RechargeActivity.class);
            startActivity(rechargeIntent);
        }
    }
}
