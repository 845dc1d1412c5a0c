/*
 * Feeds a RecyclerView with a mixed list of study items, drawing each StudyPlan either as a course
 * card built from its TestUserPlan (planType 99) or as a plan card built from its
 * PlanPeriodPerson. Which parts of a card show depends on the shared mode field and on the item's
 * own status codes. Binding attaches click handlers that call the PlanActionListener directly, run
 * a network call that picks the next screen, or start an Activity at once. On the course card, six
 * tiles share a gate: while the "isreal" preference is empty, handleTestAction checks verification
 * first; once it is set, dispatchPlanAction asks the server whether to show a WeChat follow
 * prompt. Both paths then lead to the same numbered table of screens, and openCourseStudy and the
 * authorization dialog handle the study case.
 */
package com.ixsarix.android.college.newykt.business.study.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.adorkable.iosdialog.AlertDialog;
import com.ixsarix.android.college.R;
import com.ixsarix.android.college.newykt.business.common.activity.AuthenActivity;
import com.ixsarix.android.college.newykt.business.common.entity.Page;
import com.ixsarix.android.college.newykt.business.course.entity.Courseware;
import com.ixsarix.android.college.newykt.business.course.entity.CoursewarePageParam;
import com.ixsarix.android.college.newykt.business.enterprise.activity.PlanReportActivity;
import com.ixsarix.android.college.newykt.business.enterprise.entity.PlanDetailResponse;
import com.ixsarix.android.college.newykt.business.enterprise.entity.PlanPeriodPerson;
import com.ixsarix.android.college.newykt.business.entity.ResponseResult;
import com.ixsarix.android.college.newykt.business.exam.activity.CourseStudyActivity;
import com.ixsarix.android.college.newykt.business.exam.activity.ExamPrepareActivity;
import com.ixsarix.android.college.newykt.business.exam.activity.ExamingActivity;
import com.ixsarix.android.college.newykt.business.exam.activity.OverYearTestListActivity;
import com.ixsarix.android.college.newykt.business.exam.activity.Test2Activity;
import com.ixsarix.android.college.newykt.business.exam.activity.WrongCollectionActivity;
import com.ixsarix.android.college.newykt.business.net.HttpCallBack;
import com.ixsarix.android.college.newykt.business.study.activity.CCTrainEvaluateActivity;
import com.ixsarix.android.college.newykt.business.study.activity.CourseWareDetailActivity;
import com.ixsarix.android.college.newykt.business.study.activity.PracticeTestActivity;
import com.ixsarix.android.college.newykt.business.study.entity.StudyPlan;
import com.ixsarix.android.college.newykt.business.study.entity.TestUserPlan;
import com.ixsarix.android.college.newykt.business.userCenter.entity.HeadInfo;
import com.ixsarix.android.college.newykt.business.utils.NetRequestUtils;
import com.ixsarix.android.college.newykt.business.utils.NumberFormatUtils;
import com.ixsarix.android.college.newykt.business.utils.ToastUtils;
import com.ixsarix.android.college.utils.DateUtils;
import com.ixsarix.android.college.utils.DensityUtils;
import com.ixsarix.android.college.utils.SharedPrefsHelper;
import com.ixsarix.android.college.utils.StringUtils;
import com.tencent.mm.opensdk.modelbiz.WXLaunchMiniProgram;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.tencent.mm.opensdk.utils.Log;

import account.CustomerApi;
import account.CustomerApiFactory;
import answer.AnswerStore;
import api.ApiProvider;
import api.ApiService;

import java.util.List;
import java.util.Map;

/**
 * Keeps no per-row state beyond the shared list and mode. Each click handler captures the item
 * that was bound at that position, so a tap acts on the item shown when the row was last bound,
 * even if the list has changed since.
 */
