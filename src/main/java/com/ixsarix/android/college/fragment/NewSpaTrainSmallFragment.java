/*
 * Shows a paged list of coursewares for one course and routes the user to courseware, practice,
 * exam, wrong-question and sign-up screens. The arguments read in init supply the course id,
 * enroll count and test type, and onActivityCreated must run init before list setup and the first
 * page load, because both use the fields it sets. Pages are fetched into mCoursewareList on
 * pull-to-refresh, on load-more and whenever the fragment becomes visible. The action buttons
 * check the stored elecId and isreal values and may first fetch verification status. The exam,
 * practice and wrong buttons then fetch test courses and show them in an ActionSheet, and the item
 * picked there opens the screen chosen by mBatchType.
 */
package com.ixsarix.android.college.fragment;

import android.Manifest;
import android.content.Intent;
import android.os.Bundle;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.andview.refreshview.XRefreshView;
import com.ixsarix.android.college.R;
import com.ixsarix.android.college.activity.AuthenDialogActivity;
import com.ixsarix.android.college.activity.XYAddAgreementActivity;
import com.ixsarix.android.college.activity.XYkeJianActivity;
import com.ixsarix.android.college.base.BaseFragment;
import com.ixsarix.android.college.newykt.business.common.entity.Page;
import com.ixsarix.android.college.newykt.business.common.widget.YktApi;
import com.ixsarix.android.college.newykt.business.common.widget.YktApiFactory;
import com.ixsarix.android.college.newykt.business.common.widget.YktNoTokenApiFactory;
import com.ixsarix.android.college.newykt.business.course.entity.Courseware;
import com.ixsarix.android.college.newykt.business.course.entity.CoursewarePageParam;
import com.ixsarix.android.college.newykt.business.entity.ResponseResult;
import com.ixsarix.android.college.newykt.business.exam.activity.ExamingActivity;
import com.ixsarix.android.college.newykt.business.exam.activity.TestActivity;
import com.ixsarix.android.college.newykt.business.login.activity.LoginToActivity;
import com.ixsarix.android.college.newykt.business.login.widget.SettingApi;
import com.ixsarix.android.college.newykt.business.login.widget.SettingApiFactory;
import com.ixsarix.android.college.newykt.business.net.HttpCallBack;
import com.ixsarix.android.college.newykt.business.specialwork.activity.OpenClassSearchActivity;
import com.ixsarix.android.college.newykt.business.specialwork.adapter.NewSpaTrainSmallAdpater;
import com.ixsarix.android.college.newykt.business.specialwork.entity.TestCourse;
import com.ixsarix.android.college.newykt.business.userCenter.entity.HeadInfo;
import com.ixsarix.android.college.newykt.business.utils.RxUtil;
import com.ixsarix.android.college.utils.DateUtil;
import com.ixsarix.android.college.utils.PermissionUtil;
import com.ixsarix.android.college.utils.SpUtil;
import com.ixsarix.android.college.utils.StringUtil;
import com.ixsarix.android.college.widget.ActionSheet;
import com.jcodecraeer.xrecyclerview.XRecyclerView;

import java.util.ArrayList;
import java.util.List;

/**
 * Serves as the adapter's listener for courseware row taps and as the ActionSheet's listener for
 * the chosen test course.
 */
