// Stand-in for adrielcafe AndroidAudioRecorder's model.AudioChannel (not served): mono or stereo.
package cafe.adriel.androidaudiorecorder.model;

import android.media.AudioFormat;

public enum AudioChannel {
    STEREO(AudioFormat.CHANNEL_IN_STEREO, 2),
    MONO(AudioFormat.CHANNEL_IN_MONO, 1);

    private final int channelMask;
    private final int count;

    AudioChannel(int channelMask, int count) {
        this.channelMask = channelMask;
        this.count = count;
    }

    public int getChannel() {
        return channelMask;
    }

    public int getCount() {
        return count;
    }
}
