/*
 * Hosts the sliding-tile game screen: it wires a GameView, a start-side navigation drawer, a timer
 * label, a step counter, a slide sound and a theme switcher. GameView reports back through the
 * ActivityInterface callbacks: step changes update the counter and play the sound, timer updates
 * refresh the label, and a finished game opens a full-screen popup. Dismissing that popup or
 * pressing reset zeroes the label and starts a new board through BoardRefreshTask. The theme index
 * and the grid size live in two SharedPreferences files, so button presses change what the next
 * launch shows. The back key is handled in layers: first the web fragment, then the drawer, then
 * an exit dialog.
 */
package com.MiraRia;

import android.app.AlertDialog;
import android.app.Fragment;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.graphics.Typeface;
import android.media.AudioManager;
import android.media.SoundPool;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.app.AppCompatActivity;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.view.View.OnClickListener;
import android.view.View.OnKeyListener;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.PopupWindow.OnDismissListener;
import android.widget.TextView;

import com.MiraRia.util.Numbers;
import com.library.common.CommonUtils;
import com.library.common.ShareRequest;
import com.library.common.ShareHelper;
import com.library.common.WebFragment;
import com.main.kukukube.WelcomeActivity;

import java.util.Random;

import static java.util.concurrent.TimeUnit.HOURS;
import static java.util.concurrent.TimeUnit.MILLISECONDS;
import static java.util.concurrent.TimeUnit.MINUTES;

