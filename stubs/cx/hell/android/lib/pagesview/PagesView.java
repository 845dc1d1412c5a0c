// Stand-in for APV's PagesView (cx.hell.android.lib.pagesview; native, not served): a plain white
// view where the pages would be drawn.
package cx.hell.android.lib.pagesview;

import android.app.Activity;
import android.graphics.Color;
import android.view.View;

import cx.hell.android.pdfview.PDFPagesProvider;

public class PagesView extends View {

    private PDFPagesProvider pagesProvider;
    private boolean eink;

    public PagesView(Activity activity) {
        super(activity);
        setBackgroundColor(Color.WHITE);
    }

    public void setPagesProvider(PDFPagesProvider pagesProvider) {
        this.pagesProvider = pagesProvider;
        invalidate();
    }

    public void setEink(boolean eink) {
        this.eink = eink;
    }
}
