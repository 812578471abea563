/*
 * Lets callers customize how a camera session starts. Only facing and preview must be supplied;
 * rotation, a 16:9 analysis use case, zoom ratio and tap-to-focus have defaults.
 */
package ai.jalbevan.passiosdk.core.camera

import android.view.Surface

import androidx.camera.core.AspectRatio
import androidx.camera.core.ImageAnalysis
import androidx.camera.core.Preview

interface JalbevanCameraConfigurator {
    fun displayRotation(): Int = Surface.ROTATION_0
    fun cameraFacing(): Int
    fun preview(): Preview
    fun analyzer(): ImageAnalysis = ImageAnalysis.Builder()
        .setTargetAspectRatio(AspectRatio.RATIO_16_9)
        .build()
    fun setZoomRatio(minRatio: Float, maxRatio: Float): Float = 1f
    fun tapToFocus(): Boolean = true
}
