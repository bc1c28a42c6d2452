/*
 * Robolectric tests of SplashActivity against a local HTTP server that replies from the answers
 * map. Before each test, serve starts that server and points Config.serverUrl at it through
 * backend.url. Each test starts the activity with SplashLauncher.start and then checks the label,
 * status bar colour, stored preferences or the update dialog that the start produced.
 */
package com.lorrotor;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.SharedPreferences;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.widget.TextView;

import com.sun.net.httpserver.HttpServer;

import java.net.InetSocketAddress;
import java.util.HashMap;
import java.util.Map;
import java.util.TreeMap;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class SplashActivityTest {

    /** Answers by method and form; [] to the others. */
    private final Map<String, String> answers = new HashMap<>();
    private HttpServer server;
    private SharedPreferences pref;

    @Before
    public void serve() throws Exception {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            // The key is the path without its leading slash, a space, then the raw form body. This
            // gives "CheckVersion Client_ID=B5", or "GetDistributorList " with a trailing space
            // when the body is empty.
            String request = exchange.getRequestURI().getPath().substring(1) + " " + new String(exchange.getRequestBody().readAllBytes());
            // Unmatched requests get "[]", which CheckVersion reads as no newer release.
            byte[] body = answers.getOrDefault(request, "[]").getBytes();
            exchange.sendResponseHeaders(200, body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        server.start();
        // The trailing slash is needed because method names are appended straight to this base.
        System.setProperty("backend.url", "http://127.0.0.1:" + server.getAddress().getPort() + "/");
        pref = PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication());
    }

    @After
    public void stop() {
        server.stop(0);
    }

    @Test
    public void opensWithAppNameWhileServiceIsDownThenShowsStoredBranding() throws Exception {
        // Overrides the address set in serve, so this test's requests never reach the test server.
        System.setProperty("backend.url", "http://127.0.0.1:1/");
        SplashActivity first = SplashLauncher.start();
        assertEquals("Lorrotor", SplashActivity.text.getText().toString());
        assertEquals("v 4.2.1", ((TextView) first.findViewById(R.id.version)).getText().toString());
        // With no answers, the first start still stores these four keys and no branding keys;
        // TreeMap order makes the string comparison stable.
        assertEquals("{PackageName=com.lorrotor, SchemePerformance=false, Selection=false, api_call=true}", prefs());

        // Seeds branding as a past fetch would have stored it, so the next start must show it from
        // preferences alone. For example, "#123456" is expected as the opaque colour 0xFF123456.
        pref.edit().putString("CompanyName", "Acme").putString("BackColor", "#123456").putString("CompanyLogo", "http://a/l").apply();
        SplashActivity later = SplashLauncher.start();
        assertEquals("Acme", SplashActivity.text.getText().toString());
        assertEquals(0xFF123456, SplashActivity.text.getCurrentTextColor());
        assertEquals(0xFF123456, later.getWindow().getStatusBarColor());
        assertNotNull(later.img.getController());
    }

    @Test
    public void fetchStoresB5BrandingOnce() throws Exception {
        // Only the b5 entry is expected in the stored preferences, with its HeaderColor stored as
        // TitleBarColor and NameColor as LabelColor; the A1 entry leaves no trace.
        answers.put("GetDistributorList ", "[{'Client_ID':'A1','BackColor':'#00FF00'},{'Client_ID':'b5','CompanyName':'Five',"
                + "'BackColor':'#FF0000','FontColor':'f','HeaderColor':'h','NameColor':'n','CompanyLogo':'l'}]");
        SplashLauncher.start();
        assertEquals(0xFFFF0000, SplashActivity.text.getCurrentTextColor());
        assertEquals("{BackColor=#FF0000, Client_ID=b5, CompanyLogo=l, CompanyName=Five, FontColor=f, LabelColor=n, "
                + "PackageName=com.lorrotor, SchemePerformance=false, Selection=false, TitleBarColor=h, api_call=true, "
                + "api_call_Gajiwala_Investments=false}", prefs());

        // A different answer for B5 in blue must not change the stored red, so the branding is
        // expected to be taken once and kept.
        answers.put("GetDistributorList ", "[{'Client_ID':'B5','BackColor':'#0000FF'}]");
        SplashLauncher.start();
        assertEquals(0xFFFF0000, SplashActivity.text.getCurrentTextColor());
    }

    @Test
    public void newerReleaseOffersTheStorePage() throws Exception {
        AlertDialog dialog = checkVersionAnswering(422);
        assertEquals("Version 422 is available.", shadowOf(dialog).getMessage().toString());
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // The button's click handling runs through the main looper, so idling it lets the store
        // activity start before it is read.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("market://details?id=com.lorrotor",
                shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getDataString());
    }

    @Test
    public void installedReleaseShowsNoDialog() throws Exception {
        assertNull(checkVersionAnswering(421));
    }

    private AlertDialog checkVersionAnswering(int versionCode) throws InterruptedException {
        // The answer key below only matches if the start posts exactly Client_ID=B5.
        pref.edit().putString("Client_ID", "B5").putBoolean("api_call_Gajiwala_Investments", false).apply();
        // VersionName repeats the number, so the dialog reads, for example, "Version 422 is
        // available.".
        answers.put("CheckVersion Client_ID=B5", "[{VersionCode:" + versionCode + ",VersionName:'" + versionCode + "'}]");
        SplashLauncher.start();
        // Null when the start showed no dialog.
        return ShadowAlertDialog.getLatestAlertDialog();
    }

    private String prefs() {
        return new TreeMap<>(pref.getAll()).toString();
    }
}
