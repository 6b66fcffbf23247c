/*
 * Plays back a video whose path arrives in the "cut_video_uri" intent extra and offers actions on
 * it: mirroring, looping, a scale change, full-screen playback, saving to the gallery, sharing and
 * capturing frames. onCreate runs initViews, setupPlayer and bindListeners in that order, because
 * the later two use the views that initViews looks up. One onClick handler tells the buttons apart
 * by comparing the clicked view with the stored fields. The mirrored flag is set by the mirror
 * button and read by both frame-capture dialogs, which flip the captured frame when it is set.
 * Lifecycle callbacks pause, resume and release the player along with the activity.
 */
package com.evvavia.android.shorealnotes.models.ui;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.blankj.utilcode.util.ScreenUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.bumptech.glide.Glide;
import com.kproduce.roundcorners.RoundLinearLayout;
import com.shehuan.nicedialog.BaseNiceDialog;
import com.shehuan.nicedialog.NiceDialog;
import com.shehuan.nicedialog.ViewConvertListener;
import com.shehuan.nicedialog.ViewHolder;
import com.woodpecker.video.player.QiqiPlayer;
import com.woodpecker.video.ui.view.BasisVideoController;
import com.woodpecker.video.ui.view.CustomCompleteView;
import com.evvavia.dalnovio.R;

import app.compat.ContextResources;
import dates.DateUtils2;
import app.backup2.BitmapMirror;
import app.backup2.FileUriUtils;
import app.backup2.MediaUtils;

import java.io.File;
import java.net.URLConnection;
import java.util.Random;

