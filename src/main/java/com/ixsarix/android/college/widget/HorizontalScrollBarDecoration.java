package com.ixsarix.android.college.widget;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

/**
 * A short scroll indicator under a horizontal list: a grey track in the middle of the bottom
 * edge with a blue thumb that moves as the list scrolls. Nothing is drawn when all items fit.
 */
public class HorizontalScrollBarDecoration extends RecyclerView.ItemDecoration {

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF rect = new RectF();

    @Override
    public void onDrawOver(@NonNull Canvas canvas, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
        int extent = parent.computeHorizontalScrollExtent();
        int range = parent.computeHorizontalScrollRange();
        if (range <= extent || range == 0) {
            return;
        }
        float density = parent.getResources().getDisplayMetrics().density;
        float trackWidth = 40 * density;
        float height = 3 * density;
        float left = (parent.getWidth() - trackWidth) / 2;
        float bottom = parent.getHeight() - 4 * density;
        paint.setColor(0xFFE5E5E5);
        rect.set(left, bottom - height, left + trackWidth, bottom);
        canvas.drawRoundRect(rect, height / 2, height / 2, paint);
        float thumbWidth = trackWidth * extent / range;
        float offset = parent.computeHorizontalScrollOffset();
        float thumbLeft = left + (trackWidth - thumbWidth) * offset / (range - extent);
        paint.setColor(0xFF3D6EFF);
        rect.set(thumbLeft, bottom - height, thumbLeft + thumbWidth, bottom);
        canvas.drawRoundRect(rect, height / 2, height / 2, paint);
    }
}
