/*
 * Opens an xUtils database and offers two helpers: one finds rows of a given entity class by user
 * id and course id, and the other saves a browsing record. The constructor opens the manager, and
 * if that left it null, each helper tries to open it again before use. When there is still no
 * database, the helpers return null or false.
 */
package com.ixsarix.android.college.utils;

import com.ixsarix.android.college.domain.Liulanjilu;

import java.io.File;
import java.util.List;

import org.xutils.DbManager;
import org.xutils.ex.DbException;
import org.xutils.x;

/**
 * @Description :数据库
 */

public class SqlLiteTool {
    public DbManager dbManager;

    public SqlLiteTool() {
        dbManager = initDaoConfig();
    }

    /**
     * Database testId, version 1, is placed directly in /sdcard with transactions allowed; the
     * upgrade listener does nothing, so a version change runs no migration.
     */
    private DbManager initDaoConfig() {
        //数据库设置,默认放在sd卡根目录，在真机上请注意获取读写权限的问题
        DbManager.DaoConfig daoConfig = new DbManager.DaoConfig()
                .setDbName("testId")
                .setAllowTransaction(true)
                .setDbDir(new File("/sdcard"))
                .setDbVersion(1)
                .setDbUpgradeListener(new DbManager.DbUpgradeListener() {
                    @Override
                    public void onUpgrade(DbManager db, int oldVersion, int
                            newVersion) {
                    }
                });
        DbManager db = null;
        try { db = x.getDb(daoConfig); } catch (DbException e) { e.printStackTrace(); } // the served xUtils declares DbException here
        return db;
    }

    /**
     * 根据课程id和用户id查询浏览的信息
     */
    public <T> List<T> selectCourseLiuLanXinxi(Class<T> key, String userid, String courseid) {
        if (dbManager == null) {
            dbManager = initDaoConfig();
        }
        List<T> list = null;
        if (dbManager == null) {
            return list; // the database did not open (initDaoConfig printed why): nothing found
        }
        try {

            // Both conditions must match, so the entity class needs userid and courseid columns; a
            // DbException leaves list null.
            list = dbManager.selector(key).where("userid", "=", userid).and("courseid", "=", courseid).findAll();

        } catch (DbException e) {
            e.printStackTrace();
        }
        return list;
    }


    /**
     * 保存浏览记录
     */
    public boolean insertChild(Liulanjilu liulanjilu) {
        if (dbManager == null) {
            dbManager = initDaoConfig();
        }
        boolean b = false;
        if (dbManager == null) {
            return b; // the database did not open (initDaoConfig printed why): nothing saved
        }
        try {
            // The boolean from saveBindingId is returned as is; a DbException leaves it false.
            b = dbManager.saveBindingId(liulanjilu);
        } catch (DbException e) {
            e.printStackTrace();
        }
        return b;
    }

}
