/*
 * Shows a paged, filterable list of coursewares for one top-level course category, taken from the
 * "bigCourseId" extra or, when that is neither "1" nor "2", mapped from the "planType" extra to
 * "3" or "5" together with an organization picker. Each filter change (sort order, course
 * category, institution filter, organization, search text) updates shared fields and sets
 * pageIndex to 1 before calling searchCourseId. That method copies the fields into the one reused
 * CoursewarePageParam and requests a page; page 1 replaces the list and later pages append to it.
 * The course tree fills the category popup, and both popups report choices back through the
 * listener methods implemented here.
 */
package com.ixsarix.android.college.newykt.business.study.activity;

import android.content.Context;
import android.os.Bundle;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.ixsarix.android.college.R;
import com.ixsarix.android.college.newykt.business.base.BaseToActivity;
import com.ixsarix.android.college.newykt.business.common.entity.Page;
import com.ixsarix.android.college.newykt.business.common.widget.YktApi;
import com.ixsarix.android.college.newykt.business.common.widget.YktApiFactory;
import com.ixsarix.android.college.newykt.business.course.adapter.CourseAdapter;
import com.ixsarix.android.college.newykt.business.course.entity.Course;
import com.ixsarix.android.college.newykt.business.course.entity.Courseware;
import com.ixsarix.android.college.newykt.business.course.entity.CoursewarePageParam;
import com.ixsarix.android.college.newykt.business.enterprise.entity.Org;
import com.ixsarix.android.college.newykt.business.enterprise.popupwindow.OrgChoosePopupWindow;
import com.ixsarix.android.college.newykt.business.entity.ResponseResult;
import com.ixsarix.android.college.newykt.business.net.HttpCallBack;
import com.ixsarix.android.college.newykt.business.study.popupwindow.CourseScreenPopupWindow;
import com.ixsarix.android.college.newykt.business.utils.RxUtil;
import com.ixsarix.android.college.utils.SizeUtil;
import com.ixsarix.android.college.utils.StringUtil;
import com.jcodecraeer.xrecyclerview.XRecyclerView;

import java.util.ArrayList;
import java.util.List;

