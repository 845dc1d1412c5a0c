/*
 * Shows a pull-down list of bug records for one tower and content part, loaded page by page from
 * TransElecApi on worker threads, with results handed back to the main thread through handlers.
 * onCreate reads the intent extras, shows a loading alert and starts two threads: one fetches the
 * first page and posts message 1 to xHandler, which builds the adapter and sets the load-more
 * state; the other fetches the check items returned by getItemList. onRefresh and onLoadMore reuse
 * getBugInfoList, which also sets the shared fields result, totalCnt and remark that the
 * main-thread code reads afterwards.
 */
package com.ixsarix.android.college.activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.ixsarix.android.college.R;
import com.ixsarix.android.college.adapter.QueXianMessageAdapter;
import com.ixsarix.android.college.domain.BugInfo;
import com.ixsarix.android.college.domain.CheckItem;
import com.ixsarix.android.college.domain.LoginInfo;
import com.ixsarix.android.college.netapi.TransElecApi;
import com.ixsarix.android.college.utils.ActivityUtil;
import com.ixsarix.android.college.utils.AppCache;
import com.ixsarix.android.college.utils.ProcessResult;
import com.ixsarix.android.college.utils.StringUtil;
import com.ixsarix.android.college.utils.Utility;
import com.ixsarix.android.college.widget.PullDownListView;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.apache.http.conn.HttpHostConnectException;

/**
 * 点击缺陷库后展示出来的页面
 */
public class QueXianMessageActivity extends Activity implements View.OnClickListener,PullDownListView.OnRefreshListioner {

