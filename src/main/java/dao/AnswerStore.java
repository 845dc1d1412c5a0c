package dao;

import android.content.Context;

import com.ixsarix.android.college.greendao.AnswerDao;
import com.ixsarix.android.college.greendao.DaoSession;
import com.ixsarix.android.college.newykt.business.exam.entity.Answer;

import java.util.List;

import helper.DaoHelper;

/**
 * The local store of a user's answers to the questions of an exercise batch (table of AnswerDao),
 * like greendao.TestDbHelper for the questions. answerStatus 1 is right, 2 is wrong. The stores
 * of the packages db and answer hand on to this one.
 */
public class AnswerStore {

    public static void insertAnswer(Context context, Answer answer) {
        DaoHelper.getDaoSession(context).getAnswerDao().insert(answer);
    }

    public static void updateAnswer(Context context, Answer answer) {
        DaoHelper.getDaoSession(context).getAnswerDao().update(answer);
    }

    /** Deletes the user's answer to one question. */
    public static void deleteAnswer(Context context, String testId, String personalId) {
        DaoSession daoSession = DaoHelper.getDaoSession(context);
        daoSession.getAnswerDao().queryBuilder()
                .where(AnswerDao.Properties.TestId.eq(testId), AnswerDao.Properties.PersonalId.eq(personalId))
                .buildDelete().executeDeleteWithoutDetachingEntities();
        daoSession.clearIdentityScopes();
    }

    /** The user's answers in a batch. */
    public static List<Answer> loadAnswers(Context context, String batchId, String personalId) {
        DaoSession daoSession = DaoHelper.getDaoSession(context);
        daoSession.clearIdentityScopes();
        return daoSession.getAnswerDao().queryBuilder()
                .where(AnswerDao.Properties.TestBatchId.eq(batchId), AnswerDao.Properties.PersonalId.eq(personalId))
                .list();
    }

    /** The user's answers in a batch with the given status (2: the wrong ones). */
    public static List<Answer> loadAnswersByStatus(Context context, String batchId, int status, String personalId) {
        DaoSession daoSession = DaoHelper.getDaoSession(context);
        daoSession.clearIdentityScopes();
        return daoSession.getAnswerDao().queryBuilder()
                .where(AnswerDao.Properties.TestBatchId.eq(batchId), AnswerDao.Properties.AnswerStatus.eq(status),
                        AnswerDao.Properties.PersonalId.eq(personalId))
                .list();
    }
}
