/*
 * Shows the equipment of one route inspection task in a list and uploads the values recorded for
 * the task's items. onCreate reads the task extras, wires the views, shows a progress alert and
 * starts a worker thread. That thread fetches the equipment list from the server and checks the
 * local database. If nothing is stored for the task yet, it stores the fetched list; if the task
 * is unfinished ("0"), it shows the stored list instead. The worker then signals xHandler, which
 * reads the shared result and equList fields to bind the adapter. onActivityResult writes a picked
 * time into both the visible row and the database.
 */
package com.ixsarix.android.college.activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.ixsarix.android.college.R;
import com.ixsarix.android.college.adapter.RouteDailyAdapter;
import com.ixsarix.android.college.dao.EquimentInfoDao;
import com.ixsarix.android.college.dao.impl.EquimentInfoDaoImpl;
import com.ixsarix.android.college.domain.EquModelItem;
import com.ixsarix.android.college.domain.EquipmentInfo;
import com.ixsarix.android.college.domain.LoginInfo;
import com.ixsarix.android.college.domain.RouteTaskInfo;
import com.ixsarix.android.college.netapi.AppTaskingFpsApi;
import com.ixsarix.android.college.utils.ActivityUtil;
import com.ixsarix.android.college.utils.AppCache;
import com.ixsarix.android.college.utils.DBException;
import com.ixsarix.android.college.utils.ProcessResult;
import com.ixsarix.android.college.utils.StringUtil;
import com.ixsarix.android.college.widget.HeighListView;

import java.util.List;
import java.util.Map;

import org.apache.http.conn.HttpHostConnectException;

/**
 * 路径一单对应多设备
 * 
 */
public class RouteDailyActivity extends Activity {
	private LoginInfo user;
	private String taskId;
	private ListView mListView;
	private String isFinish, day, modelType;
	private RouteTaskInfo taskInfo;
	/**
	 * Set from the server fetch and possibly swapped for the stored copy before binding;
	 * onActivityResult indexes it by equipment position and then by item position.
	 */
	private List<EquipmentInfo> equList;
	private Intent intent = null;
	private int inType;
	/**
	 * Fetch status written on the worker thread and read in xHandler: 1 on success, the server's
	 * own value otherwise, -10 when the host cannot be reached, 500 for any other failure.
	 */
	private Integer result = null;
	private RouteDailyAdapter adapter;
	private ProcessResult processResult;
	private LoginInfo loginInfo;
	private ProgressDialog processProgress;
	private ImageButton imgBtn_top;
	private LinearLayout ll_back;
	private TextView tv_topHeadText;
	public Button btn_save;
	public Button btn_upload;
	private Button btn_top;
	private String remark;