public class GameActivity extends AppCompatActivity implements GameView.ActivityInterface,
        DrawerMenu.ItemSelectedListener, WebFragment.BackListener {

    /**
     * Time of the last interaction that re-applied low-profile mode. It starts at 0, so the first
     * interaction always passes the 15 second check.
     */
    private long lastInteractionMillis;

    /**
     * Tag used both to add the web fragment and to find it again for removal, so the two must
     * match.
     */
    private final String webFragmentTag = "web_fragment";
    /**
     * Fallback for the "grid" preference when none has been saved yet.
     */
    private final int defaultGridSize = 4;
    private DrawerLayout drawerLayout;
    private ActionBarDrawerToggle drawerToggle;
    private TextView timeView;
    private Handler handler;
    /**
     * Set by the window attach and detach callbacks. It is the only thing that ends the repeating
     * runnable posted in onAttachedToWindow.
     */
    private boolean isAttached;

    /**
     * Written on the sound thread and read on the UI thread, so both are volatile.
     */
    private volatile AudioManager audioManager;
    private volatile SoundPool soundPool;
    private int slideSoundId;

    private GameView gameView;
    private TextView titleView;
    private View decorView;

    private int themeIndex;

    /**
     * Saves the index first, so loadThemeIndex returns it on the next launch. It then restyles the
     * root background, the status and navigation bars (API 21 and up only) and the title. Indexes
     * 1 to 3 load a font from assets; 0 and any other value fall back to the default typeface.
     */
    private void applyTheme(int currentThemeIndex) {
        SharedPreferences sharedPreferences =
                getSharedPreferences("themePreferenceFor15", Context.MODE_PRIVATE);
        sharedPreferences.edit().putInt("themeIndex", currentThemeIndex).apply();

        if (currentThemeIndex == 1) {

            findViewById(R.id.drawer_layout).setBackgroundColor(0xFF694125);

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                Window window = getWindow();
                window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
                // Status and navigation bars take the background color at partial alpha (0xCC).
                window.setStatusBarColor(0xCC694125);
                window.setNavigationBarColor(0xCC694125);

            }
            Typeface typeface = Typeface.createFromAsset(getAssets(), "font5.ttf");

            titleView.setTypeface(typeface);
            titleView.setTextSize(50);
            titleView.setTextColor(0xFF694125);
            titleView.setShadowLayer(5f, 0, 0, getResources().getColor(R.color.white));

        } else if (currentThemeIndex == 2) {

            findViewById(R.id.drawer_layout).setBackgroundResource(R.drawable.gold);

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                Window window = getWindow();
                window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
                window.setStatusBarColor(0xCCB2D579);
                window.setNavigationBarColor(0xCCB2D579);

            }
            Typeface typeface = Typeface.createFromAsset(getAssets(), "font3.ttf");

            titleView.setTypeface(typeface);
            titleView.setTextSize(50);
            titleView.setTextColor(0xFFF2D579);
            titleView.setShadowLayer(10f, 0, 0, 0xff000000);

        } else if (currentThemeIndex == 3) {

            findViewById(R.id.drawer_layout).setBackgroundColor(0xffffffff);

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                Window window = getWindow();
                window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
                window.setStatusBarColor(0xCCFFFFFF);
                window.setNavigationBarColor(0xCCFFFFFF);

            }
            Typeface typeface = Typeface.createFromAsset(getAssets(), "font1.ttf");

            titleView.setTypeface(typeface);
            titleView.setTextSize(40);
            titleView.setTextColor(0xffffffff);

        }else if (currentThemeIndex == 0) {

            findViewById(R.id.drawer_layout).setBackgroundColor(0xFF8181FF);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                Window window = getWindow();
                window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
                window.setStatusBarColor(0xCC8181FF);
                window.setNavigationBarColor(0xCC8181FF);

            }
            titleView.setTextSize(40);

            titleView.setTypeface(Typeface.DEFAULT);

        } else {
            titleView.setTypeface(Typeface.DEFAULT);
        }

    }

    /**
     * Returns theme 0 when nothing has been stored yet.
     */
    private int loadThemeIndex() {
        SharedPreferences sharedPreferences =
                getSharedPreferences("themePreferenceFor15", Context.MODE_PRIVATE);
        return sharedPreferences.getInt("themeIndex", 0);
    }


    /**
     * The drawer is locked closed in onCreate, so swipes don't open it. This call, driven by the
     * menu image, is how it opens and closes.
     */
    private void toggleDrawer() {
        if ( drawerLayout.isDrawerOpen(Gravity.START) ) {
            drawerLayout.closeDrawer(Gravity.START);
        } else {
            drawerLayout.openDrawer(Gravity.START);
        }
        // Keeps the toggle's indicator state in step with the drawer after the change.
        drawerToggle.syncState();
    }

    /**
     * The pool is built and the sample loaded off the UI thread. Until that finishes, soundPool
     * stays null and playSlideSound does nothing.
     */
    private void initSounds() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                // audioManager is assigned before soundPool. Because both are volatile, a UI
                // thread that sees a non-null soundPool also sees audioManager.
                audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
                soundPool = new SoundPool(10, AudioManager.STREAM_MUSIC, 0);
                soundPool.setOnLoadCompleteListener(new SoundPool.OnLoadCompleteListener() {
                    @Override
                    public void onLoadComplete(SoundPool soundPool, int sampleId, int status) {

                    }
                });

                slideSoundId = soundPool.load(getApplicationContext(), R.raw.slide_sound_1, 1);
            }
        }).start();
    }

    /**
     * Plays at the music stream's current volume as a fraction of its maximum. For example, index
     * 7 of 15 gives about 0.47 for both channels.
     */
    private void playSlideSound() {
        // Nothing plays until the sound thread has made the sound pool.
        if (soundPool == null) {
            return;
        }
        float currentVolumeIndex = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
        float maxVolumeIndex = audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
        float volume = currentVolumeIndex / maxVolumeIndex;
        soundPool.play(slideSoundId, volume, volume, 1, 0, 1.0f);


    }


    /**
     * Both steps of the real work run on the UI thread: newGame in onPreExecute, and the redraw
     * after the empty background step. The reset only shows once onPostExecute posts the
     * invalidate.
     */
    private class BoardRefreshTask extends AsyncTask<Void, Void, Void> {


        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            gameView.newGame();

        }

        @Override
        protected Void doInBackground(Void... params) {
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            redrawBoard(result);
        }

        protected void redrawBoard(Void result) {
            gameView.postInvalidate();
        }

    }

    /**
     * Opens the welcome screen on top of this one. This activity is not finished, so back returns
     * here.
     */
    private void openWelcomeScreen() {
        startActivity(new Intent(GameActivity.this, WelcomeActivity.class));
    }

    /**
     * Returns true only when a fragment was found and removed. onKeyDown uses that result to
     * consume the back key.
     */
    private boolean dismissWebFragment() {
        Fragment webFragment = getFragmentManager().findFragmentByTag(webFragmentTag);
        if ( webFragment != null ) {
            getFragmentManager().beginTransaction().remove(webFragment).commit();
            return true;
        }
        return false;
    }


    @Override
    public void showGameOverPopup(final int steps, long gameTimeMillis, int gambles) {
        final String formattedTime = Numbers.formatTime(Numbers.divide(gameTimeMillis, 1000));
        final Resources resources = getResources();
        LayoutInflater layoutInflater = LayoutInflater.from(this);
        View popUpView = layoutInflater.inflate(R.layout.popupwindow_gameover, null);
        TextView awesomeViewTxt = (TextView) popUpView.findViewById(R.id.awesomeViewTxt);
        awesomeViewTxt.setShadowLayer(5, 0, 0, 0xff000000);
        TextView resultsViewTxt = (TextView) popUpView.findViewById(R.id.resultsViewTxt);
        resultsViewTxt.setShadowLayer(5, 0, 0, 0xff000000);
        String displayText =
                resources.getString(R.string.game_gameover_results, formattedTime, steps+"");
        resultsViewTxt.setText(displayText);

        ImageView cakeFrame = (ImageView) popUpView.findViewById(R.id.cake);
        // nextInt(3) yields 0, 1 or 2, added as an offset to the cake drawable's resource id to
        // pick among three images.
        int pictureNumber = new Random().nextInt(3);
        cakeFrame.setImageResource(R.drawable.ic_game_cake + pictureNumber);
        Animation animation = AnimationUtils.loadAnimation(this, R.anim.popupwindow_gameover_cake);
        cakeFrame.startAnimation(animation);
        ImageView shareButton = (ImageView) popUpView.findViewById(R.id.share);
        shareButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                // Any exception while building or launching the share chooser is printed, not
                // thrown, so the popup stays usable.
                try {
                    String facebookText =
                            resources.getString(R.string.game_gameover_share_body, formattedTime, steps+"");
                    String link =
                            ". https://play.google.com/store/apps/details?id=" + getPackageName();
                    String shareText = "Lets Try 15, " +
                            facebookText + link;
                    Intent shareIntent = new Intent(Intent.ACTION_SEND)
                            .setType("text/plain")
                            .putExtra(Intent.EXTRA_TEXT, shareText);
                    startActivity(Intent.createChooser(shareIntent,
                            resources.getString(R.string.game_gameover_share_dialog_title)));
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

        // The popup fills the screen. true makes it focusable.
        final PopupWindow popupWindow = new PopupWindow(popUpView, ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT, true);
        // Anchored to gameView only to get a window token. Gravity.CENTER with zero offsets
        // centers the full-screen popup.
        popupWindow.showAtLocation(gameView, Gravity.CENTER, 0, 0);
        ImageView dismissButton = (ImageView) popUpView.findViewById(R.id.dismiss);
        dismissButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                popupWindow.dismiss();
            }
        });

        // Runs on any dismissal, whether from the dismiss button or the back key (the popup is
        // focusable). Every exit from the game-over popup resets the timer and starts a new board.
        popupWindow.setOnDismissListener(new OnDismissListener() {
            @Override
            public void onDismiss() {
                updateTimer(0);
                new BoardRefreshTask().execute();
            }
        });
    }

    @Override
    public void updateTimer(final long millis) {
        if (isFinishing()){
            return;
        }
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Splits millis into hours, minutes within the hour and seconds within the minute.
                // For example, 3,725,000 ms gives 1 h, 62 − 60 = 2 min and 3725 − 3720 = 5 s, so
                // "01:02:05".
                String hms = String.format("%02d:%02d:%02d",
                        MILLISECONDS.toHours(millis),
                        MILLISECONDS.toMinutes(millis) -HOURS.toMinutes(MILLISECONDS.toHours(millis)),
                        MILLISECONDS.toSeconds(millis) -MINUTES.toSeconds(MILLISECONDS.toMinutes(millis)));

                timeView.setText(hms);
            }
        });

    }


    @Override
    public void onItemSelected(final int id) {
        if ( id == Menu.NONE ) {
            return;
        }
        if ( id == R.string.eye_test ) {
            openWelcomeScreen();
            return;
        }

        WebFragment webFragment = null;
        // Each web page gets a fresh fragment, which needs its title and URL set before it is
        // attached.
        if ( id == 2 ) {
            webFragment = new WebFragment();
            webFragment.setTitleResId(R.string.tutorial);
            webFragment.setUrl("http://www.tilestudio.example/tutorial.html");
        } else if ( id == 3 ) {
            webFragment = new WebFragment();
            webFragment.setTitleResId(R.string.tips_tricks);
            webFragment.setUrl("http://www.tilestudio.example/tips_tricks.html");
        } else if ( id == R.string.follow_us  ) {
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(
                    ("https://www.facebook.com/tilestudio")));
            startActivity(intent);

        }else if ( id == R.string.app_2048  ) {
            CommonUtils.openStoreListing(GameActivity.this, "com.play2048");
        } else if ( id == R.string.share ) {
            ShareHelper.share(this, "Sharing", "Lets try " + getString(R.string.app_name)
                    + ". Its very addictive. Download https://play.google.com/store/apps/details?id="
                    + getPackageName());

        }
        if ( webFragment != null ) {
            // Set before the transaction, so the fragment can call onBackClicked to remove itself.
            webFragment.backListener = this;

            // replace rather than add, so opening a second page swaps out the first under the same
            // tag.
            getFragmentManager().beginTransaction().replace(R.id.webLayout, webFragment,
                    webFragmentTag).commit();
        }
    }



    @Override
    public void onStepsChanged(int steps) {
        View textQuantity = findViewById(R.id.steps);
        if (textQuantity != null){
            ((TextView) textQuantity).setText(steps +"");
        }
        // Zero steps means a fresh board, which gets no slide sound.
        if (steps != 0){
            playSlideSound();
        }
    }

    @Override
    public void onBoardReset() {

    }


    @Override
    public void onBackClicked() {
        dismissWebFragment();
    }

    /**
     * Posts a self-rescheduling runnable that polls gameView's elapsed seconds every 400 ms. The
     * loop ends once onDetachedFromWindow clears isAttached, because the runnable then returns
     * without posting again.
     */
    @Override public void onAttachedToWindow() {
        super.onAttachedToWindow();
        isAttached = true;
        handler.post(new Runnable() {
            // The label string is resolved once, when the runnable is created.
            private String timeLabel =
                    getResources().getString(R.string.game_time) + ": ";

            private long lastSeconds = 0;

            @Override public void run() {
                if ( !isAttached ) {
                    return;
                }

                long seconds = Numbers.divide(
                        gameView.getGameTimeMillis(), 1000);
                if ( seconds != lastSeconds ) {
                    lastSeconds = seconds;

                }
                handler.postDelayed(this, 400);
            }
        });
    }


    @Override public void onBackPressed() {
        // When the drawer is open, back closes it and stays on this screen.
        if ( drawerLayout.isDrawerOpen(Gravity.START) ) {
            drawerLayout.closeDrawer(Gravity.START);
            return;
        }
        super.onBackPressed();
    }

    /**
     * Order matters here: timeView must be found before updateTimer(0) posts text to it, titleView
     * before applyTheme styles it, and the activity interface must be set on gameView before any
     * game callbacks. Sounds load last, on their own thread.
     */
    @Override public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_game);


        timeView = (TextView) findViewById(R.id.timeViewTxt);
        updateTimer(0);

        titleView = (TextView) findViewById(R.id.tv_title);
        titleView.setShadowLayer(10, 0, 0, 0xff000000);


        gameView = (GameView) findViewById(R.id.game_view);
        gameView.setActivityInterface(this);

        handler = new Handler();

        drawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);
        // Locked closed so edge swipes can't open the drawer while tiles are being dragged. It
        // opens only through toggleDrawer.
        drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);
        DrawerMenu drawerMenu = new DrawerMenu(this, drawerLayout);
        drawerMenu.populateDrawer();
        drawerMenu.setListener(this);


        // The null toolbar argument means this toggle draws no toolbar icon. It only tracks drawer
        // state as the drawer listener.
        drawerToggle = new ActionBarDrawerToggle(this, drawerLayout, null,
                R.string.controls, R.string.close) {

            @Override
            public void onDrawerOpened(View drawerView) {


            }
        };
        if ( drawerLayout != null ) {
            drawerLayout.setDrawerListener(drawerToggle);
        }

        View menuViewImg = findViewById(R.id.menuViewImg);
        // An intent extra "hide_menu" hides the menu image. INVISIBLE keeps its layout space.
        if (getIntent() != null && getIntent().getExtras() != null) {
            Bundle args = getIntent().getExtras();
            boolean hideMenu = args.getBoolean("hide_menu", false);
            if (hideMenu) {
                menuViewImg.setVisibility(View.INVISIBLE);
            }
        }

        menuViewImg.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                toggleDrawer();
            }
        });

        drawerLayout.setOnKeyListener(new OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // On back key release this closes an open drawer but returns false, so the event
                // still reaches other handlers.
                if (event.getAction() == KeyEvent.ACTION_UP) {
                    if (event.getKeyCode() == KeyEvent.KEYCODE_BACK){
                        if (drawerLayout.isDrawerOpen(Gravity.START)) {
                            drawerLayout.closeDrawer(Gravity.START);
                        }
                    }
                }
                return false;
            }
        });


        CommonUtils.initialize(this);
        ShareRequest.showIfDue(this);
        decorView = getWindow().getDecorView();
        // Low-profile mode dims the system bars on API 19 and up. onUserInteraction re-applies it.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            decorView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LOW_PROFILE);
        }

        // Hardware volume keys then adjust the music stream, the one the slide sound plays on.
        setVolumeControlStream(AudioManager.STREAM_MUSIC);

        findViewById(R.id.eyeTestImgView).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                openWelcomeScreen();
            }
        });

        // Resets the label at once. The board itself is rebuilt through BoardRefreshTask.
        findViewById(R.id.ib_reset).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                updateTimer(0);
                new BoardRefreshTask().execute();
            }
        });

        View textQuantity = findViewById(R.id.steps);
        if (textQuantity != null){
            ((TextView) textQuantity).setText(gameView.getGameSteps()+"");
        }

        // Cycles the stored grid size through 3 to 7 and then starts a new board. For example, the
        // default 4 becomes 5, and 7 becomes 8, which wraps to 3. gameView reloads settings before
        // the new game so the new size is used.
        findViewById(R.id.gridSizeChangeView).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                SharedPreferences sharedPreferences =
                        getSharedPreferences("setting", MODE_PRIVATE);
                int gridSize = sharedPreferences.getInt("grid", defaultGridSize);
                gridSize = gridSize + 1;
                if ( gridSize > 7 ) {
                    gridSize = 3;
                }
                sharedPreferences.edit().putInt("grid", gridSize).apply();
                gameView.reloadSettings();
                new BoardRefreshTask().execute();
            }
        });

        findViewById(R.id.themeViewImg).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Steps the saved index through 0, 1, 2, 3 and back to 0: the test is true only
                // when the new index is 4. For example, 3 + 1 = 4 gives 4 + 1 > 4, which resets it
                // to 0.
                themeIndex = loadThemeIndex() + 1;
                if (themeIndex + 1 > 4) {
                    themeIndex = 0;
                }
                applyTheme(themeIndex);

                gameView.setThemeIndex(themeIndex);
                gameView.reloadSettings();
            }
        });

        // Restores the last saved theme on both the screen and the game view at startup.
        themeIndex = loadThemeIndex();
        gameView.setThemeIndex(themeIndex);
        applyTheme(themeIndex);
        initSounds();


    }

    @Override public void onDestroy() {
        super.onDestroy();
        // soundPool may still be null if the loading thread has not yet created it.
        gameView.release();
        if (soundPool != null) {
            soundPool.release();
        }
    }

    @Override public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        isAttached = false;
    }

    /**
     * Back is consumed in priority order: an open web fragment is removed first, then an open
     * drawer is closed, and otherwise a confirmation dialog asks before finish. The "No" button
     * shares the listener but does nothing beyond closing the dialog.
     */
    @Override public boolean onKeyDown(int keyCode, KeyEvent event) {
        if ( keyCode == KeyEvent.KEYCODE_BACK ) {
            if ( dismissWebFragment() ) {
                return true;
            }
            if ( drawerLayout.isDrawerOpen(Gravity.START) ) {
                drawerLayout.closeDrawer(Gravity.START);
                return true;
            }

            DialogInterface.OnClickListener dialogListener = new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    switch (which){
                        case DialogInterface.BUTTON_POSITIVE:
                            finish();
                            break;
                    }
                }

            };
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            String msg = "Do you want to exit the game?";

            builder.setMessage(msg)
                    .setPositiveButton("Yes", dialogListener)
                    .setNegativeButton("No", dialogListener)
                    .show();
            return true;
        }

        return super.onKeyDown(keyCode, event);
    }

    /**
     * Syncing after onCreate lets the toggle pick up a drawer state restored from the saved
     * instance.
     */
    @Override protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        if ( drawerToggle != null ) {
            drawerToggle.syncState();
        }
    }

    @Override
    public void onUserInteraction() {
        super.onUserInteraction();
        long now = System.currentTimeMillis();
        if ( now - lastInteractionMillis > 15000 ) {
            lastInteractionMillis = now;
            if ( Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT &&
                    decorView.getSystemUiVisibility() != View.SYSTEM_UI_FLAG_LOW_PROFILE ) {
                decorView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LOW_PROFILE);
            }
        }
    }
}
