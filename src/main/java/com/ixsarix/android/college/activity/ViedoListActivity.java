/*
 * Shows a paged list of video chapters for one certificate type and starts TimerService while the
 * screen is open. init reads the intent extras, binds the views, shows a loading alert and
 * requests page 1 through AppTeachingApi. viedoHandler parses each response into cList, totalCnt
 * and result, then sets a new ChapterListAdapter or shows the no-result stub. onRefresh and
 * onLoadMore wait 1.5 s on the main-thread mHandler before changing currentPage and requesting
 * again. A 807 result from another screen updates one video's view time on a worker thread, and
 * xHandler then refreshes the list on the main thread.
 */
package com.ixsarix.android.college.activity;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewStub;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixsarix.android.college.R;
import com.ixsarix.android.college.adapter.ChapterListAdapter;
import com.ixsarix.android.college.base.BaseActivity;
import com.ixsarix.android.college.domain.LoginInfo;
import com.ixsarix.android.college.domain.Viedo;
import com.ixsarix.android.college.domain.ViedoChapter;
import com.ixsarix.android.college.netapi.AppTeachingApi;
import com.ixsarix.android.college.service.TimerService;
import com.ixsarix.android.college.utils.ActivityUtil;
import com.ixsarix.android.college.utils.AppCache;
import com.ixsarix.android.college.utils.ProcessResult;
import com.ixsarix.android.college.widget.PullDownListView;
import com.loopj.android.http.TextHttpResponseHandler;

import java.util.List;
import java.util.Map;

import org.apache.http.Header;

/**
 * Registered as PullDownListView's refresh listener in findViews, so pull-down calls onRefresh and
 * scrolling to the end calls onLoadMore.
 */
public class ViedoListActivity extends BaseActivity implements PullDownListView.OnRefreshListioner{
	
	private PullDownListView mPullDownView;
	private ListView mListView;
	
	
	private LoginInfo loginInfo;
	private List<ViedoChapter> cList;//章节、视频列表数据展示
	/**
	 * Holds the "rs" code from the last response; it is forced to 2 when rs is 1 but the list is
	 * empty, and setShow turns load-more off for 2.
	 */
	private int result;
	private ChapterListAdapter adapter;
	private Handler mHandler = new Handler();
	
	/**
	 * Pages are 1-based with 5 items each; totalCnt comes from the response's "totalCount".
	 */
	private int pageSize = 5;
	private int currentPage = 1;
	private int totalCnt=0;
	/**
	 * fromType decides which intent extra supplies certType, which is sent with every list request
	 * and to TimerService.
	 */
	private String fromType;
	private String certType;
	
