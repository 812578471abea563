// Stand-in for CameraX's androidx.camera.lifecycle.ProcessCameraProvider (camera-lifecycle): binds use cases to the
// stand-in device camera (androidx.camera.core.StandInCamera, which says how to hand it a picture) for a lifecycle
// owner. One camera is open at a time: binding for another owner or lens closes the one open before.
package androidx.camera.lifecycle;

import android.content.Context;
import androidx.camera.core.Camera;
import androidx.camera.core.CameraSelector;
import androidx.camera.core.StandInCamera;
import androidx.camera.core.UseCase;
import androidx.lifecycle.LifecycleOwner;
import com.google.common.util.concurrent.Futures;
import com.google.common.util.concurrent.ListenableFuture;

public final class ProcessCameraProvider {
    private static final ProcessCameraProvider INSTANCE = new ProcessCameraProvider();

    private StandInCamera camera;

    private ProcessCameraProvider() {
    }

    /** The provider of this process (ready at once; listeners run on the executor they name). */
    public static ListenableFuture<ProcessCameraProvider> getInstance(Context context) {
        return Futures.immediateFuture(INSTANCE);
    }

    /** Opens the selected camera for the owner (call on the main thread) and binds the use cases to it. */
    public synchronized Camera bindToLifecycle(LifecycleOwner owner, CameraSelector selector, UseCase... useCases) {
        if (camera != null && !camera.serves(owner, selector)) {
            camera.close();
            camera = null;
        }
        if (camera == null) {
            camera = StandInCamera.open(owner, selector);
        }
        camera.bind(useCases);
        return camera;
    }

    public synchronized boolean isBound(UseCase useCase) {
        return camera != null && camera.isBound(useCase);
    }

    public synchronized void unbindAll() {
        if (camera != null) {
            camera.close();
            camera = null;
        }
    }
}
