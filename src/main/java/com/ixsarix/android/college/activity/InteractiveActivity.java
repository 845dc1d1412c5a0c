/*
 * Shows a paged list of interactive chapters for the course type and certificate code passed in
 * the intent. init requests page 1 through AppTeachingApi, and one shared handler parses every
 * response. That handler appends later pages to cList or replaces the list on page 1, rebuilds the
 * adapter, and shows either the list or the no-result stub with its alert. Pull-down refresh and
 * load-more both act after a 1500 ms delay, and setShow uses result and totalCnt to decide whether
 * more pages are offered. A TimerService started with timeType 4 runs while the page is open and
 * is stopped by the back link or the back key.
 */
package com.ixsarix.android.college.activity;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewStub;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixsarix.android.college.R;
import com.ixsarix.android.college.adapter.InteractiveAdapter;
import com.ixsarix.android.college.base.BaseActivity;
import com.ixsarix.android.college.domain.InteractiveChapter;
import com.ixsarix.android.college.domain.LoginInfo;
import com.ixsarix.android.college.netapi.AppTeachingApi;
import com.ixsarix.android.college.service.TimerService;
import com.ixsarix.android.college.utils.ActivityUtil;
import com.ixsarix.android.college.utils.AppCache;
import com.ixsarix.android.college.utils.ProcessResult;
import com.ixsarix.android.college.widget.PullDownListView;
import com.loopj.android.http.TextHttpResponseHandler;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.apache.http.Header;

/**
 * 互动交流页面
 */
public class InteractiveActivity extends BaseActivity implements PullDownListView.OnRefreshListioner {
	/**
	 * Raw text of the latest list response, stored by the handler before getViedoListData parses
	 * it.
	 */
	public String InteractiveResponse;
	/**
	 * 返回按钮
	 */
	private LinearLayout ll_back;
	/**
	 * 登录信息
	 */
	private LoginInfo loginInfo;
	private PullDownListView mPullDownView;
	public ProgressDialog processProgress;
	private RelativeLayout rl_list;
	/**
	 * Shared by the first load, refresh and load-more, so all three update cList, totalCnt and
	 * result in the same way.
	 */
	private final TextHttpResponseHandler teachhanlder = new TextHttpResponseHandler() {

		@Override
		public void onSuccess(int arg0, Header[] arg1, String response) {
			InteractiveResponse = response;
			List<InteractiveChapter> pageList = getViedoListData();
			// Page 2 onward appends, e.g. 5 held rows plus a page of 5 make 10; page 1, or a null
			// list, replaces the whole list.
			if (currentPage > 1 && cList != null && pageList != null) {
				cList.addAll(pageList);
			} else {
				cList = pageList;
			}
			adapter = new InteractiveAdapter(cList, InteractiveActivity.this, R.layout.listitem_chapter);

			if (cList != null && cList.size() > 0) {
				mListView.setAdapter(adapter);
				mPullDownView.setVisibility(View.VISIBLE);
				processResult.hideAlert();
			} else {
				noResult.setVisibility(View.VISIBLE);
				// A result of 1 with no rows is turned into 2, which setShow then treats as no
				// further pages.
				if (result == 1 && cList.size() == 0) {
					result = 2;
				}
				processResult.showAlert(result);
			}
			setShow();

		}

		@Override
		public void onFailure(int arg0, Header[] arg1, String arg2, Throwable arg3) {
			// The page raised by onLoadMore is lowered again, so a failed page 3 leaves
			// currentPage at 2 and the next load-more asks for page 3 again; page 1 stays at 1.
			if (currentPage > 1) {
				currentPage--;
			}
			processResult.showAlert(result);
		}
	};
	private InteractiveAdapter adapter;
	private Handler mHandler = new Handler();
	private ListView mListView;
	private List<InteractiveChapter> cList;
	/**
	 * 每页大小
	 */
	private int pageSize = 5;
	/**
	 * 当前页
	 */
	private int currentPage = 1;
	/**
	 * totalCnt
	 */
	private int totalCnt = 0;
	/**
	 * result
	 */
	private int result;

