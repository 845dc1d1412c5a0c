/*
 * Button whose background is a rounded rectangle built from XML attributes. Radius, stroke width,
 * fill colour and stroke colour are read once in the constructor. They then feed DrawableUtil to
 * make normal, pressed and disabled drawables, which are passed to DrawableUtil.getSelector. The
 * pressed and disabled states use the fill colour at 60% alpha. setFillColor rebuilds the whole
 * background from the current fields.
 */
package com.ixsarix.android.college.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import androidx.appcompat.widget.AppCompatButton;
import android.util.AttributeSet;

import com.ixsarix.android.college.R;

public class RadiusButton extends AppCompatButton {

    /**
     * 矩形框圆角半径
     */
    private int radius;

    /**
     * 矩形框描边宽度
     */
    private int strokeWidth;

    /**
     * 矩形框填充颜色
     */
    private int fillColor;

    /**
     * 矩形框描边颜色
     */
    private int strokeColor;

    public RadiusButton(Context context, AttributeSet attrs) {
        super(context, attrs);

        // The attributes must be read first, because setCustomBackground builds from these fields.
        initCustomAttrs(context, attrs);

        setCustomBackground();

    }

    /**
     * 设置自定义的按钮背景
     */
    private void setCustomBackground() {
        Drawable normalDrawable = DrawableUtil.getDrawable(radius, fillColor, strokeWidth, strokeColor);
        // Pressed and disabled drawables are built identically, so those two states look the same.
        Drawable pressedDrawable = DrawableUtil.getDrawable(radius, getAlphaColor(fillColor, 0.6f), strokeWidth, strokeColor);
        Drawable disableDrawable = DrawableUtil.getDrawable(radius, getAlphaColor(fillColor, 0.6f), strokeWidth, strokeColor);
        Drawable drawable = DrawableUtil.getSelector(normalDrawable, pressedDrawable, disableDrawable);
        // Clickability is read only when the background is built. A non-clickable button gets the
        // plain normal drawable with no state changes.
        if (!this.isClickable()) {
            drawable = normalDrawable;
        }
        setBackgroundDrawable(drawable);
    }

    /**
     * Only the fill changes; radius, stroke and the 60% alpha for pressed states are reapplied
     * from the existing fields.
     */
    public void setFillColor(int color) {
        fillColor = color;
        setCustomBackground();
    }

    /**
     * 根据参数color和alpha混合出新颜色
     */
    private int getAlphaColor(int color, float alpha) {
        // For alpha 0.6, 0xff * 0.6 = 153.0, which truncates to 153 (0x99).
        int alphaByte = (int) (0xff * alpha);
        // Java precedence makes this (color & 0xffffff) | (alphaByte << 24), so the colour's own
        // alpha is replaced, not scaled. For example, 0xff3366cc becomes 0x993366cc.
        return color & 0xffffff | alphaByte << 24;
    }

    /**
     * 初始化自定义属性
     */
    private void initCustomAttrs(Context context, AttributeSet attrs) {
        TypedArray t = context.obtainStyledAttributes(attrs, R.styleable.RadiusWidget);

        // Colors default to opaque white.
        radius = t.getDimensionPixelSize(R.styleable.RadiusWidget_rb_radius, 0);
        // getDimensionPixelOffset truncates, whereas getDimensionPixelSize for radius rounds and
        // keeps any nonzero size at least 1px.
        strokeWidth = t.getDimensionPixelOffset(R.styleable.RadiusWidget_rb_strokeWidth, 0);
        fillColor = t.getColor(R.styleable.RadiusWidget_rb_fillColor, 0xffffffff);
        strokeColor = t.getColor(R.styleable.RadiusWidget_rb_strokeColor, 0xffffffff);

        // The TypedArray goes back to a shared pool here and must not be read afterwards.
        t.recycle();
    }

}
