/*
 * Lets the user pick plans of an organization, assign a work unit to each, and submit the
 * bindings, paying first when the selection carries a cost. onCreate wires the views, services,
 * list and popups, then loadOrgQRCode fetches the organization's joined and joinable plans; joined
 * ones go into selectedPlans, which the adapter displays and refreshState turns into totalCost and
 * button state. Popups report back through the listener methods: planChoose adds picked plans,
 * companyChoose with onClick(PlanUnit) or applyAll set work units, and pay records the chosen
 * method. Saving checks that every plan has a unit, then either submits at once or shows the
 * balance popup, whose pay callback submits and routes the returned trade number to WeChat, Alipay
 * or balance payment. Success ends the activity with result 1008; the WeChat outcome is read from
 * shared preferences in onResume, and the Alipay outcome arrives through payHandler.
 */
package com.ixsarix.android.college.newykt.business.enterprise.activity;

import android.annotation.TargetApi;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alipay.sdk.app.PayTask;
import com.ixsarix.android.college.R;
import com.ixsarix.android.college.domain.PayResult;
import com.ixsarix.android.college.newykt.business.base.BaseToActivity;
import com.ixsarix.android.college.newykt.business.common.entity.WeChatAppPay;
import com.ixsarix.android.college.newykt.business.common.entity.WeChatAppPayParam;
import com.ixsarix.android.college.newykt.business.common.popupwindow.PayPopupwindow;
import com.ixsarix.android.college.newykt.business.enterprise.adapter.BindPlanListAdapter;
import com.ixsarix.android.college.newykt.business.enterprise.entity.OrgQRCode;
import com.ixsarix.android.college.newykt.business.enterprise.entity.PlanPeriodBindResponse;
import com.ixsarix.android.college.newykt.business.enterprise.entity.PlanQRCode;
import com.ixsarix.android.college.newykt.business.enterprise.entity.TradeAppPay;
import com.ixsarix.android.college.newykt.business.enterprise.popupwindow.PlanChoosePopupWindow;
import com.ixsarix.android.college.newykt.business.entity.ResponseResult;
import com.ixsarix.android.college.newykt.business.net.HttpCallBack;
import com.ixsarix.android.college.newykt.business.organization.entity.PlanUnit;
import com.ixsarix.android.college.newykt.business.organization.popupwindow.BindOrgCompanyPopupWindow;
import com.ixsarix.android.college.newykt.business.userCenter.entity.AccountInfo;
import com.ixsarix.android.college.newykt.business.utils.NetRequestUtils;
import com.ixsarix.android.college.newykt.business.utils.StatusBarUtils;
import com.ixsarix.android.college.newykt.business.utils.ToastUtils;
import com.ixsarix.android.college.utils.RequestCodes;
import com.ixsarix.android.college.utils.StringUtils;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import api.ApiProvider;
import api.ApiService;
import api.WeChatPayApi;
import api.WeChatPayApiFactory;

import app.finance.FinanceApi;
import app.finance.FinanceApiFactory;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 参与机构计划
 */
public class BindPlanActivity extends BaseToActivity implements View.OnClickListener, PlanChoosePopupWindow.PlanChooseListener, BindPlanListAdapter.BindPlanListener, BindOrgCompanyPopupWindow.UnitChooseListener, PayPopupwindow.PayCallback{

