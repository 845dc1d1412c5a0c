/*
 * Shows a paged, pull-to-refresh list of Tower records for the project and order numbers passed in
 * the intent, and lets the user confirm a request that changes that order's state. Each network
 * call runs on a background thread and writes the shared fields result, remark and totalCnt.
 * xHandler then reads result on the main thread to choose between a network-error toast, showing
 * the first page (what 1), or finishing with result code 202 (what 2). Refresh and load-more reuse
 * getTowerList with currentPage reset or advanced, and post their UI updates through mHandler.
 */
package com.ixsarix.android.college.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.ixsarix.android.college.R;
import com.ixsarix.android.college.adapter.TowerListAdapter;
import com.ixsarix.android.college.domain.LoginInfo;
import com.ixsarix.android.college.domain.Tower;
import com.ixsarix.android.college.netapi.TransElecApi;
import com.ixsarix.android.college.utils.ActivityUtil;
import com.ixsarix.android.college.utils.AppCache;
import com.ixsarix.android.college.utils.AppConstant;
import com.ixsarix.android.college.utils.ProcessResult;
import com.ixsarix.android.college.utils.ToastCommom;
import com.ixsarix.android.college.widget.PullDownListView;
import com.ixsarix.android.college.widget.PullDownListView.OnRefreshListioner;

import java.util.List;
import java.util.Map;

import org.apache.http.conn.HttpHostConnectException;

