/*
 * Shows a red-packet advert screen and lets the user claim the packet. onCreate reads an
 * ElecActivity and a baseid from the intent, hides the result panels and, from API N upward,
 * switches to immersive full screen. Tapping iv_bt asks XYLearningApi to extract the packet for
 * the logged-in user, and checkRedPackger turns the parsed reply into images, amounts and
 * visibility changes. The flags isgetRegPag, isGet and isGeted carry that reply across later
 * clicks. They decide whether closing asks for confirmation and whether img_receive switches image
 * or finishes the screen.
 */
package com.ixsarix.android.college.activity;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ixsarix.android.college.R;
import com.ixsarix.android.college.base.BaseActivity;
import com.ixsarix.android.college.dialog.CustomDialog;
import com.ixsarix.android.college.domain.ElecActivity;
import com.ixsarix.android.college.netapi.XYLearningApi;
import com.ixsarix.android.college.utils.ActivityUtil;
import com.ixsarix.android.college.utils.ToastCommom;
import com.loopj.android.http.TextHttpResponseHandler;

import java.util.Map;

import org.apache.http.Header;

/**
 * 广告详情
 *
 */

public class AdvertActivity extends BaseActivity implements View.OnClickListener {

    private ElecActivity popActivity;

    private Intent intent;

    //控件
    private ImageView iv_close;
    private ImageView iv_advert_detail;
    private ImageView iv_advert_zhazhongt;
    private LinearLayout ll_close;
    private ImageView iv_bt;
    private ImageView iv_bt_no;
    private LinearLayout ll_no_money;
    private LinearLayout ll_you_money;
    private LinearLayout ll_no_num;
    private TextView tv_no_people;
    private TextView tv_no_money;
    private TextView tv_you_money;
    private ImageView img_receive;

    //变量
    private String baseid;
    /**
     * Set from the reply's isGet value, where 1 means true.
     */
    private boolean isGet;
    private String userid;
    /**
     * Becomes true once any reply has been handled. Until then, iv_close asks for confirmation
     * before closing.
     */
    private boolean isgetRegPag = false;

