/*
 * Loads one cross-promotion ad and shows it as a full-screen activity. The class plays two roles:
 * an instance built with a Context loads the ad, and a second instance started by the system
 * through showAd displays it, so the ad's texts, bitmaps and flags live in static fields that both
 * read. The call order is construct, setAdListener, loadAd (which picks a random item from the
 * static ads list and fetches its two images through Glide), wait for onAdLoaded, then showAd.
 * Closing the screen clears the shared state through reset and tells the loader's listener through
 * onAdClosed.
 */
package tools.soft.facelockscreen.splashexit.pubads;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Random;

import tools.soft.facelockscreen.R;

public class PublisherInterstitial extends AppCompatActivity {

    /**
     * The most recently constructed loader; the displayed activity copies its listener from here,
     * so a newer loader decides which listener hears onAdClosed.
     */
    private static PublisherInterstitial instance;
    private static CountDownTimer hideTimer;
    private TextView policyText;
    /**
     * Set by showAd and cleared by reset; while true, loadAd refuses to start another load.
     */
    private static boolean adShowing = false;
    /**
     * Set once all five pieces are present; checkReady runs its test only while this is false, so
     * onAdLoaded fires on the first complete check after a reset.
     */
    private static boolean adReady = false;
    private TextView appNameText;
    private TextView descriptionText;
    private static String appName = "";
    private static String description = "";
    private static String installLink = "";
    private static Bitmap bannerBitmap;
    private static Bitmap iconBitmap;
    private ImageView bannerView;
    private ImageView iconView;
    private ImageView closeButton;
    private ImageView infoButton;
    private Context context;
    private AdListener listener;
    private boolean policyVisible;
    /**
     * Pool that loadAd draws from; it is shuffled in place, so its order changes for every other
     * holder of the same list.
     */
    public static ArrayList<AdItem> ads= new ArrayList<AdItem>();
    private boolean layoutVariant = false; // Random Layout Variant

    public PublisherInterstitial() {
    }

    // Made by the screen that loads and shows the ad; the system starts the ad screen through the other one
    public PublisherInterstitial(Context context) {
        this.context = context;
        // Registering this as the shared instance and resetting drops whatever a previous loader
        // had fetched.
        instance = this;
        reset();
    }

    /**
     * Success stores the bitmap and re-checks readiness; failure clears all shared state and
     * reports onAdFailed. With a null context nothing loads, so the ad never becomes ready.
     */
    private void loadBanner(String url) {
        if(context!=null) {
            Glide.with(context).load(url).asBitmap().into(new SimpleTarget<Bitmap>() {
                @Override
                public void onResourceReady(Bitmap bitmap, GlideAnimation<? super Bitmap> animation) {
                    bannerBitmap = bitmap;
                    checkReady();
                }

                @Override
                public void onLoadFailed(Exception e, Drawable errorDrawable) {
                    super.onLoadFailed(e, errorDrawable);
                    fail("Can't load ad try again");
                }
            });
        }
    }
    /**
     * Starts both image loads, then fills the texts and checks readiness; this check completes the
     * ad only if both bitmaps already arrived, otherwise the later bitmap callback does. The
     * leading space means even an empty description passes checkReady's non-empty test.
     */
    private void applyItem(AdItem item){
        try {
            //Set AdItem Data
            loadBanner(item.getBannerLink());
            loadIcon(item.getIconLink());
            appName = item.getName();
            description = " " + item.getDescription();
            installLink = item.getLink();
            checkReady();
        } catch (Exception e) {
            fail("" + e.getMessage());
        }
    }

    private void loadIcon(String url) {
        if(context!=null) {
            Glide.with(context).load(url).asBitmap().into(new SimpleTarget<Bitmap>() {
                @Override
                public void onResourceReady(Bitmap bitmap, GlideAnimation<? super Bitmap> animation) {
                    iconBitmap = bitmap;
                    checkReady();
                }

                @Override
                public void onLoadFailed(Exception e, Drawable errorDrawable) {
                    super.onLoadFailed(e, errorDrawable);
                    fail("Can't load ad1 try again");
                }
            });
        }
    }

