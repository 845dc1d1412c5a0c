/*
 * Declares insert, lookup and delete operations for two kinds of login data, purview records and
 * login-info records, each lookup answering with a Boolean.
 */
package com.ixsarix.android.college.dao;

import com.ixsarix.android.college.domain.LoginInfo;
import com.ixsarix.android.college.utils.DBException;

public interface LoginPurviewDao {

	public void insertLoginPurview(LoginInfo loginInfo) throws DBException;
	
	public void insertLoginInfo(LoginInfo loginInfo) throws DBException;
	
	public Boolean selectLoginPurview(LoginInfo loginInfo) throws DBException;
	
	/**
	 * Login info is looked up by user number alone, while the purview lookup takes a whole
	 * LoginInfo.
	 */
	public Boolean selectLoginInfo(String userNo) throws DBException;
	
	public void deleteLoginPurview(LoginInfo loginInfo) throws DBException;
	
	public void deleteLoginInfo(LoginInfo loginInfo) throws DBException;
}
