/*
 * Loads a paged list of discount entries for the cached login into a pull-down list, with a first
 * load, pull-to-refresh and load-more. All three send the same request (10 items per page,
 * currentPage) through one shared response handler. Its tag (1 first load, 2 refresh, 3 load more)
 * tells onSuccess how to apply the response. Refresh resets to page 1, while load-more advances
 * the page and appends to the rows already shown. The parsed result code drives the alerts from
 * processResult, and 2 is used in place of a successful but empty list.
 */
package com.ixsarix.android.college.activity;

import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.ixsarix.android.college.R;
import com.ixsarix.android.college.adapter.DisCountListAdapter;
import com.ixsarix.android.college.base.BaseActivity;
import com.ixsarix.android.college.domain.DisCount;
import com.ixsarix.android.college.domain.LoginInfo;
import com.ixsarix.android.college.netapi.EdgApi;
import com.ixsarix.android.college.utils.ActivityUtil;
import com.ixsarix.android.college.utils.AppCache;
import com.ixsarix.android.college.utils.ProcessResult;
import com.ixsarix.android.college.widget.PullDownListView;
import com.loopj.android.http.TextHttpResponseHandler;

import java.util.List;
import java.util.Map;

import org.apache.http.Header;
import org.apache.http.conn.HttpHostConnectException;

