// Stand-in for the ak.sh.ay MusicWave view (not served): draws the latest waveform captured by an
// android.media.audiofx.Visualizer as a line across the view.
package ak.sh.ay.musicwave;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

public class MusicWave extends View {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private byte[] bytes;
    private float[] points;

    public MusicWave(Context context) {
        this(context, null);
    }

    public MusicWave(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MusicWave(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        paint.setStrokeWidth(2f);
        paint.setColor(Color.rgb(0x33, 0x99, 0xFF));
    }

    /** Takes one capture of 8-bit unsigned waveform samples and redraws. */
    public void updateVisualizer(byte[] bytes) {
        this.bytes = bytes;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (bytes == null || bytes.length < 2) return;
        if (points == null || points.length < bytes.length * 4) {
            points = new float[bytes.length * 4];
        }
        int width = getWidth();
        int height = getHeight();
        for (int i = 0; i < bytes.length - 1; i++) {
            points[i * 4] = width * i / (float) (bytes.length - 1);
            points[i * 4 + 1] = height / 2f + ((byte) (bytes[i] + 128)) * (height / 2f) / 128f;
            points[i * 4 + 2] = width * (i + 1) / (float) (bytes.length - 1);
            points[i * 4 + 3] = height / 2f + ((byte) (bytes[i + 1] + 128)) * (height / 2f) / 128f;
        }
        canvas.drawLines(points, 0, (bytes.length - 1) * 4, paint);
    }
}