	private LinearLayout ll_back;
	private ViewStub noResult;
	private RelativeLayout rl_list;//包裹listview
	public ProgressDialog processProgress;
	private ProcessResult processResult;
	/**
	 * Kept as a field so the same service intent can be stopped from both the back button and the
	 * back key.
	 */
	private Intent timerService;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// requestWindowFeature has to run before setContentView, so it comes first.
		super.requestWindowFeature(Window.FEATURE_NO_TITLE);
		ActivityUtil.addActivity(this);
		setContentView(R.layout.activity_viedo_list);
		init();
	}
	
	/**
	 * getInitData runs first because certType is needed for the request and the service extras;
	 * findViews must run before mListView is read from mPullDownView, and processResult must exist
	 * before any response arrives.
	 */
	protected void init() {
		getInitData();
		findViews();
		bindEvent();	
		loginInfo = (LoginInfo) AppCache.get("LOGININFO_OBJ", this);
		mListView=mPullDownView.mListView;

		processResult = ProcessResult.getInstants(ViedoListActivity.this);
		processResult.showAlert(-2);
		AppTeachingApi.getViedoList(loginInfo, certType, currentPage, pageSize, viedoHandler);
		timerService = new Intent(ViedoListActivity.this, TimerService.class);
		timerService.putExtra("timeType", "1");
		timerService.putExtra("certType", certType);
		startService(timerService);
	}

	private void findViews() {
		((TextView)findViewById(R.id.tv_topHeadText)).setText("视频学习");
		mPullDownView = (PullDownListView)findViewById(R.id.chapter_list);
		mPullDownView.setRefreshListioner(this);
		
		ll_back=(LinearLayout)findViewById(R.id.ll_back);
		noResult=(ViewStub)findViewById(R.id.vs_procResult);
		rl_list=(RelativeLayout)findViewById(R.id.rl_list);
	}

	private void getInitData() {
		fromType=getIntent().getStringExtra("fromType");
		// When fromType is "exam" the code is read from "certType", otherwise from "certCode".
		if(!fromType.equals("exam")){
			certType = getIntent().getStringExtra("certCode");
		}else{
			certType = getIntent().getStringExtra("certType");
		}
	}
	private void bindEvent() {

		ll_back.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Stops the timer before leaving so it does not keep running after this screen
				// closes.
				stopService(timerService);
				onBackPressed();
			}
		});
	}

	/**
	 * Load-more is on unless result is 2, and it is also off when everything fits on one page; for
	 * example totalCnt 5 with pageSize 5 gives no more.
	 */
	private void setShow() {
		if (result == 2) {
			mPullDownView.setMore(false);
		}else{
			mPullDownView.setMore(true);
		}
		if (totalCnt <= pageSize) {
			mPullDownView.setMore(false);
		}
	}
	@Override
	public void onRefresh() {
		mHandler.postDelayed(new Runnable() {
			
			@Override
			public void run() {
				// Pull-down starts over from page 1.
				cList.clear();
				currentPage=1;
				getViedoListData();
				mPullDownView.onRefreshComplete();
				mPullDownView.setMore(true);
				if (totalCnt <= pageSize) {
					mPullDownView.setMore(false);
				}
				adapter=new ChapterListAdapter(cList, ViedoListActivity.this, R.layout.listitem_chapter);
				mListView.setAdapter(adapter);
			}
		}, 1500);
	}
	

	@Override
	public void onLoadMore() {
		mHandler.postDelayed(new Runnable() {
			@Override
			public void run() {
				currentPage++;
				getViedoListData();
				mPullDownView.onLoadMoreComplete();
				// Load-more stays on while fewer items are held than the total, for example 10 of
				// 12.
				if (cList.size()<totalCnt) {
					mPullDownView.setMore(true);
				}else{
					mPullDownView.setMore(false);
				}
				adapter=new ChapterListAdapter(cList, ViedoListActivity.this, R.layout.listitem_chapter);
				mListView.setAdapter(adapter);
			}
		},1500);
	}
	
	/**
	 * @method   getViedoListData
	 * @Description:获取视频列表
	 */
	private void getViedoListData() {
		// Zeroed before each request; the response handler sets it again.
		totalCnt=0;
		LoginInfo hLoginInfo=(LoginInfo) AppCache.get("LOGININFO_OBJ", ViedoListActivity.this);
		AppTeachingApi.getViedoList(hLoginInfo, certType, currentPage, pageSize, viedoHandler);
	}
	
	private final TextHttpResponseHandler viedoHandler = new TextHttpResponseHandler() {
		
		@Override
		public void onSuccess(int statusCode, Header[] headers,
				String responseString) {
			totalCnt=0;
			LoginInfo hLoginInfo=(LoginInfo) AppCache.get("LOGININFO_OBJ", ViedoListActivity.this);
			// The parser gets the page number and returns a map with "cList", "totalCount" and
			// "rs"; cList is replaced by the parsed list.
			Map<String, Object> viedoMap=AppTeachingApi.getViedoListRsparse(currentPage, responseString);
			cList=(List<ViedoChapter>) viedoMap.get("cList");;
			// A missing "totalCount" counts as 0.
			totalCnt=viedoMap.get("totalCount")==null?0:Integer.parseInt(String.valueOf(viedoMap.get("totalCount")));
			result=Integer.parseInt((String)viedoMap.get("rs"));
			// On a timeout the alert is hidden and the list is left as it was.
			if (isTimeOut(result)) {
				processResult.hideAlert();
				return;
			}
			adapter = new ChapterListAdapter(cList, ViedoListActivity.this,R.layout.listitem_chapter);
			if(cList!=null&&cList.size()>0){
				mListView.setAdapter(adapter);
				mPullDownView.setVisibility(View.VISIBLE);
				processResult.hideAlert();
			}else{
				noResult.setVisibility(View.VISIBLE);
				
				// rs 1 with an empty list is treated as no data, so the alert and setShow both see
				// 2.
				if(result==1&&cList.size()==0){
					result=2;
				}
				processResult.showAlert(result);
			}
			setShow();
		}
		
		@Override
		public void onFailure(int statusCode, Header[] headers,
				String responseString, Throwable throwable) {
			// A failed load more gives its page number back.
			if (currentPage > 1) {
				currentPage--;
			}
			processResult.showAlert(result);
		}
	};
	
	/**
	 * Created on the main thread, so its messages run there; what 1 repeats the success rendering
	 * and what 2 redraws the list after a view time changes.
	 */
	private Handler xHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (msg.what == 1) {
				adapter = new ChapterListAdapter(cList, ViedoListActivity.this,R.layout.listitem_chapter);
				if(cList!=null&&cList.size()>0){
					mListView.setAdapter(adapter);
					mPullDownView.setVisibility(View.VISIBLE);
					processResult.hideAlert();
				}else{
					noResult.setVisibility(View.VISIBLE);
					
					if(result==1&&cList.size()==0){
						result=2;
					}
					processResult.showAlert(result);
				}
				setShow();
			}if(msg.what == 2){
				adapter.notifyDataSetChanged();
			}
		}
	};
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Both the request and the result code must be 807.
		if(resultCode==807&&requestCode==807){
			final Intent mdata=data;
			// The list is edited on a worker thread, and the adapter is only notified through
			// xHandler on the main thread.
			new Thread() {
				
				@Override
				public void run() {
					// "post" is the chapter index and "postion" the video index within that
					// chapter.
					String postion=mdata.getStringExtra("postion");
					String post=mdata.getStringExtra("post");
					Message msgMessage=new Message();
					msgMessage.what=2;//数据加载完成handler变量
					String viewTime=mdata.getStringExtra("viewTime");
					// Chapter 0 was updated, so the same video in a later chapter is found by id
					// and both copies get the new time.
					if("0".equals(post)){
						// 第一项是其他章节中某个视频的副本，两处一起更新
						int[] arr=findViedoPosition(cList.get(0).getvList().get(0).getViedoId());
						
						if(arr!=null){
							cList.get(arr[0]).getvList().get(arr[1]).setViewTime(viewTime);
							cList.get(0).getvList().get(0).setViewTime(viewTime);
						}
					}else{
						int m=Integer.parseInt(post);
						int n=Integer.parseInt(postion);
						cList.get(m).getvList().get(n).setViewTime(viewTime);
						// Item 0/0 is a copy of one video, so it is given the same view
						// time when the video just updated is that one.
						if(cList.get(0).getvList().get(0).getViedoId().equals(cList.get(m).getvList().get(n).getViedoId())){
							cList.get(0).getvList().get(0).setViewTime(viewTime);
						}
					}
					xHandler.sendMessage(msgMessage);
				}

			}.start();
		}
		super.onActivityResult(requestCode, resultCode, data);
	}
	
	/**
	 * Searches from chapter 1 so chapter 0's own copy is never matched; returns {chapter, video}
	 * of the first match, for example {2, 3}, or null when no chapter holds the id.
	 */
	private int[] findViedoPosition(String id) {
		for(int i=1 ; i<cList.size();i++){
			List<Viedo> dList=cList.get(i).getvList();
			if(dList!=null&&dList.size()>0){
				for(int j=0;j<dList.size();j++){
					String vId=dList.get(j).getViedoId();
					if(id.equals(vId)){
						int[] arr={i,j};
						return arr;
					}
				}
			}
		 }
		return null;
	}
	
	public String getCertType() {
		return certType;
	}
	
	public String getFromType() {
		return fromType;
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The back key stops the timer too, then default back handling goes on.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			stopService(timerService);
		}
		return super.onKeyDown(keyCode, event);
	}
	
}
