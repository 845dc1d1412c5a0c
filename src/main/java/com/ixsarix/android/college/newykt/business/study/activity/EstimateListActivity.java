/*
 * Shows a paged list of evaluations for one courseware, whose id comes from the "courseid" intent
 * extra. init builds one params map that every request reuses, and loadEstimates writes pageIndex
 * and userId into it before each call. Pull-to-refresh goes back to page 1 and re-enables
 * load-more, while load-more moves on one page. Both share the estimates list the adapter reads,
 * and a failed load steps the page back or clears the list.
 */
package com.ixsarix.android.college.newykt.business.study.activity;

import android.os.Bundle;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.ixsarix.android.college.R;
import com.ixsarix.android.college.newykt.business.base.BaseToActivity;
import com.ixsarix.android.college.newykt.business.course.entity.Estimate;
import com.ixsarix.android.college.newykt.business.course.entity.EstimateResponse;
import com.ixsarix.android.college.newykt.business.entity.ResponseResult;
import com.ixsarix.android.college.newykt.business.net.HttpCallBack;
import com.ixsarix.android.college.newykt.business.study.adapter.EstimateRecyclerAdapter;
import com.ixsarix.android.college.newykt.business.utils.NetRequestUtils;
import com.jcodecraeer.xrecyclerview.XRecyclerView;

import api.ApiService;
import api.LoginApiProvider;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class EstimateListActivity extends BaseToActivity {

	private ApiService api;

	private String courseId;

	/**
	 * Raw map reused for every request: coursewareId and pageSize are set once, and the paging
	 * keys are overwritten on each load.
	 */
	private Map params;

	private XRecyclerView listView;
	private EstimateRecyclerAdapter adapter;
	private LinearLayoutManager layoutManager;

	private List<Estimate> estimates = new ArrayList<>();

	private int pageIndex = 1;


	@Override
	protected void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.new_activity_estimate_list);
		init();
		bindViews();
		setupRecyclerView();
		// loadEstimates needs params from init and the adapter from setupRecyclerView, so it runs
		// last.
		loadEstimates();
	}

	private void init() {
		courseId = getIntent().getStringExtra("courseid");
		params = new HashMap();
		params.put("coursewareId", courseId);
		params.put("pageSize", 10);
		api = LoginApiProvider.getApiService();
		setStatusBar(false);
		initBlackBackButton();
		setTitleStyle("全部评价",R.color.color_222222,true);
	}

	private void loadEstimates() {
		params.put("pageIndex", pageIndex);
		// elecId is read again on each load and sent under the key userId.
		params.put("userId", elecId);
		NetRequestUtils.subscribeContextSilently(api.pageEstimate(params), this, new HttpCallBack<ResponseResult<EstimateResponse>>() {
			@Override
			public void onSuccess(ResponseResult<EstimateResponse> result) {
				if (result.data != null) {
					// The page sits one level down, inside getEstimateList(), so both that wrapper
					// and its list are checked for null.
					if (result.data.getEstimateList() != null) {
						if (result.data.getEstimateList().isLastPage) {
							listView.setLoadingMoreEnabled(false);
						}
						if (result.data.getEstimateList().list != null) {
							// Page 1 replaces the rows and later pages append. Example: a refresh
							// after two pages of 10 clears the 20 rows before adding the new first
							// 10.
							if (pageIndex == 1) {
								estimates.clear();
							}
							estimates.addAll(result.data.getEstimateList().list);
						}
					}
				}
				listView.loadMoreComplete();
				listView.refreshComplete();
				adapter.notifyDataSetChanged();
			}

			@Override
			public void onFailure(Throwable e) {
				super.onFailure(e);
				// A failed load-more steps pageIndex back so the next scroll asks for the same
				// page; a failed first page leaves an empty list.
				if (pageIndex > 1) {
					pageIndex--;
				} else {
					estimates.clear();
				}
				listView.loadMoreComplete();
				listView.refreshComplete();
				adapter.notifyDataSetChanged();
			}
		});
	}

	private void setupRecyclerView() {
		layoutManager = new LinearLayoutManager(this, RecyclerView.VERTICAL, false);
		adapter = new EstimateRecyclerAdapter(this, estimates);
		listView.setLayoutManager(layoutManager);
		listView.setAdapter(adapter);
		listView.setLoadingMoreEnabled(true);
		listView.setPullRefreshEnabled(true);
		listView.setLoadingListener(new XRecyclerView.LoadingListener() {
			@Override
			public void onRefresh() {
				pageIndex = 1;
				// Re-enabled because a previous last-page reply may have turned load-more off.
				listView.setLoadingMoreEnabled(true);
				loadEstimates();
			}

			@Override
			public void onLoadMore() {
				pageIndex++;
				loadEstimates();
			}
		});
	}

	private void bindViews() {
		listView = findViewById(R.id.xrv_activity_estimate_list);
	}
}
