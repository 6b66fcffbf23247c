// Stand-in for tejpratapsingh PdfCreator's com.tejpratapsingh.pdfcreator.views.basic.PDFView (not
// served): the base of the pieces a PDF page is built from; each wraps one Android view.
package com.tejpratapsingh.pdfcreator.views.basic;

import android.view.View;
import android.view.ViewGroup;

public abstract class PDFView {
    protected View view;

    protected PDFView(View view) {
        this.view = view;
    }

    public View getView() {
        return view;
    }

    /** Adds a child; only views that hold others (header, footer, horizontal) accept one. */
    public PDFView addView(PDFView child) {
        if (!(view instanceof ViewGroup)) {
            throw new IllegalStateException(getClass().getSimpleName() + " cannot hold other views");
        }
        ((ViewGroup) view).addView(child.getView());
        return this;
    }

    public PDFView setLayout(ViewGroup.LayoutParams layoutParams) {
        view.setLayoutParams(layoutParams);
        return this;
    }

    public PDFView setPadding(int left, int top, int right, int bottom) {
        view.setPadding(left, top, right, bottom);
        return this;
    }
}
