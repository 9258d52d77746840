package tools.soft.facelockscreen;

import android.hardware.camera2.CameraAccessException;
import android.hardware.camera2.CameraCaptureSession;
import android.hardware.camera2.impl.CameraDeviceImpl;
import android.os.Handler;
import android.os.Looper;
import android.view.Surface;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowCameraDeviceImpl;

import java.util.List;

/**
 * Android calls a capture session's callback on the calling thread's looper when the handler is
 * null, as the app's screens pass it; Robolectric's camera shadow needs a handler.
 */
@Implements(value = CameraDeviceImpl.class, isInAndroidSdk = false)
public class NullHandlerCameraShadow extends ShadowCameraDeviceImpl {
    @Implementation
    @Override
    protected void createCaptureSession(List<Surface> outputs, CameraCaptureSession.StateCallback callback,
                                        Handler handler) throws CameraAccessException {
        // Looper.myLooper is the caller's looper, the main one in these tests. On a thread with no
        // looper it is null, and the Handler constructor throws.
        super.createCaptureSession(outputs, callback, handler != null ? handler : new Handler(Looper.myLooper()));
    }
}