public class StudyPlanAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Used for inflating rows, reading preferences, building the AlertDialog prompts and starting
     * every Activity this adapter opens, so it has to be a context those calls accept.
     */
    private Context context;
    /**
     * Kept by reference, not copied, so changes the caller makes show up after the usual notify
     * and rebind. A null list is allowed and counts as empty in getItemCount.
     */
    private List<StudyPlan> plans;
    /**
     * Built once per adapter from ApiProvider. It serves the popup check, the plan detail,
     * courseware paging, the evaluation status query and test-user authorization.
     */
    private ApiService courseApi;
    /**
     * Used only by handleTestAction, to fetch the user's head info and its verification flag.
     */
    private CustomerApi customerApi;
    /**
     * Read when a tile is tapped, not when the row is bound, and called with no null check.
     * setPlanActionListener must therefore run before any row can be tapped.
     */
    private PlanActionListener listener;
    /**
     * Shared by all rows. Values 1 and 3 select special layouts on both card kinds, and any other
     * value uses the default layout. It is read during binding and again inside some click
     * handlers.
     */
    private int mode;

    /**
     * Both constants are returned as RecyclerView view types. VIEW_TYPE_SPECIAL is also the
     * planType value that marks a course card, so changing it changes which items are drawn as
     * course cards.
     */
    private static final int VIEW_TYPE_PLAN = 200;
    private static final int VIEW_TYPE_SPECIAL = 99;

    /**
     * Hands the host screen the actions it must carry out itself: dialing, booking, entering a
     * class, viewing a record and the WeChat follow flow. Most course-card tiles call
     * onFollowWechat instead of their usual action whenever the item's isConfirm is 0.
     */
    public interface PlanActionListener {
        void onViewRecord(TestUserPlan plan);
        void onEnterClass(TestUserPlan plan);
        void onReserveExam(String testUserId);
        void onCallAgent(String phone);
        void onFollowWechat(String testUserId, String classTeacherWechatUrl);
    }

    /**
     * Holds a single listener; a later call replaces the earlier one.
     */
    public void setPlanActionListener(PlanActionListener listener) {
        this.listener = listener;
    }

    /**
     * Does not notify the adapter. Rows already on screen keep their old layout until rebound,
     * while handlers that read mode at tap time see the new value at once.
     */
    public void setMode(int mode) {
        this.mode = mode;
    }

    /**
     * Creates both API clients up front so that click handlers can send requests without further
     * setup.
     */
    public StudyPlanAdapter(Context context, List<StudyPlan> plans, int mode) {
        this.context = context;
        this.plans = plans;
        this.mode = mode;
        courseApi = ApiProvider.getApiService();
        customerApi = CustomerApiFactory.create();
    }

    @Override
    public int getItemCount() {
        return plans == null ? 0 : plans.size();
    }

    @Override
    public int getItemViewType(int position) {
        // Called only for positions below getItemCount, so the list is non-null here. Every
        // planType other than 99 becomes a plan card.
        if (plans.get(position).getPlanType() != VIEW_TYPE_SPECIAL) {
            return VIEW_TYPE_PLAN;
        } else {
            return VIEW_TYPE_SPECIAL;
        }
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
            // Binding branches on the holder's class, not on the view type, so onCreateViewHolder
            // must build the holder that matches getItemViewType's choice. The course card reads
            // getTestUserObj and the plan card reads getPlanObj.
            if(holder instanceof SpecialViewHolder) {
                // When the TestUserPlan is null the whole body is skipped, and the holder keeps
                // the views and listeners a previous binding gave it.
                final TestUserPlan plan = plans.get(position).getTestUserObj();
                if (plan != null) {
                    SpecialViewHolder viewHolder = (SpecialViewHolder) holder;
                    viewHolder.tvMidName.setText(plan.getCourseNameMid());
                    viewHolder.tvMinName.setText(plan.getCourseNameMin());
                    viewHolder.tvSiteName.setText(plan.getOrgName());
                    // Holders are recycled, so these two are reset first. Mode 1 later hides
                    // statusIcon, and trainEvaluateLayout is shown only for some items; without
                    // this reset a reused holder would carry those states over.
                    viewHolder.statusIcon.setVisibility(View.VISIBLE);
                    viewHolder.trainEvaluateLayout.setVisibility(View.GONE);
                    // A null or empty agent number hides the phone text. Only a non-empty number
                    // makes it visible and tappable, and the raw string goes to onCallAgent.
                    if (plan.getAgentMobile() != null) {
                        if (plan.getAgentMobile().isEmpty()) {
                            viewHolder.tvAgentMobile.setVisibility(View.GONE);
                        } else {
                            viewHolder.tvAgentMobile.setVisibility(View.VISIBLE);
                            viewHolder.tvAgentMobile.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    listener.onCallAgent(plan.getAgentMobile());
                                }
                            });
                        }
                    } else {
                        viewHolder.tvAgentMobile.setVisibility(View.GONE);
                    }
                    // Mode 3 swaps bodyLayout for bodyNoLayout and hides bottomLayout, as mode 1 does.
                    // The two tiles here go straight to the listener, without the popup check used
                    // by the exam info entry.
                    if (3 == mode) {
                        viewHolder.statusIcon.setImageResource(R.drawable.new_icon_study4_list_finish);
                        viewHolder.bodyLayout.setVisibility(View.GONE);
                        viewHolder.bodyNoLayout.setVisibility(View.VISIBLE);
                        viewHolder.bottomLayout.setVisibility(View.GONE);
                        // Joins both dates, each formatted as yyyy.MM.dd, with a tilde between
                        // start and finish.
                        viewHolder.tvSiteTimeNo.setText(DateUtils.formatDate(plan.getStartTime(),"yyyy.MM.dd") + "~" + DateUtils.formatDate(plan.getFinishTime(),"yyyy.MM.dd"));

                        // In this mode tvSiteAddress holds the class-hour text: formatHours of
                        // classHour followed by the unit suffix.
                        viewHolder.tvSiteAddress.setText(StringUtils.formatHours(plan.getClassHour()) + "学时");
                        viewHolder.bodyNoCertificateLayout.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                // Passes only the test-user id, while the tile below passes the
                                // whole plan.
                                listener.onReserveExam(plan.getTestUserId());
                            }
                        });
                        viewHolder.bodyNoExamResultLayout.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                listener.onEnterClass(plan);
                            }
                        });
                    } else {
                        // Default and mode 1 layout. Throughout this branch enrollCount acts as
                        // minutes: it is divided by 60 for hour labels and compared against
                        // classHour times 60 for the bar and the booking threshold.
                        viewHolder.bodyLayout.setVisibility(View.VISIBLE);
                        viewHolder.bodyNoLayout.setVisibility(View.GONE);
                        // Required hours are enrollCount divided by 60; an enrollCount of 600
                        // reads as 10 hours.
                        viewHolder.tvEnrollCount.setText("累计学习满" + plan.getEnrollCount() / 60 + "学时");
                        // Once classHour reaches the required hours the label is capped at
                        // required/required, so enrollCount 600 with classHour 12 shows 10/10.
                        // Below that, classHour formatted to one decimal appears over the
                        // requirement.
                        if (plan.getClassHour() >= plan.getEnrollCount() / 60) {
                            viewHolder.tvAllEnrollCount.setText(plan.getEnrollCount() / 60 + "/" + plan.getEnrollCount() / 60 + "学时");
                        } else {
                            viewHolder.tvAllEnrollCount.setText(StringUtils.formatOneDecimal(plan.getClassHour()) + "/" + plan.getEnrollCount() / 60 + "学时");
                        }
                        ViewGroup.LayoutParams layoutParams1 = viewHolder.allProgressLayout.getLayoutParams();
                        // A zero enrollCount draws the full bar and keeps the division in the last
                        // branch from running with a zero divisor. The full bar is also drawn once
                        // dateCount or classHour reaches enrollCount.
                        if (plan.getEnrollCount() == 0) {
                            layoutParams1.width = DensityUtils.dp2px(context, 150.0f);
                        } else if (plan.getDateCount() >= plan.getEnrollCount() || Float.parseFloat(StringUtils.formatOneDecimal(plan.getClassHour())) * 60 >= plan.getEnrollCount()) {
                            layoutParams1.width = DensityUtils.dp2px(context, 150.0f);
                        } else {
                            // Width is classHour*9000/enrollCount dp, which equals 150 dp times
                            // the share classHour*60/enrollCount. For example classHour 2.5 with
                            // enrollCount 600 gives 2.5*9000/600 = 37.5 dp, a quarter of the full
                            // bar. classHour passes through formatOneDecimal and parseFloat first,
                            // so the bar uses the same one-decimal value the label shows.
                            layoutParams1.width = DensityUtils.dp2px(context, Float.parseFloat(StringUtils.formatOneDecimal(plan.getClassHour())) * 9000 / plan.getEnrollCount());
                        }
                        // Setting the params back is what makes the new width take effect;
                        // changing the fields of the params object alone does not request a new
                        // layout.
                        viewHolder.allProgressLayout.setLayoutParams(layoutParams1);
                        viewHolder.tvIsPractice.setText(1 == plan.getIsPractice() ? "已打卡" : "未打卡");
                        viewHolder.tvWrongAndCollection.setText(plan.getErrorTestCount() + "道错题/" + plan.getCollectCount() + "道收藏");
                        // The practice check-in row shows only for testType 1 and is hidden
                        // otherwise, so a reused holder cannot keep it by mistake.
                        if (1 == plan.getTestType()) {
                            viewHolder.practiceLayout.setVisibility(View.VISIBLE);
                        } else {
                            viewHolder.practiceLayout.setVisibility(View.GONE);
                        }
                        // Made visible again here because status 4 and any unlisted status hide
                        // this button, and a recycled holder may arrive with it hidden.
                        viewHolder.reservationBtnIcon.setVisibility(View.VISIBLE);
                        if (1 == plan.getStudyStatus()) {
                            // Booking opens once the studied share reaches 20%, that is
                            // classHour*60/enrollCount >= 0.2. With enrollCount 600 that takes 2
                            // hours; classHour 1.5 gives 90/600 = 0.15, so the label instead
                            // states the required hours. Both branches show the same button icon.
                            if (Float.parseFloat(StringUtils.formatOneDecimal(plan.getClassHour())) * 60 / plan.getEnrollCount() >= 0.2) {
                                viewHolder.tvReservationStatus.setText("未预约");
                                viewHolder.reservationBtnIcon.setImageResource(R.drawable.new_icon_study4_list_special_reservation);
                            } else {
                                // The threshold is worked out in double arithmetic (600*0.2/60 =
                                // 2.0), so it prints with a decimal point, as in 满2.0学时可预约.
                                viewHolder.tvReservationStatus.setText("满" + plan.getEnrollCount() * 0.2 / 60 + "学时可预约");
                                viewHolder.reservationBtnIcon.setImageResource(R.drawable.new_icon_study4_list_special_reservation);
                            }
                        } else if (2 == plan.getStudyStatus()) {
                            viewHolder.tvReservationStatus.setText("已预约");
                            viewHolder.reservationBtnIcon.setImageResource(R.drawable.new_icon_study4_list_special_reservation_view);
                        } else if (3 == plan.getStudyStatus()) {
                            viewHolder.tvReservationStatus.setText("上课中");
                            viewHolder.reservationBtnIcon.setImageResource(R.drawable.new_icon_study4_list_special_reservation_view);
                        } else if (4 == plan.getStudyStatus()) {
                            viewHolder.tvReservationStatus.setText("已结课");
                            viewHolder.reservationBtnIcon.setVisibility(View.GONE);
                        } else {
                            viewHolder.tvReservationStatus.setText("已结课");
                            viewHolder.reservationBtnIcon.setVisibility(View.GONE);
                        }
                        // Mode 1 leaves only the progress body. statusIcon and the action bar are
                        // hidden, and trainEvaluateLayout stays hidden from the reset at the top
                        // of this binding.
                        if (1 == mode) {
                            viewHolder.statusIcon.setVisibility(View.GONE);
                            viewHolder.bottomLayout.setVisibility(View.GONE);
                        } else {
                            // Label for the examInfoLayout tile, whose tap goes through
                            // dispatchPlanAction with type 9.
                            viewHolder.tvExamInfo.setText("查看学习凭证");
                            // Each branch sets the same group of views, so no state carries over
                            // between recycled rows. Status 1, 2 or any unlisted value dims the
                            // booking tile, hides examInfoLayout and bottomView and uses the full
                            // bottom-radius shape. Statuses 6 to 8 stay dimmed but show
                            // examInfoLayout beside it with the bottom-left-radius shape. Statuses
                            // 9 to 13 use the active colour, each with its own icon and label.
                            if (1 == plan.getTestPlanStatus() || 2 == plan.getTestPlanStatus()) {
                                viewHolder.statusIcon.setImageResource(R.drawable.new_icon_study4_list_train);
                                viewHolder.bottomLayout.setVisibility(View.VISIBLE);
                                viewHolder.reservationIcon.setImageResource(R.drawable.new_icon_study4_list_special_reservation_class_dis);
                                viewHolder.tvReservation.setTextColor(context.getResources().getColor(R.color.color_999999));
                                viewHolder.examReservationLayout.setBackgroundResource(R.drawable.new_shape_999999_bottom_radius_6);
                                viewHolder.bottomView.setVisibility(View.GONE);
                                viewHolder.examInfoLayout.setVisibility(View.GONE);
                                viewHolder.tvReservation.setText("预约考试");
                            } else if (6 == plan.getTestPlanStatus()) {
                                viewHolder.statusIcon.setImageResource(R.drawable.new_icon_study4_list_train);
                                viewHolder.bottomLayout.setVisibility(View.VISIBLE);
                                viewHolder.reservationIcon.setImageResource(R.drawable.new_icon_study4_list_special_reservation_class_dis);
                                viewHolder.tvReservation.setTextColor(context.getResources().getColor(R.color.color_999999));
                                viewHolder.examReservationLayout.setBackgroundResource(R.drawable.new_shape_999999_bottom_left_radius_6);
                                viewHolder.bottomView.setVisibility(View.VISIBLE);
                                viewHolder.examInfoLayout.setVisibility(View.VISIBLE);
                                viewHolder.tvReservation.setText("预约考试");
                            } else if (7 == plan.getTestPlanStatus()) {
                                viewHolder.statusIcon.setImageResource(R.drawable.new_icon_study4_list_train);
                                viewHolder.bottomLayout.setVisibility(View.VISIBLE);
                                viewHolder.reservationIcon.setImageResource(R.drawable.new_icon_study4_list_special_reservation_class_dis);
                                viewHolder.tvReservation.setTextColor(context.getResources().getColor(R.color.color_999999));
                                viewHolder.examReservationLayout.setBackgroundResource(R.drawable.new_shape_999999_bottom_left_radius_6);
                                viewHolder.bottomView.setVisibility(View.VISIBLE);
                                viewHolder.examInfoLayout.setVisibility(View.VISIBLE);
                                viewHolder.tvReservation.setText("预约考试");
                            } else if (8 == plan.getTestPlanStatus()) {
                                viewHolder.statusIcon.setImageResource(R.drawable.new_icon_study4_list_train);
                                viewHolder.bottomLayout.setVisibility(View.VISIBLE);
                                viewHolder.reservationIcon.setImageResource(R.drawable.new_icon_study4_list_special_reservation_class_dis);
                                viewHolder.tvReservation.setTextColor(context.getResources().getColor(R.color.color_999999));
                                viewHolder.examReservationLayout.setBackgroundResource(R.drawable.new_shape_999999_bottom_left_radius_6);
                                viewHolder.bottomView.setVisibility(View.VISIBLE);
                                viewHolder.examInfoLayout.setVisibility(View.VISIBLE);
                                viewHolder.tvReservation.setText("预约考试");
                            } else if (9 == plan.getTestPlanStatus()) {
                                viewHolder.statusIcon.setImageResource(R.drawable.new_icon_study4_list_reservation_test);
                                viewHolder.bottomLayout.setVisibility(View.VISIBLE);
                                viewHolder.reservationIcon.setImageResource(R.drawable.new_icon_study4_list_special_reservation_class);
                                viewHolder.tvReservation.setTextColor(context.getResources().getColor(R.color.color_00BA90));
                                viewHolder.examReservationLayout.setBackgroundResource(R.drawable.new_shape_f6fefb_bottom_left_radius_6);
                                viewHolder.bottomView.setVisibility(View.VISIBLE);
                                viewHolder.examInfoLayout.setVisibility(View.VISIBLE);
                                viewHolder.tvReservation.setText("预约考试");
                            } else if (10 == plan.getTestPlanStatus()) {
                                // Statuses 10 and 11 differ only in the status icon; both label
                                // the tile as a reservation record.
                                viewHolder.statusIcon.setImageResource(R.drawable.new_icon_study4_list_wait_test);
                                viewHolder.bottomLayout.setVisibility(View.VISIBLE);
                                viewHolder.reservationIcon.setImageResource(R.drawable.new_icon_study4_list_special_wait_class);
                                viewHolder.tvReservation.setTextColor(context.getResources().getColor(R.color.color_00BA90));
                                viewHolder.examReservationLayout.setBackgroundResource(R.drawable.new_shape_f6fefb_bottom_left_radius_6);
                                viewHolder.bottomView.setVisibility(View.VISIBLE);
                                viewHolder.examInfoLayout.setVisibility(View.VISIBLE);
                                viewHolder.tvReservation.setText("查看预约记录");
                            } else if (11 == plan.getTestPlanStatus()) {
                                viewHolder.statusIcon.setImageResource(R.drawable.new_icon_study4_list_is_test);
                                viewHolder.bottomLayout.setVisibility(View.VISIBLE);
                                viewHolder.reservationIcon.setImageResource(R.drawable.new_icon_study4_list_special_wait_class);
                                viewHolder.tvReservation.setTextColor(context.getResources().getColor(R.color.color_00BA90));
                                viewHolder.examReservationLayout.setBackgroundResource(R.drawable.new_shape_f6fefb_bottom_left_radius_6);
                                viewHolder.bottomView.setVisibility(View.VISIBLE);
                                viewHolder.examInfoLayout.setVisibility(View.VISIBLE);
                                viewHolder.tvReservation.setText("查看预约记录");
                            } else if (12 == plan.getTestPlanStatus()) {
                                viewHolder.statusIcon.setImageResource(R.drawable.new_icon_study4_list_test_finish);
                                viewHolder.bottomLayout.setVisibility(View.VISIBLE);
                                viewHolder.reservationIcon.setImageResource(R.drawable.new_icon_study4_list_special_test_finish);
                                viewHolder.tvReservation.setTextColor(context.getResources().getColor(R.color.color_00BA90));
                                viewHolder.examReservationLayout.setBackgroundResource(R.drawable.new_shape_f6fefb_bottom_left_radius_6);
                                viewHolder.bottomView.setVisibility(View.VISIBLE);
                                viewHolder.examInfoLayout.setVisibility(View.VISIBLE);
                                viewHolder.tvReservation.setText("查看考试成绩");
                            } else if (13 == plan.getTestPlanStatus()) {
                                // Status 13 turns on testTimeStart: when it is empty the tile
                                // offers booking with the reservation icon, otherwise it offers
                                // the reservation record with the waiting icon.
                                viewHolder.statusIcon.setImageResource(R.drawable.new_icon_study4_list_retest);
                                viewHolder.bottomLayout.setVisibility(View.VISIBLE);
                                if (StringUtils.isEmpty(plan.getTestTimeStart())) {
                                    viewHolder.reservationIcon.setImageResource(R.drawable.new_icon_study4_list_special_reservation_class);
                                    viewHolder.tvReservation.setTextColor(context.getResources().getColor(R.color.color_00BA90));
                                    viewHolder.examReservationLayout.setBackgroundResource(R.drawable.new_shape_f6fefb_bottom_left_radius_6);
                                    viewHolder.bottomView.setVisibility(View.VISIBLE);
                                    viewHolder.examInfoLayout.setVisibility(View.VISIBLE);
                                    viewHolder.tvReservation.setText("预约考试");
                                } else {
                                    viewHolder.reservationIcon.setImageResource(R.drawable.new_icon_study4_list_special_wait_class);
                                    viewHolder.tvReservation.setTextColor(context.getResources().getColor(R.color.color_00BA90));
                                    viewHolder.examReservationLayout.setBackgroundResource(R.drawable.new_shape_f6fefb_bottom_left_radius_6);
                                    viewHolder.bottomView.setVisibility(View.VISIBLE);
                                    viewHolder.examInfoLayout.setVisibility(View.VISIBLE);
                                    viewHolder.tvReservation.setText("查看预约记录");
                                }
                            } else {
                                viewHolder.statusIcon.setImageResource(R.drawable.new_icon_study4_list_train);
                                viewHolder.bottomLayout.setVisibility(View.VISIBLE);
                                viewHolder.reservationIcon.setImageResource(R.drawable.new_icon_study4_list_special_reservation_class_dis);
                                viewHolder.tvReservation.setTextColor(context.getResources().getColor(R.color.color_999999));
                                viewHolder.examReservationLayout.setBackgroundResource(R.drawable.new_shape_999999_bottom_radius_6);
                                viewHolder.bottomView.setVisibility(View.GONE);
                                viewHolder.examInfoLayout.setVisibility(View.GONE);
                                viewHolder.tvReservation.setText("预约考试");
                            }
                            // The evaluation tile appears only when all three hold: studyStatus 3
                            // or 4, isJL 1 and testType 1. The booking tile's tap handler below
                            // tests the same three conditions before asking the server about an
                            // evaluation.
                            if (plan.getStudyStatus() == 3 || plan.getStudyStatus() == 4) {
                                if (plan.getIsJL() == 1) {
                                    if (plan.getTestType() == 1) {
                                        viewHolder.trainEvaluateLayout.setVisibility(View.VISIBLE);
                                    }
                                }
                            }
                        }
                    }

                    // The handler never reads testPlanStatus, so every label the status chain can
                    // set leads to the same flow. Items meeting the evaluation conditions query
                    // the server first; all others go straight to the isConfirm split.
                    viewHolder.examReservationLayout.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            if (plan.getIsJL() == 1) {
                                if (plan.getTestType() == 1) {
                                    if (plan.getStudyStatus() == 3 || plan.getStudyStatus() == 4) {
                                        // Ask the server whether the training still awaits an evaluation
                                        NetRequestUtils.subscribeContextWithProgress(courseApi.toStudentEvaluation(plan.getOfflineUserId()), context,
                                                new HttpCallBack<ResponseResult>() {
                                                    @Override
                                                    public void onSuccess(ResponseResult result) {
                                                        // A null payload or a missing status ends the tap
                                                        // with no navigation. Status 0 shows the evaluation
                                                        // prompt; any other status goes to the isConfirm
                                                        // split.
                                                        if (result.data != null) {
                                                            Map<String, Object> map = (Map<String, Object>) result.data;
                                                            if (map.get("status") == null){
                                                                return;
                                                            }
                                                            // Cast through Number so that whichever numeric type
                                                            // the JSON parsing produced, such as Integer, Long
                                                            // or Double, compares correctly after intValue.
                                                            if (((Number) (map.get("status"))).intValue() == 0) {
                                                                // Declining the prompt still goes on to the tapped
                                                                // action through the isConfirm split. Accepting
                                                                // opens the evaluation screen instead and goes no
                                                                // further.
                                                                new AlertDialog(context).init().setTitle("评价迎好礼")
                                                                        .setMsg("培训体验如何？评价一下赢好礼！\n")
                                                                        .setNegativeButton("下次再说", new View.OnClickListener() {
                                                                            @Override
                                                                            public void onClick(View v) {
                                                                                // isConfirm 0 sends the test-user id and the class
                                                                                // teacher's WeChat URL to the follow flow; any other
                                                                                // value enters the class through the listener.
                                                                                if (plan.getIsConfirm() == 0) {
                                                                                    listener.onFollowWechat(plan.getTestUserId(), plan.getClassTeacherWechatUrl());
                                                                                } else {
                                                                                    listener.onEnterClass(plan);
                                                                                }
                                                                            }
                                                                        }).setPositiveButton("前往", new View.OnClickListener() {
                                                                            @Override
                                                                            public void onClick(View v) {
                                                                                Intent i = new Intent();
                                                                                i.setClass(context, CCTrainEvaluateActivity.class);
                                                                                i.putExtra("offlineUserId", plan.getOfflineUserId());
                                                                                context.startActivity(i);

                                                                            }
                                                                        }).show();
                                                            } else {
                                                                if (plan.getIsConfirm() == 0) {
                                                                    listener.onFollowWechat(plan.getTestUserId(), plan.getClassTeacherWechatUrl());
                                                                } else {
                                                                    listener.onEnterClass(plan);
                                                                }
                                                            }
                                                        }
                                                    }

                                                    @Override
                                                    public void onFailure(Throwable e) {
                                                        // Leaves errors to HttpCallBack's own failure
                                                        // handling, and the tap ends with no navigation.
                                                        super.onFailure(e);
                                                    }
                                                });
                                    } else {
                                        if (plan.getIsConfirm() == 0) {
                                            listener.onFollowWechat(plan.getTestUserId(), plan.getClassTeacherWechatUrl());
                                        } else {
                                            listener.onEnterClass(plan);
                                        }
                                    }
                                } else {
                                    if (plan.getIsConfirm() == 0) {
                                        listener.onFollowWechat(plan.getTestUserId(), plan.getClassTeacherWechatUrl());
                                    } else {
                                        listener.onEnterClass(plan);
                                    }
                                }
                            } else {
                                if (plan.getIsConfirm() == 0) {
                                    listener.onFollowWechat(plan.getTestUserId(), plan.getClassTeacherWechatUrl());
                                } else {
                                    listener.onEnterClass(plan);
                                }
                            }
                        }
                    });
                    // For confirmed items the status button shows the reservation record;
                    // unconfirmed items go to the follow flow, as with the other tiles.
                    viewHolder.reservationBtnIcon.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            if (plan.getIsConfirm() == 0) {
                                listener.onFollowWechat(plan.getTestUserId(), plan.getClassTeacherWechatUrl());
                            } else {
                                listener.onViewRecord(plan);
                            }
                        }
                    });
                    viewHolder.examInfoLayout.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            dispatchPlanAction(plan, 9);
                        }
                    });
                    // Opens the evaluation screen with no server status check, unlike the booking
                    // tile. The binding above shows this tile only when the evaluation conditions
                    // hold.
                    viewHolder.trainEvaluateLayout.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            Intent i = new Intent();
                            i.setClass(context, CCTrainEvaluateActivity.class);
                            i.putExtra("offlineUserId", plan.getOfflineUserId());
                            context.startActivity(i);
                        }
                    });
                    // The six course tiles share one gate. An empty isreal preference means no
                    // verification has been stored yet, so handleTestAction checks it over the
                    // network. Once it is stored, unconfirmed items go to the follow flow and the
                    // rest run dispatchPlanAction with the tile's type number.
                    viewHolder.toStudyIcon.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            if (StringUtils.isEmpty(SharedPrefsHelper.getInstance(context).getString("isreal"))) {
                                handleTestAction(plan, 1);
                            } else {
                                if (plan.getIsConfirm() == 0) {
                                    listener.onFollowWechat(plan.getTestUserId(), plan.getClassTeacherWechatUrl());
                                } else {
                                    // Study alone also needs authorization. isAuthorize 0 shows
                                    // the consent dialog, whose positive button authorizes and
                                    // then opens the course directly, without the popup check
                                    // dispatchPlanAction would make.
                                    if (plan.getIsAuthorize() == 0) {
                                        showAuthorizationDialog(plan.getTestUserId(), plan.getCourseIdMin());
                                    } else {
                                        dispatchPlanAction(plan, 1);
                                    }
                                }
                            }
                        }
                    });
                    viewHolder.goPracticeIcon.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            if (StringUtils.isEmpty(SharedPrefsHelper.getInstance(context).getString("isreal"))) {
                                // Types 2 to 6 open PracticeTestActivity, Test2Activity,
                                // ExamingActivity, OverYearTestListActivity and
                                // WrongCollectionActivity in both handleTestAction and
                                // dispatchPlanAction. The two methods hold separate copies of this
                                // table, so a new type has to be added to both.
                                handleTestAction(plan, 2);
                            } else {
                                if (plan.getIsConfirm() == 0) {
                                    listener.onFollowWechat(plan.getTestUserId(), plan.getClassTeacherWechatUrl());
                                } else {
                                    dispatchPlanAction(plan, 2);
                                }
                            }
                        }
                    });
                    viewHolder.exerciseIcon.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            if (StringUtils.isEmpty(SharedPrefsHelper.getInstance(context).getString("isreal"))) {
                                handleTestAction(plan, 3);
                            } else {
                                if (plan.getIsConfirm() == 0) {
                                    listener.onFollowWechat(plan.getTestUserId(), plan.getClassTeacherWechatUrl());
                                } else {
                                    dispatchPlanAction(plan, 3);
                                }
                            }
                        }
                    });
                    viewHolder.mockIcon.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            if (StringUtils.isEmpty(SharedPrefsHelper.getInstance(context).getString("isreal"))) {
                                handleTestAction(plan, 4);
                            } else {
                                if (plan.getIsConfirm() == 0) {
                                    listener.onFollowWechat(plan.getTestUserId(), plan.getClassTeacherWechatUrl());
                                } else {
                                    dispatchPlanAction(plan, 4);
                                }
                            }
                        }
                    });
                    viewHolder.trueTestIcon.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            if (StringUtils.isEmpty(SharedPrefsHelper.getInstance(context).getString("isreal"))) {
                                handleTestAction(plan, 5);
                            } else {
                                if (plan.getIsConfirm() == 0) {
                                    listener.onFollowWechat(plan.getTestUserId(), plan.getClassTeacherWechatUrl());
                                } else {
                                    dispatchPlanAction(plan, 5);
                                }
                            }
                        }
                    });
                    viewHolder.wrongIcon.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            if (StringUtils.isEmpty(SharedPrefsHelper.getInstance(context).getString("isreal"))) {
                                handleTestAction(plan, 6);
                            } else {
                                if (plan.getIsConfirm() == 0) {
                                    listener.onFollowWechat(plan.getTestUserId(), plan.getClassTeacherWechatUrl());
                                } else {
                                    dispatchPlanAction(plan, 6);
                                }
                            }
                        }
                    });

                }
            } else if (holder instanceof PlanViewHolder) {
                // A null PlanPeriodPerson skips binding for this row entirely.
                final PlanPeriodPerson planPerson = plans.get(position).getPlanObj();
                if (planPerson != null) {
                    // Read once up front; the last three drive the exam-button state in the
                    // default mode.
                    int needStudy = planPerson.getNeedStudy();
                    int needExam = planPerson.getNeedExam();
                    int isPass = planPerson.getIsPass();
                    int testNumber = planPerson.getTestNumber();
                    int finishTestNumber = planPerson.getFinishTestNumber();

                    PlanViewHolder holder1 = (PlanViewHolder) holder;
                    // Reset to the active icons on every bind, because mode 1 swaps in the unstart
                    // variants and holders are recycled.
                    holder1.goStudyIcon.setImageResource(R.drawable.new_icon_study4_list_special_study);
                    holder1.goExerciseIcon.setImageResource(R.drawable.new_icon_study4_list_special_exercises);
                    holder1.goWrongIcon.setImageResource(R.drawable.new_icon_study4_list_special_wrong);
                    holder1.tvPlanName.setText(planPerson.getPlanName());
                    holder1.tvOrgName.setText(planPerson.getOrgName());
                    holder1.tvTime.setText(DateUtils.formatDate(planPerson.getStartTime(), "yyyy-MM-dd") + " 至 " + DateUtils.formatDate(planPerson.getEndTime(), "yyyy-MM-dd"));
                    // Default visibilities set before the mode branches; mode 3, and mode 1
                    // without study, reverse some of them.
                    holder1.planPeriodLayout.setVisibility(View.GONE);
                    holder1.companyLayout.setVisibility(View.GONE);
                    holder1.studyExerciseLayout.setVisibility(View.VISIBLE);
                    holder1.pointIcon.setVisibility(View.GONE);
                    // Mode 3 reduces the card to name, time and company with a pointer icon, and
                    // makes the whole top area open PlanReportActivity for the plan.
                    if (3 == mode) {
                        holder1.studyExerciseLayout.setVisibility(View.GONE);
                        holder1.studyLayout.setVisibility(View.GONE);
                        holder1.exercisesLayout.setVisibility(View.GONE);
                        holder1.statusIcon.setVisibility(View.GONE);
                        holder1.goExamLayout.setVisibility(View.GONE);
                        holder1.topItemLayout.setBackgroundResource(R.drawable.new_background_study4_special3);
                        holder1.companyLayout.setVisibility(View.VISIBLE);
                        holder1.tvCompany.setText(planPerson.getOrgName());
                        holder1.pointIcon.setVisibility(View.VISIBLE);
                        holder1.topItemLayout.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                // mode is checked again at tap time. After setMode moves away from
                                // 3, tapping a card that has not yet been rebound does nothing.
                                if (3 == mode) {
                                    Intent i = new Intent();
                                    i.setClass(context, PlanReportActivity.class);
                                    i.putExtra("planId", planPerson.getPlanId());
                                    context.startActivity(i);
                                }
                            }
                        });
                    } else if (1 == mode) {
                        // Mode 1 draws the plan as not yet started: greyed tile icons, the unstart
                        // status icon, no exam button and the repeat-period label.
                        holder1.statusIcon.setVisibility(View.VISIBLE);
                        holder1.goExamLayout.setVisibility(View.GONE);
                        holder1.goStudyIcon.setImageResource(R.drawable.new_icon_study4_list_special_study_unstart);
                        holder1.goExerciseIcon.setImageResource(R.drawable.new_icon_study4_list_special_exercises_unstart);
                        holder1.goWrongIcon.setImageResource(R.drawable.new_icon_study4_list_special_wrong_unstart);
                        holder1.statusIcon.setImageResource(R.drawable.new_icon_study4_list_plan_unstart);
                        int planPeriod = planPerson.getPlanPeriod();
                        // A planPeriod of 0 hides the period row. Values 1 to 5 each set a label,
                        // and 5 includes customCount: customCount 3 gives 每3天一次.
                        holder1.planPeriodLayout.setVisibility(0 == planPeriod ? View.GONE : View.VISIBLE);
                        if (1 == planPeriod) {
                            holder1.tvPlanPeriod.setText("仅此一次");
                        } else if (2 == planPeriod) {
                            holder1.tvPlanPeriod.setText("每天一次");
                        } else if (3 == planPeriod) {
                            holder1.tvPlanPeriod.setText("每周一次");
                        } else if (4 == planPeriod) {
                            holder1.tvPlanPeriod.setText("每月一次");
                        } else if (5 == planPeriod) {
                            holder1.tvPlanPeriod.setText("每" + planPerson.getCustomCount() + "天一次");
                        }
                        // needStudy 1 shows the study and exercise rows. Otherwise the card takes
                        // the company layout used in mode 3, but without the tap-through to the
                        // report.
                        if (1 == needStudy) {
                            holder1.studyExerciseLayout.setVisibility(View.VISIBLE);
                            holder1.topItemLayout.setBackgroundResource(R.drawable.new_background_study4_special);
                            holder1.studyLayout.setVisibility(View.VISIBLE);
                            holder1.exercisesLayout.setVisibility(View.VISIBLE);
                            holder1.tvStudyTime.setText("累计学习满" + NumberFormatUtils.formatLongRatio(planPerson.getStudyTime(), 60) + "学时");

                            ViewGroup.LayoutParams layoutParams = holder1.progressLayout.getLayoutParams();
                            // A studyTime of 0 draws the full 130 dp bar and keeps the division
                            // below from running with a zero divisor; finishDuration reaching
                            // studyTime also draws it full. Otherwise the width is 130 dp times
                            // the finished share, so 30 of 120 gives about 32 dp.
                            if (planPerson.getStudyTime() == 0) {
                                layoutParams.width = DensityUtils.dp2px(context, 130f);
                            } else {
                                if (planPerson.getFinishDuration() >= planPerson.getStudyTime()) {
                                    layoutParams.width = DensityUtils.dp2px(context, 130f);
                                } else {
                                    layoutParams.width = DensityUtils.dp2px(context, 130 * planPerson.getFinishDuration() / planPerson.getStudyTime());
                                }
                            }

                            holder1.progressLayout.setLayoutParams(layoutParams);

                            // finishDuration and studyTime are compared directly above, so they
                            // share a unit. Both labels pass them to NumberFormatUtils with 60 as
                            // the second argument.
                            holder1.tvAllStudyTime.setText(NumberFormatUtils.formatIntRatio(planPerson.getFinishDuration(), 60) + "/" + NumberFormatUtils.formatLongRatio(planPerson.getStudyTime(), 60) + "学时");
                            if (planPerson.getExercisesTestBatchId() != null) {
                                AnswerStore.getWrongQuestions(context, planPerson.getExercisesTestBatchId(), SharedPrefsHelper.getInstance(context).getString("elecId")).size();
                            }
                            // Shows testNo over exercisesTestCount as plain numbers.
                            holder1.tvExerciseCount.setText(planPerson.getTestNo() + "/" + planPerson.getExercisesTestCount());
                        } else {
                            holder1.studyExerciseLayout.setVisibility(View.GONE);
                            holder1.studyLayout.setVisibility(View.GONE);
                            holder1.exercisesLayout.setVisibility(View.GONE);
                            holder1.topItemLayout.setBackgroundResource(R.drawable.new_background_study4_special3);
                            holder1.companyLayout.setVisibility(View.VISIBLE);
                            holder1.tvCompany.setText(planPerson.getOrgName());
                        }
                    } else {
                        holder1.topItemLayout.setBackgroundResource(R.drawable.new_background_study4_special);
                        if (1 == needStudy) {
                            holder1.studyLayout.setVisibility(View.VISIBLE);
                            holder1.exercisesLayout.setVisibility(View.VISIBLE);
                            holder1.tvStudyTime.setText("累计学习满" + NumberFormatUtils.formatLongRatio(planPerson.getStudyTime(), 60) + "学时");
                            // Same bar rule as in mode 1: full width 130 dp at zero studyTime or
                            // once finishDuration reaches studyTime, otherwise scaled by
                            // finishDuration/studyTime.
                            ViewGroup.LayoutParams layoutParams = holder1.progressLayout.getLayoutParams();
                            if (planPerson.getStudyTime() == 0) {
                                layoutParams.width = DensityUtils.dp2px(context, 130f);
                            } else {
                                if (planPerson.getFinishDuration() >= planPerson.getStudyTime()) {
                                    layoutParams.width = DensityUtils.dp2px(context, 130f);
                                } else {
                                    layoutParams.width = DensityUtils.dp2px(context, 130 * planPerson.getFinishDuration() / planPerson.getStudyTime());
                                }
                            }

                            holder1.progressLayout.setLayoutParams(layoutParams);
                            holder1.tvAllStudyTime.setText(NumberFormatUtils.formatIntRatio(planPerson.getFinishDuration(), 60) + "/" + NumberFormatUtils.formatLongRatio(planPerson.getStudyTime(), 60) + "学时");
                            if (planPerson.getExercisesTestBatchId() != null) {
                                AnswerStore.getWrongQuestions(context, planPerson.getExercisesTestBatchId(), SharedPrefsHelper.getInstance(context).getString("elecId")).size();
                                AnswerStore.getQuestionsByType(context, planPerson.getExercisesTestBatchId(), 2, SharedPrefsHelper.getInstance(context).getString("elecId")).size();
                            }
                            holder1.tvExerciseCount.setText(planPerson.getTestNo() + "/" + planPerson.getExercisesTestCount());
                        } else {
                            holder1.studyLayout.setVisibility(View.GONE);
                            holder1.exercisesLayout.setVisibility(View.GONE);
                        }
                        // A pass shows the pass icon and no button. Without a pass, the exam
                        // button shows while attempts remain.
                        if (1 == needExam) {
                            if (1 == isPass) {
                                holder1.statusIcon.setVisibility(View.VISIBLE);
                                holder1.statusIcon.setImageResource(R.drawable.new_icon_study4_list_plan_pass);
                                holder1.goExamLayout.setVisibility(View.GONE);
                            } else {
                                // Attempts remain while testNumber exceeds finishTestNumber. With
                                // 3 and 0 the button reads 去考试 with its arrow icon; with 3 and 1
                                // it reads 再考一次 with the icon hidden.
                                if (testNumber > finishTestNumber) {
                                    if (finishTestNumber == 0) {
                                        holder1.statusIcon.setVisibility(View.GONE);
                                        holder1.goExamLayout.setVisibility(View.VISIBLE);
                                        holder1.tvGoExam.setText("去考试");
                                        holder1.goExamIcon.setVisibility(View.VISIBLE);
                                    } else {
                                        holder1.statusIcon.setVisibility(View.GONE);
                                        holder1.goExamLayout.setVisibility(View.VISIBLE);
                                        holder1.tvGoExam.setText("再考一次");
                                        holder1.goExamIcon.setVisibility(View.GONE);
                                    }

                                } else if (testNumber == 0) {
                                    if (finishTestNumber == 0) {
                                        holder1.statusIcon.setVisibility(View.GONE);
                                        holder1.goExamLayout.setVisibility(View.VISIBLE);
                                        holder1.tvGoExam.setText("去考试");
                                        holder1.goExamIcon.setVisibility(View.VISIBLE);
                                    } else {
                                        holder1.statusIcon.setVisibility(View.GONE);
                                        holder1.goExamLayout.setVisibility(View.VISIBLE);
                                        holder1.tvGoExam.setText("再考一次");
                                        holder1.goExamIcon.setVisibility(View.GONE);
                                    }
                                } else {
                                    // Reached only when testNumber is positive and
                                    // finishTestNumber has reached it, for example 3 and 3; the
                                    // no-pass icon replaces the button.
                                    holder1.statusIcon.setVisibility(View.VISIBLE);
                                    holder1.statusIcon.setImageResource(R.drawable.new_icon_study4_list_plan_no_pass);
                                    holder1.goExamLayout.setVisibility(View.GONE);
                                }
                            }
                        } else {
                            // Plans without an exam hide both the status icon and the exam button.
                            holder1.statusIcon.setVisibility(View.GONE);
                            holder1.goExamLayout.setVisibility(View.GONE);
                        }
                    }
                    // Attached in every mode, but the button is visible only in the default-mode
                    // branches above. The prepare screen gets both the period and plan ids.
                    holder1.goExamLayout.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Intent i = new Intent();
                            i.setClass(context, ExamPrepareActivity.class);
                            i.putExtra("periodId", planPerson.getPeriodId());
                            i.putExtra("planId", planPerson.getPlanId());
                            context.startActivity(i);
                        }
                    });
                    // In mode 1 these three tiles only show a not-started toast. In other modes
                    // study goes through openPlanStudy, while exercises and wrong questions open
                    // directly with the plan's exercise batch id.
                    holder1.goStudyIcon.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            if (1 == mode) {
                                ToastUtils.getInstance().showTextToast("计划暂未开始");
                            } else {
                                openPlanStudy(planPerson.getPlanId());
                            }
                        }
                    });
                    holder1.goExerciseIcon.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            if (1 == mode) {
                                ToastUtils.getInstance().showTextToast("计划暂未开始");
                            } else {
                                Intent i = new Intent();
                                i.putExtra("objectId", planPerson.getExercisesTestBatchId());
                                i.putExtra("planId", planPerson.getPlanId());
                                i.setClass(context, Test2Activity.class);
                                context.startActivity(i);
                            }
                        }
                    });
                    holder1.goWrongIcon.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            if (1 == mode) {
                                ToastUtils.getInstance().showTextToast("计划暂未开始");
                            } else {
                                Intent i = new Intent();
                                i.putExtra("objectId", planPerson.getExercisesTestBatchId());
                                i.putExtra("planId", planPerson.getPlanId());
                                i.setClass(context, WrongCollectionActivity.class);
                                context.startActivity(i);
                            }
                        }
                    });
                }
              }
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Inflated against parent without attaching, so the item picks up the parent's layout
        // params while RecyclerView attaches it itself.
        if (viewType == VIEW_TYPE_SPECIAL){
            return new SpecialViewHolder(LayoutInflater.from(context).inflate(R.layout.new_item_study4_list_special, parent, false));
        } else {
            return new PlanViewHolder(LayoutInflater.from(context).inflate(R.layout.new_item_study4_list_plan, parent, false));
        }
    }

    /**
     * Opens a single courseware directly when the plan's detail lists exactly one, and the plan's
     * course list otherwise. A failed request also falls back to the course list with the plan id.
     */
    private void openPlanStudy(String planId) {
        NetRequestUtils.subscribeContextWithProgress(
                courseApi.getPlanPeriodPersonalDetail(planId, SharedPrefsHelper.getInstance(context).getString("elecId")),
                context, new HttpCallBack<ResponseResult<PlanDetailResponse>>() {
                    @Override
                    public void onSuccess(ResponseResult<PlanDetailResponse> data) {
                        // Only a list of exactly one skips the list screen; zero, two or more all
                        // go to CourseStudyActivity. The detail screen's extra key is spelled
                        // courseid in lowercase, while the list screen takes planId.
                        if (data.data != null && data.data.getCoursewareList() != null && data.data.getCoursewareList().size() == 1) {
                            Intent intent = new Intent();
                            intent.setClass(context, CourseWareDetailActivity.class);
                            intent.putExtra("courseid", data.data.getCoursewareList().get(0).getCoursewareId());
                            context.startActivity(intent);
                        } else {
                            Intent intent = new Intent();
                            intent.setClass(context, CourseStudyActivity.class);
                            intent.putExtra("planId", planId);
                            context.startActivity(intent);
                        }
                    }

                    @Override
                    public void onFailure(Throwable e) {
                        super.onFailure(e);
                        Intent intent = new Intent();
                        intent.setClass(context, CourseStudyActivity.class);
                        intent.putExtra("planId", planId);
                        context.startActivity(intent);
                    }
                });
    }
    // Checks real-name verification first, then opens the screen selected by type
    private void handleTestAction(TestUserPlan plan,int type) {
        // No failure handler is overridden, so a failed lookup gets HttpCallBack's default
        // handling and nothing opens. A success with a null payload also does nothing.
        NetRequestUtils.subscribeContextWithProgress(
                customerApi.getMyHeadInfo(),
                context, new HttpCallBack<ResponseResult<HeadInfo>>() {
                    @Override
                    public void onSuccess(ResponseResult<HeadInfo> data) {
                        if (data.data != null) {
                            // A verified user is stored as isreal "1", so later taps take the
                            // dispatchPlanAction path. An unverified user is sent to
                            // AuthenActivity and nothing is stored, so the next tap checks again.
                            if ( 1 == data.data.getIfVerified()){
                                SharedPrefsHelper.getInstance(context).putString("isreal", "1");
                                if (plan.getIsConfirm() == 0) {
                                    listener.onFollowWechat(plan.getTestUserId(), plan.getClassTeacherWechatUrl());
                                } else {
                                    // Types here match dispatchPlanAction except that type 9 is
                                    // absent. This path opens the screen without the follow-prompt
                                    // query, and for type 1 it repeats the authorization check
                                    // that the study tile makes on the other path.
                                    if (1 == type) {
                                        if (plan.getIsAuthorize() == 0) {
                                            showAuthorizationDialog(plan.getTestUserId(), plan.getCourseIdMin());
                                        } else {
                                            openCourseStudy(plan.getCourseIdMin());
                                        }
                                    } else if (2 == type) {
                                        Intent i = new Intent();
                                        i.putExtra("testUserId", plan.getTestUserId());
                                        i.putExtra("courseId", plan.getCourseIdMin());
                                        i.setClass(context, PracticeTestActivity.class);
                                        context.startActivity(i);
                                    } else if (3 == type) {
                                        // Exercises and mock exams need a batch id; an empty one
                                        // shows a toast and opens nothing.
                                        if (StringUtils.isEmpty(plan.getExercisesTestBatchId())) {
                                            ToastUtils.getInstance().showTextToast("没有练习习题");
                                        } else {
                                            Intent i = new Intent();
                                            i.putExtra("objectId", plan.getExercisesTestBatchId());
                                            i.putExtra("courseId", plan.getCourseIdMin());
                                            i.setClass(context, Test2Activity.class);
                                            context.startActivity(i);
                                        }
                                    } else if (4 == type) {
                                        if (StringUtils.isEmpty(plan.getTestBatchId())) {
                                            ToastUtils.getInstance().showTextToast("没有模拟考试题");
                                        } else {
                                            Intent i = new Intent();
                                            i.putExtra("objectId", plan.getTestBatchId());
                                            i.putExtra("courseId", plan.getCourseIdMin());
                                            i.setClass(context, ExamingActivity.class);
                                            context.startActivity(i);
                                        }
                                    } else if (5 == type) {
                                        Intent i = new Intent();
                                        i.setClass(context, OverYearTestListActivity.class);
                                        i.putExtra("courseId", plan.getCourseIdMin());
                                        i.putExtra("courseIdMid", plan.getCourseIdMid());
                                        context.startActivity(i);
                                    } else if (6 == type) {
                                        Intent i = new Intent();
                                        i.putExtra("objectId", plan.getExercisesTestBatchId());
                                        i.putExtra("courseId", plan.getCourseIdMin());
                                        i.setClass(context, WrongCollectionActivity.class);
                                        context.startActivity(i);
                                    }
                                }
                            }else {
                                Intent intent = new Intent(context, AuthenActivity.class);
                                context.startActivity(intent);
                            }
                        }
                    }
                });
    }
    // Shows the WeChat follow prompt if the server asks for it, otherwise opens the screen selected by type
    public void dispatchPlanAction(TestUserPlan plan,int type) {
        // Type 8 sends flag "1" with the popup query; every other type, including the tiles' 1 to
        // 6 and 9, sends an empty flag.
        String flag = "";
        if(type==8){
            flag = "1";
        }
        NetRequestUtils.subscribeContextWithProgressAndFlag(
                courseApi.getIsPopup(plan.getTestUserId(),flag),
                context,
                new HttpCallBack<ResponseResult>() {
                @Override
                public void onSuccess(ResponseResult data) {
                    // Declared final and assigned once below, so the dialog's click listener can
                    // capture them.
                    final String appId;
                    final String url;
                    if (data.data != null) {
                        Map<String, Object> map = (Map<String, Object>) data.data;
                        // Without an isPop key the response is dropped and the tapped action does
                        // not run. When isPop is present, dictMap and its FOLLOW_INFO_YKT entry
                        // are read before isPop is checked, so the response must carry them.
                        if(map.containsKey("isPop")){
                            // This is the response's isPop value, and it shadows the request flag
                            // declared above.
                            String flag = (String) map.get("isPop");
                            Map<String,Object> dictMap = (Map<String, Object>) map.get("dictMap");
                            Map<String,Object> wechat = (Map<String, Object>) dictMap.get("FOLLOW_INFO_YKT");
                            appId = (String) wechat.get("APP_ID");
                            url = (String) wechat.get("URL");
                            Log.d("onSuccess",url);
                            // When isPop is "1" only the prompt appears and the tapped action is
                            // not performed. A later tap sends the query again and the server
                            // decides once more.
                            if(flag.equals("1")){
                                new AlertDialog(context).init()
                                        .setTitle("开启微信通知")
                                        .setMsg("学习、排班、考试实时提醒，点击关注。\r\n")
                                        .setNegativeButton("取消", new View.OnClickListener() {
                                            @Override
                                            public void onClick(View v) {
                                            }
                                        }).setPositiveButton("开启", new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        // Opens the release build of the mini program named by the
                                        // server's APP_ID, at the server's URL path; sendReq hands
                                        // the request to the WeChat app.
                                        IWXAPI api = WXAPIFactory.createWXAPI(context,"YOUR_WECHAT_APP_ID");
                                        WXLaunchMiniProgram.Req req = new WXLaunchMiniProgram.Req();
                                        req.userName = appId;
                                        req.path =url;
                                        req.miniprogramType = WXLaunchMiniProgram.Req.MINIPROGRAM_TYPE_RELEASE;// 可选打开 开发版，体验版和正式版
                                        api.sendReq(req);
                                    }
                                }).show();
                            }else{
                                // Type 1 opens the course with no authorization check here,
                                // because the study tile checks isAuthorize before it dispatches.
                                if (type == 1) {
                                    openCourseStudy(plan.getCourseIdMin());
                                } else if (type == 2) {
                                    Intent i = new Intent();
                                    i.putExtra("testUserId", plan.getTestUserId());
                                    i.putExtra("courseId", plan.getCourseIdMin());
                                    i.setClass(context, PracticeTestActivity.class);
                                    context.startActivity(i);
                                } else if (type == 3) {
                                    if (StringUtils.isEmpty(plan.getExercisesTestBatchId())) {
                                        ToastUtils.getInstance().showTextToast("没有练习习题");
                                    } else {
                                        Intent i = new Intent();
                                        i.putExtra("objectId", plan.getExercisesTestBatchId());
                                        i.putExtra("courseId", plan.getCourseIdMin());
                                        i.setClass(context, Test2Activity.class);
                                        context.startActivity(i);
                                    }
                                } else if (type == 4) {
                                    if (StringUtils.isEmpty(plan.getTestBatchId())) {
                                        ToastUtils.getInstance().showTextToast("没有模拟考试题");
                                    } else {
                                        Intent i = new Intent();
                                        i.putExtra("objectId", plan.getTestBatchId());
                                        i.putExtra("courseId", plan.getCourseIdMin());
                                        i.setClass(context, ExamingActivity.class);
                                        context.startActivity(i);
                                    }
                                } else if (type == 5) {
                                    Intent i = new Intent();
                                    i.setClass(context, OverYearTestListActivity.class);
                                    i.putExtra("courseId", plan.getCourseIdMin());
                                    i.putExtra("courseIdMid", plan.getCourseIdMid());
                                    context.startActivity(i);
                                } else if (type == 6) {
                                    Intent i = new Intent();
                                    i.putExtra("objectId", plan.getExercisesTestBatchId());
                                    i.putExtra("courseId", plan.getCourseIdMin());
                                    i.setClass(context, WrongCollectionActivity.class);
                                    context.startActivity(i);
                                }else if (type == 9){
                                    listener.onReserveExam(plan.getTestUserId());
                                }
                            }
                        }
                    }
                }
                    @Override
                    public void onFailure (Throwable e){
                        // Failures go to HttpCallBack's default handling and nothing opens.
                        super.onFailure(e);

                    }
                },false);
        }
    /**
     * Authorizes the test user, then opens the course through openCourseStudy, but only when the
     * request succeeds; failures get HttpCallBack's default handling.
     */
    private void authorizeAndStart(String testUserId, String courseId) {
        NetRequestUtils.subscribeContextWithProgress(
                courseApi.authorizeTestUser(testUserId),
                context, new HttpCallBack<ResponseResult>() {
                    @Override
                    public void onSuccess(ResponseResult data) {
                        openCourseStudy(courseId);
                    }
                });

    }
    private void openMiniProgram(String extMsg) {
        IWXAPI api = WXAPIFactory.createWXAPI(context,"YOUR_WECHAT_APP_ID");
        WXLaunchMiniProgram.Req req = new WXLaunchMiniProgram.Req();
        req.userName = "YOUR_MINI_PROGRAM_ID";
        req.path = "pages/my/teacher/index?extMsg="+ extMsg;
        req.miniprogramType = WXLaunchMiniProgram.Req.MINIPROGRAM_TYPE_RELEASE;// 可选打开 开发版，体验版和正式版
        api.sendReq(req);


    }
    /**
     * Views of the plan card layout new_item_study4_list_plan, looked up once per holder so that
     * binding does no view searches. The ids must match that layout.
     */
    public class PlanViewHolder extends RecyclerView.ViewHolder {
        private TextView tvPlanName;
        private TextView tvOrgName;
        private TextView tvTime;
        private LinearLayout studyLayout;
        private TextView tvStudyTime;
        private LinearLayout progressLayout;
        private TextView tvAllStudyTime;
        private TextView tvExerciseCount;
        private TextView tvWrong;
        private ImageView statusIcon;
        private LinearLayout goExamLayout;
        private TextView tvGoExam;
        private ImageView goExamIcon;
        private ImageView goStudyIcon;
        private ImageView goExerciseIcon;
        private ImageView goWrongIcon;
        private LinearLayout topItemLayout;
        private LinearLayout exercisesLayout;
        private LinearLayout planPeriodLayout;
        private TextView tvPlanPeriod;
        private LinearLayout companyLayout;
        private LinearLayout studyExerciseLayout;
        private TextView tvCompany;
        private ImageView pointIcon;

        public  PlanViewHolder(View itemView) {
            super(itemView);

            tvPlanName = itemView.findViewById(R.id.tv_item_study4_list_plan_planName);
            tvTime = itemView.findViewById(R.id.tv_item_study4_list_plan_time);
            studyLayout = itemView.findViewById(R.id.ll_item_study4_list_plan_study);
            tvStudyTime = itemView.findViewById(R.id.tv_item_study4_list_plan_studyTime);
            progressLayout = itemView.findViewById(R.id.ll_item_study4_list_plan_progress);
            tvAllStudyTime = itemView.findViewById(R.id.tv_item_study4_list_plan_all_studyTime);
            tvExerciseCount = itemView.findViewById(R.id.tv_item_study4_list_plan_exercise_count);
            tvWrong = itemView.findViewById(R.id.tv_item_study4_list_plan_wrong);
            statusIcon = itemView.findViewById(R.id.iv_item_study4_list_plan_status);
            goExamLayout = itemView.findViewById(R.id.ll_item_study4_list_plan_goExam);
            tvGoExam = itemView.findViewById(R.id.tv_item_study4_list_plan_goExam);
            goExamIcon = itemView.findViewById(R.id.iv_item_study4_list_plan_goExam);
            goStudyIcon = itemView.findViewById(R.id.iv_item_study4_list_plan_goStudy);
            goExerciseIcon = itemView.findViewById(R.id.iv_item_study4_list_plan_goExercise);
            goWrongIcon = itemView.findViewById(R.id.iv_item_study4_list_plan_goWrong);
            topItemLayout = itemView.findViewById(R.id.ll_item_study4_list_plan_top_item);
            exercisesLayout = itemView.findViewById(R.id.ll_item_study4_list_plan_exercises);
            tvOrgName = itemView.findViewById(R.id.tv_item_study4_list_plan_orgName);

            planPeriodLayout = itemView.findViewById(R.id.ll_item_study4_list_plan_planPeriod);
            tvPlanPeriod = itemView.findViewById(R.id.tv_item_study4_list_plan_planPeriod);

            companyLayout = itemView.findViewById(R.id.ll_item_study4_list_plan_company);
            studyExerciseLayout = itemView.findViewById(R.id.ll_item_study4_list_plan_study_exercise);
            tvCompany = itemView.findViewById(R.id.tv_item_study4_list_plan_company);
            pointIcon = itemView.findViewById(R.id.iv_item_study4_list_plan_point);

        }
    }
    /**
     * Views of the course card layout new_item_study4_list_special, looked up once per holder. The
     * ids must match that layout, which onCreateViewHolder inflates for VIEW_TYPE_SPECIAL.
     */
    public class SpecialViewHolder extends RecyclerView.ViewHolder {
        private TextView tvMidName;
        private TextView tvMinName;
        private TextView tvEnrollCount;
        private TextView tvAllEnrollCount;
        private LinearLayout allProgressLayout;
        private TextView tvIsPractice;
        private ImageView statusIcon;
        private LinearLayout bodyLayout;
        private LinearLayout bodyNoLayout;
        private TextView tvSiteTimeNo;
        private TextView tvSiteName;
        private TextView tvAgentMobile;
        private TextView tvSiteAddress;

        private LinearLayout bottomLayout;
        private ImageView toStudyIcon;
        private ImageView goPracticeIcon;
        private ImageView exerciseIcon;
        private ImageView mockIcon;
        private ImageView trueTestIcon;
        private LinearLayout examInfoLayout;
        private TextView tvExamInfo;
        private LinearLayout bodyNoCertificateLayout;
        private ImageView wrongIcon;
        private TextView tvWrongAndCollection;
        private ImageView reservationIcon;
        private TextView tvReservation;
        private LinearLayout examReservationLayout;
        private LinearLayout bodyNoExamResultLayout;
        private TextView tvReservationStatus;

        private ImageView reservationBtnIcon;
        private LinearLayout practiceLayout;
        private View bottomView;
        private LinearLayout trainEvaluateLayout;

        public SpecialViewHolder(View itemView) {
            super(itemView);
            tvMidName = itemView.findViewById(R.id.tv_item_study4_list_special_midName);
            tvMinName = itemView.findViewById(R.id.tv_item_study4_list_special_minName);
            tvEnrollCount = itemView.findViewById(R.id.tv_item_study4_list_special_enrollCount);
            tvAllEnrollCount = itemView.findViewById(R.id.tv_item_study4_list_special_all_enrollCount);
            allProgressLayout = itemView.findViewById(R.id.ll_item_study4_list_special_all_progress);
            tvIsPractice = itemView.findViewById(R.id.tv_item_study4_list_special_isPractice);
            statusIcon = itemView.findViewById(R.id.iv_item_study4_list_special_status);
            bodyLayout = itemView.findViewById(R.id.ll_item_study4_list_special_body);
            bodyNoLayout = itemView.findViewById(R.id.ll_item_study4_list_special_body_no);
            tvSiteTimeNo = itemView.findViewById(R.id.tv_item_study4_list_special_siteTime_no);
            tvSiteName = itemView.findViewById(R.id.tv_item_study4_list_special_siteName);
            tvAgentMobile = itemView.findViewById(R.id.tv_item_study4_list_special_agentMobile);
            tvSiteAddress = itemView.findViewById(R.id.tv_item_study4_list_special_siteAddress);

            bottomLayout = itemView.findViewById(R.id.ll_item_study4_list_special_bottom);
            toStudyIcon = itemView.findViewById(R.id.iv_item_study4_list_special_toStudy);
            goPracticeIcon = itemView.findViewById(R.id.iv_item_study4_list_special_goPractice);
            exerciseIcon = itemView.findViewById(R.id.iv_item_study4_list_special_exercise);
            mockIcon = itemView.findViewById(R.id.iv_item_study4_list_special_mock);
            trueTestIcon = itemView.findViewById(R.id.iv_item_study4_list_special_true_test);
            examInfoLayout = itemView.findViewById(R.id.ll_item_study4_list_special_exam_info);
            tvExamInfo = itemView.findViewById(R.id.tv_item_study4_list_special_exam_info);
            bodyNoCertificateLayout = itemView.findViewById(R.id.ll_item_study4_list_special_body_no_certificate);
            wrongIcon = itemView.findViewById(R.id.iv_item_study4_list_special_wrong);
            tvWrongAndCollection = itemView.findViewById(R.id.tv_item_study4_list_special_wrong_and_collection);
            reservationIcon = itemView.findViewById(R.id.iv_item_study4_list_special_reservation);
            tvReservation = itemView.findViewById(R.id.tv_item_study4_list_special_reservation);
            examReservationLayout = itemView.findViewById(R.id.ll_item_study4_list_special_exam_reservation);
            bodyNoExamResultLayout = itemView.findViewById(R.id.ll_item_study4_list_special_body_no_exam_result);
            tvReservationStatus = itemView.findViewById(R.id.tv_item_study4_list_special_reservation_status);
            reservationBtnIcon = itemView.findViewById(R.id.iv_item_study4_list_special_reservation_btn);
            practiceLayout = itemView.findViewById(R.id.ll_item_study4_list_special_practice);
            bottomView = itemView.findViewById(R.id.view_item_study4_list_special_bottom_view);
            trainEvaluateLayout = itemView.findViewById(R.id.ll_item_study4_list_special_train_evaluate);
        }
    }
    /**
     * Requests the first page, at most 10 coursewares, of the course. Exactly one opens its detail
     * directly; anything else opens the course list. Both success paths add newTime 1 and
     * bigCourstid 2, while the failure fallback opens the list without them.
     */
    private void openCourseStudy(String courseId) {
        CoursewarePageParam param = new CoursewarePageParam();
        param.setPageIndex(1);
        param.setPageSize(10);
        param.setCourseId(courseId);
        NetRequestUtils.subscribeContextWithProgress(
                courseApi.pageCourseware(param),
                context,
                new HttpCallBack<ResponseResult<Page<Courseware>>>() {
                    @Override
                    public void onSuccess(ResponseResult<Page<Courseware>> data) {
                        // A course whose first page holds exactly one courseware goes to the
                        // detail screen; a page of 0 or of 2 to 10 goes to the list.
                        if (data.data != null && data.data.list != null && data.data.list.size() == 1) {
                            Intent intent = new Intent();
                            intent.setClass(context, CourseWareDetailActivity.class);
                            intent.putExtra("courseid", data.data.list.get(0).getCoursewareId());
                            intent.putExtra("newTime",1);
                            intent.putExtra("bigCourstid",2);
                            context.startActivity(intent);
                        } else {
                            Intent intent = new Intent();
                            intent.setClass(context, CourseStudyActivity.class);
                            intent.putExtra("courseId", courseId);
                            intent.putExtra("newTime",1);
                            intent.putExtra("bigCourstid",2);
                            context.startActivity(intent);
                        }
                    }

                    @Override
                    public void onFailure(Throwable e) {
                        super.onFailure(e);
                        Intent intent = new Intent();
                        intent.setClass(context, CourseStudyActivity.class);
                        intent.putExtra("courseId", courseId);
                        context.startActivity(intent);
                    }
                });
    }
    /**
     * Both callers pass the plan's testUserId and courseIdMin. Cancel just closes the dialog; the
     * authorize button runs authorizeAndStart, which opens the course once authorization succeeds.
     */
    private void showAuthorizationDialog(String testUserId, String courseId) {
        new AlertDialog(context).init()
                .setMsg("根据《安全生产机构基本条件》要求，为保障学员在线学习的真实和有效性，网络授课进行中需不定时进行人脸抓拍3次以上。如您取消抓拍，根据《安全生产机构基本条件》政府文件规定不能出具《学时证明》。")
                .setNegativeButton("取消", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                    }
                }).setPositiveButton("授权", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                authorizeAndStart(testUserId, courseId);
            }
        }).show();
    }
}
