/*
 * Start menu. Three difficulty buttons store 1, 2 or 3 in GameSettings and open HomeActivity,
 * whose score formula and ColorPalette read that value. Other buttons open help, share the app and
 * toggle screen brightness, keeping that state in GameSettings.brightnessOn. Each onResume
 * refreshes the best score from the "Score" preferences, opens help on the first run and clears
 * the gameEnded flag.
 */
package com.main.kukukube;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;
import com.library.common.CommonUtils;
import com.quabetra.AppResources;

public class WelcomeActivity extends Activity {

    private void finishIfNeeded() {
        if (isFinishing()) {
            return;
        }
    }

    private void resetAfterGame() {
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // CommonUtils is initialized with this activity before the layout is set and before any
        // other CommonUtils call here.
        CommonUtils.initialize(this);
        setContentView(AppResources.LayoutRes.welcome_screen_activity);
        findViewById(AppResources.IdRes.easyModeViewBt).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The difficulty must be set before the activity starts, since HomeActivity and
                // ColorPalette read it from GameSettings rather than from the intent.
                GameSettings.getInstance().difficulty = 1;
                startActivity(new Intent(WelcomeActivity.this, HomeActivity.class));
            }
        });

        findViewById(AppResources.IdRes.mediumModeViewBt).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                GameSettings.getInstance().difficulty = 2;
                startActivity(new Intent(WelcomeActivity.this, HomeActivity.class));
            }
        });

        findViewById(AppResources.IdRes.hardModeViewBt).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                GameSettings.getInstance().difficulty = 3;
                startActivity(new Intent(WelcomeActivity.this, HomeActivity.class));
            }
        });

        findViewById(AppResources.IdRes.helpModeViewBt).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(WelcomeActivity.this, HelpActivity.class));
            }
        });

        findViewById(AppResources.IdRes.shareAppViewBt).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CommonUtils.shareApp(WelcomeActivity.this);
            }
        });

        findViewById(AppResources.IdRes.brightnessViewBt).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // brightnessOn also makes HomeActivity enable brightness in its onCreate, so the
                // choice carries into the game.
                if (GameSettings.getInstance().brightnessOn == false) {
                    CommonUtils.enableBrightness(WelcomeActivity.this);
                    GameSettings.getInstance().brightnessOn = true;
                } else {
                    CommonUtils.disableBrightness(WelcomeActivity.this);
                    GameSettings.getInstance().brightnessOn = false;
                }
            }
        });
        finishIfNeeded();
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        int highestScore;
        // Read here rather than in onCreate, so a best score saved by HomeActivity shows on
        // return.
        SharedPreferences sharedPreferences = getSharedPreferences("Score", Context.MODE_PRIVATE);
        highestScore = sharedPreferences.getInt("Score", 0);
        TextView textView = (TextView) findViewById(AppResources.IdRes.highestScoreViewTxt);
        textView.setText(getString(AppResources.StringRes.highest_score) + " " + highestScore);

        // The flag is saved before help is launched, so help opens automatically only once while
        // the preferences keep this flag.
        if (sharedPreferences.getBoolean("isHelpShown", false) == false) {
            sharedPreferences.edit().putBoolean("isHelpShown", true).apply();
            startActivity(new Intent(this, HelpActivity.class));
        }

        // Set by HomeActivity's back button and cleared here, so each ended game is handled once.
        if (GameSettings.getInstance().gameEnded) {
            GameSettings.getInstance().gameEnded = false;
            resetAfterGame();
        }
    }
}
