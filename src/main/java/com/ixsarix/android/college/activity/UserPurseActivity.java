/*
 * Shows the logged-in user's available balance and opens the withdrawal screen. onCreate reads the
 * cached LoginInfo, binds views and clicks, shows a blocking progress dialog and asks
 * EdgApi.getCensus for the balance. getBanlanceNewHandler dismisses the dialog, parses the reply
 * into result, msgContent and total, then either calls setData to draw total or shows msgContent
 * in a toast. When UserMoneyInfoActivity returns with result code 32, the new total is taken from
 * its "total" extra and drawn without another request.
 */
package com.ixsarix.android.college.activity;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.TextAppearanceSpan;
import android.view.View;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixsarix.android.college.R;
import com.ixsarix.android.college.base.BaseActivity;
import com.ixsarix.android.college.domain.LoginInfo;
import com.ixsarix.android.college.netapi.EdgApi;
import com.ixsarix.android.college.utils.ActivityUtil;
import com.ixsarix.android.college.utils.AppCache;
import com.ixsarix.android.college.utils.StringUtil;
import com.loopj.android.http.TextHttpResponseHandler;
import com.umeng.message.UmengRegistrar;

import java.text.DecimalFormat;
import java.util.Date;
import java.util.Map;

import org.apache.http.Header;
import org.apache.http.conn.HttpHostConnectException;

/**
 * 钱包
 *  显示可用余额
 */
public class UserPurseActivity extends BaseActivity {

    private LinearLayout ll_back;
    private TextView tv_topHeadText;
    
    
    private RelativeLayout rl_money;//提现
    private RelativeLayout rl_invoice;//发票
    
    private LoginInfo loginInfo;
    
    private TextView tv_money;
    
    private ProgressDialog progressDialog;
   
    /**
     * Status of the last balance reply; -10 and 500 are set locally for connection and parse
     * failures, and only 1 leads to setData.
     */
    private int result;
    private String msgContent;
    /**
     * Balance text formatted to two decimals; setData measures its length, so it must be non-null
     * before setData runs.
     */
    private String total;
    
    
    @Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		super.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_my_purse);
		ActivityUtil.addActivity(this);
		loginInfo = (LoginInfo) AppCache.get("LOGININFO_OBJ", this);
		findViews();
		bindEvents();
		
		// 显示加载            
        progressDialog = ProgressDialog.show(UserPurseActivity.this, "", getResources().getString(
                            R.string.msg_operate_processing_alert), true);
        getBanlanceNew();
	}
	
	/**
     * 按指定格式格式化数字
     * 
     * @param src
     * @param pattern
     * @return
     */
	public static String getFormatNum(String src, String pattern) {
		// A null or empty src yields an empty string. Otherwise src is parsed as a double and
		// formatted in the default locale, so "7" with "0.00" gives "7.00". A non-numeric src
		// throws NumberFormatException.
		String result = "";
		DecimalFormat format = new DecimalFormat(pattern);
		if (!"".equals(src) && src != null) {
			result = format.format(Double.parseDouble(src));
		}
		return result;
	}
	
	
	/**
     * 初始化组件
     */
    private void findViews() 
    {
        ll_back = (LinearLayout) findViewById(R.id.ll_back);
        tv_topHeadText = (TextView) findViewById(R.id.tv_topHeadText);
        tv_topHeadText.setText("\ufffd\u04b5\ufffd\u01ee\ufffd\ufffd");
        
        
        rl_money = (RelativeLayout) findViewById(R.id.rl_money);
        rl_invoice = (RelativeLayout) findViewById(R.id.rl_invoice);
        tv_money = (TextView) findViewById(R.id.tv_money);
       
    }

    
    /**
     * 设置数据
     */
    private void setData() {
		if(loginInfo != null )
		{
				// The amount is followed by a one-character suffix. With total "12.50", money has
				// length 6: the first span styles characters 0 to 4 with textstyle6 and the second
				// styles character 5 with textstyle7.
				String money = total + "\u052a";
				SpannableString moneySpn = new SpannableString(money);
				moneySpn.setSpan(new TextAppearanceSpan(this, R.style.textstyle6), 0, total.length(),
	                            Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
				moneySpn.setSpan(new TextAppearanceSpan(this, R.style.textstyle7), total.length(),
	                            money.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
				tv_money.setText(moneySpn, TextView.BufferType.SPANNABLE);
		}
	}


    /**
     * 绑定事件
     */
    private void bindEvents()
    {
    	ll_back.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
            	UserPurseActivity.this.onBackPressed();
            }
        });
    	
    	rl_money.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
            	Intent intent = new Intent(UserPurseActivity.this, UserMoneyInfoActivity.class);
            	// Request code 31 is the one onActivityResult checks before refreshing the balance
            	// from the withdrawal screen.
            	UserPurseActivity.this.startActivityForResult(intent, 31);
            }
        });
    	
    	rl_invoice.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
            }
        });
    }
    
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) 
    {
    	//如果从提现页面返回则刷新余额页面
    	if (requestCode == 31 && resultCode == 32) {
    		// The login is reread from the cache so that setData's null check reflects the current
    		// session.
    		loginInfo = (LoginInfo) AppCache.get("LOGININFO_OBJ",
    				UserPurseActivity.this);
			// getFormatNum turns a missing or empty extra into an empty string. setData runs only
			// when the check below finds a value; otherwise the old balance stays on screen.
			total = getFormatNum(data.getStringExtra("total"), "0.00");
			if (!StringUtil.isEmpty(total)) {
				setData();
			}
    	}
		super.onActivityResult(requestCode, resultCode, data);
	}
 
    


    /**
     * 获取余额
     */
    private void getBanlanceNew() {
    	String deviceToken = UmengRegistrar.getRegistrationId(this);
    	   if (TextUtils.isEmpty(deviceToken)) {
    	        deviceToken = String.valueOf(new Date().getTime());
    	    }
    	
    	// The reply goes to getBanlanceNewHandler, whose two callbacks close the progress dialog
    	// opened in onCreate.
    	EdgApi.getCensus(loginInfo, getBanlanceNewHandler);
    }
    

   private final TextHttpResponseHandler getBanlanceNewHandler = new TextHttpResponseHandler() {
       
       @Override
       public void onSuccess(int statusCode, Header[] headers, String response) {
           progressDialog.dismiss();
           try {
               Map<String, String> map = EdgApi.getCensusRsParse(response);
                // A missing or non-numeric "rs" throws NumberFormatException, which the generic
                // catch turns into result 500.
                result = Integer.parseInt(map.get("rs"));
               // When isTimeOut accepts the code, the handler returns here with neither a toast
               // nor a balance update.
               if (isTimeOut(result)) {
                   return;
               }
               msgContent = map.get("msg");
               if (1 == result) {
            	   // Only a successful reply changes total: an empty value shows as "0.00" and any
            	   // other is reformatted, e.g. "3.5" becomes "3.50".
            	   total = map.get("total");
            	   if(StringUtil.isEmpty(total))
            		   total = "0.00";
            	   else
            	   total = getFormatNum(total, "0.00");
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
           
           // Server failures show the server's "msg" text; local failures show the network
           // messages set in the catches.
           if (1 != result) {
               // 失败
               showToast(msgContent);
           } else {
               // 成功
               setData();
           }
       }
       
       @Override
       public void onFailure(int statusCode, Header[] headers, String responseString,
                             Throwable throwable) {
           progressDialog.dismiss();
           // A transport failure leaves result and total unchanged, so any balance already shown
           // stays.
           showToast(getResources().getString(R.string.msg_abnormal_network));
       }
   };
    

    
}
