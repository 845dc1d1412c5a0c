/*
 * Shows a two-column, paged list of coursewares in one of two modes chosen by the "type" argument:
 * 1 loads joined courses and 2 loads collected courses. onActivityCreated calls init, then
 * initList, then the first request, in that order, because the adapter needs mType and the loaders
 * need api and mPageParam. pageIndex, isLastPage and mCoursewareList are shared by
 * pull-to-refresh, load-more and reloads when the tab becomes visible. Each successful response
 * replaces or extends the list and enables load-more only while more pages remain.
 */
package com.ixsarix.android.college.newykt.business.study.fragment;

import android.os.Bundle;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.GridLayoutManager;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ixsarix.android.college.R;
import com.ixsarix.android.college.newykt.business.base.BaseToFragment;
import com.ixsarix.android.college.newykt.business.common.entity.Page;
import com.ixsarix.android.college.newykt.business.common.widget.YktApi;
import com.ixsarix.android.college.newykt.business.common.widget.YktApiFactory;
import com.ixsarix.android.college.newykt.business.course.entity.Courseware;
import com.ixsarix.android.college.newykt.business.course.entity.CoursewareCollectionOrJoinPageParam;
import com.ixsarix.android.college.newykt.business.entity.ResponseResult;
import com.ixsarix.android.college.newykt.business.net.HttpCallBack;
import com.ixsarix.android.college.newykt.business.study.adapter.MyCourseAdapter;
import com.ixsarix.android.college.newykt.business.utils.RxUtil;
import com.jcodecraeer.xrecyclerview.XRecyclerView;

import java.util.ArrayList;
import java.util.List;

/**
 * 我的课程fragment
 * 已参与的课程和我收藏的课程
 * 根据传递的参数类型判断，1表示已经参与的课程，2表示我收藏的课程
 */
public class MyCourseFragment extends BaseToFragment {
	
	private static final int PAGESIZE = 10;//列表一页的大小

	/**
	 * isCreate is set in init, so setUserVisibleHint reloads only after the views, api and
	 * mPageParam exist; a visibility change before that would touch null fields.
	 */
	private boolean isCreate = false;
	
	private XRecyclerView xrv_fragment_my_course_recyclerView;
    private LinearLayout ll_fragment_my_course_noData;
    private TextView tv_fragment_my_course_data;

	private GridLayoutManager manager;
	private MyCourseAdapter mMyCourseAdapter;

	/**
	 * mType is read from the arguments in init, picks the loader in initData and is passed to
	 * MyCourseAdapter.
	 */
	private int mType;//参数类型
	/**
	 * The loaders change this list in place and then call notifyDataSetChanged.
	 */
	private List<Courseware> mCoursewareList = new ArrayList<>();
	/**
	 * pageIndex is 1-based and is copied into mPageParam just before each request.
	 */
	private int pageIndex = 1;//加载第一页
	private boolean isLastPage = true;//默认是最后一页，请求完成后重新赋值

	private YktApi api;
	/**
	 * mPageParam is reused for every request; its page size is set once to 10, and only the page
	 * index changes per call.
	 */
	private CoursewareCollectionOrJoinPageParam mPageParam;
	
	@Override
	protected int getLayout() {
		return R.layout.new_fragment_my_course;
	}

