/*
 * Collects a phone number, company name, area and address for an open-service application and
 * submits them through EdgApi.openProduct. onCreate loads the cached LoginInfo, binds the views
 * and wires the click handlers. The area field is filled only from SelectCityActivity's result
 * under request code 15. Confirm runs checkData, shows a blocking progress dialog and sends the
 * request. The response handler dismisses the dialog and either finishes with RESULT_OK or shows
 * the server's message.
 */
package com.ixsarix.android.college.activity;

import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ixsarix.android.college.R;
import com.ixsarix.android.college.base.BaseActivity;
import com.ixsarix.android.college.domain.LoginInfo;
import com.ixsarix.android.college.netapi.EdgApi;
import com.ixsarix.android.college.utils.ActivityUtil;
import com.ixsarix.android.college.utils.AppCache;
import com.ixsarix.android.college.utils.StringUtil;
import com.loopj.android.http.TextHttpResponseHandler;

import java.util.Map;

import org.apache.http.Header;

/**
 * 申请开通
 */
public class ApplyActivity extends BaseActivity implements
        View.OnClickListener{
    // 中间头部文字
    private TextView tv_topHeadText;
    // 返回
    private LinearLayout ll_back;
// 添加登录用于的信息
    private LoginInfo loginInfo;
    /**
     * Shown modally just before openProduct and dismissed first thing in both response callbacks,
     * so it must exist whenever a request is in flight.
     */
    private ProgressDialog processProgress;
    // 供网络调度返回的参数
    private int result = 1;
    private String remark;// 提示信息

    private EditText et_tel;
    private EditText et_company_name;
    private EditText et_address;
    private LinearLayout ll_select_area;
    private TextView tv_area;
    private LinearLayout ll_confirm;// 确定



    private Intent intent;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Window features must be requested before content is set, which is why this call precedes
        // setContentView.
        super.requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_apply);

        ActivityUtil.addActivity(ApplyActivity.this);

        // 添加登陆用户信息
        loginInfo = (LoginInfo) AppCache.get("LOGININFO_OBJ",
                ApplyActivity.this);

        // 初始化布局控件
        initView();

        // 初始化布局控件的点击事件
        initListener();

        // 初始化数据
        initData();

    }

    /**
     * 初始化布局控件
     */
    private void initView() {
        tv_topHeadText = (TextView) findViewById(R.id.tv_topHeadText);
        ll_back = (LinearLayout) findViewById(R.id.ll_back);
        ll_confirm = (LinearLayout) findViewById(R.id.ll_confirm);
        ll_select_area = (LinearLayout) findViewById(R.id.ll_select_area);

        tv_area = (TextView) findViewById(R.id.tv_area);
        et_tel = (EditText) findViewById(R.id.et_tel);
        et_company_name = (EditText) findViewById(R.id.et_company_name);
        et_address = (EditText) findViewById(R.id.et_address);
    }

    /**
     * 初始化布局控件的点击事件
     */
    private void initListener() {
        ll_back.setOnClickListener(this);
        ll_confirm.setOnClickListener(this);
        ll_select_area.setOnClickListener(this);
    }

    /**
     * 初始化填充控件的数据
     */
    private void initData() {
        tv_topHeadText.setText("申请开通");
    }

    /**
     * Validates the fields in a fixed order (phone, company, area, address) and stops at the first
     * failure, marking only that field with a red hint; it returns true only when all of them
     * pass. The phone check is by length only: "1380013800" (10 characters) is cleared so the
     * "incorrect" hint becomes visible, while any 11-character text passes.
     */
    private boolean checkData() {
        boolean flag = false;
        if(StringUtil.isEmpty(et_tel.getText().toString())){
            // A hint shows only while its field is empty, which already holds in this branch, so
            // no clearing is needed here.
            et_tel.setHint("手机号码不能为空");
            et_tel.setHintTextColor(Color.parseColor("#ef0e0e"));
        }else if (et_tel.getText().toString().length() != 11) {
            et_tel.setText("");
            et_tel.setHint("手机号码不正确");
            et_tel.setHintTextColor(Color.parseColor("#ef0e0e"));
        }else if(StringUtil.isEmpty(et_company_name.getText().toString())){
            et_company_name.setHint("公司名称不能为空");
            et_company_name.setHintTextColor(Color.parseColor("#ef0e0e"));
        }else if(StringUtil.isEmpty(tv_area.getText().toString())){
            // tv_area is not typed by the user; it stays empty until onActivityResult sets a city,
            // so this branch fires whenever no city was picked.
            tv_area.setHint("所在地区不能为空");
            tv_area.setHintTextColor(Color.parseColor("#ef0e0e"));
        }else if(StringUtil.isEmpty(et_address.getText().toString())){
            et_address.setHint("详细地址不能为空");
            et_address.setHintTextColor(Color.parseColor("#ef0e0e"));
        }else {
            flag=true;
        }
        return flag;
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.ll_back://返回
                onBackPressed();
                break;
            case R.id.ll_confirm://确认信息
                // The progress dialog is shown only after validation passes, so a failed check
                // leaves the form interactive.
                if(checkData()==true){
                    // 网络调度,等待
                    processProgress = ProgressDialog.show(ApplyActivity.this, "", getResources().getString(R.string.msg_operate_processing_alert), true);
                    // 申请开通
                    openProduct();
                }
                break;
            case R.id.ll_select_area:
                intent = new Intent(this,SelectCityActivity.class);
                // Request code 15 must match the check in onActivityResult, which reads the chosen
                // city back.
                startActivityForResult(intent,15);
                break;
        }
    }

    /**
     * 申请开通方法
     */
    private void openProduct() {
        // Sends the current text of the four fields plus a fixed "0" argument; the handler runs
        // later when the response arrives, not inside this call.
        EdgApi.openProduct(loginInfo,et_tel.getText().toString(),et_company_name.getText().toString(),
                tv_area.getText().toString(),et_address.getText().toString(), "0", new TextHttpResponseHandler() {

                    @Override
                    public void onSuccess(int arg0, Header[] arg1, String response) {
                        //请求成功后，撒花消失、
                        processProgress.dismiss();

                        // 解析返回数据
                        Map<String, Object> infoMap = EdgApi
                                .openProductRsParse(response);

                        // 返回码
                        result = (Integer) infoMap.get("rs");

                        // 超时检查
                        if (isTimeOut(result)) {
                            // On a timeout code the form stays open and nothing more happens here;
                            // the dialog was already dismissed above.
                            return;
                        }

                        // 错误时就提示用户
                        remark = (String) infoMap.get("msg");
                        if (result == 1) {
                            // The caller receives RESULT_OK only on server result 1; any other
                            // code shows the server's msg and keeps the form open for correction.
                            setResult(RESULT_OK);
                            //成功的话就返回
                            finish();
                        }else {
                            showToast(remark);
                        }

                    }

                    @Override
                    public void onFailure(int i, Header[] headers, String s, Throwable throwable) {
                        //请求发送错误的话，
                        processProgress.dismiss();
                        // A network failure shows a generic message and leaves the entered data in
                        // place so the user can press confirm again.
                        showToast(getResources().getString(
                                        R.string.msg_abnormal_network));

                    }
                });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode,
                                    Intent intent) {
        // Both the request code and SelectCityActivity.RESULT_CITY must match; cancelling the
        // picker leaves the previous area text untouched.
        if (requestCode == 15 && resultCode == SelectCityActivity.RESULT_CITY) {
            String city = intent.getStringExtra("city");
            tv_area.setText(city);
        }
    }

}
