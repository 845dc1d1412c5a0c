/*
 * Stores equipment rows in APP_T_EQUIMENT and their check items in APP_T_EQU_ITEM by building SQL
 * text and passing it to the DBOperater inherited from BaseDaoImpl. Every value is written as a
 * quoted literal after escapeSql doubles its single quotes, so numeric ids are sent as text and
 * parsed back with Long.valueOf when read. Both select methods filter by task id, map each cursor
 * row onto a new domain object, and return null rather than an empty list when nothing matches.
 */
package com.ixsarix.android.college.dao.impl;

import android.content.Context;
import android.database.Cursor;

import com.ixsarix.android.college.dao.EquimentInfoDao;
import com.ixsarix.android.college.domain.EquModelItem;
import com.ixsarix.android.college.domain.EquipmentInfo;
import com.ixsarix.android.college.utils.DBException;
import com.ixsarix.android.college.utils.DBOperater;
import com.ixsarix.android.college.utils.StringUtil;

import java.util.ArrayList;
import java.util.List;

public class EquimentInfoDaoImpl extends BaseDaoImpl implements EquimentInfoDao {

    /**
     * Keeps the context so getDBOperater can open the database on first use.
     */
    public EquimentInfoDaoImpl(Context context) {
        this.context = context;
    }

    /**
     * Doubles single quotes so the value can sit inside a quoted SQL literal.
     */
    private static String escapeSql(Object value) {
        // String.valueOf turns a null into the four-letter text null, so a missing field is
        // written as that string rather than SQL NULL; for example O'Neil becomes O''Neil inside
        // the literal.
        return String.valueOf(value).replace("'", "''");
    }

    @Override
    public void insertEquimentInfo(EquipmentInfo equ) throws DBException {
        StringBuffer sql = new StringBuffer();
        // Column order must match the appended values below: HIS_EQ_ID receives getEquipmentId and
        // PARENT_EQ_ID receives getParentId.
        sql.append("INSERT INTO APP_T_EQUIMENT(EQ_TYPE,EQ_NO,MODEL_TYPE,EQ_NAME,HIS_EQ_ID,PARENT_EQ_ID,TASK_ID,IS_COMPLATE,EQ_SORTNO) VALUES(");
        sql.append("'").append(escapeSql(equ.getEquipmentType())).append("',");
        sql.append("'").append(escapeSql(equ.getEquipmentNo())).append("',");
        sql.append("'").append(escapeSql(equ.getModelType())).append("',");
        sql.append("'").append(escapeSql(equ.getEquipmentName())).append("',");
        sql.append("'").append(escapeSql(equ.getEquipmentId())).append("',");
        sql.append("'").append(escapeSql(equ.getParentId())).append("',");
        sql.append("'").append(escapeSql(equ.getTaskId())).append("',");
        sql.append("'").append(escapeSql(equ.getIsComplate())).append("',");
        sql.append("'").append(escapeSql(equ.getEqSort())).append("')");
        getDBOperater(context).execQuery(sql.toString());
    }

    @Override
    public void deleteEquimentInfo(EquipmentInfo equ) throws DBException {
        StringBuffer sql = new StringBuffer();
        sql.append("DELETE FROM APP_T_EQUIMENT ");
        // Only the APP_T_EQUIMENT row with this equipment id is deleted; its rows in
        // APP_T_EQU_ITEM remain until deleteEquItm is called.
        sql.append(" WHERE  HIS_EQ_ID = ");
        sql.append("'").append(escapeSql(equ.getEquipmentId())).append("'");
        getDBOperater(context).execQuery(sql.toString());
    }

