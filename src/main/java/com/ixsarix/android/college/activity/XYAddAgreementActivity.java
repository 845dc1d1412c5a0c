/*
 * Collects a training enrollment form (exam site, course, session, personal details, an optional
 * invoice and a cropped ID-size photo) and passes it to XYSubmitAgreementActivity. Every picker is
 * an ActionSheet that reports back to onItemClick; the shared popType field records which sheet is
 * open, so a tapped position can index the list that the preceding network call filled. The site
 * query is filtered by city, which the location listener or the region popup sets, and choosing a
 * site or course clears the choices that depend on it. A photo goes from the camera screen through
 * a server crop (getCutPic) and a save step (savePic) that yields the file id isNull demands
 * before toSubmit starts the next screen, whose result codes return through onActivityResult.
 */
package com.ixsarix.android.college.activity;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.ixsarix.android.college.R;
import com.ixsarix.android.college.adapter.XYregionViewAdpater;
import com.ixsarix.android.college.base.BaseActivity;
import com.ixsarix.android.college.camera.camera.CameraActivity;
import com.ixsarix.android.college.domain.CourseMap;
import com.ixsarix.android.college.domain.CourseSitTime;
import com.ixsarix.android.college.domain.IncoiveBean;
import com.ixsarix.android.college.domain.LoginInfo;
import com.ixsarix.android.college.domain.SafeAreaDB;
import com.ixsarix.android.college.domain.SafeAreaMap;
import com.ixsarix.android.college.domain.SiteMap;
import com.ixsarix.android.college.newykt.business.common.widget.YktApi;
import com.ixsarix.android.college.newykt.business.common.widget.YktApiFactory;
import com.ixsarix.android.college.newykt.business.entity.ResponseResult;
import com.ixsarix.android.college.newykt.business.home.widget.GuideApi;
import com.ixsarix.android.college.newykt.business.home.widget.GuideApiFactory;
import com.ixsarix.android.college.newykt.business.login.widget.SettingApi;
import com.ixsarix.android.college.newykt.business.login.widget.SettingApiFactory;
import com.ixsarix.android.college.newykt.business.net.HttpCallBack;
import com.ixsarix.android.college.newykt.business.specialwork.entity.CutPicResponse;
import com.ixsarix.android.college.newykt.business.specialwork.entity.OpenClassSearchInfo;
import com.ixsarix.android.college.newykt.business.userCenter.entity.HeadInfo;
import com.ixsarix.android.college.newykt.business.utils.RxUtil;
import com.ixsarix.android.college.newykt.business.utils.ToastUtil;
import com.ixsarix.android.college.utils.ActivityUtil;
import com.ixsarix.android.college.utils.AppCache;
import com.ixsarix.android.college.utils.DBUtilsMsgManager;
import com.ixsarix.android.college.utils.DateUtil;
import com.ixsarix.android.college.utils.FileUtil;
import com.ixsarix.android.college.utils.IDCardUtil;
import com.ixsarix.android.college.utils.ImageLoaderHelper;
import com.ixsarix.android.college.utils.PermissionUtil;
import com.ixsarix.android.college.utils.PhotoUtil;
import com.ixsarix.android.college.utils.StringUtil;
import com.ixsarix.android.college.utils.TimeUtil;
import com.ixsarix.android.college.widget.ActionSheet;
import com.ixsarix.android.college.widget.CustomFileProvider;
import com.ixsarix.android.college.widget.HeighListView;
import com.ixsarix.android.college.widget.HttpMultipartPostListener;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import org.xutils.ex.DbException;
import org.xutils.x;

/**
 * Serves as the item listener for every ActionSheet it opens, so all picker results, whatever list
 * they came from, arrive in the single onItemClick method below.
 */
public class XYAddAgreementActivity extends BaseActivity implements HttpMultipartPostListener, ActionSheet.MenuItemClickListener {
    private static final String KAOSHITYPE = "请选择报名类别";
    private YktApi api;
    private SettingApi sApi;
    private GuideApi gApi;
    private LinearLayout ll_back, ll_baomingleibie;
    private TextView tv_baomingleibie, tvRecordSite, tvRecordSiteTime, tv_regoin, tv_sex, id_incoice_type, id_is_post, tv_record_address;
    private TextView tv_take_photo;
    private EditText et_name, et_certificates, et_educ, et_post, et_company, et_post_title;
    private LinearLayout ll_region, ll_sex, ll_example, shuoming;
    private View ll_prev_content, ll_prev_content_time, ll_certificates, ll_next;
    private LinearLayout ll_activity_xyadd_agreement_baomingtype, ll_incoive_type, ll_post, ll_invoice, ll_have_invoice, ll_ll_invoice, ll_invoice_type, ll_is_post;
    private View view_is_post;
    private List<CourseMap> mCourseMapList = new ArrayList<>();
    /**
     * Results of the last session, course and site queries. Each is cleared and refilled just
     * before its ActionSheet is built, so a position reported by onItemClick indexes the same
     * order in which the labels were created.
     */
    private List<CourseSitTime> siteTimeMap = new ArrayList<>();
    private List<CourseMap> recordMapList = new ArrayList<>();
    private List<SiteMap> siteMapList = new ArrayList<>();
    /**
     * siteId, siteTimeId and siteTime come from the pickers or the open-class extra and are
     * forwarded unchanged by toSubmit; siteId also gates the course picker and the session query.
     */
    private String testAreaName, siteId, siteTimeId, siteTime, phoneNumber, courseIdmin, cardType;
    private GridView searchGridPop;
    /**
     * Payment values copied from the chosen site and course; init converts payType and payCost
     * with String.valueOf, while onItemClick stores the values as the domain objects return them.
     */
    private String userPay, payCost, discountCost;
    /**
     * Date count of the chosen course, forwarded to the submit screen as studentMin.
     */
    private int studentMin;
    private ScrollView scro_view;

    public String getCourseIdmin() {
        return courseIdmin;
    }

    public void setCourseIdmin(String courseIdmin) {
        this.courseIdmin = courseIdmin;
    }

    /**
     * Area filter sent to listSite. It starts as the location-failure text and is replaced by the
     * location listener or by a region picked in the popup.
     */
    private String city = "定位失败";
    private ImageView iv_imageView;
    private Bitmap photo;
    private File fileImagePhoto;
    /**
     * Directory under external storage where takePhotos creates temp.jpeg for the camera to write
     * into.
     */
    private String saveDir = Environment.getExternalStorageDirectory().getPath() + "/temp_image";
    private PopupWindow mPopWindow;

    /**
     * Marks which ActionSheet is open: 0 site, 1 course, 2 session, 3 certificate type, 4 sex, 5
     * photo source, 6 invoice type, 7 mailing. It must be set before showMenu, because onItemClick
     * receives only a position.
     */
    private int popType = -1;
    /**
     * enrollCount is the chosen site's required hours and enrollCounted the chosen course's date
     * count; both onItemClick and isNull reject a course when enrollCounted is below enrollCount *
     * 60.
     */
    private int testType, enrollCounted, enrollCount;
    private String smallid;
    private Button bt_finish, bt_example_finish;

