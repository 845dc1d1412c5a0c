package com.ixsarix.android.college.netapi;

import com.ixsarix.android.college.newykt.business.net.ApiFactory;
import com.ixsarix.android.college.utils.AppCache;
import com.ixsarix.android.college.utils.ElecApplication;
import com.ixsarix.android.college.utils.MD5;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.ResponseHandlerInterface;

import org.apache.http.impl.client.BasicCookieStore;

import java.util.Map;
import java.util.TreeMap;

/**
 * The old screens' HTTP client (loopj): GET and POST of form parameters to the full URLs the netapi
 * classes build, the request sign, and the session cookie kept after the old login.
 */
public class ApiHttpClient {
    private static final AsyncHttpClient client = new AsyncHttpClient();

    static {
        client.setTimeout(30 * 1000);
        // Kept in the client's context as "http.cookie-store", where the login screens read it.
        client.setCookieStore(new BasicCookieStore());
    }

    public static AsyncHttpClient getHttpClient() {
        return client;
    }

    public static void get(String url, RequestParams params, ResponseHandlerInterface handler) {
        client.get(ApiFactory.server(url), params, handler);
    }

    public static void post(String url, RequestParams params, ResponseHandlerInterface handler) {
        client.post(ApiFactory.server(url), params, handler);
    }

    /**
     * The sign of a request: MD5 of its parameters sorted by name, as "k1=v1&k2=v2". Callers put
     * it last, as "sign", so it covers every other parameter.
     */
    public static String getSign(RequestParams params) {
        Map<String, String> sorted = new TreeMap<String, String>();
        for (String pair : params.toString().split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                sorted.put(pair.substring(0, eq), pair.substring(eq + 1));
            }
        }
        StringBuilder text = new StringBuilder();
        for (Map.Entry<String, String> e : sorted.entrySet()) {
            text.append(text.length() == 0 ? "" : "&").append(e.getKey()).append('=').append(e.getValue());
        }
        return MD5.encrypt(text.toString());
    }

    /**
     * The sign of the mapi_xy endpoints; same rule as getSign.
     */
    public static String getSignXy(RequestParams params) {
        return getSign(params);
    }

    /**
     * The session cookie saved at login ("cookie" in AppCache), as "name=value;" pairs.
     */
    public static String getCookie(ElecApplication application) {
        return AppCache.getAppCache(application).get("cookie");
    }

    /**
     * Sends the cookie with every later request.
     */
    public static void setCookie(String cookie) {
        client.addHeader("Cookie", cookie);
    }
}
