// Stand-in for tejpratapsingh PdfCreator's PDFVerticalView (not served): a column of PDF views.
package com.tejpratapsingh.pdfcreator.views.basic;

import android.content.Context;
import android.view.ViewGroup;
import android.widget.LinearLayout;

/**
 * A full-width, wrap-height vertical LinearLayout that holds the added children.
 */
public class PDFVerticalView extends PDFView {
    public PDFVerticalView(Context context) {
        super(new LinearLayout(context));
        LinearLayout layout = (LinearLayout) view;
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
    }

    @Override
    public PDFVerticalView addView(PDFView child) {
        super.addView(child);
        return this;
    }
}
