/*
 * Drives FaceScanActivity under Robolectric on the main looper's virtual clock. One test advances
 * time after a Scan tap in 100 ms steps, checks that the success dialog appears only past 5 s, and
 * checks that OK closes it. Another leaves the screen partway through and checks that nothing
 * appears later and that the static scanCounter is back at 0. The last checks that, after an
 * earlier denial, the camera permission is asked again with request code 1242 and the single
 * camera opens once granted.
 */
package tools.soft.facelockscreen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Dialog;
import android.os.Looper;
import android.widget.Button;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class FaceScanActivityTest {
    @Test
    public void fiveTicksOfScanEndInTheSuccessDialogThatOkCloses() {
        ShadowChoreographer.setPaused(true);
        FaceScanActivity scan = Robolectric.buildActivity(FaceScanActivity.class).setup().get();
        scan.findViewById(R.id.btnscan).performClick();
        // 50 steps of 100 ms advance 5000 ms. No dialog may exist yet at that point; the further
        // 200 ms, reaching 5200 ms, must bring it up.
        for (int i = 0; i < 50; i++) {
            ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
        }
        assertEquals(null, ShadowDialog.getLatestDialog());
        ShadowLooper.idleMainLooper(200, TimeUnit.MILLISECONDS);

        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertEquals("Your Face Set Successfully", ((TextView) dialog.findViewById(R.id.dialog_message)).getText().toString());
        assertEquals("Face Lock Screen", ((TextView) dialog.findViewById(R.id.dialog_title)).getText().toString());
        Button ok = dialog.findViewById(R.id.btDialogYes);
        assertEquals("OK", ok.getText().toString());
        ok.performClick();
        assertFalse(dialog.isShowing());
    }

    @Test
    public void leavingMidScanStopsTheTickerAndResetsTheCount() {
        ShadowChoreographer.setPaused(true);
        ActivityController<FaceScanActivity> controller = Robolectric.buildActivity(FaceScanActivity.class).setup();
        controller.get().findViewById(R.id.btnscan).performClick();
        // 2100 ms is partway through the scan. The 5 s idled after destroy go well past the 5200
        // ms at which the first test sees the dialog.
        ShadowLooper.idleMainLooper(2100, TimeUnit.MILLISECONDS);
        controller.pause().stop().destroy();
        ShadowLooper.idleMainLooper(5, TimeUnit.SECONDS);
        assertNull(ShadowDialog.getLatestDialog());
        assertEquals(0, FaceScanActivity.scanCounter);
    }

    @Test
    public void deniedOnceItAsksAgainAndOpensTheOnlyCameraOnceGranted() {
        AppHost.addCameras("0");
        AppHost.denyCameraOnce();
        ActivityController<FaceScanActivity> controller = Robolectric.buildActivity(FaceScanActivity.class).setup();
        assertEquals(1242, shadowOf(controller.get()).getLastRequestedPermission().requestCode);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        // Restarting runs the activity's start path again, now with the permission granted; idling
        // then delivers the camera's open callback, which sets cameraDevice.
        controller.stop().start();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("0", controller.get().cameraDevice.getId());
    }
}
