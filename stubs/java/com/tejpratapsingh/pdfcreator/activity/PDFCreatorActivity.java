// Stand-in for tejpratapsingh PdfCreator's com.tejpratapsingh.pdfcreator.activity.PDFCreatorActivity
// (not served; the code extends it as PdfGenerateActivity): a screen that builds a PDF from the
// subclass's header, body, footer and watermark views, split over A4 pages, writes it with
// PdfDocument, shows the pages, and offers to open or send the file.
package com.tejpratapsingh.pdfcreator.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.Uri;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.tejpratapsingh.pdfcreator.R;
import com.tejpratapsingh.pdfcreator.utils.PDFUtil;
import com.tejpratapsingh.pdfcreator.views.PDFBody;
import com.tejpratapsingh.pdfcreator.views.PDFFooterView;
import com.tejpratapsingh.pdfcreator.views.PDFHeaderView;
import com.tejpratapsingh.pdfcreator.views.basic.PDFImageView;
import com.tejpratapsingh.pdfcreator.views.basic.PDFView;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Each page is laid out here before PDFUtil writes anything. A page is a 1240 by 1754 white
 * FrameLayout holding a vertical column with the header if there is one, then as many body views
 * as fit in the height left after the header and footer, then a weighted spacer that pushes the
 * footer to the bottom, then the footer. The watermark is laid over the column. A body view taller
 * than the room left is still placed as the first view of the next page, so the loop always moves
 * on. An empty body still gives one page. createPDF posts to previewLayout, so it needs onCreate
 * to have run. Only a success stores the file, enables sending and draws the scaled previews.
 */
public abstract class PDFCreatorActivity extends AppCompatActivity {
    /** The page layout size in pixels, A4 at 150 dpi. */
    public static final int PAGE_WIDTH = 1240;
    public static final int PAGE_HEIGHT = 1754;

    private LinearLayout previewLayout;
    private File savedPdfFile;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.pdfcreator_activity);
        previewLayout = findViewById(R.id.layoutPrintPreview);
        Button send = findViewById(R.id.buttonSendEmail);
        send.setEnabled(false);
        send.setOnClickListener(v -> {
            if (savedPdfFile != null) sendPdf(savedPdfFile);
        });
        findViewById(R.id.imagePreviewPdf).setOnClickListener(v -> {
            if (savedPdfFile != null) openPdf(savedPdfFile);
        });
    }

    protected abstract PDFHeaderView getHeaderView(int forPage);

    protected abstract PDFBody getBodyViews();

    protected abstract PDFFooterView getFooterView(int forPage);

    /** Drawn over the middle of every page; null for none. */
    protected PDFImageView getWatermarkView(int forPage) {
        return null;
    }

    /** Opens the finished file; by default in a PDF viewer app. */
    protected void openPdf(File savedPDFFile) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setDataAndType(Uri.fromFile(savedPDFFile), "application/pdf");
        startSafely(intent);
    }

    private void sendPdf(File file) {
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("application/pdf");
        intent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(file));
        startSafely(Intent.createChooser(intent, file.getName()));
    }

    private void startSafely(Intent intent) {
        try {
            startActivity(intent);
        } catch (RuntimeException e) {
            // No app for the intent, or a file:// Uri refused by the platform.
            Toast.makeText(this, e.getMessage(), Toast.LENGTH_SHORT).show();
        }
    }

    /** Builds the pages on the main thread and writes fileName.pdf in the app's files folder. */
    protected void createPDF(String fileName, PDFUtil.PDFUtilListener listener) {
        previewLayout.post(() -> {
            List<View> pages;
            try {
                pages = buildPages();
            } catch (RuntimeException e) {
                listener.pdfGenerationFailure(e);
                return;
            }
            File dir = getExternalFilesDir("PDF");
            if (dir == null) dir = new File(getFilesDir(), "PDF");
            File file = new File(dir, fileName + ".pdf");
            PDFUtil.generatePDF(pages, file, new PDFUtil.PDFUtilListener() {
                @Override
                public void pdfGenerationSuccess(File savedPDFFile) {
                    savedPdfFile = savedPDFFile;
                    findViewById(R.id.buttonSendEmail).setEnabled(true);
                    showPreview(pages);
                    listener.pdfGenerationSuccess(savedPDFFile);
                }

                @Override
                public void pdfGenerationFailure(Exception exception) {
                    listener.pdfGenerationFailure(exception);
                }
            });
        });
    }

    private static int measureHeight(View view) {
        view.measure(View.MeasureSpec.makeMeasureSpec(PAGE_WIDTH, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        return view.getMeasuredHeight();
    }

    private static void detach(View view) {
        if (view.getParent() instanceof ViewGroup) {
            ((ViewGroup) view.getParent()).removeView(view);
        }
    }

    private List<View> buildPages() {
        List<View> pages = new ArrayList<>();
        List<PDFView> body = getBodyViews().getChildViewList();
        int index = 0;
        int pageNumber = 0;
        do {
            PDFHeaderView header = getHeaderView(pageNumber);
            PDFFooterView footer = getFooterView(pageNumber);
            LinearLayout column = new LinearLayout(this);
            column.setOrientation(LinearLayout.VERTICAL);
            int room = PAGE_HEIGHT;
            if (header != null) {
                detach(header.getView());
                room -= measureHeight(header.getView());
                column.addView(header.getView());
            }
            int footerHeight = 0;
            if (footer != null) {
                detach(footer.getView());
                footerHeight = measureHeight(footer.getView());
                room -= footerHeight;
            }
            boolean first = true;
            while (index < body.size()) {
                View child = body.get(index).getView();
                detach(child);
                int height = measureHeight(child);
                if (height > room && !first) break;
                column.addView(child);
                room -= height;
                first = false;
                index++;
            }
            column.addView(new View(this), new LinearLayout.LayoutParams(1, 0, 1f));
            if (footer != null) column.addView(footer.getView());

            FrameLayout page = new FrameLayout(this);
            page.setBackgroundColor(0xFFFFFFFF);
            page.addView(column, new FrameLayout.LayoutParams(PAGE_WIDTH, PAGE_HEIGHT));
            PDFImageView watermark = getWatermarkView(pageNumber);
            if (watermark != null) {
                View w = watermark.getView();
                detach(w);
                ViewGroup.LayoutParams lp = w.getLayoutParams();
                FrameLayout.LayoutParams flp = lp instanceof FrameLayout.LayoutParams
                        ? (FrameLayout.LayoutParams) lp
                        : new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER);
                page.addView(w, flp);
            }
            page.measure(View.MeasureSpec.makeMeasureSpec(PAGE_WIDTH, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(PAGE_HEIGHT, View.MeasureSpec.EXACTLY));
            page.layout(0, 0, PAGE_WIDTH, PAGE_HEIGHT);
            pages.add(page);
            pageNumber++;
        } while (index < body.size());
        return pages;
    }

    private void showPreview(List<View> pages) {
        previewLayout.removeAllViews();
        int width = Math.max(1, previewLayout.getWidth() > 0 ? previewLayout.getWidth() : PAGE_WIDTH / 3);
        for (View page : pages) {
            float scale = width / (float) PAGE_WIDTH;
            Bitmap bitmap = Bitmap.createBitmap(width, (int) (PAGE_HEIGHT * scale), Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(bitmap);
            canvas.scale(scale, scale);
            page.draw(canvas);
            ImageView image = new ImageView(this);
            image.setImageBitmap(bitmap);
            image.setAdjustViewBounds(true);
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            lp.setMargins(0, 8, 0, 8);
            previewLayout.addView(image, lp);
        }
    }
}
