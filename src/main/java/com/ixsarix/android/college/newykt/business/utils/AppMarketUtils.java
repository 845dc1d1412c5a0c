package com.ixsarix.android.college.newykt.business.utils;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;

import androidx.annotation.NonNull;

public class AppMarketUtils {

    /**
     * Created lazily by getInstance; the class has no non-static fields, so every instance behaves
     * the same.
     */
    private static AppMarketUtils instance = null;
    private static final String MARKET_URI_PREFIX = "market://details?id=";

    /**
     * Not synchronized; two threads arriving together may each build an instance, and since none
     * holds state either one serves.
     */
    public static AppMarketUtils getInstance() {
        if (instance == null) {
            instance = new AppMarketUtils();
        }
        return instance;
    }

    /**
     * Expects an uppercased brand, because equals is case-sensitive and every constant is
     * uppercase: "Xiaomi" matches only as "XIAOMI". Checks run top to bottom and the first match
     * wins, and several brands share a store, e.g. BRAND_ONEPLUS gets OPPO_MARKET and BRAND_SONY
     * gets GOOGLE_PLAY. A brand without a branch, such as BRAND_HTC, yields "" rather than null.
     */
    private String getMarketPackage(String brand) {
        if (BrandNames.BRAND_HUAWEI.equals(brand)) {
            return MarketPackages.HUAWEI_APPMARKET;
        }
        if (BrandNames.BRAND_HONOR.equals(brand)) {
            return MarketPackages.HIHONOR_APPMARKET;
        }
        if (BrandNames.BRAND_VIVO.equals(brand)) {
            return MarketPackages.BBK_APPSTORE;
        }
        if (BrandNames.BRAND_OPPO.equals(brand)) {
            return MarketPackages.OPPO_MARKET;
        }
        if (BrandNames.BRAND_VIVO.equals(brand)) {
            return MarketPackages.BBK_APPSTORE;
        }
        if (BrandNames.BRAND_XIAOMI.equals(brand)) {
            return MarketPackages.XIAOMI_MARKET;
        }
        if (BrandNames.BRAND_LENOVO.equals(brand)) {
            return MarketPackages.LENOVO_APPSTORE;
        }
        // Compared against the literal, which has the same text as BrandNames.BRAND_360.
        if ("360".equals(brand)) {
            return MarketPackages.QIHOO_APPSTORE;
        }
        if (BrandNames.BRAND_MEIZU.equals(brand)) {
            return MarketPackages.MEIZU_MSTORE;
        }
        if (BrandNames.BRAND_XIAOLAJIAO.equals(brand)) {
            return MarketPackages.ZHUOYI_MARKET;
        }
        if (BrandNames.BRAND_ZTE.equals(brand)) {
            return MarketPackages.ZTE_MARKET;
        }
        if (BrandNames.BRAND_NUBIA.equals(brand)) {
            return MarketPackages.NUBIA_NEOSTORE;
        }
        if (BrandNames.BRAND_ONEPLUS.equals(brand)) {
            return MarketPackages.OPPO_MARKET;
        }
        if (BrandNames.BRAND_MEITU.equals(brand)) {
            return MarketPackages.MEITU_APPSTORE;
        }
        if (BrandNames.BRAND_SONY.equals(brand)) {
            return MarketPackages.GOOGLE_PLAY;
        }
        if (BrandNames.BRAND_GOOGLE.equals(brand)) {
            return MarketPackages.GOOGLE_PLAY;
        }
        // This empty result is what sends rateAppInMarket into its fallback store checks.
        return "";
    }

    /**
     * Returned in the device's own case, so callers uppercase it before any lookup.
     */
    private String getBrand() {
        return android.os.Build.BRAND;
    }

    /**
     * Case-sensitive; isHuaweiOrHonorDevice uppercases the brand before calling.
     */
    private boolean isHuaweiOrHonor(String brand) {
        if (BrandNames.BRAND_HUAWEI.equals(brand)) {
            return true;
        }
        if (BrandNames.BRAND_HONOR.equals(brand)) {
            return true;
        }
        return false;
    }

    private boolean isInstalled(Context context, String packageName) {
        return queryPackageInstalled(packageName,context);
    }

    /**
     * Flags 0 ask only whether the package exists, and NameNotFoundException is read as not
     * installed. An empty name returns false without querying PackageManager.
     */
    private boolean queryPackageInstalled(@NonNull String packageName,Context context) {
        if ("".equals(packageName) || packageName.length() <= 0) {
            return false;
        }
        PackageInfo info = null;
        try {
            info = context.getPackageManager().getPackageInfo(packageName, 0);
        } catch (PackageManager.NameNotFoundException e) {
            info = null;
        }
        return info != null;
    }

