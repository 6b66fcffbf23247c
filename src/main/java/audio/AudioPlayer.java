package audio;

import android.media.AudioFormat;
import android.media.AudioManager;
import android.media.AudioTrack;
import android.os.Handler;
import android.os.Looper;

import com.cokus.wavelibrary.soundfile.SoundFile;

import java.nio.ShortBuffer;

/**
 * Plays the decoded samples of a SoundFile through an AudioTrack. Positions are in milliseconds
 * of the sound; the callback hears when playback runs to the end of the samples.
 */
public class AudioPlayer {

    public interface PlaybackCallback {
        void onCompletion();
    }

    private final ShortBuffer samples;
    private final int sampleRate;
    private final int channels;
    private final int numSamples;
    private final AudioTrack track;
    private final short[] buffer;
    /** Frame the current (or next) playback starts at. */
    private int playbackStart;
    private volatile boolean keepPlaying;
    private Thread playThread;
    private PlaybackCallback callback;

    public AudioPlayer(SoundFile soundFile) {
        samples = soundFile.getSamples();
        sampleRate = soundFile.getSampleRate();
        channels = soundFile.getChannels();
        numSamples = soundFile.getNumSamples();
        int channelConfig = channels == 1 ? AudioFormat.CHANNEL_OUT_MONO : AudioFormat.CHANNEL_OUT_STEREO;
        int minSize = AudioTrack.getMinBufferSize(sampleRate, channelConfig, AudioFormat.ENCODING_PCM_16BIT);
        // At least one second of sound per write keeps the track fed.
        int bufferSize = Math.max(minSize, sampleRate * channels * 2);
        buffer = new short[bufferSize / 2];
        track = new AudioTrack(AudioManager.STREAM_MUSIC, sampleRate, channelConfig,
                AudioFormat.ENCODING_PCM_16BIT, bufferSize, AudioTrack.MODE_STREAM);
        track.setPlaybackPositionUpdateListener(new AudioTrack.OnPlaybackPositionUpdateListener() {
            @Override
            public void onMarkerReached(AudioTrack t) {
                stop();
                if (callback != null) {
                    callback.onCompletion();
                }
            }

            @Override
            public void onPeriodicNotification(AudioTrack t) {
            }
        });
    }

    public void setOnCompletionListener(PlaybackCallback callback) {
        this.callback = callback;
    }

    public boolean isPlaying() {
        return track.getPlayState() == AudioTrack.PLAYSTATE_PLAYING;
    }

    /**
     * Starts writing the samples from the current start position on a worker thread.
     */
    public void start() {
        if (isPlaying()) {
            return;
        }
        keepPlaying = true;
        final int startFrame = playbackStart;
        if (startFrame >= numSamples) {
            if (callback != null) {
                // Posted like the marker callback, so it runs after the caller's start() returns.
                new Handler(Looper.getMainLooper()).post(callback::onCompletion);
            }
            return;
        }
        // The marker counts frames from this start, so it fires on the last frame of the sound.
        track.setNotificationMarkerPosition(Math.max(1, numSamples - 1 - startFrame));
        track.play();
        playThread = new Thread() {
            @Override
            public void run() {
                int position = startFrame * channels;
                int limit = numSamples * channels;
                while (keepPlaying && position < limit) {
                    int count;
                    synchronized (samples) {
                        samples.position(Math.min(position, samples.limit()));
                        count = Math.min(buffer.length, samples.remaining());
                        if (count <= 0) {
                            break;
                        }
                        samples.get(buffer, 0, count);
                    }
                    track.write(buffer, 0, count);
                    position += count;
                }
            }
        };
        playThread.start();
    }

    /**
     * Stops the sound and keeps the position, so start() goes on from here.
     */
    public void pause() {
        if (isPlaying()) {
            playbackStart = currentFrame();
            halt();
        }
    }

    /**
     * Stops the sound; the next start() begins where the last seekTo put it.
     */
    public void stop() {
        if (isPlaying()) {
            halt();
        }
    }

    private void halt() {
        keepPlaying = false;
        track.pause();
        track.flush();
        if (playThread != null && playThread != Thread.currentThread()) {
            try {
                playThread.join();
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        }
        playThread = null;
        track.flush();
        track.stop();
    }

    public void release() {
        stop();
        track.release();
    }

    /**
     * Moves the start of playback to msec; a playing sound goes on from there.
     */
    public void seekTo(int msec) {
        boolean wasPlaying = isPlaying();
        stop();
        playbackStart = Math.min(numSamples, (int) (msec * (sampleRate / 1000.0)));
        if (wasPlaying) {
            start();
        }
    }

    public int getCurrentPosition() {
        return (int) (currentFrame() * (1000.0 / sampleRate));
    }

    private int currentFrame() {
        if (isPlaying()) {
            return playbackStart + track.getPlaybackHeadPosition();
        }
        return playbackStart;
    }
}
