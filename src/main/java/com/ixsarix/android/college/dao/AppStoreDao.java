/*
 * Declares how AppStore records are stored: insert one record, or read back all stored records as
 * a list.
 */
package com.ixsarix.android.college.dao;

import com.ixsarix.android.college.domain.AppStore;
import com.ixsarix.android.college.utils.DBException;

import java.util.List;

public interface AppStoreDao {

	public void insert(AppStore appStore) throws DBException;

	public List<AppStore> getList() throws DBException;

}
