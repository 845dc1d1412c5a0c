/*
 * Shows a row of course tags fetched from the server and, below them, a paged list of coursewares
 * for the selected course. onCreate binds the views, builds the API and page parameter, and wires
 * the list. It then fetches the courses; that callback marks the tag matching the courseId extra,
 * draws the tags and loads the first courseware page. Tag clicks, pull-to-refresh and load-more
 * all share pageIndex, selectedIndex and the coursewares list the adapter reads. Each path sets
 * those fields before calling loadCoursewares, which notifies the adapter when the reply arrives.
 */
package com.ixsarix.android.college.newykt.business.study.activity;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.ixsarix.android.college.R;
import com.ixsarix.android.college.newykt.business.base.BaseToActivity;
import com.ixsarix.android.college.newykt.business.common.entity.Page;
import com.ixsarix.android.college.newykt.business.course.entity.Course;
import com.ixsarix.android.college.newykt.business.course.entity.Courseware;
import com.ixsarix.android.college.newykt.business.course.entity.CoursewarePageParam;
import com.ixsarix.android.college.newykt.business.entity.ResponseResult;
import com.ixsarix.android.college.newykt.business.net.HttpCallBack;
import com.ixsarix.android.college.newykt.business.study.adapter.CoursewareAdapter;
import com.ixsarix.android.college.newykt.business.utils.NetRequestUtils;
import com.ixsarix.android.college.utils.StringUtils;
import com.jcodecraeer.xrecyclerview.XRecyclerView;
import com.zhy.view.flowlayout.FlowLayout;
import com.zhy.view.flowlayout.TagAdapter;
import com.zhy.view.flowlayout.TagFlowLayout;

