/*
 * Wraps an xUtils DbManager for a local SQLite file of exam, message and safe-area records. Each
 * constructor call reconfigures the database and reassigns the static db handle that all methods
 * share, so an instance must be built before any method runs. Saves and lookups catch DbException,
 * log or print it, and return a fallback value, while updataSafe lets the exception reach the
 * caller.
 */
package com.ixsarix.android.college.utils;

import android.util.Log;

import com.ixsarix.android.college.domain.Exambean;
import com.ixsarix.android.college.domain.MsgListDB;
import com.ixsarix.android.college.domain.SafeAreaDB;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.xutils.DbManager;
import org.xutils.common.util.KeyValue;
import org.xutils.db.sqlite.WhereBuilder;
import org.xutils.ex.DbException;
import org.xutils.x;

public class DBUtilsMsgManager {

	public static DbManager db;

	public DBUtilsMsgManager() {
		// Database version 3 lives under a fixed directory; write-ahead logging is switched on
		// each time the database opens.
		DbManager.DaoConfig daoConfig = new DbManager.DaoConfig()
				.setDbName("edgxyMsgIeRead.db")
				.setDbDir(new File("/mnt/sdcard/edgxy"))
				.setDbVersion(3)
				.setDbOpenListener(new DbManager.DbOpenListener() {
					@Override
					public void onDbOpened(DbManager db) {
						db.getDatabase().enableWriteAheadLogging();
					}
				 });
		try { db = x.getDb(daoConfig); } catch (DbException e) { e.printStackTrace(); } // the served xUtils declares DbException here
	}


	public  void savePerson(Object person){
		try {
			db.save(person);
		} catch (DbException e) {
			Log.d("shujuku", e.toString());
		}
		
	}

	/**
	 * Selects Exambean rows whose exameId column equals the given value; on DbException, the empty
	 * list created here is returned.
	 */
	public List<Exambean> query(String userid) {
		List<Exambean> all = new ArrayList<>();
		try {
			WhereBuilder b = WhereBuilder .b();
			b.and("exameId", "=", userid);
			all = db.selector(Exambean.class).where(b).findAll();
		}catch (DbException e) {
			e.printStackTrace();
		}
		return all;
	}

	public MsgListDB loadPerson(String id) {
		MsgListDB msgListDB = null;
		try {
			msgListDB = db.findById(MsgListDB.class, id);
		} catch (DbException e) {
			e.printStackTrace();
		}
		return msgListDB;
	}
	public void savesafe(Object person){
		try {
			db.save(person);
		} catch (DbException e) {
			Log.d("shujuku", e.toString());
		}
		
	}
	/**
	 * The new SafeAreaDB is returned only when findById throws; otherwise the lookup result
	 * replaces it.
	 */
	public SafeAreaDB getSafe(String testType){
		SafeAreaDB safeAreaDB =new SafeAreaDB();
		try {
			safeAreaDB = db.findById(SafeAreaDB.class, testType);
			
		} catch (DbException e) {
			e.printStackTrace();
		}
		return safeAreaDB;
	}

	/**
	 * Sets safeName on the SafeAreaDB rows whose id equals the given id; unlike the other methods,
	 * this lets DbException propagate.
	 */
	public void updataSafe(String id,String safeName) throws DbException {
		WhereBuilder b = WhereBuilder .b();
		b.and("id", "=", id);
				KeyValue safename=new KeyValue("safeName",safeName);
		 db.update(SafeAreaDB.class,b,safename);
	}

}
