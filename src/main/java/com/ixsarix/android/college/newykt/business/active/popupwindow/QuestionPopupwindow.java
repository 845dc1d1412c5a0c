/*
 * Builds a full-screen popup from a layout, wires its close button to dismiss it, and lets callers
 * swap the body background to show a right or wrong result. The constructor does all setup: it
 * stores the context, inflates the view, looks up the two child views and binds the click
 * listener, so showResult works on any constructed instance.
 */
package com.ixsarix.android.college.newykt.business.active.popupwindow;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;

import com.ixsarix.android.college.R;

public class QuestionPopupwindow extends PopupWindow {

    private Context context;
    private ImageView closeButton;
    private LinearLayout bodyLayout;

    public QuestionPopupwindow(Context context) {
        this.context = context;
        // context must be set before this call, since the layout is inflated through
        // LayoutInflater.from(context).
        initWindow();
    }

    //绑定关闭按钮
    private void bindCloseListener() {

        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

    }

    private void findViews(View view){
        closeButton = view.findViewById(R.id.iv_popupwindow_question_close);
        bodyLayout = view.findViewById(R.id.ll_popupwindow_question_body);
    }

    private void initWindow() {

        this.setAnimationStyle(android.R.style.Animation_Dialog);

        this.setHeight(WindowManager.LayoutParams.MATCH_PARENT);
        this.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);

        this.setOutsideTouchable(false);
        this.setFocusable(true);

        LayoutInflater inflater = LayoutInflater.from(context);
        View view = inflater.inflate(R.layout.new_popupwindow_question, null);

        this.setContentView(view);

        // findViews has to come before bindCloseListener; otherwise closeButton is still null when
        // the listener is attached.
        findViews(view);

        bindCloseListener();

    }

    //根据答题结果，加载不同背景
    public void showResult(boolean isRight) {

        if (isRight) {
            bodyLayout.setBackgroundResource(R.drawable.new_background_question_success);
        } else {
            bodyLayout.setBackgroundResource(R.drawable.new_background_question_fail);
        }

    }

    public  interface  QuestionCallback {

    }

}
