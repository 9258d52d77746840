/*
 * Holds process-wide settings shared by the splash, exit and ad code: the service base URLs and
 * app id that the loaders build request URLs from, two links filled from the splash response,
 * static app lists, and helpers over one private preferences file. Every getter and putter opens
 * the file named by the app_name string resource, so a value put here is read back by the matching
 * getter.
 */
package tools.soft.facelockscreen.splashexit.config;

import android.content.Context;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import java.util.ArrayList;

import tools.soft.facelockscreen.R;
import tools.soft.facelockscreen.splashexit.model.AppItem;

public class AppConfig {
    /**
     * Written by SplashLoader from the "ac_link" field of a splash or exit reply; null until such
     * a reply is read.
     */
    public static String acLink;
    public static String privacyLink;

    /**
     * Returns true only when an active network exists and reports connected; no active network,
     * for example with radios off, gives false.
     */
    public static Boolean isNetworkAvailable (Context context) {
        ConnectivityManager connectivityManager
                = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
        return activeNetworkInfo != null && activeNetworkInfo.isConnected();
    }

   public static String serviceUrl = "http://adservice.example/app/service/";
    public static String adsPath = "/app_link/tools_pubads/";
    public static String imagesUrl = "http://adservice.example/app/images/";
    public static String appId = "YOUR_APP_ID";
    //retrieve data stored in device
    public static String getStringPref(Context context, String key) {
        // Starts empty, so a null context or a key never stored both yield "" rather than null.
        String value = "";
        if (context != null) {
            SharedPreferences prefs;
            prefs = context.getSharedPreferences(
                    context.getString(R.string.app_name), Context.MODE_PRIVATE);
            value = prefs.getString(key, "");
        }
        return value;
    }

    //Storing data on device
    public static void putStringPref(Context context,String key,String value){
        SharedPreferences.Editor editor;
        editor = context.getSharedPreferences
                (context.getString(R.string.app_name),Context.MODE_PRIVATE).edit();
        editor.putString(key, value);
        // commit writes synchronously before returning, so a read right after sees the value; the
        // context must be non-null here, unlike in the getters.
        editor.commit();

    }
    public static void putBooleanPref(Context context,String key,boolean value){
        SharedPreferences.Editor editor;
        editor = context.getSharedPreferences
                (context.getString(R.string.app_name),Context.MODE_PRIVATE).edit();
        editor.putBoolean(key, value);
        editor.commit();

    }
    public static boolean getBooleanPref(Context context,String key){
        // Starts false, so a null context or a key never stored both read as false.
        boolean value = false;
        if (context != null) {
            SharedPreferences prefs;
            prefs = context.getSharedPreferences(
                    context.getString(R.string.app_name), Context.MODE_PRIVATE);
            value = prefs.getBoolean(key, false);
        }
        return value;
    }

    /**
     * Static lists kept for the life of the process and shared by every caller.
     */
    public static ArrayList<AppItem> splashList = new ArrayList<AppItem>();
    public static ArrayList<AppItem> exitList = new ArrayList<AppItem>();
}
