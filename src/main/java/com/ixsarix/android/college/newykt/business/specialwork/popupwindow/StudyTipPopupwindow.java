/*
 * Full-screen tip popup. setData supplies its title, content and button text, plus an index that
 * the submit button hands back to the SubmitListener given in the constructor. The submit handler
 * does not call dismiss, so the popup stays open after the callback unless the receiver closes it.
 * The views are bound inside the constructor, so setData can be called right after construction.
 */
package com.ixsarix.android.college.newykt.business.specialwork.popupwindow;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.ixsarix.android.college.R;

public class StudyTipPopupwindow extends PopupWindow {

    private Context context;
    private TextView titleText,contentText,submitButton;
    /**
     * Stays 0 until setData runs and is passed back unchanged. For example, setData(..., 3) makes
     * a tap call submit(3).
     */
    private int position;
    private SubmitListener listener;

    public StudyTipPopupwindow(Context context, SubmitListener listener) {
        this.context = context;
        this.listener=listener;
        initView();
    }

    private void bindClickListeners() {
        submitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The index is read at tap time, so the latest setData call decides which value is
                // sent.
                listener.submit(position);
            }
        });
    }

    private void initView() {
        setAnimationStyle(android.R.style.Animation_Dialog);
        setHeight(WindowManager.LayoutParams.MATCH_PARENT);
        setWidth(WindowManager.LayoutParams.MATCH_PARENT);
        setOutsideTouchable(false);
        setFocusable(true);
        View v = LayoutInflater.from(context).inflate(
                R.layout.new_popupwindow_study_tip, null);
        setContentView(v);
        bindViews(v);
        bindClickListeners();
    }

    private void bindViews(View v) {
        titleText=v.findViewById(R.id.tv_popupwindow_study_tip_title);
        contentText=v.findViewById(R.id.tv_popupwindow_study_tip_content);
        submitButton=v.findViewById(R.id.tv_popupwindow_study_tip_submit);
    }

    public void setData(String title,String content,String submitText,int index){
        titleText.setText(title);
        contentText.setText(content);
        submitButton.setText(submitText);
        this.position=index;
    }

    public interface SubmitListener{
        void submit(int position);
    }
}
