/*
 * Offers static shortcuts for the TEST table. Each method asks DaoHelper for a DaoSession for the
 * given context and runs one TestDao operation: deleting by key or testId, inserting, saving,
 * updating, or loading tests by batch id with optional filters on validity, answer presence or
 * answer status. The batch loaders first call clearIdentityScopes on a session from DaoHelper
 * before querying.
 */
package com.ixsarix.android.college.greendao;

import android.content.Context;

import com.ixsarix.android.college.newykt.business.exam.entity.Test;

import java.util.List;

import helper.DaoHelper;

public class TestDbHelper {
    public static void deleteAllTests(Context context) {
        DaoSession daoSession = DaoHelper.getDaoSession(context);
        daoSession.getTestDao().deleteAll();
    }

    public static void deleteTestByKey(Context context, long key) {
        DaoSession daoSession = DaoHelper.getDaoSession(context);
        daoSession.getTestDao().deleteByKey(key);
    }

    public static void deleteTestsByTestId(Context context, String testId) {
        DaoSession daoSession = DaoHelper.getDaoSession(context);
        // Runs a bulk DELETE matching TEST_ID. The rows leave the table, but entities already held
        // in the session's identity scope are left in place.
        daoSession.getTestDao().queryBuilder()
                .where(TestDao.Properties.TestIdField.eq(testId))
                .buildDelete().executeDeleteWithoutDetachingEntities();
    }

    public static void deleteTest(Context context, Test test) {
        DaoSession daoSession = DaoHelper.getDaoSession(context);
        daoSession.getTestDao().delete(test);
    }

    public static void insertTest(Context context, Test test) {
        DaoSession daoSession = DaoHelper.getDaoSession(context);
        daoSession.getTestDao().insert(test);
    }

    public static void insertTests(Context context, List<Test> tests) {
        // A null or empty list does nothing. Otherwise insertInTx writes every test in one
        // transaction, so if one insert fails, none of them is kept.
        if (tests != null && tests.size() > 0) {
            DaoSession daoSession = DaoHelper.getDaoSession(context);
            daoSession.getTestDao().insertInTx(tests);
        }
    }

    public static List<Test> loadAllTests(Context context) {
        DaoSession daoSession = DaoHelper.getDaoSession(context);
        return daoSession.getTestDao().queryBuilder().build().list();
    }

    public static List<Test> loadValidTestsByBatchId(Context context, String batchId) {
        DaoHelper.getDaoSession(context).clearIdentityScopes();
        DaoSession daoSession = DaoHelper.getDaoSession(context);
        // Only rows whose isValid text equals "1" and whose batch id matches are returned, since
        // both conditions are joined with AND.
        return daoSession.getTestDao().queryBuilder()
                .where(TestDao.Properties.TestBatchId.eq(batchId), TestDao.Properties.IsValid.eq("1"))
                .list();
    }

    public static List<Test> loadTestsByBatchId(Context context, String batchId) {
        DaoHelper.getDaoSession(context).clearIdentityScopes();
        DaoSession daoSession = DaoHelper.getDaoSession(context);
        return daoSession.getTestDao().queryBuilder().where(TestDao.Properties.TestBatchId.eq(batchId)).list();
    }

    public static List<Test> loadAnsweredTestsByBatchId(Context context, String batchId) {
        DaoHelper.getDaoSession(context).clearIdentityScopes();
        DaoSession daoSession = DaoHelper.getDaoSession(context);
        // notEq("") compiles to PAPER_ANSWER <> '', and in SQL a NULL satisfies neither equality
        // nor inequality. Rows with a NULL paperAnswer are therefore left out along with empty
        // ones.
        return daoSession.getTestDao().queryBuilder()
                .where(TestDao.Properties.TestBatchId.eq(batchId), TestDao.Properties.PaperAnswer.notEq(""))
                .list();
    }

    public static List<Test> loadTestsByBatchIdAndStatus(Context context, String batchId, int status) {
        DaoHelper.getDaoSession(context).clearIdentityScopes();
        DaoSession daoSession = DaoHelper.getDaoSession(context);
        // status is compared with the integer ANSWER_STATUS column, so only exact matches within
        // the batch are returned.
        return daoSession.getTestDao().queryBuilder()
                .where(TestDao.Properties.TestBatchId.eq(batchId), TestDao.Properties.AnswerStatus.eq(status))
                .list();
    }

    public static void saveTest(Context context, Test test) {
        DaoSession daoSession = DaoHelper.getDaoSession(context);
        // save updates when the test already has an id and inserts otherwise, as decided by
        // TestDao.hasKey.
        daoSession.getTestDao().save(test);
    }

    public static void updateTest(Context context, Test test) {
        DaoSession daoSession = DaoHelper.getDaoSession(context);
        // update matches the row by the test's id; TestDao allows this because isEntityUpdateable
        // returns true.
        daoSession.getTestDao().update(test);
    }
}
