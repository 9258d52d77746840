/*
 * Covers the house interstitial. In the first test, the splash fills PublisherInterstitial.ads
 * from the ad service, and back on the main menu starts the exit screen and then the ad screen,
 * whose texts, install link, info toggle and close button are checked. The second test loads an
 * interstitial with no ads and records the order of its listener calls. The ads list is static and
 * shared by every screen, so it is reset before each test, and a fresh ad service runs around each
 * test.
 */
package tools.soft.facelockscreen.splashexit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import adservice.AdService;
import tools.soft.facelockscreen.AppHost;
import tools.soft.facelockscreen.MainActivity;
import tools.soft.facelockscreen.R;
import tools.soft.facelockscreen.splashexit.activity.ExitActivity;
import tools.soft.facelockscreen.splashexit.activity.SplashActivity;
import tools.soft.facelockscreen.splashexit.pubads.PublisherInterstitial;

@RunWith(RobolectricTestRunner.class)
public class HouseAdTest {
    private AdService service;

    @Before
    public void startService() throws Exception {
        service = AppHost.startAdService(AppHost.DATA);
        // Static state outlives a test in the same JVM; a new empty list keeps ads from an earlier
        // test from meeting the waits or filling the ad screen.
        PublisherInterstitial.ads = new ArrayList<>();
    }

    @After
    public void stopService() {
        service.stop();
    }

    @Test
    public void backOnTheMenuShowsAHouseAdAboveTheExitScreen() throws Exception {
        Robolectric.buildActivity(SplashActivity.class).setup();
        // The served data holds two house ads; waiting for both means the ad picked on back does
        // not depend on how far loading got.
        assertTrue(AppHost.idleUntil(() -> PublisherInterstitial.ads.size() == 2));
        final MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.onBackPressed();
        assertEquals(ExitActivity.class.getName(),
                shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        // The exit screen is started at once and the ad screen only later, so the first intent was
        // taken with get, and the second is awaited with peek, which leaves it in place for the
        // next get.
        assertTrue(AppHost.idleUntil(() -> shadowOf(main).peekNextStartedActivity() != null));
        Intent adIntent = shadowOf(main).getNextStartedActivity();
        assertEquals(PublisherInterstitial.class.getName(), adIntent.getComponent().getClassName());

        PublisherInterstitial ad = Robolectric.buildActivity(PublisherInterstitial.class, adIntent).setup().get();
        String name = ((TextView) ad.findViewById(R.id.txtAdsAppName)).getText().toString();
        // Either ad may be shown, so the expected store link follows from the name: a name
        // starting "Photo Frames" maps to /apps/photo-frames and any other to /apps/night-clock,
        // both on this run's base URL.
        String link = service.baseUrl() + (name.startsWith("Photo Frames") ? "/apps/photo-frames" : "/apps/night-clock");
        // The name is the assertion message, so a failure reports the text the screen actually
        // had.
        assertTrue(name, name.startsWith("Photo Frames") || name.startsWith("Night Clock"));
        assertFalse(((TextView) ad.findViewById(R.id.txtAdsDescription)).getText().toString().trim().isEmpty());

        ad.findViewById(R.id.txtAdsInstall).performClick();
        assertEquals(link, shadowOf(ad).getNextStartedActivity().getDataString());

        View policy = ad.findViewById(R.id.txtAdsPolicy);
        ad.findViewById(R.id.ivAdsInfo).performClick();
        assertEquals(View.VISIBLE, policy.getVisibility());
        // The policy text shows on the info tap and hides again after two seconds, so main-looper
        // time is advanced rather than slept.
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
        assertEquals(View.GONE, policy.getVisibility());

        ad.findViewById(R.id.ivAdsClose).performClick();
        assertTrue(ad.isFinishing());
    }

    @Test
    public void theCallerHearsNoAdsFoundAndTheClosingOfTheAdScreen() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        final List<String> events = new ArrayList<>();
        PublisherInterstitial interstitial = new PublisherInterstitial(main);
        interstitial.setAdListener(new PublisherInterstitial.AdListener() {
            @Override
            public void onAdLoaded() {
                events.add("loaded");
            }

            @Override
            public void onAdFailed(String error) {
                events.add(error);
            }

            @Override
            public void onAdClosed() {
                events.add("closed");
            }
        });
        // With the ads list empty, onAdFailed("No Ads Found") has already reached the listener
        // when loadAd returns, and onAdLoaded is never called.
        interstitial.loadAd();
        assertEquals("[No Ads Found]", events.toString());
        assertFalse(interstitial.isReady());
        // Destroying an ad screen, here one built with no intent, is what brings onAdClosed to the
        // listener set above, so the event list ends with "closed".
        Robolectric.buildActivity(PublisherInterstitial.class).setup().destroy();
        assertEquals("[No Ads Found, closed]", events.toString());
    }
}
