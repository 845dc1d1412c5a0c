/*
 * Settings screen for the signed-in user: it shows the avatar, nickname, cache size and a Wi-Fi
 * switch, and routes taps to avatar change, logout, cache clearing, account pages and agreement
 * pages. Changing the avatar is a chain: camera permission, then storage permission, then an
 * action sheet choosing camera or gallery. The image that comes back in onActivityResult is
 * compressed, uploaded through OssUtil, and the returned fileId is submitted as the new head image
 * before the profile is reloaded. Child screens report back through result codes, which this
 * activity either applies (a new nickname) or passes up with setResult and finish.
 */
package com.ixsarix.android.college.newykt.business.userCenter.activity;

import android.Manifest;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.Gravity;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.core.content.FileProvider;

import com.alibaba.fastjson.JSONObject;
import com.baoyz.actionsheet.ActionSheet;
import com.ixsarix.android.college.R;
import com.ixsarix.android.college.newykt.business.base.BaseToActivity;
import com.ixsarix.android.college.newykt.business.common.entity.SmFile;
import com.ixsarix.android.college.newykt.business.common.popupwindow.LeftRightPopupwindow;
import com.ixsarix.android.college.newykt.business.entity.ResponseResult;
import com.ixsarix.android.college.newykt.business.login.activity.AgreementActivity;
import com.ixsarix.android.college.newykt.business.net.HttpCallBack;
import com.ixsarix.android.college.newykt.business.userCenter.entity.HeadInfo;
import com.ixsarix.android.college.newykt.business.utils.ImageLoaderUtils;
import com.ixsarix.android.college.newykt.business.utils.NetRequestUtils;
import com.ixsarix.android.college.newykt.business.utils.OssUtil;
import com.ixsarix.android.college.newykt.business.utils.ToastUtils;
import com.ixsarix.android.college.utils.CacheUtil;
import com.ixsarix.android.college.utils.FileUtil;
import com.ixsarix.android.college.utils.PermissionUtils;
import com.ixsarix.android.college.utils.RequestCodes;
import com.ixsarix.android.college.utils.SharedPrefsHelper;
import com.ixsarix.android.college.utils.StringUtils;
import com.kyleduo.switchbutton.SwitchButton;
import com.makeramen.roundedimageview.RoundedImageView;
import com.zxy.tiny.Tiny;
import com.zxy.tiny.callback.FileBatchCallback;

import account.CustomerApi;
import account.CustomerApiFactory;

import java.io.File;
import java.util.ArrayList;

/**
 * Acts as its own listener for view clicks, for the photo-source action sheet and for the logout
 * popup's left/right choice.
 */
