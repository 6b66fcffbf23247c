// Stand-in for ML Kit's com.google.mlkit.vision.text.TextRecognizerOptionsInterface (not served):
// the options that choose a recogniser's script.
package com.google.mlkit.vision.text;

public interface TextRecognizerOptionsInterface {
}
