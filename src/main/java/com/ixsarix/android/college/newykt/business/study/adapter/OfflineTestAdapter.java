/*
 * Lists offline class or exam sessions that a learner can book, and decides per row how the
 * booking button looks and what tapping it does. The constructor fixes the learner's situation for
 * the whole list: stage, course type, practice status, exam type, learned theory hours and total
 * theory minutes. onBindViewHolder switches the labels between class time and exam time according
 * to stage, then styles the button. A session whose status is not 1 gets a disabled "full" button.
 * Open sessions get an enabled button that is blue only when the theory share reaches 20%, or, for
 * exam types other than 1, when courseType is 3. The button's click handler repeats these tests
 * and either calls onReserveClick or shows a toast naming what is missing. The location area
 * always calls onDetailClick.
 */
package com.ixsarix.android.college.newykt.business.study.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.ixsarix.android.college.R;
import com.ixsarix.android.college.newykt.business.study.entity.OfflineTestClass;
import com.ixsarix.android.college.newykt.business.utils.ToastUtils;
import com.ixsarix.android.college.utils.DateUtils;
import com.ixsarix.android.college.utils.StringUtils;

import java.util.List;

public class OfflineTestAdapter extends RecyclerView.Adapter<OfflineTestAdapter.ReservationViewHolder> {
    private Context context;
    private List<OfflineTestClass> offlineTests;
    private OnReservationListener listener;

    private int stage; // 1理论学习阶段，否则实操培训考试阶段
    private int courseType; // 3线下
    private int practiceStatus; // 实操培训状态
    /**
     * An examType of 1 selects the path that checks theory hours and practice completion. Any
     * other value checks only courseType.
     */
    private int examType;
    /**
     * Converted to minutes by multiplying by 60 before being divided by totalHours.
     */
    private double theoryHours; // 已学理论学时
    /**
     * Divisor of the theory ratio. Float division means a value of 0 does not throw: any learned
     * time gives Infinity and passes the 20% test, while zero learned time gives NaN and fails it.
     */
    private int totalHours; // 总的理论时长(min)

    public OfflineTestAdapter(Context context, List<OfflineTestClass> offlineTests, int stage, int courseType, int practiceStatus, int examType, double theoryHours, int totalHours) {
        this.context = context;
        this.offlineTests = offlineTests;
        this.stage = stage;
        this.courseType = courseType;
        this.practiceStatus = practiceStatus;
        this.examType = examType;
        this.theoryHours = theoryHours;
        this.totalHours = totalHours;
    }

    @Override
    public int getItemCount() {
        return offlineTests == null ? 0 : offlineTests.size();
    }

