/*
 * Covers the lock path: LockScreenService reacting to screen-off, and LockActivity drawing its
 * view as an overlay window with the stored wallpaper and unlocking after a long enough hold. It
 * also checks that the camera permission is asked again after a denial. PreviewActivityTest uses
 * the static hold helper too, so changes to its timing affect both files.
 */
package tools.soft.facelockscreen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class LockTest {
    private final Application app = RuntimeEnvironment.getApplication();

    /**
     * Holds the finger area for the given time, then releases it. The choreographer is paused and
     * time runs in short steps, as Robolectric's animation runner otherwise spins on the
     * animations that the ticks start.
     */
    static void hold(View fingerArea, long millis) {
        ShadowChoreographer.setPaused(true);
        // The arguments are downTime 0, eventTime 0, the action, x 0, y 0 and meta state 0.
        fingerArea.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 0, 0));
        // Integer division drops any remainder below 100 ms: 1500 gives 15 steps, 2500 gives 25,
        // and 2550 would also give 25.
        for (int i = 0; i < millis / 100; i++) {
            ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
        }
        fingerArea.dispatchTouchEvent(MotionEvent.obtain(0, millis, MotionEvent.ACTION_UP, 0, 0, 0));
    }

    @Test
    public void whileTheServiceRunsScreenOffBringsUpTheLock() {
        ServiceController<LockScreenService> service = Robolectric.buildService(LockScreenService.class).create();
        // create() alone does not call onStartCommand, so the test calls it by hand to check the
        // sticky return value.
        assertEquals(Service.START_STICKY, service.get().onStartCommand(null, 0, 1));
        app.sendBroadcast(new Intent(Intent.ACTION_SCREEN_OFF));
        shadowOf(Looper.getMainLooper()).idle();
        Intent lock = shadowOf(app).getNextStartedActivity();
        assertEquals(LockActivity.class.getName(), lock.getComponent().getClassName());
        assertTrue((lock.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);

        // Destroying the service unregisters its screen-off receiver, so the second broadcast must
        // start nothing.
        service.destroy();
        app.sendBroadcast(new Intent(Intent.ACTION_SCREEN_OFF));
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    @Test
    public void theLockLiesOverEverythingWithTheChosenWallpaperAndUnlocksOnTheStoredCount() {
        // commit() writes synchronously, so the values are in place before LockActivity reads them
        // during setup.
        app.getSharedPreferences(MainActivity.prefsName, Context.MODE_PRIVATE).edit()
                .putInt("scancountKey", 3).putInt("wallpaperKey", R.drawable.bg3).commit();
        LockActivity lock = Robolectric.buildActivity(LockActivity.class).setup().get();
        WindowManager windowManager = (WindowManager) app.getSystemService(Context.WINDOW_SERVICE);
        // The lock view is added straight to the window manager, and it must have the overlay
        // window type so that it lies over other apps.
        assertTrue(((ShadowWindowManagerImpl) Shadow.extract(windowManager)).getViews().contains(lock.rootLayout));
        assertEquals(WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY,
                ((WindowManager.LayoutParams) lock.rootLayout.getLayoutParams()).type);
        ImageView wallpaper = lock.rootLayout.findViewById(R.id.iv_bg);
        assertEquals(R.drawable.bg3, shadowOf(wallpaper.getDrawable()).getCreatedFromResId());

        ImageView finger = lock.rootLayout.findViewById(R.id.iv_finger);
        // With a stored count of 3, a 1.5 s hold leaves the red finger icon and the lock open; a
        // 2.5 s hold finishes the activity.
        hold(lock.rootLayout.findViewById(R.id.llscan), 1500);
        assertEquals(R.drawable.lockred, shadowOf(finger.getDrawable()).getCreatedFromResId());
        assertFalse(lock.isFinishing());

        hold(lock.rootLayout.findViewById(R.id.llscan), 2500);
        assertTrue(lock.isFinishing());
    }

    @Test
    public void deniedOnceTheLockAsksAgainAndOpensTheOnlyCameraOnceGranted() {
        AppHost.addCameras("0");
        AppHost.denyCameraOnce();
        ActivityController<LockActivity> controller = Robolectric.buildActivity(LockActivity.class).setup();
        assertEquals(1242, shadowOf(controller.get()).getLastRequestedPermission().requestCode);
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA);
        controller.stop().start();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("0", controller.get().cameraDevice.getId());
    }
}
