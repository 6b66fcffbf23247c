/*
 * Plays one video inside a VideoPlayActivity and shows a row of tabs whose titles come from that
 * activity. onViewCreated first reads the activity and its menu titles. setupPlayer then
 * configures the controller, the first-frame cover and a delayed start, and setupTabs builds the
 * tabs and sends each tap or repeat tap through onTabSelected. Tab actions save, share, mirror,
 * loop, mute, rescale, go full screen, capture frames into dialogs or open other screens. The
 * mirrored flag and the snapshot field are shared between the mirror tab and the two frame
 * dialogs, and lifecycle callbacks pause, resume and release the player.
 */
package com.evvavia.android.shorealnotes.models.fragment;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.FileProvider;
import androidx.fragment.app.Fragment;

import app.backup2.AttachmentUtils;
import app.backup2.BitmapMirror;
import app.backup2.FileUriUtils;
import app.backup2.MediaUtils;
import app.binding.VideoPlayerBinding2;
import app.util.IntentUtils;

import com.blankj.utilcode.util.ToastUtils;
import com.blankj.utilcode.util.ScreenUtils;
import com.google.android.material.tabs.TabLayout;
import com.kproduce.roundcorners.RoundLinearLayout;
import com.shehuan.nicedialog.ViewConvertListener;
import com.shehuan.nicedialog.BaseNiceDialog;
import com.shehuan.nicedialog.NiceDialog;
import com.shehuan.nicedialog.ViewHolder;
import com.woodpecker.video.player.QiqiPlayer;
import com.woodpecker.video.ui.view.BasisVideoController;
import com.woodpecker.video.ui.view.CustomCompleteView;
import com.evvavia.android.shorealnotes.models.entity.Attachment;
import com.evvavia.android.shorealnotes.models.ui.MontageVideoActivity;
import com.evvavia.android.shorealnotes.models.ui.DalnovioNotes;
import com.evvavia.android.shorealnotes.models.ui.VideoPlayActivity;
import com.evvavia.dalnovio.R;

import java.io.File;
import java.util.Objects;
import java.util.Random;

import app.toast.MessageToast;

import app.compat.ContextResources;

import video.player.PlayerEventListener;

import dates.DateUtils2;

public class VideoPlayFragment extends Fragment {
    /**
     * Set in onViewCreated by casting the host activity; later methods read the video path,
     * titles, attachments and fragment manager from it.
     */
    public VideoPlayActivity activity;
    public VideoPlayerBinding2 binding;

    /**
     * onTabSelected matches taps against this array, not the tab's visible label, so labels that
     * toggle (unmirror, repeat, unmute) still reach the same branch.
     */
    public String[] tabTitles;

    public String videoPath;
    /**
     * The video's first frame, or the main_snow drawable when no frame can be read; loaded as the
     * controller's cover.
     */
    public Drawable thumbnail;
    public BasisVideoController controller;

    /**
     * True while the player shows a horizontally mirrored picture; both frame dialogs flip their
     * captured bitmap when it is set.
     */
    public boolean mirrored;
    /**
     * Written by the mirror tab (3 mirrored, 4 unmirrored) and by the loop tab (1 looping, 0 not),
     * so each write replaces the other tab's value.
     */
    public int playMode = 0;
    /**
     * Last captured frame, possibly flipped; the dialog view listeners read this field when they
     * bind.
     */
    public Bitmap snapshot;

    /**
     * Takes no arguments because the fragment reads everything it needs from the host activity.
     */
    public static VideoPlayFragment newInstance() {
        return new VideoPlayFragment();
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater,
                             ViewGroup container, Bundle savedInstanceState) {

        // attachToParent is false because the fragment manager adds the returned root to the
        // container itself.
        binding = VideoPlayerBinding2.inflate(inflater, container, false);
        return binding.getRoot();
    }

    @Override
    public void onViewCreated(@NonNull View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Any host other than a VideoPlayActivity fails this cast, and requireNonNull throws if
        // the fragment is no longer attached.
        activity = (VideoPlayActivity) getActivity();
        tabTitles = Objects.requireNonNull(activity).menuTitles;
        // Both setup steps need activity and tabTitles assigned above.
        setupPlayer(view);
        setupTabs();
    }

