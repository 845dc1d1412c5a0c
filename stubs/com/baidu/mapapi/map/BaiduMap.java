// Stand-in for Baidu map's BaiduMap (com.baidu.mapapi.map, not served): keeps the map's status,
// type and layers; nothing is drawn (the map view is a plain view).
package com.baidu.mapapi.map;

import java.util.ArrayList;
import java.util.List;

public class BaiduMap {

    public static final int MAP_TYPE_NORMAL = 1;

    private final List<Object> layers = new ArrayList<>();
    private MapStatus mapStatus = new MapStatus(null, 12f);
    private int mapType = MAP_TYPE_NORMAL;
    private boolean myLocationEnabled;

    BaiduMap() {
    }

    public void setMapStatus(MapStatusUpdate update) {
        if (update != null) {
            mapStatus = update.applyTo(mapStatus);
        }
    }

    public void setMapType(int mapType) {
        this.mapType = mapType;
    }

    public void setMyLocationEnabled(boolean enabled) {
        myLocationEnabled = enabled;
    }

    public void addOverlay(OverlayOptions options) {
        layers.add(options);
    }

    public void addHeatMap(HeatMap heatMap) {
        heatMap.map = this;
        layers.add(heatMap);
    }

    void remove(Object layer) {
        layers.remove(layer);
    }
}
