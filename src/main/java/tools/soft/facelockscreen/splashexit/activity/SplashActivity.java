/*
 * Launch screen that lists the splash apps and opens MainActivity with Start. Each time the
 * network is available, at creation and on the broadcast path, it requests both the splash and the
 * exit lists and loads the ads into PublisherInterstitial.ads. It also sends the app id, until the
 * "token" preference is set. Loaded lists are copied into the shared AppConfig lists in place.
 * When MainActivity answers RESULT_OK, as it does after the exit screen's Yes, the splash finishes
 * too.
 */
package tools.soft.facelockscreen.splashexit.activity;

import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;

import java.util.ArrayList;

import tools.soft.facelockscreen.MainActivity;
import tools.soft.facelockscreen.R;
import tools.soft.facelockscreen.splashexit.config.AppConfig;
import tools.soft.facelockscreen.splashexit.config.TokenTask;
import tools.soft.facelockscreen.splashexit.model.AppItem;
import tools.soft.facelockscreen.splashexit.pubads.AdItem;
import tools.soft.facelockscreen.splashexit.pubads.AdsLoader;
import tools.soft.facelockscreen.splashexit.pubads.PublisherInterstitial;
import tools.soft.facelockscreen.splashexit.receiver.ActivityReceiver;
import tools.soft.facelockscreen.splashexit.remote.SplashLoader;

/**
 * The launcher: the more-apps list from the ad service and Start; it also loads the exit list,
 * the house ads and sends the token.
 */
public class SplashActivity extends AppCompatActivity implements SplashLoader.LoadListener,
        AdsLoader.AdsCallback {
    ActivityReceiver receiver;
    AppsAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);
        adapter = AppsAdapter.showIn(findViewById(R.id.rv_splash_apps), AppConfig.splashList);
        findViewById(R.id.btn_start).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Request code 1 is never checked in onActivityResult; only the result code
                // decides.
                startActivityForResult(new Intent(SplashActivity.this, MainActivity.class), 1);
            }
        });
        receiver = new ActivityReceiver(this);
        registerReceiver(receiver, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
        onBroadcastReceived();
    }

    /**
     * Unlike the exit screen, this checks no list for emptiness, so every call while online
     * requests both lists and the ads again.
     */
    public void onBroadcastReceived() {
        if (!AppConfig.isNetworkAvailable(this)) {
            return;
        }
        SplashLoader loader = new SplashLoader();
        loader.loadScreen(this, "splash", true);
        loader.loadScreen(this, "exit", false);
        new AdsLoader().loadAds(this, AppConfig.adsPath);
        if (!AppConfig.getBooleanPref(this, "token")) {
            new TokenTask(this).execute(AppConfig.appId);
        }
    }

    @Override
    public void onAppsLoaded(ArrayList<AppItem> list, boolean isSplash) {
        if (list == null) {
            return;
        }
        // isSplash picks which shared list to refill. The adapter is notified either way, although
        // it shows only splashList.
        ArrayList<AppItem> apps = isSplash ? AppConfig.splashList : AppConfig.exitList;
        apps.clear();
        apps.addAll(list);
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onAdsLoaded(ArrayList<AdItem> list) {
        if (list != null) {
            PublisherInterstitial.ads = list;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {
            finish();
        }
    }

    @Override
    protected void onDestroy() {
        unregisterReceiver(receiver);
        super.onDestroy();
    }
}
