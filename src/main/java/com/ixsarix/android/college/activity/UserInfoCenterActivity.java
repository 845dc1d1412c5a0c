/*
 * Shows the signed-in user's profile from the cached LoginInfo: head image, name, sex, nickname,
 * company and a stored phone number. Each row opens an edit screen or an ActionSheet. The sheet's
 * choices come back through onItemClick, which reads sheetType and num; these must be set before
 * showActionSheet runs. A new head image goes from the album picker or the camera through
 * onActivityResult, then compressFiles, upload and modifyHeadImage. After that the image is
 * displayed and its URL is saved in preferences. Edit screens return values to onActivityResult,
 * which updates the matching text views; leaving this screen opens XYMainFragmentActivity on the
 * ElecCenterFragment tab.
 */
package com.ixsarix.android.college.activity;

import android.Manifest;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.view.Display;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.ixsarix.android.college.R;
import com.ixsarix.android.college.base.BaseActivity;
import com.ixsarix.android.college.domain.LoginInfo;
import com.ixsarix.android.college.netapi.EdgApi;
import com.ixsarix.android.college.netapi.HttpMultipartPost;
import com.ixsarix.android.college.newykt.business.common.entity.SmFile;
import com.ixsarix.android.college.newykt.business.entity.ResponseResult;
import com.ixsarix.android.college.newykt.business.login.widget.SettingApi;
import com.ixsarix.android.college.newykt.business.login.widget.SettingApiFactory;
import com.ixsarix.android.college.newykt.business.net.HttpCallBack;
import com.ixsarix.android.college.newykt.business.utils.ImageHelper;
import com.ixsarix.android.college.newykt.business.utils.OssUtil;
import com.ixsarix.android.college.newykt.business.utils.RxUtil;
import com.ixsarix.android.college.utils.ActivityUtil;
import com.ixsarix.android.college.utils.AppCache;
import com.ixsarix.android.college.utils.AppConstant;
import com.ixsarix.android.college.utils.FileUtil;
import com.ixsarix.android.college.utils.ImageLoaderHelper;
import com.ixsarix.android.college.utils.NetUtils;
import com.ixsarix.android.college.utils.PermissionUtil;
import com.ixsarix.android.college.utils.SpUtil;
import com.ixsarix.android.college.utils.StringUtil;
import com.ixsarix.android.college.utils.ToastCommom;
import com.ixsarix.android.college.widget.ActionSheet;
import com.ixsarix.android.college.widget.CustomFileProvider;
import com.ixsarix.android.college.widget.HttpMultipartPostListener;
import com.loopj.android.http.TextHttpResponseHandler;
import com.makeramen.roundedimageview.RoundedImageView;
import com.zxy.tiny.Tiny;
import com.zxy.tiny.callback.FileBatchCallback;

import io.reactivex.Observable;

import java.io.File;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.Map;

import me.iwf.photopicker.PhotoPicker;

import org.apache.http.Header;
import org.apache.http.conn.HttpHostConnectException;

/**
 * One ActionSheet listener serves both the head-image sheet and the sex sheet, so onItemClick
 * tells them apart by sheetType; getServerResponse is the HttpMultipartPostListener entry for a
 * multipart upload reply.
 */
