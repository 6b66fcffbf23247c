// Stand-in for ML Kit's com.google.mlkit.vision.text.TextRecognizer (not served). No recognition
// model is available here, so every image fails with an exception saying so.
package com.google.mlkit.vision.text;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;
import com.google.mlkit.vision.common.InputImage;

public class TextRecognizer {
    TextRecognizer() {
    }

    public Task<Text> process(InputImage image) {
        return Tasks.forException(new UnsupportedOperationException("No text recogniser is available"));
    }
}
