package com.ixsarix.android.college.AdminLogin;

import java.util.ArrayList;
import java.util.Collection;

/**
 * An animation path built step by step (moveTo, lineTo, Bezier curves); getPoints() gives the
 * points for an ObjectAnimator with PathEvaluator.
 */
public class AnimatorPath {

    private final ArrayList<PathPoint> points = new ArrayList<>();

    public void moveTo(float x, float y) {
        points.add(PathPoint.moveTo(x, y));
    }

    public void lineTo(float x, float y) {
        points.add(PathPoint.lineTo(x, y));
    }

    public void secondBesselCurveTo(float c0X, float c0Y, float x, float y) {
        points.add(PathPoint.secondBesselCurveTo(c0X, c0Y, x, y));
    }

    public void thirdBesselCurveTo(float c0X, float c0Y, float c1X, float c1Y, float x, float y) {
        points.add(PathPoint.thirdBesselCurveTo(c0X, c0Y, c1X, c1Y, x, y));
    }

    public Collection<PathPoint> getPoints() {
        return points;
    }
}
