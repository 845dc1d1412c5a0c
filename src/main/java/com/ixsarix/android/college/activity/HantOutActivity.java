/*
 * Shows a user's error-question handouts: a drawer holds a pinned-header expandable list of groups
 * and items, and the main area renders the chosen item either in a WebView or, for URLs ending in
 * "pdf", as a downloaded PDF. On creation it requests the list from AppTeachingApi with the
 * intent's card type and an empty keyword, and starts TimerService; hontHandler parses the reply,
 * fills the adapter and opens the first item. Child clicks, the Up/Next buttons (through xHandler)
 * and keyword searches all end in loadPage or loadChapters, which share groupPosition,
 * childPosition and mlist. PDF downloads run on a worker thread and return through fileHandler,
 * which drops a file whose URL is no longer current.
 */
package com.ixsarix.android.college.activity;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import androidx.drawerlayout.widget.DrawerLayout;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.webkit.WebSettings;
import android.webkit.WebSettings.LayoutAlgorithm;
import android.webkit.WebSettings.ZoomDensity;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.ExpandableListView.OnChildClickListener;
import android.widget.ExpandableListView.OnGroupClickListener;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.ixsarix.android.college.R;
import com.ixsarix.android.college.adapter.HontOutMyAdapter;
import com.ixsarix.android.college.base.BaseActivity;
import com.ixsarix.android.college.domain.HontOutInfo;
import com.ixsarix.android.college.domain.LoginInfo;
import com.ixsarix.android.college.expandtools.PinnedHeaderExpandableListView;
import com.ixsarix.android.college.expandtools.PinnedHeaderExpandableListView.OnHeaderUpdateListener;
import com.ixsarix.android.college.expandtools.StickyLayout;
import com.ixsarix.android.college.expandtools.StickyLayout.OnGiveUpTouchEventListener;
import com.ixsarix.android.college.netapi.AppTeachingApi;
import com.ixsarix.android.college.service.TimerService;
import com.ixsarix.android.college.utils.ActivityUtil;
import com.ixsarix.android.college.utils.AppCache;
import com.ixsarix.android.college.utils.FileUtil;
import com.ixsarix.android.college.utils.ProcessResult;
import com.loopj.android.http.TextHttpResponseHandler;

import cx.hell.android.lib.pagesview.PagesView;
import cx.hell.android.lib.pdf.PDF;
import cx.hell.android.pdfview.PDFPagesProvider;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.apache.http.Header;
import org.apache.http.conn.HttpHostConnectException;

/**
 * The activity is its own group, child and pinned-header listener; initView registers it for these
 * on expandableListView.
 */
