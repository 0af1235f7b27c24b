package com.library.common;

import android.app.Activity;
import android.content.Intent;

public class ShareHelper {

    /**
     * Sends the text as plain text through a chooser with that title.
     */
    public static void share(Activity activity, String title, String text) {
        Intent intent = new Intent(Intent.ACTION_SEND)
                .setType("text/plain")
                .putExtra(Intent.EXTRA_TEXT, text);
        // The chooser opens every time, even when the user has a default app, with the title as
        // its heading.
        activity.startActivity(Intent.createChooser(intent, title));
    }
}
