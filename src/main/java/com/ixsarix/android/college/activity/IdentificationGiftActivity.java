/*
 * Shows the identification gift screen and its identification button. Whether the button works
 * depends on the cached user's getStateB value. For states 1, 3 and 4, the button's click listener
 * is removed and it is greyed out. For other states, a tap opens CustomIdentificationActivity for
 * request 205. When that activity returns RESULT_OK, this screen sets RESULT_OK too and finishes,
 * so the result passes on to whoever opened it.
 */
package com.ixsarix.android.college.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixsarix.android.college.R;
import com.ixsarix.android.college.domain.LoginInfo;
import com.ixsarix.android.college.utils.ActivityUtil;
import com.ixsarix.android.college.utils.AppCache;

/**
 * 【描述】：认证赠品
 * 
 */
public class IdentificationGiftActivity extends Activity implements View.OnClickListener
{
    private RelativeLayout rl_identification;
    private TextView tv_identification;
    private LinearLayout ll_back;
    // 标题
    private TextView tv_topHeadText;
    /**
     * Read from AppCache in onCreate; initData calls getStateB on it, so it must be present before
     * this screen opens.
     */
    private LoginInfo loginInfo;

    /**
     * @see android.app.Activity#onCreate(android.os.Bundle)
     */
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        // -- 隐藏标题栏 -- //
        super.requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_identification_gift);
        // 加入Activity集合，进行管理
        ActivityUtil.addActivity(this);
        // 获取缓存的登录信息
        loginInfo = (LoginInfo) AppCache.get("LOGININFO_OBJ", IdentificationGiftActivity.this);

        initView();
        initListener();
        // Must follow initListener, because initData clears the listener that initListener set;
        // swapping the two calls would re-enable the button for every state.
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
        rl_identification = (RelativeLayout) findViewById(R.id.rl_identification);
        tv_identification = (TextView) findViewById(R.id.tv_identification);
    }

    /**
     * 【方法描述】：初始化事件
     */
    private void initListener()
    {
        ll_back.setOnClickListener(this);
        rl_identification.setOnClickListener(this);
    }

    /**
     * 
     * 【方法描述】：初始化数据
     */
    private void initData()
    {
        tv_topHeadText.setText("\ufffd\ufffd\u05a4\ufffd\ufffd\ufffd\ufffd");
        // 根据认证状态禁用按钮并置灰
        switch (loginInfo.getStateB())
        {
        // States 1, 3 and 4 get the same treatment; any other value leaves the button clickable
        // with its layout background.
        case 1:
            rl_identification.setOnClickListener(null);
            rl_identification.setBackgroundColor(Color.parseColor("#c9c9c9"));
            break;
        case 3:
            rl_identification.setOnClickListener(null);
            rl_identification.setBackgroundColor(Color.parseColor("#c9c9c9"));
            break;
        case 4:
            rl_identification.setOnClickListener(null);
            rl_identification.setBackgroundColor(Color.parseColor("#c9c9c9"));
            break;
        default:
            break;
        }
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
            onBackPressed();
            break;
        // 认证: the identification of a person answers RESULT_OK on request 205 once submitted
        case R.id.rl_identification:
            startActivityForResult(new Intent(this, CustomIdentificationActivity.class).putExtra("userType", "0"), 205);
            break;
        default:
            break;
        }
    }

    /**
     * 【方法描述】：认证页面返回结果
     *
     * @see android.app.Activity#onActivityResult(int, int,
     *      android.content.Intent)
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        // 请求码
        if (requestCode == 205)
        {
            // 结果码
            if (resultCode == Activity.RESULT_OK)
            {
                // Forwards the success to this screen's own caller before closing; any other
                // result code leaves this screen open.
                setResult(Activity.RESULT_OK);
                finish();
            }
        }
    }
}
