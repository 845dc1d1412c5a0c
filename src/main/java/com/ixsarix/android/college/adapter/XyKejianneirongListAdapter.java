/*
 * Shows the lessons of one course section as list rows and opens the matching viewer when a row is
 * tapped, always hosted by XYkeJianActivity, which it casts the context to and reads for
 * courseware info, state, payment flag and joinid. getView labels each row with its title, an icon
 * chosen by catalog type and an access label, and attaches a NeirongOnClick holding that row's
 * Content. A tap sends users to login when the item's isLook is 1 and no "elecId" is stored.
 * Otherwise it routes catalog types 0, 1 and 3 through pdfAndHtml to XYHtmlPDFandTextActivity, and
 * type 2 through viedo, which checks the network before toPlayActivity starts
 * AliYunPlayerActivity. The constructor's values, plus joinid and nextCourseIsLook, are copied
 * into every launch Intent as extras.
 */
package com.ixsarix.android.college.adapter;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.ixsarix.android.college.R;
import com.ixsarix.android.college.activity.AliYunPlayerActivity;
import com.ixsarix.android.college.activity.ProjectdtailWebViewActivity;
import com.ixsarix.android.college.activity.XYHtmlPDFandTextActivity;
import com.ixsarix.android.college.activity.XYcoursePDFActivity;
import com.ixsarix.android.college.activity.XYkeJianActivity;
import com.ixsarix.android.college.domain.XyKejainNeiRong;
import com.ixsarix.android.college.newykt.business.course.entity.Content;
import com.ixsarix.android.college.newykt.business.login.activity.LoginToActivity;
import com.ixsarix.android.college.utils.NoDoubleUtil;
import com.ixsarix.android.college.utils.SpUtil;
import com.ixsarix.android.college.utils.StringUtil;
import com.ixsarix.android.college.utils.UrlUtil;
import com.loopj.android.http.AsyncHttpClient;

import java.util.List;

/**
 * Every cast of mContext to XYkeJianActivity throws ClassCastException if the adapter is built
 * with any other context.
 */
public class XyKejianneirongListAdapter extends BaseAdapter {
	
	/**
	 * 成员变量
	 */
	private List<Content> mData;//数据源
	private Context mContext;

	/**
	 * Refreshed from the hosting activity on each row tap, just before a launch method reads it
	 * into the Intent.
	 */
	private String joinid;
	private int resource;
	private String courseid;
	private int zhangpositino;
	private int jieposition;
	private int bigCourseid;
	private int post;
	private int verifyTimes;
	private String dateCount;
	private String timeCoefficient;

	private int enrollCount;
	private String testType;
	private String titileTopName;
	private String courseName;
	private String courseId;
	private int noHeadCheck;
	private int needTip;
	/**
	 * Starts as "0" and is only ever set to "1", by getView. Once any bound row has an isLook of
	 * 1, later taps on every row send "1".
	 */
	private String nextCourseIsLook="0";

	/**
	 * 内部类
	 */
	static class ViewHoder {
		/**
		 * Row title, which getView wraps onto two lines past 15 characters.
		 */
		TextView tv_chapterName;
		TextView tv_islook_kejian;
		ImageView iv_kejianType;
	}

	/**
	 * courseid is read from the hosting activity's kejianId, so the context must already be an
	 * XYkeJianActivity whose kejianId is set. The remaining values are stored unchanged for use as
	 * Intent extras.
	 */
	public XyKejianneirongListAdapter(int verifyTimes,int bigCourseid, List<Content> data, Context context, String courseid, int zhangpositino, int jieposition, String dateCount, String timeCoefficient, int enrollCount, String testType, String titileTopName, String courseName, String courseId, int noHeadCheck, int needTip) {
		this.mData = data;
		this.mContext = context;
		this.courseid = ((XYkeJianActivity) mContext).kejianId;
		this.zhangpositino = zhangpositino;
		this.jieposition = jieposition;
		this.bigCourseid = bigCourseid;
		this.verifyTimes=verifyTimes;
		this.dateCount=dateCount;
		this.timeCoefficient=timeCoefficient;
		isJoin=((XYkeJianActivity) mContext).getVoursewareInfo();
		this.enrollCount = enrollCount;
		this.testType = testType;
		this.titileTopName = titileTopName;
		this.courseName = courseName;
		this.courseId = courseId;
		this.noHeadCheck = noHeadCheck;
		this.needTip = needTip;
	}

