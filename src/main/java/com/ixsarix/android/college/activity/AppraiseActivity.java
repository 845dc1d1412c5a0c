/*
 * Loads the per-person payment details of one order, shows them in a rating list and submits the
 * ratings back as a JSON array. The order id, number, cost and date arrive as Intent extras.
 * onCreate shows a progress dialog and requests the appraisal list through OrderApi; its success
 * handler stores the entries in list and fills the header views. The confirm button fills blank
 * scores with "0" via setAppraise, serializes them with getAppraiseContent and posts them through
 * EdgApi.orderAppraise. saveFlag blocks repeat submits while a request is pending and is cleared
 * again on every failing path.
 */
package com.ixsarix.android.college.activity;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.TextAppearanceSpan;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ixsarix.android.college.R;
import com.ixsarix.android.college.adapter.AppraiseAdapter;
import com.ixsarix.android.college.base.BaseActivity;
import com.ixsarix.android.college.domain.Appraise;
import com.ixsarix.android.college.domain.LoginInfo;
import com.ixsarix.android.college.domain.PayDeatilInfo;
import com.ixsarix.android.college.netapi.EdgApi;
import com.ixsarix.android.college.netapi.OrderApi;
import com.ixsarix.android.college.utils.ActivityUtil;
import com.ixsarix.android.college.utils.AppCache;
import com.ixsarix.android.college.utils.StringUtil;
import com.ixsarix.android.college.widget.HeighListView;
import com.loopj.android.http.TextHttpResponseHandler;

import java.util.List;
import java.util.Map;

import org.apache.http.Header;

/**
 * 评价
 *
 */
public class AppraiseActivity extends BaseActivity {
    // 用户ID
    private String userId;
    // 中间头部文字
    private TextView tv_topHeadText;
    // 返回
    private LinearLayout ll_back;
    // 提交
    private Button btn_sure;
    // 评论List
    private HeighListView lv_appraiseList;
    // List适配器
    private AppraiseAdapter adapter;
    // 评论数据
    private List<PayDeatilInfo> list;
    // 订单ID
    private String orderId;
    // 订单编号
    private String orderNo;
    // 待支付金额
    private String cost;
    // 日期
    private String date;
    // 提示内容
    private String msgContent;

    /**
     * Reused for both the initial load and each submit; each new show replaces the reference, and
     * every response path dismisses it.
     */
    private ProgressDialog progressDialog;
    /**
     * Server result code shared by both response handlers; 1 means success.
     */
    private int result;
    private TextView tv_riqi, tv_orderNo, tv_state, tv_fee;
    /**
     * Set from a submit click until a failing or timed-out response, so taps during a pending
     * request are ignored; after success it stays set while the activity finishes.
     */
    private boolean saveFlag = false;

