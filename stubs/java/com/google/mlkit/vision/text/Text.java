// Stand-in for ML Kit's com.google.mlkit.vision.text.Text (not served): the text found in an image.
package com.google.mlkit.vision.text;

public class Text {
    private final String text;

    public Text(String text) {
        this.text = text;
    }

    public String getText() {
        return text;
    }
}
