/*
 * Builds an auto-scrolling banner: a ViewPager in a RelativeLayout with a row of indicator dots
 * aligned to its bottom. The adapter reports size*1000+2 pages and maps each page to a supplied
 * view with (size + position - 1) % size, so the pager can be swiped almost without end.
 * addView(list) installs the views, jumps near the middle and rebuilds the dots. A Handler and
 * Runnable advance one page every 5000 ms while play is true, touches stop and restart that cycle,
 * and a page transformer shrinks pages during drags. A custom Scroller set by reflection gives
 * every page animation one fixed duration.
 */
package com.ixsarix.android.college.utils;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Scroller;

import com.ixsarix.android.college.R;

import java.lang.reflect.Field;
import java.util.ArrayList;

/**
 * 广告轮播控件<br/>
 * 
 */
public class AdSlidingPlayView extends LinearLayout {

	/**
	 * Shared by every dot ImageView built in creatIndex, which also sets its margins.
	 */
	public LayoutParams navLayoutParams = null;// 滚动图片导航布局参数
	/**
	 * Applied only once by initTip during construction, so a later setNavHorizontalGravity call
	 * just changes this field.
	 */
	private int navHorizontalGravity = Gravity.CENTER_HORIZONTAL;// 滚动图片导航水平方向的位置
	private LinearLayout mNavLayoutParent = null;// 滚动图片导航指示图标的父布局
	private ViewPager mViewPager;// 滚动图片控件的核心控件
	private MyAdapter mAdapter = null;// 滚动图片控件核心控件的适配类
	private ArrayList<View> mListViews = null;// 滚动图片的容器
	private ViewPagerScroller mScroller;// 滚动图片滚动速度控制类
	private LinearLayout navLinearLayout;// 滚动图片导航图标父布局
	private PageListener pageListener;//页面滑动的监听
	
	private Context mContext;//上下文

	/**
	 * play decides whether the handler reposts itself; touch is true while a finger is down; up
	 * stays true after a touch until the transformer sees a page reach offset ±1.
	 */
	private boolean play = false;// 轮播是否开启,默认关闭
	private boolean touch = false;// 是否触摸中
	private boolean up = false;//是否是抬起动作

	public AdSlidingPlayView(Context context) {
		super(context);
		this.initView(context);
	}

