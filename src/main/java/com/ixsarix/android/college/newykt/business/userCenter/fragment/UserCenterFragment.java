package com.ixsarix.android.college.newykt.business.userCenter.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import account.CustomerApi;
import account.CustomerApiFactory;

import app.guide.GuideImageApi;
import app.guide.GuideImageLoginApiFactory;

import com.ixsarix.android.college.R;
import com.ixsarix.android.college.activity.ContactUsActivity;
import com.ixsarix.android.college.activity.XYRedPackageList;
import com.ixsarix.android.college.newykt.business.base.BaseFragment;
import com.ixsarix.android.college.newykt.business.common.activity.AuthenActivity;
import com.ixsarix.android.college.newykt.business.common.activity.ImagePhotoViewAcitivity;
import com.ixsarix.android.college.newykt.business.common.entity.SmFile;
import com.ixsarix.android.college.newykt.business.course.activity.MyOrderActivity;
import com.ixsarix.android.college.newykt.business.entity.ResponseResult;
import com.ixsarix.android.college.newykt.business.home.activity.BannerWebActivity;
import com.ixsarix.android.college.newykt.business.home.activity.MessageListActivity;
import com.ixsarix.android.college.newykt.business.home.entity.GuideImage;
import com.ixsarix.android.college.newykt.business.home.entity.PushRead;
import com.ixsarix.android.college.newykt.business.login.activity.LoginToActivity;
import com.ixsarix.android.college.newykt.business.net.HttpCallBack;
import com.ixsarix.android.college.newykt.business.specialwork.activity.ExChangeCenterActivity;
import com.ixsarix.android.college.newykt.business.specialwork.popupwindow.TipPopupwindow;
import com.ixsarix.android.college.newykt.business.userCenter.activity.AuthenticationActivity;
import com.ixsarix.android.college.newykt.business.userCenter.activity.CCGiftVoucherActivity;
import com.ixsarix.android.college.newykt.business.userCenter.activity.CCInviteActivity;
import com.ixsarix.android.college.newykt.business.userCenter.activity.CardActivity;
import com.ixsarix.android.college.newykt.business.userCenter.activity.CouponListActivity;
import com.ixsarix.android.college.newykt.business.userCenter.activity.CreditActivity;
import com.ixsarix.android.college.newykt.business.userCenter.activity.InvoiceListActivity;
import com.ixsarix.android.college.newykt.business.userCenter.activity.RecruitActivity;
import com.ixsarix.android.college.newykt.business.userCenter.activity.SettingActivity;
import com.ixsarix.android.college.newykt.business.userCenter.activity.TeacherHireActivity;
import com.ixsarix.android.college.newykt.business.userCenter.activity.WalletActivity;
import com.ixsarix.android.college.newykt.business.userCenter.entity.HeadInfo;
import com.ixsarix.android.college.newykt.business.utils.ImageLoaderUtils;
import com.ixsarix.android.college.newykt.business.utils.LongUtils;
import com.ixsarix.android.college.newykt.business.utils.NetRequestUtils;
import com.ixsarix.android.college.newykt.business.utils.StatusBarUtils;
import com.ixsarix.android.college.newykt.business.utils.ToastUtils;
import com.ixsarix.android.college.utils.SharedPrefsHelper;
import com.ixsarix.android.college.utils.StringUtils;
import com.makeramen.roundedimageview.RoundedImageView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * User-center tab with the profile header, entry points, unread dot, banner and the resume
 * declaration popup. left() and right() are the popup's two buttons.
 */
public class UserCenterFragment extends BaseFragment implements View.OnClickListener, TipPopupwindow.TipChoiceListener {

