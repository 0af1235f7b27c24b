/*
 * Drives a colour-matching game through Robolectric: the welcome screen's buttons and stored high
 * score, a timed round in HomeActivity, and the practice board in HelpActivity. The board is the
 * first child of the activity layout, and cells are told apart by their ColorDrawable background,
 * either an exact colour or any translucent one. Simulated time comes from idling the main looper,
 * so timers, posted touch handling and the round clock advance only when a test calls idle.
 * GameSettings is a singleton whose difficulty and gameEnded fields the tests set and read.
 */
package com.main.kukukube;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.TextView;

import com.quabetra.AppResources;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class ColorTestTest {

    /**
     * Runs every main-looper task due within the given span, moving Robolectric's clock on by that
     * much.
     */
    private static void idle(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /**
     * Each call takes the next started Intent off the shadow's queue, so consecutive calls see
     * consecutive launches.
     */
    private static String startedClass(Activity activity) {
        return shadowOf(activity).getNextStartedActivity().getComponent().getClassName();
    }

    /** The board's cell of that colour, and of any alpha below 255 when the colour is -1. */
    private static View cell(Activity activity, int color) {
        ViewGroup board = (ViewGroup) ((ViewGroup) activity.findViewById(AppResources.IdRes.activityLayout)).getChildAt(0);
        for (int i = 0; i < board.getChildCount(); i++) {
            View cell = board.getChildAt(i);
            if (cell.getBackground() instanceof ColorDrawable) {
                int background = ((ColorDrawable) cell.getBackground()).getColor();
                // && binds tighter than ||, so this reads as an exact match, or, when -1 is asked
                // for, any background with alpha below 255.
                if (background == color || color == -1 && Color.alpha(background) < 255) {
                    return cell;
                }
            }
        }
        // With no matching cell the result is null, and touch would then throw on it.
        return null;
    }

    private static int cells(Activity activity) {
        return ((ViewGroup) ((ViewGroup) activity.findViewById(AppResources.IdRes.activityLayout)).getChildAt(0))
                .getChildCount();
    }

    private static void touch(View cell) {
        long now = SystemClock.uptimeMillis();
        // Only ACTION_DOWN is sent, at (1, 1) inside the cell, and the tests show the press alone
        // is acted on; 10 ms of idling lets the work it posts run.
        cell.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 1, 1, 0));
        idle(10);
    }

    @Test
    public void welcomeScreenOpensTheRoundsAndSwitchesTheBrightness() {
        // The value 42 stored under key "Score" must appear as the highest score.
        RuntimeEnvironment.getApplication().getSharedPreferences("Score", Context.MODE_PRIVATE).edit()
                .putInt("Score", 42).commit();
        WelcomeActivity activity = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
        assertEquals("Highest Score 42", text(activity, AppResources.IdRes.highestScoreViewTxt));
        // The first launch opens the help screen by itself, while the second launch, checked right
        // after, starts nothing.
        assertEquals(HelpActivity.class.getName(), startedClass(activity));
        activity = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
        assertNull(shadowOf(activity).getNextStartedActivity());

        int[] buttons = {AppResources.IdRes.easyModeViewBt, AppResources.IdRes.mediumModeViewBt,
                AppResources.IdRes.hardModeViewBt};
        // Easy, medium and hard map to difficulty 1, 2 and 3 in button order, each opening
        // HomeActivity.
        for (int i = 0; i < 3; i++) {
            activity.findViewById(buttons[i]).performClick();
            assertEquals(HomeActivity.class.getName(), startedClass(activity));
            assertEquals(i + 1, GameSettings.getInstance().difficulty);
        }
        activity.findViewById(AppResources.IdRes.helpModeViewBt).performClick();
        assertEquals(HelpActivity.class.getName(), startedClass(activity));

        activity.findViewById(AppResources.IdRes.shareAppViewBt).performClick();
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        // The share text must end with the store address for the app's package.
        assertTrue(((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getStringExtra(Intent.EXTRA_TEXT)
                .endsWith("https://play.google.com/store/apps/details?id=com.quatefen"));

        // The brightness button toggles the window between full brightness override and none, the
        // first click giving full.
        activity.findViewById(AppResources.IdRes.brightnessViewBt).performClick();
        assertEquals(WindowManager.LayoutParams.BRIGHTNESS_OVERRIDE_FULL,
                activity.getWindow().getAttributes().screenBrightness, 0);
        activity.findViewById(AppResources.IdRes.brightnessViewBt).performClick();
        assertEquals(WindowManager.LayoutParams.BRIGHTNESS_OVERRIDE_NONE,
                activity.getWindow().getAttributes().screenBrightness, 0);
    }

    @Test
    public void timedRoundScoresHitsUntilTheTimeIsUp() {
        // Difficulty 2 is expected to give a 2 by 2 board of four cells.
        GameSettings.getInstance().difficulty = 2;
        ActivityController<HomeActivity> controller = Robolectric.buildActivity(HomeActivity.class).setup();
        HomeActivity activity = controller.get();
        idle(100);
        ColorPalette.ColorPair colors = ColorPalette.getInstance().getColorPair(0);
        assertEquals(4, cells(activity));
        // Touching a cell in colour pair 0's light colour scores nothing, while the dark cell adds
        // 6, and the score is stored as the best at once.
        touch(cell(activity, colors.lightColor));
        assertEquals("Score: 0", text(activity, AppResources.IdRes.scoreViewTxt));
        touch(cell(activity, colors.darkColor));
        assertEquals("Score: 6", text(activity, AppResources.IdRes.scoreViewTxt));
        assertEquals(6, activity.getSharedPreferences("Score", Context.MODE_PRIVATE).getInt("Score", 0));
        // The round keeps the screen on while it runs.
        assertTrue((activity.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON) != 0);

        // About 5.1 seconds into the round the clock must read 24 or 25, which puts the round at
        // roughly 30 seconds; 30 more seconds end it with the time-up dialog.
        idle(5000);
        assertTrue(text(activity, AppResources.IdRes.timeViewTxt).matches("Remaining Time: 2[45]"));
        idle(30000);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Time Up!\nYour Score is: 6", shadowOf(dialog).getMessage().toString());
        // Touching the dark cell of pair 1, the next board's odd colour, no longer scores once
        // time is up.
        touch(cell(activity, ColorPalette.getInstance().getColorPair(1).darkColor));
        assertEquals("Score: 6", text(activity, AppResources.IdRes.scoreViewTxt));

        // Back finishes the round and sets gameEnded, which building a new WelcomeActivity resets
        // to false.
        activity.findViewById(AppResources.IdRes.backViewBt).performClick();
        assertTrue(activity.isFinishing());
        assertTrue(GameSettings.getInstance().gameEnded);
        Robolectric.buildActivity(WelcomeActivity.class).setup();
        assertEquals(false, GameSettings.getInstance().gameEnded);
    }

    @Test
    public void practiceGrowsTheBoardToFiveByFiveThenCompletes() {
        HelpActivity activity = Robolectric.buildActivity(HelpActivity.class).setup().get();
        idle(100);
        // A practice board of size n has n * n cells with one translucent cell; touching it grows
        // the board by one, and the fourth touch, on the 5 by 5 board, brings up the completion
        // dialog.
        for (int size = 2; size <= 5; size++) {
            assertEquals(size * size, cells(activity));
            touch(cell(activity, -1));
        }
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Perfect!\nYou are ready to take color challenge.", shadowOf(dialog).getMessage().toString());
        // The positive button closes the practice screen once 100 ms of posted work has run.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle(100);
        assertTrue(activity.isFinishing());
    }
}
