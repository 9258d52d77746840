/*
 * Runs the app under Robolectric as a runnable entry point and asserts nothing, so it passes
 * unless a step throws; what it is for is the printed output. The launcher activity is not named
 * in code but found at run time from the manifest's intent filter. AdService, the activity and the
 * printer share only the activity's decor view, and the service is stopped last.
 */
package tools.soft.facelockscreen;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import adservice.AdService;

/**
 * The start (not a test): `mvn -q test -Dtest=StartApp`. Robolectric plays Android: this starts
 * the ad service stand-in, grants the camera, launches the MAIN/LAUNCHER activity of the manifest
 * and prints what its screen shows, a view a line.
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {
    @Test
    public void start() throws Exception {
        AdService service = AppHost.startAdService(AppHost.DATA);
        AppHost.addCameras("0", "1");
        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage(RuntimeEnvironment.getApplication().getPackageName());
        // Matches the MAIN/LAUNCHER intent against this package's manifest; if nothing matches,
        // info is null and the next step throws a NullPointerException.
        ResolveInfo info = RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(launcher, 0);
        // Class.forName loads the resolved name and asSubclass throws ClassCastException if it is
        // not an Activity. The launcher intent is passed so that getIntent() in the activity sees
        // MAIN/LAUNCHER.
        final Activity activity = Robolectric.buildActivity(
                Class.forName(info.activityInfo.name).asSubclass(Activity.class), launcher).setup().get();
        // The condition never holds, so the idle runs out its whole 3000 limit, giving work
        // started by the activity time to finish and post its results before the screen is
        // printed.
        AppHost.idleUntil(3000, () -> false);
        System.out.println("== " + info.activityInfo.name);
        print(activity.getWindow().getDecorView());
        service.stop();
    }

    /**
     * Walks the tree depth-first, parent before children. A view that is not VISIBLE is skipped
     * with all its children, and a view is printed only if it has an id or text.
     */
    private static void print(View view) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        // Views without an id carry View.NO_ID (-1), so the > 0 test keeps getResourceEntryName
        // from throwing Resources.NotFoundException.
        String id = view.getId() > 0 ? view.getResources().getResourceEntryName(view.getId()) : "";
        String text = view instanceof TextView ? ((TextView) view).getText().toString() : "";
        if (!id.isEmpty() || !text.isEmpty()) {
            // Example: a TextView with id tv_title showing "Hi" prints "TextView tv_title: Hi",
            // while a layout with an id but no text prints only its class and id.
            System.out.println(view.getClass().getSimpleName() + " " + id + (text.isEmpty() ? "" : ": " + text));
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
