/*
 * Shows a titled screen whose only content is an invite QR code image loaded from a remote
 * address.
 */
package com.ixsarix.android.college.newykt.business.userCenter.activity;

import android.os.Bundle;
import android.widget.ImageView;

import com.ixsarix.android.college.R;
import com.ixsarix.android.college.newykt.business.base.BaseToActivity;
import com.ixsarix.android.college.newykt.business.utils.ImageLoaderUtils;

public class CCInviteActivity extends BaseToActivity {

    private ImageView qrImage;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_ccinvite);

        setStatusBar(false);
        initBlackBackButton();
        setTitleStyle("学员老带新赚佣金", R.color.color_222222, true);

        qrImage = findViewById(R.id.teacherCode);

        // The image address is fixed in code, so every user sees the same picture in the
        // teacherCode view.
        ImageLoaderUtils.loadImage("https://img.example/invite-qrcode.png", qrImage);
    }
}
