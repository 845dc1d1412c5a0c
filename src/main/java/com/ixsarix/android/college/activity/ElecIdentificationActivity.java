/*
 * Collects photos of both sides of an ID card and up to four certificates, uploads each one, and
 * submits the returned file ids for electrical authentication. onCreate builds the screen from the
 * cached LoginInfo state; unless that state is 0 or 6, it queries the server and fills the image
 * slots from the returned file lists. Tapping a slot stores a pair of request codes and opens an
 * ActionSheet, whose choice launches the camera or the gallery. onActivityResult shrinks the
 * chosen image, uploads it and sets photoType, so that processResponse can store the returned id
 * and url in the matching slot. Submitting joins the stored ids; on success the state becomes 5,
 * is cached, and the screen finishes with RESULT_OK.
 */
package com.ixsarix.android.college.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.view.Display;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.ixsarix.android.college.R;
import com.ixsarix.android.college.domain.LoginInfo;
import com.ixsarix.android.college.netapi.EdgApi;
import com.ixsarix.android.college.netapi.HttpMultipartPost;
import com.ixsarix.android.college.netapi.HttpMultipartPostListener;
import com.ixsarix.android.college.utils.ActivityUtil;
import com.ixsarix.android.college.utils.AppCache;
import com.ixsarix.android.college.utils.FileUtil;
import com.ixsarix.android.college.utils.ImageLoaderHelper;
import com.ixsarix.android.college.utils.StringUtil;
import com.ixsarix.android.college.utils.ToastCommom;
import com.ixsarix.android.college.widget.ActionSheet;
import com.ixsarix.android.college.widget.CustomFileProvider;
import com.loopj.android.http.TextHttpResponseHandler;

import java.io.File;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.List;
import java.util.Map;

import org.apache.http.Header;
import org.apache.http.conn.HttpHostConnectException;

public class ElecIdentificationActivity extends Activity implements HttpMultipartPostListener,ActionSheet.MenuItemClickListener{

	private TextView tv_topHeadText;  
	private LinearLayout ll_back; 

	private ImageView iv_idcard_front;
	private ImageView iv_idcard_reverse;
	private ImageView iv_certificate1;
	private ImageView iv_certificate2;
	private ImageView iv_certificate3;
	private ImageView iv_certificate4;
	private LinearLayout ll_submit; //提交或重新强交
	private TextView tv_state;
	private ImageView iv_state;
	
	private ToastCommom toastCommom;
	private LoginInfo loginInfo;
	private Intent intent;

	/**
	 * Image waiting to be uploaded. The camera choice or a gallery result sets it,
	 * onSaveInstanceState keeps its path across recreation, and every onActivityResult call ends
	 * by setting it back to null.
	 */
	private File file;
	/**
	 * Folder under external storage that holds temp.jpeg, used both as the camera's output and as
	 * the shrunk copy of a gallery pick. onCreate creates it if it is missing.
	 */
	private String saveDir= Environment.getExternalStorageDirectory().getPath()+"/temp_image";
	/**
	 * Slot code of the last started upload: 101, 201, 301, 401, 501 or 601. processResponse reads
	 * it to decide which id, url and view receive the uploaded file.
	 */
	private int photoType;
	private HttpMultipartPost post;
	private Bitmap photo;
	private Bitmap bitmap;
	/**
	 * Each slot uses the pair slot*100+1 and slot*100+2; for example, certificate2 sets 401 and
	 * 402. onClickListener assigns them before the sheet opens, and onActivityResult maps either
	 * code back to the slot.
	 */
	private int reqCode1,reqCode2; //请求码 ：1代表是拍摄，2代表是选取图片
	/**
	 * Return code shared by the response handlers. Besides server codes, 500 marks a parse or
	 * other exception and -10 marks a refused connection; both lead to the network error toast.
	 */
	private int result=1;
	private String remark; //接口返回的提示语
	
	/**
	 * Display size in pixels, passed to ImageLoaderHelper.getImage as the bound for the loaded
	 * picture.
	 */
	private float windowWidth;
	private float windowHigh;
	
	/**
	 * The ids start as empty strings, not null, so isCheck and the submit join can test them with
	 * StringUtil.isEmpty. The status query or an upload fills them.
	 */
	private String idcardFrontId="";//身份证正面图片文件Id
	private String idcardReverseId="";//身份证反面图片文件Id
	private String certificate1Id="";//证书1图片文件Id
	private String certificate2Id="";//证书2图片文件Id
	private String certificate3Id="";//证书3图片文件Id
	private String certificate4Id="";//证书4图片文件Id
	
	private String idcardFrontUrl;//身份证正面图片url
	private String idcardReverseUrl;//身份证反面图片url
	private String certificate1Url;//证书1图片url
	private String certificate2Url;//证书2图片url
	private String certificate3Url;//证书3图片url
	private String certificate4Url;//证书4图片url
	
