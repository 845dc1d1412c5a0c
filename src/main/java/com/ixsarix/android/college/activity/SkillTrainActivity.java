/*
 * Loads certificate information for the skill type given in the Intent on every resume, showing a
 * progress dialog while the request runs. certHanlder parses the reply into result, certCount,
 * elecCerts and allCerts. It then fills the horizontal electronic-certificate strip, the
 * certificate-count banner and, through initTab, a ViewPager of SkillListFragment pages. Above the
 * pager sits a GridView of group names. allCerts is the shared list for both: each entry is one
 * group whose sub-certificates make one page, and both adapters index it by position.
 * currentItemIndex keeps the highlighted grid cell in step with the visible page.
 */
package com.ixsarix.android.college.activity;

import android.annotation.TargetApi;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.viewpager.widget.ViewPager;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ixsarix.android.college.R;
import com.ixsarix.android.college.adapter.CertifiCateAdapter;
import com.ixsarix.android.college.base.BaseFragmentActivity;
import com.ixsarix.android.college.domain.Certificate;
import com.ixsarix.android.college.domain.CustomViewPager;
import com.ixsarix.android.college.domain.LoginInfo;
import com.ixsarix.android.college.fragment.SkillListFragment;
import com.ixsarix.android.college.netapi.AppElecCertApi;
import com.ixsarix.android.college.utils.ActivityUtil;
import com.ixsarix.android.college.utils.AppCache;
import com.ixsarix.android.college.utils.GridViewUtil;
import com.ixsarix.android.college.utils.LogFactory;
import com.ixsarix.android.college.utils.ProcessResult;
import com.ixsarix.android.college.utils.SizeUtil;
import com.ixsarix.android.college.utils.StringUtil;
import com.ixsarix.android.college.widget.HorizontalListView;
import com.loopj.android.http.TextHttpResponseHandler;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.apache.http.Header;
import org.apache.http.conn.HttpHostConnectException;

/**
 * 技能培训
 */
@TargetApi(Build.VERSION_CODES.HONEYCOMB)
public class SkillTrainActivity extends BaseFragmentActivity {

    private static LogFactory log = LogFactory.getLogger(SkillTrainActivity.class);

    private LinearLayout ll_content, ll_back, ll_meiskill, ll_cert, ll_youskill, ll_nodata;

    // The ViewPager Fragments
    public CustomViewPager vp_skillList;

    private ViewPagerAdapter viewPagerAdapter;

    public TextView tv_cert_count;

    private TextView tv_topHeadText;

    private Button bt_count;

    private HorizontalListView lv_cert;

    private CertifiCateAdapter certAdapter;

    private LoginInfo loginInfo;

    private ProgressDialog processProgress;

    /**
     * Holds the last parsed result code; it starts at 1 and is set to -10 or 500 when the handler
     * catches an exception.
     */
    private int result = 1;

    private ProcessResult processResult;

    // The all certificate list
    private List<Certificate> allCerts = new ArrayList<Certificate>();

    // The electric certificate list
    private List<Certificate> elecCerts = new ArrayList<Certificate>();

    private GridView gridView;

    private GridViewApapter gridViewApapter;

    /**
     * Current page index, written by onPageSelected. The grid reads it to highlight a cell, and
     * initTab uses it to restore the page after the adapters are rebuilt.
     */
    private int currentItemIndex;

    private String certCount;

    /**
     * Pixel value converted from 10 dp in onCreate and passed to GridViewUtil when sizing the
     * grid.
     */
    private int gridVerticalSpacing = 0;

    public static final int REQUSET = 1;

    // The skill type
    public String skillType;

    public String elecName;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The no-title feature must be requested before setContentView; Android throws if it is
        // requested after the content is set.
        super.requestWindowFeature(Window.FEATURE_NO_TITLE);
        this.setContentView(R.layout.activity_skill_train);
        ActivityUtil.addActivity(this);

        // May be null if nothing is cached under that key; it is passed to getCertInfo as is.
        loginInfo = (LoginInfo) AppCache.get("LOGININFO_OBJ", this);
        processResult = ProcessResult.getInstants(this);
        skillType = getIntent().getStringExtra("skillType");
        elecName = getIntent().getStringExtra("elecName");

        gridVerticalSpacing = SizeUtil.dip2px(this, 10);

