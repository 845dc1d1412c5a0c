// Stand-in for Baidu location's LocationClient (com.baidu.location, not served). There is no
// positioning here: a fix is reported only when the system property "college.location" names one,
// as "latitude,longitude,city" (e.g. "30.27,120.15,杭州市"); then start, restart and
// requestLocation each report it once to the registered listeners on the main thread. Unset, no
// fix is ever reported.
package com.baidu.location;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class LocationClient {

    public static final String SETTING = "college.location";

    private final List<BDLocationListener> listeners = new ArrayList<>();
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Runnable report = this::report;
    private LocationClientOption option;
    private boolean started;

    public LocationClient(Context context) {
    }

    public void setLocOption(LocationClientOption option) {
        this.option = option;
    }

    public void registerLocationListener(BDLocationListener listener) {
        if (listener != null && !listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public void unRegisterLocationListener(BDLocationListener listener) {
        listeners.remove(listener);
    }

    public void start() {
        started = true;
        schedule();
    }

    public void stop() {
        started = false;
        handler.removeCallbacks(report);
    }

    public void restart() {
        stop();
        start();
    }

    public void requestLocation() {
        if (started) {
            schedule();
        }
    }

    public boolean isStarted() {
        return started;
    }

    private void schedule() {
        handler.removeCallbacks(report);
        if (fix() != null) {
            handler.post(report);
        }
    }

    private void report() {
        BDLocation location = started ? fix() : null;
        if (location == null) {
            return;
        }
        for (BDLocationListener listener : new ArrayList<>(listeners)) {
            listener.onReceiveLocation(location);
        }
    }

    /** The fix the setting names, or null. */
    private static BDLocation fix() {
        String setting = System.getProperty(SETTING);
        if (setting == null || setting.trim().isEmpty()) {
            return null;
        }
        String[] parts = setting.split(",", 3);
        try {
            double latitude = Double.parseDouble(parts[0].trim());
            double longitude = Double.parseDouble(parts[1].trim());
            String city = parts.length > 2 ? parts[2].trim() : "";
            String time = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA).format(new Date());
            return new BDLocation(latitude, longitude, city, time);
        } catch (RuntimeException e) {
            return null;
        }
    }
}
