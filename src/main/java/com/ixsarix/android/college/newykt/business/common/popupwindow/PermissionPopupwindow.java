/*
 * Shows a full-width permission explanation with a title, a detail text and an icon chosen from an
 * int type. The constructor inflates the layout and finds the views before it applies the first
 * title, detail and type. setPermissionInfo can be called later to replace them.
 */
package com.ixsarix.android.college.newykt.business.common.popupwindow;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.ixsarix.android.college.R;

/**
 * Permission explanation banner. Its height is WRAP_CONTENT, so it sizes to its content while
 * spanning the full width.
 */
public class PermissionPopupwindow extends PopupWindow {
    private Context context;
    private ImageView permissionImage;
    private TextView titleText;
    private TextView detailText;

    public PermissionPopupwindow(Context context, int permissionType, String title, String detail) {
        this.context = context;
        this.initView();
        // This call must follow initView, since it writes to views that findViews assigns.
        this.setPermissionInfo(permissionType, title, detail);
    }

    private void initExtras() {
    }

    private void initView() {
        this.setAnimationStyle(android.R.style.Animation_Dialog);
        this.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        this.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        this.setOutsideTouchable(false);
        this.setFocusable(true);
        View view = LayoutInflater.from(this.context).inflate(R.layout.new_popupwindow_permission_common, (ViewGroup)null);
        this.setContentView(view);
        this.findViews(view);
        this.initExtras();
    }

    private void findViews(View view) {
        this.titleText = (TextView)view.findViewById(R.id.tv_popupwindow_permission_common_title);
        this.detailText = (TextView)view.findViewById(R.id.tv_popupwindow_permission_common_detail);
        this.permissionImage = (ImageView)view.findViewById(R.id.iv_popupwindow_permission_common_image);
    }

    public void setPermissionInfo(int permissionType, String title, String detail) {
        // Title and detail are replaced on every call, whatever the type.
        this.titleText.setText(title);
        this.detailText.setText(detail);
        // Type 1 selects the camera drawable, 2 the fold drawable and 3 the location drawable. Any
        // other value leaves the image as it was: whatever the view already showed on the first
        // call, or the previous icon on a later call.
        if (1 == permissionType) {
            this.permissionImage.setImageResource(R.drawable.new_icon_permission_camera);
        }
        else if (2 == permissionType) {
            this.permissionImage.setImageResource(R.drawable.new_icon_permission_fold);
        }
        else if (3 == permissionType) {
            this.permissionImage.setImageResource(R.drawable.new_icon_permission_location);
        }
    }
}
