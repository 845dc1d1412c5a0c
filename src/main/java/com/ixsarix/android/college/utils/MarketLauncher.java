/*
 * Opens the device vendor's app store on this app's page so the user can leave a review. rateApp
 * stores the app's package name in a static field and passes the upper-cased Build.BRAND to
 * openMarketComment. openMarketComment picks a store URI prefix and, where the brand is known, a
 * store package to pin the intent to. It launches the intent with ACTION_VIEW, and failures are
 * swallowed, so the call can silently do nothing.
 */
package com.ixsarix.android.college.utils;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;

public class MarketLauncher {
	// 手机品牌

	public static class Brand {
		public static final String BRAND_HUAWEI = "HUAWEI";
		public static final String BRAND_HONOR = "HONOR";
		public static final String BRAND_OPPO = "OPPO";
		public static final String BRAND_VIVO = "VIVO";
		public static final String BRAND_XIAOMI = "XIAOMI";
		public static final String BRAND_ONEPLUS = "ONEPLUS";
		public static final String BRAND_REALME = "REALME";
	}

	/**
	 * Minimum store version code for the three-brand branch to choose a store; an uninstalled
	 * store reports -1 and so never qualifies.
	 */
	private static final int MIN_COMMENT_VERSION_CODE = 84000;

	// OPPO应用商店的包名
	private static final String OPPO_MARKET_PACKAGE = "com.oppo.market";

	// HEYTAP 应用商店的包名
	private static final String HEYTAP_MARKET_PACKAGE = "com.heytap.market";
	/**
	 * Set by rateApp and read by openMarketComment, so the URI is built only after rateApp has
	 * filled it.
	 */
	private static String packageName;

	/**
	 * Starts an activity for action limited to packageName, passing badge under the
	 * "APP_PACKAGENAME" extra.
	 */
	private static void launchMarketIntent(Activity activity, String badge, String packageName,
			String action) {
		Intent i = new Intent(action);
		i.setPackage(packageName);
		i.putExtra("APP_PACKAGENAME", badge);
		activity.startActivity(i);
	}

	/**
	 * 获取手机品牌
	 *
	 * @return 手机品牌
	 */
	private static String getBrand() {
		return Build.BRAND;
	}

	/**
	 * @param packageName 包名
	 * @return 版本号
	 */
	private static long getVersionCode(Activity mActivity, String packageName) {
		// Stays -1 when the package is not installed, since NameNotFoundException is ignored.
		long versionCode = -1;
		try {
			PackageInfo packageInfo = mActivity.getPackageManager().getPackageInfo(packageName, PackageManager.GET_META_DATA);
			if (packageInfo != null) {
				// API 28 and later read the long version code; older releases read the int field.
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
					versionCode = packageInfo.getLongVersionCode();
				} else {
					versionCode = packageInfo.versionCode;
				}
			}
		} catch (PackageManager.NameNotFoundException ignored) {
		}
		return versionCode;
	}

	private static void openMarketComment(Activity mActivity, String mBrand) {
		String marketUriStr = "";
		String marketPackage = "";
		if (Brand.BRAND_HUAWEI.equals(mBrand)) {
			marketUriStr = "appmarket://details?id=";
			marketPackage = "com.huawei.appmarket";
		}
		if (Brand.BRAND_HONOR.equals(mBrand)) {
			marketPackage = "com.hihonor.appmarket";
			marketUriStr = "honormarket://details?id=";
		}
		// The first store at or above MIN_COMMENT_VERSION_CODE is chosen; if neither qualifies,
		// marketPackage stays "" and the intent is not pinned, though the oaps prefix is still
		// used.
		if (Brand.BRAND_OPPO.equals(mBrand)
				|| Brand.BRAND_ONEPLUS.equals(mBrand)
				|| Brand.BRAND_REALME.equals(mBrand)) {
			if (getVersionCode(mActivity, HEYTAP_MARKET_PACKAGE) >= MIN_COMMENT_VERSION_CODE) {
				marketPackage = HEYTAP_MARKET_PACKAGE;
			} else if (getVersionCode(mActivity, OPPO_MARKET_PACKAGE) >= MIN_COMMENT_VERSION_CODE) {
				marketPackage = OPPO_MARKET_PACKAGE;
			}
			marketUriStr = "oaps://mk/developer/comment?pkg=";
		}
		if (Brand.BRAND_VIVO.equals(mBrand)) {
			marketPackage = "com.bbk.appstore";
			marketUriStr = "vivoMarket://details?id=";
		}
		if (Brand.BRAND_XIAOMI.equals(mBrand)) {
			marketPackage = "com.xiaomi.market";
			marketUriStr = "market://details?id=";
		}
		if (StringUtils.isEmpty(marketUriStr)) {
			marketUriStr = "market://details?id=";
		}

		String uriString;
		// Only BRAND_VIVO appends the extra th_name query parameter.
		if (Brand.BRAND_VIVO.equals(mBrand)) {
			uriString = marketUriStr + packageName + "&th_name=need_comment";
		} else {
			uriString = marketUriStr + packageName;
		}
		Uri uri = Uri.parse(uriString);
		Intent intent = new Intent(Intent.ACTION_VIEW, uri);
		if (!StringUtils.isEmpty(marketPackage)) {
			intent.setPackage(marketPackage);
		}
		// If no activity handles the intent, the exception is caught and nothing is shown.
		try {
			mActivity.startActivity(intent);
		} catch (Exception ignored) {
		}
	}

	public static void rateApp(Activity mActivity) {
		try {
			packageName = mActivity.getPackageName();
			// Upper-casing lets the brand match the constants whatever its case; a null brand
			// throws here and is caught below.
			openMarketComment(mActivity, getBrand().toUpperCase());
		} catch (Exception ignored) {

		}

	}
}
