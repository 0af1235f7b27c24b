/*
 * Runs the world-ranking dialog, the game-over panel's rank line, the share text and the analytics
 * upload against a ScoreServer started on the local machine for each test. startServer binds the
 * server, puts its URL in the scores.server property and resets ScoreSubmitter's last send time.
 * stopServer clears the property and stops the server, so no test sees another's server or send
 * time. Results that arrive on background threads are awaited with waitFor, and UI text is read
 * only after message has idled the main looper.
 */
package com.library.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.quatefen.MainActivity;
import com.quatefen.R;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import server.ScoreServer;

/**
 * The world ranking and the analytics, with the stand-in server of stubs/ running.
 */
@RunWith(RobolectricTestRunner.class)
public class ScoreServerTest {
    private ScoreServer server;

    @Before
    public void startServer() throws Exception {
        // Passing port 0 and reading getPort() back lets the server take whatever port it bound,
        // rather than a fixed one that could already be in use.
        server = new ScoreServer(0);
        System.setProperty("scores.server", "http://127.0.0.1:" + server.getPort());
        // lastSendTime is a private static field, so it lives on from test to test in the same JVM
        // and is reset here by reflection; setLong(null, ...) works only because the field is
        // static. Halving Long.MIN_VALUE keeps a current time minus this value, about 4.6e18 plus
        // the clock, inside a long, where Long.MIN_VALUE itself would overflow.
        Field lastSendTime = ScoreSubmitter.class.getDeclaredField("lastSendTime");
        lastSendTime.setAccessible(true);
        lastSendTime.setLong(null, Long.MIN_VALUE / 2);
    }

    @After
    public void stopServer() {
        System.clearProperty("scores.server");
        server.stop();
    }

    /**
     * Polls up to 100 times with 50 ms sleeps, about 5 seconds, then asserts the condition once
     * more, so a result that never arrives fails the test instead of hanging it.
     */
    private static void waitFor(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 100 && !condition.getAsBoolean(); i++) {
            Thread.sleep(50);
        }
        assertTrue(condition.getAsBoolean());
    }

    private static MainActivity start() {
        return Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    private static String message(View view) {
        // Three seconds of main-looper time run any posted updates, such as the rank text, before
        // the message is read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        return ((TextView) view.findViewById(R.id.dialog_message)).getText().toString();
    }

    private static void setRank(int rank) {
        // commit() writes synchronously, so the rank is stored before the activity is built.
        RuntimeEnvironment.getApplication().getSharedPreferences("library.commonPreferenceData", Context.MODE_PRIVATE)
                .edit().putInt("rank", rank).commit();
    }

    @Test
    public void aNewBestScoreBringsBackTheRank() throws Exception {
        android.content.SharedPreferences.Editor board = android.preference.PreferenceManager
                .getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit();
        for (int i = 0; i < 16; i++) {
            // Keys are "x y" with x = i % 4 and y = i / 4; only i = 0 and 1 get 4, so the top row
            // starts 4, 4, 0, 0 and a left move merges them into an 8.
            board.putInt(i % 4 + " " + i / 4, i < 2 ? 4 : 0);
        }
        board.commit();
        MainActivity activity = start();
        // The merge makes a new best score, which leads to a submission; the rank comes back
        // asynchronously, hence waitFor.
        activity.findViewById(R.id.gameView).dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_DPAD_LEFT));
        waitFor(() -> ScoreSubmitter.getRank(activity) == 1);

        activity.findViewById(R.id.worldRankingViewImg).performClick();
        Dialog ranking = ShadowDialog.getLatestDialog();
        assertEquals("Your rank: 1", message(ranking.getWindow().getDecorView()));
        ImageView medal = ranking.findViewById(R.id.medalViewID);
        // Rank 1 must show the bronze star, checked through the resource id its drawable was
        // created from.
        assertEquals(R.drawable.bronze_star, shadowOf(medal.getDrawable()).getCreatedFromResId());
        assertEquals(View.VISIBLE, ranking.findViewById(R.id.shareViewBt).getVisibility());

        // A freshly started activity shows the stored rank in its game-over panel, so the rank
        // outlives the dialog.
        View panel = start().findViewById(R.id.gameOverLayout);
        assertEquals("Your rank: 1", message(panel));
    }

    @Test
    public void withNoRankTheDialogSaysItIsNotAvailable() {
        MainActivity activity = start();
        activity.findViewById(R.id.worldRankingViewImg).performClick();
        Dialog ranking = ShadowDialog.getLatestDialog();
        assertEquals("Rank not available", message(ranking.getWindow().getDecorView()));
        assertEquals(View.GONE, ranking.findViewById(R.id.medalViewID).getVisibility());
        assertEquals(View.GONE, ranking.findViewById(R.id.shareViewBt).getVisibility());
    }

    @Test
    public void shareScoreSendsTheStoredRank() {
        setRank(3);
        MainActivity activity = start();
        activity.findViewById(R.id.shareViewBt).performClick();
        // The share button launches a chooser, and the text sits in the Intent carried in its
        // EXTRA_INTENT.
        android.content.Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertTrue(((android.content.Intent) chooser.getParcelableExtra(android.content.Intent.EXTRA_INTENT))
                .getStringExtra(android.content.Intent.EXTRA_TEXT).startsWith("My rank in the world is 3 with Best2048."));
    }

    @Test
    public void analyticsAreSentOnceTheServerSavedThem() throws Exception {
        MainActivity activity = start();
        // Polling isDataSent waits until the app records the upload, after which exactly one row
        // with a package_id must be on the server.
        waitFor(() -> activity.getSharedPreferences("library.commonPreferenceData", Context.MODE_PRIVATE)
                .getBoolean("isDataSent", false));
        assertEquals(1, server.getAnalyticsRows().size());
        assertTrue(server.getAnalyticsRows().get(0).containsKey("package_id"));
        // A second start after the flag is set must send nothing more; 300 ms gives a repeat
        // upload time to arrive before the row count is checked again.
        start();
        Thread.sleep(300);
        assertEquals(1, server.getAnalyticsRows().size());
    }
}
