// Stand-in for Baidu location's BDLocationListener (com.baidu.location, not served): receives fixes.
package com.baidu.location;

public interface BDLocationListener {
    void onReceiveLocation(BDLocation location);
}
