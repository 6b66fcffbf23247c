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

import com.bumptech.glide.Glide;
import com.tejpratapsingh.pdfcreator.views.basic.PDFTextView;
import com.evvavia.android.shorealnotes.R;
import com.evvavia.android.shorealnotes.models.entity.Attachment;

import dateutil.DateUtils2;

import app.ui.dialog.MessageFragment;

import java.io.File;
import java.util.List;
import java.util.Locale;
import java.util.Random;

import app.theme.ThemeStore;

import zd.e_2;

/**
 * Builds a PDF from the note title, content and attachments passed as intent extras, then opens it
 * in PdfViewerActivity.
 */
public class PdfCreatorActivity extends PdfGenerateActivity {
    public List<Attachment> attachments;
    public Bitmap previewBitmap;
    public zd.d_2 imageLoader = zd.d_2.g();

    /**
     * Adds one image view for each of the first key attachments. It touches views, so getBodyViews
     * calls it on the UI thread.
     */
    public final void addAttachmentViews(kf.a_2 itemList, int key) {
        lf.c_2 imageBuilder;
        for (int i = 0; i < key; i++) {
            imageBuilder = new lf.c_2(getApplicationContext());
            imageBuilder.e(0, 5, 0, 0);
            DisplayMetrics metrics = new DisplayMetrics();
            WindowManager windowManager = getWindowManager();
            windowManager.getDefaultDisplay().getMetrics(metrics);
            int height = metrics.heightPixels;
            previewBitmap = imageLoader.k(attachments.get(i).getUriPath());
            // Taller screens cap each image at a quarter of the height, others at half. For
            // example, 2400 px gives 600 and 1280 px gives 640.
            if (height > 1280) {
                height = metrics.heightPixels / 4;
            } else {
                height = metrics.heightPixels / 2;
            }
            LinearLayout.LayoutParams imageParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            imageParams.gravity = Gravity.TOP;
            imageParams.setMargins(50, 10, 50, 10);
            imageBuilder.k(imageParams);
            lf.c_2 finalImageBuilder = imageBuilder;
            // For video/mp4 the bitmap is set only when Glide delivers it, so the view may be
            // added while still empty. A failed load leaves it empty.
            if (attachments.get(i).getMime_type().equals("video/mp4")) {
                Glide.with(PdfCreatorActivity.this)
                        .asBitmap()
                        .load(attachments.get(i).getUri())
                        .into(new w3.c_2<Bitmap>() {
                            @Override
                            public void e(Bitmap bitmap, x3.b_2<? super Bitmap> transition) {
                                finalImageBuilder.h(bitmap);
                            }

                            @Override
                            public void n(@Nullable Drawable errorDrawable) {
                            }

                            @Override
                            public void i(@Nullable Drawable placeholder) {

                            }
                        });
            } else {
                imageBuilder.h(previewBitmap);
            }

            imageBuilder.b().setAdjustViewBounds(true);
            imageBuilder.b().setMaxHeight(height);
            imageBuilder.j(ImageView.ScaleType.CENTER_CROP);
            imageBuilder.b().setAlpha((float) 0.8);
            itemList.a(imageBuilder);
        }

    }

    public final void customizePreview() {
        // Precondition: the window layout must contain views named buttonSendEmail and
        // imagePreviewPdf. getIdentifier returns 0 for an unknown name.
        @SuppressLint("DiscouragedApi") int sendID = getResources().getIdentifier("buttonSendEmail", "id", getPackageName());
        Button buttonToSend = (Button) getWindow().findViewById(sendID);
        buttonToSend.setText(getResources().getString(R.string.send_now));
        buttonToSend.setPadding(0, 0, 0, 20);
        @SuppressLint("DiscouragedApi") int imageId = getResources().getIdentifier("imagePreviewPdf", "id", getPackageName());
        AppCompatImageView imageView = (AppCompatImageView) getWindow().findViewById(imageId);
        Drawable drawable = z0.h_2.f(getResources(), R.drawable.pic_pdf, null);
        imageView.setBackground(drawable);

    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getSupportActionBar() != null) {
            getSupportActionBar().v(true);
            getSupportActionBar().F(getString(2131886980));
            getSupportActionBar().z(R.drawable.ic_arrow_back);
            getSupportActionBar().t(new ColorDrawable(getResources().getColor(R.color.colorPrimary, null)));
            Window window = getWindow();
            // clear FLAG_TRANSLUCENT_STATUS flag:
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            // add FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS flag to the window
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            // finally change the color
            window.setStatusBarColor(y0.b_2.c(PdfCreatorActivity.this,R.color.colorPrimary));
        }
        // The loader is configured here because addAttachmentViews later loads images through it.
        // 20 * 1024 * 1024 is 20971520 bytes and 80 * 1024 * 1024 is 83886080.
        e_2 config = new e_2.b_2(this)
                .w(1200, 2400)
                .y(3)
                .z(4)
                .x(20 * 1024 * 1024)
                .u(80 * 1024 * 1024)
                .A()
                .t();
        imageLoader.h(config);
        customizePreview();
        // This extra is required, because getBodyViews calls size() on it.
        attachments = getIntent().getParcelableArrayListExtra("edit_attachment");
        MessageFragment progressDialog = MessageFragment.newInstance(getString(R.string.please_be_patient));
        progressDialog.show(this.getSupportFragmentManager(), "ProgressDialogFragment");