	@Override
	public int getCount() {
		// A null data list is treated as empty, so the list shows no rows instead of throwing.
		return null == mData ? 0 : mData.size();
	}

	@Override
	public Object getItem(int position) {
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		ViewHoder hoder = null;

		if (null == null) {
			hoder = new ViewHoder();
			convertView = LayoutInflater.from(
					mContext).inflate(R.layout.xy_kejain_neirong_list_item, null);
			hoder.tv_chapterName = (TextView) convertView.findViewById(R.id.tv_xy_kejain_neirong);
			hoder.iv_kejianType=(ImageView)convertView.findViewById(R.id.kejian_type);
			//是否收费
			hoder.tv_islook_kejian=(TextView)convertView.findViewById(R.id.tv_islook_kejian);
			convertView.setTag(hoder);
		} else {
			hoder = (ViewHoder) convertView.getTag();
		}
		// Titles longer than 15 characters are split with a newline after the 15th. A 20-character
		// title becomes its first 15 characters, a line break, then the last 5.
		String title=mData.get(position).getTitle();
		if (title.length()>15){
			String title1=title.substring(0,15);
			String title2=title.substring(15,title.length());
            String title3=title1+ "\n" +title2;
			hoder.tv_chapterName.setText(title3);
		}else {
			hoder.tv_chapterName.setText(mData.get(position).getTitle());
		}

		//课件类型
		if (3==mData.get(position).getCatalogType()){
			// Catalog types map 3 to H5, 1 to PDF, 2 to video and 0 to HTML icons. Any other value
			// leaves the layout's default image.
			hoder.iv_kejianType.setImageResource(R.drawable.h5_icon);    //H5课件
		}else if (1==mData.get(position).getCatalogType()){
			hoder.iv_kejianType.setImageResource(R.drawable.pdf_icon);
		}else if (2==mData.get(position).getCatalogType()){
			hoder.iv_kejianType.setImageResource(R.drawable.vedio_icon);
		}else if (mData.get(position).getCatalogType()==0){
			hoder.iv_kejianType.setImageResource(R.drawable.html_icon);

		}
		//注册单击监听器

		NeirongOnClick myVideoListener = new NeirongOnClick();
		// A new listener is made for each bind, so a tap always refers to the Content and position
		// this row was bound with.
		myVideoListener.setXyKejainNeiRong(mData.get(position));
		myVideoListener.setPosition(position);
		convertView.setOnClickListener(myVideoListener);

		//判段是否免费
		try {
			// The label is only considered when the user has not joined (voursewareInfo is not
			// "1") and the activity state is not "3". Otherwise its visibility stays as the layout
			// declares.
			if (!(this.isJoin(((XYkeJianActivity) mContext).getVoursewareInfo())||((XYkeJianActivity) mContext).getState().equals("3"))){

				// An isLook of 1 marks nextCourseIsLook and shows the label unless the activity's
				// isPay is "0". Any other isLook hides it.
				if (1==mData.get(position).getIsLook()){
					nextCourseIsLook="1";
					if (!((XYkeJianActivity) mContext).getIsPay().equals("0")){
						hoder.tv_islook_kejian.setVisibility(View.VISIBLE);
					}

				}else {

					hoder.tv_islook_kejian.setVisibility(View.GONE);

				}

			}
		} catch (Exception e) {
			// If a call above throws, the check runs again without the join test and without the
			// isPay condition, so an isLook of 1 always shows the label here.
			if (!((XYkeJianActivity) mContext).getState().equals("3")){
				if (1==mData.get(position).getIsLook()){
					hoder.tv_islook_kejian.setVisibility(View.VISIBLE);
					nextCourseIsLook="1";
				}else {

					hoder.tv_islook_kejian.setVisibility(View.GONE);

				}
			}
			
		}
		return convertView;

	}

	/**
	 * 单击item课件的监听器
	 *
	 */
	class NeirongOnClick implements View.OnClickListener {
        /**
         * Set through the setters by getView right after construction, before the listener can
         * fire.
         */
        Content content;
		int position;

		public void setPosition(int position) {
			this.position = position;
		}

		public void setXyKejainNeiRong(Content content) {
            this.content = content;
		}