    @Override
    public List<EquipmentInfo> selectEquimentInfo(EquipmentInfo equ)
            throws DBException {
        StringBuffer sql = new StringBuffer();
        sql.append("SELECT * FROM APP_T_EQUIMENT E ");
        sql.append("WHERE  E.TASK_ID = ");
        sql.append("'").append(escapeSql(equ.getTaskId())).append("'");
        // Rows come back sorted by EQ_SORTNO, with EQ_TYPE breaking ties.
        sql.append(" ORDER BY EQ_SORTNO ASC, EQ_TYPE ASC");
        DBOperater operater = getDBOperater(context);
        Cursor cursor = operater.openQuery(sql.toString(), null);
        try {
        // Stays null when the cursor is empty, so callers receive null instead of an empty list.
        List<EquipmentInfo> equipmentList = null;
        if (cursor.getCount() > 0) {
            equipmentList = new ArrayList<EquipmentInfo>();
        }
        EquipmentInfo equipmentInfo;
        // Each pass reads the current row and then advances, which relies on openQuery leaving the
        // cursor on the first row.
        for (int i = 0; i < cursor.getCount(); i++) {
            equipmentInfo = new EquipmentInfo();
            equipmentInfo.setEquipmentType(cursor.getString(cursor.getColumnIndex("EQ_TYPE")));
            equipmentInfo.setEquipmentNo(cursor.getString(cursor.getColumnIndex("EQ_NO")));
            equipmentInfo.setModelType(cursor.getString(cursor.getColumnIndex("MODEL_TYPE")));
            equipmentInfo.setEquipmentName(cursor.getString(cursor.getColumnIndex("EQ_NAME")));
            // Both ids must hold digits; Long.valueOf throws NumberFormatException on anything
            // else, including the text null written for a missing id.
            equipmentInfo.setEquipmentId(Long.valueOf(cursor.getString(cursor.getColumnIndex("HIS_EQ_ID"))));
            equipmentInfo.setParentId(Long.valueOf(cursor.getString(cursor.getColumnIndex("PARENT_EQ_ID"))));
            equipmentInfo.setTaskId(cursor.getString(cursor.getColumnIndex("TASK_ID")));
            equipmentInfo.setIsComplate(cursor.getString(cursor.getColumnIndex("IS_COMPLATE")));
            equipmentInfo.setEqSort(cursor.getString(cursor.getColumnIndex("EQ_SORTNO")));
            // Every loaded equipment row is marked checked, whatever was stored.
            equipmentInfo.setChecked(true);
            equipmentList.add(equipmentInfo);
            cursor.moveToNext();
            // Closes the cursor once the last row has been read; the finally block below also
            // closes it on every exit, including when an exception is thrown.
            if (cursor.isAfterLast()) {
                cursor.close();
            }
        }
        return equipmentList;
        } finally {
            cursor.close();
        }
    }

    @Override
    public void updateEquimentInfo(EquipmentInfo equ) throws DBException {

    }

    @Override
    public void insertEquItm(EquModelItem item) throws DBException {
        StringBuffer sql = new StringBuffer();
        // ITEM_SORTNO receives getOrder and VALUE_DATA_TYPE receives getDataType; EQ_ID holds the
        // item's equipment id, which selectEquItm and deleteEquItm filter on.
        sql.append("INSERT INTO APP_T_EQU_ITEM(HIS_ITEM_ID,EQ_ID,ITEM_NAME,VALUE_DATA_TYPE,ITEM_VALUE,ITEM_SORTNO,ABNORMAL_CONTENT,TASK_ID) VALUES(");
        sql.append("'").append(escapeSql(item.getItemId())).append("',");
        sql.append("'").append(escapeSql(item.getEquId())).append("',");
        sql.append("'").append(escapeSql(item.getItemName())).append("',");
        sql.append("'").append(escapeSql(item.getDataType())).append("',");
        sql.append("'").append(escapeSql(item.getItemValue())).append("',");
        sql.append("'").append(escapeSql(item.getOrder())).append("',");
        sql.append("'").append(escapeSql(item.getAbnormalContent())).append("',");
        sql.append("'").append(escapeSql(item.getTaskId())).append("')");
        getDBOperater(context).execQuery(sql.toString());
    }

