/*
 * Shows the training list for one course, using the course id and user id passed in the starting
 * Intent. initfind reads both extras and creates the adapter over the empty courseList. initData
 * shows a progress alert and requests the list through SkillCreatListMinApi.
 * textHttpResponseHandler parses the reply, replaces courseList's contents and notifies
 * SkilltToAdpater, which holds the same list. initData runs from init inside onCreate and again
 * from onResume, so on first start both calls send the request.
 */
package com.ixsarix.android.college.activity;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.ixsarix.android.college.R;
import com.ixsarix.android.college.adapter.SkilltToAdpater;
import com.ixsarix.android.college.domain.SkillCertBean;
import com.ixsarix.android.college.domain.SkillSmallCertBean;
import com.ixsarix.android.college.netapi.SkillCreatListMinApi;
import com.ixsarix.android.college.utils.ProcessResult;
import com.loopj.android.http.TextHttpResponseHandler;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.apache.http.Header;

/**
 * 技能培训（培训列表）
 */
public class SkillToCertActivity extends Activity {
    private String userid;
    private LinearLayout ll_back;
    private ProcessResult processResult;
    private Handler mHandler = new Handler();
    private TextView top_title;
    private ListView reLerList;
    private List<SkillCertBean> skillCreaLists = new ArrayList<SkillCertBean>();
    /**
     * Shared with skilltToAdpater from initfind onward; it must only be changed in place.
     */
    private List<SkillSmallCertBean> courseList = new ArrayList<SkillSmallCertBean>();
    private SkilltToAdpater skilltToAdpater;
    private String courseid;
    /**
     * Extra keys a caller must use when starting this activity; both values are read once in
     * initfind.
     */
    public final static String COURSEID = "courseId";
    public final static String USERID = "userid";


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_skill_to_cert);
        init();

    }

    /**
     * Order matters: initfind must run before initData, because it sets courseid, userid and
     * processResult, which initData uses.
     */
    private void init() {
        initfind();
        initOnClick();
        initData();
    }

    /**
     * 初始化查找
     */
    private void initfind() {
        ll_back = (LinearLayout) findViewById(R.id.ll_back);
        top_title = (TextView) findViewById(R.id.tv_topHeadText);
        top_title.setText(R.string.skill_certi);
        reLerList = (ListView) findViewById(R.id.re_ler_list);
        skilltToAdpater = new SkilltToAdpater(SkillToCertActivity.this, courseList);
        reLerList.setAdapter(skilltToAdpater);
        // Each value is null if the Intent lacks that extra, and it is passed to the request as
        // is.
        courseid = getIntent().getStringExtra(COURSEID);
        userid = getIntent().getStringExtra(USERID);
        processResult = ProcessResult.getInstants(this);
    }

    /**
     * 初始化点击事件
     */
    private void initOnClick() {
        ll_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SkillToCertActivity.this.finish();
            }
        });

    }

    /***
     * 初始化数据
     **/
    private void initData() {
        try {
            // The -2 alert stays until the callback hides it or replaces it with code -10.
            processResult.showAlert(-2);
            SkillCreatListMinApi.getSkillSmallList(courseid, userid, textHttpResponseHandler);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 数据请求回调
     */
    TextHttpResponseHandler textHttpResponseHandler = new TextHttpResponseHandler() {
        @Override
        public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
            // Both callbacks guard against a null processResult before using the alert.
            if (processResult != null) {
                processResult.showAlert(-10);
            }
        }

        @Override
        public void onSuccess(int statusCode, Header[] headers, String responseString) {
            if (processResult != null) {
                processResult.hideAlert();
            }
            try {
                Map<String, Object> map = SkillCreatListMinApi.getSkillSmallListRsParse(responseString);
                // Unchecked cast of the map entry under "skillSmallCertBean"; a null entry makes
                // addAll below throw, and the catch then leaves the list already cleared.
                List<SkillSmallCertBean> courseLists = (List<SkillSmallCertBean>) map.get("skillSmallCertBean");
                // Clear before addAll so the list shows only the latest reply. Any exception from
                // parsing or a missing list is caught below.
                if (courseList.size() > 0) {
                    courseList.clear();
                }
                courseList.addAll(courseLists);
                // Notified after addAll so the ListView redraws from the new contents.
                skilltToAdpater.notifyDataSetChanged();
            } catch (Exception e) {
                e.printStackTrace();
            }

        }
    };

    @Override
    protected void onResume() {
        super.onResume();
        // Reloads on each resume; on first start this is the second request, after the one from
        // init.
        initData();
    }
}
