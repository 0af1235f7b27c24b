/*
 * Runs one game board screen. It inflates the layout, binds the score, high-score and title views,
 * builds a GameManager with a ScoreManager and a GameController, and answers game-state changes by
 * showing a game-over panel with an animated world rank and a medal. Tiles, undo snapshots, scores
 * and the undo flag go into default SharedPreferences in onPause and are read back in onResume, so
 * a saved game replaces the fresh one started in onActivityCreated. One preference file holds the
 * theme index (0 to 5). Another holds an isGameOver flag that keeps the overlay up across reloads
 * until a restart.
 */
package com.quatefen;

import android.animation.ValueAnimator;
import android.app.Activity;
import android.app.Dialog;
import android.app.Fragment;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.DecelerateInterpolator;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.aldabex.CompletionListener;
import com.aldabex.ShatterAnimator;
import com.aldabex.ViewAnimatorBase;
import com.library.common.ScoreSubmitter;
import com.library.common.ShareHelper;
import com.quatefen.controller.GameController;
import com.quatefen.controller.MenuListener;
import com.quatefen.controller.ScoreManager;
import com.quatefen.game.GameManager;
import com.quatefen.game.GameView;
import com.quatefen.game.Tile;

/**
 * Direction keys, menu select/back and game-state changes arrive here through the implemented
 * listener interfaces. GameManager reports states once onActivityCreated registers this fragment.
 */
