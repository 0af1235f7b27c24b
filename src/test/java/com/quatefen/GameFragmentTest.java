/*
 * Exercises the 2048 board that GameFragment hosts inside MainActivity: moves by swipe, key,
 * directional-pad hat and TV tap zones, plus undo and new game, win and loss, saved state, themes,
 * the control dialog, the ranking dialog and the back key. Each test seeds a board with saveBoard,
 * starts an activity that restores it and sends input to the gameView. It then reads the result
 * straight from the private GameManager through reflection. Grid coordinates are x from the left
 * and y from the top, and an empty cell reads as 0. Animations run on the main looper, so idle has
 * to pass before a move that must not be dropped while an earlier one is still animating.
 */
package com.quatefen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.os.SystemClock;
import android.preference.PreferenceManager;
import android.view.InputDevice;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.quatefen.game.GameManager;
import com.quatefen.game.Tile;

import java.lang.reflect.Field;
import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class GameFragmentTest {

    /** Saves a board as GameFragment does, its rows from the top; the next start restores it. */
    static void saveBoard(int... rows) {
        // Needs at least 16 values; fewer throw ArrayIndexOutOfBoundsException at the first
        // missing index.
        android.content.SharedPreferences.Editor editor =
                PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit();
        for (int i = 0; i < 16; i++) {
            // Index i becomes key "x y" with x = i % 4 and y = i / 4, so rows[5] lands at "1 1"
            // and rows[3] at "3 0"; commit makes the board readable by the next start.
            editor.putInt(i % 4 + " " + i / 4, rows[i]);
        }
        editor.commit();
    }

    static GameManager manager(MainActivity activity) throws Exception {
        // gameManager is private, so it is read by reflection, and renaming the field breaks every
        // test that inspects the board.
        Field field = GameFragment.class.getDeclaredField("gameManager");
        field.setAccessible(true);
        return (GameManager) field.get(fragment(activity));
    }

    static GameFragment fragment(MainActivity activity) {
        // The fragment is looked up in the gameLayout container of the activity's fragment
        // manager.
        return (GameFragment) activity.getFragmentManager().findFragmentById(R.id.gameLayout);
    }

    static int value(MainActivity activity, int x, int y) throws Exception {
        // getField() is indexed [x][y], and an empty cell holds null, which is read here as 0.
        Tile tile = manager(activity).getGrid().getField()[x][y];
        return tile == null ? 0 : tile.getValue();
    }

    static String text(Object view) {
        return ((TextView) view).getText().toString();
    }

    static void swipeLeft(View view) {
        // All four events share one timestamp; the finger travels 100 px straight left, from x 200
        // to 100 in two 50 px steps, with y fixed at 200.
        long now = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 200, 200, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_MOVE, 150, 200, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_MOVE, 100, 200, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, 100, 200, 0));
    }

    static void tap(View view, float x, float y) {
        // Down and up at the same point with no move in between, so it is a tap rather than a
        // swipe.
        long now = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, x, y, 0));
    }

    static void key(View view, int keyCode) {
        // Only the key-up event is sent, and the tests show it alone makes a move.
        view.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, keyCode));
    }

    static void idle() {
        // One second of main-looper time lets move animations finish.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    private static boolean gameOverShown(MainActivity activity) {
        // Only VISIBLE counts as shown, so INVISIBLE and GONE both read as hidden.
        return activity.findViewById(R.id.gameOverLayout).getVisibility() == View.VISIBLE;
    }

    @Test
    public void swipeMergesTilesAndScores() throws Exception {
        // The 2 and 2 at the left of the top row merge to 4 at (0, 0), scoring 4, which is also
        // the new best.
        saveBoard(2, 2, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0);
        MainActivity activity = MainActivityTest.start();
        swipeLeft(activity.findViewById(R.id.gameView));
        assertEquals(4, value(activity, 0, 0));
        assertEquals("4", text(activity.findViewById(R.id.tv_score)));
        assertEquals("4", text(activity.findViewById(R.id.tv_highScore)));
        // A swipe waits while the tiles of the last move are animated.
        key(activity.findViewById(R.id.gameView), KeyEvent.KEYCODE_DPAD_RIGHT);
        swipeLeft(activity.findViewById(R.id.gameView));
        // The swipe made while the right key's move is animating leaves the third undo score at
        // -1; after one second of idling the same swipe is accepted and fills it.
        assertEquals(-1, manager(activity).getGrid().getUndoScores()[2]);
        idle();
        swipeLeft(activity.findViewById(R.id.gameView));
        assertEquals(0, manager(activity).getGrid().getUndoScores()[2]);
    }

    @Test
    public void dpadKeysMoveTheBoard() throws Exception {
        // A right key merges the pair at the right end, at (3, 0).
        saveBoard(2, 2, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0);
        MainActivity activity = MainActivityTest.start();
        key(activity.findViewById(R.id.gameView), KeyEvent.KEYCODE_DPAD_RIGHT);
        assertEquals(4, value(activity, 3, 0));
        // Keys that reach the activity go to the fragment too.
        activity.onKeyDown(KeyEvent.KEYCODE_DPAD_LEFT, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_LEFT));
        // The second undo score is filled, so the activity's onKeyDown passed DPAD_LEFT on to the
        // board.
        assertEquals(0, manager(activity).getGrid().getUndoScores()[1]);
    }

    private static void hat(View view, float x, int source) {
        // One pointer with only AXIS_HAT_X set goes into an ACTION_MOVE generic motion event;
        // source picks the input class, both precisions are 1, and downTime and eventTime are 0.
        MotionEvent.PointerProperties[] properties = {new MotionEvent.PointerProperties()};
        MotionEvent.PointerCoords[] coords = {new MotionEvent.PointerCoords()};
        coords[0].setAxisValue(MotionEvent.AXIS_HAT_X, x);
        view.dispatchGenericMotionEvent(MotionEvent.obtain(0, 0,
                MotionEvent.ACTION_MOVE, 1, properties, coords, 0, 0, 1, 1, 0, 0, source, 0));
    }

    @Test
    public void dpadHatMovesTheBoardOncePerPress() throws Exception {
        // The top row 2, 2, 4, 8 moved right becomes 0, 4, 4, 8: the 2s merge into 4 at (1, 0) and
        // score 4, and that new 4 does not merge again with the 4 beside it.
        saveBoard(2, 2, 4, 8, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0);
        MainActivity activity = MainActivityTest.start();
        View gameView = activity.findViewById(R.id.gameView);
        hat(gameView, 1, InputDevice.SOURCE_DPAD);
        assertEquals(4, value(activity, 1, 0));
        assertEquals("4", text(activity.findViewById(R.id.tv_score)));
        // Releasing the hat to the centre moves nothing.
        hat(gameView, 0, InputDevice.SOURCE_DPAD);
        assertEquals("4", text(activity.findViewById(R.id.tv_score)));
        // Only a directional pad's hat moves the board.
        hat(gameView, 1, InputDevice.SOURCE_TOUCHSCREEN);
        assertEquals("4", text(activity.findViewById(R.id.tv_score)));
    }

    @Test
    @Config(qualifiers = "w320dp-h800dp")
    public void tvModeTapZonesMoveAndCentreOpensTheControls() throws Exception {
        saveBoard(2, 2, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0);
        // The isActiveOnTV extra makes taps on the board act as zones.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MainActivity.class).putExtra("isActiveOnTV", true);
        MainActivity activity = Robolectric.buildActivity(MainActivity.class, intent).setup().get();
        View gameView = activity.findViewById(R.id.gameView);
        int width = gameView.getWidth();
        int height = gameView.getHeight();
        // A tap at 90% of the width and half the height moves right, putting the merged 4 at (3,
        // 0); a tap at the centre opens a dialog instead.
        tap(gameView, width * 0.9f, height * 0.5f);
        assertEquals(4, value(activity, 3, 0));
        tap(gameView, width * 0.5f, height * 0.5f);
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void undoAndNewGameButtons() throws Exception {
        // Undo after a left merge puts both 2s back and the score back to 0; a new game after
        // another merge zeroes the score and leaves nothing to undo.
        saveBoard(2, 2, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0);
        MainActivity activity = MainActivityTest.start();
        key(activity.findViewById(R.id.gameView), KeyEvent.KEYCODE_DPAD_LEFT);
        activity.findViewById(R.id.ib_undo).performClick();
        assertEquals(2, value(activity, 0, 0));
        assertEquals(2, value(activity, 1, 0));
        assertEquals("0", text(activity.findViewById(R.id.tv_score)));

        key(activity.findViewById(R.id.gameView), KeyEvent.KEYCODE_DPAD_LEFT);
        activity.findViewById(R.id.ib_reset).performClick();
        assertEquals("0", text(activity.findViewById(R.id.tv_score)));
        assertFalse(manager(activity).canUndo());
    }

    @Test
    public void winAndLossShowTheGameOverPanelAndALossIsRemembered() throws Exception {
        // The two 1024s merge to 2048, which sets WON and shows the panel.
        saveBoard(1024, 1024, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0);
        MainActivity activity = MainActivityTest.start();
        assertFalse(gameOverShown(activity));
        key(activity.findViewById(R.id.gameView), KeyEvent.KEYCODE_DPAD_LEFT);
        assertEquals(GameManager.GameState.WON, manager(activity).getGameState());
        assertTrue(gameOverShown(activity));

        // A full board where 2 and 4 alternate along every row and column has no equal neighbours,
        // so it is LOST as soon as it loads.
        saveBoard(2, 4, 2, 4, 4, 2, 4, 2, 2, 4, 2, 4, 4, 2, 4, 2);
        activity = MainActivityTest.start();
        assertEquals(GameManager.GameState.LOST, manager(activity).getGameState());
        assertTrue(gameOverShown(activity));
        // The loss is remembered: a playable board saved afterwards still opens with the panel
        // until New Game is pressed.
        saveBoard(2, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0);
        activity = MainActivityTest.start();
        assertTrue(gameOverShown(activity));
        activity.findViewById(R.id.newGameViewBt).performClick();
        assertFalse(gameOverShown(activity));
    }

    @Test
    public void boardScoreAndUndoSurvivePauseAndResume() throws Exception {
        saveBoard(2, 2, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0);
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        key(controller.get().findViewById(R.id.gameView), KeyEvent.KEYCODE_DPAD_LEFT);
        Tile[][] board = manager(controller.get()).getGrid().getField();
        // Pausing, stopping and destroying saves the board, score and undo state that the next
        // start restores.
        controller.pause().stop().destroy();

        MainActivity activity = MainActivityTest.start();
        // Every cell of the restored board must match the one captured before the activity was
        // destroyed.
        for (int x = 0; x < 4; x++) {
            for (int y = 0; y < 4; y++) {
                assertEquals(board[x][y] == null ? 0 : board[x][y].getValue(), value(activity, x, y));
            }
        }
        assertEquals("4", text(activity.findViewById(R.id.tv_score)));
        // Undo still works after the restart, putting a 2 back at (1, 0) and the score back to 0.
        activity.findViewById(R.id.ib_undo).performClick();
        assertEquals(2, value(activity, 1, 0));
        assertEquals("0", text(activity.findViewById(R.id.tv_score)));
    }

    @Test
    public void themeButtonCyclesAndTheChoiceSurvivesARestart() throws Exception {
        MainActivity activity = MainActivityTest.start();
        // Theme 4, the first one, paints the board's colour on the background.
        View root = fragment(activity).getView();
        // The background must be the fragment's themeColor value.
        assertEquals(fragment(activity).themeColor, ((ColorDrawable) root.getBackground()).getColor());
        saveBoard(2, 2, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0);
        activity = MainActivityTest.start();
        // A move on the restored board changes themeColor, and the background follows it.
        int before = fragment(activity).themeColor;
        key(activity.findViewById(R.id.gameView), KeyEvent.KEYCODE_DPAD_LEFT);
        root = fragment(activity).getView();
        assertNotEquals(before, fragment(activity).themeColor);
        assertEquals(fragment(activity).themeColor, ((ColorDrawable) root.getBackground()).getColor());

        android.content.SharedPreferences themes = activity.getSharedPreferences("themePreference", Context.MODE_PRIVATE);
        // From the starting index 4, each click adds one and wraps after 5: 5, then 0, up to 4
        // again, so the indices run 0 to 5.
        int[] expected = {5, 0, 1, 2, 3, 4};
        for (int theme : expected) {
            activity.findViewById(R.id.themeViewImg).performClick();
            assertEquals(theme, themes.getInt("themeIndex", -1));
        }
        // One more click stores 5, and a restarted activity paints that theme's background opaque
        // black.
        activity.findViewById(R.id.themeViewImg).performClick();
        activity = MainActivityTest.start();
        assertEquals(0xff000000, ((ColorDrawable) fragment(activity).getView().getBackground()).getColor());
    }

    @Test
    public void controlDialogShowsTheScoresAndItsButtonsWork() throws Exception {
        saveBoard(2, 2, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0);
        MainActivity activity = MainActivityTest.start();
        View gameView = activity.findViewById(R.id.gameView);
        // DPAD_CENTER opens the control dialog, whose score and best mirror the board's.
        key(gameView, KeyEvent.KEYCODE_DPAD_LEFT);
        key(gameView, KeyEvent.KEYCODE_DPAD_CENTER);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals("4", text(dialog.findViewById(R.id.tv_score)));
        assertEquals("4", text(dialog.findViewById(R.id.tv_highScore)));
        // Its undo, new-game and theme buttons act on the board as the main ones do, with theme
        // moving the index from 4 to 5, and close dismisses it.
        dialog.findViewById(R.id.ib_undo).performClick();
        assertEquals(2, value(activity, 1, 0));
        dialog.findViewById(R.id.ib_reset).performClick();
        assertFalse(manager(activity).canUndo());
        dialog.findViewById(R.id.themeViewImg).performClick();
        assertEquals(5, activity.getSharedPreferences("themePreference", Context.MODE_PRIVATE).getInt("themeIndex", -1));
        dialog.findViewById(R.id.closeViewBt).performClick();
        assertFalse(dialog.isShowing());

        key(gameView, KeyEvent.KEYCODE_DPAD_CENTER);
        // The dialog's ranking button opens the ranking dialog, which says the rank is not
        // available when none is stored.
        ShadowDialog.getLatestDialog().findViewById(R.id.worldRankingViewImg).performClick();
        Dialog ranking = ShadowDialog.getLatestDialog();
        assertEquals("Rank not available", text(ranking.findViewById(R.id.dialog_message)));

        key(gameView, KeyEvent.KEYCODE_DPAD_CENTER);
        // The exit button finishes the activity.
        ShadowDialog.getLatestDialog().findViewById(R.id.exitViewBt).performClick();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void rankingDialogCloseShattersItsViewThenCloses() {
        MainActivity activity = MainActivityTest.start();
        activity.findViewById(R.id.worldRankingViewImg).performClick();
        Dialog ranking = ShadowDialog.getLatestDialog();
        // The view holding noViewBt is the dialog's content, and its parent is where the pieces
        // take its place.
        View dialogView = (View) ranking.findViewById(R.id.noViewBt).getParent();
        ViewGroup container = (ViewGroup) dialogView.getParent();
        // One second of idling lets the dialog settle before it is closed.
        idle();
        ranking.findViewById(R.id.noViewBt).performClick();
        // The pieces stand in the view's place while they fly.
        assertNotSame(dialogView, container.getChildAt(0));
        // After one more second the pieces are gone, the dialog is dismissed and the original view
        // is left invisible.
        idle();
        assertFalse(ranking.isShowing());
        assertEquals(View.INVISIBLE, dialogView.getVisibility());
    }

    @Test
    public void backKeyOnTheBoardAsksToExit() {
        MainActivity activity = MainActivityTest.start();
        // BACK on the board shows an alert asking whether to exit.
        key(activity.findViewById(R.id.gameView), KeyEvent.KEYCODE_BACK);
        assertTrue(ShadowAlertDialog.getLatestAlertDialog().isShowing());
    }
}
