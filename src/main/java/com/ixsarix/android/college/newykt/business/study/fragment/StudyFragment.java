/*
 * Shows the study screen: a points balance, plus one list that switches between joined and
 * collected coursewares under a tab header that sticks to the top while scrolling.
 * onActivityCreated binds views, builds request parameters, the adapter and the listeners, in that
 * order. onResume checks the stored elecId and either sends the user to login or loads the balance
 * and the join tab. Both tabs share one list, adapter, pageIndex, isLastPage and mType, so each
 * load callback rewrites them, and reaching the bottom requests the next page of whichever tab
 * mType names. An empty first join page falls back to a fixed three-item query, with a button to
 * join those items at once.
 */
package com.ixsarix.android.college.newykt.business.study.fragment;

import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixsarix.android.college.R;
import com.ixsarix.android.college.newykt.business.base.BaseToFragment;
import com.ixsarix.android.college.newykt.business.common.entity.Page;
import com.ixsarix.android.college.newykt.business.common.widget.YktApi;
import com.ixsarix.android.college.newykt.business.common.widget.YktApiFactory;
import com.ixsarix.android.college.newykt.business.course.entity.Courseware;
import com.ixsarix.android.college.newykt.business.course.entity.CoursewareCollectionOrJoinPageParam;
import com.ixsarix.android.college.newykt.business.course.entity.CoursewareJoinsResponse;
import com.ixsarix.android.college.newykt.business.course.entity.CoursewarePageParam;
import com.ixsarix.android.college.newykt.business.entity.ResponseResult;
import com.ixsarix.android.college.newykt.business.home.activity.XYMainToActivity;
import com.ixsarix.android.college.newykt.business.login.activity.LoginToActivity;
import com.ixsarix.android.college.newykt.business.net.HttpCallBack;
import com.ixsarix.android.college.newykt.business.study.activity.GetIntegralActivity;
import com.ixsarix.android.college.newykt.business.study.adapter.CollectionJoinAdapter;
import com.ixsarix.android.college.newykt.business.study.entity.Redpack;
import app.shopping.ShoppingApi;
import app.shopping.ShoppingApiFactory;
import com.ixsarix.android.college.newykt.business.utils.RxUtil;
import com.ixsarix.android.college.newykt.business.utils.StatusBarUtil;
import com.ixsarix.android.college.newykt.business.widget.CustomTabLayoutScrollView;
import com.ixsarix.android.college.utils.SpUtil;
import com.ixsarix.android.college.utils.StringUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 学习
 */
public class StudyFragment extends BaseToFragment implements View.OnClickListener {
    /**
     * Page size for both the collection and the join requests; the three-course fallback uses its
     * own size of 3.
     */
    private static final int PAGESIZE = 10;
    /**
     * One-based page number shared by both tabs; a tab click resets it to 1 and a bottom scroll
     * advances it.
     */
    private int pageIndex = 1;//分页编码
    private CustomTabLayoutScrollView sv_fragment_study_scrollView;//垂直滚动scrollView
    private LinearLayout ll_fragment_study_tab;//tab总布局
    private LinearLayout ll_fragment_study_tab_real;//真正的tab布局
    private LinearLayout ll_fragment_study_contain;//tab下面内容总布局
    private RelativeLayout rl_fragment_study_join;//tab集合布局
    private TextView tv_fragment_study_collect;//tab收藏textview
    private RecyclerView rv_fragment_study_collection_or_join_recyclerView;//recyclerView根据list
    private ImageView iv_fragment_study_get_integral;//免费领取
    private ImageView iv_fragment_study_join_all;//集合课程全部加入我的
    private LinearLayoutManager manager;
    /**
     * Backing list owned by this fragment and handed to the adapter, so every load mutates it in
     * place and then notifies the adapter instead of replacing it.
     */
    private List<Courseware> mCoursewareList = new ArrayList<>();
    private CollectionJoinAdapter mCollectionJoinAdapter;//收藏/集合Adapter
    /**
     * Shared by loadCollection and loadJoin; each sets its page index from pageIndex just before
     * sending.
     */
    private CoursewareCollectionOrJoinPageParam mPageParam;//参数
    private YktApi api;
    private TextView tv_fragment_study_join;//集合
    private TextView tv_fragment_study_integral;//余额
    private int mType;//1:收藏 2:集合 3:集合的三个课块
    private ViewTreeObserver.OnGlobalLayoutListener listener;//布局监听
    private boolean isScroll;//用户是否按下过滚动视图
    private int lastPos;
    /**
     * Starts true so no bottom scroll can page before the first response sets it.
     */
    private boolean isLastPage = true;//是否是最后一页
    private RelativeLayout rl_fragment_study_collect;
    private ShoppingApi sApi;
    private ImageView iv_fragment_study_join;
    private ImageView iv_fragment_study_collect;
    /**
     * Fixed query for the three-course fallback, built once in init and never changed afterwards.
     */
    private CoursewarePageParam mCoursewarePageParam;

