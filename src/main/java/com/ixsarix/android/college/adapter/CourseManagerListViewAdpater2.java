/*
 * Lists the user's courses as rows showing name, learner count, price and cover image. Tapping a
 * row or its evaluation label opens XYkeJianActivity for that course, and tapping the cancel label
 * sends a modifyCollection request. The cancel click records the tapped position in posttion and
 * shows a progress dialog. The shared response handler dismisses that dialog and, when the result
 * code is 1, removes the recorded row from courseList and refreshes the list. Row views are
 * inflated afresh on every getView call.
 */
package com.ixsarix.android.college.adapter;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.ixsarix.android.college.R;
import com.ixsarix.android.college.activity.XYkeJianActivity;
import com.ixsarix.android.college.domain.LoginInfo;
import com.ixsarix.android.college.domain.MyJoinCourseList;
import com.ixsarix.android.college.netapi.XYKejianActivityrApi;
import com.ixsarix.android.college.utils.AppCache;
import com.ixsarix.android.college.utils.ImageLoaderHelper;
import com.loopj.android.http.TextHttpResponseHandler;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.List;

import org.apache.http.Header;

/**
 * 用户课程封装类
 */
public class CourseManagerListViewAdpater2 extends BaseAdapter{
	
	/**
	 * Backing list, held by reference; a successful cancel request removes entries from it.
	 */
	private List<MyJoinCourseList> courseList;
	private Context mContext;

	/**
	 * Created by the cancel click and dismissed by quxiaoshoucangHandler on both success and
	 * failure.
	 */
	private ProgressDialog processProgress;//进度条
	
	/**
	 * Filled from the cached login info on each cancel tap; if that info is absent it keeps its
	 * previous value, which is null at first.
	 */
	private String userid;
	/**
	 * Position of the last cancel tap, read by the response handler to choose the row to remove.
	 */
	private int posttion;

	public CourseManagerListViewAdpater2(Context context,
			List<MyJoinCourseList> courseList) {
		this.mContext = context;
		this.courseList = courseList;
	}

	/**
	 * 如果数据不为空则返回数据长度或者为空返回0
	 */
	@Override
	public int getCount() {
		return courseList == null ? 0 : courseList.size();
	}

	/**
	 * 获取某一个位置的值
	 */
	@Override
	public Object getItem(int position) {
		// Returns the position itself rather than the course, so callers get an Integer.
		return position;
	}
	
	/**
	 * 获取ListView某一位置的id
	 */
	@Override
	public long getItemId(int position) {
		return position;
	}

	/**
	 * 获取list_item的布局
	 */
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		final ViewHoder hoder;
		// 每次都重新加载布局，不复用convertView
		if (true) {
			hoder = new ViewHoder();
			convertView = LayoutInflater.from(mContext).inflate(
					R.layout.xy_user_manager_list2, null);
			hoder.imIcon = (ImageView) convertView
					.findViewById(R.id.xy_user_search_item_img);
			hoder.tv_title = (TextView) convertView
					.findViewById(R.id.xy_user_search_item_title);
			hoder.tv_money = (TextView) convertView
					.findViewById(R.id.xy_user_search_item_money);
			hoder.course_injo = (TextView) convertView
					.findViewById(R.id.xy_user_course_injo);
			hoder.payImg=(ImageView) convertView
					.findViewById(R.id.xy_user_pay_img);
			hoder.kejianpingjia = (TextView) convertView.findViewById(R.id.kejianpingjia);
			hoder.quxiaoshoucang = (TextView) convertView.findViewById(R.id.quxiaoshoucang);
			convertView.setTag(hoder);
		} else {
			hoder = (ViewHoder) convertView.getTag();
		}
		hoder.tv_title.setText(courseList.get(position).getCoursewareName());
		// getJoinUser and getIsPay are converted with toString, so both must be non-null for every
		// course.
		String textInjo = courseList.get(position).getJoinUser().toString();
		hoder.course_injo.setText(textInjo + mContext.getResources().getString(R.string.injouser));
		// Only courses whose pay flag is "1" get a price text, the highlight colour and the pay
		// icon. Other rows keep the layout's defaults, which holds because each row is a new
		// inflation.
		if(courseList.get(position).getIsPay().toString().equals("1")){
			hoder.tv_money.setText(mContext.getResources().getString(R.string.s) + courseList.get(position).getCoursewareCost() + mContext.getResources().getString(R.string.y));
			hoder.tv_money.setTextColor(mContext.getResources().getColor(R.color.e56b2e));
			hoder.payImg.setVisibility(View.VISIBLE);
		}
		
		ImageLoaderHelper.displayImage(courseList.get(position).getFile(), hoder.imIcon);
		
		hoder.kejianpingjia.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View view) {
				Intent intent=new Intent();
				intent.setClass(mContext, XYkeJianActivity.class);
				intent.putExtra("courseid", courseList.get(position).getCoursewareId());
				mContext.startActivity(intent);
			}
		});
		
		// A tap on the whole row opens the same course page as the evaluation label.
		convertView.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View view) {
				Intent intent=new Intent();
				intent.setClass(mContext, XYkeJianActivity.class);
				intent.putExtra("courseid", courseList.get(position).getCoursewareId());
				mContext.startActivity(intent);
			}
		});
		
		hoder.quxiaoshoucang.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View view) {
				LoginInfo loginInfo = (LoginInfo) AppCache.get("LOGININFO_OBJ",mContext);
		        if(loginInfo != null)
		        	userid = loginInfo.getUserId();
				processProgress = ProgressDialog.show(mContext, "", mContext.getResources().getString(R.string.msg_operate_processing_alert),true);
				// The request is sent with flag 1 and the shared handler. posttion is then set so
				// onSuccess knows which row to drop.
				XYKejianActivityrApi.modifyCollection(userid, courseList.get(position).getCoursewareId(), 1, quxiaoshoucangHandler);
				posttion = position;
			}
		});

		return convertView;
	}
	
	/**
	 * One handler serves every row, so whichever response arrives is applied to posttion, the most
	 * recent tap.
	 */
	private TextHttpResponseHandler quxiaoshoucangHandler = new TextHttpResponseHandler(){

		@Override
		public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
			processProgress.dismiss();
		}

		@Override
		public void onSuccess(int statusCode, Header[] headers, String responseString) {
			processProgress.dismiss();
			JSONObject jsonResult = null;
			try {
				// The body is URL-decoded as UTF-8 before JSON parsing; the row is removed only
				// when "rs" is 1.
				jsonResult = JSONObject.parseObject(URLDecoder.decode(responseString, "UTF-8"));
				if(jsonResult != null && jsonResult.getInteger("rs") == 1){
					courseList.remove(posttion);
					notifyDataSetChanged();
				}
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
			
		}
		
	};

	/**
	 * Holds references to one row's child views and is stored as that row's tag.
	 */
	static class ViewHoder {
		ImageView imIcon;
		TextView tv_title;
		TextView tv_money;
		TextView course_injo;//学习人数
		ImageView payImg;
		TextView kejianpingjia;//课件评价
		TextView quxiaoshoucang;//取消收藏
	}
}
