/*
 * Renders the pending-payment order list, one row per MyJoinCourseList entry, with cover image,
 * title, join user text, price in a fixed highlight color and a visible pay icon. Row and
 * evaluation taps open XYkeJianActivity for the courseware. The pay button launches
 * CoursePayActivity through XYOrderActivity and then finishes that activity. The cancel button
 * passes the courseware id to the OrderListClick callback and records the row index in posttion.
 * Both setData and the success path of quxiaoshoucangHandler remove the row at posttion from the
 * shared list and redraw.
 */
package com.ixsarix.android.college.adapter;

import android.annotation.TargetApi;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.ixsarix.android.college.R;
import com.ixsarix.android.college.activity.XYOrderActivity;
import com.ixsarix.android.college.newykt.business.course.activity.CoursePayActivity;
import com.ixsarix.android.college.activity.XYkeJianActivity;
import com.ixsarix.android.college.domain.MyJoinCourseList;
import com.ixsarix.android.college.utils.ImageLoaderHelper;
import com.loopj.android.http.TextHttpResponseHandler;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.List;

import org.apache.http.Header;

/**
 * 待付款订单
 */
public class XyOrderListViewAdpater1 extends BaseAdapter {
	private List<MyJoinCourseList> courseList;
	private Context mContext;
	private int resource;
	private  String userid;
	/**
	 * Row index of the most recent cancel tap, read by setData and by the response handler. It
	 * stays zero until the first tap.
	 */
	private int posttion;
	/**
	 * Both handler callbacks dismiss this dialog, so it must be assigned before a response
	 * arrives.
	 */
	private ProgressDialog processProgress;
	public XyOrderListViewAdpater1(Context mContext,
			List<MyJoinCourseList> courseList) {
		this.mContext = mContext;
		this.courseList = courseList;
	}
	@Override
	public int getCount() {
		return courseList == null ? 0 : courseList.size();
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
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHoder vhoder = null;
		// a fresh row is inflated every time; convertView is not reused
		if (true) {
			vhoder = new ViewHoder();
			convertView = LayoutInflater.from(mContext).inflate(
					R.layout.xy_order_list_item1, null);
			vhoder.imIcon = (ImageView) convertView
					.findViewById(R.id.xy_user_search_item_img);
			vhoder.tv_title = (TextView) convertView
					.findViewById(R.id.xy_user_search_item_title);
			vhoder.tv_money = (TextView) convertView
			.findViewById(R.id.xy_user_search_item_money);
			vhoder.course_injo = (TextView) convertView
			.findViewById(R.id.xy_user_course_injo);
			vhoder.payImg = (ImageView) convertView
			.findViewById(R.id.xy_user_pay_img);
			vhoder.kejianpingjia = (TextView) convertView.findViewById(R.id.kejianpingjia);
			vhoder.quxiaodingdan = (TextView) convertView.findViewById(R.id.quxiaodingdan);
			vhoder.toPayOrder = (TextView) convertView.findViewById(R.id.qufukuan);
			convertView.setTag(vhoder);
		} else {
			vhoder = (ViewHoder) convertView.getTag();
		}

		vhoder.tv_title.setText(courseList.get(position).getCoursewareName());
		// The join user value is shown followed by the R.string.injouser text. A null joinUser
		// throws here, because toString is called on it directly.
		String textInjo = courseList.get(position).getJoinUser().toString();
		vhoder.course_injo.setText(textInjo
				+ mContext.getResources().getString(R.string.injouser));
		vhoder.tv_money.setText(mContext.getResources().getString(R.string.s) + courseList.get(position).getCoursewareCost() + mContext.getResources().getString(R.string.y));
		// Every row gets the same highlight color and a visible pay icon. Rows are never reused,
		// so no other state has to be reset.
		vhoder.tv_money.setTextColor(mContext.getResources().getColor(R.color.e56b2e));
			vhoder.payImg.setVisibility(View.VISIBLE);

		vhoder.kejianpingjia.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.setClass(mContext, XYkeJianActivity.class);
				intent.putExtra("courseid", courseList.get(position).getCoursewareId());
				mContext.startActivity(intent);
			}
		});
		convertView.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.setClass(mContext, XYkeJianActivity.class);
				intent.putExtra("courseid", courseList.get(position).getCoursewareId());
				mContext.startActivity(intent);
			}
		});
		
		vhoder.toPayOrder.setOnClickListener(new View.OnClickListener() {
			@TargetApi(Build.VERSION_CODES.GINGERBREAD) 
			@Override
			public void onClick(View arg0) {
				
				// mContext must be an XYOrderActivity. The payment screen is started for a result
				// through it, the preference is reset, and then that same activity is finished.
				Intent intent = new Intent();
				intent.setClass(mContext, CoursePayActivity.class);
				intent.putExtra("imgUrl", courseList.get(position).getFile());
				intent.putExtra("injoUser", courseList.get(position).getJoinUser());
				// The cost is appended to an empty string, so this extra is always sent as a
				// String.
				intent.putExtra("payMoney", courseList.get(position).getCoursewareCost()+"");
				intent.putExtra("coursetitle", courseList.get(position).getCoursewareName());
				intent.putExtra("outTradeNo", courseList.get(position).getPayDetailId());
				intent.putExtra("courseid", courseList.get(position).getCoursewareId());
				intent.putExtra("menuType", "WillPayOrderListFragment");
				((XYOrderActivity)mContext).startActivityForResult(intent,0);
				// Sets weixinPayCode in the private paycode preferences to "-100" after the launch
				// and before the activity is finished.
				SharedPreferences sharedPreferences = mContext.getSharedPreferences("paycode",mContext.MODE_PRIVATE);
				SharedPreferences.Editor editor = sharedPreferences.edit();
				editor.putString("weixinPayCode", "-100");
				editor.apply();
				((XYOrderActivity)mContext).finish();
				
			}
		});


		vhoder.quxiaodingdan.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The callback gets only the courseware id and must be registered beforehand,
				// because it is used without a null check. The index kept in posttion lets a later
				// removal target this row.
				mOrderListClick.saveCoursewareJoin(courseList.get(position).getCoursewareId());
				posttion = position;
			}
		});

		
		ImageLoaderHelper.displayImage(
				courseList.get(position).getFile(),
				vhoder.imIcon);
		return convertView;
	}
	
	/**
	 * Handles a text response. The body is URL-decoded as UTF-8 and parsed as JSON. An "rs" value
	 * of 1 removes the row at posttion and refreshes the list; any other value leaves the list
	 * unchanged.
	 */
	private TextHttpResponseHandler quxiaoshoucangHandler = new TextHttpResponseHandler() {
		
		@Override
		public void onSuccess(int arg0, Header[] arg1, String arg2) {
			
			processProgress.dismiss();
			JSONObject jsonObject = null;
			try {
				jsonObject = JSONObject.parseObject(URLDecoder.decode(arg2,
						"UTF-8"));
				if (jsonObject != null) {
					// getInteger returns an Integer that is unboxed here, so a response without
					// "rs" throws instead of being skipped.
					int status = jsonObject.getInteger("rs");
					if (status == 1) {
						
						courseList.remove(posttion);
						notifyDataSetChanged();
						
					} 
				}
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
			
		}
		
		@Override
		public void onFailure(int arg0, Header[] arg1, String arg2, Throwable arg3) {
			// A failure only closes the progress dialog; the row stays in the list.
			processProgress.dismiss();
		}
	};
	
	static class ViewHoder {
		ImageView imIcon;
		TextView tv_title,tv_money,course_injo,kejianpingjia,quxiaodingdan,toPayOrder;
		ImageView payImg;
	}
	
	
	private OrderListClick mOrderListClick;
	
	public void setOrderListClick(OrderListClick orderListClick){
		this.mOrderListClick = orderListClick ;
	}
	
	
	public interface OrderListClick {
		public void saveCoursewareJoin(String coursewareId);
	}
	
	/**
	 * Removes the row at posttion from the list shared with the caller and redraws. Before any
	 * cancel tap, this removes the first row.
	 */
	public void setData(){
		courseList.remove(posttion);
		notifyDataSetChanged();
	}
}
