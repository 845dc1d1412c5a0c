/*
 * Loads the child courses of parent id "2", builds one scrollable tab page per course, and keeps
 * the selected course's id, test type and enrollment count in fields that the action buttons read.
 * Three image buttons start enrollment, simulation exercises or an online exam. Each button first
 * checks a stored sign-in id and a cached real-name flag, and falls back to the login screen or to
 * auth, which fetches head info. Exercises and exams fetch test batches into an action sheet. The
 * sheet's item click uses the batch type set just before the request to open the test or exam
 * screen. A first-run guide, keyed by the "isFirstLogin" preference, overlays the buttons until it
 * is stepped through or dismissed.
 */
package com.ixsarix.android.college.fragment;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.viewpager.widget.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;

import com.google.android.material.tabs.TabLayout;
import com.ixsarix.android.college.R;
import com.ixsarix.android.college.activity.AuthenDialogActivity;
import com.ixsarix.android.college.activity.XYAgreementRecordListActivity;
import com.ixsarix.android.college.domain.MidRecommendspecialTrainingBean;
import com.ixsarix.android.college.newykt.business.common.widget.YktApi;
import com.ixsarix.android.college.newykt.business.common.widget.YktApiFactory;
import com.ixsarix.android.college.newykt.business.common.widget.YktNoTokenApiFactory;
import com.ixsarix.android.college.newykt.business.course.entity.Course;
import com.ixsarix.android.college.newykt.business.entity.ResponseResult;
import com.ixsarix.android.college.newykt.business.exam.activity.ExamingActivity;
import com.ixsarix.android.college.newykt.business.exam.activity.TestActivity;
import com.ixsarix.android.college.newykt.business.login.activity.LoginToActivity;
import com.ixsarix.android.college.newykt.business.login.widget.SettingApi;
import com.ixsarix.android.college.newykt.business.login.widget.SettingApiFactory;
import com.ixsarix.android.college.newykt.business.net.HttpCallBack;
import com.ixsarix.android.college.newykt.business.specialwork.entity.TestCourse;
import com.ixsarix.android.college.newykt.business.userCenter.entity.HeadInfo;
import com.ixsarix.android.college.newykt.business.utils.RxUtil;
import com.ixsarix.android.college.newykt.business.utils.ToastUtil;
import com.ixsarix.android.college.utils.DateUtil;
import com.ixsarix.android.college.utils.FragmentOnClick;
import com.ixsarix.android.college.utils.SpUtil;
import com.ixsarix.android.college.utils.StringUtil;
import com.ixsarix.android.college.widget.ActionSheet;
import com.ixsarix.android.college.widget.MyTabLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * Serves as the listener of the test-batch action sheet, so onItemClick receives positions into
 * mTestCourseList.
 */
public class NewSpaTrainFragment extends Fragment implements ActionSheet.MenuItemClickListener,FragmentOnClick {

	private List<MidRecommendspecialTrainingBean> midRecommendspecialTrainingBeenList = new ArrayList<MidRecommendspecialTrainingBean>();

	/**
	 * Tab titles, one per course in mCourseList order; stays null until the course request
	 * succeeds.
	 */
	private String[] titles = null;
	/**
	 * Page fragments in the same order as titles and mCourseList; the adapter's count and pages
	 * come from here.
	 */
	private List<NewSpaTrainSmallFragment> mFragmentList = new ArrayList<NewSpaTrainSmallFragment>();

