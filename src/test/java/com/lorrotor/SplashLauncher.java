/*
 * start is the shared helper: it launches SplashActivity and pumps the main looper for three
 * seconds so that work finished during that window gets handled. launch is a manual run that
 * prints what two starts in a row show. When a dialog is showing, launch presses Update and prints
 * the URI it opens, asserting nothing.
 */
package com.lorrotor;

import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.widget.TextView;

import java.util.TreeMap;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

/** The start, Robolectric hosting: a first and a later start of SplashActivity, and what each shows. */
@RunWith(RobolectricTestRunner.class)
public class SplashLauncher {

    /** Starts SplashActivity and runs the main looper for about 3 s of real time. */
    static SplashActivity start() throws InterruptedException {
        // setup() takes the activity through create, start and resume before it is returned.
        SplashActivity activity = Robolectric.buildActivity(SplashActivity.class).setup().get();
        // Idles the main looper every 20 ms until 3000 ms of wall time have passed, so results
        // posted back in that window are handled; anything arriving later is missed.
        for (long end = System.currentTimeMillis() + 3000; System.currentTimeMillis() < end; Thread.sleep(20)) {
            shadowOf(Looper.getMainLooper()).idle();
        }
        return activity;
    }

    @Test
    public void launch() throws InterruptedException {
        for (String run : new String[] {"first start", "later start"}) {
            SplashActivity activity = start();
            // The masks drop the alpha byte, so 0xFF123456 prints as #123456.
            System.out.printf("== %s%nlabel: %s in #%06X%nstatus bar: #%06X%n%s%n", run, SplashActivity.text.getText(),
                    SplashActivity.text.getCurrentTextColor() & 0xFFFFFF, activity.getWindow().getStatusBarColor() & 0xFFFFFF,
                    ((TextView) activity.findViewById(R.id.version)).getText());
            AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
            // The latest dialog can be the one the first run already dismissed with its click, so
            // only a dialog that is still showing is pressed.
            if (dialog != null && dialog.isShowing()) {
                System.out.println("dialog: " + shadowOf(dialog).getMessage());
                dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
                shadowOf(Looper.getMainLooper()).idle();
                // getNextStartedActivity removes the intent it returns, so each run reads only its
                // own.
                System.out.println("Update opens " + shadowOf(activity).getNextStartedActivity().getData());
            }
            System.out.println("preferences: " + new TreeMap<>(PreferenceManager.getDefaultSharedPreferences(activity).getAll()));
        }
    }
}
