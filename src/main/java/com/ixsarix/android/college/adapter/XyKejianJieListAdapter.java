/*
 * Builds the chapter rows of a courseware screen whose context must be an XYkeJianActivity,
 * because the adapter casts it to that type to read join, purchase and state flags. A chapter with
 * exactly one content item gets a single clickable row with a type icon and a trial tag. Other
 * chapters get a header that expands to show a nested list built by XyKejianneirongListAdapter. A
 * click on a single row goes through NeirongOnClick, which checks login, sets joinid, and then
 * routes by content type to pdfAndHtml or viedo. Both of those block users who have not joined or
 * paid before starting a viewer or a player activity. The shared fields joinid and
 * nextCourseIsLook are set while rows are bound or clicked, and they are later copied into the
 * launch intents.
 */
package com.ixsarix.android.college.adapter;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.ixsarix.android.college.R;
import com.ixsarix.android.college.activity.AliYunPlayerActivity;
import com.ixsarix.android.college.activity.XYHtmlPDFandTextActivity;
import com.ixsarix.android.college.activity.XYkeJianActivity;
import com.ixsarix.android.college.newykt.business.course.entity.Content;
import com.ixsarix.android.college.newykt.business.course.entity.CoursewareCatalog;
import com.ixsarix.android.college.newykt.business.login.activity.LoginToActivity;
import com.ixsarix.android.college.utils.NoDoubleUtil;
import com.ixsarix.android.college.utils.SpUtil;
import com.ixsarix.android.college.utils.StringUtil;
import com.ixsarix.android.college.widget.HeighListView;

import java.util.List;

public class XyKejianJieListAdapter extends BaseAdapter {
    private Context mContext;
    private String courseid;
    private int zhangposition; //小节list集合里显示视频的position
    private int post;
    /**
     * Taken from the activity inside each click branch, just before pdfAndHtml or viedo puts it
     * into an intent.
     */
    private String joinid;
    private String state;
    private String ispay;
    private String isJoin;
    private int bigCourseid;
    private String dateCount;
    private String timeCoefficient;
    private String testType;
    private String titileTopName;
    private int verifyTimes;
    private int enrollCount;
    private String courseName;
    private String courseId;
    private String contentId;
    private int noHeadCheck;
    private int needTip;
    /**
     * Starts at "0". Only the trial-tag logic in getView assigns it, always to "1". Because the
     * field is shared, one trial row changes the value that later launches send to the viewer.
     */
    private String nextCourseIsLook = "0";
    private List<CoursewareCatalog> mData;

    /**
     * The courseid field is read from the host activity's kejianId. The cast throws
     * ClassCastException if the context is not an XYkeJianActivity.
     */
    public XyKejianJieListAdapter(int verifyTimes, int bigCourseid, String isJoin, String ispay, String state, List<CoursewareCatalog> data, Context context, String courseid, int zhangposition, String dateCount, String timeCoefficient, int enrollCount , String testType ,String titileTopName,String courseName, String courseId, int noHeadCheck, int needTip) {
        mData = data;
        mContext = context;
        this.courseid = ((XYkeJianActivity) mContext).kejianId;
        this.zhangposition = zhangposition;
        this.ispay = ispay;
        this.state = state;
        this.isJoin = isJoin;
        this.bigCourseid = bigCourseid;
        this.verifyTimes = verifyTimes;
        this.dateCount = dateCount;
        this.timeCoefficient = timeCoefficient;
        this.enrollCount = enrollCount;
        this.testType = testType;
        this.titileTopName = titileTopName;
        this.courseName = courseName;
        this.courseId = courseId;
        this.noHeadCheck = noHeadCheck;
        this.needTip = needTip;
    }

    @Override
    public int getCount() {
        return mData == null ? 0 : mData.size();
    }

