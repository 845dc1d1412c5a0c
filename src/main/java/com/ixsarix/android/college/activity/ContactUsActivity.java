/*
 * Builds an about screen that shows the service phone, the app version, and links to the complaint
 * page and to store rating. The service phone comes from a list request filtered by platform and
 * status. The first entry is stored in servicePhone and also shown in telText. Tapping the number
 * goes through the same flow as the complaint page: an optional explanation popup, a phone
 * permission request, then a call. That call dials the stored servicePhone field, not the text
 * shown on screen.
 */
package com.ixsarix.android.college.activity;

import android.Manifest;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ixsarix.android.college.R;
import com.ixsarix.android.college.newykt.business.base.BaseToActivity;
import com.ixsarix.android.college.newykt.business.common.entity.ServiceTel;
import com.ixsarix.android.college.newykt.business.entity.ResponseResult;
import com.ixsarix.android.college.newykt.business.net.HttpCallBack;
import com.ixsarix.android.college.newykt.business.utils.CallUtils;
import com.ixsarix.android.college.newykt.business.utils.NetRequestUtils;
import com.ixsarix.android.college.utils.ElecApplication;
import com.ixsarix.android.college.utils.MarketLauncher;
import com.ixsarix.android.college.utils.PermissionUtils;

import account.CustomerApi;
import account.CustomerLoginApiFactory;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * ContactUsActivity:关于我们界面
 *
 */
public class ContactUsActivity extends BaseToActivity implements View.OnClickListener {

    private TextView telText;
    private LinearLayout complaintLayout;
    private LinearLayout evaluateLayout;
    private LinearLayout rootLayout;
    private TextView versionText;
    private CustomerApi api;//网络访问接口

    /**
     * Stays null until loadServiceTel succeeds with a non-empty list. callServiceTel passes it to
     * the dialer unchanged.
     */
    private String servicePhone;//服务电话

    @Override

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_active_contact_us);
        // init runs before findViews here. The only hard ordering need is that api exists before
        // loadServiceTel.
        init();
        findViews();
        bindListeners();
        loadServiceTel();
    }

    private void init(){
        api = CustomerLoginApiFactory.create();
        setStatusBar(false);
        initBlackBackButton();
        setTitleStyle("关于我们",R.color.color_222222,true);
    }


    /**
     * 拨打服务电话
     */
    private void callServiceTel(){
        String[] arr = new String[]{Manifest.permission.CALL_PHONE};

        // The flag only controls whether the explanation popup appears. The permission request is
        // sent either way.
        final boolean goToSettings = PermissionUtils.shouldGoToSettings(arr, ContactUsActivity.this,  ContactUsActivity.this, 4);

        if (!goToSettings){
            PermissionUtils.showPopup(this,ContactUsActivity.this,rootLayout,1,"电话权限使用说明","当你联系客服时，我们需要获取电话权限以实现拨打电话的功能");
        }

        // 申请电话权限
        PermissionUtils.requestPermissions(arr, this,new PermissionUtils.PermissionCallback(){


            @Override
            public void onResult(boolean granted) {


                // A denied permission ends the flow without dialing.
                if (granted){
                    //拨打电话
                    CallUtils.callPhone(ContactUsActivity.this,servicePhone);
                }
            }
        });
    }

    /**
     * 加载服务电话
     */
    private void loadServiceTel(){


        // Both filters are sent with the request: the platform as the integer 2 and the status as
        // the string "1".
        Map<String,Object> paramsMap = new HashMap<>();
        //服务电话使用平台
        paramsMap.put("servicePlatform",2);
        //启用状态
        paramsMap.put("status","1");

        NetRequestUtils.subscribeContextWithProgress(api.getServiceTelList(paramsMap), ContactUsActivity.this, new HttpCallBack<ResponseResult<List<ServiceTel>>>() {
            @Override
            public void onSuccess(ResponseResult<List<ServiceTel>> response) {

                // A null or empty list leaves both servicePhone and the displayed text unchanged.
                if (response.data != null && response.data.size() > 0){

                    // Only the first entry is used. For example, if three numbers come back, the
                    // one at index 0 is both stored and shown.
                    servicePhone = response.data.get(0).getServiceTel();

                    //为电话号码文本框赋值
                    telText.setText(response.data.get(0).getServiceTel());

                }

            }
        });
    }



    private void bindListeners() {
        // The phone text view itself is the click target, not a surrounding layout.
        telText.setOnClickListener(this);
        complaintLayout.setOnClickListener(this);
        evaluateLayout.setOnClickListener(this);

    }




    private void findViews() {
        telText=findViewById(R.id.tv_activity_contact_us_tel);
        complaintLayout=findViewById(R.id.ll_activity_contact_us_complaint);
        evaluateLayout=findViewById(R.id.ll_activity_contact_us_evaluate);
        rootLayout = findViewById(R.id.ll_root);
        versionText = findViewById(R.id.version);
        // The version label is filled in here during view lookup rather than in init.
        versionText.setText(ElecApplication.getVersionName(this));
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.tv_activity_contact_us_tel://拨打电话
                //调用拨打电话，跳转到发起电话界面
                callServiceTel();
                break;
            case R.id.ll_activity_contact_us_complaint://应用内投诉
                // The complaint page fetches its own contact details, separate from this list.
                startActivity(new Intent(this, ComplaintActivity.class));
                break;
            case R.id.ll_activity_contact_us_evaluate://应用内评分
                MarketLauncher.rateApp(this);
                break;
        }
    }
}
