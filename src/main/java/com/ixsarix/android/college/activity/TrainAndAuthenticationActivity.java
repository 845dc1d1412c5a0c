/*
 * Menu screen for one skill certificate: each tile opens another activity with the certificate
 * code from the launching intent, plus extras that tell the target which mode to open in. The
 * video, discussion and skill-operation tiles go to ViedoListActivity or InteractiveActivity, and
 * the introduction tile goes to HantOutActivity. The practice and mock-exam tiles both open
 * ExamFragmentMainActivity, with different menuType and inType values. isPass gates the mock exam
 * and is refreshed from the exam's result, so a pass recorded there blocks another attempt without
 * reopening this screen.
 */
package com.ixsarix.android.college.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ixsarix.android.college.R;
import com.ixsarix.android.college.base.BaseActivity;
import com.ixsarix.android.college.utils.ActivityUtil;
import com.ixsarix.android.college.utils.StringUtil;

/**
 * 技能培训，培训认证考试界面
 */
public class TrainAndAuthenticationActivity extends BaseActivity{
	//培训交流,技能介绍,答题训练,模拟考试
	private LinearLayout ll_interaction,ll_materials,ll_operate,ll_example,ll_exam,ll_video;
	//标题字体，返回键
	private TextView tv_topHeadText;
	private LinearLayout ll_back;

	private String certCode;//证书编号
	private String isPass;//考试通过标志，"0"表示已通过
	/**
	 * Only forwarded to HantOutActivity by the introduction tile.
	 */
	private String skillType;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		super.requestWindowFeature (Window.FEATURE_NO_TITLE);//无标题栏
		super.setContentView (R.layout.activity_train_and_aut);
		ActivityUtil.addActivity (this);
		certCode = this.getIntent().getStringExtra("certCode");
		isPass = this.getIntent().getStringExtra("isPass");
		skillType = this.getIntent().getStringExtra("skillType");
		findViews();
		bindEvent();
	}
	
	/** 获取控件信息 */
	private void findViews(){
		tv_topHeadText = (TextView)super.findViewById (R.id.tv_topHeadText);
		tv_topHeadText.setText("技能培训和认证考试");
		ll_back = (LinearLayout) super.findViewById (R.id.ll_back);
		ll_interaction = (LinearLayout) super.findViewById (R.id.ll_interaction);//培训交流
		ll_materials = (LinearLayout) super.findViewById (R.id.ll_materials);//技能介绍 
		ll_video = (LinearLayout) super.findViewById (R.id.ll_video);//技能视频
		ll_example = (LinearLayout) super.findViewById (R.id.ll_example);//题目训练
		ll_exam = (LinearLayout) super.findViewById (R.id.ll_exam);//模拟考试
		ll_operate = (LinearLayout) super.findViewById (R.id.ll_operate);//技能操作
	}
	
	/** bind event */
	private void bindEvent(){
		//返回
		ll_back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		//视频
		ll_video.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent (TrainAndAuthenticationActivity.this,ViedoListActivity.class);
				// fromType "skill" is sent here and with the mock exam, but not with the practice
				// tile.
				intent.putExtra("fromType", "skill");
				intent.putExtra("certCode",certCode);
				TrainAndAuthenticationActivity.this.startActivity (intent);
			}
		});
		//培训交流
		ll_interaction.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent (TrainAndAuthenticationActivity.this,InteractiveActivity.class);
				// Discussion opens InteractiveActivity with type 1; the skill-operation tile below
				// opens the same activity with type 2.
				intent.putExtra("type", "1");//交流（讨论组）
				intent.putExtra("certCode",certCode);
				TrainAndAuthenticationActivity.this.startActivity (intent);
			}
		});
		//技能操作
		ll_operate.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent (TrainAndAuthenticationActivity.this,InteractiveActivity.class);
				intent.putExtra("type", "2");
				intent.putExtra("certCode",certCode);
				TrainAndAuthenticationActivity.this.startActivity (intent);
			}
		});
		//技能介绍
		ll_materials.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// HantOutActivity and ExamFragmentMainActivity receive the certificate number
				// under the key cardType, while the video and interaction screens read it as
				// certCode.
				Intent intent = new Intent(TrainAndAuthenticationActivity.this,HantOutActivity.class);
				intent.putExtra("cardType", certCode);//证书编号
				intent.putExtra("skillType", skillType);
				startActivity(intent);
			}
		});
		//题目训练
		ll_example.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				
				Intent intent = new Intent(TrainAndAuthenticationActivity.this,ExamFragmentMainActivity.class);
				intent.putExtra("menuType", "exampleMain");
				intent.putExtra("inType", "exampleFragment");
				intent.putExtra("errorType", "1");	//技能
				intent.putExtra("cardType", certCode);//证书号
				startActivity(intent);
			}
		});
		//模拟考试
		ll_exam.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Only the exact value "0" blocks the exam with a toast; any other value, or none
				// at all, opens it.
				if(!StringUtil.isEmpty(isPass) && isPass.equals("0")){
					showToast("该技能证书已通过考试！");
				}else{
					Intent intent = new Intent(TrainAndAuthenticationActivity.this,ExamFragmentMainActivity.class);
					intent.putExtra("menuType", "mockExaminationMain");
					intent.putExtra("inType", "mockExaminationFragment");
					intent.putExtra("fromType", "skill");
					intent.putExtra("cardType", certCode);//证书号
					// Request code 901 pairs with the check in onActivityResult, which also
					// requires result code 902 before reading the data.
					startActivityForResult(intent, 901);
				}
			}
		});
	}
	
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// finish() is called on back, and the key event is still passed to the superclass
		// afterwards.
		if(keyCode == KeyEvent.KEYCODE_BACK){
			finish();
		}
		return super.onKeyDown(keyCode, event);
	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		if(requestCode == 901 && resultCode == 902){
			// The exam screen sends the new pass flag back in its result intent, and the next tap
			// on the mock-exam tile checks this value.
			isPass = data.getStringExtra("isPass");
		}
		super.onActivityResult(requestCode, resultCode, data);
	}
}
