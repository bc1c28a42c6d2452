/*
 * Posts a client id to the CheckVersion method on a background thread, then parses the JSON array
 * answer on the main thread. When the first object's VersionCode exceeds the installed
 * versionCode, it shows a dialog whose Update button opens the store page for the stored
 * PackageName. The raw answer reaches onPostExecute through the response field, not the return
 * value, which is always null.
 */
package moneymanger.myproject.Webservice;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.preference.PreferenceManager;
import android.util.Log;

import java.util.Collections;

import moneymanger.myproject.Custom.Config;

import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.util.EntityUtils;
import org.json.JSONArray;
import org.json.JSONObject;

/** Posts the Client_ID to CheckVersion and offers the store page when the client's release is newer. */
public class CheckVersion extends AsyncTask<String, Void, String> {

    /**
     * Stays null when the request fails; onPostExecute then cannot parse it, and that failure is
     * caught and logged, so no dialog appears.
     */
    private String response;
    private Context c;

    public CheckVersion(Context c) {
        this.c = c;
    }

    @Override
    protected String doInBackground(String... strings) {
        HttpPost post = new HttpPost(Config.serverUrl() + "CheckVersion");
        try {
            // strings[0] is sent as the Client_ID field, so execute needs one argument; without it
            // this throws inside the try and is only logged.
            post.setEntity(new UrlEncodedFormEntity(Collections.singletonList(new BasicNameValuePair("Client_ID", strings[0]))));
            // The body is decoded as ISO-8859-1 whatever charset the server declares.
            response = EntityUtils.toString(new DefaultHttpClient().execute(post).getEntity(), "iso-8859-1");
        } catch (Exception e) {
            Log.e("Fail", "CheckVersion " + e);
        }
        return null;
    }

    @Override
    protected void onPostExecute(String s) {
        super.onPostExecute(s);
        try {
            // optJSONObject gives null for an empty answer "[]", which means no release and no
            // dialog.
            JSONObject release = new JSONArray(response).optJSONObject(0);
            // For example, VersionCode 422 against an installed 421 shows the dialog, while 421 or
            // lower shows nothing.
            if (release != null && release.getInt("VersionCode") > c.getPackageManager().getPackageInfo(c.getPackageName(), 0).versionCode) {
                // A missing PackageName preference yields an empty id in the store URI.
                Uri store = Uri.parse("market://details?id=" + PreferenceManager.getDefaultSharedPreferences(c).getString("PackageName", ""));
                new AlertDialog.Builder(c).setMessage("Version " + release.getString("VersionName") + " is available.")
                        .setPositiveButton("Update", (dialog, which) -> c.startActivity(new Intent(Intent.ACTION_VIEW, store))).show();
            }
        } catch (Exception e) {
            Log.e("Error parsing Result", "CheckVersion " + e);
        }
    }
}
