/*
 * Implements a video trimming and dubbing screen: the host activity's video plays in a looping
 * ExoPlayer above a scrolling thumbnail timeline, and range seek bars choose a clip between
 * leftMillis and rightMillis. The user can also pick or record an audio file, decode it into a
 * waveform and preview it. The range listeners, the timeline scroll listener and the player loop
 * all read or write the shared leftMillis, rightMillis and scrollOffsetMillis. Timeline setup
 * starts in onActivityCreated and completes once the duration probe returns; onResume builds the
 * player and onPause releases it. Exports run off the main thread behind a timed progress dialog
 * and either open a result activity or show a GIF preview.
 */
package com.evvavia.android.shorealnotes.models.fragment;

import android.Manifest;
import android.animation.ValueAnimator;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.LinearInterpolator;
import android.widget.FrameLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import adapter.ThumbnailAdapter;

import audio.AudioPlayer;
import com.cokus.wavelibrary.soundfile.SoundFile;

import model.FrameMessage;

import app.binding.WaveformEditorBinding;

import com.blankj.utilcode.util.ToastUtils;
import com.google.android.exoplayer2.DefaultLoadControl;
import com.google.android.exoplayer2.DefaultRenderersFactory;
import com.google.android.exoplayer2.ExoPlayer;
import com.google.android.exoplayer2.MediaItem;
import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.trackselection.DefaultTrackSelector;
import com.google.android.exoplayer2.upstream.DefaultBandwidthMeter;
import com.google.android.exoplayer2.util.Util;
import com.google.android.material.tabs.TabLayout;
import com.kproduce.roundcorners.RoundLinearLayout;
import com.luck.picture.lib.basic.PictureSelector;
import com.luck.picture.lib.config.SelectMimeType;
import com.luck.picture.lib.entity.LocalMedia;
import com.luck.picture.lib.interfaces.OnRecordAudioInterceptListener;
import com.luck.picture.lib.interfaces.OnResultCallbackListener;
import com.luck.picture.lib.utils.PictureFileUtils;
import com.mylhyl.circledialog.params.DialogParams;
import com.mylhyl.circledialog.params.TitleParams;
import com.shehuan.nicedialog.ViewConvertListener;
import com.warkiz.widget.IndicatorSeekBar;
import com.evvavia.android.shorealnotes.R;
import com.evvavia.android.shorealnotes.models.ui.MediaActivity;
import com.evvavia.android.shorealnotes.models.ui.DalnovioNotes;
import com.evvavia.android.shorealnotes.models.ui.WoodActivity;
import com.evvavia.android.shorealnotes.models.views.GrapeRangeSeekBar;

import decoration.TimelineDecoration;

import java.io.File;
import java.lang.ref.WeakReference;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;
import java.util.Timer;
import java.util.TimerTask;

import app.permission.PermissionCallback;
import app.permission.PermissionRequest;
import app.permission.PermissionRequester;

import pl.droidsonroids.gif.GifImageView;

import dates.DateUtils2;

import app.toast.MessageToast;

import app.util.BitmapSaver;
import util.FrameExtractor;
import io.reactivex.rxjava3.core.Observable;
import io.reactivex.rxjava3.core.ObservableEmitter;
import io.reactivex.rxjava3.core.Observer;
import io.reactivex.rxjava3.disposables.CompositeDisposable;
import io.reactivex.rxjava3.disposables.Disposable;
import io.reactivex.rxjava3.schedulers.Schedulers;
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import com.blankj.utilcode.util.FileUtils;
import com.blankj.utilcode.util.ScreenUtils;
import androidx.core.content.ContextCompat;
import com.mylhyl.circledialog.CircleDialog;
import com.shehuan.nicedialog.BaseNiceDialog;
import com.shehuan.nicedialog.NiceDialog;
import com.shehuan.nicedialog.ViewHolder;
import com.warkiz.widget.OnSeekChangeListener;
import com.warkiz.widget.SeekParams;
import app.util.GifEncoder;
import app.util.ImageEngineFactory;
import util.VideoInfoExtractor;
import app.util.SnackbarHelper;

import video.VideoEditor;

/**
 * Needs a WoodActivity host. onActivityCreated casts getActivity() to it, and later code calls its
 * file-name, video-uri, temp-path and filter-fragment methods.
 */
public class StarFragment extends Fragment {
    public static final int VIDEO_EDIT_TAB_COUNT = 5;
    public static final int BOTTOM_TAB_COUNT = 5;
    /**
     * Number of thumbnail cells that fill the track. Each cell is trackWidth / 10 pixels wide, and
     * a video no longer than the threshold below is spread over exactly these 10 cells.
     */
    public static final int TIMELINE_CELL_COUNT = 10;
    /**
     * A video longer than 200000 ms gets a timeline wider than the track. The range bars then span
     * only a 200000 ms window, and scrolling the thumbnails moves that window through the video.
     */
    public static final int LONG_VIDEO_THRESHOLD_MILLIS = 200000;
    /**
     * Passed as the minimum cut time to both range bars, so a selection shorter than 3000 ms is
     * left to the bar to prevent.
     */
    public static final int MIN_CUT_TIME_MILLIS = 3000;
    /**
     * Index 0 of the single-choice list in showAudioOptionDialog. It is the option preselected
     * until the user picks another.
     */
    public static final int AUDIO_OPTION_EXPORT_RANGE = 0;
    /**
     * Copied into audioRequestCode, which onActivityResult compares against to recognise a
     * returned recording.
     */
    public static final int AUDIO_PERMISSION_REQUEST_CODE = 1;
    /**
     * The three flag values that both range listeners switch on: check end, touch end and touch
     * start.
     */
    public static final int STATUS_CHECK_END = 1;
    public static final int STATUS_TOUCH_END = 0;
    public static final int STATUS_TOUCH_START = 2;
    public static final int DEFAULT_GIF_QUALITY = 0;
    /**
     * Serves as the maximum of the quality seek bar and is also passed unchanged as an argument to
     * VideoEditor.replaceAudio.
     */
    public static final int DEFAULT_GIF_MAX_SIZE = 100;
    public static final int DEFAULT_FRAME_RATE = 10;
    public static final int MILLIS_OF_SECOND = 1000;
    /**
     * Together with the next constant, formats a length as seconds with one decimal. For example,
     * 12345 ms / 100 gives 123 tenths in long division, % 600 leaves 123, and / 10.0 gives 12.3.
     */
    public static final int MILLIS_IN_TENTH_SECOND = 100;
    /**
     * The modulo keeps only tenths below one minute. A 65000 ms span gives 650 % 600 = 50, shown
     * as 5.0, so callers use this form only when the minute count is zero.
     */
    public static final int TENTH_SECOND_WINDOW = 600;
    public static final int SECONDS_IN_MINUTE = 60;
    /**
     * The what value of thumbnail messages that FrameExtractor posts to uiHandler. FragmentHandler
     * ignores every other value.
     */
    private static final int FRAME_MESSAGE_WHAT = 0;
    private static final long PROGRESS_UPDATE_DELAY_MILLIS = 1000L;
    private static final long AUDIO_LOOP_DELAY_MILLIS = 1000L;
    private static final long PREVIEW_REFRESH_DELAY_MILLIS = 10L;
    private static final long TIMER_DELAY_MILLIS = 0L;
    private static final long TIMER_PERIOD_MILLIS = 50L;
    /**
     * Number of 50 ms ticks in the export progress dialog. The bar therefore fills after 200 × 50
     * = 10000 ms whatever the real export takes.
     */
    private static final int GIF_PROGRESS_TOTAL = 200;
    private static final long STACK_UPDATE_SYNC_DELAY_MILLIS = 300L;
    private static final long PREVIEW_EXIT_ANIMATION_DELAY_MILLIS = 400L;
    private static final long PLAYER_START_DELAY_MILLIS = 600L;
    private static final float DEFAULT_DIALOG_VALUE = 0f;
    /**
     * The GIF preview image may take at most 75% of the screen height.
     */
    private static final float GIF_PREVIEW_MAX_RATIO = 0.75f;
    /**
     * Written as an integer by the quality value dialog and passed as the quality argument of
     * VideoEditor.replaceAudio.
     */
    private int quality = DEFAULT_GIF_QUALITY; //视频质量
    /**
     * Language code for the audio picker's setLanguage, set in onActivityCreated from the stored
     * settings tag.
     */
    private int language;
    /**
     * Receives FRAME_MESSAGE_WHAT messages from the FrameExtractor built in setupTimeline and
     * hands each frame to thumbnailAdapter.
     */
    private final FragmentHandler uiHandler = new FragmentHandler(this);
    private Runnable loopRunnable;

