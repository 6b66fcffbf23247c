/*
 * Runs a video trim screen: loads the video into cropView, builds a scrollable thumbnail strip
 * with range bars, and turns the selection into a cut, an audio-replaced export or a GIF.
 * leftProgress and rightProgress hold the selection in video milliseconds, scroll offset included,
 * and are shared by the bar and scroll listeners and all three output paths. onActivityCreated
 * needs binding from onCreateView, then runs load, setupTimelineFrames, which reaches
 * setupTimeline once the duration arrives, and the tab and button setup. Duration reading, frame
 * extraction, audio decoding, exports and GIF encoding run off the main thread.
 */
package com.evvavia.android.shorealnotes.models.fragment;

import android.Manifest;
import android.animation.ValueAnimator;
import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.media.MediaMetadataRetriever;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.LinearInterpolator;
import android.widget.FrameLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import adapter.ThumbnailAdapter;

import audio.AudioPlayer;
import com.cokus.wavelibrary.soundfile.SoundFile;

import com.blankj.utilcode.util.ToastUtils;
import com.blankj.utilcode.util.FileUtils;
import com.blankj.utilcode.util.ScreenUtils;
import com.google.android.material.tabs.TabLayout;
import com.jaygoo.widget.RangeSeekBar;
import com.kproduce.roundcorners.RoundLinearLayout;
import com.luck.picture.lib.basic.PictureSelector;
import com.luck.picture.lib.config.SelectMimeType;
import com.luck.picture.lib.entity.LocalMedia;
import com.luck.picture.lib.interfaces.OnRecordAudioInterceptListener;
import com.luck.picture.lib.interfaces.OnResultCallbackListener;
import com.luck.picture.lib.utils.PictureFileUtils;
import com.mylhyl.circledialog.params.DialogParams;
import com.mylhyl.circledialog.params.TitleParams;
import com.shehuan.nicedialog.BaseNiceDialog;
import com.shehuan.nicedialog.NiceDialog;
import com.shehuan.nicedialog.ViewConvertListener;
import com.shehuan.nicedialog.ViewHolder;
import com.warkiz.widget.IndicatorSeekBar;
import com.evvavia.android.shorealnotes.models.ui.MediaActivity;
import com.evvavia.android.shorealnotes.models.ui.DalnovioNotes;
import com.evvavia.android.shorealnotes.models.ui.WoodActivity;
import com.evvavia.android.shorealnotes.models.views.GrapeRangeSeekBar;
import com.evvavia.dalnovio.R;

import app.binding.VideoCropperBinding;

import dates.DateUtils2;

import decoration.TimelineDecoration;

import com.mylhyl.circledialog.CircleDialog;

import io.reactivex.rxjava3.disposables.CompositeDisposable;
import io.reactivex.rxjava3.disposables.Disposable;

import java.io.File;
import java.lang.ref.WeakReference;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;
import java.util.Timer;
import java.util.TimerTask;

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;

import model.FrameMessage;

import app.permission.PermissionCallback;
import app.permission.PermissionRequest;
import app.permission.PermissionRequester;

import pl.droidsonroids.gif.GifImageView;

import com.jaygoo.widget.OnRangeChangedListener;

import io.reactivex.rxjava3.core.ObservableOnSubscribe;
import io.reactivex.rxjava3.core.Observer;
import io.reactivex.rxjava3.core.Observable;
import io.reactivex.rxjava3.core.ObservableEmitter;

import app.compat.ContextResources;

import io.reactivex.rxjava3.schedulers.Schedulers;

import com.warkiz.widget.OnSeekChangeListener;
import com.warkiz.widget.SeekParams;

import app.toast.MessageToast;

import util.CacheUtils;
import util.FrameExtractor;
import app.util.GifEncoder;
import app.util.ImageEngineFactory;
import app.util.TimeUtils;
import util.VideoInfoExtractor;

import video.VideoEditor;

public class WoodFragment extends Fragment {
    /**
     * Strip width in pixels, ScreenUtils.getScreenWidth() minus sidePadding on each side; ten
     * thumbnails of timelineWidth / 10 fill it.
     */
    public int timelineWidth;
    /**
     * Padding in pixels from a dimension resource; it is the cursor's starting x, the waveform's
     * side margin and, negated, the scroll position taken as the start of the strip.
     */
    public int sidePadding;
    /**
     * True when the last onScrolled moved at least touchSlop; onScrollStateChanged only stops
     * playback while it is set.
     */
    public boolean scrolling;
    /**
     * System scaled touch slop in pixels, the smallest scroll move that scrollListener counts.
     */
    public int touchSlop;
    /**
     * Last accepted scroll x from computeScrollPosition, kept so the next move can be measured
     * against it.
     */
    public int scrollOffset;
    public boolean seeking;
    public String videoPath;
    /**
     * Selection start, and with rightProgress below its end, in milliseconds of the whole video:
     * top bar values plus timelineOffsetMs.
     */
    public long leftProgress;
    public long rightProgress;
    /**
     * Milliseconds per strip pixel, totalDuration divided by the full strip width; turns a scroll
     * position into timelineOffsetMs.
     */
    public float msPerPixel;
    /**
     * Pixels per millisecond of the current selection, timelineWidth over the selected span; used
     * to place the moving cursor.
     */
    public float pixelsPerMs;
    /**
     * Reads the duration string for the timeline; released on pause and on destroy.
     */
    public VideoInfoExtractor frameLoader;
    /**
     * Fills the strip by posting thumbnails to frameHandler; stopped on destroy.
     */
    public FrameExtractor frameExtractor;
    /**
     * Video length in milliseconds, rounded to whole seconds once it is read.
     */
    public long totalDuration;
    /**
     * Cache directory for extracted thumbnails, deleted on destroy when set.
     */
    public String tempDir;
    public TimelineDecoration timelineDecoration;
    /**
     * Path of the audio picked for export; together with waveformReady it decides whether the redo
     * button exports with this audio or only cuts.
     */
    public String audioPath;
    /**
     * Audio preview window in milliseconds, with playbackEnd below; both are read from the
     * waveform when preview starts, and updateProgress stops at playbackEnd.
     */
    public int playbackStart;
    public int playbackEnd;
    public Uri videoUri;
    public String outputPath;
    /**
     * Video length in whole seconds from MediaPlayer, truncated; also the range of rangeSeekBar.
     */
    public int durationSec;
    /**
     * Preview loop runnable, kept in a field so that it can repost itself through
     * getProgressRunnable.
     */
    public Runnable progressRunnable;
    public File audioFile;
    public WoodActivity activity;
    /**
     * Background thread that decodes the picked audio into soundFile2 and player.
     */
    public Thread audioThread;
    public SoundFile soundFile2;
    /**
     * Set before decoding starts; the decode thread only updates the waveform on the UI thread
     * while it is true.
     */
    public boolean soundReady;
    /**
     * Null until picked audio has decoded; togglePreview returns without doing anything while it
     * is null.
     */
    public AudioPlayer player;
    public VideoCropperBinding binding;
    /**
     * Bar over the strip that sets the selection; bottomRangeBar is created hidden in the footer
     * and only tracks seeking.
     */
    public GrapeRangeSeekBar topRangeBar;
    /**
     * Builder of the progress dialog, recreated by every startProgressTask and used to update and
     * dismiss that dialog.
     */
    public CircleDialog.Builder progressDialogBuilder;
    public GrapeRangeSeekBar bottomRangeBar;
    /**
     * Drives the progress dialog; cancelled when an export or GIF ends, when the dialog's cancel
     * button is tapped and when the count reaches its end.
     */
    public Timer timer;
    /**
     * First frame of the video, or a bundled drawable, shown behind cropView until the video
     * renders.
     */
    public Drawable coverDrawable;
    /**
     * Language passed to the picture selector: 2 for en_US, 1 for ft_CN or zh_HK, 0 otherwise.
     */
    public int languageIndex;
    public String language;
    /**
     * Moves the cursor across the selection; cancelled before each restart and by stopPlayback.
     */
    public ValueAnimator cursorAnimator;
    public SharedPreferences prefs;
    /**
     * Running GIF job, cancelled and cleared by cancelExport.
     */
    public GifTask gifTask;
    public ThumbnailAdapter frameAdapter;
    /**
     * Choice 0, 1 or 2 from the audio mode list, turned into keepOriginalAudio and keepAudioTrack
     * by applyAudioMode.
     */
    public int audioMode = 0;
    public int tabIndex = 1;
    /**
     * onActivityResult only acts on results carrying this request code.
     */
    public int recordRequestCode = 1;
    /**
     * Whole-number slider value from 0 to 100 set by the main tab 3 dialog and passed to
     * VideoEditor.replaceAudio.
     */
    public int speedLevel = 0;
    public ArrayList<Uri> uriHistory = new ArrayList<>();
    public int seekIndex = 0;
    /**
     * Set true when an export thread starts and false on its exception or by cancelExport;
     * MediaActivity only opens if it is still true after the edit returns.
     */
    public boolean exporting = false;
    /**
     * GIF frames per second, 10 until the frame rate slider moves.
     */
    public int frameRate = 10;
    /**
     * Milliseconds the strip is scrolled past its start; added to bar values to get video times.
     */
    public long timelineOffsetMs = 0L;
    /**
     * Collects subscriptions through addDisposable, such as the duration read.
     */
    public CompositeDisposable disposables = new CompositeDisposable();
    /**
     * With keepAudioTrack, an audio flag passed to VideoEditor.clipVideo; applyAudioMode sets both
     * from audioMode.
     */
    public boolean keepOriginalAudio = false;
    /**
     * True after picked audio is decoded and drawn; cleared by applyAudioMode and by confirming
     * the edit tab 3 value, either of which sends the redo button to cutVideo.
     */
    public boolean waveformReady = false;
    /**
     * Set when the edit tab 3 value dialog is confirmed.
     */
    public boolean speedDirty = false;
    public boolean keepAudioTrack = true;
    /**
     * Rate passed to VideoEditor.clipVideo; -1 until the edit tab 3 value dialog is confirmed,
     * then within that slider's 0.3 to 5 range.
     */
    public float playbackRate = -1.0F;
    public final int updateIntervalMs = 100;
    /**
     * Slider reading shared by SliderSeekListener, which writes it, and ConfirmClickListener,
     * which applies it.
     */
    public float sliderValue = 0.0F;
    /**
     * Factor passed to VideoEditor.replaceAudio; 1 until the main tab 4 dialog is confirmed.
     */
    public float speedFactor = 1.0F;