@SuppressLint({ "SetJavaScriptEnabled", "NewApi" })
public class HantOutActivity extends BaseActivity implements OnChildClickListener, OnGroupClickListener,
		OnHeaderUpdateListener, OnGiveUpTouchEventListener {

	private Intent timerService;
	private DrawerLayout drawerLayout;
	private LinearLayout ll_back;
	private Button btMenu;
	private ImageView iv_scroll;
	private ImageView iv_close;
	private RelativeLayout rl_bottom;
	private Button btUp;
	private Button btNext;
	private View searchBtn;
	private View v_search;
	private EditText et_keyword;
	// URL of the item now shown; fileHandler compares each finished download with it, so a late
	// PDF for an earlier item is discarded.
	public String htmlUrl;
	public PinnedHeaderExpandableListView expandableListView;
	private HontOutMyAdapter adapter;
	private List<HontOutInfo> mlist = new ArrayList<HontOutInfo>();
	private TextView tv_topHeadText;// 顶部标题
	public WebView webView;
	private ViewGroup pdfView;
	public ProgressDialog processProgress;
	// Shows or hides a status alert; hontHandler calls showAlert with 2 for every failed or empty
	// load and hideAlert when items exist.
	private ProcessResult processResult;
	// 当前组的position
	private int groupPosition;
	// 当前子项的position
	private int childPosition;
	private int childSize;
	private int groupSize;
	// 注册者卡类型
	private String cardType;
	private String skillType;
	// 个人信息
	private LoginInfo user;
	private Intent intent;
	// Raw text of the last list reply, stored before it is parsed.
	public String hantResponse;
	public Handler mHandler = new Handler();
	private Integer result = null;
	// Status of the last list request: starts at 1, is parsed from the reply's "result", becomes
	// -10 or 500 on exceptions, and is rewritten to 2 before alerting.
	private int results = 1;
	private String remark;
	// Null until a valid PDF has been shown; loadHontInof checks it before clearing pdfView.
	private PagesView pagesView;
	private PDFPagesProvider pdfPagesProvider;
	private PDF pdf;
	private int w;
	private int z;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must come before setContentView, or the framework rejects the feature request.
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_exam_hontout);

		// 添加到Activity容器中
		ActivityUtil.addActivity(this);
		processResult = ProcessResult.getInstants(this);
		// Either extra may be absent and then is null; cardType goes to the API and the timer
		// service, skillType only decides whether the search bar shows.
		cardType = this.getIntent().getStringExtra("cardType");
		skillType = this.getIntent().getStringExtra("skillType");
		// 初始化组件
		initView();

		// 初始化事件监听
		initEvent();
		// 启动定时
		timerService = new Intent(this, TimerService.class);
		// The service is stopped again by both the back control in initEvent and the back key in
		// onKeyDown.
		timerService.putExtra("timeType", "2");// 时间类型
		timerService.putExtra("certType", cardType);// 证件类型
		startService(timerService);
	}

	/**
	 * 初始化组件
	 */
	private void initView() {
		tv_topHeadText = (TextView) findViewById(R.id.tv_topHeadText);
		tv_topHeadText.setText("讲义");
		// The cached login object is sent with every list request, including keyword searches.
		user = (LoginInfo) AppCache.get("LOGININFO_OBJ", HantOutActivity.this);
		drawerLayout = (DrawerLayout) findViewById(R.id.drawerLayout);
		drawerLayout.closeDrawers();
		expandableListView = (PinnedHeaderExpandableListView) findViewById(R.id.expandablelist);
		ll_back = (LinearLayout) findViewById(R.id.ll_back);
		// 获取webView
		webView = (WebView) findViewById(R.id.webView);
		pdfView = (ViewGroup) findViewById(R.id.pdfView);
		btUp = (Button) findViewById(R.id.btUp);
		btNext = (Button) findViewById(R.id.btNext);
		rl_bottom = (RelativeLayout) findViewById(R.id.rl_bottom);
		iv_scroll = (ImageView) findViewById(R.id.iv_scroll);
		v_search = findViewById(R.id.v_search);
		searchBtn = findViewById(R.id.searchBtn);
		et_keyword = (EditText) findViewById(R.id.et_keyword);
		iv_close = (ImageView) findViewById(R.id.iv_close);
		processProgress = new ProgressDialog(this);
		processProgress.setMessage("正在努力的加载中...");

		// 查询错题讲义
		processProgress.show();
		// 用户 卡类型 关键字 查询
		try {
			// The request is asynchronous and its reply reaches hontHandler, which dismisses the
			// dialog; if sending throws, the catch dismisses it instead.
			AppTeachingApi.getErrorHontOutList(user, cardType, "", hontHandler);
		} catch (Exception e) {
			e.printStackTrace();
			this.processProgress.dismiss();
		}
		// 错题讲义适配器
		adapter = new HontOutMyAdapter(mlist, this);
		// The adapter starts with the empty mlist; hontHandler later swaps in the parsed list
		// through setmData.
		expandableListView.setAdapter(adapter);
		// 初始化WebView
		initWebView();
		// 展开列表
		int groupCount = expandableListView.getCount();
		// The adapter is still empty here, so groupCount is 0 and nothing expands; hontHandler
		// expands the groups once the list arrives.
		for (int i = 0; i < groupCount; i++) {
			expandableListView.expandGroup(i);
		}
		// 组单击
		expandableListView.setOnGroupClickListener(this);
		// 子项单击
		expandableListView.setOnChildClickListener(this);
		// 初始化顶部
		expandableListView.setOnHeaderUpdateListener(this);

		// Comparing on the literal keeps a null skillType from throwing; any other value hides the
		// search bar.
		boolean isJSBL = "ZJSBL".equals(skillType);
		v_search.setVisibility(isJSBL ? View.VISIBLE : View.GONE);
	}

	/**
	 * 初始化WebView
	 */
	@SuppressWarnings("deprecation")
	private void initWebView() {
		webView.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
		WebSettings webSettings = webView.getSettings();
		webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
		webSettings.setUseWideViewPort(true);
		webSettings.setLoadWithOverviewMode(true);
		webSettings.setLayoutAlgorithm(LayoutAlgorithm.SINGLE_COLUMN);
		webSettings.setDisplayZoomControls(false);
		webSettings.setJavaScriptEnabled(true); // 设置支持javascript脚本
		webSettings.setAllowFileAccess(true); // 允许访问文件
		webSettings.setBuiltInZoomControls(true); // 设置显示缩放按钮
		webSettings.setSupportZoom(true); // 支持缩放
		webSettings.setLoadWithOverviewMode(true);
		// 计算适合当前屏幕的缩放比例
		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		int mDensity = dm.densityDpi;
		// Chooses the default zoom from screen density: high, extra-high and TV get FAR, low gets
		// CLOSE, and medium or any other density, such as 480 dpi, falls to MEDIUM.
		if (mDensity == DisplayMetrics.DENSITY_HIGH) {
			webSettings.setDefaultZoom(ZoomDensity.FAR);
		} else if (mDensity == DisplayMetrics.DENSITY_MEDIUM) {
			webSettings.setDefaultZoom(ZoomDensity.MEDIUM);
		} else if (mDensity == DisplayMetrics.DENSITY_LOW) {
			webSettings.setDefaultZoom(ZoomDensity.CLOSE);
		} else if (mDensity == DisplayMetrics.DENSITY_XHIGH) {
			webSettings.setDefaultZoom(ZoomDensity.FAR);
		} else if (mDensity == DisplayMetrics.DENSITY_TV) {
			webSettings.setDefaultZoom(ZoomDensity.FAR);
		} else {
			webSettings.setDefaultZoom(ZoomDensity.MEDIUM);
		}
		// Returning true from shouldOverrideKeyEvent keeps the WebView from handling key events,
		// leaving them to the activity, so the back key still reaches onKeyDown.
		webView.setWebViewClient(new WebViewClient() {
			@Override
			public boolean shouldOverrideKeyEvent(WebView view, KeyEvent event) {
				return true;
			}
		});
	}

	/**
	 * 初始化事件监听
	 */
	private void initEvent() {
		// Stops TimerService before leaving, matching what onKeyDown does for the hardware back
		// key.
		ll_back.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// 停止定时
				stopService(timerService);
				onBackPressed();
			}
		});
		btUp.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// The click only posts a message; xHandler, created on the main thread, runs the
				// step there. What 0 means previous.
				new Thread() {
					public void run() {
						Message msg = new Message();
						msg.what = 0;
						xHandler.sendMessage(msg);
					}
				}.start();
			}
		});
		// What 1 means next, handled the same way as Up.
		btNext.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				new Thread() {
					public void run() {
						Message msg = new Message();
						msg.what = 1;
						xHandler.sendMessage(msg);
					}
				}.start();
			}
		});
		iv_close.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				et_keyword.setText("");
			}
		});
		// Only afterTextChanged acts, refreshing the clear icon after each edit.
		et_keyword.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {
				setCloseBtn();
			}
		});
		// Gaining focus refreshes the icon; losing focus leaves it as it is.
		et_keyword.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if (hasFocus) {
					setCloseBtn();
				}
			}
		});
		searchBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// An empty keyword asks for the unfiltered list, the same request initView sends.
				String keyword = et_keyword.getText().toString();
				iv_close.setVisibility(View.INVISIBLE);
				et_keyword.clearFocus();
				closeInput(et_keyword);
				loadChapters(keyword);
			}
		});
	}

	// Shows iv_close only while the field holds text; empty text hides it but keeps its space,
	// since INVISIBLE is used.
	private void setCloseBtn() {
		String keyword = et_keyword.getText().toString();
		boolean isEmpty = TextUtils.isEmpty(keyword);
		iv_close.setVisibility(isEmpty ? View.INVISIBLE : View.VISIBLE);
	}

	private void closeInput(EditText edit) {
		InputMethodManager inputManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		inputManager.hideSoftInputFromWindow(edit.getWindowToken(), 0);
	}

	// Empties the adapter at once so old entries vanish while the filtered request runs; mlist
	// itself is replaced only when hontHandler parses the reply.
	private void loadChapters(String keyword) {
		// 查询章节
		processProgress.show();
		// 清空数据
		adapter.setmData(new ArrayList<HontOutInfo>());
		adapter.notifyDataSetChanged();
		// 查询错题讲义
		try {
			// 用户 卡类型 关键字 查询
			AppTeachingApi.getErrorHontOutList(user, cardType, keyword, hontHandler);
		} catch (Exception e) {
			e.printStackTrace();
			this.processProgress.dismiss();
		}
	}

	// Returns true only when the list sits at its very top: the first visible row is position 0
	// and its top edge is not above the list. An empty list has no child at 0 and returns false.
	@Override
	public boolean giveUpTouchEvent(MotionEvent arg0) {
		if (expandableListView.getFirstVisiblePosition() == 0) {
			View view = expandableListView.getChildAt(0);
			if (view != null && view.getTop() >= 0) {
				return true;
			}
		}
		return false;
	}

	// Inflates a fresh group row with no parent as the pinned header, full width and wrap height;
	// updatePinnedHeader leaves its content as inflated.
	@Override
	public View getPinnedHeader() {
		ViewGroup v = (ViewGroup) getLayoutInflater().inflate(R.layout.listitem_hontoutgroup, null);
		v.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
		return v;
	}

	@Override
	public void updatePinnedHeader(View headerView, int firstVisibleGroupPos) {
	}

	// Returning false lets the list expand or collapse the group as usual.
	@Override
	public boolean onGroupClick(ExpandableListView arg0, View arg1, int arg2, long arg3) {
		return false;
	}

	// Stores the tapped positions and calls loadPage(0), which applies no step and so opens
	// exactly that child, then closes the drawer.
	@Override
	public boolean onChildClick(ExpandableListView arg0, View view, int groupPosition, int childPosition, long arg4) {
		this.groupPosition = groupPosition;
		this.childPosition = childPosition;
		loadPage(0);
		drawerLayout.closeDrawers();
		return false;
	}

	/*
	 * 错题讲义返回监听
	 */
	private final TextHttpResponseHandler hontHandler = new TextHttpResponseHandler() {
		@Override
		public void onSuccess(int arg0, Header[] arg1, String respose) {
			processProgress.dismiss();
			hantResponse = respose;
			try {
				// 解析返回的数据
				Map<String, Object> result = AppTeachingApi.getErrorHontOutListRsparse(respose);
				// mlist is replaced by the parsed list and is null if the reply lacks it.
				mlist = (List<HontOutInfo>) result.get("hontoutList");
				remark = result.get("remark").toString();
				results = Integer.valueOf((String) result.get("result"));
				// When the timeout check in BaseActivity returns true, the method stops before
				// touching the list or any view.
				if (isTimeOut(results)) {
					return;// 登录超时
				}
				if (mlist != null) {
					adapter.setmData(mlist);
					adapter.notifyDataSetChanged();
					for (int i = 0; i < mlist.size(); i++) {
						expandableListView.expandGroup(i);
					}
				}
			} catch (HttpHostConnectException e) {
				results = -10;
				e.printStackTrace();
			} catch (Exception ex) {
				results = 500;
				ex.printStackTrace();
			}
			if (results != 1) {// 返回状态不是1，请求数据失败
				rl_bottom.setVisibility(View.GONE);
				iv_scroll.setVisibility(View.GONE);
				// Both -10 and 500 are overwritten here, so showAlert receives 2 on this path.
				results = 2;
				processResult.showAlert(results);
				showToast(remark);
			} else { // 请求数据成功
				// A null list counts as empty. With, say, three groups the views show, the
				// position resets to group 0, child 0, and loadPage(0) opens that first item; with
				// none the same views hide and alert 2 shows.
				boolean isEmpty = mlist == null || mlist.size() == 0;
				int visib = isEmpty ? View.GONE : View.VISIBLE;
				rl_bottom.setVisibility(visib);
				iv_scroll.setVisibility(visib);
				pdfView.setVisibility(visib);
				webView.setVisibility(visib);
				groupPosition = 0;
				childPosition = 0;
				if (isEmpty) {
					results = 2;
					processResult.showAlert(results);
					drawerLayout.closeDrawers();
					groupSize = 0;
				} else {
					processResult.hideAlert();
					loadPage(0);
				}
			}
		}

		@Override
		public void onFailure(int arg0, Header[] arg1, String arg2, Throwable ex) {
			// Transport failures only dismiss the dialog and toast; mlist, results and the views
			// keep their previous state.
			processProgress.dismiss();
			showToast(getResources().getString(R.string.msg_abnormal_network));
		}
	};

	private Handler xHandler = new Handler() {
		public void handleMessage(Message msg) {
			// Any what other than 0 or 1 is ignored.
			switch (msg.what) {
			case 0:// 上一个
				if (btUp.isEnabled()) {
					loadPage(-1);
				}
				break;
			case 1:// 下一个
				if (btNext.isEnabled()) {
					loadPage(1);
				}
				break;
			}
		};
	};

	// Moves the selection by flag within the current group: 0 reloads the current child, -1 steps
	// back, 1 steps forward. With 3 children and childPosition 1, flag 1 gives 2, which is the
	// last, so Next is grayed and disabled. There is no range check here; the disabled end buttons
	// are what keep the index inside the group, and xHandler steps only while the tapped button is
	// still enabled, so a second quick tap queued before the first step is dropped.
	private void loadPage(int flag) {
		// Nothing happens while mlist is null or empty, for example before the first reply.
		if (mlist != null && mlist.size() != 0) {
			// A group with no children returns early, leaving the buttons and the shown item
			// unchanged.
			if (mlist.get(groupPosition).getListHontout().size() == 0) {
				return;
			}
			childPosition = childPosition + flag;
			boolean isFirst = this.childPosition == 0;
			boolean isLast = this.childPosition == mlist.get(groupPosition).getListHontout().size() - 1;
			btUp.setEnabled(!isFirst);
			btNext.setEnabled(!isLast);

			Drawable d0, dn;
			// Disabled ends get a plain gray background and enabled ones the red button drawable.
			d0 = isFirst ? new ColorDrawable(Color.GRAY) : getResources().getDrawable(R.drawable.btn_red);
			dn = isLast ? new ColorDrawable(Color.GRAY) : getResources().getDrawable(R.drawable.btn_red);
			btUp.setBackgroundDrawable(d0);
			btNext.setBackgroundDrawable(dn);

			// The child element is cast to HontOutInfo; its teaching HTML address decides between
			// web and PDF display.
			htmlUrl = ((HontOutInfo) mlist.get(groupPosition).getListHontout().get(childPosition)).getTeachingHtml();
			loadHontInof(htmlUrl);
			// The adapter receives the current positions after every move and is refreshed.
			adapter.setChildPosition(childPosition);
			adapter.setGroupPosition(groupPosition);
			adapter.notifyDataSetChanged();
		}
	}

	private void loadHontInof(String htmlUrl) {
		// A null URL leaves the previous content on screen.
		if (htmlUrl != null) {
			// A case-sensitive suffix test on the whole string: ".../a.pdf" takes the PDF path,
			// while ".../a.PDF" or a URL with a query after the name goes to the WebView.
			if (htmlUrl.endsWith("pdf")) {
				pdfView.setVisibility(View.VISIBLE);
				webView.setVisibility(View.GONE);
				// Old PDF pages are removed before the download starts, so the area stays blank
				// until fileHandler loads the new file.
				pdfView.removeAllViews();
				downloadPdfFile(htmlUrl);
			} else {
				// Once a PDF has been shown, its pages are cleared when switching to a web page.
				if (pagesView != null) {
					pdfView.removeAllViews();
				}
				webView.loadUrl(htmlUrl);
				pdfView.setVisibility(View.GONE);
				webView.setVisibility(View.VISIBLE);
			}
		}
	}

	private void downloadPdfFile(final String url) {
		processProgress.show();
		// FileUtil.download blocks, so it runs on its own thread; the requested url travels in the
		// message Bundle and the local path in obj for fileHandler to read back.
		new Thread() {
			public void run() {
				String filePath = FileUtil.download(url);
				Message msg = Message.obtain();
				msg.what = 1;
				msg.obj = filePath;
				Bundle data = new Bundle();
				data.putString("url", url);
				msg.setData(data);
				fileHandler.sendMessage(msg);
			}
		}.start();
	}

	private Handler fileHandler = new Handler() {
		public void handleMessage(Message msg) {
			processProgress.dismiss();
			// The dialog is dismissed first; then, if the user has moved to another item during
			// the download, htmlUrl no longer matches and the file is dropped.
			if (!TextUtils.equals(msg.getData().getString("url"), htmlUrl)) {
				return;
			}
			String filePath = (String) msg.obj;
			// An empty or null path is treated as a failed download.
			if (TextUtils.isEmpty(filePath)) {
				showToast("网络不稳定");
				pdfView.setVisibility(View.INVISIBLE);
			} else {
				pdfView.setVisibility(View.VISIBLE);
				loadPDF(filePath);
			}

		};
	};

	protected void loadPDF(String filePath) {
		// Clearing first means each load leaves at most one PagesView inside pdfView.
		pdfView.removeAllViews();
		// 参数为文件路径 模式
		pdf = new PDF(new File(filePath), 2);
		// An invalid file gets a toast saying whether it needs a password, and pdfView stays
		// empty.
		if (!pdf.isValid()) {
			if (pdf.isInvalidPassword()) {
				Toast.makeText(this, "This file needs a password", Toast.LENGTH_SHORT).show();
			} else {
				Toast.makeText(this, "Invalid PDF file", Toast.LENGTH_SHORT).show();
			}
		} else {
			pagesView = new PagesView(this);
			pagesView.setFocusable(true);
			pagesView.setFocusableInTouchMode(true);
			pagesView.setEink(true);
			pdfView.addView(pagesView);

			pdfPagesProvider = new PDFPagesProvider(this, pdf, false, false, true);
			pdfPagesProvider.setMaxClearSize(20 * 1024 * 1024);
			pagesView.setPagesProvider(pdfPagesProvider);
		}
	}

	// 按键监听
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Only the back key stops TimerService; every key still goes on to super.onKeyDown for
		// normal handling.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// 停止定时
			stopService(timerService);
		}
		return super.onKeyDown(keyCode, event);
	}

}
