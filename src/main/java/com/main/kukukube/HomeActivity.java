/*
 * Game screen that hosts a TimedBoardFragment and handles its BoardListener callbacks by updating
 * the time and score labels. Scores are shown as raw score times 3 times difficulty. Any such
 * value above the best loaded at startup is written to the "Score" preferences that
 * WelcomeActivity reads. The back button marks the game as ended before finishing.
 */
package com.main.kukukube;

import android.app.Activity;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;
import com.library.common.CommonUtils;
import com.quabetra.AppResources;

public class HomeActivity extends Activity implements TimedBoardFragment.BoardListener {
    private int bestScore;
    private TextView timeText;
    private TextView scoreText;

    @Override
    public void onTick(int time) {
        // Callbacks can still arrive while the activity is finishing, so label updates are skipped
        // then.
        if (isFinishing() == false) {
            // Shows one less than the value passed; a tick of 30 reads "Remaining Time: 29".
            timeText.setText("Remaining Time: " + (time - 1));
        }
    }

    @Override
    public void onTimeout(int score) {
        // For example, a raw score of 10 on difficulty 3 reports 90, matching the score label.
        String message = "Time Up!\nYour Score is: " + score * 3 * GameSettings.getInstance().difficulty;
        CommonUtils.showDialog(this, message, AppResources.DrawableRes.icon_kukukube, new CommonUtils.DialogCallback() {
            @Override
            public void onPositive() {

            }

            @Override
            public void onNegative() {

            }
        });
    }

    @Override
    public void onScoreChanged(int score) {
        if (isFinishing() == false) {
            score = score * 3 * GameSettings.getInstance().difficulty;
            scoreText.setText("Score: " + score);
            // bestScore is read only in onCreate, so each later score above that starting best is
            // saved again.
            if (score > bestScore) {
                SharedPreferences sharedPreferences = getSharedPreferences("Score", Context.MODE_PRIVATE);
                sharedPreferences.edit().putInt("Score", score).apply();
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(AppResources.LayoutRes.home_activity);

        if (GameSettings.getInstance().brightnessOn) {
            CommonUtils.enableBrightness(HomeActivity.this);
        }
        CommonUtils.prepareActivity(this);

        SharedPreferences sharedPreferences = getSharedPreferences("Score", Context.MODE_PRIVATE);
        bestScore = sharedPreferences.getInt("Score", 0);

        timeText = (TextView) findViewById(AppResources.IdRes.timeViewTxt);
        timeText.setText("Remaining Time: 0");

        scoreText = (TextView) findViewById(AppResources.IdRes.scoreViewTxt);
        scoreText.setText("Score: 0");

        FragmentManager fragmentManager = getFragmentManager();
        TimedBoardFragment contentFragment = (TimedBoardFragment)
                fragmentManager.findFragmentByTag("ColorHolderFragment");

        // A new fragment is added only on first creation; after recreation the restored one is
        // found by tag and only gets this activity set again as its listener.
        if (contentFragment == null) {
            contentFragment = new TimedBoardFragment();
            contentFragment.setListener(HomeActivity.this);

            FragmentTransaction transaction = fragmentManager.beginTransaction();
            transaction.add(AppResources.IdRes.activityLayout, contentFragment, "ColorHolderFragment");
            transaction.commit();
        } else {
            contentFragment.setListener(HomeActivity.this);
        }

        findViewById(AppResources.IdRes.backViewBt).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // WelcomeActivity clears this flag in its next onResume.
                GameSettings.getInstance().gameEnded = true;
                HomeActivity.this.finish();
            }
        });
    }
}
