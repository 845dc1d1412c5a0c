/*
 * Builds the rows of a courseware catalog list and turns taps on them into study actions. getView
 * gives each catalog one of three shapes. With one content, the row itself is the tap target. With
 * several, the row is an expand/collapse header over a nested ContentAdapter. With none, the row
 * is disabled. A tap on a single-content row first passes a lock check and a login check, then
 * goes to dispatchContent for text, PDF and H5 items or to handleVideoContent for videos. Both of
 * these may first join the courseware or report study time over the network, as the free and
 * newTime flags require, and open the reader or player only on success; locked taps and failures
 * with codes 4108, 4109 or 4110 go back to the host through CatalogActionListener.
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
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.ixsarix.android.college.R;
import com.ixsarix.android.college.activity.AliYunPlayerActivity;
import com.ixsarix.android.college.activity.XYHtmlPDFandTextActivity;
import com.ixsarix.android.college.newykt.business.course.entity.Content;
import com.ixsarix.android.college.newykt.business.course.entity.CoursewareCatalog;
import com.ixsarix.android.college.newykt.business.course.entity.CoursewareJoinsResponse;
import com.ixsarix.android.college.newykt.business.entity.ResponseResult;
import com.ixsarix.android.college.newykt.business.exam.entity.RedPacket;
import com.ixsarix.android.college.newykt.business.login.activity.LoginToActivity;
import com.ixsarix.android.college.newykt.business.net.ApiException;
import com.ixsarix.android.college.newykt.business.net.HttpCallBack;
import com.ixsarix.android.college.newykt.business.study.activity.CourseWareDetailActivity;
import com.ixsarix.android.college.newykt.business.utils.NetRequestUtils;
import com.ixsarix.android.college.newykt.business.utils.RsaUtils;
import com.ixsarix.android.college.newykt.business.widget.MyLinearLayoutListView;
import com.ixsarix.android.college.utils.ClickFilter;
import com.ixsarix.android.college.utils.SharedPrefsHelper;
import com.ixsarix.android.college.utils.StringUtils;

import api.ApiProvider;
import api.ApiService;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CoursewareCatalogAdapter extends BaseAdapter {

    /**
     * Must be a CourseWareDetailActivity. dispatchContent and handleVideoContent cast it to read
     * its mIsJoin flag, so any other context throws ClassCastException on the first logged-in tap
     * that reaches them.
     */
    private Context context;
    /**
     * bigCourseId, verifyTimes and noHeadCheck are not read here. They are only copied into the
     * launch intents and into each nested ContentAdapter.
     */
    private int bigCourseId;
    private int verifyTimes;
    /**
     * Sent as coursewareId when joining and passed on as the courseid extra.
     */
    private String courseId;
    private int noHeadCheck;
    private List<CoursewareCatalog> catalogs;
    /**
     * In this class it is compared with a single content's id only when free is 0, to show the
     * last-studied marker, so it must be non-null in that mode.
     */
    private String currentContentId;
    /**
     * When nonzero and free is neither 1 nor 2, it turns on study-time reporting before content
     * opens, and the progress and class-hour labels in getView.
     */
    private int newTime;
    /**
     * Mode flag read by value. 0 requires a join when the activity's mIsJoin is not 1 and enables
     * the last-studied marker. 1 and 2 skip time reporting. 2 also blocks contents whose isLook is
     * not 1.
     */
    private int free;

    private CatalogActionListener catalogListener;

    /**
     * Fetched again from ApiProvider at the start of each request rather than once in the
     * constructor.
     */
    private ApiService apiService;

    /**
     * Host callbacks. onLockedContentClick fires for a blocked tap here or in a nested
     * ContentAdapter. onErrorCode gets 4108, 4109 or 4110 from a failed time report, or whatever
     * code a nested adapter passes to onJoinError.
     */
    public interface CatalogActionListener {
        void onLockedContentClick();
        void onErrorCode(int errorCode);
    }

    public CoursewareCatalogAdapter(Context context, int bigCourseId, int verifyTimes, String courseId,
                                     int noHeadCheck, List<CoursewareCatalog> catalogs, String currentContentId,
                                     int newTime, int free, CatalogActionListener catalogListener) {
        this.context = context;
        this.bigCourseId = bigCourseId;
        this.verifyTimes = verifyTimes;
        this.courseId = courseId;
        this.noHeadCheck = noHeadCheck;
        this.catalogs = catalogs;
        this.currentContentId = currentContentId;
        this.newTime = newTime;
        this.free = free;
        this.catalogListener = catalogListener;
    }

    /**
     * Opens a text, PDF or H5 content, joining or reporting first when required. The join test
     * comes first, so an unjoined user in free 0 is joined and the content opens with no time
     * report. Example: mIsJoin 1, free 0, newTime 30 reports time and then opens; free 1 opens at
     * once.
     */
    private void dispatchContent(Content content) {
        if (((CourseWareDetailActivity) context).mIsJoin != 1 && free == 0) {
            joinCourseware(content, 1);
        } else {
            if (1 != free && 2 != free && newTime != 0) {
                reportStudyTime(content, 1);
            } else {
                openTextContent(content);
            }
        }
    }

    /**
     * Posts the content id and its time, encrypted by RsaUtils with the literal key, to
     * saveContentUser behind a progress indicator. On success, type 1 (text path) opens the reader
     * and type 2 (video path) goes to the network check. On failure no content opens.
     */
    private void reportStudyTime(Content content, final int type) {
        apiService = ApiProvider.getApiService();
        Map<String, Object> params = new HashMap<>();
        params.put("contentId", content.getContentId());
        params.put("time", RsaUtils.encryptRsa("" + content.getTime(),
                "MIGfMA0GCSqGSIb3DQEBAQUAA4GNADCBiQKBgQC9bPCzjn81lTYTeT5MMn/7eaczJ+v+rLN9uMKnaExjFeRBrUGMi82ZmyKwmCxfecS1bRfevc4g49zmLlDRB3ngX/VEOQk5Okdg4/d4G9MN2wSnBNCHk4O3KXcOFM6SiKvR81gvxmdY3Y8vEQJ639QZWpZZvq/YC7ziT31FL4oFiQIDAQAB"));
        // Only the video path sends lastTime, encrypted the same way.
        if (2 == type) {
            params.put("lastTime", RsaUtils.encryptRsa("" + content.getLastTime(),
                    "MIGfMA0GCSqGSIb3DQEBAQUAA4GNADCBiQKBgQC9bPCzjn81lTYTeT5MMn/7eaczJ+v+rLN9uMKnaExjFeRBrUGMi82ZmyKwmCxfecS1bRfevc4g49zmLlDRB3ngX/VEOQk5Okdg4/d4G9MN2wSnBNCHk4O3KXcOFM6SiKvR81gvxmdY3Y8vEQJ639QZWpZZvq/YC7ziT31FL4oFiQIDAQAB"));
        }
        NetRequestUtils.subscribeContextWithProgress(apiService.saveContentUser(params), context,
                new HttpCallBack<ResponseResult<RedPacket>>() {
                    @Override
                    public void onSuccess(ResponseResult<RedPacket> response) {
                        if (1 == type) {
                            openTextContent(content);
                        } else {
                            showNetworkWarning(content);
                        }
                    }
                    @Override
                    public void onFailure(Throwable t) {
                        // The base handling runs first. Then only the three known codes are
                        // forwarded to the host; any other ApiException code or other throwable
                        // gets just the base handling.
                        super.onFailure(t);
                        if (t instanceof ApiException && 4108 == ((ApiException) t).getErrorCode()) {
                            catalogListener.onErrorCode(4108);
                        } else if (t instanceof ApiException && 4109 == ((ApiException) t).getErrorCode()) {
                            catalogListener.onErrorCode(4109);
                        } else if (t instanceof ApiException && 4110 == ((ApiException) t).getErrorCode()) {
                            catalogListener.onErrorCode(4110);
                        }
                    }
                });
    }

    /**
     * Registers the user on the courseware with status 1, then goes on as a successful time report
     * would: type 1 opens the reader, type 2 runs the network check. No time is reported on this
     * path, and a failure gets only HttpCallBack's default handling, with nothing opened.
     */
    private void joinCourseware(Content content, final int type) {
        apiService = ApiProvider.getApiService();
        Map<String, Object> params = new HashMap<>();
        params.put("coursewareId", courseId);
        params.put("status", 1);
        NetRequestUtils.subscribeContextWithProgress(apiService.saveCoursewareJoin(params), context,
                new HttpCallBack<ResponseResult<CoursewareJoinsResponse>>() {
                    @Override
                    public void onSuccess(ResponseResult<CoursewareJoinsResponse> response) {
                        if (1 == type) {
                            openTextContent(content);
                        } else if (2 == type) {
                            showNetworkWarning(content);
                        }
                    }
                });
    }

    /**
     * Makes the whole row open one content, with checks in order. A content with isLook not 1
     * under free 2 goes to the host and stops. With no stored elecId the login screen opens with
     * back=1 instead. Otherwise catalog types 0, 1 and 3 use dispatchContent, type 2 uses
     * handleVideoContent, and any other type does nothing.
     */
    private void bindContentClick(CatalogViewHolder holder, final Content content) {
        holder.itemLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (1 != content.getIsLook() && 2 == free) {
                    catalogListener.onLockedContentClick();
                    return;
                }
                if (StringUtils.isEmpty(SharedPrefsHelper.getInstance(context).getString("elecId"))) {
                    Intent intent = new Intent();
                    intent.setClass(context, LoginToActivity.class);
                    intent.putExtra("back", 1);
                    context.startActivity(intent);
                } else {
                    if (content.getCatalogType() == 0) {
                        dispatchContent(content);
                    } else if (1 == content.getCatalogType()) {
                        dispatchContent(content);
                    } else if (2 == content.getCatalogType()) {
                        handleVideoContent(content);
                    } else if (3 == content.getCatalogType()) {
                        dispatchContent(content);
                    }
                }
            }
        });
    }

    /**
     * Flips isOpen on the catalog object itself, not only on the views, because getView reads
     * getIsOpen to set the arrow and the nested list. A row rebuilt later therefore keeps its
     * state. Example: isOpen 0 becomes 1, so the arrow is selected and the list is shown.
     */
    private void bindCatalogToggle(CatalogViewHolder holder, final CoursewareCatalog coursewareCatalog) {
        holder.itemLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                coursewareCatalog.setIsOpen(1 == coursewareCatalog.getIsOpen() ? 0 : 1);
                holder.pointIcon.setSelected(1 == coursewareCatalog.getIsOpen());
                holder.listView.setVisibility(1 == coursewareCatalog.getIsOpen() ? View.VISIBLE : View.GONE);
            }
        });
    }

    /**
     * Starts the text/PDF/H5 screen with content and course extras. catalogType is sent as a
     * String here, while playVideo sends it as an int. A fast click drops the start after the
     * intent is built, and any exception is printed rather than thrown.
     */
    private void openTextContent(Content content) {
        try {
            Intent intent = new Intent();
            intent.setClass(context, XYHtmlPDFandTextActivity.class);
            intent.putExtra("courseFile", content.getFile());
            intent.putExtra("courseName", content.getTitle());
            intent.putExtra("contentid", content.getContentId());
            intent.putExtra("courseid", courseId);
            intent.putExtra("catalogType", content.getCatalogType() + "");
            intent.putExtra("bigCourseid", bigCourseId);
            intent.putExtra("verifyTimes", verifyTimes);
            intent.putExtra("noHeadCheck", noHeadCheck);
            intent.putExtra("newTime", newTime);
            intent.putExtra("free", free);
            if (!ClickFilter.isFastClick()) {
                context.startActivity(intent);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Does nothing when the content has no file. With no active available network it shows a
     * toast. If mobile data is connected or connecting, a dialog asks first: the positive button
     * plays and the negative one dismisses. Otherwise wifi alone plays at once. Mobile is tested
     * before wifi, so with both up the dialog still appears; an active network that is neither
     * plays nothing.
     */
    private void showNetworkWarning(final Content content) {
        if (!StringUtils.isEmpty(content.getFile())) {
            ConnectivityManager conMan = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            boolean wifi = conMan.getNetworkInfo(ConnectivityManager.TYPE_WIFI).isConnectedOrConnecting();
            boolean internet = conMan.getNetworkInfo(ConnectivityManager.TYPE_MOBILE) != null
                    && conMan.getNetworkInfo(ConnectivityManager.TYPE_MOBILE).isConnectedOrConnecting();
            if (conMan.getActiveNetworkInfo() != null && conMan.getActiveNetworkInfo().isAvailable()) {
                if (internet) {
                    AlertDialog.Builder dialog = new AlertDialog.Builder(context);
                    dialog.setPositiveButton(context.getResources().getString(R.string.continue_play), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            playVideo(content);
                        }
                    });
                    dialog.setNegativeButton("退出播放", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    });
                    dialog.setIcon(android.R.drawable.ic_dialog_info);
                    dialog.setMessage(context.getResources().getString(R.string.voild_fifi));
                    dialog.show();
                } else if (wifi) {
                    playVideo(content);
                }
            } else {
                Toast.makeText(context, context.getResources().getString(R.string.wangluobu_wending), Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * Launches the player with the file as URI in a bundle, plus course, time and lastTime extras.
     * The start is dropped when ClickFilter reports a fast click.
     */
    private void playVideo(Content content) {
        Intent video = new Intent();
        Bundle bundle = new Bundle();
        bundle.putString("TITLE", "自定义视频");
        bundle.putString("URI", content.getFile());
        bundle.putInt("decode_type", 1);
        video.putExtra("contentid", content.getContentId());
        video.putExtra("courseid", courseId);
        video.putExtra("bigCourseid", bigCourseId);
        video.putExtra("verifyTimes", verifyTimes);
        video.putExtra("catalogType", content.getCatalogType());
        video.putExtra("noHeadCheck", noHeadCheck);
        video.putExtra("videoName", content.getTitle());
        video.putExtra("time", content.getTime());
        video.putExtra("newTime", newTime);
        video.putExtra("lastTime", content.getLastTime());
        video.putExtra("free", free);
        video.putExtras(bundle);
        video.setClass(context, AliYunPlayerActivity.class);
        if (!ClickFilter.isFastClick()) {
            context.startActivity(video);
        }
    }

    /**
     * Video counterpart of dispatchContent with the same rules. It passes type 2, so a join or
     * time report ends in the network check rather than the reader.
     */
    private void handleVideoContent(Content content) {
        if (((CourseWareDetailActivity) context).mIsJoin != 1 && free == 0) {
            joinCourseware(content, 2);
        } else {
            if (1 != free && 2 != free && newTime != 0) {
                reportStudyTime(content, 2);
            } else {
                showNetworkWarning(content);
            }
        }
    }

    @Override
    public int getCount() {
        // A null list counts as empty, so no row is requested.
        return null == catalogs ? 0 : catalogs.size();
    }

    @Override
    public Object getItem(int position) {
        // Returns the position itself, not the catalog.
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Each call inflates a fresh row and ignores the recycled convertView. Views a branch
        // leaves untouched keep their layout defaults rather than values from another catalog, and
        // the tag set below is not read in this class.
        CatalogViewHolder holder = new CatalogViewHolder();
        convertView = LayoutInflater.from(context).inflate(R.layout.item_courseware_detail_two, null);
        holder.catalogName = (TextView) convertView.findViewById(R.id.tv_item_courseware_detail_two_catalogName);
        holder.catalogType = (TextView) convertView.findViewById(R.id.tv_item_courseware_detail_two_catalogType);
        holder.pointIcon = (ImageView) convertView.findViewById(R.id.iv_item_courseware_detail_two_point);
        holder.listView = (MyLinearLayoutListView) convertView.findViewById(R.id.myl_item_courseware_detail_two_listView);
        holder.itemLayout = (LinearLayout) convertView.findViewById(R.id.ll_item_courseware_detail_two_item);
        holder.rightLayout = (LinearLayout) convertView.findViewById(R.id.ll_item_courseware_detail_two_right);
        holder.lookLabel = (TextView) convertView.findViewById(R.id.tv_item_courseware_detail_two_look);
        holder.lastContentMarker = convertView.findViewById(R.id.view_item_courseware_detail_two_lastConte);
        holder.lastContentText = (TextView) convertView.findViewById(R.id.tv_item_courseware_detail_two_lastConte);
        holder.progressText = (TextView) convertView.findViewById(R.id.tv_item_courseware_detail_two_progress);
        holder.classHourText = (TextView) convertView.findViewById(R.id.tv_item_courseware_detail_two_classHour);
        holder.classHourMarker = convertView.findViewById(R.id.view_item_courseware_detail_two_classHour);
        convertView.setTag(holder);

        final CoursewareCatalog coursewareCatalog = catalogs.get(position);
        holder.catalogName.setText(coursewareCatalog.getCatalogName());
        final List<Content> contents = coursewareCatalog.getContents();
        // One content: the row itself stands for that content.
        if (null != contents && contents.size() == 1) {
            // Under free 2, a content with isLook 1 gets the look label in place of the right-hand
            // block; every other case shows the block.
            if (1 == contents.get(0).getIsLook() && 2 == free) {
                holder.rightLayout.setVisibility(View.GONE);
                holder.lookLabel.setVisibility(View.VISIBLE);
            } else {
                holder.rightLayout.setVisibility(View.VISIBLE);
                holder.lookLabel.setVisibility(View.GONE);
            }

            // This is the same condition under which a tap reports study time, so progress and
            // class hours appear exactly when time is tracked.
            if (1 != free && newTime != 0 && 2 != free) {
                holder.progressText.setVisibility(View.VISIBLE);
                // Progress is a fraction compared exactly. 0.0 and 1.0 get fixed grey labels, and
                // anything between becomes a green percentage; for example 0.25 shows the prefix,
                // formatDouble(25.0) and a percent sign.
                if (0.0 == contents.get(0).getProgress()) {
                    holder.progressText.setText("未学习");
                    holder.progressText.setTextColor(context.getResources().getColor(R.color.color_9FA4B3));
                } else if (1.0 == contents.get(0).getProgress()) {
                    holder.progressText.setText("已完成");
                    holder.progressText.setTextColor(context.getResources().getColor(R.color.color_9FA4B3));
                } else {
                    holder.progressText.setText("已学" + StringUtils.formatDouble(contents.get(0).getProgress() * 100) + "%");
                    holder.progressText.setTextColor(context.getResources().getColor(R.color.color_0CC59C));
                }

                holder.classHourText.setVisibility(View.VISIBLE);
                holder.classHourMarker.setVisibility(View.VISIBLE);
                holder.classHourText.setText(StringUtils.formatNumber(contents.get(0).getClassHour()) + "学时");
            } else {
                holder.progressText.setVisibility(View.GONE);
                holder.classHourText.setVisibility(View.GONE);
                holder.classHourMarker.setVisibility(View.GONE);
            }

            // INVISIBLE rather than GONE keeps the arrow's space in the row.
            holder.pointIcon.setVisibility(View.INVISIBLE);
            holder.catalogType.setVisibility(View.VISIBLE);
            holder.listView.setVisibility(View.GONE);

            // free is tested first, so currentContentId is dereferenced only in free 0.
            if (0 == free && currentContentId.equals(contents.get(0).getContentId())) {
                holder.lastContentMarker.setVisibility(View.VISIBLE);
                holder.lastContentText.setVisibility(View.VISIBLE);
            } else {
                holder.lastContentMarker.setVisibility(View.GONE);
                holder.lastContentText.setVisibility(View.GONE);
            }

            // Types 0 to 3 get a label; any other type keeps the layout's default text.
            if (contents.get(0).getCatalogType() == 0) {
                holder.catalogType.setText("文本");
            } else if (1 == contents.get(0).getCatalogType()) {
                holder.catalogType.setText("PDF");
            } else if (2 == contents.get(0).getCatalogType()) {
                holder.catalogType.setText("视频");
            } else if (3 == contents.get(0).getCatalogType()) {
                holder.catalogType.setText("H5");
            }

            holder.itemLayout.setEnabled(true);
            bindContentClick(holder, contents.get(0));
        } else if (null != contents && contents.size() > 1) {
            holder.progressText.setVisibility(View.GONE);
            holder.classHourText.setVisibility(View.GONE);
            holder.classHourMarker.setVisibility(View.GONE);
            holder.lastContentMarker.setVisibility(View.GONE);
            holder.lastContentText.setVisibility(View.GONE);
            holder.rightLayout.setVisibility(View.VISIBLE);
            holder.lookLabel.setVisibility(View.GONE);
            holder.catalogType.setVisibility(View.GONE);
            holder.pointIcon.setVisibility(View.VISIBLE);
            holder.pointIcon.setSelected(1 == coursewareCatalog.getIsOpen());
            holder.listView.setVisibility(1 == coursewareCatalog.getIsOpen() ? View.VISIBLE : View.GONE);
            ContentAdapter contentAdapter = new ContentAdapter(context, bigCourseId, verifyTimes, courseId, noHeadCheck, contents,
                    currentContentId, newTime, free, new ContentAdapter.ContentListener() {
                @Override
                public void onLockedContentTapped() {
                    catalogListener.onLockedContentClick();
                }

                @Override
                public void onJoinError(int errorCode) {
                    catalogListener.onErrorCode(errorCode);
                }
            });
            holder.listView.setAdapter(contentAdapter);

            holder.itemLayout.setEnabled(true);
            bindCatalogToggle(holder, coursewareCatalog);
        } else {
            holder.lookLabel.setVisibility(View.GONE);
            holder.progressText.setVisibility(View.GONE);
            holder.classHourText.setVisibility(View.GONE);
            holder.classHourMarker.setVisibility(View.GONE);
            holder.lastContentMarker.setVisibility(View.GONE);
            holder.lastContentText.setVisibility(View.GONE);
            holder.catalogType.setVisibility(View.GONE);
            holder.pointIcon.setVisibility(View.INVISIBLE);
            holder.listView.setVisibility(View.GONE);
            holder.itemLayout.setEnabled(false);
        }

        return convertView;
    }

    /**
     * Holds the views of one row; the enclosing adapter reads its private fields directly.
     */
    public class CatalogViewHolder {
        private TextView catalogName;
        private TextView catalogType;
        private ImageView pointIcon;
        private MyLinearLayoutListView listView;
        private LinearLayout itemLayout;
        private LinearLayout rightLayout;
        private TextView lookLabel;
        private View lastContentMarker;
        private TextView lastContentText;
        private TextView progressText;
        private TextView classHourText;
        private View classHourMarker;
    }
}
