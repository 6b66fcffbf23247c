// Stand-in for cokus wavelibrary's sound file (not served; the code imports it as audio.SoundFile):
// a decoded audio track with one gain value per frame of samples, for drawing a waveform. PCM WAV
// files are decoded here in Java; other formats need the platform codecs, which this host does not
// have, so create() throws an IOException for them.
package com.cokus.wavelibrary.soundfile;

import java.io.DataInputStream;
import java.io.EOFException;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.ShortBuffer;

public class SoundFile {
    /** Reports decoding progress, 0 to 1; returning false stops the decoding. */
    public interface ProgressListener {
        boolean reportProgress(double fractionComplete);
    }

    private static final int SAMPLES_PER_FRAME = 1024;

    private final File file;
    private int sampleRate;
    private int channels;
    private int numSamples;
    private ShortBuffer samples;
    private int[] frameGains;

    private SoundFile(File file) {
        this.file = file;
    }

    /** Decodes the file; null when the decoding was stopped by the listener. */
    public static SoundFile create(String path, ProgressListener listener) throws IOException {
        File f = new File(path);
        if (!f.isFile()) {
            throw new java.io.FileNotFoundException(path);
        }
        SoundFile soundFile = new SoundFile(f);
        if (!soundFile.readWav(listener)) {
            return null;
        }
        return soundFile;
    }

    private boolean readWav(ProgressListener listener) throws IOException {
        try (InputStream raw = new FileInputStream(file);
             DataInputStream in = new DataInputStream(new java.io.BufferedInputStream(raw))) {
            byte[] id = new byte[4];
            in.readFully(id);
            int riffSize = Integer.reverseBytes(in.readInt());
            byte[] wave = new byte[4];
            in.readFully(wave);
            if (!"RIFF".equals(new String(id, "US-ASCII")) || !"WAVE".equals(new String(wave, "US-ASCII"))) {
                throw new IOException("Cannot decode " + file.getName()
                        + ": only PCM WAV audio can be decoded on this host");
            }
            int bitsPerSample = 0;
            while (true) {
                in.readFully(id);
                int size = Integer.reverseBytes(in.readInt());
                String chunk = new String(id, "US-ASCII");
                if ("fmt ".equals(chunk)) {
                    int format = Short.reverseBytes(in.readShort());
                    channels = Short.reverseBytes(in.readShort());
                    sampleRate = Integer.reverseBytes(in.readInt());
                    in.readInt();
                    in.readShort();
                    bitsPerSample = Short.reverseBytes(in.readShort());
                    in.skipBytes(size - 16);
                    if (format != 1 || bitsPerSample != 16 || channels < 1) {
                        throw new IOException("Unsupported WAV encoding in " + file.getName() + " (16-bit PCM only)");
                    }
                } else if ("data".equals(chunk)) {
                    if (bitsPerSample == 0) throw new IOException("WAV data before format in " + file.getName());
                    byte[] data = new byte[size];
                    int read = 0;
                    while (read < size) {
                        int n = in.read(data, read, Math.min(65536, size - read));
                        if (n < 0) break;
                        read += n;
                        if (listener != null && !listener.reportProgress((double) read / size)) {
                            return false;
                        }
                    }
                    samples = ByteBuffer.wrap(data, 0, read - read % 2).order(ByteOrder.LITTLE_ENDIAN).asShortBuffer();
                    numSamples = samples.remaining() / channels;
                    computeGains();
                    return true;
                } else {
                    in.skipBytes(size + (size & 1));
                }
            }
        } catch (EOFException e) {
            throw new IOException("Truncated WAV file " + file.getName(), e);
        }
    }

    private void computeGains() {
        int frames = (numSamples + SAMPLES_PER_FRAME - 1) / SAMPLES_PER_FRAME;
        frameGains = new int[frames];
        for (int i = 0; i < frames; i++) {
            int start = i * SAMPLES_PER_FRAME;
            int end = Math.min(numSamples, start + SAMPLES_PER_FRAME);
            long sum = 0;
            for (int s = start; s < end; s++) {
                long mix = 0;
                for (int c = 0; c < channels; c++) {
                    mix += Math.abs(samples.get(s * channels + c));
                }
                sum += mix / channels;
            }
            // Gains are kept between 0 and 255.
            frameGains[i] = (int) Math.min(255, Math.sqrt((double) sum / Math.max(1, end - start)) * 2);
        }
    }

    public int getNumFrames() {
        return frameGains.length;
    }

    public int[] getFrameGains() {
        return frameGains;
    }

    public int getSampleRate() {
        return sampleRate;
    }

    public int getChannels() {
        return channels;
    }

    public int getSamplesPerFrame() {
        return SAMPLES_PER_FRAME;
    }

    public int getNumSamples() {
        return numSamples;
    }

    /** The interleaved 16-bit samples, for playback. */
    public ShortBuffer getSamples() {
        return samples.duplicate();
    }
}