	/**
	 * 处理结果
	 */
	private ProcessResult processResult;
	/**
	 * 证书类型
	 */
	private String certCode;
	/**
	 * 课程类型
	 */
	private String skillType;
	private ViewStub noResult;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		super.requestWindowFeature(Window.FEATURE_NO_TITLE);
		ActivityUtil.addActivity(this);
		setContentView(R.layout.activity_viedo_list);
		init();
	}

	/**
	 * 初始化
	 */
	private void init() {
		// getInitData runs first because findViews reads skillType for the header, and findViews
		// must run before mPullDownView.mListView is read.
		getInitData();
		findViews();
		bindEvent();
		loginInfo = (LoginInfo) AppCache.get("LOGININFO_OBJ", InteractiveActivity.this);
		mListView = mPullDownView.mListView;

		// 处理结果
		processResult = ProcessResult.getInstants(this);

		processResult.showAlert(-2);
		LoginInfo loginInfo = (LoginInfo) AppCache.get("LOGININFO_OBJ", InteractiveActivity.this);
		AppTeachingApi.getInteractiveList(loginInfo, skillType, certCode, currentPage, pageSize, teachhanlder);
		// 开启计时服务
		timerService = new Intent(this, TimerService.class);
		// The timer is started with timeType 4 and the certificate code from the intent.
		timerService.putExtra("timeType", "4");
		timerService.putExtra("certType", certCode);
		startService(timerService);
	}

	/**
	 * Kept so the back link and the back key stop the same service that init started.
	 */
	private Intent timerService;

	/**
	 * 设置下拉list状态
	 */
	private void setShow() {
		// Result 2 turns load-more off; otherwise it stays on unless totalCnt fits in one page,
		// e.g. 5 items with pageSize 5 disables it.
		if (result == 2) {
			mPullDownView.setMore(false);
		} else {
			mPullDownView.setMore(true);
		}
		if (totalCnt <= pageSize) {
			mPullDownView.setMore(false);
		}
	}

	/**
	 * 解析列表数据
	 */
	private List<InteractiveChapter> getViedoListData() {
		List<InteractiveChapter> listItems = new ArrayList<InteractiveChapter>();
		Map<String, Object> chapterMap = null;
		// totalCnt is reset first, so a response that fails to parse leaves it at 0 and returns an
		// empty list with result unchanged.
		totalCnt = 0;
		try {
			chapterMap = AppTeachingApi.getInteractiveListRsParse(InteractiveResponse, pageSize);

		} catch (Exception e) {
			e.printStackTrace();
			return listItems;
		}
		listItems = (List<InteractiveChapter>) chapterMap.get("cList");
		// String.valueOf lets totalCount arrive as either a number or a string, and a missing
		// value counts as 0; the rs entry, by contrast, is cast straight to String.
		totalCnt = chapterMap.get("totalCount") != null ? Integer.parseInt(String.valueOf(chapterMap.get("totalCount")))
				: 0;
		result = Integer.parseInt((String) chapterMap.get("rs"));

		isTimeOut(result);// 判断是否超时
		return listItems;
	}

	/**
	 * 获取传值技能类型，证书类型
	 */
	private void getInitData() {
		skillType = getIntent().getStringExtra("type");
		certCode = getIntent().getStringExtra("certCode");
	}

	/**
	 * 界面初始化
	 */
	private void findViews() {
		TextView tv_topHeadText = (TextView) findViewById(R.id.tv_topHeadText);
		// The intent must carry "type", since equals is called on it; values other than 1 and 2
		// keep the layout's header text.
		if (skillType.equals("1")) {
			tv_topHeadText.setText("培训认证");
		} else if (skillType.equals("2")) {
			tv_topHeadText.setText("考试认证");
		}
		mPullDownView = (PullDownListView) findViewById(R.id.chapter_list);
		mPullDownView.setRefreshListioner(this);
		ll_back = (LinearLayout) findViewById(R.id.ll_back);
		noResult = (ViewStub) findViewById(R.id.vs_procResult);
		rl_list = (RelativeLayout) findViewById(R.id.rl_list);
	}

	/**
	 * 监听
	 */
	private void bindEvent() {
		// 返回事件
		ll_back.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				stopService(timerService);
				onBackPressed();
			}
		});
	}

	@Override
	public void onRefresh() {
		// After a 1500 ms delay it empties the list and asks for page 1 again. It sets load-more
		// from the totalCnt of the previous response, and the new rows arrive later through
		// teachhanlder.
		mHandler.postDelayed(new Runnable() {

			@Override
			public void run() {
				cList.clear();
				currentPage = 1;
				AppTeachingApi.getInteractiveList(loginInfo, skillType, certCode, currentPage, pageSize, teachhanlder);
				mPullDownView.onRefreshComplete();
				mPullDownView.setMore(true);

				if (totalCnt <= pageSize) {
					mPullDownView.setMore(false);
				}

				adapter = new InteractiveAdapter(cList, InteractiveActivity.this, R.layout.listitem_chapter);
				mListView.setAdapter(adapter);
			}
		}, 1500);
	}

	@Override
	public void onLoadMore() {
		// The page number is raised before the request, and lowered again if it fails. More stays
		// enabled while fewer rows are held than totalCnt, for example 5 of 12.
		mHandler.postDelayed(new Runnable() {

			@Override
			public void run() {
				currentPage++;
				AppTeachingApi.getInteractiveList(loginInfo, skillType, certCode, currentPage, pageSize, teachhanlder);
				mPullDownView.onLoadMoreComplete();
				if (cList.size() < totalCnt) {
					mPullDownView.setMore(true);
				} else {
					mPullDownView.setMore(false);
				}
				adapter = new InteractiveAdapter(cList, InteractiveActivity.this, R.layout.listitem_chapter);
				mListView.setAdapter(adapter);
			}
		}, 1500);

	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The back key stops the timer service and then falls through to the default key handling.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			stopService(timerService);
		}
		return super.onKeyDown(keyCode, event);
	}
}
