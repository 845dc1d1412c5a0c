/*
 * Shows a paged list of exam plans for the course and site passed in the launching Intent, with
 * pull-to-refresh at both ends. onCreate binds the adapter to the shared xyMsgLists, reads the two
 * extras and starts the first load through initData. Pulling up calls initData with the next rows
 * value, which appends the returned batch. Pulling down calls initRefresh, which replaces the list
 * and resets rows to 1. Only initData switches between the alert view and the list.
 */
package com.ixsarix.android.college.activity;

import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.ixsarix.android.college.R;
import com.ixsarix.android.college.adapter.XyExamPlanListViewAdpater;
import com.ixsarix.android.college.base.BaseActivity;
import com.ixsarix.android.college.domain.ExamPlanbean;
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

@ContentView(R.layout.activity_xyexam_plan_list)
public class XYExamPlanList extends BaseActivity {
    @ViewInject(R.id.home_ll_procResult)
    private LinearLayout ll_procResult;
    private ListView xy_search_listview;
    private PullToRefreshListView mRefreshListView;
    private XyExamPlanListViewAdpater xyExamPlanListViewAdpater;
    private LoginInfo loginInfo=null;
    @ViewInject(R.id.tv_topHeadText)
    private TextView textViewTop;
    @ViewInject(R.id.ll_back)
    private LinearLayout llBack;
    /**
     * Backing list for the adapter. It is only changed in place with addAll and clear, never
     * reassigned, and each change is followed by notifyDataSetChanged.
     */
    private List<ExamPlanbean> xyMsgLists = new ArrayList<ExamPlanbean>();
    private String userId;
    /**
     * Created with the activity on the main thread, so the delayed refresh runnables posted to it
     * run on the UI thread and may touch views.
     */
    private Handler mHandler = new Handler();
    private ProcessResult processResult;
    private String courseIdMid;
    private String siteId;


