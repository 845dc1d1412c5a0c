/*
 * Serves as the base for the app's screens: it locks portrait orientation, loads the saved login
 * record and elecId, creates two API clients and finishes on an "ExitApp" broadcast. One second
 * after each resume it reads the clipboard and, when the text holds the code marker, runs a chain:
 * verifyCdkey, the head-info check, the exchange popup, addExchangeRecord, then the success popup
 * whose buttons open the exchange center or the home tab. The other helpers set up title, back
 * button, status bar, background and input, and expect matching view ids in the layout.
 */
package com.ixsarix.android.college.newykt.business.base;

import android.content.BroadcastReceiver;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.lifecycle.Lifecycle;

import com.ixsarix.android.college.R;
import com.ixsarix.android.college.domain.LoginInfo;
import com.ixsarix.android.college.newykt.business.common.activity.AuthenActivity;
import com.ixsarix.android.college.newykt.business.entity.ResponseResult;
import com.ixsarix.android.college.newykt.business.home.activity.XYMainToActivity;
import com.ixsarix.android.college.newykt.business.net.HttpCallBack;
import com.ixsarix.android.college.newykt.business.specialwork.activity.ExChangeCenterActivity;
import com.ixsarix.android.college.newykt.business.specialwork.entity.CdkeyVerify;
import com.ixsarix.android.college.newykt.business.specialwork.popupwindow.ExchangePopupwindow;
import com.ixsarix.android.college.newykt.business.specialwork.popupwindow.ExchangeSuccessPopupwindow;
import com.ixsarix.android.college.newykt.business.userCenter.entity.HeadInfo;
import com.ixsarix.android.college.newykt.business.utils.NetRequestUtils;
import com.ixsarix.android.college.newykt.business.utils.StatusBarUtils;
import com.ixsarix.android.college.utils.AppPreferences;
import com.ixsarix.android.college.utils.SharedPrefsHelper;
import com.ixsarix.android.college.utils.StringUtils;

import api.ApiProvider;
import api.ApiService;

import account.CustomerApi;
import account.CustomerApiFactory;

import java.util.HashMap;
import java.util.Map;

