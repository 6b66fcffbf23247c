// Stand-in for tejpratapsingh PdfCreator's PDFLineSeparatorView (not served; the code reaches it as
// lf.d_2): a thin full-width rule.
package com.tejpratapsingh.pdfcreator.views.basic;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

public class PDFLineSeparatorView extends PDFView {
    public PDFLineSeparatorView(Context context) {
        super(new View(context));
        view.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 2));
        view.setBackgroundColor(Color.BLACK);
    }

    public PDFLineSeparatorView setBackgroundColor(int color) {
        view.setBackgroundColor(color);
        return this;
    }
}
