package ai.jalbevan.passiosdk.core.camera

import android.view.Surface
import androidx.camera.core.AspectRatio
import androidx.camera.core.ImageAnalysis
import androidx.camera.core.Preview

interface JalbevanCameraConfigurator {

    // override for non-default rotation
    // @see Display.getRotation()
    fun displayRotation() = Surface.ROTATION_0

    fun cameraFacing(): Int

    fun preview(): Preview
    fun analyzer(): ImageAnalysis {
        val builder: ImageAnalysis.Builder = ImageAnalysis.Builder()
        // Only the aspect ratio is set here; other analysis options keep CameraX defaults.
        builder.setTargetAspectRatio(AspectRatio.RATIO_16_9)
        return builder.build()
    }

    /**
     * By default the reported range is ignored and zoom stays at 1x.
     */
    fun setZoomRatio(minRatio: Float, maxRatio: Float): Float {
        return 1f
    }

    //On this method you can enable or disable the tap to focus
    fun tapToFocus(): Boolean {
        return true
    }
}
