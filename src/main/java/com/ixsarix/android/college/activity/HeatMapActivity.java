/*
 * Centres a Baidu map on the device's position and draws a heat map of points the server returns
 * for that position. initMap starts a LocationClient, and MyLocationListenner takes the first fix:
 * it stores latitude and longitude, recentres the map, stops the client, and, unless the location
 * button triggered the fix, shows a progress dialog and calls onlineBUser. A successful reply
 * stores the point list, removes any earlier layer and calls addHeatMap. addHeatMap builds the
 * layer on a worker thread and adds it through a Handler. The real-time button repeats the request
 * with the last stored coordinates.
 */
package com.ixsarix.android.college.activity;

import android.app.ProgressDialog;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.Gradient;
import com.baidu.mapapi.map.HeatMap;
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.model.LatLng;
import com.ixsarix.android.college.R;
import com.ixsarix.android.college.base.BaseActivity;
import com.ixsarix.android.college.domain.LoginInfo;
import com.ixsarix.android.college.netapi.EdgApi;
import com.ixsarix.android.college.utils.ActivityUtil;
import com.ixsarix.android.college.utils.AppCache;
import com.loopj.android.http.TextHttpResponseHandler;

import java.util.List;
import java.util.Map;

import org.apache.http.Header;

/**
 * 【描述】：热力图界面
 * 
 */
public class HeatMapActivity extends BaseActivity implements View.OnClickListener
{
    //------ 返回上级-------//
    private LinearLayout ll_back;
    private TextView tv_topHeadText;

    // 返回信息
    private int result = 1;
    private String remark;

    private BaiduMap mBaiduMap;
    private MapView mMapView;
    private LoginInfo loginInfo;
    private LinearLayout ll_real_time, ll_location;
    private HeatMap heatmap;

    /**
     * Holds the last fix from the listener and stays 0.0 until one arrives, so a real-time request
     * sent before the first fix sends zeros.
     */
    private double longitude;
    private double latitude;

    /**
     * One field is shared by three paths: the real-time click, the listener and the reply
     * callbacks. Each path shows a new dialog before calling onlineBUser, and the reply callbacks
     * dismiss it.
     */
    private ProgressDialog processProgress;
    /**
     * Replaced only when a reply has rs == 1; the worker thread in addHeatMap reads it to build
     * the layer.
     */
    private List<LatLng> list;

    private LocationClient mLocClient;
    private MyLocationListenner myListener = new MyLocationListenner();
    /**
     * Once the location button sets this, it is never reset, so from then on every fix only
     * recentres the map and never starts a new request.
     */
    private boolean isLocation = false;

    /**
     * Paired by index with the start points below: the first colour begins at intensity 0.2, the
     * second at 0.4 and the third at 0.6.
     */
    private int[] DEFAULT_GRADIENT_COLORS =
    { Color.parseColor("#ffcd28"), Color.parseColor("#fea32f"), Color.parseColor("#fd4648") };
    private float[] DEFAULT_GRADIENT_START_POINTS =
    { 0.2f, 0.4f, 0.6f };

    /**
     * @see com.ixsarix.android.college.base.BaseActivity#onCreate(android.os.Bundle)
     */
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        // 禁止Android系统自己的标题栏
        super.requestWindowFeature(Window.FEATURE_NO_TITLE);
        // 设置布局文件
        setContentView(R.layout.activity_hotmap);
        // 加入Activity集合
        ActivityUtil.addActivity(this);
        // 获取用户实体
        loginInfo = (LoginInfo) AppCache.get("LOGININFO_OBJ", this);

