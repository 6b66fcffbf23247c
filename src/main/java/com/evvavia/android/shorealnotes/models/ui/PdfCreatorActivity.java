/*
 * Turns a note passed in intent extras (title, content, typeface styles and attachment list) into
 * a PDF through the pdfcreator library's activity base class, whose overridden hooks supply the
 * header, body, footer and watermark views. onCreate sets up the shared ImageLoader, restyles the
 * library's preview views, shows a progress dialog and starts createPDF with a generated file
 * name. The listener dismisses the dialog on success or failure. The body adds image views for the
 * attachments and then the note text, and openPdf hands the finished file's URI to
 * PdfViewerActivity.
 */
package com.evvavia.android.shorealnotes.models.ui;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.MenuItem;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;

import androidx.core.content.ContextCompat;
import androidx.core.content.res.ResourcesCompat;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.CustomTarget;
import com.bumptech.glide.request.transition.Transition;
import com.tejpratapsingh.pdfcreator.activity.PDFCreatorActivity;
import com.tejpratapsingh.pdfcreator.utils.PDFUtil;
import com.tejpratapsingh.pdfcreator.views.PDFBody;
import com.tejpratapsingh.pdfcreator.views.PDFFooterView;
import com.tejpratapsingh.pdfcreator.views.PDFHeaderView;
import com.tejpratapsingh.pdfcreator.views.basic.PDFHorizontalView;
import com.tejpratapsingh.pdfcreator.views.basic.PDFImageView;
import com.tejpratapsingh.pdfcreator.views.basic.PDFLineSeparatorView;
import com.tejpratapsingh.pdfcreator.views.basic.PDFTextView;
import com.evvavia.android.shorealnotes.R;
import com.evvavia.android.shorealnotes.models.entity.Attachment;

import dates.DateUtils2;

import app.ui.dialog.MessageFragment;

import java.io.File;
import java.util.List;
import java.util.Locale;
import java.util.Random;

import app.theme.ThemeStore;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

public class PdfCreatorActivity extends PDFCreatorActivity {
    /**
     * Read in onCreate from "edit_attachment". getBodyViews calls size() on it, so a missing extra
     * throws a NullPointerException there.
     */
    public List<Attachment> attachments;
    /**
     * Overwritten on each loop pass, so it holds the last attachment loaded.
     */
    public Bitmap previewBitmap;
    /**
     * A process-wide singleton, configured in onCreate before any image is loaded.
     */
    public ImageLoader imageLoader = ImageLoader.getInstance();

    /**
     * Adds one image view for each of the first key attachments. The height is capped by screen
     * size: taller than 1280 px uses a quarter, otherwise a half. Example: 2400 px gives a cap of
     * 600, while 1280 px gives 640.
     */
    public final void addAttachmentViews(PDFBody itemList, int key) {
        PDFImageView imageBuilder;
        for (int i = 0; i < key; i++) {
            imageBuilder = new PDFImageView(getApplicationContext());
            imageBuilder.setPadding(0, 5, 0, 0);
            DisplayMetrics metrics = new DisplayMetrics();
            WindowManager windowManager = getWindowManager();
            windowManager.getDefaultDisplay().getMetrics(metrics);
            int height = metrics.heightPixels;
            // loadImageSync returns only after loading, on the calling thread. It runs for every
            // attachment, including videos whose result is not used.
            previewBitmap = imageLoader.loadImageSync(attachments.get(i).getUriPath());
            if (height > 1280) {
                height = metrics.heightPixels / 4;
            } else {
                height = metrics.heightPixels / 2;
            }
            LinearLayout.LayoutParams imageParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            imageParams.gravity = Gravity.TOP;
            imageParams.setMargins(50, 10, 50, 10);
            imageBuilder.setLayout(imageParams);
            // A final copy is needed so the anonymous Glide target can capture it.
            PDFImageView finalImageBuilder = imageBuilder;
            // For mp4 attachments, Glide delivers a frame later in onResourceReady, after the view
            // has already been added. If loading fails, the view stays without an image.
            if (attachments.get(i).getMime_type().equals("video/mp4")) {
                Glide.with(PdfCreatorActivity.this)
                        .asBitmap()
                        .load(attachments.get(i).getUri())
                        .into(new CustomTarget<Bitmap>() {
                            @Override
                            public void onResourceReady(Bitmap bitmap, Transition<? super Bitmap> transition) {
                                finalImageBuilder.setImageBitmap(bitmap);
                            }

                            @Override
                            public void onLoadCleared(@Nullable Drawable errorDrawable) {
                            }

                            @Override
                            public void onLoadFailed(@Nullable Drawable placeholder) {

                            }
                        });
            } else {
                imageBuilder.setImageBitmap(previewBitmap);
            }

            // The max height only takes effect with adjustViewBounds on. Images are then
            // center-cropped and drawn at 80% opacity.
            imageBuilder.getView().setAdjustViewBounds(true);
            imageBuilder.getView().setMaxHeight(height);
            imageBuilder.setImageScale(ImageView.ScaleType.CENTER_CROP);
            imageBuilder.getView().setAlpha((float) 0.8);
            itemList.addView(imageBuilder);
        }

    }

