/*
 * Runs the signature step of an exam sign-up. The arguments supply testType, which picks the title
 * and whether the content text is shown, along with any saved signature id and URL. After 200 ms,
 * either the saved image or a cleared drawing pad is shown. When the user navigates and no saved
 * signature exists, a touched pad is written to a file and uploaded to OSS, and only then does the
 * activity move back (type 1) or forward (type 2). Re-signing empties the id and URL so the pad is
 * required again.
 */
package com.ixsarix.android.college.newykt.business.exam.fragment;

import android.os.Bundle;
import android.os.Handler;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.alibaba.fastjson.JSONObject;
import com.ixsarix.android.college.R;
import com.ixsarix.android.college.newykt.business.base.BaseFragment;
import com.ixsarix.android.college.newykt.business.exam.activity.SignUpInfo2Activity;
import com.ixsarix.android.college.newykt.business.net.HttpCallBack;
import com.ixsarix.android.college.newykt.business.utils.ImageLoaderUtils;
import com.ixsarix.android.college.newykt.business.utils.NetRequestUtils;
import com.ixsarix.android.college.newykt.business.utils.OssUtil;
import com.ixsarix.android.college.newykt.business.utils.ToastUtils;
import com.ixsarix.android.college.utils.FileUtil;
import com.ixsarix.android.college.utils.StringUtils;
import com.ixsarix.android.college.widget.LinePathView;
import com.makeramen.roundedimageview.RoundedImageView;

import java.io.File;
import java.io.IOException;

public class SignUpSignFragment extends BaseFragment implements View.OnClickListener {

    private TextView titleText;
    private TextView contentText;
    private LinePathView signPad;
    private TextView reSignText;
    private RoundedImageView signImage;
    private TextView hintText;

    /**
     * Public so the activity can read the result; a signature counts as saved only when both
     * signImageId and signImageUrl are non-empty.
     */
    public String signImageId;
    public String signImageUrl;
    private int testType;
    private SignUpInfo2Activity activity;

    @Override
    protected int getLayoutId2() {
        return R.layout.new_fragment_sign_up_sign;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        initViews();
        initArgs();
        bindListeners();
    }

    private void initViews() {
        titleText = (TextView) this.hostActivity.findViewById(R.id.tv_fragment_sign_up_sign_title);
        contentText = (TextView) this.hostActivity.findViewById(R.id.tv_fragment_sign_up_sign_content);
        reSignText = (TextView) this.hostActivity.findViewById(R.id.tv_fragment_sign_up_sign_reSign);
        signPad = (LinePathView) this.hostActivity.findViewById(R.id.lpv_fragment_sign_up_sign_linePathView);
        signImage = (RoundedImageView) this.hostActivity.findViewById(R.id.riv_fragment_sign_up_sign_image);
        hintText = (TextView) this.hostActivity.findViewById(R.id.tv_activity_sign_up_sign_sign);
    }

    private void initArgs() {
        activity = (SignUpInfo2Activity) getActivity();
        testType = getArguments().getInt("testType");
        signImageId = getArguments().getString("signImageId");
        signImageUrl = getArguments().getString("signImageUrl");
        // Only testType 2 gets the declaration title and shows the extra content text; any other
        // value gets the personal-pledge title.
        if (2 == testType) {
            titleText.setText("声明承诺");
            contentText.setVisibility(View.VISIBLE);
        } else {
            titleText.setText("个人承诺");
            contentText.setVisibility(View.GONE);
        }
        // The visibility switch is posted to a Handler on the current (main) looper and runs 200
        // ms later, not immediately.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                if (StringUtils.isEmpty(signImageUrl)) {
                    signPad.setVisibility(View.VISIBLE);
                    signImage.setVisibility(View.GONE);
                    signPad.clear();
                } else {
                    signImage.setVisibility(View.VISIBLE);
                    ImageLoaderUtils.loadImage(signImageUrl, signImage);
                    signPad.setVisibility(View.GONE);
                    hintText.setVisibility(View.GONE);
                }
            }
        }, 200);
    }

    private void bindListeners() {
        reSignText.setOnClickListener(this);
        signPad.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Any touch on the pad hides the hint; returning false lets the pad still receive
                // the event and draw.
                hintText.setVisibility(View.GONE);

                return false;
            }
        });
    }

    public void goPrevious() {
        // If the signature is missing but the pad was drawn on, it is uploaded before going back
        // so the drawing is not lost; an untouched pad just goes back.
        if (StringUtils.isEmpty(signImageUrl) || StringUtils.isEmpty(signImageId)) {
            if (signPad.getTouched()) {
                saveAndUpload(1);
            } else {
                activity.before();
            }
        } else {
            activity.before();
        }
    }

    public void goNext() {
        // Forward navigation requires a signature: a saved one, or a drawn pad that is uploaded
        // first; otherwise a toast asks the user to sign.
        if (StringUtils.isEmpty(signImageUrl) || StringUtils.isEmpty(signImageId)) {
            if (signPad.getTouched()) {
                saveAndUpload(2);
            } else {
                ToastUtils.getInstance().showTextToast("请完成在线签名");
            }
        } else {
            activity.next();
        }
    }

    /**
     * type is passed through to uploadSignature, where it picks the direction. Any old file at the
     * path is deleted before saving, and a save failure shows a toast and skips the upload.
     */
    private void saveAndUpload(int type) {
        String path = FileUtil.getSignImagePath(hostActivity);
        File file = new File(path);
        if (file.exists()) {
            file.delete();
        }
        try {
            signPad.save(path);
            uploadSignature(path, type);
        } catch (IOException e) {
            e.printStackTrace();
            ToastUtils.getInstance().showTextToast("签名保存失败，请重试");
        }
    }

    private void uploadSignature(String filePath, int type) {
        // Each upload gets a new unique object key under app/images/, so earlier signatures are
        // not overwritten.
        String fileName = "app/images/" + StringUtils.getUniqueId() + ".jpg";
        NetRequestUtils.subscribeContextWithProgress(OssUtil.uploadFile(fileName, filePath, ""), hostActivity, new HttpCallBack<JSONObject>() {
            @Override
            public void onSuccess(JSONObject data) {
                // On success the server's fileId and fileUrl become the saved signature, so a
                // later goNext or goPrevious skips the upload.
                signImageId = data.getString("fileId");
                signImageUrl = data.getString("fileUrl");
                // 1 means back; every other value means forward.
                if (type == 1) {
                    activity.before();
                } else {
                    activity.next();
                }
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_fragment_sign_up_sign_reSign:
                // Clearing both fields makes goPrevious and goNext treat the signature as missing
                // until a new one is drawn and uploaded.
                signImageId = "";
                signImageUrl = "";
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        signPad.setVisibility(View.VISIBLE);
                        signImage.setVisibility(View.GONE);
                        hintText.setVisibility(View.VISIBLE);
                        signPad.clear();
                    }
                }, 200);
                break;
        }
    }


}
