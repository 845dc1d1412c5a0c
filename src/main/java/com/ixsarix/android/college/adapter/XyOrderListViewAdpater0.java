/*
 * Renders the full order list, one row per MyJoinCourseList entry, with title, price, order
 * number, state and cover image. Orders in state "3" show as completed, with their cancel and pay
 * buttons hidden. Any other state shows as awaiting payment: cancel goes to the OrderListClick
 * callback and pay goes to CoursePayActivity. A cancel tap stores its row index in posttion, and
 * setData later removes that index. Tapping the row or the evaluation button opens
 * XYkeJianActivity for the courseware.
 */
package com.ixsarix.android.college.adapter;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.ixsarix.android.college.R;
import com.ixsarix.android.college.activity.XYkeJianActivity;
import com.ixsarix.android.college.domain.MyJoinCourseList;
import com.ixsarix.android.college.newykt.business.course.activity.CoursePayActivity;
import com.ixsarix.android.college.newykt.business.course.activity.MyOrderActivity;
import com.ixsarix.android.college.newykt.business.utils.ImageHelper;
import com.makeramen.roundedimageview.RoundedImageView;

import java.util.List;

/**
 * 全部订单
 */
public class XyOrderListViewAdpater0 extends BaseAdapter {
	private List<MyJoinCourseList> courseList;
	private Context mContext;
	/**
	 * Index of the row whose cancel button was tapped last. It stays zero until the first cancel
	 * tap, so calling setData before any tap removes the first row.
	 */
	private int posttion;

	public XyOrderListViewAdpater0(Context mContext,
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
					R.layout.xy_order_list_item0, null);
			vhoder.tv_title = (TextView) convertView
					.findViewById(R.id.xy_user_search_item_title);
			vhoder.tv_money = (TextView) convertView
			.findViewById(R.id.xy_user_search_item_money);
			vhoder.kejianpingjia = (TextView) convertView.findViewById(R.id.kejianpingjia);
			vhoder.quxiaodingdan = (TextView) convertView.findViewById(R.id.quxiaodingdan);
			vhoder.qufukuan = (TextView) convertView.findViewById(R.id.qufukuan);
			vhoder.tv_xy_order_item_no = (TextView) convertView
					.findViewById(R.id.tv_xy_order_item_no);
			vhoder.tv_xy_order_item_state = (TextView) convertView
					.findViewById(R.id.tv_xy_order_item_state);
			vhoder.riv_xy_user_search_item_img = (RoundedImageView) convertView
					.findViewById(R.id.riv_xy_user_search_item_img);
			convertView.setTag(vhoder);
		} else {
			vhoder = (ViewHoder) convertView.getTag();
		}

		vhoder.tv_title.setText(courseList.get(position).getCoursewareName());
		// The price text is the R.string.s resource, then the raw cost, then the R.string.y
		// resource, joined with no separators.
		vhoder.tv_money.setText(mContext.getResources().getString(R.string.s) + courseList.get(position).getCoursewareCost() + mContext.getResources().getString(R.string.y));

		vhoder.tv_xy_order_item_no.setText(courseList.get(position).getPayDetailId());
		// Each row is freshly inflated, so the buttons hidden in the state "3" branch never need
		// to be made visible again here.
		if (!courseList.get(position).getState().equals("3")){
			vhoder.tv_xy_order_item_state.setText("待支付");
			vhoder.quxiaodingdan.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// mOrderListClick must be set through setOrderListClick before this is tapped,
					// because it is dereferenced without a null check.
					mOrderListClick.saveCoursewareJoin(courseList.get(position).getCoursewareId());
					posttion = position;
				}
			});
			vhoder.qufukuan.setOnClickListener(new View.OnClickListener() {
				@TargetApi(Build.VERSION_CODES.GINGERBREAD)
				@Override
				public void onClick(View v) {
					// The launch calls startActivityForResult on mContext cast to MyOrderActivity,
					// so the adapter must be built with that activity as its context. The payment
					// screen receives the image, join user, cost, title, order number and
					// courseware id.
					Intent intent = new Intent();
					intent.setClass(mContext, CoursePayActivity.class);
					intent.putExtra("imgUrl", courseList.get(position).getFile());
					intent.putExtra("injoUser", courseList.get(position).getJoinUser());
					intent.putExtra("payMoney", courseList.get(position).getCoursewareCost());
					intent.putExtra("coursetitle", courseList.get(position).getCoursewareName());
					intent.putExtra("outTradeNo", courseList.get(position).getPayDetailId());
					intent.putExtra("courseid", courseList.get(position).getCoursewareId());

					((MyOrderActivity) mContext).startActivityForResult(intent, 0);
					// After the payment screen is launched, weixinPayCode in the private paycode
					// preferences is overwritten with "-100". Any later reader sees that value
					// until something else writes it.
					SharedPreferences sharedPreferences = mContext.getSharedPreferences("paycode", mContext.MODE_PRIVATE);
					SharedPreferences.Editor editor = sharedPreferences.edit();
					editor.putString("weixinPayCode", "-100");
					editor.apply();
				}
			});
		}else{
			vhoder.quxiaodingdan.setVisibility(View.GONE);
			vhoder.qufukuan.setVisibility(View.GONE);
			vhoder.tv_xy_order_item_state.setText("交易成功");
		}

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

		ImageHelper.display(courseList.get(position).getFile(), vhoder.riv_xy_user_search_item_img);
		return convertView;
	}

	static class ViewHoder {
		RoundedImageView riv_xy_user_search_item_img;
		TextView tv_title, tv_money,tv_xy_order_item_no,tv_xy_order_item_state,kejianpingjia,quxiaodingdan,qufukuan;
	}

	/**
	 * Receives cancel taps. It gets only the courseware id, while the row index stays in posttion.
	 */
	private OrderListClick mOrderListClick;

	public void setOrderListClick(OrderListClick orderListClick){
		this.mOrderListClick = orderListClick ;
	}

	public interface OrderListClick {
		void saveCoursewareJoin(String coursewareId);
	}

	/**
	 * Removes the row at posttion and redraws. The list held here is the one passed to the
	 * constructor, so the caller's list shrinks too.
	 */
	public void setData(){
		courseList.remove(posttion);
		notifyDataSetChanged();
	}
}
