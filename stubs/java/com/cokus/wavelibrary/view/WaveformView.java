// Stand-in for cokus wavelibrary's com.cokus.wavelibrary.view.WaveformView (not served): draws the
// waveform of a SoundFile across the view's width, with a play cursor, and converts between
// pixels and milliseconds of the sound.
package com.cokus.wavelibrary.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import com.cokus.wavelibrary.soundfile.SoundFile;

public class WaveformView extends View {
    private final Paint wavePaint = new Paint();
    private final Paint playedPaint = new Paint();
    private final Paint cursorPaint = new Paint();
    private SoundFile soundFile;
    private int playbackPixel = -1;
    private boolean playFinished;

    public WaveformView(Context context) {
        this(context, null);
    }

    public WaveformView(Context context, AttributeSet attrs) {
        super(context, attrs);
        wavePaint.setColor(Color.rgb(0x99, 0x99, 0x99));
        playedPaint.setColor(Color.rgb(0x33, 0x99, 0xFF));
        cursorPaint.setColor(Color.WHITE);
        cursorPaint.setStrokeWidth(2f);
    }

    public void setSoundFile(SoundFile soundFile) {
        this.soundFile = soundFile;
        playbackPixel = -1;
        playFinished = false;
        invalidate();
    }

    /** Length of the sound in milliseconds, 0 without a sound. */
    public int getEndMillis() {
        if (soundFile == null || soundFile.getSampleRate() == 0) return 0;
        return (int) (1000L * soundFile.getNumSamples() / soundFile.getSampleRate());
    }

    /** The time shown at a pixel, the sound being spread over the width. */
    public int pixelsToMillis(int pixels) {
        int width = getWidth();
        if (width <= 0) return 0;
        return (int) ((long) pixels * getEndMillis() / width);
    }

    public int millisToPixels(int millis) {
        int end = getEndMillis();
        if (end <= 0) return 0;
        return (int) ((long) millis * getWidth() / end);
    }

    /** Puts the play cursor at a pixel; -1 hides it. */
    public void setPlayback(int pixel) {
        playbackPixel = pixel;
    }

    /** 1 marks playback as finished (everything drawn as played), 0 clears the mark. */
    public void setPlayFinish(int finish) {
        playFinished = finish == 1;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (soundFile == null || soundFile.getNumFrames() == 0) return;
        int width = getWidth();
        int height = getHeight();
        int center = height / 2;
        int[] gains = soundFile.getFrameGains();
        int frames = gains.length;
        for (int x = 0; x < width; x++) {
            int frame = (int) ((long) x * frames / width);
            int half = gains[Math.min(frames - 1, frame)] * (height / 2) / 255;
            boolean played = playFinished || (playbackPixel >= 0 && x < playbackPixel);
            canvas.drawLine(x, center - half, x, center + half + 1, played ? playedPaint : wavePaint);
        }
        if (playbackPixel >= 0 && !playFinished) {
            canvas.drawLine(playbackPixel, 0, playbackPixel, height, cursorPaint);
        }
    }
}
