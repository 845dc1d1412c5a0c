/*
 * Runs a points page with three parts: a list of reward tasks, the user's current balance, and a
 * seven-day sign-in strip. onCreate binds the views, creates the API client and the coin popup,
 * wires the click listeners and attaches the adapter. onResume then sends three independent
 * requests each time the page becomes visible, so data changed on screens opened from here is
 * reloaded on return. Adapter callbacks either leave for another screen or claim a task's coins
 * through getActivityTask. The sign-in reply stores mIsSign, mRuleId and mAmount, which onClick
 * and addRedpackIncome later read.
 */
package com.ixsarix.android.college.newykt.business.study.activity;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import androidx.annotation.Nullable;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.ixsarix.android.college.R;
import com.ixsarix.android.college.activity.AuthenDialogActivity;
import com.ixsarix.android.college.newykt.business.base.BaseToActivity;
import com.ixsarix.android.college.newykt.business.enterprise.activity.EnterpriseTrainActivity;
import com.ixsarix.android.college.newykt.business.entity.ResponseResult;
import com.ixsarix.android.college.newykt.business.net.HttpCallBack;
import com.ixsarix.android.college.newykt.business.specialwork.activity.SpecialWorkActivity;
import com.ixsarix.android.college.newykt.business.study.adapter.GetIntegralAdapter;
import com.ixsarix.android.college.newykt.business.study.entity.MySign;
import com.ixsarix.android.college.newykt.business.study.entity.Redpack;
import com.ixsarix.android.college.newykt.business.study.entity.RedpackIncome;
import com.ixsarix.android.college.newykt.business.study.entity.UserRedpackRule;
import com.ixsarix.android.college.newykt.business.study.popupwindow.GetCoinPopupWindow;
import app.shopping.ShoppingApi;
import app.shopping.ShoppingApiFactory;
import com.ixsarix.android.college.newykt.business.utils.RxUtil;
import com.ixsarix.android.college.newykt.business.utils.StatusBarUtil;
import com.ixsarix.android.college.newykt.business.utils.ToastUtil;
import com.ixsarix.android.college.utils.PermissionUtil;
import com.ixsarix.android.college.widget.MyListView;
import com.makeramen.roundedimageview.RoundedImageView;

import java.util.ArrayList;
import java.util.List;

/**
 * Acts as the adapter's ClickListener for task rows (tofinish, toGetCoin) and as the click
 * listener for the detail link, the sign button and the back arrow, all routed through onClick by
 * view id.
 */
