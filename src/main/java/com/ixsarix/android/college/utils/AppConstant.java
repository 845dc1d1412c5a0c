package com.ixsarix.android.college.utils;

import java.util.HashMap;

/**
 * Constants of the older screens: the WeChat app id and the code-to-text maps. A map looks a code
 * up by its text, so 1 and "1" find the same entry; a code it doesn't know gives null.
 */
public class AppConstant {

    /** The WeChat app id; the first commit names none (as elsewhere in the code, a placeholder). */
    public static final String WEIXINID = RequestCodes.WECHAT_APP_ID;

    /** A map whose keys are compared as text. */
    public static class TextMap extends HashMap<String, String> {
        @Override
        public String get(Object key) {
            return super.get(String.valueOf(key));
        }

        TextMap with(Object key, String value) {
            put(String.valueOf(key), value);
            return this;
        }
    }

    /** Result code (rs) of the old server calls to the text shown. */
    public static final TextMap requestParamCode = new TextMap()
            .with(1, "操作成功")
            .with(0, "操作失败")
            .with(-1, "参数错误")
            .with(-10, "网络异常，请稍后重试")
            .with(500, "网络异常，请稍后重试");

    /** userSex: "1" man, "2" woman (UserInfoCenterActivity: 1代表男性). */
    public static final TextMap sexMap = new TextMap().with(1, "男").with(2, "女");

    /** Bank account type to bank name: the codes UserAccountActivity gives its bank rows. */
    public static final TextMap bankMap = new TextMap().with(1, "中国银行").with(2, "中国建设银行")
            .with(3, "交通银行").with(4, "中国农业银行").with(5, "招商银行");

    /** Order product type to its name; the first commit lists none. */
    public static final TextMap productTypeMap = new TextMap();

    /** Tower type to its name; the first commit lists none. */
    public static final TextMap TowerTypeMap = new TextMap();
}