    // 用户信息
    private LoginInfo loginInfo;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_appraise);

        ActivityUtil.addActivity(AppraiseActivity.this);

        // 添加登陆用户信息
        loginInfo = (LoginInfo) AppCache.get("LOGININFO_OBJ", AppraiseActivity.this);

        // Order matters: views must exist before bindEvent attaches listeners, and orderId must be
        // read by getInitData before getOrderElecInfo sends it.
        findViews();
        getInitData();
        bindEvent();
        progressDialog = ProgressDialog.show(AppraiseActivity.this, "",
                getResources().getString(R.string.msg_operate_processing_alert),
                true);
        getOrderElecInfo();
    }

    /**
     * 功能：获取订单评价列表
     *
     */
    private void getOrderElecInfo() {
        // Requests the entries for orderId; nothing beyond the title is filled in until setData
        // runs on result 1.
        OrderApi.getOrderAppraiseList(loginInfo, orderId, new TextHttpResponseHandler() {

            @Override
            public void onSuccess(int arg0, Header[] arg1, String response) {
                // 解析评价列表
                Map<String, Object> map = OrderApi.getOrderAppraiseListRsParse(response);

                // Dismissed before the timeout check so the dialog closes on every success path.
                progressDialog.dismiss();
                userId = (String) map.get("userId");
                // 结果码
                result = Integer.parseInt((String) map.get("result"));
                if (isTimeOut(result)) {
                    return;
                }
                msgContent = (String) map.get("remark");
                // list is assigned even when result is not 1, and the submit guard checks only for
                // null.
                list = (List<PayDeatilInfo>) map.get("list");
                if (result != 1) {
                    showToast(msgContent);
                } else {
                    setData();

                }
            }

            @Override
            public void onFailure(int arg0, Header[] arg1, String arg2, Throwable arg3) {
                msgContent = getResources().getString(
                        R.string.msg_abnormal_network);
                progressDialog.dismiss();
                showToast(msgContent);

            }
        });
    }

    /**
     * 功能：获取Intent中传入的参数
     *
     */
    private void getInitData() {
        Intent intent = getIntent();
        orderId = intent.getStringExtra("orderId");
        orderNo = intent.getStringExtra("orderNo");
        cost = intent.getStringExtra("cost");
        date = intent.getStringExtra("date");

    }

    /**
     * Function：初始化控件
     *
     */
    private void findViews() {
        // 返回
        ll_back = (LinearLayout) findViewById(R.id.ll_back);
        // 中间头部文字
        tv_topHeadText = (TextView) findViewById(R.id.tv_topHeadText);
        tv_topHeadText.setText("\ufffd\ufffd\ufffd\ufffd");
        // 提交
        btn_sure = (Button) findViewById(R.id.btn_sure);


        // 评论List
        lv_appraiseList = (HeighListView) findViewById(R.id.lv_appraiseList);

        // 日期
        tv_riqi = (TextView) findViewById(R.id.tv_riqi);
        // 单号
        tv_orderNo = (TextView) findViewById(R.id.tv_orderNo);
        // 状态
        tv_state = (TextView) findViewById(R.id.tv_state);
        // 待支付金额
        tv_fee = (TextView) findViewById(R.id.tv_fee);
    }

    /**
     * 点击事件监听
     *
     */
    private void bindEvent() {
        // 返回事件
        ll_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        // 点击确定事件
        btn_sure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // list == null means the load has not succeeded yet, so there is nothing to
                // submit.
                if (saveFlag || list == null) {
                    return;
                }
                saveFlag = true;
                // setAppraise must run before appraise, because getAppraiseContent dereferences
                // each entry's Appraise and reads its score strings.
                setAppraise();
                progressDialog = ProgressDialog.show(AppraiseActivity.this, "",
                        getResources().getString(R.string.msg_operate_processing_alert),
                        true);
                appraise();

            }
        });
    }

    /**
     * 发表评价
     *
     */
    private void appraise() {
        // The JSON body is built synchronously here, before the request is sent.
        EdgApi.orderAppraise(loginInfo, orderId, getAppraiseContent(), new TextHttpResponseHandler() {
            @Override
            public void onSuccess(int arg0, Header[] arg1, String response) {
                // 解析评价结果
                Map<String, String> map = EdgApi
                        .orderAppraiseRsParse(response);

                // Unlike the load handler, the dialog is still showing at this point, so each
                // branch below has to dismiss it itself.
                result = Integer.parseInt(map.get("result"));
                // 超时检查
                if (isTimeOut(result)) {
                    // On timeout the dialog is closed and saveFlag reset so the user can submit
                    // again.
                    progressDialog.dismiss();
                    saveFlag = false;
                    return;
                }
                String reCase = map.get("remark");
                if (result == 1) {
                    msgContent = "\ufffd\ufffd\ufffd\u06f3\u0279\ufffd\ufffd\ufffd";
                    saveFlag = true;
                    // Returns result code 24 to the caller before finishing.
                    setResult(24);
                    finish();
                } else {
                    saveFlag = false;
                    // Falls back to a fixed message when the server remark is empty; saveFlag is
                    // reset so the user may retry.
                    msgContent = StringUtil.isEmpty(reCase) ? "\ufffd\ufffd\ufffd\ufffd\u02a7\ufffd\u0723\ufffd" : reCase;
                }
                progressDialog.dismiss();
                showToast(msgContent);

            }

            @Override
            public void onFailure(int arg0, Header[] arg1, String arg2, Throwable arg3) {
                // A network failure closes the dialog and clears saveFlag so the same ratings can
                // be resubmitted.
                progressDialog.dismiss();
                // 允许重新提交
                saveFlag = false;
                msgContent = getResources().getString(
                        R.string.msg_abnormal_network);
                showToast(msgContent);
            }
        });
    }

    /**
     * 设置以评论的状态
     *
     */
    private void setAppraise() {
        // Normalizes every entry so each of the five score fields holds a string. An entry with no
        // Appraise gets a new one with all fields set to "0". An existing one keeps its non-empty
        // values and has only its empty ones replaced, so total "5" with an empty attitude becomes
        // total "5", attitude "0".
        for (int i = 0, j = list.size(); i < j; ++i) {
            Appraise appraiseInfo = list.get(i).getAppraise();
            if (appraiseInfo == null) {
                appraiseInfo = new Appraise();
                appraiseInfo.setAttitude("0");
                appraiseInfo.setEfficiency("0");
                appraiseInfo.setQuality("0");
                appraiseInfo.setTec("0");
                appraiseInfo.setTotal("0");
            } else {
                appraiseInfo.setAttitude(StringUtil.isEmpty(appraiseInfo.getAttitude()) ? "0" : appraiseInfo.getAttitude());
                appraiseInfo.setEfficiency(StringUtil.isEmpty(appraiseInfo.getEfficiency()) ? "0" : appraiseInfo.getEfficiency());
                appraiseInfo.setQuality(StringUtil.isEmpty(appraiseInfo.getQuality()) ? "0" : appraiseInfo.getQuality());
                appraiseInfo.setTec(StringUtil.isEmpty(appraiseInfo.getTec()) ? "0" : appraiseInfo.getTec());
                appraiseInfo.setTotal(StringUtil.isEmpty(appraiseInfo.getTotal()) ? "0" : appraiseInfo.getTotal());
            }
            // Setting it back is needed for entries that had no Appraise, since the new object
            // exists only locally until this call.
            list.get(i).setAppraise(appraiseInfo);
        }
    }

    /**
     * 获取评论详细内容
     */
    private String getAppraiseContent() {
        // Builds the request body by hand as a JSON array with one object per entry, shaped
        // {"userId":id,"score":{"zp":total,"td":attitude,"jn":tec,"zl":quality,"xl":efficiency}}.
        // Values are appended unquoted, so they go out as raw tokens. Two entries give
        // [{...},{...}], and an empty list gives [].
        StringBuffer buff = new StringBuffer("[");
        for (int i = 0, j = list.size(); i < j; ++i) {
            PayDeatilInfo payDetail = list.get(i);
            Appraise appraiseInfo = payDetail.getAppraise();
            // Json的组合
            if (i == list.size() - 1) {
                buff.append("{")
                        .append("\"userId\"").append(":").append(payDetail.getUserId());
                buff.append(",");
                buff.append("\"score\"").append(":").append("{");
                buff.append("\"zp\"").append(":")
                        .append(appraiseInfo.getTotal()).append(",");
                buff.append("\"td\"").append(":")
                        .append(appraiseInfo.getAttitude()).append(",");
                buff.append("\"jn\"").append(":").append(appraiseInfo.getTec())
                        .append(",");
                buff.append("\"zl\"").append(":")
                        .append(appraiseInfo.getQuality()).append(",");
                buff.append("\"xl\"").append(":")
                        .append(appraiseInfo.getEfficiency());
                buff.append("}");
                buff.append("}");
            } else {
                buff.append("{")
                        .append("\"userId\"").append(":").append(payDetail.getUserId());
                buff.append(",");
                buff.append("\"score\"").append(":").append("{");
                buff.append("\"zp\"").append(":")
                        .append(appraiseInfo.getTotal()).append(",");
                buff.append("\"td\"").append(":")
                        .append(appraiseInfo.getAttitude()).append(",");
                buff.append("\"jn\"").append(":").append(appraiseInfo.getTec())
                        .append(",");
                buff.append("\"zl\"").append(":")
                        .append(appraiseInfo.getQuality()).append(",");
                buff.append("\"xl\"").append(":")
                        .append(appraiseInfo.getEfficiency());
                buff.append("}");
                buff.append("},");
            }
        }
        buff.append("]");
        return buff.toString();
    }

    /**
     * 功能：设置展示属性
     *
     */
    private void setData() {
        // 展示数据
        adapter = new AppraiseAdapter(list, this,
                R.layout.listitem_appraise);
        // The adapter renders the entries of list using the listitem_appraise row layout.
        lv_appraiseList.setAdapter(adapter);

        tv_orderNo.setText("\ufffd\ufffd\ufffd\u0163\ufffd" + orderNo);
        tv_riqi.setText(date);
        String _cost = "\ufffd\ufffd\ufffd\u00e3\ufffd" + cost + "\u052a";
        tv_state.setText("\ufffd\ufffd\u05a7\ufffd\ufffd");
        // Three TextAppearanceSpans style the text by index ranges: 0 to 3 with textstyle1, then
        // the cost digits from index 3 with textstyle11, then the rest to the end with
        // textstyle12. The ranges depend on the prefix length and on cost, which must be present
        // in the Intent because its length is taken.
        SpannableString spcost = new SpannableString(_cost);
        spcost.setSpan(new TextAppearanceSpan(this, R.style.textstyle1), 0, 3, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        spcost.setSpan(new TextAppearanceSpan(this, R.style.textstyle11), 3, 3 + cost.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        spcost.setSpan(new TextAppearanceSpan(this, R.style.textstyle12), 3 + cost.length(), _cost.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        // BufferType.SPANNABLE keeps the spans on the displayed text.
        tv_fee.setText(spcost, TextView.BufferType.SPANNABLE);


    }

}
