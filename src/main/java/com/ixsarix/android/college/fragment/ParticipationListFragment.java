/*
 * Shows the logged-in user's joined courseware as a paged list that can be pulled from either end.
 * initview takes the user id from AppCache, binds the adapter to myJoinCourseList and asks for
 * page 1. joinHandler appends each page, storing the rows held in onCount and the server's total
 * in count. Pulling down clears the list and reloads page 1 without the loading alert. Pulling up
 * asks for the next page only while count exceeds onCount, and the result area reruns the request
 * for the current page.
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
import com.ixsarix.android.college.adapter.CourseManagerListViewAdpater;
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

public class ParticipationListFragment extends Fragment implements OnTabActivityResultListener {



    private View view;
    private PullToRefreshListView mRefreshListView;
    private ListView xyUCMListview;
    private CourseManagerListViewAdpater courseManagerListViewAdpater;
    /**
     * 我的课件列表
     */
    private List<MyJoinCourseList> myJoinCourseList = new ArrayList<MyJoinCourseList>();
    private String userid;
    /**
     * Page number sent to the server, not a row count; pull-down resets it to 1 and pull-up adds
     * 1.
     */
    private int rows = 1;
    private Handler mHandler = new Handler();
    private LinearLayout participationLlProcResult;
    /**
     * count is the server's total, onCount the rows held after the latest page; pull-up compares
     * them to decide whether more pages exist.
     */
    private int count;
    private int onCount;
    private ProcessResult processResult;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_participation_list, container, false);
        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        initview();
    }

    private void initview() {
        processResult = ProcessResult.getInstants(getActivity());
        participationLlProcResult = (LinearLayout) getActivity().findViewById(R.id.participation_ll_procResult);
        participationLlProcResult.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Retries with the current page number, so after a failed pull-up the same page is
                // asked for again.
                initListview(userid,rows);
            }
        });
        mRefreshListView = (PullToRefreshListView) view.findViewById(R.id.pull_to_refresh_listview);
        xyUCMListview = mRefreshListView.getRefreshableView();
        courseManagerListViewAdpater = new CourseManagerListViewAdpater(getActivity(), myJoinCourseList);
        xyUCMListview.setAdapter(courseManagerListViewAdpater);
        mRefreshListView.setMode(PullToRefreshBase.Mode.BOTH);
        // Without a cached LoginInfo, userid stays null and null is passed to the request.
        LoginInfo loginInfo = (LoginInfo) AppCache.get("LOGININFO_OBJ", getActivity());
        if (loginInfo != null) {
            userid = loginInfo.getUserId();
        }
        // The first request is sent before the refresh listener is installed.
        initListview(userid, rows);
        mRefreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                // Waits 1500 ms before stopping the indicator and reloading.
                mHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        mRefreshListView.onRefreshComplete();
                        if (myJoinCourseList.size() >= count) {
                            //没有更多内容
                            mRefreshListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
                        }
                        // The adapter is told at once, so old rows disappear before the new first
                        // page arrives.
                        myJoinCourseList.clear();
                        courseManagerListViewAdpater.notifyDataSetChanged();
                        rows = 1;
                        mRefreshListView.setMode(PullToRefreshBase.Mode.BOTH);
                        // Uses the variant without the loading alert; a thrown exception here is
                        // only logged.
                        initListviewRefresh(userid, 1);
                    }
                }, 1500);
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                mHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // Example: count 25 with two pages held gives onCount 20, so page 3 is
                        // requested; once onCount reaches 25, the next pull-up switches to
                        // pull-down only.
                        rows = rows + 1;
                        mRefreshListView.onRefreshComplete();
                        if (count > onCount) {
                            initListview(userid, rows);
                            mRefreshListView.setMode(PullToRefreshBase.Mode.BOTH);
                        } else {
                            mRefreshListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
                        }
                    }
                }, 1500);
            }
        });

    }

    private void initListview(String userid, int rows) {
        processResult.showAlert(- 2);
        try {
            // Pages hold 10 rows; the result arrives through joinHandler.
            MyJoinCourseListApi.getCoursewareJoinList(userid, rows, 10, joinHandler);
        } catch (Exception e) {
            e.printStackTrace();
            // A thrown exception hides the list even when rows are held, unlike onFailure, which
            // hides it only when empty.
            processResult.showAlert(- 10);
            mRefreshListView.setVisibility(View.GONE);
        }

    }

    private void initListviewRefresh(String userid, int rows) {
        try {
            MyJoinCourseListApi.getCoursewareJoinList(userid, rows, 10, joinHandler);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private TextHttpResponseHandler joinHandler = new TextHttpResponseHandler() {
        @Override
        public void onFailure(int i, Header[] headers, String s, Throwable throwable) {
            processResult.showAlert(- 10);
            // Rows from earlier pages stay visible when a later page fails.
            if (myJoinCourseList.isEmpty()) {
                mRefreshListView.setVisibility(View.GONE);
            }
        }

        @Override
        public void onSuccess(int i, Header[] headers, String s) {
            Map<String, Object> myJoinCourseMap = MyJoinCourseListApi.getCoursewareJoinListRsParse(s);
            // The parsed map carries the rows under "coursewareinfo" and the total under "count".
            List<MyJoinCourseList> myJoinCourselistMap = (List<MyJoinCourseList>) myJoinCourseMap.get("coursewareinfo");
            // An empty page hides the list and shows the empty alert only while no earlier pages
            // are held.
            if(myJoinCourselistMap.size()>0 || !myJoinCourseList.isEmpty()){
                processResult.hideAlert();
                participationLlProcResult.setVisibility(View.GONE);
                mRefreshListView.setVisibility(View.VISIBLE);
            }else{
                processResult.showAlert(2);
                mRefreshListView.setVisibility(View.GONE);
            }
            // Appended after the visibility choice; onCount then counts every row held, not only
            // this page.
            myJoinCourseList.addAll(myJoinCourselistMap);
            onCount = myJoinCourseList.size();
            courseManagerListViewAdpater.notifyDataSetChanged();
            // Parsed from the text of the entry; a non-numeric value throws NumberFormatException
            // after the rows have already been added.
            count = Integer.parseInt(myJoinCourseMap.get("count").toString());
        }
    };

    @Override
    public void onTabActivityResult(int requestCode, int resultCode, Intent data) {

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }
}
