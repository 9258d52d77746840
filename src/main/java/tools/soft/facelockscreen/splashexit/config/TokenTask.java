/*
 * Posts this app's id and a device token field as a URL-encoded form to the service's token
 * endpoint on a background thread, and records success in preferences. doInBackground casts its
 * first argument to String and passes it to sendToken, which only logs it; the form uses
 * AppConfig.appId and a fixed device_token value. When the JSON reply has "status" true, the
 * boolean preference "token" is set, so other code can read it through AppConfig.getBooleanPref.
 */
package tools.soft.facelockscreen.splashexit.config;

import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

public class TokenTask extends AsyncTask<Object, Object, Void> {
    Context context;
    InputStream stream;
    JSONObject response;
    int statusCode;
    /**
     * Built when the task is constructed, so a later change to AppConfig.serviceUrl does not
     * affect an existing task.
     */
    private String tokenUrl = AppConfig.serviceUrl + "Gstore/tools";


    public TokenTask(Context context) {
        this.context = context;
    }

    protected Void sendToken(String... params) {
        Log.i("Token", params[0]);
        HttpClient httpClient = new DefaultHttpClient();
        HttpPost httpPost = new HttpPost(tokenUrl);
        HttpResponse httpResponse;
        try {
            List<NameValuePair> pairs = new ArrayList<NameValuePair>();
            pairs.add(new BasicNameValuePair("app_id", AppConfig.appId));
            pairs.add(new BasicNameValuePair("device_token", "DEMO"));

            httpPost.setEntity(new UrlEncodedFormEntity(pairs));


            httpResponse = httpClient.execute(httpPost);

            // Stored in the field; parsing below goes ahead for any status, so a reply body that
            // is not JSON ends in the inner catch.
            statusCode = httpResponse.getStatusLine().getStatusCode();
            try {
                stream = httpResponse.getEntity().getContent();
                // Reads the body as ISO-8859-1 lines and joins them without newlines, which the
                // JSON parser does not need between tokens.
                BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(stream,
                        "iso-8859-1"), 8);
                StringBuilder jsonSB = new StringBuilder();
                String line = null;
                while ((line = bufferedReader.readLine()) != null) {
                    jsonSB.append(line);
                    System.out.println(jsonSB);
                }
                stream.close();

                response = new JSONObject(jsonSB.toString());
                Log.e("token: ", " " + response);

                if (response != null) {
                    // getBoolean throws when "status" is missing or not a boolean, which lands in
                    // the inner catch; a false status leaves the preference unchanged.
                    if (response.getBoolean("status")) {
                        AppConfig.putBooleanPref(context, "token", true);
                    }
                }
            } catch (Exception e) {
                Log.e("Fail 2", e.toString());
            }
        } catch (Exception e) {
            Log.e("Fail 1", e.toString());
        }

        return null;
    }

    protected void handleResult(Void response) {
        // Only delegates to the base onPostExecute, so finishing the task does nothing beyond the
        // background post.
        super.onPostExecute(response);
    }

    @Override
    protected Void doInBackground(Object... params) {
        return sendToken((String) params[0]);
    }

    @Override
    protected void onPostExecute(Void aVoid) {
        handleResult(aVoid);
    }
}
