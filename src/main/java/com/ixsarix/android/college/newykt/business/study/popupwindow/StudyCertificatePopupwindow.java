/*
 * Renders a training certificate from a TestUserCert in a popup that its close icon dismisses.
 * setCertificate loads the QR code and the photo through ImageLoaderUtils, and fills the course,
 * hours and issue-date lines. It also builds an HTML paragraph naming the holder, their card
 * number, the training period, the course and the hours.
 */
package com.ixsarix.android.college.newykt.business.study.popupwindow;

import android.content.Context;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.ixsarix.android.college.R;
import com.ixsarix.android.college.newykt.business.study.entity.TestUserCert;
import com.ixsarix.android.college.newykt.business.utils.ImageLoaderUtils;
import com.ixsarix.android.college.utils.DateUtils;

public class StudyCertificatePopupwindow extends PopupWindow {

    private TextView contentText;
    private ImageView qrCodeImage;
    private ImageView closeButton;
    private Context context;

    private TextView courseText;
    private TextView hourText;
    private TextView timeText;
    private ImageView picImage;
    private TestUserCert cert;

    public StudyCertificatePopupwindow(Context context) {
        this.context = context;
        initWindow();
    }

    private void initWindow() {
        setAnimationStyle(android.R.style.Animation_Dialog);
        setWidth(WindowManager.LayoutParams.MATCH_PARENT);
        setHeight(WindowManager.LayoutParams.WRAP_CONTENT);
        setOutsideTouchable(false);
        setFocusable(true);

        View contentView = LayoutInflater.from(context).inflate(R.layout.new_popupwindow_study_certificate, null);
        setContentView(contentView);
        findViews(contentView);
        bindListeners();
    }

    private void findViews(View contentView) {
        contentText = contentView.findViewById(R.id.tv_popupwindow_study_certificate_content);
        qrCodeImage = contentView.findViewById(R.id.iv_popupwindow_study_certificate_code);
        closeButton = contentView.findViewById(R.id.iv_popupwindow_study_certificate_close);

        courseText = contentView.findViewById(R.id.tv_popupwindow_study_certificate_course);
        hourText = contentView.findViewById(R.id.tv_popupwindow_study_certificate_hour);
        timeText = contentView.findViewById(R.id.tv_popupwindow_study_certificate_time);
        picImage = contentView.findViewById(R.id.iv_popupwindow_study_certificate_pic);

    }

    private void bindListeners() {
        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }

    public void setCertificate(TestUserCert testUserCert) {
        this.cert = testUserCert;
        // When the QR code object is missing, an empty URL is passed to the loader instead of
        // dereferencing null.
        String qrCodeImgUrl = (this.cert.getQrCode() != null ? cert.getQrCode().getFileUrl() : "");
        ImageLoaderUtils.loadImage(qrCodeImgUrl, qrCodeImage);
        // The course name is the two name parts joined with no separator. For example, parts "A"
        // and "B" give "AB培训课".
        courseText.setText(this.cert.getCourseNameMid() + this.cert.getCourseNameMin() + "培训课");
        // enrollCount is shown as the number of class hours, both here and in the paragraph below.
        hourText.setText(cert.getEnrollCount() + "学时");
        // The issue date shown here is signTime, the certificate's signing time.
        timeText.setText("发证时间：" + DateUtils.formatDate(cert.getSignTime(), "yyyy年MM月dd日"));
        // The photo URL is passed to the loader as-is, without the null check used for the QR
        // code.
        ImageLoaderUtils.loadImage(cert.getPicUrl(), picImage);
        // Underlined spans hold the certificate's own values and the fixed wording uses a dark
        // font colour. Both dates use the same year-month-day pattern as the issue line.
        String str = "<u>" + testUserCert.getUserName() + "</u><font  color='#222222'>(" + testUserCert.getUserCardNum() + ")于</font><u>"
                + DateUtils.formatDate(testUserCert.getStartTime(), "yyyy年MM月dd日") + "至"
                + DateUtils.formatDate(testUserCert.getFinishTime(), "yyyy年MM月dd日")
                + "</u><font  color='#222222'>在</font><u>e电工云课堂</u><font  color='#222222'>平台参加</font><u>《"
                + testUserCert.getCourseNameMid() + testUserCert.getCourseNameMin()
                + "》</u><font  color='#222222'>培训，已完成</font><u>" + testUserCert.getEnrollCount()
                + "</u><font  color='#222222'>学时；特发此证。</font>";
        String issueTime = DateUtils.formatDate(cert.getSignTime(), "yyyy年MM月dd日");
        String courseNameMid = cert.getCourseNameMid();
        String courseNameMin = cert.getCourseNameMin();

        String classHour = String.valueOf(cert.getEnrollCount());
        String trainTime = String.valueOf(cert.getEnrollCount());

        // Html.fromHtml turns the markup into styled text, and the certificate values are inserted
        // into that markup without any escaping.
        contentText.setText(Html.fromHtml(str));
    }
}
