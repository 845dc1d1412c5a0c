/*
 * Implements the basic-information step of an exam sign-up flow, hosted by SignUpInfo2Activity. It
 * reads a TestUser and flags from the fragment arguments, fills the form, and lets the user edit
 * sex, education and a first-licence date through pickers. goNext validates the form and, when the
 * SMS-code row is visible, has the server check the code before copying the fields into testUser
 * and asking the activity to advance. goPrevious copies the fields without validating. A Timer and
 * a Handler drive a 60-second resend countdown on the get-code button.
 */
package com.ixsarix.android.college.newykt.business.exam.fragment;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.baoyz.actionsheet.ActionSheet;
import com.bigkoo.pickerview.builder.TimePickerBuilder;
import com.bigkoo.pickerview.listener.OnTimeSelectListener;
import com.bigkoo.pickerview.view.TimePickerView;
import com.ixsarix.android.college.R;
import com.ixsarix.android.college.newykt.business.base.BaseFragment;
import com.ixsarix.android.college.newykt.business.entity.ResponseResult;
import com.ixsarix.android.college.newykt.business.exam.activity.SignUpInfo2Activity;
import com.ixsarix.android.college.newykt.business.net.HttpCallBack;
import com.ixsarix.android.college.newykt.business.study.entity.TestUser;
import com.ixsarix.android.college.newykt.business.userCenter.entity.HeadInfo;
import com.ixsarix.android.college.newykt.business.utils.NetRequestUtils;
import com.ixsarix.android.college.newykt.business.utils.ToastUtils;
import com.ixsarix.android.college.utils.DateUtils;
import com.ixsarix.android.college.utils.StringUtils;
import account.CustomerApi;
import account.CustomerApiFactory;

import java.util.Calendar;
import java.util.Date;
import java.util.Timer;
import java.util.TimerTask;

public class SignUpBaseInfoFragment extends BaseFragment implements View.OnClickListener {
    /**
     * 1 means the SMS-code row is required and shown, 0 means it is hidden. It is seeded from the
     * arguments, recomputed whenever the phone text changes, and cleared after a successful code
     * check.
     */
    public int needCode;
    public TestUser testUser;
    private CustomerApi signUpApi;

    private SignUpInfo2Activity activity;

    private EditText etName, etCardNum, etAddress, etTel, etWorkCorp, etCode;
    private TextView tvSex, tvEdu, tvTime, tvGetCode;
    private LinearLayout layoutCode, layoutTime, layoutSex, layoutEdu;

    /**
     * The typed phone number is compared with this value; when they are equal, no verification
     * code is asked for.
     */
    private String mobile;//已注册的手机号

    /**
     * 1 is male and 2 is female; any other value leaves the sex label empty, which validateInput
     * rejects.
     */
    private int sex;
    /**
     * Taken from testUser and passed to DateUtils.formatDate; after a pick it holds the chosen
     * date's epoch milliseconds as a decimal string.
     */
    private String firstTime;
    /**
     * Picker rows map one-to-one to this array: the tapped index is used directly to choose the
     * text shown.
     */
    private String[] eduOptions = new String[]{"小学", "初中", "高中或同等学历", "中专或同等学历", "专科或同等学历", "本科或同等学历", "研究生及以上"};

    @Override
    protected int getLayoutId2() {
        return R.layout.new_fragment_sign_up_base_info;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        // The order matters: the views must exist before loadArguments toggles layoutCode, and
        // fillForm needs testUser from the arguments. The text watcher is attached last so that
        // fillForm's etTel.setText does not fire it and overwrite the needCode passed in the
        // arguments.
        super.onActivityCreated(savedInstanceState);
        findViews();
        loadArguments();
        fillForm();
        bindListeners();
    }

    private void loadArguments() {
        // The arguments must be set and must contain testUser, or fillForm will fail on a null.
        needCode = getArguments().getInt("needCode", 0);
        testUser = (TestUser) getArguments().getSerializable("testUser");
        mobile = getArguments().getString("mobile");//已注册的手机号
        signUpApi = CustomerApiFactory.create();

        // The cast requires the host to be a SignUpInfo2Activity, because saveInfo calls its
        // before() and next() methods.
        activity = (SignUpInfo2Activity) getActivity();

        layoutCode.setVisibility(1 == needCode ? View.VISIBLE : View.GONE);
    }

