/*
 * Shows a paged, pull-to-refresh list of courseware search results and lets the user narrow it
 * with three dropdown panels: sort order, a two-level course category tree, and a six-option
 * filter grid. Every list query goes through searchCourseId or searchCourseIdRefresh into
 * XYSearchCourseApi.initCourseSearch. Both report to the one handler searchHandlerText, which
 * appends parsed items to courseWaresListFenye, the list behind the adapter. The fields
 * SHUAIXIN_SHUJU, ZONGHEPAIXU, courseIds, small_id, posotion_pic, courseNameSearch and rows
 * remember the last chosen query, so the pull-down and pull-up listeners can rebuild it with a
 * reset or next page number. The category tree is fetched once at start into kechengPrentList. A
 * result code of 1010 or 1011 opens a course-password popup, or the login screen when no user is
 * signed in.
 */
package com.ixsarix.android.college.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixsarix.android.college.R;
import com.ixsarix.android.college.adapter.SearchListViewAdpater;
import com.ixsarix.android.college.adapter.XYSearchFenleiListViewAdpater2;
import com.ixsarix.android.college.adapter.XYSearchFenleiListViewAdpaterMid;
import com.ixsarix.android.college.adapter.XYSearchGrigViewAdpater;
import com.ixsarix.android.college.base.BaseActivity;
import com.ixsarix.android.college.newykt.business.course.entity.Courseware;
import com.ixsarix.android.college.domain.KechengBean;
import com.ixsarix.android.college.domain.children;
import com.ixsarix.android.college.netapi.XYSearchCourseApi;
import com.ixsarix.android.college.netapi.XyHomeDataApi;
import com.ixsarix.android.college.utils.ActivityUtil;
import com.ixsarix.android.college.utils.ProcessResult;
import com.ixsarix.android.college.widget.ClearEditText;
import com.ixsarix.android.college.widget.OnTabActivityResultListener;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.loopj.android.http.TextHttpResponseHandler;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.apache.http.Header;

/**
 * <p>
 * Description: 课程搜索列表页
 * </p>
 */