    @Override
    public Object getItem(int position) {
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHoder viewHoder = null;
        // A content list of exactly one item chooses the single-row layout. A null, empty or
        // multi-item list falls through to the expandable chapter layout.
        CoursewareCatalog xyKejianList = mData.get(position);
        List<Content> xyKejainNeiRongList = xyKejianList.getContents();
        //小节只有一条数据时
        if (xyKejainNeiRongList != null && xyKejainNeiRongList.size() != 0 && xyKejainNeiRongList.size() <= 1) {
            if (viewHoder == null) {
                viewHoder = new ViewHoder();
                convertView = LayoutInflater.from(mContext).inflate(R.layout.xy_kejain_neirong_list_item_one, null);
                viewHoder.tv_chapterName = (TextView) convertView.findViewById(R.id.tv_xy_kejain_neirong);
                viewHoder.iv_kejianType = (ImageView) convertView.findViewById(R.id.kejian_type);
                viewHoder.tv_islook_kejian = (TextView) convertView.findViewById(R.id.tv_islook_kejian);
                convertView.setTag(viewHoder);
            } else {
                viewHoder = (ViewHoder) convertView.getTag();
            }
            // getCatalogName must not be null here, because its length is read next.
            String title = mData.get(position).getCatalogName();
            //小节名字过长时换行显示
            if(title.length()>15){
                // A 20-character title becomes its first 15 characters, a newline, and then the
                // remaining 5. Titles of 15 characters or fewer are shown unchanged.
                String title1 = title.substring(0, 15);
                String title2 = title.substring(15, title.length());
                String title3 = title1+"\n"+ title2;
                viewHoder.tv_chapterName.setText(title3);
            }else{
                viewHoder.tv_chapterName.setText(mData.get(position).getCatalogName());
            }
            //设置小节内容不同的类型时对应的icon
            if (3 == xyKejainNeiRongList.get(0).getCatalogType()) {
                // Types 3, 1, 2 and 0 each pick an icon. Any other type value sets no icon.
                viewHoder.iv_kejianType.setImageResource(R.drawable.h5_icon);
            } else if (1 == xyKejainNeiRongList.get(0).getCatalogType()) {  //0是代表网页，而1代表pdf
                viewHoder.iv_kejianType.setImageResource(R.drawable.pdf_icon);
            } else if (2 == xyKejainNeiRongList.get(0).getCatalogType()) {
                viewHoder.iv_kejianType.setImageResource(R.drawable.vedio_icon);
            } else if(xyKejainNeiRongList.get(0).getCatalogType() == 0){
                viewHoder.iv_kejianType.setImageResource(R.drawable.html_icon);
            }
            // The listener receives the row's only content item, the row index and the catalog
            // name, which pdfAndHtml later sends as courseName.
            NeirongOnClick neirongOnClick = new NeirongOnClick();
            neirongOnClick.setXyKejainNeiRong(xyKejainNeiRongList.get(0));
            neirongOnClick.setPosition(position);
            neirongOnClick.setName(mData.get(position).getCatalogName());
            convertView.setOnClickListener(neirongOnClick);

            //显示试看字体
            try {
                // The trial tag becomes visible only when all of these hold: the user has not
                // joined, the state is not "3", the item's isLook is 1, and isPay is not "0". If
                // the user has not joined and isLook is not 1, the tag is hidden. If the user has
                // joined, visibility is left as the layout defines it.
                if (!isJoin(((XYkeJianActivity) mContext).getVoursewareInfo()) && !((XYkeJianActivity) mContext).getState().equals("3")) {
                    //课件的小节有可以试看时
                    if(1 == xyKejainNeiRongList.get(0).getIsLook()){
                        //有试看课件,但课程没购买时，试看就“试看”显示且可以点击观看
                        if(!((XYkeJianActivity) mContext).getIsPay().equals("0")){
                            //1 代表则可以试看
                            nextCourseIsLook = "1";
                            viewHoder.tv_islook_kejian.setVisibility(View.VISIBLE);
                        }
                    }else{
                        //没有试看课件时，即使没有购买，“试看”就不可以显示不可以点击观看，
                        viewHoder.tv_islook_kejian.setVisibility(View.GONE);
                    }
                }
            } catch (Exception e) {
                // If the first check throws, this fallback repeats it without the join and payment
                // tests. The tag then depends only on the state and isLook.
                if (!((XYkeJianActivity) mContext).getState().equals("3")) {
                    //课件的小节有可以试看时
                    if(1 == xyKejainNeiRongList.get(0).getIsLook()){
                        viewHoder.tv_islook_kejian.setVisibility(View.VISIBLE);
                        nextCourseIsLook = "1";
                    }else{
                        //没有试看课件时，即使没有购买，“试看”就不可以显示不可以点击观看，
                        viewHoder.tv_islook_kejian.setVisibility(View.GONE);
                    }
                }
            }

        } else { //小节有多条数据时
            if (viewHoder == null) {
                viewHoder = new ViewHoder();
                convertView = LayoutInflater.from(mContext).inflate(R.layout.listitem_kejian, null);
                viewHoder.tv_chapterName = (TextView) convertView.findViewById(R.id.tv_chapterName);
                viewHoder.lv_neirong = (HeighListView) convertView.findViewById(R.id.lv_neirong);
                viewHoder.rl_chapter = (RelativeLayout) convertView.findViewById(R.id.rl_chapter);
                viewHoder.ib_kejain_detail = (ImageButton) convertView.findViewById(R.id.ib_kejain_detail);
                convertView.setTag(viewHoder);
            } else {
                viewHoder = (ViewHoder) convertView.getTag();
            }
            CoursewareCatalog coursewareCatalog = mData.get(position);
            viewHoder.tv_chapterName.setText(mData.get(position).getCatalogName());
            /**
             * 当前数据是否点击
             */
            if (coursewareCatalog.isChoose()) {
                // The expanded flag lives on the CoursewareCatalog object, so a rebuilt row
                // reopens in the same state. The nested list only becomes visible when the chapter
                // has contents.
                viewHoder.ib_kejain_detail.setBackgroundResource(R.drawable.mulu_arrowup_btn); //点击后变为向上的箭头
                if (coursewareCatalog.getContents() != null && coursewareCatalog.getContents().size() > 0) {
                    viewHoder.lv_neirong.setVisibility(View.VISIBLE);
                }
            } else {
                viewHoder.ib_kejain_detail.setBackgroundResource(R.drawable.mulu_arrowdown_btn);  //默认时向下箭头
                viewHoder.lv_neirong.setVisibility(View.GONE);
            }

            // A new inner adapter is built on each bind. It receives this chapter's contents and
            // row index along with the course values this adapter was constructed with.
            XyKejianneirongListAdapter XyKejianneirongListAdapter = new XyKejianneirongListAdapter(verifyTimes ,bigCourseid, coursewareCatalog.getContents(), mContext, courseid, zhangposition, position, dateCount, timeCoefficient, enrollCount, testType, titileTopName ,courseName, courseId, noHeadCheck, needTip);
            // Clicking the header toggles this chapter's expanded flag, the arrow image and the
            // nested list's visibility.
            MyVideoListener myVideoListener = new MyVideoListener();
            myVideoListener.setIb_detail(viewHoder.ib_kejain_detail);
            myVideoListener.setLl_video(viewHoder.lv_neirong);
            myVideoListener.setData(coursewareCatalog);
            viewHoder.rl_chapter.setOnClickListener(myVideoListener);
            viewHoder.lv_neirong.setAdapter(XyKejianneirongListAdapter);
        }
        return convertView;
    }

