/*
 * Runs the launch screen: it resets a few preference flags, may start a distributor-list fetch,
 * and styles the status bar, title and logo from saved preferences. It also shows the installed
 * version name and, after about two seconds, starts a CheckVersion task from a background thread.
 * The branding keys (BackColor, CompanyName, CompanyLogo, Client_ID) are written by
 * GetDistributorList, so a first launch shows the defaults and later launches show the saved
 * branding. The title view is shared statically so that task can recolor it when its result
 * arrives.
 */
package com.lorrotor;

import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.URLUtil;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.drawable.ScalingUtils;
import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.imagepipeline.request.ImageRequest;
import com.lorrotor.Webservice.GetDistributorList;

import moneymanger.myproject.Custom.Config;
import moneymanger.myproject.Webservice.CheckVersion;

public class SplashActivity extends AppCompatActivity {

    private PackageInfo pInfo;


    SimpleDraweeView img ;
    RelativeLayout ll;
    /**
     * Static so GetDistributorList can recolor it in onPostExecute; it is assigned during
     * onCreate, and onPostExecute cannot run on the main thread before onCreate returns.
     */
    public static TextView text;
    public static Window window;
    SharedPreferences pref;
    LinearLayout BackLayout;
    private TextView version;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Fresco.initialize(this);
        pref= PreferenceManager.getDefaultSharedPreferences(this);
        // These flags are reset on every launch, before anything else reads them.
        pref.edit().putBoolean("api_call",true).apply();
        pref.edit().putBoolean("Selection",false).apply();
        pref.edit().putBoolean("SchemePerformance",false).apply();
        pref.edit().putString("PackageName", getApplicationContext().getPackageName()).apply();

        // The flag defaults to true, so a first launch fetches; GetDistributorList writes false
        // once it stores a matching record, and later launches then skip the fetch.
        if(pref.getBoolean("api_call_Gajiwala_Investments",true)){
            new GetDistributorList(SplashActivity.this).execute();
        }

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            window = this.getWindow();

            // let the window draw the system bar backgrounds:
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);

            // finally change the color
            window.setStatusBarColor(Color.parseColor(pref.getString("BackColor","#000000")));

        }

        setContentView(R.layout.activity_splash);

        version = findViewById(R.id.version);


        try {
            pInfo = getPackageManager().getPackageInfo(getPackageName(), 0);
            version.setText("v "+pInfo.versionName);

        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        img=findViewById(R.id.img);

        // The remote logo is used only when the saved value is non-empty and a valid URL;
        // otherwise the bundled raw/preview resource is shown.
        if(pref.getString("CompanyLogo", "").length() > 0 && URLUtil.isValidUrl(pref.getString("CompanyLogo", ""))  ){

            Config.loadImageWithCache(SplashActivity.this,false,img,
                    pref.getString("CompanyLogo", ""), getResources().getDrawable(R.drawable.splash_logo), ScalingUtils.ScaleType.FIT_CENTER);
        }
        else {
            Config.setLocalImage(ImageRequest.fromUri(Uri.parse("android.resource://" + getPackageName()
                    + "/raw/preview")), img);

        }

        pref.edit().putString("PackageName", getApplicationContext().getPackageName()).apply();

        ll=findViewById(R.id.ll);

        BackLayout=findViewById(R.id.BackLayout);

        BackLayout.setBackgroundColor(Color.WHITE);


        img=findViewById(R.id.img);

        text=findViewById(R.id.text);

        // Uses the same BackColor key as the status bar, but falls back to white when it is unset.
        text.setTextColor(Color.parseColor(pref.getString("BackColor","#FFFFFF")));

        if(pref.getString("CompanyName", "").length() > 0){
            text.setText(pref.getString("CompanyName", ""));
        }
        else {
            text.setText(getString(R.string.app_name));
        }

        img.getHierarchy().setPlaceholderImage(R.drawable.splash_logo);

        // The loop sleeps 500 ms four times and starts CheckVersion only when i is 3, about 2000
        // ms after launch. An interrupted sleep is caught and the loop continues, so CheckVersion
        // still runs.
        Thread background = new Thread(() -> {
            for (int i = 0; i < 4; i++) {
                try {

                    Thread.sleep(500);
                } catch (Exception e) {
                    e.printStackTrace();
                }

                if (i== 3) {
                    // Client_ID is empty unless GetDistributorList has already saved one.
                    new CheckVersion(SplashActivity.this).execute(pref.getString("Client_ID",""));
                }
            }
        });

        background.start();
    }
}