    private ImageView topImage;
    private TextView amountText;
    private TextView orgNameText;
    private TextView costText;
    private TextView chooseAgainText;
    private TextView saveButton;
    private LinearLayout bodyLayout;    //选择计划布局
    private LinearLayout moneyLayout;   //价格布局,选了要收费的计划后可见
    private LinearLayout chooseLayout;  //选择布局,没有选择过计划时可点
    private RelativeLayout rootLayout;
    private RecyclerView recyclerView;
    private LinearLayoutManager layoutManager;
    private BindPlanListAdapter planAdapter;
    private PlanChoosePopupWindow planPopup;
    private BindOrgCompanyPopupWindow unitPopup;
    private PayPopupwindow payPopup;
    /**
     * The same list object is handed to planAdapter, so it is changed in place and never
     * reassigned. It holds already joined plans (isJoin 1) as well as newly picked ones.
     */
    private List<PlanQRCode> selectedPlans = new ArrayList<>();
    private List<PlanQRCode> joinedPlans = new ArrayList<>();
    /**
     * Replaced by the server list only when that list is non-empty; otherwise it stays empty and
     * the choose popup gets no plans.
     */
    private List<PlanQRCode> availablePlans = new ArrayList<>();
    private List<PlanPeriodBindResponse> periodBindList = new ArrayList<>();
    /**
     * Filled by showBalancePopup; it is 0 when the server sends no value.
     */
    private double balance;             //余额
    /**
     * Recomputed by refreshState. It decides at save time whether payment is needed, and it
     * supplies the amount sent to the pay services.
     */
    private double totalCost;           //总费用
    private String orgId;
    private int payType;                // 2：微信 1: 支付宝 3：余额
    /**
     * Index into selectedPlans, stored by companyChoose and read when the unit popup reports a
     * choice, so the list must not change between the two.
     */
    private int clickedIndex;           //点了哪个计划的单位选择
    private ApiService orgService;
    private FinanceApi tradeService;
    private WeChatPayApi wxPayService;

    private IWXAPI wxApi;

    /**
     * Holds the application context so that the static checkAliPayInstalled can reach a
     * PackageManager.
     */
    private static Context appContext;

    /**
     * Creates the three service clients and reads orgId from the Intent; orgId is null if the
     * extra is absent. appContext is only set here, so checkAliPayInstalled depends on an instance
     * having run init.
     */
    private void init() {
        orgService = ApiProvider.create();
        tradeService = FinanceApiFactory.create();
        wxPayService = WeChatPayApiFactory.create();
        appContext= getApplicationContext();
        orgId = getIntent().getStringExtra("orgId");
        setStatusBar(false);
        StatusBarUtils.setStatusBarMode(this, false);
        initBlackBackButton();
        setTitleStyle("参与机构计划", R.color.color_36404B,true);
    }

    private void initRecyclerView() {
        layoutManager = new LinearLayoutManager(this);
        layoutManager.setOrientation(RecyclerView.VERTICAL);
        // Passing this as the listener routes the adapter's delete and companyChoose events back
        // to this activity.
        planAdapter = new BindPlanListAdapter(this,selectedPlans,this);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(planAdapter);
    }

    private void bindClickListeners() {
        chooseLayout.setOnClickListener(this);
        chooseAgainText.setOnClickListener(this);
        saveButton.setOnClickListener(this);
    }

    /**
     * Nothing changes when data is null. Joined plans are flagged isJoin 1 and appended to
     * selectedPlans. refreshState runs even when there are no joined plans, so the empty state is
     * set either way.
     */
    private void loadOrgQRCode() {
        NetRequestUtils.subscribeContextWithProgress(orgService.getOrgQRCodeVo(orgId), this, new HttpCallBack<ResponseResult<OrgQRCode>>() {
            @Override
            public void onSuccess(ResponseResult<OrgQRCode> responseResult) {
                if (responseResult.data != null) {      //获取二维码扫码信息
                    orgNameText.setText(responseResult.data.getOrgName());
                    if (responseResult.data.getJoinPlanList() != null && responseResult.data.getJoinPlanList().size() > 0) {    //当前机构已加入的计划列表
                        // The same objects end up in selectedPlans, so the isJoin flag set here is
                        // what refreshState and getUnselectedPlans read later.
                        joinedPlans = responseResult.data.getJoinPlanList();
                        for(int i = 0; i < joinedPlans.size(); i++) {
                            joinedPlans.get(i).setIsJoin(1);        //标识是已加入的
                        }
                        selectedPlans.addAll(joinedPlans);          //加入待提交的
                        planAdapter.notifyDataSetChanged();
                    }
                    refreshState();
                    if (responseResult.data.getPlanList() != null && responseResult.data.getPlanList().size() > 0) {
                        availablePlans = responseResult.data.getPlanList();     //当前机构可加入的计划列表
                    }
                }
            }
        });
    }