public class NewSpaTrainSmallFragment extends BaseFragment implements NewSpaTrainSmallAdpater.ItemClickListener, ActionSheet.MenuItemClickListener {
    private NewSpaTrainSmallAdpater mAdapter;
    private LinearLayoutManager manager;
    private View view;
    private XRecyclerView xrv_fragment_new_spa_recycler;
    private XRefreshView fragment_new_spa_xRefreshView;
    /**
     * One-based number of the last requested courseware page. Refresh and becoming visible reset
     * it to 1, load-more raises it, and a failed load-more lowers it again.
     */
    private int pageIndex = 1;
    private YktApi api;
    /**
     * Rows shown by the adapter. The list is passed to the adapter in initList and afterwards is
     * only changed in place with clear and addAll.
     */
    private List<Courseware> mCoursewareList = new ArrayList<>();
    private LinearLayout ll_fragment_new_spa_real;
    private CoursewarePageParam mCoursewarePageParam;
    /**
     * Set at the end of init. setUserVisibleHint checks it so that no load starts before
     * mCoursewareParam and api exist.
     */
    private boolean isCreate = false;
    private String courseIds;
    private int enrollCount;
    private SettingApi sApi;
    private int testType;
    /**
     * Chooses the screen onItemClick opens: 1 opens practice in TestActivity, 2 opens
     * ExamingActivity, and 3 opens TestActivity in wrong mode. It is set before the test course
     * request and read when the user picks an item.
     */
    private int mBatchType;
    private YktApi tokenApi;
    /**
     * Replaced by each successful listTestCourse response. Its order matches the ActionSheet
     * items, so a menu position indexes it directly.
     */
    private List<TestCourse> mTestCourseList = new ArrayList<>();
    /**
     * This field and the three after it are copied from the chosen TestCourse in onItemClick and
     * passed on as intent extras.
     */
    private String courseSmallId;
    private long dateCount;
    private String testBatchId;
    private int mTotalTestNum;
    private ImageView iv_fragment_spa_sign_up;
    private ImageView iv_fragment_spa_test;
    private ImageView iv_fragment_spa_moni_exam;
    private ImageView iv_fragment_spa_wrong;
    private ImageView iv_head_view_sign_up;
    private ImageView iv_head_view_test;
    private ImageView iv_head_view_moni_exam;
    private ImageView iv_head_view_wrong;
    /**
     * Page size sent with every courseware request.
     */
    private static final int PAGESIZE = 10;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        view = inflater.inflate(R.layout.fragment_new_spa, container, false);
        xrv_fragment_new_spa_recycler = (XRecyclerView) view.findViewById(R.id.xrv_fragment_new_spa_recycler);
        fragment_new_spa_xRefreshView = (XRefreshView) view.findViewById(R.id.fragment_new_spa_xRefreshView);
        ll_fragment_new_spa_real = (LinearLayout) view.findViewById(R.id.ll_fragment_new_spa_real);
        iv_fragment_spa_sign_up = (ImageView) view.findViewById(R.id.iv_fragment_spa_sign_up);
        iv_fragment_spa_test = (ImageView) view.findViewById(R.id.iv_fragment_spa_test);
        iv_fragment_spa_moni_exam = (ImageView) view.findViewById(R.id.iv_fragment_spa_moni_exam);
        iv_fragment_spa_wrong = (ImageView) view.findViewById(R.id.iv_fragment_spa_wrong);