    /**
     * Video length from the probe, rounded to whole seconds and stored in milliseconds, so 12499
     * becomes 12000 and 12500 becomes 13000.
     */
    private long durationMillis;
    /**
     * Selection start in absolute video time, equal to the range bar's minimum plus
     * scrollOffsetMillis. It is used for seeking, looping, exports and the GIF range.
     */
    private long leftMillis;
    private long rightMillis;
    /**
     * Local path of the audio chosen in the picker. Together with waveformReady it makes the
     * export button replace the audio instead of clipping.
     */
    private String selectedFilePath;
    /**
     * Becomes true once a decoded waveform is on screen. Confirming the audio option dialog or the
     * playback-speed dialog resets it, so the next export goes through cutVideo.
     */
    private boolean waveformReady = false;
    private File videoFile;
    /**
     * Decoded audio, created on loadThread in pickAudio and handed to the waveform view and to
     * audioPlayer.
     */
    private SoundFile soundFile;
    /**
     * Set true just before decoding starts. The decode thread checks it before posting the
     * waveform update to the UI thread.
     */
    private boolean soundLoaded;
    /**
     * Preview player for the picked audio. It stays null until decoding succeeds, and
     * togglePreview does nothing while it is null.
     */
    private AudioPlayer audioPlayer;
    private String sourcePath;
    private VideoInfoExtractor probe;
    /**
     * Width of the visible timeline: screen width minus horizontalMargin on both sides. It sizes
     * the waveform and derives the cell width and pixelsPerMillis.
     */
    private int trackWidth;
    private int horizontalMargin;
    /**
     * Audio preview window in milliseconds, set by togglePreview. updatePlaybackPosition pauses
     * the preview once the position reaches playEnd.
     */
    private int playStart;
    private int playEnd;
    private Thread loadThread;
    /**
     * Generates timeline thumbnails in the background and posts them to uiHandler. onDestroy stops
     * it.
     */
    private FrameExtractor frameGenerator;
    private TimelineDecoration timelineDecoration;
    private ValueAnimator progressAnimator; // 视频播放进度动画
    private ThumbnailAdapter thumbnailAdapter;
    private WoodActivity activity;
    private Uri mediaUri;
    /**
     * Index chosen in the audio option dialog. Clicks store it at once, but keepSourceAudio and
     * keepRecordedAudio change only when OK is pressed.
     */
    private int audioOption = AUDIO_OPTION_EXPORT_RANGE;
    private int audioRequestCode = AUDIO_PERMISSION_REQUEST_CODE;
    private Timer timer; //导出进度计时器
    private WaveformEditorBinding binding;
    /**
     * Runs progressRunnable on the thread that created the fragment. stopPlayback and onDestroy
     * remove its callbacks.
     */
    private Handler progressHandler = new Handler(); // 监听进度
    /**
     * Each run checks the loop point and then reposts itself 1000 ms later, so the cycle continues
     * until its callbacks are removed.
     */
    private Runnable progressRunnable = new Runnable() {
        @Override
        public void run() {
            checkProgress();
            progressHandler.postDelayed(progressRunnable, PROGRESS_UPDATE_DELAY_MILLIS);
        }
    };
    private ExoPlayer player;
    /**
     * Milliseconds of video scrolled past the left edge of the track. It is 0 at the start
     * position and is added to the range bar values to get absolute times.
     */
    private long scrollOffsetMillis = 0L;
    private GrapeRangeSeekBar mainRange; // 底部滚动区域控件
    /**
     * Video milliseconds per timeline pixel, durationMillis / timelineWidth. onScrolled uses it to
     * turn pixels scrolled into scrollOffsetMillis.
     */
    private float msPerPixel;
    /**
     * Scroll position at which the offset was last recomputed. It changes only after a move of at
     * least touchSlop pixels.
     */
    private int scrollX;
    private int touchSlop;
    /**
     * Collects the subscription of the duration probe started in setupTrack.
     */
    private CompositeDisposable disposables = new CompositeDisposable();
    // 音频预览时定时刷新波形播放位置
    private Handler playbackHandler = new Handler() {
        @Override
        public void handleMessage(@NonNull Message msg) {
            updatePlaybackPosition();
            // Every what-100 message moves the waveform marker and schedules another one 10 ms
            // later, so the preview refresh loop runs until removeMessages(100) is called.
            sendEmptyMessageDelayed(100, PREVIEW_REFRESH_DELAY_MILLIS);
        }
    };
    /**
     * The running GIF export, kept so cancelExport can cancel it.
     */
    private GifTask gifTask;
    /**
     * Directory for thumbnail bitmaps, obtained from BitmapSaver in setupTimeline and deleted in
     * onDestroy.
     */
    private String tempDirPath;
    /**
     * Set true when an export thread starts, and false on failure or cancellation. After the work
     * ends, only a true value opens MediaActivity.
     */
    private boolean exporting = false; //视频导出中
    /**
     * Path of the last exported video. handleTabAction passes it to the activity before switching
     * to the filter fragment.
     */
    private String outputPath; //输出视频文件路径
    private CircleDialog.Builder dialogBuilder; //视频导出进度条
    private int totalDuration;
    private boolean keepSourceAudio;
    private boolean keepRecordedAudio = true;
    /**
     * Stays -1 until the speed dialog is confirmed. cutVideo passes it unchanged to
     * VideoEditor.clipVideo.
     */
    private float playbackSpeed = -1f;
    /**
     * Set while the frame-rate seek bar moves. It keeps the last value between dialogs, although
     * the bar is reset to 10 each time.
     */
    private int frameRate = DEFAULT_FRAME_RATE; // gif帧率
    private boolean dragging; // 拖拽
    /**
     * True when the last onScrolled moved past touchSlop. onScrollStateChanged stops playback only
     * in that case.
     */
    private boolean scrollMoved; // 切换
    private final int defaultMax = 100;
    /**
     * Live value of the open value dialog's seek bar. ValueSeekListener writes it, the confirm
     * button reads it, and each dialog resets it to its own default.
     */
    private float dialogValue = DEFAULT_DIALOG_VALUE;
    private Handler loopHandler;
    private SharedPreferences prefs;
    private String languageTag;
    /**
     * Written by the speed dialog and passed as an argument to VideoEditor.replaceAudio.
     */
    private float gifScale = 1.0F; //gif视频相关
    private GrapeRangeSeekBar hiddenRange; // 顶部显示区域控件
    /**
     * Pixels per millisecond of the selected window: trackWidth / (rightMillis - leftMillis).
     * animateProgress uses it to place the play indicator.
     */
    private float pixelsPerMillis; // 视频播放进度条动画宽度
    /**
     * 主题区间滑动更新并且进行播放
     */
    private final GrapeRangeSeekBar.OnRangeSeekBarChangeListener mainRangeListener = new GrapeRangeSeekBar.OnRangeSeekBarChangeListener() {
        @SuppressLint("SetTextI18n")
        @Override
        public void onRangeChanged(@NonNull GrapeRangeSeekBar bar, long min, long max, int flag,
                                   boolean isFromUser, GrapeRangeSeekBar.Thumb Thumb) {
            // The bar reports positions inside the visible window. Adding scrollOffsetMillis turns
            // them into video time: with an offset of 50000 and a minimum of 2000, leftMillis
            // becomes 52000.
            leftMillis = min + scrollOffsetMillis;
            rightMillis = max + scrollOffsetMillis;

            switch (flag) {
                // When a check ends, playback is moved back to the start of the selection.
                case STATUS_CHECK_END:
                    dragging = false;
                    player.seekTo((int) leftMillis);
                    break;
                // A touch start marks dragging and seeks to whichever thumb is being moved, so the
                // player shows the frame at that edge.
                case STATUS_TOUCH_START:
                    dragging = true;
                    player.seekTo((int) ((Thumb == GrapeRangeSeekBar.Thumb.MIN) ? leftMillis : rightMillis));

                    // Builds the "已截取" label. For 75000 ms, totalSeconds is 75 and the label reads
                    // 1分15秒. For 8400 ms there are 0 minutes, so the label uses the tenths form
                    // and reads 8.4秒.
                    int totalSeconds = (int) ((rightMillis - leftMillis) / 1000);
                    float tenthSeconds = (rightMillis - leftMillis) / MILLIS_IN_TENTH_SECOND % TENTH_SECOND_WINDOW / 10.0F;
                    if (totalSeconds / SECONDS_IN_MINUTE > 0) binding.titleText.setText("已截取" + totalSeconds / SECONDS_IN_MINUTE + "分" + totalSeconds % SECONDS_IN_MINUTE + "秒");
                    else binding.titleText.setText("已截取" + tenthSeconds + "秒");
                    break;
                // A tap that ends a touch stops the video and hides the progress indicator.
                case STATUS_TOUCH_END:
                    dragging = false;
                    // 点击区域时停止播放
                    stopPlayback();
                    break;
            }
        }
    };

    /**
     * 隐藏区间的拖动状态监听
     */
    private final GrapeRangeSeekBar.OnRangeSeekBarChangeListener hiddenRangeListener = new GrapeRangeSeekBar.OnRangeSeekBarChangeListener() {
        @SuppressLint("SetTextI18n")
        @Override
        public void onRangeChanged(@NonNull GrapeRangeSeekBar bar, long min, long max, int flag, boolean isFromUser,
                                   GrapeRangeSeekBar.Thumb Thumb) {
            // The hidden bar only updates the dragging flag and stops playback. It never changes
            // leftMillis or rightMillis.
            switch (flag) {
                case STATUS_CHECK_END:
                    dragging = false;
                    break;
                case STATUS_TOUCH_START:
                    dragging = true;
                    break;
                case STATUS_TOUCH_END:
                    dragging = false;
                    // 点击区域时停止播放
                    stopPlayback();
                    break;
            }
        }
    };

