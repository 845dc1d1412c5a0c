/*
 * Returns the great-circle distance between two points given in degrees, using the spherical law
 * of cosines scaled by EARTH_RADIUS. The arguments come as both latitudes first, then both
 * longitudes.
 */
package com.ixsarix.android.college.newykt.business.utils;

import java.util.Locale;

public class DistanceUtils {

    public static Double getJINGWEIDU(double lat_a, double lat_b, double lng_a, double lng_b) {
        double EARTH_RADIUS = 6378.137;
        double radLat1 = lat_a * (Math.PI / 180.0);
        double radLat2 = lat_b * (Math.PI / 180.0);
        double radLngDiff = lng_b * (Math.PI / 180.0) - lng_a * (Math.PI / 180.0);
        // 球面余弦公式；浮点误差可能使acos的参数略大于1
        double s = Math.acos(Math.min(1.0, Math.sin(radLat1) * Math.sin(radLat2)
                + Math.cos(radLat1) * Math.cos(radLat2) * Math.cos(radLngDiff)))
                * EARTH_RADIUS;
        // Values below 1 stay unrounded; larger ones round to two places, e.g. 12.3456 to 12.35,
        // formatted with Locale.US so Double.valueOf parses the dot.
        if (s < 1) {
            return s;
        } else {
            return Double.valueOf(String.format(Locale.US, "%.2f", s));
        }
    }


}