public class UserInfoCenterActivity extends BaseActivity implements HttpMultipartPostListener, ActionSheet.MenuItemClickListener {
    private LinearLayout ll_back;
    private LoginInfo loginInfo;
    private RoundedImageView iv_head;
    private TextView tv_name, tv_mobile, tv_company, tv_ensure, tv_sex, tv_topHeadText, tv_degree, tv_number_phone;
    private RelativeLayout rl_name, rl_sex, rl_mobile, rl_company, rl_pwd, rl_degree, rl_ensure, rl_user, rl_mytec;
    private ProgressDialog progressDialog;
    private File saveFile;
    /**
     * Folder on external storage that holds the camera's temp.jpeg; onCreate creates it if it is
     * missing, before takePhotos can write there.
     */
    private String saveDir = Environment.getExternalStorageDirectory().getPath() + "/temp_image";
    /**
     * Target file for the camera photo; takePhotos sets it, onSaveInstanceState saves its path as
     * "photoFile", and onActivityResult reads it for request 100.
     */
    private File file;
    private Bitmap photo;
    /**
     * Set to 100 and 101 when the head row is tapped; takePhotos starts the camera with
     * imageReqCode1, which onActivityResult matches as the literal 100.
     */
    private int imageReqCode1, imageReqCode2;
    private Intent intent;
    /**
     * Head URL from an upload reply parsed by getServerResponse or processResponse; onBackPressed
     * only leaves the screen once it is non-empty.
     */
    private String headUrl;
    private float windowWidth, windowHigh;
    /**
     * Outcome code and message of the profile update, written by updateOnlineNew's callback and
     * read by xHandler.
     */
    private int result;
    private String msgContent;
    private HttpMultipartPost post;
    private SharedPreferences elecSharedPreferences;
    /**
     * Number of items in the head-image sheet, 2 or 3; showActionSheet sets it and onItemClick
     * uses it to map positions, because the optional first item shifts the others by one.
     */
    private int num = 2;
    /**
     * Chooses which sheet showActionSheet builds and how onItemClick reads a position: 1 is the
     * head-image sheet, 2 the sex sheet.
     */
    private int sheetType;
    private SettingApi api;
    /**
     * Filled by upload's success callback and then read by modifyHeadImage, so the file id must be
     * set before the head-image change is sent.
     */
    private String uploadResponseId = "";
    private String uploadResponseUrl = "";

