/*
 * Hosts the game screen, the side drawer and the web pages behind drawer entries. onCreate wires a
 * DrawerItemsController with this activity as its selection listener and detects TV or watch mode
 * from an intent extra or UiModeManager. On those devices it hides the menu and eye test icons. It
 * adds a GameFragment to gameLayout on first creation and reuses the restored one afterwards.
 * onItemSelected dispatches on the title resource ID: it starts other activities, shows a tagged
 * WebFragment in webLayout, opens an external link or asks the game fragment to share the score.
 * Back presses first remove that web fragment, then close the drawer, then ask before exiting.
 */
package com.quatefen;

import android.app.AlertDialog;
import android.app.Fragment;
import android.app.UiModeManager;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.media.AudioManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.app.AppCompatActivity;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;

import com.MiraRia.GameActivity;
import com.library.common.CommonUtils;
import com.library.common.ShareRequest;
import com.library.common.WebFragment;
import com.main.kukukube.WelcomeActivity;
import com.quatefen.controller.MenuListener;

public class MainActivity extends AppCompatActivity implements WebFragment.BackListener, DrawerItemsController.OnMenuItemSelectedListener, GameFragment.FragmentListener {
    /**
     * hideWebFragment finds the fragment added by onItemSelected through this tag, so both must
     * use the same value.
     */
    private final String webFragmentTag = "web_fragment";
    private DrawerLayout drawerLayout;
    private ActionBarDrawerToggle drawerToggle;

