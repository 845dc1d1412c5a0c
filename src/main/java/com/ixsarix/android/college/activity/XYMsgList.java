/*
 * Shows the logged-in user's messages in a pull-to-refresh list, pages them from XYMsgListApi, and
 * saves each received message's id and title to the local message database. onCreate binds the
 * views and wires one adapter to the shared xyMsgLists list, then loads the first page through
 * initData. Pulling up appends the next page via initData, which also drives the loading, empty
 * and error alerts. Pulling down resets rows to 1 and replaces the list through initRefresh, which
 * shows no alerts. Both response handlers turn pull-up off once rows times page reaches the
 * server's count, and both write the page with setDb before touching the list.
 */
package com.ixsarix.android.college.activity;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.ixsarix.android.college.R;
import com.ixsarix.android.college.adapter.XyMsgListViewAdpater;
import com.ixsarix.android.college.domain.LoginInfo;
import com.ixsarix.android.college.domain.MsgList;
import com.ixsarix.android.college.domain.MsgListDB;
import com.ixsarix.android.college.netapi.XYMsgListApi;
import com.ixsarix.android.college.utils.ActivityUtil;
import com.ixsarix.android.college.utils.AppCache;
import com.ixsarix.android.college.utils.DBUtilsMsgManager;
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

@ContentView(R.layout.activity_xymas_list)
public class XYMsgList extends Activity {

