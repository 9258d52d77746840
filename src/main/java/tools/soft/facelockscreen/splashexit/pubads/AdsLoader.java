/*
 * Fetches the ad list for this app over HTTP with Volley and hands it, parsed into AdItem objects,
 * to the Context that started the load. loadAds builds the URL from AppConfig, caches the raw
 * reply under "ads_json", checks "status", then calls parseAds on "data"; each failure route calls
 * onAdsLoaded with null instead. The Context must implement AdsCallback, since every outcome casts
 * it to that type, and the callback runs later, once the request completes.
 */
package tools.soft.facelockscreen.splashexit.pubads;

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

public class AdsLoader {
    // One queue for every load, so its dispatcher threads start only once.
    private static RequestQueue queue;
    /**
     * Reassigned from the context on every outcome, so it always points at the most recent caller.
     */
    AdsCallback listener;
    public interface AdsCallback{
        void onAdsLoaded(ArrayList<AdItem> ads);
    }

    /**
     * Reads five string keys from each array element; a missing key or a non-object element makes
     * the whole result null rather than a partial list. The banner value is a file name joined to
     * AppConfig.imagesUrl, for example "b1.png" becomes imagesUrl + "b1.png", while icon_link is
     * used as given.
     */
    public ArrayList<AdItem> parseAds(JSONArray jsonArray) {
        ArrayList<AdItem> adList= new ArrayList<AdItem>();
        try {
            for (int i = 0; i < jsonArray.length(); i++) {
                AdItem ad = new AdItem();
                ad.setName(jsonArray.getJSONObject(i).getString
                        ("application_name"));
                ad.setLink(jsonArray.getJSONObject(i).getString
                        ("application_link"));
                ad.setIconLink(jsonArray.getJSONObject(i).getString
                        ("icon_link"));
                ad.setBannerLink(AppConfig.imagesUrl+jsonArray.getJSONObject(i).getString
                        ("banner"));
                ad.setDescription(jsonArray.getJSONObject(i).getString
                        ("desc"));

                adList.add(ad);
            }
        } catch (Exception e) {
            adList = null;
        }
        return adList;
    }

    public void loadAds(final Context context, String type) {
        try {
            // Instantiate the RequestQueue.
            if (queue == null) queue = Volley.newRequestQueue(context);
            // For a type of "ads" the URL becomes serviceUrl + "ads/" + appId, so type names a
            // path segment of the service.
            String url = AppConfig.serviceUrl + type + "/"
                    + AppConfig.appId;

            // Request a jsonRequest response from the provided URL.
            JsonObjectRequest jsonRequest = new JsonObjectRequest
                    (Request.Method.GET, url, new JSONObject(), new Response.Listener<JSONObject>() {
                                @Override
                                public void onResponse (JSONObject response){
                                    try {
                                        Log.e("reponseads", response.toString());
                                        if(response!= null) {
                                            // The reply is cached before status is checked, so a
                                            // reply with status false still replaces the stored
                                            // "ads_json".
                                            AppConfig.putStringPref(context, "ads_json",
                                                response.toString());

                                            // getBoolean and getJSONArray throw on a missing or
                                            // mistyped key, which the catch below reports as null.
                                            if (response.getBoolean("status")) {
                                                JSONArray jsonArray = response.getJSONArray("data");

                                                if (jsonArray != null) {
                                                    // parseAds can itself return null, so the callback
                                                    // gets null both for no data and for a malformed
                                                    // element.
                                                    listener = (AdsCallback) context;
                                                    listener.onAdsLoaded
                                                            (parseAds(jsonArray));
                                                } else{
                                                    listener = (AdsCallback) context;
                                                    listener.onAdsLoaded(null);
                                                }
                                            } else {
                                                listener = (AdsCallback) context;
                                                listener.onAdsLoaded(null);
                                            }
                                        }
                                        else{
                                            listener = (AdsCallback) context;
                                            listener.onAdsLoaded(null);
                                        }
                                    }
                                    catch(Exception e){
                                        e.printStackTrace();
                                        listener = (AdsCallback) context;
                                        listener.onAdsLoaded(null);
                                    }
                                }
                            }
                            ,new Response.ErrorListener()

                    {
                        @Override
                        public void onErrorResponse(VolleyError error){
                            // Network errors, non-2xx statuses and replies that are not JSON
                            // objects all arrive here and are reported as null.
                            listener=(AdsCallback) context;
                            listener.onAdsLoaded(null);
                        }
                    }
                            );

                    // Add request to the RequestQueue.
                    queue.add(jsonRequest);
        } catch(Exception e){
            // Catches failures while setting up the request, such as building the queue, and
            // reports them at once on the calling thread.
            e.printStackTrace();
            listener= (AdsCallback) context;
            listener.onAdsLoaded(null);
        }
    }
}