    /**
     * The button and preview image belong to the library's layout, so their ids are looked up by
     * resource name at run time.
     */
    public final void customizePreview() {
        @SuppressLint("DiscouragedApi") int sendID = getResources().getIdentifier("buttonSendEmail", "id", getPackageName());
        Button buttonToSend = (Button) getWindow().findViewById(sendID);
        buttonToSend.setText(getResources().getString(R.string.send_now));
        buttonToSend.setPadding(0, 0, 0, 20);
        @SuppressLint("DiscouragedApi") int imageId = getResources().getIdentifier("imagePreviewPdf", "id", getPackageName());
        AppCompatImageView imageView = (AppCompatImageView) getWindow().findViewById(imageId);
        Drawable drawable = ResourcesCompat.getDrawable(getResources(), R.drawable.pic_pdf, null);
        imageView.setBackground(drawable);

    }


    /**
     * ImageLoader must be initialised and attachments read before createPDF starts, because
     * building the body depends on both.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setTitle(getString(2131886980));
            getSupportActionBar().setHomeAsUpIndicator(R.drawable.ic_arrow_back);
            getSupportActionBar().setBackgroundDrawable(new ColorDrawable(getResources().getColor(R.color.colorPrimary, null)));
            Window window = getWindow();
            // clear FLAG_TRANSLUCENT_STATUS flag:
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            // add FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS flag to the window
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            // finally change the color
            window.setStatusBarColor(ContextCompat.getColor(PdfCreatorActivity.this,R.color.colorPrimary));
        }
        // Per-image memory cache limit of 1200 by 2400, three loader threads, 20 MB (20,971,520
        // bytes) of memory cache and 80 MB (83,886,080 bytes) of disk cache.
        ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(this)
                .memoryCacheExtraOptions(1200, 2400)
                .threadPoolSize(3)
                .threadPriority(4)
                .memoryCacheSize(20 * 1024 * 1024)
                .diskCacheSize(80 * 1024 * 1024)
                .writeDebugLogs()
                .build();
        imageLoader.init(config);
        customizePreview();
        attachments = getIntent().getParcelableArrayListExtra("edit_attachment");
        MessageFragment progressDialog = MessageFragment.newInstance(getString(R.string.please_be_patient));
        progressDialog.show(this.getSupportFragmentManager(), "ProgressDialogFragment");

        // Dashes in the timestamp become underscores, and a random number from 0 to 999 is
        // appended. Example: "x-y" with a draw of 42 gives "x_y_42".
        String name = DateUtils2.now().replaceAll("-", "_");
        String fileName = name+"_"+new Random().nextInt(1000);

        // The progress dialog is dismissed on both success and failure; only the toast text
        // differs.
        createPDF(fileName, new PDFUtil.PDFUtilListener() {
            @Override
            public void pdfGenerationSuccess(File file) {
                Toast.makeText(getApplicationContext(), getString(R.string.pdf_generated), Toast.LENGTH_SHORT).show();
                progressDialog.dismiss();
            }

            @Override
            public void pdfGenerationFailure(Exception e) {
                Toast.makeText(getApplicationContext(), getString(R.string.pdf_generated_error), Toast.LENGTH_SHORT).show();
                // The write ends on its own thread, possibly after the screen saved its state.
                progressDialog.dismissAllowingStateLoss();

            }
        });

    }


    @Override
    public boolean onOptionsItemSelected(@NonNull MenuItem item) {
        int id = item.getItemId();
        // The toolbar's up arrow closes the screen, and the item is still passed on to the base
        // class.
        if (id == android.R.id.home) finish();
        return super.onOptionsItemSelected(item);
    }


    /**
     * runOnUiThread runs the attachment block immediately when already on the UI thread, which
     * puts the images before the text. From any other thread it is queued, so the images may be
     * appended after the text below.
     */
    @Override
    public PDFBody getBodyViews() {
        final PDFBody itemList = new PDFBody();
        final int key = attachments.size();
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                addAttachmentViews(itemList, key);
            }
        });
        PDFTextView pdfTextView = new PDFTextView(this.getApplicationContext(), PDFTextView.PDF_TEXT_SIZE.H3);
        String content = getIntent().getStringExtra("edit_content");
        int typeface = getIntent().getIntExtra("edit_content_typeface", 0);
        // The style int follows Typeface constants: 0 normal, 1 bold, 2 italic, 3 bold italic.
        Typeface content_typeface = Typeface.defaultFromStyle(typeface);
        pdfTextView.getView().setPadding(20, 10, 20, 10);
        new SpannableString(content);
        pdfTextView.setText(content);
        pdfTextView.setTextColor(ThemeStore.getTextColorSecondary(this));
        pdfTextView.setTextTypeface(content_typeface);
        itemList.addView(pdfTextView);
        // A white separator closes the body.
        itemList.addView(new PDFLineSeparatorView(getApplicationContext()).setBackgroundColor(Color.WHITE));

        return itemList;
    }

    @Override
    public PDFFooterView getFooterView(int pageNumber) {
        PDFFooterView spaceBuilder = new PDFFooterView(getApplicationContext());
        PDFTextView pageTextView = new PDFTextView(getApplicationContext(), PDFTextView.PDF_TEXT_SIZE.SMALL);
        pageTextView.setText(String.format(Locale.getDefault(), getString(R.string.page)
                + " %d" + getString(R.string.page2), pageNumber + 1));
        // Weight 0, so the label keeps its full match-parent size.
        pageTextView.setLayout(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT,  0));
        pageTextView.getView().setGravity(Gravity.CENTER_HORIZONTAL);
        spaceBuilder.addView(pageTextView);
        return spaceBuilder;
    }

    @Override
    public PDFHeaderView getHeaderView(int pageNumber) {
        PDFHeaderView contentBuilder = new PDFHeaderView(getApplicationContext());
        PDFHorizontalView titleContainer = new PDFHorizontalView(getApplicationContext());
        PDFTextView titleTextView = new PDFTextView(getApplicationContext(), PDFTextView.PDF_TEXT_SIZE.HEADER);

        String title = getIntent().getStringExtra("edit_title");           //记事Title
        int typeface = getIntent().getIntExtra("edit_title_typeface", 0); //记事Title字体
        Typeface content_typeface = Typeface.defaultFromStyle(typeface);
        SpannableString spannableString = new SpannableString(title);
        spannableString.setSpan(new ForegroundColorSpan(ThemeStore.getTextColorPrimary(this)),0, spannableString.length(),Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        titleTextView.setText(spannableString);
        titleTextView.setTextTypeface(content_typeface);
        LinearLayout.LayoutParams titleParams = new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1);
        titleParams.setMargins(20, 10, 0, 10);
        titleTextView.setLayout(titleParams);
        titleTextView.getView().setGravity(Gravity.CENTER_VERTICAL);
        titleContainer.addView(titleTextView);
        PDFImageView imageBuilder = new PDFImageView(getApplicationContext());
        LinearLayout.LayoutParams imageParams = new LinearLayout.LayoutParams(60, 60, 0);
        imageBuilder.setImageScale(ImageView.ScaleType.CENTER_INSIDE);
        imageBuilder.setImageResource(R.mipmap.note_black);
        imageParams.setMargins(0, 0, 10, 0);
        imageBuilder.setLayout(imageParams);
        titleContainer.addView(imageBuilder);

        contentBuilder.addView(titleContainer);
        contentBuilder.addView(new PDFLineSeparatorView(getApplicationContext()).setBackgroundColor(Color.BLACK));
        return contentBuilder;
    }

    @Override
    public PDFImageView getWatermarkView(int pageNumber) {
        PDFImageView imageBuilder = new PDFImageView(getApplicationContext());
        imageBuilder.setLayout(new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        imageBuilder.setImageResource(R.drawable.watermark_note);
        imageBuilder.setImageScale(ImageView.ScaleType.FIT_CENTER);
        // An alpha of 0 makes the watermark image fully transparent.
        imageBuilder.getView().setAlpha(0);
        return imageBuilder;
    }

    @Override
    public void openPdf(@NonNull File file) {
        Uri uri = Uri.fromFile(file);
        Intent pdfActivityIntent = new Intent(this, PdfViewerActivity.class);
        pdfActivityIntent.putExtra("pdfFileUri", uri);
        startActivity(pdfActivityIntent);
    }
}
