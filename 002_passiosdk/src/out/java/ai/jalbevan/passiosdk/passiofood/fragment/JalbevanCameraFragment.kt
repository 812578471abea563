/*
 * Base fragment that shows the SDK camera preview, with subclasses supplying the PreviewView and
 * handling the ready and denied callbacks. On each resume it checks the required permissions: if
 * they are granted, it starts the SDK camera and calls onCameraReady; if not, it asks for them
 * once and takes the same start path from the permission result. The fragment acts as its own
 * lifecycle owner, and it stops the SDK camera when its view is destroyed.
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

//Extend me to implement a JalbevanCameraFragment
abstract class JalbevanCameraFragment(
    private val tapToFocus: Boolean = false,
    private val useFrontCamera: Boolean = false,
) : Fragment(), JalbevanCameraViewProvider {

    /**
     * This is set before the first request and never reset, so later resumes without permission do
     * nothing and the camera then starts only from onRequestPermissionsResult.
     */
    private var permissionRequested = false

    override fun requestPreviewView(): PreviewView = getPreviewView()

    override fun requestCameraLifecycleOwner(): LifecycleOwner {
        return this
    }

    override fun onResume() {
        super.onResume()
        if (hasPermissions().not()) {
            if (!permissionRequested) {
                permissionRequested = true
                requestPermissions(PermissionConstants.requiredPermissions, 581)
            }
        } else {
            startJalbevanCamera()
            onCameraReady()
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        JalbevanSDK.getInstance().stopCamera()
    }

    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<out String>,
        grantResults: IntArray
    ) {
        // The code must match the one passed in onResume, and the permissions are checked again
        // through hasPermissions rather than read from grantResults.
        if (requestCode == 581) {
            val isAllowed = hasPermissions()

            if (isAllowed) {
                startJalbevanCamera()
                onCameraReady()
            } else {
                onCameraPermissionDenied()
            }
        }
    }

    abstract fun onCameraPermissionDenied()

    fun hasPermissions() = PermissionConstants.requiredPermissions.all {
        ContextCompat.checkSelfPermission(
            requireContext(),
            it
        ) == PackageManager.PERMISSION_GRANTED
    }

    abstract fun onCameraReady()

    open fun startJalbevanCamera() {
        // The camera argument is 0 when useFrontCamera is true and 1 otherwise.
        val camera = if (useFrontCamera)
            0
        else
            1
        JalbevanSDK.getInstance()
            .startCamera(
                this,
                0,
                camera,
                tapToFocus,
            ) {
                println(it)
            }
    }

    abstract fun getPreviewView(): PreviewView
}
