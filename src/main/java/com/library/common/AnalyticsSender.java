/*
 * Posts device details to a remote endpoint until a reply containing "saved" is received, then
 * records that in the private "library.commonPreferenceData" file. sendOnce checks the stored flag
 * and, if it is unset, starts a new thread that runs sendAnalytics. That method builds a form
 * body, POSTs it, reads the whole reply and sets the flag on confirmation. Every failure inside
 * sendAnalytics is swallowed and leaves the flag false, so the next sendOnce tries again. Because
 * the flag is only written after a confirmed reply, calls made before that point each start their
 * own send.
 */
package com.library.common;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;
import android.provider.Settings;
import android.util.Base64;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;

/**
 * Sends device analytics to the server once, until the server confirms it was saved.
 */
public class AnalyticsSender {
    /**
     * Key of the boolean that marks a confirmed send. It is shared by the check in sendOnce and
     * the write in sendAnalytics.
     */
    private final String dataSentKey = "isDataSent";

    private void sendAnalytics(Context context) {
        try {
            final SharedPreferences preferences = context.getSharedPreferences("library.commonPreferenceData",
                Context.MODE_PRIVATE);

            final String device = Build.MANUFACTURER + " : " + Build.MODEL;

            String androidId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure
                .ANDROID_ID);
            // The device identifier sent is the ANDROID_ID string joined directly to the app_id
            // string resource, with no separator.
            final String userid = androidId + context.getString(R.StringIds.app_id);

            final String packageName = context.getPackageName();

            // Each value is Base64-encoded and then URL-encoded. Base64 output can contain '+',
            // '/', '=' and, with DEFAULT, a trailing newline, none of which may appear raw in a
            // form body.
            final String formData =
                "user_device_name=" + URLEncoder.encode(Base64.encodeToString(device.getBytes(), Base64.DEFAULT), "UTF-8") + "&" +
                    "user_device_id=" + URLEncoder.encode(Base64.encodeToString(userid.getBytes(), Base64.DEFAULT), "UTF-8") + "&" +
                    "package_id=" + URLEncoder.encode(Base64.encodeToString(packageName.getBytes(), Base64.DEFAULT), "UTF-8");

            final URL url = CommonUtils.serverUrl("http://scores.example/analytics.php");
            final HttpURLConnection connection = (HttpURLConnection) url.openConnection();
            connection.setDoOutput(true);
            connection.setDoInput(true);

            connection.setInstanceFollowRedirects(false);
            connection.setRequestMethod("POST");
            connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
            connection.setRequestProperty("charset", "utf-8");
            // The length is taken from the default-charset bytes. writeBytes sends the low byte of
            // each char. These match because the encoded body is plain ASCII.
            connection.setRequestProperty("Content-Length", Integer.toString(formData.getBytes().length));
            connection.setUseCaches(false);

            final DataOutputStream wr = new DataOutputStream(connection.getOutputStream());
            wr.writeBytes(formData);

            // Reading the response makes the request complete. The loop collects every byte, one
            // char per byte, until end of stream.
            DataInputStream dis = new DataInputStream(connection.getInputStream());
            int ch;
            String caughtText = "";
            while ((ch = dis.read()) != -1) {
                caughtText = caughtText + (char) ch;
            }
            dis.close();

            // Confirmation is a case-insensitive substring match, so any reply containing "saved"
            // anywhere counts.
            if (caughtText.toLowerCase().contains("saved"))
                preferences.edit().putBoolean(dataSentKey, true).apply();

            wr.flush(); //flush data
            wr.close(); //close stream
            connection.disconnect();
        } catch (Exception e) {
        }
    }

    public void sendOnce(final Context context) {
        try {
            final SharedPreferences preferences = context.getSharedPreferences("library.commonPreferenceData",
                Context.MODE_PRIVATE);

            boolean isDataSent = preferences.getBoolean(dataSentKey, false);

            if (isDataSent)
                return;

            // The network call runs off the calling thread, because Android rejects network access
            // on the main thread.
            Thread thread = new Thread(new Runnable() {
                @Override
                public void run() {
                    sendAnalytics(context);
                }
            });

            thread.start();
        } catch (final Exception e) {
            e.printStackTrace();
        }
    }
}