    @Override
    protected int getLayout() {
        return R.layout.new_fragment_study;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Order matters: init sets a typeface on a view that initView looks up, and initList and
        // initListener also need the bound views.
        initView();
        init();
        initList();
        initListener();
    }

    @Override
    public void onResume() {
        super.onResume();
        // A missing or empty stored elecId means no logged-in user, so the host activity is closed
        // after opening the login screen.
        if (StringUtil.isEmpty(SpUtil.getSpUtil(activity).get("elecId"))) {
            startActivity(new Intent(getActivity(), LoginToActivity.class));
            activity.finish();
        } else {
            initIntegral();
            // Simulates a join-tab click, so every resume resets pageIndex to 1, reloads the join
            // list and selects the join tab, even if the collect tab was showing before.
            onClick(rl_fragment_study_join);
        }
    }

    /**
     * 初始化控件
     */
    private void initView() {
        // Views are looked up through the host activity, so the fragment's layout must already be
        // attached, which holds by the time onActivityCreated runs.
        sv_fragment_study_scrollView = (CustomTabLayoutScrollView) activity.findViewById(R.id.sv_fragment_study_scrollView);
        ll_fragment_study_tab = (LinearLayout) activity.findViewById(R.id.ll_fragment_study_tab);
        ll_fragment_study_tab_real = (LinearLayout) activity.findViewById(R.id.ll_fragment_study_tab_real);
        ll_fragment_study_contain = (LinearLayout) activity.findViewById(R.id.ll_fragment_study_contain);
        rl_fragment_study_join = (RelativeLayout) activity.findViewById(R.id.rl_fragment_study_join);
        tv_fragment_study_collect = (TextView) activity.findViewById(R.id.tv_fragment_study_collect);
        rv_fragment_study_collection_or_join_recyclerView = (RecyclerView) activity.findViewById(R.id.rv_fragment_study_collection_or_join_recyclerView);
        iv_fragment_study_get_integral = (ImageView) activity.findViewById(R.id.iv_fragment_study_get_integral);
        iv_fragment_study_join_all = (ImageView) activity.findViewById(R.id.iv_fragment_study_join_all);
        tv_fragment_study_join = (TextView) activity.findViewById(R.id.tv_fragment_study_join);
        tv_fragment_study_integral = (TextView) activity.findViewById(R.id.tv_fragment_study_integral);
        iv_fragment_study_join = (ImageView) activity.findViewById(R.id.iv_fragment_study_join);
        iv_fragment_study_collect = (ImageView) activity.findViewById(R.id.iv_fragment_study_collect);
        rl_fragment_study_collect = (RelativeLayout) activity.findViewById(R.id.rl_fragment_study_collect);
    }

    /**
     * Host activity, used only in onActivityResult to switch the host to its first tab.
     */
    private XYMainToActivity xyMainToActivity;

