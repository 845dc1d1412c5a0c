/*
 * Shows a paged list of towers for the order and project passed in the intent, fetched from
 * TransElecApi on worker threads. onCreate, onRefresh and onLoadMore each run getTowerList off the
 * UI thread. getTowerList writes result, remark and totalCnt as shared fields and returns the
 * page, and the UI-thread code then rebuilds or extends the adapter. result drives both the alert
 * shown through ProcessResult and whether the pull-down list offers more pages. currentPage is the
 * paging cursor: refresh resets it and load-more advances it.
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

public class TowerListViewActivity extends Activity implements PullDownListView.OnRefreshListioner{
	private List<Tower> towerList;//杆塔列表
	private TowerInfoListAdapter adapter;
	private LoginInfo user;
	private ListView mListView;//杆塔列表listview
	//返回键
	private LinearLayout ll_back;//返回
	private TextView tv_topHeadText;//标题
	//数字，进度条，回调信息
	private ProcessResult processResult;
	private PullDownListView mPullDownView;//上下滑
	public ProgressDialog processProgress;
	String remark;
	private String orderNo;
	private String projectNo;
	public Handler mHandler = new Handler();
	/**
	 * pageSize and currentPage go straight to TransElecApi.getTowersList on every fetch; with 10
	 * per page and totalCnt 23, three loads are needed to show all rows.
	 */
	private int pageSize = 10;//每一页显示条数
	private int currentPage = 1;//默认显示第一页
	private int totalCnt = 0;//数据总数
	private int rs = 999;
	/**
	 * Set by getTowerList from the response's rs value, or to -10 or 500 on failure; 1 means
	 * success, and the UI code turns a successful but empty page into 2 before showing an alert.
	 */
	private Integer result = null;//返回值标志
	private Handler xHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// Runs on the main thread after the first fetch; the adapter is rebuilt from whatever
			// list the worker stored in towerList.
			adapter = new TowerInfoListAdapter(towerList,TowerListViewActivity.this,R.layout.listitem_ganta_list_view);
			mListView.setAdapter(adapter);
			// An rs of 1 with no rows is reported as code 2, so the user gets an alert instead of
			// a blank list.
			if(1 == result){
				if(towerList == null || towerList.size() == 0){
					result = 2;
				}
			}
			processResult.hideAlert ();
			// The waiting prompt from onCreate is hidden first either way, and only non-success
			// codes (2, -10, 500 or any other server rs) raise an alert.
			if (null != result && 1 != result){
				processResult.showAlert (result);
			}
			setShow();
			mPullDownView.setVisibility(View.VISIBLE);
		}
	};
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.setContentView (R.layout.activity_tower_list);
		ActivityUtil.addActivity (this);
		orderNo = getIntent().getStringExtra("orderNo");
		projectNo = getIntent().getStringExtra("projectNo");
		
		findView();
		bandEvent();
		//数字，回调
		user = (LoginInfo) AppCache.get("LOGININFO_OBJ",this);
		// Shows the waiting prompt (code -2) before the worker starts; xHandler hides it once the
		// first page arrives.
		processResult = processResult.getInstants (this);
		processResult.showAlert (-2);//等待提示
		new Thread(){
			public void run(){
				// The network call runs here rather than on the UI thread, and the page is handed
				// over through xHandler, whose handleMessage does not look at msg.what.
				towerList = getTowerList();
				Message msg = new Message();
				msg.what = 1;
				xHandler.sendMessage(msg);
			};
		}.start();
	}
	
	/** 找到相应的控件 */
	private void findView(){
		this.ll_back = (LinearLayout) super.findViewById (R.id.ll_back);
		this.tv_topHeadText = (TextView)super.findViewById (R.id.tv_topHeadText);
		tv_topHeadText.setText(R.string.title_tower_info);
		mPullDownView = (PullDownListView) findViewById(R.id.tower_list);
		mPullDownView.setRefreshListioner(this);
		// The ListView comes from inside the pull-down widget, so item clicks and adapters are set
		// on the inner list rather than on the wrapper.
		mListView = mPullDownView.mListView;
	}
	
	@SuppressWarnings("unused")
	private void bandEvent(){
		//返回按钮
		this.ll_back.setOnClickListener (new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onBackPressed();
			}
		});
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener(){
			@Override
			public void onItemClick(AdapterView<?> adapterView, View view,
					int position, long id) {
				String towerId = towerList.get(position - 1).getTowerId().toString();
			}
		});
	}
	
	//判断是否显示上下拉按钮
	private void setShow(){
		// Load-more stays off after any failure, and also when all rows fit on one page: with
		// totalCnt 8 and pageSize 10 the second check disables it even when result is 1.
		if(result != 1){
			mPullDownView.setMore(false);
		}else{
			mPullDownView.setMore(true);
		}
		if(totalCnt <= pageSize){
			mPullDownView.setMore(false);
		}
	}
	
	//下拉刷新事件
	@Override
	public void onRefresh() {
		// This starts after a 1500 ms delay and fetches on a worker thread. currentPage goes back
		// to 1 so the first page is fetched again.
		mHandler.postDelayed(new Runnable() {
			@Override
			public void run() {
				currentPage = 1;
				new Thread(){
					public void run(){
						final List<Tower> freshTowers = getTowerList();
						mHandler.post(new Runnable() {
							@Override
							public void run() {
								// The old list is cleared before the reference is replaced; the
								// new adapter is built from freshTowers, which is null when
								// getTowerList failed before assigning it.
								if(towerList != null){
									towerList.clear();
								}
								towerList = freshTowers;
								adapter = new TowerInfoListAdapter(towerList,TowerListViewActivity.this,R.layout.listitem_ganta_list_view);
								if(1 == result){
									if(towerList == null || towerList.size() == 0){
										result = 2;
									}
								}
								processResult.hideAlert ();
								if (null != result && 1 != result){
									processResult.showAlert (result);
								}
								mPullDownView.onRefreshComplete();
								// Unlike setShow this ignores result, and it also turns load-more
								// off when the fetch returned no list.
								if(totalCnt <= pageSize || towerList == null){
									mPullDownView.setMore(false);
								}else{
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
			@Override
			public void run() {
				// The page number is advanced before fetching so getTowerList asks for the next
				// page; it is rolled back below when that fetch yields no list, so a retry
				// requests the same page.
				currentPage++;
				new Thread(){
					public void run(){
						final List<Tower> moreTowers = getTowerList();
						if(moreTowers == null){
							currentPage--;
						}
						mHandler.post(new Runnable() {
							@Override
							public void run() {
								if(moreTowers != null){
									towerList.addAll(moreTowers);
								}
								mPullDownView.onLoadMoreComplete();
								// More stays enabled until the rows held reach the server total:
								// 20 of 23 after two pages keeps it on, 23 of 23 turns it off.
								if(towerList.size() < totalCnt){
									mPullDownView.setMore(true);
								}else{
									mPullDownView.setMore(false);
								}
								// The adapter built by the last initial load or refresh is only
								// notified here, not rebuilt.
								adapter.notifyDataSetChanged();
							}
						});
					}
				}.start();
			}
		}, 1500);
	}
	
	/** 获取杆塔列表信息 */
	@SuppressWarnings("unchecked")
	private List<Tower> getTowerList(){
		List<Tower> towerList = null;
		try {
			// Blocking network call that reads the shared user, projectNo, orderNo, pageSize and
			// currentPage fields.
			Map<String, Object> map = TransElecApi.getTowersList(user, projectNo, orderNo, pageSize, currentPage);
			towerList = (List<Tower>) map.get("towerList");
			// towerList is assigned before msg, rs and totalCnt are read, so if one of them is
			// missing the exception lands in the 500 branch but the page already taken is still
			// returned.
			remark = map.get("msg").toString();
			result = Integer.valueOf(map.get("rs").toString());
			totalCnt = Integer.parseInt(map.get("totalCnt").toString());
		} catch (HttpHostConnectException e) {
			// A refused host connection is reported as -10; any other exception, parse failures
			// included, as 500.
			result = -10;//服务器连接失败
			e.printStackTrace();
		}catch(Exception e){
			result = 500;
			e.printStackTrace();
		}
		return towerList;
	}
}