    private TextView idType, tv_right;
    /**
     * Codes forwarded by toSubmit: intsex 1 or 2, invoiceType 1 or 2, isPost 1 or 0. All stay 0
     * until picked.
     */
    private int intsex, invoiceType, isPost;
    /**
     * Null until the submit screen returns result code 1 with a payDetailId, which is then sent
     * along with the next submit.
     */
    private String payDetailId = null;
    private HeadInfo mHeadInfo;

    private boolean timeIsEnd = false, isPlan = false;

    private ProgressDialog dialog;
    /**
     * fileName is set by a crop upload and cleared by savePic; headImageFileId and
     * headImageFileUrl come from the profile or the crop/save steps, and isNull requires both.
     */
    private String fileName, headImageFileId, headImageFileUrl, courseId, courseName;
    private HeighListView xyArgeeListview;
    private WebView web_shuoming, web_example;
    private String htmlUrl;
    private XYregionViewAdpater mXYregionViewAdpater;
    private TextView topTextView;
    private String topTextString;

    /**
     * Screen size in pixels, used as the bounds when decoding camera or gallery photos and when
     * preparing the camera screen's image.
     */
    private float windowWidth, windowHigh;
    /**
     * Set only when an invoice is chosen; once non-empty, isNull also requires the invoice type
     * and mailing choice.
     */
    private String invoiceTitleId;
    private RelativeLayout rl_web_bottom, rl_web_example;
    private IncoiveBean setIncoiveBean;
    private LocationClient mLocClient;
    private MyLocationListenner myListener = new MyLocationListenner();
    private double latitude, longitude;
    /**
     * True when the next explanation tap should open the web panel; flipped by both toggle
     * handlers and reset by the back handler.
     */
    private boolean isVisible = true;
    private String exampleUrl = "http://ykt.sample-college.example/example/img_02.png";
    private String exampleHtmlUrl = "http://pic.sample-college.example/app/index.html#/photo";
    /**
     * Counts the region popup's first opening: at 1 the header shows the current city, and after
     * the increment later openings prefer the saved region.
     */
    private int cityisVisible = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_xyadd_agreement);
        setTheme(R.style.ActionSheetStyle);
        ActivityUtil.addActivity(this);
        x.view().inject(this);
        // initView must run first, because init and loadCardNum write into the views it looks up;
        // loadCardNum's response arrives after onCreate returns.
        initView();
        init();
        loadCardNum();
        initListener();
        initHtml();
        initMap();
        // The screen size is read after setup, but it is only needed once a photo result comes
        // back in onActivityResult.
        WindowManager manager = getWindowManager();
        DisplayMetrics outMetrics = new DisplayMetrics();
        manager.getDefaultDisplay().getMetrics(outMetrics);
        windowWidth = outMetrics.widthPixels;
        windowHigh = outMetrics.heightPixels;
        // One progress dialog, reused by getCutPic for every crop upload.
        dialog = new ProgressDialog(this);
    }

    private void initView() {
        loginInfo = loginInfo = (LoginInfo) AppCache.get("LOGININFO_OBJ", this);
        topTextView = (TextView) findViewById(R.id.tv_topHeadText);
        ll_activity_xyadd_agreement_baomingtype = (LinearLayout) findViewById(R.id.ll_activity_xyadd_agreement_baomingtype);
        xyArgeeListview = (HeighListView) findViewById(R.id.xy_argee_listview);
        ll_prev_content = findViewById(R.id.ll_prev_content);
        ll_prev_content_time = findViewById(R.id.ll_prev_content_time);
        ll_certificates = findViewById(R.id.ll_certificates);
        ll_next = findViewById(R.id.ll_next);
        et_name = (EditText) findViewById(R.id.et_name);
        et_certificates = (EditText) findViewById(R.id.et_certificates);
        tvRecordSite = (TextView) findViewById(R.id.tv_record_site);
        idType = (TextView) findViewById(R.id.id_type);
        ll_back = (LinearLayout) findViewById(R.id.ll_back);
        tvRecordSiteTime = (TextView) findViewById(R.id.tv_record_site_time);
        ll_region = (LinearLayout) findViewById(R.id.ll_region);
        tv_regoin = (TextView) findViewById(R.id.tv_regoin);
        ll_baomingleibie = (LinearLayout) findViewById(R.id.ll_baomingleibie);
        tv_baomingleibie = (TextView) findViewById(R.id.tv_baomingleibie);
        ll_sex = (LinearLayout) findViewById(R.id.ll_sex);
        tv_sex = (TextView) findViewById(R.id.id_sex);
        iv_imageView = (ImageView) findViewById(R.id.iv_imageView);
        et_educ = (EditText) findViewById(R.id.et_educ);
        et_post = (EditText) findViewById(R.id.et_post);
        et_company = (EditText) findViewById(R.id.et_company);
        et_post_title = (EditText) findViewById(R.id.et_post_title);
        shuoming = (LinearLayout) findViewById(R.id.shuoming);
        shuoming.setVisibility(View.VISIBLE);
        scro_view = (ScrollView) findViewById(R.id.scro_view);
        ll_invoice = (LinearLayout) findViewById(R.id.ll_invoice);
        ll_have_invoice = (LinearLayout) findViewById(R.id.ll_have_invoice);
        ll_ll_invoice = (LinearLayout) findViewById(R.id.ll_ll_invoice);
        ll_incoive_type = (LinearLayout) findViewById(R.id.ll_incoive_type);
        ll_post = (LinearLayout) findViewById(R.id.ll_post);
        id_incoice_type = (TextView) findViewById(R.id.id_incoice_type);
        id_is_post = (TextView) findViewById(R.id.id_is_post);
        // The invoice area starts empty: the detail block is hidden and the add row shown until
        // onActivityResult receives a selected invoice.
        ll_have_invoice.setVisibility(View.GONE);
        ll_ll_invoice.setVisibility(View.VISIBLE);
        ll_is_post = (LinearLayout) findViewById(R.id.ll_is_post);
        ll_invoice_type = (LinearLayout) findViewById(R.id.ll_invoice_type);
        view_is_post = (View) findViewById(R.id.view_is_post);
        tv_record_address = (TextView) findViewById(R.id.tv_record_address);
        web_shuoming = (WebView) findViewById(R.id.web_shuoming);
        rl_web_bottom = (RelativeLayout) findViewById(R.id.rl_web_bottom);
        web_example = (WebView) findViewById(R.id.web_example);
        rl_web_example = (RelativeLayout) findViewById(R.id.rl_web_example);
        bt_example_finish = (Button) findViewById(R.id.bt_example_finish);
        bt_finish = (Button) findViewById(R.id.bt_finish);
        tv_take_photo = (TextView) findViewById(R.id.tv_take_photo);
        ll_example = (LinearLayout) findViewById(R.id.ll_example);
        tv_right = (TextView) findViewById(R.id.tv_right);

    }

    private void init() {
        api = YktApiFactory.get();
        sApi = SettingApiFactory.get();
        gApi = GuideApiFactory.get();

        topTextView.setText("特种作业操作证培训");
        // testType defaults to 0. It is sent as a string to listSite and listSiteArea, passed to
        // the record list screen, and keys the saved common region.
        testType = getIntent().getIntExtra("testType", 0);
        // Defaults match the first option of the certificate-type sheet, so cardType starts as
        // "1".
        idType.setText("身份证");
        cardType = "1";

        int isOpenClassSearch = getIntent().getIntExtra("isOpenClassSearch", 0);
        // From the open-class search, the site, course and session are filled from the passed
        // object, setting the same fields that onItemClick sets for popTypes 0, 1 and 2, so the
        // three pickers can be skipped. The extra is used without a null check, so it must be
        // present whenever the flag is 1.
        if (1 == isOpenClassSearch) {
            OpenClassSearchInfo openClassSearchInfo = (OpenClassSearchInfo) getIntent().getSerializableExtra("openClassSearchInfo");
            enrollCount = openClassSearchInfo.getEnrollCount();
            tv_record_address.setText(openClassSearchInfo.getSiteAddress());
            siteId = openClassSearchInfo.getSiteId();
            phoneNumber = openClassSearchInfo.getSiteTel();
            userPay = String.valueOf(openClassSearchInfo.getPayType());
            tvRecordSite.setText(openClassSearchInfo.getSiteName());
            // studentMin and enrollCounted both take the date count, and isNull later checks it
            // against enrollCount * 60.
            studentMin = openClassSearchInfo.getDateCount();
            smallid = openClassSearchInfo.getCourseIdMin();
            tv_baomingleibie.setText(openClassSearchInfo.getCourseName());
            courseIdmin = openClassSearchInfo.getCourseIdMin();
            payCost = String.valueOf(openClassSearchInfo.getPayCost());
            discountCost = openClassSearchInfo.getDiscountCost();
            enrollCounted = openClassSearchInfo.getDateCount();


            // siteTime holds the formatted string rather than the raw time, and toSubmit forwards
            // that string.
            siteTime = DateUtil.getStrTime(openClassSearchInfo.getSiteTime());
            siteTimeId = openClassSearchInfo.getSiteTimeId();
            tvRecordSiteTime.setText(DateUtil.getStrTime(openClassSearchInfo.getSiteTime()));


        }
    }

    private void loadCardNum() {
        // Loads the user's profile to prefill the form. The callback fills views that initView has
        // already bound.
        RxUtil.subscribeWithLife(sApi.getMyHeadInfo(), this, new HttpCallBack<ResponseResult<HeadInfo>>() {
            @Override
            public void onSuccess(ResponseResult<HeadInfo> result) {
                mHeadInfo = result.data;
                if (mHeadInfo != null) {
                    // Name and number are prefilled together, and only when the profile has a card
                    // number; otherwise both fields are left for the user.
                    if (!StringUtil.isEmpty(mHeadInfo.getCardNum())) {
                        et_certificates.setText(mHeadInfo.getCardNum());
                        et_name.setText(mHeadInfo.getName());
                    }


                    // A stored profile photo supplies both the file id and URL, which already
                    // satisfies the photo check in isNull, so such a user can submit without
                    // taking a new photo.
                    if (mHeadInfo.getPicSmFileVo() != null) {
                        headImageFileUrl = mHeadInfo.getPicSmFileVo().getFileUrl();
                        headImageFileId = mHeadInfo.getPicSmFileVo().getFileId();
                    }
                    // Without a profile photo URL, the example picture is shown as a placeholder
                    // and the take-photo prompt stays visible; headImageFileUrl stays empty, so
                    // isNull still blocks submission.
                    if (!StringUtil.isEmpty(headImageFileUrl)) {
                        ImageLoaderHelper.displayImage(XYAddAgreementActivity.this, headImageFileUrl, iv_imageView);
                        tv_take_photo.setVisibility(View.GONE);
                    } else {
                        ImageLoaderHelper.displayImage(XYAddAgreementActivity.this, exampleUrl, iv_imageView);
                        tv_take_photo.setVisibility(View.VISIBLE);
                    }
                }

            }
        });
    }

    private void initHelp() {
        // Requests rich text of type 4 and keeps the returned string in htmlUrl whenever the
        // response carries data.
        RxUtil.subscribeWithLife(gApi.getRichText(4, "", ""), this, new HttpCallBack<ResponseResult<String>>() {
            @Override
            public void onSuccess(ResponseResult<String> result) {
                if (result.data != null) {
                    htmlUrl = result.data;
                }
            }
        });

    }

    private void initHtml() {
        WebSettings webSettings = web_shuoming.getSettings();
        webSettings.setJavaScriptEnabled(true);
        webSettings.setDomStorageEnabled(true);
        webSettings.setSupportZoom(true);// 设置可以支持缩放
        webSettings.setBuiltInZoomControls(true);// 设置出现缩放工具
        webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
        webSettings.setDefaultTextEncodingName("utf-8");
        // Loading the URL in the same view and returning true keeps every link inside this WebView
        // instead of handing it to another app.
        web_shuoming.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                view.loadUrl(url);
                return true;
            }
        });
        // The explanation page requests rich text type 4, the same type that initHelp asks for.
        web_shuoming.loadUrl("http://app.sample-college.example/index.html#/richText?type=4");
        WebSettings webSettings1 = web_example.getSettings();
        webSettings1.setLoadsImagesAutomatically(true);
        webSettings1.setAllowFileAccess(true);
        webSettings1.setCacheMode(WebSettings.LOAD_DEFAULT);
        webSettings1.setJavaScriptEnabled(true);
        webSettings1.setDomStorageEnabled(true);
        webSettings1.setSupportZoom(true);// 设置可以支持缩放
        webSettings1.setBuiltInZoomControls(true);// 设置出现缩放工具
        webSettings1.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
        webSettings1.setDefaultTextEncodingName("utf-8");
        web_example.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                view.loadUrl(url);
                return true;
            }
        });
        // Example photo page, shown over the form when ll_example is tapped.
        web_example.loadUrl(exampleHtmlUrl);

    }

    private void initMap() {
        // Starts a location request with GPS on and address details requested; results go to
        // MyLocationListenner, which stops the client once a city is known, and onDestroy
        // unregisters and stops it.
        mLocClient = new LocationClient(this);
        mLocClient.registerLocationListener(myListener);
        LocationClientOption option = new LocationClientOption();
        option.setOpenGps(true);
        // Coordinates come back in the bd09ll system, so the stored latitude and longitude use
        // that system rather than raw GPS values.
        option.setCoorType("bd09ll");
        option.setAddrType("all");
        mLocClient.setLocOption(option);
        mLocClient.start();
    }


    private void initListener() {
        // Opens the enrollment record list for the same testType.
        tv_right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(XYAddAgreementActivity.this, XYAgreementRecordListActivity.class);
                intent.putExtra("testType", testType);
                startActivity(intent);
            }
        });
        // The site list is filtered by whatever city holds at the time of the tap, so sites can be
        // listed before any region is picked.
        ll_prev_content.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getListSite();
            }
        });

        // Courses are loaded per site, so a site must be chosen first, either through the site
        // picker or through the open-class extra.
        ll_activity_xyadd_agreement_baomingtype.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (StringUtil.isEmpty(siteId)) {
                    ToastUtil.getInstance().showToast("请选择考点");
                } else {
                    getCourseBySite(siteId);//根据培训点id获取培训大类

                }
            }
        });
        ll_prev_content_time.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The session query needs the course and site ids. The label texts are also
                // checked because choosing a new site clears them while courseIdmin still holds
                // the old course.
                if (StringUtil.isEmpty(tv_baomingleibie.getText().toString()) || StringUtil.isEmpty(courseIdmin)) {
                    ToastUtil.getInstance().showToast("请选择报名类别");
                } else if (StringUtil.isEmpty(tv_record_address.getText().toString().trim()) || StringUtil.isEmpty(siteId)) {
                    ToastUtil.getInstance().showToast("预约考点不能为空");
                } else {

                    getListSiteTime();

                }
            }
        });
        ll_certificates.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each sheet handler sets popType before showMenu so that onItemClick knows which
                // list the tapped position belongs to.
                popType = 3;
                ActionSheet menuView = new ActionSheet(XYAddAgreementActivity.this);
                menuView.setCancelButtonTitle("取消");
                menuView.addItems("身份证", "其他");
                menuView.setItemClickListener(XYAddAgreementActivity.this);
                menuView.setCancelableOnTouchMenuOutside(true);
                menuView.showMenu();
            }
        });
        ll_sex.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                popType = 4;
                ActionSheet menuView = new ActionSheet(XYAddAgreementActivity.this);
                menuView.setCancelButtonTitle("取消");
                menuView.addItems("男", "女");
                menuView.setItemClickListener(XYAddAgreementActivity.this);
                menuView.setCancelableOnTouchMenuOutside(true);
                menuView.showMenu();
            }
        });
        ll_next.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A cropped photo that has not yet been saved leaves fileName set, so it is saved
                // first and savePic calls toSubmit on success; otherwise the form is validated and
                // submitted directly.
                if (StringUtil.isEmpty(fileName)) {
                    toSubmit();
                } else {
                    savePic();
                }
            }
        });
        ll_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Back first closes whichever web overlay is open and restores the form, resetting
                // isVisible so the next explanation tap opens the panel. Only when no overlay is
                // showing does it leave the screen.
                int visibility = rl_web_example.getVisibility();
                int visibilityweb = rl_web_bottom.getVisibility();
                if (visibility == View.VISIBLE || visibilityweb == View.VISIBLE) {
                    rl_web_example.setVisibility(View.GONE);
                    rl_web_bottom.setVisibility(View.GONE);
                    isVisible = true;
                    scro_view.setVisibility(View.VISIBLE);
                } else {
                    finish();
                }
            }
        });
        ll_region.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getSiteArea();
            }
        });
        bt_finish.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Toggle: while isVisible is true the explanation panel is shown and the form
                // hidden, then the flag flips so the next tap reverses it. bt_finish and shuoming
                // share this logic and the flag.
                rl_web_bottom.setVisibility(isVisible?View.VISIBLE:View.GONE);
                scro_view.setVisibility(!isVisible?View.VISIBLE:View.GONE);
                isVisible = !isVisible;
            }
        });
        shuoming.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                rl_web_bottom.setVisibility(isVisible?View.VISIBLE:View.GONE);
                scro_view.setVisibility(!isVisible?View.VISIBLE:View.GONE);
                isVisible = !isVisible;
            }
        });
        iv_imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The storage and camera permissions are checked as a group; the camera screen
                // opens with request 1 only if they are granted, and its image returns with result
                // code 2005.
                String[] permissions = new String[]{Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA};
                PermissionUtil.checkGroup(permissions, XYAddAgreementActivity.this, new PermissionUtil.PermissionCallback() {
                    @Override
                    public void call(boolean granted) {
                        if (granted) {
                            Intent intent = new Intent(XYAddAgreementActivity.this, CameraActivity.class);
                            startActivityForResult(intent, 1);
                        }
                    }
                });
            }
        });

        ll_incoive_type.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                popType = 6;
                ActionSheet menuView = new ActionSheet(XYAddAgreementActivity.this);
                menuView.setCancelButtonTitle("取消");
                menuView.addItems("普通", "专用");
                menuView.setItemClickListener(XYAddAgreementActivity.this);
                menuView.setCancelableOnTouchMenuOutside(true);
                menuView.showMenu();
            }
        });
        ll_post.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                popType = 7;
                ActionSheet menuView = new ActionSheet(XYAddAgreementActivity.this);
                menuView.setCancelButtonTitle("取消");
                menuView.addItems("是", "否");
                menuView.setItemClickListener(XYAddAgreementActivity.this);
                menuView.setCancelableOnTouchMenuOutside(true);
                menuView.showMenu();
            }
        });
        ll_invoice.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Both invoice rows open the invoice list with request 1009, and the filled row
                // also passes the current invoice. A selection comes back as result code 1010.
                Intent intentIncovicw = new Intent();
                intentIncovicw.setClass(XYAddAgreementActivity.this, InvoiceActivityList.class);
                startActivityForResult(intentIncovicw, 1009);
            }
        });

        ll_have_invoice.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intentIncovicw = new Intent();
                intentIncovicw.setClass(XYAddAgreementActivity.this, InvoiceActivityList.class);
                Bundle bundle = new Bundle();
                bundle.putSerializable("invoicebean", setIncoiveBean);
                intentIncovicw.putExtras(bundle);
                startActivityForResult(intentIncovicw, 1009);
            }
        });

        ll_example.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The example overlay is closed by bt_example_finish or by back; it does not read
                // or change isVisible.
                rl_web_example.setVisibility(View.VISIBLE);
                scro_view.setVisibility(View.GONE);
            }
        });

        bt_example_finish.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                rl_web_example.setVisibility(View.GONE);
                scro_view.setVisibility(View.VISIBLE);
            }
        });


    }


    private void getListSite() {
        // Filters sites by city and exam type, both sent as strings.
        RxUtil.subscribeWithLife(api.listSite(city, testType + ""), this, new HttpCallBack<ResponseResult<List<SiteMap>>>() {
            @Override
            public void onSuccess(ResponseResult<List<SiteMap>> result) {
                // Cleared before refilling, so positions from the sheet line up with this response
                // rather than with an older one.
                siteMapList.clear();
                if (result.data != null && result.data.size() > 0) {
                    siteMapList.addAll(result.data);
                    popType = 0;
                    // Names and addresses are built in list order, and the two-line sheet shows
                    // each address under its name, so index i in either array refers to
                    // siteMapList item i.
                    String siteNames[] = new String[siteMapList.size()];
                    String siteAddress[] = new String[siteMapList.size()];
                    for (int i = 0; i < siteMapList.size(); i++) {
                        siteNames[i] = siteMapList.get(i).getSiteName();
                        siteAddress[i] = siteMapList.get(i).getSiteAddress();
                    }
                    ActionSheet menuView = new ActionSheet(XYAddAgreementActivity.this);
                    menuView.setTwoLine(true, siteAddress);
                    menuView.setCancelButtonTitle("取消");
                    menuView.addItems(siteNames);
                    menuView.setItemClickListener(XYAddAgreementActivity.this);
                    menuView.setCancelableOnTouchMenuOutside(true);
                    menuView.showMenu();
                } else {
                    ToastUtil.getInstance().showToast("当前区域暂无考点");
                }
            }
        });
    }


    private void getCourseBySite(String siteId) {
        RxUtil.subscribeWithLife(api.listSiteCourse(siteId), this, new HttpCallBack<ResponseResult<List<CourseMap>>>() {
            @Override
            public void onSuccess(ResponseResult<List<CourseMap>> result) {
                recordMapList.clear();
                if (result.data != null && result.data.size() > 0) {
                    recordMapList.addAll(result.data);
                    popType = 1;
                    String baomingleibie[] = new String[recordMapList.size()];
                    for (int i = 0; i < recordMapList.size(); i++) {
                        // Each label is the course name followed by its date count, formatted by
                        // TimeUtil.updataTime, in parentheses; after selection tv_baomingleibie
                        // shows only the name.
                        baomingleibie[i] = recordMapList.get(i).getCourseName() + "(" + TimeUtil.updataTime(recordMapList.get(i).getDateCount()) + ")";
                    }
                    ActionSheet menuView = new ActionSheet(XYAddAgreementActivity.this);
                    menuView.setCancelButtonTitle("取消");
                    menuView.addItems(baomingleibie);
                    menuView.setItemClickListener(XYAddAgreementActivity.this);
                    menuView.setCancelableOnTouchMenuOutside(true);
                    menuView.showMenu();
                } else {
                    ToastUtil.getInstance().showToast("此考点暂无培训类别信息，请联系客服");
                }
            }
        });
    }


    private void getListSiteTime() {

        // Both keys are required; the click handler checks the course and site before this runs.
        Map map = new HashMap<>();
        map.put("courseMinId", courseIdmin);
        map.put("siteId", siteId);

        RxUtil.subscribeWithLife(api.listSiteTime(map), this, new HttpCallBack<ResponseResult<List<CourseSitTime>>>() {
            @Override
            public void onSuccess(ResponseResult<List<CourseSitTime>> result) {
                siteTimeMap.clear();
                if (result.data != null && result.data.size() > 0) {
                    siteTimeMap.addAll(result.data);
                    popType = 2;
                    String calendarDate[] = new String[siteTimeMap.size()];
                    for (int i = 0; i < siteTimeMap.size(); i++) {
                        // The labels use the same DateUtil.getStrTime formatting that onItemClick
                        // then stores in siteTime.
                        calendarDate[i] = DateUtil.getStrTime(siteTimeMap.get(i).getSiteTime());
                    }
                    ActionSheet menuView = new ActionSheet(XYAddAgreementActivity.this);
                    menuView.setCancelButtonTitle("取消");
                    menuView.addItems(calendarDate);
                    menuView.setItemClickListener(XYAddAgreementActivity.this);
                    menuView.setCancelableOnTouchMenuOutside(true);
                    menuView.showMenu();
                } else {
                    ToastUtil.getInstance().showToast("此考点暂无场次信息");
                }
            }
        });

    }


    private void getSiteArea() {
        RxUtil.subscribeWithLife(api.listSiteArea(testType + ""), this, new HttpCallBack<ResponseResult<List<SafeAreaMap>>>() {
            @Override
            public void onSuccess(ResponseResult<List<SafeAreaMap>> result) {
                // A null list becomes an empty one, so the region popup still opens and can offer
                // the located or saved city.
                List<SafeAreaMap> xyregionList = new ArrayList<>();
                if (result.data != null) {
                    xyregionList.addAll(result.data);
                }
                openRegionPop(xyregionList);
            }
        });
    }

    @Override
    public void getServerResponse(String serverResponse) {
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Result 12 from the submit screen (request 0) ends enrollment: this screen passes 12 to
        // its caller, sends the same refresh intent both locally and system-wide, then closes.
        if (resultCode == 12 &&
                requestCode == 0) {
            setResult(12, new Intent());
            Intent intent = new Intent("android.intent.action.specialwork.refresh");
            intent.putExtra("data", "refresh");
            //发送广播
            LocalBroadcastManager.getInstance(this).sendBroadcast(intent);
            sendBroadcast(intent);
            finish();
        } else if (resultCode == 1
                && requestCode == 0) {
            // Result 1 returns a payDetailId, which is kept and sent again with the next toSubmit;
            // data must not be null in this branch.
            payDetailId = data.getStringExtra("payDetailId");
        }else if ((requestCode == 102 || requestCode == 101) && resultCode == RESULT_OK) {
            // For camera (102) and gallery (101) results, a camera file that decodes is loaded
            // again, scaled to the screen size, into photo; the first decode only tests whether
            // the file holds an image.
            if (fileImagePhoto != null) {
                Bitmap bmp = BitmapFactory.decodeFile(fileImagePhoto.getPath());
                if (bmp != null) {
                    photo = ImageLoaderHelper.getImage(fileImagePhoto.getPath(), windowWidth, windowHigh);
                }
            }
            if (requestCode == 101 && resultCode == RESULT_OK && data != null) {
                // Gallery result: a URI whose scheme is not file is resolved to a path through
                // FileUtil, and fileImagePhoto then points at the picked file instead of the
                // camera temp file.
                Uri originalUri = data.getData();        //获得图片的uri
                String selectedImagePath = originalUri.getPath();
                if (originalUri.getScheme().toLowerCase().indexOf("file") == -1) {
                    selectedImagePath = getPath(originalUri);
                }
                photo = ImageLoaderHelper.getImage(selectedImagePath, windowWidth, windowHigh);
                fileImagePhoto = new File(selectedImagePath);
            }
        } else if (requestCode == 1009 && resultCode == 1010) {
            // An invoice was picked: the add row is swapped for the detail block and the type and
            // mailing rows are revealed, which isNull then requires because invoiceTitleId gets
            // set.
            ll_have_invoice.setVisibility(View.VISIBLE);
            ll_ll_invoice.setVisibility(View.GONE);
            ll_is_post.setVisibility(View.VISIBLE);
            ll_invoice_type.setVisibility(View.VISIBLE);
            view_is_post.setVisibility(View.VISIBLE);
            TextView tv_incoive_name = (TextView) findViewById(R.id.tv_incoive_name);
            TextView tv_incoive_id = (TextView) findViewById(R.id.tv_incoive_id);
            TextView tv_addressee = (TextView) findViewById(R.id.tv_addressee);
            TextView tv_code = (TextView) findViewById(R.id.tv_code);
            TextView tv_address = (TextView) findViewById(R.id.tv_address);
            setIncoiveBean = (IncoiveBean) data.getSerializableExtra("invoicebean");
            if (setIncoiveBean != null) {
                tv_incoive_name.setText(setIncoiveBean.getName());
                tv_incoive_id.setText(setIncoiveBean.getTaxNumber());
                tv_addressee.setText(setIncoiveBean.getAddressee());
                tv_code.setText(setIncoiveBean.getPostCode());
                tv_address.setText(setIncoiveBean.getAddress());
                invoiceTitleId = setIncoiveBean.getInvoiceTitleId();
            }
        } else if (2005 == resultCode) {
            // Result 2005 is matched whatever the request code. The path is passed through
            // PhotoUtil.amendRotatePhoto with the screen size, and the file it returns is sent to
            // the crop upload.
            String path = data.getStringExtra("imagePath");
            String filepath = PhotoUtil.amendRotatePhoto(path, this, windowWidth, windowHigh);
            getCutPic(filepath);
        }
    }

    //切图保存
    private void getCutPic(String filepath) {
        // A non-cancelable dialog blocks the form until the crop request ends; both success and
        // failure dismiss it.
        dialog.setMessage("正在生成一寸照，请耐心等待...");
        dialog.setIndeterminate(true);
        dialog.setCancelable(false);
        dialog.show();
        File file = new File(filepath);
        // The file is sent as a multipart part named image, carrying the file's own name.
        RequestBody requestBody = RequestBody.create(MediaType.parse("multipart/form-data"), file);
        MultipartBody.Part part = MultipartBody.Part.createFormData("image", file.getName(), requestBody);
        RxUtil.subscribeWithLife2(sApi.cutPic(part), this, new HttpCallBack<ResponseResult<CutPicResponse>>() {
            @Override
            public void onSuccess(ResponseResult<CutPicResponse> result) {
                dialog.dismiss();
                if (result.data != null) {
                    // Success gives only a file name and URL. The file id that isNull needs comes
                    // later from savePic, which the next-step tap triggers because fileName is now
                    // set; on failure the previous photo values stay.
                    fileName = result.data.getFileName();
                    headImageFileUrl = result.data.getFileUrl();
                    ImageLoaderHelper.displayImage(XYAddAgreementActivity.this, headImageFileUrl, iv_imageView);
                    tv_take_photo.setVisibility(View.GONE);
                }
            }

            @Override
            public void onFailure(Throwable t) {
                super.onFailure(t);
                dialog.dismiss();
            }
        });
    }

    private void savePic() {
        // Exchanges the cropped fileName for a stored file id. Clearing fileName afterwards makes
        // the next submit tap skip this step, and toSubmit runs only when data is returned.
        Map map = new HashMap();
        map.put("fileName", fileName);

        RxUtil.subscribeWithLife(sApi.savePic(map), this, new HttpCallBack<ResponseResult<String>>() {
            @Override
            public void onSuccess(ResponseResult<String> result) {
                if (result.data != null) {
                    headImageFileId = result.data;
                    fileName = "";
                    toSubmit();
                }
            }
        });
    }

    public String getPath(Uri uri) {
        // Resolves a non-file gallery URI to a filesystem path for the photo decoder.
        return FileUtil.getImagePath(this, uri);
    }

    @Override
    public void onItemClick(int itemPosition) {
        // popType 0: stores the site's fields and clears the course and session labels, since both
        // belonged to the previous site; courseIdmin and siteTimeId keep their old values until
        // replaced.
        if (popType == 0) {

            enrollCount = siteMapList.get(itemPosition).getEnrollCount();
            tv_record_address.setText(siteMapList.get(itemPosition).getSiteAddress());
            siteId = siteMapList.get(itemPosition).getSiteId();
            phoneNumber = siteMapList.get(itemPosition).getSiteTel();
            userPay = siteMapList.get(itemPosition).getPayType();
            tvRecordSite.setText(siteMapList.get(itemPosition).getSiteName());


            tv_baomingleibie.setText("");
            tvRecordSiteTime.setText("");
        } else if (popType == 1) {
            // Example: at a site with enrollCount 8 a course needs a date count of at least 480; a
            // course with 400 shows the toast and changes nothing, while 480 is accepted.
            if (recordMapList.get(itemPosition).getDateCount() < enrollCount * 60) {
                showToast("学时不满" + enrollCount + "小时，无法报名");
            } else {
                studentMin = recordMapList.get(itemPosition).getDateCount();
                smallid = recordMapList.get(itemPosition).getCourseId();
                tv_baomingleibie.setText(recordMapList.get(itemPosition).getCourseName());
                courseIdmin = recordMapList.get(itemPosition).getCourseId();
                // A new course clears the session label, so the session picker must be used again
                // before isNull passes.
                if (!StringUtil.isEmpty(tvRecordSiteTime.getText().toString())) {
                    tvRecordSiteTime.setText("");
                }
                payCost = recordMapList.get(itemPosition).getPayCost();
                discountCost = recordMapList.get(itemPosition).getDiscountCost();
                enrollCounted = recordMapList.get(itemPosition).getDateCount();
            }
        } else if (popType == 2) {
            // siteTime keeps the formatted string shown to the user, not the raw time value.
            siteTime = DateUtil.getStrTime(siteTimeMap.get(itemPosition).getSiteTime());
            siteTimeId = siteTimeMap.get(itemPosition).getSiteTimeId();

            tvRecordSiteTime.setText(DateUtil.getStrTime(siteTimeMap.get(itemPosition).getSiteTime()));
        } else if (popType == 3) {
            // Switching the certificate type empties the number field; cardType is sent as "1" for
            // the first option and "2" for the other.
            if (itemPosition == 0) {
                idType.setText("身份证");
                cardType = "1";
                et_certificates.setText("");
            } else {
                idType.setText("其他");
                cardType = "2";
                et_certificates.setText("");

            }
        } else if (popType == 4) {
            // isNull checks the sex label text, not intsex, so this label is what makes the field
            // count as filled.
            if (itemPosition == 0) {
                tv_sex.setText("男");
                intsex = 1;
            } else {
                tv_sex.setText("女");
                intsex = 2;
            }
        } else if (popType == 5) {
            // popType 5 chooses the photo source: the first item opens the gallery with request
            // 101, the second opens the camera with request 102.
            if (itemPosition == 0) {
                uploadFromPictures();
            } else {
                takePhotos();
            }
        } else if (popType == 6) {
            // The invoice type label shown here is what isNull checks once an invoice is chosen.
            if (itemPosition == 0) {
                id_incoice_type.setText("普通");
                invoiceType = 1;
            } else {
                id_incoice_type.setText("专用");
                invoiceType = 2;
            }
        } else if (popType == 7) {
            // isPost is sent as 1 for the first option and 0 for the second.
            if (itemPosition == 0) {
                id_is_post.setText("是");
                isPost =1;
            } else {
                id_is_post.setText("否");
                isPost =0;
            }
        }
    }

    /**
     * Returns true when the form is incomplete, after showing a toast for the first failing check.
     * Checks run top to bottom, so only one message appears per tap.
     */
    private boolean isNull() {

        if (StringUtil.isEmpty(tv_record_address.getText().toString().trim()) || StringUtil.isEmpty(tvRecordSite.getText().toString())) {
            ToastUtil.getInstance().showToast("预约考点不能为空！");
            return true;
        } else if (StringUtil.isEmpty(tv_baomingleibie.getText().toString())) {
            ToastUtil.getInstance().showToast("请选择报名类别");
            return true;
        } else if (enrollCounted < enrollCount * 60) {
            ToastUtil.getInstance().showToast("学时不满" + enrollCount + "小时，无法报名");
            return true;
        } else if (StringUtil.isEmpty(tvRecordSiteTime.getText().toString().trim())) {
            ToastUtil.getInstance().showToast("请选考试场次!");
            return true;

        } else if (StringUtil.isEmpty(et_name.getText().toString().trim())) {
            ToastUtil.getInstance().showToast("学员姓名不能为空!");
            return true;

        } else if (StringUtil.isEmpty(cardType)) {
            ToastUtil.getInstance().showToast("请选择证件类型!");
            return true;
        } else if (StringUtil.isEmpty(et_certificates.getText().toString().trim())) {
            ToastUtil.getInstance().showToast("证件号码不能为空!");
            return true;
        } else if (!IDCardUtil.isIDCard(et_certificates.getText().toString().trim())) {
            ToastUtil.getInstance().showToast("请输入有效的证件号码!");
            return true;
        } else if (StringUtil.isEmpty(tv_sex.getText().toString().trim())) {
            ToastUtil.getInstance().showToast("性别不能为空!");
            return true;
        } else if (StringUtil.isEmpty(et_educ.getText().toString().trim())) {
            ToastUtil.getInstance().showToast("学历不能为空!");
            return true;
        } else if (StringUtil.isEmpty(et_company.getText().toString().trim())) {
            ToastUtil.getInstance().showToast("工作单位不能为空!");
            return true;
        } else if (StringUtil.isEmpty(et_post.getText().toString().trim())) {
            ToastUtil.getInstance().showToast("职务不能为空!");
            return true;
        } else if (StringUtil.isEmpty(et_post_title.getText().toString().trim())) {
            ToastUtil.getInstance().showToast("职称不能为空!");
            return true;
        } else if (!StringUtil.isEmpty(invoiceTitleId)) {
            if (StringUtil.isEmpty(id_incoice_type.getText().toString())) {
                ToastUtil.getInstance().showToast("发票类型不能为空!");
                return true;
            } else if (StringUtil.isEmpty(id_is_post.getText().toString())) {
                ToastUtil.getInstance().showToast("邮寄不能为空!");
                return true;
            }
        }


        // The photo check sits outside the chain, so it runs whenever every earlier check passed,
        // including the invoice branch, and needs both a saved file id and a URL.
        if (StringUtil.isEmpty(headImageFileId) || StringUtil.isEmpty(headImageFileUrl)) {
            ToastUtil.getInstance().showToast("请上传一寸照!");
            return true;
        }

        return false;
    }

    /**
     * Builds a new popup listing the areas, the located city and the last region saved for this
     * testType. A choice updates city, which the next listSite call uses, and stores the region in
     * the local database.
     */
    @SuppressLint("WrongConstant")
    private void openRegionPop(final List<SafeAreaMap> xyregionList) {
        final DBUtilsMsgManager dbUtilsMsgManager = new DBUtilsMsgManager();
        View contentView = LayoutInflater.from(this).inflate(R.layout.region_safe_train_pop, null);
        final TextView tvPopRegoin = (TextView) contentView.findViewById(R.id.tv_pop_regoin);
        TextView tv_city = (TextView) contentView.findViewById(R.id.tv_city);
        TextView tv_common_city = (TextView) contentView.findViewById(R.id.tv_common_city);
        LinearLayout llHaveCity = (LinearLayout) contentView.findViewById(R.id.ll_have_city);
        LinearLayout llNullCity = (LinearLayout) contentView.findViewById(R.id.ll_null_city);
        TextView topPopTextHeard = (TextView) contentView.findViewById(R.id.tv_pop_topHeadText);
        topPopTextHeard.setText(topTextString);
        tv_city.setText(city.equals("无") ? "定位失败" : city);


        // The saved region is looked up with testType as a string key, so each exam type keeps its
        // own common region.
        SafeAreaDB safeAreaDB = dbUtilsMsgManager.getSafe(testType + "");
        String spcity = null ;
        if(safeAreaDB !=null){
             spcity = safeAreaDB.getSafeName();
        }

        tv_common_city.setVisibility(View.GONE);
        if (!StringUtil.isEmpty(spcity)) {
            tv_common_city.setVisibility(View.VISIBLE);
            tv_common_city.setText(spcity);
        }
        // On the first opening the header shows the current city; later openings prefer the saved
        // region and fall back to city. cityisVisible stops counting at 2.
        if (cityisVisible ==1){
            tvPopRegoin.setText(city);
            cityisVisible++;
        }else {
            tvPopRegoin.setText(StringUtil.isEmpty(spcity) ? city : spcity);
        }
        LinearLayout back_button = (LinearLayout) contentView.findViewById(R.id.back_button);
        searchGridPop = (GridView) contentView.findViewById(R.id.gradle_region_pop);
        mXYregionViewAdpater = new XYregionViewAdpater(this, xyregionList);
        searchGridPop.setAdapter(mXYregionViewAdpater);

        searchGridPop.setSelector(new ColorDrawable(Color.TRANSPARENT));
        searchGridPop.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Picking an area clears the site label, inserts or updates the saved region for
                // this testType, and sets city so the next site query is filtered by it; a
                // DbException during the update is only printed.
                tvRecordSite.setText("");
                SafeAreaDB safeAreaDB = dbUtilsMsgManager.getSafe(testType+"");
                if(safeAreaDB ==null){
                    dbUtilsMsgManager.savesafe(new SafeAreaDB(testType+"",xyregionList.get(position).getAreaName()));
                }else {
                    try {
                        dbUtilsMsgManager.updataSafe(testType+"",xyregionList.get(position).getAreaName());
                    }catch (DbException e){
                               e.printStackTrace();
                    }
                }
                mPopWindow.dismiss();
                toumingd();
                tvPopRegoin.setText(xyregionList.get(position).getAreaName());
                tv_regoin.setText(xyregionList.get(position).getAreaName());
                testAreaName = xyregionList.get(position).getAreaName();
                city = xyregionList.get(position).getAreaName();
            }
        });

        // Choosing the located city leaves city as it is, copies it into testAreaName and clears
        // the chosen site.
        tv_city.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mPopWindow.dismiss();
                toumingd();
                testAreaName = city;
                tvRecordSite.setText("");
            }
        });
        // Copied into a final local so that the click listener can read it.
        final String finalSpcity = spcity;
        tv_common_city.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                tvPopRegoin.setText(finalSpcity);
                tv_regoin.setText(finalSpcity);
                city = finalSpcity;
                mPopWindow.dismiss();
                toumingd();
                testAreaName = finalSpcity;
                tvRecordSite.setText("");
            }
        });

        // Focusable popup. The window behind it is dimmed to alpha 0.4, and toumingd restores it
        // to 1 on each dismiss path.
        mPopWindow = new PopupWindow(contentView,
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        ColorDrawable cd = new ColorDrawable(0x000000);
        mPopWindow.setBackgroundDrawable(cd);
        WindowManager.LayoutParams lp = this.getWindow().getAttributes();
        lp.alpha = 0.4f;
        this.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        this.getWindow().setAttributes(lp);
        mPopWindow.setFocusable(true);
        contentView.setFocusable(true);
        contentView.setFocusableInTouchMode(true);
        mPopWindow.setBackgroundDrawable(new BitmapDrawable());
        mPopWindow.setSoftInputMode(PopupWindow.INPUT_METHOD_NEEDED);
        mPopWindow.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        llNullCity.setVisibility(View.GONE);
        llHaveCity.setVisibility(View.VISIBLE);
        // A freshly built popup is not yet showing, so the show branch runs and anchors it below
        // ll_heard.
        if (mPopWindow.isShowing()) {
            mPopWindow.dismiss();
            toumingd();
        } else {
            mPopWindow.showAsDropDown(findViewById(R.id.ll_heard), 0, 0);
            Log.i("mPopWindow", "show");
        }


        mPopWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                mPopWindow.dismiss();
                toumingd();
            }
        });

        tvPopRegoin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mPopWindow.dismiss();
                toumingd();
            }
        });
        // The popup's back button closes the whole activity, not just the popup.
        back_button.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    /**
     * Restores full window opacity after the region popup; the dim flag stays set.
     */
    private void toumingd() {
        WindowManager.LayoutParams lps = this.getWindow().getAttributes();
        lps.alpha = 1f;
        this.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        this.getWindow().setAttributes(lps);
    }

    private void uploadFromPictures() {
        // Opens the system image picker; the result arrives as request 101 in onActivityResult.
        Intent pickIntent = new Intent(Intent.ACTION_PICK, null);
        pickIntent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
        startActivityForResult(pickIntent, 101);
    }

    private void takePhotos() {
        // The camera writes into a fresh temp.jpeg under saveDir, which is deleted and recreated
        // so the previous capture is removed first; a creation failure shows a toast and aborts.
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {

            fileImagePhoto = new File(saveDir, "temp.jpeg");
            fileImagePhoto.delete();

            if (!fileImagePhoto.exists()) {

                try {
                    fileImagePhoto.getParentFile().mkdirs();
                    fileImagePhoto.createNewFile();
                } catch (IOException e) {
                    e.printStackTrace();
                    showToast("创建照片失败");
                    return;
                }
            }
            Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            intent.putExtra(MediaStore.Images.ImageColumns.ORIENTATION, 0);
            Uri uri;
            // From Android N, file URIs cannot be passed to other apps, so a FileProvider content
            // URI with read permission is used; the authority string must match the provider
            // registered for the app.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                //通过FileProvider创建一个content类型的Uri
                uri = CustomFileProvider.getUriForFile(this, "com.ixsarix.android.college.fileprovider", fileImagePhoto);
                intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            } else {
                uri = Uri.fromFile(fileImagePhoto);
            }
            intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
            startActivityForResult(intent, 102);
        } else {
            showToast("sdcard无效或没有插入");
        }
    }

    private void toSubmit() {

        // Only a form that passes isNull is forwarded. Request 0 makes the submit screen's result
        // codes 12 and 1 come back to onActivityResult.
        if (!isNull()) {
            Intent intent = new Intent();
            intent.putExtra("name", et_name.getText().toString());
            intent.putExtra("idnumber", et_certificates.getText().toString());
            intent.putExtra("type", tv_baomingleibie.getText().toString());
            intent.putExtra("examPlace", tvRecordSite.getText().toString().trim());
            intent.putExtra("detaLocation", tv_record_address.getText().toString().trim());

            intent.putExtra("payCost", payCost);
            intent.putExtra("discountCost", discountCost);
            intent.putExtra("courseIdmin", courseIdmin);
            intent.putExtra("phoneNumber", phoneNumber);
            intent.putExtra("siteId", siteId);
            intent.putExtra("siteTimeId", siteTimeId);
            intent.putExtra("siteTime", siteTime);
            intent.putExtra("cardType", cardType);
            intent.putExtra("payDetailId",  payDetailId);
            intent.putExtra("userPay",  userPay);

            // The professional title is sent twice: trimmed as etPostTitle and untrimmed as
            // professional_title.
            intent.putExtra("etPostTitle", et_post_title.getText().toString().trim());
            intent.putExtra("etPost", et_post.getText().toString().trim());
            intent.putExtra("st_company", et_company.getText().toString().trim());
            // sex, studentMin, invoiceType and isPost are sent as ints; the other extras are
            // strings, and some, such as payDetailId and invoiceTitleId, may be null.
            intent.putExtra("sex", intsex);
            intent.putExtra("edu", et_educ.getText().toString());
            intent.putExtra("professional_title", et_post_title.getText().toString());
            intent.putExtra("fileId", headImageFileId);
            intent.putExtra("studentMin", studentMin);
            intent.putExtra("invoiceTitleId", invoiceTitleId);
            intent.putExtra("invoiceType", invoiceType);
            intent.putExtra("isPost", isPost);

            intent.setClass(this, XYSubmitAgreementActivity.class);
            startActivityForResult(intent, 0);
        }
    }

    @Override
    protected void onDestroy() {
        // Detaches the listener and stops the client so that no location callback writes to this
        // destroyed screen.
        mLocClient.unRegisterLocationListener(myListener);
        mLocClient.stop();
        super.onDestroy();
    }

    /**
     * Records the coordinates on each fix. An empty city restarts the client to try again, and a
     * known city is shown in the region label before the client is stopped.
     */
    public class MyLocationListenner implements BDLocationListener {

        @Override
        public void onReceiveLocation(BDLocation location) {
            //Receive Location
            latitude = location.getLatitude();
            longitude = location.getLongitude();
            // A restart triggers a new fix and a new callback, so this keeps retrying until the
            // address carries a city.
            if (StringUtil.isEmpty(location.getAddress().city)) {
               mLocClient.restart();
            } else {
                city = StringUtil.isEmpty(location.getAddress().city) ? "无" : location.getAddress().city;
                tv_regoin.setText(StringUtil.isEmpty(city) ? "定位失败" : city);
                mLocClient.stop();
            }
        }
    }
}
