/*
 * Downloads one PDF on a background thread and shows it in a paging viewer once the file is saved.
 * The worker thread hands the path returned by FileUtil.download to fileHandler as a message. The
 * handler either hides the container or calls loadPDF, which rebuilds the container's content
 * around a new PagesView fed by a PDFPagesProvider. The container is found through the activity,
 * so the lookup can run only once the activity's views exist.
 */
package com.ixsarix.android.college.fragment;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.ixsarix.android.college.R;
import com.ixsarix.android.college.base.BaseFragment;
import com.ixsarix.android.college.utils.FileUtil;
import com.ixsarix.android.college.widget.ElecLinearLayout;

import cx.hell.android.lib.pagesview.PagesView;
import cx.hell.android.lib.pdf.PDF;
import cx.hell.android.pdfview.PDFPagesProvider;

import java.io.File;

public class PDFCourseFragment extends BaseFragment{

    private PagesView pagesView;
    private PDF pdf;
    private ElecLinearLayout pdfView;
    private PDFPagesProvider pdfPagesProvider;
    /**
     * Bound to the looper of the thread that builds the fragment; msg.what is set by the sender
     * but never read here.
     */
    private Handler fileHandler=new Handler(){
        @Override
        public void handleMessage(Message msg) {
            // The download can finish after the fragment has left its activity, and loadPDF needs
            // getActivity() for views and toasts.
            if (getActivity() == null) return;
            String path = (String) msg.obj;
            // TextUtils.isEmpty is true for both null and "", so a download that yields no path
            // hides the viewer.
            if(TextUtils.isEmpty(path)){
                pdfView.setVisibility(View.INVISIBLE);
            }else {
                pdfView.setVisibility(View.VISIBLE);
                loadPDF(path);
            }

        }

    };

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.pdf_course_fragment,container,false);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        initdata();
    }

    private void initdata() {
        // Searched in the activity's hierarchy rather than the fragment's own view, which is why
        // this runs from onActivityCreated.
        pdfView = (ElecLinearLayout) getActivity().findViewById(R.id.pdfView);
        String pdfFile="http://files.example:8829/struts/sm/downloadFile.do?fileId=560000000000276&suffix=pdf";
        downloadPdfFile(pdfFile);
    }

    /**
     * Keeps the network download off the handler's thread; the result comes back only through
     * fileHandler.
     */
    private void downloadPdfFile(String url) {
        final String pdfUrl=url;
        new Thread(){
            @Override
            public void run() {
                String path = FileUtil.download(pdfUrl);
                Message msg = Message.obtain();
                msg.what=1;
                msg.obj=path;
                fileHandler.sendMessage(msg);
            }
        }.start();


    }



    protected void loadPDF(String filePath) {
        // Clearing first keeps a repeated load from stacking a second PagesView.
        this.pdfView.removeAllViews();

        pdf = new PDF(new File(filePath), 2);
        if (!pdf.isValid()) {
            // A password-protected file is reported apart from other invalid files; neither case
            // adds a view.
            if (pdf.isInvalidPassword()) {
                Toast.makeText(getActivity(), "This file needs a password", Toast.LENGTH_SHORT).show();
            } else {
                Toast.makeText(getActivity(), "Invalid PDF file", Toast.LENGTH_SHORT).show();
            }
        } else {
            pagesView = new PagesView(getActivity());
            pagesView.setFocusable(true);
            pagesView.setFocusableInTouchMode(true);
            pagesView.setEink(true);
            this.pdfView.addView(pagesView);
            this.pdfPagesProvider = new PDFPagesProvider(getActivity(), this.pdf, false, false, true);
            // 20971520 is 20 × 1024 × 1024.
            this.pdfPagesProvider.setMaxClearSize(20971520);
            this.pagesView.setPagesProvider(this.pdfPagesProvider);
        }
    }
}