    private GameFragment gameFragment;
    private View decorView;
    /**
     * Holds epoch milliseconds and starts at 0, so the first interaction always passes the
     * 15-second check in onUserInteraction.
     */
    private long lastInteractionTime;
    /**
     * True on TV or watch devices. It is also handed to GameFragment as challenge mode, and it
     * makes onKeyDown leave every key to default handling.
     */
    private boolean isTvMode;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Window features must be requested before setContentView adds content.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.main_activity);

        drawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);

        // The controller looks up views in main_activity, so it has to be created after
        // setContentView.
        DrawerItemsController drawerItemsController = new DrawerItemsController(this, drawerLayout);
        drawerItemsController.buildDrawerItems();
        drawerItemsController.setMenuListener(this);

        drawerToggle = new ActionBarDrawerToggle(this, drawerLayout,  null,
                R.string.controls, R.string.close) {
            @Override
            public void onDrawerOpened(View view) {
            }
        };
        if (drawerLayout != null) {
            // Locking stops swipe gestures from opening the drawer, which leaves the menu icon
            // calling toggleDrawer as the way to open it.
            drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);
            drawerLayout.setDrawerListener(drawerToggle);
        }

        CommonUtils.initialize(this);

        ShareRequest.showIfDue(this);
        decorView = getWindow().getDecorView();

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            // Low-profile mode dims the system bars; onUserInteraction reapplies it later.
            decorView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LOW_PROFILE);
        }

        setVolumeControlStream(AudioManager.STREAM_MUSIC);

        // A true "isActiveOnTV" extra from the launching intent wins, and the UiModeManager check
        // runs only when that extra is absent or false.
        if (getIntent() != null && getIntent().getExtras() != null) {
            isTvMode = getIntent().getExtras().getBoolean("isActiveOnTV", false);
        }
		
		// Hides the menu and eye test icons on TV and watch devices

        if (!isTvMode) {
            UiModeManager uiModeManager = (UiModeManager) getSystemService(UI_MODE_SERVICE);
            isTvMode = uiModeManager.getCurrentModeType() == Configuration.UI_MODE_TYPE_TELEVISION;
            // The watch mode type exists only from KITKAT_WATCH on, hence the version check.
            if (!isTvMode && Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT_WATCH) {
                isTvMode = uiModeManager.getCurrentModeType() == Configuration.UI_MODE_TYPE_WATCH;
            }
        }
        if (isTvMode) {
            findViewById(R.id.menuViewImg).setVisibility(View.GONE);
            findViewById(R.id.eyeTestImgView).setVisibility(View.GONE);
        }

        findViewById(R.id.menuViewImg).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                toggleDrawer();
            }
        });
        findViewById(R.id.eyeTestImgView).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openWelcomeActivity();
            }
        });

        // After recreation the fragment manager has already restored the earlier GameFragment, so
        // the field is looked up by container instead of adding a second one.
        if (savedInstanceState == null) {
            gameFragment = new GameFragment();
            gameFragment.setChallengeMode(isTvMode);
            getFragmentManager().beginTransaction().add(R.id.gameLayout, gameFragment).commit();
        } else {
            gameFragment = (GameFragment) getFragmentManager().findFragmentById(R.id.gameLayout);
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // In TV or watch mode, back and arrow keys get default handling, so neither the exit
        // dialog nor forwarding to the game happens.
        if (isTvMode) {
            return super.onKeyDown(keyCode, event);
        }
        switch (keyCode) {
            case KeyEvent.KEYCODE_DPAD_DOWN:
            case KeyEvent.KEYCODE_DPAD_UP:
            case KeyEvent.KEYCODE_DPAD_LEFT:
            case KeyEvent.KEYCODE_DPAD_RIGHT:
                // Arrow keys go to whatever fragment sits in gameLayout if it implements
                // MenuListener, and its handleDirection result decides whether the key is
                // consumed; otherwise default handling runs.
                Fragment gameFragment = getFragmentManager().findFragmentById(R.id.gameLayout);
                if (gameFragment != null && gameFragment instanceof MenuListener) {
                    return ((MenuListener) gameFragment).handleDirection(keyCode);
                }
                break;
            case KeyEvent.KEYCODE_BACK:
                // Back is consumed on every path here, so in this mode the activity only finishes
                // through the exit dialog.
                if (hideWebFragment()) {
                    return true;
                }
                if (drawerLayout.isDrawerOpen(GravityCompat.START)) {
                    drawerLayout.closeDrawer(GravityCompat.START);
                    return true;
                }
                showExitDialog();
                return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        // Aligns the toggle with the drawer's state once the activity's state has been restored.
        if (drawerToggle != null) {
            drawerToggle.syncState();
        }
    }

    private void toggleDrawer() {
        if (drawerLayout.isDrawerOpen(GravityCompat.START)) {
            drawerLayout.closeDrawer(GravityCompat.START);
        } else {
            drawerLayout.openDrawer(GravityCompat.START);
        }
        drawerToggle.syncState();
    }

    @Override
    public void onUserInteraction() {
        super.onUserInteraction();
        // Low-profile mode is reapplied at most once per 15000 ms of interaction. For example,
        // with touches 20 s and 30 s after the last reset, the first resets the timer and the
        // second is skipped, because only 10 s have passed.
        if ((System.currentTimeMillis() - lastInteractionTime) > 15000) {

            lastInteractionTime = System.currentTimeMillis();
            // The flags are rewritten only when they differ from exactly LOW_PROFILE, for example
            // after the system cleared them.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT && decorView.getSystemUiVisibility() != View.SYSTEM_UI_FLAG_LOW_PROFILE) {
                decorView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LOW_PROFILE);
            }
        }
    }

    private void openWelcomeActivity() {
        startActivity(new Intent(this, WelcomeActivity.class));
    }
    private void openGameActivity() {
        Intent intent = new Intent(this, GameActivity.class);
        intent.putExtra("hide_menu", true);
        startActivity(intent);
    }

    private void showExitDialog() {
        DialogInterface.OnClickListener dialogClickListener = new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Yes finishes the activity; No just lets the dialog close.
                switch (which){
                    case DialogInterface.BUTTON_POSITIVE:
                        finish();
                        break;

                    case DialogInterface.BUTTON_NEGATIVE:
                        break;
                }
            }
        };

        AlertDialog.Builder builder = new AlertDialog.Builder( MainActivity.this );
        builder.setMessage("Do you want to exit the game?").setPositiveButton("Yes", dialogClickListener)
                .setNegativeButton("No", dialogClickListener).show();
    }

    @Override
    public void onBackClicked() {
        // WebFragment calls this through the backListener set in onItemSelected.
        hideWebFragment();
    }

    /**
     * The return value tells onKeyDown whether a web page was removed, so that the back press
     * stops there.
     */
    private boolean hideWebFragment() {
        Fragment webFragment = getFragmentManager().findFragmentByTag(webFragmentTag);
        if (webFragment != null) {
            getFragmentManager().beginTransaction().remove(webFragment).commit();
            return true;
        }
        return false;
    }

    @Override
    public void onItemSelected(int id) {
        // The IDs come from DrawerItemsController.menuTitles; an unmatched ID does nothing.
        if (id == R.string.app_15) {
            openGameActivity();
        } else if (id == R.string.eye_test) {
            openWelcomeActivity();
        } else if (id == R.string.tutorial) {
            WebFragment webFragment = new WebFragment();
            webFragment.setTitleResId(R.string.tutorial);
            webFragment.setUrl("http://www.tilegames.example/tutorial.html");
            webFragment.backListener = this;
            // replace with the shared tag keeps one web page at a time in webLayout and lets
            // hideWebFragment find it.
            getFragmentManager().beginTransaction().replace(R.id.webLayout, webFragment, webFragmentTag).commit();
        } else if (id == R.string.tips_tricks) {
            WebFragment webFragment = new WebFragment();
            webFragment.setTitleResId(R.string.tips_tricks);
            webFragment.setUrl("http://www.tilegames.example/tips_tricks.html");
            webFragment.backListener = this;
            getFragmentManager().beginTransaction().replace(R.id.webLayout, webFragment, webFragmentTag).commit();
        } else if (id == R.string.follow_us) {
            Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://www.facebook.com/tilegames"));
            startActivity(browserIntent);
        } else if (id == R.string.share) {
            // The null check guards against the lookup in onCreate finding no fragment after
            // recreation.
            if (gameFragment != null) {
                gameFragment.shareScore();
            }
        }
    }

    @Override
    public void onNewGameRequested() {
        // A new-game request shows the same exit confirmation as the back key.
        showExitDialog();
    }
}
