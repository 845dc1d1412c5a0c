/*
 * Loads pages of MyJoinCourseList entries from api.pageCoursewareOrder with orderType "1" and
 * shows them in a pull-to-refresh list. onActivityCreated builds the shared request map, resets
 * paging, wires the views and listeners, and then loads page 1. Pulling down clears the list and
 * reloads page 1, while pulling up moves to the next page and appends it. initListview stamps the
 * current pageIndex into the map, appends results to the list the adapter shares, and sets the
 * pull mode from isLastPage. The adapter's item callback runs saveJoin, which posts a join with
 * status 0 and then calls the adapter's setData.
 */
package com.ixsarix.android.college.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import androidx.fragment.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.ixsarix.android.college.R;
import com.ixsarix.android.college.adapter.XyOrderListViewAdpater1;
import com.ixsarix.android.college.domain.MyJoinCourseList;
import com.ixsarix.android.college.netapi.XYOrderListApi;
import com.ixsarix.android.college.newykt.business.common.entity.Page;
import com.ixsarix.android.college.newykt.business.common.widget.YktApi;
import com.ixsarix.android.college.newykt.business.common.widget.YktApiFactory;
import com.ixsarix.android.college.newykt.business.course.entity.CoursewareJoinsResponse;
import com.ixsarix.android.college.newykt.business.entity.ResponseResult;
import com.ixsarix.android.college.newykt.business.net.HttpCallBack;
import com.ixsarix.android.college.newykt.business.utils.RxUtil;
import com.ixsarix.android.college.utils.ProcessResult;
import com.ixsarix.android.college.widget.OnTabActivityResultListener;
import com.ixsarix.android.college.widget.PullDownListView;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.loopj.android.http.TextHttpResponseHandler;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.Header;

public class WillPayOrderListFragment extends Fragment implements PullDownListView.OnRefreshListioner, OnTabActivityResultListener {

	private ProcessResult processResult;
	private LinearLayout  willOrderLlProcResult;
	private ListView xyUCMListview;
	/**
	 * The adapter is given this same list object, so addAll followed by notifyDataSetChanged
	 * redraws the rows; in this class it is only cleared or appended to, never reassigned.
	 */
	private List<MyJoinCourseList> myJoinCourseList = new ArrayList<MyJoinCourseList>();
	private int rows = 1;
	private int count;
	private int onCount;
	private XyOrderListViewAdpater1 courseManagerListViewAdpater;
	private PullToRefreshListView mRefreshListView;
	private Handler mHandler = new Handler();
	/**
	 * Paging is 1-based: set to 1 on create and on pull down, and raised by one on pull up.
	 */
	private int pageIndex =1;

    private View view;
    /**
     * Request parameters reused for every page request: pageSize and orderType are set once, and
     * pageIndex is overwritten before each call.
     */
    private Map map;
    private YktApi api;
    private boolean isLastPage;
    /**
     * True from the moment a page request is sent until either callback runs, so a panel tap
     * cannot start a second request.
     */
    private boolean loading;
private String userid;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		 view = inflater.inflate(R.layout.xy_order_list1, container, false);
		return view;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

		api = YktApiFactory.get();
		// After this setup and the first load the map holds pageSize 10, orderType "1" and
		// pageIndex 1.
		map =new HashMap();
		map.put("pageSize", 10);
		map.put("orderType", "1");
		// A view made again starts from page 1, before the new adapter takes the list.
		myJoinCourseList.clear();
		pageIndex = 1;

		initview();
		initListener();
		initListview();

	}

	private void initview() {
		processResult = ProcessResult.getInstants(getActivity());
		// The result panel is found through the activity, while the list is found in this
		// fragment's own inflated view.
		willOrderLlProcResult = (LinearLayout) getActivity().findViewById(R.id.will_order_ll_procResult);

		willOrderLlProcResult.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// When no request is pending, tapping the result panel repeats the request for
				// the current pageIndex and appends what comes back.
				if (!loading) {
					initListview();
				}
			}
		});


		mRefreshListView = (PullToRefreshListView)view.findViewById(R.id.pull_to_refresh_listview);
		xyUCMListview = mRefreshListView.getRefreshableView();
		courseManagerListViewAdpater = new XyOrderListViewAdpater1(getActivity(), myJoinCourseList);
		xyUCMListview.setAdapter(courseManagerListViewAdpater);

		courseManagerListViewAdpater.setOrderListClick(new XyOrderListViewAdpater1.OrderListClick() {
			@Override
			public void saveCoursewareJoin(String coursewareId) {
				saveJoin(coursewareId);
			}
		});
	}

	private void initListener() {
		// BOTH allows pull-up paging until a response reports the last page.
		mRefreshListView.setMode(PullToRefreshBase.Mode.BOTH);
		mRefreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
				// Work runs 1500 ms after the pull, and onRefreshComplete closes the header before
				// the reload starts.
				mHandler.postDelayed(new Runnable() {
					@Override
					public void run() {
						mRefreshListView.onRefreshComplete();
						// Clearing first makes page 1 replace the rows instead of being appended
						// to them.
						myJoinCourseList.clear();
						pageIndex = 1;
						initListview();

					}
				}, 1500);
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
				mHandler.postDelayed(new Runnable() {
					@Override
					public void run() {
						// With pages 1 and 2 loaded, a pull up sets 3 before the request; if that
						// request fails, pageIndex stays 3 and a panel tap asks for page 3 again.
						pageIndex = pageIndex +1;
						mRefreshListView.onRefreshComplete();
						initListview();
					}
				}, 1500);
			}
		});
	}

	private void saveJoin(String coursewareId){
		// This local map is separate from the paging field, so join parameters never leak into
		// page requests.
		Map map = new HashMap();
		map.put("coursewareId",coursewareId);
		map.put("status",0);
		RxUtil.subscribeWithLife(api.saveCoursewareJoin(map), getActivity(), new HttpCallBack<ResponseResult<CoursewareJoinsResponse>>() {
			@Override
			public void onSuccess(ResponseResult<CoursewareJoinsResponse> result) {
				// Only setData runs here; the page list is not reloaded.
				courseManagerListViewAdpater.setData();
			}
		});
	}

