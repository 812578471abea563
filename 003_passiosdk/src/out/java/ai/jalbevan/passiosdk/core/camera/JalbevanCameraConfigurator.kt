/*
 * Describes camera setup as overridable callbacks; only facing and preview must be supplied, while
 * rotation defaults to 0, the analyzer to 16:9 and tap-to-focus to on.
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

    fun analyzer(): ImageAnalysis {
        return ImageAnalysis.Builder()
            .apply { setTargetAspectRatio(AspectRatio.RATIO_16_9) }.build()
    }

    /**
     * The default ignores both bounds and always returns 1f.
     */
    fun setZoomRatio(minRatio: Float, maxRatio: Float): Float = 1f

    fun tapToFocus(): Boolean = true
}
