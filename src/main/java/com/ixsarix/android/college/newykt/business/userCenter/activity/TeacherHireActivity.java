/*
 * Teacher sign-up screen: it shows a fixed banner image and a join button that opens a web sign-up
 * page in BannerWebActivity. An agentId is fetched silently from a dictionary entry when the
 * screen is created and, if it has arrived by the time the button is tapped, it is appended to the
 * page address as a query parameter.
 */
package com.ixsarix.android.college.newykt.business.userCenter.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import com.ixsarix.android.college.R;
import com.ixsarix.android.college.newykt.business.base.BaseToActivity;
import com.ixsarix.android.college.newykt.business.entity.ResponseResult;
import com.ixsarix.android.college.newykt.business.home.activity.BannerWebActivity;
import com.ixsarix.android.college.newykt.business.net.HttpCallBack;
import com.ixsarix.android.college.newykt.business.utils.ImageLoaderUtils;
import com.ixsarix.android.college.newykt.business.utils.NetRequestUtils;

import api.ApiService;
import api.LoginApiProvider;

import java.util.Map;

public class TeacherHireActivity extends BaseToActivity {

    private ImageView bannerImage;
    private Button joinButton;
    private ApiService configService;
    private String agentId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_teacher_hire);
        bannerImage = findViewById(R.id.imageView);
        joinButton = findViewById(R.id.btn_join_us);

        setStatusBar(false);
        initBlackBackButton();
        setTitleStyle("辅导老师入驻", R.color.color_222222, true);

        configService = LoginApiProvider.create();
        setupBannerAndJoin();
        // The load is asynchronous, so a tap before it completes opens the page without agentId.
        loadAgentId();
    }

    /**
     * 根据字典获得agentId，用于入驻
     */
    private void loadAgentId() {
        NetRequestUtils.subscribeContextSilentlyWithFlag(configService.getDictionaryByCode("YKT_APP_AGENT_ID"), this, new HttpCallBack<ResponseResult<Map<String, Map<String, String>>>>() {
            @Override
            public void onSuccess(ResponseResult<Map<String, Map<String, String>>> result) {
                // result.data maps a dictionary code to its entries; the agent id is the entry
                // under the "prod" key of the "YKT_APP_AGENT_ID" map.
                Map<String, String> dictionary = result.data != null ? result.data.get("YKT_APP_AGENT_ID") : null;
                String prodKey = "prod";

                // A missing map makes this lookup throw; the empty catch then leaves agentId null,
                // so the link is opened without the parameter.
                try {
                    agentId = dictionary.get(prodKey);
                } catch (Exception e) {
                }
            }

            @Override
            public void onFailure(Throwable e) {
                super.onFailure(e);
            }
        }, false);
    }

    /**
     * 老师入驻的banner图
     */
    private void setupBannerAndJoin() {
        ImageLoaderUtils.loadImage("https://pic.training.example/elec/2024-1-22/89f705f56a8585c7271e62761928ef33.png", bannerImage);

        //设置入驻跳转
        joinButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent();
                // With agentId null the address gets no suffix; with agentId "A1" it ends in
                // "#/recruit?agentId=A1".
                intent.putExtra("url", "https://app.training.example/signup2/index.html#/recruit"+(agentId==null?"":"?agentId="+agentId));
                intent.setClass(TeacherHireActivity.this, BannerWebActivity.class);
                startActivity(intent);
            }
        });
    }
}