    @ViewInject(R.id.ll_back)
    private LinearLayout llBack;   //返回按钮
    @ViewInject(R.id.tv_topHeadText)
    private TextView textViewTop;  //头title对应的控件
    private LoginInfo loginInfo = null;
    private String userId;          //用户id
    /**
     * Handed to the adapter in onCreate and afterwards only changed in place by addAll and clear,
     * each followed by notifyDataSetChanged.
     */
    private List<MsgList> xyMsgLists = new ArrayList<>();   //创建列表对象
    private PullToRefreshListView mRefreshListView;
    private ListView xy_search_listview;
    private XyMsgListViewAdpater xyMsgListViewAdpater;
    /**
     * Created while the activity is constructed on the main thread, so the delayed pull callbacks
     * posted to it run there and may touch views.
     */
    private Handler mHandler = new Handler();
    /**
     * First argument to XYMsgListApi.getMsgList. It starts at 1, and only pull-up raises it, by
     * one per pull; a page that fails steps it back, so the next pull-up asks for that page again.
     */
    private int rows = 1;
    /**
     * Passed as the second argument of every getMsgList call and never changed; rows * page is
     * compared with count to decide whether pull-up stays enabled.
     */
    private int page = 5;
    /**
     * Its starting value of 3 is never read: each rs == 1 response stores the server's count here
     * just before the comparison.
     */
    private int count = 3;
    private ProcessResult processResult;
    @ViewInject(R.id.home_ll_procResult)
    private LinearLayout ll_procResult;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ActivityUtil.addActivity(this);
        // Must run before findViewById below, because xUtils sets the content view from
        // @ContentView here and fills the @ViewInject fields, including textViewTop, which
        // initfind uses.
        x.view().inject(this);
        mRefreshListView = (PullToRefreshListView) findViewById(R.id.pull_to_refresh_msg_listview);
        mRefreshListView.setMode(PullToRefreshBase.Mode.BOTH);
        mRefreshListView.setVisibility(View.VISIBLE);
        xy_search_listview = mRefreshListView.getRefreshableView();
        xyMsgListViewAdpater = new XyMsgListViewAdpater(this, xyMsgLists);
        xy_search_listview.setAdapter(xyMsgListViewAdpater);
        xyMsgListViewAdpater.notifyDataSetChanged();
        // Obtained before initfind and initData, whose callbacks show and hide alerts through it.
        processResult = ProcessResult.getInstants(this);
        initfind();
        initData(rows, page);
    }

    //页面初始化加载数据
    private void initData(final int rows, final int page) {
        // Read again on every call; if no login info is cached, userId keeps its previous value,
        // which is null until some login info is found.
        loginInfo = (LoginInfo) AppCache.get("LOGININFO_OBJ", this);
        if (loginInfo != null){
            userId = loginInfo.getUserId();
        }
        try{
            processResult.showAlert(-2);
            // Loading state: alert -2 is shown, and while nothing is loaded yet the result panel
            // is shown and the list is hidden until a response arrives.
            if (xyMsgLists.isEmpty()){
                ll_procResult.setVisibility(View.VISIBLE);
                mRefreshListView.setVisibility(View.GONE);
            }
            // The handler runs after the request completes, so exceptions thrown inside it do not
            // reach the outer try below; they are caught by the try inside onSuccess.
            XYMsgListApi.getMsgList(userId,rows,page,new TextHttpResponseHandler() {
                @Override
                public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                    // On failure of the first load the list stays hidden behind alert -10.
                    processResult.showAlert(-10);
                    // For example, a failed pull-up for page 3 leaves the field at 2, so the next
                    // pull-up asks for page 3 again.
                    XYMsgList.this.rows = rows - 1;
                }

                @Override
                public void onSuccess(int statusCode, Header[] headers, String responseString) {
                    try {
                        Map<String, Object> map = XYMsgListApi.getMsgListRsParse(responseString);
                        // Unboxing cast, so a missing "rs" throws NullPointerException, which the
                        // catch below handles. Any rs other than 1 (the parser gives 0 for a reply
                        // it cannot read) shows alert -10 and leaves the list unchanged.
                        int rs = (int) map.get("rs");

                        if (rs == 1){
                            count = (int) map.get("count");
                            // rows here is the method parameter rather than the field. With count
                            // 23, rows 1 to 4 keep pull-up enabled and rows 5 allows pull-down only.
                            if (rows * page < count){
                                mRefreshListView.setMode(PullToRefreshBase.Mode.BOTH);
                            }
                            else{
                                mRefreshListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
                            }
                            // setDb runs before the visibility checks and addAll, so a null
                            // msgLists throws there, is caught below, and leaves the list
                            // unchanged with alert -10 shown.
                            List<MsgList> xyMsgListss = (List<MsgList>) map.get("msgLists");
                            //写入数据库
                            setDb(xyMsgListss);
                            // An empty next page keeps the messages already listed on show.
                            if (xyMsgListss.size() > 0 || !xyMsgLists.isEmpty()){
                                processResult.hideAlert();
                                ll_procResult.setVisibility(View.GONE);
                                mRefreshListView.setVisibility(View.VISIBLE);
                            }else{
                                processResult.showAlert(2);
                                mRefreshListView.setVisibility(View.GONE);
                            }
                            // Appended only after the panels are switched; the adapter is notified
                            // right after so the new rows appear.
                            xyMsgLists.addAll(xyMsgListss);
                            xyMsgListViewAdpater.notifyDataSetChanged();
                        }else{
                            processResult.showAlert(-10);
                            XYMsgList.this.rows = rows - 1;
                        }
                    } catch (Exception e){
                        e.printStackTrace();
                        processResult.showAlert(-10);
                        XYMsgList.this.rows = rows - 1;
                    }
                }
            });
        } catch (Exception e){
            e.printStackTrace();
            Toast.makeText(this,"服务器异常！",Toast.LENGTH_SHORT).show();
        }
    }

    //页面刷新加载数据
    private void initRefresh(final int rows, final int page) {
        try{
            // Pull-down reload of the first page: unlike initData it changes no alerts or
            // visibility, and on failure or any rs other than 1 it leaves the current list and
            // rows as they are.
            XYMsgListApi.getMsgList(userId,rows,page,new TextHttpResponseHandler() {
                @Override
                public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                }

                @Override
                public void onSuccess(int statusCode, Header[] headers, String responseString) {
                    try {
                        Map<String, Object> map = XYMsgListApi.getMsgListRsParse(responseString);
                        int rs = (int) map.get("rs");
                        if (rs == 1){
                            count = (int) map.get("count");
                            if (rows * page < count){
                                mRefreshListView.setMode(PullToRefreshBase.Mode.BOTH);
                            }
                            else{
                                mRefreshListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
                            }
                            List<MsgList> xyMsgListss = (List<MsgList>) map.get("msgLists");
                            //写入数据库
                            setDb(xyMsgListss);
                            if (xyMsgLists != null){
                                // Clearing happens only after a good response, so a failed refresh
                                // keeps the old messages; on success page 1 replaces the list
                                // rather than being merged into it.
                                xyMsgLists.clear();
                            }

                            xyMsgLists.addAll(xyMsgListss);
                            xyMsgListViewAdpater.notifyDataSetChanged();
                        }
                    } catch (Exception e){
                        e.printStackTrace();
                    }
                }
            });
        } catch (Exception e){
            e.printStackTrace();
            Toast.makeText(this,"服务器异常！",Toast.LENGTH_SHORT).show();
        }
    }


    //里部控件初始化
    private void initfind(){
        textViewTop.setText(R.string.msgtitle);
        // OnRefreshListener2 gives separate callbacks for the two directions that Mode.BOTH
        // enables.
        mRefreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                // Each pull waits 1500 ms on mHandler before it sends its request.
                mHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // Reset before initRefresh so that a later pull-up asks for page 2 again.
                        rows = 1;
                        initRefresh(1,page);
                        // Called right after the request is sent, not when the reply arrives, so
                        // the refresh indicator closes before the new data shows.
                        mRefreshListView.onRefreshComplete();
                    }
                }, 1500);
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                // The field is raised before initData receives it, so with rows at 1 the request
                // is for page 2; if that fails, the handlers set the field back to 1.
                mHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // 加载下一页
                        initData(++rows, page);
                        mRefreshListView.onRefreshComplete();
                    }
                }, 1500);
            }
        });
    }

    //返回键接口
    @Event(R.id.ll_back)
    private void llBack(View v) {
        // Reached through the click binding that x.view().inject sets up in onCreate for ll_back.
        finish();
    }

    //数据库写入
    private void setDb(List<MsgList> xyMsgListss){
        // An empty list writes nothing; a null list throws, which the catch blocks in both callers
        // handle.
        for (MsgList msgList : xyMsgListss){
            MsgListDB msgListDB = new MsgListDB();
            // The message's coursewareId is stored as the record's msgId.
            msgListDB.setMsgId(msgList.getCoursewareId());
            msgListDB.setTitle(msgList.getTitle());
            // A new manager is created for every message, and each record is saved on its own
            // through savePerson.
            DBUtilsMsgManager dbUtilsMsgManager = new DBUtilsMsgManager();
            dbUtilsMsgManager.savePerson(msgListDB);
        }
    }

}
