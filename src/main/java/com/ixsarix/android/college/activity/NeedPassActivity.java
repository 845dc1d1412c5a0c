/*
 * Asks for a course password and opens the course search page only if the server accepts it.
 * onCreate reads the user and course ids, the course name and the exam and test flags from the
 * launching intent, then wires the confirm and cancel buttons. Confirm sends the entered password
 * with the course and user ids to XyHomeDataApi.getCoursePiv. On rs 1, handlerCoursePiv forwards
 * the ids, name and flags to XYSearchCourse and finishes; otherwise it shows the server message
 * and the screen stays open for another try.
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

/**
 * 确定需要输入密码之后做密码验证  之后进行页面跳转   （有错误的话就不会进行跳转了）
 */
public class NeedPassActivity extends BaseActivity {
    private EditText course_pass;
    private String userid,midcourseid;
    private String courseid;
    private String coursename;
    private ProgressDialog processProgress;
    private TextView tv_queren;
    private TextView tv_quxiao; //取消按钮
    private String menu = null;
    private String isExam;
    private String isTest;
    /**
     * Reused across confirm attempts; extras are put into it only when the password is accepted.
     */
    private Intent intentToSearch = new Intent();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_need_pass);
        isExam="1";
        isTest="10";
        try
        {
            // Only whether MENU is present matters later; its value is not forwarded.
            menu = getIntent().getStringExtra("MENU");
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
        initdata();
        initListener();
    }

    private void initdata() {
        userid = this.getIntent().getStringExtra("userid");
        courseid = this.getIntent().getStringExtra("courseid");
        midcourseid = this.getIntent().getStringExtra("midcourseid");
        coursename = this.getIntent().getStringExtra("coursename");
        try{
            // The value read here replaces the default set in onCreate.
            isExam = this.getIntent().getStringExtra("isExam");
        }catch (Exception e){

        }
        try{
            isTest = this.getIntent().getStringExtra("isTest");
        }catch (Exception e){

        }
        tv_queren = (TextView) findViewById(R.id.tv_queren);
        course_pass = (EditText)findViewById(R.id.course_pass);
        tv_quxiao = (TextView)findViewById(R.id.tv_quxiao);

    }

    private void initListener() {
        /**
         * 确认验证
         */
        tv_queren.setOnClickListener (new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String coursePass = course_pass.getText().toString(); //密码
                // Empty input shows the course_pass prompt and sends nothing; text made only of
                // spaces passes this check.
                if(coursePass.equals("")){
                    showToast(getResources().getString(com.ixsarix.android.college.R.string.course_pass));
                }else {
                    try {
                        // The dialog is opened before the request so that the catch block and both
                        // callbacks can dismiss it.
                        processProgress = ProgressDialog
                                .show(NeedPassActivity.this,"",
                                        getResources().getString(R.string.msg_operate_processing_alert), true);
                        XyHomeDataApi.getCoursePiv(courseid, userid,coursePass,
                                handlerCoursePiv);
                    } catch (Exception e) {
                        e.printStackTrace();
                        processProgress.dismiss();
                        showToast(getResources()
                                .getString(R.string.time_out_request));
                    }
                }
            }
        });
        /**
         * 页面取消操作
         */
        tv_quxiao.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }
    private TextHttpResponseHandler handlerCoursePiv = new TextHttpResponseHandler() {
        @Override
        public void onFailure(int i, Header[] headers, String s, Throwable throwable) {
            // A failed request shows the time_out_request text, and the user stays here to retry.
            processProgress.dismiss();
            showToast(getResources().getString(R.string.time_out_request));
        }
        @Override
        public void onSuccess(int i, Header[] headers, String s) {
            processProgress.dismiss();
            try {
                Map<String, Object> reaponseMap = XyHomeDataApi.getCoursePivIsParse(s);
                // Only rs 1 counts as accepted; any other value falls to the server message below.
                if(Integer.parseInt(reaponseMap.get("rs").toString())==1){
                    //设置跳转参数
                    intentToSearch.setClass(NeedPassActivity.this, XYSearchCourse.class);
                    // Outgoing keys differ in case from the incoming ones: courseid becomes
                    // "courseId" and coursename becomes "courseName".
                    intentToSearch.putExtra("courseId", courseid);
                    intentToSearch.putExtra("midcourseid", midcourseid);

                    intentToSearch.putExtra("courseName", coursename);// 标题名称
                    intentToSearch.putExtra("userid",userid);
                    // 传递是否有考试或测试
                    intentToSearch.putExtra("isExam", isExam);
                    intentToSearch.putExtra("isTest", isTest);
                    if (menu != null)
                    {
                        // A fixed value is sent in place of the incoming MENU value.
                        intentToSearch.putExtra("MENU","XYQBKCFragment");
                    }
                    startActivity(intentToSearch);
                    // Finishing removes this screen from the back stack, so back from
                    // XYSearchCourse does not return to the password prompt.
                    finish();
                }else{
                    showToast(reaponseMap.get("msg").toString());
                }
            } catch (UnsupportedEncodingException e) {
                // The parser can throw UnsupportedEncodingException, which is reported with the
                // same timeout text as a failed request.
                e.printStackTrace();
                showToast(getResources()
                        .getString(R.string.time_out_request));
            }
        }
    };
}
