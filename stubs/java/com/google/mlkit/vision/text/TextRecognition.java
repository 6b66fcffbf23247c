// Stand-in for ML Kit's com.google.mlkit.vision.text.TextRecognition (not served): gives out text
// recognisers.
package com.google.mlkit.vision.text;

public final class TextRecognition {
    private TextRecognition() {
    }

    public static TextRecognizer getClient(TextRecognizerOptionsInterface options) {
        return new TextRecognizer();
    }
}
