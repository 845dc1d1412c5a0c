/*
 * Shows a paged list of the user's study plans for one of three tabs, chosen by the "type"
 * argument, and handles the actions each plan row offers. initArguments turns the tab type into a
 * status and a server searchType. The status is passed to the adapter and also decides how "enter
 * class" responds. Row actions open the reservation screen, dial an agent once phone permission is
 * granted, or show one of four popups. While a popup is open, the host window is dimmed to 0.6,
 * and it returns to 1 when the popup is dismissed. loadPlans feeds the list, and an empty-state
 * view with a sign-up button replaces it when no plans remain. The confirm popup's right choice
 * opens the submission screen using ids stored by the WeChat action.
 */
package com.ixsarix.android.college.newykt.business.study.fragment;

import android.Manifest;
import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.ixsarix.android.college.R;
import com.ixsarix.android.college.newykt.business.base.BaseFragment;
import com.ixsarix.android.college.newykt.business.common.entity.Page;
import com.ixsarix.android.college.newykt.business.common.popupwindow.LeftRightPopupwindow;
import com.ixsarix.android.college.newykt.business.entity.ResponseResult;
import com.ixsarix.android.college.newykt.business.exam.activity.SignUpInfo2Activity;
import com.ixsarix.android.college.newykt.business.net.HttpCallBack;
import com.ixsarix.android.college.newykt.business.specialwork.activity.SignUpActivity;
import com.ixsarix.android.college.newykt.business.study.activity.ReservationExamActivity;
import com.ixsarix.android.college.newykt.business.study.adapter.StudyPlanAdapter;
import com.ixsarix.android.college.newykt.business.study.entity.StudyPlan;
import com.ixsarix.android.college.newykt.business.study.entity.TestUserCert;
import com.ixsarix.android.college.newykt.business.study.entity.TestUserPlan;
import com.ixsarix.android.college.newykt.business.study.popupwindow.ReservationRecordPopupWindow;
import com.ixsarix.android.college.newykt.business.study.popupwindow.StudyCertificatePopupwindow;
import com.ixsarix.android.college.newykt.business.study.popupwindow.TestResultPopupwindow;
import com.ixsarix.android.college.newykt.business.utils.CallUtils;
import com.ixsarix.android.college.newykt.business.utils.NetRequestUtils;
import com.ixsarix.android.college.utils.PermissionUtils;
import com.ixsarix.android.college.utils.StringUtils;
import com.jcodecraeer.xrecyclerview.XRecyclerView;

import api.ApiProvider;
import api.ApiService;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Description: 学习计划
 */
public class StudyPlanFragment extends BaseFragment implements View.OnClickListener, LeftRightPopupwindow.ChoiceCallback {

    /**
     * status is derived from type in initArguments: type 0 gives 2, type 1 gives 1, type 2 gives
     * 3. Any other type leaves it at 0.
     */
    private int status, type, pageIndex = 1;
    private XRecyclerView recyclerView;
    private LinearLayoutManager layoutManager;
    private List<StudyPlan> plans = new ArrayList<>();
    private StudyPlanAdapter adapter;

    /**
     * Stays null until initArguments runs; loadPlans returns early while it is null.
     */
    private Map params;
    private ApiService apiService;

    /**
     * emptyLayout is bound to R.id.ll_root and serves as the anchor for every popup and for the
     * phone-permission explanation.
     */
    private LinearLayout noDataLayout, emptyLayout;
    private TextView signUpButton;
    private StudyCertificatePopupwindow certificatePopup;
    private LeftRightPopupwindow confirmPopup;
    private ReservationRecordPopupWindow studyPopup;
    private TestResultPopupwindow resultPopup;
    /**
     * Both stay null until onFollowWechat stores them, and right() reads them later.
     */
    private String testUserId, teacherWechatUrl;
    /**
     * Lets setUserVisibleHint reload only after initArguments has created params and apiService.
     */
    private boolean initialized = false;


