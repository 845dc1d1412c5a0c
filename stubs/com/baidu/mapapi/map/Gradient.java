// Stand-in for Baidu map's Gradient (com.baidu.mapapi.map, not served): a heat map's colours and their start points.
package com.baidu.mapapi.map;

public class Gradient {

    final int[] colors;
    final float[] startPoints;

    public Gradient(int[] colors, float[] startPoints) {
        this.colors = colors;
        this.startPoints = startPoints;
    }
}
