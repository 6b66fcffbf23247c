// Stand-in for ML Kit's com.google.mlkit.vision.common.InputImage (not served): an image handed to
// a recogniser, read from a file or content Uri.
package com.google.mlkit.vision.common;

import android.content.Context;
import android.net.Uri;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;

public class InputImage {
    private final Uri uri;

    private InputImage(Uri uri) {
        this.uri = uri;
    }

    /** Fails with an IOException when the Uri cannot be opened. */
    public static InputImage fromFilePath(Context context, Uri uri) throws IOException {
        InputStream in = context.getContentResolver().openInputStream(uri);
        if (in == null) throw new FileNotFoundException("Cannot open " + uri);
        in.close();
        return new InputImage(uri);
    }

    public Uri getUri() {
        return uri;
    }
}
