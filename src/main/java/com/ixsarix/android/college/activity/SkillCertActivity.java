/*
 * Shows the logged-in user's skill certification list in a RecyclerView and reloads it from the
 * server each time the screen resumes. The user id comes from the login object cached under
 * "LOGININFO_OBJ" and is given to both the adapter and the request. onResume calls initData, which
 * shows a progress alert and starts the request, and textHttpResponseHandler parses the reply into
 * skillCreaLists. The adapter holds that same list instance, so the handler changes it in place
 * and then notifies the adapter. The handler also switches between the result panel and the scroll
 * view depending on whether the list is empty.
 */
package com.ixsarix.android.college.activity;

import android.os.Bundle;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.ixsarix.android.college.R;
import com.ixsarix.android.college.adapter.SkillCertAdpater;
import com.ixsarix.android.college.base.BaseActivity;
import com.ixsarix.android.college.domain.LoginInfo;
import com.ixsarix.android.college.domain.SkillCertBean;
import com.ixsarix.android.college.netapi.SkillCreatListMinApi;
import com.ixsarix.android.college.utils.ActivityUtil;
import com.ixsarix.android.college.utils.AppCache;
import com.ixsarix.android.college.utils.ProcessResult;
import com.loopj.android.http.TextHttpResponseHandler;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.apache.http.Header;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 * 技能认证  第一个界面
 */
public class SkillCertActivity extends BaseActivity {
    private LinearLayout ll_back;
    private ProcessResult processResult;
    public LoginInfo loginInfo;
    private TextView top_title;
    private RecyclerView reLerList;
    /**
     * This instance is handed to the adapter in initfind, so it must be changed in place with
     * clear and addAll; assigning a new list here would leave the adapter showing the old one.
     */
    private List<SkillCertBean> skillCreaLists = new ArrayList<SkillCertBean>();
    private SkillCertAdpater skillCertAdpater;
    /**
     * Stays null when no login object is cached; that null is then passed to the adapter and to
     * the request.
     */
    private String userid = null;
    /**
     * This field and scrollview are filled by the xUtils inject call at the end of onCreate rather
     * than by findViewById, and only the response callback reads them.
     */
    @ViewInject(R.id.home_ll_procResult)
    private LinearLayout ll_procResult;
    @ViewInject(R.id.scrollview)
    private ScrollView scrollview;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_skill_cert);
        init();
        ActivityUtil.addActivity(this);
        // Runs after init, so nothing in init may touch the @ViewInject fields; they are set only
        // once this call returns.
        x.view().inject(this);
    }


    /**
     * 初始化组件
     */
    private void init() {
        initfind();
        initOnClick();

    }

    /**
     * 查找组件
     */
    private void initfind() {
        loginInfo = (LoginInfo) AppCache.get("LOGININFO_OBJ", SkillCertActivity.this);
        if (loginInfo != null) {
            userid = loginInfo.getUserId();
        }
        ll_back = (LinearLayout) findViewById(R.id.ll_back);
        top_title = (TextView) findViewById(R.id.tv_topHeadText);
        top_title.setText(R.string.skill_certi);
        reLerList = (RecyclerView) findViewById(R.id.re_ler_list);
        //创建默认的线性LayoutManager
        final RecyclerView.LayoutManager tlaoutManager = new LinearLayoutManager(this);
        reLerList.setLayoutManager(tlaoutManager);
        // userid is taken from the cached login object above, before the adapter is built.
        skillCertAdpater = new SkillCertAdpater(SkillCertActivity.this, skillCreaLists, userid);
        reLerList.setAdapter(skillCertAdpater);
    }

    /**
     * 点击事件
     */
    private void initOnClick() {
        ll_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SkillCertActivity.this.finish();
            }
        });
    }

    /**
     * 初始化数据
     */
    private void initData() {
        // Fetched lazily on the first resume and reused on every later reload.
        if (processResult == null) {
            processResult = ProcessResult.getInstants(this);
        }
        // Reads the loginInfo object kept from initfind; the cache is not queried again here.
        if (loginInfo != null) {
            userid = loginInfo.getUserId();
        }
        // Alert code -2 stays visible until the callback replaces it, with hideAlert on success or
        // code -10 on failure.
        processResult.showAlert(-2);
        // If issuing the request throws, the exception is only printed and the -2 alert set above
        // stays up.
        try {
            SkillCreatListMinApi.getSkillStateList(userid, textHttpResponseHandler);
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
            // On failure the list and its views keep whatever the last successful reply left.
            processResult.showAlert(-10);
        }

        @Override
        public void onSuccess(int statusCode, Header[] headers, String responseString) {
            // Hidden before parsing, so the alert is gone even when parsing throws below.
            processResult.hideAlert();
            try {
                Map<String, Object> map = SkillCreatListMinApi.getSkillStateListRsParse(responseString);
                List<SkillCertBean> skillCreaListsMap = (List<SkillCertBean>) map.get("skillCreaLists");
                // A missing list leaves the previous items and views as they were.
                if (skillCreaListsMap != null) {
                    // Example: with 3 old items and an empty reply, the list is cleared, alert
                    // code 2 shows, the scroll view hides and the adapter is notified of 0 items;
                    // with 4 new items the result panel hides and the scroll view shows.
                    if (skillCreaLists.size() > 0) {
                        skillCreaLists.clear();
                    }
                    if (skillCreaListsMap.size() > 0) {
                        ll_procResult.setVisibility(View.GONE);
                        scrollview.setVisibility(View.VISIBLE);
                    } else {
                        processResult.showAlert(2);
                        scrollview.setVisibility(View.GONE);
                    }
                    skillCreaLists.addAll(skillCreaListsMap);
                    skillCertAdpater.notifyDataSetChanged();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };

    /**
     * 设置头部
     *
     * @param view
     */
    private void setHeader(RecyclerView view) {
        View header = LayoutInflater.from(this).inflate(R.layout.activity_skill_cert_heard, view, false);
        skillCertAdpater.setmHeaderView(header);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on first start, right after onCreate, and again on every return to this screen, so
        // the list is always refetched.
        initData();
    }
}