        // findViews must come first, because setAdapters and bindEvent attach to the views it
        // looks up.
        findViews();
        setAdapters();
        bindEvent();
    }

    /**
     * Set adapters
     */
    private void setAdapters() {
        // Both adapters start over the empty allCerts, so the grid and pager show nothing until a
        // reply arrives.
        gridViewApapter = new GridViewApapter();
        gridView.setAdapter(gridViewApapter);

        viewPagerAdapter = new ViewPagerAdapter(getSupportFragmentManager());
        vp_skillList.setAdapter(viewPagerAdapter);
    }

    private void loadData() {
        // Dismisses any dialog left from an earlier resume, so repeated resumes do not stack
        // dialogs.
        if (processProgress != null && processProgress.isShowing()) {
            processProgress.dismiss();
        }
        processProgress = ProgressDialog.show(this, "",
                getResources().getString(R.string.msg_operate_processing_alert));

        // Asynchronous; certHanlder receives the reply and dismisses the dialog shown above.
        AppElecCertApi.getCertInfo(loginInfo, skillType, certHanlder);
    }

    /**
     * Find the views
     */
    private void findViews() {

        bt_count = (Button) findViewById(R.id.bt_count);

        ll_meiskill = (LinearLayout) findViewById(R.id.ll_meiskill);
        ll_youskill = (LinearLayout) findViewById(R.id.ll_youskill);

        tv_topHeadText = (TextView) findViewById(R.id.tv_topHeadText);

        ll_back = (LinearLayout) findViewById(R.id.ll_back);

        vp_skillList = (CustomViewPager) findViewById(R.id.vp_skillList);

        // Certificate infos
        tv_cert_count = (TextView) findViewById(R.id.tv_cert_count);

        ll_content = (LinearLayout) findViewById(R.id.ll_content);

        lv_cert = (HorizontalListView) findViewById(R.id.lv_cert);

        ll_cert = (LinearLayout) findViewById(R.id.ll_cert);

        ll_nodata = (LinearLayout) findViewById(R.id.ll_nodata);

        gridView = (GridView) findViewById(R.id.gridView);

        // The title is the elecName Intent extra, which is null if the caller did not pass it.
        tv_topHeadText.setText(elecName);

    }

    /**
     * Bind the event
     */
    private void bindEvent() {
        ll_back.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Goes through onBackPressed rather than calling finish directly.
                SkillTrainActivity.this.onBackPressed();

            }
        });
    }

    private void initTab() {
        if (allCerts.size() > 0) {
            // Creates new adapter instances, so the pager builds its pages from the current
            // allCerts rather than from earlier fragments.
            setAdapters();
            viewPagerAdapter.notifyDataSetChanged();
            vp_skillList.setCurrentItem(currentItemIndex);

            // Only the first group's name is checked; if it is null, the whole grid is hidden.
            boolean hasName = allCerts.get(0).getCertName() == null ? false : true;

            gridView.setVisibility(hasName ? View.VISIBLE : View.GONE);

            if (hasName) {
                gridViewApapter.notifyDataSetChanged();
                // Passes 3 and the converted spacing to GridViewUtil to set the grid's height from
                // its children.
                GridViewUtil.setListViewHeightBasedOnChildren(gridView, 3, gridVerticalSpacing);
            }
        }

        // The listener is set on every initTab call, including when allCerts is empty, and
        // replaces the previous one.
        vp_skillList.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageSelected(int position) {

                // The position is stored before the grid is redrawn, so getView marks the cell for
                // the page just shown.
                currentItemIndex = position;
                gridViewApapter.notifyDataSetChanged();

            }

            @Override
            public void onPageScrolled(int arg0, float arg1, int arg2) {

            }

            @Override
            public void onPageScrollStateChanged(int arg0) {

            }
        });

    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {

            case MotionEvent.ACTION_MOVE:
                // Any move event that reaches the activity removes the item click listener from
                // lv_cert; the event still goes on to super.
                lv_cert.setOnItemClickListener(null);
                break;

            default:
                break;
        }

        return super.onTouchEvent(event);
    }

    /**
     * Switches the pager to the fixed page index given when the listener was created.
     */
    public class MyOnClickListener implements View.OnClickListener {

        private int index = 0;

        public MyOnClickListener(int i) {
            index = i;
        }

        @Override
        public void onClick(View v) {
            vp_skillList.setCurrentItem(index);

        }
    }

    /**
     * 资质证书
     */
    private final TextHttpResponseHandler certHanlder = new TextHttpResponseHandler() {

        @Override
        @SuppressWarnings("unchecked")
        public void onSuccess(int statusCode, Header[] headers, String response) {

            // Dismissed first so the dialog closes whatever the outcome of parsing.
            processProgress.dismiss();

            try {
                Map<String, Object> certInfos = AppElecCertApi.getCertInfoRsparse(response);

                // A non-numeric or missing result throws, which the generic catch turns into
                // result 500.
                result = Integer.parseInt(certInfos.get("result").toString());

                // When isTimeOut reports true for this code, the handler returns before changing
                // any view.
                if (isTimeOut(result)) {
                    System.out.println("跳转登陆skillactiity");
                    return;
                }

                // Only result 1 replaces certCount, elecCerts and allCerts; other non-error codes
                // keep earlier values but still reach the display branch below.
                if (result == 1) {

                    certCount = certInfos.get("certCount").toString();

                    elecCerts = (List<Certificate>) certInfos.get("elecCerts");

                    // All certificates
                    List<Certificate> certs = (List<Certificate>) certInfos.get("allCerts");

                    // Only the first certificate decides the shape. If it has no sub-certificates,
                    // 3 flat certificates become one wrapper group with those 3 and so one page;
                    // if it has sub-certificates, each certificate becomes its own page.
                    if (certs != null && certs.size() > 0) {
                        List<Certificate> firstCertificates = certs.get(0).getSubCertificates();
                        if (firstCertificates == null || firstCertificates.size() == 0) {
                            // No sub-level: wrap all certificates in a single group
                            allCerts = new ArrayList<Certificate>();
                            Certificate c = new Certificate();
                            c.setSubCertificates(certs);

                            allCerts.add(c);
                        } else {
                            allCerts = certs;
                        }

                    }
                }

            } catch (HttpHostConnectException e) {
                // A connection failure maps to -10 and any other exception to 500; these are the
                // two codes the error branch below checks.
                result = -10;
                e.printStackTrace();
            } catch (Exception e) {
                result = 500;
                e.printStackTrace();
            }

            // Error path: the alert shows with the same code, and the whole content area is
            // hidden.
            if (result == 500 || result == -10) {
                processResult.showAlert(result);
                ll_content.setVisibility(View.GONE);
            } else {
                // A non-empty strip gets a new adapter on each reply; an empty one is swapped for
                // the no-data panel.
                if (elecCerts.size() > 0) {
                    certAdapter = new CertifiCateAdapter(elecCerts, SkillTrainActivity.this, R.layout.activity_picture);
                    lv_cert.setAdapter(certAdapter);
                    certAdapter.notifyDataSetChanged();
                } else {
                    ll_cert.setVisibility(View.GONE);
                    ll_nodata.setVisibility(View.VISIBLE);
                }

                // Example: certCount "3" shows the you-have-skills panel with 3 in the banner and
                // as the button text; null, empty or "0" shows the no-skill panel instead.
                if (!StringUtil.isEmpty(certCount) && !certCount.equals("0")) {
                    ll_meiskill.setVisibility(View.GONE);
                    ll_youskill.setVisibility(View.VISIBLE);
                    tv_cert_count.setText("恭喜你已具备" + certCount + "项技能证书！快去接单吧！");
                    bt_count.setBackgroundResource(R.drawable.renzheng_you);
                    bt_count.setText(certCount);
                } else {
                    ll_meiskill.setVisibility(View.VISIBLE);
                    ll_youskill.setVisibility(View.GONE);
                }

                // Runs last, after allCerts has been replaced, so the rebuilt pager and grid see
                // the new groups.
                initTab();
            }
        }

        @Override
        public void onFailure(int arg0, Header[] arg1, String arg2, Throwable arg3) {
            // A network failure only shows a toast; the views keep what an earlier reply set.
            processProgress.dismiss();
            showToast(getResources().getString(R.string.msg_abnormal_network));
        }
    };

    private class ViewPagerAdapter extends FragmentStatePagerAdapter {

        public ViewPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {

            // A fresh fragment is built per page; FragmentStatePagerAdapter asks for it again
            // after it drops a page's state.
            SkillListFragment skillListFragment = new SkillListFragment();
            Bundle bundle = new Bundle();
            // The page index goes into the fragment arguments, and its certificate list is set
            // directly on the fragment.
            bundle.putInt("index", position);

            skillListFragment.setCertificateList(allCerts.get(position).getSubCertificates());
            skillListFragment.setSkillType(skillType);

            skillListFragment.setArguments(bundle);
            return skillListFragment;
        }

        @Override
        public int getCount() {
            // The pager and the grid both count allCerts, so the number of pages equals the number
            // of grid cells.
            return allCerts.size();
        }

    }

    @Override
    protected void onResume() {
        super.onResume();

        loadData();
    }

    private class GridViewApapter extends BaseAdapter {

        @Override
        public int getCount() {

            return allCerts.size();
        }

        @Override
        public Object getItem(int position) {
            return allCerts.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            GridViewHolder holder;

            // View holder pattern: the TextView is looked up once per inflated cell and reused
            // from the tag when a cell is recycled.
            if (convertView == null) {
                holder = new GridViewHolder();
                convertView = LayoutInflater.from(SkillTrainActivity.this).inflate(
                        R.layout.gridview_listitem_skill_type, null);
                convertView.setTag(holder);

                holder.tv_name = (TextView) convertView.findViewById(R.id.tv_name);

            } else {
                holder = (GridViewHolder) convertView.getTag();
            }

            Certificate c = allCerts.get(position);

            holder.tv_name.setText(c.getCertName());

            // Selected state marks the cell for the current page; onPageSelected redraws the grid
            // so this stays in step.
            holder.tv_name.setSelected(position == currentItemIndex);

            holder.tv_name.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {

                    // Moving the pager fires onPageSelected, which updates currentItemIndex and
                    // redraws the highlight.
                    vp_skillList.setCurrentItem(position);
                }
            });

            return convertView;
        }

    }

    private class GridViewHolder {
        private TextView tv_name;
    }

    /**
     * Empty override, so any result delivered to this activity is ignored.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

    }

}
