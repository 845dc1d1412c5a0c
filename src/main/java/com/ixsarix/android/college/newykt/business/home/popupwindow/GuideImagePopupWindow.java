/*
 * Shows a guide image in a popup and, when the image is tapped, routes the user according to the
 * guide's jump type. Type 1 opens the guide's URL in a web page activity. If no stored elecId
 * exists and the guide requires login, it opens the login screen instead. A successful web open
 * also dismisses the popup and reports the click to the server. Type 2, with a fixed text in the
 * URL field, dismisses the popup and opens either a fixed web page or a teacher-hire activity,
 * chosen by the source passed to the constructor. Other type values do nothing, and the image
 * itself is loaded separately through loadImage after construction.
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
import com.ixsarix.android.college.newykt.business.login.activity.LoginToActivity;
import com.ixsarix.android.college.newykt.business.net.HttpCallBack;
import com.ixsarix.android.college.newykt.business.userCenter.activity.TeacherHireActivity;
import com.ixsarix.android.college.newykt.business.utils.ImageLoaderUtils;
import com.ixsarix.android.college.newykt.business.utils.NetRequestUtils;
import com.ixsarix.android.college.utils.SharedPrefsHelper;
import com.ixsarix.android.college.utils.StringUtils;
import com.makeramen.roundedimageview.RoundedImageView;

import app.guide.GuideImageApi;
import app.guide.GuideImageLoginApiFactory;

import java.util.HashMap;
import java.util.Map;

public class GuideImagePopupWindow extends PopupWindow{
    /**
     * context
     */
    private Context context;

    /**
     * 关闭按钮
     */
    private ImageView closeButton;

    /**
     * 图片
     */
    private RoundedImageView image;

    /**
     * 服务
     */
    private GuideImageApi apiService = GuideImageLoginApiFactory.create();

    /**
     * 数据
     */
    private GuideImage guideImage;

    /**
     * jumpType
     */
    private int jumpType;

    /**
     * 来源
     */
    private int source;

    /**
     * 构造函数
     */
    public GuideImagePopupWindow(Context context, GuideImage guideImage, int source){
        this.context=context;
        this.guideImage=guideImage;
        this.source=source;
        initPopup();
    }

    /**
     * 设置监听
     */
    private void setListeners() {
        this.closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                GuideImagePopupWindow.this.dismiss();
            }
        });

        this.image.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Read again on each tap rather than once in the constructor.
                jumpType = guideImage.getJumpType();

                //h5
                if(1 == jumpType)
                {
                    //没有登录
                    if(StringUtils.isEmpty(SharedPrefsHelper.getInstance(context).getString("elecId")) && guideImage.getIsLogin() == 1)
                    {
                        //跳转到登录页
                        Intent intent=new Intent();
                        intent.setClass(context, LoginToActivity.class);
                        intent.putExtra("back",1);
                        // FLAG_ACTIVITY_NEW_TASK lets startActivity work when context is not an
                        // Activity, such as an application context.
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        // On this branch the popup stays shown and no click is recorded.
                        context.startActivity(intent);
                    }
                    else {
                        //进入h5
                        Intent intent=new Intent();
                        intent.setClass(context, BannerWebActivity.class);
                        intent.putExtra("url", guideImage.getGuideImageUrl());
                        intent.putExtra("guideImage", guideImage);
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        context.startActivity(intent);
                        dismiss();
                        // Runs after dismiss and uses the context passed in, not the popup, so it
                        // works once the window is gone.
                        recordGuideImageClick(guideImage.getGuideImageId());
                    }
                }

                //辅导老师入驻
                else if(2 == jumpType && "辅导老师入驻".equals(guideImage.getGuideImageUrl()))
                {
                    // This branch needs both type 2 and the URL field equal to the fixed text; the
                    // popup is dismissed before either screen opens.
                    dismiss();


                    // Source 1 opens the fixed web page with no login check, and any other source
                    // opens the teacher-hire activity; unlike type 1, neither path sends a click
                    // record.
                    if(source == 1){
                        //直接跳转老师入驻h5页面，不需要登陆
                        Intent intent=new Intent();
                        intent.setClass(context, BannerWebActivity.class);
                        intent.putExtra("url", "https://app.college.example/signup2/index.html#/tutoring");
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        context.startActivity(intent);

                    }else{
                        //老师入驻
                        Intent intent=new Intent();
                        intent.setClass(context, TeacherHireActivity.class);
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        context.startActivity(intent);
                    }
                }
            }
        });
    }

    /**
     * 初始化窗口信息
     */
    private void initPopup() {

        //设置动画
        this.setAnimationStyle(android.R.style.Animation_Dialog);

        //设置高度
        this.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);

        //设置宽度
        this.setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);

        //外层点击不关闭
        this.setOutsideTouchable(false);

        //可获得焦点
        this.setFocusable(true);

        View view= LayoutInflater.from(context).inflate(R.layout.new_popupwindow_active,null);
        this.setContentView(view);

        bindViews(view);

        setListeners();
    }

    /**
     * 绑定所有控件
     */
    private void bindViews(View view) {
        this.image=(RoundedImageView)view.findViewById(R.id.riv_popupwindow_activity_img);
        this.closeButton=(ImageView)view.findViewById(R.id.iv_popupwindow_active_close);
    }

    /**
     * 设置图片
     */
    public void loadImage(String url){
        // Exceptions thrown by the loader call are caught here and not passed on to the caller.
        try {
            ImageLoaderUtils.loadImageWithContext(url, this.image, this.context);
        }catch (Exception e){

        }
    }

    /**
     * 记录引导图点击信息
     */
    private void recordGuideImageClick(String id) {
        // The request body is a one-entry map keyed guideImageId; the success handler is empty, so
        // the response is not used.
        Map<String ,Object> map=new HashMap<>();
        map.put("guideImageId",id);
        NetRequestUtils.subscribeContextWithProgress(apiService.saveGuideImageCrt(map),context,new HttpCallBack<ResponseResult>(){
            @Override
            public void onSuccess(ResponseResult responseResult){
            }
        });
    }
}
