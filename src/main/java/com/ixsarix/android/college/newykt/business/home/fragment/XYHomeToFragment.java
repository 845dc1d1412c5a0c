/*
 * Shows the home screen as one RecyclerView of header rows and course sections, with a banner, an
 * ad image, category tabs and shortcut buttons. Startup chains network calls: body ad images (type
 * 203), then banner images (type 202), then the course list, which rebuilds the adapter.
 * HomeAdapter calls back into initViewPager, initAdImage and initTabLayout when it binds its
 * header rows, and into click and moreCourse for taps. Two tab strips stay in step: one inside the
 * list and one pinned under the title bar. The flags stopChange and stopScroll stop tab selection
 * and list scrolling from re-triggering each other.
 */
package com.ixsarix.android.college.newykt.business.home.fragment;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import androidx.annotation.Nullable;
import com.google.android.material.tabs.TabLayout;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.andview.refreshview.XRefreshView;
import com.ixsarix.android.college.R;
import com.ixsarix.android.college.activity.AuthenDialogActivity;
import com.ixsarix.android.college.activity.XYSearchCourseSpecial;
import com.ixsarix.android.college.newykt.business.base.BaseToFragment;
import com.ixsarix.android.college.newykt.business.common.widget.YktApi;
import com.ixsarix.android.college.newykt.business.common.widget.YktNoTokenApiFactory;
import com.ixsarix.android.college.newykt.business.course.activity.AllCourseClassifyActivity;
import com.ixsarix.android.college.newykt.business.course.entity.Course;
import com.ixsarix.android.college.newykt.business.course.entity.CoursewarePageParam;
import com.ixsarix.android.college.newykt.business.enterprise.activity.EnterpriseTrainActivity;
import com.ixsarix.android.college.newykt.business.entity.ResponseResult;
import com.ixsarix.android.college.newykt.business.home.activity.BannerWebActivity;
import com.ixsarix.android.college.newykt.business.home.activity.MessageListActivity;
import com.ixsarix.android.college.newykt.business.home.adapter.HomeAdapter;
import com.ixsarix.android.college.newykt.business.home.adapter.HomeTabAdapter;
import com.ixsarix.android.college.newykt.business.home.entity.GuideImage;
import com.ixsarix.android.college.newykt.business.home.entity.PushRead;
import com.ixsarix.android.college.newykt.business.home.widget.GuideApi;
import com.ixsarix.android.college.newykt.business.home.widget.GuideNoTokenApiFactory;
import com.ixsarix.android.college.newykt.business.login.activity.LoginToActivity;
import com.ixsarix.android.college.newykt.business.login.widget.SettingApi;
import com.ixsarix.android.college.newykt.business.login.widget.SettingApiFactory;
import com.ixsarix.android.college.newykt.business.net.HttpCallBack;
import com.ixsarix.android.college.newykt.business.specialwork.activity.SpecialWorkActivity;
import com.ixsarix.android.college.newykt.business.userCenter.entity.HeadInfo;
import com.ixsarix.android.college.newykt.business.utils.ImageHelper;
import com.ixsarix.android.college.newykt.business.utils.LongUtil;
import com.ixsarix.android.college.newykt.business.utils.MarketTools;
import com.ixsarix.android.college.newykt.business.utils.RxUtil;
import com.ixsarix.android.college.newykt.business.utils.StatusBarUtil;
import com.ixsarix.android.college.newykt.business.widget.CustomGifHeader;
import com.ixsarix.android.college.utils.SizeUtil;
import com.ixsarix.android.college.utils.SpUtil;
import com.ixsarix.android.college.utils.StringUtil;
import com.ixsarix.android.college.widget.HorizontalListView;
import com.joooonho.SelectableRoundedImageView;
import com.zhpan.bannerview.BannerViewPager;
import com.zhpan.bannerview.holder.HolderCreator;
import com.zhpan.bannerview.holder.ViewHolder;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Serves as the adapter's HomeListener, so the adapter forwards row taps to click and moreCourse
 * and hands its bound view holders back for setup.
 */
public class XYHomeToFragment extends BaseToFragment implements View.OnClickListener, HomeAdapter.HomeListener{

    /**
     * Given its page size in init; nothing else in this class reads it.
     */
    private CoursewarePageParam mCoursewarePageParam;
    private static final int PAGESIZE = 10;//分页长度

    private BannerViewPager<GuideImage, BannerViewHolder> mBannerViewPager;

    private LinearLayout ll_fragment_xyhome_to_search, ll_fragment_home_to_top, ll_fragment_home_tablayout_allCourse;
    private LinearLayout ll_fragment_homt_to_tab;
    private TabLayout tl_fragment_home_to_tablayout_tab;
    private RecyclerView xrv_fragment_xyhome_to_recyclerView;
    private XRefreshView xrv_fragment_home_to_refreshView;
    private HorizontalListView hlv_fragment_home_hListView;
    private HomeAdapter mHomeAdapter;
    private HomeTabAdapter homeTabAdapter;
    private ImageView iv_fragment_xyhome_to_message;
    private LinearLayoutManager manager;

