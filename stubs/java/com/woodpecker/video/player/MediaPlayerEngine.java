// Stand-in for the woodpecker video library's default player engine (not served): plays through
// android.media.MediaPlayer and reports its events to the QiqiPlayer.
package com.woodpecker.video.player;

import android.content.Context;
import android.media.MediaPlayer;
import android.net.Uri;
import android.view.Surface;

import java.io.IOException;

import app.player.VideoCallback;

public class MediaPlayerEngine extends VideoCallback {
    private final Context context;
    private final MediaPlayer mediaPlayer = new MediaPlayer();
    private boolean prepared;

    public MediaPlayerEngine(Context context) {
        this.context = context.getApplicationContext();
        mediaPlayer.setOnPreparedListener(mp -> {
            prepared = true;
            if (listener != null) listener.onPrepared();
        });
        mediaPlayer.setOnCompletionListener(mp -> {
            if (listener != null) listener.onCompletion();
        });
        mediaPlayer.setOnErrorListener((mp, what, extra) -> {
            if (listener != null) listener.onError(what, extra);
            return true;
        });
        mediaPlayer.setOnVideoSizeChangedListener((mp, width, height) -> {
            if (listener != null) listener.onVideoSizeChanged(width, height);
        });
        mediaPlayer.setOnInfoListener((mp, what, extra) -> {
            if (listener != null) {
                if (what == MediaPlayer.MEDIA_INFO_BUFFERING_START) listener.onBufferingChanged(true);
                else if (what == MediaPlayer.MEDIA_INFO_BUFFERING_END) listener.onBufferingChanged(false);
            }
            return true;
        });
    }

    @Override
    public void setDataSource(String path) throws IOException {
        Uri uri = Uri.parse(path);
        if (uri.getScheme() == null || "file".equals(uri.getScheme())) {
            mediaPlayer.setDataSource(uri.getScheme() == null ? path : uri.getPath());
        } else {
            mediaPlayer.setDataSource(context, uri);
        }
    }

    @Override
    public void prepareAsync() {
        mediaPlayer.prepareAsync();
    }

    @Override
    public void start() {
        mediaPlayer.start();
    }

    @Override
    public void pause() {
        mediaPlayer.pause();
    }

    @Override
    public void release() {
        mediaPlayer.setOnPreparedListener(null);
        mediaPlayer.setOnCompletionListener(null);
        mediaPlayer.setOnErrorListener(null);
        mediaPlayer.setOnVideoSizeChangedListener(null);
        mediaPlayer.setOnInfoListener(null);
        mediaPlayer.release();
        prepared = false;
    }

    @Override
    public boolean isPlaying() {
        return prepared && mediaPlayer.isPlaying();
    }

    @Override
    public long getCurrentPosition() {
        return prepared ? mediaPlayer.getCurrentPosition() : 0;
    }

    @Override
    public long getDuration() {
        return prepared ? mediaPlayer.getDuration() : 0;
    }

    @Override
    public void seekTo(long position) {
        if (prepared) mediaPlayer.seekTo((int) position);
    }

    @Override
    public void setSurface(Surface surface) {
        mediaPlayer.setSurface(surface);
    }

    @Override
    public void setLooping(boolean looping) {
        mediaPlayer.setLooping(looping);
    }

    @Override
    public void setVolume(float left, float right) {
        mediaPlayer.setVolume(left, right);
    }
}