import api.ApiService;
import api.LoginApiProvider;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class AllTrainActivity extends BaseToActivity {

	private ApiService api;

	private String courseId;

	private CoursewarePageParam pageParam;

	private TagFlowLayout tagLayout;

	private XRecyclerView recyclerView;
	private LinearLayoutManager layoutManager;

	private CoursewareAdapter adapter;

	/**
	 * Courses in server order; tag positions and selectedIndex both index into this list.
	 */
	private List<Course> courses = new ArrayList<>();

	/**
	 * One-based number of the page last requested; onLoadMore raises it before the request and a
	 * failed load lowers it again.
	 */
	private int pageIndex = 1;
	/**
	 * Handed to CoursewareAdapter by reference, so it is cleared and refilled in place rather than
	 * replaced.
	 */
	private List<Courseware> coursewares = new ArrayList<>();

	/**
	 * Position in courses of the highlighted tag; stays 0 when the courseId extra is absent or
	 * matches no course.
	 */
	private int selectedIndex = 0;

	@Override
	protected void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.new_activity_all_train);
		bindViews();
		init();
		// The list needs its adapter before loadCourses runs, because that callback ends in
		// loadCoursewares, which notifies the adapter.
		setupRecyclerView();
		loadCourses();
		setupTagClickListener();
	}


	private void loadCourses() {
		NetRequestUtils.subscribeContextWithProgress(api.listCourseByParentId("2"), this, new HttpCallBack<ResponseResult<List<Course>>>() {
			@Override
			public void onSuccess(ResponseResult<List<Course>> result) {
				courses.clear();
				// A null or empty reply leaves courses empty, which draws no tags and makes
				// loadCoursewares only stop the list's loading indicators.
				if (result.data != null && result.data.size() > 0) {
					courses.addAll(result.data);
				}
				String[] courseNames = new String[courses.size()];
				for (int i = 0; i < courses.size(); i++) {
					courseNames[i] = courses.get(i).getCourseName();
					// The loop keeps overwriting selectedIndex, so the last matching id wins.
					// Example: ids A, B, C with courseId B gives selectedIndex 1.
					if (!StringUtils.isEmpty(courseId) && courseId.equals(courses.get(i).getCourseId())) {
						selectedIndex = i;
					}
				}
				setupTags(courseNames);
				loadCoursewares();
			}
		});
	}

	private void loadCoursewares() {
		// Guard needed because courses.get(selectedIndex) below would throw on an empty list.
		if (courses.isEmpty()) {
			recyclerView.loadMoreComplete();
			recyclerView.refreshComplete();
			return;
		}
		pageParam.setPageIndex(pageIndex);
		// The selected course's id is sent as midId, so each tag shows only that course's
		// coursewares.
		pageParam.setMidId(courses.get(selectedIndex).getCourseId());
		NetRequestUtils.subscribeContextWithProgress(api.pageCourseware(pageParam), this, new HttpCallBack<ResponseResult<Page<Courseware>>>() {
			@Override
			public void onSuccess(ResponseResult<Page<Courseware>> result) {
				if (result.data != null) {
					// Turning load-more off at the last page stops onLoadMore from asking for
					// pages past the end; refresh and tag clicks turn it back on.
					if (result.data.isLastPage) {
						recyclerView.setLoadingMoreEnabled(false);
					}
					if (result.data.list != null) {
						// Page 1 replaces the list (refresh or new tag) and later pages append.
						// Example: pages 1 and 2 with 10 items each leave 20 rows.
						if (pageIndex == 1) {
							coursewares.clear();
						}
						coursewares.addAll(result.data.list);
					}
				}
				recyclerView.loadMoreComplete();
				recyclerView.refreshComplete();
				adapter.notifyDataSetChanged();
			}

			@Override
			public void onFailure(Throwable e) {
				super.onFailure(e);
				// Undoes the increment from onLoadMore so the next scroll retries the same page; a
				// failed first page empties the list instead of keeping the previous course's
				// items.
				if (pageIndex > 1) {
					pageIndex--;
				} else {
					coursewares.clear();
				}
				recyclerView.loadMoreComplete();
				recyclerView.refreshComplete();
				adapter.notifyDataSetChanged();
			}
		});
	}

	private void setupTags(String[] tags) {

		// A fresh adapter is built each time the selection changes, because getView colours each
		// tag from selectedIndex only when it is inflated.
		TagAdapter<String> tagAdapter = new TagAdapter<String>(Arrays.asList(tags)) {
			@Override
			public View getView(FlowLayout parent, int position, String s) {
				TextView tv = (TextView) LayoutInflater.from(AllTrainActivity.this).inflate(R.layout.new_item_all_train_classify_tag, parent, false);
				if (selectedIndex == position) {
					tv.setTextColor(getResources().getColor(R.color.white));
					tv.setBackgroundResource(R.drawable.new_shape_change_59c0fc_4b7dfb_radius_26);
					tv.setSelected(true);
				} else {
					tv.setTextColor(getResources().getColor(R.color.color_9FA4B3));
					tv.setBackgroundResource(R.drawable.new_background_f7f7f7_radius_26);
					tv.setSelected(false);
				}
				tv.setText(s);
				return tv;
			}
		};
		tagLayout.setAdapter(tagAdapter);
	}

	private void setupTagClickListener() {
		tagLayout.setOnTagClickListener(new TagFlowLayout.OnTagClickListener() {
			@Override
			public boolean onTagClick(View view, int position, FlowLayout parent) {
				// Returning false for the tag already selected skips reloading a list that is
				// already shown.
				if (selectedIndex == position) {
					return false;
				}
				selectedIndex = position;
				// Resets paging and re-enables load-more, which the previous course's last page
				// may have switched off.
				pageIndex = 1;
				recyclerView.setLoadingMoreEnabled(true);
				String[] tags = new String[courses.size()];
				for (int i = 0; i < courses.size(); i++) {
					tags[i] = courses.get(i).getCourseName();
				}
				setupTags(tags);
				loadCoursewares();
				return true;
			}
		});
	}

	private void setupRecyclerView() {
		layoutManager = new LinearLayoutManager(this, RecyclerView.VERTICAL, false);
		recyclerView.setLayoutManager(layoutManager);
		adapter = new CoursewareAdapter(this, coursewares);
		recyclerView.setAdapter(adapter);
		recyclerView.setLoadingMoreEnabled(true);
		recyclerView.setLoadingListener(new XRecyclerView.LoadingListener() {
			@Override
			public void onRefresh() {
				pageIndex = 1;
				recyclerView.setLoadingMoreEnabled(true);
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
		tagLayout = findViewById(R.id.tfl_activity_all_train_flowLayout);
		recyclerView = findViewById(R.id.xrv_activity_all_train_recyclerView);
	}

	private void init() {
		api = LoginApiProvider.getApiService();
		// May be null; loadCourses then leaves the first tag selected.
		courseId = getIntent().getStringExtra("courseId");
		pageParam = new CoursewarePageParam();
		// The page size stays at 10; only pageIndex and midId change between requests.
		pageParam.setPageSize(10);
		setTitleStyle("全部培训",R.color.color_222222,true);
		initBlackBackButton();
		setRootBackground(R.color.white);
		setStatusBar(false);
	}
}
