/*
 * Plays one video whose path comes from the launching intent and offers player actions as a row of
 * tabs. onCreate picks the tab set: save and share come first when the "ginger_path" extra is
 * present, and a montage tab comes last otherwise. initPlayer then sets up the controller, the
 * thumbnail and a delayed start, and initTabs attaches the listener. Every tap, including a repeat
 * tap on the selected tab, goes to onTabAction, which picks the action by matching labels. The
 * mirrored flag is shared by the mirror tab and both screenshot dialogs, which flip the captured
 * frame while it is set.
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
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.FileProvider;

import app.binding.VideoPlayerBinding;

import com.blankj.utilcode.util.ToastUtils;
import com.blankj.utilcode.util.ScreenUtils;
import com.google.android.material.tabs.TabLayout;
import com.kproduce.roundcorners.RoundLinearLayout;
import com.shehuan.nicedialog.ViewConvertListener;
import com.woodpecker.video.ui.view.BasisVideoController;
import com.woodpecker.video.ui.view.CustomCompleteView;
import com.evvavia.android.shorealnotes.models.entity.Attachment;
import com.evvavia.dalnovio.R;

import app.backup2.BitmapMirror;
import app.backup2.MediaUtils;
import app.backup2.FileUriUtils;
import app.backup2.AttachmentUtils;

import java.io.File;
import java.util.List;
import java.util.Random;

import app.compat.ContextResources;

import app.util.IntentUtils;

import app.toast.MessageToast;

import dates.DateUtils2;

import video.player.PlayerEventListener;

/**
 * 播放View
 */
public class MediaActivity extends AppCompatActivity {

    /**
     * Shown in the controller's thumb view; initPlayer sets it from an early frame of the video or
     * from the main_snow drawable.
     */
    public Drawable thumbDrawable;
    /**
     * Labels in tab order; onTabAction reads this array by tab position, so it must hold the tabs
     * in the order onCreate adds them.
     */
    public String[] tabTitles;
    /**
     * Used by the player, the frame retriever, save, share and montage; taken from "ginger_path"
     * when that extra is set, otherwise from "video_path".
     */
    public String videoPath;
    public BasisVideoController videoController;
    /**
     * Latest screenshot, flipped when mirrored; the dialog convert listeners read this field when
     * they build their views.
     */
    public Bitmap capturedBitmap;
    /**
     * Toggled only by the mirror tab, and read by both screenshot dialogs to decide whether to
     * flip the captured frame.
     */
    public boolean mirrored;
    public VideoPlayerBinding binding;
    // 0/1: looping off/on, 3/4: mirrored/not mirrored
    public int displayMode = 0;
    public File tempFile = null;
    /**
     * Stays null when the intent has no "gallery_images" list; shareMedia then shares videoPath
     * instead of an attachment.
     */
    public List<Attachment> attachments;
    public int galleryIndex = 0;

    @Override
    public void onBackPressed() {
        // The player's onBackPressed is asked first, and the activity finishes only when it
        // returns false.
        if (!binding.player.onBackPressed()) super.onBackPressed();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        binding = VideoPlayerBinding.inflate(getLayoutInflater());
        setContentView(binding.getRoot());

        initStatusBar();

        // With "ginger_path" there are nine tabs, starting with save and share; without it there
        // are eight, ending with montage.
        if (null != getIntent().getStringExtra("ginger_path")) {
            tabTitles = new String[]{getString(R.string.save), getString(R.string.share_pic), getString(R.string.mirror)
                    , getString(R.string.shot), getString(R.string.loop), getString(R.string.full),
                    getString(R.string.mute), getString(R.string.ratio), getString(R.string.bg)};
        } else {
            tabTitles = new String[]{getString(R.string.mirror)
                    , getString(R.string.shot), getString(R.string.loop), getString(R.string.full),
                    getString(R.string.mute), getString(R.string.ratio), getString(R.string.bg), getString(R.string.montage)};
        }

        // Tabs are added in array order, so tab position i always maps to tabTitles[i].
        for (String tabTitle : tabTitles) {
            binding.tabLayout.addTab(binding.tabLayout.newTab().setText(tabTitle));
        }

        initPlayer();

        // The listener is attached after the tabs exist, so the automatic selection of the first
        // tab during addTab runs no action.
        initTabs();
    }

