/*
 * Opens the PDF named by the Intent's Uri extra and shows the file name in a text view. It then
 * appends one full-width ImageView per page to a vertical container. Each page is opened, rendered
 * into a white bitmap scaled to the screen width, and closed before the next one is opened. Any IO
 * or runtime failure replaces the name with an error line, and pages already added stay on screen.
 */
package com.evvavia.android.shorealnotes.models.ui;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.pdf.PdfRenderer;
import android.net.Uri;
import android.os.Bundle;
import android.os.ParcelFileDescriptor;
import android.view.MenuItem;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.evvavia.android.shorealnotes.R;

import java.io.File;
import java.io.IOException;

/**
 * Shows the PDF whose file Uri PdfCreatorActivity passes as "pdfFileUri": its name, then each page
 * drawn into an image, top to bottom.
 */
public class PdfViewerActivity extends AppCompatActivity {

    /**
     * Intent extra key; its value must be a Uri whose path is a local file path that can be opened
     * for reading.
     */
    public static final String PDF_FILE_URI = "pdfFileUri";

    public File pdfFile;

    public int pageCount;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pdf_viewer);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setTitle(getString(R.string.pdf_view));
        }
        Uri uri = getIntent().getParcelableExtra(PDF_FILE_URI);
        TextView fileName = findViewById(R.id.pdf_file_name);
        LinearLayout pages = findViewById(R.id.pdf_pages);
        // With no Uri or no path there is nothing to open, so the error text is shown and no page
        // is drawn.
        if (uri == null || uri.getPath() == null) {
            fileName.setText(R.string.pdf_generated_error);
            return;
        }
        pdfFile = new File(uri.getPath());
        fileName.setText(pdfFile.getName());
        try (ParcelFileDescriptor descriptor = ParcelFileDescriptor.open(pdfFile, ParcelFileDescriptor.MODE_READ_ONLY);
             PdfRenderer renderer = new PdfRenderer(descriptor)) {
            // Kept in a field along with pdfFile; a PDF with zero pages leaves the container
            // empty.
            pageCount = renderer.getPageCount();
            int width = getResources().getDisplayMetrics().widthPixels;
            for (int i = 0; i < pageCount; i++) {
                // PdfRenderer allows one open page at a time, so try-with-resources closes each
                // page before the loop opens the next.
                try (PdfRenderer.Page page = renderer.openPage(i)) {
                    // Height keeps the page's aspect at screen width: a width of 1080 and a 612 by
                    // 792 page give 1080 * 792 / 612 = 1397; a zero page width falls back to a
                    // square.
                    int height = page.getWidth() > 0 ? width * page.getHeight() / page.getWidth() : width;
                    // Math.max keeps both sizes at least 1, since createBitmap rejects zero sizes.
                    Bitmap bitmap = Bitmap.createBitmap(Math.max(1, width), Math.max(1, height), Bitmap.Config.ARGB_8888);
                    // Rendering draws only the page content, so without a white fill its
                    // transparent areas would show through.
                    bitmap.eraseColor(Color.WHITE);
                    page.render(bitmap, null, null, PdfRenderer.Page.RENDER_MODE_FOR_DISPLAY);
                    ImageView image = new ImageView(this);
                    image.setAdjustViewBounds(true);
                    image.setImageBitmap(bitmap);
                    LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                            LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                    // These margins are raw pixels, not dp.
                    params.setMargins(0, 8, 0, 8);
                    pages.addView(image, params);
                }
            }
        } catch (IOException | RuntimeException e) {
            fileName.setText(getString(R.string.pdf_generated_error) + ": " + pdfFile.getName());
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The up arrow enabled in onCreate closes the viewer.
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
