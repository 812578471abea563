/*
 * Base fragment that hosts the SDK camera preview. Subclasses supply the PreviewView and react to
 * readiness or denial, while this class passes itself to JalbevanSDK as both preview provider and
 * lifecycle owner. On each resume it either asks for the camera permission or starts the camera
 * and calls onCameraReady. A permission grant that arrives while resumed does the same, and
 * destroying the view stops the camera. Only the first entry of
 * CameraPermissions.requiredPermissions is checked.
 */
package ai.jalbevan.passiosdk.passiofood.fragment

import ai.jalbevan.passiosdk.CameraDataLogger
import ai.jalbevan.passiosdk.CameraPermissions
import ai.jalbevan.passiosdk.core.camera.JalbevanCameraViewProvider
import ai.jalbevan.passiosdk.passiofood.JalbevanSDK
import android.content.pm.PackageManager
import androidx.camera.core.CameraSelector
import androidx.camera.view.PreviewView
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.lifecycle.LifecycleOwner

abstract class JalbevanCameraFragment(val tapToFocus: Boolean = false, val useFrontCamera: Boolean = false) :
    Fragment(),
    JalbevanCameraViewProvider {

    /**
     * Set before the first request so later resumes never prompt again. It is never reset, so a
     * resume after denial just returns without calling onCameraPermissionDenied.
     */
    private var permissionRequested = false

    abstract fun getPreviewView(): PreviewView

    abstract fun onCameraReady()
    abstract fun onCameraPermissionDenied()

    override fun requestPreviewView(): PreviewView {
        return getPreviewView()
    }

    override fun requestCameraLifecycleOwner(): LifecycleOwner {
        // The camera is bound to the fragment's own lifecycle, not to its view lifecycle.
        return this@JalbevanCameraFragment
    }

    override fun onResume() {
        super.onResume()
        if (!hasPermissions()) {
            if (!permissionRequested) {
                permissionRequested = true
                // 581 is the request code of the camera permission request
                requestPermissions(
                    CameraPermissions.requiredPermissions,
                    581
                )
            }
            return
        }
        startJalbevanCamera()
        onCameraReady()
    }

    override fun onDestroyView() {
        super.onDestroyView()
        JalbevanSDK.getInstance().stopCamera()
    }

    /**
     * Override onRequestPermissionsResult to handle enabled permissions
     * and/or execute custom code
     */
    open override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<String>,
        grantResults: IntArray
    ) {
        // Matches the code sent from onResume, and other codes are ignored. The grant state is
        // read again with checkSelfPermission rather than taken from grantResults.
        if (requestCode == 581) {
            val hasPermission = ContextCompat.checkSelfPermission(
                requireContext(),
                CameraPermissions.requiredPermissions[0]
            ) == PackageManager.PERMISSION_GRANTED
            if (hasPermission) {
                // When not yet resumed, onResume starts the camera.
                if (!isResumed) return
                startJalbevanCamera()
                onCameraReady()
            } else {
                onCameraPermissionDenied()
            }
        }
    }

    fun hasPermissions() =
        ContextCompat.checkSelfPermission(
            requireContext(),
            CameraPermissions.requiredPermissions[0]
        ) == PackageManager.PERMISSION_GRANTED

    open fun startJalbevanCamera() {
        JalbevanSDK.getInstance().startCamera(
            this,
            0,
            if (useFrontCamera) CameraSelector.LENS_FACING_FRONT else CameraSelector.LENS_FACING_BACK,
            tapToFocus,
            CameraDataLogger
        )
    }
}