	private MyAdapter adapter;
	private ImageView iv_back;
	private NewSpaTrainSmallFragment fragment;
	private ImageButton img_baoming, img_monixiti, img_monikaoshi, tishi_monixiti;
	private View view,alpha_view;
	private String isFirstLogin;
	private ViewPager viewPager;
	private MyTabLayout tablayout;
	/**
	 * Test type of the selected course; it is -100 until courses load, and the value 0 makes the
	 * enrollment button show a not-open toast.
	 */
	private int testType = -100;
	private String courseId;
	private int enrollCount;
	private List<Course> mCourseList = new ArrayList<Course>();
	private List<TestCourse> mTestCourseList = new ArrayList<TestCourse>();
	/**
	 * 1 for simulation exercises, 2 for online exam; set before each listTestCourse call and read
	 * in onItemClick to pick the screen to open.
	 */
	private int mBatchType;
	private String courseIds;
	private YktApi api;
	private YktApi tokenApi;
	private SettingApi sApi;
	private String courseSmallId;
	private String courseSmallName;
	private long dateCount;
	private String testBatchId;
	private int mTotalTestNum;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Applies the action-sheet style to the host activity, whose context is later used to
		// build the ActionSheet menu.
		getActivity().setTheme(R.style.ActionSheetStyle);
	}
	
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		view =  inflater.inflate(R.layout.fragment_new_spa_train, container, false);
		return view;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// init runs here rather than in onCreateView because its view lookups go through the
		// activity, which can only find them once this fragment's layout is attached.
		init();
		Button btHelp = (Button) view.findViewById(R.id.bt_help);
		btHelp.setOnClickListener(new View.OnClickListener() {
			@Override public void onClick(View view) {
				// Clearing both the stored flag and the field puts intView back into first-run
				// mode, replaying the guide from the enrollment hint.
				SpUtil.getSpUtil(getActivity()).put("isFirstLogin", "");
				isFirstLogin = "";
				intView();
			}
		});
	}

	private void init(){
		api = YktNoTokenApiFactory.get();
		tokenApi = YktApiFactory.get();
		sApi = SettingApiFactory.get();

		initFindById();
		initCourse();
		initListener();
		// initFindById must come first, because initListener and intView dereference the views it
		// looks up; the pager is built later, only once the course request returns.
		intView();
	}

	private void initCourse() {

		RxUtil.subscribeWithLife(api.listCourseByParentId("2"), getActivity(), new HttpCallBack<ResponseResult<List<Course>>>() {
			@Override public void onSuccess(ResponseResult<List<Course>> result) {

				// Empty or null data leaves an empty list, so titles becomes a zero-length array
				// and the pager gets no pages, while courseId, enrollCount and testType keep their
				// earlier values.
				mCourseList.clear();

				if (result.data != null && result.data.size() > 0){
					mCourseList.addAll(result.data);
					// The first course is the page the pager shows initially, so its values seed
					// the fields until onPageSelected changes them.
					courseId = mCourseList.get(0).getCourseId();
					enrollCount = mCourseList.get(0).getEnrollCount();
					testType = mCourseList.get(0).getTestType();
				}

				titles = new String[mCourseList.size()];
				int m = 0;
				for (Course course : mCourseList) {
					titles[m] = course.getCourseName();
					m = m + 1;
				}

				initPager();
			}
		});
	}

	/**
	 * Checks every course, so when several courses share the given test type the last of them
	 * stays selected; for example, types [1, 2, 2] with testType 2 end on page 2. A test type of 0
	 * selects the first page.
	 */
	public void switchType(int testType) {
		for (int i = 0; i < mCourseList.size(); i++) {
			if(testType!=0){ //testType不等于0
				if(testType == mCourseList.get(i).getTestType()){
					viewPager.setCurrentItem(i);
				}
			}else{					//testType等于0
				viewPager.setCurrentItem(0);
			}
		}
	}

	@SuppressLint("ResourceAsColor")
	private void initPager() {

		viewPager = (ViewPager) getActivity().findViewById(R.id.viewpager);
		tablayout = (MyTabLayout) getActivity().findViewById(R.id.tablayout);

		// Linking the tabs to the pager lets them take their labels from the adapter's
		// getPageTitle once the adapter is set below.
		tablayout.setupWithViewPager(viewPager);
		tablayout.setTabMode(TabLayout.MODE_SCROLLABLE);

		mFragmentList.clear();
		for (int i = 0; i < titles.length; i++) {
			fragment = new NewSpaTrainSmallFragment();

			Bundle bundle = new Bundle();
			bundle.putString("courseId", mCourseList.get(i).getCourseId());
			bundle.putInt("enrollCount", mCourseList.get(i).getEnrollCount());
			// The test type travels as a string, e.g. 3 becomes "3".
			bundle.putString("testType", mCourseList.get(i).getTestType()+"");

			fragment.setArguments(bundle);

			mFragmentList.add(fragment);
		}

		// The child fragment manager ties the pages' lifecycle to this fragment rather than to the
		// activity.
		adapter = new MyAdapter(getChildFragmentManager());
		viewPager.setAdapter(adapter);

		viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageScrolled(int position, float positionOffset,
					int positionOffsetPixels) {

			}

			@Override
			public void onPageSelected(int position) {
				// Keeps the shared fields on the visible course so the enrollment and test buttons
				// act on it; this fires only on page changes, which is why initCourse seeds the
				// fields from page 0.
				testType = mCourseList.get(position).getTestType();
				courseId = mCourseList.get(position).getCourseId();
				enrollCount = mCourseList.get(position).getEnrollCount();

			}

			@Override
			public void onPageScrollStateChanged(int state) {

			}
		});

	}

	// 判断之前是否登陆
	private void intView() {

		// An empty or absent value means the guide has not been completed.
		isFirstLogin = SpUtil.getSpUtil(getActivity()).get("isFirstLogin");


		// First-run state: the overlay is shown and only the enrollment button, with its hint
		// image, is visible.
		if (StringUtil.isEmpty(isFirstLogin)) {
			alpha_view.setVisibility(View.VISIBLE);
			img_baoming
					.setBackgroundResource(R.drawable.tishi_baoming);
			tishi_monixiti.setVisibility(View.GONE);
			img_baoming.setVisibility(View.VISIBLE);
			img_monixiti.setVisibility(View.GONE);
			img_monikaoshi.setVisibility(View.GONE);
			img_baoming.setAlpha(Float.parseFloat("100"));
			img_monixiti.setAlpha(Float.parseFloat("100"));
			img_monikaoshi.setAlpha(Float.parseFloat("100"));
		}

		// Listeners are set again on each intView call, replacing the earlier ones; each reads
		// isFirstLogin when clicked, not when set.
		img_baoming.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				if (StringUtil.isEmpty(isFirstLogin)) {

					// First guide step: hides the enrollment hint and reveals the two test buttons
					// plus the exercise hint.
					img_baoming.setVisibility(View.GONE);
					img_monixiti.setVisibility(View.VISIBLE);
					img_monikaoshi.setVisibility(View.VISIBLE);
					tishi_monixiti.setVisibility(View.VISIBLE);

				} else {
					if (testType == 0) {
						ToastUtil.getInstance().showToast("此分类暂未开放报名功能");
					} else {
						// A non-empty stored elecId is taken as signed in; without it the login
						// screen opens with back set to 1.
						String elecId = SpUtil.getSpUtil(getActivity()).get("elecId");
						if (!StringUtil.isEmpty(elecId)) {
							// An empty "isreal" flag means verification is not cached yet, so
							// auth(1) asks the server before opening the agreement list.
							if (StringUtil.isEmpty(SpUtil.getSpUtil(getActivity()).get("isreal"))) {
								auth(1);
							} else {
								Intent intent = new Intent(getActivity(),XYAgreementRecordListActivity.class);
								intent.putExtra("testType", testType);
								startActivity(intent);
							}
						} else {
							Intent intent = new Intent();
							intent.setClass(getActivity(), LoginToActivity.class);
							intent.putExtra("back", 1);
							startActivity(intent);
						}

					}
				}
			}
		});
		tishi_monixiti.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				// Finishing the guide: the normal images return, all three buttons show, the
				// overlay hides, and "1" is stored so the guide does not reappear on later visits.
				img_baoming
						.setBackgroundResource(R.drawable.lab_baoming);
				img_monixiti
						.setBackgroundResource(R.drawable.mn_xiti);

				tishi_monixiti.setVisibility(View.GONE);
				img_baoming.setVisibility(View.VISIBLE);
				img_monixiti.setVisibility(View.VISIBLE);
				img_monikaoshi.setVisibility(View.VISIBLE);

				alpha_view.setVisibility(View.GONE);

				SpUtil.getSpUtil(getActivity()).put("isFirstLogin", "1");
				isFirstLogin = "1";
			}
		});
		img_monikaoshi.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// In guide mode a tap ends the guide exactly as the exercise hint does, instead of
				// starting an exam.
				if (StringUtil.isEmpty(isFirstLogin)) {
					img_baoming
							.setBackgroundResource(R.drawable.lab_baoming);
					img_monixiti
							.setBackgroundResource(R.drawable.mn_xiti);
					tishi_monixiti.setVisibility(View.GONE);
					img_baoming.setVisibility(View.VISIBLE);
					img_monixiti.setVisibility(View.VISIBLE);
					img_monikaoshi.setVisibility(View.VISIBLE);
					alpha_view.setVisibility(View.GONE);
					SpUtil.getSpUtil(getActivity()).put("isFirstLogin", "1");
					isFirstLogin = "1";
				} else {
					String elecId = SpUtil.getSpUtil(getActivity()).get("elecId");
					if (!StringUtil.isEmpty(elecId)) {
						if (StringUtil.isEmpty(SpUtil.getSpUtil(getActivity()).get("isreal"))) {
							auth(2);
						} else {
							// Batch type 2 marks the online exam, so onItemClick later opens
							// ExamingActivity.
							mBatchType = 2;
							listTestCourse(courseId, mBatchType);
						}
					}else{
						Intent intent = new Intent();
						intent.setClass(getActivity(), LoginToActivity.class);
						intent.putExtra("back", 1);
						startActivity(intent);
					}
				}
			}
		});
		img_monixiti.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				if (StringUtil.isEmpty(isFirstLogin)) {
					img_baoming.setBackgroundResource(R.drawable.lab_baoming);
					img_monixiti.setBackgroundResource(R.drawable.mn_xiti);
					tishi_monixiti.setVisibility(View.GONE);
					img_baoming.setVisibility(View.VISIBLE);
					img_monixiti.setVisibility(View.VISIBLE);
					img_monikaoshi.setVisibility(View.VISIBLE);
					alpha_view.setVisibility(View.GONE);
					SpUtil.getSpUtil(getActivity()).put("isFirstLogin", "1");
					isFirstLogin = "1";
				} else {
					String elecId = SpUtil.getSpUtil(getActivity()).get("elecId");
					if (!StringUtil.isEmpty(elecId)) {
						if (StringUtil.isEmpty(SpUtil.getSpUtil(getActivity()).get("isreal"))) {
							auth(3);
						} else {
							// Batch type 1 marks simulation exercises, so onItemClick later opens
							// TestActivity.
							mBatchType = 1;
							listTestCourse(courseId, mBatchType);
						}
					}else{
						Intent intent = new Intent();
						intent.setClass(getActivity(), LoginToActivity.class);
						intent.putExtra("back", 1);
						startActivity(intent);
					}
				}
			}
		});

		iv_back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				getActivity().finish();
			}
		});
	}
	/**
	 * The type says which action to resume after verification: 1 opens the enrollment agreement
	 * list, 2 the online exam and 3 the simulation exercises. Null head info does nothing, and an
	 * unverified user is sent to the verification dialog screen instead.
	 */
	private void auth(final int type) {
		RxUtil.subscribeWithLife(sApi.getMyHeadInfo(), getActivity(), new HttpCallBack<ResponseResult<HeadInfo>>() {
			@Override
			public void onSuccess(ResponseResult<HeadInfo> result) {
				HeadInfo mHeadInfo = result.data;
				if(mHeadInfo != null){
					int ifVerified = mHeadInfo.getIfVerified();
					if (1 == ifVerified) {
						// Caches the result so later clicks skip this request.
						SpUtil.getSpUtil(getActivity()).put("isreal", "1");

						if(1 == type){
							Intent intent = new Intent(getActivity(),XYAgreementRecordListActivity.class);
							intent.putExtra("testType", testType);
							startActivity(intent);
						}else if(2 == type){
							mBatchType = 2;
							listTestCourse(courseId, mBatchType);
						}else if(3 == type){
							mBatchType = 1;
							listTestCourse(courseId, mBatchType);
						}
					}else{
						Intent intent = new Intent(getActivity(), AuthenDialogActivity.class);
						startActivity(intent);
					}
				}

			}
		});
	}

	private void listTestCourse(String courseIdMid, final int batchType){
		RxUtil.subscribeWithLife(tokenApi.listTestCourse(courseIdMid, batchType), getActivity(), new HttpCallBack<ResponseResult<List<TestCourse>>>() {
			@Override public void onSuccess(ResponseResult<List<TestCourse>> result) {
				// The list is cleared, then its reference is replaced by the response list; with
				// null data it stays empty and no menu appears.
				mTestCourseList.clear();
				if(result.data != null){
					mTestCourseList = result.data;
				}
				String[] items = new String[mTestCourseList.size()];
				for (int i = 0; i < mTestCourseList.size(); i++) {
					// Each label is the course name followed by the formatted dateCount in
					// parentheses.
					items[i] = mTestCourseList.get(i).getCourseName()+ "(" + DateUtil.updataTime(mTestCourseList.get(i).getDateCount()) + ")";
				}

				if(mTestCourseList != null && mTestCourseList.size()>0){
					ActionSheet menuView = new ActionSheet(getActivity());
					menuView.setCancelButtonTitle("取消");
					menuView.addItems(items);
					menuView.setItemClickListener(NewSpaTrainFragment.this);
					menuView.setCancelableOnTouchMenuOutside(true);
					menuView.showMenu();
				}
			}
		});
	}
	/**
	 * Page count and titles both come from lists built together from mCourseList, so they have the
	 * same length.
	 */
	class MyAdapter extends FragmentStatePagerAdapter {

		public MyAdapter(FragmentManager fm) {
			super(fm);

		}

		@Override
		public int getCount() {
			return mFragmentList.size();
		}

		@Override
		public CharSequence getPageTitle(int position) {
			return titles[position];
		}

		@Override
		public Fragment getItem(int position) {

			return mFragmentList.get(position);
		}

	}

	/*
	 * 初始化控件
	 */
	@SuppressLint("ClickableViewAccessibility")
	private void initFindById() {

		getActivity().getLayoutInflater().inflate(R.layout.small_gridview_head, null);
		alpha_view = getActivity().findViewById(R.id.alpha_view);
		img_baoming = (ImageButton) getActivity().findViewById(
				R.id.img_baoming);
		img_monixiti = (ImageButton) getActivity().findViewById(
				R.id.img_monixiti);
		img_monikaoshi = (ImageButton) getActivity().findViewById(
				R.id.img_monikaoshi);
		tishi_monixiti = (ImageButton) getActivity().findViewById(
				R.id.tishi_monixiti);
		iv_back = (ImageView) getActivity().findViewById(R.id.iv_back);

	}

	private void initListener() {
		// An empty listener still makes the overlay clickable, so taps on it are consumed instead
		// of reaching the views behind it.
		alpha_view.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
			}
		});
	}

	@Override public void onItemClick(int itemPosition) {
		// courseIds and courseSmallId get the same course id; onlineTest sends the first and
		// simulationExercises the second.
		courseIds = mTestCourseList.get(itemPosition).getCourseId();

		courseSmallId = mTestCourseList.get(itemPosition).getCourseId();
		courseSmallName = mTestCourseList.get(itemPosition).getCourseName();
		dateCount = mTestCourseList.get(itemPosition).getDateCount();
		testBatchId = mTestCourseList.get(itemPosition).getTestBatchId();
		mTotalTestNum = mTestCourseList.get(itemPosition).getTotalTestNum();
		// Any other batch type opens nothing.
		if(1 == mBatchType){
			simulationExercises();
		}else if(2 == mBatchType){
			onlineTest();
		}
	}
	/**
	 * Opens TestActivity with the picked batch as objectId, its course id and question total, and
	 * the enrollment count of the currently selected tab.
	 */
	private void simulationExercises() {
		Intent intent = new Intent();
		intent.setClass(getActivity(), TestActivity.class);
		intent.putExtra("enrollCount", enrollCount);
		// dateCount is sent as a decimal string, e.g. 90 becomes "90".
		intent.putExtra("dateCount", String.valueOf(dateCount));
		intent.putExtra("objectId", testBatchId);
		intent.putExtra("courseId", courseSmallId);
		intent.putExtra("testTotal", mTotalTestNum);
		intent.putExtra("needTip", 1);
		startActivity(intent);
	}
	/**
	 * Works like simulationExercises but opens ExamingActivity and sends no testTotal.
	 */
	private void onlineTest() {
		Intent intent = new Intent();
		intent.setClass(getActivity(), ExamingActivity.class);
		intent.putExtra("enrollCount", enrollCount);
		intent.putExtra("dateCount", String.valueOf(dateCount));
		intent.putExtra("objectId", testBatchId);
		intent.putExtra("needTip", 1);
		intent.putExtra("courseId", courseIds);
		startActivity(intent);
	}
}