    /**
     * A non-empty marketPackage pins the intent to that app, so no other store can take it, while
     * an empty value leaves resolution to the system. Any exception from startActivity, e.g.
     * ActivityNotFoundException when the pinned store is absent, is caught and dropped, so callers
     * get no signal of failure.
     */
    private void launchMarket(Context context, String packageName, String marketPackage) {
        try {
            Uri uri = Uri.parse(MARKET_URI_PREFIX + packageName);
            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
            if (!TextUtils.isEmpty(marketPackage)) {
                intent.setPackage(marketPackage);
            }
            // 以new_task的方式启动，非Activity的Context也能启动
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

            context.startActivity(intent);
        } catch (Exception e) {

        }
    }

    /**
     * Uppercasing first lets "huawei" or "Honor" match the constants.
     */
    public boolean isHuaweiOrHonorDevice() {
        String brand = getBrand().toUpperCase();
        if (TextUtils.isEmpty(brand)) {
            return false;
        }
        return isHuaweiOrHonor(brand);
    }


    /**
     * Targets the calling app's own package; the boolean from rateAppInMarket is dropped.
     */
    public void rateApp(Context context) {
        String packageName = context.getPackageName();
        rateAppInMarket(context,packageName);
    }

    public void launchMarketSafely(Context context, String packageName, String marketPackage){
        try{
            launchMarket(context,packageName,marketPackage);
        }catch (Exception e){

        }
    }


    /**
     * Returns false only when the uppercased brand is empty or an exception is thrown before a
     * launch. Every path that reaches a launch returns true, whatever the launch did.
     */
    public boolean rateAppInMarket(Context context,String packageName) {
        try {
            String brand = getBrand().toUpperCase();
            if (TextUtils.isEmpty(brand)) {
                return false;
            }
            String marketPackage = getMarketPackage(brand);
            // For unrecognised brands, the Tencent downloader is tried first, then Baidu. If
            // neither is installed, execution falls through and launches without restricting the
            // market package.
            if (marketPackage == null || "".equals(marketPackage)) {

                // The order of these checks sets priority: if both fallback stores are installed,
                // the first one is used.
                if (this.isInstalled(context,MarketPackages.TENCENT_QQDOWNLOADER)) {
                    launchMarketSafely(context,packageName,MarketPackages.TENCENT_QQDOWNLOADER);
                    return true;
                }
                if (this.isInstalled(context,MarketPackages.BAIDU_APPSEARCH)) {
                    launchMarketSafely(context,packageName,MarketPackages.BAIDU_APPSEARCH);
                    return true;
                }
            }
            // For a matched brand the store is pinned without an install check. On a device
            // lacking that store the launch fails inside launchMarket, and true is still returned.
            launchMarketSafely(context,packageName,marketPackage);
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * Uppercase so they can match Build.BRAND after toUpperCase.
     */
    public static class BrandNames {

        public static final String BRAND_HUAWEI = "HUAWEI";
        public static final String BRAND_HONOR = "HONOR";
        public static final String BRAND_OPPO = "OPPO";
        public static final String BRAND_MEIZU = "MEIZU";
        public static final String BRAND_VIVO = "VIVO";
        public static final String BRAND_XIAOMI = "XIAOMI";
        public static final String BRAND_LENOVO = "LENOVO";
        public static final String BRAND_ZTE = "ZTE";
        public static final String BRAND_XIAOLAJIAO = "XIAOLAJIAO"; //小辣椒
        public static final String BRAND_360 = "360";
        public static final String BRAND_NUBIA = "NUBIA";
        public static final String BRAND_ONEPLUS = "ONEPLUS";
        public static final String BRAND_MEITU = "MEITU";
        public static final String BRAND_SONY = "SONY";
        public static final String BRAND_GOOGLE = "GOOGLE";
        public static final String BRAND_HTC = "HTC";
        public static final String BRAND_ZUK = "ZUK";

    }


    /**
     * Package names of store apps, used both as intent targets and as install-check keys.
     */
    public static class MarketPackages {

        public static final String OPPO_MARKET = "com.oppo.market";
        public static final String BBK_APPSTORE = "com.bbk.appstore";
        public static final String HUAWEI_APPMARKET = "com.huawei.appmarket";
        public static final String HIHONOR_APPMARKET = "com.hihonor.appmarket";
        public static final String QIHOO_APPSTORE = "com.qihoo.appstore";
        public static final String XIAOMI_MARKET = "com.xiaomi.market";
        public static final String MEIZU_MSTORE = "com.meizu.mstore";
        public static final String LENOVO_APPSTORE = "com.lenovo.leos.appstore";
        public static final String ZTE_MARKET = "zte.com.market";
        public static final String ZHUOYI_MARKET = "com.zhuoyi.market";
        public static final String GOOGLE_PLAY = "com.android.vending";
        public static final String NUBIA_NEOSTORE = "com.nubia.neostore";
        public static final String MEITU_APPSTORE = "com.android.mobile.appstore";
        public static final String BAIDU_APPSEARCH = "com.baidu.appsearch";
        public static final String TENCENT_QQDOWNLOADER = "com.tencent.android.qqdownloader";
        public static final String PP_ASSISTANT = "com.pp.assistant";
        public static final String GOAPK_MARKET = "com.goapk.market";
        public static final String WANDOUJIA_PHONENIX = "com.wandoujia.phonenix2";


    }

}
