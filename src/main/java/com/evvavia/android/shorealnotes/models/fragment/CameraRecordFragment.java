/*
 * Runs a GPU camera preview and video recorder inside a fragment. Both are rebuilt on each resume
 * and torn down on stop, on back navigation and when the lens is flipped. startCamera places a
 * fresh SampleCameraGLView in the preview container and builds a GPUCameraRecorder around it; the
 * recorder's listener hops to the UI thread before touching views. The record button captures into
 * one fixed file while a chronometer measures the clip, stops capture at 100 seconds and decides
 * whether the clip can be previewed. Filter picks and the strength seek bar both go through
 * FilterFactory to replace the recorder's filter.
 */
package com.evvavia.android.shorealnotes.models.fragment;

import android.os.Bundle;
import android.os.SystemClock;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Chronometer;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.SeekBar;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import filter.FilterFactory;
import app.util.FilterUtils;

import com.blankj.utilcode.util.ToastUtils;
import com.blankj.utilcode.util.ArrayUtils;
import com.blankj.utilcode.util.ScreenUtils;
import com.daasuu.gpuv.camerarecorder.LensFacing;
import com.evvavia.android.shorealnotes.R;
import com.evvavia.android.shorealnotes.enums.CameraFilterCollection;
import com.evvavia.android.shorealnotes.models.ui.CameraActivity;
import com.evvavia.android.shorealnotes.models.ui.DalnovioNotes;
import com.evvavia.android.shorealnotes.models.views.CameraFilterView;
import com.evvavia.android.shorealnotes.models.views.SampleCameraGLView;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import com.daasuu.gpuv.camerarecorder.GPUCameraRecorder;

import com.daasuu.gpuv.egl.filter.GlFilter;

import androidx.core.content.ContextCompat;

public class CameraRecordFragment extends Fragment implements CameraFilterView.FilterCallback {
    public CameraActivity activity;

    public SampleCameraGLView cameraView;
    public GPUCameraRecorder recorder;
    /**
     * Set on each start to the same file path, so every new recording overwrites the previous
     * clip.
     */
    public String videoPath;
    public ImageView recordButton, backButton;

    public LensFacing lensFacing = LensFacing.BACK;
    /**
     * These defaults are overwritten by startCamera from the screen width before the recorder is
     * built.
     */
    public int previewWidth = 1080;
    public int previewHeight = 1920;
    public int videoWidth = 1080;
    public int videoHeight = 1920;
    /**
     * Set only by switchLens and read by onCameraThreadFinish, which reopens the camera with the
     * new lens and then clears it.
     */
    public boolean reopenPending = false;

    public GlFilter currentFilter;
    public List<String> filterNames;

    public View filterPanel;
    public SeekBar filterSeekBar;
    public int filterProgress = 30;
    /**
     * Position picked in the filter list, kept so that seek bar changes rebuild the same filter
     * collection.
     */
    public int filterIndex = 0;
    public CameraFilterCollection[] filterCollections;

    public CameraFilterView filterView;