public class BaseToActivity extends AppCompatActivity {
    protected LoginInfo loginInfo;
    protected String elecId;
    /**
     * Each show method builds a new popup and stores it here, replacing the previous reference.
     */
    private ExchangePopupwindow exchangePopup;
    private ExchangeSuccessPopupwindow exchangeSuccessPopup;
    private ApiService apiService;
    private CustomerApi commonService;
    /**
     * Assigned only inside getClipboardContentTest, so clearClipboard depends on that having run
     * first.
     */
    private ClipboardManager clipboardManager;
    /**
     * Registered in onCreate and unregistered in onDestroy; any "ExitApp" broadcast, such as the
     * one closeAllActivity sends, finishes this activity.
     */
    private BroadcastReceiver finishReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            finish();
        }
    };

    /**
     * Fetches the user's head info with a progress indicator: ifVerified equal to 1 opens the
     * exchange popup, any other value opens AuthenActivity, and null data does nothing. The code
     * is not carried into AuthenActivity.
     */
    private void verifyAuthenThenExchange(final String cdkey, final CdkeyVerify verify) {
        NetRequestUtils.subscribeContextWithProgress(commonService.getMyHeadInfo(), this, new HttpCallBack<ResponseResult<HeadInfo>>() {
            @Override
            public void onSuccess(ResponseResult<HeadInfo> result) {
                final HeadInfo headInfo = result.data;
                if (headInfo != null) {
                    if (1 == (headInfo.getIfVerified())) {
                        //已经认证过
                        showExchangePopup(cdkey, verify);
                    } else {
                        Intent intent = new Intent(BaseToActivity.this, AuthenActivity.class);
                        startActivity(intent);
                    }
                }
            }
        });
    }

    private void showExchangeSuccess(String courseName) {
        // Dims the window to 0.6 while the popup shows; the dismiss listener restores 1 so the
        // screen does not stay dimmed.
        exchangeSuccessPopup = new ExchangeSuccessPopupwindow(getApplicationContext());
        exchangeSuccessPopup.showAtLocation(getWindow().getDecorView(), Gravity.CENTER, 0, 0);
        darkenBackground(0.6f);

        exchangeSuccessPopup.setCourseName(courseName);
        exchangeSuccessPopup.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                darkenBackground(1f);
            }
        });

        // Left button opens the exchange center, right button opens the home tab; neither
        // dismisses the popup here.
        exchangeSuccessPopup.setListener(new ExchangeSuccessPopupwindow.SuccessListener() {
            @Override
            public void onLeftClick() {
                openExchangeCenter();
            }

            @Override
            public void onRightClick() {
                openHomeTab();
            }
        });
    }


    /**
     * Leaves the clipboard holding a single space under an empty label; that text lacks the
     * marker, so the next resume check stops there.
     */
    public void clearClipboard() {

        ClipData clipData = clipboardManager.getPrimaryClip();
        clipboardManager.setPrimaryClip(clipData);
        clipData = ClipData.newPlainText("", " ");
        clipboardManager.setPrimaryClip(clipData);

    }

    /**
     * The broadcast reaches every activity still registered for "ExitApp"; they finish when it is
     * delivered, while super.finish ends this one at once.
     */
    public void closeAllActivity() {
        Intent intent = new Intent();
        intent.setAction("ExitApp");
        sendBroadcast(intent);
        super.finish();
    }

    /**
     * Sends the code as the "cdkey" parameter with a progress indicator; only onSuccess is
     * overridden, and it ignores the response body and shows the success popup with the course
     * name passed in.
     */
    protected void exchangeCdkey(String cdkey, final String courseName) {

        Map<String, String> params = new HashMap<>();
        params.put("cdkey", cdkey);

        NetRequestUtils.subscribeContextWithProgress(apiService.addExchangeRecord(params), this, new HttpCallBack<ResponseResult>() {
            @Override
            public void onSuccess(ResponseResult result) {
                showExchangeSuccess(courseName);
            }
        });

    }

    /**
     * Sets the alpha of this activity's whole window, 0.6 to dim and 1 to restore, and adds
     * FLAG_DIM_BEHIND, which nothing here clears. The Float is unboxed, so a null argument throws.
     */
    protected void darkenBackground(Float bgAlpha) {

        WindowManager.LayoutParams lp = getWindow().getAttributes();
        lp.alpha = bgAlpha;
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        getWindow().setAttributes(lp);

    }

    protected void openExchangeCenter() {
        Intent intent=new Intent(this, ExChangeCenterActivity.class);
        startActivity(intent);
    }

    protected void openHomeTab() {
        Intent intent = new Intent();
        intent.setClass(this, XYMainToActivity.class);
        // Starts XYMainToActivity with extras notShow=1 and tab=2; this activity is not finished.
        intent.putExtra("notShow",1);
        intent.putExtra("tab",2);
        startActivity(intent);
    }

    /**
     * Also stores the clipboard manager in the field. Returns the first clip item's text, or null
     * when there is no manager, no clip, or the first item holds no text.
     */
    @Nullable
    public String getClipboardContentTest(Context context) {
        //获取剪贴板管理器：
        clipboardManager = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        // 获取剪贴板的剪贴数据集
        if (clipboardManager != null) {
            ClipData clipData = clipboardManager.getPrimaryClip();
            if (clipData != null) {
                // 从数据集中获取（粘贴）第一条文本数据
                ClipData.Item item = clipData.getItemAt(0);
                if (item != null && item.getText() != null) {
                    return item.getText().toString();
                }
            }
        }
        return null;
    }

    /**
     * findViewById returns null if the layout lacks ll_back_to, so setContentView with a layout
     * holding that id must run first; the same holds for the other view helpers below.
     */
    protected void initBackButton() {
        View view = findViewById(R.id.ll_back_to);
        view.setVisibility(View.VISIBLE);
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    /**
     * 用于页面只有黑色返回时的设置
     */
    protected void initBlackBackButton() {
        View view = findViewById(R.id.ll_back_to_black);
        view.setVisibility(View.VISIBLE);
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    protected void setRootBackground(int resId) {
        RelativeLayout rootLayout = findViewById(R.id.rl_parent);
        rootLayout.setBackgroundResource(resId);
    }

    /**
     * 页面状态栏的设置
     */
    protected void setStatusBar(boolean isLight) {
        StatusBarUtils.setTranslucentStatus(this, true);
        // isLight true keeps the default status text colour; false turns it white. Either way the
        // bar is translucent and content is laid out behind it.
        if (!isLight) {
            StatusBarUtils.setStatusTextWhite(this);
        }
        StatusBarUtils.setContentBehindStatusBar(this, true);
    }

    protected void setTitleText(String str) {
        TextView textView = findViewById(R.id.tv_topHeadText_to);
        textView.setText(str);
    }

    protected void setTitleStyle(String str, int color, boolean isBold) {
        TextView textView = findViewById(R.id.tv_topHeadText_to);
        textView.setText(str);
        // color is a colour resource id resolved here, not a packed colour value. isBold false
        // leaves the current typeface as it is rather than resetting it.
        textView.setTextColor(getResources().getColor(color));
        if (isBold) {
            textView.setTypeface(Typeface.DEFAULT_BOLD);
        }
    }

    protected void showExchangePopup(String cdkey, CdkeyVerify cdkeyVerify) {

        exchangePopup = new ExchangePopupwindow(getApplicationContext());
        exchangePopup.showAtLocation(getWindow().getDecorView(), Gravity.CENTER, 0, 0);
        darkenBackground(0.6f);

        exchangePopup.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                darkenBackground(1f);
            }
        });

        // cdkeyVerify must be non-null; its two course-name fields are shown in the popup.
        exchangePopup.setData(cdkey, cdkeyVerify.getCourseNameMid(), cdkeyVerify.getCourseNameMin());

        exchangePopup.setListener(new ExchangePopupwindow.ExchangeCallback() {
            @Override
            public void onExchange(String cdKey, String courseName) {

                // Uses the code and course name the popup hands back, not the arguments this
                // method received.
                exchangeCdkey(cdKey, courseName);

            }
        });

    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //设置页面为竖屏
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

        // loginInfo is null when no record is saved; an empty elecId stops the clipboard check at
        // each resume.
        loginInfo = (LoginInfo) AppPreferences.loadLoginInfo("LOGININFO_OBJ", this);
        elecId = SharedPrefsHelper.getInstance(this).getString("elecId");


        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("ExitApp");
        registerReceiver(finishReceiver, intentFilter);

        apiService = ApiProvider.create();
        commonService = CustomerApiFactory.create();

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        unregisterReceiver(finishReceiver);

    }

    @Override
    protected void onResume() {
        super.onResume();

        // Created in onResume on the main thread, so the Handler uses the main looper and the
        // runnable can touch views. The runnable is never removed, so each resume queues another
        // check.
        Handler handler = new Handler();
        // Runs one second after each resume. It does nothing unless "privacy" is "1", the clip
        // text and elecId are non-empty, and the activity is not finishing and still in front (a
        // screen left within the second would take the code and offer it where no one sees it).
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                //未同意协议不读取粘贴板
                String privacyStr = SharedPrefsHelper.getInstance(BaseToActivity.this).getString("privacy");
                // Any value but exactly "1", including null, ends the check here.
                if (!"1".equals(privacyStr)) {
                    return;
                }
                String clipStr = getClipboardContentTest(getApplicationContext());
                // Any exception from the checks, the code parsing or the request setup is caught
                // below and dropped.
                try {

                    if (StringUtils.isEmpty(clipStr) || StringUtils.isEmpty(elecId) || isFinishing()
                            || !getLifecycle().getCurrentState().isAtLeast(Lifecycle.State.RESUMED)) {
                        return;
                    }

                    if (clipStr.contains("【e电工云课堂兑换码】")) {

                        // Takes the text after the marker, wherever the marker sits in the clip
                        // text. The key ends before the first "复制".
                        final String marker = "【e电工云课堂兑换码】";
                        // Example: clip text "see " + marker + "AB12复制now" yields "AB12". Nothing
                        // after the marker, or "复制" right after it, yields "", which is still
                        // sent.
                        final String cdkey = clipStr.substring(clipStr.indexOf(marker) + marker.length()).split("复制")[0];

                        Map<String, String> map = new HashMap<>();
                        map.put("cdkey", cdkey);
                        // Runs without a progress indicator. A success with null data clears
                        // nothing, so the same clip is verified again on the next resume.
                        NetRequestUtils.subscribeContextSilently(apiService.verifyCdkey(map), BaseToActivity.this, new HttpCallBack<ResponseResult<CdkeyVerify>>() {
                            @Override
                            public void onSuccess(ResponseResult<CdkeyVerify> result) {
                                CdkeyVerify cdkeyVerify = result.data;
                                if (cdkeyVerify != null) {
                                    verifyAuthenThenExchange(cdkey, cdkeyVerify);
                                    // Runs right after the head-info request starts, not after it
                                    // returns, so the code is gone from the clipboard even if the
                                    // user is sent to authenticate.
                                    clearClipboard();
                                }
                            }

                            @Override
                            public void onFailure(Throwable e) {
                                super.onFailure(e);
                                // Clearing on failure keeps a rejected code from being sent again
                                // at every resume.
                                clearClipboard();
                            }
                        });

                    }
                } catch (Exception ex) {

                }

            }
        }, 1000L);



    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
    }

    protected void focusInput(EditText edit){
        edit.setFocusable(true);
        edit.setFocusableInTouchMode(true);
        edit.requestFocus();
        // Asks for the soft keyboard whenever this window gets focus, not only for this field.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
    }

    // Call forms used by the screens, handed on to the written methods.
    protected void setBarInit(boolean isLight) { setStatusBar(isLight); }
    /**
     * setBackActionBlack and initTitleBar both show the black back button.
     */
    protected void setBackActionBlack() { initBlackBackButton(); }
    protected void setNavTitleAndColor(String str, int color, boolean isBold) { setTitleStyle(str, color, isBold); }
    protected void initTitleBar() { initBlackBackButton(); }
    /**
     * Sets the background on the title text's parent view, so the layout must nest
     * tv_topHeadText_to in a container.
     */
    protected void setTitleBarBackground(int resId) { ((View) findViewById(R.id.tv_topHeadText_to).getParent()).setBackgroundResource(resId); }
    /**
     * Unlike the other helpers this one tolerates a missing view_title_line; hiding uses GONE, so
     * the line takes no space.
     */
    protected void showTitleLine(boolean show) { View line = findViewById(R.id.view_title_line); if (line != null) line.setVisibility(show ? View.VISIBLE : View.GONE); }
}
