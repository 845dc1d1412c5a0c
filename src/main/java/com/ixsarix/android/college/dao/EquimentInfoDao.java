/*
 * Declares storage operations for equipment records and for the model items attached to them, with
 * insert, query, update and delete for each kind.
 */
package com.ixsarix.android.college.dao;

import com.ixsarix.android.college.domain.EquModelItem;
import com.ixsarix.android.college.domain.EquipmentInfo;
import com.ixsarix.android.college.utils.DBException;

import java.util.List;

public interface EquimentInfoDao {
    public void insertEquimentInfo(EquipmentInfo equ) throws DBException;

    public List<EquipmentInfo> selectEquimentInfo(EquipmentInfo equ) throws DBException;

    public void updateEquimentInfo(EquipmentInfo equ) throws DBException;

    public void deleteEquimentInfo(EquipmentInfo equ) throws DBException;

    public void insertEquItm(EquModelItem item) throws DBException;

    public List<EquModelItem> selectEquItm(EquModelItem item) throws DBException;

    public void updateEquItm(EquModelItem item) throws DBException;

    /**
     * Items are removed by equipment id rather than one by one, so all items belonging to one
     * equipment are deleted together.
     */
    public void deleteEquItm(String equId) throws DBException;
}
