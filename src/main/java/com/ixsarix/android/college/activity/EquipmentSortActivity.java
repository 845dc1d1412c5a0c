/*
 * Loads the equipment type categories from the server and shows them in a list. onCreate wires the
 * views and reads the launch extras, then shows a loading alert (code -2) and starts a worker
 * thread. The worker thread runs getSortList and posts an empty message to xHandler, which builds
 * the adapter on the main thread and turns the load status into a final alert. sortList and result
 * are written by the worker thread and read only after the message arrives, so the handler sees
 * the finished values.
 */
package com.ixsarix.android.college.activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ixsarix.android.college.R;
import com.ixsarix.android.college.adapter.EquipmentSortAdapter;
import com.ixsarix.android.college.domain.EquType;
import com.ixsarix.android.college.domain.LoginInfo;
import com.ixsarix.android.college.netapi.EquipmentManageApi;
import com.ixsarix.android.college.utils.ActivityUtil;
import com.ixsarix.android.college.utils.AppCache;
import com.ixsarix.android.college.utils.ProcessResult;
import com.ixsarix.android.college.utils.Utility;
import com.ixsarix.android.college.widget.HeighListView;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.apache.http.conn.HttpHostConnectException;

public class EquipmentSortActivity extends Activity {
	
	public String forType;
	public String code;
	public String record;
	public String siteType;
	public String intType;
	public String cpId;
	public String siteId;
	public String subId;
	
	public ProgressDialog processProgress;
	
	public Handler mHandler=new Handler();
	
	List<EquType> sortList=new ArrayList<EquType>();
	
	public EquipmentSortAdapter adapter;
	
	private LoginInfo user;
	
	private Integer result = null;
	private ProcessResult processResult;
	private LinearLayout ll_back;
	private TextView tv_topHeadText;
	String remark;
	public HeighListView mListView;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		this.setContentView(R.layout.activity_equipment_sort);
		ActivityUtil.addActivity(this);
		findView();
		getData();
		bandEvent();
		
		forType = getIntent().getStringExtra("forType");
		code = getIntent().getStringExtra("forType");
		cpId = getIntent().getStringExtra("cpId");
		siteId = getIntent().getStringExtra("siteId");
		subId = getIntent().getStringExtra("subId");
		record = getIntent().getStringExtra("record");
		siteType = getIntent().getStringExtra("siteType");
		intType = getIntent().getStringExtra("intType");
		user = (LoginInfo) AppCache.get("LOGININFO_OBJ", this);
		
		processResult = ProcessResult.getInstants(this);
		processResult.showAlert(-2);
		
		new Thread(){
			public void run() {
				// Runs off the main thread, so sortList must not be touched by the UI until
				// xHandler receives the message sent below.
				sortList=getSortList();
				Message msg=new Message();
				// The message carries no what code because xHandler handles only one kind of
				// message.
				xHandler.sendMessage(msg);
			};
		}.start();
		
	}

	private void getData() {
	}

	/**
	 * 控件查找
	 */
	private void findView() {
		ll_back=(LinearLayout) findViewById(R.id.ll_back);
		tv_topHeadText=(TextView) findViewById(R.id.tv_topHeadText);
		tv_topHeadText.setText("\ufffd\u8c78\ufffd\ufffd\ufffd\ufffd\u0461\ufffd\ufffd");
		
		mListView=(HeighListView) findViewById(R.id.lv_list);
	}
	
	/**
	 * 事件绑定
	 */
	private void bandEvent() {
		ll_back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				onBackPressed();
			}
		});
	}

	// 分类列表加载完成后刷新界面
	private Handler xHandler = new Handler() {
		public void handleMessage(Message arg0) {
			adapter=new EquipmentSortAdapter(sortList,EquipmentSortActivity.this,  R.layout.listitem_sort_large);
			mListView.setAdapter(adapter);
			Utility.setListViewHeightBasedOnChildren(mListView);
			
			// A successful call that returns no categories is turned into status 2. For example,
			// server result 1 with an empty list reaches showAlert(2) instead of showing a blank
			// page silently.
			if (1 == result
					&& (null == sortList || 0 == sortList.size())) {
				result = 2;
			}
			processResult.hideAlert();
			// Status 1 only hides the loading alert; any other status, such as -10 or 500, is
			// shown through ProcessResult.
			if (null != result && 1 != result) {
				processResult.showAlert(result);
			}
		}
	};
	
	/**
	 * 获取分类列表
	 * @return list
	 */
	private List<EquType> getSortList(){
		List<EquType> list=null;
		try{
			Map<String, Object> map=EquipmentManageApi.getEquTypeList(user);
			list=(List<EquType>) map.get("sortList");
			// When forType is "1", one extra category with an empty code is appended, holding a
			// single child type that also has an empty code.
			if ("1".equals(forType)) {
				EquType one=new EquType();
				one.setCode("");
				one.setName("\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd");
				one.setIsChoose("0");
				List<EquType> equTypeList=new ArrayList<EquType>();
				EquType two=new EquType();
				two.setCode("");
				two.setName("\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd");

				equTypeList.add(two);
				one.setTypeList(equTypeList);
				list.add(one);
			}
			remark=map.get("remark").toString();

			// If the "result" entry is missing, toString throws and the generic catch below sets
			// status 500.
			result=Integer.valueOf(map.get("result").toString());

		}  catch (HttpHostConnectException e) {
			result = -10;
			e.printStackTrace();
		} catch (Exception e) {
			result = 500;
			e.printStackTrace();
		}
		// On failure this returns whatever list was read before the exception, possibly null; the
		// handler checks for null.
		return list;
	}
	
}
