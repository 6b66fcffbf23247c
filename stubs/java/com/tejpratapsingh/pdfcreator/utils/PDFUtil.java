// Stand-in for tejpratapsingh PdfCreator's com.tejpratapsingh.pdfcreator.utils.PDFUtil (not served;
// the code reaches its listener as jf.b_2.b_3): draws laid-out page views into an
// android.graphics.pdf.PdfDocument and writes it to a file.
package com.tejpratapsingh.pdfcreator.utils;

import android.graphics.pdf.PdfDocument;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.List;

public final class PDFUtil {
    /** A4 in PostScript points. */
    public static final int PAGE_WIDTH_POINTS = 595;
    public static final int PAGE_HEIGHT_POINTS = 842;

    public interface PDFUtilListener {
        void pdfGenerationSuccess(File savedPDFFile);

        void pdfGenerationFailure(Exception exception);
    }

    private PDFUtil() {
    }

    /**
     * Draws each page view (already measured and laid out) scaled onto an A4 page; the file is
     * written on a background thread and the listener is called on the main thread.
     */
    public static void generatePDF(List<View> pageViews, File file, PDFUtilListener listener) {
        Handler main = new Handler(Looper.getMainLooper());
        final PdfDocument document;
        try {
            document = new PdfDocument();
            int number = 1;
            for (View page : pageViews) {
                PdfDocument.PageInfo info = new PdfDocument.PageInfo.Builder(PAGE_WIDTH_POINTS, PAGE_HEIGHT_POINTS, number++).create();
                PdfDocument.Page pdfPage = document.startPage(info);
                float scale = PAGE_WIDTH_POINTS / (float) Math.max(1, page.getWidth());
                pdfPage.getCanvas().scale(scale, scale);
                page.draw(pdfPage.getCanvas());
                document.finishPage(pdfPage);
            }
        } catch (RuntimeException | LinkageError e) {
            Exception failure = e instanceof Exception ? (Exception) e : new IllegalStateException(e);
            main.post(() -> listener.pdfGenerationFailure(failure));
            return;
        }
        new Thread(() -> {
            try {
                File dir = file.getParentFile();
                if (dir != null && !dir.isDirectory() && !dir.mkdirs()) {
                    throw new IOException("Cannot create " + dir);
                }
                try (FileOutputStream out = new FileOutputStream(file)) {
                    document.writeTo(out);
                }
                main.post(() -> listener.pdfGenerationSuccess(file));
            } catch (IOException | RuntimeException e) {
                file.delete();
                main.post(() -> listener.pdfGenerationFailure(e));
            } finally {
                document.close();
            }
        }, "PDFUtil").start();
    }
}
