/*
 * Runs a real-name check as a paged dialog. The button moves a ViewPager from the intro page to
 * the form page. On the next press it reads the name and ID number from the form fragment,
 * validates them, asks for camera and storage permissions and opens the camera on a temp file. The
 * photo comes back in onActivityResult, is compressed with Tiny and uploaded through OssUtil, and
 * the returned fileId is sent with the name and ID number to realNameAuthentication. The index
 * field drives both the button label and the page; name, idCard and the photo file are saved
 * across recreation because the camera app takes the foreground.
 */
package com.ixsarix.android.college.activity;

import android.Manifest;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import android.view.Display;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.alibaba.fastjson.JSONObject;
import com.ixsarix.android.college.R;
import com.ixsarix.android.college.base.BaseActivity;
import com.ixsarix.android.college.domain.LoginInfo;
import com.ixsarix.android.college.fragment.AuthenDialogFragment;
import com.ixsarix.android.college.fragment.AuthenDialogFragment1;
import com.ixsarix.android.college.fragment.AuthenDialogFragment2;
import com.ixsarix.android.college.newykt.business.entity.ResponseResult;
import com.ixsarix.android.college.newykt.business.login.widget.SettingApi;
import com.ixsarix.android.college.newykt.business.login.widget.SettingApiFactory;
import com.ixsarix.android.college.newykt.business.net.HttpCallBack;
import com.ixsarix.android.college.newykt.business.utils.OssUtil;
import com.ixsarix.android.college.newykt.business.utils.RxUtil;
import com.ixsarix.android.college.utils.AppCache;
import com.ixsarix.android.college.utils.IDCardUtil;
import com.ixsarix.android.college.utils.ImageLoaderHelper;
import com.ixsarix.android.college.utils.PermissionUtil;
import com.ixsarix.android.college.utils.SpUtil;
import com.ixsarix.android.college.utils.StringUtil;
import com.ixsarix.android.college.utils.ToastCommom;
import com.ixsarix.android.college.widget.CustomFileProvider;
import com.ixsarix.android.college.widget.MyViewPager;
import com.zxy.tiny.Tiny;
import com.zxy.tiny.callback.FileBatchCallback;

import io.reactivex.Observable;

