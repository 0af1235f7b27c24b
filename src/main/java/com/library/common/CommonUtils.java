/*
 * Static helpers that an activity calls: a one-time analytics send at start, sharing the app,
 * screen brightness and keep-screen-on through the window's attributes, an OK/Cancel dialog tied
 * to a callback, opening a store listing with a web fallback, and building a service address that
 * a system property can redirect. The methods keep no state of their own, and none needs another
 * to run first.
 */
package com.library.common;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.view.WindowManager;

import java.net.MalformedURLException;
import java.net.URL;

public class CommonUtils {

    /**
     * The library's start: sends the device analytics once.
     */
    public static void initialize(Context context) {
        new AnalyticsSender().sendOnce(context);
    }

    /**
     * The invitation names the app and links the store web page for this app's own package, then
     * goes out through a plain-text chooser titled "Invite".
     */
    public static void shareApp(Activity activity) {
        ShareHelper.share(activity, "Invite", "Lets try " + activity.getString(R.StringIds.app_name)
                + ". Its very addictive. Download https://play.google.com/store/apps/details?id="
                + activity.getPackageName());
    }

    /**
     * Overrides the system brightness with the maximum for this window only, until
     * disableBrightness puts the override back.
     */
    public static void enableBrightness(Activity activity) {
        setBrightness(activity, WindowManager.LayoutParams.BRIGHTNESS_OVERRIDE_FULL);
    }

    /**
     * Gives the brightness back to the system's setting.
     */
    public static void disableBrightness(Activity activity) {
        setBrightness(activity, WindowManager.LayoutParams.BRIGHTNESS_OVERRIDE_NONE);
    }

    /**
     * Reads the window's current attributes, changes only screenBrightness and sets them back; the
     * window applies the new value only through setAttributes, and the other attributes keep their
     * values.
     */
    private static void setBrightness(Activity activity, float brightness) {
        WindowManager.LayoutParams attributes = activity.getWindow().getAttributes();
        attributes.screenBrightness = brightness;
        activity.getWindow().setAttributes(attributes);
    }

    /**
     * The title is the app name. Both buttons call the callback, so it must not be null. Closing
     * the dialog without pressing a button calls neither method.
     */
    public static void showDialog(Activity activity, String message, int iconRes, final DialogCallback callback) {
        new AlertDialog.Builder(activity)
                .setTitle(R.StringIds.app_name)
                .setIcon(iconRes)
                .setMessage(message)
                .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        callback.onPositive();
                    }
                })
                .setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        callback.onNegative();
                    }
                })
                .show();
    }

    /**
     * Keeps the screen on while the activity's window shows.
     */
    public static void prepareActivity(Activity activity) {
        activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    }

    /**
     * Opens the package's page in the store app, or its web page where no store app answers.
     */
    public static void openStoreListing(Activity activity, String packageName) {
        try {
            // The store scheme is tried first. ActivityNotFoundException means no installed app
            // handles it, and then the same package's store web page is opened instead.
            activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + packageName)));
        } catch (ActivityNotFoundException e) {
            activity.startActivity(new Intent(Intent.ACTION_VIEW,
                    Uri.parse("https://play.google.com/store/apps/details?id=" + packageName)));
        }
    }

    /**
     * The address of a score or analytics service. The system property "scores.server" (such as
     * http://127.0.0.1:8099) points it at another server, keeping its path.
     */
    static URL serverUrl(String address) throws MalformedURLException {
        // A malformed address or property throws MalformedURLException.
        URL url = new URL(address);
        String server = System.getProperty("scores.server");
        // getFile keeps both path and query: for an address ending in /s/p?q=1, the result is the
        // property's value followed by /s/p?q=1. A property that ends in a slash would therefore
        // give a double slash.
        return server == null ? url : new URL(server + url.getFile());
    }

    /**
     * Called from the dialog's button listeners, so on the thread that shows the dialog.
     */
    public interface DialogCallback {
        void onPositive();

        void onNegative();
    }
}