	/**
	 * Lists from the status query. In the id card lists, index 0 is the front and index 1 the
	 * back; certificate entries 0 to 3 map to certificate slots 1 to 4, and each url list is read
	 * at the same index as its id list.
	 */
	private List<String> idCardFileIdList;
	private List<String> idCardFileUrlList;
	private List<String> certificateFileIdList;
	private List<String> certificateFileUrlList;
	private ProgressDialog processProgress;//操作处理中进度条
	/**
	 * The response handlers branch on this value, so it must be set before each request starts: 1
	 * fills the slots, 2 marks the application as submitted.
	 */
	public int anthenStatic;//鉴定状态 1查询鉴定信息，2提交鉴定

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);  
		super.requestWindowFeature(Window.FEATURE_NO_TITLE); //去掉标题栏
		//设置界面布局 
		setContentView(R.layout.activity_elec_identification);
		// Restores the camera target path so that a photo taken while the activity was recreated
		// still reaches onActivityResult with a file to upload.
		if (savedInstanceState != null && savedInstanceState.getString("photoFile") != null) {
			file = new File(savedInstanceState.getString("photoFile"));
		}
		//将当前这个Activity 添加到Activity内存栈中
		ActivityUtil.addActivity(this);
		//实例化自定义Toast类
		toastCommom = ToastCommom.createToastConfig();
		//获取来至上个Activity的数据。
		intent = this.getIntent();
		// Every later step calls getStateP on this object, so the cached login info must be
		// present before this screen opens.
		loginInfo = (LoginInfo)AppCache.get("LOGININFO_OBJ",ElecIdentificationActivity.this);
		//将当前这个Activity 添加到Activity内存栈中
		ActivityUtil.addActivity(ElecIdentificationActivity.this);
		Display display = getWindowManager().getDefaultDisplay();    
		windowWidth = (float) (display.getWidth());    
		windowHigh = (float) (display.getHeight());
	   
		//调用本界面的初始化函数，用来初始化控件的值。
		initView();
		//调用本界面初始换监听函数，用来初始换单击监听。
		initListener();
		//调用本界面初始化函数，根据鉴定状态初始化界面。
		initData();
		
		//在指定的路径创建文件夹
		if(!FileUtil.isFolderExist(saveDir)){//判断文件是否存在
			FileUtil.createFolder(saveDir);
		}
	
		// States 0 and 6 have nothing stored to show. Any other state, for example 5, starts a
		// type 1 query answered by elecAuthenHanlder, and anthenStatic 1 makes that handler fill
		// the slots instead of finishing.
		if(loginInfo.getStateP()!=0 && loginInfo.getStateP()!=6){ //电气鉴定状态：0、未认证；5、认证申请中；6、认证不通过
			// The dialog is kept in processProgress, because the handler's onSuccess or onFailure
			// dismisses it when the answer comes back.
			processProgress = ProgressDialog.show(ElecIdentificationActivity.this, "", getResources().getString(R.string.msg_operate_processing_alert),true); 			
			anthenStatic=1;
			EdgApi.getUserAuthenticationApi(loginInfo,1,elecAuthenHanlder);
		}
	}

	/**
	 * 初始化控件的值。
	 */
	private void initView()
	{
		tv_topHeadText= (TextView)findViewById(R.id.tv_topHeadText);
		ll_back= (LinearLayout)findViewById(R.id.ll_back);
		iv_idcard_front  = (ImageView) findViewById(R.id.iv_idcard_front);
		iv_idcard_reverse  = (ImageView) findViewById(R.id.iv_idcard_reverse);
		iv_certificate1  = (ImageView) findViewById(R.id.iv_certificate1);
		iv_certificate2  = (ImageView) findViewById(R.id.iv_certificate2);
		iv_certificate3  = (ImageView) findViewById(R.id.iv_certificate3);
		iv_certificate4  = (ImageView) findViewById(R.id.iv_certificate4);
		ll_submit= (LinearLayout) findViewById(R.id.ll_submit);
		tv_state= (TextView) findViewById(R.id.tv_state);
		iv_state= (ImageView) findViewById(R.id.iv_state);
		
	}
	/**
	 * 此函数用来初始换监听函数，用来初始换单击监听。
	 */
	private void initListener()
	{
		ll_back.setOnClickListener(new OnClickListener() {//左上角返回按钮事件监听
			@Override
			public void onClick(View v) {
				onBackPressed();
			}
		});
		//提交或重新强交
		ll_submit.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Submits only when isCheck passes, which guarantees both ID sides and at least
				// one certificate id.
				if(isCheck()){
					processProgress = ProgressDialog.show(ElecIdentificationActivity.this, "", getResources().getString(R.string.msg_operate_processing_alert),true); 			
					anthenStatic=2;
					// Joins the two ID ids with a comma; for example, ids 11 and 12 give "11,12".
					String userCardIds = idcardFrontId.concat(",").concat(idcardReverseId);
					// Each non-empty certificate id is appended with a trailing comma, and the
					// last comma is then cut off. For example, ids "a", "", "c", "" build "a,c,"
					// and then "a,c". isCheck ensures at least one id, so the string is never
					// empty when substring runs.
					String certIds ="";
					if(!StringUtil.isEmpty(certificate1Id)){
						certIds += certificate1Id.concat(",");
					}
					if(!StringUtil.isEmpty(certificate2Id)){
						certIds += certificate2Id.concat(",");
					}
					if(!StringUtil.isEmpty(certificate3Id)){
						certIds += certificate3Id.concat(",");
					}
					if(!StringUtil.isEmpty(certificate4Id)){
						certIds += certificate4Id.concat(",");
					}
					certIds = certIds.substring(0, certIds.length()-1);
					try {
						EdgApi.subAuthentication(loginInfo,"0",userCardIds,certIds,"","",subAuthenHandler); //0为电气鉴定,多个id用“,”分割
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}
		});
		// All six image views share one listener, which switches on the view id to choose the
		// request codes.
		iv_idcard_front.setOnClickListener(onClickListener);
		iv_idcard_reverse.setOnClickListener(onClickListener);
		iv_certificate1.setOnClickListener(onClickListener);
		iv_certificate2.setOnClickListener(onClickListener);
		iv_certificate3.setOnClickListener(onClickListener);
		iv_certificate4.setOnClickListener(onClickListener);
	}
	/**
	 * 此函数用来根据鉴定状态初始化界面。
	 */
	private void initData()
	{
		//设置标题
		tv_topHeadText.setText(" \u05a4");
		
		// The state sets the submit button's visibility and the status icon. State 5 hides submit
		// while an application is pending, and states other than 0, 5 and 6 keep the layout's
		// defaults.
		switch (loginInfo.getStateP()) {
		case 0: //0、未认证
			ll_submit.setVisibility(View.VISIBLE); 
			iv_state.setBackgroundResource(R.drawable.weirenzheng_icon);
			tv_state.setText(" ");
			break;
		case 5: //5、认证申请中
			ll_submit.setVisibility(View.GONE); 
			iv_state.setBackgroundResource(R.drawable.shenhezhong_icon);
			tv_state.setText(" ");
			break;
		case 6: //6、认证不通过
			ll_submit.setVisibility(View.VISIBLE); 
			iv_state.setBackgroundResource(R.drawable.weirenzheng_icon);
			tv_state.setText("o");
			break;
		default:
			break;
		}
		
	}
	
	/**
	 * Stops at the first missing item and shows a toast for it. The front and back ids must both
	 * be set and at least one of the four certificate ids must be set; for example, front, back
	 * and only certificate3 passes.
	 */
	private boolean isCheck(){
		boolean isCheck = true;
		//身份证正面照片
		if(StringUtil.isEmpty(idcardFrontId)){
			toastCommom.ToastShow(ElecIdentificationActivity.this, (ViewGroup)findViewById(R.id.toast_layout_root),"");
			isCheck = false;
			return isCheck;
		}
		//身份证反面照片
		if(StringUtil.isEmpty(idcardReverseId)){
			toastCommom.ToastShow(ElecIdentificationActivity.this, (ViewGroup)findViewById(R.id.toast_layout_root),"");
			isCheck = false;
			return isCheck;
		}
		//电气证书
		if(StringUtil.isEmpty(certificate1Id) && StringUtil.isEmpty(certificate2Id) && StringUtil.isEmpty(certificate3Id) && StringUtil.isEmpty(certificate4Id)){
			toastCommom.ToastShow(ElecIdentificationActivity.this, (ViewGroup)findViewById(R.id.toast_layout_root),"");
			isCheck = false;
			return isCheck;
		}
		return isCheck;
	}
	
    //回调监听,接口回调监听
	private final TextHttpResponseHandler elecAuthenHanlder = new TextHttpResponseHandler(){
		@Override
		public void onSuccess(int statusCode, Header[] headers, String response) {
			processProgress.dismiss();
			//响应正文处理
			Map<String, Object> map = null;
			try { 
				// EdgApi parses the type 1 response into a map with the keys rs and msg and, on
				// success, the four file lists.
				map = EdgApi.getUserAuthenticationApiRsparse(1, response);
				result = (Integer)map.get("rs"); // 获取返回码
				remark = (String)map.get("msg"); // 返回的提示语
				if(result == 1){ //返回码 1：成功。
					//返回码为”1“时，输出鉴定信息
					idCardFileIdList=(List<String>)map.get("idCardFileIdList");
					idCardFileUrlList=(List<String>)map.get("idCardFileUrlList");
					certificateFileIdList=(List<String>)map.get("certificateFileIdList");
					certificateFileUrlList=(List<String>)map.get("certificateFileUrlList");
					
				}else if(result == 1000){//返回码	1000：未认证电器工程师。
					toastCommom.ToastShow(ElecIdentificationActivity.this, (ViewGroup)findViewById(R.id.toast_layout_root), remark);
					iv_state.setBackgroundResource(R.drawable.weirenzheng_icon);
					tv_state.setText(" ");
					return;
				}
			}catch(HttpHostConnectException e){
				result=-10;
				e.printStackTrace();
			} catch (Exception e) {
				result=500;
				e.printStackTrace();
			}
			if(result==500||result==-10){
				toastCommom.ToastShow(ElecIdentificationActivity.this, (ViewGroup)findViewById(R.id.toast_layout_root), getResources().getString(R.string.msg_abnormal_network));
			}else{
				if(result == 1){ //返回码 1：成功。
					// The id card lists are read at indexes 0 and 1 without a size check, so they
					// must hold both entries. The certificate lists are guarded by size: an id
					// list of size 2 fills certificates 1 and 2 and leaves 3 and 4 as they were. A
					// slot is filled only when both its id and its url are non-empty.
					if(anthenStatic==1){
						if(idCardFileIdList != null && idCardFileUrlList != null){
							if(!StringUtil.isEmpty(idCardFileIdList.get(0)) && !StringUtil.isEmpty(idCardFileUrlList.get(0))){
								idcardFrontId = idCardFileIdList.get(0);
								idcardFrontUrl = idCardFileUrlList.get(0);
								
								//显示ImageView
								ImageLoaderHelper.displayImage(idcardFrontUrl, iv_idcard_front);
							}
							if(!StringUtil.isEmpty(idCardFileIdList.get(1)) && !StringUtil.isEmpty(idCardFileUrlList.get(1))){
								idcardReverseId = idCardFileIdList.get(1);
								idcardReverseUrl = idCardFileUrlList.get(1);
								
								//显示ImageView
								ImageLoaderHelper.displayImage(idcardReverseUrl, iv_idcard_reverse);
							}
						}
						if(certificateFileIdList != null && certificateFileUrlList != null){
							if(certificateFileIdList.size()>0){
								if(!StringUtil.isEmpty(certificateFileIdList.get(0)) && !StringUtil.isEmpty(certificateFileUrlList.get(0))){
									certificate1Id = certificateFileIdList.get(0);
									certificate1Url = certificateFileUrlList.get(0);
									
									//显示ImageView
									ImageLoaderHelper.displayImage(certificate1Url, iv_certificate1);
								}
							}
							if(certificateFileIdList.size()>1){
								if(!StringUtil.isEmpty(certificateFileIdList.get(1)) && !StringUtil.isEmpty(certificateFileUrlList.get(1))){
									certificate2Id = certificateFileIdList.get(1);
									certificate2Url = certificateFileUrlList.get(1);
									
									//显示ImageView
									ImageLoaderHelper.displayImage(certificate2Url, iv_certificate2);
								}
							}
							if(certificateFileIdList.size()>2){
								if(!StringUtil.isEmpty(certificateFileIdList.get(2)) && !StringUtil.isEmpty(certificateFileUrlList.get(2))){
									certificate3Id = certificateFileIdList.get(2);
									certificate3Url = certificateFileUrlList.get(2);
									
									//显示ImageView
									ImageLoaderHelper.displayImage(certificate3Url, iv_certificate3);
								}
							}
							if(certificateFileIdList.size()>3){
								if(!StringUtil.isEmpty(certificateFileIdList.get(3)) && !StringUtil.isEmpty(certificateFileUrlList.get(3))){
									certificate4Id = certificateFileIdList.get(3);
									certificate4Url = certificateFileUrlList.get(3);
									
									//显示ImageView
									ImageLoaderHelper.displayImage(certificate4Url, iv_certificate4);
								}
							}
						}
						
					}else if(anthenStatic==2){
						// After a successful submit the cached state becomes 5 (application
						// pending), so the caller and later screens see the new state, and
						// RESULT_OK reports the change.
						loginInfo.setStateP(5);
						AppCache.writeIsLoginContent(ElecIdentificationActivity.this,loginInfo);//写入缓存
						setResult(RESULT_OK);//设置页面返回码
						
						finish();
					}
					
				}else {
					if(!StringUtil.isEmpty(remark)){
						toastCommom.ToastShow(ElecIdentificationActivity.this, (ViewGroup)findViewById(R.id.toast_layout_root), remark);
					}
				}
			}
		}

		@Override
		public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
			// Transport failures dismiss the progress dialog first, so the screen stays usable,
			// and then show a string resource.
			processProgress.dismiss();
			toastCommom.ToastShow(ElecIdentificationActivity.this, (ViewGroup)findViewById(R.id.toast_layout_root), getResources().getString(R.string.msg_abnormal_net2work));
        }
    };
    
  //回调监听,接口回调监听
	private final TextHttpResponseHandler subAuthenHandler = new TextHttpResponseHandler(){
		// This handler reads rs and msg from responseString into result and remark. The file lists
		// stay as the status query left them. A result of 1 with anthenStatic 2 sets the state to
		// 5 and finishes.
		@Override
		public void onSuccess(int statusCode, Header[] headers, String responseString) {
			processProgress.dismiss();
			try {
				JSONObject json = getJsonResult(responseString);
				// getJsonResult URL-decodes and parses the response. A missing rs makes the
				// unboxing into the int field throw, which the catch turns into 500.
				result = json.getInteger("rs"); // 获取返回码
				remark = json.getString("msg"); // 返回的提示语
			} catch (Exception e) {
				result=500;
				e.printStackTrace();
			}
			if(result==500||result==-10){
				toastCommom.ToastShow(ElecIdentificationActivity.this, (ViewGroup)findViewById(R.id.toast_layout_root), getResources().getString(R.string.msg_abnormal_network));
			}else{
				if(result == 1){ //返回码 1：成功。
					if(anthenStatic==1){
						if(idCardFileIdList != null && idCardFileUrlList != null){
							if(!StringUtil.isEmpty(idCardFileIdList.get(0)) && !StringUtil.isEmpty(idCardFileUrlList.get(0))){
								idcardFrontId = idCardFileIdList.get(0);
								idcardFrontUrl = idCardFileUrlList.get(0);
								
								//显示ImageView
								ImageLoaderHelper.displayImage(idcardFrontUrl, iv_idcard_front);
							}
							if(!StringUtil.isEmpty(idCardFileIdList.get(1)) && !StringUtil.isEmpty(idCardFileUrlList.get(1))){
								idcardReverseId = idCardFileIdList.get(1);
								idcardReverseUrl = idCardFileUrlList.get(1);
								
								//显示ImageView
								ImageLoaderHelper.displayImage(idcardReverseUrl, iv_idcard_reverse);
							}
						}
						if(certificateFileIdList != null && certificateFileUrlList != null){
							if(certificateFileIdList.size()>0){
								if(!StringUtil.isEmpty(certificateFileIdList.get(0)) && !StringUtil.isEmpty(certificateFileUrlList.get(0))){
									certificate1Id = certificateFileIdList.get(0);
									certificate1Url = certificateFileUrlList.get(0);
									
									//显示ImageView
									ImageLoaderHelper.displayImage(certificate1Url, iv_certificate1);
								}
							}
							if(certificateFileIdList.size()>1){
								if(!StringUtil.isEmpty(certificateFileIdList.get(1)) && !StringUtil.isEmpty(certificateFileUrlList.get(1))){
									certificate2Id = certificateFileIdList.get(1);
									certificate2Url = certificateFileUrlList.get(1);
									
									//显示ImageView
									ImageLoaderHelper.displayImage(certificate2Url, iv_certificate2);
								}
							}
							if(certificateFileIdList.size()>2){
								if(!StringUtil.isEmpty(certificateFileIdList.get(2)) && !StringUtil.isEmpty(certificateFileUrlList.get(2))){
									certificate3Id = certificateFileIdList.get(2);
									certificate3Url = certificateFileUrlList.get(2);
									
									//显示ImageView
									ImageLoaderHelper.displayImage(certificate3Url, iv_certificate3);
								}
							}
							if(certificateFileIdList.size()>3){
								if(!StringUtil.isEmpty(certificateFileIdList.get(3)) && !StringUtil.isEmpty(certificateFileUrlList.get(3))){
									certificate4Id = certificateFileIdList.get(3);
									certificate4Url = certificateFileUrlList.get(3);
									
									//显示ImageView
									ImageLoaderHelper.displayImage(certificate4Url, iv_certificate4);
								}
							}
						}
						
					}else if(anthenStatic==2){
						
						loginInfo.setStateP(5);
						AppCache.writeIsLoginContent(ElecIdentificationActivity.this,loginInfo);//写入缓存
						setResult(RESULT_OK);//设置页面返回码
						
						finish();
					}
					
				}else {
					if(!StringUtil.isEmpty(remark)){
						toastCommom.ToastShow(ElecIdentificationActivity.this, (ViewGroup)findViewById(R.id.toast_layout_root), remark);
					}
				}
			}
		}

		@Override
		public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
			processProgress.dismiss();
			toastCommom.ToastShow(ElecIdentificationActivity.this, (ViewGroup)findViewById(R.id.toast_layout_root), getResources().getString(R.string.msg_abnormal_network));
        }
    };
    
	private OnClickListener onClickListener=new OnClickListener() {
		
		@Override
		public void onClick(View v) {
			
			// Only the six slot ids set codes; the pair from the last tapped slot stays in effect
			// for viewImg and for the camera or gallery request.
			switch (v.getId()) {
			case R.id.iv_idcard_front:
				reqCode1=101;
				reqCode2=102;
				break;
			case R.id.iv_idcard_reverse:
				reqCode1=201;
				reqCode2=202;
				break;
			case R.id.iv_certificate1:
				reqCode1=301;
				reqCode2=302;
				break;
			case R.id.iv_certificate2:
				reqCode1=401;
				reqCode2=402;
				break;
			case R.id.iv_certificate3:
				reqCode1=501;
				reqCode2=502;
				break;
			case R.id.iv_certificate4:
				reqCode1=601;
				reqCode2=602;
				break;
			}
			
			// Applies ActionSheetStyle to this activity just before showActionSheet builds the
			// sheet.
			setTheme(R.style.ActionSheetStyle);
			showActionSheet(); //弹出选择项
		}
	};
	
	//ActionSheet弹出查看菜单选项
	private void viewImg(){
		
		String imageUrl = "";
		// Uses reqCode1 of the last tapped slot. It copies that view's drawing cache into the
		// bitmap field, which onDestroy recycles, and opens ImageShowerActivity only if the slot
		// has a url; a slot that was never loaded or uploaded has a null url, so nothing opens.
		switch (reqCode1) {
		case 101:
			iv_idcard_front.setDrawingCacheEnabled(true); //设置图片可以被缓存
			bitmap = Bitmap.createBitmap(iv_idcard_front.getDrawingCache()); //将缓存中的图片赋值给bitmap
			iv_idcard_front.setDrawingCacheEnabled(false); //清空图片缓存
			
			imageUrl = idcardFrontUrl;
			
			break;
		case 201:
			iv_idcard_reverse.setDrawingCacheEnabled(true); //设置图片可以被缓存
			bitmap = Bitmap.createBitmap(iv_idcard_reverse.getDrawingCache()); //将缓存中的图片赋值给bitmap
			iv_idcard_reverse.setDrawingCacheEnabled(false); //清空图片缓存
			
			imageUrl = idcardReverseUrl;
			
			break;
		case 301:
			iv_certificate1.setDrawingCacheEnabled(true); //设置图片可以被缓存
			bitmap = Bitmap.createBitmap(iv_certificate1.getDrawingCache()); //将缓存中的图片赋值给bitmap
			iv_certificate1.setDrawingCacheEnabled(false); //清空图片缓存
			
			imageUrl = certificate1Url;
			
			break;
		case 401:
			iv_certificate2.setDrawingCacheEnabled(true); //设置图片可以被缓存
			bitmap = Bitmap.createBitmap(iv_certificate2.getDrawingCache()); //将缓存中的图片赋值给bitmap
			iv_certificate2.setDrawingCacheEnabled(false); //清空图片缓存
			
			imageUrl = certificate2Url;
			
			break;
		case 501:
			iv_certificate3.setDrawingCacheEnabled(true); //设置图片可以被缓存
			bitmap = Bitmap.createBitmap(iv_certificate3.getDrawingCache()); //将缓存中的图片赋值给bitmap
			iv_certificate3.setDrawingCacheEnabled(false); //清空图片缓存
			
			imageUrl = certificate3Url;
			
			break;
		case 601:
			iv_certificate4.setDrawingCacheEnabled(true); //设置图片可以被缓存
			bitmap = Bitmap.createBitmap(iv_certificate4.getDrawingCache()); //将缓存中的图片赋值给bitmap
			iv_certificate4.setDrawingCacheEnabled(false); //清空图片缓存
			
			imageUrl = certificate4Url;
			
			break;
		}
		
		if(!StringUtil.isEmpty(imageUrl)){
	        Intent intent = new Intent(ElecIdentificationActivity.this, ImageShowerActivity.class);
			intent.putExtra("ImageUrl", imageUrl);
			startActivity(intent);
		}
	}
	
	@Override
	public void getServerResponse(String serverResponse) {
		//网络通信数据处理，通信返回为JSon数据，用fastJson处理
		try {
			JSONObject result = getJsonResult(serverResponse);
			//获取当前中的“rs”的key值
			int returnCode= result.getInteger("rs");
			if(returnCode!=1){
				remark = result.getString("msg");
			}
			
			if(returnCode==1){
				// On code 1, the "file" object supplies fileUrl and fileId, and photoType chooses
				// the slot. For example, 401 sets certificate2Id and certificate2Url and loads the
				// url into iv_certificate2 after clearing that view's background.
				JSONObject file=result.getJSONObject("file");
				String fileUrl = file.getString("fileUrl");
				String fileId = file.getString("fileId");
				
				if(photoType == 101){
					idcardFrontId = fileId;
					idcardFrontUrl = fileUrl;
					
					this.iv_idcard_front.setBackgroundDrawable(null);
					ImageLoaderHelper.displayImage(fileUrl, iv_idcard_front);
				}else if(photoType == 201){
					idcardReverseId = fileId;
					idcardReverseUrl = fileUrl;
					
					this.iv_idcard_reverse.setBackgroundDrawable(null);
					ImageLoaderHelper.displayImage(fileUrl, iv_idcard_reverse);
				}else if(photoType == 301){
					certificate1Id = fileId;
					certificate1Url = fileUrl;
					
					this.iv_certificate1.setBackgroundDrawable(null);
					ImageLoaderHelper.displayImage(fileUrl, iv_certificate1);
				}else if(photoType == 401){
					certificate2Id = fileId;
					certificate2Url = fileUrl;
					
					this.iv_certificate2.setBackgroundDrawable(null);
					ImageLoaderHelper.displayImage(fileUrl, iv_certificate2);
				}else if(photoType == 501){
					certificate3Id = fileId;
					certificate3Url = fileUrl;
					
					this.iv_certificate3.setBackgroundDrawable(null);
					ImageLoaderHelper.displayImage(fileUrl, iv_certificate3);
				}else if(photoType == 601){
					certificate4Id = fileId;
					certificate4Url = fileUrl;
					
					this.iv_certificate4.setBackgroundDrawable(null);
					ImageLoaderHelper.displayImage(fileUrl, iv_certificate4);
				}
			}
			// On an error code remark holds this upload's message; otherwise the last status answer's.
			if(!StringUtil.isEmpty(remark)){
				toastCommom.ToastShow(ElecIdentificationActivity.this, (ViewGroup)findViewById(R.id.toast_layout_root), remark);
			}
				
		//异常处理	
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}		
	}
	
	/**
	 * Called from the upload's onSuccess in onActivityResult. It reads photoType, which
	 * onActivityResult set when the upload started.
	 */
	public void processResponse(String serverResponse) {
		//网络通信数据处理，通信返回为JSon数据，用fastJson处理
		try {
			JSONObject result = getJsonResult(serverResponse);
			//获取当前中的“rs”的key值
			int returnCode= result.getInteger("rs");
			// remark is overwritten only on an error code, so a success keeps whatever message is
			// already stored.
			if(returnCode!=1){
				remark = result.getString("msg");
			}
			
			if(returnCode==1){
				JSONObject file=result.getJSONObject("file");
				String fileUrl = file.getString("fileUrl");
				String fileId = file.getString("fileId");
				
				if(photoType == 101){
					idcardFrontId = fileId;
					idcardFrontUrl = fileUrl;
					
					this.iv_idcard_front.setBackgroundDrawable(null);
					ImageLoaderHelper.displayImage(fileUrl, iv_idcard_front);
				}else if(photoType == 201){
					idcardReverseId = fileId;
					idcardReverseUrl = fileUrl;
					
					this.iv_idcard_reverse.setBackgroundDrawable(null);
					ImageLoaderHelper.displayImage(fileUrl, iv_idcard_reverse);
				}else if(photoType == 301){
					certificate1Id = fileId;
					certificate1Url = fileUrl;
					
					this.iv_certificate1.setBackgroundDrawable(null);
					ImageLoaderHelper.displayImage(fileUrl, iv_certificate1);
				}else if(photoType == 401){
					certificate2Id = fileId;
					certificate2Url = fileUrl;
					
					this.iv_certificate2.setBackgroundDrawable(null);
					ImageLoaderHelper.displayImage(fileUrl, iv_certificate2);
				}else if(photoType == 501){
					certificate3Id = fileId;
					certificate3Url = fileUrl;
					
					this.iv_certificate3.setBackgroundDrawable(null);
					ImageLoaderHelper.displayImage(fileUrl, iv_certificate3);
				}else if(photoType == 601){
					certificate4Id = fileId;
					certificate4Url = fileUrl;
					
					this.iv_certificate4.setBackgroundDrawable(null);
					ImageLoaderHelper.displayImage(fileUrl, iv_certificate4);
				}
			}
			// On an error code remark holds this upload's message; otherwise the last status answer's.
			if(!StringUtil.isEmpty(remark)){
				toastCommom.ToastShow(ElecIdentificationActivity.this, (ViewGroup)findViewById(R.id.toast_layout_root), remark);
			}
				
		//异常处理	
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}		
	}
	
	/**
	 * 此函数用于解码
	 * @throws UnsupportedEncodingException
	 */
	public JSONObject getJsonResult(String serverResponse) throws UnsupportedEncodingException{
		// URL-decodes the whole body as UTF-8 before JSON parsing; for example,
		// "%7B%22rs%22%3A1%7D" becomes {"rs":1}, and any '+' turns into a space.
		return JSON.parseObject(URLDecoder.decode(serverResponse, "UTF-8"));
	}
	
	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		if (file != null) {
			outState.putString("photoFile", file.getPath());
		}
	}

	@Override
	@SuppressLint("NewApi")
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		
		// Any result other than RESULT_OK drops the file, so a cancelled camera or picker uploads
		// nothing.
		if (resultCode == RESULT_OK) {
		} else {
			file=null;
		}
		//将选取的图片或拍摄的照片转为Bitmap
		if(file!=null){
			// For a camera result, file is the temp.jpeg the camera wrote, loaded scaled to the
			// window size.
			photo=ImageLoaderHelper.getImage(file.getPath(), windowWidth, windowHigh);
		}
		
		//图片选取回调
		if((requestCode == 102 || requestCode == 202 || requestCode == 302 || 
			requestCode == 402 || requestCode == 502 || requestCode == 602 || requestCode == 702 || requestCode == 802) && resultCode == RESULT_OK){
			// Resolves the picked uri to a path and loads it scaled. file then points at
			// temp.jpeg, so the shrunk copy is written there and uploaded while the picked
			// original stays untouched.
			if(data!=null){
				Uri originalUri = data.getData(); //得到图片的原始的URI
				
				String selectedImagePath = FileUtil.getImagePath(this, originalUri);
				photo = ImageLoaderHelper.getImage(selectedImagePath, windowWidth, windowHigh);
				file = new File(saveDir,"temp.jpeg");//这里file代表的是上面选选图片保存到指定目录后，另存一份，另存等待上传
			}
			super.onActivityResult(requestCode, resultCode, data);
		}
		if(file!=null){
			// Writes the loaded photo to file's path, overwriting temp.jpeg with the smaller
			// version that is then uploaded.
			ImageLoaderHelper.saveToSamllImg(photo, file.getPath());//保存为小图
			
			// The dialog cannot be cancelled; the upload's onSuccess and onFailure both dismiss
			// it.
			final ProgressDialog pd = new ProgressDialog(this);
			pd.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
 	        pd.setMessage("\ufffd\ufffd\ufffd\ufffd\ufffd\u03f4\ufffd\u037c\u01ac...");
	        pd.setCancelable(false);
            pd.show();
		  
	        EdgApi.uploadFile(loginInfo, file, new TextHttpResponseHandler() {
				@Override
				public void onSuccess(int statusCode, Header[] headers,
						String response) {
					pd.dismiss();
					processResponse(response);
				}
				@Override
				public void onFailure(int statusCode, Header[] headers,
						String responseString, Throwable throwable) {
					pd.dismiss();
					toastCommom.ToastShow(ElecIdentificationActivity.this, (ViewGroup)findViewById(R.id.toast_layout_root), getResources().getString(R.string.msg_abnormal_network));
				}
				@Override
				public void onProgress(long bytesWritten, long totalSize) {
					super.onProgress(bytesWritten, totalSize);
					// Multiplying by 1.0 forces floating division; for example, 250000 of 1000000
					// bytes gives 25. Integer division would stay at 0 until the upload completed.
					int count = (int) ((bytesWritten * 1.0 / totalSize) * 100);
                    pd.setProgress(count);
				}
			});
		
			// Both codes of a pair map to the slot code; for example, 302 (gallery for
			// certificate1) and 301 (camera) both give photoType 301.
			if(requestCode == 101 || requestCode == 102){
				photoType = 101; //身份证正面
			}else if(requestCode == 201 || requestCode == 202){
				photoType = 201; //身份证反面
			}else if(requestCode == 301 || requestCode == 302){
				photoType = 301; //证书1
			}else if(requestCode == 401 || requestCode == 402){
				photoType = 401; //证书2
			}else if(requestCode == 501 || requestCode == 502){
				photoType = 501; //证书3
			}else if(requestCode == 601 || requestCode == 602){
				photoType = 601; //证书4
			}
		}
		
		// Cleared so that a later result uploads nothing unless a new camera choice or gallery
		// pick sets the file again.
		file=null;
	}
	/**
	 * 显示actionSheet,事件监听
	 */
	public void showActionSheet() {
		// 获取ActionSheet,通过代码创建ActionSheet
		ActionSheet menuView = new ActionSheet(this);
		menuView.setCancelButtonTitle(""); //设置取消按钮
		// In these states the sheet gets a single item; in states 0 and 6 it gets three.
		// onItemClick handles position 0 as view, 1 as gallery and 2 as camera.
		if(loginInfo.getStateP()!=0 && loginInfo.getStateP()!=6){ //电气鉴定状态：0、未认证；5、认证申请中；6、认证不通过
			menuView.addItems("");
		}else{
			menuView.addItems("","","");
		}
		
		menuView.setItemClickListener(this);// 设置选项点击监听器
		menuView.setCancelableOnTouchMenuOutside(true);
		menuView.showMenu();
	}

	/**
	 * ActionSheet 点击监听事件
	 */
	@Override
	public void onItemClick(int itemPosition) {
		// The positions match the order of the items added in showActionSheet.
		switch (itemPosition) {
		case 2://使用相机
			// The camera is offered only while external storage is mounted, because its output
			// goes to saveDir there.
			if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)){    
				file = new File(saveDir,"temp.jpeg");
				// Deleting and recreating temp.jpeg gives the camera an empty target. If creation
				// fails, the break after the toast keeps the camera from starting.
				file.delete();
				if (!file.exists()){
					try {
						file.createNewFile();
					} catch (IOException e) {
						e.printStackTrace();
						toastCommom.ToastShow(ElecIdentificationActivity.this, (ViewGroup)findViewById(R.id.toast_layout_root), "o");
						break;
					}
				}
				
				Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
				//指定照片保存路径（SD卡），temp.jpeg为一个临时文件，每次拍照后这个图片都会被替换
				intent.putExtra("orientation", 0);
				
				Uri uri;
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
					uri = CustomFileProvider.getUriForFile(this,"com.ixsarix.android.college.fileprovider", file);
					intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
				} else {
					uri = Uri.fromFile(file);
				}
				intent.putExtra(MediaStore.EXTRA_OUTPUT,uri);  				
				// reqCode1, ending in 1, tells onActivityResult that this camera result belongs to
				// the tapped slot.
				startActivityForResult(intent, reqCode1);
				
			}else { 
				toastCommom.ToastShow(ElecIdentificationActivity.this, (ViewGroup)findViewById(R.id.toast_layout_root), "");
				// 提示插入sd卡
			}
			
			break;
		case 1:
			//使用相册
			Intent getAlbum = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
			getAlbum.setType("image/*");
			// reqCode2, ending in 2, routes the picked image through the gallery branch of
			// onActivityResult.
			startActivityForResult(getAlbum, reqCode2);
			break;
		case 0:
			viewImg();
			break;
		}
	}
	
	@Override
	protected void onDestroy() {
		// Recycles the two bitmaps held in fields: photo from the last load and bitmap from
		// viewImg.
		if (photo != null && !photo.isRecycled()) {
			photo.recycle();
		}
		if (bitmap != null && !bitmap.isRecycled()) {
			bitmap.recycle();
		}
		System.gc();
		super.onDestroy();

	}
	
