package tools.soft.facelockscreen;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.IBinder;

/**
 * While enabled, brings up LockActivity each time the screen goes off, so the face lock is over
 * the screen when the phone wakes.
 */
public class LockScreenService extends Service {
    /**
     * Registered in code because ACTION_SCREEN_OFF reaches only receivers registered at runtime.
     */
    private final BroadcastReceiver screenOffReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            Intent lock = new Intent(context, LockActivity.class);
            // Needed because the start comes from a non-activity context.
            lock.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(lock);
        }
    };

    @Override
    public void onCreate() {
        super.onCreate();
        // Registration lives exactly as long as the service; onDestroy undoes it.
        registerReceiver(screenOffReceiver, new IntentFilter(Intent.ACTION_SCREEN_OFF));
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // After a kill the system recreates the service with a null intent, which is never read
        // here.
        return START_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onDestroy() {
        unregisterReceiver(screenOffReceiver);
        super.onDestroy();
    }
}
