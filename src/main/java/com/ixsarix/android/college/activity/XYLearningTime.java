/*
 * Shows study-time statistics fetched for the logged-in user on a landscape screen. onCreate sets
 * the layout, locks the orientation, looks up views and the cached login, and starts the time-tree
 * request through init. setHightWidth then logs the display size. When the response arrives, the
 * parsed list feeds both the grid adapter and the horizontal list adapter, and its maximum value
 * scales the axis labels through setTime. A failed request leaves the screen as laid out.
 */
package com.ixsarix.android.college.activity;

import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.ixsarix.android.college.R;
import com.ixsarix.android.college.adapter.CourseJoinDateGrid;
import com.ixsarix.android.college.adapter.CourseJoinDateList;
import com.ixsarix.android.college.adapter.XYLearningTimeAdpater;
import com.ixsarix.android.college.domain.CourseJoinDate;
import com.ixsarix.android.college.domain.CoursrLearningTimeBean;
import com.ixsarix.android.college.domain.LoginInfo;
import com.ixsarix.android.college.netapi.XYLearningApi;
import com.ixsarix.android.college.utils.AppCache;
import com.ixsarix.android.college.widget.HorizontalListView;
import com.ixsarix.android.college.widget.RotateTextView;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.TextHttpResponseHandler;

import java.text.DecimalFormat;
import java.util.List;

import org.apache.http.Header;

public class XYLearningTime extends Activity implements View.OnClickListener {
    // 头部布局
    private LinearLayout ll_back;
    private TextView tv_topHeadText;
    private HorizontalListView couTimeListview;
    private GridView couTimeGridview;

    private RotateTextView mTextView3;
    /**
     * Read from AppCache in initFindById; when it is absent, initData sends a null user id.
     */
    private LoginInfo loginInfo = null;
    private CourseJoinDateGrid courseJoinDateGrid;
    private CourseJoinDateList courseJoinDateList;

    private int maxData;// 最大课时
    private TextView h0, h7, h14, h26, h30, h36;
    private ListView xy_course_leaning_time;
    private XYLearningTimeAdpater xyLearningTimeAdpater;

    private List<CoursrLearningTimeBean> coursrLearningTimeBeanList;

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.xy_learning_time);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        init();
        // Only logs the display size and changes no layout.
        setHightWidth();

    }

    private void init() {
        initFindById();
        initData();
    }

    private void initFindById() {
        ll_back = (LinearLayout) findViewById(R.id.ll_back);
        ll_back.setOnClickListener(this);
        tv_topHeadText = (TextView) findViewById(R.id.tv_topHeadText);
        tv_topHeadText.setText("学时统计");
        couTimeListview = (HorizontalListView) findViewById(R.id.course_time_listview);
        couTimeGridview = (GridView) findViewById(R.id.course_time_gridview);

        // Loaded here because initData, called right after this method, reads it.
        loginInfo = (LoginInfo) AppCache.get("LOGININFO_OBJ", this);

        h0 = (TextView) findViewById(R.id.h0);
        h7 = (TextView) findViewById(R.id.h7);
        h14 = (TextView) findViewById(R.id.h14);
        h26 = (TextView) findViewById(R.id.h26);
        h30 = (TextView) findViewById(R.id.h30);
        h36 = (TextView) findViewById(R.id.h36);

    }

    private void initData() {

        String userid = null;
        if (loginInfo != null) {
            userid = loginInfo.getUserId();
        }

        XYLearningApi.getTimeTree(userid, new TextHttpResponseHandler() {
            @Override
            public void onFailure(int i, Header[] headers, String s, Throwable throwable) {

            }

            @Override
            public void onSuccess(int i, Header[] headers, String s) {
                try {
                    List<CourseJoinDate> mapList = XYLearningApi.getTimeTreeRs(s);
                    // maxData, computed from the parsed list by XYLearningApi, feeds both the axis
                    // labels and the list adapter, so it is set before either of them.
                    maxData = XYLearningApi.getMaxTimeTre(mapList);
                    setTime(maxData);
                    // Adapter construction errors are caught on their own, so setAdapter still
                    // runs with whatever adapters were last assigned, which is null on the first
                    // load.
                    try {
                        courseJoinDateGrid = new CourseJoinDateGrid(
                                mapList, XYLearningTime.this);
                        courseJoinDateList = new CourseJoinDateList(mapList,
                                maxData, XYLearningTime.this);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    couTimeGridview.setAdapter(courseJoinDateGrid);

                    couTimeListview.setAdapter(courseJoinDateList);

                } catch (Exception e) {
                    e.printStackTrace();
                }


            }


        });

    }

    @Override
    public void onClick(View v) {
        // Only the back row is handled; other ids fall through to default.
        switch (v.getId()) {
            case R.id.ll_back:
                finish();
                break;

            default:
                break;
        }
    }


    /**
     * 获取屏幕宽高并打印日志
     */
    public void setHightWidth() {
        WindowManager wm = this.getWindowManager();

        int width = wm.getDefaultDisplay().getWidth();
        int height = wm.getDefaultDisplay().getHeight();

        AsyncHttpClient.log.i("widthheight", width + ":" + height);

    }




    private void setTime(int data) {
        // ##0.00 always prints two decimals and at least one integer digit, for example 0.38.
        DecimalFormat fnum = new DecimalFormat("##0.00");
        // data + 18 is divided by the int 5 before widening, so the fraction is dropped: data 100
        // gives 118 / 5 = 23, not 23.6.
        double newData = (data + 18) / 5;
        // Each label is k fifths of newData divided by 60, with k running from 1 for h7 to 5 for
        // h36. With newData 23 they read 0.38h, 0.77h, 1.15h, 1.53h and 1.92h.
        double t36 = 5 * newData / 60;
        double t30 = 4 * newData / 60;
        double t26 = 3 * newData / 60;
        double t14 = 2 * newData / 60;
        double t7 = 1 * newData / 60;
        // h0 is never set here. When data is 0 the labels keep their current text, and the else
        // branch only looks up the same views again.
        if (data != 0) {
            h7.setText(fnum.format(t7) + "h");
            h14.setText(fnum.format(t14) + "h");
            h26.setText(fnum.format(t26) + "h");
            h30.setText(fnum.format(t30) + "h");
            h36.setText(fnum.format(t36) + "h");
        }else{
            h7 =(TextView) findViewById(R.id.h7) ;
            h14 =(TextView) findViewById(R.id.h14) ;
            h26 =(TextView) findViewById(R.id.h26) ;
            h30 =(TextView) findViewById(R.id.h30) ;
            h36 =(TextView) findViewById(R.id.h36) ;
        }


    }
}
