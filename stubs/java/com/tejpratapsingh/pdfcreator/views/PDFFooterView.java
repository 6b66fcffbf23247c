// Stand-in for tejpratapsingh PdfCreator's com.tejpratapsingh.pdfcreator.views.PDFFooterView (not
// served; the code reaches it as kf.b_2): the bottom of every page.
package com.tejpratapsingh.pdfcreator.views;

import android.content.Context;

import com.tejpratapsingh.pdfcreator.views.basic.PDFVerticalView;
import com.tejpratapsingh.pdfcreator.views.basic.PDFView;

public class PDFFooterView extends PDFVerticalView {
    public PDFFooterView(Context context) {
        super(context);
    }

    @Override
    public PDFFooterView addView(PDFView child) {
        super.addView(child);
        return this;
    }
}
