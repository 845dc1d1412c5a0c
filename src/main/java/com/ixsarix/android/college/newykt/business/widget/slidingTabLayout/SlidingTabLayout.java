/*
 * Keeps a horizontal row of TextView tabs in step with a ViewPager. Page callbacks from the pager
 * update currentTab and pageOffset, and a tap on a tab moves the pager through setCurrentTab.
 * updateTabStyles and onDraw both read those two fields to colour, bold, scroll to and underline
 * the selected tab. No tabs exist until setViewPager runs, either directly or through one of the
 * variants that build the adapter. notifyDataSetChanged rebuilds the row from titles, or from the
 * adapter's page titles when titles is null.
 */
package com.ixsarix.android.college.newykt.business.widget.slidingTabLayout;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.ixsarix.android.college.newykt.business.widget.slidingTabLayout.listener.OnTabSelectListener;

import java.util.ArrayList;

/**
 * A row of text tabs over a ViewPager, the selected one in the accent colour with an underline.
 * setViewPager/setViewPager2 give the pager a fragment adapter for the given fragments and titles,
 * which tells each page through setUserVisibleHint when it is shown (the pages reload from it);
 * a tap on a tab shows its page, paging moves the selection.
 */
public class SlidingTabLayout extends HorizontalScrollView implements ViewPager.OnPageChangeListener {

    private final LinearLayout tabsContainer;
    private final Paint indicatorPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private ViewPager viewPager;
    private String[] titles;
    private int currentTab;
    private float pageOffset;
    private OnTabSelectListener listener;
    private int selectColor = 0xFF3D6EFF;
    private int unselectColor = 0xFF666666;
    private final float indicatorHeight;

    public SlidingTabLayout(Context context) {
        this(context, null);
    }