    public boolean recording = false;
    public ImageView pauseButton;
    /**
     * Milliseconds since the chronometer base, updated on each tick and checked by
     * onRecordComplete against the 5 second minimum.
     */
    public long recordedMillis;
    public Chronometer timer;
    public FrameLayout previewContainer;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_record_video, container, false);

    }

    @Override
    public void onResume() {
        super.onResume();
        // Releasing first means a resume never builds a second recorder over one left open.
        releaseCamera();
        startCamera();
    }

    @Override
    public void onStop() {
        super.onStop();
        releaseCamera();
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Assumes the host is a CameraActivity; any other host fails this cast.
        activity = (CameraActivity) getActivity();
        filterCollections = CameraFilterCollection.values();


        recordButton = view.findViewById(R.id.btn_record);
        backButton = view.findViewById(R.id.btn_back);
        filterView = view.findViewById(R.id.lsv_filters);
        filterPanel = view.findViewById(R.id.filter_panel);
        filterSeekBar = view.findViewById(R.id.seek_filter);
        timer = view.findViewById(R.id.chm_time);
        pauseButton = view.findViewById(R.id.btn_pause);
        previewContainer = view.findViewById(R.id.preview_container);

        // The range is 0 to 100, starting at 30; the listener is attached after setProgress, so
        // this initial value does not rebuild a filter before any recorder exists.
        filterSeekBar.setMax(100);
        filterSeekBar.setProgress(filterProgress);
        setupSeekBar();
        recordButton.setOnClickListener(this::toggleRecording);
        // The handler bound here toggles flash mode and autofocus; onGetFlashSupport enables the
        // button only when flash is available.
        pauseButton.setOnClickListener(this::pauseRecording);
        backButton.setOnClickListener(this::goBack);
        view.findViewById(R.id.btn_flip).setOnClickListener(this::switchLens);
        view.findViewById(R.id.btn_filters).setOnClickListener(this::showFilters);
        timer.setOnChronometerTickListener(this::onTimerTick);
    }

    private void toggleRecording(View view) {
        if (!recorder.isStarted()) {
            // Makes the temp_video folder if needed so recorder.start can write into it.
            File videoDir = new File(DalnovioNotes.getAppContext().getExternalFilesDir(null), "temp_video");
            if (!videoDir.exists()){
                videoDir.mkdir();
            }
            videoPath = DalnovioNotes.getAppContext().getExternalFilesDir(null)+ "/temp_video/mulberries.mp4";
            recorder.start(videoPath);
            timer.setVisibility(View.VISIBLE);
            recordButton.setImageDrawable(ContextCompat.getDrawable(activity,R.drawable.ic_stop));
            filterView.setVisibility(View.GONE);
            // Resetting the base makes the chronometer, and onTimerTick's arithmetic, count from
            // zero for each clip.
            timer.setBase(SystemClock.elapsedRealtime());
            timer.start();
        } else {
            recording = false;
            recorder.stop();
            timer.stop();
            recordButton.setImageDrawable(ContextCompat.getDrawable(activity,R.drawable.ic_record));
        }
    }

    private void pauseRecording(View view) {
        // Does nothing when the camera is released or reports no flash.
        if (recorder != null && recorder.isFlashSupport()) {
            recorder.switchFlashMode();
            recorder.changeAutoFocus();
        }
    }

    private void goBack(View view) {
        // Frees the camera before leaving so it is not held during back navigation.
        releaseCamera();
        activity.onBackPressed();
    }

    private void switchLens(View view) {
        // The flipped lens takes effect only after the released recorder's camera thread reports
        // it has finished and onCameraThreadFinish sees reopenPending.
        releaseCamera();
        if (lensFacing == LensFacing.BACK) {
            lensFacing = LensFacing.FRONT;
        } else {
            lensFacing = LensFacing.BACK;
        }
        reopenPending = true;
    }

    private void showFilters(View view) {
        // List positions come from the filter_entry array, and onFilterSelected uses them to index
        // CameraFilterCollection.values(), so both must be in the same order.
        filterNames = new ArrayList<>();
        String[] filterPrefixes = getResources().getStringArray(R.array.filter_entry);
        filterNames.addAll(Arrays.asList(filterPrefixes));
        filterView.setItemList(filterNames);
        filterView.setFilterCallback(this);
        filterView.show();
    }

    private void onTimerTick(Chronometer chronometer) {
        // For example, base 10,000 and now 110,500 give 100,500 ms, which reaches the 100,000 ms
        // (100 s) cap and stops both timer and recorder.
        recordedMillis = SystemClock.elapsedRealtime() - chronometer.getBase();
        if (recordedMillis >= 100000L) {
            chronometer.stop();
            recorder.stop();
        }
    }

    private void dispatchPreviewTouch(MotionEvent event, int width, int height) {
        if (recorder == null) return;
        // Passes raw touch coordinates with the view size so the recorder can map them to a focus
        // point.
        recorder.changeManualFocusPoint(event.getX(), event.getY(), width, height);
    }

    private void addPreviewView() {
        // Clears any leftover preview so the container holds only the new GL view.
        previewContainer.removeAllViews();
        cameraView = null;
        cameraView = new SampleCameraGLView(activity);
        cameraView.setTouchListener(this::dispatchPreviewTouch);
        previewContainer.addView(cameraView);
    }

    public final void applyFilterCollection(CameraFilterCollection collection) {
        if (currentFilter != null) {
            currentFilter = null;
        }
        // FilterFactory builds the filter using the strength last passed to setProgress.
        currentFilter = FilterFactory.createFilter(collection);
        recorder.setFilter(currentFilter);
    }

    public void handleTouch(MotionEvent event) {
        // Each flag is true when that view is shown and activity.isTouchBelowView reports false
        // for it.
        boolean isFilterViewVisible = filterView != null && filterView.getVisibility() == View.VISIBLE && !activity.isTouchBelowView(filterView, event);
        boolean isFilterPanelVisible = filterPanel != null && filterPanel.getVisibility() == View.VISIBLE && !activity.isTouchBelowView(filterPanel, event);

        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            // On a press reported in the camera area, both filter views close when the list is
            // open and the panel is either open in the same sense or already gone.
            if (cameraView != null && activity.isTouchBelowView(cameraView, event)) {
                if (isFilterViewVisible && (isFilterPanelVisible || (filterPanel != null && filterPanel.getVisibility() == View.GONE))) {
                    filterView.setVisibility(View.GONE);
                    filterPanel.setVisibility(View.GONE);
                }
            }
        }
    }

    @Override
    public void onFilterSelected(String filterName, int index) {
        // Collections in this list hide the strength panel; any other collection shows it so its
        // strength can be tuned.
        CameraFilterCollection[] dynamicFilters = {
                CameraFilterCollection.DEFAULT,
                CameraFilterCollection.GRAY_SCALE,
                CameraFilterCollection.SEPIA,
                CameraFilterCollection.COOL,
                CameraFilterCollection.EMERALD,
                CameraFilterCollection.FAIRY_TALE,
                CameraFilterCollection.INKWELL,
                CameraFilterCollection.KEVIN,
                CameraFilterCollection.LATTE,
                CameraFilterCollection.ROMANCE,
                CameraFilterCollection.SUNRISE,
                CameraFilterCollection.WHITE_CAT,
                CameraFilterCollection.CALM,
                CameraFilterCollection.SWEETS,
                CameraFilterCollection.EARLY_BIRD,
                CameraFilterCollection.STIPPLING,
                CameraFilterCollection.WAVE,
                CameraFilterCollection.SHAKING,
                CameraFilterCollection.BALL_ROTATION,
                CameraFilterCollection.ASCII_ART
        };
        // Stored before the recorder check, so without a recorder the pick is only remembered
        // here.
        filterIndex = index;
        FilterFactory.setResources(activity.getResources());
        FilterFactory.setContext(activity);
        // The frame size is a fixed 1920 by 1080, whatever size startCamera chose.
        FilterUtils.setFrameSize(1920, 1080);
        if (recorder != null) {
            filterPanel.setVisibility(ArrayUtils.contains(dynamicFilters, filterCollections[index]) ? View.GONE : View.VISIBLE);
            recorder.setFilter(FilterFactory.createFilter(filterCollections[index]));
        }
    }

    public final void setupSeekBar() {
        filterSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                    // Runs on every change, including setProgress calls; moving to 60 stores 60
                    // and recreates filterCollections[filterIndex] at that strength.
                    FilterFactory.setProgress(progress);
                    applyFilterCollection(filterCollections[filterIndex]);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        });
    }

    /**
     * Pauses the GL view, stops and releases the recorder, then detaches the view; each step
     * checks for null, so a call with nothing open does nothing.
     */
    public void releaseCamera() {
        if (cameraView!= null) {
            cameraView.onPause();
        }
        if (recorder != null) {
            recorder.stop();
            recorder.release();
            recorder = null;
        }
        if (cameraView != null) {
            previewContainer.removeView(cameraView);
            cameraView = null;
        }
    }

    public final void startCamera() {
        // The preview view must exist before the builder below receives cameraView.
        postPreviewSetup();
        // A screen narrower than 1080 px, say 720, gets 720 by 1280 for both preview and video;
        // wider screens get 1080 by 1920.
        if (ScreenUtils.getScreenWidth() < 1080) {
            previewWidth = videoWidth = 720;
            previewHeight = videoHeight = 1280;
        } else {
            previewWidth = videoWidth = 1080;
            previewHeight = videoHeight = 1920;
        }
        recorder = new com.daasuu.gpuv.camerarecorder.GPUCameraRecorderBuilder(activity, cameraView)
                .cameraRecordListener(new com.daasuu.gpuv.camerarecorder.CameraRecordListener() {
                    @Override
                    public void onError(Exception e) {
                        // Listener callbacks arrive off the UI thread, so the toast is posted to
                        // it.
                        activity.runOnUiThread(() -> ToastUtils.showShort(e.toString()));
                    }

                    @Override
                    public void onGetFlashSupport(boolean enabled) {
                        activity.runOnUiThread(() -> setPauseEnabled(enabled));
                    }

                    @Override
                    public void onCameraThreadFinish() {
                        // Reopens only after a lens switch; clearing the flag afterwards keeps
                        // releases from onStop or back navigation from restarting the camera.
                        if (reopenPending) {
                            activity.runOnUiThread(() -> restartCamera());
                        }
                        reopenPending = false;
                    }

                    private void restartCamera() {
                        startCamera();
                    }

                    @Override
                    public void onVideoFileReady() {
                    }

                    @Override
                    public void onRecordComplete() {
                        // Clips under 5000 ms get a toast instead of a preview; for example 3200
                        // ms is too short.
                        if (recordedMillis >= 5000L) {
                            activity.showVideoPreview(videoPath);
                        } else {
                            ToastUtils.showShort("您录制的视频时长过短，无法执行下一步操作");
                        }
                    }

                    @Override
                    public void onRecordStart() {
                        // Hides the filter list once capture has really begun, matching what
                        // toggleRecording does on the UI side.
                        activity.runOnUiThread(() -> hideFilterView());
                    }

                    private void hideFilterView() {
                        filterView.setVisibility(View.GONE);
                    }

                    private void setPauseEnabled(boolean enabled) {
                        pauseButton.setEnabled(enabled);
                    }
                })
                .videoSize(videoWidth, videoHeight)
                .cameraSize(previewWidth, previewHeight)
                .lensFacing(lensFacing)
                .build();
    }
    /**
     * runOnUiThread runs the task at once when already on the UI thread, as from onResume or
     * restartCamera, so cameraView is set before the builder uses it.
     */
    public final void postPreviewSetup() {
        activity.runOnUiThread(this::addPreviewView);
    }
}
