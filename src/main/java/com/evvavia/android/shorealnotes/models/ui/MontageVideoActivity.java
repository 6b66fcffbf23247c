/*
 * Runs a video trimming editor: a scrolling strip of thumbnails, a range seek bar that picks a
 * window of the video, and an ExoPlayer that loops that window while a cursor view sweeps across
 * it. Once the duration has been read on an IO thread, it is rounded to whole seconds and drives
 * setupRangeBars, which sizes the strip, starts frame extraction and sets leftProgress and
 * rightProgress. Those two absolute millisecond bounds are shared state: the scroll listener and
 * the range listener write them, and the loop checks and cursor animation read them. onResume
 * builds the player and onPause releases it, and togglePlayback rebuilds it if the play button is
 * tapped while it is null.
 */
package com.evvavia.android.shorealnotes.models.ui;

import android.Manifest;
import android.animation.ValueAnimator;
import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.LinearInterpolator;
import android.widget.FrameLayout;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.binding.AudioPlayerBinding;
import app.binding.DualSeekBarBinding;
import app.backup2.FileUriUtils;
import adapter.ThumbnailAdapter;
import decoration.TimelineDecoration;
import app.util.BitmapSaver;
import util.FrameExtractor;
import app.util.StopwatchHandler;
import media.WaveformExtractor;

import com.google.android.exoplayer2.DefaultLoadControl;
import com.google.android.exoplayer2.DefaultRenderersFactory;
import com.google.android.exoplayer2.ExoPlayer;
import com.google.android.exoplayer2.MediaItem;
import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.trackselection.DefaultTrackSelector;
import com.google.android.exoplayer2.upstream.DefaultBandwidthMeter;
import com.google.android.exoplayer2.util.Util;
import com.evvavia.android.shorealnotes.R;
import com.evvavia.android.shorealnotes.models.fragment.VideoClipFragment;
import com.evvavia.android.shorealnotes.models.fragment.VideoFilterFragment;
import com.evvavia.android.shorealnotes.models.views.GrapeRangeSeekBar;
import com.yalantis.ucrop.util.FileUtils;

import app.permission.PermissionCallback;
import app.permission.PermissionRequest;
import app.permission.PermissionRequester;

import app.backup2.MediaUtils;

import java.io.File;
import java.io.IOException;
import java.lang.ref.WeakReference;
import java.math.BigDecimal;
import java.net.URLConnection;
import java.util.Formatter;
import java.util.List;
import java.util.Locale;

import model.FrameMessage;

import io.reactivex.rxjava3.schedulers.Schedulers;
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;

import app.toast.MessageToast;

import app.compat.ContextResources;

import files.FileCollector;

import io.reactivex.rxjava3.core.Observer;
import io.reactivex.rxjava3.core.Observable;
import io.reactivex.rxjava3.core.ObservableEmitter;

import io.reactivex.rxjava3.disposables.CompositeDisposable;
import io.reactivex.rxjava3.disposables.Disposable;

import app.statusbar.StatusBarUtils;

public class MontageVideoActivity extends AppCompatActivity{

