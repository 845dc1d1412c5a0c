// Stand-in for Baidu map's HeatMap (com.baidu.mapapi.map, not served): a heat layer's points and gradient.
package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLng;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public class HeatMap {

    final List<LatLng> data;
    final Gradient gradient;
    BaiduMap map;

    HeatMap(List<LatLng> data, Gradient gradient) {
        this.data = data;
        this.gradient = gradient;
    }

    /** Takes the layer off the map it was added to. */
    public void removeHeatMap() {
        if (map != null) {
            map.remove(this);
            map = null;
        }
    }

    public static class Builder {
        private final List<LatLng> data = new ArrayList<>();
        private Gradient gradient;

        public Builder data(Collection<LatLng> points) {
            data.clear();
            if (points != null) {
                data.addAll(points);
            }
            return this;
        }

        public Builder gradient(Gradient gradient) {
            this.gradient = gradient;
            return this;
        }

        public HeatMap build() {
            return new HeatMap(new ArrayList<>(data), gradient);
        }
    }
}