    @Override
    public List<EquModelItem> selectEquItm(EquModelItem item) throws DBException {
        StringBuffer sql = new StringBuffer();
        sql.append("SELECT * FROM APP_T_EQU_ITEM E ");
        sql.append("WHERE  E.TASK_ID = ");
        sql.append("'").append(escapeSql(item.getTaskId())).append("'");
        // A null equipment id widens the query to every item of the task; otherwise only that
        // equipment's items within the task match.
        if (item.getEquId() != null) {
            sql.append(" AND E.EQ_ID = ").append("'").append(escapeSql(item.getEquId())).append("'");
        }
        DBOperater operater = getDBOperater(context);
        Cursor cursor = operater.openQuery(sql.toString(), null);
        try {
        List<EquModelItem> idmList = null;
        if (cursor.getCount() > 0) {
            idmList = new ArrayList<EquModelItem>();
        }
        EquModelItem items;
        for (int i = 0; i < cursor.getCount(); i++) {
            items = new EquModelItem();
            items.setItemId(cursor.getString(cursor.getColumnIndex("HIS_ITEM_ID")));
            // EQ_ID is parsed back to a long, so it must hold digits or Long.valueOf throws
            // NumberFormatException.
            items.setEquId(Long.valueOf(cursor.getString(cursor.getColumnIndex("EQ_ID"))));
            items.setItemName(cursor.getString(cursor.getColumnIndex("ITEM_NAME")));
            items.setItemValue(cursor.getString(cursor.getColumnIndex("ITEM_VALUE")));
            items.setDataType(cursor.getString(cursor.getColumnIndex("VALUE_DATA_TYPE")));
            items.setOrder(cursor.getString(cursor.getColumnIndex("ITEM_SORTNO")));
            items.setAbnormalContent(cursor.getString(cursor.getColumnIndex("ABNORMAL_CONTENT")));
            items.setTaskId(cursor.getString(cursor.getColumnIndex("TASK_ID")));
            idmList.add(items);
            cursor.moveToNext();
            // Closes the cursor after the last row, as in selectEquimentInfo; the finally block
            // closes it on every exit as well.
            if (cursor.isAfterLast()) {
                cursor.close();
            }
        }
        return idmList;
        } finally {
            cursor.close();
        }
    }

    @Override
    public void updateEquItm(EquModelItem item) throws DBException {
        StringBuffer sql = new StringBuffer();
        sql.append("UPDATE APP_T_EQU_ITEM SET ");
        // When StringUtil.isEmpty reports the value as empty, the caller's own item is set to an
        // empty string before writing, so a null never reaches escapeSql and becomes the text
        // null.
        if (StringUtil.isEmpty(item.getItemValue())) {
            item.setItemValue("");
        }
        sql.append("ITEM_VALUE = '").append(escapeSql(item.getItemValue())).append("'");
        if (StringUtil.isEmpty(item.getAbnormalContent())) {
            item.setAbnormalContent("");
        }
        sql.append(",ABNORMAL_CONTENT = '").append(escapeSql(item.getAbnormalContent())).append("'");
        // Only ITEM_VALUE and ABNORMAL_CONTENT change, on the rows whose HIS_ITEM_ID matches the
        // item id.
        sql.append(" where HIS_ITEM_ID = '").append(escapeSql(item.getItemId())).append("'");
        getDBOperater(context).execQuery(sql.toString());
    }

    @Override
    public void deleteEquItm(String equId) throws DBException {
        StringBuffer sql = new StringBuffer();
        sql.append("DELETE FROM APP_T_EQU_ITEM ");
        // Removes the equipment's items across every task, since TASK_ID is not part of this
        // filter.
        sql.append(" WHERE  EQ_ID = ");
        sql.append("'").append(escapeSql(equId)).append("'");
        getDBOperater(context).execQuery(sql.toString());
    }
}
