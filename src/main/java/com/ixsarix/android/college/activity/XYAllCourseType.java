/*
 * Lists all course categories: initData asks XYSearchCourseApi for the course tree under parent
 * "0" for the logged-in user, and handlerCourseTree parses the reply into top-level KechengBean
 * entries for the ListView. ProcessResult's alert view stands in for the list before a reply and
 * on failure or an empty result, and tapping that view sends the request again.
 */
package com.ixsarix.android.college.activity;

import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.ixsarix.android.college.R;
import com.ixsarix.android.college.adapter.QBKCFragmentAdpater;
import com.ixsarix.android.college.base.BaseActivity;
import com.ixsarix.android.college.domain.KechengBean;
import com.ixsarix.android.college.domain.children;
import com.ixsarix.android.college.netapi.XYSearchCourseApi;
import com.ixsarix.android.college.utils.ProcessResult;
import com.loopj.android.http.TextHttpResponseHandler;

import java.io.UnsupportedEncodingException;
import java.util.List;
import java.util.Map;

import org.apache.http.Header;

public class XYAllCourseType extends BaseActivity {

    private ListView lvQbkcFragmentId;
    private List<KechengBean> kechengPrentList ;//课程大类
    private List<children> kechengChaildList;//课程小类
    private QBKCFragmentAdpater qbkcFragmentAdpater;
    private ProcessResult processResult;
    private LinearLayout llviewStub;
    private LinearLayout ll_back;
    private String userId;
    private TextView top_TextView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_xyall_course_type);
        Log.i("XYAllCourseType","onCreate");
        initfin();
        initData();
    }

    private void initfin() {
        processResult = ProcessResult.getInstants(this);
        lvQbkcFragmentId = (ListView) findViewById(R.id.lv_qbkc_fragment_id);
        llviewStub = (LinearLayout) findViewById(R.id.qbkc_ll_procResult);
        top_TextView = (TextView) findViewById(R.id.tv_topHeadText);
        ll_back = (LinearLayout) findViewById(R.id.ll_back);
        top_TextView.setText("全部课程");
        llviewStub.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                initData();
            }
        });

        ll_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

    }

    private void initData() {
        // Without login info, userId keeps its previous value, which is null on the first load,
        // and is sent as it is.
        if (loginInfo!=null){
            userId= loginInfo.getUserId();
        }
        try {
            // Before each request, the alert with code -2 is shown and the list is hidden; only a
            // non-empty success shows the list again.
            processResult.showAlert(-2);
            lvQbkcFragmentId.setVisibility(View.GONE);
            XYSearchCourseApi.initCourseTree("0",userId,handlerCourseTree);
        } catch (Exception e) {
            e.printStackTrace();
            processResult.showAlert(-10);
            lvQbkcFragmentId.setVisibility(View.GONE);
        }
    }
    /**
     * Assigned when the activity is constructed, so it already exists when initData first runs in
     * onCreate.
     */
    TextHttpResponseHandler handlerCourseTree = new TextHttpResponseHandler() {
        @Override
        public void onFailure(int i, Header[] headers, String s, Throwable throwable) {
            processResult.showAlert(-10);
            lvQbkcFragmentId.setVisibility(View.GONE);
        }

        @Override
        public void onSuccess(int i, Header[] headers, String s) {
            try {
                Map<String, Object> map = XYSearchCourseApi.initCourseTreeRsPase(s);
                kechengPrentList = (List<KechengBean>) map.get("kechengBeanList");
                // An empty result shows alert 2 in place of the list; the adapter is still
                // replaced in both branches.
                if(kechengPrentList.size()<=0){
                    processResult.showAlert(2);
                    lvQbkcFragmentId.setVisibility(View.GONE);
                }else {
                    processResult.hideAlert();
                    lvQbkcFragmentId.setVisibility(View.VISIBLE);
                }
                qbkcFragmentAdpater = new QBKCFragmentAdpater(XYAllCourseType.this, kechengPrentList);
                lvQbkcFragmentId.setAdapter(qbkcFragmentAdpater);

            } catch (UnsupportedEncodingException e) {
                // On this exception only the stack trace is logged, so the alert from initData
                // stays shown and the list stays hidden.
                e.printStackTrace();
            }

        }
    };
}