    private TextView walletText;
    private HeadInfo headInfo;
    private RoundedImageView headImage;
    private TextView nameText;
    private ImageView pointIcon, settingIcon;
    private CustomerApi userService;
    private GuideImageApi guideService;
    private LinearLayout orderLayout;
    private LinearLayout duplicateCodeLayout;
    private LinearLayout winnerLayout;
    private LinearLayout invoiceLayout;
    private LinearLayout giftVoucherLayout;
    private LinearLayout inviteLayout;
    private LinearLayout usLayout;
    private LinearLayout skillLayout;
    private RelativeLayout messageLayout;
    private TextView cardText;
    private ImageView bannerImage;
    private TextView nickNameText;
    private GuideImage guideImage;
    private String mobile;
    private LinearLayout recruitLayout;
    private TextView recruitNumText;
    private LinearLayout cdkeyLayout;
    private TextView couponText;
    private TextView loginText;//登录按钮
    private TipPopupwindow declarationPopup;//声明弹窗
    private RelativeLayout rootLayout;
    private LinearLayout teacherHireLayout;

    /**
     * Needs findViews first. Every view listed here must exist in the layout.
     */
    private void bindClickListeners() {
        walletText.setOnClickListener(this);
        settingIcon.setOnClickListener(this);
        orderLayout.setOnClickListener(this);
        duplicateCodeLayout.setOnClickListener(this);
        winnerLayout.setOnClickListener(this);
        invoiceLayout.setOnClickListener(this);
        usLayout.setOnClickListener(this);
        giftVoucherLayout.setOnClickListener(this);
        inviteLayout.setOnClickListener(this);
        skillLayout.setOnClickListener(this);
        messageLayout.setOnClickListener(this);
        cardText.setOnClickListener(this);
        headImage.setOnClickListener(this);
        bannerImage.setOnClickListener(this);
        recruitLayout.setOnClickListener(this);
        cdkeyLayout.setOnClickListener(this);
        couponText.setOnClickListener(this);
        loginText.setOnClickListener(this);
        teacherHireLayout.setOnClickListener(this);
    }