		@Override
		public void onClick(View v) {
            // Login is required only for items with isLook 1 when the stored "elecId" is empty.
            // The "back" extra of 1 is passed to the login screen.
            if (1==content.getIsLook()&& StringUtil.isEmpty(SpUtil.getSpUtil(mContext).get("elecId"))){

                Intent intent = new Intent();
                intent.setClass(mContext, LoginToActivity.class);
                intent.putExtra("back", 1);
                mContext.startActivity(intent);

            }else {

                // joinid is fetched fresh in each branch because the launch methods read the
                // field, not the activity. Catalog types outside 0 to 3 do nothing.
                if (0 ==content.getCatalogType()) {

                    //html
                    joinid = ((XYkeJianActivity) mContext).getJoinid();
                    pdfAndHtml(content, "0");
                } else if (1 ==content.getCatalogType()) {

                    //pdf
                    joinid = ((XYkeJianActivity) mContext).getJoinid();
                    pdfAndHtml(content, "1");

                } else if (2 ==content.getCatalogType()) {

                    //视频
                    joinid = ((XYkeJianActivity) mContext).getJoinid();
                    viedo(content, position);

                }else if (3 ==content.getCatalogType()) {

                    //H5
                    joinid = ((XYkeJianActivity) mContext).getJoinid();
                    pdfAndHtml(content, "3");

                }

            }





		}
	}


	/**
	 * 进入播放界面
	 */
	private void toPlayActivity(Content data,int position) {
		// Launches the video player for the Content, passing the file as "URI" in a Bundle
		// together with the course extras. Request code 807 means the result returns to
		// XYkeJianActivity's onActivityResult.
		XYkeJianActivity activity = (XYkeJianActivity) mContext;
		String url = data.getFile();
		Intent intent = new Intent();
		Bundle bundle = new Bundle();
		// The Bundle keys TITLE, URI and decode_type are merged into the Intent by putExtras
		// below, alongside the individual extras.
		bundle.putString("TITLE", "自定义视频");
		bundle.putString("URI", url);
		bundle.putInt("decode_type", 1);
		intent.putExtra("contentid",data.getContentId());
		intent.putExtra("courseid",  courseid);
		intent.putExtra("joinid",  joinid);
		intent.putExtra("catalogType",data.getCatalogType());
		intent.putExtra("bigCourseid", bigCourseid);
		intent.putExtra("verifyTimes", verifyTimes);
		intent.putExtra("dateCount", dateCount);
		intent.putExtra("timeCoefficient", timeCoefficient);
		intent.putExtra("enrollCount", enrollCount);
		intent.putExtra("testType", testType);
		intent.putExtra("titileTopName", titileTopName);
		intent.putExtra("courseName", courseName);
		intent.putExtra("courseId", courseId);
		intent.putExtra("noHeadCheck", noHeadCheck);

		intent.putExtra("videoName",data.getTitle());
		intent.putExtra("needTip", needTip);

		intent.putExtras(bundle);
		intent.setClass(mContext, AliYunPlayerActivity.class);
		// The player is started only when NoDoubleUtil.isFastDoubleClick() returns false, so a
		// rapid repeat tap opens nothing.
		if (!NoDoubleUtil.isFastDoubleClick()) {
			activity.startActivityForResult(intent, 807);
		}
	}

