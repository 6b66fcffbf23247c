// Stand-in for tejpratapsingh PdfCreator's com.tejpratapsingh.pdfcreator.views.PDFHeaderView (not
// served; the code reaches it as kf.c_2): the top of every page.
package com.tejpratapsingh.pdfcreator.views;

import android.content.Context;

import com.tejpratapsingh.pdfcreator.views.basic.PDFVerticalView;
import com.tejpratapsingh.pdfcreator.views.basic.PDFView;

public class PDFHeaderView extends PDFVerticalView {
    public PDFHeaderView(Context context) {
        super(context);
    }

    @Override
    public PDFHeaderView addView(PDFView child) {
        super.addView(child);
        return this;
    }
}
