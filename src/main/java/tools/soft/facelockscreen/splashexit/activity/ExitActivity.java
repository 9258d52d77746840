/*
 * Shows the exit prompt with the shared exit list of apps. Yes returns RESULT_OK with "isExit" set
 * to true; No finishes with no result set. The list lives in AppConfig.exitList, which the splash
 * screen also fills, so a list loaded there shows at once. Otherwise it is loaded while the
 * network is available, and then the adapter is told to redraw.
 */
package tools.soft.facelockscreen.splashexit.activity;

import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;

import java.util.ArrayList;

import tools.soft.facelockscreen.R;
import tools.soft.facelockscreen.splashexit.config.AppConfig;
import tools.soft.facelockscreen.splashexit.model.AppItem;
import tools.soft.facelockscreen.splashexit.receiver.ActivityReceiver;
import tools.soft.facelockscreen.splashexit.remote.SplashLoader;

/**
 * Asks whether to exit, over the main menu, with the exit list of more apps; Yes answers
 * RESULT_OK with "isExit".
 */
public class ExitActivity extends AppCompatActivity implements SplashLoader.LoadListener {
    ActivityReceiver receiver;
    AppsAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_exit);
        adapter = AppsAdapter.showIn(findViewById(R.id.rv_exit_apps), AppConfig.exitList);
        findViewById(R.id.btn_yes).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                setResult(RESULT_OK, new Intent().putExtra("isExit", true));
                finish();
            }
        });
        findViewById(R.id.btn_no).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        receiver = new ActivityReceiver(this);
        registerReceiver(receiver, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
        // Called once directly, so a load is tried at start without waiting for a broadcast.
        onBroadcastReceived();
    }

    public void onBroadcastReceived() {
        // Both checks must hold: offline nothing is requested, and a non-empty list is kept as is,
        // so once the list is filled, later calls cause no reload.
        if (AppConfig.isNetworkAvailable(this) && AppConfig.exitList.isEmpty()) {
            new SplashLoader().loadScreen(this, "exit", false);
        }
    }

    @Override
    public void onAppsLoaded(ArrayList<AppItem> list, boolean isSplash) {
        // A null list leaves the current entries untouched. Otherwise the shared list is refilled
        // in place, because the adapter holds that same list object.
        if (list != null) {
            AppConfig.exitList.clear();
            AppConfig.exitList.addAll(list);
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    protected void onDestroy() {
        unregisterReceiver(receiver);
        super.onDestroy();
    }
}
