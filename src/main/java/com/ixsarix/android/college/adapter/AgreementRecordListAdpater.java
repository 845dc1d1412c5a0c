/*
 * Renders a user's exam registration records as list rows and drives payment from them. Each
 * getView call reads one RecordMap and maps its string codes to labels: pay state, test state and
 * pay type, with pay type "3" (offline) applied last so it overrides the others. A tap on the
 * phone area opens the dialer. A tap on the pay area first asks XYLearningApi.checkSiteTime
 * whether the record is still valid, and only then hands off to gotoPay. gotoPay picks the hosting
 * activity's payment method. The context must be an XYAgreementRecordListActivity, since the
 * callbacks cast it to one.
 */
package com.ixsarix.android.college.adapter;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import androidx.annotation.RequiresApi;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixsarix.android.college.R;
import com.ixsarix.android.college.activity.XYAgreementRecordListActivity;
import com.ixsarix.android.college.domain.RecordMap;
import com.ixsarix.android.college.netapi.XYLearningApi;
import com.ixsarix.android.college.utils.TimeUtil;
import com.loopj.android.http.TextHttpResponseHandler;

import java.util.List;
import java.util.Map;

import org.apache.http.Header;

public class AgreementRecordListAdpater extends BaseAdapter {

	private List<RecordMap> mData;
	private Context mContext;
	private String tel;
	private String payState;
	int posttion;
	public AgreementRecordListAdpater(List<RecordMap> data, Context context) {
		this.mData = data;
		this.mContext = context;
	}

