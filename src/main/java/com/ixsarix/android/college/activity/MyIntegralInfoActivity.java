/*
 * Shows the user's points history and their current points total, using two requests run one after
 * the other. onCreate shows a loading alert and requests the detail list; its handler fills the
 * list, shows the empty-state text when a successful reply has no entries, hides the alert, then
 * opens a progress dialog and requests the census data. That second handler closes the dialog and
 * shows the points value with two decimals. The fields result and msgContent are shared by both
 * handlers, so the second reply overwrites what the first one set.
 */
package com.ixsarix.android.college.activity;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ixsarix.android.college.R;
import com.ixsarix.android.college.adapter.IntegralInfoAdapter;
import com.ixsarix.android.college.base.BaseActivity;
import com.ixsarix.android.college.domain.Integral;
import com.ixsarix.android.college.domain.LoginInfo;
import com.ixsarix.android.college.netapi.EdgApi;
import com.ixsarix.android.college.netapi.OrderApi;
import com.ixsarix.android.college.utils.ActivityUtil;
import com.ixsarix.android.college.utils.AppCache;
import com.ixsarix.android.college.utils.ProcessResult;
import com.ixsarix.android.college.utils.StringUtil;
import com.ixsarix.android.college.utils.Utility;
import com.ixsarix.android.college.widget.HeighListView;
import com.loopj.android.http.TextHttpResponseHandler;
import com.umeng.message.UmengRegistrar;

import java.text.DecimalFormat;
import java.util.Date;
import java.util.List;
import java.util.Map;

import org.apache.http.Header;
import org.apache.http.conn.HttpHostConnectException;