    @Override
    protected int getLayoutId2() {
        return R.layout.new_fragment_study4_list;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        // initArguments must run before initList, because the adapter takes status when it is
        // built. bindListeners needs signUpButton, which onViewCreated has already found.
        super.onActivityCreated(savedInstanceState);
        initArguments();
        initPopups();
        initList();
        bindListeners();
        loadPlans();
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        recyclerView = view.findViewById(R.id.xrv_fragment_study4_list_xRecyclerView);
        noDataLayout = view.findViewById(R.id.ll_fragment_study4_list_no_data);
        signUpButton = view.findViewById(R.id.tv_fragment_study4_list_sign_up);
        emptyLayout = view.findViewById(R.id.ll_root);
    }

    @Override
    public void onClick(View v) {
        // 跳转报名界面
        Intent intent = new Intent(hostActivity, SignUpActivity.class);
        startActivity(intent);
    }

    private void initArguments() {
        initialized = true;
        apiService = ApiProvider.getApiService();
        params = new HashMap<>();
        type = getArguments().getInt("type");
        // The server searchType is the same number as status. For example, type 2 sends searchType
        // 3 and makes status 3, the scores tab. An unknown type sends no searchType at all.
        if (type == 0) {
            status = 2;
            params.put("searchType", 2);
        } else if (1 == type) {
            status = 1;
            params.put("searchType", 1);
        } else if (2 == type) {
            status = 3;
            params.put("searchType", 3);
        }
        params.put("pageSize", 5);
    }

    private void bindListeners() {
        signUpButton.setOnClickListener(this);
    }

