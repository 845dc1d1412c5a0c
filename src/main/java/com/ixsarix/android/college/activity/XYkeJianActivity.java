/*
 * Shows one courseware's detail screen: a collapsible header over a three-tab pager, plus buttons
 * to collect, join or pay for the courseware, and to share it. onCreate wires the views, the pager
 * and the listeners. Each onResume reloads the courseware through initCourseInfo, which sets the
 * header text, the button labels and the ids that the collect and join requests send. A drag on
 * the container first passes through the touch interception listener, which moves the whole layout
 * up by at most the toolbar height while keeping the toolbar pinned. On release, adjustToolbar
 * animates the header to a resting position. Collecting, joining and sharing all first check for a
 * stored elecId and send the user to the login screen when it is empty.
 */
package com.ixsarix.android.college.activity;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.viewpager.widget.ViewPager;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.ixsarix.android.college.R;
import com.ixsarix.android.college.base.BaseFragmentActivity;
import com.ixsarix.android.college.domain.LoginInfo;
import com.ixsarix.android.college.fragment.ViewPagerTab0ListViewFragment;
import com.ixsarix.android.college.fragment.ViewPagerTab1ListViewFragment;
import com.ixsarix.android.college.fragment.ViewPagerTab2ListViewFragment;
import com.ixsarix.android.college.newykt.business.common.widget.YktApi;
import com.ixsarix.android.college.newykt.business.common.widget.YktApiFactory;
import com.ixsarix.android.college.newykt.business.common.widget.YktNoTokenApiFactory;
import com.ixsarix.android.college.newykt.business.course.activity.CoursePayActivity;
import com.ixsarix.android.college.newykt.business.course.entity.Courseware;
import com.ixsarix.android.college.newykt.business.course.entity.CoursewareJoinsResponse;
import com.ixsarix.android.college.newykt.business.entity.ResponseResult;
import com.ixsarix.android.college.newykt.business.login.activity.LoginToActivity;
import com.ixsarix.android.college.newykt.business.login.widget.SettingApi;
import com.ixsarix.android.college.newykt.business.login.widget.SettingApiFactory;
import com.ixsarix.android.college.newykt.business.net.HttpCallBack;
import com.ixsarix.android.college.newykt.business.study.entity.RedpackIncome;
import app.shopping.ShoppingApi;
import app.shopping.ShoppingApiFactory;
import com.ixsarix.android.college.newykt.business.utils.RxUtil;
import com.ixsarix.android.college.utils.ActivityUtil;
import com.ixsarix.android.college.utils.AppCache;
import com.ixsarix.android.college.utils.ImageLoaderHelper;
import com.ixsarix.android.college.utils.SpUtil;
import com.ixsarix.android.college.utils.StringUtil;
import com.ixsarix.android.college.utils.TimeUtil;
import com.ixsarix.android.college.utils.UrlUtil;
import com.github.ksoichiro.android.observablescrollview.CacheFragmentStatePagerAdapter;
import com.github.ksoichiro.android.observablescrollview.ObservableScrollViewCallbacks;
import com.github.ksoichiro.android.observablescrollview.ScrollState;
import com.github.ksoichiro.android.observablescrollview.ScrollUtils;
import com.github.ksoichiro.android.observablescrollview.Scrollable;
import com.github.ksoichiro.android.observablescrollview.TouchInterceptionFrameLayout;
import com.google.samples.apps.iosched.ui.widget.SlidingTabLayout;
import com.nineoldandroids.animation.ValueAnimator;
import com.nineoldandroids.view.ViewHelper;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.shareboard.SnsPlatform;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class XYkeJianActivity extends BaseFragmentActivity implements ObservableScrollViewCallbacks, ViewPager.OnPageChangeListener {
private  static final boolean ADJUSTTOOLBAR_ENABLE=true;
	 private static final boolean SCROLLINGUP_NOW=false;

	/**
	 * Translation at which the toolbar starts fading in: twice the tab height minus the
	 * translationY dimension. For example, a tab height of 48 and a dimension of 200 give -104.
	 */
	private int startAmi;
	/**
	 * Gates the one-time height change in onMoveMotionEvent; that change runs while this stays 0.
	 */
	private int lp_height=0;
	private ViewPager mPager;
	private SlidingTabLayout slidingTabLayout;
	private NavigationAdapter mPagerAdapter;
	private ImageView header_bg;
	private View mToolbarView;
	private  View view_toolbar;
	private ScrollState mLastScrollState;
	private TouchInterceptionFrameLayout mInterceptionLayout;
	private boolean mScrolled;
	/**
	 * Touch slop in pixels; a horizontal move must exceed it before it is left to the ViewPager.
	 */
	private int mSlop;
	private View  search;
	private View toolbar;
	private int tabHeight;
	public RelativeLayout ll_liulan;
	private TextView tv_join;
	private ImageView title_back;
	private Button btShoucang;
	private TextView tv_ispay;
	private TextView titileName;
	private TextView tvDate;
	private TextView tv_coursewareType;
	private Courseware mCourseware;
	private ImageView hongxin;
	public LinearLayout ll_soucang;
	private TextView courseName;
	public Button bt_liulanjilu;
	public Button canyugaikejian;
	/**
	 * Is 1 while the courseware is shown as not collected and 0 while it is shown as collected. A
	 * click sends this value as the new status, and the value flips only after a successful
	 * response.
	 */
	private int isShoucang=0;
	private int isInjon=0;//默认没有学习
	private String ispay;
	/**
	 * Courseware state as text, taken from the server in initCourseInfo; "1" means payment is
	 * still due and "3" means joined and finished.
	 */
	private String state="1000";
	private RelativeLayout shoucangkejian;
	/**
	 * Falls back to Integer.MAX_VALUE when the launching intent has no "enrollCount" extra.
	 */
	public static int enrollCount;

    private String isPay;
    private String voursewareInfo;
    public static String testType;
    public LoginInfo loginInfo = null;
    private String joinid;
	private RedpackIncome mRedpackIncome;
    private  YktApi api;
    private YktApi noApi;
	private ImageView titleShare;
	private ShoppingApi sApi;
	private SettingApi stApi;

	public String getJoinid() {
		return joinid;
	}

	public void setJoinid(String joinid) {
		this.joinid = joinid;
	}

	public int getIsInjon() {
		return isInjon;
	}

	public void setIsInjon(int isInjon) {
		this.isInjon = isInjon;
	}

	/**
	 * Courseware id taken from the server response; the collect and join requests send it, so they
	 * depend on initCourseInfo having succeeded first.
	 */
	public static String kejianId;
   public static   String titileTopName;//课件名称，大课程名称
   public static   String courseId;
    public static   String courseSmallId;//子课程
    public static   String courseSmallName;//子课程名称
    public static   int needTip;

    /**
     * Payment detail number passed to the pay screen as "outTradeNo". It is set from the
     * courseware response when payment is due, or from a join response.
     */
    private String payDetailNo = null;
    public ArrayList<SnsPlatform> platforms = new ArrayList<SnsPlatform>();
    public int bigCourstid=100;
    public int  noHeadCheck=0;//无头学习进入标志
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.xy_search_kejian_activity);
		init();
		initView();
		initViewPager();
		initListener();
    }

	/**
	 * Creates the API clients and registers the activity with ActivityUtil. Then it reads the
	 * launch extras into the static fields.
	 */
	private void init() {
		api = YktApiFactory.get();
		noApi = YktNoTokenApiFactory.get();
		sApi = ShoppingApiFactory.create();
		stApi = SettingApiFactory.get();
		ActivityUtil.addActivity(this);

		bigCourstid = getIntent().getIntExtra("bigCourstid", 0);
		enrollCount = getIntent().getIntExtra("enrollCount",Integer.MAX_VALUE);
		testType = getIntent().getStringExtra("testType");
		needTip = getIntent().getIntExtra("needTip", 0);
		noHeadCheck= getIntent().getIntExtra("noHeadCheck", 0);
		courseId = getIntent().getStringExtra("courseid");

		// A deep link whose "coursewareid" query parameter is non-empty overrides the "courseid"
		// extra read just above.
		Uri uri = getIntent().getData();
		if(uri!=null&&!StringUtil.isEmpty(uri.getQueryParameter("coursewareid"))){
			courseId = uri.getQueryParameter("coursewareid");
		}

		mRedpackIncome = new RedpackIncome();
	}

	/**
	 * The pager wrapper gets a top padding of the translationY dimension plus two tab heights, so
	 * the pages start below the header and the tabs. The toolbar starts fully transparent.
	 */
	private void initView() {
		view_toolbar = findViewById(R.id.view_toolbar);
		mToolbarView = findViewById(R.id.toolbar_translationY);
		header_bg = (ImageView) findViewById(R.id.header_bg);
		search = findViewById(R.id.search);
		toolbar = findViewById(R.id.toolbar);
		title_back = (ImageView) findViewById(R.id.title_back);
		btShoucang = (Button) findViewById(R.id.bt_shoucang);
		titileName = (TextView) findViewById(R.id.titile_name);
		tvDate = (TextView)findViewById(R.id.tv_date);
		ll_soucang =(LinearLayout)findViewById(R.id.ll_soucang);
		ll_liulan = (RelativeLayout) findViewById(R.id.ll_liulan);
		bt_liulanjilu = (Button) findViewById(R.id.bt_liulanjilu);
		tv_coursewareType = (TextView)findViewById(R.id.tv_coursewareType);
		ViewHelper.setAlpha(toolbar,0);
		courseName = (TextView)findViewById(R.id.courseName) ;
		tv_ispay = (TextView) findViewById(R.id.tv_ispay);
		tv_join = (TextView) findViewById(R.id.tv_join);
		hongxin=(ImageView) findViewById(R.id.hongxin);
		canyugaikejian= (Button) findViewById(R.id.canyugaikejian) ;
		shoucangkejian = (RelativeLayout) findViewById(R.id.shoucangkejian);
		titleShare= (ImageView) findViewById(R.id.title_share);

		tabHeight = getResources().getDimensionPixelSize(R.dimen.tab_height);
		startAmi=tabHeight*2-getTranslationY();
		findViewById(R.id.pager_wrapper).setPadding(
		/* left */0,
		/* top */getTranslationY() + tabHeight * 2,
		/* right */0,
		/* bottom */0);

	}

	/**
	 * CacheFragmentStatePagerAdapter keeps the fragments it creates, which lets getCurrentFragment
	 * look up the live page. The TouchInterceptionFrameLayout container receives drags before the
	 * pages do.
	 */
	private void initViewPager() {
		mPagerAdapter = new NavigationAdapter(getSupportFragmentManager());
		mPager = (ViewPager) findViewById(R.id.pager);
		mPager.setAdapter(mPagerAdapter);
		mPager.setOnPageChangeListener(this);
		mPager.setOffscreenPageLimit(0);
		final ViewConfiguration vc = ViewConfiguration.get(this);
		mSlop = vc.getScaledTouchSlop();
		mInterceptionLayout = (TouchInterceptionFrameLayout) findViewById(R.id.container);
		mInterceptionLayout.setScrollInterceptionListener(mInterceptionListener);

		slidingTabLayout = (SlidingTabLayout) findViewById(R.id.sliding_tabs);
		slidingTabLayout.setCustomTabView(R.layout.tab_indicator, android.R.id.text1);
		slidingTabLayout.setSelectedIndicatorColors(getResources().getColor(R.color.contents_bt_menu));
		slidingTabLayout.setDistributeEvenly(true);
		slidingTabLayout.setViewPager(mPager);

	}

	private void  initListener(){
		title_back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Result code 4000 is set before finish so the caller receives it.
				XYkeJianActivity.this.setResult(4000);
				XYkeJianActivity.this.finish();

			}
		});
		titleShare.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
                // An empty stored elecId means the user is not logged in, so the login screen
                // opens instead of the share board.
                if(StringUtil.isEmpty(SpUtil.getSpUtil(XYkeJianActivity.this).get("elecId"))){
                    Intent intent = new Intent();
                    intent.setClass(XYkeJianActivity.this, LoginToActivity.class);
                    intent.putExtra("back",1);
                    XYkeJianActivity.this.startActivity(intent);
                }else{
                    // 设置分享内容
					addWXPlatform();
				}

			}
		});

		shoucangkejian.setOnClickListener(new shoucangOnclick());
		btShoucang.setOnClickListener(new shoucangOnclick());
		hongxin.setOnClickListener(new shoucangOnclick());

		canyugaikejian.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Only acts while the button is not labelled as already joined. Once
				// initCourseInfo or saveCoursewareJoin sets that label, clicks do nothing.
				if (!canyugaikejian.getText().toString().equals(getResources().getString(R.string.xy_injoed))) {
//					参与
					modifyJoin();

				}

			}
		});
	}
		/**
		 * 收藏和取消收藏
		 */
	class shoucangOnclick implements View.OnClickListener{
			/**
			 * The heart, the text button and the surrounding layout each get their own instance,
			 * so all three toggle the collected state the same way.
			 */
			@Override
			public void onClick(View v) {
                if (isShoucang ==1) {
									saveCoursewareCollection(1);
								} else {
									saveCoursewareCollection(0);
								}
			}
		}

	/**
	 * 收藏课件
	 *
	 * @param collect
	 */

	private void saveCoursewareCollection(final int collect) {
        String elecId = SpUtil.getSpUtil(this).get("elecId");
        if (!StringUtil.isEmpty(elecId)) {
            Map<String, Object> map = new HashMap();
            map.put("coursewareId", kejianId);
            map.put("status", collect);
            RxUtil.subscribeWithLife(api.saveCoursewareCollection(map), this, new HttpCallBack<ResponseResult>() {
                @Override
                public void onSuccess(ResponseResult result) {
                    if (isShoucang == 0) {
                        // setBackground exists from API 16 on; older devices use the deprecated
                        // setBackgroundDrawable.
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                            hongxin.setBackground(getResources().getDrawable(R.drawable.kejian_shoucang_btn));
                        } else {
                            hongxin.setBackgroundDrawable(getResources().getDrawable(R.drawable.kejian_shoucang_btn));
                        }
                        btShoucang.setText(getResources().getString(R.string.shoucang));
                        showToast(getResources().getString(R.string.qx_choucang_success));
                        isShoucang = 1;
                    } else {
                        showToast(getResources().getString(R.string.choucang_success));
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                            hongxin.setBackground(getResources().getDrawable(R.drawable.kejian_shoucang_select_btn));
                        } else {
                            hongxin.setBackgroundDrawable(getResources().getDrawable(R.drawable.kejian_shoucang_select_btn));
                        }
                        btShoucang.setText(getResources().getString(R.string.quxiao_shoucang));
                        isShoucang = 0;
                    }
                }
            });
        } else {
            Intent intent = new Intent();
            intent.putExtra("back", 1);
            intent.setClass(this, LoginToActivity.class);
            startActivityForResult(intent, 0);
        }
     }
	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
       android.util.Log.i("", "onPageScrollStateChanged: "+position+":"+positionOffsetPixels);
		// Swaps in the tab_indicator3 tab layout when the pager reports position 3.
		if (position == 3) {
			slidingTabLayout.setCustomTabView(R.layout.tab_indicator3, android.R.id.text1);
		}
	}

	@Override
	public void onPageSelected(int position) {
		android.util.Log.i("", "onPageScrollStateChanged: "+position);
		if (position == 3) {
			slidingTabLayout.setCustomTabView(R.layout.tab_indicator3, android.R.id.text1);
		}
	}

	@Override
	public void onPageScrollStateChanged(int state) {
		android.util.Log.i("", "onPageScrollStateChanged: "+state);
		if (state == 3) {
			slidingTabLayout.setCustomTabView(R.layout.tab_indicator3, android.R.id.text1);
		}
	}


	private TouchInterceptionFrameLayout.TouchInterceptionListener mInterceptionListener = new TouchInterceptionFrameLayout.TouchInterceptionListener() {
		@Override
		public boolean shouldInterceptTouchEvent(MotionEvent ev, boolean moving, float diffX, float diffY) {
			// Until a vertical drag has started, a move that is wider than the slop and more
			// horizontal than vertical is not intercepted, so the ViewPager can switch tabs.
			if (!mScrolled && mSlop < Math.abs(diffX) && Math.abs(diffY) < Math.abs(diffX)) {
				// Horizontal scroll is maybe handled by ViewPager
				return false;
			}

			Scrollable scrollable = getCurrentScrollable();
			// With no page view yet there is nothing to coordinate with, so the event goes to the
			// child.
			if (scrollable == null) {
				mScrolled = false;
				return false;
			}

			// If interceptionLayout can move, it should intercept.
			// And once it begins to move, horizontal scroll shouldn't work any longer.
			int toolbarHeight = mToolbarView.getHeight();
			int translationY = (int) ViewHelper.getTranslationY(mInterceptionLayout);
			// A positive diffY means the finger moves down the screen, which pulls the header back
			// into view.
			boolean scrollingUp = 0 < diffY;
			boolean scrollingDown = diffY < 0;
			if (scrollingUp) {
				// Pulling down is intercepted only when the list is at its top and the layout is
				// currently raised; otherwise the list scrolls itself.
				if (scrollable.getCurrentScrollY() == 0 && translationY < 0) {
					mScrolled = true;
					mLastScrollState = ScrollState.UP;


					return true;
				}
			} else if (scrollingDown) {
				// Pushing up is intercepted until the layout reaches -toolbarHeight, i.e. until
				// the header is fully collapsed.
				if (-toolbarHeight < translationY) {
					mScrolled = true;
					mLastScrollState = ScrollState.DOWN;
					return true;
				}
			}
			mScrolled = false;

			return false;
		}

		@Override
		public void onDownMotionEvent(MotionEvent ev) {
		}

		@Override
		public void onMoveMotionEvent(MotionEvent ev, float diffX, float diffY) {
			// Clamps the new offset to the range [-toolbarHeight, 0]. For example, with a current
			// offset of -50, diffY of -30 and a toolbar height of 60, the sum -80 becomes -60.
			float translationY = ScrollUtils.getFloat(
					ViewHelper.getTranslationY(mInterceptionLayout) + diffY,
					-mToolbarView.getHeight(),
					0
			);
			ViewHelper.setTranslationY(mInterceptionLayout, translationY);
			// Moving view_toolbar by the opposite amount keeps it in place on screen while the
			// layout underneath slides up.
			ViewHelper.setTranslationY(view_toolbar, -translationY);

			if (translationY < 0) {
//				改变header区域的高度
				if(lp_height==0){
					// The raised layout is made taller by the offset, so its bottom edge still
					// reaches the bottom of the content area.
					FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) mInterceptionLayout.getLayoutParams();
					lp.height = (int) (-translationY + getScreenHeight());
					mInterceptionLayout.requestLayout();

				}
                fixView(translationY);
			}
		}

		@Override
		public void onUpOrCancelMotionEvent(MotionEvent ev) {
			mScrolled = false;
			// Settles the header by the direction of the last intercepted drag; mLastScrollState
			// stays null until the first interception.
			adjustToolbar(mLastScrollState);
		}
	};

	@Override
	public void onScrollChanged(int scrollY, boolean firstScroll, boolean dragging) {
	}

	@Override
	public void onDownMotionEvent() {
	}

	@Override
	public void onUpOrCancelMotionEvent(ScrollState scrollState) {
	}

	/**
	 * Drives the header look from the layout offset. Toolbar alpha is (startAmi - translationY) /
	 * tabHeight / 2 once the offset passes startAmi, and 0 before that; the title is shown only
	 * past that point. Continuing the startAmi example, an offset of -150 gives (−104 + 150) / 48
	 * / 2 ≈ 0.48.
	 */
	private void fixView(float translationY) {
		RelativeLayout.LayoutParams params=(RelativeLayout.LayoutParams)search.getLayoutParams();
		int mgLeft=dipToPx(10);
		int mgRight=dipToPx(10);
		float percent=0f;
		if(translationY<startAmi){
			 percent=(startAmi-translationY)/tabHeight/2;
			titileName.setVisibility(View.VISIBLE);
        }else{
			titileName.setVisibility(View.GONE);
		}

		ViewHelper.setAlpha(toolbar,percent);
//		针对toolbar 进行动画 事属性动画

		int abSize=getTranslationY();
		// The search box side margins grow from 10dp by up to 30dp in proportion to the offset.
		// For example, an offset of -100 with a translationY dimension of 200 gives 0.5, so each
		// margin is 10 + 15 = 25dp.
		percent=-translationY/abSize;
		int mMLeft= (int) (mgLeft+dipToPx(30)*percent);
		int mMRight= (int) (mgRight+dipToPx(30)*percent);
		params.setMargins(mMLeft, params.topMargin, mMRight, params.bottomMargin);
        search.setLayoutParams(params);
        }



	private Scrollable getCurrentScrollable() {
		Fragment fragment = getCurrentFragment();
		if (fragment == null) {
			return null;
		}
		View view = fragment.getView();
		if (view == null) {
			return null;
		}
		// Each page fragment's view must contain a view with id "scroll" that implements
		// Scrollable, or this cast fails.
		return (Scrollable) view.findViewById(R.id.scroll);
	}

	private Fragment getCurrentFragment() {
		// getItemAt returns only a fragment the adapter has already created, so this can be null
		// before the page is built.
		return mPagerAdapter.getItemAt(mPager.getCurrentItem());
	}

	protected int getScreenHeight() {
		// Uses the measured height of the content view, so it is 0 until the first layout pass.
		return findViewById(android.R.id.content).getHeight();
	}

	protected int getTranslationY() {
		return getResources().getDimensionPixelSize(R.dimen.translationY);
	}

	public int dipToPx(int dipValue) {
		return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dipValue, getResources().getDisplayMetrics());
	}

	/**
	 * After a downward drag the header is shown. After an upward drag it hides only once the list
	 * has scrolled at least one toolbar height, and is shown otherwise. With no known direction, a
	 * header stopped midway is shown.
	 */
	private void adjustToolbar(ScrollState scrollState) {
		int toolbarHeight = mToolbarView.getHeight();
		final Scrollable scrollable = getCurrentScrollable();
		if (scrollable == null) {
			return;
		}
		int scrollY = scrollable.getCurrentScrollY();
		if (scrollState == ScrollState.DOWN) {
			showToolbar();
		} else if (scrollState == ScrollState.UP) {
			if (toolbarHeight <= scrollY) {//如果滑动距离大于toolbarHeight了
				hideToolbar();
			} else {
				showToolbar();
			}
		} else {
			// Toolbar is moving but doesn't know which to move
			if (!toolbarIsShown() && !toolbarIsHidden()) {
				showToolbar();
			}
		}
	}

	private void showToolbar() {
		// Does nothing when the header is fully hidden as well as when it is fully shown, so only
		// a header stopped between the two positions animates back to 0.
		if (!toolbarIsShown() && !toolbarIsHidden()) {
			animateToolbar(0f);
		}
	}

	private void hideToolbar() {
		animateToolbar(-mToolbarView.getHeight());
	}

	private boolean toolbarIsShown() {
		return ViewHelper.getTranslationY(mInterceptionLayout) == 0;
	}

	private boolean toolbarIsHidden() {
		// Fully hidden means the layout sits exactly at minus the toolbar height, the lower clamp
		// used in onMoveMotionEvent.
		return ViewHelper.getTranslationY(mInterceptionLayout) == -mToolbarView.getHeight();
	}

	/**
	 * Animates the layout offset to toY over 200 ms, and skips the animation when the offset
	 * already equals toY. Each frame applies the same three steps as a drag: move the layout,
	 * counter-move the toolbar, and update the header through fixView.
	 */
	private void animateToolbar(final float toY) {
		float layoutTranslationY = ViewHelper.getTranslationY(mInterceptionLayout);
		if (layoutTranslationY != toY) {
			ValueAnimator animator = ValueAnimator.ofFloat(ViewHelper.getTranslationY(mInterceptionLayout), toY).setDuration(200);
			animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
				@Override
				public void onAnimationUpdate(ValueAnimator animation) {
					float translationY = (float) animation.getAnimatedValue();
					ViewHelper.setTranslationY(mInterceptionLayout, translationY);
					ViewHelper.setTranslationY(view_toolbar, -translationY);

					fixView(translationY);
				}
			});
			animator.start();
		}
	}

	/**
	 * Loads the courseware for courseid, passing the stored elecId, and fills the header, the
	 * price, the join count, the series type, the last-studied date and the cover image. It also
	 * sets the public static names and ids, kejianId, joinid and the collect and join button
	 * states. The join button is set up by combining the pay flag, the state and the join flag.
	 */
	private void initCourseInfo(String courseid){

        String elecId = SpUtil.getSpUtil(this).get("elecId");
        RxUtil.subscribeWithLife(noApi.getCoursewareById(courseid, elecId), this, new HttpCallBack<ResponseResult<Courseware>>() {
            @Override
            public void onSuccess(ResponseResult<Courseware> result) {
                mCourseware = result.data;
                //				将课件所包含的课程id返回
				if (mCourseware != null) {
					courseName.setText(mCourseware.getCoursewareName());
					titileTopName = mCourseware.getCoursewareName();
					courseSmallName=mCourseware.getCourseName();
					courseSmallId=mCourseware.getCourseId();
					ispay = String.valueOf(mCourseware.getIsPay());
					state = String.valueOf(mCourseware.getState());//课程状态
					// For a paid courseware, the cost is formatted with StringUtil.douToStr and
					// wrapped in the currency prefix and the unit strings.
					if (ispay.equals("1")) {
						tv_ispay.setText(getResources().getString(R.string.s) + StringUtil.douToStr(Double.valueOf(mCourseware.getCoursewareCost())) + getResources().getString(R.string.yuan));
						tv_ispay.setTextColor(getResources().getColor(R.color.e56b2e));
					}
					kejianId = mCourseware.getCoursewareId();
					int joinuser = mCourseware.getJoinUser();
					// A missing join id is stored as an empty string rather than null.
					setJoinid(StringUtil.isEmpty(mCourseware.getJoinId())?"":mCourseware.getJoinId());
					tv_join.setText(joinuser + getResources().getString(R.string.injouser));
					// Type 0 shows the serialised label and type 1 the finished label; any other
					// type hides the label.
					if (mCourseware.getCoursewareType() == 0) {
						tv_coursewareType.setText("连载");
					} else if (1 == mCourseware.getCoursewareType()) {
						tv_coursewareType.setText("完结");
					} else {
						tv_coursewareType.setVisibility(View.GONE);
					}
					titileName.setText(mCourseware.getCoursewareName());
					if (mCourseware.getDate() != 0) {
						tvDate.setText("已学：" + TimeUtil.updataTime(mCourseware.getDate()));
						tvDate.setVisibility(View.VISIBLE);
					} else {
						tvDate.setVisibility(View.GONE);
					}
					int isCollection = mCourseware.getIsCollection();
					ImageLoaderHelper.displayImage(mCourseware.getCoursewarePicPath(), header_bg);
					// Only the not-collected case is applied here; it shows the empty heart and
					// sets isShoucang to 1 so the next click sends status 1.
					if (isCollection == 0) {
						if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
							hongxin.setBackground(getResources().getDrawable(R.drawable.kejian_shoucang_btn));
						} else {
							hongxin.setBackgroundDrawable(getResources().getDrawable(R.drawable.kejian_shoucang_btn));
						}
						btShoucang.setText(getResources().getString(R.string.shoucang));
						isShoucang = 1;
					}
		/*是否已经参与了课程*/
					String isJoin = String.valueOf(mCourseware.getIsJoin());
					//		判断是否付费 状态 是否参与过课件
					if (ispay.equals("1")) {
						setIsPay("1");
						// For a paid courseware with state "1", the button switches to the pay
						// label and the payment detail number is kept for modifyJoin.
						if (state.equals("1"))// 立即报名且收费
						{
							setState("1");
							canyugaikejian.setText(getResources().getString(R.string.xy_pay));
							payDetailNo = mCourseware.getPayDetailNo();//支付详单号
						} else {
//						如果参与过课件，状态直接为完结(state==3)

							if (isJoin.equals("1") && state.equals("3")) {
								setVoursewareInfo(isJoin);

								setState("3");
								if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
									canyugaikejian.setBackground(getResources().getDrawable(R.color.ft_top_line));
								} else {
									canyugaikejian.setBackgroundDrawable(getResources().getDrawable(R.color.ft_top_line));
								}
								canyugaikejian.setText(getResources().getString(R.string.xy_injoed));
								isInjon = 1;
								setIsInjon(isInjon);

							}
						}
					} else {
						setIsPay("0");
//					免费课件
						if (isJoin.equals("1")) {
							setVoursewareInfo(isJoin);
							if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
								canyugaikejian.setBackground(getResources().getDrawable(R.color.ft_top_line));
							} else {
								canyugaikejian.setBackgroundDrawable(getResources().getDrawable(R.color.ft_top_line));
							}
							canyugaikejian.setText(getResources().getString(R.string.xy_injoed));
							isInjon = 1;
							setIsInjon(isInjon);

						}
					}
				}
            }
        });


    }

	/**
	 * Without a stored elecId it opens the login screen. Otherwise a button whose text is exactly
	 * "去支付" opens the pay screen with the cached courseware and payDetailNo, and any other label
	 * sends a join request.
	 */
	@TargetApi(Build.VERSION_CODES.GINGERBREAD)
	private void modifyJoin() {
        // 判断未登录
        String elecId = SpUtil.getSpUtil(this).get("elecId");
        if (StringUtil.isEmpty(elecId)) {
            Intent intent = new Intent();
            intent.putExtra("back", 1);
            intent.setClass(this, LoginToActivity.class);
            startActivityForResult(intent, 0);
        } else {


			// This branch depends on the button text matching this literal, so it must match what
			// initCourseInfo sets from R.string.xy_pay.
			if(canyugaikejian.getText().toString().trim().equals("去支付")){
				Intent pay_intent = new Intent();
				pay_intent.setClass(this, CoursePayActivity.class);
				pay_intent.putExtra("imgUrl", mCourseware.getCoursewarePicPath());
				pay_intent.putExtra("injoUser", String.valueOf(mCourseware.getJoinUser()));
				pay_intent.putExtra("payMoney", mCourseware.getCoursewareCost());
				pay_intent.putExtra("coursetitle", mCourseware.getCoursewareName());
				pay_intent.putExtra("outTradeNo", payDetailNo);//传递支付详单号
				pay_intent.putExtra("courseid", courseId);
				SharedPreferences sharedpreferences1 = getSharedPreferences("paycode", Context.MODE_PRIVATE);
				SharedPreferences.Editor editor = sharedpreferences1.edit();
				// Writes "-100" to the "weixinPayCode" entry of the private "paycode" preferences
				// just before the pay screen starts.
				editor.putString("weixinPayCode", "-100");
				editor.apply();
				startActivityForResult(pay_intent, 0);
			}else{
				saveCoursewareJoin(1);
			}

        }
    }

	/**
	 * Sends a join request for kejianId with the given status. A non-empty payment detail number
	 * in the response means payment is still needed, so the pay screen opens with it. Otherwise
	 * the user is marked as joined, the courseware is reloaded and the button turns into the
	 * joined state.
	 */
	private void saveCoursewareJoin(final int status) {

		final Map<String, Object> map = new HashMap<>();
		map.put("coursewareId", kejianId);
		map.put("status", status);
		RxUtil.subscribeWithLife(api.saveCoursewareJoin(map), this, new HttpCallBack<ResponseResult<CoursewareJoinsResponse>>() {
			@Override
			public void onSuccess(ResponseResult<CoursewareJoinsResponse> result) {
				CoursewareJoinsResponse data = result.data;


					// A null response body and an empty number both give an empty payDetailNo,
					// which selects the joined branch below.
					if (result.data != null && !StringUtil.isEmpty(result.data.getPayDetailNo())) {
						payDetailNo = result.data.getPayDetailNo();
					} else {
						payDetailNo = "";
					}
					if (payDetailNo.length() > 0) {
						Intent pay_intent = new Intent();
						pay_intent.setClass(XYkeJianActivity.this, CoursePayActivity.class);
						// Reads the cached mCourseware, so this path expects initCourseInfo to
						// have loaded it.
						pay_intent.putExtra("imgUrl", mCourseware.getCoursewarePicPath());
						pay_intent.putExtra("injoUser", String.valueOf(mCourseware.getJoinUser()));
						pay_intent.putExtra("payMoney", mCourseware.getCoursewareCost());
						pay_intent.putExtra("coursetitle", mCourseware.getCoursewareName());
						pay_intent.putExtra("outTradeNo", payDetailNo);//传递支付详单号
						pay_intent.putExtra("courseid", courseId);
						SharedPreferences sharedpreferences1 = getSharedPreferences("paycode", Context.MODE_PRIVATE);
						SharedPreferences.Editor editor = sharedpreferences1.edit();
						editor.putString("weixinPayCode", "-100");
						editor.apply();
						startActivityForResult(pay_intent, 0);
					} else {
						isInjon = 1;
						setIsInjon(isInjon);
						setVoursewareInfo(isInjon + "");
						initCourseInfo(courseId);
						if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
							canyugaikejian.setBackground(getResources().getDrawable(R.color.ft_top_line));
						} else {
							canyugaikejian.setBackgroundDrawable(getResources().getDrawable(R.color.ft_top_line));
						}
						canyugaikejian.setText(getResources().getString(R.string.xy_injoed));
					}


			}

			@Override
			public void onFailure(Throwable t) {
				super.onFailure(t);
				android.util.Log.e("111",String.valueOf(t.getMessage()));
			}
		});
	}

	public String getIsPay() {
		return isPay;
	}

	public void setIsPay(String isPay) {
		this.isPay = isPay;
	}

	public String getState() {
		return state;
	}

	public void setState(String state) {
		this.state = state;
	}

	public String getVoursewareInfo() {
		return voursewareInfo;
	}

	public void setVoursewareInfo(String voursewareInfo) {
		this.voursewareInfo = voursewareInfo;
	}




	@Override
    protected void onResume() {
        super.onResume();
        // Reloading on every resume refreshes the collected, joined and paid state after returning
        // from the login or pay screens.
        initCourseInfo(courseId);
    }

	/**
	 * Returns early until the courseware has loaded. It then opens the share board for four
	 * platforms with the courseware name, synopsis, cover image and a courseware link. A cover
	 * path for which UrlUtil.isNeedAddHttp is true gets a fixed host prepended.
	 */
	private void addWXPlatform() {
		if (mCourseware == null) {
			return;
		}
		new ShareAction(this).setDisplayList(SHARE_MEDIA.WEIXIN,SHARE_MEDIA.WEIXIN_CIRCLE,SHARE_MEDIA.QQ,SHARE_MEDIA.QZONE).withTitle(mCourseware.getCoursewareName())
				.withText(mCourseware.getCoursewareSynopsis())
				.withMedia(new UMImage(this, UrlUtil.isNeedAddHttp(mCourseware.getCoursewarePicPath())?"http://portal.example"+mCourseware.getCoursewarePicPath(): mCourseware.getCoursewarePicPath()))
				.withTargetUrl("http://mobile.example/course.html#/?coursewareId="+mCourseware.getCoursewareId())
				.setCallback(umShareListener).open();
		}



	/**
	 * Fills platforms with every SHARE_MEDIA value except GENERIC, clearing the list first so
	 * repeated calls do not duplicate entries.
	 */
	private void initPlatforms() {
		platforms.clear();
		for (SHARE_MEDIA e : SHARE_MEDIA.values()) {
			if (!e.toString().equals(SHARE_MEDIA.GENERIC.toString())) {
				platforms.add(e.toSnsPlatform());
			}
		}
    }

    private UMShareListener umShareListener = new UMShareListener() {
		@Override
		public void onResult(SHARE_MEDIA platform) {
			com.umeng.socialize.utils.Log.d("plat", "platform" + platform);
            if (!platform.name().equals("WEIXIN_FAVORITE")) {
                Toast.makeText(XYkeJianActivity.this, platform + " 分享成功啦", Toast.LENGTH_SHORT).show();
            }

			addRedpackIncome();
			saveShareRecord();

        }

		@Override
		public void onError(SHARE_MEDIA platform, Throwable t) {
            if(t!=null){
                com.umeng.socialize.utils.Log.d("throw", "throw:" + t.getMessage());
            }
		}

		@Override
		public void onCancel(SHARE_MEDIA platform) {
		}
	};

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results are forwarded to the share library so it can finish share callbacks started from
        // this screen.
        UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);

        loginInfo = (LoginInfo) AppCache.get("LOGININFO_OBJ", this);
        // Result code 12 triggers an immediate reload of the courseware info.
        if (resultCode == 12) {
          initCourseInfo(courseId);
        }

    }

	@Override
	public void finish() {
		// All views are detached from the window's decor view before the activity finishes.
		ViewGroup view = (ViewGroup) getWindow().getDecorView();
		view.removeAllViews();
		super.finish();
	}

	/**保存红包收益*/
	private void addRedpackIncome(){
		// Sends object type 19 with the otherwise unfilled RedpackIncome created in init; the
		// response is ignored.
		mRedpackIncome.setObjectType(Integer.parseInt("19"));
		RxUtil.subscribeWithLife(sApi.addRedpackIncome(mRedpackIncome), this, new HttpCallBack<ResponseResult>() {

			@Override
			public void onSuccess(ResponseResult result) {
			}
		});
	}

	/**保存分享记录*/
	private void saveShareRecord(){
		Map<String,String> map = new HashMap<>();
		// Builds the shared link from the courseware id plus an app package parameter. mCourseware
		// is non-null here because sharing only opens after it has loaded.
		map.put("linkUrl","http://portal.example/fx/dist1/?coursewareId="+mCourseware.getCoursewareId()+ "&package=college://com.ixsarix.android.college");
		RxUtil.subscribeWithLife(stApi.saveShareRecord(map), this, new HttpCallBack<ResponseResult>() {

			@Override
			public void onSuccess(ResponseResult result) {
			}
		});
	}

	/**
	 * Maps pager positions to three pages: 0 gives the tab-0 fragment, 1 gives the tab-1 fragment,
	 * and every other position gives the tab-2 fragment. The count and titles come from TITLES, so
	 * adding a tab needs both a new title and a new case.
	 */
	private static class NavigationAdapter extends CacheFragmentStatePagerAdapter {

		private static final String[] TITLES = new String[]{"简介", "目录","评价"};

		public boolean indexFragment = true;
		public NavigationAdapter(FragmentManager fm) {
			super(fm);
		}

		@Override
		protected Fragment createItem(int position) {
			Fragment f=null;
			switch (position) {
				case 0:{
					f=new ViewPagerTab0ListViewFragment();
					break;
				}
				case 1: {

					f=new ViewPagerTab1ListViewFragment();
					break;
				}

				default:
					f=new ViewPagerTab2ListViewFragment();
					break;
			}
			return f;
		}

		@Override
		public int getCount() {
			return TITLES.length;
		}

		@Override
		public CharSequence getPageTitle(int position) {
			return TITLES[position];
		}
		@Override
		public Fragment getItem(int position) {
			return super.getItem(position);
		}
	}

}