	public AdSlidingPlayView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.initView(context);
	}

	@SuppressLint("NewApi")
	public AdSlidingPlayView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		this.initView(context);
	}
	
	/**
	 * 设置页面滚动的状态监听
	 * @param pageListener
	 */
	public void setPageListener(PageListener pageListener){
		this.pageListener = pageListener;
	}

	/**
	 * 初始化控件
	 * 
	 * @param context
	 *            上下文
	 */
	private void initView(Context context) {
		this.mContext = context;
		// ------------------------------导航带图片的布局参数
		this.navLayoutParams = new LayoutParams(
				ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);

		this.setOrientation(LinearLayout.VERTICAL);
		this.setBackgroundColor(Color.rgb(255, 255, 255));

		// ------------------------------全局布局
		RelativeLayout mRelativeLayout = new RelativeLayout(context);

		// ------------------------------ViewPager控件
		this.mViewPager = new ViewPager(context);

		// Installed before any scrolling happens, so every page change, including autoplay, uses
		// the 1500 ms duration.
		this.mScroller = new ViewPagerScroller(context);
		this.mScroller.setScrollDuration(1500);// 默认滚动的持续时长
		this.mScroller.initViewPagerScroll(this.mViewPager);// 需要将滚动控件进行修正

		this.mNavLayoutParent = new LinearLayout(context);// 处理显示导航
		// ------------------------------设置边距
		this.mNavLayoutParent.setPadding(5, 5, 5, 50);
		this.navLinearLayout = new LinearLayout(context);// 布局中的图标部分
		// Stays hidden until initTip makes it visible.
		this.navLinearLayout.setVisibility(View.INVISIBLE);
		this.mNavLayoutParent.addView(this.navLinearLayout, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
		RelativeLayout.LayoutParams lp1 = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.WRAP_CONTENT,
				RelativeLayout.LayoutParams.WRAP_CONTENT);
		// The pager is centred and the dot row is pinned to the bottom, so the dots sit over the
		// images.
		lp1.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
		mRelativeLayout.addView(this.mViewPager, lp1);
		RelativeLayout.LayoutParams lp2 = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.MATCH_PARENT,
				RelativeLayout.LayoutParams.WRAP_CONTENT);
		lp2.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, RelativeLayout.TRUE);
		mRelativeLayout.addView(this.mNavLayoutParent, lp2);
		// ------------------------------添加全局布局
		this.addView(mRelativeLayout, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
		// ------------------------------设置页点
		this.initTip();
		// ------------------------------启动
		this.initAdapter();
	}

	/**
	 * 适配器类
	 */
	private class MyAdapter extends PagerAdapter {

		@Override
		public int getCount() {
			// With 3 views this gives 3002 pages; with none it gives 0, so the pager shows
			// nothing. The first and last pages are the edges that onPageSelected jumps away from.
			return (mListViews.size() > 0) ? (mListViews.size() * 1000 + 2) : 0;
		}

		@Override
		public boolean isViewFromObject(View arg0, Object arg1) {
			return arg0 == arg1;
		}

		@Override
		public Object instantiateItem(View container, int position) {
			// Example with 3 views: page 1 maps to (3+1-1)%3 = 0, page 0 to 2 and page 3 to 2. Any
			// exception from addView is swallowed and the mapped view is still returned.
			try {
				((ViewPager) container).addView(
						(mListViews.size() > 0) ? mListViews
								.get(((mListViews.size() + position - 1) % mListViews
										.size())) : null, 0);
			} catch (Exception e) {

			}
			return (mListViews.size() > 0) ? mListViews
					.get(((mListViews.size() + position - 1) % mListViews
							.size())) : null;
		}

		@Override
		public void destroyItem(View container, int position, Object object) {
			// Uses the same mapping as instantiateItem, so the removed view is the one added for
			// this position.
			if (mListViews.size() > 0)
				((ViewPager) container).removeView(mListViews
						.get(((mListViews.size() + position - 1) % mListViews
								.size())));
		}

		@Override
		public int getItemPosition(Object object) {
			// POSITION_NONE makes notifyDataSetChanged in addView drop and rebuild every page.
			return POSITION_NONE;
		}
	}

	/**
	 * 设置适配器
	 */
	private void initAdapter() {
		this.mListViews = new ArrayList<View>();// 创建容器对象
		this.mAdapter = new MyAdapter();
		this.mViewPager.setAdapter(mAdapter);
		this.mViewPager.setOnTouchListener(new OnTouchListener() {
			
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// Lifting or cancelling restarts autoplay; any other action, such as down or move,
				// marks a touch and stops it.
				switch (event.getAction()) {
				case MotionEvent.ACTION_CANCEL:
				case MotionEvent.ACTION_UP:
					touch = false;
					startPlay();
					break;

				default:
					touch = true;
					up = true;
					stopPlay();
					break;
				}
				// Stops the parent from taking over the gesture, and returning false still lets
				// the pager handle the event.
				v.getParent().requestDisallowInterceptTouchEvent(true);
				return false;
			}
		});
		
		this.mViewPager.setPageTransformer(false, new ViewPager.PageTransformer() {

			@SuppressLint("NewApi")
			@TargetApi(Build.VERSION_CODES.HONEYCOMB)
			@Override
			public void transformPage(View page, float position) {
				// For a 400 px wide page the floor is (400-20)/400 = 0.95, so a page at offset 0.5
				// scales to max(0.95, 0.5) = 0.95 and a page at offset 0 stays 1.
				float scaleX = Math.max((page.getWidth() - 20) / (float)page.getWidth(), 1- Math.abs(position));
				float scaleY = Math.max((page.getHeight() - 35) / (float)page.getHeight(), 1- Math.abs(position));
				if(touch){
					page.setScaleX(scaleX);
					page.setScaleY(scaleY);
				}else {
					// After the finger lifts, pages still moving keep the shrink until one reaches
					// offset exactly 1, which clears up.
					if(Math.abs(position) < 1 && up){
						page.setScaleX(scaleX);
						page.setScaleY(scaleY);
					}else {
						page.setScaleX(1);
						page.setScaleY(1);
					}
					
					if(Math.abs(position) == 1){
						up = false;
					}

				} 
				
			}
		});
		
		this.mViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				// ----------------------确认iCurrent位置对应的是小白点的num位置
				makesurePosition();
				// Jumps off both edges without animation to a page showing the same view. With 3
				// views, page 0 shows view 2 and moves to 3000, which also maps to view 2; page
				// 3001 moves to 3001 % 3 = 1, which shows view 0.
				if (position == 0) {
					mViewPager.removeAllViews();
					mViewPager.setCurrentItem(mAdapter.getCount() - 2, false);
					mViewPager.addView(mListViews.get(mListViews.size() - 1));
				}
				if (mAdapter.getCount() == position + 1) {
					mViewPager.removeAllViews();
					mViewPager.setCurrentItem(position % mListViews.size(),false);
					mViewPager.addView(mListViews.get(0));
				}

			}

			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {

			}

			@Override
			public void onPageScrollStateChanged(int arg0) {
				if(pageListener != null){
					pageListener.onPageScrollStateChanged(arg0);
				}
			}
		});
	
	}

	/**
	 * current pager item minus one, used to pick the highlighted dot.
	 */
	private int position;// 标识当前循环位置的一个对照
	/**
	 * number of dots built by creatIndex; 0 means makesurePosition changes nothing.
	 */
	private int count;// 导航图标的个数
	private Bitmap displayImage;// 当前选中的位置图片
	private Bitmap hideImage;// 未被选中的位置图片

	/**
	 * 设置页点内容
	 */
	private void initTip() {
		// --------------------------------------该设置为中间与两侧图标不同的关键
		this.displayImage = BitmapFactory.decodeResource(getResources(), R.drawable.ic_homefrag_dot_normal);// 当前选中位置的图标
		this.hideImage = BitmapFactory.decodeResource(getResources(), R.drawable.ic_homefrag_dot_foused);// 没有选中位置的图标
		// --------------------------------------这个设置决定了图标是不是水平居中的关键
		this.mNavLayoutParent.setHorizontalGravity(this.navHorizontalGravity);
		// --------------------------------------这行配合上面的语句判断显示样式
		this.navLinearLayout.setGravity(Gravity.CENTER);
		// --------------------------------------这个是显示小白点的
		this.navLinearLayout.setVisibility(View.VISIBLE);

	}

	/**
	 * 设置滚动的持续时长
	 * 
	 * @param time
	 *            持续时长
	 */
	public void setScrollDuration(int time) {
		this.mScroller.setScrollDuration(time);
	}

	/**
	 * 设置滚动区域的单元view
	 * 
	 * @param view
	 *            视图集合
	 */
	public void addView(ArrayList<View> view) {
		this.mViewPager.removeAllViews();
		this.mListViews = view;
		this.mAdapter.notifyDataSetChanged();// 这句话必须包含
		// With 3 views this starts at 1501, which maps to (3+1501-1)%3 = 0, the first view, with
		// about 1500 pages on each side.
		this.mViewPager.setCurrentItem(mListViews.size() * 500 + 1);
		this.creatIndex();
	}

	/**
	 * 根据displayImage和hideImage设置当前导航图标
	 */
	public void creatIndex() {
		this.navLinearLayout.removeAllViews();
		// One dot per four views: 8 views give 2 dots, and fewer than 4 give none.
		this.count = mListViews.size() / 4;
		this.navLayoutParams.setMargins(5, 5, 5, 5);// 设置图片显示的边距
		for (int j = 0; j < this.count; j++) {
			ImageView ivNav = new ImageView(this.mContext);
			ivNav.setScaleType(ImageView.ScaleType.FIT_XY);// 图片的缩放类型
			ivNav.setLayoutParams(this.navLayoutParams);
			if (j == 0) {
				ivNav.setImageBitmap(this.displayImage);
			} else {
				ivNav.setImageBitmap(this.hideImage);
			}
			this.navLinearLayout.addView(ivNav, j);
		}
	}

	/**
	 * 控制小白点位置对应的是小白点的num位置
	 */
	public void makesurePosition() {
		// The dot index is position % count. With current item 1501 and 2 dots, 1500 % 2 = 0
		// lights the first dot and sets the others to hideImage.
		this.position = this.mViewPager.getCurrentItem() - 1;// 从当前小白点标记的位置向前推
		for (int j = 0; j < this.count; j++) {
			if (this.position % this.count == j) {
				((ImageView) this.navLinearLayout.getChildAt(this.position% this.count)).setImageBitmap(this.displayImage);
			} else {
				((ImageView) this.navLinearLayout.getChildAt(j)).setImageBitmap(this.hideImage);// 其他该标注标注
			}
		}
	}

	/**
	 * 消息对照
	 */
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				int count = mAdapter.getCount();// 获取总数
				int i = mViewPager.getCurrentItem();// 获取当前位置
				// On page count-2 it jumps to page 1 without animation. With 3 views that goes
				// from page 3000 (view 2) to page 1 (view 0), the next view in order, so page 3001
				// is never reached by autoplay.
				if (i == count - 2) {// 到达末尾时跳回1的位置
					mViewPager.setCurrentItem(1, false);// 滑动到1的位置
				} else {// 其余情况
					mViewPager.setCurrentItem(i + 1, true);// 滑动到当前+1的位置
				}
				// Each message schedules the next run only while play is true, so stopPlay ends
				// the chain.
				if (play) {
					handler.postDelayed(runnable, 5000);
				}
			}
		}
	};

	/**
	 * 运行的回调函数
	 */
	private Runnable runnable = new Runnable() {
		@Override
		public void run() {
			if (mViewPager != null) {
				// The runnable only sends the message; the handler moves the page and reschedules.
				handler.sendEmptyMessage(0);
			}
		}
	};

	/**
	 * 开启轮播功能<br/>
	 * 每隔5000毫秒执行一次轮播功能<br/>
	 */
	public void startPlay() {
		if (this.handler != null) {
			this.play = true;
			// Each call posts one more delayed run; stopPlay removes every pending one.
			this.handler.postDelayed(this.runnable, 5000);
		}
	}

	/**
	 * 关闭轮播功能
	 */
	public void stopPlay() {
		if (this.handler != null) {
			this.play = false;
			this.handler.removeCallbacks(this.runnable);
		}
	}
	
	/**
	 * 设置页面滚动状态接口
	 *
	 */
	public interface PageListener{
		public void onPageScrollStateChanged(int state);
	}

	/**
	 * 设置导航图标显示的水平位置
	 * 
	 * @param horizontalGravity
	 *            水平位置的常量值
	 */
	public void setNavHorizontalGravity(int horizontalGravity) {
		this.navHorizontalGravity = horizontalGravity;
	}
	
	/**
	 * 滚动速度控制类
	 */
	public class ViewPagerScroller extends Scroller {
		/**
		 * Used until setScrollDuration is called; initView sets it to 1500.
		 */
		private int mScrollDuration = 10;// 滚动持续时长

		public ViewPagerScroller(Context context) {
			super(context);
		}

		/**
		 * 设置滚动的持续时长
		 * 
		 * @param scrollDuration
		 *            时长
		 */
		public void setScrollDuration(int scrollDuration) {
			this.mScrollDuration = scrollDuration;
		}

		@Override
		public void startScroll(int startX, int startY, int dx, int dy, int duration) {
			// The requested duration is ignored, so every scroll takes mScrollDuration.
			super.startScroll(startX, startY, dx, dy, mScrollDuration);
		}

		@Override
		public void startScroll(int startX, int startY, int dx, int dy) {
			super.startScroll(startX, startY, dx, dy, mScrollDuration);
		}

		/**
		 * 通过反射替换ViewPager的滚动对象
		 * 
		 * @param viewPager
		 */
		public void initViewPagerScroll(ViewPager viewPager) {
			try {
				// Replaces ViewPager's private mScroller field with this object; if the lookup or
				// set throws, the error is printed and the pager keeps its own scroller.
				Field mScroller = ViewPager.class.getDeclaredField("mScroller");
				mScroller.setAccessible(true);
				mScroller.set(viewPager, this);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	
}
