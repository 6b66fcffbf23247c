// Stand-in for tejpratapsingh PdfCreator's com.tejpratapsingh.pdfcreator.views.basic.PDFHorizontalView
// (not served; the code reaches it as lf.b_2): a row of PDF views.
package com.tejpratapsingh.pdfcreator.views.basic;

import android.content.Context;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.LinearLayout;

public class PDFHorizontalView extends PDFView {
    public PDFHorizontalView(Context context) {
        super(new LinearLayout(context));
        LinearLayout layout = (LinearLayout) view;
        layout.setOrientation(LinearLayout.HORIZONTAL);
        layout.setGravity(Gravity.CENTER_VERTICAL);
        layout.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
    }

    @Override
    public PDFHorizontalView addView(PDFView child) {
        super.addView(child);
        return this;
    }
}
