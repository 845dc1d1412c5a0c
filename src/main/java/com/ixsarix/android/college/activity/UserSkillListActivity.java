/*
 * Shows the user's skill certificates and service-product certificates, with counts and a summary
 * line. onCreate reads the cached LoginInfo, shows a progress dialog and requests both lists
 * through EdgApi.getElecSkillList. skillHandler dismisses the dialog, stores the parsed lists and
 * result, and binds each list to its own UserSkillListAdapter. For result 1 or 2 it then calls
 * dealCondition, which reads the skillList, proList and result fields the handler has just
 * written, so it must run after them.
 */
package com.ixsarix.android.college.activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ixsarix.android.college.R;
import com.ixsarix.android.college.adapter.UserSkillListAdapter;
import com.ixsarix.android.college.domain.ElecSkill;
import com.ixsarix.android.college.domain.LoginInfo;
import com.ixsarix.android.college.netapi.EdgApi;
import com.ixsarix.android.college.utils.ActivityUtil;
import com.ixsarix.android.college.utils.AppCache;
import com.ixsarix.android.college.utils.Utility;
import com.ixsarix.android.college.widget.HeighListView;
import com.loopj.android.http.TextHttpResponseHandler;

import java.util.List;
import java.util.Map;

import org.apache.http.Header;
import org.apache.http.conn.HttpHostConnectException;

public class UserSkillListActivity extends Activity {

	private TextView tv_topHeadText;
	/**
	 * 返回
	 */
	private LinearLayout ll_back;
	private TextView tv_skill,tv_project,tv_skill_info,tv_skill_no;
	private TextView tv_skillStr,tv_projectStr;
	private HeighListView lv_skillList,lv_projectList;
	private List<ElecSkill> skillList,proList;
	private UserSkillListAdapter adapter1,adapter2;
	private Button btn_toTrain;
	
	/**
	 * Parsed status of the last reply. 1 and 2 are read from the reply; -10 and 500 are set
	 * locally when parsing fails.
	 */
	private int result;
	private LoginInfo loginInfo;
	// 提示框
	private ProgressDialog processProgress;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_skill_list);
		ActivityUtil.addActivity(this);
		loginInfo = (LoginInfo) AppCache.get("LOGININFO_OBJ",
				UserSkillListActivity.this);
		findViews();
		bindEvents();
		// 显示加载
		processProgress = ProgressDialog.show(UserSkillListActivity.this, "",
				UserSkillListActivity.this.getResources().getString(
						R.string.msg_operate_processing_alert), true);
		// If starting the request throws, the dialog is dismissed here so the screen is not left
		// blocked; no retry or message follows.
		try {
			EdgApi.getElecSkillList(loginInfo, skillHandler);
		} catch (Exception e) {
			e.printStackTrace();
			processProgress.dismiss();
		}
	}

	/**
	 * 
	 * 初始化组件
	 * 
	 */
	private void findViews() {

		ll_back = (LinearLayout) findViewById(R.id.ll_back);
		tv_topHeadText = (TextView) findViewById(R.id.tv_topHeadText);
		tv_topHeadText.setText("我的技能和认证");
		tv_skill = (TextView) findViewById(R.id.tv_skill);
		tv_project = (TextView) findViewById(R.id.tv_project);
		tv_skill_info = (TextView) findViewById(R.id.tv_skill_info);
		tv_skill_no = (TextView) findViewById(R.id.tv_skill_no);
		tv_skillStr = (TextView) findViewById(R.id.tv_skillStr);
		tv_projectStr = (TextView) findViewById(R.id.tv_projectStr);
		lv_skillList = (HeighListView) findViewById(R.id.lv_skillList);
		lv_projectList = (HeighListView) findViewById(R.id.lv_projectList);
		btn_toTrain = (Button) findViewById(R.id.btn_toTrain);
	}

	private void bindEvents() {
		ll_back.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				UserSkillListActivity.this.onBackPressed();
			}
		});
	}

	private final TextHttpResponseHandler skillHandler = new TextHttpResponseHandler() {

		@Override
		public void onSuccess(int statusCode, Header[] headers, String response) {
			processProgress.dismiss();
			try {
				// The map's values are cast unchecked. If parsing throws before these assignments,
				// the lists keep what they held before, which is null on the first reply.
				Map<String, Object>  map = EdgApi.getElecSkillListRsparse(response);
				skillList = (List<ElecSkill>) map.get("skillList");
				proList = (List<ElecSkill>) map.get("proList");
				result =  Integer.parseInt(map.get("result").toString());
			} catch (HttpHostConnectException e) {
				result = -10;
				e.printStackTrace();
			} catch (Exception e) {
				result = 500;
				e.printStackTrace();
			}
			// Both lists get a fresh adapter on every reply, including a failed one. Each list's
			// height is recalculated by Utility after its adapter is attached.
			adapter1 = new UserSkillListAdapter(skillList, UserSkillListActivity.this,R.layout.listitem_skill);
			lv_skillList.setAdapter(adapter1);
			Utility.setListViewHeightBasedOnChildren(lv_skillList);
			adapter2 = new UserSkillListAdapter(proList, UserSkillListActivity.this,R.layout.listitem_skill);
			lv_projectList.setAdapter(adapter2);
			Utility.setListViewHeightBasedOnChildren(lv_projectList);
			// Only results 1 and 2 update the counts and the summary text. Any other result leaves the
			// layout's initial text.
			if (1 == result || 2 == result) {
				// 成功
				dealCondition();
			} 
		}

		@Override
		public void onFailure(int statusCode, Header[] headers,
				String responseString, Throwable throwable) {
			// A transport failure only closes the dialog; the lists and texts stay as they were.
			processProgress.dismiss();
		}
	};
	
	/**
	 * 根据证书情况显示统计信息
	 */
	private void dealCondition(){
		// A null or empty list shows a count of 0 and hides its label text.
		if(skillList!=null && skillList.size()!=0){
			tv_skill.setText(String.valueOf(skillList.size()));
		}else{
			tv_skillStr.setVisibility(View.GONE);
			tv_skill.setText("0");
		}
		if(proList!=null && proList.size()!=0){
			tv_project.setText(String.valueOf(proList.size()));
		}else{
			tv_projectStr.setVisibility(View.GONE);
			tv_project.setText("0");
		}
		// Result 2 switches to the no-certificate layout: the counts are hidden, and the
		// no-certificate view, the message in gray #535353 and the training button are shown
		// instead.
		if(2==result){
			tv_skill.setVisibility(View.GONE);
			tv_project.setVisibility(View.GONE);
			tv_skill_no.setVisibility(View.VISIBLE);
			tv_skill_info.setText("您还没有技能和服务产品证书，快去培训认证吧");
			tv_skill_info.setTextColor(Color.parseColor("#535353"));
			btn_toTrain.setVisibility(View.VISIBLE);
		}else{
			// Otherwise a summary is built with a null list counted as 0. For example, 3 skills
			// and an empty product list give "恭喜您已经获得3项技能证书和0项服务产品证书".
			StringBuffer buff = new StringBuffer("恭喜您已经获得");
			buff.append(skillList == null ? 0 : skillList.size()).append("项技能证书和").append(proList == null ? 0 : proList.size()).append("项服务产品证书");
			tv_skill_info.setText(buff.toString());
		}
	}
}
