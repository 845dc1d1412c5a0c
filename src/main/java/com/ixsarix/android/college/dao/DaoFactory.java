/*
 * Hands out one lazily created AppStoreDao and one LoginPurviewDao, kept in static fields so every
 * caller in the process shares the same instance.
 */
package com.ixsarix.android.college.dao;

import android.content.Context;

import com.ixsarix.android.college.dao.impl.AppStoreDaoImpl;
import com.ixsarix.android.college.dao.impl.LoginPurviewDaoImpl;

/**
 * DAO 工厂类实现
 */
public class DaoFactory {

	private static AppStoreDao appStoreDao;
	private static LoginPurviewDao loginPurviewDao;

	public static AppStoreDao getAppStoreDao(Context context) {
		// Only the context passed on the first call reaches the implementation; contexts passed on
		// later calls are ignored.
		if (null == appStoreDao) {
			appStoreDao = new AppStoreDaoImpl(context);
		}
		return appStoreDao;
	}

	public static LoginPurviewDao getLoginPurviewDao(Context context) {
		if (null == loginPurviewDao) {
			loginPurviewDao = new LoginPurviewDaoImpl(context);
		}
		return loginPurviewDao;
	}
}