    @Override
    public void onBindViewHolder(@NonNull ReservationViewHolder holder, int position) {
        final OfflineTestClass offlineTest = offlineTests.get(position);
        // Stage 1 shows the class-name row and the first class time. Every other stage hides the
        // class-name row and shows the exam start and end instead.
        if (1 == stage) {
            holder.classNameLayout.setVisibility(View.VISIBLE);
            holder.classNameView.setText(offlineTest.getClassName()); // 班级名称
            holder.timeTitleView.setText("首次上课时间");
            holder.timeView.setText(DateUtils.formatDate(offlineTest.getStudyTimeStart(), "MM月dd日（EEEE）HH:mm")); // 上课时间
            holder.addressTitleView.setText("上课地点");
        } else {
            holder.classNameLayout.setVisibility(View.GONE);
            holder.timeTitleView.setText("考试时间");
            // The exam start is shown with month, day and weekday, and the end with hour and
            // minute only, joined by a full-width tilde.
            holder.timeView.setText(DateUtils.formatDate(offlineTest.getTestTimeStart(), "MM月dd日（EEEE）HH:mm") + "～" + DateUtils.formatDate(offlineTest.getTestTimeEnd(), "HH:mm")); // 考试时间段
            holder.addressTitleView.setText("考试地点");
        }
        holder.abortTimeView.setText(DateUtils.formatDate(offlineTest.getAbortTime(), "yyyy-MM-dd HH:mm:ss"));// 终止时间
        holder.addressView.setText(offlineTest.getAddress()); // 地址
        holder.remainView.setText("剩" + offlineTest.getRemainNumber()); // 剩余名额
        // Only status 1 reaches the bookable styles. Every other status gets the grey "已约满" button
        // with clicks disabled.
        if (1 == offlineTest.getStatus()) {
            if (1 == stage) {// 理论学习阶段
                // Hours are passed through StringUtils.formatNumber, parsed back to a float,
                // turned into minutes and divided by the total minutes. For example, 1.5 hours
                // with totalHours 300 gives 90/300 = 0.3, which passes; 0.5 hours gives 30/300 =
                // 0.1, which fails.
                if (((Float.parseFloat(StringUtils.formatNumber(theoryHours))) * 60) / totalHours >= 0.2) {
                    holder.reserveButton.setBackgroundResource(R.drawable.new_background_change_blue_radius_4);
                    holder.reserveButton.setText("可预约");
                    holder.reserveButton.setTextColor(context.getResources().getColor(R.color.white));
                    holder.reserveButton.setEnabled(true);
                } else {
                    holder.reserveButton.setBackgroundResource(R.drawable.new_background_f5f6fa_radius_4);
                    holder.reserveButton.setText("可预约");
                    holder.reserveButton.setTextColor(context.getResources().getColor(R.color.color_999999));
                    holder.reserveButton.setEnabled(true);
                }
            } else {// 实操培训考试阶段
                // For examType 1 the colour depends only on the theory share. The practice
                // requirement is checked later, on tap.
                if (1 == examType) {
                    if (((Float.parseFloat(StringUtils.formatNumber(theoryHours))) * 60) / totalHours >= 0.2) {
                        holder.reserveButton.setBackgroundResource(R.drawable.new_background_change_blue_radius_4);
                        holder.reserveButton.setText("可预约");
                        holder.reserveButton.setTextColor(context.getResources().getColor(R.color.white));
                        holder.reserveButton.setEnabled(true);
                    } else {
                        holder.reserveButton.setBackgroundResource(R.drawable.new_background_f5f6fa_radius_4);
                        holder.reserveButton.setText("可预约");
                        holder.reserveButton.setTextColor(context.getResources().getColor(R.color.color_999999));
                        holder.reserveButton.setEnabled(true);
                    }
                } else {
                    // For other exam types the colour depends only on the course type.
                    if (3 == courseType) {// 3线下课程培训
                        holder.reserveButton.setBackgroundResource(R.drawable.new_background_change_blue_radius_4);
                        holder.reserveButton.setText("可预约");
                        holder.reserveButton.setTextColor(context.getResources().getColor(R.color.white));
                        holder.reserveButton.setEnabled(true);
                    } else {
                        holder.reserveButton.setBackgroundResource(R.drawable.new_background_f5f6fa_radius_4);
                        holder.reserveButton.setText("可预约");
                        holder.reserveButton.setTextColor(context.getResources().getColor(R.color.color_999999));
                        holder.reserveButton.setEnabled(true);
                    }
                }
            }
        } else {
            holder.reserveButton.setBackgroundResource(R.drawable.new_background_f5f6fa_radius_4);
            holder.reserveButton.setText("已约满");
            holder.reserveButton.setTextColor(context.getResources().getColor(R.color.color_999999));
            holder.reserveButton.setEnabled(false);
        }
        // The handler re-evaluates the rules from the adapter's fixed fields rather than from the
        // button style, so the colour is only a hint. The listener must be set before any tap.
        holder.reserveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (1 == stage) {// 理论学习阶段
                    if (((Float.parseFloat(StringUtils.formatNumber(theoryHours))) * 60) / totalHours >= 0.2) {
                        listener.onReserveClick(offlineTest);
                    } else {
                        // The required amount is 20% of the total minutes, expressed in hours. For
                        // example, totalHours 300 gives 300*0.2/60, which is printed as the double
                        // "1.0".
                        ToastUtils.getInstance().showTextToast("请先完成理论学时，满" + (totalHours * 0.2) / 60 + "学时后可预约。");
                    }
                } else {// 实操培训考试阶段
                    if (1 == examType) {
                        if (((Float.parseFloat(StringUtils.formatNumber(theoryHours))) * 60) / totalHours >= 0.2) {
                            // practiceStatus 4 is the only value accepted as finished practice
                            // training.
                            if (4 == practiceStatus) { // 4完成
                                listener.onReserveClick(offlineTest);
                            } else {// 未完成
                                ToastUtils.getInstance().showTextToast("实操培训完成后才可预约考试。");
                            }
                        } else {
                            // When theory is short, the message also names practice unless
                            // practiceStatus is already 4.
                            String str;
                            if (4 == practiceStatus) {
                                str = "";
                            } else {
                                str = "和实操";
                            }
                            ToastUtils.getInstance().showTextToast("请先完成理论" + str + "学时，满" + (totalHours * 0.2) / 60 + "学时后可预约。");
                        }
                    } else {
                        // For exam types other than 1, booking goes through only when courseType
                        // is 3; any other course type gets a toast.
                        if (3 == courseType) { // 3线下课程
                            listener.onReserveClick(offlineTest);
                        } else {// 线上课程
                            ToastUtils.getInstance().showTextToast("线上课程完成后才可预约考试。");
                        }
                    }
                }
            }
        });
        // The location area is not gated by any rule and always forwards the session to
        // onDetailClick.
        holder.locationLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onDetailClick(offlineTest);
            }
        });
    }

    @NonNull
    @Override
    public ReservationViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.new_item_reservation_exam, parent, false);
        return new ReservationViewHolder(view);
    }

    public class ReservationViewHolder extends RecyclerView.ViewHolder {
        private LinearLayout classNameLayout;
        private TextView classNameView;
        private TextView timeTitleView;
        private TextView timeView;
        private TextView addressTitleView;
        private TextView addressView;
        private TextView remainView;
        private TextView reserveButton;
        private LinearLayout locationLayout;
        private TextView abortTimeView;

        public ReservationViewHolder(View itemView) {
            super(itemView);
            classNameLayout = itemView.findViewById(R.id.ll_item_reservatopm_exam_className);
            classNameView = itemView.findViewById(R.id.tv_item_reservatopm_exam_className);
            timeTitleView = itemView.findViewById(R.id.tv_item_reservatopm_exam_time_title);
            timeView = itemView.findViewById(R.id.tv_item_reservatopm_exam_time);
            addressTitleView = itemView.findViewById(R.id.tv_item_reservatopm_exam_address_title);
            addressView = itemView.findViewById(R.id.tv_item_reservatopm_exam_address);
            remainView = itemView.findViewById(R.id.tv_item_reservatopm_exam_remainNumber);
            reserveButton = itemView.findViewById(R.id.tv_item_reservatopm_exam_btn);
            locationLayout = itemView.findViewById(R.id.ll_item_reservation_exam_location);
            abortTimeView = itemView.findViewById(R.id.tv_item_reservatopm_exam_abortTime);
        }
    }

    /**
     * 设置项目中点击事件监听接口
     */
    public void setOnReservationListener(OnReservationListener listener) {
        this.listener = listener;
    }

    /**
     * 自定义RecyclerView中Item里面的子项的点击事件
     */
    public interface OnReservationListener {
        void onDetailClick(OfflineTestClass offlineTest); // 查看详情

        void onReserveClick(OfflineTestClass offlineTest); // 预约
    }
}
