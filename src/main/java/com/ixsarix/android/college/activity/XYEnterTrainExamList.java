/*
 * Shows two exam lists: a company list fetched by getCompanyTestList in heighListView, and the
 * user's own exams of type "2" fetched page by page into a pull-to-refresh scroll view. Start-up,
 * pull-down and a return from another activity all call initTop and then initRefresh, which
 * replaces the user list with page 1. Pull-up calls initData, which appends the next page. The
 * handlers share xyMsgLists, the adapter's backing list, the page counter rows, and
 * enterExambeans, which initData reads to choose its empty state.
 */
package com.ixsarix.android.college.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.ixsarix.android.college.R;
import com.ixsarix.android.college.adapter.XyEnterTrainExamListViewAdpater;
import com.ixsarix.android.college.adapter.XyEnterTrainExamTopListViewAdpater;
import com.ixsarix.android.college.base.BaseActivity;
import com.ixsarix.android.college.domain.EnterExambean;
import com.ixsarix.android.college.domain.Exambean;
import com.ixsarix.android.college.netapi.XYMsgListApi;
import com.ixsarix.android.college.utils.ActivityUtil;
import com.ixsarix.android.college.utils.ProcessResult;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.loopj.android.http.TextHttpResponseHandler;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.apache.http.Header;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

@ContentView(R.layout.activity_enter_exam_list)
public class XYEnterTrainExamList extends BaseActivity {
	@ViewInject(R.id.ll_back)
	private LinearLayout llBack;

	@ViewInject(R.id.home_ll_procResult)
	private LinearLayout ll_procResult;
	@ViewInject(R.id.tv_topHeadText)
	private TextView textViewTop;

	private PullToRefreshScrollView pullToRefreshScrollView;
	private ListView heighListView;

	private ProcessResult processResult;
	private String userId;

	private ListView xy_search_listview;
	private XyEnterTrainExamTopListViewAdpater xyEnterTrainExamTopListViewAdpater;
	private XyEnterTrainExamListViewAdpater xyExamListViewAdpater;
	/**
	 * Changed only in place with clear and addAll and never reassigned, so the adapter built in
	 * onCreate keeps drawing from this same list.
	 */
	private List<Exambean> xyMsgLists = new ArrayList<Exambean>();

	private Handler mHandler = new Handler();
	/**
	 * rows is the page index and page is the page size. rows is compared with the rounded-up
	 * page count, so it counts pages.
	 */
	private int rows = 1;
	private int page = 20;
	/**
	 * Total item count from the server; each successful initRefresh overwrites the initial 3.
	 */
	private int count = 3;
	private String type = "2";
	private RelativeLayout rl_about;
	/**
	 * Replaced as a whole by each successful initTop reply; initData reads it to decide whether
	 * the screen counts as empty.
	 */
	private List<EnterExambean> enterExambeans=new ArrayList<>();

	@SuppressLint("ClickableViewAccessibility")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ActivityUtil.addActivity(this);
		x.view().inject(this);
		pullToRefreshScrollView =  (PullToRefreshScrollView) findViewById(R.id.pullToRefreshScrollView);
		// Both pull directions start enabled; initRefresh narrows this to pull-down only once no
		// later page remains.
		pullToRefreshScrollView.setMode(PullToRefreshBase.Mode.BOTH);
		pullToRefreshScrollView.setVisibility(View.VISIBLE);

		xy_search_listview = (ListView) findViewById(R.id.listview_content);
		xyExamListViewAdpater = new XyEnterTrainExamListViewAdpater(this, xyMsgLists);

		heighListView= (ListView) findViewById(R.id.heighListView);
		rl_about= (RelativeLayout) findViewById(R.id.rl_about);
		xy_search_listview.setAdapter(xyExamListViewAdpater);
		xyExamListViewAdpater.notifyDataSetChanged();

		processResult = ProcessResult.getInstants(XYEnterTrainExamList.this);
		// loginInfo comes from BaseActivity; when it is null, userId stays null and is passed as
		// is to every request.
		if (loginInfo != null) {
			textViewTop.setText(loginInfo.getCompanyName());
			userId = loginInfo.getUserId();
		}

