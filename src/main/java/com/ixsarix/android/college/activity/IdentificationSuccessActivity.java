/*
 * Shows a fixed identification-success screen with a title and a back button; it reads no data and
 * returns no result. onCreate sets up the layout, registers the screen with ActivityUtil and wires
 * the back button. A tap on that button behaves like the system back key.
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

/**
 * 【描述】：认证成功界面
 * 
 */
public class IdentificationSuccessActivity extends Activity implements View.OnClickListener
{
    //------ 返回上级-------//
    private LinearLayout ll_back;
    // 标题
    private TextView tv_topHeadText;

    /**
     * @see android.app.Activity#onCreate(android.os.Bundle)
     */
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        super.requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_identification_success);
        // 加入Activity集合
        ActivityUtil.addActivity(this);
        initView();
        initListener();
        // initData must follow initView, because it writes to tv_topHeadText.
        initData();
    }

    /**
     * 
     * 【方法描述】：初始化控件
     */
    private void initView()
    {
        tv_topHeadText = (TextView) findViewById(R.id.tv_topHeadText);
        ll_back = (LinearLayout) findViewById(R.id.ll_back);
    }

    /**
     * 【方法描述】：初始化事件
     */
    private void initListener()
    {
        ll_back.setOnClickListener(this);
    }

    /**
     * 
     * 【方法描述】：初始化数据
     */
    private void initData()
    {
        tv_topHeadText.setText("\u02b5\ufffd\ufffd\ufffd\ufffd\u05a4");
    }

    /**
     * 【方法描述】：点击事件
     * 
     * @see android.view.View.OnClickListener#onClick(android.view.View)
     */
    @Override
    public void onClick(View v)
    {
        switch (v.getId())
        {
        // 返回上级
        case R.id.ll_back:
            // Uses the default back behaviour, so this screen finishes without setting a result.
            onBackPressed();
            break;
        default:
            break;
        }
    }

}
