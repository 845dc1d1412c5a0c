/*
 * Shows the user's balance and a list of balance records, and lets the user go to withdrawal.
 * onCreate reads the cached LoginInfo, opens a progress alert, wires the views and asks OrderApi
 * for the record list. getMoneyDetailHandler parses the reply into the shared fields result,
 * detailList, total and msgContent, builds the list adapter, and then calls setPageCondition to
 * draw the amount and the empty-list label. The back row hands total to the caller with result
 * code 32. A withdrawal that comes back with result code 34 rereads the cache and repeats the
 * request.
 */
package com.ixsarix.android.college.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.TextAppearanceSpan;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ixsarix.android.college.R;
import com.ixsarix.android.college.adapter.MoneyInfoAdapter;
import com.ixsarix.android.college.base.BaseActivity;
import com.ixsarix.android.college.domain.LoginInfo;
import com.ixsarix.android.college.domain.MoneyDeatil;
import com.ixsarix.android.college.netapi.OrderApi;
import com.ixsarix.android.college.utils.ActivityUtil;
import com.ixsarix.android.college.utils.AppCache;
import com.ixsarix.android.college.utils.ProcessResult;
import com.ixsarix.android.college.utils.StringUtil;
import com.ixsarix.android.college.utils.ToastCommom;
import com.ixsarix.android.college.utils.Utility;
import com.ixsarix.android.college.widget.HeighListView;
import com.loopj.android.http.TextHttpResponseHandler;

import java.text.DecimalFormat;
import java.util.List;
import java.util.Map;

import org.apache.http.Header;
import org.apache.http.conn.HttpHostConnectException;

/**
 * 我的钱包-余额管理
 */

public class MyMoneyInfoActivity extends BaseActivity {