public class DiscountListActivity extends BaseActivity implements PullDownListView.OnRefreshListioner {
	private LinearLayout ll_back;
	private TextView tv_topHeadText;
	private PullDownListView mPullDownView;
	private ListView mListView;
	/**
	 * Created on the main thread, so the delayed 1500 ms requests run there.
	 */
	private Handler mHandler = new Handler();
	private LoginInfo loginInfo;
	private ProcessResult processResult;
	private int pageSize = 10;
	private int currentPage = 1;
	/**
	 * Item count reported by the server; it is compared with pageSize and with the rows held to
	 * decide whether load-more stays enabled.
	 */
	private int totalCnt = 0;
	private List<DisCount> disList;
	private DisCountListAdapter adapter;
	/**
	 * Last result code: 1 means success, and -10 (connection error) and 500 (any other parse
	 * error) are set locally. Every value other than 1 is passed to showAlert.
	 */
	private int result;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_discount_list);
		ActivityUtil.addActivity(this);
		loginInfo = (LoginInfo) AppCache.get("LOGININFO_OBJ", this);
		processResult = ProcessResult.getInstants(this);
		// Shown before the first request and hidden again by hideAlert in either callback.
		processResult.showAlert(-2);
		findViews();
		bindEvent();
		getDisListNew();
	}
	private void getDisListNew() {
		// The tag lives on the single shared handler, so only one request may be in flight at a
		// time, or a response would be read with the later request's tag.
		getDisListHandler.setTag(1);
		EdgApi.getDisCountList(loginInfo, pageSize, currentPage, getDisListHandler);		
	}
	private void getDisListNewonRefresh() {
		getDisListHandler.setTag(2);
		EdgApi.getDisCountList(loginInfo, pageSize, currentPage, getDisListHandler);		
	}
	private void getDisListNewonLoadMore() {
		getDisListHandler.setTag(3);
		EdgApi.getDisCountList(loginInfo, pageSize, currentPage, getDisListHandler);		
	}
	private void findViews() {
		
		ll_back = (LinearLayout) findViewById(R.id.ll_back);
		tv_topHeadText = (TextView) findViewById(R.id.tv_topHeadText);
		tv_topHeadText.setText("\ufffd\u017b\ufffd\u022f");
		mPullDownView = (PullDownListView) findViewById(R.id.disCount_list);
		mPullDownView.setRefreshListioner(this);
		mListView = mPullDownView.mListView;
	}
	private void bindEvent() {
		ll_back.setOnClickListener(new View.OnClickListener() {	
			@Override
			public void onClick(View arg0) {
				DiscountListActivity.this.onBackPressed();
			}
		});
	}
	@Override
	public void onRefresh() {
		mHandler.postDelayed(new Runnable() {
			@Override
			public void run() {
				// Clears the list the current adapter holds before the page-1 request replaces it.
				if (disList != null) {
					disList.clear();
				}
				currentPage = 1;
				getDisListNewonRefresh();
			}
		}, 1500);
		
	}
	@Override
	public void onLoadMore() {
		mHandler.postDelayed(new Runnable() {
			@Override
			public void run() {
				// The page is advanced before the request and is rolled back if the request
				// fails.
				currentPage++;
				getDisListNewonLoadMore();
			}
		}, 1500);
	}
	/**
	 * Load-more is enabled only when the result is 1 and the total is more than one page; a
	 * totalCnt of 10 with a pageSize of 10 disables it.
	 */
	private void setShow() {
		if (result != 1) {
			mPullDownView.setMore(false);
		} else {
			mPullDownView.setMore(true);
		}
		
		if (totalCnt <= pageSize) {
			mPullDownView.setMore(false);
		}
	}
	private final TextHttpResponseHandler getDisListHandler = new TextHttpResponseHandler() {
		
		@Override
		public void onSuccess(int arg0, Header[] arg1, String response) {
			// list currently shown, kept so a loaded page can be appended to it
			List<DisCount> previousList = disList;
			try {
				
				Map<String, Object> map = EdgApi
						.getDisCountListRsParse(response);
				result = Integer.parseInt((String) map.get("result"));
				// A timeout hides the loading alert and ends the refresh and load-more states.
				if (isTimeOut(result)) {
					processResult.hideAlert();
					mPullDownView.onRefreshComplete();
					mPullDownView.onLoadMoreComplete();
					return;
				}
				totalCnt = Integer.parseInt((String) map.get("total"));
				// If parsing throws first, disList keeps its earlier value and only result
				// changes.
				disList = (List<DisCount>) map.get("disList");
			} catch (HttpHostConnectException e) {
				result = -10;
				e.printStackTrace();
			} catch (Exception e) {
				result = 500;
				e.printStackTrace();
			}
			if (getTag() != null && getTag().toString().equals("1")) {
				adapter = new DisCountListAdapter(disList,
						DiscountListActivity.this, R.layout.listitem_discount);
				mListView.setAdapter(adapter);
				// A successful response with no rows becomes 2, so an alert is shown in place of
				// an empty list.
				if (1 == result
						&& (disList == null || disList.size() == 0)) {
					result = 2;
				}
				processResult.hideAlert();
				if (result != 1) {
					processResult.showAlert(result);
				}
				setShow();
				if (result == 1) {
					mPullDownView.setVisibility(View.VISIBLE);
				}
			} else if (getTag() != null && getTag().toString().equals("2")) {
				adapter = new DisCountListAdapter(disList,
						DiscountListActivity.this, R.layout.listitem_discount);
				if (1 == result
						&& (disList == null || disList.size() == 0)) {
					result = 2;
				}
				processResult.hideAlert();
				if (result != 1) {
					processResult.showAlert(result);
				}
				mPullDownView.onRefreshComplete();
				if (totalCnt <= pageSize) {
					mPullDownView.setMore(false);
				} else {
					mPullDownView.setMore(true);
				}
				mListView.setAdapter(adapter);
			} else if (getTag() != null && getTag().toString().equals("3")) {
				// The adapter holds the earlier list, so the new page is appended to it and that
				// list becomes disList again. With 10 rows shown and 5 returned, there are 15
				// rows; with totalCnt 15, load-more is then turned off.
				if (previousList != null && previousList != disList) {
					if (disList != null) {
						previousList.addAll(disList);
					}
					disList = previousList;
				}
				mPullDownView.onLoadMoreComplete();
				if(disList.size() < totalCnt) {
					mPullDownView.setMore(true);
				} else {
					mPullDownView.setMore(false);
				}
				// The adapter here is the one built by the first load or the last refresh, and it
				// shares the appended list.
				adapter.notifyDataSetChanged();
			}
		}
		
		@Override
		public void onFailure(int statusCode, Header[] headers,
				String responseString, Throwable throwable) {
			// Both the refresh and load-more states are ended; a failed load-more gives its page
			// number back.
			processResult.hideAlert();
			if (getTag() != null && getTag().toString().equals("3")) {
				currentPage--;
			}
			mPullDownView.onRefreshComplete();
			mPullDownView.onLoadMoreComplete();
			if (adapter != null) {
				adapter.notifyDataSetChanged();
			}
			showToast(getResources().getString(R.string.msg_abnormal_network));
		}
	};
}
