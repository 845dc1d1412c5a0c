/*
 * Sets up the greenDAO schema for the Answer and Test tables. It creates or drops both tables,
 * registers both DAO classes against SCHEMA_VERSION, and hands out DaoSession objects built from
 * the DAO configurations registered here. The nested open helpers create the tables on a new
 * database, and the development helper rebuilds them on a version change. newDevSession chains the
 * steps: open a writable database, wrap it in a DaoMaster, then open a session with a per-session
 * identity scope.
 */
package com.ixsarix.android.college.greendao;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import org.greenrobot.greendao.AbstractDaoMaster;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseOpenHelper;
import org.greenrobot.greendao.database.StandardDatabase;
import org.greenrobot.greendao.identityscope.IdentityScopeType;

/***
 DaoMaster：创建 session 对象，并可执行createAllTables()和dropAllTables()等操作。
 */
public class DaoMaster extends AbstractDaoMaster {

    /**
     * Create and drop cover the same two tables, so a DAO added to the schema must be added to
     * both methods and to the constructor's registration.
     */
    public static void createAllTables(Database db, boolean ifNotExists) {
        AnswerDao.createTable(db, ifNotExists);
        TestDao.createTable(db, ifNotExists);
    }

    public static void dropAllTables(Database db, boolean ifExists) {
        AnswerDao.dropTable(db, ifExists);
        TestDao.dropTable(db, ifExists);
    }

    /**
     * Passed to both the master and the open helpers; raising it makes an existing database run
     * onUpgrade the next time it is opened.
     */
    public static final int SCHEMA_VERSION = 3;

    /** Creates underlying database table using DAOs. */
    public DaoMaster(SQLiteDatabase db) {
        this(new StandardDatabase(db));
    }

    public DaoMaster(Database db) {
        super(db, SCHEMA_VERSION);
        // DaoSession looks up each DAO's config in daoConfigMap, so every DAO it builds must be
        // registered here first, or that lookup returns null.
        registerDaoClass(AnswerDao.class);
        registerDaoClass(TestDao.class);
    }

    /**
     * 通过当前Database获取 DaoSession
     */
    @Override
    public DaoSession newSession() {
        return new DaoSession(db, IdentityScopeType.Session, daoConfigMap);
    }

    @Override
    public DaoSession newSession(IdentityScopeType type) {
        return new DaoSession(db, type, daoConfigMap);
    }

    //创建时建立所有表
    public static abstract class DaoMasterOpenHelper extends DatabaseOpenHelper {
        public DaoMasterOpenHelper(Context context, String name) {
            super(context, name, SCHEMA_VERSION);
        }

        public DaoMasterOpenHelper(Context context, String name, SQLiteDatabase.CursorFactory factory) {
            super(context, name, factory, SCHEMA_VERSION);
        }

        @Override
        public void onCreate(Database db) {
            // false is enough here because onCreate runs only when the database is first created
            // and has no tables yet.
            createAllTables(db,false);
        }
    }

    /**
     * 继承超类：DaoMasterOpenHelper ，升级时删除所有表后重新创建
     */
    public static class DevOpenHelper extends DaoMasterOpenHelper {
        public DevOpenHelper(Context context, String name) {
            super(context, name);
        }

        public DevOpenHelper(Context context, String name, SQLiteDatabase.CursorFactory factory) {
            super(context, name, factory);
        }

        @Override
        public void onUpgrade(Database db, int oldVersion, int newVersion) {
            new StringBuilder().append("Upgrading schema from version ").append(oldVersion).append(" to ")
                    .append(newVersion).append(" by dropping all tables");
            // Every row in both tables is lost on upgrade: the tables are dropped and onCreate
            // rebuilds them empty.
            dropAllTables(db, true);
            onCreate(db);
        }
    }

    //创建DaoSession 类
    public static DaoSession newDevSession(Context context, String name) {
        Database db = new DevOpenHelper(context, name).getWritableDb();
        DaoMaster daoMaster = new DaoMaster(db);
        return daoMaster.newSession();
    }
}
