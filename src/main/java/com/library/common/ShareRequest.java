/*
 * Shows a share prompt at most once per interval measured from a timestamp in the
 * "appShareRequest" preferences. On the first call the timestamp is only initialised, so nothing
 * is shown. A later call at least 3.456E7 ms after the stored time shows the dialog and moves the
 * timestamp to now, which restarts the wait. Both writes go through one editor and are applied
 * together at the end. The dialog randomly swaps in alternate wording. Its share button builds an
 * invite text using the package name cached in a static field by showIfDue, then hands the text to
 * ShareHelper.
 */
package com.library.common;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

public class ShareRequest {
    private static String packageName = "";

    public static void showIfDue(final Activity activity) {
        try {
            packageName = activity.getPackageName();
            final SharedPreferences preferences = activity.getSharedPreferences("appShareRequest", Context.MODE_PRIVATE);
            final SharedPreferences.Editor editor = preferences.edit();

            // Zero means no timestamp has been stored yet.
            Long preferenceValue = preferences.getLong("date_firstlaunch", 0);
            if (preferenceValue == 0) {
                preferenceValue = System.currentTimeMillis();
                editor.putLong("date_firstlaunch", preferenceValue);
            }
            // 3.456E7 ms = 9.6 hours, compared in float precision
            if (System.currentTimeMillis() >= preferenceValue + 3.456E7F) {
                showDialog(activity, editor);
                // Resetting to now means the next prompt needs another full interval, whichever
                // button the user picks.
                editor.putLong("date_firstlaunch", System.currentTimeMillis());
            }
            editor.apply();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private static void showDialog(final Activity activity, final SharedPreferences.Editor editor) {
        final Dialog dialog = new Dialog(activity);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        if (dialog.getWindow() != null)
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        final LayoutInflater inflater = LayoutInflater.from(activity);
        final View layout = inflater.inflate(R.LayoutIds.share_request_dialog, null);
        final TextView dialogTitle = (TextView) layout.findViewById(R.ViewIds.dialog_title);
        final TextView dialogMessage = (TextView) layout.findViewById(R.ViewIds.dialog_message);
        final TextView yesViewBt = (TextView) layout.findViewById(R.ViewIds.yesViewBt);
        // Math.random() * 10 truncates to 0–9, and % 2 yields 0 for even digits, about half the
        // time. When it is 0 the layout's own texts are replaced; otherwise they stay as inflated.
        int random = (int) (Math.random() * 10) % 2;
        if (random == 0) {
            dialogTitle.setText("Share with your friends.");
            dialogMessage.setText("Lets Play together.");
            yesViewBt.setText("Share");
        }
        yesViewBt.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                // packageName is the static value set by the latest showIfDue, which is always
                // called before this dialog can exist.
                String invite =
                        "Lets try " + activity.getString(R.StringIds.app_name) + ". Its very addictive. "
                                + "Download https://play.google.com/store/apps/details?id=" + packageName;
                // Independently chooses "Sharing" or "Invite" as the share title, each about half
                // the time, by the same even-digit test.
                int random = (int) (Math.random() * 10) % 2;

                String title = "Invite";
                if (random == 0)
                    title = "Sharing";

                ShareHelper.share(activity, title, invite);
                dialog.dismiss();
            }
        });

        // Dismissing changes no preferences; the timestamp was already moved by showIfDue.
        layout.findViewById(R.ViewIds.noViewBt).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        dialog.setContentView(layout);
        dialog.show();
    }


}
