// Stand-in for Baidu map's BitmapDescriptor (com.baidu.mapapi.map, not served): names a marker's picture.
package com.baidu.mapapi.map;

public class BitmapDescriptor {

    final int resourceId;

    BitmapDescriptor(int resourceId) {
        this.resourceId = resourceId;
    }
}
