// Stand-in for APV's PDFPagesProvider (cx.hell.android.pdfview; native, not served): hands a PDF's
// pages to a PagesView; nothing is rendered here.
package cx.hell.android.pdfview;

import android.app.Activity;

import cx.hell.android.lib.pdf.PDF;

public class PDFPagesProvider {

    private final PDF pdf;
    private int maxClearSize;

    public PDFPagesProvider(Activity activity, PDF pdf, boolean skipImages, boolean doInvert, boolean omitImages) {
        this.pdf = pdf;
    }

    public void setMaxClearSize(int maxClearSize) {
        this.maxClearSize = maxClearSize;
    }
}
