/*
 * A check-in screen that shows a Baidu map with its own-location layer and a live date and clock
 * in a custom font. The date is written once at creation. TimeThread sends a message every second
 * to mHandler, which re-reads the time and writes zero-padded hours, minutes and seconds. The map
 * view's resume, pause and destroy calls are forwarded from the activity's own.
 */
package com.ixsarix.android.college.activity;

import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.widget.TextView;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.ixsarix.android.college.R;
import com.ixsarix.android.college.base.BaseActivity;

import java.util.Calendar;
import java.util.TimeZone;

/**
 *	签到界面
 */
public class SignActivity extends BaseActivity{
	private TextView tv_riqi,tv_h,tv_m,tv_s;
	private MapView mMapView; 
	private BaiduMap mBaiduMap;
	private Typeface tf;
	//时间刷新消息
	private static final int msgKey1 = 1;
	/**
	 * Shared by both time methods, and each call replaces it with a fresh instance.
	 */
	private Calendar c;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_sign);
		// Must load before initView, which applies it to all four labels.
		tf = Typeface.createFromAsset(getAssets(), "fonts/Roadgeek2005Mittelschrift.ttf");
		initView();
		initMap();
	}
	
	protected void initMap(){
        mMapView = (MapView) findViewById(R.id.mapView);
        mBaiduMap = mMapView.getMap();
        // 隐藏缩放控件：
        mMapView.showZoomControls(false);
        
        // 地图的缩放级别
        MapStatusUpdate msu = MapStatusUpdateFactory.zoomTo(14.0f);  
        mBaiduMap.setMapStatus(msu);
        mBaiduMap.setMyLocationEnabled(true);
    }
	
	@Override
	protected void onResume() {
		super.onResume();
		// MapView的生命周期与Activity同步
		mMapView.onResume();
	}

	@Override
	protected void onPause() {
		super.onPause();
		mMapView.onPause();
	}

	@Override
	protected void onDestroy() {
		// Turns the own-location layer off before the map view is destroyed.
		mBaiduMap.setMyLocationEnabled(false);
		mMapView.onDestroy();
		super.onDestroy();
	}
	
	private void initView(){
		tv_riqi = (TextView)findViewById(R.id.tv_riqi);
		tv_h = (TextView)findViewById(R.id.tv_h);
		tv_m = (TextView)findViewById(R.id.tv_m);
		tv_s = (TextView)findViewById(R.id.tv_s);
		
		tv_h.setTypeface(tf);
		tv_m.setTypeface(tf);
		tv_s.setTypeface(tf);
		tv_riqi.setTypeface(tf);
		//更新日期
		 getMonthDayWeek();
		//更新时间
		 new TimeThread().start();
	}
	
	//更新日期
	private void getMonthDayWeek(){
		c = Calendar.getInstance();
		// The fields are read in the fixed GMT+8 zone whatever the device zone is.
		c.setTimeZone(TimeZone.getTimeZone("GMT+8:00"));
		String mMonth = String.valueOf(c.get(Calendar.MONTH) + 1); // 获取当前月份
		String mDay = String.valueOf(c.get(Calendar.DAY_OF_MONTH));// 获取当前月份的日期号码
		// DAY_OF_WEEK runs from 1 for Sunday to 7 for Saturday, and the chain below maps each
		// value to its weekday name.
		String mWay = String.valueOf(c.get(Calendar.DAY_OF_WEEK));
		
		if ("1".equals(mWay)) {
			mWay = "星期天";
		} else if ("2".equals(mWay)) {
			mWay = "星期一";
		} else if ("3".equals(mWay)) {
			mWay = "星期二";
		} else if ("4".equals(mWay)) {
			mWay = "星期三";
		} else if ("5".equals(mWay)) {
			mWay = "星期四";
		} else if ("6".equals(mWay)) {
			mWay = "星期五";
		} else if ("7".equals(mWay)) {
			mWay = "星期六";
		}
		// Set only here, so the date does not roll over at midnight while the screen stays open.
		tv_riqi.setText(mMonth+"月"+ mDay+"日 "+mWay);
	}
	
	//更新时间
	private String  getHourMinuteSecond(){
		c = Calendar.getInstance();
		c.setTimeZone(TimeZone.getTimeZone("GMT+8:00"));
		// Joins the fields with "T" so the handler can split them. For example, 9:05:30 gives
		// "9T5T30", which splits into "9", "5", "30".
		String mHour = String.valueOf(c.get(Calendar.HOUR_OF_DAY))+"T";// 获取当前小时
		String mMinute =String.valueOf(c.get(Calendar.MINUTE))+"T"; // 获取当前分钟
		String mSecond =  String.valueOf(c.get(Calendar.SECOND));
		return mHour+mMinute+mSecond;
	}
	
	private Handler mHandler =  new Handler(){
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch(msg.what){
			case msgKey1:
				// Single digits get a leading zero, so "9", "5", "30" show as "09 : ", "05 : ",
				// "30".
				String[] time = getHourMinuteSecond().split("T");
				if(time[0].length()==1){
					tv_h.setText("0"+time[0]+" : ");
				}else{
					tv_h.setText(time[0]+" : ");
				}
				
				if(time[1].length()==1){
					tv_m.setText("0"+time[1]+" : ");
				}else{
					tv_m.setText(time[1]+" : ");
				}
				
				if(time[2].length()==1){
					tv_s.setText("0"+time[2]);
				}else{
					tv_s.setText(time[2]);
				}
				
				break;
			default:
				break;
			}
		}
	};
	
	/**
	 * isDestroyed needs API 17; the loop can run up to one second past destruction, because the
	 * check happens only after each sleep.
	 */
	public class TimeThread extends Thread {
		  
		@Override
		public void run() {
			// Posts one tick every second until the screen is destroyed. An interrupt is only logged,
			// and the loop carries on.
			while (!isDestroyed()) {
				try {
					Thread.sleep(1000); 
					Message msg = new Message();
					msg.what = msgKey1;
					mHandler.sendMessage(msg);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
			}
		}
	}
}