@SuppressLint("HandlerLeak")
public class StartXuanJianActivity extends Activity implements OnClickListener,OnRefreshListioner {
	/**
	 * Read from AppCache in onCreate before the first request thread starts, then passed to every
	 * API call.
	 */
	private LoginInfo user;
	private ToastCommom toastCommom;
	/**
	 * Replaced each time a request starts; xHandler dismisses whichever dialog was shown last.
	 */
	private ProgressDialog processProgress;
	// 自定义PullDownListView
	private PullDownListView mPullDownView;
	// ListView 对象
	private ListView mListView;
	// 主线程Handler
	public Handler mHandler = new Handler();
	// 每页展示条数
	private int pageSize = 10;
	// 当前页
	private int currentPage = 1;
	// 总
	private int totalCnt = 0;
	// 杆塔信息
	private List<Tower> towerList;
	private TextView tv_topHeadText;
	private LinearLayout ll_back;
	// 返回结果Rs
	private int rs = 999;
	// 返回 处理结果code值
	private Integer result = null;
	/**
	 * Filled from the intent extra keyed "productNo", not "projectNo".
	 */
	private String projectNo;
	private String orderNo;
	//全巡按钮
	private Button btn_wancheng;
	// Adpater
	private TowerListAdapter adapter;
	// 返回的提示信息
	private String remark;
	private ProcessResult processResult;
	/**
	 * Made visible when btn_wancheng opens the confirmation dialog, and hidden again by either
	 * dialog button.
	 */
	private FrameLayout fl_shadow;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// 去掉减title bar隐藏
		super.requestWindowFeature(Window.FEATURE_NO_TITLE);
		toastCommom = ToastCommom.createToastConfig();
		// 加入activityUtil中进行管理控制
		ActivityUtil.addActivity(this);
		setContentView(R.layout.activity_xunjian);
		// 初始化view
		initView();
		// 初始化数据
		initData();
		// 初始化listener
		initListener();
		// 获取登陆的用户信息
		user = (LoginInfo) AppCache.get("LOGININFO_OBJ", StartXuanJianActivity.this);
		// show progress
		processProgress = ProgressDialog.show(StartXuanJianActivity.this, "", getResources().getString(R.string.msg_operate_processing_alert), true);
		// The first page is fetched off the main thread; xHandler gets what 1 and builds the
		// adapter from towerList.
		new Thread() {
			@Override
			public void run() {
				// 获取 杆塔列表inf
				towerList = getTowerList();
				Message msg = new Message();
				msg.what = 1;
				// 发送消息
				xHandler.sendMessage(msg);
			}
		}.start();
	}

	private void initView(){
		mPullDownView = (PullDownListView) findViewById(R.id.tower_list);
		mPullDownView.setRefreshListioner(this);
		// Adapters are set on the inner ListView that the pull-down widget exposes.
		mListView = mPullDownView.mListView;
		tv_topHeadText=(TextView)findViewById(R.id.tv_topHeadText);
		ll_back=(LinearLayout)findViewById(R.id.ll_back);
		btn_wancheng=(Button)findViewById(R.id.btn_wancheng);
		fl_shadow=(FrameLayout)findViewById(R.id.fl_shadow);
		btn_wancheng.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				fl_shadow.setVisibility(View.VISIBLE);
				callPhone();
			}
		});
	}
	// 初始化数据
	private void initData() {
		// 返回按钮
		ll_back.setOnClickListener(this);
		//显示全巡按钮
		btn_wancheng.setVisibility(View.VISIBLE);
		// 获取 选择的 projectNo
		projectNo = this.getIntent().getStringExtra("productNo");
		// 获取选择的 orderno
		orderNo = this.getIntent().getStringExtra("orderNo");
	}

	// 初始化 listener
	private void initListener() {
		tv_topHeadText.setText("");
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.ll_back:
				onBackPressed();
				break;
			default:
				break;
		}
	}

	/**
	 * 弹出全巡确认对话框
	 */
	protected void callPhone() {
		// The left button sends the state change through getQuanbuInfo and reports with what 2;
		// the right button only closes the dialog.
		final Dialog dialog = new Dialog(this,R.style.Mydialog_bg);
		dialog.setContentView(R.layout.shrew_exit_dialog);
		Window window = dialog.getWindow();
		dialog.getWindow().setGravity(Gravity.CENTER);
		TextView tv = (TextView)window.findViewById(R.id.dialogcontent);
		tv.setText("");
		TextView btnleft = (TextView)window.findViewById(R.id.btnleft);
		btnleft.setText("");
		btnleft.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				try {
					// 弹出 操作 提示
					processProgress = ProgressDialog.show(StartXuanJianActivity.this, "", getResources().getString(R.string.msg_operate_processing_alert), true);
					new Thread(new Runnable() {
						@Override
						public void run() {
							getQuanbuInfo();
							Message msg = new Message();
							msg.what = 2;
							xHandler.sendMessage(msg);
						}
					}).start();
						// The dialog closes at once, without waiting for the request; the progress
						// dialog covers the wait until xHandler dismisses it.
						dialog.dismiss();
						fl_shadow.setVisibility(View.GONE);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
		TextView btnright = (TextView)window.findViewById(R.id.btnright);
		btnright.setText("");
		btnright.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				try {
					dialog.dismiss();
					fl_shadow.setVisibility(View.GONE);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
		dialog.show();
	}

	/**
	 * 设置是否受否加载更多
	 */
	private void setShow() {
		// The comparison unboxes result, so this is only called from xHandler after a request has
		// set it.
		if (result != 1) {
			mPullDownView.setMore(false);
		} else {
			// 完成加载 获取更多按钮显示
			mPullDownView.setMore(true);
		}
		// A single page turns load-more off even on success; for example, totalCnt 8 with pageSize
		// 10 fits on one page.
		if (totalCnt <= pageSize) {
			mPullDownView.setMore(false);
		}
	}


	@Override
	public void onRefresh() {
		// Waits 1500 ms, fetches on a new thread, then posts the UI work back to mHandler, which
		// was created on the main thread.
		mHandler.postDelayed(new Runnable() {
			@Override
			public void run() {
				new Thread() {
					public void run() {
						// Resets to the first page so getTowerList requests page 1.
						currentPage = 1;
						final List<Tower> newList = getTowerList();
						mHandler.post(new Runnable() {
							@Override
							public void run() {
								if (towerList != null) {
									towerList.clear();
								}
								// On failure newList may be null, so towerList becomes null and
								// load-more is turned off below.
								towerList = newList;
								adapter = new TowerListAdapter(towerList, StartXuanJianActivity.this, R.layout.activity_xunjian_item);
								mPullDownView.onRefreshComplete();
								if (towerList == null || totalCnt <= pageSize) {
									mPullDownView.setMore(false);
								} else {
									mPullDownView.setMore(true);
								}
								mListView.setAdapter(adapter);
							}
						});
					}
				}.start();
			}
		}, 1500);
	}

	@Override
	public void onLoadMore() {
		mHandler.postDelayed(new Runnable() {
			@Override
			public void run() {
				new Thread() {
					public void run() {
						// If the fetch fails, the page is stepped back so the next load-more asks
						// for the same page; for example, a failed page 2 returns currentPage to
						// 1.
						currentPage++;
						final List<Tower> moreList = getTowerList();
						// 请求失败时返回 null
						if (moreList == null) {
							currentPage--;
						}
						mHandler.post(new Runnable() {
							@Override
							public void run() {
								if (moreList != null) {
									towerList.addAll(moreList);
								}
								mPullDownView.onLoadMoreComplete();
								// For example, with totalCnt 25 and pageSize 10, the list reaches
								// 25 after page 3 and load-more turns off.
								if (towerList.size() < totalCnt) {
									mPullDownView.setMore(true);
								} else {
									mPullDownView.setMore(false);
								}
								adapter.notifyDataSetChanged();
							}
						});
					}
				}.start();
			}
		}, 1500);
	}

	/**
	 * Created as a field on the main thread, so handleMessage runs there; both request threads
	 * report through it.
	 */
	private Handler xHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			processProgress.dismiss();
			// Network failures are checked first, whichever message arrives.
			if (result == 500 || result == -10) {
				toastCommom.ToastShow(StartXuanJianActivity.this, (ViewGroup) findViewById(R.id.toast_layout_root), getResources().getString(R.string.msg_abnormal_network));
			} else if (result == 1) {
				if (msg.what == 1) {
					adapter = new TowerListAdapter(towerList,StartXuanJianActivity.this,R.layout.activity_xunjian_item);
					mListView.setAdapter(adapter);
					setShow();
					mPullDownView.setVisibility(View.VISIBLE);
				} else if (msg.what == 2) {
					// After a successful state change, shows the text mapped to the code, returns
					// 202 to the caller and closes.
					toastCommom.ToastShow(StartXuanJianActivity.this, (ViewGroup) findViewById(R.id.toast_layout_root), AppConstant.requestParamCode.get(result));
					setResult(202);
					finish();
				}
			} else {
				// Any other server code is looked up in AppConstant.requestParamCode for its
				// message.
				toastCommom.ToastShow(StartXuanJianActivity.this, (ViewGroup) findViewById(R.id.toast_layout_root), AppConstant.requestParamCode.get(result));
			}
		}
	};

	/**
	 * Fields are assigned in order, so an exception part-way through leaves later ones such as
	 * totalCnt at their previous values; the list is null only if the call or the first lookup
	 * fails.
	 */
	private List<Tower> getTowerList() {
		List<Tower> towerInfoList = null;
		try {
			Map<String, Object> rsMap = TransElecApi.getTowersList(user, projectNo, orderNo, pageSize, currentPage);
			towerInfoList = (List<Tower>) rsMap.get("towerList");
			// rs and totalCnt are read through toString, so numbers and numeric strings both
			// parse.
			result = Integer.valueOf(rsMap.get("rs").toString());
			remark = (String) rsMap.get("msg");
			totalCnt = Integer.parseInt(rsMap.get("totalCnt").toString());
		} catch (HttpHostConnectException ee) {
			result = -10;
			ee.printStackTrace();
		} catch (Exception e) {
			result = 500;
			e.printStackTrace();
		}
		return towerInfoList;
	}

	/**
	 * 全巡情况
	 */
	private void getQuanbuInfo() {
		try {
			// Only result and remark are updated here; the code is read from the "result" key, not
			// "rs".
			Map<String, String> rsMap = TransElecApi.orderStateModify(user, projectNo, orderNo);
			result = Integer.valueOf(rsMap.get("result"));
			remark = rsMap.get("remark");
		} catch (HttpHostConnectException e) {
			result = -10;
			e.printStackTrace();
		} catch (Exception e) {
			result = 500;
			e.printStackTrace();
		}
	}

}