    public final void setupPlayer(View view) {
        videoPath = activity.videoPath;
        controller = new BasisVideoController(activity);
        controller.setEnableOrientation(false);
        CustomCompleteView completeView = new CustomCompleteView(activity);
        // The share button on the end-of-playback view behaves the same as the share tab.
        completeView.getView().findViewById(R.id.complete_share).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                shareVideo();
            }
        });
        controller.addControlComponent(completeView);
        binding.videoPlayer.setController(controller);
        binding.videoPlayer.setUrl(videoPath);

        // 获取视频首帧 - 提前准备缩略图
        try {
            MediaMetadataRetriever mmr = new MediaMetadataRetriever();
            Bitmap frame;
            // release sits in finally so the retriever is freed even when setDataSource or
            // getFrameAtTime throws; the exception still reaches the outer catch, which falls back
            // to the default drawable.
            try {
                mmr.setDataSource(videoPath);
                // 获取指定时间(1微秒)附近的关键帧
                frame = mmr.getFrameAtTime(1, MediaMetadataRetriever.OPTION_CLOSEST_SYNC); 
            } finally {
                mmr.release();
            }
            
            // getFrameAtTime can return null when no frame is found, and the default drawable
            // covers that case too.
            if (frame != null) {
                thumbnail = new BitmapDrawable(getResources(), frame);
            } else {
                thumbnail = ContextResources.getDrawable(activity, R.drawable.main_snow);
            }
        } catch (Exception e) {
            e.printStackTrace();
            thumbnail = ContextResources.getDrawable(activity, R.drawable.main_snow);
        }

        // 延迟300ms再调用start开始播放
        binding.videoPlayer.postDelayed(this::startPlayback, 300);

        // 将缩略图加载到控制器的封面
        com.bumptech.glide.Glide.with(this)
                .load(thumbnail)  // 使用Drawable
                .into(controller.getThumb());

        // 添加状态监听器
        binding.videoPlayer.setOnStateChangeListener(new PlayerEventListener() {
            @Override
            public void onPlayStateChanged(int state) {
                // A state of -1 is treated as a playback error and only shows a short toast; other
                // states are ignored.
                if (state == -1) {
                    ToastUtils.showShort("视频播放失败.");
                }
            }

            @Override
            public void onPlayerModeChanged(int mode) {
            }
        });
    }

    public final void setupTabs() {
        // Made visible here because the swipe-mode tab hides the row.
        binding.tabs.setVisibility(View.VISIBLE);
        for (String tabTitle : tabTitles) {
            TabLayout.Tab tab = binding.tabs.newTab().setText(tabTitle);
            binding.tabs.addTab(tab);
        }
        // Adding the first tab selects it automatically. Clearing the selection before the
        // listener is attached means no action fires at startup, and the first tap on any tab,
        // including the first, counts as a selection.
        binding.tabs.selectTab(null);
        binding.tabs.setTabTextColors(ContextResources.getColorStateList(activity, R.color.titletextcolor));

        binding.tabs.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {

            // Reselecting repeats the tab's action. This lets mirror, loop and mute flip back on a
            // second tap and lets save or share run again.
            @Override
            public void onTabReselected(TabLayout.Tab tab) {
                onTabSelected(tab);
            }

            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                // Qualified so it reaches the fragment's method rather than this listener's own
                // onTabSelected.
                VideoPlayFragment.this.onTabSelected(tab);
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {

            }
        });
    }

    /**
     * Dispatches on the title string at the tab's position, comparing it with resource strings
     * fetched on each call; a title that matches none of them does nothing.
     */
    public final void onTabSelected(TabLayout.Tab tab) {
        int position = tab.getPosition();
        if (tabTitles[position].equals(getString(R.string.savevideo))) {
            // Playback pauses first so it does not keep running while the file is saved or the
            // share chooser is open.
            if (binding.videoPlayer.isPlaying()) binding.videoPlayer.pause();
            saveVideo();
        } else if (tabTitles[position].equals(getString(R.string.sharevideo))) {
            if (binding.videoPlayer.isPlaying()) binding.videoPlayer.pause();
            shareVideo();
        } else if (tabTitles[position].equals(getString(R.string.mirror))) {
            // Unmirroring also resets the scale type to 0, which undoes the adjust tab's type 5.
            if (mirrored) {
                mirrored = false;
                tab.setText(getString(R.string.mirror));
                binding.videoPlayer.setScreenScaleType(0);
                binding.videoPlayer.setMirrorRotation(false);
                playMode = 4;
            } else {
                mirrored = true;
                tab.setText(getString(R.string.unmirror));
                binding.videoPlayer.setMirrorRotation(true);
                playMode = 3;
            }
        } else if (tabTitles[position].equals(getString(R.string.imageshow))) {
            showImageDialog();
        } else if (tabTitles[position].equals(getString(R.string.loop))) {
            // The label tells whether looping is on, since the mirror tab also writes playMode.
            if (getString(R.string.loop).contentEquals(tab.getText())) {
                playMode = 1;
                tab.setText(getString(R.string.repeat));
                binding.videoPlayer.setLooping(true);
            } else {
                playMode = 0;
                tab.setText(getString(R.string.loop));
                binding.videoPlayer.setLooping(false);
            }
        } else if (tabTitles[position].equals(getString(R.string.fullplay))) {
            binding.videoPlayer.startFullScreen();
        } else if (tabTitles[position].equals(getString(R.string.swipemode))) {
            binding.tabs.setVisibility(View.GONE);
            activity.switchToSwipeMode();
        } else if (tabTitles[position].equals(getString(R.string.mute))) {
            // The label is chosen from the mute state before it is toggled: when muted, the tab
            // goes back to the mute label and the player is unmuted, and the reverse when sound is
            // on.
            tab.setText(binding.videoPlayer.isMute() ? getString(R.string.mute) : getString(R.string.unmute));
            binding.videoPlayer.setMute(!binding.videoPlayer.isMute());
        } else if (tabTitles[position].equals(getString(R.string.adjust))) {
            // Sets scale type 5 without a toggle; only the unmirror branch resets it.
            binding.videoPlayer.setScreenScaleType(5);
        } else if (tabTitles[position].equals(getString(R.string.screenshot))) {
            showScreenshotDialog();
        } else if (tabTitles[position].equals(getString(R.string.montage))) {
            Intent intent = new Intent(activity, MontageVideoActivity.class);
            // The montage screen receives the local path parsed as a Uri under the videoUri key.
            intent.putExtra("videoUri", Uri.parse(videoPath));
            startActivity(intent);
        }
    }

    /**
     * Captures the current frame and saves it at once as a randomly named JPEG when the dialog
     * binds; the dialog then acts as a brief confirmation preview.
     */
    public final void showScreenshotDialog() {
        // 获取视频帧
        Bitmap bitmap = binding.videoPlayer.doScreenShot();
        // Flipping depends on mirrored, so it follows the mirror state shown on screen.
        if (mirrored)
            snapshot = BitmapMirror.flipHorizontal(bitmap);
        else
            snapshot = bitmap;

        // The side margin scales with screen width: wider than 1400 px uses a twentieth, otherwise
        // a fiftieth. For example, 1440 gives 72 and 1080 gives 21 (integer division).
        int maxWidth = ScreenUtils.getScreenWidth() > 1400 ? ScreenUtils.getScreenWidth() / 20 : ScreenUtils.getScreenWidth() / 50;
        // 创建对话框
        NiceDialog.init()
                .setLayoutId(R.layout.dialog_screenshot)
                .setTheme(R.style.tour2_alert_dialog)
                .setConvertListener(new ViewConvertListener() {
                    @Override
                    public void convertView(ViewHolder holder, BaseNiceDialog dialog) {
                        // 设置图片
                        ImageView img = holder.getView(R.id.img);
                        img.setImageBitmap(snapshot);
                        // Caps the preview at 80% of screen height; for example, 2400 px gives
                        // 1920.
                        img.setMaxHeight((int) (ScreenUtils.getScreenHeight() * 0.8));

                        // 自动保存
                        MediaUtils.saveBitmapWithRandomName(activity.getApplicationContext(), snapshot, ".jpeg", Bitmap.CompressFormat.JPEG.name());

                        // 延迟500ms后关闭对话框
                        new android.os.Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                dialog.dismiss();
                            }
                        }, 500);
                    }
                })
                .setAnimStyle(R.style.BottomTransparentAnimation)
                .setDimAmount(0.3f)
                .setGravity(Gravity.CENTER)
                .setMargin(maxWidth)
                .setOutCancel(true)
                .show(activity.getSupportFragmentManager());
    }

    /**
     * Works like showScreenshotDialog, but nothing is saved until the confirm button is tapped;
     * cancel or a tap outside closes it without saving.
     */
    public final void showImageDialog() {
        // 获取视频帧
        Bitmap bitmap = binding.videoPlayer.doScreenShot();
        // Uses the same flip rule as the screenshot dialog, so the preview and the saved file keep
        // the orientation shown on screen.
        if (mirrored)
            snapshot = BitmapMirror.flipHorizontal(bitmap);
        else
            snapshot = bitmap;

        int maxWidth = ScreenUtils.getScreenWidth() > 1400 ? ScreenUtils.getScreenWidth() / 20 : ScreenUtils.getScreenWidth() / 50;
        // 创建对话框
        NiceDialog.init()
                .setLayoutId(R.layout.dialog_screenshot_preview)
                .setTheme(R.style.tour2_alert_dialog)
                .setConvertListener(new ViewConvertListener() {
                    @Override
                    public void convertView(ViewHolder holder, BaseNiceDialog dialog) {
                        // 设置ImageView高度和图片
                        ImageView iv_show = holder.getView(R.id.img);
                        TextView tvSure = holder.getView(R.id.tv_confirm);
                        TextView tvCancel = holder.getView(R.id.tv_cancel);
                        RoundLinearLayout topLayout = (RoundLinearLayout) holder.getView(R.id.select_top_item);
                        RoundLinearLayout bottomLayout = (RoundLinearLayout) holder.getView(R.id.select_bottom_item);
                        iv_show.setImageBitmap(snapshot);
                        iv_show.setMaxHeight((int) (ScreenUtils.getScreenHeight() * 0.8));
                        topLayout.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                // Toggles both items between 0.9 and 0.6 alpha; any alpha other
                                // than exactly 0.9 goes to 0.9.
                                if (topLayout.getAlpha()==0.9f){
                                    topLayout.setAlpha(0.6f);
                                    bottomLayout.setAlpha(0.6f);
                                }else {
                                    topLayout.setAlpha(0.9f);
                                    bottomLayout.setAlpha(0.9f);
                                }
                            }
                        });
                        // 保存
                        tvSure.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                // The dialog closes before the save, and the toast then reports a
                                // Pictures folder under external storage.
                                dialog.dismiss();
                                MediaUtils.saveBitmapWithRandomName(activity.getApplicationContext(), snapshot, ".jpeg", Bitmap.CompressFormat.JPEG.name());
                                ToastUtils.showShort(activity.getApplicationContext().getResources().getString(2131887009)+ Environment.getExternalStorageDirectory()+"/Pictures/dalnovio");  // 仅弹提示 不log
                            }
                        });
                        // 关闭按钮
                        tvCancel.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                dialog.dismiss();  // 手动关闭dialog
                            }
                        });
                    }
                })
                .setDimAmount(0.3f)
                .setGravity(Gravity.CENTER)
                .setMargin(maxWidth)
                .setOutCancel(true)
                .show(activity.getSupportFragmentManager());
    }

    /**
     * Builds a base name from the current date, with dashes turned into underscores, plus "_" and
     * a random number from 0 to 999. Only the pre-Android 11 branch uses that name; the MediaStore
     * branch passes just the path.
     */
    public final void saveVideo() {
        String timeStamp = DateUtils2.getCurrentDate().replaceAll("-", "_");
        String baseFileName = timeStamp + "_" + new Random().nextInt(1000);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            // Android 11以上版本使用MediaStore
            MediaUtils.insertVideoToMediaStore(activity, videoPath);
        } else {
            // Android 11以下版本直接保存文件
            MediaUtils.saveVideoToCameraDir(activity,
                    new File(videoPath),
                    baseFileName);
        }
    }

    public final void shareVideo() {
        Intent shareIntent = new Intent(Intent.ACTION_SEND);
        // Relies on initialPosition being a valid index and on that element being an Attachment.
        if (activity.attachments != null) {
            Attachment attachment = (Attachment) activity.attachments.get(activity.initialPosition);
            shareIntent.setType(AttachmentUtils.getMimeType(DalnovioNotes.getAppContext(), attachment.getUri()));
            shareIntent.putExtra(Intent.EXTRA_STREAM, FileUriUtils.getAttachmentUri(attachment));
        } else {
            shareIntent.setType("video/*");
            // The authority is the package name plus ".authority". It must match a FileProvider
            // declared by the app, or getUriForFile throws.
            shareIntent.putExtra(Intent.EXTRA_STREAM, FileProvider.getUriForFile(
                    activity, activity.getPackageName() + ".authority", new File(videoPath)));
        }

        // Checks that some app can receive the intent before opening the chooser; otherwise a
        // message toast is shown.
        if (IntentUtils.canHandleIntent(DalnovioNotes.getAppContext(), shareIntent, null))
            startActivity(Intent.createChooser(shareIntent, "分享至"));
        else
            MessageToast.show(activity.getApplicationContext(), getString(R.string.noappinstalled), 1, 2);
    }

    private void startPlayback() {
        binding.videoPlayer.start();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Pauses when the screen is left and resumes on return; onDestroy releases the player for
        // good.
        if (binding.videoPlayer != null) {
            binding.videoPlayer.pause();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (binding.videoPlayer != null) {
            binding.videoPlayer.resume();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (binding.videoPlayer != null) {
            binding.videoPlayer.release();
        }
        binding.tabs.setVisibility(View.VISIBLE);
    }
}
