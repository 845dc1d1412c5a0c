/*
 * Base for DAO implementations: holds the context that subclasses set and lazily opens a
 * DBOperater on the configured database file path.
 */
package com.ixsarix.android.college.dao.impl;

import android.content.Context;

import com.ixsarix.android.college.conf.AppConfig;
import com.ixsarix.android.college.utils.DBOperater;

/**
 * Dao 基类
 */
public class BaseDaoImpl {

	protected Context context;
	private   DBOperater dbOperater;

	/**
	 * 获取数据库操作实体
	 */
	public DBOperater getDBOperater(Context context) {
		// Created once per DAO instance, so only the context passed on the first call is used.
		if (null == dbOperater) {
			dbOperater = DBOperater.getInstance(context, AppConfig.getDBFilePath());
		}
		return dbOperater;
	}

}
