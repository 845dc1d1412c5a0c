/*
 * Lists learning-time entries for the course id from the intent and the cached logged-in user.
 * onCreate binds the views, reads the intent and cache, then starts the request, so courseId and
 * userid are set before initData runs. On success the response text is parsed into beans and a new
 * TeachTimeAdpater is placed on the ListView.
 */
package com.ixsarix.android.college.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.ixsarix.android.college.R;
import com.ixsarix.android.college.adapter.TeachTimeAdpater;
import com.ixsarix.android.college.domain.CoursrLearningTimeBean;
import com.ixsarix.android.college.domain.LoginInfo;
import com.ixsarix.android.college.netapi.XYLearningApi;
import com.ixsarix.android.college.utils.AppCache;
import com.loopj.android.http.TextHttpResponseHandler;

import java.util.List;

import org.apache.http.Header;

public class TeachTimeActivity extends Activity{

    private TextView topText;
    private LinearLayout ll_back;
    private ListView teachListview;
    private LoginInfo loginInfo;
    private String courseId;
    private String userid;
    private List<CoursrLearningTimeBean> coursrLearningTimeBeanList;
    private TeachTimeAdpater teachTimeAdpater;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.teach_time_activity);
        initfindByid();
        initentData();
        // Exceptions thrown while starting the request are only printed, and the screen stays
        // without an adapter.
        try {
            initData();
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    private void initentData() {
        courseId=getIntent().getStringExtra("courseid");
        loginInfo = (LoginInfo) AppCache.get("LOGININFO_OBJ", this);
        // With no cached login, userid stays null and the request is still sent.
        if(loginInfo!=null){
            userid=loginInfo.getUserId();
        }

    }

    private void initfindByid() {
        topText = (TextView) findViewById(R.id.tv_topHeadText);
        topText.setText("");
        // The back control here uses the id title_webView_back.
        ll_back = (LinearLayout) findViewById(R.id.title_webView_back);
        teachListview=(ListView) findViewById(R.id.teach_time_listview);
        initOnClick();
    }
    private void initOnClick() {
        ll_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                TeachTimeActivity.this.finish();
            }
        });
    }
    private void initData() throws Exception {
        // Async-http-client delivers these callbacks on the looper of the thread that created the
        // handler, here the main thread, so the adapter can be set directly.
        XYLearningApi.getTimeList(userid, courseId, new TextHttpResponseHandler() {
            // A failed request does nothing, and the list keeps whatever it showed before.
            @Override
            public void onFailure(int i, Header[] headers, String s, Throwable throwable) {
            }
            @Override
            public void onSuccess(int i, Header[] headers, String s) {
                try {
                    // The parsed list is held in a local that shadows the field of the same name,
                    // so the field is never assigned.
                    List<CoursrLearningTimeBean> coursrLearningTimeBeanList = XYLearningApi.getTimeListRs(s);
                    teachTimeAdpater = new TeachTimeAdpater(coursrLearningTimeBeanList, TeachTimeActivity.this);
                    teachListview.setAdapter(teachTimeAdpater);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }
}
