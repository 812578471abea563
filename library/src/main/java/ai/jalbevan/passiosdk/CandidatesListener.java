/*
 * Adapts a Kotlin one-argument function to the food recognition listener, forwarding each batch of
 * candidates to it.
 */
package ai.jalbevan.passiosdk;

import ai.jalbevan.passiosdk.passiofood.FoodCandidates;
import ai.jalbevan.passiosdk.passiofood.FoodRecognitionListener;

import android.graphics.Bitmap;

import kotlin.jvm.functions.Function1;

public final class CandidatesListener implements FoodRecognitionListener {
    public final Function1 callback;

    public CandidatesListener(Function1 callback) {
        this.callback = callback;
    }

    @Override
    public final void onRecognitionResults(FoodCandidates candidates, Bitmap croppedImage) {
        // The cropped image is dropped, so only the candidates reach the callback, and its return
        // value is ignored.
        this.callback.invoke(candidates);
    }
}
