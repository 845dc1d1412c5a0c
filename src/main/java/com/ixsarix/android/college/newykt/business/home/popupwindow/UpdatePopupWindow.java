/*
 * Shows an update prompt with version text, release notes and a download button, and passes the
 * user's choices to a listener given at construction. Tapping download hides that button, shows
 * the progress area and the later-update text, sets downloaded to true and calls onDownload. The
 * caller then feeds progress in through updateProgress. Both the close image and the later-update
 * text call onConfirm with the current downloaded flag and leave dismissing to the listener. The
 * window is built not focusable and not closed by outside taps.
 */
package com.ixsarix.android.college.newykt.business.home.popupwindow;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixsarix.android.college.R;
import com.ixsarix.android.college.utils.StringUtils;

public class UpdatePopupWindow extends PopupWindow{
    /**
     * 是否已开始下载
     */
    private boolean downloaded=false;

    /**
     * context
     */
    private Context context;

    /**
     * 关闭按钮
     */
    private ImageView closeButton;

    /**
     * 稍后更新
     */
    private TextView dismissText;

    /**
     * 下载按钮
     */
    private ImageView downloadButton;

    /**
     * 进度
     */
    private ProgressBar progressBar;

    /**
     * 进度文字
     */
    private TextView progressText;

    /**
     * 进度背景
     */
    private RelativeLayout progressLayout;

    /**
     * 版本
     */
    private TextView versionText;

    /**
     * 内容
     */
    private TextView contentText;

    /**
     * 监听
     */
    private UpdateActionListener listener;

    /**
     * 版本
     */
    private String versionName;

    /**
     * 内容
     */
    private String updateContent;

    /**
     * 构造函数
     */
    public UpdatePopupWindow(Context context,UpdateActionListener listener,String versionName,String updateContent){
        this.context=context;
        this.listener=listener;
        this.versionName=versionName;
        this.updateContent=updateContent;
        initPopup();
    }

    /**
     * 设置监听
     */
    private void setListeners() {
        this.closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The popup does not dismiss itself here; closing it is up to onConfirm.
                UpdatePopupWindow.this.listener.onConfirm(downloaded);
            }
        });

        this.dismissText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                UpdatePopupWindow.this.listener.onConfirm(downloaded);
            }
        });

        this.downloadButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // No code here makes this button visible again, so once it is hidden, no further
                // onDownload calls can come from it.
                UpdatePopupWindow.this.downloadButton.setVisibility(View.GONE);
                UpdatePopupWindow.this.dismissText.setVisibility(View.VISIBLE);
                UpdatePopupWindow.this.progressLayout.setVisibility(View.VISIBLE);
                downloaded=true;
                UpdatePopupWindow.this.listener.onDownload();
            }
        });
    }

    /**
     * 初始化窗口信息
     */
    private void initPopup() {
        //设置动画
        this.setAnimationStyle(android.R.style.Animation_Dialog);

        //设置高度
        this.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);

        //设置宽度
        this.setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);

        //外层点击不关闭
        this.setOutsideTouchable(false);

        //不可获得焦点
        this.setFocusable(false);

        View view = LayoutInflater.from(this.context).inflate(R.layout.new_popupwindow_update, null);
        this.setContentView(view);

        bindViews(view);

        setListeners();
    }

    /**
     * 绑定所有控件
     */
    private void bindViews(View view) {
        this.progressBar=(ProgressBar)view.findViewById(R.id.pb_popupwindow_update_progressBar);
        this.progressText=(TextView)view.findViewById(R.id.tv_popupwindow_update_progress);
        this.progressLayout=(RelativeLayout)view.findViewById(R.id.rl_popupwindow_update_progressBar);
        this.dismissText=(TextView)view.findViewById(R.id.tv_popupwindow_update_dismiss);
        this.downloadButton=(ImageView)view.findViewById(R.id.iv_popupwindow_update_download);
        this.closeButton=(ImageView)view.findViewById(R.id.iv_popupwindow_update_close);
        this.versionText=(TextView)view.findViewById(R.id.tv_popupwindow_update_versionCode);

        // The progress area and the later-update text start hidden and appear only after download
        // is tapped.
        this.progressLayout.setVisibility(View.GONE);
        this.dismissText.setVisibility(View.GONE);
        // The name is used as given after a V prefix; a null versionName shows as Vnull, since
        // string concatenation turns null into that text.
        this.versionText.setText("V"+versionName);

        this.contentText=(TextView)view.findViewById(R.id.tv_popupwindow_update_updateContent);
        // Empty or null content leaves the layout's own text in place.
        if(!StringUtils.isEmpty(updateContent)){
            this.contentText.setText(updateContent);
        }
    }

    /**
     * 更新进度
     */
    public void updateProgress(int progress){
        // progress is passed straight through, e.g. 42 sets the bar to 42 and shows 42%; the bar's
        // maximum comes from the layout, not this code.
        this.progressBar.setProgress(progress);
        this.progressText.setText(progress+"%");
    }

    /**
     * 监听
     */
    public interface UpdateActionListener{
        /**
         * isDownloading is the downloaded flag: false before the download tap, true after it.
         */
        void onConfirm(boolean isDownloading);
        void onDownload();
    }
}
