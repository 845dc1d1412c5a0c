/*
 * Hosts a three-tab order screen for all, to-pay and paid orders. Each tab is a header with a text
 * and an underline, and each tab shows one fragment in fl_xy_order_manager. onCreate finds the
 * views, attaches this activity as the click listener, and styles the status bar and title. It
 * then opens the tab named by the menuType extra. Each tab switch repaints all three headers
 * through one of the ...Theam methods and stores the fragment returned by switchFragment in
 * mCurrentFragment, whose type decides whether a later click changes anything.
 */
package com.ixsarix.android.college.activity;

import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import androidx.fragment.app.Fragment;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ixsarix.android.college.R;
import com.ixsarix.android.college.base.BaseFragmentActivity;
import com.ixsarix.android.college.fragment.AllOrderListFragment;
import com.ixsarix.android.college.fragment.PayedOrderListFragment;
import com.ixsarix.android.college.fragment.WillPayOrderListFragment;
import com.ixsarix.android.college.newykt.business.utils.StatusBarUtil;
import com.ixsarix.android.college.utils.ActivityUtil;

/**
 * 订单相关的主类
 */
public class XYOrderActivity extends BaseFragmentActivity implements
		View.OnClickListener {

	//全部订单的布局,文本，以及下边的一条view
	private LinearLayout llAllOrder;
	private TextView tvAllOrder;
	private View vAllOrder;
	//待支付订单的布局,文本，以及下边的一条view
	private LinearLayout llNoPayOrder;
	private TextView tvNoPayOrder;
	private View vNoPayOrder;
	//已支付订单的布局,文本，以及下边的一条view
	private LinearLayout llPayedOrder;
	private TextView tvPayedOrder;
	private View vPayedOrder;

	private LinearLayout ll_back_to_black;//返回键布局
	private TextView tv_topHeadText_to;//顶部标题文字

	/**
	 * Null until initFragment runs, so the first switchFragment call receives no current fragment;
	 * afterwards it holds whatever switchFragment returned.
	 */
	private Fragment mCurrentFragment = null;

	/**
	 * Read only once, in initFragment, where it picks the opening tab.
	 */
	private String menuType;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_xy_order);
		// 添加到动态管理类中
		ActivityUtil.addActivity(this);
		// Views must be found before initListener and init use them, and initFragment comes last
		// because the theme methods paint those views.
		initfindbyId();
		initListener();
		init();
		
		initFragment();
		
	}

	private void init() {
		StatusBarUtil.setRootViewFitsSystemWindows(this, true);
		StatusBarUtil.setTranslucentStatus(this);
		StatusBarUtil.setStatusBarDarkTheme(this, true);
		// The back layout is made visible here; its click finishes the activity in onClick.
		ll_back_to_black.setVisibility(View.VISIBLE);
		tv_topHeadText_to.setText("我的订单");
		tv_topHeadText_to.setTextColor(getResources().getColor(R.color.color_222222));
		tv_topHeadText_to.setTypeface(Typeface.DEFAULT_BOLD);
	}

	private void initfindbyId() {
		llAllOrder = (LinearLayout) findViewById(R.id.ll_all_order);
		tvAllOrder = (TextView) findViewById(R.id.tv_all_order);
		vAllOrder = (View) findViewById(R.id.v_all_order);

		llNoPayOrder = (LinearLayout) findViewById(R.id.ll_no_pay_order);
		tvNoPayOrder = (TextView) findViewById(R.id.tv_no_pay_order);
		vNoPayOrder = (View) findViewById(R.id.v_no_pay_order);

		llPayedOrder = (LinearLayout) findViewById(R.id.ll_payed_order);
		tvPayedOrder = (TextView) findViewById(R.id.tv_payed_order);
		vPayedOrder = (View) findViewById(R.id.v_payed_order);
		
		ll_back_to_black = (LinearLayout) findViewById(R.id.ll_back_to_black);
		tv_topHeadText_to = (TextView) findViewById(R.id.tv_topHeadText_to);

	}

	private void initListener() {
		llAllOrder.setOnClickListener(this);
		llNoPayOrder.setOnClickListener(this);
		llPayedOrder.setOnClickListener(this);
		ll_back_to_black.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// 全部订单界面的切换
		case R.id.ll_all_order:
			// Tapping the tab already on show does nothing, so the fragment is not switched again
			// and the headers are not repainted.
			if (!(mCurrentFragment instanceof AllOrderListFragment)) {
				allTheam();
				mCurrentFragment = switchFragment(R.id.fl_xy_order_manager,
						mCurrentFragment, AllOrderListFragment.class, null, 0);
			}
			break;
		// 待支付界面的切换
		case R.id.ll_no_pay_order:
			if (!(mCurrentFragment instanceof WillPayOrderListFragment)) {
				noPayTheam();
				mCurrentFragment = switchFragment(R.id.fl_xy_order_manager,
						mCurrentFragment, WillPayOrderListFragment.class, null,
						0);
			}
			
			break;
		// 已支付界面的切换
		case R.id.ll_payed_order:
			if (!(mCurrentFragment instanceof PayedOrderListFragment)) {
				payedTheam();
				mCurrentFragment = switchFragment(R.id.fl_xy_order_manager,
						mCurrentFragment, PayedOrderListFragment.class, null, 0);
			}
			
			break;
			//点击返回键实现的功能
		case R.id.ll_back_to_black:
			finish();
			break;
		default:
			break;
		}
	}
	
	/**
	 * 第一次开启页面时走着里
	 */
	private void initFragment() {
		menuType = getIntent().getStringExtra("menuType");
		// Only these two extra values are matched, so the paid tab cannot be chosen from the
		// intent.
		if ("AllOrderListFragment".equals(menuType)) {
			allTheam();
			mCurrentFragment = switchFragment(R.id.fl_xy_order_manager,
					mCurrentFragment, AllOrderListFragment.class, null, 0);
		} else if ("WillPayOrderListFragment".equals(menuType)) {
			noPayTheam();
			mCurrentFragment = switchFragment(R.id.fl_xy_order_manager,
					mCurrentFragment, WillPayOrderListFragment.class, null, 0);
		} else {
			// A missing extra is null, and because equals is called on the literal it falls
			// through safely to this all-orders branch, as does any other value.
			allTheam();
			mCurrentFragment = switchFragment(R.id.fl_xy_order_manager,
					mCurrentFragment, AllOrderListFragment.class, null, 0);
		}
	}
	/**
	 * 全部订单的切换主题
	 */
	private void allTheam() {
		// Selected tab gets text color_45506D and underline color_3D6EFF, while the other two get
		// color_666666 text and a white underline; noPayTheam and payedTheam apply the same scheme
		// to their own tab.
		tvAllOrder.setTextColor(getResources().getColor(R.color.color_45506D));
		vAllOrder.setBackgroundColor(getResources().getColor(
				R.color.color_3D6EFF));
		tvNoPayOrder.setTextColor(getResources().getColor(R.color.color_666666));
		vNoPayOrder.setBackgroundColor(getResources().getColor(R.color.white));
		tvPayedOrder.setTextColor(getResources().getColor(R.color.color_666666));
		vPayedOrder.setBackgroundColor(getResources().getColor(R.color.white));
	}
	

	/**
	 * 未支付的切换主题
	 */
	private void noPayTheam() {
		tvAllOrder.setTextColor(getResources().getColor(R.color.color_666666));
		vAllOrder.setBackgroundColor(getResources().getColor(R.color.white));
		tvNoPayOrder.setTextColor(getResources().getColor(R.color.color_45506D));
		vNoPayOrder.setBackgroundColor(getResources().getColor(
				R.color.color_3D6EFF));
		tvPayedOrder.setTextColor(getResources().getColor(R.color.color_666666));
		vPayedOrder.setBackgroundColor(getResources().getColor(R.color.white));
	}

	/**
	 * 已支付的切换主题
	 */
	private void payedTheam() {
		tvAllOrder.setTextColor(getResources().getColor(R.color.color_666666));
		vAllOrder.setBackgroundColor(getResources().getColor(R.color.white));
		tvNoPayOrder.setTextColor(getResources().getColor(R.color.color_666666));
		vNoPayOrder.setBackgroundColor(getResources().getColor(R.color.white));
		tvPayedOrder.setTextColor(getResources().getColor(R.color.color_45506D));
		vPayedOrder.setBackgroundColor(getResources().getColor(
				R.color.color_3D6EFF));
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only delegates to the superclass; no result is handled here.
		super.onActivityResult(requestCode, resultCode, data);
	}

}