	private LinearLayout ll_back;
    private TextView tv_topHeadText;
	private String type;
	// 最外层下拉listview
	private PullDownListView mPullDownView;
	// 缺陷listview
	private ListView mListView;
	// 缺陷信息列表
	public List<BugInfo> bugInfoList = new ArrayList<BugInfo>();
	public LoginInfo user;
	// 进度条
	public ProcessResult processResult;
	public ProgressDialog processProgress;
	/**
	 * Created along with the activity, so runnables posted to it run on the main thread, where the
	 * list views may be touched.
	 */
	public Handler mHandler = new Handler();
	/* 分页查询条件 */
	private int pageSize = 10;
	/* 当前页 */
	private int currentPage = 1;
	/* 记录数 */
	private int totalCnt = 0;
	private int rs = 999;
	/**
	 * Status of the last list request: 1 means success, 2 is set locally when a success brings no
	 * rows, -10 means a host connection failure and 500 any other exception; it stays null until a
	 * request finishes, and any value other than 1 is passed to processResult.showAlert.
	 */
	public Integer result = null;
	public QueXianMessageAdapter adapter;
	private TextView tv_rightadd;
	private  Button btn_top;
	/**
	 * 数据来源部位
	 */
	private String contentId;
	/**
	 * 塔座Id
	 */
	private String towerId;
	/** 回路编号ids(多个逗号拼接) */
	private String lineIds;
	/** 回路编号names(多个逗号拼接) */
	private String lineNames;
	String remark;
	/**
	 * 检查项列表
	 */
	private List<CheckItem> itemList;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		super.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_quexian_message);
		ActivityUtil.addActivity(this);
		initView();
		initData();
		initListener();
		// user is read before the threads start because both requests send it to the server.
		user = (LoginInfo) AppCache.get("LOGININFO_OBJ",this);
		processResult = ProcessResult.getInstants(this);
		// The alert shown with -2 stays up until a list response is handled, where hideAlert is
		// called.
		processResult.showAlert(-2);
		//获取缺陷信息列表
		new Thread() {
			public void run() {
				// The list is fetched here off the main thread; the views are only updated once
				// xHandler receives message 1.
				bugInfoList = getBugInfoList();
				Message msg = new Message();
				msg.what = 1;
				xHandler.sendMessage(msg);
			}
		}.start();
		//获取添加缺陷的基础数据
	    new Thread() {
			public void run() {
			getAddBugBasicData();
				Message msg = new Message();
				msg.what = 2;
				xHandler.sendMessage(msg);
			}
		}.start();
	}
	private void initView() {
		// The extras are read before any request because contentId and towerId select the records
		// and are passed on to every adapter.
		towerId = getIntent().getStringExtra("towerId");
		contentId = getIntent().getStringExtra("contentId");
		lineNames = getIntent().getStringExtra("lineNames");
		lineIds = getIntent().getStringExtra("lineIds");
		type = getIntent().getStringExtra("type");
		tv_rightadd =(TextView) findViewById(R.id.tv_rightadd);
		tv_rightadd.setText("\ufffd\u00bd\ufffd");
		// The label is shown only for a non-empty type other than "1", so type "2" shows it, while
		// null or "1" keeps the layout's default visibility.
		if(!StringUtil.isEmpty(type)&&!type.equals("1")){
			tv_rightadd.setVisibility(View.VISIBLE);
		}
		tv_topHeadText= (TextView) findViewById(R.id.tv_topHeadText);
		ll_back = (LinearLayout) findViewById(R.id.ll_back);
		mPullDownView=(PullDownListView) findViewById(R.id.bugInfo_list);
		mPullDownView.setRefreshListioner(this);
		mListView=mPullDownView.mListView;
	}
	private void initData() {
		ll_back.setOnClickListener(this);
		tv_rightadd.setOnClickListener(this);//添加
	}
	private void initListener() {
		tv_topHeadText.setText("\u0231\ufffd\ufffd\ufffd\ufffd\u03e2");

	}
	/**
	 * 按钮点击事件触发
	 * */
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ll_back:
			onBackPressed();
			break;
		}
	}

	/**
	 * 获取添加缺陷的基础数据（检查项列表）
	 * */
	@SuppressWarnings("unchecked")
	private void getAddBugBasicData() {
		int result;
		try {
			// result is parsed from the text of the map value, and itemList is kept only when that
			// value is 1, so getItemList returns null until this request succeeds.
			Map<String, Object> returnMap = TransElecApi.getAddBugBasicData(user);
			result = Integer.parseInt(String.valueOf(returnMap.get("result")));
			if (1 == result) {
				itemList = (List) returnMap.get("itemList");
			}
		} catch (HttpHostConnectException e) {
			// A host connection failure is reported as -10 and any other exception as 500;
			// these codes are kept in a local variable.
			result = -10;
			e.printStackTrace();
		} catch (Exception e) {
			result = 500;
			e.printStackTrace();
		}
	}
	/** 获取数据 */
	private Handler xHandler = new Handler() {
		public void handleMessage(Message msg) {
			// For message 1 the adapter is rebuilt over the fetched list, and the list view's
			// height is set from its rows, after which the status alert and the load-more footer
			// are updated.
			if(msg.what==1){
				adapter = new QueXianMessageAdapter(bugInfoList, QueXianMessageActivity.this, R.layout.activity_quexian_message_item,contentId,towerId,lineIds,lineNames,type);
				mListView.setAdapter(adapter);
				Utility.setListViewHeightBasedOnChildren(mListView);
				// A success with a null or empty list becomes 2, so an empty page also produces an
				// alert.
				if (1 == result) {
					if (bugInfoList == null || bugInfoList.size()==0) {
						result = 2;
					}
				}
				processResult.hideAlert();
				if (null != result
						&& result != 1) {
						processResult.showAlert(result);
				}
					setShow();
				mPullDownView.setVisibility(View.VISIBLE);
			}
			
		}
	};
	/**
	 * Load more is offered only when the last request succeeded and more than one page exists:
	 * with totalCnt 25 and pageSize 10 it is shown, while with totalCnt 10 it is hidden.
	 */
	private void setShow() {
		if (result != 1) {// 异常情况下不必显示加载更多
			mPullDownView.setMore(false);
		} else {
			mPullDownView.setMore(true);
		}
		if (totalCnt <= pageSize) {// 总数据量小等于1页只是刷新不显示加载更多
			mPullDownView.setMore(false);
		}
	}
	@Override
	public void onRefresh() {
		// Starts after 1.5 seconds; the list is fetched on a worker thread and shown on the
		// thread that created mHandler.
		mHandler.postDelayed(new Runnable() {
			public void run() {
				new Thread() {
					public void run() {
						// The page is reset before fetching, so a refresh always reloads page 1
						// and discards any pages added by load more.
						currentPage = 1;
						final List<BugInfo> newList = getBugInfoList();
						mHandler.post(new Runnable() {
							public void run() {
								// The old list, which the current adapter was built over, is
								// emptied before the field points to the new one.
								if (null != bugInfoList) {
									bugInfoList.clear();
								}
								bugInfoList = newList;
								adapter = new QueXianMessageAdapter(bugInfoList, QueXianMessageActivity.this, R.layout.activity_quexian_message_item,contentId,towerId,lineIds,lineNames,type);
								if (1 == result) {
									if (bugInfoList == null || bugInfoList.size()==0) {
										result = 2;
									}
								}
								processResult.hideAlert();
								if (null != result
										&& result != 1) {
										processResult.showAlert(result);
								}
								mPullDownView.onRefreshComplete();
								// This combines both conditions from setShow in one test, because
								// the footer state has to be reset after onRefreshComplete.
								if (totalCnt <= pageSize || result != 1) {// 总数据量小等于1页只是刷新不显示加载更多
									mPullDownView.setMore(false);
								} else {
									mPullDownView.setMore(true);
								}
								mListView.setAdapter(adapter);
							}
						});
					}
				}.start();
			}
		}, 1500);
	}

	@Override
	public void onLoadMore() {
		mHandler.postDelayed(new Runnable() {

			public void run() {
				new Thread() {
					public void run() {
						// The page is advanced before fetching; a null result, which follows a failure,
						// leaves the list as it is and steps the page back.
						currentPage++;
						final List<BugInfo> moreList = getBugInfoList();
						if (moreList == null) {
							currentPage--;
						}
						mHandler.post(new Runnable() {
							public void run() {
								if (moreList != null) {
									// The list handed to the adapter is extended in place, so
									// notifyDataSetChanged below is enough and no new adapter is
									// built.
									bugInfoList.addAll(moreList);
								}
								mPullDownView.onLoadMoreComplete();
								// 数据完毕即可关闭加载更多
								if (bugInfoList.size() < totalCnt) {
									mPullDownView.setMore(true);
								} else {
									mPullDownView.setMore(false);
								}
								adapter.notifyDataSetChanged();
							}
						});
					}
				}.start();
			}
		}, 1500);
	}
	/**
	 * 获取缺陷信息列表（分页）
	 */
	@SuppressWarnings("unchecked")
	private List<BugInfo> getBugInfoList() {
		// Null is returned only when an exception is caught, and it is then recorded as -10 or 500
		// in result. Because returnList is assigned first, a failure while reading result or
		// totalCnt still returns the fetched list, but with result set to 500.
		List<BugInfo> returnList = null;
		try {
			Map<String, Object> returnMap = TransElecApi.getBugInfoList(contentId,towerId,user, pageSize, currentPage);
			returnList = (List) returnMap.get("bugInfoList");
			remark = (String) returnMap.get("msg");
			result = Integer.valueOf(returnMap.get("result").toString());
			totalCnt = Integer.parseInt(returnMap.get("totalCnt").toString());
		} catch (HttpHostConnectException e) {
			result = -10;
			e.printStackTrace();
		} catch (Exception e) {
			result = 500;
			e.printStackTrace();
		}
		return returnList;
	}
	/**
	 * 重写返回回调页面 刷新数据
	 */
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only requestCode 56 with resultCode 57 triggers a reload, which goes through onRefresh
		// and so starts after its 1.5 second delay.
		if (requestCode == 56 && resultCode == 57) {
			onRefresh();
		}
		super.onActivityResult(requestCode, resultCode, data);
	}
	public List<CheckItem> getItemList() {
		return itemList;
	}
	
}
