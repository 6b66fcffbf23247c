// Stand-in for tejpratapsingh PdfCreator's com.tejpratapsingh.pdfcreator.utils.PDFUtil (not served;
// the code reaches its listener as jf.b_2.b_3): writes each laid-out page view as one A4 page of a
// PDF file of its own making: the page drawn into a JPEG image, with the texts of its TextViews laid
// over it as an invisible (selectable, searchable) text layer in Helvetica.
package com.tejpratapsingh.pdfcreator.utils;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

/**
 * Works in two stages. On the calling thread, each laid-out page view is drawn onto a white bitmap
 * and kept as a JPEG at quality 90. Its content stream paints that image over the full 595 by 842
 * point page, and places text positions scaled from layout pixels by 595 over the page width. A
 * drawing failure reaches the listener and nothing is written. A background thread then creates
 * the parent folder and numbers the objects: catalog 1, pages 2, font 3, then three per page from
 * 4. It writes them with a byte-offset xref table, and deletes the file on error. Both outcomes
 * are posted to the main looper.
 */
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
        List<byte[]> images = new ArrayList<>();
        List<String> contents = new ArrayList<>();
        List<int[]> sizes = new ArrayList<>();
        try {
            for (View page : pageViews) {
                int width = Math.max(1, page.getWidth());
                int height = Math.max(1, page.getHeight());
                Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
                Canvas canvas = new Canvas(bitmap);
                canvas.drawColor(Color.WHITE);
                page.draw(canvas);
                ByteArrayOutputStream jpeg = new ByteArrayOutputStream();
                bitmap.compress(Bitmap.CompressFormat.JPEG, 90, jpeg);
                bitmap.recycle();
                images.add(jpeg.toByteArray());
                sizes.add(new int[]{width, height});
                float scale = PAGE_WIDTH_POINTS / (float) width;
                StringBuilder content = new StringBuilder("q ").append(PAGE_WIDTH_POINTS).append(" 0 0 ")
                        .append(PAGE_HEIGHT_POINTS).append(" 0 0 cm /Im1 Do Q\nBT 3 Tr\n");
                appendTexts(page, 0, 0, scale, content);
                contents.add(content.append("ET\n").toString());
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
                    out.write(write(images, contents, sizes));
                }
                main.post(() -> listener.pdfGenerationSuccess(file));
            } catch (IOException | RuntimeException e) {
                file.delete();
                main.post(() -> listener.pdfGenerationFailure(e));
            }
        }, "PDFUtil").start();
    }

    /** Adds a text line operator for each line of every visible TextView, at its place on the page. */
    private static void appendTexts(View view, int left, int top, float scale, StringBuilder content) {
        if (view.getVisibility() != View.VISIBLE) return;
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            TextView textView = (TextView) view;
            float size = textView.getTextSize() * scale;
            float y = PAGE_HEIGHT_POINTS - (top + textView.getPaddingTop()) * scale - size;
            for (String line : textView.getText().toString().split("\n")) {
                content.append("/F1 ").append(size).append(" Tf 1 0 0 1 ")
                        .append((left + textView.getPaddingLeft()) * scale).append(' ').append(y)
                        .append(" Tm (").append(escape(line)).append(") Tj\n");
                y -= textView.getLineHeight() * scale;
            }
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                View child = group.getChildAt(i);
                appendTexts(child, left + child.getLeft(), top + child.getTop(), scale, content);
            }
        }
    }

    /** A PDF literal string in Latin-1; characters outside it become '?'. */
    private static String escape(String text) {
        StringBuilder out = new StringBuilder();
        for (char c : text.toCharArray()) {
            if (c == '(' || c == ')' || c == '\\') out.append('\\').append(c);
            else if (c < 32 || c > 255) out.append(c == '\t' ? ' ' : '?');
            else out.append(c);
        }
        return out.toString();
    }

    /** Objects: 1 catalog, 2 pages, 3 font, then per page: page, content stream, image. */
    private static byte[] write(List<byte[]> images, List<String> contents, List<int[]> sizes) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        List<Integer> offsets = new ArrayList<>();
        int count = images.size();
        StringBuilder kids = new StringBuilder();
        for (int i = 0; i < count; i++) kids.append(4 + 3 * i).append(" 0 R ");
        ascii(out, "%PDF-1.4\n");
        object(out, offsets, "<< /Type /Catalog /Pages 2 0 R >>", null);
        object(out, offsets, "<< /Type /Pages /Kids [" + kids + "] /Count " + count + " >>", null);
        object(out, offsets, "<< /Type /Font /Subtype /Type1 /BaseFont /Helvetica /Encoding /WinAnsiEncoding >>", null);
        for (int i = 0; i < count; i++) {
            int page = 4 + 3 * i;
            object(out, offsets, "<< /Type /Page /Parent 2 0 R /MediaBox [0 0 " + PAGE_WIDTH_POINTS + " "
                    + PAGE_HEIGHT_POINTS + "] /Resources << /Font << /F1 3 0 R >> /XObject << /Im1 "
                    + (page + 2) + " 0 R >> >> /Contents " + (page + 1) + " 0 R >>", null);
            byte[] content = contents.get(i).getBytes(StandardCharsets.ISO_8859_1);
            object(out, offsets, "<< /Length " + content.length + " >>", content);
            byte[] image = images.get(i);
            object(out, offsets, "<< /Type /XObject /Subtype /Image /Width " + sizes.get(i)[0] + " /Height "
                    + sizes.get(i)[1] + " /ColorSpace /DeviceRGB /BitsPerComponent 8 /Filter /DCTDecode /Length "
                    + image.length + " >>", image);
        }
        int xref = out.size();
        StringBuilder table = new StringBuilder("xref\n0 ").append(offsets.size() + 1).append("\n0000000000 65535 f \n");
        for (int offset : offsets) table.append(String.format(java.util.Locale.ROOT, "%010d 00000 n \n", offset));
        table.append("trailer\n<< /Size ").append(offsets.size() + 1).append(" /Root 1 0 R >>\nstartxref\n")
                .append(xref).append("\n%%EOF\n");
        ascii(out, table.toString());
        return out.toByteArray();
    }

    private static void object(ByteArrayOutputStream out, List<Integer> offsets, String dictionary, byte[] stream)
            throws IOException {
        offsets.add(out.size());
        ascii(out, (offsets.size()) + " 0 obj\n" + dictionary + "\n");
        if (stream != null) {
            ascii(out, "stream\n");
            out.write(stream);
            ascii(out, "\nendstream\n");
        }
        ascii(out, "endobj\n");
    }

    private static void ascii(ByteArrayOutputStream out, String text) throws IOException {
        out.write(text.getBytes(StandardCharsets.ISO_8859_1));
    }
}
