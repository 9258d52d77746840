/*
 * Fetches the list of promoted apps for the splash or exit screen with Volley and passes it,
 * parsed into AppItem objects, to the Context that asked. loadScreen builds the URL from
 * AppConfig, caches the raw reply under "splash_json" or "exit_json" by isSplash, copies the
 * reply's privacy and ac links into AppConfig, then parses "data". The Context must implement
 * LoadListener; each failure route calls onAppsLoaded with null and the same isSplash flag, so one
 * listener can serve both screens.
 */
package tools.soft.facelockscreen.splashexit.remote;

import android.content.Context;
import android.util.Log;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.Volley;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

import tools.soft.facelockscreen.splashexit.config.AppConfig;
import tools.soft.facelockscreen.splashexit.model.AppItem;

public class SplashLoader {
    // One queue for every load, so its dispatcher threads start only once.
    private static RequestQueue queue;
    /**
     * Reassigned from the context on each outcome, so it points at the most recent caller.
     */
    LoadListener listener;
    public interface LoadListener {
        void onAppsLoaded(ArrayList<AppItem> apps, boolean isSplash);
    }

    /**
     * An element lacking any of the three keys turns the whole result into null, not a shorter
     * list.
     */
    public ArrayList<AppItem> parseApps(JSONArray jsonArray) {
        ArrayList<AppItem> appItemList= new ArrayList<AppItem>();
        try {
            for (int i = 0; i < jsonArray.length(); i++) {
                AppItem app = new AppItem();
                app.setName(jsonArray.getJSONObject(i).getString
                        ("application_name"));
                app.setLink(jsonArray.getJSONObject(i).getString
                        ("application_link"));
                app.setIconLink(jsonArray.getJSONObject(i).getString
                        ("icon_link"));
                appItemList.add(app);
            }
        } catch (Exception e) {
            appItemList = null;
        }
        return appItemList;
    }

    public void loadScreen(final Context context, String type, final boolean isSplash) {
        try {
            // Instantiate the RequestQueue.
            if (queue == null) queue = Volley.newRequestQueue(context);
            // With a type of "exit" the URL is serviceUrl + "exit/" + appId.
            String url = AppConfig.serviceUrl + type + "/"
                    + AppConfig.appId;

            // Request a jsonRequest response from the provided URL.
            JsonObjectRequest jsonRequest = new JsonObjectRequest
                    (Request.Method.GET, url, new JSONObject(), new Response.Listener<JSONObject>() {
                        @Override
                        public void onResponse(JSONObject response) {
                            try {
                                Log.e("reponse v splash", response.toString());
                                if(response!=null) {
                                    // The reply is cached before its fields are read, so a reply
                                    // missing privacy_link is still stored.
                                    if(isSplash)
                                    AppConfig.putStringPref(context, "splash_json",
                                            response.toString());
                                    else
                                        AppConfig.putStringPref(context, "exit_json",
                                                response.toString());
                                    // getString throws when either link is absent, which lands in
                                    // the catch and reports null apps; unlike AdsLoader, no
                                    // "status" field is checked.
                                    AppConfig.privacyLink =
                                            response.getString("privacy_link");
                                    AppConfig.acLink =
                                            response.getString("ac_link");
                                    JSONArray jsonArray = response.getJSONArray("data");
                                if (jsonArray != null) {
                                    // parseApps can return null, so null reaches the listener for
                                    // malformed elements as well.
                                    listener = (LoadListener) context;
                                    listener.onAppsLoaded
                                            (parseApps(jsonArray), isSplash);
                                }
                         }
                                else{
                                    listener = (LoadListener) context;
                                    listener.onAppsLoaded
                                            (null, isSplash);
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                                listener = (LoadListener) context;
                                listener.onAppsLoaded(null, isSplash);
                            }

                        }
                    }, new Response.ErrorListener() {
                        @Override
                        public void onErrorResponse(VolleyError error) {
                            // Network errors, non-2xx statuses and replies that are not JSON
                            // objects arrive here.
                            Log.e("Error", "Error: " + error.getMessage());
                            listener = (LoadListener) context;
                            listener.onAppsLoaded(null, isSplash);
                        }
                    });

            // Add request to the RequestQueue.
            queue.add(jsonRequest);
        } catch (Exception e) {
            // Setup failures, such as building the queue, are reported at once on the calling
            // thread.
            e.printStackTrace();
            listener = (LoadListener) context;
            listener.onAppsLoaded(null, isSplash);
        }
    }
}
