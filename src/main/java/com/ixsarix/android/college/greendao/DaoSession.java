/*
 * Builds one working session over the database. It takes the master's per-DAO configs, gives each
 * a private copy with an identity scope of the requested type, and creates and registers the
 * Answer and Test DAOs. Callers then reach those DAOs through the getters.
 */
package com.ixsarix.android.college.greendao;

import com.ixsarix.android.college.newykt.business.exam.entity.Answer;
import com.ixsarix.android.college.newykt.business.exam.entity.Test;

import java.util.Map;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.AbstractDaoSession;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.identityscope.IdentityScopeType;
import org.greenrobot.greendao.internal.DaoConfig;

public class DaoSession extends AbstractDaoSession {
    private final DaoConfig answerDaoConfig;
    private final DaoConfig testDaoConfig;
    private final AnswerDao answerDao;
    private final TestDao testDao;

    /**
     为每个表初始化 DaoConfig 和 Dao，并注册到 session 中。
     */
    public DaoSession(Database db, IdentityScopeType type, Map<Class<? extends AbstractDao<?, ?>>, DaoConfig>
                                daoConfigMap) {
        super(db);

        // clone keeps this session's identity scope apart from the master's template and from
        // other sessions. If AnswerDao was never registered, get returns null and the clone call
        // throws.
        answerDaoConfig = daoConfigMap.get(AnswerDao.class).clone();
        answerDaoConfig.initIdentityScope(type);

        testDaoConfig = daoConfigMap.get(TestDao.class).clone();
        testDaoConfig.initIdentityScope(type);
        answerDao = new AnswerDao(answerDaoConfig, this);
        testDao = new TestDao(testDaoConfig, this);

        registerDao(Answer.class, answerDao);
        registerDao(Test.class, testDao);

    }

    /**
     * Empties both entity caches, so later queries build new objects from the rows instead of
     * returning instances the session already holds.
     */
    public void clearIdentityScopes() {
        answerDaoConfig.clearIdentityScope();
        testDaoConfig.clearIdentityScope();
    }

    public AnswerDao getAnswerDao() {
        return answerDao;
    }

    public TestDao getTestDao() {
        return testDao;
    }

}
