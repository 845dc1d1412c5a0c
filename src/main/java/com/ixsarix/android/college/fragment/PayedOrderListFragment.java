/*
 * Shows the user's paid courseware orders page by page with pull-to-refresh at both ends.
 * onActivityCreated builds the API client and the shared request map (page size 10, order type
 * "2") before initview, initListener and the first initListview, which reads both. Each request
 * writes the current pageIndex into the map. The callback appends rows and lets the server's
 * isLastPage flag choose whether pull-up stays enabled. Pull-down resets to page 1 after clearing,
 * pull-up advances the page, and the result area retries only while no request is in flight.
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
import com.ixsarix.android.college.adapter.XyOrderListViewAdpater2;
import com.ixsarix.android.college.domain.MyJoinCourseList;
import com.ixsarix.android.college.newykt.business.common.entity.Page;
import com.ixsarix.android.college.newykt.business.common.widget.YktApi;
import com.ixsarix.android.college.newykt.business.common.widget.YktApiFactory;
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

public class PayedOrderListFragment extends Fragment implements OnTabActivityResultListener {



    private View view;
    private PullToRefreshListView mRefreshListView;
    private ListView xyUCMListview;
    private XyOrderListViewAdpater2 courseManagerListViewAdpater;
    /**
     * 我的课件列表
     */
    private List<MyJoinCourseList> myJoinCourseList = new ArrayList<MyJoinCourseList>();
    private String userid;
    private int rows = 1;
    private Handler mHandler = new Handler();
    private LinearLayout payedOrderLlProcResult;
    private int count;
    private ProcessResult processResult;
    private  YktApi api;
    /**
     * Reused for every request; only pageIndex is rewritten, while pageSize and orderType persist.
     */
    private  Map map;
    private int pageIndex=1;
    private  boolean isLastPage;
    /**
     * True from sending a request until either callback runs; it guards the retry area only, not
     * the pull gestures.
     */
    private boolean loading;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.xy_order_list2, container, false);
        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Both must exist before initListview, which puts pageIndex into map and calls api.
        api= YktApiFactory.get();
        map=new HashMap();
        map.put("pageSize",10);
        map.put("orderType","2");
        initview();
        initListener();
        initListview();
    }

    private void initview() {
        processResult = ProcessResult.getInstants(getActivity());
        payedOrderLlProcResult = (LinearLayout) getActivity().findViewById(R.id.payed_order_ll_procResult);
        payedOrderLlProcResult.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // When no request is pending, retries with the current pageIndex and the shared
                // map.
                if (!loading) {
                    initListview( );
                }
            }
        });
        mRefreshListView = (PullToRefreshListView) view.findViewById(R.id.pull_to_refresh_listview);
        xyUCMListview = mRefreshListView.getRefreshableView();
        courseManagerListViewAdpater = new XyOrderListViewAdpater2(getActivity(), myJoinCourseList);
        xyUCMListview.setAdapter(courseManagerListViewAdpater);
    }

    private void initListener() {

        // Both directions are allowed until a response reports the last page.
        mRefreshListView.setMode(PullToRefreshBase.Mode.BOTH);
        mRefreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                mHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        mRefreshListView.onRefreshComplete();
                        // Cleared before the reload so page 1 does not append to old rows.
                        myJoinCourseList.clear();
                        courseManagerListViewAdpater.notifyDataSetChanged();
                        pageIndex=1;
                        initListview();

                    }
                }, 1500);
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                mHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // Advanced before the request and not rolled back on failure, so a retry
                        // asks for the same page: pageIndex 2 becomes 3, the request fails, and a
                        // retry sends 3 again.
                        pageIndex++;
                        mRefreshListView.onRefreshComplete();
                        initListview();
                    }
                }, 1500);
            }
        });
    }


    private void initListview() {
        // The result area is shown while loading and hidden again only by a non-empty page or a
        // later page that comes back empty.
        processResult.showAlert(- 2);
        payedOrderLlProcResult.setVisibility(View.VISIBLE);
        loading = true;
        map.put("pageIndex",pageIndex);
        // pageCoursewareOrder's result arrives through the HttpCallBack below.
        RxUtil.subscribeWithLife2(api.pageCoursewareOrder(map), getActivity(), new HttpCallBack<ResponseResult<Page<MyJoinCourseList>>>() {
            @Override
            public void onSuccess(ResponseResult<Page<MyJoinCourseList>> result) {
                loading = false;
                // Read before the rows are checked, so the refresh mode follows the server even
                // for an empty page.
                isLastPage = result.data.isLastPage;
                List<MyJoinCourseList> myJoinCourselistMap = result.data.list;

                    // An empty page, including one past the end, hides the whole list only while
                    // no earlier pages are loaded.
                    if(myJoinCourselistMap!=null&&myJoinCourselistMap.size()>0){
                        processResult.hideAlert();
                        payedOrderLlProcResult.setVisibility(View.GONE);
                        mRefreshListView.setVisibility(View.VISIBLE);
                        myJoinCourseList.addAll(myJoinCourselistMap);
                    }else if(myJoinCourseList.isEmpty()){
                        processResult.showAlert(2);
                        payedOrderLlProcResult.setVisibility(View.VISIBLE);
                        mRefreshListView.setVisibility(View.GONE);
                    }else{
                        processResult.hideAlert();
                        payedOrderLlProcResult.setVisibility(View.GONE);
                    }
                // Limiting to pull-down keeps the user from asking for pages past the end.
                if(isLastPage){
                    //没有更多内容
                    mRefreshListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
                }else {
                    mRefreshListView.setMode(PullToRefreshBase.Mode.BOTH);
                }
                    // Runs for every success, including empty pages, after any rows are appended.
                    courseManagerListViewAdpater.notifyDataSetChanged();
            }

            @Override
            public void onFailure(Throwable t) {
                super.onFailure(t);
                // Cleared so the retry area's click handler will send a request again.
                loading = false;
                // A failure shows the same alert as an empty page and, while no rows are held,
                // hides the list, leaving the retry area to click.
                processResult.showAlert(2);
                payedOrderLlProcResult.setVisibility(View.VISIBLE);
                if(myJoinCourseList.isEmpty()){
                    mRefreshListView.setVisibility(View.GONE);
                }
            }
        });
    }


    @Override
    public void onTabActivityResult(int requestCode, int resultCode, Intent data) {

    }

}
