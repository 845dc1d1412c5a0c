package com.ixsarix.android.college.conf;

import com.ixsarix.android.college.utils.ElecApplication;

/**
 * 应用配置：where the app keeps its local database (the old screens' tables, opened through
 * DBOperater by the DAOs of dao.impl).
 */
public class AppConfig {
    private static final String DB_NAME = "elec_app.db";

    /**
     * Full path of the database file, in the app's private database folder.
     */
    public static String getDBFilePath() {
        return ElecApplication.getApplication().getDatabasePath(DB_NAME).getPath();
    }
}
