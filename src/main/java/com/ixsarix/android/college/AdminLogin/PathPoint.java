package com.ixsarix.android.college.AdminLogin;

/**
 * One point of an animation path and how the path reaches it (mOperation): 0 jump (moveTo),
 * 1 straight line, 2 second-order Bezier (control point 0), 3 third-order Bezier (control points
 * 0 and 1). PathEvaluator reads the controls from the end point of each segment.
 */
public class PathPoint {

    public static final int MOVE = 0;
    public static final int LINE = 1;
    public static final int SECOND_CURVE = 2;
    public static final int THIRD_CURVE = 3;

    public float mX;
    public float mY;
    public float mContorl0X;
    public float mContorl0Y;
    public float mContorl1X;
    public float mContorl1Y;
    public int mOperation;

    private PathPoint(int operation, float x, float y) {
        mOperation = operation;
        mX = x;
        mY = y;
    }

    public static PathPoint moveTo(float x, float y) {
        return new PathPoint(MOVE, x, y);
    }

    public static PathPoint lineTo(float x, float y) {
        return new PathPoint(LINE, x, y);
    }

    public static PathPoint secondBesselCurveTo(float c0X, float c0Y, float x, float y) {
        PathPoint point = new PathPoint(SECOND_CURVE, x, y);
        point.mContorl0X = c0X;
        point.mContorl0Y = c0Y;
        return point;
    }

    public static PathPoint thirdBesselCurveTo(float c0X, float c0Y, float c1X, float c1Y, float x, float y) {
        PathPoint point = new PathPoint(THIRD_CURVE, x, y);
        point.mContorl0X = c0X;
        point.mContorl0Y = c0Y;
        point.mContorl1X = c1X;
        point.mContorl1Y = c1Y;
        return point;
    }
}
