/*
 * Runs the splash and exit screens against a local AdService over AppHost.DATA. It covers the
 * splash's app list, its link and start actions, the background loads of the exit list, house ads
 * and device token, and the reloads on a connectivity broadcast. The splash list, exit list and
 * house ads are static and shared by every screen in the JVM, so setup empties them before each
 * test; otherwise lists left by an earlier test would meet the waits at once.
 */
package tools.soft.facelockscreen.splashexit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.support.v7.widget.RecyclerView;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.load.resource.drawable.GlideDrawable;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import java.util.ArrayList;

import adservice.AdService;
import tools.soft.facelockscreen.AppHost;
import tools.soft.facelockscreen.MainActivity;
import tools.soft.facelockscreen.R;
import tools.soft.facelockscreen.splashexit.activity.ExitActivity;
import tools.soft.facelockscreen.splashexit.activity.SplashActivity;
import tools.soft.facelockscreen.splashexit.config.AppConfig;
import tools.soft.facelockscreen.splashexit.pubads.PublisherInterstitial;

@RunWith(RobolectricTestRunner.class)
public class SplashTest {
    private AdService service;

    @Before
    public void startService() throws Exception {
        service = AppHost.startAdService(AppHost.DATA);
        AppConfig.splashList.clear();
        AppConfig.exitList.clear();
        PublisherInterstitial.ads = new ArrayList<>();
    }

    @After
    public void stopService() {
        service.stop();
    }

    @Test
    public void splashShowsTheServedAppsATapOpensTheLinkAndStartOpensTheMenu() throws Exception {
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        final RecyclerView apps = splash.findViewById(R.id.rv_splash_apps);
        // Waits for two rows and for Glide to have set the second icon, which needs the image
        // fetched from the service; checking the rows alone could pass before any icon arrives.
        assertTrue(AppHost.idleUntil(() -> apps.getChildCount() == 2
                && ((ImageView) apps.getChildAt(1).findViewById(R.id.iv_app_icon)).getDrawable() instanceof GlideDrawable));
        assertEquals("Photo Frames", ((TextView) apps.getChildAt(0).findViewById(R.id.tv_app_name)).getText().toString());
        assertEquals("Night Clock", ((TextView) apps.getChildAt(1).findViewById(R.id.tv_app_name)).getText().toString());

        // A row tap starts ACTION_VIEW on that app's link; the second row is Night Clock, so its
        // link ends in /apps/night-clock.
        apps.getChildAt(1).performClick();
        Intent link = shadowOf(splash).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, link.getAction());
        assertEquals(service.baseUrl() + "/apps/night-clock", link.getDataString());

        splash.findViewById(R.id.btn_start).performClick();
        // The menu is started for a result, and only RESULT_OK finishes the splash;
        // RESULT_CANCELED leaves it open.
        ShadowActivity.IntentForResult menu = shadowOf(splash).getNextStartedActivityForResult();
        assertEquals(MainActivity.class.getName(), menu.intent.getComponent().getClassName());
        shadowOf(splash).receiveResult(menu.intent, Activity.RESULT_CANCELED, null);
        assertFalse(splash.isFinishing());
        shadowOf(splash).receiveResult(menu.intent, Activity.RESULT_OK, null);
        assertTrue(splash.isFinishing());
    }

    @Test
    public void splashLoadsTheExitListAndTheHouseAdsAndPostsTheTokenOnce() throws Exception {
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        // One splash starts all three loads in the background; the token pref turns true only
        // after the service answers status true to the post.
        assertTrue(AppHost.idleUntil(() -> AppConfig.exitList.size() == 2 && PublisherInterstitial.ads.size() == 2
                && AppConfig.getBooleanPref(splash, "token")));
        assertEquals("Battery Saver", AppConfig.exitList.get(0).getName());
        assertEquals(AppConfig.appId, service.posted.get("app_id"));
        assertEquals(1, service.tokenPosts);

        // Calling the broadcast hook directly asks for a reload, yet two seconds later there is
        // still one post: once the token pref is set, no new token post is made.
        splash.onBroadcastReceived();
        AppHost.idleUntil(2000, () -> false);
        assertEquals(1, service.tokenPosts);
    }

    @Test
    public void aConnectivityChangeReloadsTheSplashAndTheExitScreen() throws Exception {
        ConnectivityManager connectivity = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo network = connectivity.getActiveNetworkInfo();
        // The current NetworkInfo is kept to restore later; with none active, the screens load
        // nothing.
        shadowOf(connectivity).setActiveNetworkInfo(null);
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        ExitActivity exit = Robolectric.buildActivity(ExitActivity.class).setup().get();
        // Idling the full two seconds gives any load that had started time to fill the lists, so
        // empty lists afterwards mean no load was made.
        AppHost.idleUntil(2000, () -> false);
        assertTrue(AppConfig.splashList.isEmpty());
        assertTrue(AppConfig.exitList.isEmpty());

        shadowOf(connectivity).setActiveNetworkInfo(network);
        // Both open screens hear the broadcast: the splash refills its list and the exit screen
        // its grid, shown by two bound rows in the exit grid.
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        final RecyclerView exitApps = exit.findViewById(R.id.rv_exit_apps);
        assertTrue(AppHost.idleUntil(() -> AppConfig.splashList.size() == 2 && exitApps.getChildCount() == 2));
    }
}
