/*
 * Fragment that lists recommended special-training items and opens a simulated-exercise flow. Once
 * the host activity exists it looks up its views through the activity, fetches the training list
 * with RecommendedSpecialTrainingApi and shows it through SmallGridAdpater. Pull-down refresh
 * repeats that fetch after a 1.5 s delay. Tapping rl_monixiti checks the cached login, loads a
 * course tree into a two-column popup, and runs a course search on the chosen child course. The
 * search response either starts ExamFragmentMainActivity at once or first asks for a course
 * password. The callbacks share state through fields: typeClassification, topicTypes, courseIds,
 * courseChildsId and loginInfo.
 */
package com.ixsarix.android.college.fragment;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import androidx.fragment.app.Fragment;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.ixsarix.android.college.R;
import com.ixsarix.android.college.activity.AuthenDialogActivity;
import com.ixsarix.android.college.activity.ExamFragmentMainActivity;
import com.ixsarix.android.college.activity.LoginActivity;
import com.ixsarix.android.college.activity.XYMainFragmentActivity;
import com.ixsarix.android.college.adapter.HeardGridAdpater;
import com.ixsarix.android.college.adapter.SmallGridAdpater;
import com.ixsarix.android.college.adapter.XYSearchFenleiListViewAdpater;
import com.ixsarix.android.college.adapter.XYSearchFenleiListViewAdpater2;
import com.ixsarix.android.college.domain.LoginInfo;
import com.ixsarix.android.college.domain.MidRecommendspecialTrainingBean;
import com.ixsarix.android.college.domain.RecommendspecialTrainingBean;
import com.ixsarix.android.college.domain.TestCoursewareInfo;
import com.ixsarix.android.college.domain.children;
import com.ixsarix.android.college.netapi.RecommendedSpecialTrainingApi;
import com.ixsarix.android.college.netapi.XYSearchCourseApi;
import com.ixsarix.android.college.netapi.XyHomeDataApi;
import com.ixsarix.android.college.utils.AppCache;
import com.ixsarix.android.college.utils.ProcessResult;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.loopj.android.http.TextHttpResponseHandler;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.apache.http.Header;

/**
 * 推荐专项培训
 */
@Deprecated
public class SpaTrainFragment extends Fragment {

	private List<RecommendspecialTrainingBean> recommendspecialTrainingBeanList;

	private LoginInfo loginInfo;

	/**
	 * Stays null when no LoginInfo is cached, and is then passed to the training request as null.
	 */
	private String userId = null;

	private GridView heardCourseGrid;

	/**
	 * Replaced by the parsed list on every successful training response, so adapters built earlier
	 * keep the old list.
	 */
	private List<MidRecommendspecialTrainingBean> midRecommendspecialTrainingBeenList = new ArrayList<MidRecommendspecialTrainingBean>();

	private SmallGridAdpater smallGridAdpater;

	/**
	 * Sent both as the request parameter and to each adapter, so the request and the rendering use
	 * the same course kind.
	 */
	private final String bigCourse = "2";

	private ListView smallListview;

	private HeardGridAdpater heardGridAdpater;

	/**
	 * Created with the fragment and used only to post the delayed refresh work.
	 */
	private Handler mHandler = new Handler();

	private PullToRefreshScrollView mRefreshScrollView;

	private ProcessResult processResult;

	private LinearLayout home_ll_procResult;

	/** 模拟习题管理 **/
	private ListView searchListFenleiLeft;

	private ListView searchListFenleiRight;

	private List<TestCoursewareInfo> kechengPrentList;

	private List<children> kechengChaildList;

	/**
	 * Set when a child course is picked and sent as the "courseid" extra when the exam screen
	 * starts.
	 */
	private String courseIds;

	private XYSearchFenleiListViewAdpater xYSearchFenleiListViewAdpater;

	private XYSearchFenleiListViewAdpater2 xYSearchFenleiListViewAdpater2;

	private PopupWindow kPopWindow;

	private View contentView;

	/**
	 * Read by handlerCourseTree to choose the popup's title and explanation texts; set to Exercise
	 * in the rl_monixiti click handler.
	 */
	private String typeClassification;

	private PopupWindow needPassPop;

