package com.ixsarix.android.college.utils;

/**
 * Tells a full http(s) URL from a path on the server that still needs the host in front.
 */
public class UrlChecker {

    /** True when the value is not a full http(s) URL (a relative path or empty), so the caller adds the host. */
    public static boolean isInvalidUrl(String url) {
        if (StringUtils.isEmpty(url)) {
            return true;
        }
        String u = url.trim().toLowerCase();
        return !(u.startsWith("http://") || u.startsWith("https://"));
    }

    public static boolean isRelativePath(String url) {
        return isInvalidUrl(url);
    }
}
