// Stand-in for tejpratapsingh PdfCreator's com.tejpratapsingh.pdfcreator.views.PDFBody (not served;
// the code reaches it as kf.a_2): the body views of a document, in order, spread over pages.
package com.tejpratapsingh.pdfcreator.views;

import com.tejpratapsingh.pdfcreator.views.basic.PDFView;

import java.util.ArrayList;
import java.util.List;

public class PDFBody {
    private final List<PDFView> childViews = new ArrayList<>();

    public PDFBody addView(PDFView view) {
        childViews.add(view);
        return this;
    }

    public List<PDFView> getChildViewList() {
        return childViews;
    }
}
