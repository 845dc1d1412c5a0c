/*
 * Computes a point along one path segment for a property animation. It reads the curve type stored
 * on the end PathPoint and evaluates a cubic Bézier, a quadratic Bézier or a straight line from
 * the start point at the given fraction. The result is returned as a new PathPoint.
 */
package com.ixsarix.android.college.AdminLogin;

import android.animation.TypeEvaluator;

/**
 * 定义一个类根据路径PathPoint来计算时间的坐标
 *
 */

public class PathEvaluator implements TypeEvaluator<PathPoint> {
    @Override
    public PathPoint evaluate(float fraction, PathPoint startValue, PathPoint endValue) {
        float x, y;
        // 标准方程  B(t) = (1 - t)^3 * P0 + 3t*(1-t)^2 * P1 + 3t^2*(1-t)*P2 + t^3 * P3
        if (endValue.mOperation == PathPoint.THIRD_CURVE) {
            // Control points come from endValue, not startValue, so each point carries the
            // controls of the segment that ends at it. At fraction 0.5 the four weights are 0.125,
            // 0.375, 0.375 and 0.125.
            x = startValue.mX * (1 - fraction) * (1 - fraction) * (1 - fraction) + 3 * endValue.mContorl0X * fraction * (1 - fraction) * (1 - fraction) + 3 * endValue.mContorl1X * fraction * fraction * (1 - fraction) + endValue.mX * fraction * fraction * fraction;
            y = startValue.mY * (1 - fraction) * (1 - fraction) * (1 - fraction) + 3 * endValue.mContorl0Y * fraction * (1 - fraction) * (1 - fraction) + 3 * endValue.mContorl1Y * fraction * fraction * (1 - fraction) + endValue.mY * fraction * fraction * fraction;

            // 标准 二阶贝塞尔  B(t) = （1 -t）^2 * P0 + 2 * t * (1 -t) * P1 + t^2 * P2
        } else if(endValue.mOperation == PathPoint.SECOND_CURVE) {
            // At fraction 0.5 the weights are 0.25 for the start, 0.5 for control 0 and 0.25 for
            // the end.
            x = (1-fraction) * (1-fraction) * startValue.mX + 2 * fraction * (1- fraction) * endValue.mContorl0X + fraction * fraction * endValue.mX;
            y = (1-fraction) * (1-fraction) * startValue.mY + 2 * fraction * (1- fraction) * endValue.mContorl0Y + fraction * fraction * endValue.mY;

            // 标准 line 性插值
        } else if(endValue.mOperation == PathPoint.LINE){
            x = startValue.mX + fraction * (endValue.mX - startValue.mX);
            y = startValue.mY + fraction * (endValue.mY - startValue.mY);

            // 直接返回最后的点
        } else{
            // Any other operation returns the end point for every fraction, so the segment jumps
            // instead of moving.
            x = endValue.mX;
            y = endValue.mY;
        }
        // The result is built with moveTo, so it carries whatever operation moveTo assigns rather
        // than the end point's curve type.
        return PathPoint.moveTo(x, y);
    }
        }
