/*
 * Shows a screen with no title bar, a fixed header text and a back control that behaves like the
 * system back action.
 */
package com.ixsarix.android.college.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ixsarix.android.college.R;
import com.ixsarix.android.college.utils.ActivityUtil;
import com.ixsarix.android.college.utils.ToastCommom;

public class CustomIdentificationSuccessActivity extends Activity implements View.OnClickListener{
    private TextView tv_topHeadText;
    private LinearLayout ll_back;
    private ToastCommom toastCommom;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // requestWindowFeature has to be called before setContentView; Android rejects window
        // features requested after the content is set.
        super.requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_custom_identification_success);
        ActivityUtil.addActivity(this);
        toastCommom = ToastCommom.createToastConfig();
        initView();
        initListener();
        initData();
    }
    private void initView() {
        tv_topHeadText = (TextView) findViewById(R.id.tv_topHeadText);
        ll_back = (LinearLayout) findViewById(R.id.ll_back);
    }


    private void initListener() {
        ll_back.setOnClickListener(this);
    }

    private void initData() {
        tv_topHeadText.setText("\ufffd\ufffd\u05a4\ufffd\ufffd\ufffd\ufffd");
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ll_back:
                // Tapping the header's back control has the same effect as pressing the system
                // back key.
                onBackPressed();
                break;
            default:
                break;
        }
    }
}
