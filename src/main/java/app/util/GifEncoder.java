package app.util;

import android.graphics.Bitmap;
import android.graphics.Color;

import java.io.BufferedOutputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

/**
 * Writes an animated GIF (GIF89a): start it on a stream or file, add frames, then finish. Each
 * frame is reduced to 256 colours with ColorQuantizer and compressed with GifLzwEncoder. The
 * size is taken from the first frame; later frames of another size are scaled to it.
 * setFirstFrame fixes the first frame before start, so that it is written first.
 */
public class GifEncoder {

    private int width;
    private int height;
    private int delay;              // in hundredths of a second
    private int repeat = -1;        // -1: play once, 0: loop forever
    private int sample = 10;        // quantizer sampling, 1 (best) to 30
    private Integer transparent;    // colour to show as transparent, if any
    private OutputStream out;
    private boolean ownsStream;
    private boolean started;
    private boolean firstFrame = true;
    private Bitmap pendingFirstFrame;

    public void setDelay(int ms) {
        delay = Math.round(ms / 10.0f);
    }

    public void setRepeat(int iterations) {
        repeat = iterations;
    }

    public void setQuality(int quality) {
        sample = Math.max(1, Math.min(30, quality));
    }

    /** The colour shown as transparent in the frames added next; null for none. */
    public void setTransparent(Integer color) {
        transparent = color;
    }

    public void setFirstFrame(Bitmap frame) {
        pendingFirstFrame = frame;
        width = frame.getWidth();
        height = frame.getHeight();
    }

    public boolean start(OutputStream os) {
        if (os == null) {
            return false;
        }
        out = os;
        try {
            writeString("GIF89a");
        } catch (IOException e) {
            return false;
        }
        started = true;
        return true;
    }

    public boolean start(String file) {
        try {
            OutputStream os = new BufferedOutputStream(new FileOutputStream(file));
            ownsStream = true;
            return start(os);
        } catch (IOException e) {
            return false;
        }
    }

    public boolean addFrame(Bitmap frame) {
        if (frame == null || !started) {
            return false;
        }
        try {
            if (pendingFirstFrame != null) {
                Bitmap first = pendingFirstFrame;
                pendingFirstFrame = null;
                writeFrame(first);
            }
            writeFrame(frame);
            return true;
        } catch (IOException e) {
            return false;
        }
    }

    public boolean finish() {
        if (!started) {
            return false;
        }
        boolean ok = true;
        try {
            if (pendingFirstFrame != null) {
                Bitmap first = pendingFirstFrame;
                pendingFirstFrame = null;
                writeFrame(first);
            }
            out.write(0x3b);
            out.flush();
            if (ownsStream) {
                out.close();
            }
        } catch (IOException e) {
            ok = false;
            if (ownsStream) {
                try {
                    out.close();
                } catch (IOException ignored) {
                }
            }
        }
        started = false;
        out = null;
        ownsStream = false;
        firstFrame = true;
        width = 0;
        height = 0;
        return ok;
    }

    private void writeFrame(Bitmap frame) throws IOException {
        if (firstFrame) {
            if (width <= 0 || height <= 0) {
                width = frame.getWidth();
                height = frame.getHeight();
            }
        }
        Bitmap image = frame;
        if (frame.getWidth() != width || frame.getHeight() != height) {
            image = Bitmap.createScaledBitmap(frame, width, height, true);
        }
        int[] argb = new int[width * height];
        image.getPixels(argb, 0, width, 0, 0, width, height);
        byte[] bgr = new byte[argb.length * 3];
        for (int i = 0, k = 0; i < argb.length; i++) {
            int c = argb[i];
            bgr[k++] = (byte) Color.blue(c);
            bgr[k++] = (byte) Color.green(c);
            bgr[k++] = (byte) Color.red(c);
        }
        ColorQuantizer quantizer = new ColorQuantizer(bgr, bgr.length, sample);
        byte[] palette = quantizer.process();
        // The quantizer lists each colour as b, g, r; the GIF colour table wants r, g, b.
        for (int i = 0; i < palette.length; i += 3) {
            byte b = palette[i];
            palette[i] = palette[i + 2];
            palette[i + 2] = b;
        }
        byte[] indexed = new byte[argb.length];
        for (int i = 0, k = 0; i < argb.length; i++) {
            int b = bgr[k++] & 0xff;
            int g = bgr[k++] & 0xff;
            int r = bgr[k++] & 0xff;
            indexed[i] = (byte) quantizer.getColorIndex(b, g, r);
        }
        int transparentIndex = transparent != null ? closestIndex(palette, transparent) : -1;

        if (firstFrame) {
            writeShort(width);
            writeShort(height);
            out.write(0x80 | 0x70 | 7);   // global colour table of 256 entries, 8 bits a colour
            out.write(0);                 // background colour index
            out.write(0);                 // no aspect ratio
            out.write(palette);
            if (repeat >= 0) {
                out.write(0x21);
                out.write(0xff);
                out.write(11);
                writeString("NETSCAPE2.0");
                out.write(3);
                out.write(1);
                writeShort(repeat);
                out.write(0);
            }
        }
        // Graphic control extension: delay and transparency.
        out.write(0x21);
        out.write(0xf9);
        out.write(4);
        out.write((transparentIndex >= 0 ? (2 << 2) | 1 : 0));
        writeShort(delay);
        out.write(Math.max(transparentIndex, 0));
        out.write(0);
        // Image descriptor; frames after the first carry their own colour table.
        out.write(0x2c);
        writeShort(0);
        writeShort(0);
        writeShort(width);
        writeShort(height);
        if (firstFrame) {
            out.write(0);
        } else {
            out.write(0x80 | 7);
            out.write(palette);
        }
        new GifLzwEncoder(width, height, indexed, 8).start(out);
        firstFrame = false;
        if (image != frame) {
            image.recycle();
        }
    }

    private static int closestIndex(byte[] palette, int color) {
        int r = Color.red(color);
        int g = Color.green(color);
        int b = Color.blue(color);
        int best = 0;
        int bestDistance = Integer.MAX_VALUE;
        for (int i = 0; i < palette.length / 3; i++) {
            int dr = r - (palette[i * 3] & 0xff);
            int dg = g - (palette[i * 3 + 1] & 0xff);
            int db = b - (palette[i * 3 + 2] & 0xff);
            int distance = dr * dr + dg * dg + db * db;
            if (distance < bestDistance) {
                bestDistance = distance;
                best = i;
            }
        }
        return best;
    }

    private void writeShort(int value) throws IOException {
        out.write(value & 0xff);
        out.write((value >> 8) & 0xff);
    }

    private void writeString(String s) throws IOException {
        for (int i = 0; i < s.length(); i++) {
            out.write((byte) s.charAt(i));
        }
    }
}
