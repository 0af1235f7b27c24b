/*
 * Robolectric tests of the sliding puzzle activity and its board. Most tests start a GameActivity,
 * find its GameView and tap cells at centres worked out the way GameView lays them out. They then
 * advance the main looper so the board's one-second clock tick runs, and read the step and time
 * texts, popups and started intents. The last tests call the static board rules, BoardCoords and
 * Numbers.formatTime directly, with no activity.
 */
package com.MiraRia;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.preference.Preference;
import android.preference.PreferenceActivity;
import android.support.v4.widget.DrawerLayout;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.SeekBar;
import android.widget.TextView;

import com.MiraRia.util.Numbers;
import com.main.kukukube.WelcomeActivity;

import java.time.Duration;
import java.util.Random;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class GameActivityTest {

    /** Hosts the example preference screen. */
    public static class Settings extends PreferenceActivity {
    }

    /**
     * setup() takes the activity through create, start and resume and makes it visible, so its
     * views are attached before any tap.
     */
    private static GameActivity start() {
        return Robolectric.buildActivity(GameActivity.class).setup().get();
    }

    private static GameView board(GameActivity activity) {
        return activity.findViewById(R.id.game_view);
    }

    private static String text(GameActivity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /**
     * tiles.length is size * size, so the root is exact for every size from 3 to 7.
     */
    private static int size(GameView view) {
        return (int) Math.sqrt(view.tiles.length);
    }

    /** Taps the middle of the tile at that index. */
    private static void tap(GameView view, int index) {
        int size = size(view);
        // This matches GameView's layout: tileWidth is min / size - 1 with one pixel between
        // tiles, so a cell's stride is min / size. For example, width 400, height 600 and size 4
        // give a stride of 100. Index 5 is then tapped at x = 0 + 1.5 * 100 = 150 and y = 100 +
        // 1.5 * 100 = 250.
        int stride = Math.min(view.getWidth(), view.getHeight()) / size;
        float x = (view.getWidth() - size * stride) / 2f + (index % size + 0.5f) * stride;
        float y = (view.getHeight() - size * stride) / 2f + (index / size + 0.5f) * stride;
        long now = SystemClock.uptimeMillis();
        // GameView acts only on ACTION_DOWN, so the UP event only completes the gesture.
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, x, y, 0));
    }

    /**
     * Linear search for the 0 entry; a board always holds exactly one.
     */
    private static int gap(GameView view) {
        int gap = 0;
        while (view.tiles[gap] != 0) {
            gap++;
        }
        return gap;
    }

    /**
     * Advances the main looper's clock, so the runnables GameView posts every 1000 ms run, once
     * for each second that passes.
     */
    private static void idle(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /** A board one slide from solved: the last tile stands in the gap's place. */
    private static void almostSolve(GameView view) {
        for (int i = 0; i < view.tiles.length; i++) {
            view.tiles[i] = i + 1;
        }
        view.tiles[view.tiles.length - 2] = 0;
        view.tiles[view.tiles.length - 1] = view.tiles.length - 1;
    }

    @Test
    public void opensWithABoardTheClockAtZeroAndNoSteps() {
        GameActivity activity = start();
        // Sixteen tiles come from the default size of 4, because each test starts with empty
        // preferences.
        assertEquals(16, board(activity).tiles.length);
        assertFalse(GameView.isSolved(board(activity).tiles));
        assertEquals("00:00:00", text(activity, R.id.timeViewTxt));
        assertEquals("0", text(activity, R.id.steps));
        activity.findViewById(R.id.eyeTestImgView).performClick();
        assertEquals(WelcomeActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void aTapNextToTheGapSlidesTheTileAndRunsTheClock() {
        GameActivity activity = start();
        GameView view = board(activity);
        int gap = gap(view);
        // Picks the cell two columns from the gap in the same row: the gap at 6 (column 2) gives
        // 4, and the gap at 1 gives 3. Such a cell is never adjacent, so the tap must change
        // neither the board nor the step count.
        int far = gap % 4 < 2 ? gap + 2 : gap - 2;
        int[] before = view.tiles.clone();
        tap(view, far);
        assertArrayEquals(before, view.tiles);
        assertEquals("0", text(activity, R.id.steps));

        // The left neighbour, or the right one when the gap is in column 0; both lie one column
        // away in the same row.
        int next = gap % 4 == 0 ? gap + 1 : gap - 1;
        int tile = view.tiles[next];
        tap(view, next);
        assertEquals(tile, view.tiles[gap]);
        assertEquals(0, view.tiles[next]);
        assertEquals("1", text(activity, R.id.steps));
        // The clock started at the slide, so three ticks bring the display to three seconds.
        idle(3000);
        assertEquals("00:00:03", text(activity, R.id.timeViewTxt));
    }

    @Test
    public void solvingShowsTheResultPopup() {
        GameActivity activity = start();
        GameView view = board(activity);
        almostSolve(view);
        // The clock runs only from the first slide, so two idle seconds before the tap leave the
        // result time at zero.
        idle(2000);
        tap(view, 15);
        assertTrue(GameView.isSolved(view.tiles));
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        View result = popup.getContentView();
        assertEquals("Time 00:00, steps 1", ((TextView) result.findViewById(R.id.resultsViewTxt)).getText().toString());
        result.findViewById(R.id.share).performClick();
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertTrue(((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getStringExtra(Intent.EXTRA_TEXT)
                .startsWith("Lets Try 15, I solved it in 00:00 with 1 steps"));
        // Dismissing starts a new board: it is unsolved, and the time and steps are back to zero.
        result.findViewById(R.id.dismiss).performClick();
        idle(100);
        assertFalse(popup.isShowing());
        assertFalse(GameView.isSolved(view.tiles));
        assertEquals("00:00:00", text(activity, R.id.timeViewTxt));
        assertEquals("0", text(activity, R.id.steps));
    }

    @Test
    public void resetAndGridSizeButtonsMakeANewBoard() {
        GameActivity activity = start();
        GameView view = board(activity);
        int gap = gap(view);
        // One slide first, so the step count is 1 and the reset that follows has something to
        // clear.
        tap(view, gap % 4 == 0 ? gap + 1 : gap - 1);
        activity.findViewById(R.id.ib_reset).performClick();
        assertEquals("0", text(activity, R.id.steps));
        assertEquals(0, view.getGameSteps());

        // From the default of 4, each click moves one size up and wraps from 7 to 3. The new size
        // is saved under "grid" in "setting", where GameView reads it.
        int[] sizes = {5, 6, 7, 3, 4};
        for (int size : sizes) {
            activity.findViewById(R.id.gridSizeChangeView).performClick();
            assertEquals(size * size, view.tiles.length);
            assertEquals(size, activity.getSharedPreferences("setting", Context.MODE_PRIVATE).getInt("grid", 0));
        }
    }

    @Test
    public void themeButtonCyclesAndTheChoiceSurvivesARestart() {
        GameActivity activity = start();
        int[] backgrounds = {0xFF694125, 0, 0xffffffff, 0xFF8181FF};
        for (int theme = 1; theme <= 4; theme++) {
            activity.findViewById(R.id.themeViewImg).performClick();
            // The stored index is the click count mod 4, so the fourth click comes back to theme
            // 0.
            assertEquals(theme % 4, activity.getSharedPreferences("themePreferenceFor15", Context.MODE_PRIVATE)
                    .getInt("themeIndex", -1));
            if (theme != 2) {
                assertEquals(backgrounds[theme - 1],
                        ((ColorDrawable) activity.findViewById(R.id.drawer_layout).getBackground()).getColor());
            }
        }
        // A fifth click leaves theme 1 saved. The fresh activity must read it back, giving the
        // first background and a title typeface that is not the default.
        activity.findViewById(R.id.themeViewImg).performClick();
        activity = start();
        assertEquals(0xFF694125, ((ColorDrawable) activity.findViewById(R.id.drawer_layout).getBackground()).getColor());
        assertNotSame(android.graphics.Typeface.DEFAULT, ((TextView) activity.findViewById(R.id.tv_title)).getTypeface());
    }

    @Test
    public void sizePickerStoresTheSizeThatTheBoardTakes() {
        PreferenceActivity settings = Robolectric.buildActivity(Settings.class).setup().get();
        settings.addPreferencesFromResource(R.xml.puzzle_preferences);
        assertTrue(settings.findPreference("icon").getIcon() != null);
        Preference picker = settings.findPreference("grid");
        // Position 1 of the screen opens the size picker. Seek bar progress 3 shows 6, and OK
        // saves it, which the next board's 36 tiles confirm.
        settings.getPreferenceScreen().onItemClick(null, null, 1, 0);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        ((SeekBar) dialog.findViewById(R.id.seek_bar)).setProgress(3);
        assertEquals("6", ((TextView) dialog.findViewById(R.id.value)).getText().toString());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle(100);
        assertEquals("grid", picker.getKey());
        assertEquals(36, board(start()).tiles.length);
    }

    @Test
    public void drawerOpensTheOtherGamesAndBackClosesItThenAsksToExit() {
        GameActivity activity = start();
        ViewGroup rows = activity.findViewById(R.id.drawerItemsLayout);
        rows.getChildAt(0).performClick();
        assertEquals(WelcomeActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        rows.getChildAt(1).performClick();
        assertEquals("market://details?id=com.play2048", shadowOf(activity).getNextStartedActivity().getDataString());
        rows.getChildAt(2).performClick();
        assertEquals("https://www.facebook.com/tilestudio", shadowOf(activity).getNextStartedActivity().getDataString());
        rows.getChildAt(3).performClick();
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertTrue(((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getStringExtra(Intent.EXTRA_TEXT)
                .startsWith("Lets try Tile Games. Its very addictive."));

        DrawerLayout drawer = activity.findViewById(R.id.drawer_layout);
        activity.findViewById(R.id.menuViewImg).performClick();
        assertTrue(drawer.isDrawerOpen(Gravity.START));
        KeyEvent back = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);
        activity.onKeyDown(KeyEvent.KEYCODE_BACK, back);
        assertFalse(drawer.isDrawerOpen(Gravity.START));
        activity.onKeyDown(KeyEvent.KEYCODE_BACK, back);
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle(100);
        assertTrue(activity.isFinishing());
    }

    @Test
    public void storeListingOpensItsWebPageWhereNoStoreAppAnswers() {
        GameActivity activity = start();
        // With this on, startActivity throws ActivityNotFoundException for intents no registered
        // activity resolves. Only the web address is registered, so the store scheme fails and
        // openStoreListing falls back to it.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        Intent web = new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=com.play2048"));
        ResolveInfo browser = new ResolveInfo();
        browser.activityInfo = new ActivityInfo();
        browser.activityInfo.packageName = "browser";
        browser.activityInfo.name = "Browser";
        shadowOf(activity.getPackageManager()).addResolveInfoForIntent(web, browser);
        ((ViewGroup) activity.findViewById(R.id.drawerItemsLayout)).getChildAt(1).performClick();
        assertEquals(web.getData(), shadowOf(activity).getNextStartedActivity().getData());
    }

    @Test
    public void hideMenuExtraHidesTheMenuIcon() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), GameActivity.class).putExtra("hide_menu", true);
        GameActivity activity = Robolectric.buildActivity(GameActivity.class, intent).setup().get();
        assertEquals(View.INVISIBLE, activity.findViewById(R.id.menuViewImg).getVisibility());
    }

    @Test
    public void shufflesCanAlwaysBeSolved() {
        // A fixed seed keeps the shuffles repeatable. Sizes 3 and 4 cover the odd-width and the
        // even-width rule.
        Random random = new Random(7);
        for (int size = 3; size <= 4; size++) {
            for (int i = 0; i < 50; i++) {
                int[] board = GameView.shuffledBoard(size, random);
                assertTrue(GameView.isSolvable(board, size));
                assertFalse(GameView.isSolved(board));
            }
        }
        // Two tiles swapped can't be solved; a slide keeps a board solvable.
        assertFalse(GameView.isSolvable(new int[] {2, 1, 3, 4, 5, 6, 7, 8, 0}, 3));
        // Swapping 15 and 14 gives 1 inversion, and the gap in the last row counts 1, so 1 + 1 = 2
        // is even and the board cannot be solved. Likewise 2 and 1 swapped on the 3 by 3 board
        // gives 1 inversion, which is odd.
        assertFalse(GameView.isSolvable(new int[] {1, 2, 3, 4, 5, 6, 7, 8, 9, 10, 11, 12, 13, 15, 14, 0}, 4));
        // 13, 14 and 15 each come before 12, giving 3 inversions. The gap at index 11 is in row 2,
        // which is 4 - 2 = 2 from the bottom, so 3 + 2 = 5 is odd and the board can be solved.
        assertTrue(GameView.isSolvable(new int[] {1, 2, 3, 4, 5, 6, 7, 8, 9, 10, 11, 0, 13, 14, 15, 12}, 4));
        assertTrue(GameView.isSolved(new int[] {1, 2, 3, 4, 5, 6, 7, 8, 0}));
        // The gap must come last; here index 0 holds 0 instead of 1.
        assertFalse(GameView.isSolved(new int[] {0, 1, 2, 3, 4, 5, 6, 7, 8}));
    }

    @Test
    public void boardCoordinatesRoundTrip() {
        int[] coords = new int[2];
        for (int index = 0; index < 25; index++) {
            BoardCoords.toPaddedCoords(index, 5, 10, coords);
            BoardCoords.toCenteredCoords(coords, 10, coords);
            assertEquals(index, BoardCoords.toIndex(coords, 5));
        }
        // Cell {2, 3} pads to {27, 38}, which fits cell * (10 + 1) + 5: a stride of the tile width
        // plus one pixel, then half a tile to the centre.
        int[] cell = {2, 3};
        BoardCoords.pad(cell, 10, coords);
        assertArrayEquals(new int[] {27, 38}, coords);
        BoardCoords.unpad(coords, 10, coords);
        assertArrayEquals(cell, coords);
    }

    @Test
    public void formatTimeWrapsTheMinutes() {
        assertEquals("00:00", Numbers.formatTime(0));
        assertEquals("01:05", Numbers.formatTime(65));
        // 3659 seconds is 60 minutes and 59 seconds; the minutes wrap at 60, so it shows as 00:59.
        assertEquals("00:59", Numbers.formatTime(3659));
    }
}
