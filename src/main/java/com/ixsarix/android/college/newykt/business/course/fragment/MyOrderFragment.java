/*
 * Shows one order type's paged courseware orders in a pull-to-refresh list and lets a row save a
 * courseware join. onActivityCreated reads the type, fills the shared query map and runs the first
 * load through initListview. Pull-down and every onResume after the first start over from page 1,
 * the retry area repeats the current page, and pull-up asks for the next page. Each accepted
 * response appends its rows to myJoinCourseList and then notifies the adapter. requestGen ties
 * each response to the load that sent it, so a response still pending when a reset happens is
 * ignored.
 */
package com.ixsarix.android.college.newykt.business.course.fragment;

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
import com.ixsarix.android.college.adapter.XyOrderListViewAdpater0;
import com.ixsarix.android.college.domain.MyJoinCourseList;
import com.ixsarix.android.college.newykt.business.common.entity.Page;
import com.ixsarix.android.college.newykt.business.common.widget.YktApi;
import com.ixsarix.android.college.newykt.business.common.widget.YktApiFactory;
import com.ixsarix.android.college.newykt.business.course.entity.CoursewareJoinsResponse;
import com.ixsarix.android.college.newykt.business.entity.ResponseResult;
import com.ixsarix.android.college.newykt.business.net.HttpCallBack;
import com.ixsarix.android.college.newykt.business.utils.RxUtil;
import com.ixsarix.android.college.utils.ProcessResult;
import com.ixsarix.android.college.widget.OnTabActivityResultListener;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MyOrderFragment extends Fragment implements OnTabActivityResultListener {

    private XyOrderListViewAdpater0 courseManagerListViewAdpater;

    /**
     * Rows from every page accepted since the last reset, in arrival order; only pull-down and a
     * later onResume clear it.
     */
    private List<MyJoinCourseList> myJoinCourseList = new ArrayList<MyJoinCourseList>();

    private View view;
    private String userid;
    private PullToRefreshListView mRefreshListView;
    private int count;
    private int onCount;
    private int mType;
    private int rows = 1;
    /**
     * Query parameters shared by every list request: pageSize 10 and orderType are set once, and
     * pageIndex is overwritten before each send.
     */
    private Map map;
    private Handler mHandler = new Handler();

    /**
     * Taken from the last accepted response; when true the list allows only pull-from-start, so
     * pull-up paging stops until a response says otherwise.
     */
    private boolean isLastPage;

    /**
     * 1-based page sent by the next request; pull-down and onResume reset it to 1, and pull-up
     * increments it before sending.
     */
    private int pageIndex = 1;

    private LinearLayout allOrderLlProcResult;
    private ProcessResult processResult;

    /**
     * False until the first onResume, so the load already started in onActivityCreated is not
     * repeated when the fragment first appears.
     */
    private boolean isCreate = false;

    /**
     * Generation counter for list requests: a request sent while it is 3 is ignored if a pull-down
     * or onResume has raised it to 4 by the time the response arrives.
     */
    private int requestGen;

    private YktApi api;
    private ListView xyUCMListview;

    @Override
    public View onCreateView(LayoutInflater inflater,
                             ViewGroup container, Bundle savedInstanceState) {
        // 加载fragment布局
        view = inflater.inflate(R.layout.xy_order_list0, container, false);
        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The arguments bundle must be set; its "type" int, 0 when absent, becomes the orderType
        // of every request.
        mType = getArguments().getInt("type");
        map = new HashMap();
        map.put("pageSize", 10);
        map.put("orderType", mType);
        api = YktApiFactory.get();
        // initview and initListener must run first, because initListview uses processResult, the
        // views and the adapter they create.
        initview();
        initListener();
        initListview();
    }

    /**
     * 前端界面交互
     */
    private void initview() {
        processResult = ProcessResult.getInstants(getActivity());
        // Looked up in the activity's layout rather than in this fragment's view.
        allOrderLlProcResult = (LinearLayout) getActivity().findViewById(R.id.all_order_ll_procResult);
        allOrderLlProcResult.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Tapping the result area retries the current pageIndex without clearing the list,
                // so any rows it returns are appended; a request still pending is dropped.
                requestGen++;
                initListview();
            }
        });
        mRefreshListView = (PullToRefreshListView) view.findViewById(R.id.pull_to_refresh_listview);
        xyUCMListview = mRefreshListView.getRefreshableView();
        courseManagerListViewAdpater = new XyOrderListViewAdpater0(getActivity(), myJoinCourseList);
        xyUCMListview.setAdapter(courseManagerListViewAdpater);
        courseManagerListViewAdpater.setOrderListClick(new XyOrderListViewAdpater0.OrderListClick() {
            @Override
            public void saveCoursewareJoin(String id) {
                saveJoin(id);
            }
        });
    }

    /**
     * 监听事件
     */
    private void initListener() {
        mRefreshListView.setMode(PullToRefreshBase.Mode.BOTH);
        mRefreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                // The reload runs after a 1.5 second delay, and onRefreshComplete hides the pull
                // indicator before the request starts.
                mHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        mRefreshListView.onRefreshComplete();
                        pageIndex = 1;
                        // Raising the generation before clearing makes a response still pending
                        // for the old list be dropped instead of appended to the new one.
                        requestGen++;
                        if (myJoinCourseList != null)
                            myJoinCourseList.clear();
                        initListview();
                    }
                }, 1500);
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                mHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // The page moves forward before the request; requestGen is not raised, so
                        // an earlier request still pending is still applied.
                        pageIndex++;
                        mRefreshListView.onRefreshComplete();
                        initListview();
                    }
                }, 1500);
            }
        });
    }

    /**
     * Sends the courseware id with status 0 to saveCoursewareJoin and, on success, calls the
     * adapter's setData; the order list is not reloaded.
     */
    private void saveJoin(String id) {
        Map map = new HashMap();
        map.put("coursewareId", id);
        map.put("status", 0);
        RxUtil.subscribeWithLife(api.saveCoursewareJoin(map), getActivity(), new HttpCallBack<ResponseResult<CoursewareJoinsResponse>>() {
            @Override
            public void onSuccess(ResponseResult<CoursewareJoinsResponse> result) {
                courseManagerListViewAdpater.setData();
            }
        });
    }

    // 访问我的订单列表服务
    public void initListview() {
        // Shows processResult state -2 while the request is out; the success and failure branches
        // replace it.
        processResult.showAlert(-2);
        map.put("pageIndex", pageIndex);
        final int gen = requestGen;
        RxUtil.subscribeWithLife2(api.pageCoursewareOrder(map), getActivity(), new HttpCallBack<ResponseResult<Page<MyJoinCourseList>>>() {
            @Override
            public void onSuccess(ResponseResult<Page<MyJoinCourseList>> result) {
                // A stale response leaves the rows, the mode and the alerts untouched.
                if (gen != requestGen)
                    return;
                isLastPage = result.data.isLastPage;
                List<MyJoinCourseList> myJoinCourselistMap = result.data.list;
                // A non-empty page is appended; a null or empty page shows state 2 and hides the
                // list view.
                if (myJoinCourselistMap != null && myJoinCourselistMap.size() > 0) {
                    processResult.hideAlert();
                    mRefreshListView.setVisibility(View.VISIBLE);
                    allOrderLlProcResult.setVisibility(View.GONE);
                    myJoinCourseList.addAll(myJoinCourselistMap);
                } else {
                    processResult.showAlert(2);
                    mRefreshListView.setVisibility(View.GONE);
                }
                // On the last page only pull-down stays enabled, so pull-up cannot ask for a page
                // past the end; otherwise both directions are on.
                if (isLastPage) {
                    mRefreshListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
                } else {
                    mRefreshListView.setMode(PullToRefreshBase.Mode.BOTH);
                }
                courseManagerListViewAdpater.notifyDataSetChanged();
            }

            @Override
            public void onFailure(Throwable t) {
                // Failures are not checked against requestGen: any failed request shows state -10
                // and hides the list.
                super.onFailure(t);
                processResult.showAlert(-10);
                mRefreshListView.setVisibility(View.GONE);
            }
        });


    }

    @Override
    public void onTabActivityResult(int requestCode, int resultCode, Intent data) {


    }


    @Override
    public void onResume() {
        super.onResume();
        // Only resumes after the first reload: they reset to page 1, raise the generation, clear
        // the rows and fetch again.
        if (isCreate) {
            mRefreshListView.onRefreshComplete();
            pageIndex = 1;
            requestGen++;
            if (myJoinCourseList != null)
                myJoinCourseList.clear();
            initListview();
        }
        isCreate = true;
    }


}
