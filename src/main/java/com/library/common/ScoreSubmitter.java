/*
 * Submits a score to a remote ranking endpoint and caches the rank it returns. sendScore ignores a
 * null context or a score below 5. It allows at most one attempt per 60000 ms (one minute),
 * tracked in a static timestamp, and runs postScore on a new thread. postScore POSTs the form,
 * reads the reply and, if it contains "rank", takes the text after the first ':' as an integer.
 * setRank then stores the score and rank and notifies the static listener. The listener is
 * therefore called on that worker thread, not the UI thread. getRank reads the cached rank and
 * returns -1 until a rank has been stored.
 */
package com.library.common;

import android.content.Context;
import android.content.SharedPreferences;
import android.provider.Settings;
import android.util.Base64;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;

public class ScoreSubmitter {
    /**
     * A single static slot: setting it replaces any previous listener. onRankReceived runs on the
     * background thread that posted the score.
     */
    public static RankListener listener;
    /**
     * Starts at 0, so the first call always passes the one-minute check.
     */
    private static long lastSendTime;

    public static int getRank(final Context context) {
        final SharedPreferences preferences = context.getSharedPreferences("library.commonPreferenceData",
            Context.MODE_PRIVATE);
        return preferences.getInt("rank", -1);
    }

    public static void sendScore(final Context context, final long score) {
        if (context == null || score < 5)
            return;

        try {
            if (System.currentTimeMillis() - lastSendTime < 60000)
                return;

            // The timestamp is updated before the post runs, so a failed or slow post still blocks
            // further sends for the next minute.
            lastSendTime = System.currentTimeMillis();
            final Thread thread = new Thread(new Runnable() {
                @Override
                public void run() {
                    postScore(context, score);
                }
            });

            thread.start();
        } catch (final Exception e) {
            e.printStackTrace();
        }
    }

    private static void postScore(final Context context, final long score) {
        try {
            // The "" + prefix makes a null id become the text "null" instead of failing in
            // getBytes.
            final String androidId = "" + Settings.Secure.getString(context.getContentResolver(), Settings.Secure
                .ANDROID_ID);
            final String userid = Base64.encodeToString(androidId.getBytes(),
                Base64.DEFAULT);

            final String uName = "username";
            final String packageId = Base64.encodeToString(context.getPackageName().getBytes(),
                Base64.DEFAULT);

            // The user name is a fixed literal. The score and send time (epoch milliseconds) go as
            // plain decimals. Only the Base64 fields need URL encoding.
            final String formData =
                "user_name=" + uName + "&user_device_id=" + URLEncoder.encode(userid, "UTF-8") + "&user_score=" + score + "&sending_time=" +
                    System.currentTimeMillis() + "&package_id=" + URLEncoder.encode(packageId, "UTF-8");

            final URL url = CommonUtils.serverUrl("http://www.scores.example/services/scores/worldRaking.php");
            final HttpURLConnection connection = (HttpURLConnection) url.openConnection();
            connection.setDoOutput(true);
            connection.setDoInput(true);

            connection.setInstanceFollowRedirects(false);
            connection.setRequestMethod("POST");
            connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
            connection.setRequestProperty("charset", "utf-8");
            connection.setRequestProperty("Content-Length", Integer.toString(formData
                .getBytes().length));
            connection.setUseCaches(false);

            final DataOutputStream wr = new DataOutputStream(connection.getOutputStream());
            wr.writeBytes(formData);

            final DataInputStream dis = new DataInputStream(connection.getInputStream());
            int ch;
            String caughtText = "";
            while ((ch = dis.read()) != -1) {
                caughtText = caughtText + (char) ch;
            }
            dis.close();

            if (caughtText.toLowerCase().contains("rank")) {
                // Takes the second ':'-separated piece. For example, "Rank: 12" splits into "Rank"
                // and " 12", which trims to 12. A reply with no colon or a non-numeric piece
                // throws, the catch absorbs it, and no rank is stored.
                final String rankNo = caughtText.split(":")[1];
                final int rank = Integer.parseInt(rankNo.trim());

                setRank(context, rank, score);
            }

            wr.flush();
            wr.close();
            connection.disconnect();
        } catch (final Exception e) {
            e.printStackTrace();
        }
    }


    private static void setRank(Context context, int rank, long highScore) {

        final SharedPreferences preferences = context.getSharedPreferences("library.commonPreferenceData",
            Context.MODE_PRIVATE);
        // The posted score is saved as highScore whatever value was stored before.
        preferences.edit().putLong("highScore", highScore).putInt("rank", rank).apply();
        if (listener != null)
            listener.onRankReceived(rank);
    }

    public interface RankListener {
        void onRankReceived(int rank);
    }
}