        // Dashes become underscores. The random 0–999 suffix separates files created with the same
        // DateUtils2.now() text.
        String name = DateUtils2.now().replaceAll("-", "_");
        String fileName = name+"_"+new Random().nextInt(1000);

        createPdf(fileName, new jf.b_2.b_3() {
            @Override
            public void a(File file) {
                Toast.makeText(getApplicationContext(), getString(R.string.pdf_generated), Toast.LENGTH_SHORT).show();
                progressDialog.dismiss();
            }

            @Override
            public void b(Exception e) {
                Toast.makeText(getApplicationContext(), getString(R.string.pdf_generated_error), Toast.LENGTH_SHORT).show();

            }
        });

    }


    @Override
    public boolean onOptionsItemSelected(@NonNull MenuItem item) {
        int id = item.getItemId();
        if (id == android.R.id.home) finish();
        return super.onOptionsItemSelected(item);
    }


    @Override
    public kf.a_2 getBodyViews() {
        final kf.a_2 itemList = new kf.a_2();
        // The size is read before the Runnable runs.
        final int key = attachments.size();
        // Runs at once on the UI thread, otherwise it is posted. If it is posted, the attachment
        // views may land in itemList after the text and divider added below.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                addAttachmentViews(itemList, key);
            }
        });
        PDFTextView pdfTextView = new PDFTextView(this.getApplicationContext(), PDFTextView.PDF_TEXT_SIZE.H3);
        String content = getIntent().getStringExtra("edit_content");
        int typeface = getIntent().getIntExtra("edit_content_typeface", 0);
        Typeface content_typeface = Typeface.defaultFromStyle(typeface);
        pdfTextView.b().setPadding(20, 10, 20, 10);
        new SpannableString(content);
        pdfTextView.j(content);
        pdfTextView.k(ThemeStore.getTextColorSecondary(this));
        pdfTextView.l(content_typeface);
        itemList.a(pdfTextView);
        itemList.a(new lf.d_2(getApplicationContext()).g(Color.WHITE));

        return itemList;
    }

    @Override
    public kf.b_2 getFooterView(int pageNumber) {
        kf.b_2 spaceBuilder = new kf.b_2(getApplicationContext());
        PDFTextView pageTextView = new PDFTextView(getApplicationContext(), PDFTextView.PDF_TEXT_SIZE.SMALL);
        // pageNumber is zero-based, so page 0 prints as 1.
        pageTextView.j(String.format(Locale.getDefault(), getString(R.string.page)
                + " %d" + getString(R.string.page2), pageNumber + 1));
        pageTextView.h(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT,  0));
        pageTextView.b().setGravity(Gravity.CENTER_HORIZONTAL);
        spaceBuilder.i(pageTextView);
        return spaceBuilder;
    }

    @Override
    public kf.c_2 getHeaderView(int pageNumber) {
        kf.c_2 contentBuilder = new kf.c_2(getApplicationContext());
        lf.b_2 titleContainer = new lf.b_2(getApplicationContext());
        PDFTextView titleTextView = new PDFTextView(getApplicationContext(), PDFTextView.PDF_TEXT_SIZE.HEADER);

        String title = getIntent().getStringExtra("edit_title");           //记事Title
        int typeface = getIntent().getIntExtra("edit_title_typeface", 0); //记事Title字体
        Typeface content_typeface = Typeface.defaultFromStyle(typeface);
        SpannableString spannableString = new SpannableString(title);
        spannableString.setSpan(new ForegroundColorSpan(ThemeStore.getTextColorPrimary(this)),0, spannableString.length(),Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        titleTextView.i(spannableString);
        titleTextView.l(content_typeface);
        // Weight 1 with zero width lets the title take all the room left beside the fixed 60×60
        // icon.
        LinearLayout.LayoutParams titleParams = new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1);
        titleParams.setMargins(20, 10, 0, 10);
        titleTextView.h(titleParams);
        titleTextView.b().setGravity(Gravity.CENTER_VERTICAL);
        titleContainer.g(titleTextView);
        lf.c_2 imageBuilder = new lf.c_2(getApplicationContext());
        LinearLayout.LayoutParams imageParams = new LinearLayout.LayoutParams(60, 60, 0);
        imageBuilder.j(ImageView.ScaleType.CENTER_INSIDE);
        imageBuilder.i(R.mipmap.note_black);
        imageParams.setMargins(0, 0, 10, 0);
        imageBuilder.k(imageParams);
        titleContainer.g(imageBuilder);

        contentBuilder.i(titleContainer);
        contentBuilder.i(new lf.d_2(getApplicationContext()).g(Color.BLACK));
        return contentBuilder;
    }

    @Override
    public lf.c_2 getWatermarkView(int pageNumber) {
        lf.c_2 imageBuilder = new lf.c_2(getApplicationContext());
        imageBuilder.k(new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        imageBuilder.i(R.drawable.watermark_note);
        imageBuilder.j(ImageView.ScaleType.FIT_CENTER);
        // Alpha 0 keeps the watermark in the layout but invisible.
        imageBuilder.b().setAlpha(0);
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