public class XYSearchCourse extends BaseActivity implements
		View.OnClickListener ,OnTabActivityResultListener {
	/**
	 * The header tab views: each tab has a container, a label and an arrow. Both initFindId
	 * methods assign these fields. The overload that takes a View repoints them at the matching
	 * views inside the popup last opened, which is why the popup item listeners look the labels up
	 * on the activity again before setting their text.
	 */
	private LinearLayout llZonghe, llKecheng, llShaixuan, ll_search_title, llsearchBack;
	private TextView tvZonghe, tvKecheng, tvShaixuan,searchSearch;
	private ListView xy_search_listview, searchListFenleiLeft, searchListFenleiRight;
	private ImageView ivZonghe, ivKecheng, ivShaixuan, searchBack;
	private EditText xySearchEditext;
	private GridView searchGridPop;
	private Context context;

	/**
	 * Created with the activity, so its runnables run on the UI thread; it is used only to delay
	 * both refresh actions by 1500 ms.
	 */
	private Handler mHandler = new Handler();

	/**
	 * Each flag is set to 1 when its show method runs and is cleared only in dismissPhpWindow,
	 * which tests them in the order m, k, s.
	 */
	private int ifShowmPopWindow = 0;
	private int ifShowkPopWindow = 0;
	private int ifShowsPopWindow = 0;
	/**
	 * Each show method builds a new PopupWindow on every call and stores it here, replacing the
	 * previous instance.
	 */
	private PopupWindow mPopWindow, kPopWindow, sPopWindow, examPopWindows, needPassPop;
	/**
	 * The total result count from the last successful response. Pull-up asks for another page only
	 * while this exceeds the number of loaded items: with a count of 25 and 20 loaded it requests,
	 * and with 25 loaded it does not.
	 */
	private int count;
	private int courseId = 0;
	/**
	 * Handed to the list adapter at construction. It is only cleared or appended in place, each
	 * time followed by notifyDataSetChanged, so the adapter keeps seeing the same list.
	 */
	private List<Courseware> courseWaresListFenye = new ArrayList<Courseware>();
	// 刷新时使用的查询方式：0 默认，1 综合排序，2 课程分类，3 筛选
	private int SHUAIXIN_SHUJU = 0 ;
	private SearchListViewAdpater searchListViewAdpater; // 课程列表适配器
	private XYSearchGrigViewAdpater xYSearchGrigViewAdpater; // 筛选适配器
	private XYSearchFenleiListViewAdpater2 xYSearchFenleiListViewAdpater2; // 课程分类适配器
	private XYSearchFenleiListViewAdpaterMid xYSearchFenleiListViewAdpater; // 课程分类适配器
	/**
	 * Mode BOTH enables pull-down (reload page 1) and pull-up (next page); the refresh runnables
	 * set BOTH again after each pull.
	 */
	private PullToRefreshListView mRefreshListView;
	/**
	 * Children of the left category row picked last; both right-list listeners index into whatever
	 * list this holds when they fire.
	 */
	private List<children> kechengChaildList;
	/**
	 * Filled asynchronously by handlerCourseTree. It stays null until that response is parsed, and
	 * the category popup reads it.
	 */
	private List<KechengBean> kechengPrentList;
	/**
	 * Starts as the "courseId" extra, or the literal string "null" if the extra is absent.
	 * Category picks overwrite it.
	 */
	private String strCourseId;
	private String strCourseName;
	private LinearLayout xySearchLlProcResult;

	/**
	 * The course id sent by most queries. Sort, keyword and refresh calls turn "0" into the string
	 * "null" before sending, while the filter grid and the password retry send it unchanged.
	 */
	private String courseIds;
	/**
	 * Starts as the "midcourseid" extra or "null" and is used to fetch the category tree. Only the
	 * right-list listener attached when the category popup first opens overwrites it; the listener
	 * attached after a left-row click does not.
	 */
	private String midCourseId;
	/**
	 * Course id of the last category child picked; mode 2 refreshes query by it without the "0"
	 * mapping.
	 */
	private String small_id;
	
	//综合的标准
	private String ZONGHEPAIXU = null ;
	private View contentView;
	/**
	 * One-based page number. Every new query resets it to 1, and pull-up raises it before asking.
	 * Category, filter and password-retry requests still pass 0 as the page argument.
	 */
	private int rows = 1 ;// 分页页数
	/**
	 * Status overlay helper. This class uses code -2 before the first load, -10 after request
	 * failures, and 2 for an empty result and on password cancel.
	 */
	private ProcessResult processResult;
	/**
	 * Filter grid choice stored as position + 1, so 1 to 6 for the six labels; it is 0 until a
	 * filter is picked. The sort options also send it.
	 */
	private int posotion_pic ;
	
	/**
	 * isPass of the last category child picked. The value "1" with no signed-in user sends isLogin
	 * to the login screen.
	 */
	private String ispass = "0";
	/**
	 * The popup item handlers send null as keyword but keep this field, so a later pull refresh
	 * puts the keyword back into the query.
	 */
	private String courseNameSearch = null;//课程名称关键字

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_xy_search_course);
		context = this;
		processResult = ProcessResult.getInstants(this);
		ActivityUtil.addActivity(this);
		// getStringExtra returns null for a missing extra, so toString throws. The catch then
		// stores the literal "null", which is later sent to the server as text.
		try {
			strCourseId = getIntent().getStringExtra("courseId").toString();

		} catch (Exception e) {
			strCourseId = "null";
			e.printStackTrace();
		}
		// courseIds starts equal to the launch id and diverges only after a category pick.
		courseIds = strCourseId;
		
		try {
			midCourseId = getIntent().getStringExtra("midcourseid").toString();
		} catch (Exception e) {
			  midCourseId = "null";
			  e.printStackTrace();
		}
		
		// Views, the adapter and the refresh listener must exist before initListData, which
		// touches mRefreshListView and the retry overlay.
		init();
		// A failure here is only logged. kechengPrentList then stays null, and the category tab
		// shows a toast instead of the popup. It fills userid, which the first search sends.
		try {
			initCourseTree(midCourseId);
		} catch (Exception e) {
			e.printStackTrace();
		}
		// Guarantees the first page lands in an empty list, since the response handler only
		// appends.
		courseWaresListFenye.clear();
		// First page: sort "1", no filter, no keyword.
		initListData(strCourseId, 1);// 当前课程列表数据
		// Tab, back and search clicks are wired last, after every view they use has been bound.
		initListener();
	}


	private void init() {
		initFindId();
	}


	private void initFindId() {
		xySearchEditext = (EditText) findViewById(R.id.xy_search_editext);
		xySearchEditext.setHorizontallyScrolling(true);// 设置单行
		mRefreshListView = (PullToRefreshListView) findViewById(R.id.pull_to_refresh_listview);
		// BOTH lets one PullToRefreshListView serve pull-down reload and pull-up paging.
		mRefreshListView.setMode(PullToRefreshBase.Mode.BOTH);
		// The adapter goes on the inner ListView that PullToRefreshListView wraps, not on the
		// wrapper itself.
		xy_search_listview = mRefreshListView.getRefreshableView();
		mRefreshListView.setVisibility(View.VISIBLE);
		searchListViewAdpater = new SearchListViewAdpater(this, courseWaresListFenye);
		xy_search_listview.setAdapter(searchListViewAdpater);

		llZonghe = (LinearLayout) findViewById(R.id.ll_zonghe);
		tvZonghe = (TextView) findViewById(R.id.tv_zonghe);
		ivZonghe = (ImageView) findViewById(R.id.iv_zonghe);
		ivZonghe.setImageResource(R.drawable.shaixuan_down_icon);

		llKecheng = (LinearLayout) findViewById(R.id.ll_kecheng);
		tvKecheng = (TextView) findViewById(R.id.tv_kecheng);
		ivKecheng = (ImageView) findViewById(R.id.iv_kecheng);
		ivKecheng.setImageResource(R.drawable.shaixuan_down_icon);

		llShaixuan = (LinearLayout) findViewById(R.id.ll_shaixuan);
		tvShaixuan = (TextView) findViewById(R.id.tv_shaixuan);
		ivShaixuan = (ImageView) findViewById(R.id.iv_shaixuan);
		ivShaixuan.setImageResource(R.drawable.shaixuan_down_icon);

		searchBack = (ImageView) findViewById(R.id.search_back);
		llsearchBack = (LinearLayout) findViewById(R.id.ll_search_back);
		searchSearch = (TextView) findViewById(R.id.search_search);
		xySearchLlProcResult = (LinearLayout) findViewById(R.id.xy_search_ll_procResult);
		// Tapping the status overlay retries the first page and the category tree. It is clickable
		// after failures and made unclickable for an empty result.
		xySearchLlProcResult.setOnClickListener(new View.OnClickListener() {
			public void onClick(View arg0) {
				initListData(strCourseId, 1);// 当前课程列表数据
				try {
					initCourseTree(midCourseId);
				} catch (Exception e) {
					e.printStackTrace();
					processResult.showAlert(-10);
					xySearchLlProcResult.setClickable(true);
				}
			}
		});
		
		try {
			// The "courseName" extra labels the category tab. A missing extra throws here, and the
			// label then keeps its layout text.
			strCourseName = getIntent().getStringExtra("courseName").toString();
			initKechengTitle(strCourseName);
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		
		// 刷新加载更多
		mRefreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {

				mHandler.postDelayed(new Runnable() {
					@Override
					public void run() {
						// Page and list are reset before the request, so the response replaces the
						// list instead of extending it.
						rows = 1;
						courseWaresListFenye.clear();
						searchListViewAdpater.notifyDataSetChanged();
						// In mode 1 all three sort codes send the same arguments. Any other
						// ZONGHEPAIXU value sends nothing.
						if (SHUAIXIN_SHUJU ==1) {
							if (ZONGHEPAIXU.equals("3")) {
								searchCourseIdRefresh(courseIds.equals("0")?"null":courseIds, ZONGHEPAIXU, 0,courseNameSearch,rows);
							}
							else if (ZONGHEPAIXU.equals("2")) {
								searchCourseIdRefresh(courseIds.equals("0")?"null":courseIds, ZONGHEPAIXU, 0,courseNameSearch,rows);
							}else if (ZONGHEPAIXU.equals("1")) {
								searchCourseIdRefresh(courseIds.equals("0")?"null":courseIds, ZONGHEPAIXU, 0,courseNameSearch,rows);
								
								}
						}
						else if (SHUAIXIN_SHUJU ==2) {
							// Mode 2 queries the picked category child by small_id, without the
							// "0" to "null" mapping.
							searchCourseIdRefresh(small_id, ZONGHEPAIXU, 0,courseNameSearch,rows);
							
						}
						else if (SHUAIXIN_SHUJU ==3) {
							// Mode 3 adds the saved filter choice posotion_pic, for example 3 for
							// the third grid cell.
							searchCourseIdRefresh(courseIds.equals("0")?"null":courseIds, ZONGHEPAIXU, posotion_pic,courseNameSearch,rows);
						}
						else if (SHUAIXIN_SHUJU ==0) {
							// Mode 0 repeats the launch query using strCourseId and sort "1".
							searchCourseIdRefresh(strCourseId,"1", 0,courseNameSearch,rows);
						}
						
						// The spinner is closed right after the request is sent, not when its
						// response arrives.
						mRefreshListView.onRefreshComplete();
						mRefreshListView.setMode(PullToRefreshBase.Mode.BOTH);
						
					}
				}, 1500);
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
				mHandler.postDelayed(new Runnable() {
					@Override
					public void run() {
						// The page number goes up before the count check, so it also rises on
						// pulls that send no request.
						rows = rows+1;
						mRefreshListView.onRefreshComplete();
						// Continues only while items remain: with count 40 and 20 items loaded,
						// page 2 is requested; with 40 loaded nothing is sent.
						if (count > courseWaresListFenye.size()) {
							if (SHUAIXIN_SHUJU ==1) {
								if (ZONGHEPAIXU.equals("3")) {
									searchCourseId(courseIds.equals("0")?"null":courseIds, ZONGHEPAIXU, 0,courseNameSearch,rows);
								}
								else if (ZONGHEPAIXU.equals("2")) {
									searchCourseId(courseIds.equals("0")?"null":courseIds, ZONGHEPAIXU, 0,courseNameSearch,rows);
								}else if (ZONGHEPAIXU.equals("1")) {
									searchCourseId(courseIds.equals("0")?"null":courseIds, ZONGHEPAIXU, 0,courseNameSearch,rows);
									
									}
							}else if (SHUAIXIN_SHUJU ==2) {
								// In mode 2, load-more keeps the keyword, as the pull-down does.
								searchCourseId(small_id, ZONGHEPAIXU, 0,courseNameSearch,rows);
								
							}
							else if (SHUAIXIN_SHUJU ==3) {
								searchCourseId(courseIds.equals("0")?"null":courseIds, ZONGHEPAIXU, posotion_pic,courseNameSearch,rows);
							}
							else if (SHUAIXIN_SHUJU ==0) {
								// Mode 0 repeats the launch query with the keyword and keeps the
								// list shown.
								searchCourseId(courseIds.equals("0")?"null":courseIds, "1", 0,courseNameSearch,rows);
							}
								// Mode is set to BOTH only when a page was requested.
								mRefreshListView.setMode(PullToRefreshBase.Mode.BOTH);
							}
					}
				}, 1500);
			}
		});

	}
