/*
 * Shows a list of activities fetched from the server and opens one on tap. onCreate binds the
 * views, wires the back button and calls initData, which shows a progress dialog and requests the
 * list through ActivityCenterApi with arguments 1 and 1000. The response handler dismisses the
 * dialog and parses the reply into a map. On result 1 it replaces the activities list and builds
 * the adapter; on other results it shows the server message. Tapping a row opens
 * AdvertDetailActivity with that item's HTML content.
 */
package com.ixsarix.android.college.activity;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.ixsarix.android.college.R;
import com.ixsarix.android.college.adapter.ActivitysListViewAdpater;
import com.ixsarix.android.college.base.BaseActivity;
import com.ixsarix.android.college.domain.ElecActivity;
import com.ixsarix.android.college.netapi.ActivityCenterApi;
import com.ixsarix.android.college.utils.ActivityUtil;
import com.loopj.android.http.TextHttpResponseHandler;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.apache.http.Header;

/** 
 * 活动中心
 */
public class ActiveCenterActivity extends BaseActivity implements View.OnClickListener {
	
	private Intent intent;
	//控件
	private LinearLayout ll_back;
	private ListView list_advert_detail;
	private TextView tv_topHeadText;
	//控件
	private ProgressDialog processProgress;
	//变量
	private List<ElecActivity> activities= new ArrayList<ElecActivity>();
	private ActivitysListViewAdpater ALVAdpater;
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Runs before setContentView because the framework rejects window feature requests made
		// after content has been added.
		super.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_active_center);
		ActivityUtil.addActivity(this);
		initView();
		initListener();
		// Must follow initView, because initData writes the title and the request's reply later
		// fills list_advert_detail.
		initData();
	}
	
	/**
	 * description:初始化ListView
	 */
	private void initListView() {
		// The adapter is created only after a successful reply, so the list has no adapter until
		// then. It wraps whatever list activities holds at that moment.
		ALVAdpater = new ActivitysListViewAdpater(activities, ActiveCenterActivity.this, R.layout.activity_listview_item);
		list_advert_detail.setAdapter(ALVAdpater);
		list_advert_detail.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Intent intent = new Intent();
				intent.setClass(ActiveCenterActivity.this, AdvertDetailActivity.class);
				// position indexes the same list the adapter was built from, because activities is
				// only reassigned just before initListView runs.
				intent.putExtra("activityHtml", activities.get(position).getContentHtml());
				startActivity(intent);
			}	
		});
	}

	private void initView() {
		ll_back = (LinearLayout) findViewById(R.id.ll_back);
		tv_topHeadText = (TextView)findViewById(R.id.tv_topHeadText);
		list_advert_detail = (ListView) findViewById(R.id.list_advert_detail);
	}

	private void initListener() {
		ll_back.setOnClickListener(this);
	}

	private void initData() {
		tv_topHeadText.setText("活动中心");
		// The indeterminate dialog stays up until one of handler's two callbacks dismisses it.
		processProgress= ProgressDialog.show(this, "", getResources().getString(R.string.msg_operate_processing_alert),true);	
		ActivityCenterApi.getActivities(1, 1000, handler);
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.ll_back:
				onBackPressed();
				break;
			default:
				break;
		}
	}
	
	/**
	 * Both callbacks start by dismissing processProgress, so the dialog never outlives the
	 * request.
	 */
	private TextHttpResponseHandler handler=new TextHttpResponseHandler() {
		@SuppressWarnings("unchecked")
		@Override
		public void onSuccess(int arg0, Header[] arg1, String response) {
			processProgress.dismiss();
			Map<String,Object> map=ActivityCenterApi.getActivitiesRsParse(response);
			// The parsed map must hold an Integer under "result", or the unboxing throws. When
			// isTimeOut(result) is true, this handler neither fills the list nor shows a toast.
			int result=(Integer) map.get("result");
			
			if(!isTimeOut(result)){
				if(result==1){
					// The list object is replaced rather than filled, so initListView has to build
					// a new adapter around it.
					activities = (List<ElecActivity>) map.get("activities");
					initListView();
				}else{
					showToast((String)map.get("msg"));
				}
			}
			
		}
		
		@Override
		public void onFailure(int arg0, Header[] arg1, String arg2,
				Throwable arg3) {
			processProgress.dismiss();
			// On a network failure the list is left without an adapter, and the user only sees the
			// generic network message.
			showToast(getResources().getString(R.string.msg_abnormal_network));
		}
	};
	/**
	 * description:加载数据完成
	 */
	private Handler xHandler = new Handler(){
		@Override
		public void handleMessage(Message msg){
			processProgress.dismiss();
			ALVAdpater = new ActivitysListViewAdpater(activities, ActiveCenterActivity.this, R.layout.activity_listview_item);
			list_advert_detail.setAdapter(ALVAdpater);
			list_advert_detail.setOnItemClickListener(new AdapterView.OnItemClickListener() {

				@Override
				public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
					Intent intent = new Intent();
					intent.setClass(ActiveCenterActivity.this, AdvertDetailActivity.class);
					intent.putExtra("activityHtml", activities.get(position).getContentHtml());
					startActivity(intent);
				}	
			});
		}
	};
}
