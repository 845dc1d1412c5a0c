/*
 * Runs a five-step exam sign-up form, swapping one fragment per step (indexes 0 to 4) into a
 * content frame and keeping each step's collected values in its own fields so they can be handed
 * back when a step is shown again. Nothing appears until the test-user request returns data, which
 * shows step 0; a parallel request fills the mobile number and head image fields. The next and
 * previous buttons call into the current fragment, while next() and before() copy the fragment's
 * values out, move step and show the new fragment. The last step opens a confirm screen with
 * everything gathered, and a full-screen WebView page can cover the form until it is dismissed.
 */
package com.ixsarix.android.college.newykt.business.exam.activity;

import android.Manifest;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.core.content.FileProvider;
import androidx.fragment.app.FragmentManager;

import com.ixsarix.android.college.R;
import com.ixsarix.android.college.newykt.business.base.BaseFragment;
import com.ixsarix.android.college.newykt.business.base.BaseToActivity;
import com.ixsarix.android.college.newykt.business.entity.ResponseResult;
import com.ixsarix.android.college.newykt.business.exam.fragment.SignUpBaseInfoFragment;
import com.ixsarix.android.college.newykt.business.exam.fragment.SignUpCerFragment;
import com.ixsarix.android.college.newykt.business.exam.fragment.SignUpEduFragment;
import com.ixsarix.android.college.newykt.business.exam.fragment.SignUpPhotoFragment;
import com.ixsarix.android.college.newykt.business.exam.fragment.SignUpSignFragment;
import com.ixsarix.android.college.newykt.business.net.HttpCallBack;
import com.ixsarix.android.college.newykt.business.study.entity.TestUser;
import com.ixsarix.android.college.newykt.business.userCenter.entity.HeadInfo;
import com.ixsarix.android.college.newykt.business.utils.NetRequestUtils;
import com.ixsarix.android.college.newykt.business.utils.StatusBarUtils;
import com.ixsarix.android.college.utils.FileUtil;
import com.ixsarix.android.college.utils.PermissionUtils;
import com.ixsarix.android.college.utils.RequestCodes;
import com.ixsarix.android.college.utils.StringUtils;
import com.yalantis.ucrop.UCrop;

import account.CustomerApi;
import account.CustomerApiFactory;
import api.ApiProvider;
import api.ApiService;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;

public class SignUpInfo2Activity extends BaseToActivity implements View.OnClickListener{
    private RelativeLayout rootLayout;
    private TextView nextButton;
    private TextView beforeButton;
    private WebView webView;
    private LinearLayout bottomLayout;
    private LinearLayout backLayout;
    private FrameLayout contentFrame;

    private ApiService examService;
    private CustomerApi userService;
    private FragmentManager fragmentManager;
    /**
     * The fragment now in the content frame; every button, back-key and activity-result branch
     * decides what to do by testing its type.
     */
    private BaseFragment currentFragment;

    /**
     * Passed to the step 0 fragment and cleared the first time next() leaves that step.
     */
    private boolean isFirst = true;
    /**
     * Index given to createFragment; it moves by one per step, except that a test type of 2 moves
     * by two between steps 1 and 3.
     */
    private int step=0;
    /**
     * Copied out of the step 1 fragment whenever it is left and passed back in when that step is
     * rebuilt.
     */
    private int needCode=0;
    /**
     * Read from the "mFree" intent extra (0 if absent) and forwarded unchanged to the confirm
     * screen.
     */
    private int freeFlag;
    private String testUserId;
    private String mobile;
    private int testType;

    private TestUser testUser;

    /**
     * This field and the six below hold what the education, photo and sign steps returned, so a
     * rebuilt fragment starts from the earlier choice.
     */
    private String headImageFileUrl;
    private String headImageFileId;
    private String fileName;
    private String eduImageId;
    private String eduImageUrl;
    private String signImageUrl;
    private String signImageId;
    /**
     * Page loaded into the WebView at setup; it stays hidden until example() shows it.
     */
    private String photoUrl="http://pic.photo-guide.example/app/index.html#/photo";

