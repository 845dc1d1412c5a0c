/*
 * Asks for a course password and submits it together with the course and user IDs taken from the
 * launching intent. If the server accepts it, the screen opens XYSearchCourseSpecial. onCreate
 * reads the optional MENU extra, initdata collects the other extras and views, and initListener
 * wires the confirm and cancel buttons. Confirm shows a progress dialog, then calls
 * XyHomeDataApi.getCoursePiv with handlerCoursePiv. That handler closes the dialog on success and
 * on failure, parses the reply, and on rs == 1 forwards the IDs and finishes this screen; on any
 * other rs it shows the server's msg text.
 */
package com.ixsarix.android.college.activity;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.TextView;

import com.ixsarix.android.college.R;
import com.ixsarix.android.college.base.BaseActivity;
import com.ixsarix.android.college.netapi.XyHomeDataApi;
import com.loopj.android.http.TextHttpResponseHandler;

import java.io.UnsupportedEncodingException;
import java.util.Map;

import org.apache.http.Header;

public class NeedPassActivitySpecial extends BaseActivity{
	private TextView tv_queren;
	private TextView tv_quxiao;
	private EditText course_pass;
	private String courseid;
	private String userid;
	private ProgressDialog processProgress;
	private String coursename;
	private String midcourseid;
	/**
	 * Filled and started only when the server accepts the password.
	 */
	private Intent intentToSearch = new Intent();
	/**
	 * Stays null when the launcher sent no MENU extra. Any non-null value, whatever its text,
	 * makes the forward carry MENU = "XYQBKCFragment".
	 */
	private String menu = null;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_need_pass_special);
		try{
			menu = this.getIntent().getStringExtra("MENU");
			}catch(Exception e){
			e.printStackTrace();
			}
		initdata();
		initListener();
	}
	private void initdata(){
		userid = this.getIntent().getStringExtra("userid");
		// Incoming keys are lowercase, but the forward sends this value as "courseId" and
		// coursename as "courseName".
		courseid = this.getIntent().getStringExtra("courseid");
		coursename = this.getIntent().getStringExtra("coursename");
		midcourseid = this.getIntent().getStringExtra("midcourseid");
		tv_queren = (TextView) findViewById(R.id.tv_queren);
		course_pass = (EditText) findViewById(R.id.course_pass);
		tv_quxiao = (TextView) findViewById(R.id.tv_quxiao);
	}
	private void initListener(){
		tv_queren.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String coursePass = course_pass.getText().toString();
				// Only exactly empty text is rejected; a password of spaces still goes to the
				// server.
				if(coursePass.equals("")){
					showToast(getResources().getString(R.string.course_pass));
				}else{
					try {
						// The dialog is kept in a field because handlerCoursePiv dismisses it when
						// the reply or failure arrives.
						processProgress = ProgressDialog.show(NeedPassActivitySpecial.this, "", getResources().getString(
					                R.string.msg_operate_processing_alert), true);
						XyHomeDataApi.getCoursePiv(courseid, userid, coursePass,handlerCoursePiv);
					} catch (Exception e) {
						e.printStackTrace();
						// If starting the request throws, the dialog is closed here and the
						// timeout message is shown instead.
						processProgress.dismiss();
						showToast(getResources().getString(R.string.time_out_request));
					}
				}
			}
		});
		tv_quxiao.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}
	private TextHttpResponseHandler handlerCoursePiv = new TextHttpResponseHandler() {
	        @Override
	        public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
	        	processProgress.dismiss();
	            showToast(getResources().getString(R.string.time_out_request));
	        }

	        @Override
	        public void onSuccess(int statusCode, Header[] headers, String responseString) {
	        	processProgress.dismiss();
	             try {
					Map<String, Object> reaponseMap = XyHomeDataApi.getCoursePivIsParse(responseString);
					// The rs value is compared as an integer through its text, so "1" is accepted
					// and any other number falls to the else branch.
					if (Integer.parseInt(reaponseMap.get("rs").toString()) == 1) {
					    intentToSearch.setClass(NeedPassActivitySpecial.this, XYSearchCourseSpecial.class);
						intentToSearch.putExtra("courseId",courseid);
						intentToSearch.putExtra("courseName", coursename);
						intentToSearch.putExtra("midcourseid", midcourseid);
						intentToSearch.putExtra("userid", userid);
						if(menu!=null){
							intentToSearch.putExtra("MENU", "XYQBKCFragment");
						}
						startActivity(intentToSearch);
						// Finishing means Back from the search screen does not return to the
						// password prompt.
						finish();
					}else{
						showToast(reaponseMap.get("msg").toString());
					}
				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
					showToast(getResources().getString(R.string.time_out_request));
				}
	        }
	    };
}
