package com.ixsarix.android.college.utils;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.io.File;

/**
 * The old local database: one SQLite file at the given path, opened (created if missing, with its
 * tables) once.
 * execQuery runs a statement; openQuery returns a cursor already on its first row.
 */
public class DBOperater {

    private static DBOperater instance;
    private final SQLiteDatabase db;

    private DBOperater(String path) {
        File file = new File(path);
        if (file.getParentFile() != null) {
            file.getParentFile().mkdirs();
        }
        db = SQLiteDatabase.openOrCreateDatabase(file, null);
        // the old patrol's tables (EquimentInfoDaoImpl): the devices and check items of a task
        db.execSQL("CREATE TABLE IF NOT EXISTS APP_T_EQUIMENT (EQ_TYPE TEXT, EQ_NO TEXT, MODEL_TYPE TEXT, EQ_NAME TEXT,"
                + " HIS_EQ_ID TEXT, PARENT_EQ_ID TEXT, TASK_ID TEXT, IS_COMPLATE TEXT, EQ_SORTNO TEXT)");
        db.execSQL("CREATE TABLE IF NOT EXISTS APP_T_EQU_ITEM (HIS_ITEM_ID TEXT, EQ_ID TEXT, ITEM_NAME TEXT,"
                + " VALUE_DATA_TYPE TEXT, ITEM_VALUE TEXT, ITEM_SORTNO TEXT, ABNORMAL_CONTENT TEXT, TASK_ID TEXT)");
    }

    public static synchronized DBOperater getInstance(Context context, String path) {
        if (instance == null) {
            if (StringUtils.isEmpty(path)) {
                path = context.getDatabasePath("elec.db").getAbsolutePath();
            }
            instance = new DBOperater(path);
        }
        return instance;
    }

    public void execQuery(String sql) {
        db.execSQL(sql);
    }

    public void execQuery(String sql, Object[] args) {
        db.execSQL(sql, args == null ? new Object[0] : args);
    }

    public Cursor openQuery(String sql, String[] args) {
        Cursor cursor = db.rawQuery(sql, args);
        cursor.moveToFirst();
        return cursor;
    }
}
