/*
 * Shows a status panel in an activity for network results, made of an icon, a message and an extra
 * network notice, inflated on first use from the vs_procResult ViewStub. showAlert picks the text
 * and icon by result code, and a nonzero string resource from the caller replaces the default
 * text. hideAlert hides the panel. For the loading code the icon is an animation that keeps
 * running until the next showAlert or hideAlert stops it.
 */
package com.ixsarix.android.college.utils;

import android.app.Activity;
import android.graphics.drawable.AnimationDrawable;
import android.view.View;
import android.view.ViewStub;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixsarix.android.college.R;

/**
 * @desc 网络访问数据处理类
 */
public class ProcessResult {
    private Activity activity;
    private View ll_procResult;
    private ImageView iv_msgIco;
    private TextView tv_msgContent, tvMsgContentWifiException;
    private AnimationDrawable ad;

    private ProcessResult(Activity activity) {
        this.activity = activity;
    }

    public static ProcessResult getInstants(Activity activity) {
        return new ProcessResult(activity);
    }

    public void showAlert(int resultCode) {
        showAlert(resultCode, 0);
    }

    /**
     * @param resultCode : 结果码
     * @param alertMsgResId : 消息内容
     */
    public void showAlert(int resultCode, int alertMsgResId) {

        // A ViewStub inflates only once and then leaves the view hierarchy, so the inflated view
        // and its children are cached here and later calls skip the lookup.
        if (ll_procResult == null) {
            ViewStub vstub = (ViewStub) activity.findViewById(R.id.vs_procResult);
            ll_procResult = vstub.inflate();

            iv_msgIco = (ImageView) ll_procResult.findViewById(R.id.iv_msgIco);
            tv_msgContent = (TextView) ll_procResult.findViewById(R.id.tv_msgContent);
            tvMsgContentWifiException = (TextView) ll_procResult.findViewById(R.id.tv_msgContent_wifi_exception);//网络
        }

        if (ll_procResult.getVisibility() == View.GONE) {
            ll_procResult.setVisibility(View.VISIBLE);
        }

        // Stops a loading animation left from an earlier call before the icon is replaced.
        if (ad != null && ad.isRunning()) {
            ad.stop();
        }

        //网络异常显示
        if (500 == resultCode) {
            tv_msgContent.setText(alertMsgResId == 0 ? R.string.msg_abnormal_network : alertMsgResId);
            iv_msgIco.setImageResource(R.drawable.network);
            tvMsgContentWifiException.setVisibility(View.VISIBLE);
        }
        //没网络
        else if (-10 == resultCode) {
            tvMsgContentWifiException.setVisibility(View.VISIBLE);
            tv_msgContent.setText(alertMsgResId == 0 ? R.string.msg_abnormal_net2work : alertMsgResId);
            iv_msgIco.setImageResource(R.drawable.network);
        }
        //没有数据显示
        else if (2 == resultCode) {
            tv_msgContent.setText(alertMsgResId == 0 ? R.string.msg_abnormal_nodata : alertMsgResId);
            tvMsgContentWifiException.setVisibility(View.GONE);
            iv_msgIco.setImageResource(R.drawable.blank);
        }
        //加载图片显示
        else if (-2 == resultCode) {
            tv_msgContent.setText(alertMsgResId == 0 ? R.string.msg_abnormal_load : alertMsgResId);
            // The anim resource is set as the image and its drawable is then cast to
            // AnimationDrawable to start it, so the resource must be an animation-list or the cast
            // fails.
            iv_msgIco.setImageResource(R.anim.load);
            tvMsgContentWifiException.setVisibility(View.GONE);

            ad = (AnimationDrawable) iv_msgIco.getDrawable();
            ad.start();
        }

        //无加入机构
        else if (3 == resultCode) {
            tv_msgContent.setText(alertMsgResId == 0 ? R.string.msg_abnormal_no_join_mech : alertMsgResId);
            iv_msgIco.setImageResource(R.drawable.blank);
        }
        // Codes other than the five above only make the panel visible with whatever content it
        // showed before.
        ll_procResult.setVisibility(View.VISIBLE);
    }

    public void hideAlert() {
        if (ad != null && ad.isRunning()) {
            ad.stop();
        }

        if (ll_procResult != null) ll_procResult.setVisibility(View.GONE);
    }
}