    private LinearLayout ll_back;
    private TextView tv_topHeadText;
    private TextView tv_moneyStr;
    private TextView tv_money;
    private TextView tv_noDetail;
    private Button btn_getMoney;
    private HeighListView lv_detailList;
    private MoneyInfoAdapter adapter;
    /**
     * Filled from the parsed map on each successful parse; before the first success it is null,
     * and a failed parse leaves the previous value in place.
     */
    private List<MoneyDeatil> detailList;
    /**
     * Balance text from the server; it is returned on back and passed to withdrawal, and when
     * empty setPageCondition falls back to the login balance.
     */
    private String total;
    private ProcessResult processResult;
    private String msgContent;
    /**
     * Status shared by the handler and setPageCondition: 1 and 2 mean success (2 is set locally
     * for an empty list), -10 is a connection exception, 500 is any other parse failure.
     */
    private int result;
    private LoginInfo loginInfo;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        super.requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_money_info);
        ActivityUtil.addActivity(this);
        // May be null; setPageCondition checks for null before reading the balance.
        loginInfo = (LoginInfo) AppCache.get("LOGININFO_OBJ", this);
        processResult = ProcessResult.getInstants(this);
        // The alert opened here is closed by hideAlert once getMoneyDetailHandler's onSuccess
        // reaches the page update or a timeout, and in onFailure.
        processResult.showAlert(-2);
        findViews();
        bindEvents();
        getMoneyDetailInfo();
    }

    /**
     * 获取余额记录数据
     */
    private void getMoneyDetailInfo() {
        // Both onCreate and onActivityResult load through this method, so a reload follows the
        // same path as the first load.
        getMoneyDetailNew();
    }

    /**
     * 获取余额记录数据（新）
     */
    private void getMoneyDetailNew() {
        // The reply arrives later in getMoneyDetailHandler, which renders the page and hides the
        // alert.
        OrderApi.getMoneyDetailList(loginInfo, getMoneyDetailHandler);
    }
    /*--------------------------- 公共方法区 start -------------------------------  */

    private void findViews() {
        ll_back = (LinearLayout) findViewById(R.id.ll_back);
        tv_topHeadText = (TextView) findViewById(R.id.tv_topHeadText);
        tv_moneyStr = (TextView) findViewById(R.id.tv_moneyStr);
        tv_money = (TextView) findViewById(R.id.tv_money);
        tv_noDetail = (TextView) findViewById(R.id.tv_noDetail);
        btn_getMoney = (Button) findViewById(R.id.btn_getMoney);
        lv_detailList = (HeighListView) findViewById(R.id.lv_detailList);
    }

    private void bindEvents() {
        ll_back.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                // total can still be null if back is tapped before a reply; MyPurseActivity passes
                // it through getFormatNum, which turns null into an empty string.
                intent.putExtra("total", total);
                // 32 is the result code MyPurseActivity checks together with its request code 31.
                setResult(32, intent);
                finish();
            }
        });

        btn_getMoney.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent intent = new Intent(MyMoneyInfoActivity.this, UserGetMoneyActivity.class);
                intent.putExtra("total",total);
                // onActivityResult reloads only when this request code 33 comes back with result
                // code 34.
                startActivityForResult(intent, 33);
            }
        });
    }

    /**
     * 界面初始化
     */
    private void setPageCondition() {
        SpannableString moneySpn = new SpannableString("\ufffd\ufffd\ue8e8\u052a\ufffd\ufffd");
        // End indexes are exclusive, so textstyle8 covers characters 0–1 and textstyle1 covers
        // characters 2–4 of the label.
        moneySpn.setSpan(new TextAppearanceSpan(this, R.style.textstyle8), 0, 2,
                Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        moneySpn.setSpan(new TextAppearanceSpan(this, R.style.textstyle1), 2, 5,
                Spanned.SPAN_INCLUSIVE_EXCLUSIVE);

        tv_moneyStr.setText(moneySpn, TextView.BufferType.SPANNABLE);

        //显示数值
        if (StringUtil.isEmpty(total)) {
            if (loginInfo != null && loginInfo.getBalance() != null) {
                // For example, a balance of 12.5 is shown as "12.50".
                tv_money.setText(getFormatNum(loginInfo.getBalance().toString(), "0.00"));
            } else {
                tv_money.setText("0.00");
            }
        } else {
            tv_money.setText(getFormatNum(total, "0.00"));
        }

        // Any result other than 1 or 2 leaves the label's visibility unchanged, so an error keeps
        // whatever the layout or an earlier load set.
        if (result == 2) {
            tv_noDetail.setVisibility(View.VISIBLE);
        } else if (result == 1) {
            tv_noDetail.setVisibility(View.GONE);
        }
    }

    /**
     * 格式化数值
     *
     * @param src     值
     * @param pattern 格式
     * @return 格式化后的值
     */
    public static String getFormatNum(String src, String pattern) {
        // Null or empty input returns ""; otherwise the text is parsed as a double, which throws
        // NumberFormatException on non-numeric text. For example, "3" gives "3.00" and "1234.567"
        // gives "1234.57".
        String result = "";
        DecimalFormat format = new DecimalFormat(pattern);
        if (!"".equals(src) && src != null) {
            result = format.format(Double.parseDouble(src));
        }
        return result;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Other result codes, such as a plain back from withdrawal, keep the current page without
        // a reload.
        if (requestCode == 33
                && resultCode == 34) {
            // 重新获取一下用户登录数据
            loginInfo = (LoginInfo) AppCache.get("LOGININFO_OBJ", this);
            getMoneyDetailInfo();
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    /*--------------------------- 公共方法区 end -------------------------------  */

    

    /*--------------------------- 数据请求相关回调函数区 start -----------------------------*/
    /**
     * 数据请求后的回调函数
     */
    private final TextHttpResponseHandler getMoneyDetailHandler = new TextHttpResponseHandler() {

        @Override
        public void onSuccess(int statusCode, Header[] headers, String responseString) {
            Map<String, Object> map;
            try {
                map = OrderApi.getMoneyDetailListRsParse(responseString);
                // A missing "result" key makes toString throw, so the generic catch below sets
                // 500.
                result = Integer.parseInt(map.get("result").toString());
                // When isTimeOut reports true, the list and page are left untouched and the
                // progress alert is hidden.
                if (isTimeOut(result)) {
                    processResult.hideAlert();
                    return;
                }
                // The key is spelled "datailList", as the parser returns it.
                detailList = (List<MoneyDeatil>) map.get("datailList");
                total = (String) map.get("total");

                // remark becomes the toast text whenever the result is not 1 or 2.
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

            // 设置listview的适配器
            adapter = new MoneyInfoAdapter(detailList, MyMoneyInfoActivity.this, R.layout.listitem_money_detail);
            lv_detailList.setAdapter(adapter);
            Utility.setListViewHeightBasedOnChildren(lv_detailList);
            // Success with no records becomes 2, which shows the empty label and suppresses the
            // toast.
            if (1 == result && (detailList == null || detailList.size() == 0)) {
                result = 2;
            }

            //设置页面样式
            setPageCondition();

            // 设置完页面样式后隐藏进度条
            processResult.hideAlert();

            // For example, a connection exception (-10) shows the msg_abnormal_network text, and
            // any other exception (500) shows msg_abnormal_net2work.
            if (result != 1 && result != 2) {
                showToast(msgContent);
            }
        }

        @Override
        public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
            // onFailure does not redraw the page; this adjustment only changes the stored result.
            if (1 == result && (detailList == null || detailList.size() == 0)) {
                result = 2;
            }
            // 隐藏进度条
            processResult.hideAlert();
            showToast(getResources().getString(R.string.msg_abnormal_network));
        }
    };

    /**
     * Repeats onSuccess's rendering from the shared fields, but reports errors through ToastCommom
     * instead of showToast; the Handler binds to the Looper of the thread that constructs the
     * activity.
     */
    private Handler xHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // 设置listview的适配器
            adapter = new MoneyInfoAdapter(detailList, MyMoneyInfoActivity.this, R.layout.listitem_money_detail);
            lv_detailList.setAdapter(adapter);
            Utility.setListViewHeightBasedOnChildren(lv_detailList);
            if (1 == result && (detailList == null || detailList.size() == 0)) {
                result = 2;
            }

            //设置页面样式
            setPageCondition();

            // 设置完页面样式后隐藏进度条
            processResult.hideAlert();
            if (result != 1 && result != 2) {
                ToastCommom.ToastShow(MyMoneyInfoActivity.this, msgContent);
            }
        }
    };
    /*--------------------------- 数据请求相关回调函数区 end -----------------------------*/
}
