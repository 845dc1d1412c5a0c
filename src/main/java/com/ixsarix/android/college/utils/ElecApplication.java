package com.ixsarix.android.college.utils;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.ixsarix.android.college.domain.InitDataList;

import org.xutils.x;

import java.util.HashMap;
import java.util.Map;

/**
 * The app's Application (declared in the manifest): the app-wide context for static helpers,
 * the version name, the home data kept between screens and the last location fix.
 */
public class ElecApplication extends Application {

    private static ElecApplication instance;

    /** The last location fix: "addrStr", "longitude", "latitude". */
    public Map<String, Object> locationInfoMap = new HashMap<>();

    /** The location client the screens start; each fix is written into locationInfoMap. */
    public LocationClient mLocationClient;

    /** The home screen's data, kept between screens. */
    private InitDataList initActModel;

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        // xUtils (x.view().inject, x.getDb) of the older screens needs the application first.
        x.Ext.init(this);
        mLocationClient = new LocationClient(getApplicationContext());
        mLocationClient.registerLocationListener(new BDLocationListener() {
            @Override
            public void onReceiveLocation(BDLocation location) {
                if (location == null) {
                    return;
                }
                locationInfoMap.put("latitude", location.getLatitude());
                locationInfoMap.put("longitude", location.getLongitude());
                if (location.getAddress() != null && location.getAddress().city != null) {
                    locationInfoMap.put("addrStr", location.getAddress().city);
                }
            }
        });
    }

    public static ElecApplication getInstance() {
        return instance;
    }

    public static Context getApplication() {
        return instance;
    }

    /** versionName of the installed package ("" if unknown). */
    public static String getVersionName(Context context) {
        try {
            PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            return info.versionName == null ? "" : info.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }

    public InitDataList getInitActModel() {
        return initActModel;
    }

    public void setInitActModel(InitDataList initActModel) {
        this.initActModel = initActModel;
    }

    /** Forgets the signed-in user's session: the kept home data and the stored login, token and cookie. */
    public void logout() {
        initActModel = null;
        SharedPreferences prefs = getSharedPreferences("elec_preferences", Context.MODE_PRIVATE);
        prefs.edit().remove("LSTATUS").remove("token").remove("cookie").remove("LOGININFO_OBJ").commit();
    }
}
