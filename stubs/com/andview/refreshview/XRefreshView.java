// Stand-in for XRefreshView (com.andview.refreshview, not served by any registry here): a vertical
// layout around one content view with a header that is pulled down from the top to refresh and a
// pull up at the bottom to load more; tells its XRefreshViewListener. Only the members the app calls.
package com.andview.refreshview;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

public class XRefreshView extends LinearLayout {

    public interface XRefreshViewListener {
        void onRefresh();

        void onRefresh(boolean isPullDown);

        void onLoadMore(boolean isSilence);

        void onRelease(float direction);

        void onHeaderMove(double headerMovePercent, int offsetY);
    }

    private static final float DRAG_RATE = 2f;

    private View header;
    private final int headerHeight;
    private final int touchSlop;
    private boolean pullRefreshEnable = true;
    private boolean pullLoadEnable;
    private boolean moveForHorizontal;
    private boolean refreshing;
    private boolean loadingMore;
    private XRefreshViewListener listener;
    private float downX;
    private float downY;
    private float lastY;
    private boolean pullingDown;
    private boolean pullingUp;

    public XRefreshView(Context context) {
        this(context, null);
    }

    public XRefreshView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        headerHeight = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 60,
                context.getResources().getDisplayMetrics());
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        // The default header here is a plain centred label, while the library's own header view
        // shows an arrow, a progress indicator and the time of the last refresh.
        TextView text = new TextView(context);
        text.setGravity(Gravity.CENTER);
        text.setText("下拉刷新");
        setHeader(text);
    }

    public void setCustomHeaderView(View view) {
        if (header != null) {
            removeView(header);
        }
        setHeader(view);
    }

    private void setHeader(View view) {
        header = view;
        addView(header, 0, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0));
    }

    public void setPullRefreshEnable(boolean enable) {
        pullRefreshEnable = enable;
    }

    public void setPullLoadEnable(boolean enable) {
        pullLoadEnable = enable;
    }

    /** When set, a mostly horizontal drag is left to the content (a ViewPager, say). */
    public void setMoveForHorizontal(boolean isForHorizontalMove) {
        moveForHorizontal = isForHorizontalMove;
    }

    public void setXRefreshViewListener(XRefreshViewListener listener) {
        this.listener = listener;
    }

    public void stopRefresh() {
        refreshing = false;
        // The header collapses at once in this stub, while the library scrolls it back with an
        // animation.
        setHeaderHeight(0);
    }

    public void stopLoadMore() {
        loadingMore = false;
    }

    private View content() {
        return getChildCount() > 1 ? getChildAt(1) : null;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = ev.getX();
                downY = ev.getY();
                lastY = downY;
                pullingDown = false;
                pullingUp = false;
                break;
            case MotionEvent.ACTION_MOVE:
                float dx = ev.getX() - downX;
                float dy = ev.getY() - downY;
                if (Math.abs(dy) < touchSlop || (moveForHorizontal && Math.abs(dx) > Math.abs(dy))) {
                    break;
                }
                View content = content();
                if (dy > 0 && pullRefreshEnable && !refreshing && (content == null || !content.canScrollVertically(-1))) {
                    pullingDown = true;
                    lastY = ev.getY();
                    return true;
                }
                if (dy < 0 && pullLoadEnable && !loadingMore && !refreshing && content != null && !content.canScrollVertically(1)) {
                    pullingUp = true;
                    lastY = ev.getY();
                    return true;
                }
                break;
            default:
                break;
        }
        return super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                return true;
            case MotionEvent.ACTION_MOVE:
                if (pullingDown) {
                    int height = Math.max(0, (int) (header.getLayoutParams().height + (ev.getY() - lastY) / DRAG_RATE));
                    setHeaderHeight(height);
                    if (listener != null) {
                        listener.onHeaderMove(height / (double) headerHeight, height);
                    }
                }
                lastY = ev.getY();
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                float direction = ev.getY() - downY;
                if (listener != null && (pullingDown || pullingUp)) {
                    listener.onRelease(direction);
                }
                if (pullingDown) {
                    if (header.getLayoutParams().height >= headerHeight) {
                        refreshing = true;
                        setHeaderHeight(headerHeight);
                        if (listener != null) {
                            listener.onRefresh();
                            listener.onRefresh(true);
                        }
                    } else {
                        setHeaderHeight(0);
                    }
                } else if (pullingUp && Math.abs(direction) >= touchSlop) {
                    loadingMore = true;
                    if (listener != null) {
                        // No footer view appears while more is loading in this stub, unlike the
                        // library, which shows its footer during a load.
                        listener.onLoadMore(false);
                    }
                }
                pullingDown = false;
                pullingUp = false;
                return true;
            default:
                return super.onTouchEvent(ev);
        }
    }

    private void setHeaderHeight(int height) {
        ViewGroup.LayoutParams lp = header.getLayoutParams();
        lp.height = height;
        header.setLayoutParams(lp);
    }
}