    public final void initTabs() {
        // Clears the first tab's automatic selection, so no tab looks selected before the user
        // taps one.
        binding.tabLayout.selectTab(null);
        binding.tabLayout.setTabTextColors(ContextResources.getColorStateList(this, R.color.black));
        // Selected and reselected both route to onTabAction, so tapping the same tab again repeats
        // or toggles its action, such as switching mirroring back off.
        binding.tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {

            @Override
            public void onTabReselected(TabLayout.Tab tab) {
                onTabAction(tab);
            }

            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                onTabAction(tab);
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {

            }
        });
    }

    public final void onTabAction(TabLayout.Tab tab) {
        // The match uses tabTitles, not the tab's current text, so a label changed to
        // cancel_mirror, cancel_loop or resume still matches its original entry.
        int pos = tab.getPosition();
        if (tabTitles[pos].equals(getString(R.string.save))) {
            // Playback is paused before saving or sharing the file.
            if (binding.player.isPlaying()) binding.player.pause();
            saveVideo();

        } else if (tabTitles[pos].equals(getString(R.string.share_pic))) {
            if (binding.player.isPlaying()) binding.player.pause();
            shareMedia();

        } else if (tabTitles[pos].equals(getString(R.string.mirror))) {
            // Turning mirroring off also resets the scale type to 0, which undoes any earlier
            // ratio choice.
            if (mirrored) {
                mirrored = false;
                tab.setText(getString(R.string.mirror));
                binding.player.setScreenScaleType(0);
                binding.player.setMirrorRotation(false);
                displayMode = 4;
            } else {
                mirrored = true;
                tab.setText(getString(R.string.cancel_mirror));
                binding.player.setMirrorRotation(true);
                displayMode = 3;
            }

        } else if (tabTitles[pos].equals(getString(R.string.shot))) {
            showSnapshotDialog();

        } else if (tabTitles[pos].equals(getString(R.string.loop))) {
            // The label tells whether looping is on, since the mirror tab also writes displayMode.
            if (getString(R.string.loop).contentEquals(tab.getText())) {
                displayMode = 1;
                tab.setText(getString(R.string.cancel_loop));
                binding.player.setLooping(true);
            } else {
                displayMode = 0;
                tab.setText(getString(R.string.loop));
                binding.player.setLooping(false);
            }

        } else if (tabTitles[pos].equals(getString(R.string.full))) {
            binding.player.startFullScreen();

        } else if (tabTitles[pos].equals(getString(R.string.mute))) {
            // The label is picked from the state before the toggle: when muted it returns to mute,
            // otherwise it shows resume; setMute then flips the state.
            tab.setText(binding.player.isMute() ? getString(R.string.mute) : getString(R.string.resume));
            binding.player.setMute(!binding.player.isMute());

        } else if (tabTitles[pos].equals(getString(R.string.ratio))) {
            // Always sets scale type 5; there is no tab that restores the previous type except
            // mirror-off, which sets 0.
            binding.player.setScreenScaleType(5);

        } else if (tabTitles[pos].equals(getString(R.string.bg))) {
            showImageDialog();

        } else if (tabTitles[pos].equals(getString(R.string.montage))) {

            Intent intent = new Intent(this, MontageVideoActivity.class);
            // MontageVideoActivity receives videoPath parsed as a Uri under the "videoUri" extra.
            intent.putExtra("videoUri", Uri.parse(videoPath));
            startActivity(intent);

        }

    }

    /**
     * Captures the current frame like showSnapshotDialog, but this dialog saves the JPEG as soon
     * as its view is built and closes itself after 500 ms, with no buttons.
     */
    public final void showImageDialog() {
        Bitmap bitmap = binding.player.doScreenShot();
        // Only the mirrored state produces a mirrored copy; otherwise the raw screenshot is kept.
        if (mirrored) {
            capturedBitmap = BitmapMirror.flipHorizontal(bitmap);
        } else {
            capturedBitmap = bitmap;
        }

        // Dialog margin is width/20 on screens wider than 1400 px, otherwise width/50; for example
        // 1440 gives 72 and 1080 gives 21 after integer division.
        int height = ScreenUtils.getScreenWidth() > 1400 ? (ScreenUtils.getScreenWidth() / 20) : (ScreenUtils.getScreenWidth() / 50);

        com.shehuan.nicedialog.NiceDialog.init().setLayoutId(R.layout.dialog_shot_img)
                .setTheme(R.style.dialogWeChat)
                .setConvertListener(new ViewConvertListener() {
                    @Override
                    public void convertView(com.shehuan.nicedialog.ViewHolder holder, final com.shehuan.nicedialog.BaseNiceDialog dialog) {
                        ImageView imageView = (ImageView) holder.getView(R.id.img);
                        imageView.setImageBitmap(capturedBitmap);
                        // The preview is capped at 80% of screen height, for example 1920 px on a
                        // 2400 px screen.
                        imageView.setMaxHeight((int) (ScreenUtils.getScreenHeight() * 0.8));
                        MediaUtils.saveBitmapWithRandomName(getApplicationContext(), capturedBitmap, ".jpeg", Bitmap.CompressFormat.JPEG.name());
                        // Dismissal is posted 500 ms later so the preview stays visible briefly
                        // after the save.
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                dialog.dismiss();
                            }
                        }, 500);
                    }
                })
                .setAnimStyle(2131951992)
                .setDimAmount(0.3f)
                .setGravity(Gravity.CENTER)
                .setMargin(height)
                .setOutCancel(true)
                .show(getSupportFragmentManager());

    }

    public final void initStatusBar() {
        Window window = getWindow();
        // Clearing the translucent flag and adding FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS are needed
        // for setStatusBarColor to take effect.
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.setStatusBarColor(Color.BLACK);
    }

    public final void initPlayer() {
        if (null != getIntent().getStringExtra("ginger_path")) {
            videoPath = getIntent().getStringExtra("ginger_path");
        } else {
            videoPath = getIntent().getStringExtra("video_path");
        }

        // getParcelableArrayListExtra returns null when the extra is absent, and shareMedia checks
        // for that; galleryIndex defaults to 0.
        attachments = getIntent().getParcelableArrayListExtra("gallery_images");
        galleryIndex = getIntent().getIntExtra("gallery_clicked_image", 0);

        videoController = new BasisVideoController(this);
        videoController.setEnableOrientation(false);

        CustomCompleteView customView = new CustomCompleteView(this);
        // The share button inside the completion view shares the same media as the share tab.
        View share = customView.getView().findViewById(R.id.share);
        share.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                shareMedia();
            }
        });

        videoController.addControlComponent(customView);

        binding.player.setController(videoController);
        binding.player.setUrl(videoPath);
        // Use the first frame of the video as thumbnail, falling back to a default image
        try {
            // The retriever is released in finally even when setDataSource throws; the outer catch
            // then falls back to the default drawable.
            MediaMetadataRetriever retriever = new MediaMetadataRetriever();
            Bitmap bitmap;
            try {
            retriever.setDataSource(videoPath);
            // Asks for the sync frame closest to 1 microsecond, which is normally the first key
            // frame; a null result also falls back to main_snow.
            bitmap = retriever.getFrameAtTime(1, MediaMetadataRetriever.OPTION_CLOSEST_SYNC);
            } finally {
                retriever.release();
            }
            thumbDrawable = bitmap != null ? new BitmapDrawable(getResources(), bitmap) : ContextResources.getDrawable(this, R.drawable.main_snow);
        } catch (Exception e) {
            e.printStackTrace();
            thumbDrawable = ContextResources.getDrawable(this, R.drawable.main_snow);
        }

        // Playback starts 300 ms after being posted to the player view rather than inside
        // onCreate.
        binding.player.postDelayed(() -> startPlayback(), 300);

        // Glide loads the chosen drawable into the controller's thumb view.
        com.bumptech.glide.Glide.with(this)
                .load(thumbDrawable)
                .into(videoController.getThumb());
        binding.player.setOnStateChangeListener(new PlayerEventListener() {
            @Override
            public void onPlayStateChanged(int playState) {
                // State -1 shows a short failure toast; every other state is ignored.
                if (playState == -1) {
                    ToastUtils.showShort("\u89c6\u9891\u64ad\u653e\u5931\u8d25.");
                }
            }

            @Override
            public void onPlayerModeChanged(int playerState) {

            }
        });

    }

    private void startPlayback() {
        binding.player.start();
    }

    public final void showSnapshotDialog() {
        // Same capture and optional flip as showImageDialog, but saving waits for the lib button.
        Bitmap bitmap = binding.player.doScreenShot();
        if (mirrored) {
            capturedBitmap = BitmapMirror.flipHorizontal(bitmap);
        } else {
            capturedBitmap = bitmap;
        }

        int height = ScreenUtils.getScreenWidth() > 1400 ? (ScreenUtils.getScreenWidth() / 20) : (ScreenUtils.getScreenWidth() / 50);

        com.shehuan.nicedialog.NiceDialog.init().setLayoutId(R.layout.dialog_shot_lib)
                .setTheme(R.style.dialogWeChat)
                .setConvertListener(new ViewConvertListener() {
                    @Override
                    public void convertView(com.shehuan.nicedialog.ViewHolder holder, final com.shehuan.nicedialog.BaseNiceDialog dialog) {
                        ImageView imageView = (ImageView) holder.getView(R.id.img);
                        TextView lib = (TextView) holder.getView(R.id.lib);
                        TextView cancel = (TextView) holder.getView(R.id.cancel);
                        // The two rounded panels are linked: a tap on the first one changes the
                        // alpha of both.
                        RoundLinearLayout layout = (RoundLinearLayout) holder.getView(R.id.mirror_img);
                        RoundLinearLayout layout1 = (RoundLinearLayout) holder.getView(R.id.mirror_video);
                        imageView.setImageBitmap(capturedBitmap);
                        imageView.setMaxHeight((int) (ScreenUtils.getScreenHeight() * 0.8));

                        layout.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // Switches both panels between alpha 0.9 and 0.6; any starting
                                // alpha other than 0.9 leads to 0.9 on the first tap.
                                if (layout.getAlpha() == 0.9f) {
                                    layout.setAlpha(0.6f);
                                    layout1.setAlpha(0.6f);
                                } else {
                                    layout.setAlpha(0.9f);
                                    layout1.setAlpha(0.9f);
                                }
                            }
                        });

                        lib.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // Dismisses, saves capturedBitmap as JPEG under a random name,
                                // then shows tips_lib followed by the external storage path plus
                                // "/Pictures/dalnovio".
                                dialog.dismiss();
                                MediaUtils.saveBitmapWithRandomName(getApplicationContext(),
                                        capturedBitmap, ".jpeg", Bitmap.CompressFormat.JPEG.name());

                                ToastUtils.showShort(getApplicationContext().getResources().getString(R.string.tips_lib)
                                        + Environment.getExternalStorageDirectory() + "/Pictures/dalnovio");
                            }
                        });

                        cancel.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                dialog.dismiss();
                            }
                        });
                    }
                })
                .setDimAmount(0.3f)
                .setGravity(Gravity.CENTER)
                .setMargin(height)
                .setOutCancel(true)
                .show(getSupportFragmentManager());

    }

    public final void saveVideo() {
        // Name is the current date string with every '-' turned into '_', then '_' and a random
        // number from 0 to 999, such as a trailing "_417"; only the pre-R branch passes it on.
        String imageName = DateUtils2.getCurrentDate().replaceAll("-", "_") + "_" + new Random().nextInt(1000);
        // From Android 11 (API 30) the video goes through MediaStore; on older versions the file
        // is copied into the camera directory.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            MediaUtils.insertVideoToMediaStore(this, videoPath);
        } else {
            File videoFile = new File(videoPath);
            MediaUtils.saveVideoToCameraDir(this, videoFile, imageName);
        }
    }

    public final void shareMedia() {
        Intent intent = new Intent(Intent.ACTION_SEND);

        // With a gallery list, the entry at galleryIndex is shared with its own MIME type, so
        // galleryIndex must lie within the list.
        if (null != attachments) {
            Attachment attachment = attachments.get(galleryIndex);
            intent.setType(AttachmentUtils.getMimeType(DalnovioNotes.getAppContext(), attachment.getUri()));
            intent.putExtra(Intent.EXTRA_STREAM, FileUriUtils.getAttachmentUri(attachment));
        } else {
            intent.setType("video/*");
            // The authority is the package name plus ".authority", which must match a FileProvider
            // declared in the manifest, or getUriForFile throws.
            Uri uri = FileProvider.getUriForFile(this, getPackageName() + ".authority", new File(videoPath));
            intent.putExtra(Intent.EXTRA_STREAM, uri);
        }

        // The chooser opens only when some app can handle the intent; otherwise the
        // tips_share_no_app message is shown.
        if (IntentUtils.canHandleIntent(DalnovioNotes.getAppContext(), intent, null)) {
            startActivity(Intent.createChooser(intent, "\u5206\u4eab\u81f3"));
        } else {
            MessageToast.show(getApplicationContext(), getString(R.string.tips_share_no_app), 1, 2);
        }

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The player is released when the activity is destroyed.
        binding.player.release();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Pausing here and resuming in onResume tie playback to the activity being in the
        // foreground.
        binding.player.pause();
    }

    @Override
    public void onResume() {
        super.onResume();
        binding.player.resume();
    }
}
