/*
 * Shows the history records for one equipment item. onCreate reads the intent extras into the
 * header views, shows progress alert -2, and starts a background thread that calls HistoryjilvApi.
 * When the thread finishes, it posts message 1 to xHandler, which runs on the main thread. The
 * worker writes the shared fields list and result, and the handler reads them. result is 1 on
 * success, -10 on a connection failure and 500 on any other error, and the handler turns 1 with no
 * rows into 2.
 */
package com.ixsarix.android.college.activity;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewStub;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.ixsarix.android.college.R;
import com.ixsarix.android.college.adapter.HistoryjilvAdapter;
import com.ixsarix.android.college.domain.Historyjilv;
import com.ixsarix.android.college.domain.LoginInfo;
import com.ixsarix.android.college.netapi.HistoryjilvApi;
import com.ixsarix.android.college.utils.ActivityUtil;
import com.ixsarix.android.college.utils.AppCache;
import com.ixsarix.android.college.utils.ProcessResult;

import java.util.List;
import java.util.Map;

import org.apache.http.conn.HttpHostConnectException;

/**
 * 历史记录
 * 
 */
public class LishijilvActivity extends Activity {

	private LoginInfo loginInfo;
	private ProcessResult processResult;
	private LinearLayout ll_back;
	private ViewStub vs_procResult;

	private List<Historyjilv> list;
	private HistoryjilvAdapter adapter;
	private ListView listview;
	private TextView tv_topHeadText;
	private Map map=null;

	private String remark;// 返回备注
	/**
	 * Status shared between the worker thread and xHandler: 1 ok, 2 empty, -10 no connection, 500
	 * other error.
	 */
	private int result = 1;
	private LinearLayout ll_top;
	private TextView tv_mingcheng;
	private TextView tv_chanjia;
	private TextView tv_xinghao;

	// 改变View的Handler
	private Handler xHandler = new Handler() {
		@Override
		public void handleMessage(android.os.Message msg) {
			// The progress alert is always cleared first. For example, result 1 with an empty list
			// becomes 2, shows alert 2 and hides the header.
			processResult.hideAlert();
			if (1 == result) {
				if (list == null || list.size() == 0) {
					result = 2;
					processResult.showAlert(result);
					ll_top.setVisibility(View.GONE);
				}
			}
			// Error codes reveal the result stub and hide the header, and no adapter is built.
			if (result == -10
					|| result == 500) {
				vs_procResult.setVisibility(View.VISIBLE);
				ll_top.setVisibility(View.GONE);
			} else {
				if (msg.what == 1) {
					if (result == 1) {
						if (list != null && list.size() != 0) {
							// An adapter is created only for message 1 with result 1 and at least
							// one row.
							adapter = new HistoryjilvAdapter(LishijilvActivity.this,
									R.layout.activity_lishijilv_item, list);
							listview.setAdapter(adapter);
						}
					}
				}
			}

		};

	};
	private String xingHao;
	private String chanName;
	private String sheName;
	private String caoType;
	private String enterpriseId;
	private String equipmentId;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		super.requestWindowFeature(Window.FEATURE_NO_TITLE);
		ActivityUtil.addActivity(this);// 存入栈中
		// Read before the worker starts, because getGroupOnelistData passes it to the request.
		loginInfo = (LoginInfo) AppCache.get("LOGININFO_OBJ", this);
		setContentView(R.layout.activity_lishijilv);
		findView();
		bindEvent();
		
		processResult = ProcessResult.getInstants(this);
		processResult.showAlert(-2);// 第一次用网络显示进度
		// The network call runs off the main thread. xHandler was created while the activity was
		// built on the main thread, so handleMessage runs there.
		new Thread() {

			@Override
			public void run() {
				list=getGroupOnelistData();
				Message msgMessage = new Message();
				msgMessage.what = 1;
				xHandler.sendMessage(msgMessage);
			}

		}.start();
	}

	private void findView() {
		// equipmentId, enterpriseId and caoType go into the request. The other three extras only
		// fill the header labels, each one only when it is non-null.
		equipmentId = getIntent().getStringExtra("equipmentId");
		enterpriseId = getIntent().getStringExtra("enterpriseId");
		caoType = getIntent().getStringExtra("caoType");
		sheName = getIntent().getStringExtra("sheName");
		chanName = getIntent().getStringExtra("chanName");
		xingHao = getIntent().getStringExtra("xingHao");
		ll_top = (LinearLayout) findViewById(R.id.ll_top);
		vs_procResult = (ViewStub) findViewById(R.id.vs_procResult);
		tv_topHeadText= (TextView) findViewById(R.id.tv_topHeadText);
		tv_topHeadText.setText("\ufffd\ufffd\u02b7\ufffd\ufffd\u00bc");
		ll_back = (LinearLayout) findViewById(R.id.ll_back);
		listview = (ListView) findViewById(R.id.lv_safeHidden);

		tv_mingcheng= (TextView) findViewById(R.id.tv_mingcheng);
		tv_chanjia= (TextView) findViewById(R.id.tv_chanjia);
		tv_xinghao = (TextView) findViewById(R.id.tv_xinghao);
		if (sheName != null) {
			tv_mingcheng.setText(sheName);
		}
		if (chanName != null) {
			tv_chanjia.setText("\ufffd\ufffd\ufffd\u04a3\ufffd" + chanName);
		}
		if (xingHao != null) {
			tv_xinghao.setText("\ufffd\u037a\u0163\ufffd" + xingHao);
		}
	}

	private void bindEvent() {
		ll_back.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				finish();
			}
		});
	};

	private List<Historyjilv> getGroupOnelistData() {
		try {
			map = HistoryjilvApi.getExampleSubjectList(loginInfo, equipmentId, enterpriseId,
					caoType);
			remark = String.valueOf(map.get("remark").toString());
			// Any failure before this assignment leaves result at the catch value.
			// HttpHostConnectException gives -10, and any other exception, including a missing
			// key, gives 500.
			result = Integer.parseInt(String.valueOf(map.get("result")));
			list=(List<Historyjilv>) map.get("historyjilvList");
		} catch (HttpHostConnectException e) {
			result = -10;
			e.printStackTrace();
		} catch (Exception e) {
			result = 500;
			e.printStackTrace();
		}
		// Returns the field itself, which stays null if the request failed on the first run.
		// onCreate assigns the returned value to the same field.
		return list;
	}

}
