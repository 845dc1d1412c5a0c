/*
 * Shows a wrap-sized, focusable popup holding one marketing image and a close button, built around
 * the GuideImage passed to the constructor. The constructor inflates the layout, binds both views
 * and attaches listeners, so setImg can be called afterwards to load the picture. Tapping the
 * image reads the guide's jump type. For type 1 it either sends the user to login or opens the
 * guide URL in BannerWebActivity, closes the popup and reports the jump through a GuideApi built
 * by GuideNoTokenApiFactory.
 */
package com.ixsarix.android.college.newykt.business.home.popupwindow;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.PopupWindow;

import com.ixsarix.android.college.R;
import com.ixsarix.android.college.newykt.business.entity.ResponseResult;
import com.ixsarix.android.college.newykt.business.home.activity.BannerWebActivity;
import com.ixsarix.android.college.newykt.business.home.entity.GuideImage;
import com.ixsarix.android.college.newykt.business.home.widget.GuideApi;
import com.ixsarix.android.college.newykt.business.home.widget.GuideNoTokenApiFactory;
import com.ixsarix.android.college.newykt.business.login.activity.LoginToActivity;
import com.ixsarix.android.college.newykt.business.net.HttpCallBack;
import com.ixsarix.android.college.newykt.business.utils.ImageHelper;
import com.ixsarix.android.college.newykt.business.utils.RxUtil;
import com.ixsarix.android.college.utils.SpUtil;
import com.ixsarix.android.college.utils.StringUtil;
import com.makeramen.roundedimageview.RoundedImageView;

import java.util.HashMap;
import java.util.Map;

/**
 * 营销活动窗口
 */
public class ActivePopupwindow extends PopupWindow {


    private Context mContext;

    /**
     * Built by GuideNoTokenApiFactory, so the jump-count request goes through ApiLoginFactory
     * rather than the ApiFactory used by GuideApiFactory.
     */
    private GuideApi gApi = GuideNoTokenApiFactory.get();

    private RoundedImageView riv_popupwindow_activity_img;
    private ImageView iv_popupwindow_active_close;

    private GuideImage mGuideImage;

    /**
     * Set only inside the image click listener and read straight away, so it holds the jump type
     * of the most recent tap.
     */
    private int mJumpType;

    public ActivePopupwindow(Context mContext, GuideImage guideImage) {
        this.mContext = mContext;
        this.mGuideImage = guideImage;
        initPopupWindow();
    }

    private void initPopupWindow() {
        setAnimationStyle(android.R.style.Animation_Dialog);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
        setOutsideTouchable(false);
        // A focusable popup receives key events, so the back key can dismiss it.
        setFocusable(true);

        // Inflated with a null parent because the popup has no parent view, and the result becomes
        // the whole content.
        View view = LayoutInflater.from(mContext).inflate(R.layout.new_popupwindow_active, null);
        setContentView(view);

        initView(view);

        initListener();

    }

    private void initListener() {
        iv_popupwindow_active_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        riv_popupwindow_activity_img.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only jump type 1 does anything; other values, including 2, leave the popup open
                // and start nothing.
                mJumpType = mGuideImage.getJumpType();
                if (1 == mJumpType) {
                    // Login is forced only when no "elecId" is stored and the guide's isLogin is
                    // 1. For example, an empty elecId with isLogin 0 still opens the web page. In
                    // the login branch the popup stays open and no jump is recorded.
                    if (StringUtil.isEmpty(SpUtil.getSpUtil(mContext).get("elecId"))
                            && mGuideImage.getIsLogin() == 1){
                        Intent intent = new Intent();
                        intent.setClass(mContext, LoginToActivity.class);
                        intent.putExtra("back", 1);
                        mContext.startActivity(intent);
                    }else {
                        Intent intent = new Intent();
                        intent.setClass(mContext, BannerWebActivity.class);
                        intent.putExtra("url", mGuideImage.getGuideImageUrl());
                        // The whole GuideImage travels as an extra, so it must be Parcelable or
                        // Serializable for this putExtra overload to apply.
                        intent.putExtra("guideImage", mGuideImage);
                        mContext.startActivity(intent);
                        dismiss();
                        // The jump is counted only after the page is launched and the popup
                        // dismissed.
                        saveGuideImageCrt(mGuideImage.getGuideImageId());
                    }
                }else if (2 == mJumpType){

                }
            }
        });
    }

    /**
     * Posts {"guideImageId": id} as the body to open/saveGuideImageCrt through
     * RxUtil.subscribeWithLife with the popup's context. The success callback ignores the
     * response.
     */
    private void saveGuideImageCrt(String guideImageId) {
        Map map = new HashMap();
        map.put("guideImageId", guideImageId);
        RxUtil.subscribeWithLife(gApi.saveGuideImageCrt(map), mContext, new HttpCallBack<ResponseResult>() {
            @Override
            public void onSuccess(ResponseResult responseResult) {
            }
        });

    }

    private void initView(View view) {
        riv_popupwindow_activity_img = (RoundedImageView) view.findViewById(R.id.riv_popupwindow_activity_img);
        iv_popupwindow_active_close = (ImageView) view.findViewById(R.id.iv_popupwindow_active_close);
    }

    /**
     * 设置活动弹窗的图片
     *
     * @param imgUrl
     */
    public void setImg(String imgUrl) {
        // Any exception thrown while loading is swallowed, so the popup keeps whatever the
        // inflated image view shows.
        try {
            ImageHelper.display(imgUrl, riv_popupwindow_activity_img, mContext);
        } catch (Exception e) {
        }
    }
}