    /**
     * Sent as the rows argument. It starts at 1, is incremented before each pull-up load and is
     * set back to 1 after a successful pull-down refresh; page is sent unchanged every time.
     */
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
        xy_search_listview = mRefreshListView.getRefreshableView();
        xyExamPlanListViewAdpater = new XyExamPlanListViewAdpater(this,xyMsgLists);
        xy_search_listview.setAdapter(xyExamPlanListViewAdpater);
        xyExamPlanListViewAdpater.notifyDataSetChanged();
        processResult = ProcessResult.getInstants(XYExamPlanList.this);
        courseIdMid=getIntent().getStringExtra("courseIdMid");
        siteId=getIntent().getStringExtra("siteId");
        // siteId and courseIdMid are read first because every request sends them, and initfind
        // attaches the refresh listener before the first load.
        initfind();
        initData(rows,page);
    }


    private void initData(int rows,int page) {

        // Re-read from AppCache on each load; userId keeps its previous value when no login object
        // is cached.
        loginInfo = (LoginInfo) AppCache.get("LOGININFO_OBJ", this);
        if (loginInfo != null) {
            userId = loginInfo.getUserId();
        }


        try {
            // While no rows are loaded, the list is hidden until a response with a non-empty batch
            // arrives. Only that path hides the alert view and shows the list again.
            if(xyMsgLists.isEmpty()){
                processResult.showAlert(-2);
                ll_procResult.setVisibility(View.VISIBLE);
                mRefreshListView.setVisibility(View.GONE);
            }
            XYMsgListApi.getMyTestPlanList(siteId, courseIdMid, rows, page, new TextHttpResponseHandler() {
                @Override
                public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                    // The failure alert appears only while nothing is loaded. A failed pull-up
                    // leaves the rows and views as they are, although rows has already been
                    // incremented.
                    if(xyMsgLists.isEmpty()){
                        processResult.showAlert(-10);
                    }
                }
                @Override
                public void onSuccess(int statusCode, Header[] headers, String responseString) {
                    try {
                        Map<String,Object> map = XYMsgListApi.getMyTestPlanListRsParse(responseString);
                        // rs is compared through toString, so any value whose text is 1 counts as
                        // success; any other value leaves the list and views untouched.
                        if(map.get("rs").toString().equals("1")){
                            List<ExamPlanbean> xyMsgListss = (List<ExamPlanbean>)map.get("exambeanList");
                            // A non-empty batch swaps the alert for the list. An empty first load
                            // shows alert 2 and keeps the list hidden. An empty later page changes
                            // no visibility.
                            if(xyMsgListss.size()>0){
                                processResult.hideAlert();
                                ll_procResult.setVisibility(View.GONE);
                                mRefreshListView.setVisibility(View.VISIBLE);
                            }else if(xyMsgLists.isEmpty()){
                                processResult.showAlert(2);
                                mRefreshListView.setVisibility(View.GONE);
                            }
                            // Appends rather than replaces, so with rows 1 and then 2 the list
                            // holds the first batch followed by the second.
                            xyMsgLists.addAll(xyMsgListss);

                            xyExamPlanListViewAdpater.notifyDataSetChanged();

                        }

                    } catch (Exception e) {

                        e.printStackTrace();
                    }


                }
            });
        } catch (Exception e) {
            // Only exceptions thrown while issuing the request reach here; exceptions inside the
            // callbacks are printed there without a toast.
            e.printStackTrace();
            Toast.makeText(this,"服务器异常！",Toast.LENGTH_SHORT).show();
        }

    }
    //pull-to-refersh 刷新处理
    private void initRefresh(int rows,int page) {
        try {
            // Called from pull-down with rows 1; on success the list contents are replaced instead
            // of appended, and a failure leaves the current rows and alert state unchanged.
            XYMsgListApi.getMyTestPlanList(siteId, courseIdMid, rows, page, new TextHttpResponseHandler() {
                @Override
                public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {



                }
                @Override
                public void onSuccess(int statusCode, Header[] headers, String responseString) {
                    try {
                        Map<String,Object> map = XYMsgListApi.getMyTestPlanListRsParse(responseString);
                        // Here rs is cast to Integer; if the parser returns another type, the cast
                        // throws, the catch below prints it, and the list is not replaced.
                        if(((Integer)map.get("rs"))==1){
                            List<ExamPlanbean> xyMsgListss = (List<ExamPlanbean>)map.get("exambeanList");
                            if(xyMsgLists!=null){
                                xyMsgLists.clear();
                            }
                            // After this reset the next pull-up asks for 2 again, continuing from
                            // the freshly loaded first batch.
                            XYExamPlanList.this.rows = 1;
                            xyMsgLists.addAll(xyMsgListss);

                            xyExamPlanListViewAdpater.notifyDataSetChanged();
                        }

                    } catch (Exception e) {

                        e.printStackTrace();
                    }


                }
            });
        } catch (Exception e) {
            e.printStackTrace();
            Toast.makeText(this,"服务器异常！",Toast.LENGTH_SHORT).show();
        }



    }

    private void initfind() {
        textViewTop.setText(R.string.examplan);
        mRefreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                // The 1500 ms delay comes before the request is issued; onRefreshComplete is
                // called right after initRefresh returns, not from its response callback.
                mHandler.postDelayed(new Runnable() {

                    @Override
                    public void run() {
                        initRefresh(1,page);
                        mRefreshListView.onRefreshComplete();
                    }
                }, 1500);
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                mHandler.postDelayed(new Runnable() {

                    @Override
                    public void run() {
                        // ++rows increments, then passes the new value. The first pull-up
                        // sends 2 and leaves rows at 2.
                        initData(++rows,page);
                        mRefreshListView.onRefreshComplete();
                    }
                }, 1500);
            }
        });
    }

    /**
     * Bound by xUtils to clicks on ll_back and closes this screen.
     */
    @Event(R.id.ll_back)
    private void llBack(View view){
        finish();
    }
}
