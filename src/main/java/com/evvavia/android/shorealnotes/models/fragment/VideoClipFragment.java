/*
 * Builds a video editing panel with two tab rows, where each tab opens a dialog or action that
 * writes shared fields later read by the export and GIF paths. The top row opens filter and effect
 * pages, the sound-mode dialog, the speed-control dialog, the frame-rate dialog, and dubbing,
 * which checks for a video, asks for record permission, then opens the audio picker. When a picked
 * audio file is decoded on a worker thread, it becomes an AudioPlayer and a waveform, and a
 * self-repeating Handler loop moves the waveform cursor during playback. exportCurrent runs either
 * a plain clip of the current video or an audio-replacing clip on a background thread. It opens
 * the result in VideoPlayActivity. startProgressDialog must run before either export or
 * ConvertTask, because they cancel clipTimer and dismiss progressDialog when they finish.
 */
package com.evvavia.android.shorealnotes.models.fragment;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;

import app.binding.TabPairBinding;

import app.util.CacheDirHelper;
import util.FrameExtractor;
import app.util.GifEncoder;
import app.util.ImageEngineFactory;
import app.util.SnackbarHelper;

import audio.AudioPlayer;
import com.cokus.wavelibrary.soundfile.SoundFile;

import com.blankj.utilcode.util.ToastUtils;
import com.blankj.utilcode.util.FileUtils;
import com.blankj.utilcode.util.ScreenUtils;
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
import com.shehuan.nicedialog.BaseNiceDialog;
import com.shehuan.nicedialog.NiceDialog;
import com.shehuan.nicedialog.ViewConvertListener;
import com.shehuan.nicedialog.ViewHolder;
import com.warkiz.widget.IndicatorSeekBar;
import com.evvavia.android.shorealnotes.R;
import com.evvavia.android.shorealnotes.models.ui.DalnovioNotes;
import com.evvavia.android.shorealnotes.models.ui.VideoPlayActivity;

import app.compat.ContextResources;

import dates.DateUtils2;

import com.mylhyl.circledialog.CircleDialog;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;
import java.util.Timer;
import java.util.TimerTask;

import app.permission.PermissionCallback;
import app.permission.PermissionRequest;
import app.permission.PermissionRequester;

import pl.droidsonroids.gif.GifImageView;

import com.warkiz.widget.OnSeekChangeListener;
import com.warkiz.widget.SeekParams;

import app.toast.MessageToast;

import video.VideoEditor;

public class VideoClipFragment extends BaseMontageFragment {
    /**
     * Kept so the progress dialog's cancel button can cancel a running GIF conversion.
     */
    public ConvertTask convertTask;
    /**
     * Created anew by each startProgressDialog call; both export paths and ConvertTask cancel it
     * when they finish.
     */
    public Timer clipTimer;
    public CircleDialog.Builder progressDialog;
    public TabPairBinding binding;
    public File videoFile;
    /**
     * Decoded from the picked audio on the worker thread and handed to the waveform view on the UI
     * thread.
     */
    public SoundFile soundFile;
    public Thread workerThread;
    /**
     * Path of the picked audio file; exportCurrent uses the audio-replacing export only when this
     * is non-null and renderPending is true.
     */
    public String sourcePath;
    /**
     * Set to the fixed cache file name before either export starts, then handed to
     * VideoPlayActivity.
     */
    public String outputPath;
    /**
     * Set true before the decode thread starts; the thread attaches the waveform only while it is
     * still true.
     */
    public boolean soundLoaded;
    public AudioPlayer audioPlayer;
    /**
     * Playback start in milliseconds, converted from a waveform pixel position despite the field
     * name.
     */
    public int startFrame;
    /**
     * Playback end in milliseconds; updatePlaybackPosition pauses the player once the position
     * reaches it.
     */
    public int endFrame;
    /**
     * Passed to clipVideo as its removeAudio argument; showModeDialog sets it together with
     * audioEnabled.
     */
    public boolean withSound = false;
    /**
     * True once a picked audio has been attached to the waveform; the mode and speed-control
     * dialogs reset it to false, which sends the next export back to the plain clip path.
     */
    public boolean renderPending=false;
    /**
     * Passed to clipVideo as its needAudio argument.
     */
    public boolean audioEnabled = true;
    /**
     * Index of the chosen radio item in showModeDialog, kept so the dialog reopens on the last
     * choice.
     */
    public int selectedOption=0;
    /**
     * Live value of the range dialog's seek bar, reset to each mode's starting value when the
     * dialog opens.
     */
    public float durationSeconds=0;
    /**
     * Passed to replaceAudio; the add_speed_frame mode computes it from the selected range and the
     * seek bar value.
     */
    public float speedFactor=1;
    /**
     * Taken from the delete_speed_frame seek bar, whose range is 0 to 100, and passed to
     * replaceAudio.
     */
    public int offsetMs =0;
    /**
     * Stays -1 until the speed-control mode of the range dialog is confirmed; it is passed to
     * clipVideo as is.
     */
    public float cutLength=-1;
    public boolean useCustomRange=false;
    /**
     * Starts at 10 to match the initial progress of the frame-rate seek bar.
     */
    public int frameRate=10;
    /**
     * True while an export runs; a failure or the cancel button clears it, and only an export that
     * finishes with it still true opens the player.
     */
    public boolean exporting=false;

