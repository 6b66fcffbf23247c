/*
 * Builds an animated GIF from the image paths passed in the launching intent, saves it under
 * external storage, shows it and lets the user share it. onCreate calls initViews, which fills
 * imageAttachments from the "image_to_gif" extra, shows those images in a banner, and links the
 * seek bar to frameDelay. Pressing generate shows a progress dialog and starts a worker thread
 * that runs generateGifInBackground. That method calls encodeGif, which writes the file, records
 * gifImagePath and posts onGifSaved to the UI thread. The share button later reads the same
 * gifImagePath field.
 */
package com.evvavia.android.shorealnotes.models.ui;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.AppCompatSeekBar;

import com.blankj.utilcode.util.ImageUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.bumptech.glide.Glide;
import com.evvavia.android.shorealnotes.R;
import com.evvavia.android.shorealnotes.models.entity.Attachment;
import com.zhengsr.viewpagerlib.view.BannerViewPager;

import com.zhengsr.viewpagerlib.callback.PageHelperListener;
import app.backup2.FileUriUtils;
import app.util.GifEncoder;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.net.URLConnection;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;

/**
 * 图像转GIF
 */
public class ImageToGifActivity extends AppCompatActivity implements View.OnClickListener {

    /**
     * Holds one entry per attachment, its Uri path, filled once in initViews; both the banner
     * pages and encodeGif read this same list.
     */
    public final List<String> imageAttachments = new ArrayList<>();
    public BannerViewPager mBannerViewPager;
    public AppCompatSeekBar mSeekBar;
    public TextView mIntervalText;
    public ImageView mGifImage;
    public AlertDialog mProgressDialog;
    /**
     * Equals seek bar progress times 10, so the default progress of 50 gives 500, which the label
     * shows as 0.5s.
     */
    public int frameDelay;
    /**
     * Set in encodeGif before the write is attempted, so after a failed write it can name a file
     * that does not exist; shareGif checks for that.
     */
    public String gifImagePath;
    public TextView mGenerateButton;
    public TextView mShareGifBtn;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_image_to_gif);
        initViews();

        // Created once and reused for every generate tap: onClick shows it and
        // generateGifInBackground dismisses it when encoding ends.
        mProgressDialog = new AlertDialog
                .Builder(this)
                .setView(new ProgressBar(this))
                .setMessage("正在生成GIF")
                .create();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Dismisses the dialog in case the screen closes while a generation is still showing it.
        mProgressDialog.dismiss();
    }

    public final void initViews() {

        mBannerViewPager = (BannerViewPager) findViewById(R.id.banner_viewPager);
        mSeekBar = (AppCompatSeekBar) findViewById(R.id.seekbar);
        mIntervalText = (TextView) findViewById(R.id.interval_text);
        mShareGifBtn = (TextView) findViewById(R.id.share_gif_btn);
        mGifImage = (ImageView) findViewById(R.id.gif_image);
        TextView mBackButton = (TextView) findViewById(R.id.btn_back);
        mGenerateButton = (TextView) findViewById(R.id.btn_generate);
        mGenerateButton.setOnClickListener(this);
        mBackButton.setOnClickListener(this);
        mShareGifBtn.setOnClickListener(this);


        // The launcher must supply this extra; if it is missing this returns null and the for-each
        // loop below throws.
        ArrayList<Attachment> attachments = getIntent().getParcelableArrayListExtra("image_to_gif");
        for (Attachment attachment : attachments) {
            imageAttachments.add(attachment.getUri().getPath());
        }
        setupBanner(mBannerViewPager);

        // The change listener is attached only after this call, so this initial value sets
        // frameDelay to 500 without updating the interval text.
        mSeekBar.setProgress(50);
        frameDelay = mSeekBar.getProgress() * 10;

        mSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @SuppressLint("SetTextI18n")
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // For example, progress 25 gives frameDelay 250 and the label "0.25s"; both come
                // from the same progress value, so they stay in step.
                frameDelay = progress * 10;
                mIntervalText.setText("帧间隔时长：" + (progress / 100.0f) + "s");
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        });
    }

    private void onGifSaved() {
        // Back may close the screen during encoding, and Glide refuses a destroyed activity.
        if (isDestroyed()) return;
        // Switches the screen into result mode: the GIF view and share button appear, and the
        // banner, generate button and delay controls are hidden.
        mGifImage.setVisibility(View.VISIBLE);
        mBannerViewPager.setVisibility(View.GONE);
        mGenerateButton.setVisibility(View.GONE);
        mShareGifBtn.setVisibility(View.VISIBLE);
        mSeekBar.setVisibility(View.INVISIBLE);
        mIntervalText.setVisibility(View.INVISIBLE);

        // Clears any earlier request on this view before the new file is loaded, so the view stops
        // showing the previous GIF.
        Glide.with(ImageToGifActivity.this)
                .clear(mGifImage);

        Glide
                .with(ImageToGifActivity.this)
                .load(new File(gifImagePath))
                .into(mGifImage);

        ToastUtils.showShort("GIF已保存至：" + gifImagePath);
    }

    private void generateGifInBackground() {
        // The name is the current date with each '-' replaced by '_', then '_' and a random number
        // from 0 to 999, so two runs on the same day rarely collide.
        String gifName = dates.DateUtils2.getCurrentDate().replaceAll("-", "_") + "_" + new Random().nextInt(1000);
        encodeGif(TextUtils.isEmpty(gifName) ? "dalnovio" : gifName, frameDelay);
        // This runs after encodeGif returns, whether or not the file write succeeded, because the
        // IOException is caught inside and reported there.
        mProgressDialog.dismiss();
    }

    /**
     * Encodes every frame into memory first and touches the disk only after finish, so a failed
     * write leaves no partial GIF from the encoder.
     */
    public final void encodeGif(String fileName, int frameDelay) {
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        GifEncoder encoder = new GifEncoder();
        encoder.start(bos);
        encoder.setRepeat(0);
        encoder.setDelay(frameDelay);
        // 添加图片到Gif
        encoder.setQuality(10);
        // With no input paths, three bundled drawables form a sample GIF instead.
        if (imageAttachments.isEmpty()) {
            // 加入默认图片示例
            encoder.addFrame(BitmapFactory.decodeResource(getResources(), R.drawable.love_1));
            encoder.addFrame(BitmapFactory.decodeResource(getResources(), R.drawable.love_2));
            encoder.addFrame(BitmapFactory.decodeResource(getResources(), R.drawable.love_3));
        } else {
            for (int i = 0; i < imageAttachments.size(); i++) {
                // A path whose bitmap cannot be loaded is skipped and adds no frame, so the GIF
                // can have fewer frames than imageAttachments.
                if (ImageUtils.getBitmap(imageAttachments.get(i)) != null) {
                    BitmapFactory.decodeFile(imageAttachments.get(i));
                    // The transparency setting is chosen again before each frame from that file's
                    // type: 0 for PNG, null for any other type.
                    if (ImageUtils.ImageType.TYPE_PNG.equals(ImageUtils.getImageType(imageAttachments.get(i)))) {
                        encoder.setTransparent(0);
                    } else {
                        encoder.setTransparent(null);
                    }
                    encoder.addFrame(ImageUtils.getBitmap(imageAttachments.get(i)));
                }
            }
        }
        // Completes the GIF data in bos; the bytes are written out only after this call.
        encoder.finish();
        File appDir = new File(Environment.getExternalStorageDirectory() + "/Pictures/dalnovio");
        // mkdir creates only the last directory, so this relies on the Pictures folder already
        // existing.
        if (!appDir.exists()) appDir.mkdir();
        gifImagePath = Environment.getExternalStorageDirectory() + "/Pictures/dalnovio/" + fileName + ".gif";
        // On an IOException the toast is shown and the method returns before the media scan and
        // onGifSaved, so the screen stays in editing mode.
        try {
            FileOutputStream fos = new FileOutputStream(gifImagePath);
            bos.writeTo(fos);
            bos.flush();
            fos.flush();
            bos.close();
            fos.close();
        } catch (IOException e) {
            e.printStackTrace();
            ToastUtils.showShort("GIF保存失败.");
            return;
        }
        sendBroadcast(new Intent("android.intent.action.MEDIA_SCANNER_SCAN_FILE", Uri.fromFile(new File(appDir.getPath()))));
        // This method runs on the worker thread, so the view changes are posted to the UI thread.
        runOnUiThread(this::onGifSaved);
    }

    @SuppressLint("NonConstantResourceId")
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_back:
                onBackPressed();
                break;
            case R.id.btn_generate:
                // The dialog is shown here on the UI thread before the worker starts; the worker
                // dismisses it when generateGifInBackground finishes.
                mProgressDialog.show();
                new Thread(this::generateGifInBackground).start();
                break;
            case R.id.share_gif_btn:
                shareGif(gifImagePath);
                break;
        }
    }

    /**
     * Sends an ACTION_SEND chooser with a content Uri from FileUriUtils, grants read access to the
     * receiver, and takes the MIME type from the file name (".gif" gives "image/gif").
     */
    public void shareGif(String gifImagePath) {
        File file = new File(gifImagePath);
        if (!file.exists()) {
            Toast.makeText(this, "GIF分享失败.", Toast.LENGTH_SHORT).show();
            return;
        }
        Intent share = new Intent(Intent.ACTION_SEND);
        Uri uri = FileUriUtils.getUriForFile(file);
        share.setDataAndType(uri, URLConnection.guessContentTypeFromName(file.getName()));
        share.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        share.putExtra(Intent.EXTRA_STREAM, uri);
        startActivity(Intent.createChooser(share, getString(R.string.share_to)));
    }

    /**
     * Gives the banner one page per path in imageAttachments; each page loads its path into
     * R.id.img through Glide.
     */
    public final void setupBanner(BannerViewPager mBannerViewPager) {
        mBannerViewPager.setPageListener(R.layout.holder_image, imageAttachments, new PageHelperListener<String>() {
            @Override
            public void bindView(View view, String data, int postion) {
                ImageView image = (ImageView) view.findViewById(R.id.img);
                Glide.with(view).load(data).into(image);
            }

            @Override
            public void onItemClick(View view, String data, int postion) {
                super.onItemClick(view, data, postion);
            }
        });
    }

}