    static class ViewHoder {
        HeighListView lv_neirong;
        TextView tv_chapterName;
        RelativeLayout rl_chapter;
        ImageButton ib_kejain_detail;
        ImageView iv_kejianType;
        TextView tv_islook_kejian;
    }

    /**
     * 用户是否购买该课程
     *
     * @param voursewareInfo
     * @return
     */
    private boolean isJoin(String voursewareInfo) {
        // Returns true only for the exact string "1". A null or any other value gives false.
        try {
            if ("1".equals(voursewareInfo)) {
                return true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    private void pdfAndHtml(int position, Content xyKejainRongList, String catalogType, String name) {
        // This is the access gate for a user who has not joined. A non-trial item shows the
        // purchase message when the state is "1" and the join message otherwise, then stops. A
        // trial item still stops with the join message when isPay is "0". A joined user always
        // passes.
        if (!isJoin(((XYkeJianActivity) mContext).getVoursewareInfo())) {
            if (1 != xyKejainRongList.getIsLook()) { //1:可以试看，0：不可以试看
                if (((XYkeJianActivity) mContext).getState().equals("1")) {
                    ((XYkeJianActivity) mContext).showToast(mContext.getResources().getString(R.string.xy_pay_kejian));
                } else {
                    ((XYkeJianActivity) mContext).showToast(mContext.getResources().getString(R.string.xy_injo));
                }
                return;
            } else {
                if (((XYkeJianActivity) mContext).getIsPay().equals("0")) { //0：没有购买，1：购买
                    ((XYkeJianActivity) mContext).showToast(mContext.getResources().getString(R.string.xy_injo));
                    return;
                }
            }
        }

        // The viewer receives the file, ids, course values and the catalog type as a string ("0",
        // "1" or "3").
        Intent intent = new Intent();


        intent.setClass(mContext, XYHtmlPDFandTextActivity.class);


        try {
            intent.putExtra("courseFile", xyKejainRongList.getFile());
            intent.putExtra("courseName", xyKejainRongList.getTitle());
            intent.putExtra("contentid", xyKejainRongList.getContentId());
            intent.putExtra("courseid", courseid);
            intent.putExtra("joinid", joinid);
            intent.putExtra("catalogType", catalogType);
            intent.putExtra("bigCourseid", bigCourseid);
            intent.putExtra("verifyTimes", verifyTimes);
            intent.putExtra("dateCount", dateCount);
            intent.putExtra("timeCoefficient", timeCoefficient);
            intent.putExtra("nextCourseIsLook", nextCourseIsLook);
            intent.putExtra("enrollCount", enrollCount);//报名人数
            intent.putExtra("testType", testType);
            intent.putExtra("titileTopName", titileTopName);
            // This replaces the content title put under the same key earlier, so the viewer
            // receives the catalog name passed in as name.
            intent.putExtra("courseName", name);
            intent.putExtra("courseId", courseId);
            intent.putExtra("noHeadCheck", noHeadCheck);
            intent.putExtra("needTip", needTip);
            // The launch is skipped when NoDoubleUtil.isFastDoubleClick returns true.
            if (!NoDoubleUtil.isFastDoubleClick()) {
                mContext.startActivity(intent);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void viedo(Content xyKejainRongList, int position) {
        if (!isJoin(((XYkeJianActivity) mContext).getVoursewareInfo())) {
            if (1 != xyKejainRongList.getIsLook()) { //1:可以试看，0：不可以试看
                if (((XYkeJianActivity) mContext).getState().equals("1")) {
                    ((XYkeJianActivity) mContext).showToast(mContext.getResources().getString(R.string.xy_pay_kejian));
                } else {
                    ((XYkeJianActivity) mContext).showToast(mContext.getResources().getString(R.string.xy_injo));
                }
                return;
            } else {
                if (((XYkeJianActivity) mContext).getIsPay().equals("0")) { //0：没有购买，1：购买
                    ((XYkeJianActivity) mContext).showToast(mContext.getResources().getString(R.string.xy_injo));
                    return;
                }
            }
        }
        // The gate is the same as in pdfAndHtml. After it, an empty file address means nothing
        // happens.
        if (!StringUtil.isEmpty(xyKejainRongList.getFile())) {
            //网络连接方式
            ConnectivityManager manager = (ConnectivityManager) mContext.getSystemService(Context.CONNECTIVITY_SERVICE);
            // The mobile lookup is null-checked before it is read.
            boolean wifi = manager.getNetworkInfo(ConnectivityManager.TYPE_WIFI)
                    .isConnectedOrConnecting();
            boolean internet = manager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE) != null
                    && manager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE).isConnectedOrConnecting();
            // 当前无有效网络连接
            if (manager.getActiveNetworkInfo() == null
                    || !manager.getActiveNetworkInfo().isAvailable()) {
                // There is no active network, or the active one is not available, so only a toast
                // is shown and nothing plays.
                Toast.makeText(mContext, mContext.getResources().getString(R.string.wangluobu_wending), Toast.LENGTH_SHORT).show();
            } else {
                // Mobile data takes precedence. When both mobile and Wi-Fi report connected or
                // connecting, the user is still asked before playback. If neither is connected,
                // for example on another network type, nothing happens.
                if (internet) {
                    //提示当前网络流量
                    AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
                    builder.setPositiveButton(mContext.getResources().getString(R.string.continue_play),
                            new DialogInterface.OnClickListener() {
                                public void onClick(
                                        DialogInterface dialog,
                                        int which) {
                                    toPlayActivity(xyKejainRongList, position);
                                }
                            });
                    builder.setNegativeButton("退出播放",
                            new DialogInterface.OnClickListener() {
                                public void onClick(
                                        DialogInterface dialog,
                                        int which) {
                                    dialog.dismiss();

                                }
                            });
                    builder.setIcon(android.R.drawable.ic_dialog_info);
                    builder.setMessage(mContext.getResources().getString(R.string.voild_fifi));
                    builder.show();
                } else if (wifi) {
                    // Only the Wi-Fi path records contentId before playing.
                    contentId = xyKejainRongList.getContentId();
                    toPlayActivity(xyKejainRongList, position);
                }
            }
        }
    }

    /**
     * 跳转到播放界面
     *
     * @param data
     */
    private void toPlayActivity(Content data, int position) {
        // Builds the player intent for AliYunPlayerActivity. The file address goes into the bundle
        // under URI, and the course values are passed as separate extras.
        XYkeJianActivity activity = (XYkeJianActivity) mContext;
        String url = data.getFile();

        Intent intent = new Intent();
        Bundle bundle = new Bundle();
        bundle.putString("TITLE", "自定义视频");

        bundle.putString("URI", url);
        bundle.putInt("decode_type", 1);
        intent.putExtra("contentid", data.getContentId());
        intent.putExtra("courseid", courseid);
        intent.putExtra("joinid", joinid);
        intent.putExtra("bigCourseid", bigCourseid);
        intent.putExtra("verifyTimes", verifyTimes);
        intent.putExtra("dateCount", dateCount);
        intent.putExtra("timeCoefficient", timeCoefficient);
        intent.putExtra("testType",  testType );
        intent.putExtra("titileTopName",  titileTopName );
        intent.putExtra("enrollCount", enrollCount);//报名人数
        intent.putExtra("courseName", courseName);
        intent.putExtra("courseId", courseId);
        intent.putExtra("catalogType", data.getCatalogType());
        intent.putExtra("noHeadCheck", noHeadCheck);
        intent.putExtra("videoName", data.getTitle());
        intent.putExtra("needTip", needTip);

        // The bundle's TITLE, URI and decode_type entries are merged into the intent's extras
        // alongside the values already put.
        intent.putExtras(bundle);
        intent.setClass(mContext, AliYunPlayerActivity.class);
        // The player is started for a result with request code 807, so the result is delivered to
        // the host activity. A fast repeated tap skips the launch.
        if (!NoDoubleUtil.isFastDoubleClick()) {
            activity.startActivityForResult(intent, 807);
        }
    }

    /**
     * Each single-item row gets its own instance holding that row's content, index and catalog
     * name. The setters must run before a click, because onClick reads these fields.
     */
    class NeirongOnClick implements View.OnClickListener {
        Content xyKejainNeiRong;
        int position;
        String name;

        public void setPosition(int position) {
            this.position = position;
        }

        public void setXyKejainNeiRong(Content xyKejainNeiRong) {
            this.xyKejainNeiRong = xyKejainNeiRong;
        }

        public void setName(String name) {
            this.name = name;
        }

        @Override
        public void onClick(View v) {
            // A trial item tapped while no elecId is saved opens the login screen with back set to
            // 1, and the click ends there.
            if(1 == xyKejainNeiRong.getIsLook() && StringUtil.isEmpty(SpUtil.getSpUtil(mContext).get("elecId"))){
                Intent intent = new Intent();
                intent.setClass(mContext, LoginToActivity.class);
                intent.putExtra("back", 1);
                mContext.startActivity(intent);
                return;
            }
            // Types 0, 1 and 3 open the document viewer with the type as a string, and type 2 goes
            // to video. joinid is refreshed from the activity first in every branch. Any other
            // type does nothing.
            if (xyKejainNeiRong.getCatalogType() == 0) {
                joinid = ((XYkeJianActivity) mContext).getJoinid();
                pdfAndHtml(position, xyKejainNeiRong, "0", name);
            } else if (1 == xyKejainNeiRong.getCatalogType()) {
                joinid = ((XYkeJianActivity) mContext).getJoinid();
                pdfAndHtml(position, xyKejainNeiRong , "1", name);
            } else if (2 == xyKejainNeiRong.getCatalogType()) {
                Log.i("void", String.valueOf(xyKejainNeiRong.getFile()));
                joinid = ((XYkeJianActivity) mContext).getJoinid();
                viedo(xyKejainNeiRong, position);
            } else if (3 == xyKejainNeiRong.getCatalogType()) {
                joinid = ((XYkeJianActivity) mContext).getJoinid();
                pdfAndHtml(position, xyKejainNeiRong ,"3", name);
            }
        }
    }

    /**
     * Toggles one chapter's expanded state. It needs setData, setIb_detail and setLl_video to be
     * called before any click.
     */
    class MyVideoListener implements View.OnClickListener {

        private HeighListView ll_video;
        private ImageButton ib_detail;
        private CoursewareCatalog data;

        @Override
        public void onClick(View v) {
            // The view and the data flag are updated directly with no notifyDataSetChanged call.
            // getView reads the same flag, so a later rebind shows the same state.
            if (data.isChoose()) {
                data.setChoose(false);
                ib_detail.setBackgroundResource(R.drawable.mulu_arrowdown_btn);
                ll_video.setVisibility(View.GONE);
            } else {
                data.setChoose(true);
                ib_detail.setBackgroundResource(R.drawable.mulu_arrowup_btn);   //点击后变为向上的箭头
                if (data.getContents() != null && data.getContents().size() > 0) {
                    ll_video.setVisibility(View.VISIBLE);
                }

            }

        }

        public void setLl_video(HeighListView ll_video) {
            this.ll_video = ll_video;
        }

        public void setIb_detail(ImageButton ib_detail) {
            this.ib_detail = ib_detail;
        }

        public void setData(CoursewareCatalog data) {
            this.data = data;
        }
    }
}
