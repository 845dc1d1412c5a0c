/*
 * Runs a keyword search over the user's exams and shows the results in a pull-to-refresh list,
 * with earlier search terms in a grid above it. The field rows is the page number and page is the
 * page size. A search typed in the field, started from the magnifier icon or picked from the grid
 * calls initRefresh, which replaces the list with page 1. Typed and icon searches also store the
 * term through setDb. Pull-down reloads page 1 and pull-up calls initData, which appends the next
 * page, so keyword, rows, isSearc and xyMsgLists are shared by all these paths.
 */
package com.ixsarix.android.college.activity;

import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.ixsarix.android.college.R;
import com.ixsarix.android.college.adapter.XyExamListViewAdpater;
import com.ixsarix.android.college.adapter.XySearchExamgridViewAdpater;
import com.ixsarix.android.college.base.BaseActivity;
import com.ixsarix.android.college.domain.Exambean;
import com.ixsarix.android.college.domain.LoginInfo;
import com.ixsarix.android.college.netapi.XYMsgListApi;
import com.ixsarix.android.college.utils.ActivityUtil;
import com.ixsarix.android.college.utils.AppCache;
import com.ixsarix.android.college.utils.DBUtilsMsgManager;
import com.ixsarix.android.college.utils.ProcessResult;
import com.ixsarix.android.college.widget.ClearEditText;
import com.ixsarix.android.college.widget.MyGridView;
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

@ContentView(R.layout.activity_search_xyexam_list)
public class XYSearchExamList extends BaseActivity {

    /**
     * Wraps the result ListView and decides from its mode whether pull-up (next page), pull-down
     * (reload) or both are offered.
     */
    private PullToRefreshListView mRefreshListView;


    private ListView xy_search_listview;
    /**
     * The results shown by xyExamListViewAdpater; it is filled in place (cleared and appended),
     * never replaced, so the adapter keeps seeing the same list.
     */
    private List<Exambean> xyMsgLists = new ArrayList<Exambean>();

    private MyGridView myGridview;

    private LinearLayout ll_search_back;

    private XyExamListViewAdpater xyExamListViewAdpater;
    /**
     * Posts the delayed refresh work back onto the thread that created the activity.
     */
    private Handler mHandler = new Handler();
    private String userId;

    private int rows = 1;//查询页信息
    private int page = 20;//每页显示数据的条数
    private int count = 3;//总条目数
    private String type = "1";
    private String keyword;

    private ClearEditText xy_search_editext;
    private ImageView honme_fangdajing;

    private ProcessResult processResult;
    @ViewInject(R.id.home_ll_procResult)
    private LinearLayout ll_procResult;//提示的页面

    private XySearchExamgridViewAdpater xySearchExamgridViewAdpater;


    /**
     * Search history read from dbUtilsMsgManager in initfind; the grid adapter and the grid click
     * handler both read this list.
     */
    private List<Exambean> exambeanList = new ArrayList<Exambean>();

    /**
     * Reads the search history for the grid and saves new terms in setDb.
     */
    DBUtilsMsgManager dbUtilsMsgManager = new DBUtilsMsgManager();

    /**
     * Allows one keyword search at a time. It is cleared when a search is sent and set again in
     * initRefresh once the response arrives, whatever its outcome.
     */
    private boolean isSearc = true;
    private LinearLayout ll_sousuo;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Views are looked up right after injection, so the xUtils injection must run before any
        // findViewById or use of ll_procResult.
        super.onCreate(savedInstanceState);
        ActivityUtil.addActivity(this);
        x.view().inject(this); // 注入view和事件
        mRefreshListView = (PullToRefreshListView) findViewById(R.id.pull_to_refresh_msg_listview);
        // Starts with both pull directions; each response then narrows this to pull-down only once
        // the last page is reached.
        mRefreshListView.setMode(PullToRefreshBase.Mode.BOTH);
        mRefreshListView.setVisibility(View.VISIBLE);

        xy_search_listview = mRefreshListView.getRefreshableView();// For ListView
        xyExamListViewAdpater = new XyExamListViewAdpater(this, xyMsgLists);
        // The adapter is bound to the still empty xyMsgLists, which the response handlers fill
        // later.
        xy_search_listview.setAdapter(xyExamListViewAdpater);//适配器传进去的值还是空
        xyExamListViewAdpater.notifyDataSetChanged();

