// Stand-in for adrielcafe AndroidAudioRecorder's cafe.adriel.androidaudiorecorder.AudioRecorderActivity
// (not served): records 16-bit PCM from the microphone with AudioRecord into the WAV file given as
// "filePath". Extras: "color" (background), "source", "channel", "sampleRate" (the model enums),
// "autoStart", "keepDisplayOn". Saving returns RESULT_OK; leaving otherwise returns
// RESULT_CANCELED, as does a microphone that cannot be opened.
package cafe.adriel.androidaudiorecorder;

import android.graphics.Color;
import android.media.AudioFormat;
import android.media.AudioRecord;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.view.Gravity;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.util.Locale;

import cafe.adriel.androidaudiorecorder.model.AudioChannel;
import cafe.adriel.androidaudiorecorder.model.AudioSampleRate;
import cafe.adriel.androidaudiorecorder.model.AudioSource;

public class AudioRecorderActivity extends AppCompatActivity {
    private final Handler handler = new Handler(Looper.getMainLooper());
    private String filePath;
    private AudioSource source = AudioSource.MIC;
    private AudioChannel channel = AudioChannel.STEREO;
    private AudioSampleRate sampleRate = AudioSampleRate.HZ_44100;
    private TextView timerView;
    private Button recordButton;
    private volatile boolean recording;
    private Thread recordThread;
    private long recordedMillis;
    private long startedAt;
    private boolean hasRecording;

    private final Runnable tick = new Runnable() {
        @Override
        public void run() {
            long total = recordedMillis + (recording ? SystemClock.elapsedRealtime() - startedAt : 0);
            timerView.setText(String.format(Locale.US, "%02d:%02d", total / 60000, (total / 1000) % 60));
            if (recording) handler.postDelayed(this, 500);
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        filePath = getIntent().getStringExtra("filePath");
        Object s = getIntent().getSerializableExtra("source");
        if (s instanceof AudioSource) source = (AudioSource) s;
        Object c = getIntent().getSerializableExtra("channel");
        if (c instanceof AudioChannel) channel = (AudioChannel) c;
        Object r = getIntent().getSerializableExtra("sampleRate");
        if (r instanceof AudioSampleRate) sampleRate = (AudioSampleRate) r;
        if (getIntent().getBooleanExtra("keepDisplayOn", false)) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        }

        // Only a timer, a record/pause button and a save button are built here. The library's
        // recorder screen also has an audio visualizer, a restart button and playback of the take.
        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setGravity(Gravity.CENTER);
        root.setBackgroundColor(getIntent().getIntExtra("color", Color.DKGRAY));
        timerView = new TextView(this);
        timerView.setTextColor(Color.WHITE);
        timerView.setTextSize(48);
        timerView.setText("00:00");
        root.addView(timerView);
        recordButton = new Button(this);
        recordButton.setText(R.string.aar_record);
        recordButton.setOnClickListener(v -> toggleRecording());
        root.addView(recordButton);
        Button saveButton = new Button(this);
        saveButton.setText(R.string.aar_save);
        saveButton.setOnClickListener(v -> save());
        root.addView(saveButton);
        setContentView(root);

        if (getIntent().getBooleanExtra("autoStart", false)) {
            toggleRecording();
        }
    }

    private void toggleRecording() {
        if (recording) {
            stopRecording();
        } else {
            startRecording();
        }
    }

    private void startRecording() {
        if (filePath == null) {
            fail(getString(R.string.aar_no_file));
            return;
        }
        int encoding = AudioFormat.ENCODING_PCM_16BIT;
        int rate = sampleRate.getSampleRate();
        int bufferSize = AudioRecord.getMinBufferSize(rate, channel.getChannel(), encoding);
        final AudioRecord audioRecord;
        try {
            if (bufferSize <= 0) throw new IllegalStateException("Unsupported recording format");
            audioRecord = new AudioRecord(source.getSource(), rate, channel.getChannel(), encoding, bufferSize * 2);
            if (audioRecord.getState() != AudioRecord.STATE_INITIALIZED) {
                audioRecord.release();
                throw new IllegalStateException("The microphone cannot be opened");
            }
            audioRecord.startRecording();
        } catch (RuntimeException e) {
            fail(e.getMessage());
            return;
        }
        final boolean append = hasRecording;
        recording = true;
        hasRecording = true;
        startedAt = SystemClock.elapsedRealtime();
        recordButton.setText(R.string.aar_pause);
        handler.post(tick);
        final int size = bufferSize;
        recordThread = new Thread(() -> writePcm(audioRecord, size, append), "AudioRecorder");
        recordThread.start();
    }

    private void writePcm(AudioRecord audioRecord, int bufferSize, boolean append) {
        byte[] buffer = new byte[bufferSize];
        try (RandomAccessFile out = new RandomAccessFile(new File(filePath), "rw")) {
            if (!append || out.length() < 44) {
                out.setLength(0);
                writeWavHeader(out, 0);
            }
            out.seek(out.length());
            while (recording) {
                int n = audioRecord.read(buffer, 0, buffer.length);
                if (n > 0) out.write(buffer, 0, n);
                else if (n < 0) break;
            }
            writeWavHeader(out, (int) (out.length() - 44));
        } catch (IOException e) {
            handler.post(() -> fail(e.getMessage()));
        } finally {
            audioRecord.stop();
            audioRecord.release();
        }
    }

    private void writeWavHeader(RandomAccessFile out, int dataLength) throws IOException {
        int channels = channel.getCount();
        int rate = sampleRate.getSampleRate();
        int byteRate = rate * channels * 2;
        out.seek(0);
        out.writeBytes("RIFF");
        out.writeInt(Integer.reverseBytes(36 + dataLength));
        out.writeBytes("WAVE");
        out.writeBytes("fmt ");
        out.writeInt(Integer.reverseBytes(16));
        out.writeShort(Short.reverseBytes((short) 1));
        out.writeShort(Short.reverseBytes((short) channels));
        out.writeInt(Integer.reverseBytes(rate));
        out.writeInt(Integer.reverseBytes(byteRate));
        out.writeShort(Short.reverseBytes((short) (channels * 2)));
        out.writeShort(Short.reverseBytes((short) 16));
        out.writeBytes("data");
        out.writeInt(Integer.reverseBytes(dataLength));
    }

    private void stopRecording() {
        if (!recording) return;
        recording = false;
        recordedMillis += SystemClock.elapsedRealtime() - startedAt;
        if (recordThread != null) {
            try {
                recordThread.join(2000);
            } catch (InterruptedException ignored) {
                Thread.currentThread().interrupt();
            }
            recordThread = null;
        }
        recordButton.setText(R.string.aar_record);
        tick.run();
    }

    private void save() {
        stopRecording();
        if (!hasRecording) {
            setResult(RESULT_CANCELED);
        } else {
            setResult(RESULT_OK);
        }
        finish();
    }

    private void fail(String message) {
        Toast.makeText(this, getString(R.string.aar_failed, message), Toast.LENGTH_LONG).show();
        setResult(RESULT_CANCELED);
        finish();
    }

    @Override
    public void onBackPressed() {
        stopRecording();
        setResult(RESULT_CANCELED);
        super.onBackPressed();
    }

    @Override
    protected void onDestroy() {
        recording = false;
        handler.removeCallbacks(tick);
        super.onDestroy();
    }
}