    private void findViews() {
        topImage = (ImageView) findViewById(R.id.iv_activity_enterprise_train_top);
        bodyLayout = (LinearLayout) findViewById(R.id.ll_activity_bind_plan_body);
        moneyLayout = (LinearLayout) findViewById(R.id.ll_activity_bind_plan_money);
        saveButton = (TextView) findViewById(R.id.tv_activity_bind_plan_bottom_save);
        chooseLayout = (LinearLayout) findViewById(R.id.ll_activity_bind_plan_toChoose);
        rootLayout = (RelativeLayout) findViewById(R.id.rl_activity_bind_plan_root);
        recyclerView = (RecyclerView) findViewById(R.id.rv_activity_bind_plan_recyclerView);
        amountText = (TextView) findViewById(R.id.tv_activity_bind_plan_amount);
        orgNameText = (TextView) findViewById(R.id.tv_activity_bind_plan_orgName);
        costText = (TextView) findViewById(R.id.tv_activity_bind_plan_cost);
        chooseAgainText = (TextView) findViewById(R.id.tv_activity_bind_plan_choose_again);
    }

    /**
     * Each popup dims the window while it is shown. Each dismiss listener restores full alpha so
     * the screen does not stay dark. The plan and unit popups also reset their search bar to the
     * collapsed state: bar visible, edit field invisible.
     */
    private void initPopupwindow() {
        planPopup = new PlanChoosePopupWindow(getApplicationContext(),this);
        planPopup.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                planPopup.searchLl.setVisibility(View.VISIBLE);
                planPopup.searchEt.setVisibility(View.INVISIBLE);
                darkenBackground(1f);
            }
        });
        unitPopup = new BindOrgCompanyPopupWindow(this,this);
        unitPopup.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                unitPopup.searchBarLayout.setVisibility(View.VISIBLE);
                unitPopup.searchEdit.setVisibility(View.INVISIBLE);
                darkenBackground(1f);
            }
        });
        payPopup = new PayPopupwindow(this,this);
        payPopup.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                darkenBackground(1f);
            }
        });
    }

    /**
     * Stops at the first plan whose unit id or name is empty and shows one toast. An empty list
     * passes.
     */
    private boolean check() {
        for(int i = 0; i < selectedPlans.size(); i++) {
            if (StringUtils.isEmpty(selectedPlans.get(i).getWorkUnitId()) || StringUtils.isEmpty(selectedPlans.get(i).getWorkUnitName())) {
                ToastUtils.getInstance().showToast("您还有计划未选择工作单位请先选择",getApplicationContext(),false,1);
                return false;
            }
        }
        return true;
    }

    /**
     * 更新界面
     */
    private void refreshState() {
        // Hidden first and shown again only when totalCost > 0, so removing every paid plan hides
        // the price row.
        moneyLayout.setVisibility(View.GONE);
        if (selectedPlans.size() > 0) {
            topImage.setImageResource(R.drawable.new_background_bind_plan_top);
            bodyLayout.setVisibility(View.VISIBLE);
            saveButton.setBackgroundResource(R.drawable.new_background_change_blue_radius_22);
            saveButton.setEnabled(true);
            chooseLayout.setEnabled(false);
            chooseAgainText.setEnabled(true);
            // Reset before summing so repeated calls do not accumulate.
            totalCost = 0;
            for(int i = 0; i < selectedPlans.size(); i++) {
                // && binds tighter than ||. A plan counts if it is newly picked with a cost above
                // 0, or joined with payState 1. Example: new plan cost 20, joined plan with
                // payState 1 and cost 30, joined plan with payState 0 and cost 50 gives totalCost
                // 50.
                if (selectedPlans.get(i).getIsJoin() == 0 && selectedPlans.get(i).getPlanCost() > 0 ||
                        (selectedPlans.get(i).getIsJoin() == 1 && selectedPlans.get(i).getPayState() == 1)) {
                    totalCost = totalCost + selectedPlans.get(i).getPlanCost();
                }
            }
            if (totalCost > 0) {    //只要包含了收费计划,最后提交时就要付费
                moneyLayout.setVisibility(View.VISIBLE);
                costText.setText(StringUtils.formatMoney(totalCost));
                saveButton.setText("同意支付并参与");
            }else {
                saveButton.setText("保存");
            }
        }else {
            topImage.setImageResource(R.color.white);
            bodyLayout.setVisibility(View.GONE);
            saveButton.setBackgroundResource(R.drawable.new_background_change_blue_radius_22_alpha_73);
            saveButton.setText("参与计划");
            saveButton.setEnabled(false);
            chooseLayout.setEnabled(true);
            chooseAgainText.setEnabled(false);
        }
        // The count includes joined plans as well as newly picked ones.
        amountText.setText(selectedPlans.size()+"");
    }

    /**
     * 返回待选计划列表
     */
    private List<PlanQRCode> getUnselectedPlans() {
        List<PlanQRCode> plans = new ArrayList<>();
        for(int i = 0; i < availablePlans.size(); i++) {
            boolean b = true;
            for(int j = 0; j < selectedPlans.size(); j++) {
                if (selectedPlans.get(j).getIsJoin() != 0) {
                    continue;
                }
                if (selectedPlans.get(j).getPlanName().equals(availablePlans.get(i).getPlanName())) {
                    b = false;
                    break;
                }
            }
            if (b) {
                plans.add(availablePlans.get(i));
            }
        }
        return plans;
    }

    //查询用户余额
    private void showBalancePopup() {
        // Queries the account's balance; the pay popup opens only after the answer arrives.
        // setPayInfo receives totalCost, the balance and -1.
        NetRequestUtils.subscribeContextWithProgress(tradeService.getAccountInfoById(elecId, "3"), this, new HttpCallBack<ResponseResult<AccountInfo>>() {
            @Override
            public void onSuccess(ResponseResult<AccountInfo> responseResult) {
                // A missing balance is treated as 0.
                if (responseResult.data.getUnbalance() != null){
                    balance = responseResult.data.getUnbalance();
                }else {
                    balance = 0;
                }
                payPopup.showAtLocation(rootLayout,Gravity.CENTER, 0, 0);
                darkenBackground(0.5f);
                payPopup.setPayInfo(totalCost,balance,-1);
            }
        });
    }

    /**
     * 组装提交的计划绑定数据
     */
    private void buildPeriodBindList() {
        // Cleared first so repeated saves do not duplicate entries. There is one entry per
        // selected plan, joined ones included, in list order.
        periodBindList.clear();
        for(int i = 0; i < selectedPlans.size(); i++) {
            PlanPeriodBindResponse response = new PlanPeriodBindResponse();
            response.setPlanId(selectedPlans.get(i).getPlanId());
            response.setUnitId(selectedPlans.get(i).getWorkUnitId());
            response.setUnitName(selectedPlans.get(i).getWorkUnitName());
            periodBindList.add(response);
        }
    }

    /**
     * 提交绑定参与
     */
    private void submitBind() {
       // The returned string is used as the trade number for the payment calls. Nothing happens
       // when it is null. With no cost, the activity finishes without setting a result, while the
       // payment paths set 1008.
       NetRequestUtils.subscribeContextWithProgress(orgService.bindPlanPeriods(periodBindList), this, new HttpCallBack<ResponseResult<String>>() {
           @Override
           public void onSuccess(ResponseResult<String> responseResult) {
               if (responseResult.data != null) {
                   // Uses the totalCost from the last refreshState, and the payType stored by
                   // pay() before this request was sent.
                   if (totalCost > 0) {     //如果有收费
                       if (2 == payType) {
                           payByWeChat(responseResult.data);
                       }else if(1 == payType) {
                           payByAlipay(responseResult.data);
                       }else if (3 == payType) {
                           payByMerge(responseResult.data);
                       }
                   }else {
                       finish();
                       ToastUtils.getInstance().showTextToast("添加成功");
                   }
               }
           }
       });
    }

    /**
     * 支付宝支付
     */
    private void payByAlipay(String outTradeNo) {
        // The amount is totalCost formatted by StringUtils.formatMoney. The server's string reply
        // is passed to alipay as the order parameters.
        TradeAppPay pay = new TradeAppPay();
        pay.setAccountId(elecId);
        pay.setAccountType("3");
        pay.setAmount(StringUtils.formatMoney(totalCost));  //支付金额
        pay.setOutTradeNo(outTradeNo);
        pay.setPayType("19");
        pay.setPassbackParams("19");
        NetRequestUtils.subscribeContextWithProgress(tradeService.tradeAppPay(pay), this, new HttpCallBack<ResponseResult<String>>() {
            @Override
            public void onSuccess(ResponseResult<String> responseResult) {
                alipay(responseResult.data);
            }
        });
    }

    /**
     * 余额支付
     */
    private void payByMerge(String outTradeNo) {
        // Sends the trade number under the key mergeNo. Success sets result 1008 and closes the
        // screen.
        Map<String, String> map = new HashMap<>();
        map.put("mergeNo", outTradeNo);
        NetRequestUtils.subscribeContextWithProgress(orgService.accountMergePay(map), this, new HttpCallBack<ResponseResult>() {
            @Override
            public void onSuccess(ResponseResult responseResult) {
                setResult(1008);
                finish();
                ToastUtils.getInstance().showTextToast("支付成功");
            }
        });
    }

    /**
     * 微信支付
     */
    private void payByWeChat( String outTradeNo) {
        // The API object is created on every call. registerApp runs only after the server has
        // returned the pay parameters.
        wxApi = WXAPIFactory.createWXAPI(this, RequestCodes.WECHAT_APP_ID);
        WeChatAppPayParam param = new WeChatAppPayParam();
        param.setAmount(StringUtils.formatMoney(totalCost));    //支付金额
        param.setAppCode("YKT");                                //业务来源
        param.setOutTradeNo(outTradeNo);
        param.setPassbackParams("19");
        param.setPayType("19");
        NetRequestUtils.subscribeContextWithProgress(wxPayService.getAppPay(param), BindPlanActivity.this, new HttpCallBack<ResponseResult<WeChatAppPay>>() {
            @Override
            public void onSuccess(ResponseResult<WeChatAppPay> responseResult) {
                if (responseResult.data != null) {
                    WeChatAppPay weChatPay = responseResult.data;
                    // Copies the server's prepay fields one to one into the PayReq.
                    PayReq req = new PayReq();
                    req.appId = weChatPay.getAppid();
                    req.prepayId = weChatPay.getPrepayid();
                    req.nonceStr = weChatPay.getNoncestr();
                    req.timeStamp = weChatPay.getTimestamp();
                    req.packageValue = weChatPay.getPackageValue();
                    req.partnerId = weChatPay.getPartnerid();
                    req.sign = weChatPay.getSign();
                    ToastUtils.getInstance().showTextToast("正常调起支付");
                    //向微信注册
                    wxApi.registerApp(RequestCodes.WECHAT_APP_ID);
                    // If WeChat is absent, the method returns without sending anything, and the
                    // activity stays open.
                    if (!wxApi.isWXAppInstalled()) {
                       ToastUtils.getInstance().showTextToast("微信未安装");
                        return;
                    }
                    // The outcome does not come back here; onResume picks it up from shared
                    // preferences.
                    wxApi.sendReq(req);
                }
            }
        });
    }

    /**
     * 判断本机支付宝客户端是否安装
     *
     * @return true or false
     */
    public static boolean checkAliPayInstalled() {

        // Builds a VIEW intent for the alipays scheme. resolveActivity returns null when no
        // installed activity handles it. This needs appContext set by an earlier init.
        Uri uri = Uri.parse("alipays://platformapi/startApp");
        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
        ComponentName componentName = intent.resolveActivity(appContext.getPackageManager());
        return componentName != null;
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.new_activity_bind_plan);
        // findViews must run before initRecyclerView and initPopupwindow use the views.
        // loadOrgQRCode runs last because its callback touches planAdapter and the views.
        findViews();
        init();
        initRecyclerView();
        initPopupwindow();
        bindClickListeners();
        loadOrgQRCode();
    }

    @Override
    @TargetApi(9)
    protected void onResume() {
        // Reads weixinPayCode from the paycode preferences, defaulting to -100. On 0 or -2 the
        // value is reset to -100 so the same outcome is not handled again on the next resume; any
        // other value is left as it is.
        SharedPreferences preferences = getSharedPreferences("paycode", 0);
        String code = preferences.getString("weixinPayCode", "-100");
        SharedPreferences.Editor editor = preferences.edit();
        // On 0 the screen closes with result 1008 and a success toast. On -2 only a failure toast
        // is shown.
        if (code.equals("0")) {
            editor.putString("weixinPayCode","-100");
            editor.apply();
            setResult(1008);
            finish();
            ToastUtils.getInstance().showTextToast("支付成功");
        }else if (code.equals("-2")) {
            ToastUtils.getInstance().showTextToast("支付失败");
            editor.putString("weixinPayCode","-100");
            editor.apply();
        }
        super.onResume();
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        // Both choose views open the same popup, with the unselected plans recomputed on each
        // click.
        if (id == R.id.ll_activity_bind_plan_toChoose) {
            List<PlanQRCode> plans = getUnselectedPlans();
            planPopup.setPlans(plans);
            planPopup.showAtLocation(rootLayout,Gravity.BOTTOM,0,0);
            darkenBackground(0.6f);
        }else if (id == R.id.tv_activity_bind_plan_choose_again) {
            List<PlanQRCode> plans = getUnselectedPlans();
            planPopup.setPlans(plans);
            planPopup.showAtLocation(rootLayout,Gravity.BOTTOM,0,0);
            darkenBackground(0.6f);
        }else if (id == R.id.tv_activity_bind_plan_bottom_save) {
            // A plan without a work unit blocks both the paid and the free path.
            if (!check()) {
                return;
            }
            // On the paid path the bindings are built only after the user picks a method in pay().
            if (totalCost > 0) {
                showBalancePopup();
            }else {
                buildPeriodBindList();
                submitBind();
            }
        }
    }

    @Override
    public void planChoose(List<PlanQRCode> companys) {
        List<PlanQRCode> plans = new ArrayList<>();
        plans.addAll(selectedPlans); //先保存
        selectedPlans.clear();
        for (int i = 0; i < companys.size(); i++) {
            if (1 == companys.get(i).getCheck()) {
                selectedPlans.add(companys.get(i));
            }
        }
        selectedPlans.addAll(plans);
        refreshState();
        planAdapter.notifyDataSetChanged();
    }

    @Override
    public void delete(PlanQRCode plan) {
        refreshState();
    }

    @Override
    public void companyChoose(PlanQRCode plan, int index) {
        clickedIndex = index;
        List<PlanUnit> planUnitVoList = plan.getPlanUnitVoList() != null ? plan.getPlanUnitVoList() : new ArrayList<>();
        unitPopup.setUnits(planUnitVoList);
        darkenBackground(0.5f);
        unitPopup.showAtLocation(rootLayout,Gravity.BOTTOM,0,0);
    }

    /**
     * 点击选择单位回调
     */
    @Override
    public void onClick(PlanUnit unit) {
        selectedPlans.get(clickedIndex).setWorkUnitName(unit.getUnitName());
        selectedPlans.get(clickedIndex).setWorkUnitId(unit.getUnitId());
        selectedPlans.get(clickedIndex).setCompanyTip(0);
        planAdapter.notifyDataSetChanged();
    }

    /**
     * 按单位名称为所有计划匹配工作单位
     */
    @Override
    public void applyAll(String companyName, String companyCode) {
        for(int i = 0; i < selectedPlans.size(); i++) {
            selectedPlans.get(i).setCompanyTip(1);     //设置该计划的单位不匹配
            selectedPlans.get(i).setWorkUnitName("");  //清空
            selectedPlans.get(i).setWorkUnitId("");    //清空
            // The null test sits in the loop condition, so plans without a unit list skip the
            // search.
            for (int j = 0; selectedPlans.get(i).getPlanUnitVoList() != null && j < selectedPlans.get(i).getPlanUnitVoList().size(); j++) {
                if (companyName.equals(((PlanUnit) selectedPlans.get(i).getPlanUnitVoList().get(j)).getUnitName())){
                    selectedPlans.get(i).setCompanyTip(0);  //设置单位匹配
                    selectedPlans.get(i).setWorkUnitName(companyName);
                    selectedPlans.get(i).setWorkUnitId(((PlanUnit) selectedPlans.get(i).getPlanUnitVoList().get(j)).getUnitId());
                    break;
                }
            }
        }
        planAdapter.notifyDataSetChanged();
    }

    @Override
    public void pay(int payType) {
        this.payType = payType;
        buildPeriodBindList();
        submitBind();
    }


    /**
     * Re-checks the work units first. payV2 blocks, so it runs on a new thread and posts its
     * result map to payHandler with what 1, which brings the UI work back to the handler's thread.
     */
    public void alipay(String params) {
        if (!check()) {     //计划下的单位未全部选择
            return;
        }

        Runnable alipayRunnable = new Runnable() {
            @Override
            public void run() {
                PayTask alipay = new PayTask(BindPlanActivity.this);
                // 调用支付接口，获取支付结果
                Map<String, String> result = alipay.payV2(params, true);
                Message msg = new Message();
                msg.what = 1;
                msg.obj = result;
                payHandler.sendMessage(msg);
            }
        };
        // 在子线程中调用
        Thread payThread = new Thread(alipayRunnable);
        payThread.start();
    }

    /**
     * Created with no Looper argument during construction, so it handles messages on the main
     * thread.
     */
    private Handler payHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 1) {
                PayResult payResult = new PayResult((Map<String, String>) msg.obj);
                /**
                 * 对于支付结果，请商户依赖服务端的异步通知结果。同步通知结果，仅作为支付结束的通知。
                 */
                String resultStatus = payResult.getResultStatus();
                // 9000 closes the screen with result 1008. 8000 shows a pending toast. 6001 shows
                // nothing. 4000 checks whether the Alipay client is installed. Any other status
                // shows a failure toast with the result text.
                if (TextUtils.equals(resultStatus, "9000")) {
                    setResult(1008);
                    finish();
                    ToastUtils.getInstance().showTextToast("支付成功");
                }else if (TextUtils.equals(resultStatus,"8000")) {
                    ToastUtils.getInstance().showTextToast("支付结果确认中");
                }else if (TextUtils.equals(resultStatus,"6001")) {
                    // 6001：不提示
                }else if (TextUtils.equals(resultStatus,"4000")) {
                    if (!checkAliPayInstalled()) {
                        ToastUtils.getInstance().showTextToast("请先安装支付宝客户端");
                    }else {
                        ToastUtils.getInstance().showTextToast("支付失败" + payResult.toString());
                    }
                }else {
                    ToastUtils.getInstance().showTextToast("支付失败" + payResult.toString());
                }
            }
        }
    };
}