import java.io.File;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class AuthenDialogActivity extends BaseActivity {
    private MyViewPager viewPager;
    private Button radiusButton;
    private LinearLayout ll_close;

    /**
     * Passed to each page fragment as its "pageNem" argument; getItem indexes it by page position,
     * so it must hold at least as many entries as fragments.
     */
    public static final int[] imageIds = new int[]{0, 1, 2, 3};

    /**
     * Button labels indexed by index: slot 0 before the first press, slot 1 on the form page.
     */
    public static final String[] operations = new String[]{"去认证", "下一步"};

    /**
     * Starts with fresh fragments, but instantiateItem overwrites each slot with the instance the
     * FragmentManager actually shows, so after recreation fragments[1] still points at the live
     * form that toEquipmentListActivity reads.
     */
    private Fragment[] fragments = new Fragment[]{new AuthenDialogFragment(), new AuthenDialogFragment1(), new AuthenDialogFragment2()};
    /**
     * Current step: 0 on the intro page, 1 on the form page; toNext treats any value of 1 or more
     * as submit.
     */
    private int index = 0;

    private EditText edName;
    private EditText edidcard;
    private String saveDir = Environment.getExternalStorageDirectory().getPath() + "/temp_image";
    /**
     * The camera output file; set by takePhotos, saved in onSaveInstanceState and cleared in
     * onActivityResult once its path has gone to compression.
     */
    private File file;
    String msgContent;
    private Bitmap photo;
    private String name, idCard;
    private float windowWidth, windowHigh;
    private String orderNo;
    private String productNo;

    /**
     * Filled from the "fileId" of the upload reply and sent as imageId by realName, so realName
     * must run only after a successful upload.
     */
    private String uploadResponseId = "";
    private String uploadResponseUrl = "";

    private SettingApi api;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must run before setContentView; a window feature cannot be requested once content is
        // set.
        super.requestWindowFeature(Window.FEATURE_NO_TITLE);          //去标题栏
        setContentView(R.layout.dlsy_activity_guide);
        api = SettingApiFactory.get();
        // A non-null bundle means the activity was recreated, for example while the camera app was
        // in front, so the photo path and the typed identity are restored before the result
        // arrives.
        if (savedInstanceState != null) {
            String path = savedInstanceState.getString("photoFile");
            if (path != null) {
                file = new File(path);
            }
            name = savedInstanceState.getString("name");
            idCard = savedInstanceState.getString("idCard");
        }
        initFindview();
        initData();
        Display display = getWindowManager().getDefaultDisplay();
        windowWidth = display.getWidth();
        windowHigh = display.getHeight();
    }

    private void initFindview() {
        viewPager = (MyViewPager) findViewById(R.id.viewPager);
        ll_close = (LinearLayout) findViewById(R.id.ll_close);
        radiusButton = (Button) findViewById(R.id.btn_to_next);
        radiusButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                toNext();
            }
        });
        ll_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    private void initData() {
        productNo = getIntent().getStringExtra("productNo");
        orderNo = getIntent().getStringExtra("orderNo");
        radiusButton.setText(operations[index]);
        viewPager.setAdapter(new MyPageAdapter(getSupportFragmentManager()));
        viewPager.setScrollDurationFactor(2);
    }

    /**
     * Example: with index 0 this calls toNextGuide, which moves to the form page and sets index to
     * 1; the next press calls toEquipmentListActivity instead.
     */
    void toNext() {
        if (index >= 1) {
            toEquipmentListActivity();
        } else {
            toNextGuide();
        }
    }

    private void toEquipmentListActivity() {
        // Read from the form at press time and kept in fields, which realName later sends and
        // onSaveInstanceState preserves.
        name = ((AuthenDialogFragment1) fragments[1]).getName();
        idCard = ((AuthenDialogFragment1) fragments[1]).getidCard();
        if (StringUtil.isEmpty(name)) {
            showToast("名字不能为空");
            return;
        }
        if (StringUtil.isEmpty(idCard)) {
            showToast("请输入身份证");
        } else {
            // Checks run in order: empty name, empty ID, then the ID format. Permissions are
            // requested only when all three pass, and the camera opens only when the callback
            // reports them granted.
            if (!IDCardUtil.isIDCard(idCard)) {
                showToast("身份证号码不正确");
            } else {
                String[] permissions = {Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE,
                        Manifest.permission.WRITE_EXTERNAL_STORAGE};
                PermissionUtil.checkGroup(permissions, this, new PermissionUtil.PermissionCallback() {
                    @Override
                    public void call(boolean flag) {
                        if (flag) {
                            takePhotos();
                        }
                    }
                });
            }
        }
    }

    private void takePhotos() {
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {//判断sd卡是否挂载
            file = new File(saveDir, "temp.jpeg");
            // Deleting first means the file is always freshly created and empty, so a previous
            // photo cannot be uploaded if the camera writes nothing.
            file.delete();
            if (!file.exists()) {
                try {
                    file.getParentFile().mkdirs();
                    file.createNewFile();
                } catch (IOException e1) {
                    e1.printStackTrace();
                    ToastCommom.ToastShow(AuthenDialogActivity.this, "照片创建失败!");
                    return;
                }
            }
            Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            intent.putExtra("orientation", 0);
            Uri uri;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                uri = CustomFileProvider.getUriForFile(this, "com.ixsarix.android.college.fileprovider", file);
                intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            } else {
                uri = Uri.fromFile(file);
            }
            intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
            intent.putExtra("android.intent.extras.CAMERA_FACING", 1);
            // onActivityResult recognises this capture by request code 1045.
            startActivityForResult(intent, 1045);
        } else {
            ToastCommom.ToastShow(AuthenDialogActivity.this, "sdcard无效或没有插入!");
        }
    }

    private void toNextGuide() {
        // Example: from 0 this makes 1, shows operations[1] and pages to the form; the INVISIBLE
        // branch applies only once index reaches 2.
        index++;
        if (index < 2) {
            radiusButton.setText(operations[index]);
        } else {
            radiusButton.setVisibility(View.INVISIBLE);
        }
        viewPager.setCurrentItem(index);
    }

    class MyPageAdapter extends FragmentPagerAdapter {

        public MyPageAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            Fragment f = fragments[position];
            Bundle args = new Bundle();
            args.putInt("pageNem", imageIds[position]);
            f.setArguments(args);
            return f;
        }

        @Override
        public int getCount() {
            return fragments.length;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            Fragment f = (Fragment) super.instantiateItem(container, position);
            // FragmentPagerAdapter may return a fragment restored by the FragmentManager without
            // calling getItem, so the slot is replaced to match what is on screen.
            fragments[position] = f;
            return f;
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        if (file != null) {
            outState.putString("photoFile", file.getPath());
        }
        outState.putString("name", name);
        outState.putString("idCard", idCard);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any other request code, or a result that is not OK, falls through to the cancel toast.
        if (1045 == requestCode && RESULT_OK == resultCode) {
            if (file != null) {
                // Decoded to fit the screen size; the upload below uses the file path, not this
                // bitmap.
                photo = ImageLoaderHelper.getImage(file.getPath(), windowWidth, windowHigh);
            }
            if (file != null) {
                String path = file.getPath();
                ArrayList<String> paths = new ArrayList<>();
                paths.add(path);
                compressFiles(paths);
            }
            // Cleared so a later result cannot send the same file again.
            file = null;
        } else {
            showToast("用户取消");
        }
    }

    /**
     * Handles a URL-encoded JSON reply. If "rs" equals 1, the cached login object is marked
     * real-name with the entered ID and name and written back. Any other rs shows the server "msg"
     * or a default text. A missing rs, bad JSON or a decode error all set the network error text,
     * and finally always shows the message and closes the activity.
     */
    public void processResponse(String s) {
        try {
            JSONObject results = JSONObject.parseObject(URLDecoder.decode(s, "UTF-8"));
            if (Integer.valueOf(results.getString("rs")) == 1) {
                msgContent = "人脸验证成功!";
                loginInfo = (LoginInfo) AppCache.get("LOGININFO_OBJ", this);
                loginInfo.setIsReal("1");
                loginInfo.setUserCard(idCard);
                loginInfo.setUserName(name);
                AppCache.writeIsLoginContentXY(this, loginInfo);
            } else {
                String str = results.getString("msg");
                msgContent = StringUtil.isEmpty(str) ? "人脸验证失败" : str;
            }
        } catch (UnsupportedEncodingException e1) {
            msgContent = getResources().getString(R.string.msg_abnormal_net2work);
            e1.printStackTrace();
        } catch (Exception e) {
            msgContent = getResources().getString(R.string.msg_abnormal_net2work);
            e.printStackTrace();
        } finally {
            showToast(msgContent);
            finish();
        }
    }


    /**
     * 文件压缩
     *
     * @param paths：压缩前文件路径
     */
    private void compressFiles(ArrayList<String> paths) {
        // Only the first path is used below, so callers pass one photo.
        final String[] files = paths.toArray(new String[paths.size()]);
        //sdk-14,4.0以后才支持
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
            // Below API 14 the photo is uploaded uncompressed.
            upload(files[0]);
        } else {
            Tiny.FileCompressOptions options = new Tiny.FileCompressOptions();
            // Tiny compresses asynchronously with default options; if that fails the original file
            // is uploaded, so a photo is sent either way.
            Tiny.getInstance().source(files).batchAsFile().withOptions(options).batchCompress(new FileBatchCallback() {
                @Override
                public void callback(boolean isSuccess, String[] outfile) {
                    if (!isSuccess) {
                        upload(files[0]);
                    } else {
                        upload(outfile[0]);
                    }
                }
            });
        }

    }

    /**
     * 图片上传
     *
     * @param file 本地图片路径
     */
    private void upload(String file) {
        // Each upload gets a new random object key under app/image/, so repeated attempts do not
        // overwrite one another.
        String originKey = "app/image/" + StringUtil.getRandomFileName() + ".jpg";
        Observable<JSONObject> object = OssUtil.uploadObservable(originKey, file, "");
        // On success the fileId is stored and realName is chained at once; RxUtil ties the
        // subscription to this activity's lifecycle.
        RxUtil.subscribeWithLife(object, this, new HttpCallBack<JSONObject>() {
            @Override
            public void onSuccess(JSONObject result) {
                uploadResponseId = result.getString("fileId");
                realName();
            }
        });
    }

    private void realName() {
        Map map = new HashMap<>();
        map.put("cardNum", idCard);
        map.put("name", name);
        // personalId comes from the stored "elecId" preference.
        map.put("personalId", SpUtil.getSpUtil(this).get("elecId"));
        map.put("imageId", uploadResponseId);

        RxUtil.subscribeWithLife(api.realNameAuthentication(map), this, new HttpCallBack<ResponseResult>() {
            @Override
            public void onSuccess(ResponseResult result) {
                msgContent = "人脸验证成功!";
                showToast(msgContent);
                // A passed check is recorded as "isreal" = "1" in preferences before the activity
                // closes.
                SpUtil.getSpUtil(AuthenDialogActivity.this).put("isreal", "1");
                finish();
            }

            @Override
            public void onFailure(Throwable baseResponse) {
                // After the default failure handling the dialog also closes, so a retry means
                // opening it again.
                super.onFailure(baseResponse);
                finish();
            }

        });
    }
}
