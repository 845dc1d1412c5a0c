/*
 * Shows a destination on a Baidu map, the user's distance to it, and routes to it through an
 * installed Baidu Maps or Amap app. onCreate binds views, init reads the destination and texts
 * from the intent, and initMap draws the destination marker and starts a location client. The
 * first fix in onReceiveLocation shows the distance, adds a marker for the user and stops the
 * client. Either header icon opens an action sheet whose choice launches one of the two map apps
 * with a route URI.
 */
package com.ixsarix.android.college.newykt.business.common.activity;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.TextureMapView;
import com.baidu.mapapi.model.LatLng;
import com.baoyz.actionsheet.ActionSheet;
import com.ixsarix.android.college.R;
import com.ixsarix.android.college.newykt.business.base.BaseToActivity;
import com.ixsarix.android.college.newykt.business.utils.DistanceUtils;
import com.ixsarix.android.college.newykt.business.utils.ToastUtils;
import com.ixsarix.android.college.utils.StringUtils;

import java.util.List;

/**
 * 名称：百度地图
 */
public class BaiDuMapActivity extends BaseToActivity implements BDLocationListener, ActionSheet.ActionSheetListener, View.OnClickListener {
    /**
     * Destination read from the lat and lng extras, with defaults of 30 and 120 when they are
     * absent. It is used for the marker, the distance and both route URIs.
     */
    private double destLat;
    private double destLng;
    private String placeName;
    private String place;
    //百度地图
    TextureMapView mapView;
    //距离
    TextView distanceText;
    //地点名称
    TextView placeNameText;
    //地址
    TextView placeText;
    ImageView topImageButton;
    ImageView topButton;
    private BaiduMap baiduMap;
    private LocationClient locationClient;
    private BitmapDescriptor endIcon;
    private BitmapDescriptor locationIcon;
    private ActionSheet actionSheet;
    /**
     * Written by convertToGcj02 and read right after by openAmap; both stay 0 until the Amap
     * option is chosen.
     */
    private double gaodeLat;
    private double gaodeLng;


    //页面初始化
    private void init() {
        setStatusBar(true);
        initBlackBackButton();
        setTitleStyle("考点地址", R.color.color_222222, true);
        Intent intent = getIntent();
        destLat = intent.getDoubleExtra("lat", 30.000000);
        destLng = intent.getDoubleExtra("lng", 120.000000);
        placeName = intent.getStringExtra("taskPlaceName");
        place = intent.getStringExtra("taskPlace");
        //地址
        placeNameText.setText(placeName);
        placeText.setText(place);
    }

    //经纬度转换
    private void convertToGcj02(LatLng sourceLatLng) {
        // Shifts the point by fixed offsets, turns it into a radius z and angle theta with small
        // sine and cosine corrections, then back into latitude and longitude. Example: (lat
        // 30.006, lng 120.0065) gives x=120 and y=30. y*3000 degrees is 90000, a whole number of
        // turns, so the sine term is 0 and z is sqrt(15300), about 123.693. theta is atan2(30,120)
        // minus 0.000003, giving roughly (29.99964, 120.00009).
        double x = sourceLatLng.longitude - 0.0065;
        double y = sourceLatLng.latitude - 0.006;
        double z = Math.sqrt(x * x + y * y) - 0.00002 * Math.sin(y * 3000.0 * Math.PI / 180.0);
        double theta = Math.atan2(y, x) - 0.000003 * Math.cos(x * 3000.0 * Math.PI / 180.0);
        gaodeLat = z * Math.sin(theta);
        gaodeLng = z * Math.cos(theta);
    }


    //地图初始化
    private void initMap() {
        endIcon = BitmapDescriptorFactory.fromResource(R.drawable.new_ico_baidu_end);
        locationIcon = BitmapDescriptorFactory.fromResource(R.drawable.new_ico_baidu_elec_location);
        mapView.showZoomControls(false);
        mapView.showScaleControl(false);
        baiduMap = mapView.getMap();
        baiduMap.setMapType(BaiduMap.MAP_TYPE_NORMAL);
        //添加自定义的覆盖物
        LatLng destLatLng = new LatLng(destLat, destLng);
        // The destination marker is added once here; the user's marker comes later from
        // onReceiveLocation.
        MarkerOptions markerOptions = new MarkerOptions()
                .position(destLatLng)
                .icon(endIcon);
        baiduMap.addOverlay(markerOptions);
        //设置显示中心
        MapStatusUpdate mapStatusUpdate = MapStatusUpdateFactory.newMapStatus(new MapStatus.Builder()
                .target(destLatLng)
                .zoom(18).build());
        baiduMap.setMapStatus(mapStatusUpdate);
        try {
            locationClient = new LocationClient(this);
        } catch (Exception e) {
            e.printStackTrace();
        }
        locationClient.registerLocationListener(this);
        LocationClientOption option = new LocationClientOption();
        // Fixes are asked for in bd09ll coordinates with GPS on, and onReceiveLocation places them
        // straight onto this map.
        option.setOpenGps(true);
        option.setCoorType("bd09ll");
        option.setAddrType("all");
        locationClient.setLocOption(option);
        locationClient.start();
    }

