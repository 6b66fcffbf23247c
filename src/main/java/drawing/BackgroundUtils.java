package drawing;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.byox.drawview.enums.BackgroundType;
import com.evvavia.android.shorealnotes.models.views.LotusDrawView;

import java.io.ByteArrayOutputStream;
import java.io.File;

/**
 * Reads a drawing page's background (a file, a path, a Bitmap or encoded bytes) as encoded image
 * bytes, and fits a decoded background to a drawing view.
 */
public class BackgroundUtils {

    /**
     * The background as PNG or file bytes, decoded no larger than imageSize on its longer side
     * when it comes from a file.
     */
    public static byte[] getBackgroundBytes(Object object, BackgroundType type, int imageSize) {
        Bitmap bitmap = null;
        switch (type) {
            case FILE:
                String path = object instanceof File ? ((File) object).getAbsolutePath() : String.valueOf(object);
                BitmapFactory.Options options = new BitmapFactory.Options();
                options.inJustDecodeBounds = true;
                BitmapFactory.decodeFile(path, options);
                int sample = 1;
                while (imageSize > 0 && Math.max(options.outWidth, options.outHeight) / (sample * 2) >= imageSize) {
                    sample *= 2;
                }
                options.inJustDecodeBounds = false;
                options.inSampleSize = sample;
                bitmap = BitmapFactory.decodeFile(path, options);
                if (bitmap != null && imageSize > 0 && Math.max(bitmap.getWidth(), bitmap.getHeight()) > imageSize) {
                    float scale = (float) imageSize / Math.max(bitmap.getWidth(), bitmap.getHeight());
                    bitmap = Bitmap.createScaledBitmap(bitmap, Math.max(1, Math.round(bitmap.getWidth() * scale)),
                            Math.max(1, Math.round(bitmap.getHeight() * scale)), true);
                }
                break;
            case BITMAP:
                bitmap = (Bitmap) object;
                break;
            case BYTES:
                return (byte[]) object;
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        if (bitmap != null) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return out.toByteArray();
    }

    /**
     * Scales the bitmap to fit inside the view, keeping its proportions; a view not laid out yet
     * (size 0) or a null bitmap leaves the bitmap as it is.
     */
    public static Bitmap scaleToView(LotusDrawView view, Bitmap bitmap) {
        if (bitmap == null || view.getWidth() <= 0 || view.getHeight() <= 0) {
            return bitmap;
        }
        float scale = Math.min((float) view.getWidth() / bitmap.getWidth(), (float) view.getHeight() / bitmap.getHeight());
        int width = Math.max(1, Math.round(bitmap.getWidth() * scale));
        int height = Math.max(1, Math.round(bitmap.getHeight() * scale));
        return Bitmap.createScaledBitmap(bitmap, width, height, true);
    }
}