public class MyIntegralInfoActivity extends BaseActivity {
    private LinearLayout ll_back;
    private TextView tv_topHeadText;
    private TextView tv_noDetail;
    private HeighListView lv_detailList;
    private TextView tv_integral;
    private IntegralInfoAdapter adapter;
    private List<Integral> detailList;
    private LoginInfo loginInfo;
    /**
     * Shared status: 1 success, 2 successful but empty list (set locally), -10 connection failure,
     * 500 any other parse error.
     */
    private int result;
    private String msgContent;
    private String integral;
    private Integer jiFenNum = 0;
    private Integer jiFen = 0;
    private ProcessResult processResult;
    private ProgressDialog progressDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        super.requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_integral_info);
        ActivityUtil.addActivity(this);
        loginInfo = (LoginInfo) AppCache.get("LOGININFO_OBJ", this);
        processResult = ProcessResult.getInstants(this);
        // Both callbacks of the detail handler hide this alert again.
        processResult.showAlert(-2);

        findViews();
        bindEvents();
        getIntegralDetailNew();
    }

    private void findViews() {
        ll_back = (LinearLayout) findViewById(R.id.ll_back);
        tv_topHeadText = (TextView) findViewById(R.id.tv_topHeadText);


        tv_topHeadText.setText("\ufffd\ufffd\ufffd\ufffd\ufffd\u03f8");
        tv_integral = (TextView) findViewById(R.id.tv_integral);
        tv_noDetail = (TextView) findViewById(R.id.tv_noDetail);
        lv_detailList = (HeighListView) findViewById(R.id.lv_detailList);
    }

    private void bindEvents() {
        ll_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
    }

    /**
     * 设置页面元素
     */
    private void setPageCondition() {
        // Only ever shows the empty-state text; nothing here hides it.
        if (result == 2) {
            tv_noDetail.setVisibility(View.VISIBLE);
        }
    }

    /**
     * 获取账户余额
     */
    private void getBanlanceNew() {
        String deviceToken = "";
        deviceToken = UmengRegistrar.getRegistrationId(this);

        if (TextUtils.isEmpty(deviceToken)) {

            String.valueOf(new Date().getTime());
        }
        // Runs only from the detail handler, after progressDialog has been created there.
        EdgApi.getCensus(loginInfo, getBanlanceNewHandler);
    }

    private final TextHttpResponseHandler getBanlanceNewHandler = new TextHttpResponseHandler() {

        @Override
        public void onSuccess(int arg0, Header[] arg1, String arg2) {
            progressDialog.dismiss();
            try {
                Map<String, String> map = EdgApi.getCensusRsParse(arg2);
                // A missing or non-numeric "rs" makes parseInt throw, which the generic catch
                // turns into result 500.
                result = Integer.parseInt(map.get("rs"));
                // When isTimeOut reports true, the handler stops here without a toast and without
                // updating the label; the dialog is already dismissed.
                if (isTimeOut(result))
                    return;
                msgContent = map.get("msg");
                if (result == 1) {
                    // The points value is read only on success.
                    integral = map.get("integral");
                }
            } catch (HttpHostConnectException e) {
                result = -10;
                msgContent = getResources().getString(R.string.msg_abnormal_network);

                e.printStackTrace();
            } catch (Exception e) {
                result = 500;
                msgContent = getResources().getString(R.string.msg_abnormal_net2work);
                e.printStackTrace();
            }
            if (result != 1) {
                showToast(msgContent);
            }
            if (result == 1) {
                // An empty value is shown as "0.00"; otherwise it is formatted to two decimals, so
                // "12.5" becomes "12.50".
                if (StringUtil.isEmpty(integral)) {
                    // 如果余额为空，就设置默认显示为0.00
                    integral = "0.00";
                    tv_integral.setText(integral);
                } else {
                    tv_integral.setText(getFormatNum(integral, "0.00"));
                }
            }

        }

        @Override
        public void onFailure(int arg0, Header[] arg1, String arg2, Throwable arg3) {
            progressDialog.dismiss();
            showToast(getResources().getString(R.string.msg_abnormal_network));

        }
    };

    /**
     * Returns "" for null or empty input; any other text goes through Double.parseDouble, so a
     * non-numeric string throws NumberFormatException to the caller.
     */
    public static String getFormatNum(String s, String pattern) {
        String result = "";
        DecimalFormat df1 = new DecimalFormat(pattern);
        if (!"".equals(s) && s != null) {
            result = df1.format(Double.parseDouble(s));
        }
        return result;
    }

    /**
     * 获取积分明细
     */
    private void getIntegralDetailNew() {
        OrderApi.getIntegralDetailList(loginInfo, deleteAccountNewHandler);
    }

    private final TextHttpResponseHandler deleteAccountNewHandler = new TextHttpResponseHandler() {

        @Override
        public void onSuccess(int arg0, Header[] arg1, String arg2) {
            try {
                Map<String, Object> map = OrderApi.getIntegralDetailListRsParse(arg2);
                // This reply keeps its status under "result", while the census reply uses "rs".
                result = Integer.parseInt(map.get("result").toString());
                if (isTimeOut(result)) {
                    processResult.hideAlert();
                    return;
                }
                // If parsing threw, detailList keeps its earlier value, null on the first load,
                // and the adapter below is built from that.
                detailList = (List<Integral>) map.get("datailList");
                msgContent = (String) map.get("remark");
            } catch (HttpHostConnectException e) {
                msgContent = getResources().getString(R.string.msg_abnormal_network);
                result = -10;
                e.printStackTrace();
            } catch (Exception e) {
                msgContent = getResources().getString(R.string.msg_abnormal_net2work);
                result = 500;
                e.printStackTrace();
            }

            // 显示积分列表
            adapter = new IntegralInfoAdapter(detailList, MyIntegralInfoActivity.this, R.layout.listitem_money_detail);
            lv_detailList.setAdapter(adapter);
            Utility.setListViewHeightBasedOnChildren(lv_detailList);
            // Example: status 1 with zero entries becomes 2, so setPageCondition shows the
            // empty-state text and no error toast appears.
            if (1 == result && (detailList == null || detailList.size() == 0)) {
                result = 2;
            }
            // 设置页面内容
            setPageCondition();
            processResult.hideAlert();
            // Only real errors get a toast; success and the empty case stay silent.
            if (result != 1 && result != 2) {
                showToast(msgContent);
            }
            // The dialog stays up until getBanlanceNewHandler dismisses it, and the census request
            // runs even when the detail request failed.
            progressDialog = ProgressDialog.show(MyIntegralInfoActivity.this, "", getResources().getString(R.string.msg_operate_processing_alert), true);

            getBanlanceNew();
        }

        @Override
        public void onFailure(int arg0, Header[] arg1, String arg2, Throwable arg3) {
            // the progress dialog is only created after this request succeeds
            if (progressDialog != null) {
                progressDialog.dismiss();
            }
            // A failed detail request never starts the census request, so no progress dialog will
            // follow.
            processResult.hideAlert();
            showToast(getResources().getString(R.string.msg_abnormal_network));
        }
    };

}