    /**
     * Scratch arrays filled by getLocationOnScreen; index 0 is x and index 1 is y on screen.
     */
    private int[] mLocationTitle = new int[2];
    private int[] mLocationRvTab = new int[2];
    /**
     * Screen coordinates cached on every scroll event; rvTabY stays 0 until the in-list tab row
     * has been bound.
     */
    private int titleX = 0, titleY = 0, rvTabX = 0, rvTabY = 0;
    /**
     * stopChange makes the pinned tab listener skip its scroll once when the scroll listener picks
     * the tab; stopScroll makes the scroll listener skip one tab sync after a scroll the code
     * started itself.
     */
    private boolean stopChange = false, stopScroll = false;
    /**
     * Package of the separate app that click(4) launches or opens in the app market.
     */
    String packageName = "com.ixsarix.android.elec";// 包名
    private int mCurrentPosition = 0;//当前tab的下标;
    private GuideApi gApi;
    private SettingApi sApi;
    private YktApi api;

    private HeadInfo mHeadInfo;
    private ImageView iv_fragment_msg_islook;

    /**
     * Banner (type 202) images. Banner page clicks look up the tapped entry here by page position.
     */
    private List<GuideImage> mGuideImageList = new ArrayList<>();
    /**
     * Body ad images (type 203); only the first entry is shown and used for click(6).
     */
    private List<GuideImage> mGuideBodyImageList = new ArrayList<>();
    public GuideImage mGuideBodyImage;
    /**
     * Shared with HomeAdapter and both tab strips; it is cleared and refilled in place, so course
     * index i matches tab index i in each strip.
     */
    private List<Course> mCourseList = new ArrayList<>();

    /**
     * Number of header rows before the first course row, so a course at list index i sits at
     * adapter position i + 2.
     */
    private static final int RV_HEADER_COUNT = 2;
    private HomeAdapter.TabLayoutViewHolder mHolderTabLayout;
    private RecyclerView.OnScrollListener mScrollListener;

    @Override
    protected int getLayout() {
        return R.layout.new_fragment_xyhome_to;
    }