public class GameFragment extends Fragment implements GameController.KeyListener, MenuListener,
        GameManager.GameStateListener {

    private GameView gameView;
    private GameManager gameManager;
    private TextView scoreView;
    private TextView highScoreView;
    private TextView titleView;
    private ImageButton resetButton;
    private ImageButton undoButton;
    private View rankingButton;
    private View gameOverLayout;
    /**
     * Read in onCreateView, where it hides the button row, and in onActivityCreated, where it is
     * passed to the controller, so it must be set before the fragment's view is created.
     */
    private boolean challengeMode;
    private int moveCount;


    /**
     * Host activity, assigned in onAttach; onAttach throws when the activity does not implement
     * FragmentListener, so this is set whenever the fragment is attached.
     */
    public FragmentListener listener;
    private View rootView;
    /**
     * Theme last chosen; the board's color listener reads it to decide whether the background and
     * system bars follow board colors.
     */
    private int themeIndex;
    /**
     * Cycling runs 0 through 5 inclusive before wrapping to 0.
     */
    private final int maxThemeIndex = 5;
    /**
     * Last color reported by the board's ColorListener; theme 4 paints with it, so switching to
     * theme 4 later uses the most recent color.
     */
    public int themeColor;
    /**
     * Holds the most recently created dialog; showControlDialog and showWorldRanking both
     * overwrite it, and the dismiss handlers and onDestroy act on whichever one is current.
     */
    private Dialog dialog;

    public GameFragment() {
    }

    /**
     * Fills a rank panel found under view; it is called on the fragment root for the inline
     * overlay and on a freshly inflated dialog layout, so every lookup is relative to view.
     */
    private void setupGameOverView(final View view, boolean showNewGameButton) {
        view.findViewById(R.id.newGameViewBt).setVisibility(showNewGameButton ? View.VISIBLE : View.GONE);
        view.findViewById(R.id.newGameViewBt).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onRestartClicked();
            }
        });
        final TextView messageView = ((TextView) view.findViewById(R.id.dialog_message));
        // A rank above zero counts as available; anything else takes the branch that hides the
        // medal and share button.
        int rank = ScoreSubmitter.getRank(getActivity());
        ImageView imageView = (ImageView) view.findViewById(R.id.medalViewID);
        Animation animation = AnimationUtils.loadAnimation(getActivity(), R.anim.popupwindow_gameover_cake);
        imageView.startAnimation(animation);
        if (rank > 0) {
            final String rankText = getString(R.string.your_rank);
            // Counts up from about 99% of the rank to the rank itself: for rank 500, 500 / 1.01 =
            // 495.05 truncates to 495, and the text climbs to 500 over two seconds, slowing near
            // the end.
            final ValueAnimator rankAnimation = ValueAnimator.ofInt((int) (rank / 1.01f), rank);
            rankAnimation.setDuration(2000);
            rankAnimation.setInterpolator(new DecelerateInterpolator(1f));
            rankAnimation.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    messageView.setText(rankText + animation.getAnimatedValue().toString());
                }
            });
            rankAnimation.start();
            view.findViewById(R.id.shareViewBt).setVisibility(View.VISIBLE);
            long score = new ScoreManager(getActivity()).loadHighScore();
            // The medal depends on the stored high score, not the rank; comparisons are strict, so
            // 50000 gives silver and exactly 20000 gives bronze.
            imageView.setImageResource(score > 80000 ? R.drawable.gold_star : score > 20000 ? R.drawable.silver_star : R.drawable.bronze_star);
        } else {
            imageView.setVisibility(View.GONE);
            messageView.setText(R.string.rank_not_available);
            view.findViewById(R.id.shareViewBt).setVisibility(View.GONE);
        }
        view.findViewById(R.id.noViewBt).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    // Breaks the panel into a 33-cell grid over 500 ms and dismisses only when the
                    // animation finishes; if the animator throws, the catch dismisses at once so
                    // the button still closes something. It acts on the dialog field, so it closes
                    // the most recent dialog.
                    new ShatterAnimator(view).setGridSize(33).setInterpolator(new DecelerateInterpolator()).setDuration(500L).setListener(new CompletionListener() {
                        @Override
                        public void onAnimationDone(ViewAnimatorBase animator) {
                            dialog.dismiss();
                        }
                    }).shatter();
                } catch (Exception e) {
                    dialog.dismiss();
                }
            }
        });
        view.findViewById(R.id.shareViewBt).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                shareScore();
            }
        });
    }

    /**
     * The index is saved before any branch runs, so getSavedTheme reflects it immediately; an
     * index outside 0 to 5 is still saved but changes nothing on screen.
     */
    private void applyTheme(int index) {
        getActivity().getSharedPreferences("themePreference", Context.MODE_PRIVATE).edit().putInt("themeIndex",
                index).apply();
        if (index == 0) {
            rootView.setBackgroundColor(0xff666666);
            titleView.setTextColor(0xffffffff);
            gameView.setTheme(index);
            // Status and navigation bar colors exist only from Lollipop (API 21); older devices
            // keep their default bars.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                Window window = getActivity().getWindow();
                // Themes 0, 1, 3 and 5 clear the bar-background flag and set black bars; only
                // themes 2 and 4 add the flag and tint the bars.
                window.clearFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
                window.setStatusBarColor(0xff000000);
                window.setNavigationBarColor(0xff000000);
            }
        } else if (index == 1) {
            rootView.setBackgroundResource(R.drawable.repeat_pattern_2_selector);
            titleView.setTextColor(0xffffffff);
            gameView.setTheme(index);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                Window window = getActivity().getWindow();
                window.clearFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
                window.setStatusBarColor(0xff000000);
                window.setNavigationBarColor(0xff000000);
            }
        } else if (index == 2) {
            int color = getActivity().getResources().getColor(R.color.chocolate);
            rootView.setBackgroundColor(color);
            titleView.setTextColor(0xffffffff);
            gameView.setTheme(index);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                Window window = getActivity().getWindow();
                window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
                // The mask keeps the RGB and limits alpha to 0xcc: an opaque color has alpha 0xff
                // & 0xcc = 0xcc, about 80% opacity, so the bars show a slightly translucent shade
                // of the background.
                window.setStatusBarColor(color & 0xccffffff);
                window.setNavigationBarColor(color & 0xccffffff);
            }
        } else if (index == 3) {
            rootView.setBackgroundColor(0xff999999);
            titleView.setTextColor(0xffffffff);
            gameView.setTheme(index);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                Window window = getActivity().getWindow();
                window.clearFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
                window.setStatusBarColor(0xff000000);
                window.setNavigationBarColor(0xff000000);
            }
        } else if (index == 4) {
            // Uses the color last reported by the board; until one arrives the field holds its
            // default of 0, a fully transparent value.
            rootView.setBackgroundColor(themeColor);
            titleView.setTextColor(0xffffffff);
            gameView.setTheme(index);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                Window window = getActivity().getWindow();
                window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
                window.setStatusBarColor(themeColor & 0xccffffff);
                window.setNavigationBarColor(themeColor & 0xccffffff);
            }
        } else if (index == 5) {
            rootView.setBackgroundColor(0xff000000);
            titleView.setTextColor(0xffffffff);
            gameView.setTheme(index);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                Window window = getActivity().getWindow();
                window.clearFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
                window.setStatusBarColor(0xff000000);
                window.setNavigationBarColor(0xff000000);
            }
        }
    }

    private void onGameStateUpdated(boolean finished) {
    }

    /**
     * On first launch no index is stored, so theme 4, which follows the board color, is the
     * default.
     */
    private int getSavedTheme() {
        return getActivity().getSharedPreferences("themePreference", Context.MODE_PRIVATE).getInt("themeIndex", 4);
    }


    private void onHighScoreClicked() {
        showWorldRanking();
    }

    private void onUndoClicked() {
        gameManager.undo();
        if (moveCount > 7) {
            onGameChanged();
            moveCount = 0;
        }
    }

    /**
     * The flag is cleared before the new game starts, so a later non-final state hides the overlay
     * instead of keeping it up; the title is also put back to the base name.
     */
    private void onRestartClicked() {
        getActivity().getSharedPreferences("library.commonPreferenceData", Context.MODE_PRIVATE).edit().putBoolean
                ("isGameOver", false).apply();
        gameManager.newGame();
        titleView.setText(getString(R.string.base_name));
        onGameChanged();
    }

    private void onGameChanged() {
    }

    /**
     * Writes a flat key layout. Board cell (1,2) holding 8 is stored as key "1 2" = 8, and an
     * empty cell as 0. Snapshot 0 of the same cell uses "savegame.undo0 1 2", and undo scores use
     * "UndoScore0", "UndoScore1" and so on.
     */
    private void saveGame() {
        SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(getActivity());
        SharedPreferences.Editor editor = settings.edit();


        Tile[][] field = gameManager.getGrid().getField();
        Tile[][][] undoField = gameManager.getGrid().getUndoField();
        for (int i = 0; i < gameManager.getGrid().getUndoScores().length; i++) {
            editor.putLong("UndoScore" + i, gameManager.getGrid().getUndoScores()[i]);
        }

        for (int xx = 0; xx < field.length; xx++) {
            // Column count comes from the first row, so the grid must be rectangular with at least
            // one row; the undo loops below assume the same of every snapshot.
            for (int yy = 0; yy < field[0].length; yy++) {
                if (field[xx][yy] != null) {
                    editor.putInt(xx + " " + yy, field[xx][yy].getValue());
                } else {
                    editor.putInt(xx + " " + yy, 0);
                }
            }
        }
        for (int i = 0; i < undoField.length; i++) {
            for (int xx = 0; xx < undoField[0].length; xx++) {
                for (int yy = 0; yy < undoField[0][0].length; yy++) {
                    if (undoField[i][xx][yy] != null) {
                        editor.putInt("savegame.undo" + i + " " + xx + " " + yy,
                                undoField[i][xx][yy].getValue());
                    } else {
                        editor.putInt("savegame.undo" + i + " " + xx + " " + yy, 0);
                    }
                }
            }
        }
        editor.putLong("savegame.score", gameManager.getScore());
        editor.putLong("savegame.undoscore", gameManager.getUndoScore());
        editor.putBoolean("savegame.canundo", gameManager.canUndo());
        // The state is stored by enum name as a string.
        editor.putString("savegame.gamestate", gameManager.getGameState().name());
        // apply commits to memory at once and writes to disk in the background, so onPause does
        // not block on storage.
        editor.apply();
    }

    /**
     * Reads back the keys saveGame writes, clearing the view first and redrawing once at the end
     * so no partial board is drawn.
     */
    private void loadGame() {
        gameView.reset();


        SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(getActivity());

        for (int i = 0; i < gameManager.getGrid().getUndoScores().length; i++) {
            // A missing key yields -1, which is stored as the undo score without further checks.
            long value = settings.getLong("UndoScore" + i, -1);
            gameManager.getGrid().getUndoScores()[i] = value;
        }

        for (int xx = 0; xx < gameManager.getGrid().getField().length; xx++) {
            for (int yy = 0; yy < gameManager.getGrid().getField()[0].length; yy++) {
                // The -1 default marks a key that was never saved, and that cell keeps its current
                // content; 0 empties the cell and a positive value creates a Tile at that
                // position.
                int value = settings.getInt(xx + " " + yy, -1);
                if (value > 0) {
                    gameManager.getGrid().getField()[xx][yy] = new Tile(xx, yy, value);
                } else if (value == 0) {
                    gameManager.getGrid().getField()[xx][yy] = null;
                }
            }
        }
        for (int i = 0; i < gameManager.getGrid().getUndoField().length; i++) {
            for (int xx = 0; xx < gameManager.getGrid().getUndoField()[0].length; xx++) {
                for (int yy = 0; yy < gameManager.getGrid().getUndoField()[0][0].length; yy++) {
                    int value = settings.getInt("savegame.undo" + i + " " + xx + " " + yy, -1);
                    if (value > 0) {
                        gameManager.getGrid().getUndoField()[i][xx][yy] = new Tile(xx, yy, value);
                    } else if (value == 0) {
                        gameManager.getGrid().getUndoField()[i][xx][yy] = null;
                    }
                }
            }
        }
        gameManager.setScore(settings.getLong("savegame.score", 0));
        gameManager.setUndoScore(settings.getLong("savegame.undoscore", 0));
        // The current canUndo value is the default, so a missing key leaves it unchanged.
        gameManager.setCanUndo(settings.getBoolean("savegame.canundo", gameManager.canUndo()));
        gameManager.refresh();
    }

    private void showControlDialog() {
        dialog = new Dialog(getActivity());
        // Android requires requestWindowFeature before setContentView; the transparent window
        // background lets the layout's own shape show.
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        if (dialog != null && dialog.getWindow() != null) {
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        }
        // The score and high-score texts are copied once when the dialog opens and do not update
        // while it stays open.
        View view = LayoutInflater.from(getActivity()).inflate(R.layout.control_dialog, null);
        ((TextView) view.findViewById(R.id.tv_score)).setText(scoreView.getText());
        ((TextView) view.findViewById(R.id.tv_highScore)).setText(highScoreView.getText());
        // Reset and undo act on the game but leave the dialog open; ranking, close and exit
        // dismiss it first.
        view.findViewById(R.id.ib_reset).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onRestartClicked();
            }
        });
        view.findViewById(R.id.ib_undo).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onUndoClicked();
            }
        });
        view.findViewById(R.id.worldRankingViewImg).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                showWorldRanking();
            }
        });
        view.findViewById(R.id.themeViewImg).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Steps from the saved index rather than the field: saved 3 becomes 4, and saved 5
                // becomes 6, which is past maxThemeIndex and wraps to 0.
                themeIndex = getSavedTheme() + 1;
                if (themeIndex > maxThemeIndex) {
                    themeIndex = 0;
                }
                applyTheme(themeIndex);
            }
        });
        view.findViewById(R.id.closeViewBt).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        view.findViewById(R.id.exitViewBt).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog is dismissed before the activity finishes, so no dialog window is
                // left showing over a closing activity.
                dialog.dismiss();
                try {
                    getActivity().finish();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        dialog.setContentView(view);
        dialog.show();
    }

    /**
     * Passes false so the ranking dialog has no new-game button; rank text, medal and share button
     * come from the same setup as the game-over overlay.
     */
    public void showWorldRanking() {
        dialog = new Dialog(getActivity());
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        if (dialog != null && dialog.getWindow() != null) {
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        }
        View view = LayoutInflater.from(getActivity()).inflate(R.layout.world_rating_dialog, null);
        setupGameOverView(view, false);
        dialog.setContentView(view);
        dialog.show();
    }

    /**
     * Implemented by the host activity; onBack forwards to it.
     */
    public interface FragmentListener {
        void onNewGameRequested();
    }

    @Override
    public void onGameStateChanged(GameManager.GameState state) {
        // Both winning states show the overlay without rebuilding its content or touching the
        // saved isGameOver flag.
        if (state == GameManager.GameState.WON || state == GameManager.GameState.ENLESS_WON) {
            gameOverLayout.setVisibility(View.VISIBLE);
        } else if (state == GameManager.GameState.LOST) {
            // Saving the flag lets the overlay survive a reload, because later non-final states
            // consult it below.
            getActivity().getSharedPreferences("library.commonPreferenceData", Context.MODE_PRIVATE).edit()
                    .putBoolean("isGameOver",
                            true
                    )
                    .apply();
            gameOverLayout.setVisibility(View.VISIBLE);
            // Rebuilds the inline panel so its rank and medal reflect the moment of losing.
            setupGameOverView(rootView, true);
        } else {
            // For every other state the overlay follows the saved flag, so it stays visible after
            // a loss until onRestartClicked clears the flag.
            if (getActivity().getSharedPreferences("library.commonPreferenceData", Context.MODE_PRIVATE)
                    .getBoolean
                            ("isGameOver", false))
                gameOverLayout.setVisibility(View.VISIBLE);
            else gameOverLayout.setVisibility(View.GONE);
        }
        onGameStateUpdated(state == GameManager.GameState.WON || state == GameManager.GameState.ENLESS_WON
                || state == GameManager.GameState.LOST);
    }

    /**
     * Must be called before the view is created to take effect on layout and controller.
     */
    public void setChallengeMode(boolean challengeMode) {
        this.challengeMode = challengeMode;
    }

    /**
     * Directions map clockwise from up: up 0, right 1, down 2, left 3. Returning false for any
     * other key leaves it to other handlers.
     */
    @Override
    public boolean handleDirection(int keyCode) {
        if (keyCode == KeyEvent.KEYCODE_DPAD_DOWN) {
            gameManager.move(2);
            return true;
        }
        if (keyCode == KeyEvent.KEYCODE_DPAD_UP) {
            gameManager.move(0);
            return true;
        }
        if (keyCode == KeyEvent.KEYCODE_DPAD_LEFT) {
            gameManager.move(3);
            return true;
        }
        if (keyCode == KeyEvent.KEYCODE_DPAD_RIGHT) {
            gameManager.move(1);
            return true;
        }

        return false;
    }

    /**
     * Dismissing a showing dialog before teardown keeps its window from outliving the activity.
     */
    @Override
    public void onDestroy() {
        if (dialog != null && dialog.isShowing())
            dialog.dismiss();
        super.onDestroy();
    }

    /**
     * Shares the current world rank inside a fixed invitation text; the rank is fetched again at
     * share time, not taken from the panel.
     */
    public void shareScore() {
        ShareHelper.share(getActivity(), "Best 2048", "My rank in the world is " + ScoreSubmitter.getRank(getActivity()) +
                " with Best2048. Can you challenge me. " +
                "Download https://play.google.com/store/apps/details?id=com.play2048");
    }

    /**
     * The select event opens the control dialog.
     */
    @Override
    public void onSelect() {
        showControlDialog();
    }

    /**
     * Back is passed to the host through onNewGameRequested, if a listener is set.
     */
    @Override
    public void onBack() {
        if (listener != null)
            listener.onNewGameRequested();
    }

    /**
     * The null check covers a pause before onActivityCreated has created the manager; saving
     * happens before super.onPause.
     */
    @Override
    public void onPause() {
        if (gameManager != null) {
            saveGame();
        }
        super.onPause();
    }

    /**
     * Order matters: the ScoreManager is bound to its views before the game starts, GameManager
     * gets its view, score manager and state listener before newGame, and the controller is bound
     * before start.
     */
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        ScoreManager scoreManager = new ScoreManager(getActivity());
        scoreManager.bindViews(scoreView, highScoreView);
        gameManager = new GameManager(getActivity());
        gameManager.setGameView(gameView);
        gameManager.setScoreManager(scoreManager);
        gameManager.setGameStateListener(this);
        // This fresh game is usually replaced, since onResume runs afterwards and loads any saved
        // board.
        gameManager.newGame();
        GameController gameController = new GameController();
        gameController.bind(gameView, this, challengeMode);
        gameController.setGame(gameManager);
        gameManager.start();

        resetButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                onRestartClicked();
            }
        });

        undoButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                onUndoClicked();
            }
        });
        rankingButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                showWorldRanking();
            }
        });
    }

    /**
     * Fails fast with a RuntimeException when the host activity does not implement
     * FragmentListener.
     */
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        if (activity instanceof FragmentListener) {
            listener = (FragmentListener) activity;
        } else {
            throw new RuntimeException(activity.toString()
                    + " must implement FragmentListener");
        }
    }


    @Override
    public View onCreateView(final LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // Inflating with a null parent means layout params on the XML root are ignored.
        rootView = inflater.inflate(R.layout.fragment_game_layout, null);
        gameView = (GameView) rootView.findViewById(R.id.gameView);
        gameView.setFocusable(true);
        gameView.setSelected(true);
        // themeColor is updated for every reported color, whatever theme is active. Theme 4
        // repaints background and bars, theme 2 returns at once to keep its chocolate bars, and
        // any other theme forces black bars.
        gameView.colorListener = new GameView.ColorListener() {
            @Override
            public void onColorChanged(int index, int color) {
                themeColor = color;
                if (themeIndex == 4) {
                    rootView.setBackgroundColor(color);
                    Log.e("color", "color: " + color);
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                        Window window = getActivity().getWindow();
                        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
                        window.setStatusBarColor(color & 0xccffffff);
                        window.setNavigationBarColor(color & 0xccffffff);
                    }
                } else if (themeIndex == 2)
                    return;
                else {
                    Log.e("color1", "color: " + color);
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                        Window window = getActivity().getWindow();
                        window.clearFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
                        window.setStatusBarColor(0xff000000);
                        window.setNavigationBarColor(0xff000000);
                    }
                }
            }
        };
        scoreView = (TextView) rootView.findViewById(R.id.tv_score);
        highScoreView = (TextView) rootView.findViewById(R.id.tv_highScore);
        titleView = (TextView) rootView.findViewById(R.id.tv_title);
        titleView.setShadowLayer(5, 0, 0, 0xff000000);
        resetButton = (ImageButton) rootView.findViewById(R.id.ib_reset);
        undoButton = (ImageButton) rootView.findViewById(R.id.ib_undo);
        rankingButton = rootView.findViewById(R.id.worldRankingViewImg);
        gameOverLayout = rootView.findViewById(R.id.gameOverLayout);

        rootView.findViewById(R.id.ll_highScore_layout).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onHighScoreClicked();
            }
        });

        // The button row is hidden only if challengeMode was set before this method runs.
        if (challengeMode)
            rootView.findViewById(R.id.ll_buttonRow).setVisibility(View.GONE);

        // These views are looked up null-safely because the layout may not contain them.
        View optionalView = rootView.findViewById(R.id.themeViewImg);
        if (optionalView != null) {
            optionalView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    themeIndex = getSavedTheme() + 1;
                    if (themeIndex > maxThemeIndex) {
                        themeIndex = 0;
                    }
                    applyTheme(themeIndex);
                }
            });
        }

        optionalView = rootView.findViewById(R.id.congratsView);
        if (optionalView != null)
            optionalView.setVisibility(View.GONE);
        optionalView = rootView.findViewById(R.id.keepPlayMsgViewTxt);
        if (optionalView != null)
            optionalView.setVisibility(View.GONE);
        optionalView = rootView.findViewById(R.id.worldRankingLayout);
        if (optionalView != null)
            optionalView.setBackgroundColor(Color.TRANSPARENT);
        // The inline overlay hides its dismiss button; that button is only shown in the dialog
        // layouts.
        optionalView = rootView.findViewById(R.id.noViewBt);
        if (optionalView != null)
            optionalView.setVisibility(View.GONE);


        // The overlay is filled before the saved theme is applied, and themeIndex is set before
        // the board reports colors, so the color listener sees the right theme.
        setupGameOverView(rootView, true);
        themeIndex = getSavedTheme();
        applyTheme(themeIndex);
        return rootView;
    }

    /**
     * Runs after onActivityCreated, so gameManager exists when loadGame replaces the fresh game
     * with the saved one.
     */
    @Override
    public void onResume() {
        super.onResume();
        loadGame();
    }
}