        initView();
        initListener();
        initData();
        // Must run after initView, because it uses mMapView and mBaiduMap, and the location
        // callback it starts uses them too.
        initMap();
    }

    /**
     * 【方法描述】：控件初始化
     */
    private void initView()
    {
        mMapView = (MapView) findViewById(R.id.mapView);
        mBaiduMap = mMapView.getMap();
        tv_topHeadText = (TextView) findViewById(R.id.tv_topHeadText);
        ll_back = (LinearLayout) findViewById(R.id.ll_back);
        ll_real_time = (LinearLayout) findViewById(R.id.ll_real_time);
        ll_location = (LinearLayout) findViewById(R.id.ll_location);
    }

    /**
     * 【方法描述】：按钮事件初始化
     */
    private void initListener()
    {
        ll_back.setOnClickListener(this);
        ll_real_time.setOnClickListener(this);
        ll_location.setOnClickListener(this);
    }

    /**
     * 【方法描述】：初始化数据
     */
    private void initData()
    {
        tv_topHeadText.setText("e\ufffd\u7e64");
    }

    /**
     * 【方法描述】：初始化地图并启动定位
     */
    private void initMap()
    {
        // 不显示地图上的缩放控件
        mMapView.showZoomControls(false);
        // 设置地图缩放级别
        MapStatusUpdate msu = MapStatusUpdateFactory.zoomTo(14.0f);
        // Applies zoom level 14 before any fix, so the later recentre keeps this zoom.
        mBaiduMap.setMapStatus(msu);
        mBaiduMap.setMyLocationEnabled(true);
        // 声明LocationClient类
        mLocClient = new LocationClient(this);
        mLocClient.registerLocationListener(myListener);
        LocationClientOption option = new LocationClientOption();
        option.setOpenGps(true);// 打开gps
        // Requests bd09ll coordinates so each fix can go straight into the map's LatLng without
        // conversion.
        option.setCoorType("bd09ll");
        option.setAddrType("all");
        mLocClient.setLocOption(option);
        // 启动定位
        mLocClient.start();
    }

    private void addHeatMap()
    {
        // Bound to the looper of the thread that calls addHeatMap, so the layer is added on that
        // thread once the worker has built it.
        final Handler h = new Handler()
        {
            @Override
            public void handleMessage(Message msg)
            {
                // 绘制图层
                mBaiduMap.addHeatMap(heatmap);
                processProgress.dismiss();
                super.handleMessage(msg);
            }
        };
        // Builds the layer off the calling thread. The heatmap field is written here and read by
        // the Handler only after the message below is sent.
        new Thread()
        {
            @Override
            public void run()
            {
                // 构建热力图 HeatMap.Builder 有 data 和 gradient 两种方法可设置
                // gradient 设定颜色渐变
                heatmap =
                        new HeatMap.Builder().data(list).gradient(
                                new Gradient(DEFAULT_GRADIENT_COLORS, DEFAULT_GRADIENT_START_POINTS)).build();
                // Signals that heatmap is ready; the Handler adds it to the map and dismisses the
                // dialog.
                h.sendEmptyMessage(0);
                super.run();
            }
        }.start();
    }

    /**
     * 【方法描述】：监听方法
     *
     * @see android.view.View.OnClickListener#onClick(android.view.View)
     */
    @Override
    public void onClick(View v)
    {
        switch (v.getId())
        {
        case R.id.ll_back:
            onBackPressed();
            break;
        case R.id.ll_real_time:
            // Shows a dialog before the request; both the success and the failure callback dismiss
            // it.
            processProgress =
                    ProgressDialog.show(this, "", getResources().getString(R.string.msg_operate_processing_alert), true);
            onlineBUser();
            break;
        case R.id.ll_location:
            // Sets the flag before restarting, so the coming fix only moves the map and does not
            // fetch data.
            isLocation = true;
            mLocClient.start();
            break;
        default:
            break;
        }
    }

    /**
     * 【方法描述】：按当前位置获取在线用户数据并绘制热力图
     */
    private void onlineBUser()
    {
        // Sends the stored coordinates as strings; on a failure, the reply only shows a toast and
        // leaves the current layer unchanged.
        EdgApi.onlineBUser(loginInfo, String.valueOf(longitude), String.valueOf(latitude), "30",
                new TextHttpResponseHandler()
                {
                    @Override
                    public void onSuccess(int arg0, Header[] arg1, String arg2)
                    {
                        processProgress.dismiss();
                        Map<String, Object> map = EdgApi.onlineBUserRsParse(arg2);
                        // The parser's map holds "rs" as an Integer, hence the cast.
                        result = (Integer) map.get("rs");
                        // On a session timeout it returns here, leaving both list and the drawn
                        // layer as they were.
                        if (isTimeOut(result))
                        {
                            return;
                        }
                        remark = (String) map.get("msg");
                        if (result == 1)
                        {
                            list = (List<LatLng>) map.get("list");
                        }
                        switch (result)
                        {
                        case 1:
                            if (heatmap != null)
                            {
                                // Removes the previous layer first so that repeated refreshes do
                                // not stack layers.
                                heatmap.removeHeatMap();
                            }
                            addHeatMap();
                            break;
                        default:
                            showToast(remark);
                            break;
                        }
                    }

                    @Override
                    public void onFailure(int arg0, Header[] arg1, String arg2, Throwable arg3)
                    {
                        processProgress.dismiss();
                        showToast(getResources().getString(R.string.msg_abnormal_network));
                    }
                });

    }

    /**
     * @see android.app.Activity#onPause()
     */
    @Override
    protected void onPause()
    {
        super.onPause();
        // MapView的生命周期与Activity同步，当activity挂起时需调用MapView.onPause()
        mMapView.onPause();
    }

    /**
     * @see android.app.Activity#onResume()
     */
    @Override
    protected void onResume()
    {
        super.onResume();
        // MapView的生命周期与Activity同步，当activity恢复时需调用MapView.onResume()
        mMapView.onResume();
    }

    /**
     * @see com.ixsarix.android.college.base.BaseActivity#onDestroy()
     */
    @Override
    protected void onDestroy()
    {
        // Detaches the listener and stops locating before teardown, so no fix reaches a destroyed
        // map.
        mLocClient.unRegisterLocationListener(myListener);
        mLocClient.stop();
        super.onDestroy();
        mMapView.onDestroy();
    }

    /**
     * Serves as a single-shot position handler: it stops the client after each fix, and the
     * location button has to start it again.
     */
    public class MyLocationListenner implements BDLocationListener
    {
        @Override
        public void onReceiveLocation(BDLocation location)
        {
            // map view 销毁后不在处理新接收的位置
            if (location == null || mMapView == null)
                return;
            LatLng ll = new LatLng(location.getLatitude(), location.getLongitude());
            latitude = location.getLatitude();
            longitude = location.getLongitude();
            MapStatusUpdate msu = MapStatusUpdateFactory.newLatLng(ll);
            mBaiduMap.setMapStatus(msu);
            // Stops after the first fix, so a stream of fixes does not fire repeated requests.
            mLocClient.stop();
            // Only fixes that the initial start delivers trigger a fetch; fixes after the location
            // button do not.
            if (!isLocation)
            {
                processProgress =
                        ProgressDialog.show(HeatMapActivity.this, "", getResources().getString(
                                R.string.msg_operate_processing_alert), true);
                onlineBUser();
            }
        }

        /**
         * Left empty: the class handles only position fixes.
         */
        public void onReceivePoi(BDLocation poiLocation)
        {
        }
    }

}