    /**
     * Clears shared state before notifying, so a listener that calls loadAd again starts from
     * empty fields; both image callbacks can reach here in one load.
     */
    private void fail(String error) {
        reset();
        if (listener != null) {
            listener.onAdFailed(error);
        }
    }

    /**
     * Example: after applyItem with name "Maps", description " Find places", a link and the banner
     * loaded but no icon yet, the test fails and adReady stays false; the icon callback then
     * passes it.
     */
    private void checkReady() {
        if (!adReady) {
            Log.e("error",this+" "+appName+" "+description
                    +" "+installLink+" "+bannerBitmap+" "+iconBitmap);
            if (!appName.equalsIgnoreCase("") && !description.equalsIgnoreCase("") &&
                    !installLink.equalsIgnoreCase("") && bannerBitmap != null && iconBitmap != null) {
                adReady = true;
                //Once texts and both bitmaps are present, notify the listener
                if (listener != null) {
                    listener.onAdLoaded();
                }
            }
            else
                adReady = false;
        }
    }

    /**
     * Static so AdListener.onAdClosed can call it; clears every shared field, including adShowing,
     * which lets loadAd run again.
     */
    private static void reset() {
        appName = "";
        description = "";
        installLink = "";
        bannerBitmap = null;
        iconBitmap = null;
        adShowing = false;
        adReady = false;
    }
    public Boolean isNetworkAvailable (Context context) {
        ConnectivityManager connectivityManager
                = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
        return activeNetworkInfo != null && activeNetworkInfo.isConnected();
    }
    //Helper Methods
    public void setAdListener(AdListener listener) {
        this.listener = listener;
    }

    /**
     * Starts a new activity instance of this class, which reads the static fields in onCreate;
     * call it after onAdLoaded, since otherwise the screen shows whatever the shared fields hold.
     */
    public void showAd() {
        if (context != null) {
            Intent intent = new Intent(context, PublisherInterstitial.class);
            context.startActivity(intent);
            adShowing = true;
        }
    }

    /**
     * Checks run in the order network, listener, not showing; each refusal only clears adReady and
     * logs, without calling onAdFailed. A null or empty list, or a null first item, reports "No
     * Ads Found" through fail.
     */
    public void loadAd() {
        if (isNetworkAvailable(context)) {
            if (listener != null) {
                if (!adShowing){
                    if(ads!=null && ads.size()>0){
                        // Shuffling and taking index 0 picks one item uniformly at random.
                        Collections.shuffle(ads);
                        try {
                            if(ads.get(0)!=null){
                                applyItem(ads.get(0));
                            }else{
                                fail("No Ads Found");
                            }
                        } catch (Exception e) {
                            fail("" + e.getMessage());
                        }
                    }
                    else if(ads==null){
                            fail("No Ads Found");
                    }
                    else if(ads.size()<=0){
                        fail("No Ads Found");
                    }
                }

                else {
                    adReady = false;
                    Log.v("PubAdInterstitial", "Can't load while showing ad.");
                    return;
                }
            } else {
                adReady = false;
                Log.v("PubAdInterstitial", "First you have to set PubAdListener.");
                return;
            }
        } else {
            adReady = false;
            Log.v("PubAdInterstitial", "Check your internet connection.");
            return;
        }
    }

    public boolean isReady() {
        return adReady;
    }

    @Override
    public void onBackPressed() {
        // Clears state before finishing; onDestroy clears it again and reports onAdClosed.
        reset();
        super.onBackPressed();
    }

    //Activity Life Cycle
    // called first time this activity is created
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Started by the system through the default constructor: it toasts on itself and tells
        // the listener of the instance that showed it.
        context = this;
        // When no loader was constructed, listener stays null and the close goes unreported.
        if (instance != null) {
            listener = instance.listener;
        }