    /**
     * Top bar listener: every callback first turns the bar values into video times by adding the
     * scroll offset, so the selection follows both the thumbs and the strip scroll.
     */
    public final GrapeRangeSeekBar.OnRangeSeekBarChangeListener topRangeListener = new GrapeRangeSeekBar.OnRangeSeekBarChangeListener() {
        @SuppressLint("SetTextI18n")
        @Override
        public void onRangeChanged(GrapeRangeSeekBar bar, long minVal, long maxVal, int action, boolean isMin, GrapeRangeSeekBar.Thumb pressedThumb) {
            leftProgress = minVal + timelineOffsetMs;
            rightProgress = maxVal + timelineOffsetMs;

            switch (action) {
                // Touch down stops the video and cursor before any dragging.
                case MotionEvent.ACTION_DOWN:
                    seeking = false;
                    stopPlayback();
                    break;

                case MotionEvent.ACTION_MOVE:
                    seeking = true;
                    // The preview jumps to whichever edge is being dragged, so the frame at that
                    // edge is visible.
                    binding.cropView.seekTo((int) (pressedThumb == GrapeRangeSeekBar.Thumb.MIN ? leftProgress : rightProgress));
                    // Span label: 95000 ms gives 1 minute and 95 % 60 = 35 s; 8500 ms gives 0
                    // minutes, so the seconds form 85 % 600 / 10 = 8.5 is shown.
                    int minutes = (int) ((rightProgress - leftProgress) / 1000L / 60L);
                    float seconds = (rightProgress - leftProgress) / 100L % 600L / 10.0F;
                    if (minutes > 0) {
                        int sc = (int) ((rightProgress - leftProgress) / 1000L) % 60;
                        binding.titleText.setText("已截取" + minutes + "分" + sc + "秒");
                    } else {
                        binding.titleText.setText("已截取" + seconds + "秒");
                    }
                    break;

                case MotionEvent.ACTION_UP:
                    seeking = false;
                    // On release the preview returns to the start of the selection.
                    binding.cropView.seekTo((int) leftProgress);
                    break;
            }
        }
    };

    /**
     * Bottom bar listener only stops playback on touch down and tracks seeking; it never changes
     * the selection.
     */
    public final GrapeRangeSeekBar.OnRangeSeekBarChangeListener bottomRangeListener = new GrapeRangeSeekBar.OnRangeSeekBarChangeListener() {
        @SuppressLint("SetTextI18n")
        @Override
        public void onRangeChanged(GrapeRangeSeekBar bar, long minVal, long maxVal, int action, boolean isMin, GrapeRangeSeekBar.Thumb pressedThumb) {
            switch (action) {
                case MotionEvent.ACTION_DOWN:
                    seeking = false;
                    stopPlayback();
                    break;
                case MotionEvent.ACTION_MOVE:
                    seeking = true;
                    break;
                case MotionEvent.ACTION_UP:
                    seeking = false;
                    break;
            }
        }
    };

    /**
     * Created with this fragment and handed to FrameExtractor in setupTimeline; its messages add
     * thumbnails to frameAdapter.
     */
    public final FrameHandler frameHandler = new FrameHandler(this);

