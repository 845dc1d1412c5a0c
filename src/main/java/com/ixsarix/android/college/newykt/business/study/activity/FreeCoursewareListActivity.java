/*
 * Lists coursewares one page at a time using the fixed filters set in init, with isPay "0", bigId
 * "1" and 10 items per page. loadCoursewares writes pageIndex into the shared CoursewarePageParam
 * before each request. Refresh resets it to 1 and re-enables load-more, load-more increments it,
 * and a reply marked as the last page turns further loading off. Results are appended to
 * coursewares, which CoursewareAdapter2 holds, except that page 1 replaces them.
 */
package com.ixsarix.android.college.newykt.business.study.activity;

import android.os.Bundle;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.ixsarix.android.college.R;
import com.ixsarix.android.college.newykt.business.base.BaseToActivity;
import com.ixsarix.android.college.newykt.business.common.entity.Page;
import com.ixsarix.android.college.newykt.business.course.entity.Courseware;
import com.ixsarix.android.college.newykt.business.course.entity.CoursewarePageParam;
import com.ixsarix.android.college.newykt.business.entity.ResponseResult;
import com.ixsarix.android.college.newykt.business.net.HttpCallBack;
import com.ixsarix.android.college.newykt.business.study.adapter.CoursewareAdapter2;
import com.ixsarix.android.college.newykt.business.utils.NetRequestUtils;
import com.jcodecraeer.xrecyclerview.XRecyclerView;

import api.ApiProvider;
import api.ApiService;

import java.util.ArrayList;
import java.util.List;

public class FreeCoursewareListActivity extends BaseToActivity {

	private ApiService api;

	private CoursewarePageParam pageParam;

	private XRecyclerView listView;
	private LinearLayoutManager layoutManager;
	private CoursewareAdapter2 adapter;

	private List<Courseware> coursewares = new ArrayList<>();
	/**
	 * One-based; after a failed page above 1 it steps back so the next load-more asks for the same
	 * page again.
	 */
	private int pageIndex = 1;

	@Override
	protected void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.new_activity_free_courseware_list);
		bindViews();
		init();
		setupRecyclerView();
		loadCoursewares();
	}

	private void init() {
		setStatusBar(false);
		initBlackBackButton();
		setTitleStyle("免费好课",R.color.color_222222,true);
		api = ApiProvider.getApiService();
		pageParam = new CoursewarePageParam();
		pageParam.setPageSize(10);
		pageParam.setIsPay("0");
		pageParam.setBigId("1");
	}

	private void loadCoursewares() {
		// Only pageIndex changes between calls; the filters and page size set in init carry over.
		pageParam.setPageIndex(pageIndex);
		NetRequestUtils.subscribeContextWithProgress(api.pageCourseware(pageParam), this, new HttpCallBack<ResponseResult<Page<Courseware>>>() {
			@Override
			public void onSuccess(ResponseResult<Page<Courseware>> result) {
				if (result.data != null) {
					if (result.data.isLastPage) {
						listView.setLoadingMoreEnabled(false);
					}
					if (result.data.list != null) {
						// Example: a refresh after three pages of 10 clears the 30 rows before
						// adding the new first 10.
						if (pageIndex == 1) {
							coursewares.clear();
						}
						coursewares.addAll(result.data.list);
					}
				}
				listView.loadMoreComplete();
				listView.refreshComplete();
				adapter.notifyDataSetChanged();
			}

			@Override
			public void onFailure(Throwable e) {
				super.onFailure(e);
				if (pageIndex > 1) {
					pageIndex--;
				} else {
					// A failed first page leaves an empty list rather than rows from an earlier
					// load.
					coursewares.clear();
				}
				listView.loadMoreComplete();
				listView.refreshComplete();
				adapter.notifyDataSetChanged();
			}
		});
	}

	private void setupRecyclerView() {
		layoutManager = new LinearLayoutManager(this, RecyclerView.VERTICAL, false);
		adapter = new CoursewareAdapter2(this, coursewares);
		listView.setLayoutManager(layoutManager);
		listView.setAdapter(adapter);
		listView.setLoadingMoreEnabled(true);
		listView.setPullRefreshEnabled(true);
		listView.setLoadingListener(new XRecyclerView.LoadingListener() {
			@Override
			public void onRefresh() {
				pageIndex = 1;
				// Re-enabled because an earlier last-page reply may have switched load-more off.
				listView.setLoadingMoreEnabled(true);
				loadCoursewares();
			}

			@Override
			public void onLoadMore() {
				pageIndex++;
				loadCoursewares();
			}
		});
	}

	private void bindViews() {
		listView = this.findViewById(R.id.xrv_activity_free_courseware_list_xRecyclerView);
	}
}
