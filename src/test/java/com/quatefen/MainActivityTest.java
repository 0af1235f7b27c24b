/*
 * Robolectric tests that drive MainActivity through its views and check what it shows or starts:
 * the score labels, the menu drawer and its six rows, the in-app web pages, back-key handling, TV
 * mode and the share invitation dialog. The static helpers build a fully set-up activity, take the
 * next intent the activity started from its shadow, and unwrap a chooser intent to reach the
 * shared text. After a click that posts work to the main looper, the tests idle that looper so the
 * assertions see the result. The share test writes its preference before calling start(), because
 * the activity reads it while it is set up.
 */
package com.quatefen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.UiModeManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Looper;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import com.MiraRia.GameActivity;
import com.main.kukukube.WelcomeActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    /**
     * setup() runs the activity through create, start and resume, so its views are inflated and
     * their click listeners attached before any test touches them.
     */
    static MainActivity start() {
        return Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    /**
     * getNextStartedActivity removes the intent it returns from the shadow's queue, so each
     * started activity can be read only once, and a click that started nothing makes this throw a
     * NullPointerException.
     */
    static String startedClass(android.app.Activity activity) {
        return shadowOf(activity).getNextStartedActivity().getComponent().getClassName();
    }

    /** The text of the chooser that the activity started last. */
    static String sharedText(android.app.Activity activity) {
        // The share intent is wrapped in EXTRA_INTENT of a chooser. Checking the action first
        // makes a non-chooser intent fail the assertion rather than a null dereference.
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        return ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getStringExtra(Intent.EXTRA_TEXT);
    }

    /**
     * The row is a child index in drawerItemsLayout. Idling runs whatever the click posted to the
     * main looper, such as closing the drawer.
     */
    private static void clickDrawerRow(MainActivity activity, int row) {
        ((ViewGroup) activity.findViewById(R.id.drawerItemsLayout)).getChildAt(row).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static boolean back(android.app.Activity activity) {
        // Returns whether the activity consumed the back key.
        return activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
    }

    @Test
    public void startsWithTheBoardAndOpensTheEyeTest() {
        MainActivity activity = start();
        // A freshly set-up activity shows 0 for both the current score and the high score.
        assertEquals("0", ((TextView) activity.findViewById(R.id.tv_score)).getText().toString());
        assertEquals("0", ((TextView) activity.findViewById(R.id.tv_highScore)).getText().toString());
        activity.findViewById(R.id.eyeTestImgView).performClick();
        assertEquals(WelcomeActivity.class.getName(), startedClass(activity));
    }

    @Test
    public void menuIconOpensAndClosesTheDrawer() {
        MainActivity activity = start();
        DrawerLayout drawer = activity.findViewById(R.id.drawer_layout);
        activity.findViewById(R.id.menuViewImg).performClick();
        assertTrue(drawer.isDrawerOpen(GravityCompat.START));
        activity.findViewById(R.id.menuViewImg).performClick();
        assertFalse(drawer.isDrawerOpen(GravityCompat.START));
    }

    @Test
    public void drawerRowsOpenTheOtherGamesAndPages() {
        MainActivity activity = start();
        ViewGroup rows = activity.findViewById(R.id.drawerItemsLayout);
        // Row order used below: 0 the puzzle game, 1 the eye test, 2 the tutorial page, 3 the tips
        // page, 4 an external page, 5 share.
        assertEquals(6, rows.getChildCount());

        activity.findViewById(R.id.menuViewImg).performClick();
        clickDrawerRow(activity, 0);
        Intent puzzle = shadowOf(activity).getNextStartedActivity();
        assertEquals(GameActivity.class.getName(), puzzle.getComponent().getClassName());
        assertTrue(puzzle.getBooleanExtra("hide_menu", false));
        // The drawer is still open right after the click. It closes through posted work that has
        // run once the looper has advanced 200 ms.
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(200));
        assertFalse(((DrawerLayout) activity.findViewById(R.id.drawer_layout)).isDrawerOpen(GravityCompat.START));

        clickDrawerRow(activity, 1);
        assertEquals(WelcomeActivity.class.getName(), startedClass(activity));

        clickDrawerRow(activity, 4);
        assertEquals("https://www.facebook.com/tilegames",
                shadowOf(activity).getNextStartedActivity().getDataString());

        clickDrawerRow(activity, 5);
        // In this test environment the shared text carries a rank of -1.
        assertTrue(sharedText(activity).startsWith("My rank in the world is -1"));
        // A rotation recreates the activity; sharing still works.
        activity = Robolectric.buildActivity(MainActivity.class).setup().recreate().get();
        clickDrawerRow(activity, 5);
        assertTrue(sharedText(activity).startsWith("My rank in the world is -1"));

        activity.findViewById(R.id.brandURLViewBt).performClick();
        assertEquals("http://www.tilegames.example", shadowOf(activity).getNextStartedActivity().getDataString());
        assertEquals("www.tilegames.example", ((TextView) activity.findViewById(R.id.brandURLViewBt)).getText().toString());
    }

    @Test
    public void webPagesShowTheirTitleAndCloseByBackButtonOrKey() {
        MainActivity activity = start();
        clickDrawerRow(activity, 2);
        View page = activity.findViewById(R.id.webView);
        assertEquals("http://www.tilegames.example/tutorial.html", shadowOf((WebView) page).getLastLoadedUrl());
        assertEquals("Tutorial", ((TextView) activity.findViewById(R.id.titleViewTxt)).getText().toString());
        activity.findViewById(R.id.backButtonImgView).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // A null webView means the page's views were removed from the hierarchy, not just hidden.
        assertNull(activity.findViewById(R.id.webView));

        clickDrawerRow(activity, 3);
        assertEquals("Tips and Tricks", ((TextView) activity.findViewById(R.id.titleViewTxt)).getText().toString());
        // While a page is shown, the back key is consumed to close it. The null dialog shows that
        // it does not also ask to exit.
        assertTrue(back(activity));
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(activity.findViewById(R.id.webView));
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
    }

    @Test
    public void backClosesTheDrawerThenAsksToExit() {
        MainActivity activity = start();
        activity.findViewById(R.id.menuViewImg).performClick();
        // The first back only closes the open drawer. The second shows the exit dialog, where the
        // negative button keeps the activity and the positive one finishes it.
        assertTrue(back(activity));
        assertFalse(((DrawerLayout) activity.findViewById(R.id.drawer_layout)).isDrawerOpen(GravityCompat.START));
        assertNull(ShadowAlertDialog.getLatestAlertDialog());

        back(activity);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(activity.isFinishing());
        back(activity);
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void tvModeHidesTheIconsAndTheButtonRow() {
        // The isActiveOnTV extra switches the activity to TV mode at start.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MainActivity.class)
                .putExtra("isActiveOnTV", true);
        MainActivity activity = Robolectric.buildActivity(MainActivity.class, intent).setup().get();
        assertEquals(View.GONE, activity.findViewById(R.id.menuViewImg).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.eyeTestImgView).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.ll_buttonRow).getVisibility());
    }

    @Test
    public void televisionUiModeIsTvMode() {
        UiModeManager uiModeManager = (UiModeManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.UI_MODE_SERVICE);
        // A television UI mode from UiModeManager gives the same TV layout without the intent
        // extra.
        shadowOf(uiModeManager).setCurrentModeType(Configuration.UI_MODE_TYPE_TELEVISION);
        MainActivity activity = start();
        assertEquals(View.GONE, activity.findViewById(R.id.menuViewImg).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.ll_buttonRow).getVisibility());
    }

    @Test
    public void shareInvitationShowsOnceNinePointSixHoursHavePassed() {
        start();
        // With no first-launch time stored, no invitation dialog appears.
        assertNull(ShadowDialog.getLatestDialog());

        // Ten hours is 36,000,000 ms, past the 9.6-hour threshold (34,560,000 ms) this test is
        // named for.
        RuntimeEnvironment.getApplication().getSharedPreferences("appShareRequest", Context.MODE_PRIVATE)
                .edit().putLong("date_firstlaunch", System.currentTimeMillis() - 10 * 3600 * 1000L).commit();
        MainActivity activity = start();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        // Yes starts a share chooser with the invitation text and dismisses the dialog.
        dialog.findViewById(R.id.yesViewBt).performClick();
        assertTrue(sharedText(activity).startsWith("Lets try Tile Games. Its very addictive. Download "));
        assertFalse(dialog.isShowing());

        // The elapsed time is stored again so the next start sees it past the threshold, whatever
        // the first answer stored.
        RuntimeEnvironment.getApplication().getSharedPreferences("appShareRequest", Context.MODE_PRIVATE)
                .edit().putLong("date_firstlaunch", System.currentTimeMillis() - 10 * 3600 * 1000L).commit();
        start();
        dialog = ShadowDialog.getLatestDialog();
        // No dismisses the dialog without starting anything.
        dialog.findViewById(R.id.noViewBt).performClick();
        assertFalse(dialog.isShowing());
    }
}
