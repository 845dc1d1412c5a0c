/*
 * Reports whether the device can give a location fix at all, by asking the system location service
 * whether either GPS or network location is switched on.
 */
package com.ixsarix.android.college.utils;

import android.content.Context;
import android.location.LocationManager;

/**
 * Location settings.
 */
public class LocationUtils {

    /** True when GPS or network location is switched on. */
    public static boolean isLocationEnabled(Context context) {
        LocationManager manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        // With no location service there is no location, so false.
        if (manager == null) {
            return false;
        }
        return manager.isProviderEnabled(LocationManager.GPS_PROVIDER)
                || manager.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
    }
}
