package helper;

import android.content.Context;

import com.ixsarix.android.college.greendao.DaoMaster;
import com.ixsarix.android.college.greendao.DaoSession;

/**
 * The one greenDAO session of the app's local question and answer store, opened on first use.
 */
public class DaoHelper {
    private static final String DB_NAME = "ykt_test.db";
    private static DaoSession daoSession;
    private static Context sessionContext;

    /**
     * The same session on every call, so clearIdentityScopes() reaches later queries; a new
     * application (a restarted process) opens it again.
     */
    public static synchronized DaoSession getDaoSession(Context context) {
        Context app = context.getApplicationContext();
        if (daoSession == null || sessionContext != app) {
            daoSession = DaoMaster.newDevSession(app, DB_NAME);
            sessionContext = app;
        }
        return daoSession;
    }
}
