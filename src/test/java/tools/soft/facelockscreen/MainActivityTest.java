/*
 * Checks MainActivity's menu: the default preferences on first start, and stored values plus the
 * lock service on later starts. It also covers the enable toggle and the back path through
 * ExitActivity. Results pass between the two screens by hand with receiveResult, so the menu
 * receives exactly the result code and intent the exit screen set. Every test reads the
 * preferences file the app writes, through MainActivity.prefsName.
 */
package tools.soft.facelockscreen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.widget.ImageView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowApplication;

import tools.soft.facelockscreen.splashexit.activity.ExitActivity;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    private final SharedPreferences prefs = RuntimeEnvironment.getApplication()
            .getSharedPreferences(MainActivity.prefsName, Context.MODE_PRIVATE);

    @Test
    public void firstStartStoresDefaultsAndTheButtonsOpenTheirScreens() {
        // With nothing stored, setup writes the defaults: a scan count of 3 and the bg1 wallpaper.
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertEquals(3, prefs.getInt("scancountKey", 0));
        assertEquals(R.drawable.bg1, prefs.getInt("wallpaperKey", 0));
        // buttons and screens are paired by index. Each click must start the screen at the same
        // index, and getNextStartedActivity takes one intent off the queue per click, so the two
        // arrays must stay in the same order.
        int[] buttons = {R.id.ivpreview, R.id.ivscancount, R.id.ivthemes, R.id.ivscanface, R.id.ivsetpin};
        Class<?>[] screens = {PreviewActivity.class, ScancountActivity.class, Themes.class,
                FaceScanActivity.class, SetPinActivity.class};
        for (int i = 0; i < buttons.length; i++) {
            main.findViewById(buttons[i]).performClick();
            assertEquals(screens[i].getName(),
                    shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        }
    }

    @Test
    public void laterStartKeepsStoredValues() {
        // With enabledKey true, setup starts LockScreenService by itself, with no tap on the
        // toggle.
        prefs.edit().putInt("scancountKey", 6).putInt("wallpaperKey", R.drawable.bg4)
                .putBoolean("enabledKey", true).commit();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertEquals(6, prefs.getInt("scancountKey", 0));
        assertEquals(R.drawable.bg4, prefs.getInt("wallpaperKey", 0));
        assertEquals(LockScreenService.class.getName(),
                shadowOf(main).getNextStartedService().getComponent().getClassName());
    }

    @Test
    public void enableStartsTheLockServiceAndASecondTapStopsIt() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ShadowApplication app = shadowOf(RuntimeEnvironment.getApplication());
        ImageView enable = main.findViewById(R.id.ivenabled);
        assertEquals(R.drawable.desable, shadowOf(enable.getDrawable()).getCreatedFromResId());

        enable.performClick();
        assertTrue(prefs.getBoolean("enabledKey", false));
        assertEquals(R.drawable.enable, shadowOf(enable.getDrawable()).getCreatedFromResId());
        assertEquals(LockScreenService.class.getName(), app.getNextStartedService().getComponent().getClassName());

        // The returned value is dropped. This clears any stop recorded before the tap, so the
        // check after the second tap sees only that tap's stop.
        app.getNextStoppedService();
        enable.performClick();
        assertFalse(prefs.getBoolean("enabledKey", false));
        assertEquals(R.drawable.desable, shadowOf(enable.getDrawable()).getCreatedFromResId());
        assertEquals(LockScreenService.class.getName(), app.getNextStoppedService().getComponent().getClassName());
    }

    @Test
    public void backOpensTheExitScreenAndItsYesEndsTheMenuAndTheSplash() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.onBackPressed();
        ShadowActivity.IntentForResult exit = shadowOf(main).getNextStartedActivityForResult();
        // Back does not finish the menu; it opens ExitActivity for a result with request code
        // 1010.
        assertEquals(1010, exit.requestCode);
        assertEquals(ExitActivity.class.getName(), exit.intent.getComponent().getClassName());
        assertFalse(main.isFinishing());

        ExitActivity exitScreen = Robolectric.buildActivity(ExitActivity.class, exit.intent).setup().get();
        exitScreen.findViewById(R.id.btn_yes).performClick();
        assertTrue(exitScreen.isFinishing());
        // Yes put RESULT_OK and "isExit" into its result. Once fed this result, the menu finishes
        // with a RESULT_OK of its own, the code on which SplashActivity finishes.
        shadowOf(main).receiveResult(exit.intent, shadowOf(exitScreen).getResultCode(),
                shadowOf(exitScreen).getResultIntent());
        assertTrue(main.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(main).getResultCode());
    }

    @Test
    public void exitScreenNoLeavesTheMenuOpen() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.onBackPressed();
        ShadowActivity.IntentForResult exit = shadowOf(main).getNextStartedActivityForResult();
        ExitActivity exitScreen = Robolectric.buildActivity(ExitActivity.class, exit.intent).setup().get();
        exitScreen.findViewById(R.id.btn_no).performClick();
        assertTrue(exitScreen.isFinishing());
        // No set no result, so the menu gets RESULT_CANCELED, the default, with a null intent and
        // stays open.
        shadowOf(main).receiveResult(exit.intent, shadowOf(exitScreen).getResultCode(), null);
        assertFalse(main.isFinishing());
    }
}
