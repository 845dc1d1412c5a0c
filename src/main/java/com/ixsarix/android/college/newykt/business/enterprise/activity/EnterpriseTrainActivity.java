/*
 * Activity screen that shows the user's plan periods and a paged courseware list for one chosen
 * organization. On each resume, if a stored "elecId" is present, it loads the organization list
 * from one of two endpoints chosen by planType and picks the entry at selectedOrgIndex. It then
 * starts loadPlans and loadCourses for that orgId; loading courses adds an "all" tab and fetches
 * the first courseware page. Course tab clicks and scrolling to the bottom both go through
 * loadCoursewares, sharing the pageIndex, selectedCourseIndex and isLastPage fields. Plan items,
 * the organization popup and scan results open other activities with planId, periodId or orgId
 * extras.
 */
package com.ixsarix.android.college.newykt.business.enterprise.activity;

import android.Manifest;
import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.ixsarix.android.college.R;
import com.ixsarix.android.college.newykt.business.base.BaseToActivity;
import com.ixsarix.android.college.newykt.business.common.entity.Page;
import com.ixsarix.android.college.newykt.business.course.activity.AllCourseClassifyActivity;
import com.ixsarix.android.college.newykt.business.course.adapter.CoursewareAdapter;
import com.ixsarix.android.college.newykt.business.course.entity.Course;
import com.ixsarix.android.college.newykt.business.course.entity.Courseware;
import com.ixsarix.android.college.newykt.business.course.entity.CoursewarePageParam;
import com.ixsarix.android.college.newykt.business.enterprise.adapter.CourseTabAdapter;
import com.ixsarix.android.college.newykt.business.enterprise.adapter.PlanPeriodAdapter;
import com.ixsarix.android.college.newykt.business.enterprise.entity.Org;
import com.ixsarix.android.college.newykt.business.enterprise.entity.PlanPeriodPerson;
import com.ixsarix.android.college.newykt.business.enterprise.popupwindow.OrgChoosePopupWindow;
import com.ixsarix.android.college.newykt.business.entity.ResponseResult;
import com.ixsarix.android.college.newykt.business.exam.activity.ExamPrepareActivity;
import com.ixsarix.android.college.newykt.business.exam.activity.ExamReportActivity;
import com.ixsarix.android.college.newykt.business.main.activity.ScanActivity;
import com.ixsarix.android.college.newykt.business.net.HttpCallBack;
import com.ixsarix.android.college.newykt.business.organization.activity.BindOrgActivity;
import com.ixsarix.android.college.newykt.business.utils.NetRequestUtils;
import com.ixsarix.android.college.newykt.business.utils.StatusBarUtils;
import com.ixsarix.android.college.newykt.business.widget.CustomTabLayoutScrollView;
import com.ixsarix.android.college.utils.PermissionUtils;
import com.ixsarix.android.college.utils.SharedPrefsHelper;
import com.ixsarix.android.college.utils.StringUtils;
import com.ixsarix.android.college.widget.HorizontalListView;

import api.ApiProvider;
import api.ApiService;

import java.util.ArrayList;
import java.util.List;

/**
 * 企业培训
 */
public class EnterpriseTrainActivity extends BaseToActivity implements View.OnClickListener, PlanPeriodAdapter.PlanActionListener, OrgChoosePopupWindow.OrgClickListener {
    private CustomTabLayoutScrollView scrollView; //自定义 scrollView
    private LinearLayout tabContainer; //自定义 列表 父布局
    private HorizontalListView courseTabView; //课程列表
    private LinearLayout tabRealLayout;
    private PlanPeriodAdapter planAdapter;
    private CourseTabAdapter courseTabAdapter;
    private RecyclerView planRecyclerView;
    private List<PlanPeriodPerson> planPersons = new ArrayList<>(); //学习计划集合
    private boolean touchDown;
    private int pendingCount;
    private CoursewareAdapter coursewareAdapter;