    public AudioPlayerBinding binding;
    public DualSeekBarBinding statusBarHelper;
    public MontagePagerAdapter pagerAdapter;
    public VideoClipFragment videoClipFragment;
    public VideoFilterFragment overlayFragment;
    public ExoPlayer player;
    /**
     * Chooses the play/pause icon in preparePlayer and the value applyPlayWhenReady hands to the
     * player.
     */
    public boolean shouldPlay = true;
    /**
     * Selects what back does: 0 hands off to the clip fragment, 1 resets the overlay fragment, and
     * any other value falls through to the default back behaviour.
     */
    public int backMode = 0;
    public Uri videoUri;
    public String videoPath;
    public String outputPath;
    public SharedPreferences preferences;
    public String language;
    public int languageIndex;

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }
    @Override
    public void onBackPressed() {
        // The forward-arrow icon is restored on every back press, before the mode is checked, so
        // it is reset whichever branch runs.
        binding.imageRight.setImageDrawable(ContextResources.getDrawable(this, R.drawable.ic_arrow_forward_white));
        switch (backMode) {
            case 0:
                videoClipFragment.finishActivity();
                break;
            case 1:
                overlayFragment.resetToDefault();
                break;
            default:
                super.onBackPressed();
        }
    }
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        binding = AudioPlayerBinding.inflate(getLayoutInflater());
        statusBarHelper = DualSeekBarBinding.bind(binding.getRoot().findViewById(R.id.statusBarHelper));
        setContentView(binding.getRoot());
        Window win = getWindow();
        win.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        win.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        preferences = getSharedPreferences("com.evvavia.dalnovio_preferences", Context.MODE_PRIVATE);
        language=preferences.getString("settings_language","");
        // Maps the stored language tag to an index by substring match: anything containing "en_US"
        // gives 2, "ft_CN" or "zh_HK" gives 1, and everything else, including the empty default,
        // gives 0.
        if (language.contains("en_US")) {
            languageIndex=2;
        } else if (language.contains("ft_CN")||language.contains("zh_HK")) {
            languageIndex=1;
        } else {
            languageIndex=0;
        }
        // With FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS set and a transparent status bar colour, the
        // window background chosen by applyBackground shows behind the status bar.
        win.setStatusBarColor(Color.TRANSPARENT);
        win.setFormat(PixelFormat.TRANSLUCENT);
        applyBackground();
        StatusBarUtils.setLightStatusBar(true);

        binding.viewFlipper.setInAnimation(this, R.anim.side_in_left);
        binding.viewFlipper.setOutAnimation(this, R.anim.side_out_left);

        horizontalMargin = getResources().getDimensionPixelSize(R.dimen.video_timeline_horizontal_margin);
        pagerAdapter = new MontagePagerAdapter(getSupportFragmentManager());
        videoUri = getIntent().getParcelableExtra("videoUri");
        // frontPage is read from the "isFrontPage" extra and decides whether onCreate goes through
        // the permission request.
        frontPage = getIntent().getBooleanExtra("isFrontPage", false);
        // The front-page path only asks for storage access, and exportVideo repoints videoUri once
        // access is granted; the request returns at once, so initEditor below still reads the URI
        // that came with the intent.
        if (frontPage) {
            requestStoragePermission();
        } else {
            setVideoUri(videoUri);
        }
        // A non-null videoPath is preferred over the URI's path as the source for duration,
        // waveform and thumbnails.
        initEditor(getVideoPath() != null ? getVideoPath() : getVideoUri().getPath());
        binding.viewPager.setCurrentItem(0);
        binding.viewPager.setAdapter(pagerAdapter);
        videoClipFragment = VideoClipFragment.newInstance();
        overlayFragment = VideoFilterFragment.newInstance();
        binding.imageRight.setOnClickListener(this::onBackClick);
        binding.closeButton.setOnClickListener(this::onPlayClick);
        binding.imageLeft.setOnClickListener(this::onExportClick);
        binding.imageMid.setOnClickListener(this::onRestartRenderClick);
        binding.nextButton.setOnClickListener(this::onRenderOnceClick);
        binding.shareButton.setOnClickListener(this::onPowerMenuClick);
    }
    /**
     * Serves the two editor pages from the activity's own fragment fields, so positions 0 and 1
     * always yield the instances held in videoClipFragment and overlayFragment.
     */
    public class MontagePagerAdapter extends FragmentStatePagerAdapter {
        public MontagePagerAdapter(FragmentManager fm) {
            // 1: resume only the current fragment
            super(fm, 1);
        }

        @Override
        public int getCount() {
            // Fixed at two pages, which keeps the pager from requesting the fallback branch in
            // getItem.
            return 2;
        }
        @Override
        public Fragment getItem(int position) {
            switch (position){
                case 0:
                    return videoClipFragment;
                case 1:
                    return overlayFragment;
                default:
                    return VideoClipFragment.newInstance();
            }
        }
    }
    /**
     * Click handlers bound in onCreate; each one forwards a tap to the activity's back handling,
     * playback toggle, or a fragment action.
     */
    private void onBackClick(View view) {
        this.onBackPressed();
    }
    private void onPlayClick(View view) {
        this.togglePlayback();
    }
    private void onExportClick(View view) {
        this.videoClipFragment.exportCurrent();
    }
    private void onRestartRenderClick(View view) {
        this.overlayFragment.restartRender();
    }
    private void onRenderOnceClick(View view) {
        this.overlayFragment.renderOnce();
    }
    private void onPowerMenuClick(View view) {
        this.overlayFragment.showPowerMenu();
    }

    public boolean frontPage = false;
    public boolean ready = true;
    public TimelineDecoration timelineDecoration;
    public Uri currentUri;
    public String tempDirPath;
    public WaveformExtractor audioTask;
    public FrameExtractor thumbnailTask;
    /**
     * Video length in milliseconds, rounded to whole seconds in initEditor before any timeline
     * maths uses it.
     */
    public long durationMs;
    public int horizontalMargin;
    /**
     * Visible timeline width in pixels: screen width minus horizontalMargin on each side.
     */
    public int timelineWidth;
    /**
     * Pixels per millisecond of the selected window across the visible width, used to place and
     * move the cursor.
     */
    public float pixelsPerMs;
    /**
     * Milliseconds per pixel over the whole thumbnail strip, used to turn a scroll offset into
     * scrollTimeMs.
     */
    public float msPerPixel;
    /**
     * Minimum change in scroll offset, in pixels, before onScrolled treats movement as a real
     * scroll.
     */
    public int touchSlop;
    /**
     * leftProgress and rightProgress are absolute positions in the video, each equal to
     * scrollTimeMs plus the range bar's selected value.
     */
    public long leftProgress;
    public long rightProgress;
    public boolean userInteracting;
    public GrapeRangeSeekBar clipRangeBar;
    public GrapeRangeSeekBar timeRangeBar;
    public ValueAnimator cursorAnimator;
    public CompositeDisposable disposables = new CompositeDisposable();
    public ThumbnailAdapter thumbnailAdapter;
    /**
     * Video time at the left edge of the visible timeline; zero until the strip is scrolled.
     */
    public long scrollTimeMs = 0L;
    public boolean isScrolling;
    /**
     * Scroll offset at the last accepted move, so small moves add up until together they exceed
     * touchSlop.
     */
    public int scrollOffset;
    public StopwatchHandler progressTimer;
    /**
     * Created along with the activity, so it posts to the thread that constructs it;
     * progressUpdater runs on this handler.
     */
    public Handler handler= new Handler();
    /**
     * Posted when play is pressed, it reposts itself every 1000 ms until a pause, stopPlayback
     * during playback or releasePlayer removes it from handler.
     */
    public Runnable progressUpdater=new Runnable(){
        @Override
        public void run(){
            onProgressUpdate();
            handler.postDelayed(progressUpdater,1000);
        }
    };
    /**
     * Moves prevButton by animating its left margin linearly from the pixel position of
     * leftProgress to that of rightProgress. Example: margin 40, scrollTimeMs 0, window 0 to 10000
     * ms, pixelsPerMs 0.1 gives a move from 40 to 1040 px over 10000 ms, so the cursor keeps pace
     * with playback.
     */
    public final void startCursorAnimation() {
        if(binding.prevButton.getVisibility()==View.GONE)
            binding.prevButton.setVisibility(View.VISIBLE);
        final FrameLayout.LayoutParams params=(FrameLayout.LayoutParams)binding.prevButton.getLayoutParams();
        cursorAnimator=ValueAnimator.ofInt(
                (int)(horizontalMargin+(leftProgress-scrollTimeMs)*pixelsPerMs),
                (int)(horizontalMargin+(rightProgress-scrollTimeMs)*pixelsPerMs));
        // The scrollTimeMs terms cancel, so the duration is simply the window length in
        // milliseconds.
        cursorAnimator.setDuration((rightProgress-scrollTimeMs)-(leftProgress-scrollTimeMs));
        cursorAnimator.setInterpolator(new LinearInterpolator());
        cursorAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener(){
            @Override
            public void onAnimationUpdate(ValueAnimator animation){
                params.leftMargin=(int)animation.getAnimatedValue();
                binding.prevButton.setLayoutParams(params);
            }
        });
        cursorAnimator.start();
    }
    /**
     * Keeps the playback window in step with the thumbnail strip: scrolling shifts scrollTimeMs
     * and moves both bounds by the same amount.
     */
    public final RecyclerView.OnScrollListener scrollListener=new RecyclerView.OnScrollListener(){
        @Override
        public void onScrollStateChanged(RecyclerView recyclerView, int newState){
            super.onScrollStateChanged(recyclerView,newState);
            // Any non-idle scroll state counts as user interaction, and playback stops only once a
            // move has already passed the touch slop.
            if(newState==RecyclerView.SCROLL_STATE_IDLE){
                userInteracting=false;
            }else{
                userInteracting=true;
                if(isScrolling)stopPlayback();
            }
        }
        @Override
        public void onScrolled(RecyclerView recyclerView,int dx,int dy){
            super.onScrolled(recyclerView,dx,dy);
            userInteracting=false;
            int scrollX=computeScrollX();
            // Moves smaller than touchSlop since the last accepted offset are ignored, and
            // scrollOffset is left as it was.
            if(Math.abs(scrollOffset-scrollX)< touchSlop){
                isScrolling=false;
                return;
            }
            isScrolling=true;
            "-------scrollX:>>>>>".concat(scrollX+"");
            // scrolled back to the very start of the timeline
            if(scrollX==-horizontalMargin){
                // At the start of the strip the window reverts to the bar's own selection with no
                // time offset, and playback is left running.
                scrollTimeMs=0L;
                leftProgress=timeRangeBar.getSelectedMinValue();
                rightProgress=timeRangeBar.getSelectedMaxValue();
            }else{
                stopPlayback();
                // Set after stopPlayback because stopPlayback clears the flag.
                userInteracting=true;
                // Converts the scroll distance to time. Example: scrollX 260, margin 40,
                // msPerPixel 200 gives 300 px times 200, or scrollTimeMs 60000, and a bar
                // selection of 0 to 200000 then becomes 60000 to 260000.
                float scaledWidth=(float)(scrollX+horizontalMargin)*msPerPixel;
                scrollTimeMs=(long)scaledWidth;
                "-------scrollPos:>>>>>".concat(scrollTimeMs+"");
                leftProgress=scrollTimeMs+timeRangeBar.getSelectedMinValue();
                rightProgress=scrollTimeMs+timeRangeBar.getSelectedMaxValue();
                ("-------leftProgress:>>>>>").concat(leftProgress+"");
                // Seeks to the new left bound so the preview shows the start of the shifted
                // window.
                player.seekTo((int)leftProgress);
            }
            // Updated only on accepted moves, which makes the slop check above compare against the
            // last real scroll.
            scrollOffset=scrollX;
        }
    };
    /**
     * Called every second by progressUpdater. Once the position reaches rightProgress it jumps
     * back to leftProgress and restarts the cursor from the left edge. A running animator is
     * cancelled first so two animators never set the same margin.
     */
    public final void onProgressUpdate(){
        long currentPosition=player.getCurrentPosition();
        ("----onProgressUpdate-cp---->>>>>>>").concat(currentPosition+"");
        if(currentPosition >= rightProgress){
            player.seekTo((int)leftProgress);
            binding.prevButton.clearAnimation();
            if(cursorAnimator!=null&&cursorAnimator.isRunning())cursorAnimator.cancel();
            startCursorAnimation();
        }
    }

    /**
     * Runs on a separate one-second polling chain started by preparePlayer and performs the same
     * loop check without touching the cursor. Because it polls, playback can run past
     * rightProgress by up to about a second before it jumps back. It reposts itself even when the
     * player is null and stops only when onPause or onDestroy clears progressHandler.
     */
    private void checkLoopBounds(){
        if(player!=null&&player.getCurrentPosition()>=rightProgress){
            player.seekTo((int)leftProgress);
        }
        progressHandler.postDelayed(progressRunnable,1000);
    }

    public final ActivityHandler activityHandler=new ActivityHandler(this);
    /**
     * Receives frames from the FrameExtractor and holds the activity through a weak reference, so
     * queued frame messages do not keep it reachable.
     */
    public class ActivityHandler extends Handler{
        public final WeakReference<MontageVideoActivity> activityRef;
        public ActivityHandler(MontageVideoActivity activity){
            activityRef=new WeakReference<>(activity);
        }
        @Override
        public void handleMessage(Message msg) {
            // The reference is null once the activity has been collected, and the message is then
            // dropped.
            MontageVideoActivity activity=activityRef.get();
            // message 0 carries a frame for the thumbnail strip
            if(activity!=null&&msg.what==0&&activity.thumbnailAdapter != null){
                FrameMessage frameMessage=(FrameMessage)msg.obj;
                activity.thumbnailAdapter.addFrame(frameMessage);
            }
        }
    }
    /**
     * Drives the visible range bar: every event rebuilds the window from scrollTimeMs plus the
     * selection, and the press, drag and release steps handle playback.
     */
    public final GrapeRangeSeekBar.OnRangeSeekBarChangeListener leftRangeListener=new GrapeRangeSeekBar.OnRangeSeekBarChangeListener(){
        @SuppressLint("SetTextI18n")
        @Override
        public void onRangeChanged(GrapeRangeSeekBar bar,long minValue,long maxValue,int action,boolean isMin,GrapeRangeSeekBar.Thumb pressedThumb){
            leftProgress=scrollTimeMs+minValue;
            rightProgress=scrollTimeMs+maxValue;
            switch(action){
                case MotionEvent.ACTION_DOWN:
                    // Pressing a thumb pauses playback and hides the cursor so the loop does not
                    // jump while the range is being changed.
                    userInteracting=false;
                    stopPlayback();
                    break;
                case MotionEvent.ACTION_MOVE:
                    userInteracting=true;
                    // While dragging, the preview follows whichever thumb is held.
                    player.seekTo((int)(pressedThumb== GrapeRangeSeekBar.Thumb.MIN?leftProgress:rightProgress));
                    // Label maths: for a 95300 ms window, th is 1 and t is 95, so the label shows
                    // 1 minute and 35 seconds; for 8700 ms, th is 0 and ts is 87 % 600 / 10, or
                    // 8.7 seconds.
                    int th=(int)((rightProgress-leftProgress)/1000/60);
                    float ts=(float)((rightProgress-leftProgress)/100%600)/10;
                    if(th>0){
                        long t=(int)((rightProgress-leftProgress)/1000);
                        binding.hintLabel.setText("已截取"+th+"分"+t%60+"秒");
                    }else{
                        binding.hintLabel.setText("已截取"+ts+"秒");
                    }
                    break;
                case MotionEvent.ACTION_UP:
                    userInteracting=false;
                    // On release the player is parked at the start of the window so the next play
                    // begins there.
                    player.seekTo((int)leftProgress);
                    break;
            }
        }
    };
    /**
     * Listens to the second bar, which setupRangeBars hides. It only stops playback on press and
     * toggles the interaction flag; it never changes the window.
     */
    public final GrapeRangeSeekBar.OnRangeSeekBarChangeListener rightRangeListener=new GrapeRangeSeekBar.OnRangeSeekBarChangeListener(){
        @SuppressLint("SetTextI18n")
        @Override
        public void onRangeChanged(GrapeRangeSeekBar bar,long minValue,long maxValue,int action,boolean isMin,GrapeRangeSeekBar.Thumb pressedThumb){
            switch(action){
                case MotionEvent.ACTION_DOWN:
                    userInteracting=false;
                    stopPlayback();
                    break;
                case MotionEvent.ACTION_MOVE:
                    userInteracting=true;
                    break;
                case MotionEvent.ACTION_UP:
                    userInteracting=false;
                    break;
            }
        }
    };
    /**
     * Reads position and duration straight from the player and ignores the duration argument. It
     * returns early while the duration is not yet known (non-positive) and sets the seek bar in
     * whole seconds.
     */
    private void updateProgress(ExoPlayer player, long duration){
        long total=player.getDuration();
        if(total<=0){
            return;
        }
        binding.seekBar.setMax((int)total/1000);
        long current=player.getCurrentPosition();
        binding.seekBar.setProgress((int)current/1000);
        binding.subtitleLabel.setText(formatTime((int)current));
        binding.durationLabel.setText(formatTime((int)total));
    }

    public String getVideoPath() {
        return videoPath;
    }

    public Uri getVideoUri() {
        return videoUri;
    }

    /**
     * Sets up the layout values, the waveform source and the thumbnail list at once, then reads
     * the duration on an IO thread. The range bars and frame extraction wait until that value
     * arrives in onNext on the main thread.
     */
    public final void initEditor(final String FILEPATH) {
        horizontalMargin = getResources().getDimensionPixelSize(R.dimen.video_timeline_horizontal_margin);
        timelineWidth = com.blankj.utilcode.util.ScreenUtils.getScreenWidth() - horizontalMargin * 2;
        touchSlop = ViewConfiguration.get(this).getScaledTouchSlop();
        audioTask = new WaveformExtractor(FILEPATH);
        // The subscription is added to disposables in onSubscribe, so onDestroy clearing them
        // stops a pending duration read from reaching onNext.
        Observable.<String>create(emitter -> emitDuration(emitter))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<String>() {
            @Override
            public void onSubscribe(Disposable d) {
                addDisposable(d);
            }
            @Override
            public void onNext(String result) {
                durationMs=Long.parseLong(audioTask.getDuration());
                // round the duration to whole seconds
                float seconds=Float.valueOf(durationMs)/1000;
                // Half-up rounding example: 12499 ms is 12.499 s and becomes 12000 ms, while 12500
                // ms becomes 13000 ms.
                BigDecimal bd=new BigDecimal(seconds);
                BigDecimal bd2=bd.setScale(0, BigDecimal.ROUND_HALF_UP);
                durationMs=bd2.intValue()*1000L;
                setupRangeBars(FILEPATH,horizontalMargin);
            }
            @Override
            public void onError(Throwable throwable) {
                // String.valueOf turns a missing message into the text "null" instead of failing.
                Toast.makeText(MontageVideoActivity.this,String.valueOf(throwable.getMessage()),Toast.LENGTH_SHORT).show();
            }
            @Override
            public void onComplete() {

            }
        });

        binding.playlist.setLayoutManager(new LinearLayoutManager(this,LinearLayoutManager.HORIZONTAL,false));
        // Each thumbnail is a tenth of the visible width, so ten frames fill one screen.
        thumbnailAdapter=new ThumbnailAdapter(this,timelineWidth/10);
        binding.playlist.setAdapter(thumbnailAdapter);
        binding.playlist.addOnScrollListener(scrollListener);
    }
    /**
     * Runs on the IO scheduler, emits the duration string exactly once and then completes.
     */
    private void emitDuration(ObservableEmitter<String> emitter) throws Throwable {
        emitter.onNext(audioTask.getDuration());
        emitter.onComplete();
    }

    /**
     * Videos up to 200000 ms fit the visible width with 10 segments. Longer ones widen the strip
     * in proportion, and the bars cover only the first 200000 ms, with scrolling moving that span.
     * Example: 500000 ms gives 25 segments and a strip 2.5 screens wide.
     */
    public final void setupRangeBars(String FILEPATH,int horizontalMargin){
        boolean longCut=false;
        int segments=10;
        int timelineWidth;
        if(durationMs<=200000L){
            timelineWidth=this.timelineWidth;
        }else{
            // The ratio is taken in float before truncation, so 500000 ms gives 2.5 times 10, or
            // 25 segments, rather than 20.
            segments=(int)((Float.valueOf(durationMs)/200000L)*segments);
            timelineWidth=(this.timelineWidth/10)*segments;
            longCut=true;
        }
        timelineDecoration=new TimelineDecoration(horizontalMargin,segments);
        binding.playlist.addItemDecoration(timelineDecoration);
        if(longCut){
            timeRangeBar=new GrapeRangeSeekBar(this,0,200000L);
            timeRangeBar.setSelectedMinValue((long)0);
            timeRangeBar.setSelectedMaxValue(200000L);
            clipRangeBar=new GrapeRangeSeekBar(this,0,200000L);
            clipRangeBar.setSelectedMinValue((long)0);
            clipRangeBar.setSelectedMaxValue(200000L);
        }else{
            timeRangeBar=new GrapeRangeSeekBar(this,0,durationMs);
            timeRangeBar.setSelectedMinValue((long)0);
            timeRangeBar.setSelectedMaxValue(durationMs);
            clipRangeBar=new GrapeRangeSeekBar(this,0,durationMs);
            clipRangeBar.setSelectedMinValue((long)0);
            clipRangeBar.setSelectedMaxValue((long)durationMs);
        }
        timeRangeBar.setMin_cut_time(3000);
        timeRangeBar.setNotifyWhileDragging(true);
        // Only timeRangeBar gets the listener that moves the window; clipRangeBar gets the passive
        // one and is hidden below.
        timeRangeBar.setOnRangeSeekBarChangeListener(leftRangeListener);
        binding.bottomBar.addView(timeRangeBar);

        clipRangeBar.setMin_cut_time(3000);
        clipRangeBar.setNotifyWhileDragging(true);
        clipRangeBar.setOnRangeSeekBarChangeListener(rightRangeListener);
        binding.footerLeft.addView(clipRangeBar);

        // The waveform view is sized to the visible width, not the full strip, with the same side
        // margins as the timeline.
        FrameLayout.LayoutParams waveformParams=(FrameLayout.LayoutParams)binding.waveformView.getLayoutParams();
        waveformParams.width=this.timelineWidth;
        waveformParams.height=getResources().getDimensionPixelSize(R.dimen.image_height);
        waveformParams.setMarginEnd(horizontalMargin);
        waveformParams.setMarginStart(horizontalMargin);
        binding.waveformView.setLayoutParams(waveformParams);

        clipRangeBar.setVisibility(View.GONE);
        // Uses the local strip width. Example: 500000 ms over a 2500 px strip gives 200 ms per
        // pixel, matching pixelsPerMs at the end, which is 1000 px over 200000 ms, or 1/200.
        msPerPixel=(float)durationMs/timelineWidth;
        tempDirPath= BitmapSaver.getTempDir(this);
        int width=this.timelineWidth/10;
        int height=getResources().getDimensionPixelSize(R.dimen.image_height);
        // Extracts one frame per segment across the whole duration into tempDirPath and posts each
        // frame to activityHandler; onDestroy deletes that directory and stops the extractor.
        thumbnailTask=new FrameExtractor(width,height,activityHandler,FILEPATH,tempDirPath,0,durationMs,segments);
        thumbnailTask.start();
        // The initial window is the bar's full span, either 200000 ms or the whole video, and the
        // label below shows its length in the same format as the drag label.
        leftProgress=0;
        if(longCut){
            rightProgress=200000L;
        }else{
            rightProgress=durationMs;
        }
        float ts=(float)(rightProgress/100%600)/10;
        int th=(int)(rightProgress/1000/60);
        if(th>0){
            long t=(int)(rightProgress/1000);
            binding.hintLabel.setText("已截取"+th+"分"+t%60+"秒");
        }else{
            binding.hintLabel.setText("已截取"+ts+"秒");
        }
        pixelsPerMs=1f * this.timelineWidth / (rightProgress - leftProgress);
    }

    /**
     * Attaches the player to videoView and makes the view visible and resumed 400 ms later on a
     * fresh main-thread handler.
     */
    public final void showWaveform(){
        binding.videoView.setPlayer(player);
        new Handler().postDelayed(new Runnable(){
            @Override
            public void run(){
                binding.videoView.setVisibility(View.VISIBLE);
                binding.videoView.onResume();
            }
        },400);
    }

    public Handler progressHandler;
    public Runnable progressRunnable;
    /**
     * Builds a player for the given path on the current thread's looper, or the main looper, and
     * sets it to repeat the single item. The whole-file repeat lets playback continue when the
     * file ends, while the selection loop comes from checkLoopBounds and onProgressUpdate.
     * Playback starts 600 ms later through applyPlayWhenReady, and a new progressHandler starts
     * the one-second loop polling.
     */
    public void preparePlayer(final String FILEPATH) {
        player =new ExoPlayer.Builder(this, new DefaultRenderersFactory(this))
                .setTrackSelector(new DefaultTrackSelector(this))
                .setLoadControl(new DefaultLoadControl())
                .setBandwidthMeter(DefaultBandwidthMeter.getSingletonInstance(this))
                .setLooper(Util.getCurrentOrMainLooper())
                .build();
        MediaItem mediaItem=MediaItem.fromUri(Uri.parse(FILEPATH));
        player.addMediaItem(mediaItem);
        player.setRepeatMode(Player.REPEAT_MODE_ONE);
        player.prepare();
        // The icon shows shouldPlay at once, before the deferred play-when-ready call takes
        // effect.
        binding.closeButton.setImageDrawable(ContextResources.getDrawable(this,shouldPlay?R.drawable.ic_pause:R.drawable.ic_play));
        new Handler().postDelayed(this::applyPlayWhenReady,600);
        progressHandler=new Handler();
        progressRunnable=this::checkLoopBounds;
        progressHandler.postDelayed(progressRunnable,1000);
    }
    private void applyPlayWhenReady(){
        // the player may have been released before this delayed call runs
        if(player!=null){
            player.setPlayWhenReady(shouldPlay);
        }
    }

    /**
     * Fills both time labels at once, then updates them on every StopwatchHandler tick through
     * updateProgress until onPause or onDestroy stops the timer.
     */
    public void startTimeUpdates(final ExoPlayer player) {
        String subtitleLabel = formatTime((int) player.getCurrentPosition());
        String durationLabel = formatTime((int) player.getDuration());
        binding.subtitleLabel.setText(subtitleLabel);
        binding.durationLabel.setText(durationLabel);
        progressTimer = new StopwatchHandler();
        progressTimer.setListener(time ->{
            //时间发生变化
            updateProgress(player,time);
        });
        progressTimer.start();
    }
    public void setVideoPath(String videoPath) {
        this.videoPath = videoPath;
    }

    public void setVideoUri(Uri uri) {
        videoUri=uri;
    }
    /**
     * A missing file only shows a toast with the path. Otherwise the file goes out through the
     * share chooser as a content URI with read permission granted. The MIME type is guessed from
     * the extension and is null if the extension is unknown.
     */
    public void shareVideo(String filepath){
        File videoFile=new File(filepath);
        if(!videoFile.exists()){
            Toast.makeText(this,getString(R.string.no_share_text)+filepath,Toast.LENGTH_SHORT).show();
            return;
        }
        Intent shareIntent=new Intent(Intent.ACTION_SEND);
        Uri shareUri=FileUriUtils.getUri(videoFile);
        String mimeType=URLConnection.guessContentTypeFromName(videoFile.getName());
        shareIntent.setDataAndType(shareUri, mimeType);
        shareIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        shareIntent.putExtra(Intent.EXTRA_STREAM,shareUri);
        startActivity(Intent.createChooser(shareIntent,getString(R.string.menu_share)));
    }
    /**
     * Unlike pausePlayback, this hides the cursor and cancels its animation even when the player
     * is already paused, and it always clears userInteracting. It calls player without a null
     * check, so it expects a live player.
     */
    public void stopPlayback() {
        userInteracting=false;
        if(player.isPlaying()) {
            player.pause();
            binding.closeButton.setImageDrawable(ContextResources.getDrawable(this,R.drawable.ic_play));
            handler.removeCallbacks(progressUpdater);
        }
        if(binding.prevButton.getVisibility()==View.VISIBLE){
            binding.prevButton.setVisibility(View.GONE);
        }
        binding.prevButton.clearAnimation();
        if(cursorAnimator!=null&&cursorAnimator.isRunning()) {
            cursorAnimator.cancel();
        }
    }

    /**
     * Nulling player lets later calls skip the release and tells togglePlayback to build a new
     * player.
     */
    public void releasePlayer() {
        binding.videoView.onPause();
        handler.removeCallbacks(progressUpdater);
        if(player!=null){
            player.stop();
            player.release();
            player=null;
        }
    }
    /**
     * A custom background image path in preferences takes priority; without one the default
     * content background is used.
     */
    public final void applyBackground() {
        String imagePath=preferences.getString("modify_montage_background",null);
        if(imagePath!=null){
            Drawable drawable=Drawable.createFromPath(imagePath);
            getWindow().setBackgroundDrawable(drawable);
        }else{
            getWindow().setBackgroundDrawable(ContextResources.getDrawable(this, R.drawable.content_bg));
        }
    }
    public final void requestStoragePermission() {
        final String[] permissions;
        // API levels above 32 use READ_MEDIA_VIDEO; older ones ask for the external storage read
        // and write pair. Granting runs exportVideo and denial shows a toast.
        if(Build.VERSION.SDK_INT>32){
            permissions=new String[]{
                    Manifest.permission.READ_MEDIA_VIDEO
            };
        }else{
            permissions=new String[]{
                    Manifest.permission.WRITE_EXTERNAL_STORAGE,
                    Manifest.permission.READ_EXTERNAL_STORAGE
            };
        }
        PermissionRequester.with(this).request(new PermissionRequest.Builder()
                .permissions(permissions)
                .build(),new PermissionCallback() {
                    @Override
                    public void onGranted() {
                        exportVideo();
                    }
                    @Override
                    public void onDenied(List<String> deniedPermissions) {
                        MessageToast.show(MontageVideoActivity.this,getResources().getString(R.string.premission_deny),Toast.LENGTH_SHORT,3);
                    }
                });
    }

    /**
     * Builds the player, view and timers first if the player has been released, then toggles. On
     * play it restarts the cursor sweep and the one-second loop check and tells the clip fragment
     * to stop its own playback.
     */
    public final void togglePlayback() {
        if(player==null) {
            currentUri=videoPath!= null ? Uri.parse(videoPath) : videoUri;
            preparePlayer(currentUri.getPath());
            showWaveform();
            startTimeUpdates(player);
        }
        if(player.isPlaying()) {
            pausePlayback();
        }else{
            player.play();
            binding.closeButton.setImageDrawable(ContextResources.getDrawable(this,R.drawable.ic_pause));
            // The cursor sweeps the selection, and progressUpdater restarts it at each loop.
            if(cursorAnimator!=null)cursorAnimator.cancel();
            startCursorAnimation();
            // Removing before posting keeps a single progressUpdater chain queued however often
            // play is pressed.
            handler.removeCallbacks(progressUpdater);
            handler.post(progressUpdater);
            videoClipFragment.stopPlayback();
        }
    }

    /**
     * Acts only while playing. Cancelling the animator leaves the cursor visible where it stopped,
     * unlike stopPlayback, which hides it.
     */
    public void pausePlayback() {
        if(player.isPlaying()) {
            player.pause();
            binding.closeButton.setImageDrawable(ContextResources.getDrawable(this,R.drawable.ic_play));
            handler.removeCallbacks(progressUpdater);
            if(cursorAnimator!=null)cursorAnimator.cancel();
        }
    }

    /**
     * Resolves the URI to a file path, copies it to temp_video under the app's external files
     * directory, and points videoUri at the copy. Apart from the extension the destination name is
     * fixed, so every export targets the same file. Playback keeps preferring videoPath when that
     * is set.
     */
    public final void exportVideo() {
        final File sourceFile=new File(FileUtils.getPath(MontageVideoActivity.this,videoUri));
        if(!sourceFile.exists()){
            Toast.makeText(getApplicationContext(),"视频路径不存在",Toast.LENGTH_SHORT).show();
            return;
        }
        String customTempDirRoot=DalnovioNotes.getAppContext().getExternalFilesDir(null)+"/temp_video";
        outputPath=customTempDirRoot+"/osmanthus"+MediaUtils.getFileExtension(videoUri.getPath());
        final File destinationFile=new File(outputPath);
        try{
            FileCollector.copyFile(sourceFile,destinationFile);
        }catch (IOException e){
            e.printStackTrace();
            Toast.makeText(getApplicationContext(),String.valueOf(e.getMessage()),Toast.LENGTH_SHORT).show();
            return;
        }
        setVideoUri(Uri.parse(outputPath));
    }

    /**
     * Example: 3725000 ms gives 3725 s, which prints as "1:02:05"; 65000 ms prints as "01:05".
     * Hours appear only when at least one full hour is present.
     */
    public final String formatTime(int timeMs) {
        StringBuilder stringBuilder=new StringBuilder();
        Formatter formatter=new Formatter(stringBuilder, Locale.getDefault());
        int totalSeconds=timeMs /1000;
        int seconds=totalSeconds %60;
        int minutes=(totalSeconds/60)%60;
        int hours=totalSeconds/3600;
        stringBuilder.setLength(0);
        return hours>0?formatter.format("%d:%02d:%02d",hours,minutes,seconds).toString()
                :formatter.format("%02d:%02d",minutes,seconds).toString();
    }

    /**
     * Estimates horizontal scroll from the first visible item as position times item width minus
     * its left edge, which assumes all items share one width. Example: position 3, width 100, left
     * -20 gives 320. With item 0 at left horizontalMargin it returns -horizontalMargin, the value
     * onScrolled treats as the start.
     */
    public final int computeScrollX(){
        LinearLayoutManager layoutManager=(LinearLayoutManager)binding.playlist.getLayoutManager();
        int offset,position=layoutManager.findFirstVisibleItemPosition();
        View firstVisibleChild=layoutManager.findViewByPosition(position);
        int itemWidth=firstVisibleChild.getWidth();
        offset=firstVisibleChild.getLeft();
        return position*itemWidth-offset;
    }

    /**
     * Disposables gathered here are cleared together in onDestroy.
     */
    public void addDisposable(Disposable disposable){
        disposables.add(disposable);
    }
    @Override
    public void onDestroy() {
        super.onDestroy();
        disposables.clear();
        if(cursorAnimator!=null)cursorAnimator.cancel();
        if(audioTask!=null) audioTask.release();
        if(thumbnailTask!=null) thumbnailTask.stopExtracting();
        binding.playlist.removeOnScrollListener(scrollListener);
        activityHandler.removeCallbacksAndMessages(null);
        handler.removeCallbacksAndMessages(null);
        if(progressHandler!=null) progressHandler.removeCallbacksAndMessages(null);
        if(!TextUtils.isEmpty(tempDirPath))BitmapSaver.delete(new File(tempDirPath));
        releasePlayer();
        if(progressTimer !=null){
            progressTimer.stop();
            progressTimer.removeMessages(0);
        }
    }

    @Override
    public void onPause(){
        super.onPause();
        releasePlayer();
        if(audioTask!=null) audioTask.release();
        videoClipFragment.stopPlayback();
        if(progressHandler!=null)progressHandler.removeCallbacksAndMessages(null);
        if(progressTimer !=null){
            progressTimer.stop();
            progressTimer.removeMessages(0);
        }
    }

    @Override
    public void onResume(){
        super.onResume();
        currentUri=videoPath!= null ? Uri.parse(videoPath) : videoUri;
        preparePlayer(currentUri.getPath());
        showWaveform();
        startTimeUpdates(player);
    }
}
