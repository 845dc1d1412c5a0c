/*
 * Lists the exams of type "1" for one course, named by the courseIdMid intent extra, in a
 * pull-to-refresh list. The first load and each pull-up go through initData, which appends a page
 * and manages the alerts. Pull-down goes through initRefresh, which replaces the list with page 1.
 * Both read and write rows, count and xyMsgLists, the adapter's backing list. The search button
 * opens XYSearchExamList.
 */
package com.ixsarix.android.college.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.ixsarix.android.college.R;
import com.ixsarix.android.college.adapter.XyExamListViewAdpater;
import com.ixsarix.android.college.base.BaseActivity;
import com.ixsarix.android.college.domain.Exambean;
import com.ixsarix.android.college.domain.LoginInfo;
import com.ixsarix.android.college.netapi.XYMsgListApi;
import com.ixsarix.android.college.utils.ActivityUtil;
import com.ixsarix.android.college.utils.AppCache;
import com.ixsarix.android.college.utils.ProcessResult;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.loopj.android.http.TextHttpResponseHandler;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.apache.http.Header;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

@ContentView(R.layout.activity_xyexam_list)
public class XYExamList extends BaseActivity {
	@ViewInject(R.id.ll_back)
	private LinearLayout llBack;

	@ViewInject(R.id.home_ll_procResult)
	private LinearLayout ll_procResult;
	@ViewInject(R.id.tv_topHeadText)
	private TextView textViewTop;

	private PullToRefreshListView mRefreshListView;

	private LinearLayout ll_sure_shearch;
	private ProcessResult processResult;
	/**
	 * This field hides the loginInfo inherited from BaseActivity; initData reloads it from
	 * AppCache on every call.
	 */
	private LoginInfo loginInfo = null;
	private String userId;
	private String courseIdMid;

	private ListView xy_search_listview;
	private XyExamListViewAdpater xyExamListViewAdpater;
	private List<Exambean> xyMsgLists = new ArrayList<Exambean>();

	private Handler mHandler = new Handler();
	private int rows = 1;
	private int page = 20;
	private int count = 3;
	private String type = "1";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ActivityUtil.addActivity(this);
		x.view().inject(this);
		mRefreshListView = (PullToRefreshListView) findViewById(R.id.pull_to_refresh_msg_listview);
		mRefreshListView.setMode(PullToRefreshBase.Mode.BOTH);
		mRefreshListView.setVisibility(View.VISIBLE);

		// The adapter is set on the inner ListView that the pull-to-refresh wrapper holds, not on
		// the wrapper itself.
		xy_search_listview = mRefreshListView.getRefreshableView();
		xyExamListViewAdpater = new XyExamListViewAdpater(this, xyMsgLists);
		xy_search_listview.setAdapter(xyExamListViewAdpater);
		xyExamListViewAdpater.notifyDataSetChanged();

		processResult = ProcessResult.getInstants(XYExamList.this);
		initfind();
		// Read before the first initData call, since every request sends it; a missing extra
		// leaves it null.
		courseIdMid = getIntent().getStringExtra("courseIdMid");
		initData(rows, page);
	}

	private void initData(final int rows, int page) {
		// Only this method sets userId, so initRefresh depends on initData having run at least
		// once, which onCreate ensures.
		loginInfo = (LoginInfo) AppCache.get("LOGININFO_OBJ", this);
		if (loginInfo != null) {
			userId = loginInfo.getUserId();
		}
		try {
			processResult.showAlert(-2);
			ll_procResult.setVisibility(View.VISIBLE);
			// While nothing is loaded, the list stays hidden until a page arrives. An empty page
			// keeps it hidden and shows alert 2, unless earlier pages were loaded.
			if (xyMsgLists.isEmpty()) {
				mRefreshListView.setVisibility(View.GONE);
			}
			XYMsgListApi.getMyTestListByCourseIdMid(courseIdMid, userId, "", type, rows, page, new TextHttpResponseHandler() {

				@Override
				public void onSuccess(int i, Header[] headers, String s) {
					try {
						Map<String, Object> map = XYMsgListApi.getMyTestListRsParse(s);
						if (map.get("rs").toString().equals("1")) {
							count = (Integer) map.get("count");
							// Example: count 45 spans 3 pages, so rows 1 and 2 keep pull-up enabled
							// and rows 3 turns it off.
							if (rows * 20 < count) {
								mRefreshListView.setMode(PullToRefreshBase.Mode.BOTH);
							} else {
								mRefreshListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
							}
							List<Exambean> xyMsgListss = (List<Exambean>) map.get("exambeanList");
							// The list stays visible if this page or any earlier page had items;
							// alert 2 appears only when both are empty.
							if (xyMsgListss.size() > 0 || xyMsgLists.size() > 0) {
								processResult.hideAlert();
								ll_procResult.setVisibility(View.GONE);
								mRefreshListView.setVisibility(View.VISIBLE);
							} else {
								processResult.showAlert(2);
								mRefreshListView.setVisibility(View.GONE);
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
					processResult.showAlert(-10);
				}
			});
		} catch (Exception e) {
			e.printStackTrace();
			Toast.makeText(this, "服务器异常！", Toast.LENGTH_SHORT).show();
		}

	}

	private void initRefresh(final int rows, int page) {
		try {
			XYMsgListApi.getMyTestListByCourseIdMid(courseIdMid, userId, "", type, rows, page, new TextHttpResponseHandler() {

				@Override
				public void onSuccess(int i, Header[] headers, String s) {
					try {
						Map<String, Object> map = XYMsgListApi.getMyTestListRsParse(s);
						// Here rs is compared as an Integer, while initData compares its string
						// form. If rs is not an Integer, the cast throws, the catch below takes
						// the exception and the list stays as it was.
						if (1 == (Integer) map.get("rs")) {
							count = (Integer) map.get("count");
							if (rows * 20 < count) {
								mRefreshListView.setMode(PullToRefreshBase.Mode.BOTH);
							} else {
								mRefreshListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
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
	 * Sets the title, shows the search button and wires the pull and click listeners. onCreate
	 * calls it before the first load.
	 */
	private void initfind() {
		textViewTop.setText(R.string.examtitle);
		ll_sure_shearch = (LinearLayout) findViewById(R.id.ll_sure_shearch);
		ll_sure_shearch.setVisibility(View.VISIBLE);
		mRefreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
			//下拉刷新，上下拉
			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
				mHandler.postDelayed(new Runnable() {
					@Override
					public void run() {
						// Resetting rows makes the next pull-up ask for page 2 again, to follow
						// the fresh page 1.
						rows = 1;
						initRefresh(rows, page);
						mRefreshListView.onRefreshComplete();
					}
				}, 1500);
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
				mHandler.postDelayed(new Runnable() {
					@Override
					public void run() {
						// Pre-increment: the request asks for the page after the last one
						// loaded.
						initData(++rows, page);
						mRefreshListView.onRefreshComplete();
					}
				}, 1500);
			}
		});
		ll_sure_shearch.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				search();
			}
		});
	}


	@Event(R.id.ll_back)
	private void llBack(View view) {
		finish();
	}

	/**
	 * The intent carries no extras, so the search screen does not receive courseIdMid.
	 */
	private void search() {
		Intent intent = new Intent(XYExamList.this, XYSearchExamList.class);
		startActivity(intent);
	}

}
