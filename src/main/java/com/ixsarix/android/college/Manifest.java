/*
 * Holds the app's custom permission names as string constants in a nested permission class, so
 * code can refer to them by field. Each value is the package name, then ".permission.", then the
 * constant's own name.
 */
package com.ixsarix.android.college;

public final class Manifest {
    public static final class permission {
        public static final String C2D_MESSAGE = "com.ixsarix.android.college.permission.C2D_MESSAGE";
        public static final String JPUSH_MESSAGE = "com.ixsarix.android.college.permission.JPUSH_MESSAGE";
        public static final String MIPUSH_RECEIVE = "com.ixsarix.android.college.permission.MIPUSH_RECEIVE";
        public static final String PROCESS_PUSH_MSG = "com.ixsarix.android.college.permission.PROCESS_PUSH_MSG";
        public static final String PUSH_PROVIDER = "com.ixsarix.android.college.permission.PUSH_PROVIDER";
        public static final String PUSH_WRITE_PROVIDER = "com.ixsarix.android.college.permission.PUSH_WRITE_PROVIDER";
    }
}
