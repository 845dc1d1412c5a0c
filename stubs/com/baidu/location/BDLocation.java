// Stand-in for Baidu location's BDLocation (com.baidu.location, not served): one fix with its
// coordinates, city and time.
package com.baidu.location;

public class BDLocation {

    private final double latitude;
    private final double longitude;
    private final Address address;
    private final String time;

    BDLocation(double latitude, double longitude, String city, String time) {
        this.latitude = latitude;
        this.longitude = longitude;
        this.address = new Address(city);
        this.time = time;
    }

    public double getLatitude() {
        return latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    public Address getAddress() {
        return address;
    }

    /** The time of the fix, "yyyy-MM-dd HH:mm:ss". */
    public String getTime() {
        return time;
    }
}
