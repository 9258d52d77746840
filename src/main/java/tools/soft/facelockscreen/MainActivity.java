/*
 * Home screen that keeps the lock settings in the shared preferences other screens read, switches
 * the lock service on and off, opens the setting screens and shows ads. onCreate sets up three
 * kinds of ad: an interstitial kept loaded for showing after navigation, a publisher interstitial
 * that shows as soon as it loads, and a native content ad placed into a frame. It then seeds
 * scancountKey and wallpaperKey with defaults and starts or stops LockScreenService to match
 * enabledKey. Clicks toggle enabledKey or start other screens; back opens ExitActivity for a
 * result and finishes this screen when that returns RESULT_OK.
 */
package tools.soft.facelockscreen;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.VideoOptions;
import com.google.android.gms.ads.formats.NativeAd;
import com.google.android.gms.ads.formats.NativeAdOptions;
import com.google.android.gms.ads.formats.NativeContentAd;
import com.google.android.gms.ads.formats.NativeContentAdView;

import java.util.List;

import tools.soft.facelockscreen.splashexit.activity.ExitActivity;
import tools.soft.facelockscreen.splashexit.pubads.PublisherInterstitial;

public class MainActivity extends AppCompatActivity implements View.OnClickListener {
    /**
     * Name of the preferences file; LockActivity opens it through this field to read scancountKey
     * and wallpaperKey.
     */
    public static String prefsName = "FaceLock";
    SharedPreferences prefs;
    ImageView previewButton;
    ImageView scanCountButton;
    ImageView enableButton;
    ImageView themesButton;
    ImageView scanFaceButton;
    ImageView setPinButton;
    /**
     * One editor is reused for every write, and each put is followed by commit, which writes
     * synchronously.
     */
    SharedPreferences.Editor prefsEditor;
    private InterstitialAd interstitialAd;
    private PublisherInterstitial interstitial;

    /**
     * Only onAdClosed adds behaviour: it loads the next ad so one can be ready for the following
     * navigation. The other overrides just call super.
     */
    private void initInterstitialAd(final Context context) {
        interstitialAd = new InterstitialAd(context);
        interstitialAd.setAdUnitId(context.getResources().getString(R.string.admob_inter));
        interstitialAd.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
                super.onAdLoaded();
            }

            @Override
            public void onAdFailedToLoad(int i) {
                super.onAdFailedToLoad(i);
            }

            @Override
            public void onAdOpened() {
                super.onAdOpened();
            }

            @Override
            public void onAdClosed() {
                super.onAdClosed();
                loadInterstitialAd();
            }

            @Override
            public void onAdLeftApplication() {
                super.onAdLeftApplication();
            }

            @Override
            public void onAdClicked() {
                super.onAdClicked();
            }