        // Shows and hides the status alerts; the codes used in this class are -2 while loading,
        // -10 and 0 on errors and 2 when there are no results.
        processResult = ProcessResult.getInstants(this);

        //初始化控件
        initfind();
    }

    //上拉加载下一页数据（带关键字），追加到列表
    private void initData(String keyword, int rows, final int page) {
        // loginInfo is read again from AppCache under the LOGININFO_OBJ key each time a page is
        // loaded.
        loginInfo = (LoginInfo) AppCache.get("LOGININFO_OBJ", this);

        try {
            // While waiting with nothing loaded, the list is hidden behind the loading alert. On
            // failure it stays hidden and only the alert changes; results already loaded stay shown.
            processResult.showAlert(-2);
            // The alert panel is made visible before the request so the loading alert can be seen.
            ll_procResult.setVisibility(View.VISIBLE);
            if (xyMsgLists.isEmpty()) {
                mRefreshListView.setVisibility(View.GONE);
            }
            // Sends the current userId, the keyword, type "1", the page number and the page size;
            // the handler runs when the response arrives.
            XYMsgListApi.getMyTestList(userId, keyword, type, rows, page, new TextHttpResponseHandler() {

                @Override
                public void onFailure(int statusCode, Header[] arg1, String arg2, Throwable arg3) {
                    // A failed next-page request only changes the alert; the rows counter has
                    // already moved on, so the next pull-up asks for the page after it.
                    processResult.showAlert(-10);
                }

                @Override
                public void onSuccess(int statusCode, Header[] headers, String responseStr) {
                    try {
                        // The parsed map carries rs (status), count (total matches) and
                        // exambeanList (this page's items).
                        Map m = XYMsgListApi.getMyTestListRsParse(responseStr);

                        // Here rs is compared as a string, while initRefresh casts it to Integer;
                        // any other rs leaves the list and alert unchanged.
                        if (m.get("rs").toString().equals("1")) {
                            XYSearchExamList.this.count = (Integer) m.get("count");
                            // With count 45 the pages are 3, so pull-up stays enabled only while
                            // the page just requested is below 3; after that only pull-down is
                            // allowed. Here rows is the page number passed in, not the field.
                            if (rows * page < XYSearchExamList.this.count) {
                                mRefreshListView.setMode(PullToRefreshBase.Mode.BOTH);
                            } else {
                                mRefreshListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
                            }

                            List<Exambean> xyMsgListss = (List<Exambean>) m.get("exambeanList");
                            // Hides the alert if this page or earlier pages hold anything. An
                            // empty page after earlier results keeps the list shown, and only an
                            // empty first load shows alert 2.
                            if (xyMsgListss.size() > 0 || XYSearchExamList.this.xyMsgLists.size() > 0) {
                                processResult.hideAlert();
                                ll_procResult.setVisibility(View.GONE);
                                mRefreshListView.setVisibility(View.VISIBLE);
                            } else {
                                processResult.showAlert(2);
                                mRefreshListView.setVisibility(View.GONE);
                            }
                            // Appends rather than replaces, so page 3 follows pages 1 and 2 in one
                            // list.
                            XYSearchExamList.this.xyMsgLists.addAll(xyMsgListss);
                            xyExamListViewAdpater.notifyDataSetChanged();
                        }

                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

            });

        } catch (Exception e) {
            e.printStackTrace();
            Toast.makeText(XYSearchExamList.this, "服务器异常！", Toast.LENGTH_SHORT).show();
        }

    }

    //按关键字重新查询，替换列表内容
    private void initRefresh(final String keyword, int rows, final int page) {
        try {
            // Unlike initData, this only changes the alert and does not show ll_procResult or hide
            // the list before the response.
            processResult.showAlert(-2);
            XYMsgListApi.getMyTestList(userId, keyword, type, rows, page, new TextHttpResponseHandler() {
                @Override
                public void onFailure(int statusCode, Header[] arg1, String arg2, Throwable arg3) {
                    // Any failure shows a toast and alert 0 and frees isSearc so another search
                    // can be started.
                    showToast("服务器异常");
                    processResult.showAlert(0);
                    isSearc = true;
                }

                @Override
                public void onSuccess(int statusCode, Header[] headers, String responseStr) {
                    // isSearc is freed as soon as any response arrives, before parsing, so a
                    // failed parse does not block later searches.
                    isSearc = true;
                    try {
                        Map m = XYMsgListApi.getMyTestListRsParse(responseStr);

                        // A non-Integer rs throws ClassCastException here, which the catch below
                        // turns into alert 0.
                        int rs = (Integer) m.get("rs");
                        if (rs == 1) {
                            XYSearchExamList.this.count = (Integer) m.get("count");
                            if (rows * page < XYSearchExamList.this.count) {
                                mRefreshListView.setMode(PullToRefreshBase.Mode.BOTH);
                            } else {
                                mRefreshListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
                            }

                            List<Exambean> xyMsgListss = (List<Exambean>) m.get("exambeanList");

                            // The old results are cleared first so a new keyword replaces the list
                            // instead of extending it.
                            if (XYSearchExamList.this.xyMsgLists != null) {
                                XYSearchExamList.this.xyMsgLists.clear();
                            }
                            // An empty or missing page shows alert 2 and hides the list.
                            if (xyMsgListss != null && xyMsgListss.size() > 0) {
                                processResult.hideAlert();
                                ll_procResult.setVisibility(View.GONE);
                                mRefreshListView.setVisibility(View.VISIBLE);
                            } else {
                                processResult.showAlert(2);
                                mRefreshListView.setVisibility(View.GONE);
                            }
                            // The list is refilled from this page only; later pull-ups add to it
                            // through initData.
                            XYSearchExamList.this.xyMsgLists.addAll(xyMsgListss);
                            XYSearchExamList.this.xyExamListViewAdpater.notifyDataSetChanged();
                            isSearc = true;
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        // A parse failure shows alert 0 and leaves the list already cleared or
                        // unchanged, depending on where it failed.
                        processResult.showAlert(0);
                    }
                }
            });

        } catch (Exception e) {
            e.printStackTrace();
            Toast.makeText(XYSearchExamList.this, "服务器异常！", Toast.LENGTH_SHORT).show();
        }
    }

    //初始化控件和监听
    private void initfind() {
        // userId stays null when loginInfo is not set; requests then go out with a null user id.
        if (loginInfo != null) {
            userId = loginInfo.getUserId();
        }
        xy_search_editext = (ClearEditText) findViewById(R.id.xy_search_editext);
        ll_search_back = (LinearLayout) findViewById(R.id.ll_search_back);
        honme_fangdajing = (ImageView) findViewById(R.id.honme_fangdajing);
        myGridview = (MyGridView) findViewById(R.id.myGridview);

        ll_sousuo = (LinearLayout) findViewById(R.id.ll_sousuo);


        // Opens on the history view: the grid and its header are visible and the result list is
        // hidden until a search starts.
        myGridview.setVisibility(View.VISIBLE);
        ll_sousuo.setVisibility(View.VISIBLE);
        mRefreshListView.setVisibility(View.GONE);

        Exambean exambeanList2 = new Exambean();
        // Loads the stored search history using the logged-in user's id and binds it to the grid.
        exambeanList = dbUtilsMsgManager.query(loginInfo.getUserId());
        xySearchExamgridViewAdpater = new XySearchExamgridViewAdpater(XYSearchExamList.this, exambeanList);
        myGridview.setAdapter(xySearchExamgridViewAdpater);

        // Set a listener to be invoked when the list should be refreshed.
        mRefreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {

            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                // The work runs 1500 ms after the pull, on mHandler.
                mHandler.postDelayed(new Runnable() {

                    @Override
                    public void run() {
                        // Pull-down always reloads page 1 for the current keyword, and the next
                        // pull-up continues from page 2.
                        rows = 1;
                        initRefresh(keyword, 1, page);
                        // The refresh indicator is closed right after the request starts, without
                        // waiting for the response.
                        mRefreshListView.onRefreshComplete();

                    }
                }, 1500);

            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                mHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // Pre-increment: the field moves on to the next page and this request gets
                        // it. Because rows starts at 1, the first pull-up requests page 2.
                        initData(keyword, ++rows, page);
                        mRefreshListView.onRefreshComplete();
                    }
                }, 1500);
            }
        });
        //点击搜索记录：隐藏gridview并按该记录搜索
        myGridview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Picking a term switches straight to the result view, in the same way as typing
                // in the field.
                myGridview.setVisibility(View.GONE);
                ll_sousuo.setVisibility(View.GONE);
                mRefreshListView.setVisibility(View.VISIBLE);
                List<Exambean> exambeanListGridviewAdpater = new ArrayList<Exambean>();

                // 倒序排列，与搜索记录的显示顺序一致
                if (exambeanList != null && exambeanList.size() > 0) {
                    Exambean exam = new Exambean();
                    // Copies the history in reverse; with records [a, b, c] the copy is [c, b, a],
                    // so position 0 picks c.
                    for (int i = exambeanList.size(); i > 0; i--) {
                        exam = exambeanList.get(i - 1);
                        exambeanListGridviewAdpater.add(exam);
                    }
                }
                // The chosen term becomes the shared keyword, so later pull-ups and pull-downs
                // page through it; unlike typed searches it is not saved again and isSearc is not
                // checked.
                keyword = exambeanListGridviewAdpater.get(position).getCourseName();
                rows = 1;
                initRefresh(keyword, rows, page);


            }
        });

        // Typing switches to the result view at once, before any search starts; clearing the field
        // brings back the history and hides the status panel.
        xy_search_editext.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

                // The history grid comes back only when the field is empty.
                if (s.length() > 0) {
                    myGridview.setVisibility(View.GONE);
                    ll_sousuo.setVisibility(View.GONE);
                    mRefreshListView.setVisibility(View.VISIBLE);
                } else {
                    ll_sousuo.setVisibility(View.VISIBLE);
                    myGridview.setVisibility(View.VISIBLE);
                    mRefreshListView.setVisibility(View.GONE);
                    ll_procResult.setVisibility(View.GONE);
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
        // Shows a search action on the soft keyboard, which the editor action listener below
        // handles.
        xy_search_editext.setImeOptions(EditorInfo.IME_ACTION_SEARCH);
        xy_search_editext.setInputType(InputType.TYPE_CLASS_TEXT);
        xy_search_editext.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                boolean bool = false;
                // Only IME_ACTION_SEARCH, IME_ACTION_SEND or an Enter key event starts a search. Any
                // other action id returns false and is not consumed.
                if (actionId == EditorInfo.IME_ACTION_SEARCH || actionId == EditorInfo.IME_ACTION_SEND || (event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER)) {

                    // While a search is pending, another Enter or search action is ignored but
                    // still consumed.
                    if (isSearc) {
                        keyword = xy_search_editext.getText().toString();
                        // Starts again from page 1, whatever earlier pull-ups advanced rows to.
                        rows = 1;
                        initRefresh(keyword, rows, page);
                        // Blocks further typed or icon searches until initRefresh's handler sets
                        // isSearc back to true.
                        isSearc = false;
                        // Each search sent is stored in the history, even an empty one or one
                        // already stored.
                        setDb(keyword);
                    }
                    // Returning true consumes the event even when the search was skipped because
                    // one was pending.
                    bool = true;
                }
                return bool;
            }

        });
        ll_search_back.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                finish();

            }
        });

        // The magnifier icon starts the same search as the keyboard action: page 1, wait for the
        // response, then save the term.
        honme_fangdajing.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (isSearc) {
                    keyword = xy_search_editext.getText().toString();
                    rows = 1;
                    initRefresh(keyword, rows, page);
                    isSearc = false;
                    setDb(keyword);
                }
            }
        });
    }


    /**
     * Bound by xUtils to the ll_people_back view during injection; it closes the activity like
     * ll_search_back does.
     */
    @Event(R.id.ll_people_back)
    private void llBack(View v) {
        finish();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }


    /**
     * Stores one search term for the history grid read in initfind.
     */
    private void setDb(String courseName) {
        Exambean exambean = new Exambean();
        // The userid field gets the current time in seconds and the exam id field gets the login
        // user's id; loginInfo must be set here or getUserId throws.
        exambean.setUserid(System.currentTimeMillis() / 1000 + "");
        exambean.setExameId(loginInfo.getUserId());
        exambean.setCourseName(courseName);
        dbUtilsMsgManager.savePerson(exambean);
    }
}