    public SlidingTabLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Fill viewport stretches the tab row to the full width when the tabs are narrower than
        // the view, so the equal weights set on each tab share out the spare space.
        setFillViewport(true);
        // A scroll view otherwise skips onDraw, and the indicator is painted there.
        setWillNotDraw(false);
        setHorizontalScrollBarEnabled(false);
        tabsContainer = new LinearLayout(context);
        addView(tabsContainer, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        // 2 dp in pixels, e.g. 6 px at density 3; this is the height of the underline at the
        // bottom edge of the view.
        indicatorHeight = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 2, getResources().getDisplayMetrics());
        indicatorPaint.setColor(selectColor);
    }

    /** Pages with the given fragments and titles, in the activity's fragment manager. */
    public void setViewPager(ViewPager vp, String[] titles, FragmentActivity fa, ArrayList<Fragment> fragments) {
        setViewPager2(vp, titles, fa, fragments, fa.getSupportFragmentManager());
    }

    /** As setViewPager, with the given fragment manager (a fragment's child manager, for pages inside a fragment). */
    public void setViewPager2(ViewPager vp, String[] titles, Context context, final ArrayList<Fragment> fragments, FragmentManager manager) {
        // With this behaviour the adapter calls setUserVisibleHint on the pages as they become
        // current. getCount reads the list's size on each call.
        vp.setAdapter(new FragmentPagerAdapter(manager, FragmentPagerAdapter.BEHAVIOR_SET_USER_VISIBLE_HINT) {
            @NonNull
            @Override
            public Fragment getItem(int position) {
                return fragments.get(position);
            }

            @Override
            public int getCount() {
                return fragments.size();
            }
        });
        setViewPager(vp, titles);
    }

    public void setViewPager(ViewPager vp, String[] titles) {
        viewPager = vp;
        this.titles = titles;
        // Removing the listener first stops a repeated call from registering it twice, which would
        // handle each page event twice.
        vp.removeOnPageChangeListener(this);
        vp.addOnPageChangeListener(this);
        // Starts from the pager's current page, so a pager already moved off page 0 keeps its tab
        // selected.
        currentTab = vp.getCurrentItem();
        notifyDataSetChanged();
    }

    public void notifyDataSetChanged() {
        tabsContainer.removeAllViews();
        // Given titles take precedence. Otherwise the adapter's count is used, and with no pager
        // or no adapter there are no tabs.
        int count = titles != null ? titles.length : (viewPager != null && viewPager.getAdapter() != null ? viewPager.getAdapter().getCount() : 0);
        int pad = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 12, getResources().getDisplayMetrics());
        for (int i = 0; i < count; i++) {
            TextView tab = new TextView(getContext());
            tab.setGravity(Gravity.CENTER);
            tab.setPadding(pad, 0, pad, 0);
            tab.setTextSize(15);
            tab.setSingleLine();
            tab.setText(titles != null ? titles[i] : String.valueOf(viewPager.getAdapter().getPageTitle(i)));
            // Copied to a final local so the click lambda captures this tab's own index.
            final int position = i;
            tab.setOnClickListener(v -> {
                // A tap on the tab already selected moves nothing and reports a reselect. Any
                // other tap selects through setCurrentTab before the listener is told.
                if (currentTab == position) {
                    if (listener != null) {
                        listener.onTabReselect(position);
                    }
                } else {
                    setCurrentTab(position);
                    if (listener != null) {
                        listener.onTabSelect(position);
                    }
                }
            });
            // Wrap content with weight 1: each tab gets its text width plus an equal share of any
            // spare width. When the texts are wider than the view, the row overflows and scrolls.
            tabsContainer.addView(tab, new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT, 1f));
        }
        updateTabStyles();
    }

    public void setCurrentTab(int position) {
        currentTab = position;
        // When the pager already shows this page, nothing is sent to it. Otherwise setCurrentItem
        // leads to onPageSelected, which restyles the row a second time.
        if (viewPager != null && viewPager.getCurrentItem() != position) {
            viewPager.setCurrentItem(position);
        }
        updateTabStyles();
    }

    public int getCurrentTab() {
        return currentTab;
    }

    public int getTabCount() {
        return tabsContainer.getChildCount();
    }

    public TextView getTitleView(int position) {
        return (TextView) tabsContainer.getChildAt(position);
    }

    public void setOnTabSelectListener(OnTabSelectListener listener) {
        this.listener = listener;
    }

    public void setTextSelectColor(int color) {
        selectColor = color;
        indicatorPaint.setColor(color);
        updateTabStyles();
    }

    public void setTextUnselectColor(int color) {
        unselectColor = color;
        updateTabStyles();
    }

    private void updateTabStyles() {
        for (int i = 0; i < tabsContainer.getChildCount(); i++) {
            TextView tab = (TextView) tabsContainer.getChildAt(i);
            tab.setTextColor(i == currentTab ? selectColor : unselectColor);
            tab.getPaint().setFakeBoldText(i == currentTab);
        }
        View selected = tabsContainer.getChildAt(currentTab);
        if (selected != null) {
            // Centres the selected tab. Example: tab left 300, tab width 100, view width 400 gives
            // 300 − 150 = 150. Math.max keeps the first tabs from asking for a negative scroll.
            smoothScrollTo(Math.max(0, selected.getLeft() - (getWidth() - selected.getWidth()) / 2), 0);
        }
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        View tab = tabsContainer.getChildAt(currentTab);
        if (tab == null) {
            return;
        }
        float left = tab.getLeft();
        float right = tab.getRight();
        // While swiping toward the next tab, both edges slide toward it. Example: current tab
        // 0–100, next 100–250, offset 0.5 gives left 50 and right 175.
        View next = tabsContainer.getChildAt(currentTab + 1);
        if (next != null && pageOffset > 0) {
            left += (next.getLeft() - left) * pageOffset;
            right += (next.getRight() - right) * pageOffset;
        }
        // Trims a quarter of the width from each side, so the bar covers the middle half: 50–175
        // becomes 81.25–143.75.
        float inset = (right - left) / 4;
        canvas.drawRect(left + inset, getHeight() - indicatorHeight, right - inset, getHeight(), indicatorPaint);
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        // The offset applies only while the pager reports the current tab's position, which is a
        // swipe toward the next tab. A swipe back toward an earlier tab reports a lower position,
        // so the indicator stays put until onPageSelected.
        pageOffset = position == currentTab ? positionOffset : 0;
        invalidate();
    }

    @Override
    public void onPageSelected(int position) {
        // Sets the selection without calling back into the pager, since the pager is the one that
        // moved.
        currentTab = position;
        pageOffset = 0;
        updateTabStyles();
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }
}