    /**
     * 初始化参数
     */
    private void init() {
        StatusBarUtil.setStatusBarDarkTheme(activity, false);//取消亮色状态栏
        StatusBarUtil.setRootViewFitsSystemWindows(activity, false);//图片沉浸上去
        api = YktApiFactory.get();
        sApi = ShoppingApiFactory.create();
        mPageParam = new CoursewareCollectionOrJoinPageParam();
        // Page index is not set here; loadCollection and loadJoin copy pageIndex in before each
        // request.
        mPageParam.setPageSize(PAGESIZE);
        mPageParam.setBigId("1");//bigId固定为1
        mCoursewarePageParam = new CoursewarePageParam();
        // Always the first page of three items; scrolling never advances this query because
        // loadThreeCourse sets isLastPage to true.
        mCoursewarePageParam.setPageSize(3);
        mCoursewarePageParam.setPageIndex(1);
        mCoursewarePageParam.setType("2");//选择类型id
        tv_fragment_study_join.setTypeface(Typeface.DEFAULT_BOLD);//设置集合为加粗
        // The cast throws ClassCastException if this fragment is hosted by any other activity.
        xyMainToActivity = (XYMainToActivity) getActivity();
    }

    /**
     * 初始化列表recyclerView
     */
    private void initList() {
        manager = new LinearLayoutManager(activity);
        manager.setOrientation(LinearLayoutManager.VERTICAL);
        // The adapter keeps the same list instance, so later clear and addAll calls are what it
        // shows after notifyDataSetChanged.
        mCollectionJoinAdapter = new CollectionJoinAdapter(activity, mCoursewareList);
        rv_fragment_study_collection_or_join_recyclerView.setAdapter(mCollectionJoinAdapter);
        rv_fragment_study_collection_or_join_recyclerView.setLayoutManager(manager);
    }


    /**
     * 查询积分
     */
    private void initIntegral() {
        // The balance is requested with the stored elecId on each resume; a response with null
        // data leaves the previous text on screen.
        RxUtil.subscribeWithLife(sApi.getRedpackById(SpUtil.getSpUtil(activity).get("elecId")), activity, new HttpCallBack<ResponseResult<Redpack>>() {
            @Override
            public void onSuccess(ResponseResult<Redpack> response) {
                if (response.data != null) {
                    int amount = response.data.getAmount();
                    // Concatenating with an empty string turns the int into its decimal text, for
                    // example 120 becomes "120".
                    tv_fragment_study_integral.setText(amount + "");
                }
            }
        });
    }

    /**
     * 查询收藏内容
     */
    private void loadCollection() {
        // Copies the current page number in just before sending, so a bottom scroll that raised
        // pageIndex to 2 requests page 2.
        mPageParam.setPageIndex(pageIndex);
        RxUtil.subscribeWithLife(api.pageCoursewareCollection(mPageParam), activity
                , new HttpCallBack<ResponseResult<Page<Courseware>>>() {
                    @Override
                    public void onSuccess(ResponseResult<Page<Courseware>> response) {
                        // A non-empty page updates isLastPage from the server; the list is cleared
                        // only for page 1, so later pages append below what is already shown.
                        if (response.data != null && response.data.list != null && response.data.list.size() > 0) {
                            isLastPage = response.data.isLastPage;
                            if (pageIndex == 1) {
                                mCoursewareList.clear();
                            }
                            mCoursewareList.addAll(response.data.list);
                            iv_fragment_study_join_all.setVisibility(View.GONE);
                            // The adapter is told which list type it shows, here 1 for
                            // collections, matching mType.
                            mCollectionJoinAdapter.setData(1);
                            mCollectionJoinAdapter.notifyDataSetChanged();
                            mType = 1;
                        } else {
                            // An empty first page empties the list; an empty later page only stops
                            // further paging and keeps what is already shown.
                            if (pageIndex == 1) {
                                iv_fragment_study_join_all.setVisibility(View.GONE);
                                mCoursewareList.clear();
                                mType = 1;
                                isLastPage = true;
                                mCollectionJoinAdapter.setData(1);
                                mCollectionJoinAdapter.notifyDataSetChanged();
                            } else {
                                isLastPage = true;
                            }
                        }
                    }

                    @Override
                    public void onFailure(Throwable e) {
                        super.onFailure(e);
                        // A failed later page keeps the list and steps pageIndex back so the next
                        // scroll to the bottom asks for it again. A failed first page empties the
                        // list and paging stops until a tab click.
                        if (pageIndex > 1) {
                            pageIndex--;
                            return;
                        }
                        isLastPage = true;
                        mCoursewareList.clear();
                        mCollectionJoinAdapter.notifyDataSetChanged();
                        iv_fragment_study_join_all.setVisibility(View.GONE);
                    }
                });
    }

