package tools.soft.facelockscreen;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.hardware.camera2.CameraManager;
import android.os.Looper;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowCameraCharacteristics;

import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.concurrent.Callable;

import adservice.AdService;
import tools.soft.facelockscreen.splashexit.config.AppConfig;

/** The host's part under Robolectric: the ad service stand-in, the camera and the main looper. */
public class AppHost {
    public static final Path DATA = Paths.get("stubs/ad-service/data");

    /** Starts the ad service stand-in on data and points the app's AppConfig at it. */
    public static AdService startAdService(Path data) throws Exception {
        AdService service = new AdService(data);
        // Both URLs end in "/" so the app can append paths directly.
        AppConfig.serviceUrl = service.baseUrl() + "/app/service/";
        AppConfig.imagesUrl = service.baseUrl() + "/app/images/";
        return service;
    }

    /** Grants CAMERA and registers the cameras with the given ids. */
    public static void addCameras(String... ids) {
        Application app = RuntimeEnvironment.getApplication();
        // CAMERA is granted here; denyCameraOnce revokes it for tests that need the denied path.
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA);
        CameraManager cameras = (CameraManager) app.getSystemService(Context.CAMERA_SERVICE);
        for (String id : ids) {
            shadowOf(cameras).addCamera(id, ShadowCameraCharacteristics.newCameraCharacteristics());
        }
    }

    /** CAMERA was denied once before: it is not granted, and Android would show a rationale. */
    public static void denyCameraOnce() {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).denyPermissions(Manifest.permission.CAMERA);
        // A rationale flag of true is how Android signals an earlier denial.
        shadowOf(app.getPackageManager()).setShouldShowRequestPermissionRationale(Manifest.permission.CAMERA, true);
    }

    /** Runs the main looper in turns, while the app's network threads work, until done or 10 s. */
    public static boolean idleUntil(Callable<Boolean> done) throws Exception {
        return idleUntil(10000, done);
    }

    public static boolean idleUntil(long millis, Callable<Boolean> done) throws Exception {
        // Wall-clock time, because the network threads run in real time while the looper only
        // moves when idled.
        long end = System.currentTimeMillis() + millis;
        while (System.currentTimeMillis() < end) {
            // Runs what the network threads posted to the main looper, so their callbacks land
            // before done is checked.
            shadowOf(Looper.getMainLooper()).idle();
            if (done.call()) {
                return true;
            }
            // With 50 ms sleeps, 10 s gives roughly 200 turns. A timeout returns false rather than
            // throwing; the caller asserts.
            Thread.sleep(50);
        }
        return false;
    }
}
