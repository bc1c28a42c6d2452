/*
 * Fetches the distributor list over HTTP POST to Config.serverUrl() plus "GetDistributorList" and
 * reads the raw body into the response field off the main thread. On the main thread it then
 * parses that body as a JSON array. For the entry whose Client_ID matches "B5" ignoring case, it
 * copies the branding fields into default shared preferences and recolors SplashActivity.text. The
 * body travels between the two phases through the response field, not through the return value.
 */
package com.lorrotor.Webservice;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.AsyncTask;
import android.preference.PreferenceManager;
import android.util.Log;

import com.lorrotor.SplashActivity;

import moneymanger.myproject.Custom.Config;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.json.JSONArray;
import org.json.JSONObject;

public class GetDistributorList  extends AsyncTask<String, Void, String> {


    private InputStream in;
    private HttpClient client ;
    private String server;
    private HttpPost post;
    private HttpResponse res;
    private String response;
    private Context c;

    private JSONArray jaray;
    public GetDistributorList(Context c) {

        this.c=c;

    }


    @Override
    protected String doInBackground(String... strings) {


        client = new DefaultHttpClient();

        server="GetDistributorList";

        post = new HttpPost(Config.serverUrl()+server);
        try {
            // A failure is only logged, and res stays null; the next block then throws on res, the
            // error is caught, and response remains null.
            res = client.execute(post);

        } catch (Exception e) {
            Log.e("Fail", "GetDistributorList "+ e.toString());

        }


        try {

            in = res.getEntity().getContent();
            // Reads the body as ISO-8859-1. readLine drops the line breaks, so the lines are
            // joined without separators.
            BufferedReader reader = new BufferedReader(new InputStreamReader(in, "iso-8859-1"), 8);
            StringBuilder sb = new StringBuilder();
            String line = null;
            while ((line = reader.readLine()) != null) {
                sb.append(line);
            }
            in.close();
            response = sb.toString();

            System.err.println(response);



        } catch (Exception e) {


            Log.e("Error Converting Result", "GetDistributorList "+ e.toString());
        }



        // Always returns null; onPostExecute reads the response field instead.
        return null;
    }

    @Override
    protected void onPostExecute(String s) {
        super.onPostExecute(s);
        try
        {
            // A null or non-array response fails here and is only logged, so nothing is saved.
            jaray = new JSONArray(response);

            for (int k = 0; k < jaray.length(); k++) {
                JSONObject jobject = jaray.optJSONObject(k);
                // getString throws if an entry lacks Client_ID, which ends the loop through the
                // catch.
                if (jobject.getString("Client_ID").equalsIgnoreCase("B5")) {

                    // If BackColor is empty or malformed, parseColor throws before the editor is
                    // created, so none of that entry's fields are saved.
                    SplashActivity.text.setTextColor(Color.parseColor(jobject.optString("BackColor")));
                    SharedPreferences.Editor edit=PreferenceManager.getDefaultSharedPreferences(c).edit();

                    edit.putString("Client_ID", jobject.optString("Client_ID"));
                    edit.putString("CompanyName", jobject.optString("CompanyName"));
                    edit.putString("BackColor", jobject.optString("BackColor"));
                    edit.putString("FontColor", jobject.optString("FontColor"));
                    // JSON keys map to differently named preference keys: HeaderColor is saved as
                    // TitleBarColor and NameColor as LabelColor.
                    edit.putString("TitleBarColor", jobject.optString("HeaderColor"));
                    edit.putString("LabelColor", jobject.optString("NameColor"));
                    edit.putBoolean("api_call_Gajiwala_Investments",false);
                    edit.putString("CompanyLogo", jobject.optString("CompanyLogo"));
                    edit.apply();

                }
            }

        }
        catch (Exception e)
        {
            Log.e("Error parssing Result", "GetDistributorList "+ e.toString());
        }
    }

}
