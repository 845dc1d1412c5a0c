/*
 * Small menu popup with four entries, each of which reports a fixed number to the listener and
 * then closes the popup. Unlike the full-screen popups in this package, it sizes itself to its
 * content, so where it appears depends on how the caller shows it. Construction inflates the
 * layout, finds the views and binds the clicks, in that order.
 */
package com.ixsarix.android.college.newykt.business.userCenter.popupwindow;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.ixsarix.android.college.R;

/**
 * 类功能:招聘菜单弹窗
 */

public class RecruitPopupwindow extends PopupWindow {

    private Context context;
    // 控件
    private TextView myRecruitView, collectPositionView, choosePositionView, collectOrgView;
    // Interface
    private RecruitItemListener listener;

    public RecruitPopupwindow(Context context, RecruitItemListener listener) {
        this.context = context;
        this.listener = listener;
        initPopup();
    }

    private void bindClickListeners() {
        // 我的招聘
        myRecruitView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Ids run from 1 to 4 in the order: my recruitment, collected positions, choose
                // position, collected organisations. The listener tells the entries apart only by
                // these numbers.
                listener.recruitItemClick(1);
                dismiss();
            }
        });
        // 收藏职位
        collectPositionView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.recruitItemClick(2);
                dismiss();
            }
        });
        // 选择职位
        choosePositionView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.recruitItemClick(3);
                dismiss();
            }
        });
        // 收藏机构
        collectOrgView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.recruitItemClick(4);
                dismiss();
            }
        });

    }

    private void initPopup() {
        this.setAnimationStyle(android.R.style.Animation_Dialog);
        // WRAP_CONTENT in both directions sizes the window to the inflated menu rather than to the
        // whole screen.
        this.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        this.setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
        this.setOutsideTouchable(false);
        this.setFocusable(true);
        View view = LayoutInflater.from(context).inflate(R.layout.new_popupwindow_recruit, null);
        this.setContentView(view);

        // findViews must run before bindClickListeners, because binding dereferences all four
        // entry views.
        findViews(view);

        bindClickListeners();
    }

    private void findViews(View view) {
        myRecruitView = (TextView) view.findViewById(R.id.tv_popupwindow_recruit_myRecruit);
        collectPositionView = (TextView) view.findViewById(R.id.tv_popupwindow_recruit_collect_position);
        choosePositionView = (TextView) view.findViewById(R.id.tv_popupwindow_recruit_choose_position);
        collectOrgView = (TextView) view.findViewById(R.id.tv_popupwindow_recruit_collect_org);
    }

    /*------接口--------*/

    public interface RecruitItemListener {

        /**
         * functionId is 1 to 4, one per menu entry, as assigned in bindClickListeners.
         */
        void recruitItemClick(int functionId);
    }
}