private void initKechengTitle(String strCourseName) {
	// Used once, with the "courseName" launch extra.
	tvKecheng.setText(strCourseName);
}
	// 课程列表数据请求接口
	private void initListData(String strCourseId, int rows) {
		// Shows loading overlay -2 and hides the list until searchHandlerText shows it again. The
		// rows parameter hides the field of the same name, so the field is not changed here.
		processResult.showAlert(-2);
		mRefreshListView.setVisibility(View.GONE);
		xySearchLlProcResult.setClickable(true);
		searchCourseId(strCourseId, "1", 0,null,rows);
	}

	private void initKecheng() {
		// Puts the category tab in its open look: up arrow, theme colour, with the other two tabs
		// reset.
		ivZonghe.setImageResource(R.drawable.shaixuan_down_icon);
		ivKecheng.setImageResource(R.drawable.shaixuan_up_icon);
		ivShaixuan.setImageResource(R.drawable.shaixuan_down_icon);
		tvZonghe.setTextColor(getResources().getColor(R.color.blackTV));
		tvKecheng.setTextColor(getResources().getColor(R.color.edg_XY_theme));
		tvShaixuan.setTextColor(getResources().getColor(R.color.blackTV));
	}

	private void initListener() {
		// The tab listeners here act on the activity header. initFindId(View) later wires the
		// copies inside each popup with their own toggle listeners.
		llZonghe.setOnClickListener(this);
		llKecheng.setOnClickListener(this);
		llShaixuan.setOnClickListener(this);
		searchBack.setOnClickListener(this);
		llsearchBack.setOnClickListener(this);
		searchSearch.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		// Each tab case closes any flagged popup, resets the header, opens its own popup and then
		// highlights its tab, so the highlight runs after setDefileThem.
		switch (v.getId()) {
		case R.id.ll_zonghe:
			dismissPhpWindow();
			setDefileThem();
			showZhonghePopupWindow(midCourseId);
			ivZonghe.setImageResource(R.drawable.shaixuan_up_icon);
			ivKecheng.setImageResource(R.drawable.shaixuan_down_icon);
			ivShaixuan.setImageResource(R.drawable.shaixuan_down_icon);
			tvZonghe.setTextColor(getResources().getColor(R.color.edg_XY_theme));
			tvKecheng.setTextColor(getResources().getColor(R.color.blackTV));
			tvShaixuan.setTextColor(getResources().getColor(R.color.blackTV));

			break;
		case R.id.ll_kecheng:
			dismissPhpWindow();
			setDefileThem();
			showKechengPopupWindow(kechengPrentList);
			ivZonghe.setImageResource(R.drawable.shaixuan_down_icon);
			ivKecheng.setImageResource(R.drawable.shaixuan_up_icon);
			ivShaixuan.setImageResource(R.drawable.shaixuan_down_icon);
			tvZonghe.setTextColor(getResources().getColor(R.color.blackTV));
			tvKecheng.setTextColor(getResources().getColor(R.color.edg_XY_theme));
			tvShaixuan.setTextColor(getResources().getColor(R.color.blackTV));
			break;
		case R.id.ll_shaixuan:
			dismissPhpWindow();
			setDefileThem();
			showshaiXuanPopupWindow(midCourseId);
			ivZonghe.setImageResource(R.drawable.shaixuan_down_icon);
			ivKecheng.setImageResource(R.drawable.shaixuan_down_icon);
			ivShaixuan.setImageResource(R.drawable.shaixuan_up_icon);
			tvZonghe.setTextColor(getResources().getColor(R.color.blackTV));
			tvKecheng.setTextColor(getResources().getColor(R.color.blackTV));
			tvShaixuan.setTextColor(getResources().getColor(R.color.edg_XY_theme));
			break;
		case R.id.search_back:
			finish();
			break;
		case R.id.ll_search_back:
			finish();
			break;
		// Reached only from popup headers, whose rl_search_top views initFindId(View) registers
		// with this listener.
		case R.id.rl_search_top:
			dismissPhpWindow();
			break;
		case R.id.search_search:
			// A keyword search starts a new list from page 1 with sort null and no filter. It
			// keeps SHUAIXIN_SHUJU, so later refreshes follow the last tab mode.
			courseWaresListFenye.clear();
			rows = 1 ;
			courseNameSearch = xySearchEditext.getText().toString().trim();
			
			searchCourseId(courseIds.equals("0")?"null":courseIds, null, 0,courseNameSearch,1);
			break;
		default:
			break;

		}
	}

	// 筛选综合弹出框
	@SuppressLint("WrongConstant")
	private void showZhonghePopupWindow(String midCourseId) {
		// Lets dismissPhpWindow and the popup's own zonghe tab know this popup is the one open.
		ifShowmPopWindow = 1;
		View contentView = LayoutInflater.from(XYSearchCourse.this).inflate(R.layout.search_zonghe_pop, null);

		// Passing true makes the popup focusable, so it takes touches and keys while shown.
		mPopWindow = new PopupWindow(contentView, WindowManager.LayoutParams.MATCH_PARENT,
				WindowManager.LayoutParams.WRAP_CONTENT, true);
		ColorDrawable cd = new ColorDrawable(Color.TRANSPARENT);
		mPopWindow.setBackgroundDrawable(cd);
		WindowManager.LayoutParams lp = getWindow().getAttributes();
		// Lowers the whole activity window's alpha to 0.4 while the popup shows; toumingd puts it
		// back to 1.
		lp.alpha = 0.4f;
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
		getWindow().setAttributes(lp);

		mPopWindow.setFocusable(true);
		contentView.setFocusable(true);
		contentView.setFocusableInTouchMode(true);

		// The three sort options follow one pattern: clear the list, relabel the tab, set mode 1,
		// reset the page, store code 3, 2 or 1, query with the current filter, then close and
		// restore the window.
		final TextView jiagezuigao = (TextView) contentView.findViewById(R.id.zonghe_jiagezuigao);
		jiagezuigao.setOnClickListener(new View.OnClickListener() {
			public void onClick(View arg0) {
				courseWaresListFenye.clear();
				// Re-found on the activity because initFindId(contentView) left tvZonghe pointing
				// into the popup.
				tvZonghe = (TextView) findViewById(R.id.tv_zonghe); // 修改综合导航栏的名称
				tvZonghe.setText(jiagezuigao.getText().toString());

				SHUAIXIN_SHUJU = 1 ;
				rows = 1 ;
				ZONGHEPAIXU = "3" ;// 请求接口后台获取的排序规则
				searchCourseId(courseIds.equals("0")?"null":courseIds, ZONGHEPAIXU, posotion_pic,null,1);// 请求接口数据
				mPopWindow.dismiss();
				setDefileThem();
				toumingd();
			}
		});

		final TextView jiagezuidi = (TextView) contentView.findViewById(R.id.zonghe_jiagezuidi);
		jiagezuidi.setOnClickListener(new View.OnClickListener() {
			public void onClick(View arg0) {
				courseWaresListFenye.clear();
				tvZonghe = (TextView) findViewById(R.id.tv_zonghe); // 修改综合导航栏的名称
				tvZonghe.setText(jiagezuidi.getText().toString());

				SHUAIXIN_SHUJU = 1 ;
				rows = 1 ;
				ZONGHEPAIXU = "2" ;// 请求接口后台获取的排序规则
				searchCourseId(courseIds.equals("0")?"null":courseIds, ZONGHEPAIXU, posotion_pic,null,1);
				mPopWindow.dismiss();
				setDefileThem();
				toumingd();
			}
		});

		final TextView renqizuigao = (TextView) contentView.findViewById(R.id.zonghe_renqizuigao);
		renqizuigao.setOnClickListener(new View.OnClickListener() {
			public void onClick(View arg0) {
				courseWaresListFenye.clear();
				tvZonghe = (TextView) findViewById(R.id.tv_zonghe); // 修改综合导航栏的名称
				tvZonghe.setText(renqizuigao.getText().toString());

				SHUAIXIN_SHUJU = 1 ;
				rows = 1 ;
				ZONGHEPAIXU = "1" ;// 请求接口后台获取的排序规则
				searchCourseId(courseIds.equals("0")?"null":courseIds, ZONGHEPAIXU, posotion_pic,null,1);
				mPopWindow.dismiss();
				setDefileThem();
				toumingd();
			}
		});
		// Replaces the transparent ColorDrawable set above; the later background is the one the
		// popup keeps.
		mPopWindow.setBackgroundDrawable(new BitmapDrawable());
		
		mPopWindow.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_UNCHANGED);
		// The second setSoftInputMode call overrides the first, so only ADJUST_RESIZE stays in
		// effect.
		mPopWindow.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
		// Dropped down under the ll_heard header of the activity layout.
		mPopWindow.showAsDropDown(findViewById(R.id.ll_heard), 0, 0);
		// Every way of closing, including outside taps, resets the header look and the window
		// alpha.
		mPopWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
			@Override
			public void onDismiss() {
				mPopWindow.dismiss();
				setDefileThem();
				toumingd();
			}
		});
	    
	    // Binds the popup's copy of the tab header so its tabs can switch popups or close this
	    // one.
	    initFindId(contentView);
	}

	// 课程的所有PopupWindow
	@SuppressLint("WrongConstant")
	private void showKechengPopupWindow(final List<KechengBean> kechengList) {
		// Stores the list passed in, which onClick takes from this same field.
		this.kechengPrentList = kechengList;
		ifShowkPopWindow = 1;
		contentView = LayoutInflater.from(XYSearchCourse.this).inflate(R.layout.search_fenlei_grid_pop, null);

		// 创建PopupWindow对象
		kPopWindow = new PopupWindow(contentView, WindowManager.LayoutParams.MATCH_PARENT,
				WindowManager.LayoutParams.WRAP_CONTENT, true);
		searchListFenleiLeft = (ListView) contentView.findViewById(R.id.search_list_fenlei_left);
		searchListFenleiRight = (ListView) contentView.findViewById(R.id.search_list_fenlei_right);

		// The left adapter is built before the list is checked, so with a null tree it receives
		// null.
		xYSearchFenleiListViewAdpater = new XYSearchFenleiListViewAdpaterMid(this, kechengList);
		searchListFenleiLeft.setAdapter(xYSearchFenleiListViewAdpater);
		xYSearchFenleiListViewAdpater.setSelectedPosition(0);
		xYSearchFenleiListViewAdpater.notifyDataSetChanged();
		
		// Shown only when the tree has loaded and its first parent has children; otherwise only a
		// toast appears. The flag was already set above.
		if (kechengPrentList != null && kechengPrentList.size() != 0
				&& kechengPrentList.get(0).getChildrenList().size() != 0) {
			// The right column first shows the children of parent 0, matching the left selection
			// set above.
			kechengChaildList = kechengPrentList.get(0).getChildrenList();
			xYSearchFenleiListViewAdpater2 = new XYSearchFenleiListViewAdpater2(this, kechengChaildList);
			searchListFenleiRight.setAdapter(xYSearchFenleiListViewAdpater2);
			xYSearchFenleiListViewAdpater2.setSelectedPosition(0);

			// Picking a child saves its id as strCourseId, small_id, midCourseId and courseIds,
			// switches to mode 2 and checks the login need. It then queries that course with the
			// current sort and filter.
			searchListFenleiRight.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				public void onItemClick(AdapterView<?> arg0, View view, final int position, long arg3) {
						courseWaresListFenye.clear();
						tvKecheng = (TextView) findViewById(R.id.tv_kecheng); // 修改综合导航栏的名称
						tvKecheng.setText(kechengChaildList.get(position).getName());
						strCourseId = kechengChaildList.get(position).getCourseId(); // 点击条目的课程里ID
						SHUAIXIN_SHUJU = 2;
						rows = 1 ;
						small_id = strCourseId;
						midCourseId = strCourseId;

						courseIds = kechengChaildList.get(position).getCourseId();//详情id
						ispass = kechengChaildList.get(position).getIsPass();
						// isLogin may start the login screen, but the search below is still sent.
						isLogin(ispass);
						searchCourseId(kechengChaildList.get(position).getCourseId(), ZONGHEPAIXU,posotion_pic,null,0);// 请求接口数据
					kPopWindow.dismiss();
					setDefileThem();
					toumingd();
				}
			});
			ColorDrawable cd = new ColorDrawable(Color.TRANSPARENT);
			kPopWindow.setBackgroundDrawable(cd);
			WindowManager.LayoutParams lp = getWindow().getAttributes();
			lp.alpha = 0.4f;
			getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
			getWindow().setAttributes(lp);
			
			// A left-row click swaps the child list and attaches a new right-list listener. That
			// listener leaves midCourseId and ispass unchanged and does not call isLogin.
			searchListFenleiLeft.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
					xYSearchFenleiListViewAdpater.setSelectedPosition(position);
					xYSearchFenleiListViewAdpater.notifyDataSetChanged();
						// Reassigning the field lets any right-list listener index the newly shown
						// children.
						kechengChaildList = kechengPrentList.get(position).getChildrenList();
						xYSearchFenleiListViewAdpater2 = new XYSearchFenleiListViewAdpater2(XYSearchCourse.this, kechengChaildList);
						searchListFenleiRight.setAdapter(xYSearchFenleiListViewAdpater2);
					xYSearchFenleiListViewAdpater2.setSelectedPosition(0);
						searchListFenleiRight.setOnItemClickListener(new AdapterView.OnItemClickListener() {
							public void onItemClick(AdapterView<?> arg0, View view, final int position, long arg3) {
								courseWaresListFenye.clear();
	                            tvKecheng = (TextView) findViewById(R.id.tv_kecheng); // 修改综合导航栏的名称

	                            tvKecheng.setText(kechengChaildList.get(position).getName());
	                            strCourseId = kechengChaildList.get(position).getCourseId(); // 点击条目的课程里ID
	                            SHUAIXIN_SHUJU = 2;
								rows = 1 ;
	                            small_id = strCourseId;
	                            courseIds = kechengChaildList.get(position).getCourseId();//详情id
	                            searchCourseId(kechengChaildList.get(position).getCourseId(), ZONGHEPAIXU,posotion_pic,null, 0);// 请求接口数据
								kPopWindow.dismiss();
								setDefileThem();
								toumingd();
							}
						});
				}
			});
			kPopWindow.setFocusable(true);
			contentView.setFocusable(true);
			contentView.setFocusableInTouchMode(true);
			// Together with the focusable popup, this leaves closing to a selection, a header tap
			// or the back key.
			kPopWindow.setOutsideTouchable(false);
			kPopWindow.setBackgroundDrawable(new BitmapDrawable());
			
			kPopWindow.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_UNCHANGED);
			kPopWindow.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
			kPopWindow.showAsDropDown(findViewById(R.id.ll_heard), 0, 0);
			kPopWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
				@Override
				public void onDismiss() {
					kPopWindow.dismiss();
					setDefileThem();
					toumingd();
				}
			});
		    // Rebinds header fields to this popup's header, as the other two show methods do.
		    initFindId(contentView);
		} else {
			showToast("无更多课件");
		}
	}

	// 筛选的PopupWindow
	@SuppressLint("WrongConstant")
	private void showshaiXuanPopupWindow(String midCourseId) {
		ifShowsPopWindow = 1;
		View contentView = LayoutInflater.from(XYSearchCourse.this).inflate(R.layout.search_shaixuan_grid_pop, null);
		// 创建PopupWindow对象
		sPopWindow = new PopupWindow(contentView, WindowManager.LayoutParams.MATCH_PARENT,
				WindowManager.LayoutParams.WRAP_CONTENT, true);
		searchGridPop = (GridView) contentView.findViewById(R.id.search_grid_pop);

		// The grid adapter takes only a context; the label list below must match its order of
		// cells.
		xYSearchGrigViewAdpater = new XYSearchGrigViewAdpater(this);
		searchGridPop.setAdapter(xYSearchGrigViewAdpater);

		searchGridPop.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				sPopWindow.dismiss();
				tvShaixuan = (TextView) findViewById(R.id.tv_shaixuan); // 修改综合导航栏的名称

				// Labels are rebuilt from string resources on each click and indexed by grid
				// position, so the position must fall in 0 to 5.
				final List<String> filterTypeList = new ArrayList<String>();
				filterTypeList.add(context.getResources().getString(R.string.xy_filterTypeList1));
				filterTypeList.add(context.getResources().getString(R.string.xy_filterTypeList2));
				filterTypeList.add(context.getResources().getString(R.string.xy_filterTypeList3));
				filterTypeList.add(context.getResources().getString(R.string.xy_filterTypeList4));
				filterTypeList.add(context.getResources().getString(R.string.xy_filterTypeList5));
				filterTypeList.add(context.getResources().getString(R.string.xy_filterTypeList6));


				tvShaixuan.setText(filterTypeList.get(position));
				setDefileThem();
				toumingd();
				courseWaresListFenye.clear();
				SHUAIXIN_SHUJU = 3;
				// Stored one-based: the first cell, position 0, is sent as filter 1.
				posotion_pic = position + 1 ;
				rows = 1 ;
					// Sends courseIds without the "0" mapping and page 0, with the current sort
					// code.
					searchCourseId(courseIds, ZONGHEPAIXU,position + 1,null, 0);
			}
		});
		sPopWindow.setFocusable(true);
		contentView.setFocusable(true);
		contentView.setFocusableInTouchMode(true);

		// Here the popup header is bound before the popup is shown.
		initFindId(contentView);

		ColorDrawable cd = new ColorDrawable(Color.TRANSPARENT);
		// Same dim-and-restore pattern as the other popups: alpha 0.4 now, and toumingd on
		// dismiss.
		sPopWindow.setBackgroundDrawable(cd);
		WindowManager.LayoutParams lp = getWindow().getAttributes();
		lp.alpha = 0.4f;
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
		getWindow().setAttributes(lp);

		sPopWindow.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
		sPopWindow.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_UNCHANGED);
		sPopWindow.showAsDropDown(findViewById(R.id.ll_heard), 0, 0);
		sPopWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
			@Override
			public void onDismiss() {
				sPopWindow.dismiss();
				setDefileThem();
				toumingd();
			}
		});
	}

	private void dismissPhpWindow() {
		// The else-if chain closes at most one popup, the first one flagged.
		if (ifShowmPopWindow == 1) {
			mPopWindow.dismiss();
			ifShowmPopWindow = 0;
		} else if (ifShowkPopWindow == 1) {
			kPopWindow.dismiss();
			ifShowkPopWindow = 0;
		} else if (ifShowsPopWindow == 1) {
			sPopWindow.dismiss();
			ifShowsPopWindow = 0;
		}
	}

	private void setDefileThem() {
		// Resets arrows and label colours on whatever views the fields point at, which after a
		// popup opens are that popup's header copies.
		ivZonghe.setImageResource(R.drawable.shaixuan_down_icon);
		ivKecheng.setImageResource(R.drawable.shaixuan_down_icon);
		ivShaixuan.setImageResource(R.drawable.shaixuan_down_icon);
		tvZonghe.setTextColor(getResources().getColor(R.color.blackTV));
		tvKecheng.setTextColor(getResources().getColor(R.color.blackTV));
		tvShaixuan.setTextColor(getResources().getColor(R.color.blackTV));
	}

	// PopuWindow里面的控件初始化
	private void initFindId(final View view) {

		// Rebinds the header fields to the copies inside the given popup view, then gives them
		// popup-local behaviour.
		llZonghe = (LinearLayout) view.findViewById(R.id.ll_zonghe);
		tvZonghe = (TextView) view.findViewById(R.id.tv_zonghe);
		ivZonghe = (ImageView) view.findViewById(R.id.iv_zonghe);
		ivZonghe.setImageResource(R.drawable.shaixuan_down_icon);

		llKecheng = (LinearLayout) view.findViewById(R.id.ll_kecheng);
		tvKecheng = (TextView) view.findViewById(R.id.tv_kecheng);
		ivKecheng = (ImageView) view.findViewById(R.id.iv_kecheng);
		ivKecheng.setImageResource(R.drawable.shaixuan_down_icon);

		llShaixuan = (LinearLayout) view.findViewById(R.id.ll_shaixuan);
		tvShaixuan = (TextView) view.findViewById(R.id.tv_shaixuan);
		ivShaixuan = (ImageView) view.findViewById(R.id.iv_shaixuan);
		ivShaixuan.setImageResource(R.drawable.shaixuan_down_icon);

		searchBack = (ImageView) view.findViewById(R.id.search_back);



		// Inside a popup the back arrow only closes the popup; it does not end the activity.
		searchBack.setOnClickListener(new View.OnClickListener() {
			public void onClick(View arg0) {
				dismissPhpWindow();
			}
		});

		RelativeLayout frHomeSearch = (RelativeLayout) view.findViewById(R.id.rl_search_top);
		frHomeSearch.setOnClickListener(this);
		ClearEditText xySearchEditext = (ClearEditText) view.findViewById(R.id.xy_search_editext);
		// The popup's search box cannot take focus by touch, so tapping it just closes the popup.
		xySearchEditext.setFocusableInTouchMode(false);
		xySearchEditext.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismissPhpWindow();
				
			}
		});
		// popWindows中的综合类点击事件
		llZonghe.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// Each popup tab toggles: tapping the tab whose popup is flagged open closes it,
				// and any other tab closes the open one and opens its own.
				if (ifShowmPopWindow == 1) {
					dismissPhpWindow();
				} else {
					dismissPhpWindow();
					setDefileThem();
					showZhonghePopupWindow(midCourseId);
					ivZonghe.setImageResource(R.drawable.shaixuan_up_icon);
					ivKecheng.setImageResource(R.drawable.shaixuan_down_icon);
					ivShaixuan.setImageResource(R.drawable.shaixuan_down_icon);
					tvZonghe.setTextColor(getResources().getColor(R.color.edg_XY_theme));
					tvKecheng.setTextColor(getResources().getColor(R.color.blackTV));
					tvShaixuan.setTextColor(getResources().getColor(R.color.blackTV));
				}
			}
		});

		// popWindows中的课程类类点击事件
		llKecheng.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				if (ifShowkPopWindow == 1) {
					dismissPhpWindow();
				} else {
					dismissPhpWindow();
					setDefileThem();
					showKechengPopupWindow(kechengPrentList);
					ivZonghe.setImageResource(R.drawable.shaixuan_down_icon);
					ivKecheng.setImageResource(R.drawable.shaixuan_up_icon);
					ivShaixuan.setImageResource(R.drawable.shaixuan_down_icon);
					tvZonghe.setTextColor(getResources().getColor(R.color.blackTV));
					tvKecheng.setTextColor(getResources().getColor(R.color.edg_XY_theme));
					tvShaixuan.setTextColor(getResources().getColor(R.color.blackTV));
				}
			}
		});

		// popWindows中的筛选类点击事件
		llShaixuan.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				if (ifShowsPopWindow == 1) {
					dismissPhpWindow();
				} else {
					dismissPhpWindow();
					setDefileThem();
					showshaiXuanPopupWindow(midCourseId);
					ivZonghe.setImageResource(R.drawable.shaixuan_down_icon);
					ivKecheng.setImageResource(R.drawable.shaixuan_down_icon);
					ivShaixuan.setImageResource(R.drawable.shaixuan_up_icon);
					tvZonghe.setTextColor(getResources().getColor(R.color.blackTV));
					tvKecheng.setTextColor(getResources().getColor(R.color.blackTV));
					tvShaixuan.setTextColor(getResources().getColor(R.color.edg_XY_theme));
				}
			}
		});
	}

	private void toumingd() {
		// Restores full window alpha after a popup closes. The dim flag is added again, but with
		// alpha 1 nothing stays faded.
		WindowManager.LayoutParams lp = getWindow().getAttributes();
		lp.alpha = 1f;
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
		getWindow().setAttributes(lp);
	}

	// handler对象（公共部分）
	TextHttpResponseHandler handlerCourseTree = new TextHttpResponseHandler() {
		@Override
		public void onFailure(int i, Header[] headers, String s, Throwable throwable) {

		}

		@Override
		public void onSuccess(int i, Header[] headers, String s) {
			try {
				Map<String, Object> courseMap = XYSearchCourseApi.initCourseTreeRsPase(s);
				// Unchecked cast of the "kechengBeanList" entry; a response without it leaves the
				// field null.
				kechengPrentList = ((List<KechengBean>) courseMap.get("kechengBeanList"));

			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
		}
	};
	private String userid = null;
	/**
	 * userid is only filled in here, and searchCourseId sends the same field. onCreate runs this
	 * before the first search.
	 */
	private void initCourseTree(String strCourseId) throws Exception{
		// loginInfo is inherited. With no signed-in user, userid stays null and both the tree and
		// search requests send null.
		if (loginInfo != null) {
			userid = loginInfo.getUserId();
		}
		XYSearchCourseApi.initCourseTree(strCourseId,userid, handlerCourseTree);
	}


	@Override
	public void onTabActivityResult(int requestCode, int resultCode, Intent data) {
		
	}


	/**
	 * Shared by every list query, so the last response to arrive is the one appended.
	 */
	TextHttpResponseHandler searchHandlerText = new TextHttpResponseHandler() {
		@Override
		public void onFailure(int i, Header[] headers, String s, Throwable throwable) {
			// Previously loaded pages stay visible on failure; the list hides only when it holds
			// nothing.
			processResult.showAlert(-10);
			xySearchLlProcResult.setClickable(true);
			if (courseWaresListFenye.isEmpty()) {
				mRefreshListView.setVisibility(View.GONE);
			}
		}

		@SuppressLint("WrongConstant")
		@Override
		public void onSuccess(int i, Header[] headers, final String response) {
			try {
				// "rs" carries the server result code and "courseMap" the page of items.
				Map<String, Object> courseMap = XYSearchCourseApi.initCourseSearchIsParse(response);
				List<Courseware> courseWaresList = (List<Courseware>) courseMap.get("courseMap");
				// Codes 1010 and 1011 are handled as a course that needs a password. No items are
				// appended in that branch.
				if (courseMap.get("rs").toString().equals("1010") || courseMap.get("rs").toString().equals("1011")) {
				if (loginInfo != null) {
					View contentView = LayoutInflater.from(XYSearchCourse.this).inflate(R.layout.activity_need_pass, null);
					needPassPop = new PopupWindow(contentView,WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT, true);
					ColorDrawable cd = new ColorDrawable(Color.TRANSPARENT);
					needPassPop.setBackgroundDrawable(cd);
					WindowManager.LayoutParams lp = getWindow().getAttributes();
					lp.alpha = 0.4f;
					getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
					getWindow().setAttributes(lp);
					needPassPop.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
					needPassPop.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_UNCHANGED);
					// Anchored to need_pass_kj, which must exist in the activity layout for the
					// popup to show.
					needPassPop.showAsDropDown(findViewById(R.id.need_pass_kj), 0, 0);
					needPassPop.setOnDismissListener(new PopupWindow.OnDismissListener() {
						@Override
						public void onDismiss() {
							needPassPop.dismiss();
							toumingd();
						}
					});
					final EditText pass = (EditText) contentView.findViewById(R.id.course_pass);
					TextView tv_quxiao = (TextView) contentView.findViewById(R.id.tv_quxiao);
					tv_quxiao.setOnClickListener(new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							processResult.showAlert(2);
							needPassPop.dismiss();
							toumingd();
						}
					});
					TextView tv_queren = (TextView) contentView.findViewById(R.id.tv_queren);
					tv_queren.setOnClickListener(new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							// A blank password only shows a toast. Otherwise the password is
							// checked for courseIds and the signed-in user.
							String coursePass = pass.getText().toString().trim();
							if (coursePass.equals("")) {
								showToast(getResources().getString(R.string.course_pass));
							} else {
								try {
									XyHomeDataApi.getCoursePiv(courseIds, loginInfo.getUserId(), coursePass, new TextHttpResponseHandler() {
										@Override
										public void onFailure(int i, Header[] headers, String s, Throwable throwable) {
											processResult.showAlert(-10);
											xySearchLlProcResult.setClickable(true);
											mRefreshListView.setVisibility(View.GONE);
										}

										@Override
										public void onSuccess(int i, Header[] headers, String s) {
											Map<String, Object> reaponseMap = null;
											try {
												reaponseMap = XyHomeDataApi.getCoursePivIsParse(s);
											} catch (UnsupportedEncodingException e) {
												e.printStackTrace();
											}
											// "rs" equal to 1 re-runs the current query and closes
											// the popup; any other value shows the server's "msg".
											if(Integer.parseInt(reaponseMap.get("rs").toString()) == 1) {
												searchCourseId(courseIds, ZONGHEPAIXU,posotion_pic,null, 0);// 请求接口数据
												needPassPop.dismiss();
												toumingd();
											}else {
												showToast(reaponseMap.get("msg").toString());
											}

										}
									});
								} catch (Exception e) {
									e.printStackTrace();
									processResult.showAlert(-10);
									xySearchLlProcResult.setClickable(true);
									mRefreshListView.setVisibility(View.GONE);
								}
							}

						}
					});

				}else {
					// Without a signed-in user the login screen opens with request code 0, and
					// onActivityResult does nothing more with it.
					startActivityForResult(new Intent(XYSearchCourse.this, LoginActivity.class),0);
				}

				}else {
				// Parsed before the list is checked; a missing or non-numeric count throws and is
				// only logged by the catch below.
				count = Integer.parseInt(courseMap.get("count").toString());
				// 请求回来数据为空且列表里没有已加载的课件时提示重新请求
				if (courseWaresList.size() <= 0 && courseWaresListFenye.isEmpty()) {
					processResult.showAlert(2);
					// An empty result makes the status overlay unclickable, so tapping it does not
					// retry; failures make it clickable again.
					xySearchLlProcResult.setClickable(false);

					mRefreshListView.setVisibility(View.GONE);

				} else {

					processResult.hideAlert();
					mRefreshListView.setVisibility(View.VISIBLE);

				}

				// Always appends. New queries clear the list first, so page 2 of size 10 after
				// page 1 gives 20 items.
				courseWaresListFenye.addAll(courseWaresList);

				searchListViewAdpater.notifyDataSetChanged();
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	};
	/**
	 * 获取课程列表信息
	 * @param courseId 筛选条件ID
	 * @param stortype 综合查询条件
	 * @param filterType 筛选条件
	 * @param courseName 关键字查询
	 * @param rows 分页
	 */
	private void searchCourseId(String courseId, String stortype,int filterType,
								String courseName,int rows) {
		try {
			// userid comes first and the keyword goes before the sort code, unlike this method's
			// own parameter order.
			XYSearchCourseApi.initCourseSearch(userid,courseId, courseName, stortype,filterType,rows, searchHandlerText);
		} catch (Exception e) {
			e.printStackTrace();
			processResult.showAlert(-10);
			xySearchLlProcResult.setClickable(true);
			mRefreshListView.setVisibility(View.GONE);
		}
	}

	private void searchCourseIdRefresh(String courseId, String stortype,int filterType,
								String courseName,int rows) {
		try {
			// Same request and error handling as searchCourseId; the pull-down refresh path uses
			// this one.
			XYSearchCourseApi.initCourseSearch(userid,courseId, courseName, stortype,filterType,rows, searchHandlerText);
		} catch (Exception e) {
			e.printStackTrace();
			processResult.showAlert(-10);
			xySearchLlProcResult.setClickable(true);
			mRefreshListView.setVisibility(View.GONE);
		}
	}

	@SuppressLint("WrongConstant")
	private void showExamPopwindows(){
		View contentView = LayoutInflater.from(XYSearchCourse.this).inflate(R.layout.xy_search_exam, null);
		examPopWindows = new PopupWindow(contentView, WindowManager.LayoutParams.MATCH_PARENT,
				WindowManager.LayoutParams.WRAP_CONTENT, true);
		// 0xffffff as an ARGB int has alpha 0, so this background is fully transparent.
		ColorDrawable cd = new ColorDrawable(0xffffff);
		examPopWindows.setBackgroundDrawable(cd);
		WindowManager.LayoutParams lp = getWindow().getAttributes();
		// Unlike the other popups, the window stays at full alpha here, so nothing behind is
		// faded.
		lp.alpha = 1.0f;
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
		getWindow().setAttributes(lp);

		examPopWindows.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
		examPopWindows.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_UNCHANGED);

		// Dropped down under rl_search_top.
		examPopWindows.showAsDropDown(findViewById(R.id.rl_search_top), 0, 0);
		examPopWindows.setOnDismissListener(new PopupWindow.OnDismissListener() {
			@Override
			public void onDismiss() {
				toumingd();
			}
		});
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only delegates, so returning from the login screen does not reload the list here.
		super.onActivityResult(requestCode, resultCode, data);
	}
	private void isLogin(String ispass) {
		// Opens login with startActivity, so no result is returned to this activity.
		if (ispass .equals("1") && loginInfo == null) {
			startActivity(new Intent(this, LoginActivity.class));
		}
	}
}
