// Stand-in for tejpratapsingh PdfCreator's com.tejpratapsingh.pdfcreator.views.basic.PDFTextView
// (not served): text on a PDF page, in one of a few preset sizes.
package com.tejpratapsingh.pdfcreator.views.basic;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.text.SpannableString;
import android.util.TypedValue;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Wraps a black, full-width TextView whose size comes from the enum in raw pixels. Only HEADER is
 * made bold, although H1 is larger, and the setters return this.
 */
public class PDFTextView extends PDFView {
    /** Text sizes, in pixels of the page layout (1240 pixels across an A4 page). */
    public enum PDF_TEXT_SIZE {
        SMALL(20), P(26), H3(30), H2(38), H1(46), HEADER(40);

        public final int textSize;

        PDF_TEXT_SIZE(int textSize) {
            this.textSize = textSize;
        }
    }

    public PDFTextView(Context context, PDF_TEXT_SIZE size) {
        super(new TextView(context));
        TextView textView = getView();
        textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, size.textSize);
        textView.setTextColor(Color.BLACK);
        if (size == PDF_TEXT_SIZE.HEADER) {
            textView.setTypeface(Typeface.DEFAULT_BOLD);
        }
        textView.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
    }

    @Override
    public TextView getView() {
        return (TextView) view;
    }

    public PDFTextView setText(String text) {
        getView().setText(text);
        return this;
    }

    public PDFTextView setText(SpannableString text) {
        getView().setText(text);
        return this;
    }

    public PDFTextView setTextColor(int color) {
        getView().setTextColor(color);
        return this;
    }

    public PDFTextView setTextTypeface(Typeface typeface) {
        getView().setTypeface(typeface);
        return this;
    }

    @Override
    public PDFTextView setLayout(ViewGroup.LayoutParams layoutParams) {
        super.setLayout(layoutParams);
        return this;
    }
}
