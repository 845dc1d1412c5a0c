/*
 * Static helpers that save, read and clear the InitDataList model through the JsonDbModelDao
 * singleton, which looks the stored model up by its class.
 */
package com.ixsarix.android.college.dao;

import com.ixsarix.android.college.dao.impl.JsonDbModelDao;
import com.ixsarix.android.college.domain.InitDataList;

/**
 * 操作InitDataList表的Dao
 */
public class InitHomeModelDao {

	/**
	 * 插入或更新模型
	 */
	public static boolean insertOrUpdateModel(InitDataList model) {
		return JsonDbModelDao.getInstance().insertOrUpdateJsonDbModel(model);
	}

	/**
	 * 查询保存的模型
	 */
	public static InitDataList queryModel() {
		return JsonDbModelDao.getInstance().queryJsonDbModel(InitDataList.class);
	}

	/**
	 * 删除所有的模型
	 */
	public static void deleteAllModel() {
		JsonDbModelDao.getInstance().deleteJsonDbModel(InitDataList.class);
	}
}