    /**
     * 查询集合内容
     */
    private void loadJoin() {
        // Same paging flow as loadCollection, but against the join endpoint, and an empty first
        // page does not clear the list here.
        mPageParam.setPageIndex(pageIndex);
        RxUtil.subscribeWithLife(api.pageCoursewareJoin(mPageParam), activity
                , new HttpCallBack<ResponseResult<Page<Courseware>>>() {
                    @Override
                    public void onSuccess(ResponseResult<Page<Courseware>> response) {
                        if (response.data != null && response.data.list != null && response.data.list.size() > 0) {
                            isLastPage = response.data.isLastPage;
                            if (pageIndex == 1) {
                                mCoursewareList.clear();
                            }
                            mCoursewareList.addAll(response.data.list);
                            iv_fragment_study_join_all.setVisibility(View.GONE);
                            mType = 2;
                            mCollectionJoinAdapter.setData(mType);
                            mCollectionJoinAdapter.notifyDataSetChanged();
                        } else {
                            // Nothing joined yet: the join-all button is shown and the list is
                            // handed to loadThreeCourse, which replaces its contents.
                            if (pageIndex == 1) {
                                iv_fragment_study_join_all.setVisibility(View.VISIBLE);
                                loadThreeCourse();
                            } else {
                                isLastPage = true;
                            }
                        }
                    }

                    @Override
                    public void onFailure(Throwable e) {
                        super.onFailure(e);
                        if (pageIndex > 1) {
                            pageIndex--;
                            return;
                        }
                        isLastPage = true;
                        mCoursewareList.clear();
                        mCollectionJoinAdapter.notifyDataSetChanged();
                        iv_fragment_study_join_all.setVisibility(View.GONE);
                    }
                });
    }

    /**
     * 查询集合的三个课块
     */
    private void loadThreeCourse() {
        RxUtil.subscribeWithLife(api.pageCourseware(mCoursewarePageParam), activity
                , new HttpCallBack<ResponseResult<Page<Courseware>>>() {
                    @Override
                    public void onSuccess(ResponseResult<Page<Courseware>> response) {
                        // Clears before checking the response, so an empty result leaves an empty
                        // list, and sets isLastPage so no bottom scroll pages this fixed query.
                        mCoursewareList.clear();
                        isLastPage = true;
                        if (response.data != null && response.data.list != null && response.data.list.size() > 0) {
                            List<Courseware> mData = response.data.list;
                            for (int i = 0; i < mData.size(); i++) {
                                // Marks every fallback item with check 1, which is the flag join()
                                // reads when collecting ids to submit.
                                mData.get(i).setCheck(1);
                            }
                            mCoursewareList.addAll(mData);
                            mType = 3;
                            iv_fragment_study_join_all.setVisibility(View.VISIBLE);
                        } else {
                            iv_fragment_study_join_all.setVisibility(View.GONE);
                        }
                        // The adapter gets type 3 in both branches, even when the list is empty.
                        mCollectionJoinAdapter.setData(3);
                        mCollectionJoinAdapter.notifyDataSetChanged();
                    }

                    @Override
                    public void onFailure(Throwable e) {
                        super.onFailure(e);
                        mCoursewareList.clear();
                        mCollectionJoinAdapter.notifyDataSetChanged();
                        iv_fragment_study_join_all.setVisibility(View.GONE);
                    }
                });
    }

