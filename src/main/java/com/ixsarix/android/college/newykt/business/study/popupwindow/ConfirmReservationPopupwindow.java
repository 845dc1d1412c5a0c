/*
 * Asks the user to confirm a reservation for an OfflineTestClass, either a study class or an exam.
 * showReservation must run before confirm is tapped, because it stores the class the confirm
 * handler reads. It also fills the texts and decides whether the auto-quit notice and its checkbox
 * appear. While that notice is visible for an auto-quit class, confirm is blocked with a shake
 * until the box is ticked. Otherwise the class goes to the listener and the popup closes.
 */
package com.ixsarix.android.college.newykt.business.study.popupwindow;

import android.content.Context;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.ixsarix.android.college.R;
import com.ixsarix.android.college.newykt.business.study.entity.OfflineTestClass;
import com.ixsarix.android.college.utils.DateUtils;

public class ConfirmReservationPopupwindow extends PopupWindow {

    private TextView classNameText;
    private TextView timeText;
    private TextView addressText;
    private TextView cancelButton;
    private TextView confirmButton;
    private TextView autoTipText;//自动退出提示
    private LinearLayout autoTipLayout;//自动退出按钮
    private ImageView autoTipCheckBox;//自动退出复选框
    private Context context;
    private OfflineTestClass testClass;
    private ReservationConfirmListener listener;

    public ConfirmReservationPopupwindow(Context context,ReservationConfirmListener listener) {
        this.context = context;
        this.listener = listener;
        initWindow();
    }

    private void initWindow() {
        setAnimationStyle(android.R.style.Animation_Dialog);
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
        setOutsideTouchable(false);
        setFocusable(true);

        View contentView = LayoutInflater.from(context).inflate(R.layout.new_popupwindow_confirm_reservation, null);
        setContentView(contentView);
        findViews(contentView);
        bindListeners();
    }

    private void findViews(View contentView) {
        classNameText = contentView.findViewById(R.id.tv_pop_confirm_reservation_className);
        timeText = contentView.findViewById(R.id.tv_pop_confirm_reservation_time);
        addressText = contentView.findViewById(R.id.tv_pop_confirm_reservation_address);
        cancelButton = contentView.findViewById(R.id.tv_pop_confirm_reservation_cancel);
        confirmButton = contentView.findViewById(R.id.tv_pop_confirm_reservation_confirm);
        autoTipText = contentView.findViewById(R.id.tv_pop_confirm_reservation_auto_text);
        autoTipLayout = contentView.findViewById(R.id.ll_pop_confirm_reservation_auto_tip);
        autoTipCheckBox = contentView.findViewById(R.id.iv_pop_confirm_reservation_auto_tip);
    }

    private void bindListeners() {
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        confirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Confirm is blocked only when all three conditions hold: the class auto-quits,
                // the box is unticked, and the notice row is visible. An exam whose autoQuit
                // argument hid the row is therefore confirmed without any tick.
                if(1==testClass.getIsAutoQuit()&&!autoTipCheckBox.isSelected()&&autoTipLayout.getVisibility()==View.VISIBLE){
                    Animation animation = AnimationUtils.loadAnimation(context, R.anim.shake_animation);
                    // The shake animation is attached to the notice row and started, and the popup
                    // stays open.
                    autoTipLayout.setAnimation(animation);
                    animation.start();
                }else {
                    listener.reservationConfirm(testClass);
                    dismiss();
                }

            }
        });
        autoTipCheckBox.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The image view's selected state stands in for a checkbox value. showReservation
                // clears it for each reservation shown.
                autoTipCheckBox.setSelected(!autoTipCheckBox.isSelected());
            }
        });

    }

    /**
     * 设置预约的详细信息
     *
     * @param type 0：考试，1：学习
     */
    public void showReservation(int type,OfflineTestClass testClass,int autoQuit) {
        this.testClass = testClass;
        // The tick is cleared on every call, so an earlier acceptance is never carried over to
        // another class.
        autoTipCheckBox.setSelected(false);
        // Type 1 shows the class name and the first study session time. Any other value is treated
        // as an exam, so the class name is hidden and the exam time is shown.
        if(1==type){
            classNameText.setVisibility(View.VISIBLE);
            classNameText.setText("班次：" + testClass.getClassName());
            timeText.setText("首次上课时间：" + DateUtils.formatDate(testClass.getStudyTimeStart(), "MM月dd日（EEEE）HH:mm"));
            addressText.setText("上课地点：" + testClass.getAddress());
        }else{
            classNameText.setVisibility(View.GONE);
            timeText.setText("考试时间：" + DateUtils.formatDate(testClass.getTestTimeStart(), "MM月dd日（EEEE）HH:mm"));
            addressText.setText("考试地点：" + testClass.getAddress());
        }
        // The notice depends on the class's auto-quit flag. For study it always shows and quotes
        // the class's own rate. For exams the rate is fixed at 100% and the notice shows only when
        // autoQuit is 1.
        if(1==this.testClass.getIsAutoQuit()){
            String tipStr;
            if(1==type){//学习
                // The deadline is formatted to the second, unlike the minute-level session times
                // above.
                tipStr = "<font color='#252C33'>您需在</font><font color='#3D6EFF'>" + DateUtils.formatDate(testClass.getAutoQuitTime(), "MM月dd日 HH:mm:ss")+"</font>" +
                        "<font color='#252C33'>前完成"+testClass.getAutoQuitRate()+"%理论学时，" +
                        "否则将</font><font color='#3D6EFF'>取消</font><font color='#252C33'>您本次实操培训资格。</font>";
                autoTipText.setVisibility(View.VISIBLE);
                autoTipLayout.setVisibility(View.VISIBLE);
            }else{
                tipStr = "<font color='#252C33'>您需在</font><font color='#3D6EFF'>" + DateUtils.formatDate(testClass.getAutoQuitTime(), "MM月dd日 HH:mm:ss")+"</font>" +
                        "<font color='#252C33'>前完成100%理论学时，" +
                        "否则将</font><font color='#3D6EFF'>自动取消</font><font color='#252C33'>您本次考试资格。</font>";
                if (1==autoQuit) {
                    autoTipText.setVisibility(View.VISIBLE);
                    autoTipLayout.setVisibility(View.VISIBLE);
                }else{
                    autoTipText.setVisibility(View.GONE);
                    autoTipLayout.setVisibility(View.GONE);
                }
            }
            // The HTML highlights the deadline and the outcome in a second colour against the dark
            // body text.
            autoTipText.setText(Html.fromHtml(tipStr));
        }else{
            autoTipText.setVisibility(View.GONE);
            autoTipLayout.setVisibility(View.GONE);
        }
    }

    public interface ReservationConfirmListener{
        void reservationConfirm(OfflineTestClass testClass);
    }
}
