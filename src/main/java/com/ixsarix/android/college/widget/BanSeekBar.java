package com.ixsarix.android.college.widget;

import android.content.Context;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.SeekBar;

import androidx.appcompat.widget.AppCompatSeekBar;

/**
 * The video progress bar: taps (banClick) and drags (banDrag) can be banned so the learner cannot
 * skip ahead, and it keeps the total time actually played (getProgressValueAll, ms): each forward
 * step of the progress adds to it, but a jump ahead (a seek, or a resume at a later position) adds only
 * the time passed since the previous step, not the span skipped; jumps back add nothing.
 */
public class BanSeekBar extends AppCompatSeekBar {

    public interface OnBanSeekBarChangeListener {
        void onStopTrackingTouch(SeekBar seekBar);

        void onStartTrackingTouch(SeekBar seekBar);

        void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser);
    }

    private boolean banClick;
    private boolean banDrag;
    private int progressValueAll;
    private int lastProgress;
    private long lastProgressTime;

    public BanSeekBar(Context context) {
        super(context);
    }

    public BanSeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public BanSeekBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void banClick(boolean ban) {
        banClick = ban;
    }

    public void banDrag(boolean ban) {
        banDrag = ban;
    }

    public int getProgressValueAll() {
        return progressValueAll;
    }

    public void setProgressValueAll(int progressValueAll) {
        this.progressValueAll = progressValueAll;
    }

    @Override
    public synchronized void setProgress(int progress) {
        long now = SystemClock.uptimeMillis();
        if (progress > lastProgress) {
            // a step more than a second beyond the time passed is a jump: only the time passed counts
            long passed = now - lastProgressTime;
            progressValueAll += progress - lastProgress <= passed + 1000 ? progress - lastProgress : (int) passed;
        }
        lastProgress = progress;
        lastProgressTime = now;
        super.setProgress(progress);
    }

    public void setOnBanSeekBarChangeListener(final OnBanSeekBarChangeListener listener) {
        setOnSeekBarChangeListener(listener == null ? null : new OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                listener.onProgressChanged(seekBar, progress, fromUser);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                listener.onStartTrackingTouch(seekBar);
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                listener.onStopTrackingTouch(seekBar);
            }
        });
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (banClick && banDrag) {
            return true;
        }
        if (banDrag && event.getActionMasked() == MotionEvent.ACTION_MOVE) {
            return true;
        }
        if (banClick && event.getActionMasked() == MotionEvent.ACTION_DOWN) {
            return true;
        }
        return super.onTouchEvent(event);
    }
}
