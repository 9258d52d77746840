/*
 * Forwards any broadcast it receives to the splash or exit screen it was built with by calling
 * that screen's onBroadcastReceived; the received context and intent are not read.
 */
package tools.soft.facelockscreen.splashexit.receiver;

import android.content.Context;
import android.content.Intent;
import android.support.v4.content.WakefulBroadcastReceiver;

import tools.soft.facelockscreen.splashexit.activity.ExitActivity;
import tools.soft.facelockscreen.splashexit.activity.SplashActivity;

public class ActivityReceiver extends WakefulBroadcastReceiver {
    Context activity;

    public ActivityReceiver(){}

    public ActivityReceiver(Context activity){
        this.activity=activity;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // With the no-argument constructor activity is null, both instanceof tests fail, and the
        // broadcast is dropped.
        if(activity instanceof SplashActivity){
            ((SplashActivity)activity).onBroadcastReceived();
        }else if(activity instanceof ExitActivity){
            ((ExitActivity)activity).onBroadcastReceived();
        }
    }
}