	/**
	 * 文字
	 * @param xyKejainNeiRong
	 */
	private void text(XyKejainNeiRong xyKejainNeiRong) {

		try {
			if (!(this.isJoin(((XYkeJianActivity) mContext).getVoursewareInfo()))
					&&(xyKejainNeiRong.getIsLook()!=null&&!xyKejainNeiRong.getIsLook().equals("1"))){
				
				if (((XYkeJianActivity) mContext).getState().equals("1")){
					((XYkeJianActivity) mContext).showToast(mContext.getResources().getString(R.string.xy_pay_kejian));
				}else {
					((XYkeJianActivity) mContext).showToast(mContext.getResources().getString(R.string.xy_injo));
				}
				
				return;
			}
		} catch (Exception e) {
            if (xyKejainNeiRong.getIsLook()!=null&&!xyKejainNeiRong.getIsLook().equals("1")){

                if (((XYkeJianActivity) mContext).getState().equals("1")){
                    ((XYkeJianActivity) mContext).showToast(mContext.getResources().getString(R.string.xy_pay_kejian));
                }else {
                    ((XYkeJianActivity) mContext).showToast(mContext.getResources().getString(R.string.xy_injo));
                }

                return;
            }
		}
		
		Intent intent = new Intent();
		intent.setClass(mContext,ProjectdtailWebViewActivity.class);
		try {
			intent.putExtra("htmluri", UrlUtil.isNeedAddHttp(xyKejainNeiRong.getFile())?"http://course.example:8829"+xyKejainNeiRong.getFile():xyKejainNeiRong.getFile());
			intent.putExtra("htmltitle", xyKejainNeiRong.getTitel());
			intent.putExtra("contentid", xyKejainNeiRong.getContentId());
			intent.putExtra("courseid",  courseid);
			intent.putExtra("joinid",  joinid);
			intent.putExtra("bigCourseid", bigCourseid);
			intent.putExtra("verifyTimes", verifyTimes);
			intent.putExtra("dateCount", dateCount);
			intent.putExtra("timeCoefficient", timeCoefficient);
			intent.putExtra("enrollCount", enrollCount);
			intent.putExtra("courseName", courseName);
			intent.putExtra("courseId", courseId);
			mContext.startActivity(intent);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * pdf
	 * @param xyKejainNeiRong
	 */
	private void pdf(XyKejainNeiRong xyKejainNeiRong) {
		
		try {
			if (!(this.isJoin(((XYkeJianActivity) mContext).getVoursewareInfo()))
					&&(xyKejainNeiRong.getIsLook()!=null&&!xyKejainNeiRong.getIsLook().equals("1"))){
				
				if (((XYkeJianActivity) mContext).getState().equals("1")){
					((XYkeJianActivity) mContext).showToast(mContext.getResources().getString(R.string.xy_pay_kejian));
				}else {
					((XYkeJianActivity) mContext).showToast(mContext.getResources().getString(R.string.xy_injo));
				}
				
				return;
			}
		} catch (Exception e) {
            if (xyKejainNeiRong.getIsLook()!=null&&!xyKejainNeiRong.getIsLook().equals("1")){

                if (((XYkeJianActivity) mContext).getState().equals("1")){
                    ((XYkeJianActivity) mContext).showToast(mContext.getResources().getString(R.string.xy_pay_kejian));
                }else {
                    ((XYkeJianActivity) mContext).showToast(mContext.getResources().getString(R.string.xy_injo));
                }

                return;
            }
		}
		
		Intent intent = new Intent();
		intent.setClass(mContext,XYcoursePDFActivity.class);
		try {
			intent.putExtra("pdfUrl", UrlUtil.isNeedAddHttp(xyKejainNeiRong.getFile())?"http://course.example:8829"+xyKejainNeiRong.getFile():xyKejainNeiRong.getFile());
			intent.putExtra("pdftitle", xyKejainNeiRong.getTitel());
			intent.putExtra("contentid", xyKejainNeiRong.getContentId());
			intent.putExtra("courseid",  courseid);
			intent.putExtra("joinid",  joinid);
			intent.putExtra("bigCourseid", bigCourseid);
			intent.putExtra("verifyTimes", verifyTimes);
			intent.putExtra("dateCount", dateCount);
			intent.putExtra("timeCoefficient", timeCoefficient);
			intent.putExtra("enrollCount", enrollCount);
			intent.putExtra("testType", testType);
			intent.putExtra("titileTopName", titileTopName);
			intent.putExtra("courseName", courseName);
			intent.putExtra("courseId", courseId);
			
		} catch (Exception e) {
			e.printStackTrace();
		}
		mContext.startActivity(intent);
	}


	/**
	 * html
	 * @param xyKejainNeiRong
	 */
	private void html(XyKejainNeiRong xyKejainNeiRong) {
		
		Log.i("html", xyKejainNeiRong.getFile());
		
		try {
			if (!(this.isJoin(((XYkeJianActivity) mContext).getVoursewareInfo()))
					&&(xyKejainNeiRong.getIsLook()!=null&&!xyKejainNeiRong.getIsLook().equals("1"))){
				
				if (((XYkeJianActivity) mContext).getState().equals("1")){
					((XYkeJianActivity) mContext).showToast(mContext.getResources().getString(R.string.xy_pay_kejian));
				}else {
					((XYkeJianActivity) mContext).showToast(mContext.getResources().getString(R.string.xy_injo));
				}
				
				return;
			}
		} catch (Exception e) {
            if (xyKejainNeiRong.getIsLook()!=null&&!xyKejainNeiRong.getIsLook().equals("1")){

                if (((XYkeJianActivity) mContext).getState().equals("1")){
                    ((XYkeJianActivity) mContext).showToast(mContext.getResources().getString(R.string.xy_pay_kejian));
                }else {
                    ((XYkeJianActivity) mContext).showToast(mContext.getResources().getString(R.string.xy_injo));
                }

                return;
            }
		}
		
		Intent intent = new Intent();
		intent.setClass(mContext,ProjectdtailWebViewActivity.class);
		try {
			intent.putExtra("htmluri", xyKejainNeiRong.getFile());
			intent.putExtra("htmltitle", xyKejainNeiRong.getTitel());
			intent.putExtra("contentid", xyKejainNeiRong.getContentId());
			intent.putExtra("courseid",  courseid);
			intent.putExtra("joinid",  joinid);
			intent.putExtra("bigCourseid", bigCourseid);
			intent.putExtra("verifyTimes", verifyTimes);
			intent.putExtra("dateCount", dateCount);
			intent.putExtra("timeCoefficient", timeCoefficient);
			intent.putExtra("enrollCount", enrollCount);
			intent.putExtra("courseName", courseName);
			intent.putExtra("courseId", courseId);
			mContext.startActivity(intent);

		} catch (Exception e) {
			e.printStackTrace();
		}
		
	}

	/**
	 * Shared launcher for HTML, PDF and H5 items, with catalogType passed as "0", "1" or "3". For
	 * users who have not joined, an isLook other than 1 shows xy_pay_kejian when state is "1" and
	 * xy_injo otherwise. An isLook of 1 with isPay "0" shows xy_injo. Both cases return before any
	 * Intent is built.
	 */
	private void pdfAndHtml(Content content, String catalogType) {
		try {
			// Joined users skip every access check and go straight to the launch.
			if (!(this.isJoin(((XYkeJianActivity) mContext).getVoursewareInfo()))){

				if (1!=content.getIsLook()){

					if (((XYkeJianActivity) mContext).getState().equals("1")){
						((XYkeJianActivity) mContext).showToast(mContext.getResources().getString(R.string.xy_pay_kejian));
					}else {
						((XYkeJianActivity) mContext).showToast(mContext.getResources().getString(R.string.xy_injo));
					}
					return;
				}else if (((XYkeJianActivity) mContext).getIsPay().equals("0")){
					((XYkeJianActivity) mContext).showToast(mContext.getResources().getString(R.string.xy_injo));
					return;
				}


				
			}
		} catch (Exception e) {
			// Runs when a call in the check throws. The isLook and isPay rules are reapplied
			// without the join test, so joined users can still be stopped here.
			if (1!=content.getIsLook()){

				if (((XYkeJianActivity) mContext).getState().equals("1")){
					((XYkeJianActivity) mContext).showToast(mContext.getResources().getString(R.string.xy_pay_kejian));
				}else {
					((XYkeJianActivity) mContext).showToast(mContext.getResources().getString(R.string.xy_injo));
				}
				return;
			}else if (((XYkeJianActivity) mContext).getIsPay().equals("0")){
				((XYkeJianActivity) mContext).showToast(mContext.getResources().getString(R.string.xy_injo));
				return;
			}
		}
		
		// The viewer gets the file, title and content id of this item plus the adapter's course
		// context.
		Intent intent = new Intent();
		intent.setClass(mContext,XYHtmlPDFandTextActivity.class);
		try {
			intent.putExtra("courseFile", content.getFile());
			intent.putExtra("courseName", content.getTitle());
			intent.putExtra("contentid", content.getContentId());



			// Logged through AsyncHttpClient's logger for the content and course ids.
			AsyncHttpClient.log.i("contentid", content.getContentId());
			AsyncHttpClient.log.i("contentidcourseid", courseid);
			intent.putExtra("courseid",  courseid);
			intent.putExtra("joinid",  joinid);
			intent.putExtra("bigCourseid", bigCourseid);
			intent.putExtra("catalogType", catalogType);
			// Passes the adapter-wide flag set during binding, not a value from this item.
			intent.putExtra("nextCourseIsLook",nextCourseIsLook);

			intent.putExtra("verifyTimes", verifyTimes);
			intent.putExtra("dateCount", dateCount);
			intent.putExtra("timeCoefficient", timeCoefficient);
			intent.putExtra("enrollCount", enrollCount);
			intent.putExtra("testType", testType);
			intent.putExtra("titileTopName", titileTopName);
			intent.putExtra("noHeadCheck", noHeadCheck);
			intent.putExtra("needTip", needTip);
			intent.putExtra("courseId", courseId);
            // Same fast-double-tap guard as the player, so a second quick tap starts no second
            // viewer.
            if (!NoDoubleUtil.isFastDoubleClick()){
			    mContext.startActivity(intent);
            }

		} catch (Exception e) {
			e.printStackTrace();
		}
		
	}

	public ProgressDialog processProgress;

	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			processProgress.dismiss();
		}
	};
	private String contentId;