	@Override
	public int getCount() {
		return mData == null ? 0 : mData.size();
	}
	@Override
	public Object getItem(int position) {
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}
	@RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN)
	@Override
	public View getView( int position, View convertView, ViewGroup parent) {

		// Final so that both click listeners capture this row's record rather than whatever the
		// row shows later.
		final RecordMap recordMap = mData.get(position);

		ViewHoder vhoder = null;
		if (vhoder == null) {
			vhoder = new ViewHoder();
			LayoutInflater inflater = LayoutInflater.from(mContext);
			convertView = inflater.inflate(R.layout.activity_xy_agree_record_list_item, null);
			//姓名
			vhoder.tvRecordState = convertView.findViewById(R.id.tv_record_state);
			vhoder.tvName = convertView.findViewById(R.id.tv_name);
			//身份证号
			vhoder.tvIdNumber = convertView.findViewById(R.id.tv_id_number);
			//项目
			vhoder.tvType = convertView.findViewById(R.id.tv_type);
			//站点
			vhoder.tvSite = convertView.findViewById(R.id.tv_site);
			//站点电话
			vhoder.llPhotoNumber = convertView.findViewById(R.id.ll_photonumber);
			vhoder.tvPhotoNumber = convertView.findViewById(R.id.tv_phononumber);
			//站点地址
			vhoder.tvSiteAddress = convertView.findViewById(R.id.tv_site_address);
			//费用
			vhoder.tvMoney = convertView.findViewById(R.id.tv_money);
			//支付状态
			vhoder.tvPayState = convertView.findViewById(R.id.tv_pay_state);
			//支付状态布局
			vhoder.rlPayState= convertView.findViewById(R.id._rl_pay_state);
			//时间
			vhoder.tvTime = convertView.findViewById(R.id.tv_time);
			vhoder.tv_studyTime = convertView.findViewById(R.id.tv_studyTime);


			convertView.setTag(vhoder);
		} else {
			vhoder = (ViewHoder) convertView.getTag();
		}

		//支付标志位
		if(recordMap.getTestPayState().equals("1")) {
			vhoder.tvPayState.setText("去付款");
		}
		else if(recordMap.getTestPayState().equals("2")) {
			vhoder.tvPayState.setText("已完成");
			vhoder.tvPayState.setBackground(mContext.getResources().getDrawable(R.drawable.yuanjiao_biankuang_ash));
		}
		// Test states "2", "3" and "4" all mark payment as done and the fee as paid. Only "1"
		// shows the fee as awaiting payment, for example a cost of "200" displays as ￥200元(待支付).
		if(recordMap.getTestState().equals("1")){
			vhoder.tvRecordState.setText("预报名");
			vhoder.tvRecordState.setTextColor(mContext.getResources().getColor(R.color.txt_yuyue));
			vhoder.tvMoney.setText("￥"+recordMap.getTestPayCost()+"元(待支付)");
		}
		else if(recordMap.getTestState().equals("2")){
			vhoder.tvRecordState.setText("报名成功");
			vhoder.tvRecordState.setTextColor(mContext.getResources().getColor(R.color.txt_yuyue));
			vhoder.tvPayState.setText("已完成");
			vhoder.tvPayState.setBackground(mContext.getResources().getDrawable(R.drawable.yuanjiao_biankuang_ash));
			vhoder.tvMoney.setText("￥"+recordMap.getTestPayCost()+"元(已支付)");
		}
		else if(recordMap.getTestState().equals("3")){
			vhoder.tvRecordState.setText("考试完成");
			vhoder.tvRecordState.setTextColor(mContext.getResources().getColor(R.color.txt_yuyue));
			vhoder.tvPayState.setText("已完成");
			vhoder.tvPayState.setBackground(mContext.getResources().getDrawable(R.drawable.yuanjiao_biankuang_ash));
			vhoder.tvMoney.setText("￥"+recordMap.getTestPayCost()+"元(已支付)");
		}
		else if(recordMap.getTestState().equals("4")){
			vhoder.tvRecordState.setText("付款成功");
			vhoder.tvRecordState.setTextColor(mContext.getResources().getColor(R.color.txt_yuyue));
			vhoder.tvPayState.setText("已完成");
			vhoder.tvPayState.setBackground(mContext.getResources().getDrawable(R.drawable.yuanjiao_biankuang_ash));
			vhoder.tvMoney.setText("￥"+recordMap.getTestPayCost()+"元(已支付)");
		}

		//判断是否线下支付
		if(recordMap.getTestPayType().equals("3")){
			vhoder.tvRecordState.setText("报名成功");
			vhoder.tvRecordState.setTextColor(mContext.getResources().getColor(R.color.txt_yuyue));
			vhoder.tvPayState.setText("已完成");
			vhoder.tvPayState.setBackground(mContext.getResources().getDrawable(R.drawable.yuanjiao_biankuang_ash));
			vhoder.tvMoney.setText("线下支付");
		}

		//姓名
		vhoder.tvName.setText(recordMap.getUserName());
		//身份证号
		vhoder.tvIdNumber.setText(recordMap.getUserCardNum());
		//项目
		vhoder.tvType.setText(recordMap.getCourseName());
		//站点
		vhoder.tvSite.setText(recordMap.getSiteName());
		//站点地址
		vhoder.tvSiteAddress.setText(recordMap.getSiteAddress());
		vhoder.tvPhotoNumber.setText(recordMap.getSiteTel());
		//时间
		String time = "";
		// Keeps only the first ten characters of each date, such as "YYYY-MM-DD" from "YYYY-MM-DD
		// hh:mm:ss". It expects both strings to be at least that long. If either date is null, the
		// field is blank.
		if (recordMap.getStartDate() != null && recordMap.getEndDate() != null) {
			time = recordMap.getStartDate().substring(0, 10) + "至"
					+ recordMap.getEndDate().substring(0, 10);
		}
		vhoder.tvTime.setText(time);
		//时长
		try {
			// dateCount arrives as a string. A null or non-numeric value fails parseInt, and the
			// catch blanks the duration instead of breaking the row.
			vhoder.tv_studyTime.setText(TimeUtil.updataTime(Integer.parseInt(recordMap.getDateCount())));
		}catch (Exception e) {
			vhoder.tv_studyTime.setText("");
		}

		tel= recordMap.getSiteTel();
		//拨打电话
		vhoder.llPhotoNumber.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// ACTION_DIAL only opens the dialer with the site number filled in; the user still
				// has to place the call.
				Intent intent = new Intent(Intent.ACTION_DIAL);
				Uri data = Uri.parse("tel:" + recordMap.getSiteTel());
				intent.setData(data);
				mContext.startActivity(intent);

			}
		});
		//提交订单事件监听
		vhoder.rlPayState.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Only unpaid ("1"), non-offline records that already have a pay detail id start
				// payment. Taps on any other row do nothing.
				if(recordMap.getTestPayState().equals("1")&&!recordMap.getTestPayType().equals("3")
						&& recordMap.getPayDetailId()!=null ) {//去付款
					//进行有效性验证 1有效 0无效
					XYLearningApi.checkSiteTime( recordMap.getTestUserId(),
							new TextHttpResponseHandler() {
								@Override
								public void onFailure(int statusCode, Header[] headers, String responseString,
													  Throwable throwable) {
									((XYAgreementRecordListActivity)mContext).showToast("请求失败!");
								}

								@Override
								public void onSuccess(int statusCode, Header[] headers, String responseString) {
									Map<String,Object> dataMap = null;
									try {
										// A response that can't be parsed reports failure and
										// returns before dataMap is used.
										dataMap = XYLearningApi.checkSiteTimeRsParse(responseString);
									}catch (Exception e) {
										e.printStackTrace();
										((XYAgreementRecordListActivity)mContext).showToast("请求失败!");
										return;
									}
									// Payment proceeds only when both "rs" and "check" are "1".
									// Otherwise the server's "msg" is shown, such as the reason
									// the site time is no longer valid.
									if (dataMap.get("rs").equals("1")&&dataMap.get("check").equals("1")) {
										//执行支付
										gotoPay(recordMap.getPayDetailId().toString(),recordMap.getTestPayCost(),recordMap.getTestPayType(),
												recordMap.getCourseName().toString());
									} else {
										((XYAgreementRecordListActivity)mContext).showToast(dataMap.get("msg").toString());
									}
								}
							});
				}
			}
		});
 		return convertView;
	}
	//支付
	private void gotoPay(String payDetal, String money, String payType, String title) {

		// Pay type "1" goes to zhifubaoPay. Every other type, including anything unexpected, goes
		// to weixinPay.
		if(payType.equals("1")){
			((XYAgreementRecordListActivity)mContext).zhifubaoPay(payDetal,money,title);
		}else{
			((XYAgreementRecordListActivity)mContext).weixinPay(payDetal,money,title);
		}

	}

	/**
	 * Caches the row's child views, which are looked up once when the row is inflated.
	 */
	static class ViewHoder {
		TextView tvName;
		TextView tvIdNumber;
		TextView tvType;
		TextView tvSite;
		LinearLayout llPhotoNumber;
		TextView tvPhotoNumber;
		TextView tvSiteAddress;
		TextView tvMoney;
		TextView tvTime;
		RelativeLayout rlPayState;
		TextView tvPayState;
		TextView tvRecordState;
		TextView tv_studyTime;
	}


}
