/*
 * Loads the service product list for the logged-in user from TyfwProductApi on a worker thread
 * while a progress dialog is shown, then binds it to the list on the main thread.
 * queryServiceListApi stores the status in result and the rows in dataBaseList, and mHandler reads
 * both after the worker posts its message. A network failure shows a toast, a success binds a new
 * DataBaseAdapter, and any other status only closes the dialog.
 */
package com.ixsarix.android.college.activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.ViewGroup;
import android.view.Window;

import com.ixsarix.android.college.R;
import com.ixsarix.android.college.adapter.DataBaseAdapter;
import com.ixsarix.android.college.domain.DataBase;
import com.ixsarix.android.college.domain.LoginInfo;
import com.ixsarix.android.college.netapi.TyfwProductApi;
import com.ixsarix.android.college.utils.ActivityUtil;
import com.ixsarix.android.college.utils.AppCache;
import com.ixsarix.android.college.utils.ToastCommom;
import com.ixsarix.android.college.widget.HeighListView;

import java.util.List;
import java.util.Map;

import org.apache.http.conn.HttpHostConnectException;

public class TyfwSelectServiceActivity extends Activity {
	private List<DataBase> dataBaseList;
	private HeighListView lv_database;
	private DataBaseAdapter dataBaseAdapter;

	private ToastCommom toastCommom;
	private LoginInfo loginInfo;		// 登录信息
	private ProgressDialog processProgress;	// 进度条
	/**
	 * Overwritten by the worker with the server rs, or with -10 for a refused connection and 500
	 * for any other exception.
	 */
	private int result = 1;     // 返回结果 1 成功

	/**
	 * 重写方法
	 */
	@Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        super.requestWindowFeature(Window.FEATURE_NO_TITLE);
        ActivityUtil.addActivity (this);
        setContentView (R.layout.activity_tyfw_select_service);
		toastCommom = ToastCommom.createToastConfig();
		loginInfo = (LoginInfo)AppCache.get("LOGININFO_OBJ",this);
		initView();
		// The dialog also acts as a liveness flag: mHandler acts only while it is still showing.
		processProgress = ProgressDialog.show(this, "", getResources().getString(R.string.msg_operate_processing_alert), true);
		new Thread(new Runnable(){
			@Override
			public void run() {
				queryServiceListApi();
				Message message = new Message();
				mHandler.sendMessage(message);
			}
		}).start();
    }
	
	@Override
	protected void onDestroy() {
		// Dismissing here keeps the dialog from outliving the activity; afterwards mHandler finds
		// it hidden and returns without touching any views.
		if (processProgress != null && processProgress.isShowing()) {
			processProgress.dismiss();
		}
		super.onDestroy();
	}

	/**
	 * 获取控件
	 */
	private void initView(){
		lv_database = (HeighListView)findViewById(R.id.lv_database);
	}

	//接受信息，更新界面
	private Handler mHandler = new Handler()
	{
		@Override
		public void handleMessage(Message msg)
		{
			// If the activity was destroyed before the fetch finished, onDestroy has already
			// dismissed the dialog, so the result is dropped here.
			if (!processProgress.isShowing()) {
				return;
			}
			processProgress.dismiss();
			if (result == 500 || result == -10){
				toastCommom.ToastShow(TyfwSelectServiceActivity.this, 
						(ViewGroup)findViewById(R.id.toast_layout_root),
						getResources().getString(R.string.msg_abnormal_network));
			}else{
				if(result == 1){
					dataBaseAdapter = new DataBaseAdapter(dataBaseList,TyfwSelectServiceActivity.this);
					lv_database.setAdapter(dataBaseAdapter);
				}
			}
		}
	};
	
	/**
	 * api接口，获得服务产品列表
	 */
	@SuppressWarnings("unchecked")
	private void queryServiceListApi() {
		try {
			Map<String,Object>map = TyfwProductApi.queryServiceListApi(loginInfo);
			// The rs entry is cast straight to Integer and unboxed; a missing or differently typed
			// value throws here and is reported as 500.
			result = (Integer)map.get("rs");
			if(result == 1){
				dataBaseList = (List<DataBase>)map.get("dataBaseList");
			} 
		} catch (HttpHostConnectException e) {
			result = -10;
			e.printStackTrace();
		}
		catch (Exception e) {
			result = 500;
			e.printStackTrace();
		}
	}
	
}
