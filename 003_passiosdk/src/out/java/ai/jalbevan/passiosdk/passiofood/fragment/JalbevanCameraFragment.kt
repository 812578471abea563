/*
 * Base fragment that runs the SDK camera inside a subclass's PreviewView, with the fragment itself
 * serving as the camera's lifecycle owner. On each resume it checks the camera permissions. If any
 * is missing, it requests them once and stops there. Otherwise it starts the camera through the
 * SDK singleton and calls onCameraReady. The permission-result path starts the camera only while
 * the fragment is resumed, and reports a refusal through onCameraPermissionDenied. The camera is
 * stopped when the view is destroyed.
 */
package ai.jalbevan.passiosdk.passiofood.fragment

import ai.jalbevan.passiosdk.PermissionConstants
import ai.jalbevan.passiosdk.core.camera.JalbevanCameraViewProvider
import ai.jalbevan.passiosdk.passiofood.JalbevanSDK
import android.content.pm.PackageManager
import androidx.camera.view.PreviewView
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.lifecycle.LifecycleOwner

abstract class JalbevanCameraFragment(
        @JvmField val tapToFocus: Boolean = false,
        @JvmField val useFrontCamera: Boolean = false): Fragment(), JalbevanCameraViewProvider {

    abstract fun onCameraReady()
    abstract fun onCameraPermissionDenied()
    abstract fun getPreviewView(): PreviewView

    override fun requestPreviewView(): PreviewView = getPreviewView()

    override fun requestCameraLifecycleOwner(): LifecycleOwner = this

    /**
     * Set before the first request and never cleared, so permissions are requested at most once
     * per fragment instance; later resumes without permission simply return without starting the
     * camera.
     */
    private var permissionRequested = false

    override fun onResume() {
        super.onResume()
        if (hasPermissions().not()) {
            if (permissionRequested) return
            permissionRequested = true
            // 581 is the request code matched in onRequestPermissionsResult
            requestPermissions(
                PermissionConstants.CAMERA_PERMISSIONS,
                581
            )
            return
        }
        startJalbevanCamera()
        onCameraReady()

    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<String>, grantResults: IntArray) {
        if (requestCode == 581) {
            // Re-reads the live grant state instead of using grantResults. It counts as granted
            // only if every camera permission is granted, so a single refusal leads to
            // onCameraPermissionDenied.
            val granted = PermissionConstants.CAMERA_PERMISSIONS.all {
                ContextCompat.checkSelfPermission(requireContext(), it) == PackageManager.PERMISSION_GRANTED
            }
            if (granted) {
                // When not yet resumed, onResume starts the camera.
                if (!isResumed) return
                startJalbevanCamera()
                onCameraReady()
            } else {
                onCameraPermissionDenied()
            }
        }
    }

    fun hasPermissions(): Boolean = PermissionConstants.CAMERA_PERMISSIONS.all {
        ContextCompat.checkSelfPermission(requireContext(), it) == PackageManager.PERMISSION_GRANTED
    }

    /**
     * Open so subclasses can change how the camera is started; both onResume and the permission
     * callback go through this method before calling onCameraReady.
     */
    open fun startJalbevanCamera() {
        JalbevanSDK.getInstance().startCamera(
                this,
                0,
                if (useFrontCamera) 0 else 1,
                tapToFocus,
                { println(it) },
        )
    }

    override fun onDestroyView() {
        super.onDestroyView()
        JalbevanSDK.getInstance().stopCamera()
    }
}
