/*
 * Calls the splash loader, the house ads loader and the token task directly against a local
 * AdService. A Screen context collects each callback's list in arrival order, and answer() waits
 * for one and removes it, so each load is paired with the next answer. Most tests use a temporary
 * data folder of broken replies, where any name without a file gets a 404; the good-answer test
 * swaps in a service over AppHost.DATA. AppConfig's static fields are read and changed across
 * tests.
 */
package tools.soft.facelockscreen.splashexit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.ContextWrapper;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

import adservice.AdService;
import tools.soft.facelockscreen.AppHost;
import tools.soft.facelockscreen.splashexit.config.AppConfig;
import tools.soft.facelockscreen.splashexit.config.TokenTask;
import tools.soft.facelockscreen.splashexit.model.AppItem;
import tools.soft.facelockscreen.splashexit.pubads.AdItem;
import tools.soft.facelockscreen.splashexit.pubads.AdsLoader;
import tools.soft.facelockscreen.splashexit.remote.SplashLoader;

@RunWith(RobolectricTestRunner.class)
public class LoadersTest {
    /** A context that hears the loaders' callbacks, as the splash and exit screens do. */
    static class Screen extends ContextWrapper implements SplashLoader.LoadListener, AdsLoader.AdsCallback {
        final List<Object> answers = new ArrayList<>();

        Screen() {
            super(RuntimeEnvironment.getApplication());
        }

        @Override
        public void onAppsLoaded(ArrayList<AppItem> list, boolean isSplash) {
            answers.add(list);
        }

        @Override
        public void onAdsLoaded(ArrayList<AdItem> list) {
            answers.add(list);
        }
    }

    private final Screen screen = new Screen();
    private AdService service;

    @Before
    public void startService() throws Exception {
        // A new folder per test holds only the files written here, so a name such as "missing"
        // makes the service answer 404.
        Path data = Files.createTempDirectory("ads");
        // The JSON is cut off after its first key, so parsing fails.
        Files.write(data.resolve("bad.json"), "{\"privacy_link\": ".getBytes());
        // The JSON is valid and has links, but it has no data array.
        Files.write(data.resolve("nodata.json"), "{\"privacy_link\": \"p\", \"ac_link\": \"a\"}".getBytes());
        Files.write(data.resolve("noads.json"), "{\"status\": false, \"data\": []}".getBytes());
        service = AppHost.startAdService(data);
    }

    @After
    public void stopService() {
        service.stop();
    }

    private Object answer() throws Exception {
        // If idleUntil gives up, it returns false and the test fails instead of hanging; remove(0)
        // takes the oldest answer.
        assertTrue(AppHost.idleUntil(() -> !screen.answers.isEmpty()));
        return screen.answers.remove(0);
    }

    @Test
    public void goodAnswersParseIntoItems() throws Exception {
        // The setup's service serves only the broken files, so it is replaced with one over the
        // shared data; @After then stops the new one, because the field now refers to it.
        service.stop();
        service = AppHost.startAdService(AppHost.DATA);
        new SplashLoader().loadScreen(screen, "splash", true);
        @SuppressWarnings("unchecked") ArrayList<AppItem> apps = (ArrayList<AppItem>) answer();
        assertEquals(2, apps.size());
        assertEquals("Photo Frames", apps.get(0).getName());
        assertEquals(service.baseUrl() + "/apps/photo-frames", apps.get(0).getLink());
        // The port is chosen fresh each run, so the expected links are built from baseUrl(), which
        // AdService writes in place of each {base} in the JSON it serves.
        assertEquals(service.baseUrl() + "/app/images/icon1.png", apps.get(0).getIconLink());
        // Loading the splash list also sets the static AppConfig.privacyLink, and later tests in
        // the same JVM see that value.
        assertEquals(service.baseUrl() + "/privacy", AppConfig.privacyLink);

        new AdsLoader().loadAds(screen, AppConfig.adsPath);
        @SuppressWarnings("unchecked") ArrayList<AdItem> ads = (ArrayList<AdItem>) answer();
        assertEquals(2, ads.size());
        // Banner links are expected as AppConfig.imagesUrl followed by the file name.
        assertEquals(AppConfig.imagesUrl + "banner2.png", ads.get(1).getBannerLink());
        assertEquals("A clock for the night", ads.get(1).getDescription());
    }

    @Test
    public void anErrorAnswerBadJsonOrStatusFalseCallBackWithNull() throws Exception {
        // Each failure is answered with a null list: a 404, unparsable JSON, a reply without data,
        // status false, and a 404 for ads. The isSplash flag does not change this.
        new SplashLoader().loadScreen(screen, "missing", true);
        assertNull(answer());
        new SplashLoader().loadScreen(screen, "bad", false);
        assertNull(answer());
        new SplashLoader().loadScreen(screen, "nodata", true);
        assertNull(answer());
        new AdsLoader().loadAds(screen, "noads");
        assertNull(answer());
        new AdsLoader().loadAds(screen, "missing");
        assertNull(answer());
    }

    @Test
    public void theTokenIsRememberedOnlyWhenTheServiceSaysSo() throws Exception {
        String appId = AppConfig.appId;
        // An empty app_id makes AdService answer status false, though it still counts the post.
        AppConfig.appId = "";
        new TokenTask(screen).execute("x");
        assertTrue(AppHost.idleUntil(() -> service.tokenPosts == 1));
        // After the post is counted, this idles for the full second so the reply is handled;
        // otherwise the false check below could pass only because the answer had not been
        // processed yet.
        AppHost.idleUntil(1000, () -> false);
        assertFalse(AppConfig.getBooleanPref(screen, "token"));

        AppConfig.appId = appId;
        new TokenTask(screen).execute(appId);
        assertTrue(AppHost.idleUntil(() -> AppConfig.getBooleanPref(screen, "token")));
        // AdService keeps only the fields of the last post, so this reads the second post, the one
        // made with the real app id.
        assertEquals("DEMO", service.posted.get("device_token"));
    }
}