	/**
	 * Receives the worker's empty message once fetching and storing are done; every outcome hides
	 * the alert, but only result 1 builds an adapter.
	 */
	private Handler xHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (result == 500) {
				Toast.makeText(RouteDailyActivity.this, R.string.msg_abnormal_net2work,
						Toast.LENGTH_SHORT).show();
			}
			if (result == -10) {
				Toast.makeText(RouteDailyActivity.this, R.string.msg_abnormal_network,
						Toast.LENGTH_SHORT).show();
			}
			if (result == 1) {
				adapter = new RouteDailyAdapter(equList, RouteDailyActivity.this,
						R.layout.listitem_route_daily, inType);
				mListView.setAdapter(adapter);
			}
			processResult.hideAlert();
		}
	};

	/**
	 * The upload only proceeds while this is null or its text is empty; otherwise a click on
	 * upload does nothing.
	 */
	public EditText operEdit;
	public String lastId;

	@SuppressWarnings("static-access")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_route_daily);
		ActivityUtil.addActivity(this);
		user = (LoginInfo) AppCache.get("LOGININFO_OBJ", this);
		getData();
		findView();
		bindEvent();
		// Reads the same cache key as user; this copy is the one passed to the fetch, while user
		// is passed to the upload.
		loginInfo = (LoginInfo) AppCache.get("LOGININFO_OBJ",
				RouteDailyActivity.this);

		processResult = processResult.getInstants(RouteDailyActivity.this);
		processResult.showAlert(-2);

		// Network and database work run off the main thread; the message carries no data because
		// the handler reads the shared fields.
		new Thread() {
			@Override
			public void run() {
				getGroupOnelistData();
				List<EquipmentInfo> equipList = getSavedEquipmentData();
				// First visit: nothing is stored, so the fetched list is saved. Later visits to an
				// unfinished task show the stored list with its edited values. For other isFinish
				// values, the fresh server list is shown.
				if (equipList == null || equipList.size() == 0) {
					insertLocalDB();
				} else {
					if ("0".equals(isFinish)) {
						equList = equipList;
					}
				}

				android.os.Message msg = new android.os.Message();
				xHandler.sendMessage(msg);
			}
		}.start();
	}

	/**
	 * Must run before findView, which reads inType to decide which buttons to show.
	 */
	private void getData() {
		intent = getIntent();
		inType = intent.getIntExtra("inType", 0);
		taskId = intent.getStringExtra("taskId");
		isFinish = intent.getStringExtra("isFinish");
		day = intent.getStringExtra("day");
		modelType = intent.getStringExtra("modelType");
		taskInfo = (RouteTaskInfo) intent.getSerializableExtra("taskInfo");
	}

	private void findView() {
		ll_back = (LinearLayout) findViewById(R.id.ll_back);
		tv_topHeadText = (TextView) findViewById(R.id.tv_topHeadText);
		tv_topHeadText.setText(R.string.tv_model_tow);
		imgBtn_top = (ImageButton) findViewById(R.id.imgBtn_top1);
		btn_top = (Button) findViewById(R.id.btn_top);
		mListView = (ListView) findViewById(R.id.lv_list);
		btn_save = (Button) findViewById(R.id.btn_save);
		btn_upload = (Button) findViewById(R.id.btn_upload);
		// inType defaults to 0 when the extra is missing; in that case the screen is read-only
		// with no save or upload.
		if (inType == 0) {
			btn_save.setVisibility(View.GONE);
			btn_upload.setVisibility(View.GONE);
		}
	}

	private void bindEvent() {
		ll_back.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				onBackPressed();
			}
		});

		btn_upload.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				btn_upload.setFocusable(true);
				btn_upload.setFocusableInTouchMode(true);
				btn_upload.requestFocus();
				btn_upload.requestFocusFromTouch();

				String msg;
				try {
					if (operEdit == null
							|| StringUtil.isEmpty(operEdit.getText().toString())) {

						EquimentInfoDao equimentInfoDao = new EquimentInfoDaoImpl(
								RouteDailyActivity.this);
						EquModelItem equModelItem = new EquModelItem();
						equModelItem.setTaskId(taskId);
						// Only taskId is set on the filter, so this returns the items of every
						// equipment in the task.
						List<EquModelItem> equModelItems = equimentInfoDao
								.selectEquItm(equModelItem);

						String allId = "";
						StringBuffer itemIds = new StringBuffer();
						String allValue = "";
						StringBuffer itemValues = new StringBuffer();
						String isNormal = "0";
						String allUnoraml = "";
						StringBuffer itemUnormals = new StringBuffer();
						StringBuffer showMsg = new StringBuffer();
						int abonormalCount = 0;
						// Builds three parallel comma lists in item order. For example, two items
						// of a type other than "1" with values "2" and "" give values "2,1" and
						// mark the task abnormal. An empty value on a type "1" item instead aborts
						// the upload with a toast.
						for (int i = 0; i < equModelItems.size(); i++) {
							EquModelItem equModelItem1 = equModelItems.get(i);
							if (equModelItem1.getDataType().equals("1")) {
								if (StringUtil.isEmpty(equModelItem1.getItemValue())) {
									showMsg.append(equModelItem1.getItemName()).append("\ufffd\ufffd\ufffd\ufffd\u03aa\ufffd\u0563\ufffd");
									showMsg(showMsg.toString());
									return;
								}
							}
							itemIds.append(equModelItem1.getItemId()).append(",");
							if (!StringUtil.isEmpty(equModelItem1.getItemValue())
									&& !"null".equals(equModelItem1.getItemValue())) {
								itemValues.append(equModelItem1.getItemValue()).append(",");

							} else {
								// Missing values, including the literal text "null", are sent as
								// "1".
								itemValues.append("1,");
							}
							if ("2".equals(equModelItem1.getItemValue())) {
								abonormalCount++;
							}
							itemUnormals.append(equModelItem1.getAbnormalContent()).append(",");
						}
						allId = itemIds.toString();
						allValue = itemValues.toString();
						allUnoraml = itemUnormals.toString();

						// Drops the trailing comma; with no items all three strings stay empty.
						if (allId.length() > 0) {
							allId = allId.substring(0, allId.length() - 1);
						}

						// A single item valued "2" marks the whole submission as "1".
						if (abonormalCount > 0) {
							isNormal = "1";
						}

						if (allValue.length() > 0) {
							allValue = allValue.substring(0, allValue.length() - 1);
						}
						if (allUnoraml.length() > 0) {
							allUnoraml = allUnoraml.substring(0, allUnoraml.length() - 1);
						}

						// The worker thread needs final copies of the joined strings.
						final String ids = allId, values = allValue, normal = isNormal, unormals = allUnoraml;
						// The upload runs on a worker thread; its message is shown through xHandler.
						new Thread() {
							public void run() {
								String msg;
								try {
						Map<String, Object> result = AppTaskingFpsApi.submitAllItemValues(user,
								ids, values, modelType, taskId, day, normal, unormals,
								taskInfo);
						// Only the server's "remark" entry is shown; the other keys of the result
						// map are not checked.
						msg = (String) result.get("remark");
								} catch (Exception e) {
									msg = "\ufffd\u03f4\ufffd\u02a7\ufffd\ufffd";
									e.printStackTrace();
								}
								final String shown = msg;
								// post runs the Runnable directly, so handleMessage, with its
								// alert and adapter logic, is not triggered by the upload.
								xHandler.post(new Runnable() {
									public void run() {
										showMsg(shown);
									}
								});
							}
						}.start();
						return;
					}

				} catch (DBException e) {
					// A local database read failure shows a fixed failure toast and nothing is
					// sent.
					msg = "\ufffd\u03f4\ufffd\u02a7\ufffd\ufffd";
					showMsg(msg);
					e.printStackTrace();
				} catch (Exception e) {
					msg = "\ufffd\u03f4\ufffd\u02a7\ufffd\ufffd";
					showMsg(msg);
					e.printStackTrace();
				}
			}
		});
	}

	private void showMsg(String msg) {
		Toast.makeText(RouteDailyActivity.this, msg, Toast.LENGTH_SHORT).show();
	}

	/**
	 * 
	 * 方法描述: 获取巡视设备列表数据
	 */
	private void getGroupOnelistData() {
		try {
			Map<String, Object> result1 = AppTaskingFpsApi.getRouteDaily(loginInfo, taskId);
			// A missing "result" key throws here and ends in the 500 branch.
			result = Integer.parseInt(result1.get("result").toString());
			if (result == 1) {
				equList = (List<EquipmentInfo>) result1.get("equipmentInfoList");
			}
		} catch (HttpHostConnectException e) {
			result = -10;
			e.printStackTrace();
		} catch (Exception e) {
			result = 500;
			e.printStackTrace();
		}
	}

	/**
	 * Loads the stored equipment for the task, marks the first one checked, and attaches each
	 * equipment's items looked up by task and equipment id. On an exception it returns null, or
	 * the list with only some items attached.
	 */
	private List<EquipmentInfo> getSavedEquipmentData() {
		EquimentInfoDao equimentInfoDao = new EquimentInfoDaoImpl(this);
		EquipmentInfo equ = new EquipmentInfo();
		equ.setTaskId(taskId);
		List<EquipmentInfo> list = null;
		try {
			list = equimentInfoDao.selectEquimentInfo(equ);
			if (list != null && list.size() > 0) {
				for (int i = 0; i < list.size(); i++) {
					EquipmentInfo equip = list.get(i);
					if (i == 0) {
						equip.setChecked(true);
					}
					EquModelItem item = new EquModelItem();
					item.setTaskId(equip.getTaskId());
					item.setEquId(equip.getEquipmentId());
					List<EquModelItem> itemList = equimentInfoDao.selectEquItm(item);
					equip.setEquItem(itemList);
					list.set(i, equip);
				}
			}

		} catch (DBException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return list;
	}

	/**
	 * Saves each equipment row followed by its items. Nothing is saved when the fetch failed and
	 * equList is null. An exception stops the loop but keeps rows already written, and the next
	 * visit treats those rows as saved data.
	 */
	private void insertLocalDB() {
		if (equList != null) {
			try {
				EquimentInfoDao equimentInfoDao = new EquimentInfoDaoImpl(this);
				for (int i = 0; i < equList.size(); i++) {
					EquipmentInfo equ = equList.get(i);
					equimentInfoDao.insertEquimentInfo(equ);
					List<EquModelItem> item = equ.getEquItem();
					for (int j = 0; j < item.size(); j++) {
						EquModelItem equItem = item.get(j);
						equimentInfoDao.insertEquItm(equItem);
					}
				}
			} catch (DBException e) {
				e.printStackTrace();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	// 更新本地保存的巡视项值
	private void updateItemValue(EquModelItem item) {
		// Persists one edited item; failures are only logged, so the list and the database can
		// differ.
		EquimentInfoDao equimentInfoDao = new EquimentInfoDaoImpl(this);
		try {
			equimentInfoDao.updateEquItm(item);
		} catch (DBException e) {
			e.printStackTrace();
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// selIndex is the item's index inside its equipment's child list; parentPosition is the
		// equipment's index in equList.
		if (requestCode == 46 && resultCode == TaskTimeActivity.RESULT_TIME) {
			String timeValue = data.getStringExtra("timeValue");
			if (!StringUtil.isEmpty(timeValue)) {
				int position = data.getIntExtra("selIndex", 0);
				int parentPosition = data.getIntExtra("parentPosition", 0);
				// ListView keeps only visible rows as children, so the child index is the adapter
				// position minus the first visible one. For example, position 7 with first visible
				// 5 gives child 2. An off-screen row yields null.
				View parentRow = mListView.getChildAt(parentPosition
						- mListView.getFirstVisiblePosition());
				if (parentRow != null) {
					HeighListView childListView = (HeighListView) parentRow
							.findViewById(R.id.lv_item);
					EditText itemValue = (EditText) childListView.getChildAt(position).findViewById(
							R.id.task_demo_et);
					itemValue.setText(timeValue);
				}
				// The model and the database are updated even when the row is not on screen.
				equList.get(parentPosition).getEquItem().get(position).setItemValue(timeValue);
				updateItemValue(equList.get(parentPosition).getEquItem().get(position));
			}

		}
	}
}
