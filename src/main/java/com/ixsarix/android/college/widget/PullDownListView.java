/*
 * Wraps a ListView between a refresh header above it and a load-more label added as the list's
 * footer row. dispatchTouchEvent watches touches for a downward pull from the top, and the scroll
 * listener watches for reaching the last row. Each calls the listener once; the refreshing and
 * loadingMore flags block repeats until the matching complete method clears them.
 */
package com.ixsarix.android.college.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

/**
 * A list with pull-down refresh and load-more: pulling the list down from its top shows
 * "正在刷新..." and calls onRefresh until onRefreshComplete(); while setMore(true) the list ends
 * with a "加载更多" row, and reaching it (or tapping it) calls onLoadMore until
 * onLoadMoreComplete(). The list itself is mListView.
 */
public class PullDownListView extends LinearLayout {

    /**
     * Receives both requests; each is made at most once until onRefreshComplete or
     * onLoadMoreComplete is called.
     */
    public interface OnRefreshListioner {
        void onRefresh();

        void onLoadMore();
    }

    public ListView mListView;
    private final TextView headerView;
    private final TextView footerView;
    private OnRefreshListioner refreshListioner;
    private boolean hasMore;
    private boolean refreshing;
    private boolean loadingMore;
    /**
     * Y of a down that began with the list at its top, or -1 when the current gesture cannot
     * trigger a refresh.
     */
    private float downY = -1;
    private final int pullThreshold;

    public PullDownListView(Context context) {
        this(context, null);
    }

    public PullDownListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        float density = context.getResources().getDisplayMetrics().density;
        // A pull must travel more than 60 dp; at density 2 that is 120 pixels.
        pullThreshold = (int) (60 * density);
        int pad = (int) (12 * density);

        headerView = new TextView(context);
        headerView.setGravity(Gravity.CENTER);
        headerView.setPadding(pad, pad, pad, pad);
        headerView.setText("正在刷新...");
        headerView.setVisibility(GONE);
        addView(headerView, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        mListView = new ListView(context);
        mListView.setId(View.generateViewId());
        addView(mListView, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1f));

        footerView = new TextView(context);
        footerView.setGravity(Gravity.CENTER);
        footerView.setPadding(pad, pad, pad, pad);
        footerView.setText("加载更多");
        footerView.setOnClickListener(v -> loadMore());
        // As a non-selectable footer the label scrolls with the rows; it starts hidden until
        // setMore(true).
        mListView.addFooterView(footerView, null, false);
        footerView.setVisibility(GONE);

        mListView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // totalItemCount includes the footer, so a value above 1 means at least one data
                // row. loadMore's own guards stop repeated calls while the end stays visible.
                if (hasMore && totalItemCount > 1 && firstVisibleItem + visibleItemCount >= totalItemCount) {
                    loadMore();
                }
            }
        });
    }

    public void setRefreshListioner(OnRefreshListioner listener) {
        refreshListioner = listener;
    }

    /** Whether more pages can be loaded: shows or hides the load-more row. */
    public void setMore(boolean more) {
        hasMore = more;
        footerView.setVisibility(more ? VISIBLE : GONE);
        footerView.setText("加载更多");
    }

    public void onRefreshComplete() {
        refreshing = false;
        headerView.setVisibility(GONE);
    }

    public void onLoadMoreComplete() {
        loadingMore = false;
        footerView.setText("加载更多");
    }

    private void loadMore() {
        // Tapping the footer also reaches this method, so the same guards cover both paths.
        if (!hasMore || loadingMore || refreshing || refreshListioner == null) {
            return;
        }
        loadingMore = true;
        footerView.setText("正在加载...");
        refreshListioner.onLoadMore();
    }

    private void refresh() {
        if (refreshing || refreshListioner == null) {
            return;
        }
        refreshing = true;
        headerView.setVisibility(VISIBLE);
        refreshListioner.onRefresh();
    }

    private boolean atTop() {
        // An empty list counts as at the top; otherwise the first row must be fully shown below
        // the top padding.
        return mListView.getChildCount() == 0
                || (mListView.getFirstVisiblePosition() == 0 && mListView.getChildAt(0).getTop() >= mListView.getPaddingTop());
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // Watched at dispatch level, so the pull is seen even though the list consumes the
                // events.
                downY = atTop() ? ev.getY() : -1;
                break;
            case MotionEvent.ACTION_UP:
                // A refresh needs a start at the top, a downward travel above the threshold, and
                // the list still at the top on release. E.g. down at 200 and up at 350 with a
                // 120-pixel threshold starts a refresh.
                if (downY >= 0 && ev.getY() - downY > pullThreshold && atTop()) {
                    refresh();
                }
                downY = -1;
                break;
            case MotionEvent.ACTION_CANCEL:
                downY = -1;
                break;
            default:
                break;
        }
        return super.dispatchTouchEvent(ev);
    }
}