public class GetIntegralActivity extends BaseToActivity implements GetIntegralAdapter.ClickListener, View.OnClickListener {
    /**
     * Created in init(); every request in this class goes through it and is bound to this activity
     * via RxUtil.subscribeWithLife.
     */
    private ShoppingApi api;
    /**
     * Rows shown by the task list. initUserRedpack clears and refills this same instance instead
     * of assigning a new list, so the object handed to the adapter in initList is the one that
     * changes.
     */
    private List<UserRedpackRule> mUserRedpackRuleList = new ArrayList<>();
    private GetIntegralAdapter mGetIntegralAdapter;
    /**
     * Task list view; its adapter is set once in initList.
     */
    private MyListView lv_activity_get_integral_listView;
    /**
     * Shows the balance as plain text, written by initIntegral.
     */
    private TextView tv_activity_get_integral_all;
    private TextView tv_activity_integral_detail;
    /**
     * The seven iv_ views, with the tv_ and riv_ views that share their suffix, form one day slot
     * each; setSignDays fills the first N slots and initMySign writes the reward labels.
     */
    private ImageView iv_activity_integral_one;
    private ImageView iv_activity_integral_two;
    private ImageView iv_activity_integral_three;
    private ImageView iv_activity_integral_four;
    private ImageView iv_activity_integral_five;
    private ImageView iv_activity_integral_six;
    private ImageView iv_activity_integral_seven;
    private TextView tv_activity_integral_one;
    private TextView tv_activity_integral_two;
    private TextView tv_activity_integral_three;
    private TextView tv_activity_integral_four;
    private TextView tv_activity_integral_five;
    private TextView tv_activity_integral_six;
    private TextView tv_activity_integral_seven;
    /**
     * Sign button; its image is set from mIsSign in initMySign, and its click is handled in
     * onClick.
     */
    private ImageButton ib_activity_integral_sign;
    /**
     * Written only by initMySign and 0 until its first reply; onClick reads it to choose between
     * scrolling and sending a sign-in request.
     */
    private int mIsSign;//1完成签到 0无
    /**
     * Rule id from the sign-in reply, null until that reply arrives; sent as the object id of the
     * sign-in income and then passed to getActivityTask.
     */
    private String mRuleId;
    /**
     * Today's sign-in reward shown in the coin popup. It comes from the flat amount when the rule
     * type is 1, or from the per-day entry when the type is 2 and the user has not signed yet;
     * otherwise it keeps its last value.
     */
    private int mAmount;
    private RoundedImageView riv_activity_integral_one;
    private RoundedImageView riv_activity_integral_two;
    private RoundedImageView riv_activity_integral_three;
    private RoundedImageView riv_activity_integral_four;
    private RoundedImageView riv_activity_integral_five;
    private RoundedImageView riv_activity_integral_six;
    private RoundedImageView riv_activity_integral_seven;
    /**
     * Scrolled by the type 18 task row and by the sign button when already signed.
     */
    private ScrollView sv_activity_get_integral_scrollView;
    private LinearLayout ll_activity_get_integral_top;
    /**
     * Anchor view the coin popup is shown over.
     */
    private RelativeLayout rl_activity_get_integral_root;
    /**
     * Built once in initPopupwindow and reused for every coin award.
     */
    private GetCoinPopupWindow getCoinPopupWindow;
    private ImageView iv_activity_get_integral_back;
    /**
     * One request body reused for every sign-in call; addRedpackIncome overwrites its type and id
     * before each send.
     */
    private RedpackIncome mRedpackIncome;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        // setContentView must come before initView, because every findViewById in initView reads
        // this layout.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.new_activity_get_integral);
        // The order matters: listeners and the adapter use the view fields, so initView must run
        // first. The network calls that need api run later, in onResume.
        initView();
        init();
        initPopupwindow();
        initListener();
        initList();
    }


    @Override
    protected void onResume() {
        // The three loaders run in onResume rather than onCreate, so the list, balance and sign
        // state are fetched again each time the user comes back from a screen started here.
        super.onResume();
        //获取用户任务列表
        initUserRedpack();
        //获取用户积分数据
        initIntegral();
        //获取用户签到天数
        initMySign();
    }

    private void initView() {
        // Caches each view in a field so later callbacks can use it without looking it up again;
        // the casts must match the types declared in the layout.
        lv_activity_get_integral_listView = (MyListView) findViewById(R.id.lv_activity_get_integral_listView);
        tv_activity_integral_detail = (TextView) findViewById(R.id.tv_activity_integral_detail);
        iv_activity_integral_one = (ImageView) findViewById(R.id.iv_activity_integral_one);
        tv_activity_integral_one = (TextView) findViewById(R.id.tv_activity_integral_one);
        iv_activity_integral_two = (ImageView) findViewById(R.id.iv_activity_integral_two);
        tv_activity_integral_two = (TextView) findViewById(R.id.tv_activity_integral_two);
        iv_activity_integral_three = (ImageView) findViewById(R.id.iv_activity_integral_three);
        tv_activity_integral_three = (TextView) findViewById(R.id.tv_activity_integral_three);
        iv_activity_integral_four = (ImageView) findViewById(R.id.iv_activity_integral_four);
        tv_activity_integral_four = (TextView) findViewById(R.id.tv_activity_integral_four);
        iv_activity_integral_five = (ImageView) findViewById(R.id.iv_activity_integral_five);
        tv_activity_integral_five = (TextView) findViewById(R.id.tv_activity_integral_five);
        iv_activity_integral_six = (ImageView) findViewById(R.id.iv_activity_integral_six);
        tv_activity_integral_six = (TextView) findViewById(R.id.tv_activity_integral_six);
        iv_activity_integral_seven = (ImageView) findViewById(R.id.iv_activity_integral_seven);
        tv_activity_integral_seven = (TextView) findViewById(R.id.tv_activity_integral_seven);
        ib_activity_integral_sign = (ImageButton) findViewById(R.id.ib_activity_integral_sign);
        riv_activity_integral_one = (RoundedImageView) findViewById(R.id.riv_activity_integral_one);
        riv_activity_integral_two = (RoundedImageView) findViewById(R.id.riv_activity_integral_two);
        riv_activity_integral_three = (RoundedImageView) findViewById(R.id.riv_activity_integral_three);
        riv_activity_integral_four = (RoundedImageView) findViewById(R.id.riv_activity_integral_four);
        riv_activity_integral_five = (RoundedImageView) findViewById(R.id.riv_activity_integral_five);
        riv_activity_integral_six = (RoundedImageView) findViewById(R.id.riv_activity_integral_six);
        riv_activity_integral_seven = (RoundedImageView) findViewById(R.id.riv_activity_integral_seven);
        sv_activity_get_integral_scrollView = (ScrollView) findViewById(R.id.sv_activity_get_integral_scrollView);

        ll_activity_get_integral_top = (LinearLayout) findViewById(R.id.ll_activity_get_integral_top);
        rl_activity_get_integral_root = (RelativeLayout) findViewById(R.id.rl_activity_get_integral_root);
        tv_activity_get_integral_all = ((TextView) findViewById(R.id.tv_activity_get_integral_all));
        iv_activity_get_integral_back= (ImageView) findViewById(R.id.iv_activity_get_integral_back);
    }

    private void init() {
        // Sets up the status bar with the base class and StatusBarUtil, then creates the API
        // client and the reusable income body used by the request methods.
        setBarInit(false);
        StatusBarUtil.setRootViewFitsSystemWindows(this, false);
        StatusBarUtil.setStatusBarDarkTheme(this, false);
        // Must exist before onResume fires its first request.
        api = ShoppingApiFactory.create();
        mRedpackIncome = new RedpackIncome();
    }

    private void initPopupwindow() {
        // The dismiss listener restores full brightness, undoing the darkenBackground(0.5f) call
        // in showCoinPopupwindow. It runs for both the timed dismiss and any other dismissal.
        getCoinPopupWindow = new GetCoinPopupWindow(getApplicationContext());
        getCoinPopupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                darkenBackground(1f);
            }
        });
    }

    private void initListener() {
        // All three views share this activity as listener; onClick tells them apart by id.
        tv_activity_integral_detail.setOnClickListener(this);
        ib_activity_integral_sign.setOnClickListener(this);
        iv_activity_get_integral_back.setOnClickListener(this);
    }

    private void initList() {
        // The activity is passed twice: as context and as the ClickListener that receives tofinish
        // and toGetCoin.
        mGetIntegralAdapter = new GetIntegralAdapter(this, mUserRedpackRuleList, this);
        lv_activity_get_integral_listView.setAdapter(mGetIntegralAdapter);
    }

    private void initUserRedpack() {
        // Fetches the task rules. A reply whose data is null leaves the current rows as they were,
        // and only a non-null list replaces them.
        RxUtil.subscribeWithLife(api.getUserRedpackRuleInfo("2"), this, new HttpCallBack<ResponseResult<List<UserRedpackRule>>>() {
            @Override
            public void onSuccess(ResponseResult<List<UserRedpackRule>> data) {
                if (data.data != null) {
                    mUserRedpackRuleList.clear();
                    mUserRedpackRuleList.addAll(data.data);
                    // Needed because the list was changed in place; without it the view keeps
                    // drawing the old rows.
                    mGetIntegralAdapter.notifyDataSetChanged();
                }
            }
        });
    }

    /**
     * Chooses the action for a task row by its rule type string. Types 14, 16, 17, 19 and 20 all
     * close this page with result code 1009 and let the caller act on it. Types 2, 15 and 21 open
     * a screen here, and 18 scrolls this page. Any other type, and a null type, matches no branch
     * and does nothing.
     */
    @Override
    public void tofinish(UserRedpackRule userRedpackRule) {
        //RuleType 2人脸任务 14选修课程 15专项练习 16集团任务 17闯关任务 18每日签到 19登陆 20个人信息 21企业培训
        String ruleType = userRedpackRule.getRuleType();
        // Face verification opens only if both camera and storage permission are granted; on
        // refusal the callback receives false and nothing happens.
        if ("2".equals(ruleType)) {//跳转人脸认证页面
            String[] permissionGroup = {Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE};
            PermissionUtil.checkGroup(permissionGroup, this, new PermissionUtil.PermissionCallback() {
                @Override
                public void call(boolean isAgreed) {
                    if (isAgreed) {
                        Intent mIntent = new Intent(GetIntegralActivity.this, AuthenDialogActivity.class);
                        startActivity(mIntent);
                    }
                }
            });
        } else if ("14".equals(ruleType)) {//跳转课程选修
            // The same result code 1009 is used for several types, so the caller cannot tell them
            // apart from the code alone.
            setResult(1009);
            finish();
        } else if ("15".equals(ruleType)) {//跳转专项训练页面
            Intent mIntent = new Intent(this, SpecialWorkActivity.class);
            startActivity(mIntent);
        } else if ("16".equals(ruleType)) {//跳转人员培训页面
            setResult(1009);
            finish();
        } else if ("17".equals(ruleType)) {//跳转排行
            setResult(1009);
            finish();
        } else if ("21".equals(ruleType)) {//跳转企业培训页面
            Intent mIntent = new Intent();
            mIntent.setClass(this, EnterpriseTrainActivity.class);
            // planType 2 is the extra the enterprise training screen receives from this page.
            mIntent.putExtra("planType", 2);
            startActivity(mIntent);
        } else if ("18".equals(ruleType)) {//每日签到
            // Daily sign-in has no screen of its own: after a 300 ms delay the page scrolls to the
            // top, where the sign strip and button are laid out.
            new Handler().postDelayed(new Runnable() {
                public void run() {
                    sv_activity_get_integral_scrollView.fullScroll(ScrollView.FOCUS_UP);
                }
            }, 300);
        } else if ("19".equals(ruleType)) {//登陆
            setResult(1009);
            finish();
        } else if ("20".equals(ruleType)) {//个人信息
            setResult(1009);
            finish();
        }
    }

    /**
     * Claims all coins still left on a rule in one request. The popup amount is the unit amount
     * times the claims left; for example amount 5, allNum 3 and getNum 1 give 5 × (3 − 1) = 10.
     */
    @Override
    public void toGetCoin(UserRedpackRule userRedpackRule) {//一键领取 1一次性 2分等次
        //领取全部
        getActivityTask(userRedpackRule.getRuleId(),userRedpackRule.getAmount() * (userRedpackRule.getAllNum() - userRedpackRule.getGetNum()));
    }

    private void initIntegral() {
        // Loads the balance for the elecId value and writes it as text; a null data object leaves
        // the previous text.
        RxUtil.subscribeWithLife(api.getRedpackById(elecId), this, new HttpCallBack<ResponseResult<Redpack>>() {
            @Override
            public void onSuccess(ResponseResult<Redpack> data) {
                if (data.data != null) {
                    int amount = data.data.getAmount();
                    // amount + "" turns the int into its decimal text.
                    tv_activity_get_integral_all.setText(amount + "");
                }
            }
        });
    }

    private void initMySign() {
        // Loads sign-in state for rule type "18", the daily sign-in type listed in tofinish.
        RxUtil.subscribeWithLife(api.getMySign("18"), this, new HttpCallBack<ResponseResult<MySign>>() {
            @Override
            public void onSuccess(ResponseResult<MySign> data) {
                if (data.data != null) {
                    // setSignDays runs before the rule JSON is parsed, so the filled slots update
                    // even when the rule JSON yields no object.
                    int days = data.data.getSignDays();
                    setSignDays(days);
                    // Stored before the JSON is read because the type 2 branch below uses it to
                    // decide whether to compute today's reward.
                    mIsSign = data.data.getIsSign();
                    mRuleId = data.data.getRuleId();
                    // The rule JSON holds a type field: 1 means one amount for every day, 2 means
                    // a rolems array with one entry per day. The null check skips all label and
                    // reward updates when parsing gives no object.
                    JSONObject js = JSONObject.parseObject(data.data.getRuleJson());
                    if (js != null) {
                        int type = js.getInteger("type");
                        if (1 == type) {//相同积分
                            // With type 1, mAmount is set whether or not the user has signed, and
                            // all seven labels show the same value.
                            mAmount = js.getInteger("amount");//获取签到赠送积分
                            tv_activity_integral_one.setText("+" + mAmount);
                            tv_activity_integral_two.setText("+" + mAmount);
                            tv_activity_integral_three.setText("+" + mAmount);
                            tv_activity_integral_four.setText("+" + mAmount);
                            tv_activity_integral_five.setText("+" + mAmount);
                            tv_activity_integral_six.setText("+" + mAmount);
                            tv_activity_integral_seven.setText("+" + mAmount);
                        } else if (2 == type) {//不同积分
                            // Only indices 0–6 reach a label. Entries past the seventh are read
                            // but not shown, and with fewer than seven entries the later labels
                            // keep whatever text they had.
                            JSONArray jsarr = js.getJSONArray("rolems");
                            for (int i = 0; i < jsarr.size(); i++) {
                                JSONObject jsonObject = (JSONObject) jsarr.get(i);
                                if (i == 0) {
                                    tv_activity_integral_one.setText("+" + jsonObject.getString("amount"));
                                }
                                if (i == 1) {
                                    tv_activity_integral_two.setText("+" + jsonObject.getString("amount"));
                                }
                                if (i == 2) {
                                    tv_activity_integral_three.setText("+" + jsonObject.getString("amount"));
                                }
                                if (i == 3) {
                                    tv_activity_integral_four.setText("+" + jsonObject.getString("amount"));
                                }
                                if (i == 4) {
                                    tv_activity_integral_five.setText("+" + jsonObject.getString("amount"));
                                }
                                if (i == 5) {
                                    tv_activity_integral_six.setText("+" + jsonObject.getString("amount"));
                                }
                                if (i == 6) {
                                    tv_activity_integral_seven.setText("+" + jsonObject.getString("amount"));
                                }
                            }
                            // Today's reward is taken only when the user has not signed and the
                            // array is not empty. The index is the day count, capped by the
                            // array's last index; for example days 3 with 7 entries gives index 3
                            // (the fourth day), and days 3 with 2 entries gives index 1.
                            if (mIsSign == 0 && jsarr.size() > 0) {
                                if (days < 7) {
                                    JSONObject jsonObject = (JSONObject) jsarr.get(Math.min(days, jsarr.size() - 1));//获取签到赠送积分
                                    mAmount = (Integer) jsonObject.get("amount");
                                } else {
                                    // From seven days on, the index stays at 6, or at the last
                                    // index if the array is shorter.
                                    JSONObject jsonObject = (JSONObject) jsarr.get(Math.min(6, jsarr.size() - 1));//获取签到赠送积分
                                    mAmount = (Integer) jsonObject.get("amount");
                                }
                            }
                        }
                    }
                    // The button image follows mIsSign; onClick applies the same test when the
                    // button is tapped.
                    if (1 == mIsSign) {
                        ib_activity_integral_sign.setImageResource(R.drawable.new_btn_click_keep_coin);//确认领取
                    } else {
                        ib_activity_integral_sign.setImageResource(R.drawable.new_btn_click_join_in);//参加签到
                    }
                } else {
                    // Shown only when the reply's data object is null; the fields keep their
                    // previous values.
                    ToastUtil.getInstance().showToast("获取签到天数失败");
                }
            }
        });
    }

    /**
     * Shows the sign-in streak across the seven slots. For N from 0 to 7, the first N slots are
     * selected, their text uses color_B25E11 and their rounded view uses color_FBE3BD. The other
     * slots are unselected, with white text and color_DD2C2F. Every case sets all seven slots, so
     * no state is left over from an earlier call. For example, days 3 fills slots one to three and
     * clears four to seven.
     */
    private void setSignDays(int days) {
        switch (days) {
            // Zero days: every slot is cleared.
            case 0:
                iv_activity_integral_one.setSelected(false);
                tv_activity_integral_one.setTextColor(getResources().getColor(R.color.white));

                iv_activity_integral_two.setSelected(false);
                tv_activity_integral_two.setTextColor(getResources().getColor(R.color.white));

                iv_activity_integral_three.setSelected(false);
                tv_activity_integral_three.setTextColor(getResources().getColor(R.color.white));

                iv_activity_integral_four.setSelected(false);
                tv_activity_integral_four.setTextColor(getResources().getColor(R.color.white));

                iv_activity_integral_five.setSelected(false);
                tv_activity_integral_five.setTextColor(getResources().getColor(R.color.white));

                iv_activity_integral_six.setSelected(false);
                tv_activity_integral_six.setTextColor(getResources().getColor(R.color.white));

                iv_activity_integral_seven.setSelected(false);
                tv_activity_integral_seven.setTextColor(getResources().getColor(R.color.white));

                riv_activity_integral_one.setImageResource(R.color.color_DD2C2F);
                riv_activity_integral_two.setImageResource(R.color.color_DD2C2F);
                riv_activity_integral_three.setImageResource(R.color.color_DD2C2F);
                riv_activity_integral_four.setImageResource(R.color.color_DD2C2F);
                riv_activity_integral_five.setImageResource(R.color.color_DD2C2F);
                riv_activity_integral_six.setImageResource(R.color.color_DD2C2F);
                riv_activity_integral_seven.setImageResource(R.color.color_DD2C2F);
                break;
            case 1:
                iv_activity_integral_one.setSelected(true);
                tv_activity_integral_one.setTextColor(getResources().getColor(R.color.color_B25E11));

                iv_activity_integral_two.setSelected(false);
                tv_activity_integral_two.setTextColor(getResources().getColor(R.color.white));

                iv_activity_integral_three.setSelected(false);
                tv_activity_integral_three.setTextColor(getResources().getColor(R.color.white));

                iv_activity_integral_four.setSelected(false);
                tv_activity_integral_four.setTextColor(getResources().getColor(R.color.white));

                iv_activity_integral_five.setSelected(false);
                tv_activity_integral_five.setTextColor(getResources().getColor(R.color.white));

                iv_activity_integral_six.setSelected(false);
                tv_activity_integral_six.setTextColor(getResources().getColor(R.color.white));

                iv_activity_integral_seven.setSelected(false);
                tv_activity_integral_seven.setTextColor(getResources().getColor(R.color.white));

                riv_activity_integral_one.setImageResource(R.color.color_FBE3BD);
                riv_activity_integral_two.setImageResource(R.color.color_DD2C2F);
                riv_activity_integral_three.setImageResource(R.color.color_DD2C2F);
                riv_activity_integral_four.setImageResource(R.color.color_DD2C2F);
                riv_activity_integral_five.setImageResource(R.color.color_DD2C2F);
                riv_activity_integral_six.setImageResource(R.color.color_DD2C2F);
                riv_activity_integral_seven.setImageResource(R.color.color_DD2C2F);
                break;
            case 2:
                iv_activity_integral_one.setSelected(true);
                tv_activity_integral_one.setTextColor(getResources().getColor(R.color.color_B25E11));

                iv_activity_integral_two.setSelected(true);
                tv_activity_integral_two.setTextColor(getResources().getColor(R.color.color_B25E11));

                iv_activity_integral_three.setSelected(false);
                tv_activity_integral_three.setTextColor(getResources().getColor(R.color.white));

                iv_activity_integral_four.setSelected(false);
                tv_activity_integral_four.setTextColor(getResources().getColor(R.color.white));

                iv_activity_integral_five.setSelected(false);
                tv_activity_integral_five.setTextColor(getResources().getColor(R.color.white));

                iv_activity_integral_six.setSelected(false);
                tv_activity_integral_six.setTextColor(getResources().getColor(R.color.white));

                iv_activity_integral_seven.setSelected(false);
                tv_activity_integral_seven.setTextColor(getResources().getColor(R.color.white));

                riv_activity_integral_one.setImageResource(R.color.color_FBE3BD);
                riv_activity_integral_two.setImageResource(R.color.color_FBE3BD);
                riv_activity_integral_three.setImageResource(R.color.color_DD2C2F);
                riv_activity_integral_four.setImageResource(R.color.color_DD2C2F);
                riv_activity_integral_five.setImageResource(R.color.color_DD2C2F);
                riv_activity_integral_six.setImageResource(R.color.color_DD2C2F);
                riv_activity_integral_seven.setImageResource(R.color.color_DD2C2F);
                break;
            case 3:
                iv_activity_integral_one.setSelected(true);
                tv_activity_integral_one.setTextColor(getResources().getColor(R.color.color_B25E11));

                iv_activity_integral_two.setSelected(true);
                tv_activity_integral_two.setTextColor(getResources().getColor(R.color.color_B25E11));

                iv_activity_integral_three.setSelected(true);
                tv_activity_integral_three.setTextColor(getResources().getColor(R.color.color_B25E11));

                iv_activity_integral_four.setSelected(false);
                tv_activity_integral_four.setTextColor(getResources().getColor(R.color.white));

                iv_activity_integral_five.setSelected(false);
                tv_activity_integral_five.setTextColor(getResources().getColor(R.color.white));

                iv_activity_integral_six.setSelected(false);
                tv_activity_integral_six.setTextColor(getResources().getColor(R.color.white));

                iv_activity_integral_seven.setSelected(false);
                tv_activity_integral_seven.setTextColor(getResources().getColor(R.color.white));

                riv_activity_integral_one.setImageResource(R.color.color_FBE3BD);
                riv_activity_integral_two.setImageResource(R.color.color_FBE3BD);
                riv_activity_integral_three.setImageResource(R.color.color_FBE3BD);
                riv_activity_integral_four.setImageResource(R.color.color_DD2C2F);
                riv_activity_integral_five.setImageResource(R.color.color_DD2C2F);
                riv_activity_integral_six.setImageResource(R.color.color_DD2C2F);
                riv_activity_integral_seven.setImageResource(R.color.color_DD2C2F);
                break;
            case 4:
                iv_activity_integral_one.setSelected(true);
                tv_activity_integral_one.setTextColor(getResources().getColor(R.color.color_B25E11));

                iv_activity_integral_two.setSelected(true);
                tv_activity_integral_two.setTextColor(getResources().getColor(R.color.color_B25E11));

                iv_activity_integral_three.setSelected(true);
                tv_activity_integral_three.setTextColor(getResources().getColor(R.color.color_B25E11));

                iv_activity_integral_four.setSelected(true);
                tv_activity_integral_four.setTextColor(getResources().getColor(R.color.color_B25E11));

                iv_activity_integral_five.setSelected(false);
                tv_activity_integral_five.setTextColor(getResources().getColor(R.color.white));

                iv_activity_integral_six.setSelected(false);
                tv_activity_integral_six.setTextColor(getResources().getColor(R.color.white));

                iv_activity_integral_seven.setSelected(false);
                tv_activity_integral_seven.setTextColor(getResources().getColor(R.color.white));

                riv_activity_integral_one.setImageResource(R.color.color_FBE3BD);
                riv_activity_integral_two.setImageResource(R.color.color_FBE3BD);
                riv_activity_integral_three.setImageResource(R.color.color_FBE3BD);
                riv_activity_integral_four.setImageResource(R.color.color_FBE3BD);
                riv_activity_integral_five.setImageResource(R.color.color_DD2C2F);
                riv_activity_integral_six.setImageResource(R.color.color_DD2C2F);
                riv_activity_integral_seven.setImageResource(R.color.color_DD2C2F);
                break;
            case 5:
                iv_activity_integral_one.setSelected(true);
                tv_activity_integral_one.setTextColor(getResources().getColor(R.color.color_B25E11));

                iv_activity_integral_two.setSelected(true);
                tv_activity_integral_two.setTextColor(getResources().getColor(R.color.color_B25E11));

                iv_activity_integral_three.setSelected(true);
                tv_activity_integral_three.setTextColor(getResources().getColor(R.color.color_B25E11));

                iv_activity_integral_four.setSelected(true);
                tv_activity_integral_four.setTextColor(getResources().getColor(R.color.color_B25E11));

                iv_activity_integral_five.setSelected(true);
                tv_activity_integral_five.setTextColor(getResources().getColor(R.color.color_B25E11));

                iv_activity_integral_six.setSelected(false);
                tv_activity_integral_six.setTextColor(getResources().getColor(R.color.white));

                iv_activity_integral_seven.setSelected(false);
                tv_activity_integral_seven.setTextColor(getResources().getColor(R.color.white));

                riv_activity_integral_one.setImageResource(R.color.color_FBE3BD);
                riv_activity_integral_two.setImageResource(R.color.color_FBE3BD);
                riv_activity_integral_three.setImageResource(R.color.color_FBE3BD);
                riv_activity_integral_four.setImageResource(R.color.color_FBE3BD);
                riv_activity_integral_five.setImageResource(R.color.color_FBE3BD);
                riv_activity_integral_six.setImageResource(R.color.color_DD2C2F);
                riv_activity_integral_seven.setImageResource(R.color.color_DD2C2F);
                break;
            case 6:
                iv_activity_integral_one.setSelected(true);
                tv_activity_integral_one.setTextColor(getResources().getColor(R.color.color_B25E11));

                iv_activity_integral_two.setSelected(true);
                tv_activity_integral_two.setTextColor(getResources().getColor(R.color.color_B25E11));

                iv_activity_integral_three.setSelected(true);
                tv_activity_integral_three.setTextColor(getResources().getColor(R.color.color_B25E11));

                iv_activity_integral_four.setSelected(true);
                tv_activity_integral_four.setTextColor(getResources().getColor(R.color.color_B25E11));

                iv_activity_integral_five.setSelected(true);
                tv_activity_integral_five.setTextColor(getResources().getColor(R.color.color_B25E11));

                iv_activity_integral_six.setSelected(true);
                tv_activity_integral_six.setTextColor(getResources().getColor(R.color.color_B25E11));

                iv_activity_integral_seven.setSelected(false);
                tv_activity_integral_seven.setTextColor(getResources().getColor(R.color.white));

                riv_activity_integral_one.setImageResource(R.color.color_FBE3BD);
                riv_activity_integral_two.setImageResource(R.color.color_FBE3BD);
                riv_activity_integral_three.setImageResource(R.color.color_FBE3BD);
                riv_activity_integral_four.setImageResource(R.color.color_FBE3BD);
                riv_activity_integral_five.setImageResource(R.color.color_FBE3BD);
                riv_activity_integral_six.setImageResource(R.color.color_FBE3BD);
                riv_activity_integral_seven.setImageResource(R.color.color_DD2C2F);
                break;
            // Seven days: every slot is filled.
            case 7:
                iv_activity_integral_one.setSelected(true);
                tv_activity_integral_one.setTextColor(getResources().getColor(R.color.color_B25E11));

                iv_activity_integral_two.setSelected(true);
                tv_activity_integral_two.setTextColor(getResources().getColor(R.color.color_B25E11));

                iv_activity_integral_three.setSelected(true);
                tv_activity_integral_three.setTextColor(getResources().getColor(R.color.color_B25E11));

                iv_activity_integral_four.setSelected(true);
                tv_activity_integral_four.setTextColor(getResources().getColor(R.color.color_B25E11));

                iv_activity_integral_five.setSelected(true);
                tv_activity_integral_five.setTextColor(getResources().getColor(R.color.color_B25E11));

                iv_activity_integral_six.setSelected(true);
                tv_activity_integral_six.setTextColor(getResources().getColor(R.color.color_B25E11));

                iv_activity_integral_seven.setSelected(true);
                tv_activity_integral_seven.setTextColor(getResources().getColor(R.color.color_B25E11));

                riv_activity_integral_one.setImageResource(R.color.color_FBE3BD);
                riv_activity_integral_two.setImageResource(R.color.color_FBE3BD);
                riv_activity_integral_three.setImageResource(R.color.color_FBE3BD);
                riv_activity_integral_four.setImageResource(R.color.color_FBE3BD);
                riv_activity_integral_five.setImageResource(R.color.color_FBE3BD);
                riv_activity_integral_six.setImageResource(R.color.color_FBE3BD);
                riv_activity_integral_seven.setImageResource(R.color.color_FBE3BD);
                break;
            // Counts above 7, and negative counts too, end here and fill all seven slots, the same
            // as case 7.
            default:
                iv_activity_integral_one.setSelected(true);
                tv_activity_integral_one.setTextColor(getResources().getColor(R.color.color_B25E11));

                iv_activity_integral_two.setSelected(true);
                tv_activity_integral_two.setTextColor(getResources().getColor(R.color.color_B25E11));

                iv_activity_integral_three.setSelected(true);
                tv_activity_integral_three.setTextColor(getResources().getColor(R.color.color_B25E11));

                iv_activity_integral_four.setSelected(true);
                tv_activity_integral_four.setTextColor(getResources().getColor(R.color.color_B25E11));

                iv_activity_integral_five.setSelected(true);
                tv_activity_integral_five.setTextColor(getResources().getColor(R.color.color_B25E11));

                iv_activity_integral_six.setSelected(true);
                tv_activity_integral_six.setTextColor(getResources().getColor(R.color.color_B25E11));

                iv_activity_integral_seven.setSelected(true);
                tv_activity_integral_seven.setTextColor(getResources().getColor(R.color.color_B25E11));

                riv_activity_integral_one.setImageResource(R.color.color_FBE3BD);
                riv_activity_integral_two.setImageResource(R.color.color_FBE3BD);
                riv_activity_integral_three.setImageResource(R.color.color_FBE3BD);
                riv_activity_integral_four.setImageResource(R.color.color_FBE3BD);
                riv_activity_integral_five.setImageResource(R.color.color_FBE3BD);
                riv_activity_integral_six.setImageResource(R.color.color_FBE3BD);
                riv_activity_integral_seven.setImageResource(R.color.color_FBE3BD);
                break;
        }

    }

    //领取金币
    private void addRedpackIncome(final int type, final String ruleId) {
        // Sets type and id on the shared body before sending, so each call overwrites what the
        // previous call stored there.
        mRedpackIncome.setObjectType(type);
        mRedpackIncome.setObjectId(ruleId);
        RxUtil.subscribeWithLife(api.addRedpackIncome(mRedpackIncome), this, new HttpCallBack<ResponseResult>() {
            @Override
            public void onSuccess(ResponseResult data) {
                // Only type 18 callers get a follow-up. initMySign reloads the sign state and
                // button image, and getActivityTask then sends the rule claim. mRuleId and mAmount
                // are read here, before initMySign's reply arrives, so the popup shows the values
                // stored before this request.
                if (18 == type) {
                    initMySign();
                    getActivityTask(mRuleId, mAmount);
                }
            }
        });
    }

    //获取任务金币
    private void getActivityTask(String ruleId, final int amount) {
        // Sends the rule id through the other addRedpackIncome overload. On success it shows the
        // amount chosen by the caller and reloads the task list and balance; the sign state is not
        // reloaded here.
        RxUtil.subscribeWithLife(api.addRedpackIncome(ruleId), this, new HttpCallBack<ResponseResult>() {
            @Override
            public void onSuccess(ResponseResult data) {
                showCoinPopupwindow(amount);//金币弹窗
                initUserRedpack();//刷新任务列表
                initIntegral();
            }
        });
    }

    /*
    * 显示金币弹窗
    * */
    private void showCoinPopupwindow(int amount) {
        // Dims the window, then shows the popup centered over the root layout. A Handler closes it
        // after 2000 ms, and that dismissal triggers the listener set in initPopupwindow, which
        // restores brightness to 1f.
        darkenBackground(0.5f);
        // setData must run before showAtLocation so the popup opens with the current amount.
        getCoinPopupWindow.setData(amount);
        getCoinPopupWindow.showAtLocation(rl_activity_get_integral_root, Gravity.CENTER, 0, 0);
        new Handler().postDelayed(new Runnable() {
            public void run() {
                getCoinPopupWindow.dismiss();
            }
        }, 2000);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Opens the points detail screen; nothing is passed with the intent.
            case R.id.tv_activity_integral_detail://跳转积分明细
                Intent intent = new Intent();
                intent.setClass(this, IntegralDetailActivity.class);
                startActivity(intent);
                break;
            case R.id.ib_activity_integral_sign:
                // When already signed, the button only scrolls. After 300 ms the page moves down
                // by the measured height of ll_activity_get_integral_top.
                if (1 == mIsSign) {
                    new Handler().postDelayed(new Runnable() {
                        public void run() {
                            sv_activity_get_integral_scrollView.scrollTo(0, ll_activity_get_integral_top.getMeasuredHeight());
                        }
                    }, 300);
                } else {
                    // Otherwise a sign-in income of type 18 is sent with the stored rule id, which
                    // is still null if initMySign has not replied yet.
                    addRedpackIncome(18, mRuleId);
                }
                break;
            case R.id.iv_activity_get_integral_back:
                // Back arrow finishes without setting a result.
                finish();
                break;
        }
    }

    /**
     * 判断是否安装目标应用
     *
     * @param context
     * @param packageName 目标应用安装后的包名
     * @return 是否已安装目标应用
     */
    private boolean isAvilible(Context context, String packageName) {
        // Reads every installed package with flags 0 and collects their names into a list, then
        // checks whether the given name is in it. If getInstalledPackages returns null, the list
        // stays empty and the result is false.
        final PackageManager packageManager = context.getPackageManager();
        List<PackageInfo> pinfo = packageManager.getInstalledPackages(0);
        List<String> pName = new ArrayList<String>();
        if (pinfo != null) {
            for (int i = 0; i < pinfo.size(); i++) {
                String pn = pinfo.get(i).packageName;
                pName.add(pn);
            }
        }
        // List.contains compares with equals, so the match is exact and case-sensitive; a null
        // packageName matches no entry.
        return pName.contains(packageName);
    }
}