    private String classTeacherWechatUrl;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.new_activity_sign_up_info2);
        // Views must be found before init(), which shows backLayout, and init() must run before
        // the requests, which use the services and testUserId it sets.
        findViews();
        init();
        bindListeners();
        setupWebView();
        // If this request brings no data, testUser stays null and the content frame stays empty.
        loadTestUser();
        // Runs alongside the test-user request; its values are read only when steps 1 and 3 are
        // built, which happens after the user presses next.
        loadHeadInfo();
    }


    private void loadTestUser(){
        NetRequestUtils.subscribeContextWithProgress(examService.getTestUserById(testUserId), this, new HttpCallBack<ResponseResult<TestUser>>() {
            @Override
            public void onSuccess(ResponseResult<TestUser> result) {
                // Only non-null data shows a step; step is still 0 on this first load, so the
                // first form appears.
                if (result.data != null) {
                    testUser = result.data;
                    testType = testUser.getTestType();
                    showStep(step);
                }
            }
        });
    }

    private void setupWebView(){
        WebSettings webSettings=webView.getSettings();
        webSettings.setLoadsImagesAutomatically(true);
        webSettings.setAllowFileAccess(true);
        webSettings.setCacheMode(WebSettings.LOAD_DEFAULT);
        webSettings.setJavaScriptEnabled(true);
        webSettings.setDomStorageEnabled(true);
        webSettings.setSavePassword(false);
        webSettings.setSupportZoom(true);
        webSettings.setBuiltInZoomControls(true);
        webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);

        //设置字符编码
        webSettings.setDefaultTextEncodingName("utf-8");
        // Loading every link in this WebView keeps navigation inside the page; returning true
        // tells the WebView the load was already handled here.
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                //使用WebView加载显示url
                view.loadUrl(url);
                //返回true
                return true;
            }
        });
        // Loaded at once even though the WebView is hidden, so the page is ready when example()
        // reveals it.
        webView.loadUrl(photoUrl);
    }
    private void bindListeners(){
        beforeButton.setOnClickListener(this);
        nextButton.setOnClickListener(this);
        backLayout.setOnClickListener(this);
    }


    private void findViews(){
        rootLayout=findViewById(R.id.rl_root);
        nextButton=findViewById(R.id.tv_activity_sign_up_info2_next);
        beforeButton=findViewById(R.id.tv_activity_sign_up_info2_before);
        webView = findViewById(R.id.wv_activity_sign_up_info2_webView);
        bottomLayout=findViewById(R.id.ll_activity_sign_up_info2_bottom);
        contentFrame=findViewById(R.id.fl_content);
        backLayout=findViewById(R.id.ll_back_to);
    }

    private void init(){
        examService = ApiProvider.create();
        userService = CustomerApiFactory.create();
        setStatusBar(false);
        StatusBarUtils.setStatusBarLightMode(this, false);
        StatusBarUtils.setStatusBarTranslucent(this, false);
        setTitleText("考证报名");
        backLayout.setVisibility(View.VISIBLE);
        fragmentManager=this.getSupportFragmentManager();
        // Both extras are optional; an absent testUserId is null and is still sent to
        // getTestUserById.
        freeFlag=getIntent().getIntExtra("mFree", 0);
        testUserId =getIntent().getStringExtra("testUserId");
        classTeacherWechatUrl =getIntent().getStringExtra("classTeacherWechatUrl");
    }


    private void showStep(int position){
        // A new fragment is built even when it is then thrown away by the check below.
        BaseFragment fragment=createFragment(position);
        // Skips the swap when the new fragment has the same class as the shown one, which only
        // happens when step has not changed.
        if(currentFragment!=null&&fragment!=null&&currentFragment.getClass()==fragment.getClass()){
            return;
        }
        currentFragment=fragment;
        if(fragmentManager!=null){
            // Each shown step is put on the back stack, and commitAllowingStateLoss avoids the
            // exception a plain commit throws after state is saved, which can happen when a
            // network callback lands late, at the cost of losing this change on restore.
            fragmentManager.beginTransaction()
                    .addToBackStack(null)
                    .replace(R.id.fl_content,currentFragment,"fragmentNameTag")
                    .commitAllowingStateLoss();
        }
    }

    /**
     * Maps 0 to certificate, 1 to base info, 2 to education, 3 to photo and 4 to sign, seeding
     * each from the activity's saved fields; any other index gives null.
     */
    private BaseFragment createFragment(int i){
        if(i==0){
            SignUpCerFragment texBookFragment=new SignUpCerFragment();
            Bundle bundle=new Bundle();
            bundle.putBoolean("isFirst",isFirst);
            texBookFragment.setArguments(bundle);
            return texBookFragment;
        }else if(1==i){
            SignUpBaseInfoFragment courseFragment=new SignUpBaseInfoFragment();
            Bundle bundle=new Bundle();
            bundle.putSerializable("testUser",testUser);
            bundle.putInt("needCode",needCode);
            bundle.putString("mobile",mobile);
            courseFragment.setArguments(bundle);
            return courseFragment;
        }else if(2==i){
            SignUpEduFragment eduFragment=new SignUpEduFragment();
            Bundle bundle=new Bundle();
            bundle.putSerializable("eduImageId",eduImageId);
            bundle.putSerializable("eduImageUrl",eduImageUrl);
            eduFragment.setArguments(bundle);
            return eduFragment;
        }else if(3==i){
            SignUpPhotoFragment photoFragment=new SignUpPhotoFragment();
            Bundle bundle=new Bundle();
            bundle.putString("headImageFileUrl",headImageFileUrl);
            bundle.putString("headImageFileId",headImageFileId);
            bundle.putString("fileName",fileName);
            photoFragment.setArguments(bundle);
            return photoFragment;
        }else if(4==i){
            SignUpSignFragment signFragment=new SignUpSignFragment();
            Bundle bundle=new Bundle();
            bundle.putInt("testType",testType);
            bundle.putString("signImageId",signImageId);
            bundle.putString("signImageUrl",signImageUrl);
            signFragment.setArguments(bundle);
            return signFragment;
        }

        return null;
    }

    private void loadHeadInfo(){
        NetRequestUtils.subscribeContextWithProgress(userService.getMyHeadInfo(), this, new HttpCallBack<ResponseResult<HeadInfo>>() {
            @Override
            public void onSuccess(ResponseResult<HeadInfo> result) {
                if (result.data != null) {
                    mobile=result.data.getMobile();
                    // Without a small-picture entry the head image fields keep their old values.
                    if(result.data.getPicSmFileVo()!=null){
                        headImageFileUrl=result.data.getPicSmFileVo().getFileUrl();
                        headImageFileId=result.data.getPicSmFileVo().getFileId();
                    }
                }
            }
        });
    }

    /**
     * Each branch copies the shown fragment's current values into the activity before showing the
     * earlier step, so a later next() sees what was entered; on step 0 nothing happens.
     */
    public void before(){
        if(currentFragment instanceof SignUpBaseInfoFragment){
            // Going back from step 1 lands on step 0, which has no previous step, so the button is
            // hidden.
            beforeButton.setVisibility(View.GONE);
            step--;
            testUser=((SignUpBaseInfoFragment)currentFragment).testUser;
            needCode=((SignUpBaseInfoFragment)currentFragment).needCode;
            showStep(step);
        }else if(currentFragment instanceof SignUpEduFragment){
            step--;
            eduImageId=((SignUpEduFragment)currentFragment).eduImageId;
            eduImageUrl=((SignUpEduFragment)currentFragment).eduImageUrl;
            showStep(step);
        }else if(currentFragment instanceof SignUpPhotoFragment){
            // Mirrors next(): with test type 2, step 3 goes back to 1, skipping the education
            // step.
            if(2==testType){
                step=step-2;
            }else{
                step--;
            }
            headImageFileId=((SignUpPhotoFragment)currentFragment).headImageFileId;
            headImageFileUrl=((SignUpPhotoFragment)currentFragment).headImageUrl;
            fileName=((SignUpPhotoFragment)currentFragment).fileName;
            showStep(step);
        }else if(currentFragment instanceof SignUpSignFragment){
            step--;
            signImageUrl=((SignUpSignFragment)currentFragment).signImageUrl;
            signImageId=((SignUpSignFragment)currentFragment).signImageId;
            showStep(step);
        }
    }

    /**
     * Covers the form with the WebView page; the back layout click or the back key on the photo
     * step undoes this.
     */
    public void example(){
        webView.setVisibility(View.VISIBLE);
        contentFrame.setVisibility(View.GONE);
        bottomLayout.setVisibility(View.GONE);
    }

    public Uri getImageStreamFromExternal(String imageFilePath) {
        Uri imageContentUri = null;
        File imageFile = new File(imageFilePath);
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.N){

            imageContentUri = FileProvider.getUriForFile(this,
                    "com.ixsarix.android.college.fileprovider", imageFile);
        }else{
            imageContentUri = Uri.fromFile(imageFile);
        }
        return imageContentUri;
    }

    public void next(){
        // Any step reached by next() is past step 0, so the previous button is shown.
        beforeButton.setVisibility(View.VISIBLE);
        if(currentFragment instanceof SignUpCerFragment){
            step++;
            isFirst=false;
            // Details from step 0 go into testUser only when it has loaded and a name was found;
            // otherwise testUser is left as it was.
            if(null!=testUser&&!StringUtils.isEmpty(((SignUpCerFragment)currentFragment).name)){
                testUser.setUserName(((SignUpCerFragment)currentFragment).name);
                testUser.setSex(((SignUpCerFragment)currentFragment).gender);
                testUser.setUserCardNum(((SignUpCerFragment)currentFragment).idNumber);
                testUser.setUserAddress(((SignUpCerFragment)currentFragment).address);
            }
            showStep(step);
        }else if(currentFragment instanceof SignUpBaseInfoFragment){
            // Test type 2 skips education: step 1 moves to step 3.
            if(2==testType){
                step=step+2;
            }else{
                step++;
            }
            testUser=((SignUpBaseInfoFragment)currentFragment).testUser;
            needCode=((SignUpBaseInfoFragment)currentFragment).needCode;
            showStep(step);
        }else if(currentFragment instanceof SignUpEduFragment){
            step++;
            eduImageId=((SignUpEduFragment)currentFragment).eduImageId;
            eduImageUrl=((SignUpEduFragment)currentFragment).eduImageUrl;
            showStep(step);
        }else if(currentFragment instanceof SignUpPhotoFragment){
            step++;
            headImageFileId=((SignUpPhotoFragment)currentFragment).headImageFileId;
            headImageFileUrl=((SignUpPhotoFragment)currentFragment).headImageUrl;
            fileName=((SignUpPhotoFragment)currentFragment).fileName;
            showStep(step);
        }else if(currentFragment instanceof SignUpSignFragment){
            // The last step does not move step; it gathers every saved value and opens the confirm
            // screen.
            signImageUrl=((SignUpSignFragment)currentFragment).signImageUrl;
            signImageId=((SignUpSignFragment)currentFragment).signImageId;
            Intent intent=new Intent();
            intent.putExtra("mFree",freeFlag);
            intent.setClass(this, SignUpInfoConfirmActivity.class);
            intent.putExtra("eduImageFileId",eduImageId);
            // Head image URL and file name are sent only when a file name is set, while the head
            // image id is always sent, possibly null.
            if(!StringUtils.isEmpty(fileName)){
                intent.putExtra("fileUrl",headImageFileUrl);
                intent.putExtra("fileName",fileName);
            }
            intent.putExtra("headImageFileId",headImageFileId);
            intent.putExtra("testUser",testUser);
            intent.putExtra("signImageFileId",signImageId);
            intent.putExtra("classTeacherWechatUrl",classTeacherWechatUrl);
            // Request code 1; onActivityResult reacts to result code 1017 whatever the request
            // code was.
            startActivityForResult(intent, 1);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.tv_activity_sign_up_info2_next:
                // The next button never moves step itself; it calls the fragment's own method, and
                // step changes only through next().
                if(currentFragment instanceof SignUpCerFragment){
                    ((SignUpCerFragment)currentFragment).submit();
                } else if(currentFragment instanceof SignUpBaseInfoFragment){
                    ((SignUpBaseInfoFragment)currentFragment).goNext();
                }else if(currentFragment instanceof SignUpEduFragment){
                    ((SignUpEduFragment)currentFragment).submit();
                }else if(currentFragment instanceof SignUpPhotoFragment){
                    ((SignUpPhotoFragment)currentFragment).submitPhoto();
                }else if(currentFragment instanceof SignUpSignFragment){
                    ((SignUpSignFragment)currentFragment).goNext();
                }
                break;
            // Education and photo steps go straight to before(), base info and sign go through
            // their fragment's goPrevious(), and step 0 does nothing.
            case R.id.tv_activity_sign_up_info2_before:
                if(currentFragment instanceof SignUpBaseInfoFragment){
                    ((SignUpBaseInfoFragment)currentFragment).goPrevious();
                }else if(currentFragment instanceof SignUpEduFragment){
                    before();
                }else if(currentFragment instanceof SignUpPhotoFragment){
                    before();
                }else if(currentFragment instanceof SignUpPhotoFragment){
                    before();
                }else if(currentFragment instanceof SignUpSignFragment){
                    ((SignUpSignFragment)currentFragment).goPrevious();
                }
                break;
            case R.id.ll_back_to:
                // The back layout first closes the WebView overlay and only finishes the activity
                // when no overlay is shown.
                if(webView.getVisibility()==View.VISIBLE){
                    webView.setVisibility(View.GONE);
                    contentFrame.setVisibility(View.VISIBLE);
                    bottomLayout.setVisibility(View.VISIBLE);
                }else{
                    finish();
                }
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Checked before anything else so a 1017 result from the confirm screen closes this screen
        // too.
        if(1017==resultCode){
            finish();
            return;
        }
        // A finished crop goes to the photo fragment as a file path; any other step ignores it.
        if (requestCode == UCrop.REQUEST_CROP && resultCode == RESULT_OK) {
            final Uri resultUri = UCrop.getOutput(data);
            String filePath = FileUtil.getPathFromUri(this, resultUri);
            if(currentFragment instanceof SignUpPhotoFragment){
                ((SignUpPhotoFragment)currentFragment).uploadPhoto(filePath);
            }
        }else if(requestCode == 9999){
            String[] permissionArr = new String[]{
                    Manifest.permission.READ_EXTERNAL_STORAGE,
                    Manifest.permission.WRITE_EXTERNAL_STORAGE
            };
            boolean isOPened = PermissionUtils.shouldGoToSettings(permissionArr,this,this,2);
            if(!isOPened){ // 权限被禁止
                PermissionUtils.showPopup(this,this,rootLayout,2,"存储权限使用说明","我们需要获取存储权限为你存储个人信息，否则无法为你扫码、拍照、视频、图片等内容");
            }
            PermissionUtils.requestPermissions(permissionArr, SignUpInfo2Activity.this, new PermissionUtils.PermissionCallback() {
                @Override
                public void onResult(boolean allPermissionsGranted) {
                }
            });
        }else if(requestCode==RequestCodes.CHOOSE_IMAGE&& resultCode==RESULT_OK){
            // A cancelled or empty pick brings no data and is ignored.
            if (data != null) {
                Uri uri = data.getData();
                // The single picked path is wrapped in a list because the compress methods take a
                // list.
                String[] pathArr = new String[]{FileUtil.getPathFromUri(this, uri)};
                ArrayList<String> resultList = new ArrayList<>(Arrays.asList(pathArr));
                // Certificate and education steps compress the image directly, while the photo
                // step first turns the path into a shareable URI and starts cropping, whose result
                // returns through the crop branch above.
                if(currentFragment instanceof SignUpCerFragment){
                    ((SignUpCerFragment)currentFragment).compressImages(resultList);
                } else if(currentFragment instanceof SignUpEduFragment){
                    ((SignUpEduFragment)currentFragment).compressImages(resultList);
                }else if(currentFragment instanceof SignUpPhotoFragment){
                    ((SignUpPhotoFragment)currentFragment).startCrop(getImageStreamFromExternal(resultList.get(0)));
                }
            }
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key never walks back through the stacked fragments: it closes the WebView
        // overlay only on the photo step, and otherwise finishes the activity even if the overlay
        // is showing.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if(currentFragment instanceof SignUpPhotoFragment){
                if(webView.getVisibility()==View.VISIBLE){
                    webView.setVisibility(View.GONE);
                    contentFrame.setVisibility(View.VISIBLE);
                    bottomLayout.setVisibility(View.VISIBLE);
                }else{
                    finish();
                }
            }else{
                finish();
            }
            // Returning false after handling skips super, so the default back handling does not
            // also run; other keys go to super.
            return false;
        }
        return super.onKeyDown(keyCode, event);
    }
}