/**
 * Repeats the response handlers' result logic, keyed by msg.what instead of anthenStatic: 1 fills
 * the slots from the stored lists and 2 marks the state 5 and finishes. It reads result, remark
 * and the lists from fields, and it dismisses processProgress first, so that dialog must already
 * have been shown.
 */
private Handler xHandler=new Handler(){
		@Override
		public void handleMessage(Message msg) {
			processProgress.dismiss();
			if(result==500||result==-10){
				toastCommom.ToastShow(ElecIdentificationActivity.this, (ViewGroup)findViewById(R.id.toast_layout_root), getResources().getString(R.string.msg_abnormal_network));
			}else{
			if(result == 1){ //返回码 1：成功。
				if(msg.what==1){
					if(idCardFileIdList != null && idCardFileUrlList != null){
					if(!StringUtil.isEmpty(idCardFileIdList.get(0)) && !StringUtil.isEmpty(idCardFileUrlList.get(0))){
						idcardFrontId = idCardFileIdList.get(0);
						idcardFrontUrl = idCardFileUrlList.get(0);
						
						//显示ImageView
						ImageLoaderHelper.displayImage(idcardFrontUrl, iv_idcard_front);
					}
					if(!StringUtil.isEmpty(idCardFileIdList.get(1)) && !StringUtil.isEmpty(idCardFileUrlList.get(1))){
						idcardReverseId = idCardFileIdList.get(1);
						idcardReverseUrl = idCardFileUrlList.get(1);
						
						//显示ImageView
						ImageLoaderHelper.displayImage(idcardReverseUrl, iv_idcard_reverse);
					}
				}
				if(certificateFileIdList != null && certificateFileUrlList != null){
					if(certificateFileIdList.size()>0){
						if(!StringUtil.isEmpty(certificateFileIdList.get(0)) && !StringUtil.isEmpty(certificateFileUrlList.get(0))){
							certificate1Id = certificateFileIdList.get(0);
							certificate1Url = certificateFileUrlList.get(0);
							
							//显示ImageView
							ImageLoaderHelper.displayImage(certificate1Url, iv_certificate1);
						}
					}
					if(certificateFileIdList.size()>1){
						if(!StringUtil.isEmpty(certificateFileIdList.get(1)) && !StringUtil.isEmpty(certificateFileUrlList.get(1))){
							certificate2Id = certificateFileIdList.get(1);
							certificate2Url = certificateFileUrlList.get(1);
							
							//显示ImageView
							ImageLoaderHelper.displayImage(certificate2Url, iv_certificate2);
						}
					}
					if(certificateFileIdList.size()>2){
						if(!StringUtil.isEmpty(certificateFileIdList.get(2)) && !StringUtil.isEmpty(certificateFileUrlList.get(2))){
							certificate3Id = certificateFileIdList.get(2);
							certificate3Url = certificateFileUrlList.get(2);
							
							//显示ImageView
							ImageLoaderHelper.displayImage(certificate3Url, iv_certificate3);
						}
					}
					if(certificateFileIdList.size()>3){
						if(!StringUtil.isEmpty(certificateFileIdList.get(3)) && !StringUtil.isEmpty(certificateFileUrlList.get(3))){
							certificate4Id = certificateFileIdList.get(3);
							certificate4Url = certificateFileUrlList.get(3);
							
							//显示ImageView
							ImageLoaderHelper.displayImage(certificate4Url, iv_certificate4);
						}
					}
				}
			}else if(msg.what==2){	
				loginInfo.setStateP(5);
				AppCache.writeIsLoginContent(ElecIdentificationActivity.this,loginInfo);//写入缓存
				setResult(RESULT_OK);//设置页面返回码
				finish();
			}
			}else {
				if(!StringUtil.isEmpty(remark)){
					toastCommom.ToastShow(ElecIdentificationActivity.this, (ViewGroup)findViewById(R.id.toast_layout_root), remark);
				}
			}
			}
		}
	};
}