    private void initPopups() {
        // Each popup gets a dismiss listener that restores full window alpha, so the dimming set
        // when a popup is shown is undone whenever that popup closes.
        certificatePopup = new StudyCertificatePopupwindow(hostActivity.getApplicationContext());
        certificatePopup.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                setWindowAlpha(1f);
            }
        });
        // This fragment is passed as the ChoiceCallback, so the popup's two choices arrive in
        // left() and right().
        confirmPopup = new LeftRightPopupwindow(hostActivity.getApplicationContext(), this);
        confirmPopup.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                setWindowAlpha(1f);
            }
        });
        studyPopup = new ReservationRecordPopupWindow(hostActivity.getApplicationContext(), hostActivity);
        studyPopup.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                setWindowAlpha(1f);
            }
        });
        resultPopup = new TestResultPopupwindow(hostActivity.getApplicationContext());
        resultPopup.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                setWindowAlpha(1f);
            }
        });
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Load-more is not re-enabled here, because loadPlans turns it back on for any page-1
        // request.
        if (isVisibleToUser && initialized) {
            pageIndex = 1;
            loadPlans();
        }
    }

    private void initList() {
        layoutManager = new LinearLayoutManager(hostActivity, LinearLayoutManager.VERTICAL, false);
        adapter = new StudyPlanAdapter(hostActivity, plans, status);
        adapter.setPlanActionListener(new StudyPlanAdapter.PlanActionListener() {
            @Override
            public void onReserveExam(String reportUrl) {
                // The string from the adapter is handed straight to requestCertificate, which
                // shows the certificate popup.
                requestCertificate(reportUrl);
            }

            @Override
            public void onCallAgent(String phone) {
                // 拨打电话
                String[] permissions = new String[]{Manifest.permission.CALL_PHONE};
                if (!PermissionUtils.shouldGoToSettings(permissions, hostActivity, hostActivity, 4)) {
                    // 告诉用户为何需要该权限
                    PermissionUtils.showPopup(hostActivity, hostActivity, emptyLayout, 1, "电话权限使用说明", "当你联系客服时，我们需要获取电话权限以实现拨打电话的功能");
                }
                // The number is dialled only if permission is granted; on denial nothing happens.
                PermissionUtils.requestPermissions(permissions, hostActivity, new PermissionUtils.PermissionCallback() {
                    @Override
                    public void onResult(boolean allow) {
                        if (allow) {
                            CallUtils.callPhone(hostActivity, phone);
                        }
                    }
                });
            }

            @Override
            public void onEnterClass(TestUserPlan plan) {
                // The tab comes first: on status 3, scores are shown whatever the plan's state.
                // After that the plan status decides. The second test reads as 9 || (13 && no
                // start time), because && binds tighter, so 9 always opens the reservation screen.
                // A 13 with a start time goes to the record popup, as do 10 and 11; 12 shows
                // scores; any other value opens the reservation screen.
                if (3 == status) {
                    // 查看成绩
                    resultPopup.showAtLocation(emptyLayout, Gravity.CENTER, 0, 0);
                    resultPopup.showScores(plan);
                    setWindowAlpha(0.6f);
                } else if (plan.getTestPlanStatus() == 9 || plan.getTestPlanStatus() == 13 && StringUtils.isEmpty(plan.getTestTimeStart())) {
                    // 跳转预约考试
                    openReservationExam(plan, 2);
                } else if (plan.getTestPlanStatus() == 10 || plan.getTestPlanStatus() == 11 || (plan.getTestPlanStatus() == 13 && !StringUtils.isEmpty(plan.getTestTimeStart()))) {
                    // 弹出预约记录弹窗
                    studyPopup.showAtLocation(emptyLayout, Gravity.CENTER, 0, 0);
                    // Mode 2 is the value this method uses for the popup, while onViewRecord
                    // passes 1.
                    studyPopup.setPlan(2, plan);
                    setWindowAlpha(0.6f);
                } else if (plan.getTestPlanStatus() == 12) {
                    // 查看成绩
                    resultPopup.showAtLocation(emptyLayout, Gravity.CENTER, 0, 0);
                    resultPopup.showScores(plan);
                    setWindowAlpha(0.6f);
                } else {
                    openReservationExam(plan, 2);
                }
            }

            @Override
            public void onViewRecord(TestUserPlan plan) {
                // studyStatus 1 opens the reservation screen with type 1, and 2 or 3 show the
                // record popup in mode 1. Any other value does nothing.
                if (plan.getStudyStatus() == 1) {
                    openReservationExam(plan, 1);
                } else if (plan.getStudyStatus() == 2 || plan.getStudyStatus() == 3) {
                    studyPopup.showAtLocation(emptyLayout, Gravity.CENTER, 0, 0);
                    studyPopup.setPlan(1, plan);
                    setWindowAlpha(0.6f);
                }
            }

            @Override
            public void onFollowWechat(String testUserId, String classTeacherWechatUrl) {
                // These are stored on the fragment before the popup is shown, so right() can use
                // them later; each tap overwrites the previous values.
                StudyPlanFragment.this.testUserId = testUserId;
                StudyPlanFragment.this.teacherWechatUrl = classTeacherWechatUrl;
                confirmPopup.setContent("报考资料尚未提交", "取消", "去提交", false, true, "请提交资料，否则将影响学习进度");
                confirmPopup.showAtLocation(emptyLayout, Gravity.CENTER, 0, 0);
                setWindowAlpha(0.6f);
            }
        });
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(adapter);
        recyclerView.setLoadingMoreEnabled(true);
        recyclerView.setLoadingListener(new XRecyclerView.LoadingListener() {

            @Override
            public void onRefresh() {
                pageIndex = 1;
                recyclerView.setLoadingMoreEnabled(true);
                loadPlans();
            }

            @Override
            public void onLoadMore() {
                pageIndex++;
                loadPlans();
            }
        });
    }

    private void requestCertificate(String reportUrl) {
        // The popup is shown only when the response has data, and the certificate is set after
        // showing. onFailure is not overridden, so failures go only to HttpCallBack's own
        // handling.
        NetRequestUtils.subscribeContextWithProgress(apiService.getTestUserCert(reportUrl), hostActivity, new HttpCallBack<ResponseResult<TestUserCert>>() {
            @Override
            public void onSuccess(ResponseResult<TestUserCert> responseResult) {
                if (responseResult.data != null) {
                    certificatePopup.showAtLocation(emptyLayout, Gravity.CENTER, 0, 0);
                    setWindowAlpha(0.6f);
                    certificatePopup.setCertificate(responseResult.data);
                }
            }
        });
    }


    private void loadPlans() {
        if (params == null) {
            return;
        }
        // pageIndex is written into the shared map before each call, so refresh, visibility and
        // load-more all use the same parameters.
        params.put("pageIndex", pageIndex);
        // A page-1 request turns paging back on, so a reload after the last page has been reached
        // can page again.
        if (pageIndex == 1) {
            recyclerView.setLoadingMoreEnabled(true);
        }
        NetRequestUtils.subscribeContextWithProgress(apiService.pagePlan(params), hostActivity, new HttpCallBack<ResponseResult<Page<StudyPlan>>>() {
            @Override
            public void onSuccess(ResponseResult<Page<StudyPlan>> responseResult) {
                if (responseResult.data != null) {
                    if (responseResult.data.isLastPage) {
                        recyclerView.setLoadingMoreEnabled(false);
                    }
                    if (responseResult.data.list != null) {
                        if (pageIndex == 1) {
                            plans.clear();
                        }
                        plans.addAll(responseResult.data.list);
                    }
                }
                // The empty state is chosen from the merged list, not from this response. A
                // success with null data leaves the earlier plans and view as they were.
                if (plans.size() == 0) {
                    recyclerView.setVisibility(View.GONE);
                    noDataLayout.setVisibility(View.VISIBLE);
                    signUpButton.setVisibility(View.VISIBLE);
                } else {
                    recyclerView.setVisibility(View.VISIBLE);
                    noDataLayout.setVisibility(View.GONE);
                    signUpButton.setVisibility(View.GONE);
                }
                recyclerView.loadMoreComplete();
                recyclerView.refreshComplete();
                adapter.notifyDataSetChanged();
            }

            @Override
            public void onFailure(Throwable error) {
                super.onFailure(error);
                // A failed later page keeps the loaded rows, rolls the page back so load-more
                // retries it, and only ends the load-more spinner.
                if (pageIndex > 1) {
                    pageIndex--;
                    recyclerView.loadMoreComplete();
                    return;
                }
                // A failed first page drops every plan and switches to the empty view.
                plans.clear();
                adapter.notifyDataSetChanged();
                recyclerView.loadMoreComplete();
                recyclerView.refreshComplete();
                recyclerView.setVisibility(View.GONE);
                noDataLayout.setVisibility(View.VISIBLE);
                signUpButton.setVisibility(View.VISIBLE);
            }
        });
    }

    // 跳转预约考试界面
    private void openReservationExam(TestUserPlan plan, int type) {
        // The type parameter hides the field of the same name. Callers pass 1 from the
        // study-record path and 2 from the exam paths. Every other extra is copied from the plan.
        Intent intent = new Intent();
        intent.setClass(hostActivity, ReservationExamActivity.class);
        intent.putExtra("type", type);
        intent.putExtra("orgId", plan.getOrgId());
        intent.putExtra("courseId", plan.getCourseIdMid());
        intent.putExtra("orgName", plan.getOrgName());
        intent.putExtra("offlineUserId", plan.getOfflineUserId());
        intent.putExtra("courseMinId", plan.getCourseIdMin());
        intent.putExtra("testState", plan.getTestState());
        intent.putExtra("testType", plan.getTestType());
        intent.putExtra("studyStatus", plan.getStudyStatus());
        intent.putExtra("testOrgId", plan.getTestOrgId());
        intent.putExtra("classHour", plan.getClassHour());
        intent.putExtra("enrollCount", plan.getEnrollCount());
        startActivity(intent);
    }

    @Override
    public void left() {

    }

    @Override
    public void right() {
        // 跳转提交资料界面
        Intent intent = new Intent();
        intent.setClass(hostActivity, SignUpInfo2Activity.class);
        intent.putExtra("testUserId", testUserId);
        intent.putExtra("classTeacherWechatUrl", teacherWechatUrl);
        hostActivity.startActivity(intent);
    }

    /**
     * 改变屏幕透明度
     *
     * @param bgAlpha 透明度
     */
    protected void setWindowAlpha(Float bgAlpha) {
        // The changed attributes only take effect once they are passed back through setAttributes.
        // FLAG_DIM_BEHIND is added on every call, including when alpha is set back to 1.
        WindowManager.LayoutParams lp = hostActivity.getWindow().getAttributes();
        lp.alpha = bgAlpha;
        hostActivity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        hostActivity.getWindow().setAttributes(lp);
    }

    /**
     * Public entry for reloading from page 1. It does nothing until initArguments has run, because
     * loadPlans returns while params is null.
     */
    public void refresh() {
        pageIndex = 1;
        loadPlans();
    }

}
