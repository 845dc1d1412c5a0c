package com.ixsarix.android.college.utils;

/**
 * Builds the Alipay order string of a wallet recharge (see AlipayUtils2_0, which holds the logic).
 */
public class AlipayOrder {

    /**
     * @param subject    what is paid for
     * @param body       the description of the payment
     * @param outTradeNo the trade number (the recharge's cashinId)
     * @param amount     the amount in yuan
     * @param passback   passed back with the payment's notice
     * @param rsa2       true for sign type RSA2
     */
    public static String buildOrderString(String subject, String body, String outTradeNo, String amount,
                                          String passback, boolean rsa2) {
        java.util.Map<String, String> params = AlipayUtils2_0.buildParams("", outTradeNo, amount,
                android.text.TextUtils.isEmpty(body) ? subject : subject + " " + body, passback, rsa2);
        return AlipayUtils2_0.buildQuery(params);
    }
}
