/*
 * Shows the user's collected courseware in a pull-to-refresh list, fetched from the server ten
 * items per page. onActivityCreated reads the user id from the app cache and requests page one. A
 * pull-down clears the list and requests page one again. A pull-up requests the next page while
 * the server's total is larger than what is already loaded. Every request reports to the shared
 * collectionHandler, which appends rows to myJoinCourseList (the list the adapter draws), updates
 * onCount and count, and shows or hides the list and the status alert, so the refresh listeners
 * and the handler share rows, count and onCount.
 */
package com.ixsarix.android.college.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.ixsarix.android.college.R;
import com.ixsarix.android.college.adapter.CourseManagerListViewAdpater2;
import com.ixsarix.android.college.base.BaseFragment;
import com.ixsarix.android.college.domain.LoginInfo;
import com.ixsarix.android.college.domain.MyJoinCourseList;
import com.ixsarix.android.college.netapi.MyJoinCourseListApi;
import com.ixsarix.android.college.utils.AppCache;
import com.ixsarix.android.college.utils.ProcessResult;
import com.ixsarix.android.college.widget.OnTabActivityResultListener;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.loopj.android.http.TextHttpResponseHandler;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.apache.http.Header;

public class FavoritesListFragment extends BaseFragment implements
		OnTabActivityResultListener {

	private PullToRefreshListView mRefreshListView;
	private ListView xyUCMListview;//收藏课程ListView
	private CourseManagerListViewAdpater2 courseManagerListViewAdpater;//课程管理ListView适配器
	private List<MyJoinCourseList> myJoinCourseList = new ArrayList<MyJoinCourseList>();//保存获取到的课程List数组
	private Handler mHandler = new Handler();//跟新列表的Handler
	/**
	 * rows is the 1-based page number sent with page size 10; for example, count 23 with onCount
	 * 20 after two pages lets a pull-up request page 3.
	 */
	private int rows = 1,count,onCount;//rows 请求页, count 数据总条数, onCount 已加载条数
	private String userid;//用户id
	private LinearLayout favoritesLlProcResult;
	private ProcessResult processResult;
	private View view;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.fragment_favorites_list, container, false);
		return view;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		initView();
		// If no login info is cached, userid stays null and the request is still sent with it.
		LoginInfo loginInfo = (LoginInfo) AppCache.get("LOGININFO_OBJ",getActivity());
		if (loginInfo != null){
			userid = loginInfo.getUserId();
		}
		initCollectionListview(userid, rows);
	}

	/**
	 * 初始化控件的方法
	 */
	private void initView() {
		// 用于未获取到数据显示消息的使用的local
		processResult = ProcessResult.getInstants(activity);
		// Tapping the status area retries the current page number and shows the progress alert
		// again.
		favoritesLlProcResult = (LinearLayout) getActivity().findViewById(R.id.favorites_ll_procResult);
		favoritesLlProcResult.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				initCollectionListview(userid, rows);
			}
		});
		// 下拉列表初始化
		mRefreshListView = (PullToRefreshListView) view.findViewById(R.id.pull_to_refresh_listview);
		xyUCMListview = mRefreshListView.getRefreshableView();
		// The adapter holds the same list object that the handler appends to and clears, so
		// notifyDataSetChanged is enough to redraw it.
		courseManagerListViewAdpater = new CourseManagerListViewAdpater2(getActivity(), myJoinCourseList);
		xyUCMListview.setAdapter(courseManagerListViewAdpater);

		// 设置刷新模式
		mRefreshListView.setMode(PullToRefreshBase.Mode.BOTH);

		// OnRefreshListener2 gives a separate callback for each pull direction, which mode BOTH
		// needs.
		mRefreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {

			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
				// The runnable runs on the main thread after 1.5 s; onRefreshComplete ends the
				// spinner before the request is sent, not when the response arrives.
				mHandler.postDelayed(new Runnable() {
					@Override
					public void run() {//如果下拉刷新，就重新加载第一页，并可继续上拉加载后面的页。
						mRefreshListView.onRefreshComplete();
						mRefreshListView.setMode(PullToRefreshBase.Mode.BOTH);
						// Clearing before the request keeps page one from being appended after the
						// old rows.
						myJoinCourseList.clear();
						courseManagerListViewAdpater.notifyDataSetChanged();
						// Requests page one again and shows no progress alert.
						rows = 1;
						initCollectionListviewRefresh(userid, rows);
					}
				}, 1500);
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
				mHandler.postDelayed(new Runnable() {

					@Override
					public void run() {
						mRefreshListView.onRefreshComplete();
						// Before any response, count and onCount are both 0, so a pull-up only
						// switches the mode.
						if (count > onCount) {
							//如果上拉刷新且获取数据条数大于已获取的条数，调用该方法跟新数据
							rows = rows + 1;
							initCollectionListview(userid, rows);
							mRefreshListView.setMode(PullToRefreshBase.Mode.BOTH);
						} else {//如果上拉刷新且获取数据等于或小于已获取的数量，则不能添加数据
							// Only pull-down stays available, and a later pull-down sets BOTH
							// again.
							mRefreshListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
						}
					}
				}, 1500);
			}
		});
	}
	
	@Override
	public void onTabActivityResult(int requestCode, int resultCode, Intent data) {
	}
	
	//回调函数，处理收藏课程数据请求的结果
	private  TextHttpResponseHandler collectionHandler = new TextHttpResponseHandler() {
		@Override
		public void onFailure(int statusCode, Header[] headers,
							  String responseString, Throwable throwable) {
			// Pages already loaded stay visible; the list is hidden only when nothing has been
			// loaded.
			processResult.showAlert(-10);
			if (myJoinCourseList.isEmpty()) {
				mRefreshListView.setVisibility(View.GONE);
			}
		}
		@Override
		public void onSuccess(int statusCode, Header[] headers,
							  String responseString) {
			//UI处理
			Map<String,Object> myCollectionCourseMap = MyJoinCourseListApi.getCoursewareCollectionListRsParse(responseString);//课程参数。服务器返回的解析的内容
			// The parsed map is read for a list under "coursewareinfo" and a total under "count".
			List<MyJoinCourseList> myCollectionCourselistMap = (List<MyJoinCourseList>)myCollectionCourseMap.get("coursewareinfo");//课程参数。服务器返回的解析的内容
			// An empty page still reaches addAll and still updates count; it hides the list only
			// while nothing is loaded.
			if (myCollectionCourselistMap.size() <= 0 && myJoinCourseList.isEmpty()) {
				processResult.showAlert(2);
				mRefreshListView.setVisibility(View.GONE);
			} else{
				processResult.hideAlert();
				mRefreshListView.setVisibility(View.VISIBLE);
				favoritesLlProcResult.setVisibility(View.GONE);
			}
			myJoinCourseList.addAll(myCollectionCourselistMap);
			// onCount counts the rows loaded across all pages, not just this page.
			onCount = myJoinCourseList.size();
			courseManagerListViewAdpater.notifyDataSetChanged();
			// count is the server's total, compared with onCount on the next pull-up.
			count = Integer.parseInt(myCollectionCourseMap.get("count").toString());//功能.保存分页数据总条数
		}
	};
	//获取用户收藏的课程列表，并显示进度框
	private void initCollectionListview(String userid,int rows){
		// 显示进度框
		processResult.showAlert(-2);
		// If sending throws, the handler is never called, so the failure alert and hidden list are
		// set here.
		try {
			MyJoinCourseListApi.getCoursewareCollectionList(userid,rows,10, collectionHandler);
		} catch (Exception e) {
			e.printStackTrace();
			processResult.showAlert(-10);
			mRefreshListView.setVisibility(View.GONE);
		}
	}
	//刷新页面调用这个方法
	private void initCollectionListviewRefresh(String userid,int rows){
		try {
			MyJoinCourseListApi.getCoursewareCollectionList(userid,rows,10, collectionHandler);
		} catch (Exception e) {
			e.printStackTrace();
			processResult.showAlert(-10);
			mRefreshListView.setVisibility(View.GONE);
		}
	}
}