            @Override
            public void onAdImpression() {
                super.onAdImpression();
            }
        });
    }





    /**
     * Registers each asset view with the ad view and fills the text fields. It shows the first
     * image when the list is not empty and hides the logo when the ad has none. setNativeAd comes
     * last, after every asset view has been set.
     */
    private void populateNativeAdView(NativeContentAd nativeContentAd, NativeContentAdView adView) {

        adView.setHeadlineView(adView.findViewById(R.id.contentad_headline));
        adView.setImageView(adView.findViewById(R.id.contentad_image));
        adView.setBodyView(adView.findViewById(R.id.contentad_body));
        adView.setCallToActionView(adView.findViewById(R.id.contentad_call_to_action));
        adView.setLogoView(adView.findViewById(R.id.contentad_logo));
        adView.setAdvertiserView(adView.findViewById(R.id.contentad_advertiser));

        ((TextView) adView.getHeadlineView()).setText(nativeContentAd.getHeadline());
        ((TextView) adView.getBodyView()).setText(nativeContentAd.getBody());
        ((TextView) adView.getCallToActionView()).setText(nativeContentAd.getCallToAction());
        ((TextView) adView.getAdvertiserView()).setText(nativeContentAd.getAdvertiser());

        List<NativeAd.Image> images = nativeContentAd.getImages();

        if (images.size() > 0) {
            ((ImageView) adView.getImageView()).setImageDrawable(images.get(0).getDrawable());
        }

        NativeAd.Image logo = nativeContentAd.getLogo();

        if (logo == null) {
            // INVISIBLE keeps the logo's space in the layout, so the other views do not shift.
            adView.getLogoView().setVisibility(View.INVISIBLE);
        } else {
            ((ImageView) adView.getLogoView()).setImageDrawable(logo.getDrawable());
            adView.getLogoView().setVisibility(View.VISIBLE);
        }

        adView.setNativeAd(nativeContentAd);
    }


    /**
     * Does nothing until initInterstitialAd has created the ad; called once at startup and again
     * after each close.
     */
    private void loadInterstitialAd() {
        if (interstitialAd != null) {
            interstitialAd.loadAd(new AdRequest.Builder().build());
        }
    }


    /**
     * Shows only an ad that has finished loading; otherwise navigation goes on with no ad.
     */
    private void showInterstitialIfLoaded() {
        if (interstitialAd != null && interstitialAd.isLoaded())
            interstitialAd.show();
    }

    /**
     * The listener shows the ad as soon as it loads, so each call to loadPublisherAd leads to a
     * display once loading succeeds.
     */
    private void initPublisherInterstitial() {
        interstitial = new PublisherInterstitial(this);
        interstitial.setAdListener(new PublisherInterstitial.AdListener() {
            @Override
            public void onAdLoaded() {
                super.onAdLoaded();
                interstitial.showAd();
                Log.e("adload finish", " ");
            }

            @Override
            public void onAdFailed(String errorCode) {
                super.onAdFailed(errorCode);
                Log.e("error", " " + errorCode);
            }

            @Override
            public void onAdClosed() {
                super.onAdClosed();
            }
        });
    }

    /**
     * Starts a load only when no ad is ready, so repeated back presses do not start a new load
     * over a ready ad.
     */
    private void loadPublisherAd() {
        if (interstitial != null && !interstitial.isReady()) {
            Log.e("adload start", " ");
            interstitial.loadAd();
        }
    }

    /**
     * Each loaded content ad is inflated from ad_content, filled by populateNativeAdView, and
     * replaces whatever fl_adplaceholder held. Load failures are only logged.
     */
    private void loadNativeAd() {
        AdLoader.Builder builder = new AdLoader.Builder(this, getResources().getString(R.string.admob_native));
        builder.forContentAd(new NativeContentAd.OnContentAdLoadedListener() {
            @Override
            public void onContentAdLoaded(NativeContentAd nativeContentAd) {
                FrameLayout frameLayout = findViewById(R.id.fl_adplaceholder);
                NativeContentAdView adView = (NativeContentAdView) getLayoutInflater()
                        .inflate(R.layout.ad_content, null);
                populateNativeAdView(nativeContentAd, adView);
                frameLayout.removeAllViews();
                frameLayout.addView(adView);
            }
        });


        // Video assets start with sound on.
        VideoOptions videoOptions = new VideoOptions.Builder().setStartMuted(false).build();
        builder.withNativeAdOptions(new NativeAdOptions.Builder().setVideoOptions(videoOptions).build());

        AdLoader adLoader = builder.withAdListener(new AdListener() {
            @Override
            public void onAdFailedToLoad(int errorCode) {
                Log.e("adsdebug", "Failed to load native ad:: " + errorCode);
            }
        }).build();
        adLoader.loadAd(new AdRequest.Builder().build());

    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Only a RESULT_OK from the exit screen (request 1010) finishes this activity. The isExit
        // extra decides whether RESULT_OK is passed on to this activity's own caller.
        if (resultCode == RESULT_OK && requestCode == 1010) {
            if (data != null && data.getBooleanExtra("isExit", false)) {
                setResult(RESULT_OK);
            }
            finish();
        }
    }

    @Override
    public void onBackPressed() {
        // Back does not finish directly: it starts a publisher ad load, which the listener shows
        // once loaded, and opens the exit screen, whose result onActivityResult handles.
        loadPublisherAd();
        startActivityForResult(new Intent(this, ExitActivity.class), 1010);
    }

    @Override
    public void onClick(View v) {
        // Each navigation button starts its screen first and then shows an interstitial if one is
        // loaded; the set-PIN button shows no ad.
        switch (v.getId()) {
            case R.id.ivpreview:
                startActivity(new Intent(MainActivity.this, PreviewActivity.class));
                showInterstitialIfLoaded();
                break;
            case R.id.ivenabled:
                // The stored flag decides the direction. The image, the service state and the
                // saved value flip together, so a tap with enabledKey true disables the lock and a
                // tap with it false enables it.
                if (prefs.getBoolean("enabledKey", false)) {
                    enableButton.setImageResource(R.drawable.desable);
                    stopService(new Intent(this, LockScreenService.class));
                    prefsEditor.putBoolean("enabledKey", false);
                    prefsEditor.commit();
                } else {
                    enableButton.setImageResource(R.drawable.enable);
                    startService(new Intent(this, LockScreenService.class));
                    prefsEditor.putBoolean("enabledKey", true);
                    prefsEditor.commit();
                }
                break;
            case R.id.ivscancount:
                startActivity(new Intent(MainActivity.this, ScancountActivity
                        .class));
                showInterstitialIfLoaded();
                break;
            case R.id.ivthemes:
                startActivity(new Intent(MainActivity.this, Themes.class));
                showInterstitialIfLoaded();
                break;
            case R.id.ivscanface:
                startActivity(new Intent(MainActivity.this,FaceScanActivity.class));
                showInterstitialIfLoaded();
                break;
            case R.id.ivsetpin:
                startActivity(new Intent(MainActivity.this,SetPinActivity.class));
                break;
            default:
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_main);
        // The interstitial must be created before loadInterstitialAd runs, because loading does
        // nothing while the field is null.
        initInterstitialAd(MainActivity.this);
        loadInterstitialAd();
        initPublisherInterstitial();
        loadNativeAd();

        prefs = getSharedPreferences(
                prefsName, MODE_PRIVATE);
        enableButton = findViewById(R.id.ivenabled);
        previewButton = findViewById(R.id.ivpreview);
        scanCountButton = findViewById(R.id.ivscancount);
        themesButton = findViewById(R.id.ivthemes);
        scanFaceButton = findViewById(R.id.ivscanface);
        setPinButton = findViewById(R.id.ivsetpin);
        enableButton.setOnClickListener(MainActivity.this);
        previewButton.setOnClickListener(MainActivity.this);
        scanCountButton.setOnClickListener(MainActivity.this);
        themesButton.setOnClickListener(MainActivity.this);
        scanFaceButton.setOnClickListener(MainActivity.this);
        setPinButton.setOnClickListener(this);
        // The editor is taken after prefs is opened and before any default is written.
        prefsEditor = prefs.edit();
        // A stored 0, or no stored value, becomes 3 ticks; LockActivity reads the same key as its
        // unlock count.
        if (prefs.getInt("scancountKey", 0) == 0) {
            prefsEditor.putInt("scancountKey", 3);
            prefsEditor.commit();
        }
        // A stored 0 means no wallpaper has been chosen, so bg1's resource ID is saved for
        // LockActivity to display.
        if (prefs.getInt("wallpaperKey", 0) == 0) {
            prefsEditor.putInt("wallpaperKey", R.drawable.bg1);
            prefsEditor.commit();
        }
        // On each creation the service is started or stopped to match the saved flag, and the flag
        // is written back unchanged.
        if (prefs.getBoolean("enabledKey", false)) {
            enableButton.setImageResource(R.drawable.enable);
            startService(new Intent(this, LockScreenService.class));
            prefsEditor.putBoolean("enabledKey", true);
            prefsEditor.commit();
        } else {
            enableButton.setImageResource(R.drawable.desable);
            stopService(new Intent(this, LockScreenService.class));
            prefsEditor.putBoolean("enabledKey", false);
            prefsEditor.commit();
        }

    }
}