        // The header is added to the recycler, so a second set of the four action icons scrolls
        // with the list.
        View headView = getActivity().getLayoutInflater().inflate(R.layout.new_spatrain_small_head, null);
        xrv_fragment_new_spa_recycler.addHeaderView(headView);
        iv_head_view_sign_up = (ImageView) headView.findViewById(R.id.iv_head_view_sign_up);
        iv_head_view_test = (ImageView) headView.findViewById(R.id.iv_head_view_test);
        iv_head_view_moni_exam = (ImageView) headView.findViewById(R.id.iv_head_view_moni_exam);
        iv_head_view_wrong = (ImageView) headView.findViewById(R.id.iv_head_view_wrong);
        return view;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        init();
        initList();
        initListener();
        initCourseware();
    }

    private void init() {
        // getArguments must return a Bundle here, or the next line throws a NullPointerException.
        // A missing key gives null for courseId and 0 for the ints.
        Bundle bundle = getArguments();
        courseIds = bundle.getString("courseId");
        enrollCount = bundle.getInt("enrollCount");
        testType = bundle.getInt("testType");
        mCoursewarePageParam = new CoursewarePageParam();
        mCoursewarePageParam.setPageSize(PAGESIZE);
        mCoursewarePageParam.setMidId(courseIds);
        // The big id is fixed to "2", which matches the bigCourstid of 2 passed when a courseware
        // is opened.
        mCoursewarePageParam.setBigId("2");
        // Three clients are used: api for courseware pages, sApi for head info and tokenApi for
        // test courses.
        api = YktNoTokenApiFactory.get();
        sApi = SettingApiFactory.get();
        tokenApi = YktApiFactory.get();
        isCreate = true;
    }

    private void initList() {
        manager = new LinearLayoutManager(getActivity());
        manager.setOrientation(LinearLayoutManager.VERTICAL);
        // Passing this registers the fragment for courseware row taps, which arrive in itemClick.
        mAdapter = new NewSpaTrainSmallAdpater(activity, mCoursewareList, this);
        xrv_fragment_new_spa_recycler.setLayoutManager(manager);
        xrv_fragment_new_spa_recycler.setAdapter(mAdapter);
        xrv_fragment_new_spa_recycler.setPullRefreshEnabled(true);
        xrv_fragment_new_spa_recycler.setPullRefreshEnabled(true);
        fragment_new_spa_xRefreshView.setPullRefreshEnable(true);
        fragment_new_spa_xRefreshView.setPullLoadEnable(true);
        fragment_new_spa_xRefreshView.setXRefreshViewListener(new XRefreshView.XRefreshViewListener() {
            @Override
            public void onRefresh() {

            }

            @Override
            public void onRefresh(boolean isPullDown) {
                // Refresh starts again at page 1. Load-more is turned off here and is turned back
                // on only by a successful response, so a failed refresh leaves load-more off.
                pageIndex = 1;
                initCourseware();
                fragment_new_spa_xRefreshView.setPullLoadEnable(false);
            }

            @Override
            public void onLoadMore(boolean isSilence) {
                // Requests the next page. For example, if page 3 fails, onFailure sets pageIndex
                // back to 2, so the next load-more asks for page 3 again.
                pageIndex++;
                initCourseware();
            }

            @Override
            public void onRelease(float direction) {

            }

            @Override
            public void onHeaderMove(double headerMovePercent, int offsetY) {
                // Dragging the refresh header hides this bar. Only an upward content scroll (dy >
                // 0) below shows it again, and scrolling back down does not hide it.
                ll_fragment_new_spa_real.setVisibility(View.GONE);
            }
        });
        xrv_fragment_new_spa_recycler.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);

            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);

                if (dy > 0) {
                    ll_fragment_new_spa_real.setVisibility(View.VISIBLE);
                }

            }
        });
    }

    private void initListener() {
        // The icons in the layout and those in the header call the same four methods, so each
        // action behaves the same from either place.
        iv_fragment_spa_sign_up.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                signUp();
            }
        });
        iv_head_view_sign_up.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                signUp();
            }
        });
        iv_fragment_spa_test.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                test();
            }
        });
        iv_head_view_test.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                test();
            }
        });
        iv_fragment_spa_moni_exam.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                exam();
            }
        });
        iv_head_view_moni_exam.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                exam();
            }
        });
        iv_fragment_spa_wrong.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                wrong();
            }
        });
        iv_head_view_wrong.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                wrong();
            }
        });
    }

    private void exam() {
        // Without an elecId, LoginToActivity opens with back set to 1. Without isreal, auth(2)
        // asks the server first. Otherwise the batch type 2 list is fetched right away.
        String elecId = SpUtil.getSpUtil(activity).get("elecId");
        if (!StringUtil.isEmpty(elecId)) {
            if (StringUtil.isEmpty(SpUtil.getSpUtil(activity).get("isreal"))) {
                auth(2);
            } else {
                mBatchType = 2;
                listTestCourse(courseIds, mBatchType);
            }
        } else {
            Intent intent = new Intent();
            intent.setClass(activity, LoginToActivity.class);
            intent.putExtra("back", 1);
            startActivity(intent);
        }
    }

    private void test() {
        String elecId = SpUtil.getSpUtil(activity).get("elecId");
        if (!StringUtil.isEmpty(elecId)) {
            if (StringUtil.isEmpty(SpUtil.getSpUtil(activity).get("isreal"))) {
                auth(3);
            } else {
                // Practice uses batch type 1 for both the request and the later routing.
                mBatchType = 1;
                listTestCourse(courseIds, mBatchType);
            }
        } else {
            Intent intent = new Intent();
            intent.setClass(activity, LoginToActivity.class);
            intent.putExtra("back", 1);
            startActivity(intent);
        }
    }

    private void wrong() {
        String elecId = SpUtil.getSpUtil(activity).get("elecId");
        if (!StringUtil.isEmpty(elecId)) {
            if (StringUtil.isEmpty(SpUtil.getSpUtil(activity).get("isreal"))) {
                auth(4);
            } else {
                // The request asks for batch type 1, the same list as practice, but mBatchType is
                // 3, so the picked item opens toWrong instead of simulationExercises.
                mBatchType = 3;
                listTestCourse(courseIds, 1);
            }
        } else {
            Intent intent = new Intent();
            intent.setClass(activity, LoginToActivity.class);
            intent.putExtra("back", 1);
            startActivity(intent);
        }
    }

    /**
     * Sign-up only needs a stored elecId. It skips the isreal check and does not call auth.
     */
    private void signUp() {
        String elecId = SpUtil.getSpUtil(activity).get("elecId");
        if (!StringUtil.isEmpty(elecId)) {
            Intent intent = new Intent(activity, OpenClassSearchActivity.class);
            startActivity(intent);
        } else {
            Intent intent = new Intent();
            intent.setClass(activity, LoginToActivity.class);
            intent.putExtra("back", 1);
            startActivity(intent);
        }
    }

    private void listTestCourse(String courseIdMid, int batchType) {
        // The request is tied to the activity's lifecycle through RxUtil. Only onSuccess is
        // overridden, so failures get HttpCallBack's default handling and no menu appears.
        RxUtil.subscribeWithLife(tokenApi.listTestCourse(courseIdMid, batchType), activity, new HttpCallBack<ResponseResult<List<TestCourse>>>() {
            @Override
            public void onSuccess(ResponseResult<List<TestCourse>> result) {
                // The old list is cleared before it is replaced. When data is null, the list stays
                // empty and the size check below shows no menu.
                mTestCourseList.clear();
                if (result.data != null) {
                    mTestCourseList = result.data;
                }

                String[] items = new String[mTestCourseList.size()];
                for (int i = 0; i < mTestCourseList.size(); i++) {
                    // Each label is the course name followed by the result of DateUtil.updataTime
                    // on its dateCount in parentheses. For example, two courses give two labels in
                    // list order.
                    items[i] = mTestCourseList.get(i).getCourseName() + "(" + DateUtil.updataTime(mTestCourseList.get(i).getDateCount()) + ")";
                }
                if (mTestCourseList != null && mTestCourseList.size() > 0) {
                    ActionSheet menuView = new ActionSheet(activity);
                    menuView.setCancelButtonTitle("取消");
                    menuView.addItems(items);
                    // A tap on a menu row returns its index to onItemClick. The cancel button and
                    // a touch outside close the sheet.
                    menuView.setItemClickListener(NewSpaTrainSmallFragment.this);
                    menuView.setCancelableOnTouchMenuOutside(true);
                    menuView.showMenu();
                }

            }
        });
    }

    private void initCourseware() {
        // The page index is written just before each request, so refresh, load-more and visibility
        // reloads all send the current pageIndex.
        mCoursewarePageParam.setPageIndex(pageIndex);
        RxUtil.subscribeWithLife(api.pageCourseware(mCoursewarePageParam), activity, new HttpCallBack<ResponseResult<Page<Courseware>>>() {
            @Override
            public void onSuccess(ResponseResult<Page<Courseware>> result) {
                // Load-more is turned off once the server reports the last page, and back on
                // otherwise. Only a successful load of page 1 clears the list; later pages are appended.
                fragment_new_spa_xRefreshView.setPullLoadEnable(!result.data.isLastPage);
                if (result.data.list != null) {
                    if (pageIndex == 1) {
                        mCoursewareList.clear();
                    }
                    mCoursewareList.addAll(result.data.list);
                }
                // Both spinners are stopped because this one callback serves refresh and load-more
                // alike.
                fragment_new_spa_xRefreshView.stopRefresh();
                fragment_new_spa_xRefreshView.stopLoadMore();
                mAdapter.notifyDataSetChanged();
            }

            @Override
            public void onFailure(Throwable t) {
                super.onFailure(t);
                // A failed load of page 1 empties the whole list; a failed load-more of a later
                // page keeps the list and steps pageIndex back. Then the spinners are stopped.
                if (pageIndex > 1) {
                    pageIndex--;
                } else {
                    mCoursewareList.clear();
                }
                mAdapter.notifyDataSetChanged();
                fragment_new_spa_xRefreshView.stopRefresh();
                fragment_new_spa_xRefreshView.stopLoadMore();
            }
        });
    }

    @Override
    public void itemClick(final Courseware courseware) {
        // Uses the same gating as the action buttons. A verified user opens XYkeJianActivity with
        // the coursewareId, bigCourstid 2, enrollCount, testType as a String and needTip 1.
        String elecId = SpUtil.getSpUtil(getActivity()).get("elecId");
        if (!StringUtil.isEmpty(elecId)) {
            if (StringUtil.isEmpty(SpUtil.getSpUtil(getActivity()).get("isreal"))) {
                // auth(courseware) performs the same launch once the server reports the user as
                // verified.
                auth(courseware);
            } else {
                Intent intent = new Intent();
                intent.setClass(activity, XYkeJianActivity.class);
                intent.putExtra("courseid", courseware.getCoursewareId());
                intent.putExtra("bigCourstid", 2);
                intent.putExtra("enrollCount", enrollCount);
                intent.putExtra("testType", String.valueOf(testType));
                intent.putExtra("needTip", 1);
                startActivity(intent);
            }
        } else {
            Intent intent = new Intent();
            intent.putExtra("back", 1);
            intent.setClass(activity, LoginToActivity.class);
            startActivity(intent);
        }
    }

    /**
     * Fetches head info. If ifVerified is 1, it stores isreal as "1" so later taps skip this
     * request, then opens the courseware. Any other value opens AuthenDialogActivity. Null data
     * does nothing.
     */
    private void auth(final Courseware courseware) {
        RxUtil.subscribeWithLife(sApi.getMyHeadInfo(), getActivity(), new HttpCallBack<ResponseResult<HeadInfo>>() {
            @Override
            public void onSuccess(ResponseResult<HeadInfo> result) {
                HeadInfo mHeadInfo = result.data;
                if (mHeadInfo != null) {
                    int ifVerified = mHeadInfo.getIfVerified();
                    if (1 == ifVerified) {
                        SpUtil.getSpUtil(getActivity()).put("isreal", "1");
                        Intent intent = new Intent();
                        intent.setClass(activity, XYkeJianActivity.class);
                        intent.putExtra("courseid", courseware.getCoursewareId());
                        intent.putExtra("bigCourstid", 2);
                        intent.putExtra("enrollCount", enrollCount);
                        intent.putExtra("testType", String.valueOf(testType));
                        intent.putExtra("needTip", 1);
                        startActivity(intent);
                    } else {
                        Intent intent = new Intent(getActivity(), AuthenDialogActivity.class);
                        startActivity(intent);
                    }
                }
            }
        });
    }

    /**
     * Performs the same verification as auth(Courseware) and then resumes the action given by
     * type: 2 for exam, 3 for practice and 4 for wrong, each matching the direct branch in those
     * methods. Type 1 asks for coarse and fine location permission and opens
     * XYAddAgreementActivity, with testType as an int, only if both are granted.
     */
    private void auth(final int type) {
        RxUtil.subscribeWithLife(sApi.getMyHeadInfo(), activity, new HttpCallBack<ResponseResult<HeadInfo>>() {
            @Override
            public void onSuccess(ResponseResult<HeadInfo> result) {
                HeadInfo mHeadInfo = result.data;
                if (mHeadInfo != null) {
                    int ifVerified = mHeadInfo.getIfVerified();
                    if (1 == ifVerified) {
                        SpUtil.getSpUtil(activity).put("isreal", "1");
                        if (1 == type) {
                            String[] permissions = {Manifest.permission.ACCESS_COARSE_LOCATION,
                                    Manifest.permission.ACCESS_FINE_LOCATION};
                            PermissionUtil.checkGroup(permissions, activity, new PermissionUtil.PermissionCallback() {
                                @Override
                                public void call(boolean isSuccess) {
                                    if (isSuccess) {
                                        Intent intent = new Intent(activity, XYAddAgreementActivity.class);
                                        intent.putExtra("testType", testType);
                                        startActivity(intent);
                                    }
                                }
                            });
                        } else if (2 == type) {
                            mBatchType = 2;
                            listTestCourse(courseIds, mBatchType);
                        } else if (3 == type) {
                            mBatchType = 1;
                            listTestCourse(courseIds, mBatchType);
                        } else if (4 == type) {
                            mBatchType = 3;
                            listTestCourse(courseIds, 1);
                        }
                    } else {
                        Intent intent = new Intent(activity, AuthenDialogActivity.class);
                        startActivity(intent);
                    }
                }
            }
        });
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Each time the fragment becomes visible after creation, the list reloads from page 1, and
        // that successful first page replaces the whole list.
        if (isVisibleToUser) {
            if (isCreate) {
                pageIndex = 1;
                initCourseware();
            }
        }
    }

    @Override
    public void onItemClick(int itemPosition) {
        // itemPosition comes from the ActionSheet built from the current mTestCourseList, so it is
        // within range of that list.
        courseSmallId = mTestCourseList.get(itemPosition).getCourseId();
        dateCount = mTestCourseList.get(itemPosition).getDateCount();
        testBatchId = mTestCourseList.get(itemPosition).getTestBatchId();
        mTotalTestNum = mTestCourseList.get(itemPosition).getTotalTestNum();
        if (1 == mBatchType) {
            simulationExercises();
        } else if (2 == mBatchType) {
            onlineTest();
        } else if (3 == mBatchType) {
            toWrong();
        }
    }

    /**
     * Opens TestActivity for practice with the chosen batch id as objectId, the course id and
     * testTotal. dateCount is sent as a String.
     */
    private void simulationExercises() {
        Intent intent = new Intent();
        intent.setClass(activity, TestActivity.class);
        intent.putExtra("enrollCount", enrollCount);
        intent.putExtra("dateCount", String.valueOf(dateCount));
        intent.putExtra("objectId", testBatchId);
        intent.putExtra("courseId", courseSmallId);
        intent.putExtra("testTotal", mTotalTestNum);
        intent.putExtra("needTip", 1);
        startActivity(intent);
    }

    /**
     * Opens ExamingActivity with the same ids as practice, but without testTotal.
     */
    private void onlineTest() {
        Intent intent = new Intent();
        intent.setClass(activity, ExamingActivity.class);
        intent.putExtra("enrollCount", enrollCount);
        intent.putExtra("dateCount", String.valueOf(dateCount));
        intent.putExtra("objectId", testBatchId);
        intent.putExtra("needTip", 1);
        intent.putExtra("courseId", courseSmallId);
        startActivity(intent);
    }


    /**
     * Sends the same extras as simulationExercises plus wrong set to 1, which is the only
     * difference between the two launches.
     */
    private void toWrong() {
        Intent intent = new Intent();
        intent.setClass(activity, TestActivity.class);
        intent.putExtra("enrollCount", enrollCount);
        intent.putExtra("dateCount", String.valueOf(dateCount));
        intent.putExtra("objectId", testBatchId);
        intent.putExtra("courseId", courseSmallId);
        intent.putExtra("testTotal", mTotalTestNum);
        intent.putExtra("needTip", 1);
        intent.putExtra("wrong", 1);
        startActivity(intent);
    }

}
