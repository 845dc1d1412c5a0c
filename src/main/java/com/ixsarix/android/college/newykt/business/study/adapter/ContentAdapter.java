/*
 * Lists a course's content items with a type label, title, study progress, class hours and a
 * last-studied marker, and turns a tap into opening a document viewer or a video player. A tap
 * passes, in order, a lock check, a login check on the stored elecId, and an enrolment check
 * against the hosting CourseWareDetailActivity's mIsJoin and free. Depending on that check, the
 * item opens directly, after a join request, or after an encrypted study-time report. Videos also
 * pass a network check first. Locked taps and three error codes are reported through
 * ContentListener.
 */
package com.ixsarix.android.college.newykt.business.study.adapter;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import api.ApiProvider;
import api.ApiService;

import com.ixsarix.android.college.R;
import com.ixsarix.android.college.activity.AliYunPlayerActivity;
import com.ixsarix.android.college.activity.XYHtmlPDFandTextActivity;
import com.ixsarix.android.college.newykt.business.course.entity.Content;
import com.ixsarix.android.college.newykt.business.course.entity.CoursewareJoinsResponse;
import com.ixsarix.android.college.newykt.business.entity.ResponseResult;
import com.ixsarix.android.college.newykt.business.exam.entity.RedPacket;
import com.ixsarix.android.college.newykt.business.login.activity.LoginToActivity;
import com.ixsarix.android.college.newykt.business.net.ApiException;
import com.ixsarix.android.college.newykt.business.net.HttpCallBack;
import com.ixsarix.android.college.newykt.business.study.activity.CourseWareDetailActivity;
import com.ixsarix.android.college.newykt.business.utils.NetRequestUtils;
import com.ixsarix.android.college.newykt.business.utils.RsaUtils;
import com.ixsarix.android.college.utils.ClickFilter;
import com.ixsarix.android.college.utils.SharedPrefsHelper;
import com.ixsarix.android.college.utils.StringUtils;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ContentAdapter extends BaseAdapter {

    /**
     * Must be a CourseWareDetailActivity, since the tap handlers cast it to read mIsJoin; any
     * other Context throws ClassCastException on such a tap.
     */
    private Context context;
    private int bigCourseId;
    private int verifyTimes;
    private String courseId; //课程Id
    private int noHeadCheck;  //免检
    private List<Content> contents;
    /**
     * Compared with equals only when free is 0, so it must then be non-null.
     */
    private String currentContentId;
    private int newTime;
    /**
     * Read as a mode. A value of 0 requires joining and shows the last-studied marker; 1 hides
     * progress and skips time reports; 2 skips time reports and enables the lock check and the
     * look label.
     */
    private int free;

    private ContentListener listener;

    /**
     * Replaced with ApiProvider.getService() before each request rather than set once.
     */
    private ApiService apiService;

    public ContentAdapter(Context context, int bigCourseId, int verifyTimes, String courseId, int noHeadCheck,
                          List<Content> contents, String currentContentId, int newTime, int free, ContentListener listener) {
        this.context = context;
        this.bigCourseId = bigCourseId;
        this.verifyTimes = verifyTimes;
        this.courseId = courseId;
        this.noHeadCheck = noHeadCheck;
        this.contents = contents;
        this.currentContentId = currentContentId;
        this.newTime = newTime;
        this.free = free;
        this.listener = listener;
    }

    /**
     * 判断是否已参加
     */
    private void onContentTapped(final Content content) {
        // Joined users and courses whose free is not 0 skip the join, and free 1 or 2 or newTime 0
        // then opens directly. For example, mIsJoin 0 with free 0 sends a join request, while
        // mIsJoin 1, free 0 and newTime 30 reports time first.
        if (((CourseWareDetailActivity)context).mIsJoin == 1 || free != 0) {
            if (1 == free || 2 == free || newTime == 0) {
                openDocumentPage(content);
            } else {
                reportTimeThenOpen(content, 1);
            }
        } else {
            joinCourseware(content, 1);
        }
    }

    /**
     * 加入课程
     * @param contentType 1表示文档，2表示视频
     */
    private void joinCourseware(final Content content, final int contentType) {
        apiService = ApiProvider.getService();

        Map<String, Object> map = new HashMap<>();
        // The courseware is joined by its courseId with status 1; on success the item opens
        // directly, with no time report.
        map.put("coursewareId", courseId);
        map.put("status", 1);
        // Only onSuccess is overridden, so on failure this adapter opens nothing and notifies no
        // listener.
        NetRequestUtils.subscribeContextWithProgress(apiService.saveCoursewareJoin(map), context, new HttpCallBack<ResponseResult<CoursewareJoinsResponse>>() {
            @Override
            public void onSuccess(ResponseResult<CoursewareJoinsResponse> result) {
                // contentType 1 opens the document viewer, 2 goes through the network check before
                // playing, and any other value does nothing.
                if (1 == contentType) {
                    openDocumentPage(content);
                } else if (2 == contentType) {
                    checkNetworkAndPlay(content);
                }
            }
        });
    }

    /**
     * 用户提交学习时间
     * @param contentType 1表示文档，2表示视频
     */
    private void reportTimeThenOpen(final Content content, final int contentType) {
        apiService = ApiProvider.getService();

        Map<String, Object> map = new HashMap<>();
        map.put("contentId", content.getContentId());
        // The time value is turned into a string and encrypted with RsaUtils using the inline key
        // string; videos also send lastTime encrypted the same way.
        map.put("time", RsaUtils.encryptRsa(content.getTime() + "", "MIGfMA0GCSqGSIb3DQEBAQUAA4GNADCBiQKBgQC9bPCzjn81lTYTeT5MMn/7eaczJ+v+rLN9uMKnaExjFeRBrUGMi82ZmyKwmCxfecS1bRfevc4g49zmLlDRB3ngX/VEOQk5Okdg4/d4G9MN2wSnBNCHk4O3KXcOFM6SiKvR81gvxmdY3Y8vEQJ639QZWpZZvq/YC7ziT31FL4oFiQIDAQAB"));
        if (2 == contentType) {
            map.put("lastTime", RsaUtils.encryptRsa(content.getLastTime() + "", "MIGfMA0GCSqGSIb3DQEBAQUAA4GNADCBiQKBgQC9bPCzjn81lTYTeT5MMn/7eaczJ+v+rLN9uMKnaExjFeRBrUGMi82ZmyKwmCxfecS1bRfevc4g49zmLlDRB3ngX/VEOQk5Okdg4/d4G9MN2wSnBNCHk4O3KXcOFM6SiKvR81gvxmdY3Y8vEQJ639QZWpZZvq/YC7ziT31FL4oFiQIDAQAB"));
        }
        NetRequestUtils.subscribeContextSilently(apiService.saveContentUser(map), context, new HttpCallBack<ResponseResult<RedPacket>>() {
            @Override
            public void onSuccess(ResponseResult<RedPacket> result) {
                // Unlike joinCourseware, any contentType other than 1 is treated as a video here.
                if (1 == contentType) {
                    openDocumentPage(content);
                } else {
                    checkNetworkAndPlay(content);
                }
            }

            @Override
            public void onFailure(Throwable t) {
                // After the base handling, only error codes 4108, 4109 and 4110 are passed on
                // through onJoinError with the same code; any other failure leaves the item
                // unopened and the listener untold.
                super.onFailure(t);

                if (t instanceof ApiException && 4108 == ((ApiException) t).getErrorCode()) {
                    listener.onJoinError(4108);
                } else if (t instanceof ApiException && 4109 == ((ApiException) t).getErrorCode()) {
                    listener.onJoinError(4109);
                } else if (t instanceof ApiException && 4110 == ((ApiException) t).getErrorCode()) {
                    listener.onJoinError(4110);
                }
            }
        });
    }

    private void openDocumentPage(final Content content) {
        // Any exception while building or starting the intent is printed and swallowed, so a tap
        // can end without an open page.
        try {
            Intent intent = new Intent();
            intent.setClass(context, XYHtmlPDFandTextActivity.class);
            intent.putExtra("courseFile", content.getFile());
            intent.putExtra("courseName", content.getTitle());
            intent.putExtra("contentid", content.getContentId());
            intent.putExtra("courseid", courseId);
            // catalogType travels as a String here but as an int to the video player.
            intent.putExtra("catalogType", content.getCatalogType() + "");
            intent.putExtra("bigCourseid", bigCourseId);
            intent.putExtra("verifyTimes", verifyTimes);
            intent.putExtra("noHeadCheck", noHeadCheck);
            intent.putExtra("time", content.getTime());
            intent.putExtra("newTime", newTime);
            intent.putExtra("free", free);
            // When ClickFilter reports a fast click the page is not opened, although any join or
            // time report that led here has already been sent.
            if (!ClickFilter.isFastClick()) {
                context.startActivity(intent);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void checkNetworkAndPlay(final Content content) {
        // An empty file path ends the tap silently, with no toast or dialog.
        if (!StringUtils.isEmpty(content.getFile())) {
            boolean isWificonn = false;
            boolean isMobconn = false;
            ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE );
            isWificonn = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI).isConnectedOrConnecting();
            // The mobile network info is null-checked before use, while the Wi-Fi info is used
            // directly.
            isMobconn = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE) != null
                    && connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE).isConnectedOrConnecting();
            // With an available active network, mobile data takes precedence, so if both mobile
            // and Wi-Fi are connecting the confirm dialog is shown. If neither is connecting,
            // nothing plays; with no available network a toast is shown.
            if (connectivityManager.getActiveNetworkInfo() != null && connectivityManager.getActiveNetworkInfo().isAvailable()) {
                if (isMobconn) {
                    AlertDialog.Builder b = new AlertDialog.Builder(context);
                    b.setPositiveButton(context.getResources().getString(R.string.continue_play), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int whichButton) {
                            playAliyunVideo(content);
                        }
                    });
                    // Declining only dismisses the dialog; the video is not opened.
                    b.setNegativeButton("退出播放", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int whichButton) {
                            dialog.dismiss();
                        }
                    });
                    b.setIcon(android.R.drawable.ic_dialog_info);
                    b.setMessage(context.getResources().getString(R.string.voild_fifi));
                    b.show();
                } else if (isWificonn) {
                    playAliyunVideo(content);
                }
            } else {
                Toast.makeText(context, context.getResources().getString(R.string.wangluobu_wending), Toast.LENGTH_SHORT).show();
            }
        }
    }

    private void playAliyunVideo(Content content) {
        Intent intent = new Intent();
        Bundle bundle = new Bundle();
        // These bundle values are merged into the intent's extras by putExtras below, alongside
        // the individually put extras.
        bundle.putString("TITLE", "自定义视频");
        bundle.putString("URI", content.getFile());
        bundle.putInt("decode_type", 1);
        intent.putExtra("contentid", content.getContentId());
        intent.putExtra("courseid", courseId);
        intent.putExtra("bigCourseid", bigCourseId);
        intent.putExtra("verifyTimes", verifyTimes);
        intent.putExtra("catalogType", content.getCatalogType());
        intent.putExtra("noHeadCheck", noHeadCheck);
        intent.putExtra("videoName", content.getTitle());
        intent.putExtra("time", content.getTime());
        intent.putExtra("newTime", newTime);
        // lastTime goes only to the player; the document page receives time but not lastTime.
        intent.putExtra("lastTime", content.getLastTime());
        intent.putExtra("free", free);
        intent.putExtras(bundle);
        intent.setClass(context, AliYunPlayerActivity.class);
        // Same fast-click gate as the document page: a rejected click drops the intent without
        // notice.
        if (!ClickFilter.isFastClick()) {
            context.startActivity(intent);
        }
    }

    /**
     * 判断是否已参加
     */
    private void handleVideoTapped(final Content content) {
        // Mirrors onContentTapped's enrolment decision but routes to the video path with
        // contentType 2.
        if (((CourseWareDetailActivity)context).mIsJoin == 1 || free != 0) {
            if (1 == free || 2 == free || newTime == 0) {
                checkNetworkAndPlay(content);
            } else {
                reportTimeThenOpen(content, 2);
            }
        } else {
            joinCourseware(content, 2);
        }
    }

    private void bindItemClick(final ContentViewHolder holder, final Content content) {
        holder.itemLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The lock check comes before the login check, so in a free 2 course an item whose
                // isLook is not 1 only notifies the listener, even for a user who is not logged
                // in.
                if(1 != content.getIsLook() && 2 == free) {
                    listener.onLockedContentTapped();
                    return;
                }

                // An empty stored elecId sends the user to LoginToActivity with back 1; this code
                // does not open the tapped item afterwards.
                if (StringUtils.isEmpty(SharedPrefsHelper.getInstance(context).getString("elecId"))) { //跳转登陆页
                    Intent intent = new Intent();
                    intent.setClass(context, LoginToActivity.class);
                    intent.putExtra("back", 1);
                    context.startActivity(intent);
                } else {
                    // Types 0, 1 and 3 share the document path and type 2 takes the video path;
                    // any other type ignores the tap.
                    if (content.getCatalogType() == 0) { //xy_html_pdf_text
                        onContentTapped(content);
                    } else if (1 == content.getCatalogType()) { //xy_html_pdf_text
                        onContentTapped(content);
                    } else if (2 == content.getCatalogType()) { //视频
                        handleVideoTapped(content);
                    } else if (3 == content.getCatalogType()) { //xy_html_pdf_text
                        onContentTapped(content);
                    }
                }
            }
        });
    }

    @Override
    public int getCount() {
        return contents == null ? 0 : contents.size();
    }

    @Override
    public Object getItem(int i) {
        return i;
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int p, View view, ViewGroup viewGroup) {
        // Each call inflates a new row and holder and ignores the recycled view, so rows never
        // carry state from another position.
        ContentViewHolder holder = new ContentViewHolder();
        final View itemView = LayoutInflater.from(context).inflate(R.layout.new_item_courseware_detail_three, null);
        holder.titleView = itemView.findViewById(R.id.tv_item_courseware_detail_three_catalogName);
        holder.typeView = itemView.findViewById(R.id.tv_item_courseware_detail_three_catalogType);
        holder.itemLayout = itemView.findViewById(R.id.ll_item_courseware_detail_three_item);
        holder.rightLayout = itemView.findViewById(R.id.ll_item_courseware_detail_three_right);
        holder.lookLabel = itemView.findViewById(R.id.tv_item_courseware_detail_three_look);
        holder.lastContentMarker = itemView.findViewById(R.id.view_item_courseware_detail_three_lastConte);
        holder.lastContentLabel = itemView.findViewById(R.id.tv_item_courseware_detail_three_lastConte);
        holder.progressView = itemView.findViewById(R.id.tv_item_courseware_detail_three_progress);
        holder.classHourContainer = itemView.findViewById(R.id.view_item_courseware_detail_three_classHour);
        holder.classHourView = itemView.findViewById(R.id.tv_item_courseware_detail_three_classHour);
        itemView.setTag(holder);

        Content data = contents.get(p);
        // In a free 2 course the look label replaces the right-hand area for items whose isLook is
        // 1; every other case shows the right-hand area.
        if(1 == data.getIsLook() && 2 == free) {
            holder.rightLayout.setVisibility(View.GONE);
            holder.lookLabel.setVisibility(View.VISIBLE);
        } else {
            holder.rightLayout.setVisibility(View.VISIBLE);
            holder.lookLabel.setVisibility(View.GONE);
        }

        // Progress and class hours appear only when free is not 1 and newTime is nonzero. Progress
        // 0 shows not studied, 1 shows completed, and any other value is multiplied by 100,
        // formatted by StringUtils.formatDecimal and shown as a percentage.
        if (1 != free && newTime != 0) {
            holder.progressView.setVisibility(View.VISIBLE);
            if (0 == data.getProgress()) {
                holder.progressView.setText("未学习");
                holder.progressView.setTextColor(context.getResources().getColor(R.color.color_9FA4B3));
            } else if (1 == data.getProgress()) {
                holder.progressView.setText("已完成");
                holder.progressView.setTextColor(context.getResources().getColor(R.color.color_9FA4B3));
            } else {
                holder.progressView.setText("已学" + StringUtils.formatDecimal(data.getProgress() * 100) + "%");
                holder.progressView.setTextColor(context.getResources().getColor(R.color.color_0CC59C));
            }
            holder.classHourView.setVisibility(View.VISIBLE);
            holder.classHourContainer.setVisibility(View.VISIBLE);
            holder.classHourView.setText(StringUtils.formatNumber(data.getClassHour()) + "学时");
        } else {
            holder.progressView.setVisibility(View.GONE);
            holder.classHourView.setVisibility(View.GONE);
            holder.classHourContainer.setVisibility(View.GONE);
        }
        holder.titleView.setText(data.getTitle());

        //标记上次学习
        if (0 == free && currentContentId.equals(data.getContentId())) {
            holder.lastContentMarker.setVisibility(View.VISIBLE);
            holder.lastContentLabel.setVisibility(View.VISIBLE);
        } else {
            holder.lastContentMarker.setVisibility(View.GONE);
            holder.lastContentLabel.setVisibility(View.GONE);
        }

        // A catalogType outside 0 to 3 leaves the type label with whatever text the layout
        // defines.
        if (data.getCatalogType() == 0) {
            holder.typeView.setText("文本");
        } else if (1 == data.getCatalogType()) {
            holder.typeView.setText("PDF");
        } else if (2 == data.getCatalogType()) { //视频
            holder.typeView.setText("视频");
        } else if (3 == data.getCatalogType()) {
            holder.typeView.setText("H5");
        }
        bindItemClick(holder, data);

        return itemView;
    }

    public class ContentViewHolder {

        private TextView titleView;
        private TextView typeView;
        private LinearLayout itemLayout;
        private LinearLayout rightLayout;
        private TextView lookLabel;
        private View lastContentMarker;
        private TextView lastContentLabel;
        private TextView progressView;
        private View classHourContainer;
        private TextView classHourView;
    }

    /**
     * onLockedContentTapped fires for locked taps in free 2 courses, and onJoinError carries the
     * study-time report's error code; both are called without a null check.
     */
    public interface ContentListener {

        void onLockedContentTapped();

        void onJoinError(int errorCode);
    }
}
