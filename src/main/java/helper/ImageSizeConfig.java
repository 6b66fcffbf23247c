/*
 * Checks a picked image against pixel and byte limits. A null result from filter accepts the
 * image, and any other result is the refusal text. Only the image bounds are decoded; the byte
 * size then comes from the provider's size column.
 */
package helper;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.provider.OpenableColumns;

import com.zhihu.matisse.filter.Filter;

import java.io.IOException;
import java.io.InputStream;

/**
 * Picker filter for images: refuses an image narrower than minWidth, lower than minHeight or
 * larger than maxSize bytes.
 */
public class ImageSizeConfig extends Filter {
    private final int minWidth;
    private final int minHeight;
    private final int maxSize;

    public ImageSizeConfig(int minWidth, int minHeight, int maxSize) {
        this.minWidth = minWidth;
        this.minHeight = minHeight;
        this.maxSize = maxSize;
    }

    @Override
    public String filter(Context context, Uri uri) {
        ContentResolver resolver = context.getContentResolver();
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        try (InputStream in = resolver.openInputStream(uri)) {
            // With inJustDecodeBounds no pixels are loaded. An unreadable image leaves a
            // non-positive width and height, so it fails any positive minimum.
            BitmapFactory.decodeStream(in, null, options);
        } catch (IOException e) {
            return "Cannot read the image";
        }
        if (options.outWidth < minWidth || options.outHeight < minHeight) {
            return "The image must be at least " + minWidth + " x " + minHeight + " pixels";
        }
        // -1 marks an unknown size, which never exceeds a non-negative maxSize, so such images
        // pass the size check.
        long size = -1;
        try (Cursor cursor = resolver.query(uri, new String[]{OpenableColumns.SIZE}, null, null, null)) {
            if (cursor != null && cursor.moveToFirst() && !cursor.isNull(0)) {
                size = cursor.getLong(0);
            }
        } catch (RuntimeException e) {
            size = -1;
        }
        if (size > maxSize) {
            // Whole megabytes by integer division: 5242880 gives 5, and a limit under 1048576
            // shows as 0.
            return "The image must not be larger than " + (maxSize / 1024 / 1024) + " MB";
        }
        return null;
    }
}
