package com.ixsarix.android.college.utils;

import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * Builds the order string that Alipay's PayTask.payV2 takes (API 2.0, alipay.trade.app.pay):
 * the request parameters sorted by name, URL-encoded, joined with "&". The app holds no merchant
 * key, so the string carries no sign; the payment is not completed without one.
 */
public class AlipayUtils2_0 {

    /**
     * @param appId   the merchant's app id (partner)
     * @param seller  the seller account, kept in the passback parameters when given
     * @param outTradeNo the trade number of the order
     * @param amount  the amount in yuan
     * @param subject what is paid for ("" for the default)
     * @param rsa2    true for sign type RSA2, false for RSA
     */
    public static String getPayContent(String appId, String seller, String outTradeNo, String amount,
                                       String subject, boolean rsa2) {
        Map<String, String> params = buildParams(appId, outTradeNo, amount,
                android.text.TextUtils.isEmpty(subject) ? "\u652f\u4ed8" : subject, seller, rsa2);
        return buildQuery(params);
    }

    static Map<String, String> buildParams(String appId, String outTradeNo, String amount, String subject,
                                           String passback, boolean rsa2) {
        Map<String, String> params = new LinkedHashMap<>();
        params.put("app_id", appId == null ? "" : appId);
        String biz = "{\"timeout_express\":\"30m\",\"product_code\":\"QUICK_MSECURITY_PAY\","
                + "\"total_amount\":\"" + amount + "\",\"subject\":\"" + subject + "\","
                + "\"out_trade_no\":\"" + outTradeNo + "\""
                + (android.text.TextUtils.isEmpty(passback) ? "" : ",\"passback_params\":\"" + passback + "\"") + "}";
        params.put("biz_content", biz);
        params.put("charset", "utf-8");
        params.put("method", "alipay.trade.app.pay");
        params.put("sign_type", rsa2 ? "RSA2" : "RSA");
        params.put("timestamp", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault()).format(new Date()));
        params.put("version", "1.0");
        return params;
    }

    static String buildQuery(Map<String, String> params) {
        List<String> keys = new ArrayList<>(params.keySet());
        Collections.sort(keys);
        StringBuilder sb = new StringBuilder();
        for (String key : keys) {
            if (sb.length() > 0) {
                sb.append('&');
            }
            try {
                sb.append(key).append('=').append(URLEncoder.encode(params.get(key), "UTF-8"));
            } catch (java.io.UnsupportedEncodingException e) {
                sb.append(key).append('=').append(params.get(key));
            }
        }
        return sb.toString();
    }
}
