/*
 * Requests and releases audio focus for a QiqiPlayer and reacts to focus changes by pausing,
 * resuming or lowering its volume. The system listener records each new focus state and posts the
 * handling to the main looper. There, dispatchFocusChange uses two flags to decide whether a
 * regain should restart playback. The player is held weakly, so changes that arrive after it has
 * been collected are ignored.
 */
package video.player;

import android.content.Context;
import android.media.AudioManager;
import android.os.Handler;
import android.os.Looper;

import com.woodpecker.video.player.QiqiPlayer;

import java.lang.ref.WeakReference;

/**
 * 音频焦点管理类
 */
public final class AudioFocusHelper implements AudioManager.OnAudioFocusChangeListener {
    public AudioManager mAudioManager;
    /**
     * 持有弱引用QiqiPlayer，以方便调用其pause()以及start()
     */
    public WeakReference<QiqiPlayer> mPlayerRef;

    /**
     * Set when a focus request is refused, so the next gain starts playback; cleared by
     * abandonFocus.
     */
    public boolean mResumeOnFocusGain = false;
    /**
     * Set only when a loss paused a player that was playing, so a gain never starts a player that
     * was idle when focus went.
     */
    public boolean mPausedByFocusLooos = false;
    public Handler mHandler = new Handler(Looper.getMainLooper());

    /**
     * Last focus state seen: AUDIOFOCUS_GAIN after a granted request, otherwise the latest change
     * code delivered to the listener.
     */
    public int mAudioFocus = AudioManager.AUDIOFOCUS_NONE;


    public AudioFocusHelper(QiqiPlayer player) {
        mPlayerRef = new WeakReference<>(player);
        mAudioManager = (AudioManager)
                player.getContext().getApplicationContext().getSystemService(Context.AUDIO_SERVICE);
    }


    public void requestFocus() {
        // A repeated request while focus is held does nothing.
        if (mAudioFocus == AudioManager.AUDIOFOCUS_GAIN) return;

        if (mAudioManager == null) return;

        int result = mAudioManager.requestAudioFocus(
                this,
                AudioManager.STREAM_MUSIC,
                AudioManager.AUDIOFOCUS_GAIN);

        if (AudioManager.AUDIOFOCUS_REQUEST_GRANTED == result) {
            mAudioFocus = AudioManager.AUDIOFOCUS_GAIN;
        } else {
            //未获得音频焦点，等重新获得焦点时恢复播放
            mResumeOnFocusGain = true;
        }
    }


    public void abandonFocus() {
        if (mAudioManager == null) return;

        mResumeOnFocusGain = false;
        mAudioManager.abandonAudioFocus(this);
        mAudioFocus = AudioManager.AUDIOFOCUS_NONE;
    }


    @Override
    public void onAudioFocusChange(final int focusChange) {
        // Duplicate notifications are dropped; mAudioFocus is updated right after posting, before
        // the posted handler runs.
        if (mAudioFocus == focusChange) {
            return;
        }

        //在主线程处理音频焦点变化
        this.mHandler.post(new Runnable() {
            @Override
            public void run() {
                dispatchFocusChange(focusChange);
            }
        });

        this.mAudioFocus = focusChange;
    }

    /**
     * Runs on the main thread. Gain resumes playback if either flag is set and restores full
     * volume. Loss pauses a playing player and marks it. Can-duck lowers the volume only.
     */
    public final void dispatchFocusChange(int focusChange) {
        QiqiPlayer player = mPlayerRef.get();
        if (player == null) {
            return;
        }

        switch (focusChange) {
            case AudioManager.AUDIOFOCUS_GAIN:
            case AudioManager.AUDIOFOCUS_GAIN_TRANSIENT:
                // 获取音频焦点
                if (mResumeOnFocusGain || mPausedByFocusLooos) {
                    player.start();
                    mResumeOnFocusGain = false;
                    mPausedByFocusLooos = false;
                }
                // Restores full volume after ducking, unless the player is muted.
                if (!player.isMute()) {
                    player.setVolume(1.0f, 1.0f);
                }
                break;
            case AudioManager.AUDIOFOCUS_LOSS:
            case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT:
                // 失去音频焦点
                if (player.isPlaying()) {
                    mPausedByFocusLooos = true;
                    player.pause();
                }
                break;
            case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT_CAN_DUCK:
                // 短暂失去音频焦点，降低音量继续播放
                if (player.isPlaying() && !player.isMute()) {
                    // Ducks to one tenth of full volume; the next gain sets it back to 1.0.
                    player.setVolume(0.1f, 0.1f);
                }
                break;
            default:
                break;
        }
    }


    /**
     * Also drops any focus handling still queued on the handler, so no pause or resume runs after
     * release.
     */
    public void release() {
        abandonFocus();

        if (mHandler != null) {
            mHandler.removeCallbacksAndMessages(null);
            mHandler = null;
        }
    }
}
