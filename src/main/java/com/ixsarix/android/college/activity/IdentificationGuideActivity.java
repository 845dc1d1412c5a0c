/*
 * Shows identification guidance as bundled HTML in a WebView, with two tabs that switch between
 * two asset pages. On start it clears the WebView cache, sets single-column layout and loads the
 * first page. Each tab tap first calls initTopMenu to reset both tabs to grey with hidden
 * underlines. It then colours the tapped tab orange, shows its underline and loads that tab's
 * page. The same asset path is used in initData and in the first tab's branch, so both must change
 * together.
 */
package com.ixsarix.android.college.activity;

import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixsarix.android.college.R;
import com.ixsarix.android.college.utils.ActivityUtil;

/**
 * 【描述】：认证指导界面
 * 
 */
public class IdentificationGuideActivity extends Activity implements View.OnClickListener
{
    //------ 返回上级-------//
    private LinearLayout ll_back;
    private TextView tv_topHeadText;
    private RelativeLayout rl_elec, rl_custom;
    private TextView tv_elec, tv_custom;
    private View v_elec, v_custom;
    private WebView mWebView;

    /**
     * @see android.app.Activity#onCreate(android.os.Bundle)
     */
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        // 禁止Android系统自己的标题栏
        super.requestWindowFeature(Window.FEATURE_NO_TITLE);
        // 设置布局文件
        setContentView(R.layout.activity_identification_guide);
        // 加入Activity集合
        ActivityUtil.addActivity(this);

        initView();
        initListener();
        initData();
    }

    /**
     * 【方法描述】：初始化控件
     */
    private void initView()
    {
        ll_back = (LinearLayout) findViewById(R.id.ll_back);
        tv_topHeadText = (TextView) findViewById(R.id.tv_topHeadText);
        rl_elec = (RelativeLayout) findViewById(R.id.rl_elec);
        rl_custom = (RelativeLayout) findViewById(R.id.rl_custom);
        tv_elec = (TextView) findViewById(R.id.tv_elec);
        tv_custom = (TextView) findViewById(R.id.tv_custom);
        v_elec = (View) findViewById(R.id.v_elec);
        v_custom = (View) findViewById(R.id.v_custom);
        mWebView = (WebView) findViewById(R.id.webview);
    }

    /**
     * 【方法描述】：初始化事件
     */
    private void initListener()
    {
        ll_back.setOnClickListener(this);
        rl_elec.setOnClickListener(this);
        rl_custom.setOnClickListener(this);
    }

    /**
     * 【方法描述】：初始化数据
     */
    private void initData()
    {
        tv_topHeadText.setText("\u02b5\ufffd\ufffd\ufffd\ufffd\u05a4\u05b8\ufffd\ufffd");
        // 清空缓存内容
        mWebView.clearCache(true);
        // 网页适应屏幕
        mWebView.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
        // 异步执行相应代码
        mWebView.post(new Runnable()
        {
            @Override
            public void run()
            {
                // 加载assets本地文件
                mWebView.loadUrl("file:///android_asset/www/identification_elec.html");
            }
        });
    }

    /**
     * 【方法描述】：初始化顶部菜单栏样式
     */
    private void initTopMenu()
    {
        // Resets both tabs so that only the tab styled after this call looks selected; the two
        // colours and the visibility states must match the tap branches below.
        tv_elec.setTextColor(Color.parseColor("#535353"));
        tv_custom.setTextColor(Color.parseColor("#535353"));
        v_elec.setVisibility(View.GONE);
        v_custom.setVisibility(View.GONE);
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
        case R.id.ll_back:
            onBackPressed();
            break;
        case R.id.rl_elec:
            // Resets both tabs first and then highlights this one; without the reset, the other
            // tab would stay highlighted too.
            initTopMenu();
            tv_elec.setTextColor(Color.parseColor("#fe8d3c"));
            v_elec.setVisibility(View.VISIBLE);
            mWebView.post(new Runnable()
            {
                @Override
                public void run()
                {
                    // Reloads the same page that initData shows at start.
                    mWebView.loadUrl("file:///android_asset/www/identification_elec.html");
                }
            });
            break;
        case R.id.rl_custom:
            initTopMenu();
            tv_custom.setTextColor(Color.parseColor("#fe8d3c"));
            v_custom.setVisibility(View.VISIBLE);
            mWebView.post(new Runnable()
            {
                @Override
                public void run()
                {
                    mWebView.loadUrl("file:///android_asset/www/identification_custom.html");
                }
            });

            break;
        default:
            break;
        }
    }

}
