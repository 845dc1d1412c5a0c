/*
 * Full-screen popup holding a single guide image; tapping the image notifies the listener and then
 * closes the popup. The constructor stores the listener, then inflates the layout, finds the image
 * and binds its click, so the listener is in place before any click can occur.
 */
package com.ixsarix.android.college.newykt.business.userCenter.popupwindow;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.PopupWindow;

import com.ixsarix.android.college.R;

/**
 * 类功能:招聘引导弹窗
 */

public class RecruitGuidePopupwindow extends PopupWindow {

    private Context context;
    // 控件
    private ImageView recruitGuideImage;
    // Interface
    private RecruitGuideListener listener;

    public RecruitGuidePopupwindow(Context context, RecruitGuideListener listener) {
        this.context = context;
        this.listener = listener;
        initPopup();
    }

    private void bindClickListeners() {
        // 点击图片
        recruitGuideImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The listener is called before dismiss, while the popup is still shown.
                listener.recruitGuideClick();
                dismiss();
            }
        });
    }

    private void initPopup() {
        this.setAnimationStyle(android.R.style.Animation_Dialog);
        // Both dimensions fill the parent, so the image layout covers the whole window the popup
        // is shown in.
        this.setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
        this.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        this.setOutsideTouchable(false);
        this.setFocusable(true);
        View view = LayoutInflater.from(context).inflate(R.layout.new_popupwindow_recruit_guide, null);
        this.setContentView(view);

        findViews(view);

        bindClickListeners();
    }

    private void findViews(View view) {
        recruitGuideImage = (ImageView) view.findViewById(R.id.iv_popupwindowrecruit_guide_img);
    }

    /*------接口--------*/

    public interface RecruitGuideListener {

        /**
         * Called once per image tap, right before the popup closes.
         */
        void recruitGuideClick();
    }
}