    /**
     * 功能说明：控件初始化
     */
    private void initViews() {
        mapView = (TextureMapView) this.findViewById(R.id.mv_baidu_map_mapView);
        distanceText = (TextView) this.findViewById(R.id.tv_baidu_map_distance);
        placeNameText = (TextView) this.findViewById(R.id.tv_baidu_map_placeName);
        placeText = (TextView) this.findViewById(R.id.tv_baidu_map_place);
        topImageButton = (ImageView) this.findViewById(R.id.iv_baidu_map_top_image);
        topButton = (ImageView) this.findViewById(R.id.iv_baidu_map_top);
        // Both header icons go to onClick.
        topImageButton.setOnClickListener(this);
        topButton.setOnClickListener(this);
    }

    /**
     * 功能说明：APP是否安装
     *
     * @param packageName 包名
     * @return true 安装 false未安装
     */
    private boolean isAppInstalled(String packageName) {
        // Scans every installed package for an exact name match; a null list counts as not
        // installed.
        PackageManager packageManager = getPackageManager();// 获取packagemanager
        List<PackageInfo> packageInfos = packageManager.getInstalledPackages(0);// 获取所有已安装程序的包信息
        if (packageInfos != null) {
            for (int i = 0; i < packageInfos.size(); i++) {
                if (packageInfos.get(i).packageName.equals(packageName)) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * 功能说明：打开百度地图
     */
    private void openBaiduMap() {
        if (isAppInstalled("com.baidu.BaiduMap")) {
            Intent intent = new Intent();
            // Route request for Baidu Maps in driving mode. The destination is given as latlng
            // with an encoded name, or an empty name when placeName is null, and this app's
            // package is sent as src.
            intent.setData(Uri.parse("baidumap://map/direction?destination=latlng:" + destLat + "," + destLng + "|name:" + Uri.encode(placeName != null ? placeName : "") + "&mode=driving&src=" + getPackageName()));
            startActivity(intent);
        } else {
            ToastUtils.getInstance().showTextToast("请先安装百度地图客户端");
        }
    }

    /**
     * 功能说明：打开高德地图
     */
    private void openAmap() {
        // Converts first because the Amap URI below uses gaodeLat and gaodeLng, not destLat and
        // destLng.
        convertToGcj02(new LatLng(destLat, destLng));
        if (isAppInstalled("com.autonavi.minimap")) {
            Intent intent = new Intent("android.intent.action.VIEW");
            intent.setPackage("com.autonavi.minimap");
            intent.addCategory("android.intent.category.DEFAULT");
            intent.setData(Uri.parse("androidamap://route?sourceApplication=2131689499&sname=我的位置&" +
                    "dlat=" + gaodeLat + "&dlon=" + gaodeLng + "&dname=" + Uri.encode(placeName) + "&dev=0&m=0&t=0"));
            startActivity(intent);
        } else {
            ToastUtils.getInstance().showTextToast("请先安装高德地图客户端");
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // Both icons open the same sheet. Its listener is this activity, so the choice arrives in
        // onOtherButtonClick.
        if (id == R.id.iv_baidu_map_top_image) {
            actionSheet = ActionSheet.createBuilder(this, getSupportFragmentManager())
                    .setCancelButtonTitle("取消")
                    .setOtherButtonTitles("百度地图", "高德地图")
                    .setCancelableOnTouchOutside(true).setListener(this).show();
        } else if (id == R.id.iv_baidu_map_top) {
            actionSheet = ActionSheet.createBuilder(this, getSupportFragmentManager())
                    .setCancelButtonTitle("取消")
                    .setOtherButtonTitles("百度地图", "高德地图")
                    .setCancelableOnTouchOutside(true).setListener(this).show();
        }
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.new_activity_baidu_map);
        initViews();
        //页面初始化
        init();
        //地图初始化
        initMap();
    }

    @Override
    protected void onDestroy() {
        // The listener is removed and the client stopped before the map view is destroyed, so no
        // late fix reaches onReceiveLocation and draws on a destroyed map.
        if (locationClient != null) {
            locationClient.unRegisterLocationListener(this);
            locationClient.stop();
        }
        if (mapView != null) {
            mapView.onDestroy();
        }
        super.onDestroy();
    }

    @Override
    public void onReceiveLocation(BDLocation location) {
        // The distance helper takes its arguments as own lat, dest lat, own lng, dest lng. Because
        // the client is stopped at the end, the distance and the user marker are set from the
        // first fix only and do not follow later movement.
        double elec_lat = location.getLatitude();
        double elec_lng = location.getLongitude();
        double distance = DistanceUtils.getJINGWEIDU(elec_lat, destLat, elec_lng, destLng);
        distanceText.setText(StringUtils.formatDouble(distance) + "KM");
        LatLng point = new LatLng(elec_lat, elec_lng);
        MarkerOptions option = new MarkerOptions().position(point).icon(locationIcon);
        baiduMap.addOverlay(option);
        locationClient.stop();
    }

    @Override
    public void onDismiss(ActionSheet actionSheet, boolean isCancel) {

    }

    @Override
    public void onOtherButtonClick(ActionSheet actionSheet, int index) {
        // Indexes follow the order in setOtherButtonTitles: 0 is Baidu Maps and 1 is Amap.
        if (index == 0) {
            openBaiduMap();
        } else if (index == 1) {
            openAmap();
        }
    }
}