private void initListview(){

	// The panel stays visible with alert code -2 until a callback replaces it.
	processResult.showAlert(-2);
	willOrderLlProcResult.setVisibility(View.VISIBLE);
	loading = true;
	// The map is shared, so pageIndex must be written on every call.
	map.put("pageIndex",pageIndex);
	RxUtil.subscribeWithLife2(api.pageCoursewareOrder(map), getActivity(), new HttpCallBack<ResponseResult<Page<MyJoinCourseList>>>() {
		@Override
		public void onSuccess(ResponseResult<Page<MyJoinCourseList>> result) {
			loading = false;
			isLastPage = result.data.isLastPage;
			List<MyJoinCourseList> myJoinCourselistMap = result.data.list;
			// A null or empty page appends nothing and shows alert code 2, and rows already loaded
			// remain in the list.
			if (myJoinCourselistMap != null && myJoinCourselistMap.size() > 0) {
				willOrderLlProcResult.setVisibility(View.GONE);
				processResult.hideAlert();
				mRefreshListView.setVisibility(View.VISIBLE);
				myJoinCourseList.addAll(myJoinCourselistMap);

			}else{
				willOrderLlProcResult.setVisibility(View.VISIBLE);
				processResult.showAlert(2);
			}
			// On the last page only pull-from-start is offered, so no further pull-up request can
			// be made.
			if (isLastPage){
				mRefreshListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
			}else{
				mRefreshListView.setMode(PullToRefreshBase.Mode.BOTH);
			}
			// Runs in both branches so the list reflects any rows appended above.
			courseManagerListViewAdpater.notifyDataSetChanged();
		}

		@Override
		public void onFailure(Throwable t) {
			super.onFailure(t);
			loading = false;
			processResult.showAlert(-10);
			willOrderLlProcResult.setVisibility(View.VISIBLE);
			// The rows already loaded stay shown.
			if (myJoinCourseList.isEmpty()) {
				mRefreshListView.setVisibility(View.GONE);
			}
		}
	});
}


	/**
	 * Parses a text response through XYOrderListApi and picks the pull mode by comparing the
	 * reported total with the rows held: count 25 with 20 rows gives BOTH, count 20 with 20 rows
	 * gives PULL_FROM_START.
	 */
	private TextHttpResponseHandler joinHandler = new TextHttpResponseHandler(){

		@Override
		public void onFailure(int statusCode, Header[] headers,
				String responseString, Throwable throwable) {
			processResult.showAlert(-10);
			willOrderLlProcResult.setVisibility(View.VISIBLE);
			// Unlike the failure path in initListview, this hides the list even when rows are
			// loaded.
			mRefreshListView.setVisibility(View.GONE);
		}

		@Override
		public void onSuccess(int statusCode, Header[] headers,
				String responseString) {
			Map<String,Object> myJoinCourseMap  = XYOrderListApi.getOrderListRsParse(responseString);

			List<MyJoinCourseList> myJoinCourselistMap = (List<MyJoinCourseList>) myJoinCourseMap.get("coursewareinfo");
			if (myJoinCourselistMap.size()<=0) {
				willOrderLlProcResult.setVisibility(View.VISIBLE);
				processResult.showAlert(2);
			}else{
				willOrderLlProcResult.setVisibility(View.GONE);
				processResult.hideAlert();
			}

			myJoinCourseList.addAll(myJoinCourselistMap);
			onCount = myJoinCourseList.size();
			courseManagerListViewAdpater.notifyDataSetChanged();
			// Integer.parseInt throws NumberFormatException if the count value is not a plain
			// integer.
			count = Integer.parseInt(myJoinCourseMap.get("count").toString());
			if(count > myJoinCourseList.size()){
				mRefreshListView.setMode(PullToRefreshBase.Mode.BOTH);
			}else{
				mRefreshListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
			}
		}
	};

	@Override
	public void onTabActivityResult(int requestCode, int resultCode, Intent data) {
	}
	/**
	 * These interface methods do nothing; refreshing is driven by the PullToRefreshListView
	 * listener set in initListener.
	 */
	@Override
	public void onRefresh() {}
	@Override
	public void onLoadMore() {}
}
