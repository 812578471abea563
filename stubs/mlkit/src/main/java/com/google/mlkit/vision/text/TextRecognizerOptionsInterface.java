// Stand-in for ML Kit's com.google.mlkit.vision.text.TextRecognizerOptionsInterface: the type of the
// options TextRecognition.getClient takes.
package com.google.mlkit.vision.text;

public interface TextRecognizerOptionsInterface {
}
