/*
 * A full-screen card showing a booked schedule from a TestUserPlan, in one of two forms picked by
 * planType: a training session or an exam. setPlan fills in the title, time and address labels.
 * Tapping the location row asks for location permission and then opens BaiDuMapActivity with the
 * coordinates and place for the same form. setPlan must have been called before the location row
 * is tapped, because that handler reads plan and planType.
 */
package com.ixsarix.android.college.newykt.business.study.popupwindow;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.ixsarix.android.college.R;
import com.ixsarix.android.college.newykt.business.common.activity.BaiDuMapActivity;
import com.ixsarix.android.college.newykt.business.study.entity.TestUserPlan;
import com.ixsarix.android.college.utils.DateUtils;
import com.ixsarix.android.college.utils.PermissionUtils;

public class ReservationRecordPopupWindow extends PopupWindow {

    private Context context;
    private Activity activity;
    /**
     * 1 selects the study fields of the plan; any other value selects the test fields.
     */
    private int planType;
    private TestUserPlan plan;

    private TextView titleText, timeText, addressText, knowButton, timeTitleText, addressTitleText;
    private LinearLayout locationLayout;

    public ReservationRecordPopupWindow(Context context, Activity activity) {
        this.context = context;
        this.activity = activity;
        initWindow();
    }

    private void bindListeners() {
        knowButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        locationLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both coarse and fine location are requested, and the map screen opens only when
                // the callback reports them granted.
                PermissionUtils.requestPermissions(new String[]{Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION}, activity, new PermissionUtils.PermissionCallback() {
                    @Override
                    public void onResult(boolean isGranted) {
                        if (isGranted) {
                            Intent intent = new Intent();
                            // This is the same planType split as in setPlan, so the map
                            // coordinates match the address that was shown.
                            if(1 == planType) {
                                intent.putExtra("lat", plan.getStudyAddressLat());
                                intent.putExtra("lng", plan.getStudyAddressLng());
                            } else {
                                intent.putExtra("lat", plan.getTestAddressLat());
                                intent.putExtra("lng", plan.getTestAddressLng());
                            }
                            intent.putExtra("taskPlaceName", plan.getOrgName());
                            // The address is taken from the on-screen text that setPlan filled in,
                            // not read again from the plan.
                            intent.putExtra("taskPlace", addressText.getText().toString());
                            intent.setClass(context, BaiDuMapActivity.class);
                            // This flag lets startActivity work when context is not an Activity.
                            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            context.startActivity(intent);
                        }
                    }
                });
            }
        });
    }

    private void initWindow() {
        setAnimationStyle(android.R.style.Animation_Dialog);
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
        setOutsideTouchable(false);
        setFocusable(true);

        View rootView = LayoutInflater.from(context).inflate(R.layout.new_popupwindow_reservation_record, null);
        setContentView(rootView);

        bindViews(rootView);
        bindListeners();
    }

    private void bindViews(View rootView) {
        titleText = rootView.findViewById(R.id.tv_pop_reservation_record_title);
        timeText = rootView.findViewById(R.id.tv_pop_reservation_record_time);
        addressText = rootView.findViewById(R.id.tv_pop_reservation_record_address);
        knowButton = rootView.findViewById(R.id.tv_pop_reservation_record_know);
        locationLayout = rootView.findViewById(R.id.ll_pop_reservation_record_location);
        timeTitleText = rootView.findViewById(R.id.tv_pop_reservation_record_time_title);
        addressTitleText = rootView.findViewById(R.id.tv_pop_reservation_record_address_title);
    }

    /**
     * Stores plan and planType for the location click, then fills in the labels.
     */
    public void setPlan(int planType, TestUserPlan plan) {
        this.plan = plan;
        this.planType = planType;
        if(1 == planType) {
            titleText.setText("实操培训预约记录");
            timeTitleText.setText("首次上课时间：");
            addressTitleText.setText("上课地点：");
            // The pattern yields month and day, the full weekday name in brackets, and then
            // hour:minute.
            timeText.setText(DateUtils.formatDate(plan.getStudyTimeStart(), "MM月dd日（EEEE）HH:mm"));
            addressText.setText(plan.getStudyAddress());
        } else {
            titleText.setText("考试预约记录");
            timeTitleText.setText("考试时间：");
            addressTitleText.setText("考试地点：");
            // The exam form shows a range, with the full start date and time followed by only the
            // end hour:minute.
            timeText.setText(DateUtils.formatDate(plan.getTestTimeStart(), "MM月dd日（EEEE）HH:mm") + "～" + DateUtils.formatDate(plan.getTestTimeEnd(), "HH:mm"));
            addressText.setText(plan.getTestAddress());
        }
    }
}