    /**
     * 缩略图时间轴滚动时更新截取区间
     */
    private final RecyclerView.OnScrollListener scrollListener = new RecyclerView.OnScrollListener() {
        // An idle state clears dragging. Any other state sets it, and it stops playback only when
        // the last onScrolled passed touchSlop.
        @Override
        public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
            super.onScrollStateChanged(recyclerView, newState);
            new StringBuilder().append("-------newState:>>>>>").append(newState);
            if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                dragging = false;
            } else {
                dragging = true;
                if (scrollMoved) stopPlayback();
            }
        }

        // Recomputes the scroll offset from the first visible cell. Moves shorter than touchSlop
        // leave the stored scrollX as it is, so small moves add up until together they reach the
        // slop.
        @Override
        public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
            super.onScrolled(recyclerView, dx, dy);
            dragging = false;
            if (mainRange == null) return;
            int scrollX = computeScrollX();
            if (Math.abs(StarFragment.this.scrollX - scrollX) < touchSlop) {
                scrollMoved = false;
                return;
            }
            scrollMoved = true;
            new StringBuilder().append("-------scrollX:>>>>>").append(scrollX);
            // When the first cell sits at its starting left edge of horizontalMargin,
            // computeScrollX returns 0 × width - horizontalMargin. That position counts as the
            // start and the offset resets to 0.
            if (scrollX == -horizontalMargin) {
                scrollOffsetMillis = 0L;
            } else {
                stopPlayback();
                dragging = true;
                // horizontalMargin + scrollX is the number of pixels scrolled from the start. With
                // msPerPixel 200, a margin of 40 and scrollX 60, the offset is 200 × 100 = 20000
                // ms.
                scrollOffsetMillis = (long) (msPerPixel * (horizontalMargin + scrollX));
                new StringBuilder().append("-------scrollPos:>>>>>").append(scrollOffsetMillis);
                leftMillis = mainRange.getSelectedMinValue() + scrollOffsetMillis;
                rightMillis = mainRange.getSelectedMaxValue() + scrollOffsetMillis;
                new StringBuilder().append("-------leftProgress:>>>>>").append(leftMillis);
                // Shows the new selection start in the player after the window has shifted.
                player.seekTo((int) leftMillis);
            }
            // The slop check in the next call measures from here.
            StarFragment.this.scrollX = scrollX;
        }
    };


    /**
     * Export dialog width: below 1200 px it is 80% of the screen, so 1080 gives 864; wider screens
     * get a fixed 1100.
     */
    private static void configureDialogParams(DialogParams params) {
        params.backgroundColor = Color.WHITE;
        int winWidth = ScreenUtils.getScreenWidth();
        if (winWidth < 1200) params.width = (float) (winWidth * 0.8); else params.width = 1100;
    }

    private static void configureTitleParams(TitleParams params) {
        params.textColor = Color.BLACK;
        // The padding array holds four ints, set in left, top, right, bottom order of the
        // library's params.
        int[] padding = new int[4];
        params.gravity = Gravity.CENTER;
        params.textSize = 18;
        padding[0] = 10;
        padding[1] = 20;
        padding[2] = 10;
        padding[3] = 10;
        params.padding = padding;
    }

    /**
     * Opens the system sound recorder if any activity handles the intent, otherwise it shows a
     * toast. The result goes to the onActivityResult of the fragment passed in, using requestCode.
     */
    public static void startRecordSound(Fragment fragment, int requestCode) {
        Intent intent = new Intent(MediaStore.Audio.Media.RECORD_SOUND_ACTION);
        if (intent.resolveActivity(fragment.requireActivity().getPackageManager()) != null) {
            fragment.startActivityForResult(intent, requestCode);
        } else ToastUtils.showShort("The system is missing a recording component");
    }

    /**
     * Export threads call this because a Toast must be shown from the UI thread.
     */
    private void showToastOnUi() {
        activity.runOnUiThread(() -> showToast());
    }

    /**
     * Maps the chosen option to the two audio flags: 0 keeps neither, 1 keeps only the source
     * audio, and any other index keeps both. Without a loaded video the flags stay unchanged. The
     * dialog is dismissed in both cases.
     */
    private void onAudioOptionConfirmed(DialogInterface dialog, int which) {
        if (mediaUri != null) {
            switch (audioOption) {
                // 导出选区
                case 0:
                    keepSourceAudio = false;
                    keepRecordedAudio = false;
                    break;
                // 保留原声
                case 1:
                    keepSourceAudio = true;
                    keepRecordedAudio = false;
                    break;
                // 同时保留
                default:
                    keepSourceAudio = true;
                    keepRecordedAudio = true;
            }
            // Clearing this makes the next export button press run cutVideo with the new flags,
            // even if a waveform is shown.
            waveformReady = false;
        } else Toast.makeText(activity.getApplicationContext(), "Please upload a video", Toast.LENGTH_SHORT).show();

        dialog.dismiss();
    }

    /**
     * Runs on the io scheduler. It emits the probe's duration string once and then completes.
     */
    private void emitDuration(ObservableEmitter<String> emitter) throws Throwable {
        String videoTotalTime = probe.getDuration();
        emitter.onNext(videoTotalTime);
        emitter.onComplete();
    }

    /**
     * Returns the "video" directory under the app's external files dir. If the directory already
     * exists, mkdirs simply returns false, so repeated calls are harmless.
     */
    private File getVideoDir() {
        File videoDir = new File(DalnovioNotes.getAppContext().getExternalFilesDir(null), "video");
        videoDir.mkdirs();
        return videoDir;
    }

    /**
     * Playback begins as soon as the prepared player is ready.
     */
    private void resumePlayer() {
        player.setPlayWhenReady(true);
    }

    /**
     * The view is always paused. The player is stopped, released and nulled only if it exists, so
     * onDestroy's second call after onPause just pauses the view. Code that uses player assumes it
     * runs between onResume and onPause.
     */
    public void releasePlayer() {
        binding.playerView.onPause();
        if (player != null) {
            player.stop();
            player.release();
            player = null;
        }
    }

    /**
     * Shows the explanation snackbar until the permission has been granted once. After a grant it
     * stores the flag and opens the audio picker, whose record button uses RecordAudioListener;
     * after a denial it shows a message.
     */
    private void requestRecordAudio() {
        if (!prefs.getBoolean("allow_audio_permission", false)) {
            SnackbarHelper.showMessage("录音权限说明：用于通过录音方式获取音频以作为视频配音", binding.editTabs);
        }
        PermissionRequester.with(activity).request(new PermissionRequest.PermissionRequestBuilder().permission(Manifest.permission.RECORD_AUDIO).build(), new PermissionCallback() {
            @Override public void onGranted() {
                prefs.edit().putBoolean("allow_audio_permission", true).apply();
                pickAudio();
            }

            @Override public void onDenied(List<String> deniedPermissions) {
                MessageToast.show(activity.getApplicationContext(), getResources().getString(R.string.audio_permission_denied), 0, 3);
            }
        });
    }

    /**
     * Pauses only if the player is playing, so calling it while paused does nothing.
     */
    public void pausePlayer() {
        if (player.isPlaying()) {
            player.pause();
        }
    }

    /**
     * Binds the view now but shows and resumes it 400 ms later, and installs the tap-to-play
     * toggle.
     */
    private void attachPlayerView() {
        binding.playerView.setPlayer(player);
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                binding.playerView.setVisibility(View.VISIBLE);
                binding.playerView.onResume();
            }
        }, PREVIEW_EXIT_ANIMATION_DELAY_MILLIS);
        bindPlayButton();
    }

    /**
     * Builds a new ExoPlayer for the path on each onResume, repeating one item. It starts playing
     * 600 ms after prepare and installs the selection loop check.
     */
    private void initPlayer(String path) {
        player = new ExoPlayer.Builder(activity, new DefaultRenderersFactory(activity))
                .setTrackSelector(new DefaultTrackSelector(activity))
                .setLoadControl(new DefaultLoadControl())
                .setBandwidthMeter(DefaultBandwidthMeter.getSingletonInstance(activity))
                .setLooper(Util.getCurrentOrMainLooper())
                .build();
        player.addMediaItem(MediaItem.fromUri(Uri.parse(path)));
        player.setRepeatMode(Player.REPEAT_MODE_ONE);
        player.prepare();
        new Handler().postDelayed(() -> resumePlayer(), PLAYER_START_DELAY_MILLIS);

        // 播放到选区末尾时回到选区起点
        loopHandler = new Handler();
        loopRunnable = new Runnable() {
            @Override
            public void run() {
                // Checked once per second. With rightMillis 15000, a position of 15200 jumps back
                // to leftMillis, so playback can run up to about one second past the selection
                // end.
                if (player.getCurrentPosition() >= rightMillis) player.seekTo((int) leftMillis);
                loopHandler.postDelayed(loopRunnable, AUDIO_LOOP_DELAY_MILLIS);
            }
        };
        // onPause and onDestroy remove this loop's callbacks.
        loopHandler.postDelayed(loopRunnable, AUDIO_LOOP_DELAY_MILLIS);
    }

    /**
     * One bottom-sheet dialog with three modes, chosen by comparing the title string. The quality
     * title gives 0 to 100 in whole steps; the speed title gives 0 to 10 with one decimal,
     * starting at 3. Any other title gives 0.3 to 5, starting at 1, which sets the playback speed.
     */
    private void showValueDialog(final String title) {
        NiceDialog.init().setLayoutId(R.layout.dialog_change_value).setTheme(R.style.Material_ThemeOverlay_Dark_AlertDialog)
                .setConvertListener(new ViewConvertListener() {
                    @Override
                    public void convertView(ViewHolder holder, final BaseNiceDialog dialog) {
                        dialog.setGravity(Gravity.BOTTOM);
                        IndicatorSeekBar seekBar = (IndicatorSeekBar) holder.getView(R.id.value_seek_view);
                        ((TextView) holder.getView(R.id.title_text_view)).setText(title);

                        TextView confirm = (TextView) holder.getView(R.id.confirm);
                        TextView cancel = (TextView) holder.getView(R.id.cancel);
                        seekBar.setOnSeekChangeListener(new ValueSeekListener());
                        if (title.equals(getString(R.string.quality_title))) {
                            seekBar.setMax(DEFAULT_GIF_MAX_SIZE);
                            seekBar.setDecimalScale(0);
                            dialogValue = DEFAULT_DIALOG_VALUE;
                        } else if (title.equals(getString(R.string.speed_title))) {
                            seekBar.setMax(10);
                            seekBar.setDecimalScale(1);
                            seekBar.setIndicatorTextFormat("${PROGRESS} s");
                            dialogValue = 3f;
                        } else {
                            seekBar.setMax(5);
                            seekBar.setMin(0.3f);
                            seekBar.setDecimalScale(1);
                            dialogValue = 1f;

                        }
                        seekBar.setProgress(dialogValue);

                        confirm.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // Reads the selection length in the tenths form, which wraps under
                                // one minute. For example, 8400 ms gives 8.4, and 65000 ms gives
                                // 5.0.
                                float tenthSeconds = (rightMillis - leftMillis) / MILLIS_IN_TENTH_SECOND % TENTH_SECOND_WINDOW / 10.0F;

                                if (title.equals(getString(R.string.quality_title))) quality = (int) (dialogValue);
                                else if (title.equals(getString(R.string.speed_title))) {
                                    // A length above 10 s sets gifScale to 10. Otherwise the value
                                    // is length / 10 × dialogValue: for 8.4 s and a dialog value
                                    // of 3, that is 0.84 × 3 = 2.52.
                                    if (tenthSeconds > 10) gifScale = 10;
                                    else gifScale = ((tenthSeconds / 10) * dialogValue);
                                } else {
                                    // The third mode stores the chosen playback speed and clears
                                    // waveformReady, so the next export uses clipVideo with that
                                    // speed.
                                    playbackSpeed = dialogValue;
                                    waveformReady = false;
                                }
                                dialog.dismiss();
                            }
                        });
                        cancel.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                dialog.dismiss();
                            }
                        });
                    }
                }).setDimAmount(0.0F).setGravity(Gravity.CENTER).setMargin(0).setOutCancel(true).show(activity.getSupportFragmentManager());
    }

    /**
     * Each call creates a new Timer and a non-cancelable progress dialog, replacing the previous
     * fields. The bar advances on elapsed time only, 200 ticks of 50 ms, and does not follow the
     * export's real progress.
     */
    private void startProgressTimer() {
        // 导出进度对话框
        timer = new Timer();
        dialogBuilder = new CircleDialog.Builder();
        dialogBuilder
                .setCancelable(false).setCanceledOnTouchOutside(false)
                .configDialog(params -> configureDialogParams(params))
                .setTitle(activity.getString(R.string.under_project_summary))
                .configTitle(params -> configureTitleParams(params))
                .setNegative(getString(R.string.cancel), view -> cancelExport(view))
                .setProgressText("已完成%s")
                .show(activity.getSupportFragmentManager());

        // 进度条计时
        TimerTask timerTask = new TimerTask() {
            private final int maxTicks = GIF_PROGRESS_TOTAL;
            private int ticks = 0;

            @Override
            public void run() {
                ticks++;
                // On the 200th tick, about 10 s in, the text becomes "已完成" and the timer cancels
                // itself on the UI thread. An export that finishes sooner cancels the timer and
                // dismisses the dialog itself.
                if (ticks >= maxTicks) activity.runOnUiThread(() -> finishProgress());
                else dialogBuilder.setProgress(maxTicks, ticks).refresh();
            }

            private void finishProgress() {
                dialogBuilder.setProgressText("已完成").refresh();
                timer.cancel();
            }
        };
        timer.schedule(timerTask, TIMER_DELAY_MILLIS, TIMER_PERIOD_MILLIS);
    }

    /**
     * Dialog side margin depends on screen width: above 1400 px it is a twentieth of the width,
     * otherwise a thirtieth, so a 1080 px screen gives 36.
     */
    private void showGifPreview(final String gifPath) {
        int margin = 0;
        if (ScreenUtils.getScreenWidth() > 1400) margin = ScreenUtils.getScreenWidth() / 20;
        else margin = ScreenUtils.getScreenWidth() / 30;

        NiceDialog.init().setLayoutId(R.layout.dialog_gif_show).setTheme(R.style.Material_ThemeOverlay_Dark_AlertDialog).setConvertListener(new ViewConvertListener() {
            @Override
            public void convertView(ViewHolder holder, final BaseNiceDialog dialog) {
                GifImageView gifImageView = (GifImageView) holder.getView(R.id.gif_preview);
                TextView save = (TextView) holder.getView(R.id.confirm);
                TextView close = (TextView) holder.getView(R.id.cancel);
                RoundLinearLayout buttonFrame = (RoundLinearLayout) holder.getView(R.id.front_layout);
                RoundLinearLayout imageFrame = (RoundLinearLayout) holder.getView(R.id.back_layout);
                gifImageView.setImageURI(Uri.fromFile(new File(gifPath)));
                gifImageView.setFreezesAnimation(true);
                gifImageView.setMaxHeight((int) (ScreenUtils.getScreenHeight() * GIF_PREVIEW_MAX_RATIO));
                buttonFrame.setAlpha(1.0f);
                imageFrame.setAlpha(1.0f);
                save.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The saved file name is the current time with dashes replaced, plus a
                        // random number from 0 to 999, which makes a clash between two saves less
                        // likely.
                        String formated_name = DateUtils2.formatNow().replaceAll("-", "_");
                        int randomNum = new Random().nextInt(1000);
                        String name = formated_name + "_" + randomNum;
                        String toPath = Environment.getExternalStorageDirectory() +
                                "/Pictures/dalnovio/gif/" + name + ".gif";
                        // If the copy fails, a toast is shown and the dialog stays open so the
                        // user can try again or close it.
                        if (!FileUtils.copy(gifPath, toPath)) {
                            ToastUtils.showShort(activity.getResources().getString(R.string.export_failed));
                            return;
                        }
                        ToastUtils.showShort(activity.getResources().getString(R.string.gif_saving_path) + Environment.getExternalStorageDirectory() + "/Pictures/dalnovio/gif/");
                        // A media scan broadcast for the new file makes the gallery list it.
                        activity.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE,
                                Uri.fromFile(new File(toPath))));
                        dialog.dismiss();
                    }
                });
                close.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                    }
                });
            }
        }).setDimAmount(0.3F).setGravity(Gravity.CENTER).setMargin(margin).setOutCancel(true).show(activity.getSupportFragmentManager());
    }

    /**
     * Clearing exporting stops a running clip or audio-replace thread from opening MediaActivity
     * when it finishes. The timer stops, and a pending GIF task is cancelled with interruption.
     */
    private boolean cancelExport(View view) {
        exporting = false;
        timer.cancel();
        if (gifTask != null) {
            gifTask.cancel(true);
            gifTask = null;
        }
        return true;
    }

    /**
     * Custom dialog that chooses the GIF frame rate and starts the export on confirm. The seek bar
     * always opens at 10, but the frameRate field updates only while the bar is moved.
     */
    private void showFrameRateDialog() {
        @SuppressLint("InflateParams") View dialogView = LayoutInflater.from(activity).inflate(R.layout.dialog_set_gif_frame_rate, null);
        IndicatorSeekBar seekBar = dialogView.findViewById(R.id.seek);
        TextView confirm = dialogView.findViewById(R.id.confirm);
        TextView cancel = dialogView.findViewById(R.id.cancel);

        seekBar.setProgress(DEFAULT_FRAME_RATE);
        seekBar.setIndicatorTextFormat("${PROGRESS}");
        seekBar.setOnSeekChangeListener(new OnSeekChangeListener() {
            @Override
            public void onStartTrackingTouch(IndicatorSeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(IndicatorSeekBar seekBar) {
            }

            @Override
            public void onSeeking(SeekParams seekParams) {
                frameRate = seekParams.progress;
            }
        });

        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        builder.setView(dialogView);
        AlertDialog dialog = builder.create();
        confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startGifExport(frameRate);
                dialog.dismiss();
            }
        });
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });
        TextView titleView = new TextView(activity);
        titleView.setGravity(Gravity.CENTER);
        titleView.setBackgroundResource(R.drawable.half_top_round_purple);
        titleView.setText("帧率");
        titleView.setPadding(10, 40, 10, 40);
        titleView.setTextColor(Color.WHITE);
        titleView.setTextSize(20f);
        dialog.setCustomTitle(titleView);
        dialog.show();
        // The window background is set after show, once the dialog window exists.
        dialog.getWindow().setBackgroundDrawable(ContextCompat.getDrawable(activity, R.drawable.round_rect_purple));

        WindowManager.LayoutParams params = dialog.getWindow().getAttributes();
        // Window width is 90% of the screen, capped at 900 px. A 1080 px screen gives 972, so it
        // is capped to 900.
        int fillWidth = (int) (ScreenUtils.getScreenWidth() * (0.9));
        if (fillWidth > 900) params.width = 900;
        else params.width = (int) (ScreenUtils.getScreenWidth() * (0.9));
        dialog.getWindow().setAttributes(params);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).setTextSize(17f);
        dialog.getButton(DialogInterface.BUTTON_NEUTRAL).setTextSize(17f);
    }

    /**
     * Clips the current selection to the fixed file hourglass.mp4 in the video directory, so each
     * export replaces the last one. It needs a loaded video (mediaUri), then runs
     * VideoEditor.clipVideo on a new thread with the audio flags and playback speed.
     */
    private void cutVideo() {
        if (mediaUri == null) {
            Toast.makeText(activity.getApplicationContext(), "Please upload a video", Toast.LENGTH_SHORT).show();
            return;
        }
        startProgressTimer();
        File audioDir = getVideoDir();
        File audioFile = new File(audioDir, "cut_video" + ".mp4");
        Environment.getExternalStorageDirectory().toString();
        String formated_name = DateUtils2.formatNow().replaceAll("-", "_");
        int randomNum = new Random().nextInt(1000);
        outputPath = audioDir + File.separator + "hourglass" + ".mp4";
        Thread thread = new Thread(new Runnable() {
            @Override
            public void run() { // 耗时操作
                // Set on the worker thread. A cancel that lands before this line is overwritten,
                // so it takes effect only once the export is running.
                exporting = true;
                try {
                    VideoEditor.clipVideo(activity,
                            mediaUri, new VideoEditor.Source(activity, mediaUri), outputPath, keepSourceAudio, keepRecordedAudio,
                            (int) leftMillis, (int) rightMillis, playbackSpeed, null);
                } catch (Exception e) {
                    // On failure the flag is cleared so no result screen opens, and the error
                    // toast is shown through the UI thread.
                    exporting = false;
                    e.printStackTrace();
                    showToastOnUi();
                }
                // Still true only when clipVideo returned normally and the user did not cancel.
                // The result screen receives the output path under the "ginger_path" extra.
                if (exporting) {
                    Intent intent = new Intent(activity, MediaActivity.class);
                    intent.putExtra("ginger_path", outputPath);
                    startActivity(intent);
                }
                // Runs after both success and failure, ending the timed progress and closing the
                // dialog.
                timer.cancel();
                dialogBuilder.dismiss();
            }
        });
        thread.start();
    }

    /**
     * Replaces the audio of the loaded video with the file at sourcePath over start to end, using
     * VideoEditor.replaceAudio. The output is the same hourglass.mp4, and completion follows the
     * same rules as cutVideo.
     */
    private void exportVideo(int start, int end, String sourcePath) {
        // 开始执行
        File audioDir = getVideoDir();
        startProgressTimer();
        VideoEditor.Source video = new VideoEditor.Source(activity, mediaUri);
        File audioFile = new File(audioDir, "scale_video" + ".mp4");
        int count = 0;
        while (audioFile.exists()) {
            count++;
            audioFile = new File(audioDir, "scale_video" + count + ".mp4");
        }
        String formated_name = DateUtils2.formatNow().replaceAll("-", "_");
        int randomNum = new Random().nextInt(1000);
        outputPath = audioDir + File.separator + "hourglass" + ".mp4";
        Thread thread = new Thread(new Runnable() {
            @Override
            public void run() { // 耗时操作
                exporting = true;
                try {
                    // quality and gifScale come from the value dialogs. DEFAULT_GIF_MAX_SIZE and
                    // 1.0F are passed as fixed values.
                    VideoEditor.replaceAudio(
                            activity.getApplicationContext(), video, new VideoEditor.Source(sourcePath), outputPath, start,
                            end, quality, DEFAULT_GIF_MAX_SIZE, gifScale, 1.0F
                    );
                } catch (Exception e) {
                    exporting = false;
                    e.printStackTrace();
                    showToastOnUi();
                }
                if (exporting) {
                    Intent intent = new Intent(activity, MediaActivity.class);
                    intent.putExtra("ginger_path", outputPath);
                    startActivity(intent);
                }
                timer.cancel();
                dialogBuilder.dismiss();
            }
        });
        thread.start();
    }

    private void showToast() {
        Toast.makeText(activity.getApplicationContext(), getString(R.string.export_failed), Toast.LENGTH_SHORT).show();
    }

    /**
     * Computes the track geometry and starts the duration probe on the io scheduler. The rest of
     * the timeline is built in setupTimeline only after the duration arrives on the main thread.
     * The thumbnail list is set up at once, so the adapter exists before any frames are posted.
     */
    private void setupTrack(String path) {
        horizontalMargin = getResources().getDimensionPixelSize(R.dimen.timeline_margin);

        trackWidth = ScreenUtils.getScreenWidth() - 2 * horizontalMargin;
        touchSlop = ViewConfiguration.get(activity).getScaledTouchSlop();
        probe = new VideoInfoExtractor(path);
        Observable.<String>create(
                (emitter) -> {
                    emitDuration(emitter);
                }
        ).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Observer<String>() {
            @Override
            public void onComplete() {
            }

            @Override
            public void onSubscribe(Disposable d) {
                addDisposable(d);
            }

            @Override
            public void onNext(String videoTotalTime) {
                // Reads the duration from the probe again instead of using the emitted string.
                // Long.parseLong needs a plain integer string of milliseconds.
                durationMillis = Long.parseLong(probe.getDuration());
                float forTotalTime = durationMillis * 1.0F;
                // Rounds to whole seconds with HALF_UP: 12.5 s becomes 13 and 12.499 s becomes 12.
                // The value is stored back in milliseconds.
                forTotalTime = (forTotalTime / 1000);
                BigDecimal bd = new BigDecimal(forTotalTime);
                bd = bd.setScale(0, BigDecimal.ROUND_HALF_UP);
                durationMillis = bd.intValue() * 1000L;
                new StringBuilder().append("视频总时长：").append(totalDuration);
                setupTimeline(path, horizontalMargin);
            }

            // The error is swallowed, so if the probe fails the timeline, range bars and
            // thumbnails are never created.
            @Override
            public void onError(Throwable e) {

            }
        });

        binding.recyclerView.setLayoutManager(new LinearLayoutManager(activity, RecyclerView.HORIZONTAL, false));
        // Each thumbnail cell is a tenth of the track width, matching the ten cells of a short
        // video.
        thumbnailAdapter = new ThumbnailAdapter(activity, trackWidth / TIMELINE_CELL_COUNT);
        binding.recyclerView.setAdapter(thumbnailAdapter);
        binding.recyclerView.addOnScrollListener(scrollListener);
    }

    /**
     * Builds the range bars, waveform layout, thumbnail extraction and the first selection once
     * durationMillis is known. For long videos it widens the timeline so that 200000 ms always
     * spans the track width.
     */
    private void setupTimeline(String path, int margin) {
        // 初始化底部时间线控件滑动区域
        int timelineWidth = trackWidth;
        int ratio = TIMELINE_CELL_COUNT;
        boolean truncated = durationMillis > LONG_VIDEO_THRESHOLD_MILLIS;
        if (truncated) {
            // For a 500000 ms video, ratio = 500000 / 200000 × 10 = 25 cells. The timeline is then
            // 2.5 track widths wide, and scrolling reaches the later parts.
            ratio = (int) (durationMillis * 1.0F / LONG_VIDEO_THRESHOLD_MILLIS * 10.0F);
            timelineWidth = trackWidth / TIMELINE_CELL_COUNT * ratio;
        }

        // The decoration receives the margin and cell count, so it lays out the ratio cells around
        // the list.
        timelineDecoration = new TimelineDecoration(margin, ratio);
        binding.recyclerView.addItemDecoration(timelineDecoration);

        // For long videos both bars cover 0 to 200000, relative to the current scroll. Otherwise
        // they cover the whole duration, with everything selected.
        if (truncated) {
            mainRange = new GrapeRangeSeekBar(activity, 0L, LONG_VIDEO_THRESHOLD_MILLIS);
            mainRange.setSelectedMinValue(0L);
            mainRange.setSelectedMaxValue(LONG_VIDEO_THRESHOLD_MILLIS);
            hiddenRange = new GrapeRangeSeekBar(activity, 0L, LONG_VIDEO_THRESHOLD_MILLIS);
            hiddenRange.setSelectedMinValue(0L);
            hiddenRange.setSelectedMaxValue(LONG_VIDEO_THRESHOLD_MILLIS);
        } else {
            mainRange = new GrapeRangeSeekBar(activity, 0L, durationMillis);
            mainRange.setSelectedMinValue(0L);
            mainRange.setSelectedMaxValue(durationMillis);
            hiddenRange = new GrapeRangeSeekBar(activity, 0L, durationMillis);
            hiddenRange.setSelectedMinValue(0L);
            hiddenRange.setSelectedMaxValue(durationMillis);
        }

        mainRange.setMin_cut_time(MIN_CUT_TIME_MILLIS);
        mainRange.setNotifyWhileDragging(true);
        mainRange.setOnRangeSeekBarChangeListener(mainRangeListener);
        // The main bar goes in the left panel. The hidden bar goes in the footer frame and is set
        // to GONE below.
        binding.leftPanel.addView(mainRange);
        hiddenRange.setMin_cut_time(MIN_CUT_TIME_MILLIS);
        hiddenRange.setNotifyWhileDragging(true);
        hiddenRange.setOnRangeSeekBarChangeListener(hiddenRangeListener);
        binding.footerFrame.addView(hiddenRange);

        // The waveform view gets the track's width, the thumbnail height and the same side
        // margins, so it lines up with the timeline.
        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) binding.waveform.getLayoutParams();
        params.width = trackWidth;
        params.height = getResources().getDimensionPixelSize(R.dimen.video_thumb_height);
        params.setMarginEnd(horizontalMargin);
        params.setMarginStart(horizontalMargin);
        binding.waveform.setLayoutParams(params);
        hiddenRange.setVisibility(View.GONE);
        getVideoDir();
        // For example, a 500000 ms video on a 1000 px track has a 2500 px timeline, so msPerPixel
        // is 200.
        msPerPixel = (durationMillis * 1.0F) / timelineWidth;
        tempDirPath = BitmapSaver.getTempDirPath(activity);

        int width = trackWidth / 10;
        int height = getResources().getDimensionPixelSize(R.dimen.video_thumb_height);
        // The extractor produces ratio frames over 0 to durationMillis at the cell size. It stores
        // them under tempDirPath and posts each one to uiHandler.
        frameGenerator = new FrameExtractor(width, height, uiHandler, path, tempDirPath, 0L, durationMillis, ratio);
        frameGenerator.start();
        leftMillis = 0L;
        // The first selection is the whole visible window: either the full duration or the first
        // 200000 ms.
        rightMillis = truncated ? LONG_VIDEO_THRESHOLD_MILLIS : durationMillis;

        int totalSeconds = (int) (rightMillis / 1000);
        int minutes = totalSeconds / SECONDS_IN_MINUTE;
        int remainingSeconds = totalSeconds % SECONDS_IN_MINUTE;
        // Same label formatting as the main range listener, here applied to the initial length,
        // since leftMillis is 0.
        float tenthSeconds = rightMillis / MILLIS_IN_TENTH_SECOND % TENTH_SECOND_WINDOW / 10.0F;
        if (minutes > 0) binding.titleText.setText("已截取" + minutes + "分" + remainingSeconds + "秒");
        else binding.titleText.setText("已截取" + tenthSeconds + "秒");
        // With a 1000 px track and a 200000 ms window, this gives 0.005 px per ms. The value is
        // not recomputed when the selection changes.
        pixelsPerMillis = trackWidth * 1.0F / (rightMillis - leftMillis);
    }

    public void addDisposable(Disposable disposable) {
        disposables.add(disposable);
    }

    /**
     * Adds five edit tabs. Their positions 0 to 4, in the order of the texts array, are what
     * handleTabAction switches on. Reselecting a tab runs its action again.
     */
    private void setupEditTabs() {
        String filter = getString(R.string.filter);
        String recordSound = getString(R.string.record_sound);
        String pickAudio = getString(R.string.pick_audio);
        String quality = getString(R.string.quality);
        String frameRate = "GIF";
        String[] texts = new String[]{filter, recordSound, pickAudio, quality, frameRate};
        for (int i = 0; i < VIDEO_EDIT_TAB_COUNT; i++) {
            binding.editTabs.addTab(binding.editTabs.newTab().setText(texts[i]));
        }
        binding.editTabs.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                handleTabAction(tab);
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {
                handleTabAction(tab);
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
                if (tab.getIcon() != null)
                    tab.getIcon().setColorFilter(ContextCompat.getColor(activity, R.color.tab_unselected), PorterDuff.Mode.SRC_IN);
                tab.getPosition();
            }
        });
    }

    /**
     * Adds the five bottom tabs shown after an audio file is picked. Position 0 returns to the
     * edit tabs, 1 toggles the audio preview, 2 picks another file, 3 opens the quality dialog and
     * 4 opens the speed dialog.
     */
    private void setupActionTabs() {
        String[] actions = new String[]{getString(R.string.back), getString(R.string.preview), getString(R.string.choose_audio), getString(R.string.sound_quality), getString(R.string.speed)};
        for (int i = 0; i < BOTTOM_TAB_COUNT; i++) {
            binding.bottomTabs.addTab(binding.bottomTabs.newTab().setText(actions[i]));
        }
        binding.bottomTabs.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabReselected(TabLayout.Tab tab) {
                int position = tab.getPosition();
                if (tab.getIcon() != null)
                    tab.getIcon().setColorFilter(ContextCompat.getColor(activity, R.color.normal_primary), PorterDuff.Mode.SRC_IN);
                // Any tab other than the preview tab pauses a playing audio preview before its own
                // action runs.
                if (audioPlayer != null && audioPlayer.isPlaying()) {
                    if (position != 1) audioPlayer.pause();
                }
                // Undoes the layout switch made in pickAudio's result callback and shows the edit
                // controls again.
                if (position == 0) {
                    binding.bottomTabs.setVisibility(View.GONE);
                    binding.editTabs.setVisibility(View.VISIBLE);
                    binding.timeFrame.setVisibility(View.VISIBLE);
                    binding.footerFrame.setVisibility(View.GONE);
                    binding.titleText.setVisibility(View.VISIBLE);
                } else if (position == 1) {
                    // Passing pixel 0 makes the preview start at the waveform's first visible
                    // position.
                    togglePreview(0, tab);
                } else if (position == 2) {
                    pickAudio();
                } else if (position == 3) {
                    showValueDialog(getString(R.string.quality_title));
                } else if (position == 4) {
                    showValueDialog(getString(R.string.speed_title));
                }
            }

            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                int position = tab.getPosition();
                if (tab.getIcon() != null)
                    tab.getIcon().setColorFilter(ContextCompat.getColor(activity, R.color.normal_primary), PorterDuff.Mode.SRC_IN);
                if (audioPlayer != null && audioPlayer.isPlaying()) {
                    if (position != 1) audioPlayer.pause();
                }
                if (position == 0) {
                    binding.bottomTabs.setVisibility(View.GONE);
                    binding.editTabs.setVisibility(View.VISIBLE);
                    binding.timeFrame.setVisibility(View.VISIBLE);
                    binding.footerFrame.setVisibility(View.GONE);
                    binding.titleText.setVisibility(View.VISIBLE);
                } else if (position == 1) {
                    togglePreview(0, tab);
                } else if (position == 2) {
                    pickAudio();
                } else if (position == 3) {
                    showValueDialog(getString(R.string.quality_title));
                } else if (position == 4) {
                    showValueDialog(getString(R.string.speed_title));
                }
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
                if (tab.getIcon() != null)
                    tab.getIcon().setColorFilter(ContextCompat.getColor(activity, R.color.tab_unselected), PorterDuff.Mode.SRC_IN);
            }
        });
    }

    /**
     * Runs the edit-tab action for a position. Every position except 3 also restores the timeline
     * layout. 0 switches to the filter fragment with the newest video path, 1 asks for the
     * recording permission, 2 opens the audio option dialog, 3 opens a value dialog and 4 opens
     * the frame-rate dialog.
     */
    private void handleTabAction(TabLayout.Tab tab) {
        int position = tab.getPosition();
        if (position != 3) {
            binding.timeFrame.setVisibility(View.VISIBLE);
            binding.footerFrame.setVisibility(View.GONE);
            binding.titleText.setVisibility(View.VISIBLE);
        }
        if (tab.getIcon() != null)
            tab.getIcon().setColorFilter(ContextCompat.getColor(activity, R.color.normal_primary), PorterDuff.Mode.SRC_IN);
        if (position == 0) {
            activity.switchToFilterFragment();
            // The newest export is preferred. Without one, the activity's temporary video path is
            // used, and if both are null no name is set.
            if (outputPath != null) {
                activity.setFileName(outputPath);
            } else if (activity.tempVideoPath != null) {
                activity.setFileName(activity.tempVideoPath);
            }
        } else if (position == 1) {
            // Needs a loaded video. After the permission is granted the audio picker opens, and
            // its record button can launch the system recorder.
            if (mediaUri != null) requestRecordAudio();
            else Toast.makeText(activity.getApplicationContext(), "Please upload a video", Toast.LENGTH_SHORT).show();
        } else if (position == 2) {

            showAudioOptionDialog();
        } else if (position == 3) {
            showValueDialog(getString(R.string.quality));
        } else if (position == 4) {
            showFrameRateDialog();
        }
    }

    /**
     * Tapping the video view toggles video playback.
     */
    private void bindPlayButton() {
        binding.playerView.setOnClickListener(view -> togglePlayback(view));

    }

    /**
     * Starting the video also pauses a playing audio preview and stops its waveform refresh loop,
     * so the two never play together.
     */
    private void togglePlayback(View view) {
        if (player.isPlaying()) player.pause();
        else {
            player.play();

            if (audioPlayer != null && audioPlayer.isPlaying()) {
                audioPlayer.pause();
                playbackHandler.removeMessages(100);
            }
        }
    }

    /**
     * The export button replaces the audio when a decoded waveform and a picked file both exist.
     * Otherwise it clips the selection with the current audio flags.
     */
    private void bindZoomButton() {
        // 导出按钮：已选配音时合成音频，否则裁剪视频
        binding.redoButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (waveformReady && selectedFilePath != null) {
                    exportVideo((int) leftMillis, (int) rightMillis, selectedFilePath);
                } else cutVideo();
            }
        });
    }

    /**
     * Single-choice dialog preselecting audioOption. The dialog is shown before its window
     * attributes are read, because the window is set up by then. The width is 80% of the screen,
     * capped at 900 px, so 1080 gives 864.
     */
    private void showAudioOptionDialog() {
        String[] items = {getString(R.string.just_export), getString(R.string.keep_original), getString(R.string.keep_both)};
        AlertDialog.Builder builder = new AlertDialog.Builder(activity).setSingleChoiceItems(items, audioOption, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                audioOption = which;
            }
        });
        builder.setPositiveButton(R.string.ok, (dialog2, which) -> onAudioOptionConfirmed(dialog2, which));
        Dialog dialog = builder.create();

        dialog.show();
        WindowManager.LayoutParams params = dialog.getWindow().getAttributes();

        int fillWidth = (int) (ScreenUtils.getScreenWidth() * (0.8));
        if (fillWidth > 900) params.width = 900;
        else params.width = (int) (ScreenUtils.getScreenWidth() * (0.8));
        dialog.getWindow().setAttributes(params);
    }

    /**
     * Starts or pauses the audio preview and stops the video first. It does nothing until decoding
     * has created audioPlayer. Starting sets the play window from the waveform, relabels the tab
     * and begins the 10 ms refresh loop; pausing undoes the label and stops the loop.
     */
    private synchronized void togglePreview(int position, TabLayout.Tab tab) {
        stopPlayback();
        if (audioPlayer == null) return;
        if (audioPlayer.isPlaying()) {
            audioPlayer.pause();
            tab.setText(getString(R.string.preview));
            playbackHandler.removeMessages(100);
        } else {
            playStart = binding.waveform.pixelsToMillis(position);
            playEnd = binding.waveform.getEndMillis();
            // On completion the waveform marker is reset with -1, redrawn, the refresh loop stops,
            // and a "播放完成" toast appears.
            audioPlayer.setOnCompletionListener(new AudioPlayer.PlaybackCallback() {
                @Override
                public void onCompletion() {
                    binding.waveform.setPlayback(-1);
                    updatePlaybackPosition();
                    playbackHandler.removeMessages(100);
                    Toast.makeText(activity, "播放完成", Toast.LENGTH_LONG).show();
                }
            });
            audioPlayer.seekTo(playStart);
            audioPlayer.start();
            tab.setText(getString(R.string.stop));
            // The first what-100 message starts the self-rescheduling refresh in playbackHandler.
            Message msg = new Message();
            msg.what = 100;
            playbackHandler.sendMessage(msg);
        }
    }

    /**
     * Limits GIFs to selections under 20 whole seconds, comparing truncated seconds. For example,
     * 4500 to 23900 gives 23 - 4 = 19, which is allowed, while 1000 to 21000 gives 20, which is
     * refused with a toast.
     */
    private void startGifExport(int frameRate) {
        // 仅处理20秒以内的片段
        if ((int) (rightMillis / 1000) - (int) (leftMillis / 1000) < 20) {
            // Pauses the video while frames are extracted from the same file.
            pausePlayer();
            gifTask = new GifTask(frameRate);
            gifTask.execute();
        } else ToastUtils.showLong("当前仅支持对20s以下的视频片段进行操作");
    }

    /**
     * Slides the play indicator linearly from the selection's left pixel to its right pixel over
     * the selection's length in ms. For a margin of 40, leftMillis - offset of 10000 and 0.005
     * px/ms, the indicator starts at 40 + 50 = 90.
     */
    private void animateProgress() {
        if (binding.playImage.getVisibility() == View.GONE)
            binding.playImage.setVisibility(View.VISIBLE);
        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) binding.playImage.getLayoutParams();
        progressAnimator = ValueAnimator.ofInt((int) (horizontalMargin + (leftMillis - scrollOffsetMillis) * pixelsPerMillis),
                (int) (horizontalMargin + (rightMillis - scrollOffsetMillis) * pixelsPerMillis));
        // The offsets cancel out, so the duration is simply rightMillis - leftMillis.
        progressAnimator.setDuration(rightMillis - scrollOffsetMillis - (leftMillis - scrollOffsetMillis));
        progressAnimator.setInterpolator(new LinearInterpolator());
        progressAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                params.leftMargin = (Integer) animation.getAnimatedValue();
                binding.playImage.setLayoutParams(params);
            }
        });
        progressAnimator.start();
    }

    /**
     * Opens the library picker for one audio file, newest first, with size filters of 100 and 6000
     * in the library's units. The record button is routed to the system recorder. A result
     * switches to the bottom-tab layout, frees the old preview player and decodes the new file on
     * loadThread.
     */
    private void pickAudio() {
        PictureSelector.create(activity).openGallery(SelectMimeType.ofAudio()).setImageEngine(ImageEngineFactory.create())
                .setRecordAudioInterceptListener(new RecordAudioListener()).setLanguage(language).setQuerySortOrder("date_modified DESC").setFilterMaxFileSize(6000L).setFilterMinFileSize(100L).setMinSelectNum(1).setMaxSelectNum(1)
                .forResult(new OnResultCallbackListener<LocalMedia>() {
                    @Override public void onResult(ArrayList<LocalMedia> result) {
                        binding.timeFrame.setVisibility(View.GONE);
                        binding.titleText.setVisibility(View.INVISIBLE);
                        binding.footerFrame.setVisibility(View.VISIBLE);
                        binding.editTabs.setVisibility(View.GONE);
                        binding.bottomTabs.setVisibility(View.VISIBLE);
                        // The picked entry's path is parsed as a Uri and resolved to a file path
                        // through the library.
                        selectedFilePath = PictureFileUtils.getPath(activity, Uri.parse(result.get(0).getPath()));

                        // Blocks the callback thread for 300 ms before releasing the old player
                        // and starting the decode.
                        try {
                            Thread.sleep(STACK_UPDATE_SYNC_DELAY_MILLIS);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                        // Stops the refresh loop before releasing, because updatePlaybackPosition
                        // reads audioPlayer.
                        if (audioPlayer != null) {
                            playbackHandler.removeMessages(100);
                            audioPlayer.stop();
                            audioPlayer.release();
                            audioPlayer = null;
                        }
                        videoFile = new File(selectedFilePath);
                        soundLoaded = true;
                        // 后台解码音频并生成波形
                        loadThread = new Thread() {
                            @Override
                            public void run() {
                                try {
                                    // SoundFile.create decodes the whole file on this background
                                    // thread.
                                    soundFile = SoundFile.create(videoFile.getAbsolutePath(), null);
                                    // A null result ends the thread silently and leaves the
                                    // previous waveform and player state as they were.
                                    if (soundFile == null) return;
                                    audioPlayer = new AudioPlayer(soundFile);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                    // The failure message is shown and the thread ends without
                                    // touching the waveform.
                                    ToastUtils.showShort("音频解码失败");
                                    return;
                                }
                                if (soundLoaded) {
                                    Runnable runnable = new Runnable() {
                                        @Override
                                        public void run() {
                                            // Runs on the UI thread. It stops the video, marks the
                                            // waveform ready for the export button and shows the
                                            // decoded sound.
                                            stopPlayback();
                                            waveformReady = true;
                                            binding.waveform.setSoundFile(soundFile);
                                            binding.waveform.setVisibility(View.VISIBLE);
                                            binding.waveform.invalidate();
                                        }
                                    };
                                    activity.runOnUiThread(runnable);
                                }
                            }
                        };
                        loadThread.start();
                    }

                    @Override public void onCancel() {
                    }
                });
    }

    /**
     * Moves the waveform marker to the preview position on each refresh tick. Once the position
     * reaches playEnd it sets the finish flag, pauses the audio and ends the loop. It reads
     * audioPlayer before any null check, so it needs a live player.
     */
    private void updatePlaybackPosition() {
        int position = audioPlayer.getCurrentPosition();
        int playHeight = binding.waveform.millisToPixels(position);
        binding.waveform.setPlayback(playHeight);
        // 播放结束
        if (position >= playEnd) {
            binding.waveform.setPlayFinish(1);
            if (audioPlayer != null && audioPlayer.isPlaying()) {
                audioPlayer.pause();
                playbackHandler.removeMessages(100);
            }
        } else binding.waveform.setPlayFinish(0);
        binding.waveform.invalidate();
    }

    /**
     * Common stop for the video. It clears dragging, pauses a playing player together with its
     * progress runnable, hides the play indicator and cancels its animation.
     */
    private void stopPlayback() {
        dragging = false;
        if (player.isPlaying()) {
            player.pause();
            progressHandler.removeCallbacks(progressRunnable);
        }
        if (binding.playImage.getVisibility() == View.VISIBLE) {
            binding.playImage.setVisibility(View.GONE);
        }
        binding.playImage.clearAnimation();
        if (progressAnimator != null && progressAnimator.isRunning()) {
            progressAnimator.cancel();
        }
    }

    /**
     * When playback passes rightMillis, it jumps back to leftMillis and restarts the indicator
     * animation from the left edge.
     */
    private void checkProgress() {
        long currentPosition = player.getCurrentPosition();
        new StringBuilder().append("----onProgressUpdate-cp---->>>>>>>").append(currentPosition);
        if (currentPosition >= rightMillis) {
            player.seekTo((int) leftMillis);
            binding.playImage.clearAnimation();
            if (progressAnimator != null && progressAnimator.isRunning()) {
                progressAnimator.cancel();
            }
            animateProgress();
        }
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        activity = (WoodActivity) getActivity();
        prefs = activity.getSharedPreferences("com.evvavia.dalnovio_preferences", Context.MODE_PRIVATE);
        // The layout's own range bar stays disabled; the range bars built in setupTimeline handle
        // selection.
        binding.rangeSeekBar.setEnabled(false);
        // 设置语言
        languageTag = prefs.getString("settings_language", "");
        // getString returns the empty default when settings_language is absent. en_US maps to 2,
        // ft_CN or zh_HK map to 1, and anything else maps to 0. The value is passed to the
        // picker's setLanguage.
        if (languageTag.contains("en_US")) {
            language = 2;
        } else if (!languageTag.contains("ft_CN") && !languageTag.contains("zh_HK")) {
            language = 0;
        } else {
            language = 1;
        }
        // Uses the activity's file name when one is set, otherwise the path of its video Uri.
        sourcePath = activity.getFileName() != null ? (activity.getFileName()) : (activity.getVideoUri()).getPath();
        horizontalMargin = getResources().getDimensionPixelSize(R.dimen.timeline_margin);
        setupTrack(sourcePath);
        setupEditTabs();
        setupActionTabs();
        bindZoomButton();
        binding.undoButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                activity.finish();
            }
        });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Handles only a successful result for the audio request code. The returned file path
        // replaces the audio over the current selection, and data is assumed to be present.
        if (requestCode == audioRequestCode && resultCode == Activity.RESULT_OK) {
            String croppedFilePath = data.getStringExtra("result_file_path");
            exportVideo((int) leftMillis, (int) rightMillis, croppedFilePath);
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Inflated without attaching, because the fragment manager adds the returned root to the
        // container.
        binding = WaveformEditorBinding.inflate(inflater, container, /* attachToRoot= */false);
        return binding.getRoot();
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onResume() {
        super.onResume();
        final Uri uri;
        if (activity.getFileName() != null) {
            uri = Uri.parse(activity.getFileName());
        } else {
            uri = ((WoodActivity) getActivity()).getVideoUri();
        }
        mediaUri = uri;
        initPlayer(uri.getPath());
        attachPlayerView();
    }

    @Override
    public void onPause() {
        super.onPause();
        releasePlayer();
        // 释放数据源
        if (probe != null) probe.release();
        if (audioPlayer != null && audioPlayer.isPlaying()) {
            audioPlayer.pause();
            playbackHandler.removeMessages(100);
        }
        if (loopHandler != null) loopHandler.removeCallbacksAndMessages(null);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (progressAnimator != null) progressAnimator.cancel(); // 释放动画
        if (probe != null) probe.release();
        if (frameGenerator != null) frameGenerator.stopExtracting();

        binding.recyclerView.removeOnScrollListener(scrollListener);

        uiHandler.removeCallbacksAndMessages(null); // 消息释放
        progressHandler.removeCallbacksAndMessages(null); // 消息释放
        if (loopHandler != null) loopHandler.removeCallbacksAndMessages(null);
        playbackHandler.removeCallbacksAndMessages(null); // 消息释放
        if (!TextUtils.isEmpty(tempDirPath)) BitmapSaver.delete(new File(tempDirPath));
        releasePlayer(); // 释放播放器

        if (audioPlayer != null) {
            audioPlayer.stop();
            audioPlayer.release();
            audioPlayer = null;
        }
    }

    /**
     * Copies the seek bar's float value into dialogValue while the user drags. The value dialog's
     * confirm button reads it.
     */
    private final class ValueSeekListener implements OnSeekChangeListener {
        @Override
        public void onStartTrackingTouch(IndicatorSeekBar seekBar) {
        }

        @Override
        public void onStopTrackingTouch(IndicatorSeekBar seekBar) {
        }

        @Override
        public void onSeeking(SeekParams seekParams) {
            dialogValue = seekParams.progressFloat;
        }
    }

    /**
     * Extracts frames from the selection and encodes them into a GIF in the background, then shows
     * the preview on the UI thread. A cancelled task does not reach onPostExecute, so no preview
     * appears.
     */
    public class GifTask extends AsyncTask<Void, Void, Void> {
        private final int frameRate;
        private String outputFile;

        public GifTask(int frameRate) {
            this.frameRate = frameRate;
        }

        @Override
        protected Void doInBackground(Void... params) {
            // Starts the same timed progress dialog as the video exports, here from the background
            // thread.
            startProgressTimer();
            // 获取的帧
            FrameExtractor frameExtractor = new FrameExtractor();
            frameExtractor.setFrameRate(frameRate);
            // The range is in whole seconds by truncation, so 4500 to 23900 ms extracts from
            // second 4 to second 23.
            frameExtractor.setRange((int) (leftMillis / MILLIS_OF_SECOND), (int) (rightMillis / MILLIS_OF_SECOND));
            List<Bitmap> frames = frameExtractor.extractFrames(mediaUri.getPath());
            // 导出GIF
            outputFile = gifDir() + "swallow.gif";
            GifEncoder encoder = new GifEncoder();
            // The first frame seeds the encoder, so the extracted list must contain at least one
            // frame. The remaining frames are appended in order.
            encoder.setFirstFrame(frames.get(0));
            encoder.start(outputFile);
            for (int i = 1; i < frames.size(); i++) encoder.addFrame(frames.get(i));
            encoder.finish();
            return null;
        }

        private String gifDir() {
            String rootPath = DalnovioNotes.getAppContext().getExternalFilesDir(null) + "/gif/";
            File dir = new File(rootPath);
            dir.mkdirs();
            return rootPath;
        }

        /**
         * Runs on the UI thread after encoding. It stops the timer, closes the progress dialog and
         * opens the preview of the new GIF.
         */
        @Override
        protected void onPostExecute(Void result) {
            timer.cancel();
            dialogBuilder.dismiss();
            showGifPreview(outputFile);
        }

    }

    /**
     * Resolves the fragment through its weak reference and drops messages once it is gone. Only
     * FRAME_MESSAGE_WHAT is handled: its FrameMessage is appended to the thumbnail adapter when
     * the adapter exists.
     */
    private final class FragmentHandler extends Handler {
        private final WeakReference<StarFragment> ref;

        FragmentHandler(StarFragment fragment) {
            ref = new WeakReference<>(fragment);
        }

        @Override
        public void handleMessage(@NonNull Message msg) {
            StarFragment fragment = ref.get();
            if (fragment == null) return;
            switch (msg.what) {
                case FRAME_MESSAGE_WHAT:
                    if (fragment.thumbnailAdapter != null) {
                        FrameMessage bean = (FrameMessage) msg.obj;
                        fragment.thumbnailAdapter.addFrame(bean);
                    }
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Horizontal scroll in pixels, assuming equal-width cells: first visible position × cell width
     * minus that cell's left edge. With 100 px cells, position 3 and a left edge of -30, the
     * result is 330. It needs a first visible view.
     */
    private int computeScrollX() {
        LinearLayoutManager layoutManager = (LinearLayoutManager) binding.recyclerView.getLayoutManager();
        int firstVisiblePosition = layoutManager.findFirstVisibleItemPosition();
        View firstView = layoutManager.findViewByPosition(firstVisiblePosition);
        return firstVisiblePosition * firstView.getWidth() - firstView.getLeft();
    }

    /**
     * The picker's record button launches the system sound recorder with the picker's fragment and
     * request code.
     */
    private static class RecordAudioListener implements OnRecordAudioInterceptListener {
        @Override
        public void onRecordAudio(Fragment fragment, int requestCode) {
            // 调起系统录音界面
            startRecordSound(fragment, requestCode);
        }
    }

}