    /**
     * 声明弹窗
     */
    private void initPopup() {
        declarationPopup = new TipPopupwindow
                (hostActivity.getApplicationContext(), this);
        //添加pop窗口关闭事件  
        declarationPopup.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                // Undoes the 0.6 dimming applied in showDeclaration.
                setWindowAlpha(1.0f);
            }
        });
    }

    /**
     * Looks views up through hostActivity, which only finds the fragment's views once they are
     * attached. That is why it is called from onActivityCreated.
     */
    private void findViews() {
        walletText = (TextView) hostActivity.findViewById(R.id.tv_fragment_user_center_wallet);
        headImage = (RoundedImageView) hostActivity.findViewById(R.id.iv_fragment_user_center_head);
        nameText = (TextView) hostActivity.findViewById(R.id.tv_fragment_user_center_name);
        pointIcon = (ImageView) hostActivity.findViewById(R.id.iv_fragment_user_center_point);
        settingIcon = (ImageView) hostActivity.findViewById(R.id.iv_fragment_user_center_setting);
        orderLayout = (LinearLayout) hostActivity.findViewById(R.id.ll_fragment_user_center_order);
        duplicateCodeLayout = (LinearLayout) hostActivity.findViewById(R.id.ll_fragment_user_center_duplicate_code);
        winnerLayout = (LinearLayout) hostActivity.findViewById(R.id.ll_fragment_user_center_winner);
        invoiceLayout = (LinearLayout) hostActivity.findViewById(R.id.ll_fragment_user_center_invoice);
        giftVoucherLayout = (LinearLayout) hostActivity.findViewById(R.id.ll_fragment_user_center_gift_voucher);
        inviteLayout = (LinearLayout) hostActivity.findViewById(R.id.ll_fragment_user_center_invite);
        usLayout = (LinearLayout) hostActivity.findViewById(R.id.ll_fragment_user_center_us);
        skillLayout = (LinearLayout) hostActivity.findViewById(R.id.ll_fragment_user_center_skill);
        messageLayout = (RelativeLayout) hostActivity.findViewById(R.id.rl_fragment_user_center_message);
        cardText = (TextView) hostActivity.findViewById(R.id.tv_fragment_user_center_card);
        bannerImage = (ImageView) hostActivity.findViewById(R.id.iv_fragment_user_center_banner);
        nickNameText = (TextView) hostActivity.findViewById(R.id.tv_fragment_user_center_nickName);
        recruitLayout = (LinearLayout) hostActivity.findViewById(R.id.ll_fragment_user_center_recruit);
        recruitNumText = (TextView) hostActivity.findViewById(R.id.tv_fragment_user_center_recruit_num);
        cdkeyLayout = (LinearLayout) hostActivity.findViewById(R.id.ll_fragment_user_center_cdkey);
        couponText = (TextView) hostActivity.findViewById(R.id.tv_fragment_user_center_coupon);
        loginText = (TextView) hostActivity.findViewById(R.id.tv_fragment_user_center_login);
        teacherHireLayout = (LinearLayout) hostActivity.findViewById(R.id.ll_fragment_user_center_teacher_hire);
        rootLayout = (RelativeLayout) hostActivity.findViewById(R.id.rl_root);
    }

    private void loadUserInfo() {
        NetRequestUtils.subscribeContextWithProgress(userService.getMyHeadInfo(),
                hostActivity, new HttpCallBack<ResponseResult<HeadInfo>>() {
                    @Override
                    public void onSuccess(ResponseResult<HeadInfo> data) {
                        // Cached for the settings, head-image and teacher-hire handlers in
                        // onClick.
                        headInfo = data.data;
                        if (headInfo != null) {
                            ImageLoaderUtils.loadImageWithError(headInfo.getHeadUrl(),
                                    headImage, R.drawable.new_icon_default_head);
                            // A name of exactly 11 characters goes through maskMobile. Any other
                            // length is shown as is.
                            if (headInfo.getName().length() == 11) {
                                nameText.setText(StringUtils.maskMobile(headInfo.getName()));
                            } else {
                                nameText.setText(headInfo.getName());
                            }
                            // The wallet entry stays inert until this has been set.
                            mobile = headInfo.getMobile();
                            nickNameText.setVisibility(StringUtils.isEmpty(headInfo.getNickName()) ? View.GONE : View.VISIBLE);//根据是否存在昵称进行渲染
                            nickNameText.setText(headInfo.getNickName());
                        }
                    }

                    @Override
                    public void onFailure(Throwable tr) {
                        super.onFailure(tr);
                    }
                });
    }

    /**
     * Reports a banner click. The response is ignored.
     */
    private void recordGuideClick(String guideImageId) {
        Map params = new HashMap();
        params.put("guideImageId", guideImageId);
        NetRequestUtils.subscribeContextWithProgress(guideService.callGuideImage(params),
                hostActivity, new HttpCallBack<ResponseResult>() {
                    @Override
                    public void onSuccess(ResponseResult data) {
                    }
                });
    }

    private void checkDeclaration(){
        showDeclaration();
    }
    
    /**
     * flag "0" opens RecruitActivity with resume=1 once the server accepts it. "1" only sends the
     * choice.
     */
    private void handleRecruit(final String flag) {
        NetRequestUtils.subscribeContextWithProgress(userService.switchMyResume(SharedPrefsHelper.getInstance(hostActivity)
                .getString("elecId"), flag), hostActivity, new HttpCallBack<ResponseResult>() {
            @Override
            public void onSuccess(ResponseResult data) {
                if("0".equals(flag)){
                    Intent intent = new Intent(hostActivity, RecruitActivity.class);
                    intent.putExtra("resume", 1);
                    startActivity(intent);
                }
            }
        });
    }

    /**
     * Fetches head info fresh rather than using the cache. ifVerified 1 opens CreditActivity, any
     * other value opens AuthenActivity, and null data does nothing.
     */
    private void checkAuthentication() {
        NetRequestUtils.subscribeContextWithProgress(userService.getMyHeadInfo(), hostActivity, new HttpCallBack<ResponseResult<HeadInfo>>() {
            @Override
            public void onSuccess(ResponseResult<HeadInfo> result) {
                headInfo = result.data;
                if (headInfo != null) {
                    if (1 == headInfo.getIfVerified()) {
                        startActivity(new Intent(hostActivity, CreditActivity.class));
                    } else {
                        Intent AuIntent = new Intent(getActivity(), AuthenActivity.class);
                        getActivity().startActivity(AuIntent);
                    }
                }
            }
        });
    }

    private void showDeclaration() {
        NetRequestUtils.subscribeContextWithProgress(userService.checkMyResume(),
                hostActivity, new HttpCallBack<ResponseResult<Integer>>() {
                    @Override
                    public void onSuccess(ResponseResult<Integer> data) {
                        // The popup appears only when checkMyResume returns null or 0. Any other
                        // value means no popup.
                        if(data.data==null||data.data==0){
                            // Dims the window before showing. The dismiss listener restores 1.0.
                            setWindowAlpha(0.6f);
                            declarationPopup.showAtLocation
                                    (rootLayout, Gravity.CENTER, 0, 0);
                            declarationPopup.setContent
                                    ("声明", "为更好地展示您的从业经验，提高任务双方派接单成功率，我们将根据您的个人信息自动生成您的简历，简历内容将包括您的姓名、年龄、性别、学历、平台资信分、电工证书及您的最新地理位置等基本信息。您可选择是否开放对您的简历的查阅权限。如您希望更多的人看到您的简历，请点击以下确认公开选项，否则，请您勾选仅对自己开放选项。选择后，您可在系统中自行修改开放权限。 注：您的简历将根据您自行填写的信息自动生成，您有义务保证您简历内容的真实性、有效性和准确性，并及时修改过时、失效和错误的个人信息，平台对此不承担任何责任。", "暂不开放", "立即开放", false);
                        }
                    }
                });
    }
    
    private void initData() {
        StatusBarUtils.setStatusBar(hostActivity, true);
        userService = CustomerApiFactory.create();
        guideService = GuideImageLoginApiFactory.create();
        // The login button is shown only when no elecId is stored.
        if (StringUtils.isEmpty(SharedPrefsHelper.getInstance(hostActivity).getString("elecId"))) {
            loginText.setVisibility(View.VISIBLE);
        } else {
            loginText.setVisibility(View.GONE);
        }
    }

    private void loadBanner(int type) {
        Map<String, Integer> params = new HashMap();
        params.put("guideImageType", type);
        params.put("appType", 2);
        NetRequestUtils.subscribeContextWithProgress(guideService.listGuideImages(params),
                hostActivity, new HttpCallBack<ResponseResult<List<GuideImage>>>() {
                    @Override
                    public void onSuccess(ResponseResult<List<GuideImage>> data) {
                        // Only the first guide image and its first file are used.
                        List<GuideImage> images = data.data;
                        if (images != null && images.size() > 0) {
                            guideImage = images.get(0);
                            if (guideImage.getSmFiles() != null && guideImage.getSmFiles().size() > 0) {
                                String gifUrl = ((SmFile) guideImage.getSmFiles().get(0)).getFileUrl();
                                // The URL counts as a GIF if "gif" or "GIF" appears anywhere in
                                // it, not just at the end. Other casings such as "Gif" load as a
                                // still image.
                                if(gifUrl.lastIndexOf("gif")!=-1||gifUrl.lastIndexOf("GIF")!=-1){
                                    ImageLoaderUtils.loadGif(gifUrl, bannerImage, hostActivity);
                                }else {
                                    ImageLoaderUtils.loadImageWithContext(gifUrl, bannerImage, hostActivity);
                                }
                            }
                        }
                    }
                });
    }

    @Override
    protected int getLayoutId2() {
        return R.layout.new_fragment_user_center;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        findViews();
        initData();
        bindClickListeners();
        loadBanner(205);
        // declarationPopup must exist before onResume calls showDeclaration. onResume follows
        // onActivityCreated, so building it here is early enough.
        initPopup();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // requestCode is not checked. Either resultCode clears the four stored session keys, opens
        // login and finishes the host activity.
        if (1002 == resultCode||1016 == resultCode) {
            SharedPrefsHelper.getInstance(hostActivity).putString("elecId", "");
            SharedPrefsHelper.getInstance(hostActivity).putString("token", "");
            SharedPrefsHelper.getInstance(hostActivity).putString("isreal", "");
            SharedPrefsHelper.getInstance(hostActivity).putString("telNum", "");
            startActivity(new Intent(hostActivity, LoginToActivity.class));
            hostActivity.finish();
        }
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        // Every entry except login and contact-us needs a stored elecId. Without one, the user
        // gets a toast and nothing opens.
        if (id != R.id.tv_fragment_user_center_login && id != R.id.ll_fragment_user_center_us) {
            if (StringUtils.isEmpty(SharedPrefsHelper.getInstance(hostActivity).getString("elecId"))){
                ToastUtils.getInstance().showTextToast("请先登录");
                return;
            }
        }
        if (id == R.id.tv_fragment_user_center_wallet) {//钱包功能入口
            if (!StringUtils.isEmpty(mobile)) {
                Intent intent = new Intent();
                intent.setClass(hostActivity, WalletActivity.class);
                intent.putExtra("mobile", mobile);
                startActivity(intent);
            }
        } else if (id == R.id.iv_fragment_user_center_setting && headInfo != null) {
            Intent intent = new Intent();
            intent.setClass(hostActivity, SettingActivity.class);
            intent.putExtra("headInfo", headInfo);
            startActivityForResult(intent, 1);
        } else if (id == R.id.ll_fragment_user_center_order) {//我的订单入口
            Intent intent = new Intent(getActivity(), MyOrderActivity.class);
            startActivity(intent);
        }else if (id == R.id.ll_fragment_user_center_duplicate_code) {
            // A cached "isreal" of "1" skips the server check. Anything else asks the server
            // through checkAuthentication.
            if ("1".equals(SharedPrefsHelper.getInstance(hostActivity).getString("isreal"))) {//是否认证
                startActivity(new Intent(hostActivity, CreditActivity.class));
            }else {
                checkAuthentication();
            }
        } else if (id == R.id.ll_fragment_user_center_winner) {
            startActivity(new Intent(hostActivity, XYRedPackageList.class));
        } else if (id == R.id.ll_fragment_user_center_invoice) {
            startActivity(new Intent(hostActivity, InvoiceListActivity.class));
        } else if (id == R.id.ll_fragment_user_center_gift_voucher) {
            startActivity(new Intent(getActivity(), CCGiftVoucherActivity.class));
        } else if (id == R.id.ll_fragment_user_center_invite) {
            startActivity(new Intent(getActivity(), CCInviteActivity.class));
        } else if (id == R.id.ll_fragment_user_center_teacher_hire && headInfo != null) {
            // Uses headInfo from the last loadUserInfo. getIsAgent 0 opens the native screen, and
            // any other value opens the web page.
            if (headInfo.getIsAgent() == 0) {
                startActivity(new Intent(getActivity(), TeacherHireActivity.class));
            } else {
                Intent intent = new Intent();
                intent.setClass(hostActivity, BannerWebActivity.class);
                intent.putExtra("url", "https://app.example/signup2/index.html#/tutoring");
                startActivity(intent);
            }
        } else if (id == R.id.ll_fragment_user_center_us) {
            startActivity(new Intent(getActivity(), ContactUsActivity.class));
        } else if (id == R.id.ll_fragment_user_center_skill) {
            Intent AuIntent = new Intent();
            AuIntent.putExtra("auth",1);
            AuIntent.setClass(hostActivity, AuthenticationActivity.class);
            startActivity(AuIntent);
        } else if (id == R.id.rl_fragment_user_center_message) {
            startActivity(new Intent(getActivity(), MessageListActivity.class));
        } else if (id == R.id.tv_fragment_user_center_card) {
            startActivity(new Intent(hostActivity, CardActivity.class));
        } else if (id == R.id.iv_fragment_user_center_head && headInfo != null) {
            Intent intent = new Intent(hostActivity, ImagePhotoViewAcitivity.class);
            List<String> urls = new ArrayList<>();
            urls.add(headInfo.getHeadUrl());
            intent.putExtra("urls", ((ArrayList<String>) urls));
            intent.putExtra("index", 0);
            startActivity(intent);
        } else if (id == R.id.iv_fragment_user_center_banner) {
            if (StringUtils.isEmpty(SharedPrefsHelper.getInstance(hostActivity).getString("elecId")) && guideImage.getIsLogin() == 1) {
                Intent LgIntent = new Intent();
                LgIntent.setClass(hostActivity, LoginToActivity.class);
                LgIntent.putExtra("back",1);
                startActivity(LgIntent);
            } else {
                Intent intent = new Intent();
                intent.setClass(hostActivity, BannerWebActivity.class);
                intent.putExtra("url", guideImage.getGuideImageUrl());
                intent.putExtra("guideImage", guideImage);
                startActivity(intent);
                // Recorded every time the banner page is opened.
                recordGuideClick(guideImage.getGuideImageId());
            }
        } else if (id == R.id.ll_fragment_user_center_recruit) {
            startActivity(new Intent(hostActivity, RecruitActivity.class));
        } else if (id == R.id.ll_fragment_user_center_cdkey) {
            startActivity(new Intent(hostActivity, ExChangeCenterActivity.class));
        } else if (id == R.id.tv_fragment_user_center_coupon) {
            startActivity(new Intent(hostActivity, CouponListActivity.class));
        } else if (id == R.id.tv_fragment_user_center_login) {
            startActivity(new Intent(getActivity(), LoginToActivity.class));
            // Finishing the host makes the login screen replace this one.
            hostActivity.finish();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // With no session, none of the three requests run, and the header and dot keep whatever
        // they showed before.
        if (StringUtils.isEmpty(SharedPrefsHelper.getInstance(hostActivity).getString("elecId"))) {
            return;
        }
        loadUserInfo();
        loadUnreadCount();
        // The declaration is re-checked on every resume, so the popup can reappear until the
        // server returns a non-zero value.
        checkDeclaration();
    }

    /**
     * 根据未读消息数 判断是否显示小红点
     */
    public void loadUnreadCount() {
        String elecId = SharedPrefsHelper.getInstance
                (hostActivity).getString("elecId");
        if (StringUtils.isEmpty(elecId)) {
            return;
        }
        NetRequestUtils.subscribeContextWithProgress(userService.getReadPushInfo
                        (elecId),
                hostActivity, new HttpCallBack<ResponseResult<PushRead>>() {

                    @Override
                    public void onSuccess(ResponseResult<PushRead> data) {
                        PushRead pushInfo = data.data;
                        // With no data or an empty unread count, the dot is hidden. Otherwise it is
                        // shown only for an unread count above 0.
                        if (pushInfo == null || StringUtils.isEmpty(pushInfo.getUnReadNum())) {
                            pointIcon.setVisibility(View.INVISIBLE);
                            return;
                        }
                        if (LongUtils.safeParseLong(pushInfo.getUnReadNum()) > 0) {
                            pointIcon.setVisibility(View.VISIBLE);
                        } else {
                            pointIcon.setVisibility(View.INVISIBLE);
                        }
                    }
                });
    }

    /**
     * 改变背景透明度
     */
    protected void setWindowAlpha(Float alpha) {
        // Alpha applies to the whole host window together with FLAG_DIM_BEHIND. Passing 1.0
        // restores it.
        WindowManager.LayoutParams params = hostActivity.getWindow().getAttributes();
        params.alpha = alpha;
        hostActivity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        hostActivity.getWindow().setAttributes(params);
    }

    @Override
    public void left() {
        // The "暂不开放" button sends "1" and closes the popup.
        handleRecruit("1");
        declarationPopup.dismiss();
    }

    @Override
    public void right() {
        // The "立即开放" button sends "0". On success, handleRecruit opens RecruitActivity. No dismiss
        // call is made here.
        handleRecruit("0");
    }

}
