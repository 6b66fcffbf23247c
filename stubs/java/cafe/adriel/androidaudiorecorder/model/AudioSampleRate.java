// Stand-in for adrielcafe AndroidAudioRecorder's model.AudioSampleRate (not served): samples per
// second of the recording.
package cafe.adriel.androidaudiorecorder.model;

public enum AudioSampleRate {
    HZ_48000(48000),
    HZ_44100(44100),
    HZ_16000(16000),
    HZ_8000(8000);

    private final int sampleRate;

    AudioSampleRate(int sampleRate) {
        this.sampleRate = sampleRate;
    }

    public int getSampleRate() {
        return sampleRate;
    }
}