public class CourseDetailActivity extends BaseToActivity implements
        View.OnClickListener,
        CourseScreenPopupWindow.CourseScreenPopupwindowListener,
        OrgChoosePopupWindow.OrgClickListener {
    private LinearLayout ll_activity_course_detail_zhpx;

    /**
     * Overlay shown while the filter popup is open and hidden again by that popup's dismiss
     * listener.
     */
    private View ll_activity_course_detail_alpha;

    private LinearLayout ll_activity_course_detail_screen;//筛选

    private EditText et_activity_course_detail_search;//查询控件

    private CourseScreenPopupWindow mCourseScreenPopupWindow;//筛选popwindow


    /**
     * Also lets onClick tell whether the tapped tab's popup is the one already open, so a second
     * tap on the same tab closes it.
     */
    private int mClickType = 0;//0 没点  1  综合排序  2  课程分类   3   机构筛选
    /**
     * Sent as the request's type; CorseScreenCourseZhpx maps popup positions 0, 1 and 2 to "4",
     * "6" and "5".
     */
    private String mSortType = "4";//4 人气最高  5 价格最低  6 价格最高

    private LinearLayout ll_ll_activity_course_detail_kcfl;//课程分类

    private TextView tv_activity_course_detail_kcfl;

    private TextView tv_activity_course_detail_zhpx;//综合排序
    /**
     * Created once in init with a page size of 10 and reused for every page request;
     * searchCourseId overwrites its fields before each call.
     */
    private CoursewarePageParam mCoursewarePageParam;

    private XRecyclerView xrv_activity_course_detail_recyclerView;
    private LinearLayoutManager manager;

    private LinearLayout ll_activity_course_detail_jgsx;//机构筛选
    private TextView tv_activity_course_detail_jgsx;

    private CourseAdapter mCourseAdapter;


    private YktApi api;

    private String mBigCourseId;//大课程分类
    /**
     * Starts equal to mBigCourseId and is replaced by a course id once a category is picked in the
     * popup.
     */
    private String mCurrentCourseId;//当前课程ID
    private List<Course> mCourseList = new ArrayList<>();//课程树
    private List<Courseware> mCoursewareList = new ArrayList<>();//课件列表

    /**
     * 1-based page to request next: refresh and any filter change set it to 1, load-more
     * increments it, and a failed load-more steps it back.
     */
    private int pageIndex = 1;
    private boolean isLastPage = false;

    private int mFilterType; //机构筛选位置 + 1

    private int mPlanType;//用户类型  1 专家  2 学员

    private LinearLayout ll_activity_course_detail_org;//点击文字
    private String mOrgId;//专家或者学生 组织id
    private TextView tv_activity_course_detail_org;//文字

    /**
     * Index into mOrgList; it starts at 0, so the first organization returned is selected until
     * the user picks another.
     */
    private int mCurrentOrgPosition = 0;//当前机构位置

    private List<Org> mOrgList = new ArrayList<>();

    private OrgChoosePopupWindow mOrgChoosePopupwindow;

    private LinearLayout ll_activity_course_detail_root;//根布局

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        // Views must be found before init changes their visibility, and the adapter and popups are
        // set up after init has started its requests.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.new_activity_course_detail);
        initView();
        init();
        initList();
        initListener();
        initPopupwindow();
    }

    private void initView() {
        ll_activity_course_detail_zhpx = (LinearLayout) findViewById(R.id.ll_activity_course_detail_zhpx);
        ll_activity_course_detail_alpha = findViewById(R.id.ll_activity_course_detail_alpha);
        ll_activity_course_detail_screen = (LinearLayout) findViewById(R.id.ll_activity_course_detail_screen);
        et_activity_course_detail_search = (EditText) findViewById(R.id.et_activity_course_detail_search);
        ll_ll_activity_course_detail_kcfl = (LinearLayout) findViewById(R.id.ll_ll_activity_course_detail_kcfl);
        xrv_activity_course_detail_recyclerView = (XRecyclerView) findViewById(R.id.xrv_activity_course_detail_recyclerView);
        tv_activity_course_detail_kcfl = (TextView) findViewById(R.id.tv_activity_course_detail_kcfl);
        tv_activity_course_detail_zhpx = (TextView) findViewById(R.id.tv_activity_course_detail_zhpx);
        ll_activity_course_detail_jgsx = (LinearLayout) findViewById(R.id.ll_activity_course_detail_jgsx);
        tv_activity_course_detail_jgsx = (TextView) findViewById(R.id.tv_activity_course_detail_jgsx);
        ll_activity_course_detail_org = (LinearLayout) findViewById(R.id.ll_activity_course_detail_org);
        tv_activity_course_detail_org = (TextView) findViewById(R.id.tv_activity_course_detail_org);
        ll_activity_course_detail_root = (LinearLayout) findViewById(R.id.ll_activity_course_detail_root);
    }


    private void init() {
        // The title and the category id both come from the launching intent.
        String title = getIntent().getStringExtra("title");
        setNavTitleAndColor(title, R.color.color_222222, true);
        setBackActionBlack();
        setBarInit(false);
        api = YktApiFactory.get();
        mBigCourseId = getIntent().getStringExtra("bigCourseId");
        mCurrentCourseId = mBigCourseId;
        mCoursewarePageParam = new CoursewarePageParam();
        mCoursewarePageParam.setPageSize(10);//固定10
        // Category "1" needs no organization, so the course tree and the first page are requested
        // straight away.
        if ("1".equals(mBigCourseId)) {
            getCourseTreeList(mBigCourseId);
            searchCourseId();
        } else if ("2".equals(mBigCourseId)) {
            ll_activity_course_detail_zhpx.setVisibility(View.GONE);
            ll_activity_course_detail_jgsx.setVisibility(View.GONE);
            ll_ll_activity_course_detail_kcfl.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
            ll_ll_activity_course_detail_kcfl.setPadding(SizeUtil.dip2px(this, 20f), SizeUtil.dip2px(this, 15f), 0, SizeUtil.dip2px(this, 15f));
            getCourseTreeList(mBigCourseId);
            searchCourseId();
        } else {
            mPlanType = getIntent().getIntExtra("planType", 0);
            if (1 == mPlanType) {
                mBigCourseId = "3";
                initOrg();
            } else if (2 == mPlanType) {
                mBigCourseId = "5";
                initOrgStudent();
            }
            // Re-synced because mBigCourseId may have just been replaced.
            mCurrentCourseId = mBigCourseId;
            ll_activity_course_detail_org.setVisibility(View.VISIBLE);
            ll_activity_course_detail_zhpx.setVisibility(View.GONE);
            ll_activity_course_detail_jgsx.setVisibility(View.GONE);
            // Right-aligns the category tab so the organization selector, made visible above,
            // takes the left side.
            ll_ll_activity_course_detail_kcfl.setGravity(Gravity.RIGHT | Gravity.CENTER_VERTICAL);
            ll_ll_activity_course_detail_kcfl.setPadding(0, SizeUtil.dip2px(this, 15f), SizeUtil.dip2px(this, 20f), SizeUtil.dip2px(this, 15f));
        }
    }

    private void initList() {
        manager = new LinearLayoutManager(this);
        manager.setOrientation(RecyclerView.VERTICAL);
        mCourseAdapter = new CourseAdapter(this, mCoursewareList);
        xrv_activity_course_detail_recyclerView.setAdapter(mCourseAdapter);
        xrv_activity_course_detail_recyclerView.setLayoutManager(manager);
        xrv_activity_course_detail_recyclerView.setLoadingListener(new XRecyclerView.LoadingListener() {
            @Override
            public void onRefresh() {
                // Pull-to-refresh reloads from page 1; load-more asks for the page after the last
                // one requested.
                pageIndex = 1;
                searchCourseId();
            }

            @Override
            public void onLoadMore() {
                pageIndex++;
                searchCourseId();
            }
        });
    }


    private void initListener() {
        ll_activity_course_detail_zhpx.setOnClickListener(this);
        ll_ll_activity_course_detail_kcfl.setOnClickListener(this);
        ll_activity_course_detail_jgsx.setOnClickListener(this);
        ll_activity_course_detail_org.setOnClickListener(this);
        et_activity_course_detail_search.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Only the keyboard's search action runs a new search from page 1; other actions
                // return false so the default handling still applies.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    pageIndex = 1;
                    searchCourseId();
                    hideKeyboard(et_activity_course_detail_search);
                    return true;
                }
                return false;
            }
        });

    }

    /**
     * Hides the soft keyboard for the window that holds the given view.
     */
    public void hideKeyboard(View v) {
        InputMethodManager imm = (InputMethodManager) v.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
    }

    /**
     * The filter popup is built with the application context and reports choices to this activity.
     * Its dismiss listener resets mClickType and hides the overlay, so closing it by a selection,
     * an outside tap or the back key all leave the tabs in the closed state.
     */
    private void initPopupwindow() {
        mCourseScreenPopupWindow = new CourseScreenPopupWindow(getApplicationContext(), this);
        mCourseScreenPopupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                mClickType = 0;
                ll_activity_course_detail_alpha.setVisibility(View.GONE);
                ll_activity_course_detail_alpha.setClickable(false);
            }
        });
        mOrgChoosePopupwindow = new OrgChoosePopupWindow(this, this);
        mOrgChoosePopupwindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                // Restores full brightness, undoing the 0.5 dimming applied when the organization
                // popup opens.
                darkenBackground(1f);
            }
        });
    }


    /**
     * Rebuilds mCourseList from the tree under parentId, putting a local "全部" entry first whose
     * single child is also "全部". After any success the list therefore holds at least that entry,
     * even when the server returns nothing, and the category tab starts responding.
     */
    private void getCourseTreeList(String parentId) {
        RxUtil.subscribeWithLife2(api.getCourseTreeList(parentId), this, new HttpCallBack<ResponseResult<List<Course>>>() {
            @Override
            public void onSuccess(ResponseResult<List<Course>> result) {
                mCourseList.clear();
                Course course = new Course();
                course.setCourseName("全部");
                Course c2 = new Course();
                c2.setCourseName("全部");
                List<Course> cl = new ArrayList<Course>();
                cl.add(c2);
                course.setChildren(cl);
                mCourseList.add(course);
                if (result.data != null && result.data.size() > 0) {
                    mCourseList.addAll(result.data);
                }
            }
        });
    }


    /**
     * Builds the request from the current fields and loads page pageIndex.
     */
    private void searchCourseId() {
        mCoursewarePageParam.setPageIndex(pageIndex);
        // "1", "2", "3" and "5" are top-level category ids and go out as bigId; any other value is
        // a course id picked in the popup. For example, after picking a course whose id is "17",
        // courseId is set to "17".
        if ("1".equals(mCurrentCourseId) || "2".equals(mCurrentCourseId) || "3".equals(mCurrentCourseId) || "5".equals(mCurrentCourseId)) {
            mCoursewarePageParam.setBigId(mCurrentCourseId);
        } else {
            mCoursewarePageParam.setCourseId(mCurrentCourseId);
        }
        // Organization is added only once an id is known, which is only in the plan-type flows.
        if (!StringUtil.isEmpty(mOrgId)) {
            mCoursewarePageParam.setOrgId(mOrgId);
        }
        mCoursewarePageParam.setType(mSortType);
        mCoursewarePageParam.setFilterType(mFilterType);
        // The search box text is sent trimmed, so a search of "  java " is sent as "java".
        mCoursewarePageParam.setCoursewareName(et_activity_course_detail_search.getText().toString().trim());
        RxUtil.subscribeWithLife(api.pageCourseware(mCoursewarePageParam), this, new HttpCallBack<ResponseResult<Page<Courseware>>>() {
            @Override
            public void onSuccess(ResponseResult<Page<Courseware>> result) {
                if (result.data != null && result.data.list != null) {
                    isLastPage = result.data.isLastPage;
                    // Page 1 clears the list first so a refresh or new filter replaces the
                    // results. For example, 10 items from page 1 followed by a load-more of page 2
                    // give 20 shown.
                    if (pageIndex == 1) {
                        mCoursewareList.clear();
                    }
                    mCoursewareList.addAll(result.data.list);
                    mCourseAdapter.notifyDataSetChanged();
                }
                // Load-more is turned off once the server reports the last page; if the response
                // had no data, the previous isLastPage value is used.
                xrv_activity_course_detail_recyclerView.setLoadingMoreEnabled(!isLastPage);
                xrv_activity_course_detail_recyclerView.loadMoreComplete();
                xrv_activity_course_detail_recyclerView.refreshComplete();
            }

            @Override
            public void onFailure(Throwable t) {
                super.onFailure(t);
                // Steps back from the page that failed so that the next load-more asks for it again.
                if (pageIndex > 1) {
                    pageIndex--;
                }
                mCourseAdapter.notifyDataSetChanged();
                xrv_activity_course_detail_recyclerView.loadMoreComplete();
                xrv_activity_course_detail_recyclerView.refreshComplete();
            }
        });
    }

    /**
     * Loads the expert's organizations, selects the one at mCurrentOrgPosition, keeps the list for
     * the picker, and then loads that organization's course tree and first page. With a null or
     * empty list, mOrgId stays unset and no courseware request is made.
     */
    private void initOrg() {
        RxUtil.subscribeWithLife(api.myEntList(), this, new HttpCallBack<ResponseResult<List<Org>>>() {
            @Override
            public void onSuccess(ResponseResult<List<Org>> result) {
                if (result.data != null && result.data.size() > 0) {
                    mOrgId = result.data.get(mCurrentOrgPosition).getOrgId();
                    mOrgList = result.data;
                    tv_activity_course_detail_org.setText(result.data.get(mCurrentOrgPosition).getOrgName());
                    getCourseTreeListByOrgId(mBigCourseId);
                    searchCourseId();
                }
            }
        });
    }

    /**
     * Same flow as initOrg but with the student's organization list.
     */
    private void initOrgStudent() {
        RxUtil.subscribeWithLife(api.myOrgList(), this, new HttpCallBack<ResponseResult<List<Org>>>() {
            @Override
            public void onSuccess(ResponseResult<List<Org>> result) {
                if (result.data != null && result.data.size() > 0) {
                    mOrgId = result.data.get(mCurrentOrgPosition).getOrgId();
                    mOrgList = result.data;
                    tv_activity_course_detail_org.setText(result.data.get(mCurrentOrgPosition).getOrgName());
                    getCourseTreeListByOrgId(mBigCourseId);
                    searchCourseId();
                }
            }
        });
    }

    /**
     * Same rebuild of mCourseList as getCourseTreeList, but scoped to the mOrgId value current at
     * call time.
     */
    private void getCourseTreeListByOrgId(String parentId) {
        RxUtil.subscribeWithLife2(api.getCourseTreeListByOrgId(parentId, mOrgId), this, new HttpCallBack<ResponseResult<List<Course>>>() {
            @Override
            public void onSuccess(ResponseResult<List<Course>> result) {
                mCourseList.clear();
                Course course = new Course();
                course.setCourseName("全部");
                Course c2 = new Course();
                c2.setCourseName("全部");
                List<Course> cl = new ArrayList<Course>();
                cl.add(c2);
                course.setChildren(cl);
                mCourseList.add(course);
                if (result.data != null && result.data.size() > 0) {
                    mCourseList.addAll(result.data);
                }
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ll_activity_course_detail_zhpx:
                // Tapping the tab whose popup is open closes it; tapping any other tab reopens the
                // same popup in that tab's mode below the filter bar.
                if (mClickType == 1) {
                    mCourseScreenPopupWindow.dismiss();
                    mClickType = 0;
                } else {
                    mClickType = 1;
                    ll_activity_course_detail_alpha.setVisibility(View.VISIBLE);
                    mCourseScreenPopupWindow.showAsDropDown(ll_activity_course_detail_screen,0,0);
                    mCourseScreenPopupWindow.setData(mClickType, null);
                }
                break;
            case R.id.ll_ll_activity_course_detail_kcfl:
                // Ignored until a course tree has been loaded, because the popup needs mCourseList
                // for this mode.
                if (mCourseList.size() == 0) {
                    return;
                }
                if (mClickType == 2) {
                    mCourseScreenPopupWindow.dismiss();
                    mClickType = 0;
                } else {
                    mClickType = 2;
                    // The category case is the only one that makes the overlay clickable.
                    ll_activity_course_detail_alpha.setClickable(true);
                    ll_activity_course_detail_alpha.setVisibility(View.VISIBLE);
                   mCourseScreenPopupWindow.showAsDropDown(ll_activity_course_detail_screen,0,0);
                    mCourseScreenPopupWindow.setData(mClickType, mCourseList);
                }
                break;
            case R.id.ll_activity_course_detail_jgsx:
                if (mClickType == 3) {
                    mCourseScreenPopupWindow.dismiss();
                    mClickType = 0;
                } else {
                    mClickType = 3;
                    ll_activity_course_detail_alpha.setVisibility(View.VISIBLE);
                    mCourseScreenPopupWindow.showAsDropDown(ll_activity_course_detail_screen,0,0);
                    mCourseScreenPopupWindow.setData(mClickType, null);
                }
                break;
            case R.id.ll_activity_course_detail_org:
                // Opens only after an organization list has loaded; it is shown at the bottom of
                // the root layout and dims the background to half.
                if (mOrgList != null && mOrgList.size() > 0) {
                    mOrgChoosePopupwindow.setOrgs(mOrgList);
                    mOrgChoosePopupwindow.showAtLocation(ll_activity_course_detail_root, Gravity.BOTTOM, 0, 0);
                    darkenBackground(0.5f);
                }
                break;
        }
    }

    @Override
    public void CorseScreenCourseCheck(String courseId, String courseName) {
        this.mCurrentCourseId = courseId;
        tv_activity_course_detail_kcfl.setText(courseName);
        pageIndex = 1;
        mCourseScreenPopupWindow.dismiss();
        searchCourseId();
    }

    @Override
    public void CorseScreenCourseZhpx(int position) {
        // Maps popup rows to sort codes: 0 gives "4", 1 gives "6" and 2 gives "5". Any other
        // position changes nothing and leaves the popup open.
        switch (position) {
            case 0://人气最高
                this.mSortType = "4";
                tv_activity_course_detail_zhpx.setText("人气最高");
                pageIndex = 1;
                mCourseScreenPopupWindow.dismiss();
                searchCourseId();
                break;
            case 1://最贵
                this.mSortType = "6";
                tv_activity_course_detail_zhpx.setText("价格最高");
                pageIndex = 1;
                mCourseScreenPopupWindow.dismiss();
                searchCourseId();
                break;
            case 2://最便宜
                this.mSortType = "5";
                tv_activity_course_detail_zhpx.setText("价格最低");
                pageIndex = 1;
                mCourseScreenPopupWindow.dismiss();
                searchCourseId();
                break;
        }
    }


    @Override
    public void CorseScreenCourseJgsx(List<String> strList, int position) {
        // The sent filter is one more than the row index, so choosing the second row (position 1)
        // sends 2; the label is taken from strList at the same position.
        this.mFilterType = position + 1;
        tv_activity_course_detail_jgsx.setText(strList.get(position));
        pageIndex = 1;
        mCourseScreenPopupWindow.dismiss();
        searchCourseId();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back first closes the filter popup when it is showing, otherwise it ends the activity.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (mCourseScreenPopupWindow.isShowing()) {
                mCourseScreenPopupWindow.dismiss();
            } else {
                finish();
            }
            // Returning false after dismissing or finishing keeps the event from being passed to
            // the superclass.
            return false;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onClick(int position) {
        mCurrentOrgPosition = position;
        mOrgId = mOrgList.get(mCurrentOrgPosition).getOrgId();
        tv_activity_course_detail_org.setText(mOrgList.get(mCurrentOrgPosition).getOrgName());
        pageIndex = 1;
        getCourseTreeListByOrgId(mBigCourseId);
        searchCourseId();
    }
}