    private void fillForm() {
        etName.setText(testUser.getUserName());
        etCardNum.setText(testUser.getUserCardNum());

        sex = testUser.getSex();
        // Maps the stored code to its label; a 0 or unknown code gives an empty label, so the user
        // must choose before validation passes.
        if (1 == sex) {
            tvSex.setText("男");
        } else if (2 == sex) {
            tvSex.setText("女");
        } else {
            tvSex.setText("");
        }

        etAddress.setText(testUser.getUserAddress());
        tvEdu.setText(testUser.getEdu());
        etTel.setText(testUser.getUserTel());
        etWorkCorp.setText(testUser.getWorkCorp());
        // Only test type 2 shows the first-licence date row, matching the checks in validateInput
        // and saveInfo.
        if (2 == testUser.getTestType()) {
            layoutTime.setVisibility(View.VISIBLE);
        } else {
            layoutTime.setVisibility(View.GONE);
        }

        firstTime = testUser.getFirstTime();
        if (!StringUtils.isEmpty(firstTime)) {
            tvTime.setText(DateUtils.formatDate(firstTime, "yyyy年MM月dd日"));
        }
    }

    private void bindListeners() {
        tvGetCode.setOnClickListener(this);
        layoutTime.setOnClickListener(this);
        layoutSex.setOnClickListener(this);
        layoutEdu.setOnClickListener(this);

        etTel.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Asks for a code only for a complete 11-character number that differs from the
                // registered mobile. For example, a 10-character entry or the registered number
                // itself hides the row and sets needCode to 0.
                if (StringUtils.isEmpty(s.toString()) || s.length() != 11 || s.toString().equals(mobile)) {
                    layoutCode.setVisibility(View.GONE);
                    needCode = 0;
                } else {
                    layoutCode.setVisibility(View.VISIBLE);
                    needCode = 1;
                }
            }
        });
    }

    private void findViews() {
        etName = (EditText) hostActivity.findViewById(R.id.et_fragment_sign_up_base_info_name);
        etCardNum = (EditText) hostActivity.findViewById(R.id.et_fragment_sign_up_base_info_cardNum);
        tvSex = (TextView) hostActivity.findViewById(R.id.tv_fragment_sign_up_base_info_sex);
        etAddress = (EditText) hostActivity.findViewById(R.id.et_fragment_sign_up_base_info_userAddress);
        tvEdu = (TextView) hostActivity.findViewById(R.id.tv_fragment_sign_up_base_info_edu);
        etTel = (EditText) hostActivity.findViewById(R.id.et_fragment_sign_up_base_info_tel);
        layoutCode = (LinearLayout) hostActivity.findViewById(R.id.ll_fragment_sign_up_base_info_code);
        tvGetCode = (TextView) hostActivity.findViewById(R.id.tv_fragment_sign_up_base_info_getCode);
        etWorkCorp = (EditText) hostActivity.findViewById(R.id.et_fragment_sign_up_base_info_workCorp);
        layoutTime = (LinearLayout) hostActivity.findViewById(R.id.ll_fragment_sign_up_base_info_time);
        tvTime = (TextView) hostActivity.findViewById(R.id.tv_fragment_sign_up_base_info_time);

        layoutEdu = (LinearLayout) hostActivity.findViewById(R.id.ll_fragment_sign_up_base_info_edu);
        layoutSex = (LinearLayout) hostActivity.findViewById(R.id.ll_fragment_sign_up_base_info_sex);

        etCode = (EditText) hostActivity.findViewById(R.id.et_fragment_sign_up_base_info_code);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.tv_fragment_sign_up_base_info_getCode) {//获取验证码
            // The flag is cleared before the request so repeated taps send only one SMS. It is set
            // again when the send fails or when the countdown ends.
            if (canGetCode) {
                canGetCode = false;
                sendCode();
            }
        } else if (id == R.id.ll_fragment_sign_up_base_info_time) {//初领证日期
            showTimePicker();
        } else if (id == R.id.ll_fragment_sign_up_base_info_sex) {//性别
            ActionSheet.createBuilder(hostActivity, getChildFragmentManager())
                    .setCancelButtonTitle("取消")
                    .setOtherButtonTitles("男", "女")
                    .setCancelableOnTouchOutside(true)
                    .setListener(new ActionSheet.ActionSheetListener() {
                        @Override
                        public void onDismiss(ActionSheet actionSheet, boolean b) {

                        }

                        @Override
                        public void onOtherButtonClick(ActionSheet actionSheet, int index) {
                            // The sheet lists "男" then "女", so index 0 gives sex code 1 and any
                            // other index gives 2.
                            if (0 == index) {
                                sex = 1;
                                tvSex.setText("男");
                            } else {
                                sex = 2;
                                tvSex.setText("女");
                            }
                        }
                    }).show();
        } else if (id == R.id.ll_fragment_sign_up_base_info_edu) {//学历
            ActionSheet.createBuilder(hostActivity, getChildFragmentManager())
                    .setCancelButtonTitle("取消")
                    .setOtherButtonTitles(eduOptions)
                    .setCancelableOnTouchOutside(true)
                    .setListener(new ActionSheet.ActionSheetListener() {
                        @Override
                        public void onDismiss(ActionSheet actionSheet, boolean b) {

                        }

                        @Override
                        public void onOtherButtonClick(ActionSheet actionSheet, int index) {
                            tvEdu.setText(eduOptions[index]);
                        }
                    }).show();
        }
    }

    /**
     * 选择初领证日期
     */
    private void showTimePicker() {
        // Shows year, month and day columns only. The picked Date is stored as epoch milliseconds
        // in firstTime and shown as a formatted Chinese date.
        TimePickerView pvTime = new TimePickerBuilder(hostActivity, new OnTimeSelectListener() {
            @Override
            public void onTimeSelect(Date date, View v) {//选中事件回调
                firstTime = String.valueOf(date.getTime());
                tvTime.setText(DateUtils.formatDate(firstTime, "yyyy年MM月dd日"));
            }
        }).setType(new boolean[]{true, true, true, false, false, false}).isCyclic(true).isDialog(false)
                .build();

        // The picker always opens on today's date, not on an earlier choice.
        pvTime.setDate(Calendar.getInstance());
        pvTime.show();
    }

    /**
     * 下一步
     */
    public void goNext() {
        if (validateInput()) {
            // The choice follows the row's visibility, which loadArguments and the phone watcher
            // keep in step with needCode.
            if (layoutCode.getVisibility() == View.VISIBLE) {
                verifyCode();
            } else {
                saveInfo(false);
            }
        }
    }

    /**
     * 保存信息
     *
     * @param isBefore true:点击上一步，false：点击下一步
     */
    private void saveInfo(boolean isBefore) {
        // Name, phone and address are trimmed; the ID number and work unit are stored exactly as
        // typed.
        testUser.setUserName(etName.getText().toString().trim());
        testUser.setUserCardNum(etCardNum.getText().toString());

        testUser.setSex(sex);
        testUser.setEdu(tvEdu.getText().toString());
        testUser.setUserTel(etTel.getText().toString().trim());
        testUser.setUserAddress(etAddress.getText().toString().trim());
        testUser.setWorkCorp(etWorkCorp.getText().toString());

        // For other test types, firstTime is left as it was in testUser, even if a value was
        // picked.
        if (2 == testUser.getTestType()) {//考试类型为2时才传初领证日期
            testUser.setFirstTime(firstTime);
        }

        // Writing to testUser before either call lets the activity see the edits in both
        // directions.
        if (isBefore) {
            activity.before();
        } else {
            activity.next();
        }
    }

    /**
     * 验证验证码，通过后进入下一步
     */
    private void verifyCode() {
        // Only success is handled here. On failure the base HttpCallBack handles the error and the
        // user stays on this step.
        NetRequestUtils.subscribeContextWithProgress(
                signUpApi.checkVerificationCode(etTel.getText().toString(), etCode.getText().toString()),
                hostActivity,
                new HttpCallBack<ResponseResult>() {
                    @Override
                    public void onSuccess(ResponseResult data) {
                        needCode = 0;
                        saveInfo(false);
                    }
                });
    }

    /**
     * 验证输入的内容
     *
     * @return true：验证通过
     */
    private boolean validateInput() {
        // Checks run in form order; the first empty field shows a toast and stops, so only one
        // message appears at a time.
        if (StringUtils.isEmpty(etName.getText().toString().trim())) {
            ToastUtils.getInstance().showTextToast("请输入本人姓名!");
            return false;
        }

        if (StringUtils.isEmpty(etCardNum.getText().toString().trim())) {
            ToastUtils.getInstance().showTextToast("请输入本人身份证号");
            return false;
        }

        // The sex and education fields are labels filled by pickers, so their text is checked
        // rather than an edit field.
        if (StringUtils.isEmpty(tvSex.getText().toString())) {
            ToastUtils.getInstance().showTextToast("请选择性别");
            return false;
        }

        if (StringUtils.isEmpty(tvEdu.getText().toString())) {
            ToastUtils.getInstance().showTextToast("请选择学历");
            return false;
        }

        if (StringUtils.isEmpty(etTel.getText().toString().trim())) {
            ToastUtils.getInstance().showTextToast("请输入本人手机号码");
            return false;
        }

        if (StringUtils.isEmpty(etAddress.getText().toString().trim())) {
            ToastUtils.getInstance().showTextToast("请输入家庭地址");
            return false;
        }

        if (StringUtils.isEmpty(etWorkCorp.getText().toString().trim())) {
            ToastUtils.getInstance().showTextToast("请输入工作单位名称");
            return false;
        }

        if (2 == testUser.getTestType()) {//考试类型为2时才验证初领证日期
            if (StringUtils.isEmpty(firstTime)) {
                ToastUtils.getInstance().showTextToast("请选择初领证日期!");
                return false;
            }
        }

        return true;
    }

    //--------下面的内容与获取验证码有关----------------------

    /**
     * 是否可以点击获取验证码
     */
    private boolean canGetCode = true;

    /**
     * 点击获取验证码
     */
    private void sendCode() {
        // The send goes to the number currently typed, which may differ from the registered
        // mobile.
        NetRequestUtils.subscribeContextWithProgress(
                signUpApi.sendVerificationCode(etTel.getText().toString()),
                hostActivity,
                new HttpCallBack<ResponseResult>() {
                    @Override
                    public void onSuccess(ResponseResult data) {
                        // The countdown starts only after the server accepts the request, so a
                        // failed send does not lock the button.
                        startCountdown();
                    }

                    @Override
                    public void onFailure(Throwable e) {
                        super.onFailure(e);
                        canGetCode = true;
                    }
                });
    }

    /**
     * 查询已注册的手机号
     */
    private void fetchMobile() {
        // Refreshes mobile from the user's head info when the response carries data; otherwise the
        // value from the arguments is kept.
        NetRequestUtils.subscribeContextWithProgress(
                signUpApi.getMyHeadInfo(), hostActivity, new HttpCallBack<ResponseResult<HeadInfo>>() {
                    @Override
                    public void onSuccess(ResponseResult<HeadInfo> data) {
                        if (null != data.data) {
                            mobile = data.data.getMobile();
                        }
                    }
                });
    }

    private Timer timer;
    private TimerTask timerTask;
    /**
     * Ticks left in the current countdown. It is reset to 60 when a countdown ends, so each new
     * countdown starts full.
     */
    private int countdown = 60;

    /**
     * 验证码倒计时
     */
    public void startCountdown() {
        // Each successful send creates a new Timer. The old one is cancelled when its
        // countdown reaches zero or when the fragment is destroyed.
        timer = new Timer();
        // The task runs on the Timer's thread, so it only posts an empty message; the handler
        // makes the view changes.
        timerTask = new TimerTask() {
            @Override
            public void run() {
                Message message = new Message();
                handler.sendMessage(message);
            }
        };
        // The first tick fires at once and then once per second, so the button shows 60s at time 0
        // and 1s at about 59 seconds.
        timer.schedule(timerTask, 0, 1000);
    }

    private Handler handler = new Handler() {
        @SuppressLint("HandlerLeak")
        @Override
        public void handleMessage(Message msg) {
            // Exceptions are caught and printed, such as getResources() failing once the fragment
            // is detached, so a late tick cannot crash the app.
            try {
                // Trace: ticks 1 to 60 show 60 down to 1 and decrement countdown. Tick 61 sees 0,
                // re-enables the button, shows the re-fetch text, restores 60 and cancels the
                // timer.
                if (countdown > 0) {
                    tvGetCode.setText(countdown + "s后获取");
                    tvGetCode.setTextColor(getResources().getColor(R.color.color_A2A5AD));
                    countdown--;
                } else {
                    canGetCode = true;
                    tvGetCode.setText("重新获取");
                    tvGetCode.setTextColor(getResources().getColor(R.color.color_4072FF));
                    countdown = 60;
                    timer.cancel();
                }
                super.handleMessage(msg);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };

    @Override
    public void onDestroy() {
        // Stops further ticks and drops any message already queued, so nothing updates the views
        // after the fragment is destroyed.
        if (null != timer) {
            timer.cancel();
        }
        handler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }

    public void goPrevious() {
        // Going back skips validation and code checks, so partly filled data is still written into
        // testUser.
        saveInfo(true);
    }
}
