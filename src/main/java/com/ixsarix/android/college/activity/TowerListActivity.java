/*
 * Lists towers for an order and project in a pull-down list with paging, fetched through
 * TransElecApi on background threads. onCreate starts the first fetch and xHandler installs the
 * adapter on the main thread; onRefresh reloads page 1 and onLoadMore appends the next page, each
 * after a 1.5 second delay. getTowerList shares state with its callers through fields: it sets
 * result, remark and totalCnt, and the callers read result to choose the ProcessResult alert and
 * totalCnt to decide whether more pages exist.
 */
package com.ixsarix.android.college.activity;

import android.app.Activity;
import android.app.ProgressDialog;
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
import com.ixsarix.android.college.adapter.TowerInfoListAdapter;
import com.ixsarix.android.college.domain.LoginInfo;
import com.ixsarix.android.college.domain.Tower;
import com.ixsarix.android.college.netapi.TransElecApi;
import com.ixsarix.android.college.utils.ActivityUtil;
import com.ixsarix.android.college.utils.AppCache;
import com.ixsarix.android.college.utils.ProcessResult;
import com.ixsarix.android.college.widget.PullDownListView;

import java.util.List;
import java.util.Map;

import org.apache.http.conn.HttpHostConnectException;

public class TowerListActivity extends Activity implements PullDownListView.OnRefreshListioner{
	private PullDownListView mPullDownView;
	private ListView mListView;
	public Handler mHandler = new Handler();
	/**
	 * Page size and one-based page number sent with each request; onRefresh resets the page to 1
	 * and onLoadMore advances it.
	 */
	private int pageSize = 10;
	private int currentPage = 1;
	/**
	 * Null before the first fetch; 1 means no alert is shown, 2 is set here for an empty
	 * successful page, -10 and 500 are set by getTowerList on failure, other values come from the
	 * response's rs.
	 */
	private Integer result = null;
	private int totalCnt = 0;
	private String orderNo, projectNo;
	String remark;
	private TextView tv_topHeadText;
	private LinearLayout ll_back;

	private LoginInfo user;
	private List<Tower> towerList;
	private TowerInfoListAdapter adapter;
	
	/**
	 * 请求结果通知类
	 */
	private ProcessResult processResult;	// 请求响应结果的提示信息生成类
	
	/**
	 * 进度提示框
	 */
	public ProgressDialog processProgress;	// 进度提示框
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_tower_list);
		ActivityUtil.addActivity(this);
		orderNo = this.getIntent().getStringExtra("orderNo");
		projectNo = this.getIntent().getStringExtra("projectNo");
		findView();
		bandEvent();
		user = (LoginInfo) AppCache.get("LOGININFO_OBJ", this);
		processResult = ProcessResult.getInstants(this);
		// This alert stays up until xHandler calls hideAlert after the first fetch.
		processResult.showAlert(-2);
		// The fetch runs off the main thread; only xHandler touches the views.
		new Thread() {
			public void run() {
				towerList = getTowerList();
				Message msg = new Message();
				msg.what = 1;
				xHandler.sendMessage(msg);
			}
		}.start();
	}
	private void findView() {
		ll_back = (LinearLayout) findViewById(R.id.ll_back);
		tv_topHeadText = (TextView) findViewById(R.id.tv_topHeadText);
		tv_topHeadText.setText(R.string.title_tower_info);
		
		mPullDownView = (PullDownListView) findViewById(R.id.tower_list);
		mPullDownView.setRefreshListioner(this);
		mListView = mPullDownView.mListView;
		
}
	private void bandEvent(){
		ll_back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onBackPressed();
			}
		});
		
		// item clicks have no action
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> adapterView, View view,
					int position, long id) {
			}
		});
		
}
	/**
	 * More pages are offered only when result is 1 and totalCnt exceeds one page. Example:
	 * pageSize 10, totalCnt 25, result 1 gives more; totalCnt 8 gives none.
	 */
	private void setShow() {
		if (this.result != 1) {
			mPullDownView.setMore(false);
		} else {
			mPullDownView.setMore(true);
		}

		if (totalCnt <= pageSize) {
			mPullDownView.setMore(false);
		}
	}
	@Override
	public void onRefresh() {
		this.mHandler.postDelayed(new Runnable() {
			@Override
			public void run() {
				new Thread() {
					public void run() {
						currentPage = 1;
						final List<Tower> newList = getTowerList();
						mHandler.post(new Runnable() {
							@Override
							public void run() {
								// The old list is cleared before the field is replaced, so any
								// adapter still holding it shows nothing until the new adapter is
								// set.
								if (towerList != null) {
									towerList.clear();
								}
								towerList = newList;

								adapter = new TowerInfoListAdapter(towerList,TowerListActivity.this, R.layout.listitem_ganta_list_view_continue);

								// 判断服务器返回的数据，即提示信息
								if (result == 1 && (towerList == null || towerList.size() == 0)) {
									result = 2;
								}
								processResult.hideAlert();
								if (result != null && result != 1) {
									processResult.showAlert(result);
								}
								mPullDownView.onRefreshComplete();
								if (towerList == null || totalCnt <= pageSize) {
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
		this.mHandler.postDelayed(new Runnable() {
			@Override
			public void run() {
				new Thread() {
					public void run() {
						// If the page fails, currentPage is stepped back so the next load asks for
						// the same page again. Example: page 2 fails, page returns to 1, the next
						// load requests 2.
						currentPage++;
						final List<Tower> moreList = getTowerList();
						if (moreList == null) {
							currentPage--;
						}
						mHandler.post(new Runnable() {
							@Override
							public void run() {
								if (moreList != null) {
									towerList.addAll(moreList);
								}
								mPullDownView.onLoadMoreComplete();
								// More stays on while fewer rows than totalCnt are loaded; 20 of
								// 25 keeps it on, 25 of 25 turns it off.
								if (towerList.size() < totalCnt) {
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
	 * Created during field initialization on the main thread, so its messages run there; msg.what
	 * is not checked.
	 */
	private Handler xHandler = new Handler() {
		public void handleMessage(Message msg) {
			adapter = new TowerInfoListAdapter(towerList,
					TowerListActivity.this,R.layout.listitem_ganta_list_view_continue);
			mListView.setAdapter(adapter);

			// 判断服务器返回的数据，即提示信息
			if (result == 1 && (towerList == null || towerList.size() == 0)) {
				result = 2;
			}
			processResult.hideAlert();
			if (result != null && result != 1) {
				processResult.showAlert(result);
			}
			setShow();
			mPullDownView.setVisibility(View.VISIBLE);

		}

	};
	private int rs = 999;
	/**
	 * Returns null when the request itself fails, leaving totalCnt unchanged. A failure after the
	 * list is read, such as a missing "msg" or "totalCnt" entry, still returns that list but sets
	 * result to 500.
	 */
	private List<Tower> getTowerList() {
		 List<Tower> towerInfoList = null;
		try{
			Map<String, Object> map = TransElecApi.getTowersList(user, projectNo, orderNo, pageSize, currentPage);
			towerInfoList = (List<Tower>) map.get("towerList");
			remark = map.get("msg").toString();
			this.result = Integer.valueOf(map.get("rs").toString());
			
			totalCnt = Integer.parseInt(map.get("totalCnt").toString());
		}catch(HttpHostConnectException e){
			this.result = -10;
			e.printStackTrace();
		}catch(Exception e){
			this.result = 500;
			e.printStackTrace();
		}
		return towerInfoList;
	}
}