    /**
     * Strip scroll listener: converts the scroll position into timelineOffsetMs and moves the
     * selection and the preview with it.
     */
    public final RecyclerView.OnScrollListener scrollListener = new RecyclerView.OnScrollListener() {
        @Override
        public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
            super.onScrollStateChanged(recyclerView, newState);
            new StringBuilder().append("-------newState:>>>>>").append(newState);

            // Idle ends seeking; any other state marks it and stops playback only if the last
            // onScrolled counted as a real scroll.
            if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                seeking = false;
            } else {
                seeking = true;
                if (scrolling) {
                    stopPlayback();
                }
            }
        }

        @Override
        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
            super.onScrolled(recyclerView, dx, dy);

            // Cleared on every callback and set again below only for a move that changes the
            // offset.
            seeking = false;

            int scrollX = computeScrollPosition();
            // Changes smaller than the touch slop do not count as a scroll
            if (Math.abs(scrollOffset - scrollX) < touchSlop) {
                scrolling = false;
                return;
            }
            scrolling = true;
            new StringBuilder().append("-------scrollX:>>>>>").append(scrollX);

            // A position of -sidePadding is taken as the start of the strip and resets the offset
            // to zero; in that case leftProgress and rightProgress keep their previous values.
            if (scrollX == -sidePadding) {
                timelineOffsetMs = 0L;
            } else {
                stopPlayback();
                seeking = true;
                // Offset in ms: with msPerPixel 20, sidePadding 40 and scrollX 460, (40 + 460) *
                // 20 = 10000.
                timelineOffsetMs = (long) (msPerPixel * (sidePadding + scrollX));
                new StringBuilder().append("-------scrollPos:>>>>>").append(timelineOffsetMs);
                // The selection keeps its place on the bar and shifts with the strip, then the
                // preview seeks to the new start.
                leftProgress = topRangeBar.getSelectedMinValue() + timelineOffsetMs;
                rightProgress = topRangeBar.getSelectedMaxValue() + timelineOffsetMs;
                new StringBuilder().append("-------leftProgress:>>>>>").append(leftProgress);

                binding.cropView.seekTo((int) leftProgress);
            }

            // Only reached by moves of at least touchSlop; smaller ones return early without
            // saving, so they add up against the old value until together they pass the slop.
            scrollOffset = scrollX;
        }
    };

    /**
     * Runs cursorUpdater and the preview loop runnable; all of its callbacks are removed on
     * destroy.
     */
    public Handler mainHandler = new Handler();

    /**
     * Calls updatePreview once a second by reposting itself until stopPlayback or onDestroy
     * removes it.
     */
    public Runnable cursorUpdater = new Runnable() {
        @Override
        public void run() {
            updatePreview();
            mainHandler.postDelayed(cursorUpdater, 1000L);
        }
    };

    /**
     * Audio preview tick: every message moves the waveform cursor and queues message 100 again 10
     * ms later, so the loop keeps running until something removes message 100.
     */
    public Handler playbackHandler = new Handler() {
        @Override
        public void handleMessage(Message message) {
            updateProgress();
            playbackHandler.sendEmptyMessageDelayed(100, 10L);
        }
    };

    public static ThumbnailAdapter getFrameAdapter(WoodFragment fragment) {
        return fragment.frameAdapter;
    }

    public static int getFrameRate(WoodFragment fragment) {
        return fragment.frameRate;
    }

    public static float getPlaybackRate(WoodFragment fragment) {
        return fragment.playbackRate;
    }

    public static void setPlayer(WoodFragment fragment, AudioPlayer player) {
        fragment.player = player;
    }

    public static void setSpeedDirty(WoodFragment fragment, boolean dirty) {
        fragment.speedDirty = dirty;
    }

    public static void setDurationSec(WoodFragment fragment, int durationSec) {
        fragment.durationSec = durationSec;
    }

    /**
     * Tap on the video: pauses it when playing, otherwise starts it and pauses a playing audio
     * preview along with its tick loop, so the two never play at once.
     */
    private void togglePlay(View view) {
        if (binding.cropView.isPlaying()) {
            binding.cropView.pause();
        } else {
            binding.cropView.start();
            if (player != null && player.isPlaying()) {
                player.pause();
                playbackHandler.removeMessages(100);
            }
        }
    }

    public static void setSpeedFactor(WoodFragment fragment, float speedFactor) {
        fragment.speedFactor = speedFactor;
    }

    /**
     * Applies the mode stored by the list and ignores which: 0 drops both flags, 1 keeps only
     * keepOriginalAudio, 2 keeps both. Clearing waveformReady sends the next redo tap to cutVideo,
     * which is where these flags are used. Without a video only a toast is shown, and the dialog
     * closes either way.
     */
    private void applyAudioMode(DialogInterface dialog, int which) {
        if (videoUri != null) {
            int mode = audioMode;
            if (mode == 0) {
                keepOriginalAudio = false;
                keepAudioTrack = false;
            } else if (mode == 1) {
                keepOriginalAudio = true;
                keepAudioTrack = false;
            } else {
                keepOriginalAudio = true;
                keepAudioTrack = true;
            }
            waveformReady = false;
        } else {
            Toast.makeText(activity.getApplicationContext(), "Please upload a video", Toast.LENGTH_SHORT).show();
        }
        dialog.dismiss();
    }

    public static void setSliderValue(WoodFragment fragment, float sliderValue) {
        fragment.sliderValue = sliderValue;
    }

    /**
     * Shows the string resource used for failed exports; it must run on the UI thread, which
     * showToastOnUiThread arranges.
     */
    private void showToast() {
        Toast.makeText(activity.getApplicationContext(), getString(2131886611), Toast.LENGTH_SHORT).show();
    }

    public static void setWaveformReady(WoodFragment fragment, boolean waveformReady) {
        fragment.waveformReady = waveformReady;
    }

    /**
     * Dialog width is 0.8 of ScreenUtils.getScreenWidth() below 1200 and a fixed 1100 otherwise. Example: 1080 gives
     * 864.
     */
    public static void configureDialogParams(DialogParams params) {
        params.backgroundColor = Color.WHITE;

        if (ScreenUtils.getScreenWidth() < 1200)
            params.width = (float) (ScreenUtils.getScreenWidth() * 0.8);
        else
            params.width = 1100.0F;
    }

    public static void setScrolling(WoodFragment fragment, boolean scrolling) {
        fragment.scrolling = scrolling;
    }

    public static void configureTitleParams(TitleParams params) {
        params.textColor = Color.BLACK;
        params.gravity = Gravity.CENTER;
        params.textSize = 18;
        params.padding = new int[]{10, 20, 10, 10};
    }

    public static void setSeeking(WoodFragment fragment, boolean seeking) {
        fragment.seeking = seeking;
    }

    /**
     * Cancel button of the progress dialog. Clearing exporting makes a running export skip opening
     * MediaActivity when its edit returns, cancelling the timer stops the progress count, and a
     * cancelled GifTask runs onCancelled instead of onPostExecute, so no GIF dialog appears.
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

    public static void setExporting(WoodFragment fragment, boolean exporting) {
        fragment.exporting = exporting;
    }

    public static void setScrollOffset(WoodFragment fragment, int scrollOffset) {
        fragment.scrollOffset = scrollOffset;
    }

    public static void setLeftProgress(WoodFragment fragment, long leftProgress) {
        fragment.leftProgress = leftProgress;
    }

    public static AudioPlayer getPlayer(WoodFragment fragment) {
        return fragment.player;
    }

    public static void setAudioFile(WoodFragment fragment, File audioFile) {
        fragment.audioFile = audioFile;
    }

    public static float getMsPerPixel(WoodFragment fragment) {
        return fragment.msPerPixel;
    }

    public static void setAudioThread(WoodFragment fragment, Thread audioThread) {
        fragment.audioThread = audioThread;
    }

    public static int getSidePadding(WoodFragment fragment) {
        return fragment.sidePadding;
    }

    public static void setSoundReady(WoodFragment fragment, boolean soundReady) {
        fragment.soundReady = soundReady;
    }

    public static void setSoundFile2(WoodFragment fragment, SoundFile soundFile2) {
        fragment.soundFile2 = soundFile2;
    }

    public static CircleDialog.Builder getProgressDialogBuilder(WoodFragment fragment) {
        return fragment.progressDialogBuilder;
    }

    public static void setAudioPath(WoodFragment fragment, String audioPath) {
        fragment.audioPath = audioPath;
    }

    public static int getDurationSec(WoodFragment fragment) {
        return fragment.durationSec;
    }

    public static void setSpeedLevel(WoodFragment fragment, int speedLevel) {
        fragment.speedLevel = speedLevel;
    }

    /**
     * Starts the system recorder only when some activity resolves the intent; otherwise a toast is
     * shown instead of startActivityForResult failing.
     */
    public static void launchRecorder(Fragment fragment, int requestCode) {
        Intent voiceIntent = new Intent(MediaStore.Audio.Media.RECORD_SOUND_ACTION);
        if (voiceIntent.resolveActivity(fragment.requireActivity().getPackageManager()) != null) {
            fragment.startActivityForResult(voiceIntent, requestCode);
        } else {
            ToastUtils.showShort("The system is missing a recording component");
        }
    }

    public static float getSpeedFactor(WoodFragment fragment) {
        return fragment.speedFactor;
    }

    public static void setProgressRunnable(WoodFragment fragment, Runnable progressRunnable) {
        fragment.progressRunnable = progressRunnable;
    }

    public static String getOutputPath(WoodFragment fragment) {
        return fragment.outputPath;
    }

    public static void setRightProgress(WoodFragment fragment, long rightProgress) {
        fragment.rightProgress = rightProgress;
    }

    public static Handler getMainHandler(WoodFragment fragment) {
        return fragment.mainHandler;
    }

    public static void setTimelineOffset(WoodFragment fragment, long timelineOffset) {
        fragment.timelineOffsetMs = timelineOffset;
    }

    public static float getSliderValue(WoodFragment fragment) {
        return fragment.sliderValue;
    }

    public static void setAudioMode(WoodFragment fragment, int audioMode) {
        fragment.audioMode = audioMode;
    }

    public static boolean isWaveformReady(WoodFragment fragment) {
        return fragment.waveformReady;
    }

    public static void setTotalDuration(WoodFragment fragment, long totalDuration) {
        fragment.totalDuration = totalDuration;
    }

    public static void setFrameRate(WoodFragment fragment, int frameRate) {
        fragment.frameRate = frameRate;
    }

    public static void setPlaybackRate(WoodFragment fragment, float playbackRate) {
        fragment.playbackRate = playbackRate;
    }

    public static boolean isScrolling(WoodFragment fragment) {
        return fragment.scrolling;
    }

    public static void pickAudioFile(WoodFragment fragment) {
        fragment.openAudioPicker();
    }

    public static boolean isKeepOriginalAudio(WoodFragment fragment) {
        return fragment.keepOriginalAudio;
    }

    public static void dispatchTabSelected(WoodFragment fragment, TabLayout.Tab tab) {
        fragment.handleTabSelected(tab);
    }

    public static void runExport(WoodFragment fragment, int start, int end, String audioTrackPath) {
        fragment.exportVideo(start, end, audioTrackPath);
    }

    public static boolean isKeepAudioTrack(WoodFragment fragment) {
        return fragment.keepAudioTrack;
    }

    public static void runCut(WoodFragment fragment) {
        fragment.cutVideo();
    }

    public static boolean isExporting(WoodFragment fragment) {
        return fragment.exporting;
    }

    public static int getScrollPosition(WoodFragment fragment) {
        return fragment.computeScrollPosition();
    }

    public static int getScrollOffset(WoodFragment fragment) {
        return fragment.scrollOffset;
    }

    public static void initTimeline(WoodFragment fragment, String videoPath, int pad) {
        fragment.setupTimeline(videoPath, pad);
    }

    public static long getLeftProgress(WoodFragment fragment) {
        return fragment.leftProgress;
    }

    public static void togglePreviewTab(WoodFragment fragment, int index, TabLayout.Tab tab) {
        fragment.togglePreview(index, tab);
    }

    public static VideoInfoExtractor getFrameLoader(WoodFragment fragment) {
        return fragment.frameLoader;
    }

    public static void showErrorToast(WoodFragment fragment) {
        fragment.showToastOnUiThread();
    }

    public static File getAudioFile(WoodFragment fragment) {
        return fragment.audioFile;
    }

    public static void showGifResult(WoodFragment fragment, String path) {
        fragment.showGifDialog(path);
    }

    public static Thread getAudioThread(WoodFragment fragment) {
        return fragment.audioThread;
    }

    public static void showValueDialogEntry(WoodFragment fragment, String title) {
        fragment.showValueDialog(title);
    }

    public static boolean isSoundReady(WoodFragment fragment) {
        return fragment.soundReady;
    }

    public static void beginProgress(WoodFragment fragment) {
        fragment.startProgressTask();
    }

    public static int getTouchSlop(WoodFragment fragment) {
        return fragment.touchSlop;
    }

    public static void tickProgress(WoodFragment fragment) {
        fragment.updateProgress();
    }

    public static SoundFile getSoundFile(WoodFragment fragment) {
        return fragment.soundFile2;
    }

    public static void stopPlaybackRequest(WoodFragment fragment) {
        fragment.stopPlayback();
    }

    public static WoodActivity getWoodActivity(WoodFragment fragment) {
        return fragment.activity;
    }

    public static void refreshPreview(WoodFragment fragment) {
        fragment.updatePreview();
    }

    public static VideoCropperBinding getBinding(WoodFragment fragment) {
        return fragment.binding;
    }

    public static void startGifTask(WoodFragment fragment, int fps) {
        fragment.generateGif(fps);
    }

    public static String getAudioPath(WoodFragment fragment) {
        return fragment.audioPath;
    }

    public static void requestRecorder(Fragment fragment, int code) {
        launchRecorder(fragment, code);
    }

    public static int getSpeedLevel(WoodFragment fragment) {
        return fragment.speedLevel;
    }

    public static Runnable getProgressRunnable(WoodFragment fragment) {
        return fragment.progressRunnable;
    }

    public static long getRightProgress(WoodFragment fragment) {
        return fragment.rightProgress;
    }

    public static Runnable getCursorUpdater(WoodFragment fragment) {
        return fragment.cursorUpdater;
    }

    public static long getTimelineOffset(WoodFragment fragment) {
        return fragment.timelineOffsetMs;
    }

    public static GrapeRangeSeekBar getTopRangeBar(WoodFragment fragment) {
        return fragment.topRangeBar;
    }

    public static Uri getVideoUri(WoodFragment fragment) {
        return fragment.videoUri;
    }

    public static Timer getTimer(WoodFragment fragment) {
        return fragment.timer;
    }

    public static long getTotalDuration(WoodFragment fragment) {
        return fragment.totalDuration;
    }

    /**
     * timelineWidth is ScreenUtils.getScreenWidth() minus padding on both sides. The duration is read on an io worker
     * and handled on the main thread before setupTimeline runs.
     */
    public final void setupTimelineFrames(String videoUrl) {
        // Read again here because timelineWidth on the next line is derived from it.
        this.sidePadding = this.getResources().getDimensionPixelSize(2131165487);
        this.timelineWidth = ScreenUtils.getScreenWidth() - sidePadding * 2;
        // Scroll moves smaller than this slop are ignored by scrollListener.
        ViewConfiguration configuration = ViewConfiguration.get(activity);
        touchSlop = configuration.getScaledTouchSlop();
        frameLoader = new VideoInfoExtractor(videoUrl);
        Observable.create(new ObservableOnSubscribe<String>() {
            @Override
            public void subscribe(ObservableEmitter<String> emitter) {
                emitter.onNext(frameLoader.getDuration());
                emitter.onComplete();
            }
        })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<String>() {
                    @Override
                    public void onComplete() {
                    }

                    @Override
                    public void onSubscribe(Disposable handle) {
                        addDisposable(handle);
                    }

                    @Override
                    public void onNext(String t) {
                        // Duration string in ms, rounded half up to whole seconds: 12345 ms gives
                        // 12.345 s, then 12, then 12000; 12600 ms gives 13000.
                        totalDuration = Long.parseLong(frameLoader.getDuration());
                        float totalDurationInMs = totalDuration / 1000.0F;
                        BigDecimal bigDecimal = new BigDecimal(totalDurationInMs);
                        totalDuration = bigDecimal.setScale(0, BigDecimal.ROUND_HALF_UP).intValue() * 1000L;
                        new StringBuilder().append("视频总时长：").append(durationSec);

                        // The strip, bars and frame extraction all need totalDuration, so their
                        // setup only starts here.
                        initTimeline(WoodFragment.this, videoUrl, sidePadding);
                    }

                    @Override
                    public void onError(Throwable error) {
                    }
                });

        binding.recyclerView.setLayoutManager(
                new LinearLayoutManager(activity, LinearLayoutManager.HORIZONTAL, false));

        // Each thumbnail is a tenth of timelineWidth wide, so ten cover the visible strip.
        frameAdapter = new ThumbnailAdapter(activity, timelineWidth / 10);
        binding.recyclerView.setAdapter(frameAdapter);

        binding.recyclerView.addOnScrollListener(scrollListener);
    }

    /**
     * Adds the five edit tabs; select and reselect both go to handleTabSelected, so tapping the
     * current tab opens its dialog again.
     */
    public final void setupEditTabs() {
        String[] tabLabels = {getString(2131886631), getString(2131887162), getString(2131887178), getString(2131887474), "GIF"};
        for (String label : tabLabels) {
            binding.editTabs.addTab(binding.editTabs.newTab().setText(label));
        }

        binding.editTabs.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabReselected(TabLayout.Tab tab) {
                dispatchTabSelected(WoodFragment.this, tab);
            }

            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                dispatchTabSelected(WoodFragment.this, tab);
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
                // Unselecting only changes the icon tint.
                if (tab.getIcon() != null) {
                    tab.getIcon().setColorFilter(ContextResources.getColor(getWoodActivity(WoodFragment.this), 2131101311), PorterDuff.Mode.SRC_IN);
                }
                tab.getPosition();
            }
        });
    }

    /**
     * Audio mode chooser: the list preselects audioMode and stores each tap into it at once, and
     * only the positive button turns it into the audio flags, so closing the dialog another way
     * leaves audioMode changed but the flags as they were.
     */
    public final void showSpeedDialog() {
        String[] audioModes = {getString(2131886899), getString(2131887179), getString(2131887177)};
        AlertDialog.Builder builder = new AlertDialog.Builder(activity)
                .setSingleChoiceItems(audioModes, audioMode, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        setAudioMode(WoodFragment.this, which);
                    }
                });
        builder.setPositiveButton(2131886431, (dialog1, which) -> applyAudioMode(dialog1, which));
        Dialog dialog = builder.create();
        dialog.show();
        // Width is 900 or 0.8 of ScreenUtils.getScreenWidth(), whichever is smaller, and is set after show(). Example:
        // 1080 gives 864.
        WindowManager.LayoutParams layoutParams = dialog.getWindow().getAttributes();
        if ((int) (ScreenUtils.getScreenWidth() * 0.8) > 900) {
            layoutParams.width = 900;
        } else {
            layoutParams.width = (int) (ScreenUtils.getScreenWidth() * 0.8);
        }
        dialog.getWindow().setAttributes(layoutParams);
    }

    /**
     * Shows the video's first frame as a placeholder and prepares cropView; range bar, looping and
     * sizing are set up in onPrepared.
     */
    public final void load(Uri path) {
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            retriever.setDataSource(activity, path);
            // The time is in microseconds, so 1 asks for the sync frame closest to the start; a
            // null frame or any error falls back to a bundled drawable.
            Bitmap frame = retriever.getFrameAtTime(1L, MediaMetadataRetriever.OPTION_CLOSEST_SYNC);
            if (frame != null) {
                coverDrawable = new BitmapDrawable(getResources(), frame);
            } else {
                coverDrawable = ContextResources.getDrawable(activity, R.drawable.main_snow);
            }
        } catch (Exception e) {
            e.printStackTrace();
            coverDrawable = ContextResources.getDrawable(activity, R.drawable.main_snow);
        } finally {
            // Release runs in finally so the retriever is freed on both paths; a failure there is
            // only logged.
            try {
                retriever.release();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        binding.cropView.setBackground(coverDrawable);
        binding.cropView.setVideoURI(path);
        binding.cropView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {

                mp.setOnInfoListener(new MediaPlayer.OnInfoListener() {
                    @Override
                    public boolean onInfo(MediaPlayer mp, int what, int extra) {
                        // The cover stays behind the video until the first frame renders, then the
                        // background is made transparent.
                        if (what == MediaPlayer.MEDIA_INFO_VIDEO_RENDERING_START) {
                            binding.cropView.setBackgroundColor(Color.TRANSPARENT);
                        }
                        return true;
                    }
                });

                // Fits the surface to the video: landscape takes the full screen width, portrait
                // 0.8 of it, and height follows the aspect ratio. A 1920x1080 video on a 1080-wide
                // screen gives 1080x607; a 1080x1920 one gives 864x1536.
                mp.setOnVideoSizeChangedListener((mp1, width, height) -> {
                    int videoWidth = mp1.getVideoWidth();
                    int videoHeight = mp1.getVideoHeight();

                    DisplayMetrics displayMetrics = new DisplayMetrics();
                    getWoodActivity(WoodFragment.this).getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);

                    // Zero sizes are skipped, so the aspect ratio never divides by zero.
                    if (videoHeight > 0 && videoWidth > 0) {
                        float scale = (float) videoWidth / videoHeight;

                        int surfaceHeight;
                        int surfaceWidth;

                        if (videoHeight < videoWidth) {
                            surfaceWidth = displayMetrics.widthPixels;
                        } else {
                            surfaceWidth = (int) (displayMetrics.widthPixels * 0.8);
                        }

                        surfaceHeight = (int) (surfaceWidth / scale);

                        binding.cropView.getHolder().setFixedSize(surfaceWidth, surfaceHeight);
                        binding.cropView.setMeasure(surfaceWidth, surfaceHeight);
                        binding.cropView.requestLayout();
                    }
                });

                new Handler().postDelayed(() -> {
                    binding.cropView.start();
                }, 600L);

                // Whole seconds, truncated: 95700 ms gives 95.
                durationSec = mp.getDuration() / 1000;

                binding.startTimeText.setText("00:00");
                binding.endTimeText.setText(TimeUtils.formatDuration(mp.getDuration() / 1000));

                mp.setLooping(true);

                // rangeSeekBar works in seconds and spans the whole video, with both thumbs
                // starting at the ends.
                binding.rangeSeekBar.setRange(0.0F, durationSec);
                binding.rangeSeekBar.setProgress(0.0F, durationSec);
                binding.rangeSeekBar.setEnabled(true);
                binding.rangeSeekBar.requestLayout();

                binding.rangeSeekBar.setOnRangeChangedListener(new OnRangeChangedListener() {
                    @Override
                    public void onRangeChanged(RangeSeekBar view, float min, float max, boolean isFromUser) {
                        // The cast applies to min before multiplying, so the seek lands on a whole
                        // second: 3.7 gives 3000 ms.
                        binding.cropView.seekTo((int) min * 1000);
                        binding.startTimeText.setText(TimeUtils.formatDuration((int) view.getLeftSeekBar().getProgress()));
                        binding.endTimeText.setText(TimeUtils.formatDuration((int) view.getRightSeekBar().getProgress()));
                    }

                    @Override
                    public void onStartTrackingTouch(RangeSeekBar seekBar, boolean isLeft) {
                    }

                    @Override
                    public void onStopTrackingTouch(RangeSeekBar seekBar, boolean isLeft) {
                    }
                });

                Handler handler = mainHandler;
                // Checks once a second whether the preview has passed the selection end and
                // reposts itself through the field it is stored in.
                Runnable loopRunnable = new Runnable() {
                    @Override
                    public void run() {
                        // Loop the preview inside the selected range
                        if (binding.cropView.getCurrentPosition() >= rightProgress) {
                            binding.cropView.seekTo((int) leftProgress);
                        }

                        handler.postDelayed(getProgressRunnable(WoodFragment.this), 1000L);
                    }
                };
                setProgressRunnable(WoodFragment.this, loopRunnable);
                handler.postDelayed(loopRunnable, 1000L);
            }
        });
        // Tapping the video toggles play and pause.
        setupVideoClick();
    }

    /**
     * Adds the five main tabs; select and reselect run the same code, so a second tap repeats the
     * action.
     */
    public final void setupMainTabs() {
        String[] tabLabels = {getString(2131886312), getString(2131887035), getString(2131887167), getString(2131887487), getString(2131886607)};
        for (String label : tabLabels) {
            binding.bottomTabs.addTab(binding.bottomTabs.newTab().setText(label));
        }

        binding.bottomTabs.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabReselected(TabLayout.Tab tab) {
                int index = tab.getPosition();
                if (tab.getIcon() != null) {
                    tab.getIcon().setColorFilter(ContextResources.getColor(getWoodActivity(WoodFragment.this), 2131101212), PorterDuff.Mode.SRC_IN);
                }
                // Any tab except 1 pauses the audio preview; tab 1 toggles it itself.
                if (player != null && player.isPlaying() && index != 1) {
                    player.pause();
                }
                // Tab 0 swaps the main tabs and audio footer for the edit tabs and the trim strip.
                if (index == 0) {
                    binding.bottomTabs.setVisibility(View.GONE);
                    binding.editTabs.setVisibility(View.VISIBLE);
                    binding.timeFrame.setVisibility(View.VISIBLE);
                    binding.footerFrame.setVisibility(View.GONE);
                    binding.titleText.setVisibility(View.VISIBLE);
                } else if (index == 1) {
                    // Audio preview starts from waveform pixel 0.
                    togglePreview(0, tab);
                } else if (index == 2) {
                    pickAudioFile(WoodFragment.this);
                } else if (index == 3) {
                    // These two titles select the speedLevel and speedFactor branches in
                    // ConfirmClickListener.
                    showValueDialogEntry(WoodFragment.this, getString(2131887486));
                } else if (index == 4) {
                    showValueDialogEntry(WoodFragment.this, getString(2131886608));
                }
            }

            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                int index = tab.getPosition();
                if (tab.getIcon() != null) {
                    tab.getIcon().setColorFilter(ContextResources.getColor(getWoodActivity(WoodFragment.this), 2131101212), PorterDuff.Mode.SRC_IN);
                }
                if (player != null && player.isPlaying() && index != 1) {
                    player.pause();
                }
                if (index == 0) {
                    binding.bottomTabs.setVisibility(View.GONE);
                    binding.editTabs.setVisibility(View.VISIBLE);
                    binding.timeFrame.setVisibility(View.VISIBLE);
                    binding.footerFrame.setVisibility(View.GONE);
                    binding.titleText.setVisibility(View.VISIBLE);
                } else if (index == 1) {
                    togglePreview(0, tab);
                } else if (index == 2) {
                    pickAudioFile(WoodFragment.this);
                } else if (index == 3) {
                    showValueDialogEntry(WoodFragment.this, getString(2131887486));
                } else if (index == 4) {
                    showValueDialogEntry(WoodFragment.this, getString(2131886608));
                }
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
                if (tab.getIcon() != null) {
                    tab.getIcon().setColorFilter(ContextResources.getColor(getWoodActivity(WoodFragment.this), 2131101311), PorterDuff.Mode.SRC_IN);
                }
            }
        });
    }

    /**
     * Frame rate dialog for the GIF; confirm starts the GIF job with frameRate. frameRate is only
     * written while the slider moves, so confirming without moving it keeps whatever value it
     * already holds.
     */
    public final void showFrameRateDialog() {
        View view = LayoutInflater.from(activity).inflate(2131493052, null);
        IndicatorSeekBar seekBar = (IndicatorSeekBar) view.findViewById(2131296907);
        TextView confirm = (TextView) view.findViewById(2131296676);
        TextView cancel = (TextView) view.findViewById(2131296571);
        // The slider opens at 10, the default frameRate.
        seekBar.setProgress(10.0F);
        seekBar.setIndicatorTextFormat("${PROGRESS}");
        seekBar.setOnSeekChangeListener(new OnSeekChangeListener() {
            @Override
            public void onStartTrackingTouch(IndicatorSeekBar bar) {
            }

            @Override
            public void onStopTrackingTouch(IndicatorSeekBar bar) {
            }

            @Override
            public void onSeeking(SeekParams event) {
                setFrameRate(WoodFragment.this, event.progress);
            }
        });
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        builder.setView(view);
        AlertDialog dialog = builder.create();
        confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startGifTask(WoodFragment.this, getFrameRate(WoodFragment.this));
                dialog.dismiss();
            }
        });
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        TextView title = new TextView(activity);
        title.setGravity(Gravity.CENTER);
        title.setBackgroundResource(2131231027);
        title.setText("帧率");
        title.setPadding(10, 40, 10, 40);
        title.setTextColor(Color.WHITE);
        title.setTextSize(20.0F);
        dialog.setCustomTitle(title);
        dialog.show();
        dialog.getWindow().setBackgroundDrawable(ContextResources.getDrawable(activity, 2131230866));
        // Window width is set after show: 900 or 0.9 of the screen width, whichever is smaller; a
        // 1080 screen gives 972, so 900.
        WindowManager.LayoutParams layoutParams = dialog.getWindow().getAttributes();
        if ((int) (ScreenUtils.getScreenWidth() * 0.9) > 900) {
            layoutParams.width = 900;
        } else {
            layoutParams.width = (int) (ScreenUtils.getScreenWidth() * 0.9);
        }
        dialog.getWindow().setAttributes(layoutParams);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).setTextSize(17.0F);
        dialog.getButton(DialogInterface.BUTTON_NEUTRAL).setTextSize(17.0F);
    }

    /**
     * Builds the range bars, waveform layout and thumbnail extraction once totalDuration is known,
     * and sets the initial selection, the span label and both scale factors.
     */
    public final void setupTimeline(String videoUrl, int padding) {
        long duration = totalDuration;
        int rangeWidth;
        boolean longVideo;
        int frameCount;
        // Videos longer than 200 s show a 200 s window and scroll through the rest
        if (duration <= 200000L) {
            rangeWidth = timelineWidth;
            longVideo = false;
            frameCount = 10;
        } else {
            // Longer videos get ten thumbnails per 200 s: 500000 ms gives 25, and a 1000-pixel
            // timeline becomes a 2500-pixel strip.
            frameCount = (int) (duration * 1.0F / 200000.0F * 10.0F);
            rangeWidth = timelineWidth / 10 * frameCount;
            longVideo = true;
        }
        timelineDecoration = new TimelineDecoration(padding, frameCount);
        binding.recyclerView.addItemDecoration(timelineDecoration);
        if (longVideo) {
            // For long videos the bars cover one 200 s window, so their values are relative to the
            // scroll position and timelineOffsetMs supplies the rest.
            topRangeBar = new GrapeRangeSeekBar(activity, 0L, 200000L);
            topRangeBar.setSelectedMinValue(0L);
            topRangeBar.setSelectedMaxValue(200000L);
            bottomRangeBar = new GrapeRangeSeekBar(activity, 0L, 200000L);
            bottomRangeBar.setSelectedMinValue(0L);
            bottomRangeBar.setSelectedMaxValue(200000L);
        } else {
            topRangeBar = new GrapeRangeSeekBar(activity, 0L, duration);
            topRangeBar.setSelectedMinValue(0L);
            topRangeBar.setSelectedMaxValue(duration);
            bottomRangeBar = new GrapeRangeSeekBar(activity, 0L, duration);
            bottomRangeBar.setSelectedMinValue(0L);
            bottomRangeBar.setSelectedMaxValue(duration);
        }

        topRangeBar.setMin_cut_time(3000L);
        // Reporting while dragging lets the top listener update the preview and the span label on
        // every move.
        topRangeBar.setNotifyWhileDragging(true);
        topRangeBar.setOnRangeSeekBarChangeListener(topRangeListener);
        binding.leftPanel.addView(topRangeBar);

        bottomRangeBar.setMin_cut_time(3000L);
        bottomRangeBar.setNotifyWhileDragging(true);
        bottomRangeBar.setOnRangeSeekBarChangeListener(bottomRangeListener);
        binding.footerFrame.addView(bottomRangeBar);

        // The waveform matches the visible strip width and sits inside the same side padding.
        FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) binding.waveform.getLayoutParams();
        layoutParams.width = timelineWidth;
        layoutParams.height = getResources().getDimensionPixelSize(2131166291);
        layoutParams.setMarginEnd(sidePadding);
        layoutParams.setMarginStart(sidePadding);
        binding.waveform.setLayoutParams(layoutParams);

        // Only the top bar is visible; the bottom one stays hidden in the footer.
        bottomRangeBar.setVisibility(View.GONE);
        // Called for its side effect of creating the output directory.
        getVideoDir();

        // Example: 500000 ms over 2500 pixels is 200 ms per pixel; a 60000 ms video over a
        // 1000-pixel strip is 60.
        msPerPixel = totalDuration * 1.0F / rangeWidth;
        tempDir = CacheUtils.createCacheDir(activity);
        int frameWidth = timelineWidth / 10;
        int frameHeight = getResources().getDimensionPixelSize(2131166291);
        // Extracts frameCount thumbnails across the whole video, each timelineWidth / 10 wide and
        // the strip's height, posting them to frameHandler.
        frameExtractor = new FrameExtractor(frameWidth, frameHeight, frameHandler, videoUrl, tempDir, 0L, duration, frameCount);
        frameExtractor.start();
        leftProgress = 0L;
        // The initial selection is the whole video, or its first 200 s when it is long.
        if (longVideo) {
            rightProgress = 200000L;
        } else {
            rightProgress = duration;
        }
        long selected = rightProgress;
        int minutes = (int) (selected / 1000L / 60L);
        float seconds = selected / 100L % 600L / 10.0F;
        if (minutes > 0) {
            int sc = (int) (rightProgress / 1000L) % 60;
            binding.titleText.setText("已截取" + minutes + "分" + sc + "秒");
        } else {
            binding.titleText.setText("已截取" + seconds + "秒");
        }

        // Example: a 1000-pixel timeline over a 200000 ms selection gives 0.005 pixels per ms.
        pixelsPerMs = timelineWidth * 1.0F / (rightProgress - leftProgress);
    }

    /**
     * Toggles the audio preview from a tab: it always stops the video and cursor first, and does
     * nothing more until picked audio has produced a player.
     */
    public final synchronized void togglePreview(int index, TabLayout.Tab tab) {
        stopPlayback();
        if (player == null) {
            return;
        }
        // Pausing restores the tab label and stops the tick loop.
        if (player.isPlaying()) {
            player.pause();
            tab.setText(getString(2131887035));
            playbackHandler.removeMessages(100);
        } else {
            // Start comes from the given waveform pixel and end from the waveform; the completion
            // callback resets the waveform cursor, runs one last tick and stops the loop.
            playbackStart = binding.waveform.pixelsToMillis(index);
            playbackEnd = binding.waveform.getEndMillis();
            player.setOnCompletionListener(new AudioPlayer.PlaybackCallback() {
                @Override
                public void onCompletion() {
                    binding.waveform.setPlayback(-1);
                    tickProgress(WoodFragment.this);
                    playbackHandler.removeMessages(100);
                    Toast.makeText(getWoodActivity(WoodFragment.this), "播放完成", Toast.LENGTH_LONG).show();
                }
            });
            player.seekTo(playbackStart);
            player.start();
            tab.setText(getString(2131886969));
            // This first message 100 starts the playbackHandler tick loop.
            Message message = new Message();
            message.what = 100;
            playbackHandler.sendMessage(message);
        }
    }

    /**
     * Export threads call this so that the toast is shown on the UI thread.
     */
    public final void showToastOnUiThread() {
        activity.runOnUiThread(() -> showToast());
    }

    /**
     * Shows the finished GIF with save and cancel buttons; tapping outside also closes it.
     */
    public final void showGifDialog(String gifFile) {
        // Margin is 1/20 of ScreenUtils.getScreenWidth() above 1400 and 1/30 otherwise.
        int margin = ScreenUtils.getScreenWidth() > 1400 ? ScreenUtils.getScreenWidth() / 20 : ScreenUtils.getScreenWidth() / 30;
        NiceDialog.init()
                .setLayoutId(2131493110)
                .setTheme(2131952052)
                .setConvertListener(new ViewConvertListener() {
                    @Override
                    public void convertView(ViewHolder holder, BaseNiceDialog dialog) {
                        GifImageView gifView = (GifImageView) holder.getView(2131296924);
                        TextView confirm = (TextView) holder.getView(2131296676);
                        TextView cancel = (TextView) holder.getView(2131296571);
                        RoundLinearLayout confirmLayout = (RoundLinearLayout) holder.getView(2131297672);
                        RoundLinearLayout cancelLayout = (RoundLinearLayout) holder.getView(2131297460);
                        gifView.setImageURI(Uri.fromFile(new File(gifFile)));
                        gifView.setFreezesAnimation(true);
                        // The GIF is capped at three quarters of the screen height.
                        gifView.setMaxHeight((int) (ScreenUtils.getScreenHeight() * 0.75));
                        confirmLayout.setAlpha(1.0F);
                        cancelLayout.setAlpha(1.0F);
                        confirm.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // The saved name is the current date with dashes turned into
                                // underscores plus a random suffix from 0 to 999, under a Pictures
                                // folder in external storage.
                                String fileName = DateUtils2.currentDate().replaceAll("-", "_") + "_" + new Random().nextInt(1000);
                                String target = Environment.getExternalStorageDirectory() + "/Pictures/dalnovio/gif/" + fileName + ".gif";
                                FileUtils.copy(gifFile, target);
                                ToastUtils.showShort(getWoodActivity(WoodFragment.this).getResources().getString(2131887009)
                                        + Environment.getExternalStorageDirectory() + "/Pictures/dalnovio/gif/");
                                // The media scanner broadcast makes the copied file visible to
                                // gallery apps.
                                getWoodActivity(WoodFragment.this)
                                        .sendBroadcast(new Intent("android.intent.action.MEDIA_SCANNER_SCAN_FILE",
                                                Uri.fromFile(new File(target))));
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
                })
                .setDimAmount(0.3F)
                .setGravity(Gravity.CENTER)
                .setMargin(margin)
                .setOutCancel(true)
                .show(activity.getSupportFragmentManager());
    }

    /**
     * Asks for audio recording permission and opens the audio picker only when it is granted; a
     * denial shows a message instead.
     */
    public final void requestRecordPermission() {
        PermissionRequester.with(activity)
                .request(new PermissionRequest.Builder()
                                .permission(Manifest.permission.RECORD_AUDIO)
                                .build(),
                        new PermissionCallback() {
                            @Override
                            public void onDenied(List<String> permissions) {
                                MessageToast.show(getWoodActivity(WoodFragment.this).getApplicationContext(), getResources().getString(2131886609), 0, 3);
                            }

                            @Override
                            public void onGranted() {
                                pickAudioFile(WoodFragment.this);
                            }
                        }
                );
    }

    /**
     * All three value dialogs share one layout; ValueDialogConvertListener sets the range and
     * start from the title, and ConfirmClickListener applies the value.
     */
    public final void showValueDialog(String title) {
        NiceDialog.init()
                .setLayoutId(2131493232)
                .setTheme(2131952052)
                .setConvertListener(new ValueDialogConvertListener(this, title))
                .setDimAmount(0.0F)
                .setGravity(Gravity.CENTER)
                .setMargin(0)
                .setOutCancel(true)
                .show(activity.getSupportFragmentManager());
    }

    /**
     * Shows a progress dialog that touch and back cannot close, only its cancel button, and starts
     * a new Timer to advance it. Both export paths and GifTask call this first, then cancel the
     * timer and dismiss the dialog when they are done.
     */
    public final void startProgressTask() {
        timer = new Timer();
        progressDialogBuilder = new CircleDialog.Builder();
        progressDialogBuilder
                .setCanceledOnTouchOutside(false)
                .setCancelable(false)
                .configDialog(params -> configureDialogParams(params))
                .setTitle(activity.getString(2131887483))
                .configTitle(params -> configureTitleParams(params))
                .setNegative(getString(2131886357), view -> cancelExport(view))
                .setProgressText("已完成%s")
                .show(activity.getSupportFragmentManager());

        // Counts on its own clock, not on the work: 200 steps at 50 ms reach the finished text
        // after about 10 s, then the timer is cancelled.
        TimerTask progressTask = new TimerTask() {
            public final int max = 200;
            public int count = 0;

            private void showFinished() {
                getProgressDialogBuilder(WoodFragment.this).setProgressText("已完成").refresh();
                getTimer(WoodFragment.this).cancel();
            }

            @Override
            public void run() {
                // Progress updates run on the timer thread; only the final update is posted to the
                // UI thread.
                if (++count >= 200) {
                    getWoodActivity(WoodFragment.this).runOnUiThread(() -> showFinished());
                } else {
                    getProgressDialogBuilder(WoodFragment.this).setProgress(200, count).refresh();
                }
            }
        };
        timer.schedule(progressTask, 0L, 50L);
    }

    public void pauseVideo() {
        if (binding.cropView.isPlaying()) {
            binding.cropView.pause();
        }
    }

    public void addDisposable(Disposable handle) {
        disposables.add(handle);
    }

    /**
     * Moves the waveform cursor to the player's position; at or past playbackEnd it marks the
     * waveform finished, pauses the audio and ends the tick loop.
     */
    public final void updateProgress() {
        int position = player.getCurrentPosition();
        int playbackPixels = binding.waveform.millisToPixels(position);
        binding.waveform.setPlayback(playbackPixels);
        if (position >= playbackEnd) {
            binding.waveform.setPlayFinish(1);
            if (player != null && player.isPlaying()) {
                player.pause();
                playbackHandler.removeMessages(100);
            }
        } else {
            binding.waveform.setPlayFinish(0);
        }
        binding.waveform.invalidate();
    }

    /**
     * Stops the video preview and its cursor. cursorUpdater is only removed when the video was
     * playing; the cursor is hidden and its animation cancelled either way.
     */
    public final void stopPlayback() {
        seeking = false;
        if (binding.cropView.isPlaying()) {
            binding.cropView.pause();
            mainHandler.removeCallbacks(cursorUpdater);
        }
        if (binding.cursor.getVisibility() == View.VISIBLE) {
            binding.cursor.setVisibility(View.GONE);
        }
        binding.cursor.clearAnimation();
        if (cursorAnimator != null && cursorAnimator.isRunning()) {
            cursorAnimator.cancel();
        }
    }

    /**
     * Called each second by cursorUpdater: once the video reaches rightProgress it seeks back to
     * leftProgress and restarts the cursor from the left edge of the selection.
     */
    public final void updatePreview() {
        long currentPosition = binding.cropView.getCurrentPosition();
        new StringBuilder().append("----onProgressUpdate-cp---->>>>>>>").append(currentPosition);
        if (currentPosition >= rightProgress) {
            binding.cropView.seekTo((int) leftProgress);
            binding.cursor.clearAnimation();
            if (cursorAnimator != null && cursorAnimator.isRunning()) {
                cursorAnimator.cancel();
            }
            startCursorAnimation();
        }
    }

    /**
     * Compares whole seconds: 3500 to 22900 ms gives 22 - 3 = 19, which is allowed; spans of 20 or
     * more show a toast instead. The video is paused before the job starts.
     */
    public final void generateGif(int fps) {
        if ((int) (rightProgress / 1000L) - (int) (leftProgress / 1000L) < 20) {
            pauseVideo();
            gifTask = new GifTask(fps);
            gifTask.execute();
        } else {
            ToastUtils.showLong("当前仅支持对20s以下的视频片段进行操作");
        }
    }

    /**
     * Runs the screen setup once the activity exists; binding from onCreateView must already be
     * set.
     */
    @Override
    public void onActivityCreated(Bundle bundle) {
        super.onActivityCreated(bundle);
        activity = (WoodActivity) getActivity();
        prefs = activity.getSharedPreferences("com.evvavia.dalnovio_preferences", 0);
        binding.rangeSeekBar.setEnabled(false);
        Uri uri;
        // A file name from the activity takes precedence over its video URI.
        if (activity.getFileName() != null) {
            uri = Uri.parse(activity.getFileName());
        } else {
            uri = ((WoodActivity) getActivity()).getVideoUri();
        }
        videoUri = uri;
        load(uri);
        // Language index handed to the picture selector
        language = prefs.getString("settings_language", "");
        // Checks run in order, so a value containing en_US wins even if it also holds another
        // code; an empty stored value falls through to 0.
        if (language.contains("en_US")) {
            languageIndex = 2;
        } else if (!language.contains("ft_CN") && !language.contains("zh_HK")) {
            languageIndex = 0;
        } else {
            languageIndex = 1;
        }
        // Same choice as uri above, kept as a path for frame reading.
        videoPath = activity.getFileName() != null ? activity.getFileName() : activity.getVideoUri().getPath();
        sidePadding = getResources().getDimensionPixelSize(2131165487);
        // Registers the scroll listener and starts the async duration read; the timeline itself is
        // built later, when the duration arrives.
        setupTimelineFrames(videoPath);
        setupEditTabs();
        setupMainTabs();
        setupConfirmButton();
        binding.undoButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                getWoodActivity(WoodFragment.this).finish();
            }
        });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        // -1 is Activity.RESULT_OK. The recording's path comes from the result_file_path extra,
        // else from the result URI, and is exported at once as the new audio for the current
        // selection.
        if (requestCode == recordRequestCode && resultCode == -1) {
            String resultPath = intent.getStringExtra("result_file_path");
            if (resultPath == null && intent.getData() != null) {
                resultPath = PictureFileUtils.getPath(activity, intent.getData());
            }
            exportVideo((int) leftProgress, (int) rightProgress, resultPath);
        }
    }

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup group, Bundle bundle) {
        // binding is created here and used by every later setup step.
        binding = VideoCropperBinding.inflate(inflater, group, false);
        return binding.getRoot();
    }

    /**
     * All three handlers are cleared so no queued message touches binding after destroy. The temp
     * frame directory is deleted, and player is stopped and released if it exists.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        if (cursorAnimator != null) {
            cursorAnimator.cancel();
        }
        if (frameLoader != null) {
            frameLoader.release();
        }
        if (frameExtractor != null) {
            frameExtractor.stopExtracting();
        }
        binding.recyclerView.removeOnScrollListener(scrollListener);
        frameHandler.removeCallbacksAndMessages(null);
        mainHandler.removeCallbacksAndMessages(null);
        playbackHandler.removeCallbacksAndMessages(null);
        if (!TextUtils.isEmpty(tempDir)) {
            CacheUtils.delete(new File(tempDir));
        }
        binding.cropView.pause();
        if (player != null) {
            player.stop();
            player.release();
            player = null;
        }
    }

    @Override
    public void onPause() {
        // Leaving the screen stops the video, the cursor and the audio preview with its tick loop,
        // and releases frameLoader.
        super.onPause();
        stopPlayback();
        if (frameLoader != null) {
            frameLoader.release();
        }
        if (player != null && player.isPlaying()) {
            player.pause();
            playbackHandler.removeMessages(100);
        }
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    /**
     * Animates the cursor's left margin linearly from the selection's start to its end on screen,
     * over the selection's length in ms. Example: sidePadding 40, pixelsPerMs 0.005, offset 5000,
     * left 10000 and right 30000 give 65 to 165 pixels over 20000 ms.
     */
    public final void startCursorAnimation() {
        if (binding.cursor.getVisibility() == View.GONE) {
            binding.cursor.setVisibility(View.VISIBLE);
        }
        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) binding.cursor.getLayoutParams();
        int start = sidePadding;
        long left = leftProgress;
        long offset = timelineOffsetMs;
        float ratio = pixelsPerMs;
        ValueAnimator animator = ValueAnimator.ofInt((int) (start + (left - offset) * ratio), (int) (start + (rightProgress - offset) * ratio));
        long right = rightProgress;
        long currentOffset = timelineOffsetMs;
        // The offset cancels out, so the duration is rightProgress - leftProgress.
        cursorAnimator = animator.setDuration(right - currentOffset - (leftProgress - currentOffset));
        cursorAnimator.setInterpolator(new LinearInterpolator());
        cursorAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                params.leftMargin = (Integer) animation.getAnimatedValue();
                binding.cursor.setLayoutParams(params);
            }
        });
        cursorAnimator.start();
    }

    /**
     * Opens the picker for exactly one audio file, newest first, within its size filter; a chosen
     * file switches the screen to the audio footer and is decoded on a new thread.
     */
    public final void openAudioPicker() {
        PictureSelector
                .create(activity)
                .openGallery(SelectMimeType.ofAudio())
                .setImageEngine(ImageEngineFactory.create())
                .setRecordAudioInterceptListener(new RecordAudioInterceptor())
                .setLanguage(languageIndex)
                .setQuerySortOrder("date_modified DESC")
                .setFilterMaxFileSize(6000L)
                .setFilterMinFileSize(100L)
                .setMinSelectNum(1)
                .setMaxSelectNum(1)
                .forResult(new OnResultCallbackListener<LocalMedia>() {
                    @Override
                    public void onCancel() {
                    }

                    @Override
                    public void onResult(ArrayList<LocalMedia> files) {
                        binding.timeFrame.setVisibility(View.GONE);
                        binding.titleText.setVisibility(View.INVISIBLE);
                        binding.footerFrame.setVisibility(View.VISIBLE);
                        binding.editTabs.setVisibility(View.GONE);
                        binding.bottomTabs.setVisibility(View.VISIBLE);
                        // The picked entry's path is resolved to a file path before use.
                        setAudioPath(WoodFragment.this, PictureFileUtils.getPath(getWoodActivity(WoodFragment.this), Uri.parse(files.get(0).getPath())));

                        try {
                            // Waits 300 ms on the callback's thread before the file is opened.
                            Thread.sleep(300L);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }

                        setAudioFile(WoodFragment.this, new File(getAudioPath(WoodFragment.this)));
                        // soundReady is set before the thread starts, so the UI step after
                        // decoding runs.
                        setSoundReady(WoodFragment.this, true);

                        setAudioThread(WoodFragment.this, new Thread() {
                            @Override
                            public void run() {
                                try {
                                    // A null decode result or any exception ends the thread with
                                    // no player and no waveform change.
                                    setSoundFile2(WoodFragment.this, SoundFile.create(getAudioFile(WoodFragment.this).getAbsolutePath(), null));

                                    if (getSoundFile(WoodFragment.this) == null) {
                                        return;
                                    }
                                    setPlayer(WoodFragment.this, new AudioPlayer(getSoundFile(WoodFragment.this)));
                                } catch (Exception e) {
                                    e.printStackTrace();
                                    return;
                                }
                                if (isSoundReady(WoodFragment.this)) {
                                    // Waveform updates are posted to the UI thread; setting
                                    // waveformReady there lets the redo button export with this
                                    // audio.
                                    Runnable runnable = new Runnable() {
                                        @Override
                                        public void run() {
                                            stopPlaybackRequest(WoodFragment.this);
                                            setWaveformReady(WoodFragment.this, true);
                                            binding.waveform.setSoundFile(getSoundFile(WoodFragment.this));
                                            binding.waveform.setVisibility(View.VISIBLE);
                                            binding.waveform.invalidate();
                                        }
                                    };
                                    getWoodActivity(WoodFragment.this).runOnUiThread(runnable);
                                }
                            }
                        });

                        getAudioThread(WoodFragment.this).start();
                    }
                });
    }

    /**
     * Edit tab handler; every tab except 3 restores the trim strip and title and hides the audio
     * footer.
     */
    public final void handleTabSelected(TabLayout.Tab tab) {
        int index = tab.getPosition();

        if (index != 3) {
            binding.timeFrame.setVisibility(View.VISIBLE);
            binding.footerFrame.setVisibility(View.GONE);
            binding.titleText.setVisibility(View.VISIBLE);
        }
        if (tab.getIcon() != null) {
            tab.getIcon().setColorFilter(ContextResources.getColor(activity, 2131101212), PorterDuff.Mode.SRC_IN);
        }

        // Tab 0 switches fragments and hands over the last output, or the activity's temp video if
        // there is none.
        if (index == 0) {
            activity.switchToFilterFragment();
            if (outputPath != null) {
                activity.setFileName(outputPath);
            } else if (activity.tempVideoPath != null) {
                activity.setFileName(activity.tempVideoPath);
            }
        } else if (index == 1) {
            // Tab 1 needs a video, then asks for record permission before picking audio.
            if (videoUri != null) {
                requestRecordPermission();
            } else {
                Toast.makeText(activity.getApplicationContext(), "Please upload a video", Toast.LENGTH_SHORT).show();
            }
        } else if (index == 2) {
            showSpeedDialog();
        } else if (index == 3) {
            showValueDialog(getString(2131887474));
        } else if (index == 4) {
            showFrameRateDialog();
        }
    }

    public final void setupVideoClick() {
        binding.cropView.setOnClickListener(view -> togglePlay(view));
    }

    /**
     * Redo button: exports with the picked audio only when it has been decoded and audioPath is
     * set; otherwise cuts using the audio flags and playbackRate.
     */
    public final void setupConfirmButton() {
        binding.redoButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (isWaveformReady(WoodFragment.this) && getAudioPath(WoodFragment.this) != null) {
                    runExport(WoodFragment.this, (int) getLeftProgress(WoodFragment.this), (int) getRightProgress(WoodFragment.this),
                            getAudioPath(WoodFragment.this));
                } else {
                    runCut(WoodFragment.this);
                }
            }
        });
    }

    /**
     * Replaces the audio of the selected range on a new thread while the progress dialog shows;
     * the output is hourglass.mp4 in the video directory.
     */
    public final void exportVideo(int start, int end, String audioTrackPath) {
        File videoDir = getVideoDir();
        startProgressTask();
        VideoEditor.Source source = new VideoEditor.Source(activity, this.videoUri);
        File candidate = new File(videoDir, "scale_video.mp4");
        int index = 0;
        while (candidate.exists()) {
            index++;
            candidate = new File(videoDir, "scale_video" + index + ".mp4");
        }
        DateUtils2.currentDate().replaceAll("-", "_");
        new Random().nextInt(1000);
        this.outputPath = videoDir + File.separator + "hourglass.mp4";
        new Thread(new Runnable() {
            @Override
            public void run() {
                // exporting starts true; an exception or cancelExport clears it, and only a true
                // value opens MediaActivity with the output path under ginger_path.
                setExporting(WoodFragment.this, true);
                try {
                    VideoEditor.replaceAudio(getWoodActivity(WoodFragment.this).getApplicationContext(), source,
                            new VideoEditor.Source(audioTrackPath), getOutputPath(WoodFragment.this), start, end,
                            getSpeedLevel(WoodFragment.this), 100, getSpeedFactor(WoodFragment.this), 1.0F);
                } catch (Exception e) {
                    setExporting(WoodFragment.this, false);
                    e.printStackTrace();
                    showErrorToast(WoodFragment.this);
                }
                if (isExporting(WoodFragment.this)) {
                    Intent intent = new Intent(getWoodActivity(WoodFragment.this), MediaActivity.class);
                    intent.putExtra("ginger_path", getOutputPath(WoodFragment.this));
                    startActivity(intent);
                }
                // The timer and the dialog are closed on every outcome.
                getTimer(WoodFragment.this).cancel();
                getProgressDialogBuilder(WoodFragment.this).dismiss();
            }
        }).start();
    }

    /**
     * Clips the selection with the audio flags and playbackRate on a new thread, with the same
     * progress, error and MediaActivity handling as exportVideo; without a video only a toast is
     * shown.
     */
    public final void cutVideo() {
        if (videoUri != null) {
            startProgressTask();
            File videoDir = getVideoDir();
            new File(videoDir, "cut_video.mp4");
            Environment.getExternalStorageDirectory().toString();
            String separator = File.separator;
            DateUtils2.currentDate().replaceAll("-", "_");
            new Random().nextInt(1000);
            outputPath = videoDir + separator + "hourglass.mp4";
            new Thread(new Runnable() {
                @Override
                public void run() {
                    setExporting(WoodFragment.this, true);
                    try {
                        VideoEditor.clipVideo(getWoodActivity(WoodFragment.this), getVideoUri(WoodFragment.this),
                                new VideoEditor.Source(getWoodActivity(WoodFragment.this), getVideoUri(WoodFragment.this)),
                                getOutputPath(WoodFragment.this), isKeepOriginalAudio(WoodFragment.this),
                                isKeepAudioTrack(WoodFragment.this), (int) getLeftProgress(WoodFragment.this),
                                (int) getRightProgress(WoodFragment.this), getPlaybackRate(WoodFragment.this), null);
                    } catch (Exception e) {
                        setExporting(WoodFragment.this, false);
                        e.printStackTrace();
                        showErrorToast(WoodFragment.this);
                    }
                    if (isExporting(WoodFragment.this)) {
                        Intent intent = new Intent(getWoodActivity(WoodFragment.this), MediaActivity.class);
                        intent.putExtra("ginger_path", getOutputPath(WoodFragment.this));
                        startActivity(intent);
                    }
                    getTimer(WoodFragment.this).cancel();
                    getProgressDialogBuilder(WoodFragment.this).dismiss();
                }
            }).start();
        } else {
            Toast.makeText(activity.getApplicationContext(), "Please upload a video", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Scroll x of the strip, taking all items as the anchor's width: anchor item 3 of width 100
     * with its left edge at -20 gives 300 + 20 = 320; with the first item's left edge at x the
     * result is -x.
     */
    public final int computeScrollPosition() {
        LinearLayoutManager layoutManager = (LinearLayoutManager) binding.recyclerView.getLayoutManager();
        int anchorPos = layoutManager.findFirstVisibleItemPosition();
        View anchorView = layoutManager.findViewByPosition(anchorPos);
        return anchorPos * anchorView.getWidth() - anchorView.getLeft();
    }

    /**
     * Creates the video folder under the app's external files directory on each call when it is
     * missing.
     */
    public final File getVideoDir() {
        File videoDir = new File(DalnovioNotes.getAppContext().getExternalFilesDir(null), "video");
        videoDir.mkdirs();
        return videoDir;
    }

    /**
     * Builds a GIF from the selection in the background and shows it when done, using the shared
     * progress dialog and timer.
     */
    @SuppressLint("StaticFieldLeak")
    public class GifTask extends AsyncTask<Void, Void, Void> {
        public String gifPath;
        public final int frameRate;

        public GifTask(int rate) {
            this.frameRate = rate;
        }

        @Override
        public Void doInBackground(Void... voids) {
            // The progress dialog and timer start first, so onPostExecute can close them.
            beginProgress(WoodFragment.this);

            FrameExtractor grabber = new FrameExtractor();
            grabber.setFrameRate(frameRate);
            // The range is passed in whole seconds, truncated from the millisecond selection.
            grabber.setRange((int) (getLeftProgress(WoodFragment.this) / 1000L), (int) (getRightProgress(WoodFragment.this) / 1000L));
            List<Bitmap> bitmaps = grabber.extractFrames(getVideoUri(WoodFragment.this).getPath());

            // Fixed name swallow.gif in the gif folder; the first bitmap opens the file and the
            // rest are appended in order.
            gifPath = getGifDir() + "swallow.gif";
            GifEncoder encoder = new GifEncoder();
            encoder.setFirstFrame(bitmaps.get(0));
            encoder.start(gifPath);
            for (int i = 1; i < bitmaps.size(); i++) {
                encoder.addFrame(bitmaps.get(i));
            }
            encoder.finish();

            return null;
        }

        public final String getGifDir() {
            // The folder is created on each call when it is missing.
            String gifDir = DalnovioNotes.getAppContext().getExternalFilesDir(null) + "/gif/";
            new File(gifDir).mkdirs();
            return gifDir;
        }

        /**
         * Runs on the UI thread after encoding: closes the progress dialog and shows the result.
         */
        @Override
        public void onPostExecute(Void result) {
            getTimer(WoodFragment.this).cancel();
            getProgressDialogBuilder(WoodFragment.this).dismiss();
            showGifResult(WoodFragment.this, gifPath);
        }
    }

    /**
     * Slider listener for the value dialog; only the seeking callback stores the value.
     */
    public final class SliderSeekListener implements OnSeekChangeListener {
        public SliderSeekListener() {
        }

        @Override
        public void onStartTrackingTouch(IndicatorSeekBar seekBar) {
        }

        @Override
        public void onStopTrackingTouch(IndicatorSeekBar seekBar) {
        }

        @Override
        public void onSeeking(SeekParams event) {
            setSliderValue(WoodFragment.this, event.progressFloat);
        }
    }

    /**
     * When the picker asks to record, starts the system recorder with the picker's request code.
     */
    public static class RecordAudioInterceptor implements OnRecordAudioInterceptListener {
        public RecordAudioInterceptor() {
        }

        @Override
        public void onRecordAudio(Fragment fragment, int requestCode) {
            requestRecorder(fragment, requestCode);
        }
    }

    /**
     * Receives thumbnail messages from FrameExtractor on the looper of the thread that created it.
     */
    public class FrameHandler extends Handler {
        public final WeakReference<WoodFragment> fragmentRef;

        public FrameHandler(WoodFragment fragment) {
            fragmentRef = new WeakReference<>(fragment);
        }

        @Override
        public void handleMessage(Message message) {
            WoodFragment fragment = fragmentRef.get();
            // Only what 0 with an adapter in place is handled, with obj as a FrameMessage for the
            // strip; a collected fragment drops the message.
            if (fragment != null && message.what == 0 && getFrameAdapter(fragment) != null) {
                FrameMessage frame = (FrameMessage) message.obj;
                getFrameAdapter(fragment).addFrame(frame);
            }
        }
    }
}
