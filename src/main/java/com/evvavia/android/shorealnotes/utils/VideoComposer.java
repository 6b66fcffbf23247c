package com.evvavia.android.shorealnotes.utils;

import android.app.Activity;
import android.graphics.Color;
import android.net.Uri;
import android.os.SystemClock;

import com.blankj.utilcode.util.ToastUtils;
import com.evvavia.android.shorealnotes.R;
import com.evvavia.android.shorealnotes.models.views.MovieFilterView;
import com.evvavia.android.shorealnotes.models.views.MovieTransferView;
import com.hw.photomovie.record.GLMovieRecorder;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Random;

import app.ui.MovieHost;
import app.util.FilterItem;
import dates.DateUtils2;

/**
 * Plays the picked images as a photo movie in the host's texture view, each for PHOTO_DURATION
 * ms, with the filter, transition, text color and music chosen on the screen, and saves it as an
 * MP4 in the app's files dir under photo_movie/. As the host's filter and transition callback it
 * receives the picked entries.
 */
public class VideoComposer implements MovieFilterView.FilterCallback, MovieTransferView.TransferCallback {
    public static final int PHOTO_DURATION = 2500;
    public static final int VIDEO_WIDTH = 720;
    public static final int VIDEO_HEIGHT = 1280;
    public static final int VIDEO_BIT_RATE = 4 * 1000 * 1000;
    public static final int VIDEO_FRAME_RATE = 30;

    public static final List<String> FILTER_NAMES = Arrays.asList(
            "None", "Gray", "Snow", "Cameo", "Kuwahara", "Lut");
    public static final List<String> TRANSFER_NAMES = Arrays.asList(
            "Left right", "Up down", "Window", "Gradient", "Translation", "Thaw", "Scale");

    public MovieHost host;
    public final List<String> images = new ArrayList<>();
    public Uri music;
    public FilterItem filter;
    public TransferItem transfer;
    public int textColor = Color.WHITE;
    public boolean playing;
    /** Time played before the last start; with startedAt it gives the position in the movie. */
    public long playedMillis;
    public long startedAt;
    public GLMovieRecorder recorder;

    /**
     * Hands the host its filter and transition entries, which its panels read when first opened.
     */
    public void attach(MovieHost host) {
        this.host = host;
        List<FilterItem> filterItems = new ArrayList<>();
        for (String name : FILTER_NAMES) {
            filterItems.add(new FilterItem(R.drawable.movie_filter_thumb, name));
        }
        List<TransferItem> transferItems = new ArrayList<>();
        for (String name : TRANSFER_NAMES) {
            transferItems.add(new TransferItem(R.drawable.movie_transfer_thumb, name));
        }
        filter = filterItems.get(0);
        transfer = transferItems.get(0);
        host.setMediaList(filterItems);
        host.setNoteItems(transferItems);
    }

    /**
     * The movie is rebuilt from these images and plays again from its start.
     */
    public void setImages(List<String> paths) {
        boolean wasPlaying = playing;
        images.clear();
        images.addAll(paths);
        stop();
        if (wasPlaying) {
            start();
        }
    }

    public void setMusic(Uri uri) {
        music = uri;
    }

    public void setTextColor(int color) {
        textColor = color;
    }

    /** Plays from the current position; without images there is nothing to play. */
    public void start() {
        if (playing || images.isEmpty()) {
            return;
        }
        startedAt = SystemClock.elapsedRealtime();
        playing = true;
    }

    public void pause() {
        if (!playing) {
            return;
        }
        playedMillis = getPosition();
        playing = false;
    }

    /** Back to the start of the movie. */
    public void stop() {
        playing = false;
        playedMillis = 0;
    }

    public void release() {
        stop();
        host = null;
        recorder = null;
    }

    public boolean isPlaying() {
        return playing;
    }

    /** The movie loops, so the position runs from 0 to the duration and starts again. */
    public long getPosition() {
        long position = playedMillis + (playing ? SystemClock.elapsedRealtime() - startedAt : 0);
        long duration = getDuration();
        return duration == 0 ? 0 : position % duration;
    }

    public long getDuration() {
        return (long) images.size() * PHOTO_DURATION;
    }

    @Override
    public void onFilterSelected(FilterItem filterItem) {
        filter = filterItem;
    }

    /**
     * A new transition rebuilds the movie, which plays again from its start.
     */
    @Override
    public void onItemSelected(TransferItem transferItem) {
        transfer = transferItem;
        playedMillis = 0;
        startedAt = SystemClock.elapsedRealtime();
    }

    /**
     * Records the movie with its music into photo_movie/<date>_<random>.mp4 and tells the user
     * where it was saved, or that it failed.
     */
    public void saveVideo() {
        if (host == null) {
            return;
        }
        Activity activity = host.getActivity();
        if (images.isEmpty()) {
            ToastUtils.showShort("No images to save");
            return;
        }
        File dir = new File(activity.getExternalFilesDir(null), "photo_movie");
        if (!dir.exists()) {
            dir.mkdirs();
        }
        File output = new File(dir, DateUtils2.d().replaceAll("-", "_") + "_" + new Random().nextInt(1000) + ".mp4");
        recorder = new GLMovieRecorder();
        recorder.configOutput(VIDEO_WIDTH, VIDEO_HEIGHT, VIDEO_BIT_RATE, VIDEO_FRAME_RATE, output.getAbsolutePath());
        recorder.setDataSource(new ArrayList<>(images));
        if (music != null) {
            recorder.setMusic(music.getPath());
        }
        recorder.startRecord(new GLMovieRecorder.OnRecordListener() {
            @Override
            public void onRecordFinish(boolean success) {
                if (success) {
                    ToastUtils.showShort("Video saved: " + output.getAbsolutePath());
                } else {
                    output.delete();
                    ToastUtils.showShort("Saving the video failed");
                }
            }

            @Override
            public void onRecordProgress(int recordedDuration, int totalDuration) {
            }
        });
    }
}