        // Hide status bar
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);

        // nextInt(100) % 2 == 0 holds for the 50 even values of 0..99, so each layout has an even
        // chance.
        if (new Random().nextInt(100) % 2 == 0) {
            setContentView(R.layout.publisher_interstitial1);
            layoutVariant = true;
        }
        else {
            setContentView(R.layout.publisher_interstitial2);
            layoutVariant = false;
            TextView appsCount = findViewById(R.id.txtAdsCount);
            // nextInt(500001) + 500000 gives 500000..1000000; for example a draw of 1234 shows
            // "(501234)".
            appsCount.setText("(" + (new Random().nextInt(500001) + 500000) + ")");
            if (new Random().nextInt(100) % 2 == 0) {
                ((ImageView) findViewById(R.id.ivAdsStar))
                        .setImageResource(R.drawable.ads_star_4);
            } else {
                ((ImageView) findViewById(R.id.ivAdsStar))
                        .setImageResource(R.drawable.ads_star_5);
            }

        }

        iconView = findViewById(R.id.ivAdsIcon);
        bannerView = findViewById(R.id.ivAdsBanner);
        closeButton = findViewById(R.id.ivAdsClose);
        infoButton = findViewById(R.id.ivAdsInfo);
        policyText = findViewById(R.id.txtAdsPolicy);
        appNameText = findViewById(R.id.txtAdsAppName);
        descriptionText = findViewById(R.id.txtAdsDescription);

        if(layoutVariant){
            // nextInt(100) gives 0..99, so a draw of 42 shows "Name (420K)".
            appNameText.setText(appName + " (" + new Random().nextInt(100) + "0K)");
        }else{
            appNameText.setText(appName);
        }
        descriptionText.setText(description);
        bannerView.setImageBitmap(bannerBitmap);
        iconView.setImageBitmap(iconBitmap);
        //Policy text: hidden again two seconds after being shown
        hideTimer = new CountDownTimer(2000, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
            }

            @Override
            public void onFinish() {
                if (policyVisible) {
                    policyVisible = false;
                    policyText.setVisibility(View.GONE);
                }
            }
        };

        infoButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Toggles the policy text; hiding cancels the timer, and showing starts the two
                // seconds again.
                if (policyText.getVisibility() == View.VISIBLE) {
                    policyVisible = false;
                    policyText.setVisibility(View.GONE);
                    hideTimer.cancel();
                } else {
                    policyText.setVisibility(View.VISIBLE);
                    policyVisible = true;
                    hideTimer.start();
                }
            }
        });

        policyText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //Launch activity intent
                Intent launch = new Intent(Intent.ACTION_VIEW,
                        Uri.parse("http://adhelp.example/"));
                startActivity(launch);
            }
        });

        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // reset runs before finish; onDestroy then resets again and calls onAdClosed.
                reset();
                finish();
            }
        });

        findViewById(R.id.txtAdsInstall).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    //Launch activity intent
                    Intent launch = new Intent(Intent.ACTION_VIEW,
                            Uri.parse(installLink));
                    startActivity(launch);
                } catch (ActivityNotFoundException noApp) {
                    if (context != null) {
                        Toast.makeText(context, "You don't have Google Play installed",
                                Toast.LENGTH_LONG).show();
                    }
                }
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Runs on close, back or system destruction, so the listener hears onAdClosed in each of
        // these cases.
        reset();
        if (listener != null) {
            listener.onAdClosed();
        }
    }
    /**
     * A class rather than an interface, so callers override only the events they need; the default
     * onAdClosed also clears the shared state.
     */
    public static class AdListener {
        public void onAdLoaded() {
        }

        public void onAdFailed(String error) {
        }

        public void onAdClosed() {
            reset();
        }
    }

}