    private int isGeted = 0;//是否领取红包1已领取  0 未领取


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        super.requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_advert);
        ActivityUtil.addActivity(this);
        popActivity = (ElecActivity) getIntent().getSerializableExtra("popActivity");
        initView();
        initListener();

        // hideBottomUIMenu is called only from API N upward, so from here only its
        // KitKat-and-later branch runs.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.N) {
            hideBottomUIMenu();
        }
    }

    /**
     * description:控件初始化
     */
    private void initView() {
        iv_close = (ImageView) findViewById(R.id.iv_close);
        ll_close = (LinearLayout) findViewById(R.id.ll_close);
        iv_advert_detail = (ImageView) findViewById(R.id.iv_advert_detail);
        iv_advert_zhazhongt = (ImageView) findViewById(R.id.iv_advert_zhazhongt);
        iv_bt = (ImageView) findViewById(R.id.iv_bt);//领取红包
        iv_bt_no = (ImageView) findViewById(R.id.iv_bt_no);//不领了
        // The transparent background keeps iv_bt_no invisible even after checkRedPackger makes it
        // visible.
        iv_bt_no.getBackground().setAlpha(0);
        iv_bt_no.setVisibility(View.GONE);

        // baseid identifies the packet sent to extractRedPacket.
        baseid = this.getIntent().getStringExtra("baseid");
        ll_no_money = (LinearLayout) findViewById(R.id.ll_no_money);
        ll_no_num = (LinearLayout) findViewById(R.id.ll_no_num);
        ll_you_money = (LinearLayout) findViewById(R.id.ll_you_money);
        tv_no_people = (TextView) findViewById(R.id.tv_no_people);
        tv_no_money = (TextView) findViewById(R.id.tv_no_money);
        tv_you_money = (TextView) findViewById(R.id.tv_you_money);
        img_receive = (ImageView) findViewById(R.id.img_receive);


        //隐藏控件
        ll_no_num.setVisibility(View.GONE);
        ll_no_money.setVisibility(View.GONE);
        ll_you_money.setVisibility(View.GONE);
        img_receive.setVisibility(View.GONE);

        // img_receive's listener is set here rather than in initListener. The view stays GONE
        // until a reply, or the isGet branch of onClick, shows it.
        img_receive.setOnClickListener(this);
    }

    protected void hideBottomUIMenu() {
        //隐藏虚拟按键，并且全屏
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.HONEYCOMB && Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) { // lower api
            View v = this.getWindow().getDecorView();
            v.setSystemUiVisibility(View.GONE);
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            //for new api versions.
            View decorView = getWindow().getDecorView();
            // IMMERSIVE_STICKY lets the hidden bars reappear briefly on a swipe and then hide
            // again without app code.
            int uiOptions = View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                    | View.SYSTEM_UI_FLAG_FULLSCREEN
                    | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY;
            decorView.setSystemUiVisibility(uiOptions);
        }
    }


    private void initListener() {
        iv_close.setOnClickListener(this);
        iv_advert_detail.setOnClickListener(this);
        iv_bt.setOnClickListener(this);
        iv_bt_no.setOnClickListener(this);
        ll_close.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_close:
                // Cancelling the dialog passes a null listener, so the screen stays open.
                if (isgetRegPag) {
                    finish();
                } else {
                    CustomDialog.confirm(this, "您确定有红包也不要？", "确定", "取消", new CustomDialog.OnConfirmListener() {
                        @Override
                        public void onConfirmListener() {
                            finish();
                        }
                    }, null);
                }

                break;
            case R.id.ll_close:
                finish();
                break;
            case R.id.iv_advert_detail:
                break;
            case R.id.iv_bt:
                if (isGet) {//领取成功
                    iv_advert_detail.setImageResource(R.drawable.hongb_img_02);
                    ll_you_money.setVisibility(View.VISIBLE);
                    img_receive.setVisibility(View.VISIBLE);
                    iv_bt.setVisibility(View.GONE);
                    return;
                }

                // loginInfo comes from BaseActivity. The request is asynchronous, and the UI
                // changes only when the reply reaches checkRedPackger.
                XYLearningApi.extractRedPacket(loginInfo.getUserId(), baseid, new TextHttpResponseHandler() {

                    @Override
                    public void onFailure(int i, Header[] headers, String s, Throwable throwable) {
                        // A failure only shows a toast and leaves every flag unchanged, so tapping
                        // iv_bt again sends a new request.
                        ToastCommom.ToastShow(AdvertActivity.this, "网络异常");
                    }

                    @Override
                    public void onSuccess(int i, Header[] headers, String s) {
                        checkRedPackger(XYLearningApi.extractRedPacketRspase(s));
                    }
                });
                break;
            case R.id.iv_bt_no:
                this.finish();
                break;
            case R.id.img_receive:
                // Any isGeted value other than 1 makes this tap switch to the second image, hide
                // the amount and set isGeted to 1. The next tap then finishes the screen.
                if (isGeted != 1) {
                    img_receive.setImageResource(R.drawable.btn_wozhidaole);
                    ll_you_money.setVisibility(View.GONE);
                    iv_advert_detail.setImageResource(R.drawable.hb_erweima);
                    isGeted = 1;
                } else {
                    finish();
                }
                break;
            default:
                break;
        }
    }

    private void checkRedPackger(Map<String, Object> mapParse) {
        // Set first, so even a reply saying the packet is gone lets iv_close finish without
        // confirmation. The map's "rs" and "isGet" values must be Integers, or the unboxing
        // throws.
        isgetRegPag = true;
        //红包还在
        if (1 == (Integer) (mapParse.get("rs"))) {
            //判断是不是领取过
            iv_advert_detail.setImageResource((Integer) (mapParse.get("isGet")) == 1 ? R.drawable.hongb_img_02 : R.drawable.hongb_img_03);
            iv_advert_detail.setVisibility(View.VISIBLE);
            iv_advert_zhazhongt.setVisibility(View.GONE);
            // isGet 1 selects hongb_img_02, the btn_djlq button and a visible amount panel. Any
            // other value selects hongb_img_03 and btn_wozhidaole.
            isGet = ((Integer) (mapParse.get("isGet"))) == 1;
            img_receive.setImageResource((Integer) (mapParse.get("isGet")) == 1 ? R.drawable.btn_djlq : R.drawable.btn_wozhidaole);
            ll_you_money.setVisibility((Integer) (mapParse.get("isGet")) == 1 ? View.VISIBLE : View.GONE);
            // Parsing makes the amount display as a double, so "5" shows as "5.0". A missing or
            // non-numeric value is caught and leaves the text unchanged.
            try {
                this.tv_you_money.setText("" + Double.parseDouble(mapParse.get("redPacketCost").toString()));
            } catch (Exception e) {
            }
            // The value is inverted: isGet 1 gives 0, so the first img_receive tap switches
            // images; any other isGet gives 1, so the first tap finishes.
            isGeted = (Integer) (mapParse.get("isGet")) == 1 ? 0 : 1;

            // String concatenation shows "null" when the key is absent.
            this.tv_no_people.setText("" + mapParse.get("redPacketCount"));
            this.tv_no_money.setText("" + mapParse.get("redPacketCost"));

        } else {//红包没了
            iv_advert_detail.setImageResource(R.drawable.hongb_img_03);
            this.tv_no_people.setText("" + mapParse.get("redPacketCount"));
            this.tv_no_money.setText("" + mapParse.get("redPacketCost"));
            img_receive.setImageResource(R.drawable.btn_wozhidaole);
            // When the packet is gone, isGeted is 1, so the first img_receive tap finishes the
            // screen.
            isGeted = 1;
        }
        // Both branches end here, hiding iv_bt, so the extract request cannot be sent again from
        // this screen.
        iv_bt_no.setVisibility(View.VISIBLE);
        img_receive.setVisibility(View.VISIBLE);
        iv_bt.setVisibility(View.GONE);
    }
}