public class SettingActivity extends BaseToActivity implements View.OnClickListener, ActionSheet.ActionSheetListener,
		LeftRightPopupwindow.ChoiceCallback {

	private LinearLayout headLayout;
	private RoundedImageView headImage;
	private TextView exitText;

	private LinearLayout clearCacheLayout;
	private TextView cacheSizeText;
	private SwitchButton wifiSwitch;
	private LinearLayout safeInfoLayout;
	private LinearLayout rootLayout;
	private LinearLayout nickNameLayout;
	private TextView nickNameText;
	private LinearLayout userAgreementLayout;
	private LinearLayout safeAgreementLayout;
	private LinearLayout cancelAccountLayout;
	/**
	 * Profile passed in by the caller as the "headInfo" extra; replaced by loadHeadInfo after an
	 * avatar change and set to null if that reload fails, in which case account cancellation does
	 * nothing.
	 */
	private HeadInfo headInfo;

	/**
	 * Size text from CacheUtil exactly as shown on screen; compared with "0K" to decide whether
	 * clearing has anything to do.
	 */
	private String cacheSize;
	private CustomerApi mUserService;
	/**
	 * Holds "1" or "0", mirroring the "wifi" preference; written by the switch listener and read
	 * by setCacheSize to set the switch state.
	 */
	private String wifiSetting;
	private String nickName;
	private LeftRightPopupwindow logoutPopup;

	/**
	 * Target file handed to the camera app; kept across activity recreation through
	 * onSaveInstanceState and onCreate, since this activity may be destroyed while the camera
	 * runs.
	 */
	private File photoFile;
	private String photoDir;
	/**
	 * fileId returned by upload and sent by submitHeadFile, so upload must finish before the
	 * submit is made.
	 */
	private String mUploadedFileId = "";

	@Override
	protected void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.new_activity_setting);
		// Restores the capture target so that a camera result (request 102) arriving after
		// recreation still knows which file to compress.
		if (savedInstanceState != null && savedInstanceState.getString("photoFile") != null) {
			photoFile = new File(savedInstanceState.getString("photoFile"));
		}
		// findViews has to run before init and bindClickListeners, which use the views;
		// setCacheSize follows init because it reads the wifiSetting loaded there.
		findViews();
		init();
		bindClickListeners();
		setCacheSize();
		initPopupwindow();
	}

	private void bindClickListeners() {
		headLayout.setOnClickListener(this);
		exitText.setOnClickListener(this);
		clearCacheLayout.setOnClickListener(this);
		wifiSwitch.setOnClickListener(this);
		safeInfoLayout.setOnClickListener(this);
		nickNameLayout.setOnClickListener(this);
		userAgreementLayout.setOnClickListener(this);
		safeAgreementLayout.setOnClickListener(this);
		cancelAccountLayout.setOnClickListener(this);

		// Every toggle is written to the preference at once, so the choice persists without a save
		// step.
		wifiSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				if (isChecked) {
					SharedPrefsHelper.getInstance(SettingActivity.this).putString("wifi", "1");
					wifiSetting = "1";
				} else {
					SharedPrefsHelper.getInstance(SettingActivity.this).putString("wifi", "0");
					wifiSetting = "0";
				}
			}
		});
	}

	private void findViews() {
		headLayout = this.findViewById(R.id.ll_activity_setting_head);
		headImage = this.findViewById(R.id.iv_fragment_user_center_head);
		exitText = this.findViewById(R.id.tv_activity_setting_exit);
		clearCacheLayout = this.findViewById(R.id.ll_activity_setting_clear);
		cacheSizeText = this.findViewById(R.id.tv_activity_setting_size);
		wifiSwitch = this.findViewById(R.id.sb_activity_setting_switchButton);
		safeInfoLayout = this.findViewById(R.id.ll_activity_setting_safeinfo);
		rootLayout = this.findViewById(R.id.ll_activity_setting_root);
		nickNameLayout = this.findViewById(R.id.ll_activity_setting_nickName);
		nickNameText = this.findViewById(R.id.tv_activity_setting_nickName);
		this.userAgreementLayout = this.findViewById(R.id.ll_activity_setting_user_agreement);
		this.safeAgreementLayout = this.findViewById(R.id.ll_activity_setting_safe_agreement);
		this.cancelAccountLayout = this.findViewById(R.id.ll_activity_setting_safe_cancel);
	}

	/**
	 * 加载个人信息
	 */
	private void loadHeadInfo() {
		// Only the avatar image is refreshed from the new data; the nickname text on screen is
		// left unchanged.
		NetRequestUtils.subscribeContextWithProgress(mUserService.getMyHeadInfo(), this, new HttpCallBack<ResponseResult<HeadInfo>>() {
			@Override
			public void onSuccess(ResponseResult<HeadInfo> result) {
				headInfo = result.data;
				if (headInfo != null) {
					ImageLoaderUtils.loadImageWithError(headInfo.getHeadUrl(), headImage, R.color.color_A3A8B6);
				}
			}

			@Override
			public void onFailure(Throwable e) {
				super.onFailure(e);
				// Clearing headInfo here makes the cancel-account entry in onClick return early
				// until a later load succeeds.
				headInfo = null;
			}
		});
	}

	/**
	 * 提交头像文件
	 */
	private void submitHeadFile() {
		// Sends the fileId stored by upload together with elecId from the base activity; on
		// success the profile is fetched again so the displayed avatar comes from the server.
		NetRequestUtils.subscribeContextWithProgress(mUserService.modifyHeadImage(elecId, mUploadedFileId), this, new HttpCallBack<ResponseResult<SmFile>>() {
			@Override
			public void onSuccess(ResponseResult<SmFile> result) {
				//获取头像信息
				loadHeadInfo();
			}
		});
	}

	/**
	 * 从相册选择图片
	 */
	private void pickPhotoFromGallery() {
		// Picks an image from the shared media store; the result arrives under
		// RequestCodes.PICK_PHOTO and is handled in the last branch of onActivityResult.
		Intent intent = new Intent(Intent.ACTION_PICK, null);
		intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
		startActivityForResult(intent, RequestCodes.PICK_PHOTO);
	}

	/**
	 * 检测存储权限
	 */
	private void checkFilePermission() {
		String[] permission = {Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE};
		// When PermissionUtils does not report the go-to-settings case, an explanatory popup is
		// shown first; the permission request is made either way, and the action sheet appears
		// only when permission is granted.
		boolean shouldGo = PermissionUtils.shouldGoToSettings(permission, this, this, 2);
		if (!shouldGo) {
			PermissionUtils.showPopup(this, this, rootLayout, 2, "存储权限使用说明", "我们需要获取存储权限为你存储个人信息，"
					+ "否则无法为你下载课程、视频、图片等内容");
		}
		//申请权限
		PermissionUtils.requestPermissions(permission, this, new PermissionUtils.PermissionCallback() {
			@Override
			public void onResult(boolean hasPermission) {
				if (hasPermission) {
					// Button order matters: "拍照" becomes index 0 and "相册" index 1, which
					// onOtherButtonClick maps to the camera and the gallery.
					ActionSheet.createBuilder(SettingActivity.this, getSupportFragmentManager())
							.setCancelButtonTitle("取消")
							.setOtherButtonTitles("拍照", "相册")
							.setCancelableOnTouchOutside(true)
							.setListener(SettingActivity.this)
							.show();
				}
			}
		});
	}

	/**
	 * 压缩文件
	 * @param paths 待压缩的文件路径
	 */
	private void compressFiles(final ArrayList<String> paths) {
		//待压缩的文件
		String[] targetPaths = paths.toArray(new String[paths.size()]);

		// Default compression options are used, and only the first path is uploaded even though
		// the call is a batch. If compression fails, the original file is uploaded instead, so a
		// failed compression does not stop the avatar change.
		Tiny.FileCompressOptions compressOptions = new Tiny.FileCompressOptions();
		Tiny.getInstance().source(targetPaths).batchAsFile().withOptions(compressOptions).batchCompress(new FileBatchCallback() {
			@Override
			public void callback(boolean isSuccess, String[] outfile) {
				if(!isSuccess) {
					upload(targetPaths[0]);
				} else {
					upload(outfile[0]);
				}
			}
		});
	}

	private void init() {
		setStatusBar(true);
		initBlackBackButton();
		// Must be created before any click can reach loadHeadInfo or submitHeadFile, which call
		// it.
		mUserService = CustomerApiFactory.create();

		//初始化拍照目录
		this.photoDir = FileUtil.getStoragePath() +"photo" + File.separator;

		// The "headInfo" extra is required here: its head URL and nickname are read directly.
		headInfo = (HeadInfo) getIntent().getSerializableExtra("headInfo");
		ImageLoaderUtils.loadImage(headInfo.getHeadUrl(), headImage);
		wifiSetting = SharedPrefsHelper.getInstance(SettingActivity.this).getString("wifi");
		nickName = headInfo.getNickName();
		nickNameText.setText(nickName);
	}

	private void initPopupwindow() {
		// Dismissing the popup restores full window brightness, undoing the 0.7 dimming applied
		// when it is shown in onClick.
		logoutPopup = new LeftRightPopupwindow(this, this);
		logoutPopup.setOnDismissListener(new PopupWindow.OnDismissListener() {
			@Override
			public void onDismiss() {
				darkenBackground(1f);
			}
		});
	}

	/**
	 * 拍照
	 */
	private void takePhotos() {
		// The file name is the current time in milliseconds plus ".jpg", so each capture gets a
		// new file in the app's own pictures directory.
		photoFile = new File(getExternalFilesDir(Environment.DIRECTORY_PICTURES), System.currentTimeMillis() + ".jpg");
		Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		intent.putExtra("orientation", 0);
		Uri uri;
		// From API 24 a content URI from FileProvider is required, with a read grant for the
		// camera app; older versions pass a plain file URI.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
			uri = FileProvider.getUriForFile(this, "com.ixsarix.android.college.fileprovider", photoFile);
			intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
		} else {
			uri = Uri.fromFile(photoFile);
		}
		intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
		// Request code 102 must match the first check in onActivityResult.
		startActivityForResult(intent, 102);
	}

	/**
	 * 上传文件
	 * @param fullPath 文件路径
	 */
	private void upload(String fullPath) {
		// The object key is "app/image/" plus a unique id plus ".jpg"; the response's "fileId" is
		// stored and then submitted as the head image.
		NetRequestUtils.subscribeContextWithProgress(OssUtil.uploadFile("app/image/" + StringUtils.uniqueId() + ".jpg", fullPath, ""), this, new HttpCallBack<JSONObject>() {
			@Override
			public void onSuccess(JSONObject jsonObject) {
				mUploadedFileId = jsonObject.getString("fileId");
				submitHeadFile();
			}
		});
	}

	/**
	 * Also syncs the Wi-Fi switch with wifiSetting; if reading the cache size throws, the previous
	 * text and cacheSize value stay in place.
	 */
	private void setCacheSize() {
		try {
			cacheSize = CacheUtil.getTotalCacheSize(this);
			cacheSizeText.setText(cacheSize);
		} catch (Exception e) {
			e.printStackTrace();
		}
		if ("1".equals(wifiSetting)) {
			wifiSwitch.setChecked(true);
		} else {
			wifiSwitch.setChecked(false);
		}
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		if (photoFile != null) {
			outState.putString("photoFile", photoFile.getPath());
		}
	}

	/**
	 * Branches are tested in order. The 1004, 1010, 1015 and 1016 checks look only at resultCode,
	 * so they apply whichever child screen returned; 1004 is passed up as 1002, the same result a
	 * confirmed logout gives.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == 102 && resultCode == RESULT_OK) {
			if (photoFile != null) {
				String fullPath = photoFile.getPath();
				ArrayList<String> paths = new ArrayList<>();
				paths.add(fullPath);
				compressFiles(paths);
			}
		} else if (1004 == resultCode) {
			setResult(1002);
			finish();
		} else if (1010 == resultCode) {
			// The nickname screen returns the new name in the "nickName" extra; it is kept so the
			// next edit starts from it.
			nickName = data.getStringExtra("nickName");
			nickNameText.setText(nickName);
		} else if (1015 == resultCode) {
			setResult(1015);
			finish();
		} else if (1016 == resultCode) {
			setResult(1016);
			finish();
		} else if (requestCode == RequestCodes.PICK_PHOTO && resultCode == RESULT_OK) {
			if (data != null) {
				// The gallery URI is turned into a file path because the compressor works on
				// paths.
				String path = FileUtil.getPathFromUri(this, data.getData());
				ArrayList<String> paths = new ArrayList<>();
				paths.add(path);
				compressFiles(paths);
			}
		}
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		//点击头像部分
		if (id == R.id.ll_activity_setting_head) {
			final String[] permissions = {Manifest.permission.CAMERA};
			boolean shouldGo = PermissionUtils.shouldGoToSettings(permissions, this, this, 1);
			if (!shouldGo) {
				PermissionUtils.showPopup(this, this, rootLayout, 1, "相机权限使用说明", "当您使用APP时，会在上传头像、一寸照时访问相机（摄像头）权限");
			}

			//申请权限
			PermissionUtils.requestPermissions(permissions, this, new PermissionUtils.PermissionCallback() {
				@Override
				public void onResult(boolean hasPermission) {
					if (hasPermission) {
						checkFilePermission();
					}
				}
			});
		}
		//退出登录
		else if (id == R.id.tv_activity_setting_exit) {
			// Confirming through the popup's right() finishes with result 1002; left() does
			// nothing, so the popup just closes and the dismiss listener restores brightness.
			logoutPopup.setContent("退出登录后您将看不到您的课程", "继续学习", "任性退出", false, false, "");
			logoutPopup.showAtLocation(rootLayout, Gravity.CENTER, 0, 0);
			darkenBackground(0.7f);
		}
		//清除缓存
		else if (id == R.id.ll_activity_setting_clear) {
			// "0K" means nothing to clear, so a toast is shown and the clear is skipped; otherwise
			// the cache is cleared and setCacheSize recomputes the label.
			if (cacheSize.equals("0K")) {
				ToastUtils.getInstance().showResToast(R.string.set_insert_cachesize);
				return;
			}
			ToastUtils.getInstance().showResToast(R.string.set_insert_cleat_cach);
			CacheUtil.clearAllCache(this);
			setCacheSize();
		}
		//账号安全信息
		else if (id == R.id.ll_activity_setting_safeinfo) {
			Intent safeInfoIntent = new Intent();
			safeInfoIntent.setClass(this, SafeInfoActivity.class);
			safeInfoIntent.putExtra("headInfo", headInfo);
			// Child screens use request code 1; their replies are told apart only by resultCode in
			// onActivityResult.
			startActivityForResult(safeInfoIntent, 1);
		}
		//修改昵称
		else if (id == R.id.ll_activity_setting_nickName) {
			Intent nickNameIntent = new Intent();
			nickNameIntent.setClass(this, NickNameActivity.class);
			nickNameIntent.putExtra("nickName", nickName);
			startActivityForResult(nickNameIntent, 1);
		}
		//用户协议
		else if (id == R.id.ll_activity_setting_user_agreement) {
			Intent userIntent = new Intent();
			userIntent.setClass(this, AgreementActivity.class);
			userIntent.putExtra("agreementType", 11);
			startActivity(userIntent);
		}
		//隐私协议
		else if (id == R.id.ll_activity_setting_safe_agreement) {
			Intent securityIntent = new Intent();
			securityIntent.setClass(this, AgreementActivity.class);
			securityIntent.putExtra("agreementType", 18);
			startActivity(securityIntent);
		}
		//注销账号
		else if (id == R.id.ll_activity_setting_safe_cancel) {
			// The mobile number comes from headInfo, so this entry waits until a profile is
			// available.
			if (headInfo == null) {
				return;
			}
			Intent cancelIntent = new Intent();
			cancelIntent.setClass(this, CancelAccountActivity.class);
			cancelIntent.putExtra("mobile", headInfo.getMobile());
			startActivityForResult(cancelIntent, 1);
		}
	}

	@Override
	public void onDismiss(ActionSheet actionSheet, boolean isCancel) {

	}

	@Override
	public void onOtherButtonClick(ActionSheet actionSheet, int index) {
		// Indexes follow the button order given in checkFilePermission; cancel is reported through
		// onDismiss, which does nothing.
		if (index == 0) {
			takePhotos();
		} else if (index == 1) {
			pickPhotoFromGallery();
		}
	}

	@Override
	public void left() {
	}

	@Override
	public void right() {
		//退出登录
		setResult(1002);
		finish();
	}
}