    //修改信息结果的handler
    private Handler xHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // Assumes progressDialog was created by toModifyUserInfo before a message arrives;
            // result and msgContent must already hold the update outcome.
            progressDialog.dismiss();
            ToastCommom.ToastShow(UserInfoCenterActivity.this, msgContent);
            // Only a successful update saves the sex under "SEX"; any value other than "1", null
            // included, is shown as 女.
            if (result == 1) {
                SharedPreferences.Editor editor = elecSharedPreferences.edit();
                editor.putString("SEX", loginInfo.getUserSex());
                editor.commit();
                if ("1".equals(loginInfo.getUserSex())) { // 1代表男性
                    tv_sex.setText("男");
                } else {
                    tv_sex.setText("女");
                }
            }
        }
    };


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_user_info);
        // Rebuilds the camera file from the path saved in onSaveInstanceState, so a photo taken
        // while this activity was recreated is still found for request 100.
        if (savedInstanceState != null && savedInstanceState.getString("photoFile") != null) {
            file = new File(savedInstanceState.getString("photoFile"));
        }
        ActivityUtil.addActivity(this);
        // Settings API used by modifyHeadImage to attach the uploaded file to the user.
        api = SettingApiFactory.get();
        Display display = getWindowManager().getDefaultDisplay();
        windowWidth = display.getWidth();
        windowHigh = display.getHeight();
        // The login info may be null here when nobody is signed in; setData, the head row and the
        // certification row each check for that.
        loginInfo = (LoginInfo) AppCache.get("LOGININFO_OBJ", this);
        // Preferences file where the sex ("SEX") and head image URL ("HEAD_IMAGE") are written
        // after successful changes.
        elecSharedPreferences = getSharedPreferences("elec_preferences", MODE_PRIVATE);
        if (!FileUtil.isFolderExist(saveDir)) {
            FileUtil.createFolder(saveDir);
        }
        // findViews must run first, because bindEvent and setData use the view fields it assigns.
        findViews();
        bindEvent();
        setData();
    }


    private void setData() {
        tv_topHeadText.setText("个人信息");
        // Without login info every view keeps its layout default.
        if (loginInfo != null) {
            if (!StringUtil.isEmpty(loginInfo.getUserHead())) {
                ImageHelper.display(loginInfo.getUserHead(), iv_head, this);
            }
            tv_name.setText(loginInfo.getUserName());
            // The sex code is looked up in AppConstant.sexMap; a code missing from the map gives
            // null text.
            tv_sex.setText(AppConstant.sexMap.get(loginInfo.getUserSex()));
            tv_mobile.setText(loginInfo.getName());
            tv_company.setText(loginInfo.getCompany());

            // The phone number comes from a separate preferences file, "Datadefault"; the literal
            // is shown only when "photonumber" was never written.
            String readstring = getSharedPreferences("Datadefault", MODE_PRIVATE).
                    getString("photonumber", "13000000000");
            tv_number_phone.setText(readstring);
        }
    }

    private void findViews() {
        ll_back = (LinearLayout) findViewById(R.id.ll_back);
        tv_topHeadText = (TextView) findViewById(R.id.tv_topHeadText);

        rl_user = (RelativeLayout) findViewById(R.id.rl_user);
        iv_head = (RoundedImageView) findViewById(R.id.iv_head);
        tv_name = (TextView) findViewById(R.id.tv_name);
        rl_name = (RelativeLayout) findViewById(R.id.rl_name);
        rl_sex = (RelativeLayout) findViewById(R.id.rl_sex);
        tv_sex = (TextView) findViewById(R.id.tv_sex);
        rl_mobile = (RelativeLayout) findViewById(R.id.rl_mobile);
        rl_company = (RelativeLayout) findViewById(R.id.rl_company);
        tv_mobile = (TextView) findViewById(R.id.tv_mobile);
        tv_company = (TextView) findViewById(R.id.tv_company);
        rl_pwd = (RelativeLayout) findViewById(R.id.rl_pwd);
        rl_degree = (RelativeLayout) findViewById(R.id.rl_degree);
        tv_degree = (TextView) findViewById(R.id.tv_degree);
        rl_ensure = (RelativeLayout) findViewById(R.id.rl_ensure);
        rl_mytec = (RelativeLayout) findViewById(R.id.rl_mytec);
        tv_ensure = (TextView) findViewById(R.id.tv_ensure);
        tv_number_phone = (TextView) findViewById(R.id.tv_number_phone);

    }


    /**
     * 点击事件
     */
    private void bindEvent() {

        // The nickname screen's result is shown in tv_mobile.
        rl_mobile.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(UserInfoCenterActivity.this, UserInfoNichengActivity.class);
                intent.putExtra("name", "请设置您的昵称");
                // Request 188 is shared with the company screen; onActivityResult tells them apart
                // by result code, 188 for the nickname and 100 for the company.
                startActivityForResult(intent, 188);
            }
        });
        rl_company.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(UserInfoCenterActivity.this, UserInfoCompanyEditActivity.class);
                intent.putExtra("name", "输入新的工作单位");
                startActivityForResult(intent, 188);
            }
        });

        rl_name.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(UserInfoCenterActivity.this, UserInfoEditActivity.class);
                intent.putExtra("name", "请修改姓名");
                // The name screen answers request 17 with result 18 and a "name" extra.
                startActivityForResult(intent, 17);
            }
        });
        rl_sex.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // sheetType is set before the sheet is built so both showActionSheet and
                // onItemClick treat it as the sex sheet.
                sheetType = 2;
                // The theme is applied before showActionSheet so the sheet is built under
                // ActionSheetStyle.
                setTheme(R.style.ActionSheetStyle);
                showActionSheet();
            }
        });

        rl_user.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The network check comes before the login check, so an offline user only sees the
                // network toast.
                if (!NetUtils.isConnected(UserInfoCenterActivity.this)) {
                    ToastCommom.ToastShow(UserInfoCenterActivity.this, getResources().getString(R.string.msg_abnormal_network));
                } else if (loginInfo == null) {
                    Intent intent = new Intent(UserInfoCenterActivity.this, LoginActivity.class);
                    startActivity(intent);
                } else {
                    // These codes must be set before the sheet opens, because the camera choice
                    // starts takePhotos, which uses imageReqCode1 as its request code.
                    imageReqCode1 = 100; // 相机拍照1
                    imageReqCode2 = 101; // 所有图片
                    sheetType = 1;
                    setTheme(R.style.ActionSheetStyle);
                    showActionSheet();
                }
            }
        });
        rl_pwd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(UserInfoCenterActivity.this, ModifyPasswordActivity.class);
                startActivity(intent);

            }
        });
        rl_degree.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });
        rl_ensure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (loginInfo == null) {
                    ToastCommom.ToastShow(UserInfoCenterActivity.this, "您尚未登录，请先登录");
                } else {
                    // States 0, 5 and 6 open the identification screen for request 204, whose
                    // RESULT_OK closes this screen; every other state opens the success screen
                    // without a result.
                    if (loginInfo.getStateP() == 0 || loginInfo.getStateP() == 5 || loginInfo.getStateP() == 6) {
                        intent = new Intent();
                        intent.setClass(UserInfoCenterActivity.this, ElecIdentificationActivity.class);
                        startActivityForResult(intent, 204);
                    } else {
                        intent = new Intent();
                        intent.setClass(UserInfoCenterActivity.this, IdentificationSuccessActivity.class);
                        startActivity(intent);
                    }
                }
            }
        });

        rl_mytec.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(UserInfoCenterActivity.this, UserSkillListActivity.class);
                startActivity(intent);

            }
        });
        ll_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // onBackPressed only navigates when headUrl is set; the lines after it open the
                // main screen on the ElecCenterFragment tab and finish either way.
                onBackPressed();
                Intent intent = new Intent(UserInfoCenterActivity.this, XYMainFragmentActivity.class);
                intent.putExtra("menuType", "ElecCenterFragment");
                startActivity(intent);
                finish();
            }
        });
    }


    /**
     * 构造ActionSheet弹出框
     */
    public void showActionSheet() {
        ActionSheet menuView = new ActionSheet(this);
        menuView.setCancelButtonTitle("取消");
        // The head-image sheet offers "查看大图" only when a head URL exists; with one it has three
        // items (num 3), without it two (num 2).
        if (sheetType == 1) {
            if (loginInfo == null || StringUtil.isEmpty(loginInfo.getUserHead())) {
                num = 2;
                menuView.addItems("我的相册", "拍照");
            } else {
                num = 3;
                menuView.addItems("查看大图", "我的相册", "拍照");
            }
        } else if (sheetType == 2) {
            menuView.addItems("男", "女");

        }
        // Taps go to onItemClick, which reads the sheetType and num set here.
        menuView.setItemClickListener(this);
        menuView.setCancelableOnTouchMenuOutside(true);
        menuView.showMenu();
    }

    @Override
    public void onItemClick(int itemPosition) {
        if (sheetType == 1) {
            // With num 3, position 0 views the image, 1 opens the album and 2 the camera; with num
            // 2, position 0 is the album and 1 the camera, e.g. tapping position 1 gives the album
            // in one case and the camera in the other.
            if (num == 3) {
                switch (itemPosition) {
                    case 0:
                        viewImg();
                        break;
                    case 1:
                        uploadFromPictures();
                        break;
                    case 2:
                        // The camera permission is checked first; only a grant reaches takePhotos,
                        // and a refusal shows a toast.
                        PermissionUtil.check(Manifest.permission.CAMERA, this, new PermissionUtil.PermissionCallback() {
                            @Override
                            public void call(boolean granted) {
                                if (granted) {
                                    takePhotos();
                                } else {
                                    ToastCommom.ToastShow(UserInfoCenterActivity.this, "请打开拍照权限");
                                }
                            }
                        });
                        break;
                }
            } else {
                switch (itemPosition) {
                    case 0:
                        uploadFromPictures();
                        break;
                    case 1:
                        // Same camera flow as position 2 of the three-item sheet, here at position
                        // 1.
                        PermissionUtil.check(Manifest.permission.CAMERA, this, new PermissionUtil.PermissionCallback() {
                            @Override
                            public void call(boolean granted) {
                                if (granted) {
                                    takePhotos();
                                } else {
                                    ToastCommom.ToastShow(UserInfoCenterActivity.this, "请打开拍照权限");
                                }
                            }
                        });
                        break;
                }
            }
        } else if (sheetType == 2) {
            switch (itemPosition) {
                case 0:
                    break;
                case 1:
                    break;

            }
        }

    }

    private void toModifyUserInfo() {
        // The dialog is modal and is dismissed by updateOnlineNew's callbacks, on both success and
        // failure.
        progressDialog = ProgressDialog.show(this, "", getResources().getString(R.string.msg_operate_processing_alert), true);
        updateOnlineNew();
    }

    /**
     * 从手机相册选取图片
     */
    private void uploadFromPictures() {
        // Opens the picker for one photo with no camera tile and no GIFs under request 233;
        // onActivityResult reads the chosen paths from "SELECTED_PHOTOS".
        PhotoPicker.builder()
                .setPhotoCount(1)
                .setShowCamera(false)
                .setShowGif(false)
                .setPreviewEnabled(true)
                .start(this, 233);
    }

    /**
     * 相机拍照
     */
    private void takePhotos() {
        //拍照
        String status = Environment.getExternalStorageState();
        //检查手机sd卡是否存在
        if (status.equals(Environment.MEDIA_MOUNTED)) {
            // A fixed file name, so each capture replaces the previous one in saveDir.
            file = new File(saveDir, "temp.jpeg");
            // Deleting and then recreating gives the camera an empty file to write into.
            file.delete(); // 如果进来时文件夹有图片，先删除
            if (!file.exists()) {
                try {
                    file.createNewFile();
                } catch (IOException e) {
                    e.printStackTrace();
                    ToastCommom.ToastShow(this, "照片创建失败!");
                    return;
                }
            }
            Intent intent = new Intent("android.media.action.IMAGE_CAPTURE");
            intent.putExtra("orientation", 0);// 横向为1 ,纵向为 0
            Uri photoUri;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                photoUri = CustomFileProvider.getUriForFile(this, "com.ixsarix.android.college.fileprovider", file);
                intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            } else {
                photoUri = Uri.fromFile(file);
            }
            // With EXTRA_OUTPUT the camera writes the full image into file, so onActivityResult
            // takes the photo from file rather than from the result Intent.
            intent.putExtra(MediaStore.EXTRA_OUTPUT, photoUri);
            startActivityForResult(intent, imageReqCode1);
        } else {
            ToastCommom.ToastShow(this, "sdcard无效或没有插入!");
        }
    }


    /**
     * 查看大图
     */
    private void viewImg() {
        // Does nothing unless the user is signed in and has a head image URL.
        if (loginInfo != null) {
            if (!StringUtil.isEmpty(loginInfo.getUserHead())) {
                Intent intent = new Intent(this, ImageShowerActivity.class);
                intent.putExtra("ImageUrl", loginInfo.getUserHead());
                startActivity(intent);
            }
        }
    }


    @Override
    public void getServerResponse(String response) {
        try {
            // The reply is URL-decoded as UTF-8 before JSON parsing; "rs" equal to "1" means
            // success and "userHead" holds the new URL.
            JSONObject results = JSON.parseObject(URLDecoder.decode(response, "UTF-8"));
            if ("1".equals(results.getString("rs"))) {
                msgContent = "头像上传成功！";
                headUrl = results.getString("userHead");
                ImageHelper.display(headUrl, iv_head, this);
                // loginInfo must be non-null here, or the catch below turns this into the generic
                // network message.
                loginInfo.setUserHead(headUrl);
                SharedPreferences.Editor editor = elecSharedPreferences.edit();
                editor.putString("HEAD_IMAGE", headUrl);
                editor.commit();

            } else {
                String msg = results.getString("msg");
                // A server message is shown when present, otherwise a default failure text.
                msgContent = StringUtil.isEmpty(msg) ? "头像上传失败！" : msg;
            }
        } catch (UnsupportedEncodingException e) {
            msgContent = getResources().getString(R.string.msg_abnormal_net2work);
            e.printStackTrace();
        } catch (Exception e) {
            msgContent = getResources().getString(R.string.msg_abnormal_net2work);
            e.printStackTrace();
        } finally {
            // In finally, so a toast appears on success, on a server error and on a parse failure.
            ToastCommom.ToastShow(UserInfoCenterActivity.this, msgContent);
        }
    }

    public void processResponse(String response) {
        JSONObject results;
        int rsId;
        try {
            results = JSONObject.parseObject(URLDecoder.decode(response, "UTF-8"));
            // A missing or non-numeric "rs" throws here and ends in the generic network message.
            rsId = Integer.valueOf(results.getString("rs"));
            if (rsId == 1) {
                msgContent = "头像上传成功！";
                headUrl = results.getString("userHead");
                // Clears the view's background before the new head image is loaded, then shows it
                // through ImageLoaderHelper rather than ImageHelper.
                iv_head.setBackgroundDrawable(null);
                ImageLoaderHelper.displayImageUserInfo(headUrl, iv_head);
                loginInfo.setUserHead(headUrl);
                SharedPreferences.Editor editor = elecSharedPreferences.edit();
                editor.putString("HEAD_IMAGE", headUrl);
                editor.commit();
            } else {
                String msg = results.getString("msg");
                msgContent = StringUtil.isEmpty(msg) ? "头像上传失败！" : msg;
            }
        } catch (UnsupportedEncodingException e) {
            msgContent = getResources().getString(R.string.msg_abnormal_net2work);
            e.printStackTrace();
        } catch (Exception e) {
            msgContent = getResources().getString(R.string.msg_abnormal_net2work);
            e.printStackTrace();
        } finally {
            showToast(msgContent);
        }
    }

    private void compressFiles(ArrayList<String> photos) {
        // Expects at least one path, since paths[0] is read; only the first photo is ever
        // uploaded.
        final String[] paths = photos.toArray(new String[photos.size()]);
        // Below Ice Cream Sandwich the original file is uploaded without compression.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
            upload(paths[0]);
        } else {
            Tiny.FileCompressOptions options = new Tiny.FileCompressOptions();
            // Tiny compresses asynchronously; on failure the original path is uploaded, otherwise
            // the first compressed file.
            Tiny.getInstance().source(paths).batchAsFile().withOptions(options).batchCompress(new FileBatchCallback() {
                @Override
                public void callback(boolean isSuccess, String[] outfile) {
                    if (!isSuccess) {
                       upload(paths[0]);
                    } else {
                        upload(outfile[0]);
                    }
                }
            });
        }
    }

    private void upload(String url) {
        // The object key is "app/image/" plus a random name plus ".jpg"; url is the local file
        // path being sent.
        Observable<JSONObject> observable = OssUtil.uploadObservable("app/image/" + StringUtil.getRandomFileName() + ".jpg", url, "");
        RxUtil.subscribeWithLife(observable, this, new HttpCallBack<JSONObject>() {
            @Override
            public void onSuccess(JSONObject t) {
                // Both values are stored before modifyHeadImage runs, because it sends the file id
                // and its success callback displays the file URL.
                uploadResponseId = t.getString("fileId");
                uploadResponseUrl = t.getString("fileUrl");
                modifyHeadImage();
            }
        });
    }

    private void modifyHeadImage() {
        // Links the uploaded file id to the user id stored as "elecId" in SpUtil; the head image
        // only changes locally after the server accepts it.
        RxUtil.subscribeWithLife(api.modifyHeadImage(SpUtil.getSpUtil(this).get("elecId"), uploadResponseId), this, new HttpCallBack<ResponseResult<SmFile>>() {
            @Override
            public void onSuccess(ResponseResult<SmFile> t) {
                ImageHelper.display(uploadResponseUrl, iv_head, UserInfoCenterActivity.this);
                // Keeps the cached login info and "HEAD_IMAGE" in step with the image shown.
                loginInfo.setUserHead(uploadResponseUrl);
                SharedPreferences.Editor editor = elecSharedPreferences.edit();
                editor.putString("HEAD_IMAGE", uploadResponseUrl);
                editor.commit();
            }
        });
    }


    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Saved so onCreate can rebuild file if this activity is recreated while the camera app is
        // open.
        if (file != null) {
            outState.putString("photoFile", file.getPath());
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode == RESULT_OK && requestCode == 233) {//相册
            if (data != null) {
                // Paths of the photos chosen in the picker, passed on for compression and upload.
                ArrayList<String> photos = data.getStringArrayListExtra("SELECTED_PHOTOS");
                compressFiles(photos);
            }
        } else if (requestCode == 100 && resultCode == RESULT_OK) {// 相机拍照
            // file is set by takePhotos, or read back in onCreate when the screen was made again.
            // If it is null, nothing is uploaded.
            if (file != null) {
                // The single camera path is wrapped in a list so it takes the same
                // compress-and-upload route as an album pick.
                String path = file.getPath();
                ArrayList<String> list = new ArrayList<>();
                list.add(path);
                compressFiles(list);
            }
        } else if (requestCode == 17 && resultCode == 18) {
            // An empty or missing name leaves the current text unchanged; the same rule holds for
            // the nickname and company branches below.
            if (data != null && !StringUtil.isEmpty(data.getStringExtra("name"))) {
                tv_name.setText(data.getStringExtra("name"));
            }
        } else if (requestCode == 188 && resultCode == 188) {
            if (data != null && !StringUtil.isEmpty(data.getStringExtra("name"))) {
                // The nickname goes into tv_mobile, the view setData fills from
                // loginInfo.getName().
                tv_mobile.setText(data.getStringExtra("name"));
            }
        } else if (requestCode == 188 && resultCode == 100) {
            if (data != null && !StringUtil.isEmpty(data.getStringExtra("company"))) {
                tv_company.setText(data.getStringExtra("company"));
            }
        } else if (requestCode == 11 && resultCode == 12) {
            // Results 12 and 22 for request 11, and RESULT_OK for request 204, are passed on to
            // this activity's caller before the main screen opens and this one finishes.
            setResult(12);
            Intent intent = new Intent(this, XYMainFragmentActivity.class);
            intent.putExtra("menuType", "ElecCenterFragment");
            startActivity(intent);
            finish();
        } else if (requestCode == 11 && resultCode == 22) {
            setResult(22);
            Intent intent = new Intent(this, XYMainFragmentActivity.class);
            intent.putExtra("menuType", "ElecCenterFragment");
            startActivity(intent);
            finish();
        } else if (requestCode == 204 && resultCode == RESULT_OK) {
            setResult(RESULT_OK);
            Intent intent = new Intent(this, XYMainFragmentActivity.class);
            intent.putExtra("menuType", "ElecCenterFragment");
            startActivity(intent);
            finish();
        }
        // Runs after the branches above, so BaseActivity also receives every result.
        super.onActivityResult(requestCode, resultCode, data);
    }

    public String getPath(Uri uri) {
        return FileUtil.getImagePath(this, uri);
    }

    @Override
    public void onBackPressed() {
        // Only navigates once headUrl is set; super.onBackPressed is never called, so otherwise
        // the screen stays open.
        if (!StringUtil.isEmpty(headUrl)) {
            Intent intent = new Intent(this, XYMainFragmentActivity.class);
            intent.putExtra("menuType", "ElecCenterFragment");
            startActivity(intent);
            finish();
        }
    }

    /**
     * 访问网络请求修改信息
     */
    private void updateOnlineNew() {
        // Sends the whole LoginInfo; toModifyUserInfo must run first so progressDialog exists for
        // the callbacks to dismiss.
        EdgApi.modifyUserInfo(loginInfo, new TextHttpResponseHandler() {
            @Override
            public void onSuccess(int httpStatusCode, Header[] headers, String response) {
                progressDialog.dismiss();
                try {
                    Map<String, String> map = EdgApi.modifyUserInfoRsParse(response);
                    // A missing or non-numeric "result" throws and is caught below, setting result
                    // to 500.
                    result = Integer.parseInt(map.get("result"));

                    // When isTimeOut accepts the code, the method returns early and skips the
                    // toast and the saving of the sex.
                    if (isTimeOut(result)) {
                        return;
                    }
                    // For example, a reply with result "1" gives the success message and then
                    // stores "SEX"; any other code shows the server's remark or the default
                    // failure text.
                    if (result == 1) {
                        msgContent = "修改信息成功！";
                    } else {
                        String remark = map.get("remark");
                        msgContent = StringUtil.isEmpty(remark) ? "修改信息失败！" : remark;
                    }
                } catch (HttpHostConnectException e) {
                    // A refused connection sets -10 and the network message; both differ from 1,
                    // so nothing is saved.
                    result = -10;
                    msgContent = getResources().getString(R.string.msg_abnormal_network);
                    e.printStackTrace();
                } catch (Exception e) {
                    result = 500;
                    msgContent = getResources().getString(R.string.msg_abnormal_net2work);
                    e.printStackTrace();
                }
                showToast(msgContent);
                // Does the same work as xHandler does on success: it saves the sex and shows 男 for
                // "1", otherwise 女.
                if (result == 1) {
                    SharedPreferences.Editor editor = elecSharedPreferences.edit();
                    editor.putString("SEX", loginInfo.getUserSex());
                    editor.commit();
                    if ("1".equals(loginInfo.getUserSex())) { // 1代表男性
                        tv_sex.setText("男");
                    } else {
                        tv_sex.setText("女");
                    }
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString,
                                  Throwable throwable) {
                // On transport failure only the dialog and a toast are handled; result and
                // msgContent are left unchanged.
                progressDialog.dismiss();
                Toast.makeText(UserInfoCenterActivity.this, R.string.msg_abnormal_network,
                        Toast.LENGTH_SHORT).show();
            }
        });
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key calls exit() directly instead of super, so it leaves the screen whether or
        // not headUrl is set.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            exit();
            return false;
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }

    /**
     * Unlike onBackPressed this needs no head URL: it always opens the main screen on the
     * ElecCenterFragment tab and finishes.
     */
    private void exit() {
        Intent intent = new Intent(this, XYMainFragmentActivity.class);
        intent.putExtra("menuType", "ElecCenterFragment");
        startActivity(intent);
        finish();
    }

}