	private RelativeLayout rl_monixiti;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// attachToRoot is false because the fragment machinery adds the returned view to the
		// container itself.
		return inflater.inflate(R.layout.fragment_spa_train, container, false);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// init runs here rather than in onCreateView because initFindById finds views through
		// getActivity().findViewById. That lookup needs the fragment's view to be part of the
		// activity hierarchy.
		init();
	}

	/**
	 * Order matters: initData uses processResult, and the response handler uses smallListview and
	 * home_ll_procResult, all of which initFindById assigns first.
	 */
	private void init() {
		initFindById();
		initData();
		initListener();
	}

	@SuppressLint("ClickableViewAccessibility")
	private void initFindById() {
		smallListview = (ListView) getActivity().findViewById(R.id.small_listview);
		mRefreshScrollView = (PullToRefreshScrollView) getActivity().findViewById(R.id.spa_pull_to_refresh_listview);
		heardCourseGrid = (GridView) getActivity().getLayoutInflater().inflate(R.layout.small_gridview_head, null)
				.findViewById(R.id.heard_course_grid);

		processResult = ProcessResult.getInstants(getActivity());
		home_ll_procResult = (LinearLayout) getActivity().findViewById(R.id.home_ll_procResult);

		rl_monixiti = (RelativeLayout) getActivity().findViewById(R.id.rl_monixiti);

		// While a finger is down or moving on the list, the pull-to-refresh parent is told not to
		// intercept, so the list scrolls itself. On ACTION_UP, interception is allowed again.
		// Returning false leaves normal event handling to the list.
		smallListview.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {

				if (event.getAction() == MotionEvent.ACTION_UP) {
					// 允许 pull to refresh 拦截事件
					mRefreshScrollView.requestDisallowInterceptTouchEvent(false);
				} else {
					// 禁止 pull to refresh 拦截事件
					mRefreshScrollView.requestDisallowInterceptTouchEvent(true);
				}
				return false;
			}
		});
	}

	private void initListener() {
		mRefreshScrollView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ScrollView>() {
			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ScrollView> refreshView) {
				// After 1500 ms the refresh indicator is closed and the same training request is
				// sent again with the current userId. The results arrive in
				// textHttpResponseHandler.
				mHandler.postDelayed(new Runnable() {
					@Override
					public void run() {
						mRefreshScrollView.onRefreshComplete();
						try {
							RecommendedSpecialTrainingApi.getKejianActivity(bigCourse, userId, textHttpResponseHandler);
						} catch (Exception e) {
							try {
								e.printStackTrace();
							} catch (Exception e1) {
								if (null != processResult)
									processResult.showAlert(-10);
								e1.printStackTrace();
							}
						}
					}
				}, 1500);
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ScrollView> refreshView) {
			}
		});

		rl_monixiti.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The login is read again on each tap, so a login made after the fragment was
				// created is seen here.
				loginInfo = (LoginInfo) AppCache.get("LOGININFO_OBJ", getActivity());
				if (loginInfo == null) {
					getActivity().startActivity(new Intent(getActivity(), LoginActivity.class));
				} else {
					// Only an isReal value of exactly "1" goes on to load the course tree. Any
					// other value, including null, opens AuthenDialogActivity.
					if (!"1".equals(loginInfo.getIsReal())) {
						Intent intent = new Intent(getActivity(), AuthenDialogActivity.class);
						getActivity().startActivity(intent);
					} else {
						try {
							// The request is only started here. handlerCourseTree reads
							// typeClassification later, when the response arrives.
							initCourseTree(loginInfo.getUserId());
							typeClassification = Exercise;
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				}
			}
		});

	}

	/** 模拟习题加载课程树 **/
	TextHttpResponseHandler handlerCourseTree = new TextHttpResponseHandler() {
		@Override
		public void onFailure(int arg0, Header[] arg1, String arg2, Throwable arg3) {
		}

		@SuppressWarnings("unchecked")
		@Override
		public void onSuccess(int arg0, Header[] arg1, String arg2) {
			Map<String, Object> courseMap = null;
			try {
				courseMap = XYSearchCourseApi.initTestCourseTreeRsPase(arg2);
				// An "rs" of "1" means the tree list can be read. Any other value shows the
				// server's "msg" text as a long toast.
				if (courseMap.get("rs").toString().equals("1")) {
					kechengPrentList = (List<TestCoursewareInfo>) courseMap.get("kechengBeanList");
					// An empty tree shows a toast through the host, which must be an
					// XYMainFragmentActivity or the cast fails. A non-empty tree opens the popup;
					// it is never opened with zero parents.
					if (kechengPrentList.size() > 0) {
						showKechengPopupWindow(kechengPrentList, typeClassification); // 显示父级课程
					} else {
						((XYMainFragmentActivity) getActivity()).showToast("您还未绑定企业机构!");
					}
				} else {
					Toast.makeText(getActivity(), courseMap.get("msg").toString(), Toast.LENGTH_LONG).show();
				}
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
		}
	};

	private void initCourseTree(String userid) throws Exception {
		// The response goes to handlerCourseTree. A failure callback does nothing visible.
		XYSearchCourseApi.initTestCourseTree(userid, handlerCourseTree);
	}

	private void initData() {
		loginInfo = (LoginInfo) AppCache.get("LOGININFO_OBJ", getActivity());
		// The progress state is shown before the request. textHttpResponseHandler later either
		// hides it or replaces it with another state.
		processResult.showAlert(-2);
		if (loginInfo != null)
			userId = loginInfo.getUserId();
		try {
			RecommendedSpecialTrainingApi.getKejianActivity(bigCourse, userId, textHttpResponseHandler);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	TextHttpResponseHandler textHttpResponseHandler = new TextHttpResponseHandler() {

		@Override
		public void onFailure(int arg0, Header[] arg1, String arg2, Throwable arg3) {
			processResult.showAlert(-10);
		}

		@Override
		public void onSuccess(int arg0, Header[] arg1, String arg2) {
			try {
				Map<String, Object> recommendspecialTrainingBeanMap = RecommendedSpecialTrainingApi
						.getKejianActivityRsParse(arg2);
				// The list comes from the "midRecList" entry of the parsed map, and the same list
				// object is handed to both adapters below.
				midRecommendspecialTrainingBeenList = (List<MidRecommendspecialTrainingBean>) recommendspecialTrainingBeanMap
						.get("midRecList");
				// 大图标
				heardGridAdpater = new HeardGridAdpater(getActivity(), midRecommendspecialTrainingBeenList, bigCourse);
				// A null or empty list switches processResult to its empty state. The adapter is
				// still set below, using that same list.
				if (midRecommendspecialTrainingBeenList == null || midRecommendspecialTrainingBeenList.size() == 0) {
					processResult.showAlert(2);
				} else {
					if (null != processResult) {
						processResult.hideAlert();
						// The container that holds the progress/result view is hidden only when
						// there is at least one item.
						home_ll_procResult.setVisibility(View.GONE);
					}
				}
				smallGridAdpater = new SmallGridAdpater(getActivity(), midRecommendspecialTrainingBeenList, bigCourse);
				smallListview.setAdapter(smallGridAdpater);
			} catch (Exception e) {
				// Any parse or cast error lands here and switches processResult to another alert
				// state instead of showing the list.
				processResult.showAlert(0);
				e.printStackTrace();
			}
		}
	};

	/**
	 * Sizes a grid to 65 px per adapter item: for example, 6 items give a height of 390. It also
	 * sets 10 px margins on all sides. The grid's layout params must be MarginLayoutParams for the
	 * cast to work. A grid with no adapter is left unchanged.
	 */
	public static void setGridview(GridView gridview, List<MidRecommendspecialTrainingBean> midRe) {
		ListAdapter heardGridAdpater = gridview.getAdapter();
		if (heardGridAdpater != null) {
			int totaHeight = 0;
			if (midRe.size() % 2 == 1) {
			}
			for (int i = 0; i < heardGridAdpater.getCount(); i++) {
				totaHeight += 65;
			}

			ViewGroup.LayoutParams params = gridview.getLayoutParams();
			params.height = totaHeight;
			((ViewGroup.MarginLayoutParams) params).setMargins(10, 10, 10, 10);
			gridview.setLayoutParams(params);
		}
	}

	/** 模拟习题管理 **/
	/** 恢复透明度 **/
	private void toumingd() {
		// 恢复透明度
		WindowManager.LayoutParams lp = getActivity().getWindow().getAttributes();
		// Alpha 1 undoes the 0.4 dimming that the popups apply to the activity window.
		lp.alpha = 1f;
		getActivity().getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
		getActivity().getWindow().setAttributes(lp);
	}

	@SuppressLint("WrongConstant")
	private void showKechengPopupWindow(List<TestCoursewareInfo> kechengList, final String topicType) {

		// Stores the list in the field, because the left-list click handler reads parents from
		// kechengPrentList.
		kechengPrentList = kechengList;

		// Each call inflates a new content view and builds a new PopupWindow, replacing the field
		// references to any previous ones.
		contentView = LayoutInflater.from(getActivity()).inflate(R.layout.wd_fenlei_grid_pop, null);

		kPopWindow = new PopupWindow(contentView, android.app.ActionBar.LayoutParams.MATCH_PARENT,
				android.app.ActionBar.LayoutParams.WRAP_CONTENT, true);

		searchListFenleiLeft = (ListView) contentView.findViewById(R.id.search_list_fenlei_left);

		searchListFenleiRight = (ListView) contentView.findViewById(R.id.search_list_fenlei_right);

		TextView tv_content_title = (TextView) contentView.findViewById(R.id.tv_content_title);
		tv_content_title.setVisibility(View.VISIBLE);
		final TextView tv_content_explain = (TextView) contentView.findViewById(R.id.tv_content_explain);

		// The left column shows the parent courses, with the first one marked as selected.
		xYSearchFenleiListViewAdpater = new XYSearchFenleiListViewAdpater(getActivity(), kechengList);
		searchListFenleiLeft.setAdapter(xYSearchFenleiListViewAdpater);
		xYSearchFenleiListViewAdpater.setSelectedPosition(0);
		xYSearchFenleiListViewAdpater.notifyDataSetChanged();

		if (kechengPrentList != null) {
			// The right column starts with the children of the first parent, so the list must have
			// at least one entry; the caller guarantees this.
			kechengChaildList = kechengPrentList.get(0).getChildrenList();
			xYSearchFenleiListViewAdpater2 = new XYSearchFenleiListViewAdpater2(getActivity(), kechengChaildList);
			searchListFenleiRight.setAdapter(xYSearchFenleiListViewAdpater2);
			xYSearchFenleiListViewAdpater2.setSelectedPosition(0);
			if (topicType.equals(Exercise)) {
				tv_content_title.setText(ExerciseClassification);
				tv_content_explain.setText(ExerciseExplain);
				tv_content_explain.setVisibility(View.VISIBLE);
			}
			// Picking a child saves its course id in both courseIds and courseChildsId. It then
			// closes the popup and restores the window alpha. For the exercise type it searches
			// that course with only the id filled in.
			searchListFenleiRight.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {
					courseIds = kechengChaildList.get(position).getCourseId();
					kPopWindow.dismiss(); // 消除弹出框
					toumingd();
					courseChildsId = kechengChaildList.get(position).getCourseId();
					if (topicType.equals(Exercise)) {
						topicTypes = Exercise;
						searchCourseId(kechengChaildList.get(position).getCourseId(), null, 0, null, 0);
					} 
				}
			});
			// The background is replaced further down by a BitmapDrawable, which is the one in
			// effect when the popup is shown.
			ColorDrawable cd = new ColorDrawable(0x000000);
			kPopWindow.setBackgroundDrawable(cd);
			// 调暗背景
			WindowManager.LayoutParams lp = getActivity().getWindow().getAttributes();
			// Dims the whole activity window to 40% while the popup is open. toumingd puts it
			// back.
			lp.alpha = 0.4f;
			getActivity().getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
			getActivity().getWindow().setAttributes(lp);
			// 菜单项点击的响应
			searchListFenleiLeft.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
					// 更新选择菜单项
					xYSearchFenleiListViewAdpater.setSelectedPosition(position);
					xYSearchFenleiListViewAdpater.notifyDataSetChanged();
					// Picking a parent rebuilds the right adapter from that parent's children and
					// updates kechengChaildList. The child listener reads its ids from that field,
					// so they come from the current parent.
					kechengChaildList = kechengPrentList.get(position).getChildrenList();
					xYSearchFenleiListViewAdpater2 = new XYSearchFenleiListViewAdpater2(getActivity(), kechengChaildList);
					searchListFenleiRight.setAdapter(xYSearchFenleiListViewAdpater2);
					xYSearchFenleiListViewAdpater2.setSelectedPosition(0);
					// This listener replaces the earlier one and behaves the same way. The
					// position it receives indexes the freshly set child list.
					searchListFenleiRight.setOnItemClickListener(new AdapterView.OnItemClickListener() {
						@Override
						public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
							courseIds = kechengChaildList.get(position).getCourseId();
							kPopWindow.dismiss(); // 消除弹出框
							toumingd();
							courseChildsId = kechengChaildList.get(position).getCourseId();
							if (topicType.equals(Exercise)) {
								topicTypes = Exercise;
								searchCourseId(kechengChaildList.get(position).getCourseId(), null, 0, null, 0);
							} 
						}
					});
				}
			});

			kPopWindow.setFocusable(true);
			contentView.setFocusable(true);
			contentView.setFocusableInTouchMode(true);

			// Taps outside do not close the popup. It closes through a child pick or its own
			// dismissal, such as the back key.
			kPopWindow.setOutsideTouchable(false);
			kPopWindow.setBackgroundDrawable(new BitmapDrawable());

			// The second setSoftInputMode call overwrites the first, so only ADJUST_RESIZE stays
			// in effect.
			kPopWindow.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_UNCHANGED);
			kPopWindow.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
			// 显示
			kPopWindow.showAsDropDown((View) getActivity().findViewById(R.id.rl_monixiti), 0, 0);
			// However the popup closes, the window alpha is restored here, so the dimming never
			// outlives the popup.
			kPopWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
				@Override
				public void onDismiss() {
					kPopWindow.dismiss(); // 消除弹出框
					toumingd();
				}
			});
		}
	}

	// 异步查询课程/////////////////////////////////////////////////////////////////////////
	TextHttpResponseHandler searchHandlerText = new TextHttpResponseHandler() {
		@Override
		public void onFailure(int arg0, Header[] arg1, String arg2, Throwable arg3) {
		}

		@SuppressLint("WrongConstant")
		@Override
		public void onSuccess(int arg0, Header[] arg1, String arg2) {
			Map<String, Object> courseMap = null;
			try {
				courseMap = XYSearchCourseApi.initCourseSearchIsParse(arg2);
				List courseMapList = (List) courseMap.get("courseMap");
				// Either of these two rs codes sends the user through the password prompt. Any
				// other code goes straight to the exam screen.
				if (courseMap.get("rs").toString().equals("1010") || courseMap.get("rs").toString().equals("1011")) {
					// Without a cached login, LoginActivity is started for a result with request
					// code 0 instead of the prompt.
					if (loginInfo != null) {
						loginInfo.getUserId();

						View contentView = LayoutInflater.from(getActivity()).inflate(R.layout.activity_need_pass, null);
						// The password prompt dims the window the same way as the course popup.
						// Its dismiss listener and the cancel button both restore the alpha.
						needPassPop = new PopupWindow(contentView, ViewGroup.LayoutParams.MATCH_PARENT,
								ViewGroup.LayoutParams.WRAP_CONTENT, true);
						ColorDrawable cd = new ColorDrawable(0x000000);
						needPassPop.setBackgroundDrawable(cd);

						// 调暗背景
						WindowManager.LayoutParams lp = getActivity().getWindow().getAttributes();
						lp.alpha = 0.4f;
						getActivity().getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
						getActivity().getWindow().setAttributes(lp);

						needPassPop.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
						needPassPop.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE | WindowManager.LayoutParams.SOFT_INPUT_STATE_UNCHANGED);
						// 显示
						needPassPop.showAsDropDown((View) getActivity().findViewById(R.id.iv_purse), 0, 0);
						needPassPop.setOnDismissListener(new PopupWindow.OnDismissListener() {
							@Override
							public void onDismiss() {
								needPassPop.dismiss(); // 消除弹出框
								toumingd();
							}
						});
						final EditText pass = (EditText) contentView.findViewById(R.id.course_pass);
						TextView tv_quxiao = (TextView) contentView.findViewById(R.id.tv_quxiao);
						tv_quxiao.setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								needPassPop.dismiss();
								toumingd();
							}
						});
						TextView tv_queren = (TextView) contentView.findViewById(R.id.tv_queren);
						tv_queren.setOnClickListener(new View.OnClickListener() {
							//点击确定
							@Override
							public void onClick(View v) {
								// The password is trimmed, so input made only of spaces counts as
								// empty and shows the course_pass string as a toast.
								String coursePass = pass.getText().toString().trim();
								if (coursePass.equals("")) {
									((XYMainFragmentActivity) getActivity())
											.showToast(getResources().getString(R.string.course_pass));
								} else {
									try {
										// The password is checked against courseChildsId, the
										// child course picked in the popup, for the logged-in
										// user.
										XyHomeDataApi.getCoursePiv(courseChildsId,loginInfo.getUserId(), coursePass, new TextHttpResponseHandler() {
											@Override
											public void onFailure(int arg0, Header[] arg1, String arg2, Throwable arg3) {
											}
											
											@Override
											public void onSuccess(int arg0, Header[] arg1, String arg2) {
												Map<String, Object> reaponseMap = null;
												try {
													reaponseMap = XyHomeDataApi.getCoursePivIsParse(arg2);
												} catch (UnsupportedEncodingException e) {
													e.printStackTrace();
												}
												// The "rs" value must parse as an integer. On 1 the
												// exam screen opens and the prompt closes; otherwise
												// the server "msg" is shown and the prompt stays
												// open.
												int rs = Integer.parseInt(reaponseMap.get("rs").toString());
												if (rs == 1) {
													if (topicTypes.equals(Exercise)) {
													    simulationExercises();       //模拟习题管理
													} 
													needPassPop.dismiss();
													toumingd();
												} else {
													((XYMainFragmentActivity) getActivity()).showToast(reaponseMap.get("msg").toString());
												}
											}
										});
									} catch (Exception e) {
										e.printStackTrace();
									}
								}
							}
						});
					} else {
						Intent loginIntent = new Intent(getActivity(), LoginActivity.class);
						startActivityForResult(loginIntent, 0);
					}
				} else {
					if (topicTypes.equals(Exercise)) {
						simulationExercises(); // 模拟习题管理
					} 
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	};

	/**
	 * The only topic tag used in this class. topicType and topicTypes are compared with it to
	 * choose the exercise path.
	 */
	private String Exercise = "monixiti"; // 模拟习题管理

	private String ExerciseClassification = "请选择习题分类"; // 模拟习题分类

	private String ExerciseExplain = "如无您要的习题分类，请至'绑定企业/机构'\n中进行绑定，绑定完成即会出现。"; // 模拟习题分类说明

	// 查询课程方法///////////////////////////////////////////////////////////////////////////
	private void searchCourseId(String courseId, String stortype, int filterType, String courseName, int rows) {
		String userid = null;
		try {
			LoginInfo loginInfo = (LoginInfo) AppCache.get("LOGININFO_OBJ", getActivity());
			if (loginInfo != null)
				userid = loginInfo.getUserId();
			XYSearchCourseApi.initCourseSearch(userid, courseId, courseName, stortype, filterType, rows,
					searchHandlerText);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private String courseChildsId;

	/**
	 * Assigned before every searchCourseId call in this class, so searchHandlerText finds it set
	 * when the response arrives.
	 */
	private String topicTypes;

	/**
	 * Opens ExamFragmentMainActivity in example mode for the course in courseIds, using request
	 * code 0 and fixed values for the other extras.
	 */
	private void simulationExercises() { // 模拟习题管理
		Intent intent = new Intent(getActivity(), ExamFragmentMainActivity.class);
		intent.putExtra("menuType", "exampleMain");
		intent.putExtra("inType", "exampleFragment");
		intent.putExtra("errorType", "1");
		intent.putExtra("testNo", "1");
		intent.putExtra("courseid", courseIds);
		intent.putExtra("enrollCount", 0);
		intent.putExtra("bigCourseid", 1);
		startActivityForResult(intent, 0);
	}
}