    /**
     * Runs setup after the host activity exists because initView looks views up through the
     * activity. Exceptions from the steps in the try block are discarded, so a throw in one step
     * skips the steps after it without crashing.
     */
    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        initView();
        try {
            init();
            initRefresh();
            initBanner(203);
            initListener();
        } catch (Exception e) {}
    }

    /**
     * Refreshes the unread-message dot each time the fragment comes back to the foreground.
     */
    @Override
    public void onResume() {
        super.onResume();
        checkSpot();
    }

    /**
     * Looks up views through the host activity rather than the fragment's root view, so every id
     * must be in the activity's current view tree.
     */
    private void initView() {

        ll_fragment_xyhome_to_search = activity.findViewById(R.id.ll_fragment_xyhome_to_search);
        iv_fragment_xyhome_to_message = activity.findViewById(R.id.iv_fragment_xyhome_to_message);
        iv_fragment_msg_islook = activity.findViewById(R.id.iv_fragment_msg_islook);
        xrv_fragment_xyhome_to_recyclerView = activity.findViewById(R.id.xrv_fragment_xyhome_to_recyclerView);
        tl_fragment_home_to_tablayout_tab = activity.findViewById(R.id.tl_fragment_home_to_tablayout_tab);
        ll_fragment_homt_to_tab = activity.findViewById(R.id.ll_fragment_homt_to_tab);
        ll_fragment_home_to_top = activity.findViewById(R.id.ll_fragment_home_to_top);
        xrv_fragment_home_to_refreshView = activity.findViewById(R.id.xrv_fragment_home_to_refreshView);
        ll_fragment_home_tablayout_allCourse = (LinearLayout) activity.findViewById(R.id.ll_fragment_home_tablayout_allCourse);
    }

    /**
     * Creates the API clients that the network methods below use. These calls must run before
     * initBanner or initTabClassfiy make any request.
     */
    private void init() {
        StatusBarUtil.setStatusBarDarkTheme(activity, false);
        StatusBarUtil.setRootViewFitsSystemWindows(activity,false);
        gApi = GuideNoTokenApiFactory.get();
        api = YktNoTokenApiFactory.get();
        sApi = SettingApiFactory.get();

        mCoursewarePageParam = new CoursewarePageParam();
        mCoursewarePageParam.setPageSize(PAGESIZE);
    }

    /**
     * Only pull-down refresh is enabled; load-more stays off, so onLoadMore is never expected to
     * fire.
     */
    private void initRefresh() {
        xrv_fragment_home_to_refreshView.setPullRefreshEnable(true);
        xrv_fragment_home_to_refreshView.setPullLoadEnable(false);
        CustomGifHeader header = new CustomGifHeader(activity);
        xrv_fragment_home_to_refreshView.setCustomHeaderView(header);
        xrv_fragment_home_to_refreshView.setMoveForHorizontal(true);
        xrv_fragment_home_to_refreshView.setXRefreshViewListener(new XRefreshView.XRefreshViewListener() {
            @Override
            public void onRefresh() {

            }

            @Override
            public void onRefresh(boolean isPullDown) {
                // After a 2000 ms delay it requests the course list again. The refresh header is
                // stopped as soon as that request is issued, not when its response arrives.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        initTabClassfiy();
                        xrv_fragment_home_to_refreshView.stopRefresh();
                    }
                }, 2000);
            }

            @Override
            public void onLoadMore(boolean isSilence) {

            }

            @Override
            public void onRelease(float direction) {
            }

            @Override
            public void onHeaderMove(double headerMovePercent, int offsetY) {
            }
        });
    }

    /**
     * Called first with 203. On success, 203 stores the body images and then requests 202. On
     * success, 202 stores the banner list and loads the courses. A failed request therefore stops
     * the chain at that step.
     */
    private void initBanner(int type) {
        Map<String, Integer> map = new HashMap<String, Integer>();
        map.put("guideImageType", type);
        map.put("appType", 2);
        RxUtil.subscribeWithLife(gApi.listGuideImage(map), activity, new HttpCallBack<ResponseResult<List<GuideImage>>>() {
            @Override
            public void onSuccess(ResponseResult<List<GuideImage>> result) {
                if(202 == type) {
                    // A null banner payload becomes an empty list, so page clicks and create()
                    // never get null.
                    mGuideImageList = result.data != null ? result.data : new ArrayList<GuideImage>();
                    initTabClassfiy();
                }else if(203 == type) {
                    // Stored as returned, possibly null; initAdImage checks for null before using
                    // it.
                    mGuideBodyImageList = result.data;
                    initBanner(202);
                }
            }
        });

    }

    /**
     * Reports a click on a guide image by its id. The response is ignored.
     */
    private void saveGuideImageCrt(String guideImageId) {
        Map map = new HashMap();
        map.put("guideImageId", guideImageId);
        RxUtil.subscribeWithLife(gApi.saveGuideImageCrt(map), activity, new HttpCallBack<ResponseResult>() {
            @Override
            public void onSuccess(ResponseResult result) {

            }
        });

    }

    /**
     * Called by the adapter with its header holder. It takes the first body image and records its
     * jump type for click(6); if the list is empty, mJumpType keeps its last value, which starts
     * at 0.
     */
    public void initAdImage(HomeAdapter.HeaderViewHolder headerViewHolder) {
        if( mGuideBodyImageList != null && mGuideBodyImageList.size()>0 ) {
            mGuideBodyImage = mGuideBodyImageList.get(0);
            mJumpType = mGuideBodyImage.getJumpType();
            if( mGuideBodyImage.getSmFiles() != null && mGuideBodyImage.getSmFiles().size()>0 ) {
                String url = mGuideBodyImage.getSmFiles().get(0).getFileUrl();
                // A URL containing "gif" or "GIF" anywhere is shown as an animation. For example,
                // ".../ad.GIF" goes to displayAsGif and ".../ad.png" goes to display.
                if (url.lastIndexOf("gif") != -1 || url.lastIndexOf("GIF") != -1) {
                    ImageHelper.displayAsGif(url, headerViewHolder.iv_item_home_head_body_image, activity);
                } else {
                    ImageHelper.display(url, headerViewHolder.iv_item_home_head_body_image, activity);
                }
            }
        }
    }

    /**
     * Fetches the courses for the fixed parent id "1". On success it replaces the shared list's
     * contents and rebuilds the adapter, so a pull refresh rebinds every header.
     */
    private void initTabClassfiy() {
        RxUtil.subscribeWithLife(api.getCourseCoursewareList( "1"), activity, new HttpCallBack<ResponseResult<List<Course>>>() {
            @Override
            public void onSuccess(ResponseResult<List<Course>> result) {
                // Cleared even when the response is empty, so an empty result shows no course
                // sections.
                mCourseList.clear();
                if(result.data!=null && result.data.size()>0) {
                    mCourseList.addAll(result.data);
                }
                initList();
            }
        });
    }

    /**
     * Creates a new layout manager and adapter on every load. The scroll listener reads the
     * manager field on each event, so it always uses the current one.
     */
    private void initList() {
        manager = new LinearLayoutManager(activity);
        manager.setOrientation(LinearLayoutManager.VERTICAL);
        mHomeAdapter = new HomeAdapter(activity, this, mCourseList, 2, this);
        xrv_fragment_xyhome_to_recyclerView.setLayoutManager(manager);
        xrv_fragment_xyhome_to_recyclerView.setAdapter(mHomeAdapter);
    }

    /**
     * Builds the custom tab view that tabSelect later styles through its tab_name and tab_img
     * children.
     */
    private View getCustomView(CharSequence text) {

        View v = LayoutInflater.from(activity).inflate(R.layout.new_home_tab, null);
        TextView tab = (TextView) v.findViewById(R.id.tab_name);
        tab.setText(text);

        return v;
    }

    public void initHorizontalListView(HomeAdapter.TabLayoutViewHolder holderTabLayout) {
    }

    /**
     * Called by the adapter when it binds the in-list tab row. It rebuilds both tab strips from
     * mCourseList in the same order.
     */
    public void initTabLayout(HomeAdapter.TabLayoutViewHolder holderTabLayout) {
        mHolderTabLayout = holderTabLayout;
        int i = 0;
        // Existing tabs are removed first because this runs again on every rebind and every
        // refresh.
        if(mHolderTabLayout.tl_item_home_tablayout_tab.getTabCount() > 0) {
            mHolderTabLayout.tl_item_home_tablayout_tab.removeAllTabs();
        }
        for( i=0; i < mCourseList.size(); i++) {
            mHolderTabLayout.tl_item_home_tablayout_tab.addTab(mHolderTabLayout.tl_item_home_tablayout_tab.newTab().setText(mCourseList.get(i).getCourseName()).setCustomView(getCustomView(mCourseList.get(i).getCourseName())), i);
        }

        if(tl_fragment_home_to_tablayout_tab.getTabCount()>0) {
            tl_fragment_home_to_tablayout_tab.removeAllTabs();
        }
        for( i=0; i < mCourseList.size(); i++) {
            tl_fragment_home_to_tablayout_tab.addTab(tl_fragment_home_to_tablayout_tab.newTab().setText(mCourseList.get(i).getCourseName()).setCustomView(getCustomView(mCourseList.get(i).getCourseName())), i);
        }
        // Only restyles tab 0 in both strips; neither call fires a selection listener.
        selectTabMainTab(0);
        selectTabRecyclerTab(0);

        // Removing before adding keeps one copy of each listener when the row is bound several
        // times.
        mHolderTabLayout.tl_item_home_tablayout_tab.removeOnTabSelectedListener(holderListener);
        mHolderTabLayout.tl_item_home_tablayout_tab.addOnTabSelectedListener(holderListener);

        tl_fragment_home_to_tablayout_tab.removeOnTabSelectedListener(mainTabListener);
        tl_fragment_home_to_tablayout_tab.addOnTabSelectedListener(mainTabListener);
        // The previous scroll listener is detached before a new one is made, so only one listener
        // reacts to scrolling.
        xrv_fragment_xyhome_to_recyclerView.removeOnScrollListener(mScrollListener);
        mScrollListener = new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
            }
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);

                getTitleXY();
                getRvTabXY();

                int position = findFirstVisibleItem();

                // While the in-list tab row has a cached screen position, the pinned strip appears
                // once that row's top reaches the bottom of the title bar. For example, titleY 0,
                // title height 150 and rvTabY 120 make it visible.
                if (rvTabY > 0) {
                    int height = ll_fragment_home_to_top.getHeight();
                    if (rvTabY <= titleY + height) {
                        ll_fragment_homt_to_tab.setVisibility(View.VISIBLE);
                    } else {
                        ll_fragment_homt_to_tab.setVisibility(View.INVISIBLE);
                    }
                } else if (position >= 1) {
                    ll_fragment_homt_to_tab.setVisibility(View.VISIBLE);
                } else if (position <= 0) {
                    ll_fragment_homt_to_tab.setVisibility(View.INVISIBLE);
                }
                // Skips exactly one sync after a scroll the code started, so the tab the user
                // picked is not overwritten by the item that lands on screen.
                if (stopScroll) {
                    stopScroll = false;
                } else {
                    // From position 2 on, a course row is first visible. The second attached
                    // child's top decides which course counts as current: above the pinned strip's
                    // bottom means the next course.
                    if (position >= 2 && xrv_fragment_xyhome_to_recyclerView.getChildCount() > 1) {
                        int top = xrv_fragment_xyhome_to_recyclerView.getChildAt(1).getTop();
                        if (top > ll_fragment_homt_to_tab.getHeight()) {

                            // For example, position 3 with child top 300 and strip height 100
                            // picks course index 1. The same position with child top 40 uses the
                            // else branch and picks index 2.
                            Course course = mCourseList.get(position - RV_HEADER_COUNT);
                            String shortName = course.getCourseName();
                            int selectedTabPosition = tl_fragment_home_to_tablayout_tab.getSelectedTabPosition();
                            String tabText = (String) tl_fragment_home_to_tablayout_tab.getTabAt(selectedTabPosition).getText();

                            if (!shortName.equals(tabText)) {
                                for (int i = 0; i < mCourseList.size(); i++) {
                                    String name = mCourseList.get(i).getCourseName();
                                    if (shortName.equals(name)) {
                                        // Marks the coming selection as scroll-driven, so
                                        // mainTabListener restyles the tabs but does not scroll
                                        // the list again.
                                        stopChange = true;
                                        tl_fragment_home_to_tablayout_tab.getTabAt(i).select();
                                        return;
                                    }
                                }
                            }
                        } else {
                            Course course = mCourseList.get(position + 1 - RV_HEADER_COUNT);
                            String shortName = course.getCourseName();
                            int selectedTabPosition = tl_fragment_home_to_tablayout_tab.getSelectedTabPosition();
                            String tabText = (String) tl_fragment_home_to_tablayout_tab.getTabAt(selectedTabPosition).getText();
                            if (!shortName.equals(tabText)) {
                                for (int i = 0; i < mCourseList.size(); i++) {
                                    String name = mCourseList.get(i).getCourseName();
                                    if (shortName.equals(name)) {
                                        stopChange = true;
                                        tl_fragment_home_to_tablayout_tab.getTabAt(i).select();
                                        return;
                                    }
                                }
                            }
                        }
                    }
                }
            }
        };
        xrv_fragment_xyhome_to_recyclerView.addOnScrollListener(mScrollListener);
    }

    /**
     * Listener on the in-list strip. It forwards the selection to the same index in the pinned
     * strip, whose listener performs the scroll.
     */
    private TabLayout.OnTabSelectedListener holderListener = new TabLayout.OnTabSelectedListener() {
        @Override
        public void onTabSelected(TabLayout.Tab tab) {
            int position = tab.getPosition();
            // Selecting a tab that is already selected only gives a reselect callback, which both
            // listeners ignore, so the mirroring between the strips stops after one round.
            tl_fragment_home_to_tablayout_tab.getTabAt(position).select();
            tabSelect(tab, true, tab.getPosition());
        }

        @Override
        public void onTabUnselected(TabLayout.Tab tab) {
            tabSelect(tab, false, tab.getPosition());
        }

        @Override
        public void onTabReselected(TabLayout.Tab tab) {
        }
    };

    /**
     * Listener on the pinned strip. It mirrors the selection to the in-list strip and, unless the
     * scroll listener made the change, scrolls to the matching course.
     */
    private TabLayout.OnTabSelectedListener mainTabListener = new TabLayout.OnTabSelectedListener() {
        @Override
        public void onTabSelected(TabLayout.Tab tab) {
            int position = tab.getPosition();
            mHolderTabLayout.tl_item_home_tablayout_tab.getTabAt(position).select();
            tabSelect(tab, true, tab.getPosition());
            if (stopChange) {
                stopChange = false;
            } else {
                String text = (String) tl_fragment_home_to_tablayout_tab.getTabAt(position).getText();
                for (int i = 0; i < mCourseList.size(); i++) {
                    Course course = mCourseList.get(i);
                    // The course is found by matching its name to the tab text. With duplicate
                    // names, the first match wins.
                    if (text.equals(course.getCourseName())) {
                        stopScroll = true;
                        // The offset equal to the pinned strip's height keeps the course header
                        // below the pinned tabs instead of under them.
                        manager.scrollToPositionWithOffset(i + RV_HEADER_COUNT, ll_fragment_homt_to_tab.getHeight());
                        break;
                    }
                }
            }
        }
        @Override
        public void onTabUnselected(TabLayout.Tab tab) {
            tabSelect(tab, false, tab.getPosition());
        }
        @Override
        public void onTabReselected(TabLayout.Tab tab) {
        }
    };

    /**
     * Records the title bar's screen position, used as the reference line for pinning.
     */
    private void getTitleXY() {
        ll_fragment_home_to_top.getLocationOnScreen(mLocationTitle);
        titleX = mLocationTitle[0];
        titleY = mLocationTitle[1];
    }

    /**
     * Leaves the previous values in place until the adapter has handed over the tab row holder.
     */
    private void getRvTabXY() {
        if ( mHolderTabLayout != null ) {
            mHolderTabLayout.ll_item_home_tablayout_root.getLocationOnScreen(mLocationRvTab);
            rvTabX = mLocationRvTab[0];
            rvTabY = mLocationRvTab[1];
        }
    }

    /**
     * Reads the current manager, so it must not run before initList has created one.
     */
    private int findFirstVisibleItem() {
        return manager.findFirstVisibleItemPosition();
    }

    /**
     * Scrolls by the tab index plus the header count, but only if some course has that tab's name;
     * stopScroll is set first so the scroll listener skips the sync once.
     */
    private void scrollToPosition(int position) {
        String text = (String) tl_fragment_home_to_tablayout_tab.getTabAt(position).getText();
        for (int i = 0; i < mCourseList.size(); i++) {
            Course course = mCourseList.get(i);
            if( text.equals(course.getCourseName()) ) {
                stopScroll = true;
                manager.scrollToPositionWithOffset(position + RV_HEADER_COUNT, ll_fragment_homt_to_tab.getHeight());
                break;
            }
        }
    }

    /**
     * Restyles every tab in the pinned strip without changing the TabLayout's actual selection.
     */
    private void selectTabMainTab(int position){
        for (int i = 0; i < tl_fragment_home_to_tablayout_tab.getTabCount(); i++) {
            if (i == position) {
                tabSelect(tl_fragment_home_to_tablayout_tab.getTabAt(position), true, position);
            } else {
                tabSelect(tl_fragment_home_to_tablayout_tab.getTabAt(i), false, i);
            }
        }
    }

    private void selectTabRecyclerTab(int position){
        for (int i = 0; i < mHolderTabLayout.tl_item_home_tablayout_tab.getTabCount(); i++) {
            if (i == position) {
                tabSelect(mHolderTabLayout.tl_item_home_tablayout_tab.getTabAt(position), true, position);
            } else {
                tabSelect(mHolderTabLayout.tl_item_home_tablayout_tab.getTabAt(i), false, i);
            }
        }
    }

    /**
     * Needs a tab built with getCustomView, otherwise the lookups below have no view to search.
     * Selected tabs get bold dark text, others get grey text.
     */
    private void tabSelect(TabLayout.Tab tab, boolean selected, int position) {
        View v = tab.getCustomView();
        TextView tab_name = (TextView) v.findViewById(R.id.tab_name);
        ImageView tab_img = (ImageView) v.findViewById(R.id.tab_img);
        if (selected) {
            tab_name.getPaint().setFakeBoldText(true);
            tab_name.setTextColor(activity.getResources().getColor(R.color.color_252C33));
        } else {
            tab_name.getPaint().setFakeBoldText(false);
            tab_name.setTextColor(activity.getResources().getColor(R.color.color_9FA4B3));
        }

        // The tab image depends only on the index: it shows on the first tab whether or not that
        // tab is selected.
        tab_img.setVisibility(position == 0 ? View.VISIBLE : View.GONE);
    }

    /**
     * Called by the adapter with its header holder. It sets up an auto-playing banner over the
     * banner list held at that moment; clicks index into mGuideImageList by page position.
     */
    public void initViewPager(HomeAdapter.HeaderViewHolder headerViewHolder) {
        mBannerViewPager = headerViewHolder.bvp_activity_xy_main_fragment_to_banner_viewpager;
        mBannerViewPager.setPageStyle(8)
                .setPageMargin(SizeUtil.dip2px(activity, 10))
                .setRevealWidth(SizeUtil.dip2px(activity, 10))
                .showIndicator(true)
                .setInterval(3000)
                .setCanLoop(false)
                .setAutoPlay(true)
                .setIndicatorView(headerViewHolder.indicator_view)
                .setIndicatorStyle(4)
                .setIndicatorSlideMode(2)
                .setIndicatorColor(Color.parseColor("#D7DBEB"), Color.parseColor("#3D6EFF"))
                .setIndicatorGravity(0)
                .setRoundCorner(SizeUtil.dip2px(activity, 10))
                .setHolderCreator(new HolderCreator<BannerViewHolder>() {
                    @Override
                    public BannerViewHolder createViewHolder() {
                        return new BannerViewHolder();
                    }
                })
                .setOnPageClickListener(new BannerViewPager.OnPageClickListener() {
                    @Override
                    public void onPageClick(int position) {
                        // A page flagged as needing login, when no user id is stored, sends the
                        // user to login and closes the host activity. Otherwise it opens the
                        // page's URL and reports the click.
                        if (StringUtil.isEmpty(SpUtil.getSpUtil(activity).get("elecId")) && mGuideImageList.get(position).getIsLogin() == 1) {
                            Intent intent = new Intent();
                            intent.setClass(activity, LoginToActivity.class);
                            startActivity(intent);
                            activity.finish();
                        } else {
                            Intent intent = new Intent();
                            intent.setClass(activity, BannerWebActivity.class);
                            intent.putExtra("url", mGuideImageList.get(position).getGuideImageUrl());
                            intent.putExtra("guideImage", (Serializable) mGuideImageList.get(position));
                            startActivity(intent);
                            saveGuideImageCrt(mGuideImageList.get(position).getGuideImageId());
                        }
                    }
                })
                .create(mGuideImageList);
    }

    /**
     * Wires the header's search, message and all-categories views to onClick.
     */
    private void initListener() {
        ll_fragment_home_tablayout_allCourse.setOnClickListener(this);
        ll_fragment_xyhome_to_search.setOnClickListener(this);
        iv_fragment_xyhome_to_message.setOnClickListener(this);
    }

    /**
     * The search and all-categories targets use the fixed ids "1". The message list needs a stored
     * user id, otherwise the user is sent to login and this activity is closed.
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.ll_fragment_xyhome_to_search:// 搜索
                Intent intent = new Intent();
                intent.setClass(activity, XYSearchCourseSpecial.class);
                intent.putExtra("courseId", "1");
                intent.putExtra("bigCourseId", "1");
                startActivity(intent);
                break;
            case R.id.iv_fragment_xyhome_to_message:// 消息
                String elecId = SpUtil.getSpUtil(activity).get("elecId");
                if (!StringUtil.isEmpty(elecId)) {
                    startActivity(new Intent(getActivity(), MessageListActivity.class));
                } else {
                    startActivity(new Intent(activity, LoginToActivity.class));
                    activity.finish();
                }
                break;
            case R.id.ll_fragment_home_tablayout_allCourse://全部课程分类
                Intent inClass = new Intent();
                inClass.setClass(activity, AllCourseClassifyActivity.class);
                inClass.putExtra("parentId", "1");
                startActivity(inClass);
                break;
        }
    }

    /**
     * Asks for the unread count only when a user id is stored. Otherwise the dot keeps whatever
     * visibility it already has.
     */
    public void checkSpot() {
        String elec = SpUtil.getSpUtil(activity).get("elecId");
        if (!StringUtil.isEmpty(elec)) {
            RxUtil.subscribeWithLife(sApi.getReadPushInfoByUserId(elec),
                    activity, new HttpCallBack<ResponseResult<PushRead>>() {
                        @Override
                        public void onSuccess(ResponseResult<PushRead> result) {
                            PushRead pushRead = result.data;
                            if (pushRead != null
                                    && !StringUtil.isEmpty(pushRead.getUnReadNum())) {
                                // The count string is parsed to a number: "3" shows the dot, "0"
                                // hides it, and a null or empty count also hides it.
                                if (LongUtil.StrToLong(pushRead.getUnReadNum()) > 0) {
                                    iv_fragment_msg_islook.setVisibility(View.VISIBLE);
                                } else {
                                    iv_fragment_msg_islook.setVisibility(View.INVISIBLE);
                                }
                            } else {
                                iv_fragment_msg_islook.setVisibility(View.INVISIBLE);
                            }
                        }
                    });

        }
    }

    /*
    认证
     */
    private void auth(final int type) {
        // Asks the server whether the user is verified. If verified, it stores "isreal" = "1" so
        // later taps skip this request, then opens enterprise training with the given plan type.
        // If not, it shows the verification dialog. A null payload does nothing.
        RxUtil.subscribeWithLife(sApi.getMyHeadInfo(), activity, new HttpCallBack<ResponseResult<HeadInfo>>() {
            @Override
            public void onSuccess(ResponseResult<HeadInfo> result) {
                mHeadInfo = result.data;
                if (mHeadInfo != null) {
                    int ifVerified = mHeadInfo.getIfVerified();//是否认证
                    if (1 == ifVerified) {
                        SpUtil.getSpUtil(activity).put("isreal", "1");
                        Intent intent = new Intent();
                        intent.setClass(activity, EnterpriseTrainActivity.class);
                        intent.putExtra("planType", type);
                        startActivity(intent);
                    } else {
                        Intent intent = new Intent(getActivity(), AuthenDialogActivity.class);
                        getActivity().startActivity(intent);
                    }
                }
            }
        });
    }

    /**
     * Jump type of the first body ad image, set in initAdImage and read by click(6).
     */
    private int mJumpType;
    /**
     * Handles header taps from the adapter by code. 1 opens special work; 2 and 3 open enterprise
     * training with plan types 2 and 1 after login and verification checks; 4 launches the
     * separate app or its market page; 5 opens the course categories; 6 follows the ad image.
     */
    @Override
    public void click(int type) {
        if(type==1) {
            Intent intent = new Intent(activity, SpecialWorkActivity.class);
            startActivity(intent);
        }else if(type==2) {
            String elec = SpUtil.getSpUtil(activity).get("elecId");// 登录人id
            if (StringUtil.isEmpty(elec)){// 没有
                Intent intent = new Intent();
                intent.setClass(activity, LoginToActivity.class);
                startActivity(intent);
                activity.finish();
            }else{
                // The cached "isreal" flag skips the server check. Without it, auth(2) queries the
                // server and may show the verification dialog.
                if ("1".equals(SpUtil.getSpUtil(activity).get("isreal"))) {
                    Intent intent = new Intent();
                    intent.setClass(activity, EnterpriseTrainActivity.class);
                    intent.putExtra("planType", 2);
                    startActivity(intent);
                } else {
                    auth(2);
                }
            }
        }else if(type==3) {
            String elec = SpUtil.getSpUtil(activity).get("elecId");// 登录人id
            if (StringUtil.isEmpty(elec)){// 没有
                Intent intent = new Intent();
                intent.setClass(activity, LoginToActivity.class);
                startActivity(intent);
                activity.finish();
            }else if ("1".equals(SpUtil.getSpUtil(activity).get("isreal"))) {
                Intent intent = new Intent();
                intent.setClass(activity, EnterpriseTrainActivity.class);
                intent.putExtra("planType", 1);
                startActivity(intent);
            } else {
                auth(1);
            }
        }else if(type==4) {
            // Launches the app if the package is installed; otherwise hands the package name to
            // the market helper.
            boolean installed = isAvilible(activity, packageName);
            if (installed) {// 安装了跳转
                Intent intent = activity.getPackageManager().getLaunchIntentForPackage(packageName);
                startActivity(intent);
            } else {// 跳转应用市场
                MarketTools.getTools().startMarket(activity, packageName);
            }
        }else if(type==5) {
            Intent intent = new Intent();
            intent.setClass(activity, AllCourseClassifyActivity.class);
            intent.putExtra("parentId", "1");
            startActivity(intent);
        }else if(type==6) {
            // Jump type 1 opens the ad's web page, asking for login first if the ad requires it.
            // This login path passes back = 1 and keeps the host activity open. Every other jump
            // type opens special work.
            if(1 == mJumpType){
                if (StringUtil.isEmpty(SpUtil.getSpUtil(activity).get("elecId")) && mGuideBodyImage.getIsLogin() == 1) {
                    // 未登录，不能跳转
                    Intent intent = new Intent();
                    intent.setClass(activity, LoginToActivity.class);
                    intent.putExtra("back", 1);
                    startActivity(intent);
                } else {
                    Intent intent = new Intent();
                    intent.setClass(activity, BannerWebActivity.class);
                    intent.putExtra("url", mGuideBodyImage.getGuideImageUrl());
                    intent.putExtra("guideImage", mGuideBodyImage);
                    startActivity(intent);
                    saveGuideImageCrt(mGuideBodyImage.getGuideImageId());
                }
            }else if(2== mJumpType) {
                Intent intent = new Intent(activity, SpecialWorkActivity.class);
                startActivity(intent);
            }
            else{
                Intent intent = new Intent(activity, SpecialWorkActivity.class);
                startActivity(intent);
            }
        }
    }

    /**
     * Positions 0 and 1 search the whole top-level course; any other position is used directly as
     * an index into mCourseList to pick a sub-course.
     */
    @Override
    public void moreCourse(int position) {
        Intent intent = new Intent();
        intent.setClass(activity, XYSearchCourseSpecial.class);

        if(position==0||1==position) {
            intent.putExtra("courseId", "1");
            intent.putExtra("bigCourseId", "1");
        }else{
            intent.putExtra("courseId", mCourseList.get(position).getCourseId());
            intent.putExtra("bigCourseId", "1");
            intent.putExtra("midCourseId", mCourseList.get(position).getCourseId());
        }
        activity.startActivity(intent);
    }

    /**
     * Checks whether a package is installed by scanning every installed package name. A null
     * package list counts as not installed.
     */
    private boolean isAvilible(Context context, String packageName) {
        final PackageManager packageManager = context.getPackageManager(); // 获取packagemanager
        List<PackageInfo> pinfo = packageManager.getInstalledPackages(0); // 获取所有已安装程序的包信息
        List<String> pName = new ArrayList<String>(); // 用于存储所有已安装程序的包名
        // 从pinfo中将包名字逐一取出，压入pName list中
        if (pinfo != null) {
            for (int i = 0; i < pinfo.size(); i++) {
                String pn = pinfo.get(i).packageName;
                pName.add(pn);
            }
        }
        return pName.contains(packageName); // 判断pName中是否有目标程序的包名，有TRUE，没有FALSE
    }

    /*
    Banner
     */
    public class BannerViewHolder implements ViewHolder<GuideImage> {

        @Override
        public int getLayoutId() {
            return R.layout.new_item_banner_viewpager;
        }

        /**
         * Shows the first file of a banner image. With no files, it passes an empty URL to the
         * image helper.
         */
        @Override
        public void onBind(View itemView, GuideImage data, int position, int size) {
            SelectableRoundedImageView imageView = itemView.findViewById(R.id.iv_item_banner_viewpager_image);
            ImageHelper.displayAsBitmap(data.getSmFiles() != null&&data.getSmFiles().size()!=0 ? data.getSmFiles().get(0).getFileUrl() : "", imageView);
        }
    }

    /**
     * Stops banner auto-play while the fragment is not in the foreground.
     */
    @Override
    public void onPause() {
        super.onPause();
        if (mBannerViewPager != null) {
            mBannerViewPager.stopLoop();
        }
    }



    /**
     * Stops the banner loop again when the fragment is destroyed, in case it was never paused
     * after the banner was set up.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        if (mBannerViewPager != null) {
            mBannerViewPager.stopLoop();
        }
    }
}