    private List<Courseware> coursewares = new ArrayList<>();
    private LinearLayoutManager coursewareLayoutManager;
    private LinearLayoutManager planLayoutManager;
    private RecyclerView coursewareRecyclerView;
    private ApiService apiService;
    private LinearLayout containLayout;
    private ViewTreeObserver.OnGlobalLayoutListener globalLayoutListener;
    private LinearLayout companyLayout;
    private OrgChoosePopupWindow orgPopup;
    private TextView companyNameText;
    private TextView titleCompanyText;
    /**
     * Read from the "planType" extra with default 0, and forced to 2 when a planId extra is
     * present. A value of 1 selects listMyEnterprises, category "3" and a hidden scan button; any
     * other value selects listMyOrgs, category "5" and a visible scan button. It is also sent with
     * the plan request and to AllPlanActivity.
     */
    private int planType;
    private ImageView backButton;
    private TextView allPlanButton;
    private List<Course> courses = new ArrayList<>();
    private LinearLayout allCourseLayout;
    /**
     * One-based courseware page number. It is reset to 1 on a tab change and on every course
     * reload, raised by scroll-to-bottom, and lowered again when a later page fails.
     */
    private int pageIndex = 1;
    private int pageSize = 10;
    /**
     * Fixed in init from planType and sent as bigId in courseware requests, as a filter in the
     * course request and as "parentId" to AllCourseClassifyActivity.
     */
    private String categoryId;
    /**
     * A single request object reused and mutated for every courseware request; only its page size
     * is set once, in init.
     */
    private CoursewarePageParam pageParam;
    /**
     * Index into courses, where 0 is the added "全部" entry whose course id is empty.
     */
    private int selectedCourseIndex = 0;
    private boolean isLastPage = true;
    private List<Org> orgs = new ArrayList<>();
    /**
     * Index into orgs. It keeps its value when orgs is reloaded, unless it falls outside the new list.
     */
    private int selectedOrgIndex = 0;
    /**
     * Id of the organization at selectedOrgIndex. It must be set before loadPlans, loadCourses and
     * loadCoursewares run, because each of them reads it.
     */
    private String orgId;
    private ImageView noPlanImage;
    private LinearLayout todayPlanLayout;
    private TextView planNumText;
    private RelativeLayout rootLayout;
    private LinearLayout planTopLayout;
    private ImageView captureButton;
    /**
     * Taken from the launching intent and emptied in onCreate right after it is forwarded, so it
     * is handed to BindOrgActivity only once.
     */
    private String planId;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.new_activity_enterprise_train);
        // The view lookups must come first, because init sets listeners on the back and capture
        // buttons and initRecyclerViews attaches adapters to the found lists.
        bindViews();
        init();
        initPopupwindow();
        initRecyclerViews();

        // init has already read planId from the intent. A non-empty value opens the bind screen
        // once, and the field is cleared before starting it.
        if(!StringUtils.isEmpty(this.planId)) {
            Intent intent = new Intent();
            intent.setClass(EnterpriseTrainActivity.this, BindOrgActivity.class);
            intent.putExtra("planId", planId);
            planId = "";
            startActivity(intent);
        }


    }

    @Override
    protected void onResume() {
        super.onResume();
        // Loading runs on every resume, so coming back from the bind, plan or course screens
        // refreshes organizations, plans and courses. With no stored "elecId", nothing is
        // requested.
        String elecId = SharedPrefsHelper.getInstance(this).getString("elecId");

        if(!StringUtils.isEmpty(elecId)) {
            // planType 1 uses the listMyEnterprises request and every other value uses listMyOrgs.
            // Both share the same success and failure handling.
            if(1 == planType) {
                loadOrgs();
            } else {
                loadEnterpriseOrgs();
            }

        }
    }

    private void initRecyclerViews() {
        // Both inner lists refuse vertical scrolling, so only the outer scrollView scrolls. Its
        // bottom callback is what drives courseware paging.
        planLayoutManager = new LinearLayoutManager(EnterpriseTrainActivity.this) {
            @Override
            public boolean canScrollVertically() {
                return false;
            }
        };
        planLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        planAdapter = new PlanPeriodAdapter(this, planPersons, this);
        planRecyclerView.setAdapter(planAdapter);
        planRecyclerView.setLayoutManager(planLayoutManager);


        coursewareLayoutManager = new LinearLayoutManager(EnterpriseTrainActivity.this) {
            @Override
            public boolean canScrollVertically() {
                return false;
            }
        };
        coursewareLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        coursewareAdapter = new CoursewareAdapter(this, coursewares);
        coursewareRecyclerView.setAdapter(coursewareAdapter);
        coursewareRecyclerView.setLayoutManager(coursewareLayoutManager);

        // The tab adapter holds the same courses list object, so loadCourses changes show up after
        // notifyDataSetChanged without passing a new list.
        courseTabAdapter = new CourseTabAdapter(this, courses);
        courseTabView.setAdapter(courseTabAdapter);
        courseTabView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Tapping the already selected tab does nothing. A different tab resets pageIndex
                // to 1 so the response replaces the list instead of appending; for example, moving
                // from tab 0 on page 3 to tab 2 requests page 1 of tab 2.
                if(selectedCourseIndex == position) {
                    return;
                }
                selectedCourseIndex = position;
                courseTabAdapter.setSelectedPosition(selectedCourseIndex);
                courseTabAdapter.notifyDataSetChanged();
                pageIndex = 1;
                loadCoursewares(position);
            }
        });

    }

    /**
     * Called from both callbacks of loadPlans, so it runs after each plan load. Each call sets the
     * listeners again and registers a fresh one-shot layout listener.
     */
    private void bindScrollListeners() {
        companyLayout.setOnClickListener(this);
        allPlanButton.setOnClickListener(this);
        allCourseLayout.setOnClickListener(this);

        scrollView.setOnScrollBottomListener(new CustomTabLayoutScrollView.OnScrollBottomListener() {
            @Override
            public void srollToBottom() {
                // isLastPage holds the latest page's flag. It starts as true, so no further page is
                // requested until a response reports more pages.
                if(!isLastPage && !courses.isEmpty()) {
                    // Asks for the next page of the currently selected tab. If that request fails,
                    // its failure handler steps pageIndex back.
                    pageIndex += 1;

                    loadCoursewares(selectedCourseIndex);
                }

            }
        });

        scrollView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Only records the press; returning false leaves the event to the scroll view so
                // scrolling still works.
                if(event.getAction() == MotionEvent.ACTION_DOWN) {
                    touchDown = true;
                }
                return false;
            }
        });

        scrollView.setCallbacks(new CustomTabLayoutScrollView.Callbacks() {
            @Override
            public void onScrollChanged(int x, int y, int xOld, int yOld) {
                //固定的基准点
                int ceiling = tabContainer.getTop();
                //不低于基准点
                int max = Math.max(y, ceiling);
                //自己的y在基准点以下的时候，设置背景色
                if (max > ceiling) {
                    tabRealLayout.setBackgroundResource(R.color.white);
                } else {
                    tabRealLayout.setBackgroundResource(R.drawable.new_background_white_top_radius_20);
                }

                // Threshold is the bottom edge of the company row. With a top of 100 and a height
                // of 80, the title name shows for y above 180 and is hidden at 180 or less.
                int ceiling2 = companyLayout.getTop() + companyLayout.getHeight();

                if(y > ceiling2) {
                    titleCompanyText.setVisibility(View.VISIBLE);
                } else {
                    titleCompanyText.setVisibility(View.GONE);
                }
                // Translation is max(y, tabContainer top). With a top of 600, scroll y 200 gives
                // 600 and y 900 gives 900, so past the container the bar moves by exactly the
                // scroll amount.
                tabRealLayout.setTranslationY(max);
            }
        });

        // One-shot placement: after the first layout pass, the bar is put at tabContainer's top
        // and shown. The listener then removes itself, so later layout passes do not overwrite the
        // translation set by scroll callbacks.
        globalLayoutListener = new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                tabRealLayout.setTranslationY(tabContainer.getTop());
                tabRealLayout.setVisibility(View.VISIBLE);
                containLayout.getViewTreeObserver().removeOnGlobalLayoutListener(globalLayoutListener);
            }
        };
        containLayout.getViewTreeObserver().addOnGlobalLayoutListener(globalLayoutListener);
    }

    /**
     * On a non-empty result, it keeps the list in orgs, takes orgId and the name from
     * selectedOrgIndex, shows the plan and course sections, and starts the plan and course
     * requests, which complete independently. An empty result or a failure hides those sections
     * and shows noPlanImage, using the no-company image when planType is 1 and the no-org image
     * otherwise.
     */
    private void loadOrgs() {
        NetRequestUtils.subscribeContextSilently(apiService.listMyEnterprises(), this, new HttpCallBack<ResponseResult<List<Org>>>() {
            @Override
            public void onSuccess(ResponseResult<List<Org>> result) {

                if(result.data != null && result.data.size() > 0) {
                    // selectedOrgIndex is kept across reloads, so the same position in the
                    // returned list stays chosen after each resume while it is still in range.
                    if(selectedOrgIndex >= result.data.size()) {
                        selectedOrgIndex = 0;
                    }
                    // orgId is assigned before loadPlans and loadCourses below, because both build
                    // their requests from it.
                    orgId = result.data.get(selectedOrgIndex).getOrgId();
                    // Replaces the list used by the company popup and by onClick(int), so popup
                    // indexes refer to this response.
                    orgs = result.data;

                    companyLayout.setVisibility(View.VISIBLE);
                    companyLayout.setEnabled(true);

                    // 设置名称
                    companyNameText.setText(result.data.get(selectedOrgIndex).getOrgName());

                    titleCompanyText.setText(result.data.get(selectedOrgIndex).getOrgName());

                    noPlanImage.setVisibility(View.GONE);
                    planRecyclerView.setVisibility(View.VISIBLE);
                    planTopLayout.setVisibility(View.VISIBLE);
                    allPlanButton.setEnabled(true);

                    tabContainer.setVisibility(View.VISIBLE);
                    containLayout.setVisibility(View.VISIBLE);
                    tabRealLayout.setVisibility(View.VISIBLE);
                    // 根据班级加载学习计划
                    loadPlans();
                    loadCourses();
                } else {
                    // INVISIBLE rather than GONE keeps the company row's space. Disabling it stops
                    // clicks from reaching onClick.
                    companyLayout.setVisibility(View.INVISIBLE);
                    companyLayout.setEnabled(false);
                    companyNameText.setText("");
                    titleCompanyText.setText("");
                    noPlanImage.setVisibility(View.VISIBLE);
                    planRecyclerView.setVisibility(View.GONE);
                    noPlanImage.setImageResource(1 == planType ? R.drawable.new_background_no_company : R.drawable.new_background_no_org);
                    planTopLayout.setVisibility(View.INVISIBLE);
                    allPlanButton.setEnabled(false);
                    tabContainer.setVisibility(View.GONE);
                    containLayout.setVisibility(View.GONE);
                    tabRealLayout.setVisibility(View.GONE);

                }
            }

            @Override
            public void onFailure(Throwable t) {
                super.onFailure(t);
                companyLayout.setVisibility(View.INVISIBLE);
                companyLayout.setEnabled(false);
                companyNameText.setText("");
                titleCompanyText.setText("");
                noPlanImage.setVisibility(View.VISIBLE);
                planRecyclerView.setVisibility(View.GONE);
                noPlanImage.setImageResource(1 == planType ? R.drawable.new_background_no_company : R.drawable.new_background_no_org);
                planTopLayout.setVisibility(View.INVISIBLE);
                allPlanButton.setEnabled(false);
                tabContainer.setVisibility(View.GONE);
                containLayout.setVisibility(View.GONE);
                tabRealLayout.setVisibility(View.GONE);
            }
        });
    }

    /**
     * Same handling as loadOrgs, but it uses the listMyOrgs request; onResume uses it when
     * planType is not 1.
     */
    private void loadEnterpriseOrgs() {
        NetRequestUtils.subscribeContextSilently(apiService.listMyOrgs(), this, new HttpCallBack<ResponseResult<List<Org>>>() {
            @Override
            public void onSuccess(ResponseResult<List<Org>> result) {

                if(result.data != null && result.data.size() > 0) {
                    if(selectedOrgIndex >= result.data.size()) {
                        selectedOrgIndex = 0;
                    }
                    orgId = result.data.get(selectedOrgIndex).getOrgId();
                    orgs = result.data;

                    companyLayout.setVisibility(View.VISIBLE);
                    companyLayout.setEnabled(true);

                    // 设置名称
                    companyNameText.setText(result.data.get(selectedOrgIndex).getOrgName());

                    titleCompanyText.setText(result.data.get(selectedOrgIndex).getOrgName());

                    noPlanImage.setVisibility(View.GONE);
                    planRecyclerView.setVisibility(View.VISIBLE);
                    planTopLayout.setVisibility(View.VISIBLE);
                    allPlanButton.setEnabled(true);

                    tabContainer.setVisibility(View.VISIBLE);
                    containLayout.setVisibility(View.VISIBLE);
                    tabRealLayout.setVisibility(View.VISIBLE);
                    // 根据班级加载学习计划
                    loadPlans();
                    loadCourses();
                } else {
                    companyLayout.setVisibility(View.INVISIBLE);
                    companyLayout.setEnabled(false);
                    companyNameText.setText("");
                    titleCompanyText.setText("");
                    noPlanImage.setVisibility(View.VISIBLE);
                    planRecyclerView.setVisibility(View.GONE);
                    noPlanImage.setImageResource(1 == planType ? R.drawable.new_background_no_company : R.drawable.new_background_no_org);
                    planTopLayout.setVisibility(View.INVISIBLE);
                    allPlanButton.setEnabled(false);
                    tabContainer.setVisibility(View.GONE);
                    containLayout.setVisibility(View.GONE);
                    tabRealLayout.setVisibility(View.GONE);

                }
            }

            @Override
            public void onFailure(Throwable t) {
                super.onFailure(t);
                companyLayout.setVisibility(View.INVISIBLE);
                companyLayout.setEnabled(false);
                companyNameText.setText("");
                titleCompanyText.setText("");
                noPlanImage.setVisibility(View.VISIBLE);
                planRecyclerView.setVisibility(View.GONE);
                noPlanImage.setImageResource(1 == planType ? R.drawable.new_background_no_company : R.drawable.new_background_no_org);
                planTopLayout.setVisibility(View.INVISIBLE);
                allPlanButton.setEnabled(false);
                tabContainer.setVisibility(View.GONE);
                containLayout.setVisibility(View.GONE);
                tabRealLayout.setVisibility(View.GONE);
            }
        });
    }

    /**
     * Requests plan periods for orgId with a fixed "2" argument and planType. The success handler
     * refills planPersons in place.
     */
    private void loadPlans() {
        NetRequestUtils.subscribeContextWithProgress(apiService.listMyPlanPeriodPersonal("2", orgId, planType), this, new HttpCallBack<ResponseResult<List<PlanPeriodPerson>>>() {
            @Override
            public void onSuccess(ResponseResult<List<PlanPeriodPerson>> result) {
                // Cleared in place, not reassigned, because planAdapter was built with this same
                // list object.
                planPersons.clear();
                if(result.data != null && result.data.size() > 0) {
                    planPersons.addAll(result.data);
                    planAdapter.notifyDataSetChanged();
                    noPlanImage.setVisibility(View.GONE);
                    planRecyclerView.setVisibility(View.VISIBLE);
                    // With plans present, the today area gets a gray rounded top over a light page
                    // background. With no plans, both use white.
                    todayPlanLayout.setBackgroundResource(R.drawable.new_background_gray_top_radius_20);
                    for(int i = 0; i < planPersons.size();i++) {
                        planPersons.get(i).getIsFinish();
                    }

                    allPlanButton.setVisibility(View.VISIBLE);
                    rootLayout.setBackgroundResource(R.color.color_F8F9FC);
                } else {
                    noPlanImage.setVisibility(View.VISIBLE);
                    noPlanImage.setImageResource(1 == planType ? R.drawable.new_background_no_company : R.drawable.new_background_no_org);
                    planRecyclerView.setVisibility(View.GONE);
                    todayPlanLayout.setBackgroundResource(R.drawable.new_background_white_top_radius_20);
                    allPlanButton.setVisibility(View.VISIBLE);
                    rootLayout.setBackgroundResource(R.color.white);
                }
                // Listener binding happens only after the plan response, success or failure, so
                // scroll callbacks start working once plan content is in place.
                bindScrollListeners();
            }

            @Override
            public void onFailure(Throwable t) {
                super.onFailure(t);
                noPlanImage.setVisibility(View.VISIBLE);
                noPlanImage.setImageResource(1 == planType ? R.drawable.new_background_no_company : R.drawable.new_background_no_org);
                planRecyclerView.setVisibility(View.GONE);
                todayPlanLayout.setBackgroundResource(R.drawable.new_background_white_top_radius_20);
                allPlanButton.setVisibility(View.VISIBLE);
                rootLayout.setBackgroundResource(R.color.white);
                bindScrollListeners();
            }
        });
    }

    /**
     * Fetches the course tabs for orgId and categoryId, passing an empty third argument. On
     * success, the tab selection, pageIndex and isLastPage start over. A non-empty result is
     * prefixed with a "全部" entry that has an empty course id, and page 1 of that entry is loaded;
     * for example, a response [A, B] becomes tabs [全部, A, B], then loadCoursewares(0) sends an
     * empty midId.
     */
    private void loadCourses() {

        NetRequestUtils.subscribeContextWithProgress(apiService.listCourseByOrgId(orgId, categoryId,""), this, new HttpCallBack<ResponseResult<List<Course>>>() {
            @Override
            public void onSuccess(ResponseResult<List<Course>> result) {
                courses.clear();
                allCourseLayout.setVisibility(View.GONE);
                selectedCourseIndex = 0;
                pageIndex = 1;
                // Setting true blocks scroll paging until the first courseware response reports
                // whether more pages exist.
                isLastPage = true;
                if(result.data != null && result.data.size() > 0) {
                    Course allCourse = new Course();
                    allCourse.setCourseName("全部");
                    allCourse.setCourseId("");
                    courses.add(allCourse);
                    courses.addAll(result.data);
                    loadCoursewares(0);
                    allCourseLayout.setVisibility(View.VISIBLE);
                } else {
                    // With no courses, the old courseware items are cleared so entries from a
                    // previously selected organization do not stay on screen.
                    coursewares.clear();
                    coursewareAdapter.notifyDataSetChanged();
                }
                // Runs for both the empty and non-empty result, moving the highlight back to index
                // 0.
                courseTabAdapter.setSelectedPosition(selectedCourseIndex);
                courseTabAdapter.notifyDataSetChanged();
            }

            @Override
            public void onFailure(Throwable t) {
                super.onFailure(t);
                // Failure empties both tabs and courseware and hides the all-course entry, leaving
                // no stale content from the previous organization.
                courses.clear();
                courseTabAdapter.notifyDataSetChanged();
                coursewares.clear();
                coursewareAdapter.notifyDataSetChanged();
                allCourseLayout.setVisibility(View.GONE);
            }
        });
    }

    /**
     * position must be a valid index into courses. The shared pageParam is filled with the current
     * pageIndex, orgId, the tab's course id as midId and categoryId as bigId before the request is
     * sent.
     */
    private void loadCoursewares(int position) {
        String selectId = courses.get(position).getCourseId();
        pageParam.setPageIndex(pageIndex);
        pageParam.setOrgId(orgId);
        pageParam.setMidId(selectId);
        pageParam.setBigId(categoryId);
        NetRequestUtils.subscribeContextWithProgress(apiService.pageCourseware(pageParam), this, new HttpCallBack<ResponseResult<Page<Courseware>>>() {
            @Override
            public void onSuccess(ResponseResult<Page<Courseware>> result) {
                if(result.data != null) {
                    // This flag gates scroll-to-bottom paging through isLastPage.
                    isLastPage = result.data.isLastPage;
                }


                if (result.data != null && result.data.list != null) {
                    // Page 1 replaces the list and later pages append. For example, page 2 with 10
                    // items grows a list of 10 to 20.
                    if(pageIndex == 1) {
                        coursewares.clear();
                    }
                    coursewares.addAll(result.data.list);
                }

                // The adapter is notified even when the response has no data, so it redraws
                // whatever coursewares now holds.
                coursewareAdapter.notifyDataSetChanged();

            }

            @Override
            public void onFailure(Throwable t) {
                super.onFailure(t);
                // A failed later page steps pageIndex back so the next scroll to the bottom asks
                // for it again.
                if(pageIndex > 1) {
                    pageIndex -= 1;
                }
            }
        });
    }


    /**
     * The destination depends on the item's flags. needStudy 1 opens the plan detail. Otherwise
     * needExam 1 opens the exam report when passed; when not passed, it opens exam preparation
     * while attempts remain, else the report. With neither flag equal to 1, nothing opens.
     */
    @Override
    public void planClick(PlanPeriodPerson planPeriodPerson) {
        int is_study = planPeriodPerson.getNeedStudy();
        int is_exam = planPeriodPerson.getNeedExam();
        int is_pass = planPeriodPerson.getIsPass();
        int exam_number = planPeriodPerson.getTestNumber();
        int exam_complete = planPeriodPerson.getFinishTestNumber();

        if(1 == is_study) {
            Intent intent = new Intent();
            intent.setClass(EnterpriseTrainActivity.this, PlanDetailActivity.class);
            intent.putExtra("planPeriodPerson", planPeriodPerson);
            startActivity(intent);
        } else if (1 == is_exam) {
            if(1 == is_pass) {
                Intent intent = new Intent();
                intent.putExtra("planId", planPeriodPerson.getPlanId());
                intent.putExtra("periodId", planPeriodPerson.getPeriodId() );
                intent.setClass(EnterpriseTrainActivity.this, ExamReportActivity.class);
                startActivity(intent);
            } else {
                // Attempts remain when the allowed count exceeds finished attempts, and a count of
                // 0 is treated as open. For example, 3 allowed with 2 done goes to preparation, 3
                // with 3 done goes to the report, and 0 always goes to preparation.
                if(exam_number > exam_complete || 0 == exam_number) {
                    Intent intent = new Intent();
                    intent.setClass(EnterpriseTrainActivity.this, ExamPrepareActivity.class);
                    intent.putExtra("periodId", planPeriodPerson.getPeriodId() );
                    intent.putExtra("planId", planPeriodPerson.getPlanId());
                    startActivity(intent);
                } else {
                    Intent intent = new Intent();
                    intent.setClass(EnterpriseTrainActivity.this, ExamReportActivity.class);
                    intent.putExtra("planId", planPeriodPerson.getPlanId() );
                    intent.putExtra("periodId", planPeriodPerson.getPeriodId() );
                    startActivity(intent);
                }
            }


        }
    }

    private void initPopupwindow() {
        // The activity is both the context and the OrgClickListener, so a chosen entry comes back
        // through onClick(int).
        orgPopup = new OrgChoosePopupWindow(this, this);

        orgPopup.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                // Paired with the darkenBackground(0.5f) call made when the popup is shown in
                // onClick.
                darkenBackground(1f);
            }
        });
    }

    private void bindViews() {
        planRecyclerView = findViewById(R.id.rv_activity_enterprise_train_plan_recyclerView);
        scrollView = findViewById(R.id.sv_activity_enterprise_train_scrollView);
        tabContainer = findViewById(R.id.ll_activity_enterprise_train_tab);
        courseTabView = findViewById(R.id.hlv_activity_enterprise_train_hListView);
        tabRealLayout = findViewById(R.id.ll_activity_enterprise_train_tab_real);
        companyLayout = findViewById(R.id.ll_activity_enterprise_train_company);
        companyNameText = findViewById(R.id.tv_activity_enterprise_train_company);
        titleCompanyText = findViewById(R.id.tv_activity_enterprise_train_title_company);
        containLayout = findViewById(R.id.ll_activity_enterprise_train_contain);
        backButton = findViewById(R.id.iv_acitivity_enterprise_train_back);
        allPlanButton = findViewById(R.id.tv_activity_enterprise_train_allPlan);
        allCourseLayout = findViewById(R.id.ll_activity_enterprise_train_all_course);
        coursewareRecyclerView = findViewById(R.id.rv_activity_enterprise_train_course_recyclerView);
        noPlanImage = findViewById(R.id.iv_activity_enterprise_train_today_no_plan);
        todayPlanLayout = findViewById(R.id.ll_activity_enterprise_train_today_plan);
        planNumText = findViewById(R.id.tv_activity_enterprise_train_planNum);
        rootLayout = findViewById(R.id.rl_activity_enterprise_train_root);
        planTopLayout = findViewById(R.id.ll_activity_enterprise_train_plan_top);
        captureButton = findViewById(R.id.iv_activity_enterprise_train_capture);
    }

    private void init() {
        setStatusBar(false);
        StatusBarUtils.setStatusBarMode(this, false);
        apiService = ApiProvider.getService();
        // An extra of planId overrides the passed planType with 2 before the category and scan
        // button are chosen from it.
        planType = getIntent().getIntExtra("planType", 0);
        planId= getIntent().getStringExtra("planId");
        if(!StringUtils.isEmpty(planId)) {
            planType = 2;
        }
        if(1 == planType) {
            categoryId = "3";
            captureButton.setVisibility(View.GONE);
        } else {
            categoryId = "5";
            captureButton.setVisibility(View.VISIBLE);
        }

        pageParam = new CoursewarePageParam();
        // Page size is fixed at 10 for the life of the screen, while the other pageParam fields
        // change per request.
        pageParam.setPageSize(pageSize);
        backButton.setOnClickListener(this);
        captureButton.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if(v.getId() == R.id.iv_acitivity_enterprise_train_back) {
            finish();
        } else if(v.getId() == R.id.ll_activity_enterprise_train_company) {

            // The popup opens only when the last organization response had entries.
            if(orgs != null && orgs.size() > 0) {

                orgPopup.setOrgs(orgs);
                orgPopup.showAtLocation(rootLayout, Gravity.BOTTOM, 0, 0);
                darkenBackground(0.5f);
            }

        } else if(v.getId() == R.id.tv_activity_enterprise_train_allPlan) {
            Intent intent = new Intent();
            intent.setClass(EnterpriseTrainActivity.this, AllPlanActivity.class);
            // Passes the currently selected organization and planType, so the full plan list
            // matches what this screen shows.
            intent.putExtra("orgId", orgId);
            intent.putExtra("planType", planType);
            startActivity(intent);
        } else if(v.getId() == R.id.ll_activity_enterprise_train_all_course) {
            Intent intent = new Intent();
            intent.setClass(EnterpriseTrainActivity.this, AllCourseClassifyActivity.class);
            intent.putExtra("orgId", orgId);
            intent.putExtra("parentId", categoryId);
            startActivity(intent);
        } else if(v.getId() == R.id.iv_activity_enterprise_train_capture) {
            // The scanner starts only when the permission callback reports granted. It uses
            // request code 1, but onActivityResult acts on the result code alone.
            String[] permission = new String[]{Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE};
            PermissionUtils.requestPermissions(permission, this, new PermissionUtils.PermissionCallback() {
                @Override
                public void onResult(boolean granted) {
                    if(granted) {
                        startActivityForResult(new Intent(EnterpriseTrainActivity.this, ScanActivity.class), 1);
                    }
                }
            });
        }
    }

    /**
     * Popup callback; index refers to orgs as last loaded. Storing it in selectedOrgIndex keeps
     * this organization chosen on later resumes while it is still in range. Plans and courses are
     * reloaded for the new orgId without fetching the organization list again.
     */
    @Override
    public void onClick(int index) {
        selectedOrgIndex = index;
        orgId = orgs.get(index).getOrgId();

        companyNameText.setText(orgs.get(selectedOrgIndex).getOrgName());
        titleCompanyText.setText(orgs.get(selectedOrgIndex).getOrgName());

        loadPlans();

        loadCourses();
    }

    /**
     * Adapter action that opens exam preparation directly, without the pass and attempt checks
     * done in planClick.
     */
    @Override
    public void exam(PlanPeriodPerson planPeriodPerson) {
        Intent intent = new Intent();
        intent.setClass(EnterpriseTrainActivity.this, ExamPrepareActivity.class);
        intent.putExtra("periodId", planPeriodPerson.getPeriodId());
        intent.putExtra("planId", planPeriodPerson.getPlanId());
        startActivity(intent);
    }

    /**
     * Adapter action that opens the plan detail directly with the whole item, as planClick does
     * when needStudy is 1.
     */
    @Override
    public void study(PlanPeriodPerson planPeriodPerson) {
        Intent intent = new Intent();
        intent.setClass(EnterpriseTrainActivity.this, PlanDetailActivity.class);
        intent.putExtra("planPeriodPerson", planPeriodPerson);
        startActivity(intent);
    }

    /**
     * Branches only on resultCode, not requestCode, so any started activity returning these codes
     * is handled. Every screen opened here uses request code 1, so its result also comes back to
     * this method.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Code 1007 carries a planId, which is forwarded to the organization binding screen.
        if(1007 == resultCode) {
            String id = data.getStringExtra("planId");
            Intent intent = new Intent();
            intent.setClass(EnterpriseTrainActivity.this, BindOrgActivity.class);
            intent.putExtra("planId", id);
            startActivityForResult(intent, 1);
        }

        if(resultCode == 1018) {
            if (data != null) {
                String result = data.getStringExtra("scanResult");

                // A scan text containing "orgId" goes to plan binding with "orgId=" removed, so
                // "orgId=42" sends "42". Any other text is passed whole as a planId to
                // organization binding.
                if (result.contains("orgId")) {
                    Intent intent = new Intent();
                    intent.setClass(EnterpriseTrainActivity.this, BindPlanActivity.class);
                    intent.putExtra("orgId", result.replace("orgId=", ""));
                    startActivityForResult(intent, 1);
                } else {
                    Intent intent = new Intent();
                    intent.setClass(EnterpriseTrainActivity.this, BindOrgActivity.class);
                    intent.putExtra("planId", result);
                    startActivityForResult(intent, 1);
                }
            }
        }
    }
}