	/**
	 * Access rules match pdfAndHtml. After them, an empty file does nothing, and the network state
	 * decides whether to play at once or ask first.
	 */
	private void viedo(com.ixsarix.android.college.newykt.business.course.entity.Content data, final int position) {

		try {
			if (!(this.isJoin(((XYkeJianActivity) mContext).getVoursewareInfo()))) {

				if (1!=data.getIsLook()){

					if (((XYkeJianActivity) mContext).getState().equals("1")){
						((XYkeJianActivity) mContext).showToast(mContext.getResources().getString(R.string.xy_pay_kejian));
					}else {
						((XYkeJianActivity) mContext).showToast(mContext.getResources().getString(R.string.xy_injo));
					}
					return;
				}else if (((XYkeJianActivity) mContext).getIsPay().equals("0")){
					((XYkeJianActivity) mContext).showToast(mContext.getResources().getString(R.string.xy_injo));
					return;
				}


			}
		} catch (Exception e) {
			if (1!=data.getIsLook()){

				if (((XYkeJianActivity) mContext).getState().equals("1")){
					((XYkeJianActivity) mContext).showToast(mContext.getResources().getString(R.string.xy_pay_kejian));
				}else {
					((XYkeJianActivity) mContext).showToast(mContext.getResources().getString(R.string.xy_injo));
				}
				return;
			}else if (((XYkeJianActivity) mContext).getIsPay().equals("0")){
				((XYkeJianActivity) mContext).showToast(mContext.getResources().getString(R.string.xy_injo));
				return;
			}
		}
		// Items without a file are ignored silently, with no toast.
		if (!StringUtil.isEmpty(data.getFile())) {

			ConnectivityManager connectManager = (ConnectivityManager) mContext
					.getSystemService(Context.CONNECTIVITY_SERVICE);
			NetworkInfo wifiInfo = connectManager.getNetworkInfo(
					ConnectivityManager.TYPE_WIFI);
			boolean wifi = wifiInfo != null && wifiInfo.isConnectedOrConnecting();
			NetworkInfo mobileInfo = connectManager.getNetworkInfo(
					ConnectivityManager.TYPE_MOBILE);
			boolean internet = mobileInfo != null && mobileInfo.isConnectedOrConnecting();
			// No active network, or one that is not available, shows wangluobu_wending and stops
			// before the Wi-Fi or mobile checks.
			if (connectManager.getActiveNetworkInfo() == null
					|| !connectManager.getActiveNetworkInfo().isAvailable()) {
				Toast.makeText(mContext, mContext.getResources().getString(R.string.wangluobu_wending), Toast.LENGTH_SHORT).show();
				return;
			}

			// Mobile data is checked before Wi-Fi, so the confirm dialog appears whenever mobile
			// is connected or connecting, even if Wi-Fi is too. Continue plays the video; the
			// negative button only dismisses.
			if (internet) {
				AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
				builder.setPositiveButton(mContext.getResources().getString(R.string.continue_play),
						new DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface dialog,
												int which) {
                                toPlayActivity(data,position);
							}
						});
				builder.setNegativeButton("退出播放",
						new DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface dialog,
												int which) {
								dialog.dismiss();
							}
						});
				builder.setIcon(android.R.drawable.ic_dialog_info);
				builder.setMessage(mContext.getResources().getString(R.string.voild_fifi));
				builder.show();
			} else if (wifi) {
                // On Wi-Fi alone playback starts without asking. If an active network is neither
                // Wi-Fi nor mobile, neither branch runs and nothing is played.
                contentId=data.getContentId();
				toPlayActivity(data,position);
			}
		}
	}

	private String isJoin;

	/**
	 * Returns true only for the exact string "1". A null argument throws inside the try, is caught
	 * and logged, and yields false.
	 */
	private boolean isJoin(String voursewareInfo){
		
		try {
			
			if (voursewareInfo.equals("1")){
				return true;
			}
			
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		return false;
	}
}
