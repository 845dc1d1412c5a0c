// Stand-in for BannerViewPager 2.x's IndicatorView (com.zhpan.bannerview.indicator): a row of dots,
// the current page's dot in the checked colour.
package com.zhpan.bannerview.indicator;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

public class IndicatorView extends View {

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private int pageSize;
    private int currentPosition;
    private int normalColor = Color.LTGRAY;
    private int checkedColor = Color.DKGRAY;

    public IndicatorView(Context context) {
        this(context, null);
    }

    public IndicatorView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** Called by BannerViewPager. */
    public void setup(int pageSize, int normalColor, int checkedColor) {
        this.pageSize = pageSize;
        this.normalColor = normalColor;
        this.checkedColor = checkedColor;
        currentPosition = 0;
        invalidate();
    }

    /** Called by BannerViewPager when a page is selected. */
    public void onPageSelected(int position) {
        currentPosition = position;
        invalidate();
    }

    public int getCurrentPosition() {
        return currentPosition;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (pageSize <= 1) {
            return;
        }
        float radius = getResources().getDisplayMetrics().density * 3;
        float gap = radius * 3;
        float width = pageSize * radius * 2 + (pageSize - 1) * gap;
        float x = (getWidth() - width) / 2 + radius;
        float y = getHeight() / 2f;
        for (int i = 0; i < pageSize; i++) {
            paint.setColor(i == currentPosition ? checkedColor : normalColor);
            canvas.drawCircle(x, y, radius, paint);
            x += radius * 2 + gap;
        }
    }
}