    /**
     * 初始化监听器
     */
    private void initListener() {
        rl_fragment_study_join.setOnClickListener(this);
        rl_fragment_study_collect.setOnClickListener(this);
        iv_fragment_study_get_integral.setOnClickListener(this);
        iv_fragment_study_join_all.setOnClickListener(this);
        // Returning false lets the scroll view still handle the touch; the listener only records
        // that a press happened.
        sv_fragment_study_scrollView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                if (motionEvent.getAction() == MotionEvent.ACTION_DOWN) {
                    isScroll = true;
                }
                return false;
            }
        });
        sv_fragment_study_scrollView.setCallbacks(new CustomTabLayoutScrollView.Callbacks() {
            public void onScrollChanged(int l, int t, int oldl, int oldt) {
                // Keeps the visible tab bar at its layout slot until the scroll passes it, then
                // pins it to the top, for example a tab top of 400 with t = 100 gives 400, and t =
                // 600 gives 600.
                float ty = Math.max(t, ll_fragment_study_tab.getTop());
                ll_fragment_study_tab_real.setTranslationY(ty);
            }
        });
        sv_fragment_study_scrollView.setOnScrollBottomListener(new CustomTabLayoutScrollView.OnScrollBottomListener() {
            @Override
            public void srollToBottom() {
                // Paging only applies to mType 1 and 2. The three-course fallback is a single
                // fixed page. pageIndex is advanced before the request, and a failed request
                // steps it back.
                if (!isLastPage) {
                    pageIndex++;
                    if (mType == 1) {
                        loadCollection();
                    } else if (mType == 2) {
                        loadJoin();
                    }
                }
            }
        });
        // Runs once after the first layout, when the placeholder tab has a real top, to place and
        // show the real tab bar; it then removes itself so later layouts do not reset the
        // translation.
        listener = new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                ll_fragment_study_tab_real.setTranslationY(ll_fragment_study_tab.getTop());
                ll_fragment_study_tab_real.setVisibility(View.VISIBLE);
                ll_fragment_study_contain.getViewTreeObserver().removeOnGlobalLayoutListener(listener);
            }
        };
        ll_fragment_study_contain.getViewTreeObserver().addOnGlobalLayoutListener(listener);
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.rl_fragment_study_join) {
            // Resetting to page 1 makes the load clear the list, so switching tabs never mixes
            // items from both tabs.
            pageIndex = 1;
            loadJoin();
            tv_fragment_study_collect.setTypeface(Typeface.DEFAULT);
            tv_fragment_study_join.setTypeface(Typeface.DEFAULT_BOLD);
            iv_fragment_study_collect.setVisibility(View.INVISIBLE);
            iv_fragment_study_join.setVisibility(View.VISIBLE);
        } else if (id == R.id.rl_fragment_study_collect) {
            pageIndex = 1;
            loadCollection();
            tv_fragment_study_collect.setTypeface(Typeface.DEFAULT_BOLD);
            tv_fragment_study_join.setTypeface(Typeface.DEFAULT);
            iv_fragment_study_collect.setVisibility(View.VISIBLE);
            iv_fragment_study_join.setVisibility(View.INVISIBLE);
        } else if (id == R.id.iv_fragment_study_get_integral) {
            Intent intent = new Intent();
            intent.setClass(activity, GetIntegralActivity.class);
            // Request code 1 is passed, but onActivityResult only checks the result code.
            startActivityForResult(intent, 1);
        } else if (id == R.id.iv_fragment_study_join_all) {
            join();
        }
    }

    /**
     * 集合全部加入我的
     */
    private void join() {
        // Builds a comma-separated id list from items whose check flag is 1, for example ids 12
        // and 15 give "12,15," before the trailing comma is dropped.
        StringBuffer sb = new StringBuffer();
        for (int i = 0; i < mCoursewareList.size(); i++) {
            if (mCoursewareList.get(i).getCheck() == 1) {
                sb.append(mCoursewareList.get(i).getCoursewareId() + ",");
            }
        }
        String s = sb.toString();
        // An empty string means no item was checked, so no request is sent.
        if (!StringUtil.isEmpty(s)) {
            Map<String, Object> params = new HashMap<>();
            // 去掉末尾的逗号
            params.put("coursewareId", s.substring(0, s.length() - 1));
            // The ids go in one request with status 1.
            params.put("status", 1);
            RxUtil.subscribeWithLife(api.saveCoursewareJoin(params), activity
                    , new HttpCallBack<ResponseResult<CoursewareJoinsResponse>>() {
                        @Override
                        public void onSuccess(ResponseResult<CoursewareJoinsResponse> response) {
                            // Reloads the join tab with the current pageIndex, which is still 1
                            // after the three-course fallback because that fallback blocks paging.
                            loadJoin();
                        }
                    });
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any started activity that returns result code 1009 makes the host activity switch to its
        // first tab by calling its own click handler.
        if (1009 == resultCode) {
            xyMainToActivity.onClick(xyMainToActivity.tabs.get(0));
        }
    }
}