		initfind();
		//刷新数据
		initTop(false);
		// Loads page 1 with 20 items, the same size as the page field that later pull-ups use.
		initRefresh(1, 20);

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		//刷新数据
		initTop(false);
		initRefresh(1, 20);
	}

	/**
	 * Appends one page. It shows the loading alert first, then on success either hides it or shows
	 * the empty alert, and on failure shows alert -10. It does not update count or the pull mode;
	 * only initRefresh does that.
	 */
	private void initData(int rows, int page) {
		try {
			processResult.showAlert(-2);
			ll_procResult.setVisibility(View.VISIBLE);
			XYMsgListApi.getMyTestList(userId, "", type, rows, page, new TextHttpResponseHandler() {

				@Override
				public void onSuccess(int i, Header[] headers, String s) {
					try {
						Map<String, Object> map = XYMsgListApi.getMyTestListRsParse(s);
						// Any rs other than "1" changes neither the list nor the alert set above.
						if (map.get("rs").toString().equals("1")) {
							List<Exambean> xyMsgListss = (List<Exambean>) map.get("exambeanList");
							if (xyMsgListss.size() > 0) {
								processResult.hideAlert();
								ll_procResult.setVisibility(View.GONE);
								pullToRefreshScrollView.setVisibility(View.VISIBLE);
							} else {
								// The empty-state alert appears only if the company list and the
								// pages loaded are also empty. If initTop has not answered yet,
								// enterExambeans is still the initial empty list.
								if (enterExambeans.size()==0 && xyMsgLists.size()==0) {
									processResult.showAlert(2);
									pullToRefreshScrollView.setVisibility(View.GONE);
								} else {
									processResult.hideAlert();
									ll_procResult.setVisibility(View.GONE);
								}
							}
							// The append comes after the emptiness check, so that check sees the
							// list as it was before this page.
							xyMsgLists.addAll(xyMsgListss);
							xyExamListViewAdpater.notifyDataSetChanged();
						}
					} catch (Exception e) {
						e.printStackTrace();
					}

				}

				@Override
				public void onFailure(int i, Header[] headers, String s, Throwable throwable) {
					processResult.showAlert(-10);
				}
			});
		} catch (Exception e) {
			e.printStackTrace();
			Toast.makeText(this, "服务器异常！", Toast.LENGTH_SHORT).show();
		}

	}

	/**
	 * Fetches the company exam list and shows either heighListView or rl_about. A new adapter is
	 * built on every reply, since enterExambeans may now be a different list object.
	 */
	private void initTop(final boolean refresh) {
		XYMsgListApi.getCompanyTestList(userId, new TextHttpResponseHandler() {
			@Override
			public void onSuccess(int i, Header[] headers, String s) {
				try {
					Map<String, Object> map = XYMsgListApi.getCompanyTestListRsParse(s);
					if (map.get("rs").toString().equals("1")) {
						enterExambeans = (List<EnterExambean>)map.get("exambeanList");
					}
					// When rs is not "1", enterExambeans keeps its earlier value, so the
					// visibility reflects the last good reply.
					if (enterExambeans!=null&&enterExambeans.size()>0){
						heighListView.setVisibility(View.VISIBLE);
						rl_about.setVisibility(View.GONE);
					}else {
						heighListView.setVisibility(View.GONE);
						rl_about.setVisibility(View.VISIBLE);
					}

					xyEnterTrainExamTopListViewAdpater = new XyEnterTrainExamTopListViewAdpater(XYEnterTrainExamList.this,enterExambeans);
					heighListView.setAdapter(xyEnterTrainExamTopListViewAdpater);
					xyEnterTrainExamTopListViewAdpater.setHegiht(heighListView);
				} catch (Exception e) {
					e.printStackTrace();
				}

			}

			@Override
			public void onFailure(int i, Header[] headers, String s, Throwable throwable) {
				showToast("网络异常");
			}
		});
	}

	/**
	 * Replaces the whole user list with page rows, which both callers pass as 1, and sets the pull
	 * mode from the new count. It touches no alert, and a failed request leaves the screen
	 * unchanged.
	 */
	private void initRefresh(final int rows, int page) {
		try {
			XYMsgListApi.getMyTestList(userId, "", type, rows, page, new TextHttpResponseHandler() {

				@Override
				public void onSuccess(int i, Header[] headers, String s) {
					try {
						Map<String, Object> map = XYMsgListApi.getMyTestListRsParse(s);
						if (map.get("rs").toString().equals("1")) {
							count = (Integer) map.get("count");
							// Rounded-up page count: count 30 gives 2, so rows 1 keeps pull-up enabled.
							// A count of 1 to 20 gives 1, and 0 gives 0; both
							// turn pull-up off for rows 1.
							if (rows < (count + page - 1) / page) {
								pullToRefreshScrollView.setMode(PullToRefreshBase.Mode.BOTH);
							} else {
								pullToRefreshScrollView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
							}
							List<Exambean> xyMsgListss = (List<Exambean>) map.get("exambeanList");
							if(xyMsgLists!=null) {
								xyMsgLists.clear();
							}
							xyMsgLists.addAll(xyMsgListss);
							xyExamListViewAdpater.notifyDataSetChanged();
						}
					} catch (Exception e) {
						e.printStackTrace();
					}

				}

				@Override
				public void onFailure(int i, Header[] headers, String s, Throwable throwable) {
				}
			});
		} catch (Exception e) {
			e.printStackTrace();
			Toast.makeText(this, "服务器异常！", Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * Each handler waits 1500 ms on mHandler, which runs on the main thread, and then starts its
	 * request. onRefreshComplete runs as soon as the asynchronous request has been issued, so the
	 * pull indicator closes before the reply arrives.
	 */
	private void initfind() {
		pullToRefreshScrollView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ScrollView>() {
			//下拉刷新，上下拉
			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ScrollView> refreshView) {
				mHandler.postDelayed(new Runnable() {
					@Override
					public void run() {
						initTop(false);
						// Pull-down resets rows, so the next pull-up continues from the
						// page after page 1.
						rows = 1;
						initRefresh(1, page);
						pullToRefreshScrollView.onRefreshComplete();
					}
				}, 1500);
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ScrollView> refreshView) {
				mHandler.postDelayed(new Runnable() {
					@Override
					public void run() {
						// Pre-increment: this request asks for the page after the last one
						// loaded.
						initData(++rows, page);
						pullToRefreshScrollView.onRefreshComplete();
					}
				}, 1500);
			}
		});
	}


	/**
	 * xUtils binds this method to clicks on ll_back through the annotation; inject in onCreate
	 * must have run first.
	 */
	@Event(R.id.ll_back)
	private void llBack(View view) {
		finish();
	}

}