	@Override
	public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		
		xrv_fragment_my_course_recyclerView = view.findViewById(R.id.xrv_fragment_my_course_recyclerView);
		ll_fragment_my_course_noData = view.findViewById(R.id.ll_fragment_my_course_noData);
		tv_fragment_my_course_data = view.findViewById(R.id.tv_fragment_my_course_data);
	}

	@Override
	public void onActivityCreated(@Nullable Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		
		init();
		initList();
		
		initData();
	}

	private void init() {
		isCreate = true;
		
		// The fragment must be created with arguments. A missing "type" key reads as 0, which
		// matches neither branch of initData, so nothing is ever loaded.
		mType = getArguments().getInt("type");
		
		//接口类
		api = YktApiFactory.get();
		mPageParam = new CoursewareCollectionOrJoinPageParam();
		mPageParam.setPageSize(PAGESIZE);
	}

	private void initList() {
		//适配器
		manager = new GridLayoutManager(activity, 2, GridLayoutManager.VERTICAL, false);
		mMyCourseAdapter = new MyCourseAdapter(activity, mCoursewareList, mType);
		xrv_fragment_my_course_recyclerView.setLayoutManager(manager);
		xrv_fragment_my_course_recyclerView.setAdapter(mMyCourseAdapter);

		// Load-more starts off; each successful load turns it on unless that page is the last,
		// and a pull-to-refresh enables it too.
		xrv_fragment_my_course_recyclerView.setLoadingMoreEnabled(false);
		xrv_fragment_my_course_recyclerView.setLoadingListener(new XRecyclerView.LoadingListener() {
			@Override
			public void onRefresh() {
				// Going back to page 1 makes the success handler clear the list instead of
				// appending to it.
				pageIndex = 1;
				xrv_fragment_my_course_recyclerView.setLoadingMoreEnabled(true);
				initData();
			}

			@Override
			public void onLoadMore() {
				// The page number advances before the request is sent; a failure steps it back.
				pageIndex ++;
				initData();
			}
		});
	}

	//初始化数据
	private void initData() {
		// Any type other than 1 or 2 sends no request and leaves the list as it is.
		if(1 == mType) {//已参与的
			loadJoin();
		} else if(2 == mType) {//我收藏的
			loadCollection();
		}
	}

	/**
	 * 我参与的课程请求
	 */
	private void loadJoin() {
		// The index is read here, at send time, so a request made from onLoadMore uses the page
		// number after the increment.
		mPageParam.setPageIndex(pageIndex);
		RxUtil.subscribeWithLife(api.pageCoursewareJoin(mPageParam), activity, new HttpCallBack<ResponseResult<Page<Courseware>>>() {
			@Override
			public void onSuccess(ResponseResult<Page<Courseware>> result) {
				// For a non-empty page, isLastPage comes from the server. Page 1 replaces the list
				// and later pages append. For example, after three pages a refresh sets pageIndex
				// to 1, so the 30 rows are cleared before the new 10 are added.
				if (null != result.data && null != result.data.list && result.data.list.size() > 0) {
					isLastPage = result.data.isLastPage;
					if (pageIndex == 1) {
						mCoursewareList.clear();
					}

					mCoursewareList.addAll(result.data.list);

					ll_fragment_my_course_noData.setVisibility(View.GONE);
					xrv_fragment_my_course_recyclerView.setVisibility(View.VISIBLE);

					mMyCourseAdapter.notifyDataSetChanged();
				} else if (pageIndex == 1) {
					ll_fragment_my_course_noData.setVisibility(View.VISIBLE);
					tv_fragment_my_course_data.setText("当前没有您参与的课程");
					xrv_fragment_my_course_recyclerView.setVisibility(View.GONE);

					mCoursewareList.clear();
					mMyCourseAdapter.notifyDataSetChanged();
					isLastPage = true;
				} else {
					isLastPage = true;
				}

				// Both complete calls run on every result, so whichever indicator started the
				// request, refresh or load-more, is stopped.
				xrv_fragment_my_course_recyclerView.setLoadingMoreEnabled(!isLastPage);
				xrv_fragment_my_course_recyclerView.refreshComplete();
				xrv_fragment_my_course_recyclerView.loadMoreComplete();
			}

			@Override
			public void onFailure(Throwable t) {
				super.onFailure(t);
				// A failed later page keeps the loaded pages and steps pageIndex back so the next
				// load-more asks for it again; a failed first page shows the no-data view.
				if (pageIndex > 1) {
					pageIndex--;
					xrv_fragment_my_course_recyclerView.loadMoreComplete();
					return;
				}
				// The first page failed, so the screen is reset to the no-data state and load-more
				// is turned off until the next refresh.
				ll_fragment_my_course_noData.setVisibility(View.VISIBLE);
				tv_fragment_my_course_data.setText("当前没有您参与的课程");
				xrv_fragment_my_course_recyclerView.setVisibility(View.GONE);

				isLastPage = true;

				mCoursewareList.clear();
				mMyCourseAdapter.notifyDataSetChanged();

				xrv_fragment_my_course_recyclerView.setLoadingMoreEnabled(false);
				xrv_fragment_my_course_recyclerView.refreshComplete();
				xrv_fragment_my_course_recyclerView.loadMoreComplete();
			}
		});
	}

	/**
	 * 我收藏的课程
	 */
	private void loadCollection() {
		// This loader follows the same paging and empty-state rules as loadJoin but calls the
		// collection endpoint and shows a different empty message.
		mPageParam.setPageIndex(pageIndex);
		RxUtil.subscribeWithLife(api.pageCoursewareCollection(mPageParam), activity, new HttpCallBack<ResponseResult<Page<Courseware>>>() {
			@Override
			public void onSuccess(ResponseResult<Page<Courseware>> result) {
				// Same branching as loadJoin: page 1 replaces the list, later pages append, and an
				// empty page ends paging.
				if (null != result.data && null != result.data.list && result.data.list.size() > 0) {
					isLastPage = result.data.isLastPage;
					if (pageIndex == 1) {
						mCoursewareList.clear();
					}

					mCoursewareList.addAll(result.data.list);

					ll_fragment_my_course_noData.setVisibility(View.GONE);
					xrv_fragment_my_course_recyclerView.setVisibility(View.VISIBLE);

					mMyCourseAdapter.notifyDataSetChanged();
				} else if (pageIndex == 1) {
					ll_fragment_my_course_noData.setVisibility(View.VISIBLE);
					tv_fragment_my_course_data.setText("当前没有您收藏的课程");
					xrv_fragment_my_course_recyclerView.setVisibility(View.GONE);

					mCoursewareList.clear();
					mMyCourseAdapter.notifyDataSetChanged();
					isLastPage = true;
				} else {
					isLastPage = true;
				}

				xrv_fragment_my_course_recyclerView.setLoadingMoreEnabled(!isLastPage);
				xrv_fragment_my_course_recyclerView.refreshComplete();
				xrv_fragment_my_course_recyclerView.loadMoreComplete();
			}

			@Override
			public void onFailure(Throwable t) {
				super.onFailure(t);
				// For example, if a load-more from page 2 to page 3 fails, pageIndex goes back to
				// 2, and the next load-more asks for page 3 again.
				if (pageIndex > 1) {
					pageIndex--;
					xrv_fragment_my_course_recyclerView.loadMoreComplete();
					return;
				}
				ll_fragment_my_course_noData.setVisibility(View.VISIBLE);
				tv_fragment_my_course_data.setText("当前没有您收藏的课程");
				xrv_fragment_my_course_recyclerView.setVisibility(View.GONE);

				isLastPage = true;

				mCoursewareList.clear();
				mMyCourseAdapter.notifyDataSetChanged();

				xrv_fragment_my_course_recyclerView.setLoadingMoreEnabled(false);
				xrv_fragment_my_course_recyclerView.refreshComplete();
				xrv_fragment_my_course_recyclerView.loadMoreComplete();
			}
		});
	}	
	
	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		super.setUserVisibleHint(isVisibleToUser);
		
		// Reloads from the first page every time the tab becomes visible after creation.
		if(isVisibleToUser && isCreate) {
			// Resetting to page 1 makes the reload replace the list rather than append to it.
			pageIndex = 1;
			initData();
		}
	}
}