public class VideoPreviewActivity extends AppCompatActivity implements View.OnClickListener {
    public QiqiPlayer videoPlayer;
    public Button mirrorButton, saveButton, scaleButton, snapshotButton, playButton, loopButton, photoButton, shareButton;
    public BasisVideoController controller;
    public String videoUri;
    public Drawable previewDrawable;
    public Bitmap previewBitmap;
    public File shareFile = null;
    /**
     * True while the player is told to mirror the picture; only the mirror button changes it, and
     * both capture dialogs read it.
     */
    public boolean mirrored;
    /**
     * Holds the value written by whichever of the mirror or loop buttons was pressed last, so
     * turning looping on and then mirroring leaves it at 3 while looping stays active; the loop
     * state itself is therefore tracked by the loop button's label.
     */
    public int displayMode = 0; // 0: 正常, 1: 循环, 3: 镜像, 4: 正常（退出镜像）

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before initViews, because findViewById only finds views in the
        // content view already set.
        setContentView(R.layout.activity_video_preview);
        initViews();
        setupPlayer();
        bindListeners();
    }

    public final void initViews() {
        videoPlayer = findViewById(R.id.video_player);
        mirrorButton = findViewById(R.id.btn_mirror);
        saveButton = findViewById(R.id.btn_save);
        scaleButton = findViewById(R.id.btn_scale);
        snapshotButton = findViewById(R.id.btn_snapshot);
        playButton = findViewById(R.id.btn_play);
        loopButton = findViewById(R.id.btn_loop);
        photoButton = findViewById(R.id.btn_photo);
        shareButton = findViewById(R.id.btn_share);

        // Clearing translucent status and adding the system-bar-backgrounds flag is what lets
        // setStatusBarColor take effect, here painting the status bar black.
        Window window = getWindow();
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.setStatusBarColor(Color.BLACK);
    }

    public final void bindListeners() {
        mirrorButton.setOnClickListener(this);
        saveButton.setOnClickListener(this);
        scaleButton.setOnClickListener(this);
        snapshotButton.setOnClickListener(this);
        playButton.setOnClickListener(this);
        loopButton.setOnClickListener(this);
        photoButton.setOnClickListener(this);
        shareButton.setOnClickListener(this);
    }

    public final void setupPlayer() {
        // getStringExtra gives null when the extra is absent; the same string is used as the
        // player URL, as the retriever's data source and as a plain file path when saving and
        // sharing.
        videoUri = getIntent().getStringExtra("cut_video_uri");
        controller = new BasisVideoController(this);
        CustomCompleteView completeView = new CustomCompleteView(this);
        // The share view on the completion overlay calls shareVideo, so sharing from the end
        // screen behaves like the share button.
        completeView.getView().findViewById(R.id.share).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                shareVideo();
            }
        });
        controller.addControlComponent(completeView);
        videoPlayer.setController(controller);
        videoPlayer.setUrl(videoUri);

        // getFrameAtTime takes microseconds, so 1 asks for the sync frame nearest the very start;
        // a null frame or any exception falls back to a bundled drawable as the thumbnail.
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            retriever.setDataSource(videoUri);
            Bitmap thumbBitmap = retriever.getFrameAtTime(1, MediaMetadataRetriever.OPTION_CLOSEST_SYNC);
            previewDrawable = thumbBitmap != null ? new BitmapDrawable(getResources(), thumbBitmap) : ContextResources.getDrawable(this, R.drawable.main_snow);
        } catch (Exception e) {
            e.printStackTrace();
            previewDrawable = ContextResources.getDrawable(this, R.drawable.main_snow);
        } finally {
            // release sits in finally so the retriever is freed whether or not reading the frame
            // failed; an exception from release itself is only logged.
            try {
                retriever.release();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // start is posted to the view's queue 600 ms later, so it runs after onCreate has returned
        // rather than during it.
        videoPlayer.postDelayed(new Runnable() {
            @Override
            public void run() {
                videoPlayer.start();
            }
        }, 600);
        Glide.with(this).load(previewDrawable).into(controller.getThumb());
    }

    @Override
    public void onClick(View v) {
        if (v == mirrorButton) {
            if (mirrored) {
                mirrored = false;
                mirrorButton.setText(getString(R.string.mirror));
                // Leaving mirror mode also sets the scale type back to 0, undoing the scale
                // button; entering mirror mode leaves the scale type as it is.
                videoPlayer.setScreenScaleType(0);
                videoPlayer.setMirrorRotation(false);
                displayMode = 4;
            } else {
                mirrored = true;
                mirrorButton.setText(getString(R.string.exit_mirror));
                videoPlayer.setMirrorRotation(true);
                displayMode = 3;
            }
        } else if (v == saveButton) {
            if (videoPlayer.isPlaying()) {
                videoPlayer.pause();
            }
            // The name joins the date string, with dashes turned into underscores, to a random
            // number from 0 to 999; only the pre-Android 11 branch uses it.
            String name = DateUtils2.currentDateString().replaceAll("-", "_") + "_" + new Random().nextInt(1000);
            // From API 30 the video is inserted through MediaStore; older versions copy the file
            // into the camera directory under the generated name.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                MediaUtils.insertVideoToMediaStore(this, videoUri);
            } else {
                MediaUtils.saveVideoToCameraDir(this, new File(videoUri), name);
            }
        } else if (v == scaleButton) {
            // Scale type 5 is set again on every press; only leaving mirror mode sets it back to
            // 0.
            videoPlayer.setScreenScaleType(5);
        } else if (v == snapshotButton) {
            showSnapshotDialog();
        } else if (v == playButton) {
            videoPlayer.startFullScreen();
        } else if (v == photoButton) {
            showPhotoDialog();
        } else if (v == shareButton) {
            shareVideo();
        } else if (v == loopButton) {
            // The label tells whether looping is on, since the mirror button also writes displayMode.
            if (getString(R.string.loop).contentEquals(loopButton.getText())) {
                displayMode = 1;
                loopButton.setText(getString(R.string.cancel_loop));
                videoPlayer.setLooping(true);
            } else {
                displayMode = 0;
                loopButton.setText(getString(R.string.loop));
                videoPlayer.setLooping(false);
            }
        }
    }

    public final void showSnapshotDialog() {
        Bitmap screenshot = videoPlayer.doScreenShot();
        // Flipping depends on mirrored, so it follows the mirror state shown on screen.
        if (mirrored) {
            screenshot = BitmapMirror.flipHorizontal(screenshot);
        }
        // The dialog callbacks run later and read the previewBitmap field, so the frame must be
        // stored there rather than only in the local.
        previewBitmap = screenshot;
        // The margin is a twentieth of the screen width above 1400 px and a fiftieth otherwise,
        // with integer division: 1440 px gives 72 and 1080 px gives 21.
        int margin = ScreenUtils.getScreenWidth() > 1400 ? ScreenUtils.getScreenWidth() / 20 : ScreenUtils.getScreenWidth() / 50;
        String saveFile = Environment.getExternalStorageDirectory() + "/Pictures/dalnovio";
        DateUtils2.currentDateString().replaceAll("-", "_");
        Random random = new Random();
        random.nextInt(1000);

        NiceDialog.init().setLayoutId(R.layout.dialog_niced).setTheme(R.style.MyNiceDialog).setConvertListener(new ViewConvertListener() {
            @Override
            public void convertView(ViewHolder holder, BaseNiceDialog dialog) {
                ImageView imageView = (ImageView) holder.getView(R.id.iv_niced);
                TextView saveBtn = (TextView) holder.getView(R.id.dialog_save);
                TextView cancelBtn = (TextView) holder.getView(R.id.btn_cancel);
                RoundLinearLayout topRound = (RoundLinearLayout) holder.getView(R.id.roundLayout);
                RoundLinearLayout bottomRound = (RoundLinearLayout) holder.getView(R.id.roundBottom);

                imageView.setImageBitmap(previewBitmap);
                // Caps the preview at 80% of the screen height, truncated to int: a 2000 px tall
                // screen gives 1600.
                imageView.setMaxHeight((int) (ScreenUtils.getScreenHeight() * 0.8));

                topRound.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Tapping the top panel switches both panels together between 0.9 and 0.6
                        // alpha; any starting alpha other than exactly 0.9 goes to 0.9 first.
                        if (topRound.getAlpha() == 0.9f) {
                            topRound.setAlpha(0.6f);
                            bottomRound.setAlpha(0.6f);
                        } else {
                            topRound.setAlpha(0.9f);
                            bottomRound.setAlpha(0.9f);
                        }
                    }
                });

                saveBtn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The dialog is dismissed before the save, and the toast names the
                        // Pictures/dalnovio folder under external storage.
                        dialog.dismiss();
                        MediaUtils.saveBitmapWithRandomName(getApplicationContext(), previewBitmap, ".jpeg", "JPEG");
                        ToastUtils.showShort(getApplicationContext().getResources().getString(R.string.save_photo_success) + Environment.getExternalStorageDirectory() + "/Pictures/dalnovio");
                    }
                });
                cancelBtn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                    }
                });

            }
        }).setDimAmount(0.3f).setGravity(Gravity.CENTER).setMargin(margin).setOutCancel((true)).show(getSupportFragmentManager());
    }

    /**
     * Unlike showSnapshotDialog, this dialog has no confirm step: it saves the frame while
     * building its view and closes itself after 500 ms.
     */
    public final void showPhotoDialog() {
        Bitmap screenshot = videoPlayer.doScreenShot();
        if (mirrored) {
            screenshot = BitmapMirror.flipHorizontal(screenshot);
        }
        previewBitmap = screenshot;
        int margin = ScreenUtils.getScreenWidth() > 1400 ? ScreenUtils.getScreenWidth() / 20 : ScreenUtils.getScreenWidth() / 50;

        NiceDialog.init().setLayoutId(R.layout.dialog_niced2).setTheme(R.style.MyNiceDialog).setConvertListener(new ViewConvertListener() {
            @Override
            public void convertView(ViewHolder holder, BaseNiceDialog dialog) {
                ImageView imageView = (ImageView) holder.getView(R.id.iv_niced);
                imageView.setImageBitmap(previewBitmap);
                imageView.setMaxHeight((int) (ScreenUtils.getScreenHeight() * 0.8));
                // convertView runs when the dialog's view is built, so the save happens as soon as
                // the dialog shows, not on a tap.
                MediaUtils.saveBitmapWithRandomName(getApplicationContext(), previewBitmap, ".jpeg", "JPEG");
                // A Handler made with no arguments uses the current thread's looper, here the main
                // thread, so dismiss runs on the UI thread.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        dialog.dismiss();
                    }
                }, 500);
            }
        }).setAnimStyle(R.style.DefaultNiceDialogAnim).setDimAmount(0.3f).setGravity(Gravity.CENTER).setMargin(margin).setOutCancel((true)).show(getSupportFragmentManager());
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (videoPlayer != null) {
            // release frees the player once the activity is destroyed; pause and resume below keep
            // playback in step with the activity leaving and returning to the foreground.
            videoPlayer.release();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if (videoPlayer != null) {
            videoPlayer.pause();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (videoPlayer != null) {
            videoPlayer.resume();
        }
    }

    @Override
    public void onBackPressed() {
        // the player may consume the back press itself
        if (videoPlayer == null || !videoPlayer.onBackPressed()) {
            super.onBackPressed();
        }
    }

    public final void shareVideo() {
        // videoUri is treated as a file-system path; a string such as a content URI names no
        // existing File, so it ends in the file-not-exist toast.
        shareFile = new File(videoUri);
        if (!shareFile.exists()) {
            Toast.makeText(this, getString(R.string.file_not_exist), Toast.LENGTH_SHORT).show();
            return;
        }
        Intent share_intent = new Intent();
        share_intent.setAction(Intent.ACTION_SEND);
        // FileUriUtils turns the file into the Uri sent to other apps, and
        // FLAG_GRANT_READ_URI_PERMISSION lets the receiving app read it.
        Uri fileUri = FileUriUtils.getUri(shareFile);
        // The MIME type is guessed from the file name's extension alone; for an extension it does
        // not know, the result is null.
        String mimeType = URLConnection.guessContentTypeFromName(shareFile.getName());
        share_intent.setDataAndType(fileUri, mimeType);
        share_intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        share_intent.putExtra(Intent.EXTRA_STREAM, fileUri);
        // Wrapping the intent in a chooser shows the system app picker, titled with share_video,
        // on every share.
        share_intent = Intent.createChooser(share_intent, getString(R.string.share_video));
        startActivity(share_intent);
    }

}
