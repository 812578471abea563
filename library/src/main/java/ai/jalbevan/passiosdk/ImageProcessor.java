/*
 * Analyzes an ML Kit InputImage and reports results through success and failure callbacks instead
 * of returning them.
 */
package ai.jalbevan.passiosdk;

import com.google.mlkit.vision.common.InputImage;

import org.jetbrains.annotations.NotNull;

public interface ImageProcessor {
   void analyze(@NotNull InputImage image, @NotNull BarcodeListCallbackAdapter onSuccess, @NotNull FailureCallbackHandler onFailure);
}