    public static VideoClipFragment newInstance() {
        VideoClipFragment v3SelectFragment = new VideoClipFragment();
        return v3SelectFragment;
    }

    /**
     * Every handled message posts the next one 10 ms later, so after one send the cursor is
     * refreshed about 100 times a second. Only removing MESSAGE_TICK messages stops the loop.
     */
    @SuppressLint("HandlerLeak")
    public Handler tickHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // 在消息处理方法中处理消息
            updatePlaybackPosition();
            // 发送下一个消息，实现定时执行
            Message nextMsg = new Message();
            nextMsg.what = MESSAGE_TICK;
            tickHandler.sendMessageDelayed(nextMsg, 10);
        }
    };

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        // Tabs are built here rather than in onCreateView because they need montageActivity, and
        // binding already exists by this point.
        super.onActivityCreated(savedInstanceState);
        setupTopTabs();
        setupBottomTabs();
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        binding = TabPairBinding.inflate(inflater, container, false);
        return binding.getRoot();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The tick loop is removed before the player is released, so no pending tick reads a
        // released player.
        tickHandler.removeCallbacksAndMessages(null);
        if (audioPlayer != null) {
            if (audioPlayer.isPlaying()) audioPlayer.stop();
            audioPlayer.release();
            audioPlayer = null;
        }
    }


    /**
     * Runs on the thread started by exportSourceVideo. It trims currentUri to the range
     * leftProgress to rightProgress, truncated to int, and writes the result to outputPath. It
     * then cancels the progress timer and dismisses the dialog whether or not it succeeded.
     */
    private void exportFromUri() {
        exporting=true;
        try {
            Uri uri = montageActivity.currentUri;
            VideoEditor.Source src = new VideoEditor.Source(montageActivity,uri);
            int startMs = (int)montageActivity.leftProgress;
            int endMs =(int)montageActivity.rightProgress;
            String target = outputPath;
            // showModeDialog maps raw sound to false/false, custom sound to true/false and no
            // sound to true/true for these two flags.
            boolean removeAudio = withSound;
            boolean needAudio = audioEnabled;
            VideoEditor.clipVideo(montageActivity, uri, src, target, removeAudio, needAudio, startMs, endMs, cutLength, null);
        } catch (Exception e) {
            // Clearing the flag here means a failed clip does not open the player; the error toast
            // is posted to the UI thread.
            exporting=false;
            e.printStackTrace();
            postErrorToast();
        }
        // Also false if the progress dialog's cancel button was pressed while the clip ran.
        if (exporting) {
            Intent intent = new Intent(montageActivity, VideoPlayActivity.class);
            intent.putExtra("ginger_path", outputPath);
            startActivity(intent);
        }
        clipTimer.cancel();
        progressDialog.dismiss();
    }


    /**
     * Shows a bottom dialog whose seek bar range depends on the mode text. delete_speed_frame uses
     * 0 to 100 whole numbers starting at 0. add_speed_frame uses 0 to 10 seconds with one decimal
     * starting at 3.0. Any other text uses 0.3 to 5 starting at 1.0. SeekListener writes
     * durationSeconds while the bar is dragged, and the confirm button applies it to offsetMs,
     * speedFactor or cutLength.
     */
    public final void showRangeDialog(String mode) {
        NiceDialog.init().setLayoutId(R.layout.dialog_range_control).setTheme(R.style.default_dialog_style).setConvertListener(new ViewConvertListener() {
            @Override
            public void convertView(ViewHolder holder, BaseNiceDialog dialog) {
                dialog.setGravity(Gravity.BOTTOM);
                IndicatorSeekBar seekBar = holder.getView(R.id.play_speed_control);
                TextView textView = holder.getView(R.id.mode_select);
                textView.setText(mode);
                View confirm = holder.getView(R.id.ok);
                View cancel = holder.getView(R.id.cancel);
                seekBar.setOnSeekChangeListener(new SeekListener());
                if(mode.equals(getString(R.string.delete_speed_frame))) {
                    seekBar.setMax(100);
                    seekBar.setDecimalScale(0);
                    durationSeconds = 0;
                } else if (mode.equals(getString(R.string.add_speed_frame))) {
                    seekBar.setMax(10);
                    seekBar.setDecimalScale(1);
                    seekBar.setIndicatorTextFormat("${PROGRESS} s");
                    durationSeconds = 3.0f;
                } else {
                    seekBar.setMax(5);
                    seekBar.setMin(0.3f);
                    seekBar.setDecimalScale(1);
                    durationSeconds = 1.0f;
                }
                // Putting the bar at the mode's start value keeps the bar in line with
                // durationSeconds even when the user confirms without dragging.
                seekBar.setProgress(durationSeconds);
                confirm.setOnClickListener(view -> {
                    // length of the selected range in seconds, wrapped at one minute
                    float duration=(montageActivity.rightProgress-montageActivity.leftProgress)/100L%600L/10.0f;
                    if(mode.equals(getString(R.string.delete_speed_frame))){
                        // The cast truncates the seek value, so 37.8 would store 37.
                        offsetMs =(int) durationSeconds;
                    }else if(mode.equals(getString(R.string.add_speed_frame))){
                        // With 5.5 seconds and a seek value of 3.0, the factor is 5.5 / 10 × 3.0 =
                        // 1.65; a range longer than 10 seconds fixes it at 10.
                        if(duration>10) speedFactor=10;
                        else speedFactor=duration/10.0f*durationSeconds;
                    }else{
                        // Confirming the speed-control mode stores the cut length and clears
                        // renderPending, so the next exportCurrent goes through exportSourceVideo
                        // and uses this cutLength.
                        cutLength =durationSeconds;
                        useCustomRange=true;
                        renderPending = false;
                    }
                    dialog.dismiss();
                });
                cancel.setOnClickListener(view -> dialog.dismiss());
            }
        }).setDimAmount(0.0f).setGravity(Gravity.CENTER).setMargin(0).setOutCancel(true).show(montageActivity.getSupportFragmentManager());
    }

    /**
     * Passed to the player as its completion listener. It clears the cursor, runs one last
     * position update so the waveform shows the end state, and stops the tick loop.
     */
    private void onPlaybackComplete() {
        timeline.waveformView.setPlayback(-1);
        updatePlaybackPosition();
        tickHandler.removeMessages(MESSAGE_TICK);
        Toast.makeText(montageActivity,"播放完成",Toast.LENGTH_LONG).show();
    }


    /**
     * Safe to call from the export threads, because the toast is shown on the UI thread.
     */
    public final void postErrorToast() {
        montageActivity.runOnUiThread(this::showErrorToast);
    }

    private void showErrorToast() {
        Toast.makeText(montageActivity.getApplicationContext(),getString(R.string.syth),Toast.LENGTH_SHORT).show();
    }

    /**
     * Releases the given player rather than the field, because the decode thread has already
     * installed the new player in audioPlayer.
     */
    private void releasePlayer(AudioPlayer player) {
        tickHandler.removeMessages(MESSAGE_TICK);
        if (player.isPlaying()) player.stop();
        player.release();
    }

    /**
     * Given to the picker so that its record button launches the system recorder for the fragment
     * the picker passes in.
     */
    public static class RecordAudioInterceptor implements OnRecordAudioInterceptListener {
        public void onRecordAudio(Fragment fragment, int requestCode) {
            launchRecorder(fragment,requestCode);
        }
    }

    public static void launchRecorder(Fragment fragment,int requestCode) {
        startRecordSound(fragment,requestCode);
    }

    /**
     * The intent is resolved first, so a device without any app for RECORD_SOUND_ACTION gets a
     * toast instead of an ActivityNotFoundException. The result comes back to the given fragment
     * under requestCode.
     */
    public static void startRecordSound(Fragment fragment,int requestCode) {
        Intent intent = new Intent(MediaStore.Audio.Media.RECORD_SOUND_ACTION);
        if (intent.resolveActivity(fragment.requireActivity().getPackageManager()) != null) {
            fragment.startActivityForResult(intent, requestCode);
        } else {
            ToastUtils.showShort("The system is missing a recording component");
        }
    }
    /**
     * Opens the picker for one audio file, newest first, within the given size filters. A
     * selection switches the panel to the bottom tab row and decodes the file on a new thread.
     */
    public final void pickAudioFromGallery() {
        PictureSelector.create(VideoClipFragment.this)
                .openGallery(SelectMimeType.ofAudio())
                .setImageEngine(ImageEngineFactory.create())
                .setRecordAudioInterceptListener(new RecordAudioInterceptor())
                .setLanguage(montageActivity.languageIndex)
                .setQuerySortOrder(MediaStore.MediaColumns.DATE_MODIFIED + " DESC")
                .setFilterMaxFileSize(6000)
                .setFilterMinFileSize(100)
                .setMinSelectNum(1)
                .setMaxSelectNum(1)
                .forResult(new OnResultCallbackListener<LocalMedia>() {
                    public void onResult(ArrayList<LocalMedia> result) {
                        timeline.panelLeft.setVisibility(View.GONE);
                        timeline.hintLabel.setVisibility(View.INVISIBLE);
                        timeline.panelRight.setVisibility(View.VISIBLE);
                        binding.firstTabs.setVisibility(View.GONE);
                        binding.secondTabs.setVisibility(View.VISIBLE);
                        // The picker's path is resolved to a file path because SoundFile.create
                        // below takes a path string.
                        sourcePath = PictureFileUtils.getPath(montageActivity, Uri.parse(result.get(0).getPath()));
                        try {
                            Thread.sleep(300);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                        videoFile = new File(sourcePath);
                        soundLoaded = true;
                        workerThread = new Thread() {
                            public void run() {
                                try {
                                    // A null result ends the thread without touching the current
                                    // player or waveform.
                                    soundFile = SoundFile.create(videoFile.getAbsolutePath(), null);
                                    if (soundFile == null){
                                        return;
                                    }
                                    // The new player is installed before the old one is released.
                                    // The release goes to the UI thread, where the tick loop also
                                    // runs, so the two never overlap.
                                    AudioPlayer previousPlayer = audioPlayer;
                                    audioPlayer = new AudioPlayer(soundFile);
                                    if (previousPlayer != null) {
                                        montageActivity.runOnUiThread(() -> releasePlayer(previousPlayer));
                                    }
                                } catch (final Exception e) {
                                    e.printStackTrace();
                                    return;
                                }
                                // These UI steps run on the main thread. Setting renderPending
                                // here makes the next exportCurrent replace the video's audio with
                                // this file.
                                if (soundLoaded) {
                                    Runnable runnable = new Runnable() {
                                        public void run() {
                                            montageActivity.stopPlayback();
                                            renderPending=true;
                                            timeline.waveformView.setSoundFile(soundFile);
                                            timeline.waveformView.setVisibility(View.VISIBLE);
                                            timeline.waveformView.invalidate();
                                        }
                                    };
                                    montageActivity.runOnUiThread(runnable);
                                }
                            }
                        };
                        workerThread.start();
                    }

                    public void onCancel() {

                    }
                });
    }

    /**
     * Tab positions follow the title order in setupTopTabs: filter, music, dubbing, playSpeed,
     * speed_control and GIF. Every tab except dubbing first brings back the left panel, because
     * for dubbing the picker's result switches the panels itself.
     */
    public final void handleTopTab(TabLayout.Tab tab) {
        int j = tab.getPosition();
        if(j!=2) {
            timeline.panelLeft.setVisibility(View.VISIBLE);
            timeline.panelRight.setVisibility(View.GONE);
            timeline.hintLabel.setVisibility(View.VISIBLE);
        }
        // The same bundle key carries either normal_filter or special_effects, and it is set as
        // the overlay fragment's arguments before showEditorPage runs.
        Bundle bundle=new Bundle();
        if(j == 0) {
            //滤镜
            timeline.viewPager.setCurrentItem(1);
            bundle.putString("filter_species", "normal_filter");
            montageActivity.overlayFragment.setArguments(bundle);
            montageActivity.overlayFragment.showEditorPage();
        }else if(j == 1) {
            //音效
            timeline.viewPager.setCurrentItem(1);
            bundle.putString("filter_species", "special_effects");
            montageActivity.overlayFragment.setArguments(bundle);
            montageActivity.overlayFragment.showEditorPage();
        }
        else if( j ==2) {
            //配音
            if (montageActivity.currentUri==null){
                ToastUtils.showShort("Please upload a video");
                return;
            }
            // The permission callback opens the audio picker once recording is allowed.
            requestRecordPermission();
        }
        else if(j==3) {
            //配乐
            showModeDialog();
        }
        else if(j==4) {
            //调速
            showRangeDialog(getString(R.string.speed_control));
        }
        else if(j==5){
            //gif
            showFrameRateDialog();
        }
    }

    /**
     * Positions follow the title order in setupBottomTabs. Position 0 returns to the top row, 1
     * toggles audio playback, 2 picks a new audio file, and 3 and 4 open the range dialog in
     * delete_speed_frame and add_speed_frame modes.
     */
    public final void handleBottomTab(TabLayout.Tab tab) {
        int position = tab.getPosition();
        if(audioPlayer!=null&&audioPlayer.isPlaying()){
            // Position 1 is left alone because startPlayback does its own pause or resume.
            if(position!=1) audioPlayer.pause();
        }
        if(position==0){
            binding.secondTabs.setVisibility(View.GONE);
            binding.firstTabs.setVisibility(View.VISIBLE);
            timeline.panelLeft.setVisibility(View.VISIBLE);
            timeline.panelRight.setVisibility(View.GONE);
            timeline.hintLabel.setVisibility(View.VISIBLE);
        }
        else if(position==1){//播放系列
            startPlayback(0,tab);
        }
        else if(position==2){//切割系列
            pickAudioFromGallery();
        }
        else if(position==3){
            //规整系列
            showRangeDialog(getString(R.string.delete_speed_frame));
        }
        else if(position==4){
            //块长系列
            showRangeDialog(getString(R.string.add_speed_frame));
        }
    }


    /**
     * The progress dialog is opened before the thread starts, because exportFromUri ends by
     * cancelling clipTimer and dismissing progressDialog. The output name is fixed, so each export
     * overwrites the previous file.
     */
    public final void exportSourceVideo() {
        if(montageActivity.currentUri!=null) {
            startProgressDialog();
            File cacheDir= CacheDirHelper.getOrCreateCacheDir(montageActivity,"silk");
            outputPath =cacheDir + File.separator + "hourglass.mp4";
            new Thread(()->exportFromUri()).start();
        }
        else Toast.makeText(montageActivity.getApplicationContext(), "Please upload a video", Toast.LENGTH_SHORT).show();

    }


    /**
     * Ticks are removed only when the player was playing; otherwise the loop is left as it is.
     */
    public void stopPlayback() {
        if(audioPlayer!=null&&audioPlayer.isPlaying()){
            audioPlayer.pause();
            tickHandler.removeMessages(MESSAGE_TICK);
        }
    }


    /**
     * Like exportSourceVideo, except that the export also receives the picked audio path and the
     * int range from exportCurrent.
     */
    public final void exportScaledVideo(int startTime, int endTime,String src) {
        File cacheDir = CacheDirHelper.getOrCreateCacheDir(montageActivity, "silk");
        startProgressDialog();
        VideoEditor.Source sourceVideo = new VideoEditor.Source(montageActivity,montageActivity.currentUri);
        File outputVideo = new File(cacheDir, "scale_video" + ".mp4");
        int count = 0;
        // look for a file name that is not taken yet
        while (outputVideo.exists()) {
            // Example: if scale_video.mp4 and scale_video1.mp4 exist, the loop stops at
            // scale_video2.mp4.
            count++;
            outputVideo = new File(cacheDir, "scale_video" + count + ".mp4");
        }
        // This is the same fixed path that exportSourceVideo uses, and it is the file that
        // exportClip writes and opens.
        outputPath = cacheDir + File.separator + "hourglass.mp4";
        new Thread(() -> exportClip(sourceVideo,src,startTime,endTime)).start();
    }

    /**
     * Runs on a background thread and follows the same success, failure and cancel rules as
     * exportFromUri. It passes the picked audio as the second source, along with offsetMs and
     * speedFactor set by the range dialog.
     */
    private void exportClip(VideoEditor.Source sourceVideo, String src, int startTime, int endTime) {
        exporting=true;
        try {
            VideoEditor.replaceAudio(montageActivity.getApplicationContext(), sourceVideo, new VideoEditor.Source(src),outputPath, startTime, endTime,offsetMs, 100, speedFactor,1.0f);
        } catch (Exception e) {
            exporting=false;
            e.printStackTrace();
            postErrorToast();
        }
        if (exporting){
            Intent intent = new Intent(montageActivity, VideoPlayActivity.class);
            intent.putExtra("ginger_path", outputPath);
            startActivity(intent);
        }
        clipTimer.cancel();
        progressDialog.dismiss();
    }

    public void exportCurrent() {
        // The activity's progress timer is stopped and its pending messages removed before the
        // export begins.
        if(montageActivity.progressTimer!=null ){
            montageActivity.progressTimer.stop();
            montageActivity.progressTimer.removeMessages(0);
        }
        // Plain clipping is used unless an audio file has been picked and attached and no mode or
        // speed-control confirmation has cleared renderPending since then.
        if(!renderPending||sourcePath==null) {//无需整合视频
           exportSourceVideo();
        }
        else exportScaledVideo((int)montageActivity.leftProgress, (int)montageActivity.rightProgress,sourcePath);
    }


    public final void setupTopTabs() {
        String[] titles = new String[6];
        titles[0] = getString(R.string.filter);
        titles[1] = getString(R.string.music);
        titles[2] = getString(R.string.dubbing);
        titles[3] = getString(R.string.playSpeed);
        titles[4] = getString(R.string.speed_control);
        titles[5] = "GIF";

        int index = 0;
        int count = titles.length;

        while(index < count) {
            TabLayout.Tab tab = binding.firstTabs.newTab().setText(titles[index]);
            binding.firstTabs.addTab(tab);
            index += 1;
        }
        // No tab is selected at first, so the first tap on any tab fires onTabSelected.
        // Reselection is routed to the same handler, so tapping the current tab again repeats its
        // action.
        binding.firstTabs.selectTab(null);
        binding.firstTabs.setTabTextColors(ContextResources.getColorStateList(montageActivity, R.color.white_a50));

        binding.firstTabs.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabReselected(TabLayout.Tab tab) {
                handleTopTab(tab);
            }
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                handleTopTab(tab);
            }
            @Override
            public void onTabUnselected(TabLayout.Tab tab) {

            }
        });
    }


    /**
     * Shows three radio items: raw, custom and no sound. Confirming with a loaded video sets
     * withSound and audioEnabled and clears renderPending, so the next export takes the plain clip
     * path with those flags.
     */
    public final void showModeDialog() {
        String[] items = {getString(R.string.raw_sound),getString(R.string.custom_sound),getString(R.string.no_sound) };
        AlertDialog.Builder builder = new AlertDialog.Builder(montageActivity)
                .setSingleChoiceItems(items, selectedOption, (dialog, which) -> {
                    selectedOption=which;
                });
        builder.setPositiveButton(R.string.confirm, (dialog, which) -> {
            if(montageActivity.currentUri!=null) {
                if (selectedOption == 0) {
                    withSound=false;
                    audioEnabled=false;
                }
                else if(selectedOption ==1){
                    withSound=true;
                    audioEnabled=false;
                }
                else{
                    withSound=true;
                    audioEnabled=true;
                }
                renderPending=false;
            }
            else ToastUtils.showShort("Please upload a video");
            dialog.dismiss();
        });
        AlertDialog dialog = builder.create();
        dialog.show();
        WindowManager.LayoutParams lwp = dialog.getWindow().getAttributes();
        // The width is 80% of the screen, capped at 900 px. A 1080 px screen gives 864, and a 1440
        // px screen gives 1152, which is capped to 900. It is applied after show() through the
        // dialog's window attributes.
        if (((int) (ScreenUtils.getScreenWidth() * 0.8)) > 900) {
            lwp.width = 900;
        } else {
            lwp.width = (int) (ScreenUtils.getScreenWidth() * 0.8);
        }
        dialog.getWindow().setAttributes(lwp);
    }


    public final void setupBottomTabs() {
        String[] titles = new String[5];
        titles[0] = getString(R.string.play);
        titles[1] = getString(R.string.stop);
        titles[2] = getString(R.string.split);
        titles[3] = getString(R.string.cut_length);
        titles[4] = getString(R.string.block_size);
        int index = 0;
        int count = titles.length;

        while(index < count) {
            TabLayout.Tab tab = binding.secondTabs.newTab().setText(titles[index]);
            binding.secondTabs.addTab(tab);
            index += 1;
        }
        // Same setup as the top row: nothing is selected at first, and a reselection repeats the
        // tab's action.
        binding.secondTabs.selectTab(null);
        binding.secondTabs.setTabTextColors(ContextResources.getColorStateList(montageActivity, R.color.white_a50));
        binding.secondTabs.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabReselected(TabLayout.Tab tab) {
                handleBottomTab(tab);
            }
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                handleBottomTab(tab);
            }
            @Override
            public void onTabUnselected(TabLayout.Tab tab) {

            }
        });
    }

    /**
     * Previews the GIF at outputPath and, when confirmed, copies it into the public Pictures
     * directory. The margin is one twentieth of the screen width above 1400 px, otherwise one
     * thirtieth, so a 1080 px screen gives 36 and a 1440 px screen gives 72.
     */
    public final void showGifPreview(String outputPath) {
        int margin= ScreenUtils.getScreenWidth() > 1400? ScreenUtils.getScreenWidth()/20:ScreenUtils.getScreenWidth()/30;
        NiceDialog.init().setLayoutId(R.layout.dialog_gif_preview).setTheme(R.style.default_dialog_style).setConvertListener(new ViewConvertListener() {
            @Override
            public void convertView(ViewHolder holder, BaseNiceDialog dialog) {
                GifImageView img = holder.getView(R.id.gif_preview);
                TextView ok = holder.getView(R.id.ok);
                TextView cancel = holder.getView(R.id.cancel);
                RoundLinearLayout tip = holder.getView(R.id.mask);
                RoundLinearLayout tip2 = holder.getView(R.id.mask1);
                img.setImageURI(Uri.fromFile(new File(outputPath)));
                img.setFreezesAnimation(true);
                img.setMaxHeight((int) (ScreenUtils.getScreenHeight() * 0.75));
                tip.setAlpha(1);
                tip2.setAlpha(1);
                ok.setOnClickListener(view -> {
                    // The name combines the timestamp, with dashes turned into underscores, and a
                    // random number from 0 to 999, so saves close together rarely share a name.
                    String s = DateUtils2.getTimestamp().replaceAll("-", "_") + "_" + new Random().nextInt(1000);
                    String ss = Environment.getExternalStorageDirectory() + "/Pictures/hollin/gif/" +s + ".gif";
                    if (FileUtils.copy(outputPath, ss)) {
                        ToastUtils.showShort(montageActivity.getResources().getString(R.string.saveMp4) + Environment.getExternalStorageDirectory() + "/Pictures/hollin/gif/");
                        // The media-scanner broadcast makes the copied file show up in gallery
                        // apps.
                        montageActivity.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(new File(ss))));
                    } else {
                        showErrorToast();
                    }
                    dialog.dismiss();
                });
                cancel.setOnClickListener(view -> dialog.dismiss());
            }
        }).setDimAmount(0.3f).setGravity(Gravity.CENTER).setMargin(margin).setOutCancel(true).show(montageActivity.getSupportFragmentManager());
    }


    /**
     * The rationale snackbar appears until the permission has been granted once, because onGranted
     * stores the preference flag. A grant then opens the audio picker, whose record button can
     * capture new audio.
     */
    public final void requestRecordPermission(){
        if(!montageActivity.preferences.getBoolean("allow_record_permission",false))
            SnackbarHelper.showMessage("录音权限说明：用于通过录音方式获取音频以作为视频配音",binding.firstTabs);
        String[] permissions = new String[]{Manifest.permission.RECORD_AUDIO};
        // 权限申请
        PermissionRequester.with(montageActivity)
                .request(new PermissionRequest.PermissionRequestBuilder()
                        .permissions(permissions)
                        .build(), new PermissionCallback() {
                    @Override
                    public void onGranted() {
                        montageActivity.preferences.edit().putBoolean("allow_record_permission",true).apply();
                        //授予权限后执行的逻辑
                        pickAudioFromGallery();
                    }
                    @Override
                    public void onDenied(List<String> deniedPermissions) {
                        MessageToast.show(montageActivity.getApplicationContext(),getResources().getString(R.string.recordText), 0, 3);
                    }
                });
    }


    /**
     * Synchronized, and stops the activity's own playback first. Without a loaded player it does
     * nothing. Otherwise it toggles: a playing player is paused and the tick loop is stopped,
     * while a paused one seeks to the converted start, plays, and starts the tick loop.
     */
    public final synchronized void startPlayback(int startTime, TabLayout.Tab tab) {
        montageActivity.stopPlayback();
        if (audioPlayer == null) {
            return;
        }
        if (audioPlayer.isPlaying()) {
            audioPlayer.pause();
            tab.setText(getString(R.string.stop));
            tickHandler.removeMessages(MESSAGE_TICK);
        } else {
            // startTime is a waveform pixel offset; the bottom tab always passes 0, which plays
            // from the start of the waveform.
            startFrame = timeline.waveformView.pixelsToMillis(startTime);
            endFrame = timeline.waveformView.getEndMillis();
            audioPlayer.setOnCompletionListener(this::onPlaybackComplete);
            audioPlayer.seekTo(startFrame);
            audioPlayer.start();
            tab.setText(getString(R.string.play_again));

            Message message = new Message();
            message.what = MESSAGE_TICK;
            // One sent message is enough, because handleMessage keeps re-posting itself.
            tickHandler.sendMessage(message);
        }
    }

    public void finishActivity(){
        montageActivity.finish();
    }
    /**
     * Every tick uses this what code, so removeMessages(MESSAGE_TICK) cancels only the cursor
     * loop.
     */
    public final int MESSAGE_TICK = 100;
    /**
     * Called by the tick loop and by onPlaybackComplete, both only after a player exists. It
     * converts the player position in milliseconds to waveform pixels and redraws. At or after
     * endFrame it marks the waveform finished and pauses the player.
     */
    public final void updatePlaybackPosition() {
        int now = audioPlayer.getCurrentPosition();
        int spos = timeline.waveformView.millisToPixels(now);
        timeline.waveformView.setPlayback(spos);
        if (now >= endFrame) {
            timeline.waveformView.setPlayFinish(1);
            stopPlayback();
        } else {
            timeline.waveformView.setPlayFinish(0);
        }
        timeline.waveformView.invalidate();
    }

    /**
     * Builds the frame-rate dialog by hand with a custom title. The slider writes frameRate, and
     * the confirm button passes it to startConvertTask.
     */
    public final void showFrameRateDialog() {
        View customView = LayoutInflater.from(montageActivity).inflate(R.layout.activity_set_size, null);
        IndicatorSeekBar seekBar = customView.findViewById(R.id.set_cut_size);
        TextView confirm = customView.findViewById(R.id.ok);
        TextView cancel = customView.findViewById(R.id.cancel);
        seekBar.setProgress(10);
        seekBar.setIndicatorTextFormat("${PROGRESS}");
        seekBar.setOnSeekChangeListener(new OnSeekChangeListener() {
            @Override
            public void onSeeking(SeekParams seekParams) {
                frameRate = seekParams.progress;
            }
            @Override
            public void onStartTrackingTouch(IndicatorSeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(IndicatorSeekBar seekBar) {

            }
        });
        AlertDialog.Builder builder = new AlertDialog.Builder(montageActivity);
        builder.setView(customView);
        AlertDialog dialog = builder.create();
        confirm.setOnClickListener(view -> onFrameRateConfirmed(dialog,view));
        cancel.setOnClickListener(view -> dismissDialog(dialog,view));
        TextView titleTextView = new TextView(montageActivity);
        titleTextView.setGravity(Gravity.CENTER);
        titleTextView.setBackgroundResource(R.drawable.dialog_close_bg);
        titleTextView.setText("帧率");
        titleTextView.setPadding(10, 40, 10, 40);
        titleTextView.setTextColor(Color.WHITE);
        titleTextView.setTextSize(20);
        dialog.setCustomTitle(titleTextView);
        dialog.show();
        dialog.getWindow().setBackgroundDrawable(ContextResources.getDrawable(montageActivity, R.drawable.black_radius));
        WindowManager.LayoutParams lwp = dialog.getWindow().getAttributes();
        // The width is 90% of the screen, capped at 900 px. A 720 px screen gives 648, and a 1080
        // px screen gives 972, which is capped to 900.
        if (((int) (ScreenUtils.getScreenWidth() * 0.9)) > 900) {
            lwp.width = 900;
        } else {
            lwp.width = (int) (ScreenUtils.getScreenWidth() * 0.9);
        }
        dialog.getWindow().setAttributes(lwp);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).setTextSize(17);
        dialog.getButton(DialogInterface.BUTTON_NEUTRAL).setTextSize(17);
    }

    /**
     * Turns the selected video range into a GIF using mode as the frame rate. onPostExecute closes
     * the progress dialog and shows the preview. A task cancelled through the progress dialog does
     * not reach onPostExecute.
     */
    @SuppressLint("StaticFieldLeak")
    public class ConvertTask extends AsyncTask<Void, Void, Void> {

        public String gifPath;
        public final int mode;

        public ConvertTask(int mode) {
            this.mode = mode;
        }

        @Override
        public Void doInBackground(Void... voids) {
            startProgressDialog();
            FrameExtractor extractor = new FrameExtractor();
            extractor.setFrameRate(mode);
            // Milliseconds are cut to whole seconds, so a range from 2500 to 7900 becomes seconds
            // 2 to 7.
            extractor.setRange((int) (montageActivity.leftProgress / 1000), (int) (montageActivity.rightProgress / 1000));
            List<Bitmap> frameList = extractor.extractFrames(montageActivity.currentUri.getPath());
            // The fixed file name means each conversion overwrites the previous GIF.
            gifPath = getGifDirectory() + "swallow.gif";
            GifEncoder encoder = new GifEncoder();
            // The first frame is set before start and the loop appends from index 1, so each frame
            // is used once. An empty frame list throws IndexOutOfBoundsException here.
            encoder.setFirstFrame(frameList.get(0));
            encoder.start(gifPath);
            for (int i = 1; i < frameList.size(); i++) {
                encoder.addFrame(frameList.get(i));
            }
            encoder.finish();
            return null;
        }

        @Override
        public void onPostExecute(Void unused) {
            clipTimer.cancel();
            progressDialog.dismiss();
            showGifPreview(gifPath);
        }
        /**
         * 获取GIF存储目录
         */
        public final String getGifDirectory() {
            // Creates the directory under the app's external files directory if needed; the result
            // of mkdirs is not checked.
            String gifDir = DalnovioNotes.getAppContext().getExternalFilesDir(null) + "/gif/";
            new File(gifDir).mkdirs();
            return gifDir;
        }
    }

    /**
     * Only ranges shorter than 20 whole seconds are converted. For example, left 1500 and right
     * 21400 give 1 and 21, a difference of 20, so the toast is shown instead.
     */
    public final void startConvertTask(int mode) {
        if ((int) (montageActivity.rightProgress / 1000) - (int) (montageActivity.leftProgress / 1000) < 20) {
            montageActivity.pausePlayback();
            convertTask = new ConvertTask(mode);
            convertTask.execute();
        } else {
            ToastUtils.showLong("当前仅支持对20s以下的视频片段进行操作");
        }
    }

    /**
     * Only onSeeking does anything: it copies the float progress into durationSeconds, which the
     * range dialog's confirm button reads.
     */
    public final class SeekListener implements OnSeekChangeListener {
        public void onStartTrackingTouch(IndicatorSeekBar seekBar) {
        }
        public void onStopTrackingTouch(IndicatorSeekBar seekBar) {
        }
        public void onSeeking(SeekParams event) {
            durationSeconds = event.progressFloat;
        }
    }

    private void onFrameRateConfirmed(AlertDialog dialog, View view) {
        startConvertTask(frameRate);
        dialog.dismiss();
    }

    private static void dismissDialog(AlertDialog dialog, View view) {
        dialog.dismiss();
    }

    /**
     * Clearing exporting stops a running export from opening the player when it finishes.
     * Cancelling with interruption stops a running GIF conversion, and the reference is dropped so
     * a later call starts fresh.
     */
    private boolean onCancelClicked(View view) {
        exporting=false;
        clipTimer.cancel();
        if (convertTask != null) {
            convertTask.cancel(true);
            convertTask = null;
        }
        return true;
    }

    private static void configureDialogParams(DialogParams params) {
        // -1 is the ARGB int for opaque white, the same value as Color.WHITE.
        params.backgroundColor = -1;
        // Screens narrower than 1300 px get 80% of their width (1080 gives 864); wider screens get
        // a fixed 1100.
        if (ScreenUtils.getScreenWidth() < 1300) {
            params.width = (float) (ScreenUtils.getScreenWidth() * 0.8);
        } else {
            params.width = 1100;
        }
    }

    private static void configureTitleParams(TitleParams params) {
        params.textColor = Color.BLACK;
        params.gravity = Gravity.CENTER;
        params.textSize = 18;
        params.padding = new int[]{10, 20, 10, 10};
    }

    /**
     * Shows a non-cancelable progress dialog whose only exit is the cancel button. The bar is
     * timed, not tied to the work: a tick every 50 ms up to 200 ticks fills it in 10 seconds, with
     * tick 100 showing half at 5 seconds.
     */
    public final void startProgressDialog(){
        clipTimer = new Timer();
        progressDialog = new CircleDialog.Builder();
        progressDialog.setCancelable(false)
                .setCanceledOnTouchOutside(false)
                .configDialog(params -> configureDialogParams(params))
                .setTitle(montageActivity.getString(R.string.progressTip2))
                .configTitle(params -> configureTitleParams(params))
                .setPositive(getString(R.string.cancel), view -> onCancelClicked(view))
                .setProgressText("已完成%s")
                .show(montageActivity.getSupportFragmentManager());
        TimerTask timerTask = new TimerTask() {
            final int maxTicks=200; int tick=0;
            public void run() {
                // On the last tick the label changes to done and the timer is cancelled on the UI
                // thread; earlier ticks update the bar from the timer thread.
                if(++tick >= maxTicks) montageActivity.runOnUiThread(this::finishProgress);
                else progressDialog.setProgress(200,tick).refresh();
            }
            private void finishProgress(){
                progressDialog.setProgressText("已完成").refresh();
                clipTimer.cancel();
            }
        };
        clipTimer.schedule(timerTask, 0, 50);
    }
}
