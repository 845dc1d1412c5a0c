package com.ixsarix.android.college.utils;

/**
 * Request codes and app ids shared by the screens.
 */
public class RequestCodes {

    /** The WeChat app id; the first commit names none (as elsewhere in the code, a placeholder). */
    public static final String WECHAT_APP_ID = "WECHAT_APP_ID_PLACEHOLDER";
    public static final String WX_APP_ID = WECHAT_APP_ID;

    public static final int PICK_PHOTO = 1001;
    public static final int REQUEST_PICK_IMAGE = 1003;
    public static final int CHOOSE_IMAGE = 1004;
    /** The sign-up pages pick their pictures under these; SignUpInfo2Activity reads CHOOSE_IMAGE. */
    public static final int REQUEST_CODE_PICK_IMAGE = CHOOSE_IMAGE;
    public static final int PICK_IMAGE_REQUEST = CHOOSE_IMAGE;
}
