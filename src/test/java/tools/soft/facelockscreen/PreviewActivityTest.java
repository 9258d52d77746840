/*
 * Exercises PreviewActivity in three ways. It checks the finger hold that unlocks after the stored
 * count. It checks the camera preview that opens once its surface has a size and is released on
 * stop. It checks that permission is asked again after a denial. NullHandlerCameraShadow is
 * installed so that capture sessions the screen creates with a null handler still get their
 * callbacks.
 */
package tools.soft.facelockscreen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.view.SurfaceView;
import android.widget.ImageView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = NullHandlerCameraShadow.class)
public class PreviewActivityTest {

    @Test
    public void holdingExactlyTheStoredCountUnlocksAndAnEarlyReleaseShowsRed() {
        RuntimeEnvironment.getApplication().getSharedPreferences(MainActivity.prefsName, Context.MODE_PRIVATE)
                .edit().putInt("scancountKey", 4).commit();
        PreviewActivity preview = Robolectric.buildActivity(PreviewActivity.class).setup().get();
        ImageView finger = preview.findViewById(R.id.iv_finger);
        // With a stored count of 4, a 2.5 s hold leaves the red icon and the screen open, and a
        // 3.5 s hold finishes it. Here the hold goes on the finger image itself rather than on
        // llscan.
        LockTest.hold(finger, 2500);
        assertEquals(R.drawable.lockred, shadowOf(finger.getDrawable()).getCreatedFromResId());
        assertFalse(preview.isFinishing());

        LockTest.hold(finger, 3500);
        assertTrue(preview.isFinishing());
    }

    @Test
    public void withTheCameraGrantedItPreviewsCameraOneUntilStopped() {
        AppHost.addCameras("0", "1");
        ActivityController<PreviewActivity> controller = Robolectric.buildActivity(PreviewActivity.class).setup();
        PreviewActivity preview = controller.get();
        shadowOf(Looper.getMainLooper()).idle();
        // Setup alone opens no preview; only the surface change below does.
        assertFalse(preview.previewing);
        SurfaceView surface = preview.findViewById(R.id.SurfaceViewPreview);
        // The arguments are format 0, width 100 and height 100. The idle that follows lets the
        // camera open and the capture session callbacks run.
        shadowOf(surface).getFakeSurfaceHolder().emitSurfaceChanged(0, 100, 100);
        shadowOf(Looper.getMainLooper()).idle();
        // Of cameras "0" and "1", the screen opens "1".
        assertEquals("1", preview.cameraDevice.getId());
        assertNotNull(preview.captureSession);

        controller.stop();
        // Stopping closes the camera and the session, and clears both fields.
        assertNull(preview.cameraDevice);
        assertNull(preview.captureSession);
    }

    @Test
    public void deniedOnceItAsksAgainWith1242AndOpensTheOnlyCameraOnceGranted() {
        AppHost.addCameras("0");
        AppHost.denyCameraOnce();
        ActivityController<PreviewActivity> controller = Robolectric.buildActivity(PreviewActivity.class).setup();
        PreviewActivity preview = controller.get();
        assertEquals(1242, shadowOf(preview).getLastRequestedPermission().requestCode);
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(preview.cameraDevice);

        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        // Granting alone does not deliver this callback, so the test passes the grant result
        // itself, with the same request code 1242.
        preview.onRequestPermissionsResult(1242, new String[]{Manifest.permission.CAMERA},
                new int[]{PackageManager.PERMISSION_GRANTED});
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("0", preview.cameraDevice.getId());
        // After a restart, camera "0" is open again.
        controller.stop().start();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("0", preview.cameraDevice.getId());
    }
}
