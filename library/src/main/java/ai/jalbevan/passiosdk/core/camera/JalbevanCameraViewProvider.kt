/*
 * Supplies the PreviewView and LifecycleOwner a camera proxy needs, which the proxy holds weakly.
 */
package ai.jalbevan.passiosdk.core.camera

import androidx.camera.view.PreviewView
import androidx.lifecycle.LifecycleOwner

interface JalbevanCameraViewProvider {

    fun requestPreviewView(): PreviewView

    fun requestCameraLifecycleOwner(): LifecycleOwner
}
