/*
 * Plays a timed round. A 31-second countdown, started when the object is created, reports the
 * whole seconds left to a BoardListener. Meanwhile buildBoard fills a white FrameLayout with a
 * gridSize-by-gridSize grid of cells, colored from ColorPalette's pair for the current score.
 * Touching the one darker cell adds a point, may grow the grid, and rebuilds. When the timer
 * finishes, onTimeUp blocks further touches, passes the score to the listener and points a hand
 * image at the target cell; the host must call setListener to receive any of these callbacks.
 */
package com.main.kukukube;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.app.Fragment;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;
import android.widget.FrameLayout;

import com.app.R;

public class TimedBoardFragment extends Fragment {
    // ui
    private FrameLayout boardLayout;

    //data
    private int score;
    /**
     * gridSize is set to 2 in the constructor and only grows.
     */
    private int baseAlpha = 200; private int gridSize;
    /**
     * Set only by onTimeUp; from then on, touches on the target are ignored.
     */
    private boolean timeUp;
    /**
     * The dark cell of the latest board, kept so that the timeout hint can point at it.
     */
    private View targetCell;

    private BoardListener listener;
    private CountDownTimer timer;

    public TimedBoardFragment() {
        // The countdown starts here, not when the view appears. With 31000 ms and a 1000 ms
        // interval, the first tick reports about 30 seconds, since e.g. 30990/1000 = 30.
        timer = new CountDownTimer(31000, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                if (listener != null) {
                    listener.onTick((int) (millisUntilFinished / 1000));
                }
            }

            @Override
            public void onFinish() {
                // If no listener is set or the fragment is not attached when time runs out,
                // onTimeUp never runs and timeUp stays false.
                if (listener != null && isAdded()) {
                    onTimeUp();
                }
            }
        }.start();
        gridSize = 2;
    }

    private void onTimeUp() {
        timeUp = true;
        if (listener != null) {
            listener.onTimeout(score);
        }

        // Show hint
        if (targetCell != null && targetCell.isShown()) {
            // isShown requires the cell to be attached and visible, so a target from a discarded
            // board gets no hint.
            showHint(targetCell);
        }
    }

    private void showHint(final View view) {
        // Waits one second, then runs the same hand motion as the color grid's hint, without the
        // blink and the slide back, so the hand stays on the cell after its press.
        view.postDelayed(new Runnable() {
            @Override
            public void run() {
                final Activity activity = getActivity();
                if (activity == null) return;
                if (activity.isFinishing())
                    return;

                final View hand = new View(activity);
                hand.setBackgroundResource(R.drawable.hand_image);

                int h = boardLayout.getHeight();
                int w = boardLayout.getWidth();
                // The hand is a square a third of the board's shorter side; e.g. a 900x1200 board
                // gives 300.
                int minSize = (h < w ? h / 3 : w / 3);

                final FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                        minSize, minSize
                );

                // Each update puts the hand's top-left at the cell's center plus an offset falling
                // from the board width to 0, so the hand slides in from the right.
                ValueAnimator valueAnimator = ValueAnimator.ofInt(w, 0);
                valueAnimator.setDuration(500);

                // Built now so that getDrawingCache returns a bitmap when the slide ends.
                view.buildDrawingCache();
                valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                    @Override
                    public void onAnimationUpdate(ValueAnimator animation) {
                        params.setMargins(
                                (int) ((int) animation.getAnimatedValue() + view.getX() + view.getWidth() / 2),
                                (int) (view.getHeight() / 2 + view.getY()),
                                0, 0
                        );
                        hand.setLayoutParams(params);
                    }
                });
                valueAnimator.addListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        super.onAnimationEnd(animation);

                        Bitmap bmp = view.getDrawingCache();
                        if (bmp == null) return;

                        // These w and h shadow the board's and hold the bitmap's size, used for
                        // the scan and the pivot.
                        int w = bmp.getWidth();
                        int h = bmp.getHeight();
                        // The scan visits every third row and column for the first pixel with a
                        // non-zero ARGB value; both coordinates stay -1 if none is found.
                        int pixelX = -1;
                        int pixelY = -1;

                        // Find the first pixel from top-left
                        for (int y = 0; y < h; y += 3) {
                            for (int x = 0; x < w; x += 3) {
                                int p = bmp.getPixel(x, y);
                                if (p != 0) {
                                    pixelX = x;
                                    pixelY = y;
                                    break;
                                }
                            }

                            if (pixelX > -1) {
                                break;
                            }
                        }

                        // The found position, as a fraction of the bitmap, is used as a pivot
                        // relative to the hand's own size.
                        ScaleAnimation pointAnimation = new ScaleAnimation(
                                1.0f, 0.7f, 1.0f, 0.7f,
                                Animation.RELATIVE_TO_SELF, (float) pixelX / w, Animation.RELATIVE_TO_SELF, (float) pixelY / h
                        );
                        pointAnimation.setDuration(300);
                        pointAnimation.setRepeatMode(Animation.REVERSE);
                        // Shrinks the hand to 70% and back once, 600 ms in all, and fillAfter
                        // holds the final scale.
                        pointAnimation.setRepeatCount(1);
                        pointAnimation.setFillAfter(true);
                        hand.startAnimation(pointAnimation);
                    }
                });
                valueAnimator.start();

                hand.setLayoutParams(params);
                boardLayout.addView(hand);
                hand.bringToFront();
            }
        }, 1000); // Delay hand attacking
    }

    private void buildBoard() {
        if (boardLayout == null) return;

        int r, c;
        boardLayout.removeAllViews();

        int MARGIN = boardLayout.getHeight() * 5 / 100;
        int H = boardLayout.getHeight();
        int W = boardLayout.getWidth();

        // Generate random position
        int randX = (int) (Math.random() * gridSize);
        int randY = (int) (Math.random() * gridSize);

        for (r = 0; r < gridSize; r++) {
            for (c = 0; c < gridSize; c++) {
                final View cell = new View(getActivity());
                // e.g. a 1000-wide board with a 50-pixel margin at gridSize 3 gives
                // w=(1000-50-16)/3=311.
                int w = (W - MARGIN - MARGIN / gridSize) / gridSize;
                int h = (H - MARGIN - MARGIN / gridSize) / gridSize;
                FrameLayout.LayoutParams params =
                        new FrameLayout.LayoutParams(w, h);
                params.setMargins(r * w + (r + 1) * MARGIN / gridSize + 1, c * h + (c + 1) * MARGIN / gridSize + 1, 0, 0);
                cell.setLayoutParams(params);

                if (randX == r && randY == c) {
                    // The target takes the dark color and every other cell the light color of the
                    // pair for the current score.
                    cell.setBackgroundColor(ColorPalette.getInstance().getColorPair(score).darkColor);
                    targetCell = cell;
                    cell.setOnTouchListener(new View.OnTouchListener() {
                        @Override
                        public boolean onTouch(View v, MotionEvent event) {
                            if (event.getAction() == MotionEvent.ACTION_DOWN) {
                                // A touch after the timeout does nothing and leaves the listener
                                // in place.
                                if (timeUp) return false;
                                cell.setOnTouchListener(null);

                                // This r shadows the loop's row index and is uniform over
                                // 0..gridSize, so the grid grows with chance 1/(gridSize+1), e.g.
                                // 1 in 3 at size 2.
                                int r = (int) (Math.random() * (gridSize + 1));
                                if (r == 0) {
                                    gridSize++;
                                }
                                // The score rises before the rebuild, so the new board takes the
                                // colors for the new score.
                                score++;
                                if (listener != null) {
                                    listener.onScoreChanged(score);
                                }
                                buildBoard();
                            }
                            return false;
                        }
                    });
                } else {
                    cell.setBackgroundColor(ColorPalette.getInstance().getColorPair(score).lightColor);
                }

                boardLayout.addView(cell);
            }
        }
    }

    /**
     * The fragment is retained, so this runs only when the game screen is really left.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        // Cancelling stops further onTick and onFinish calls to the listener.
        timer.cancel();
    }

    public void setListener(BoardListener listener) {
        // Callbacks fired before this is set are dropped, since each use checks for null.
        this.listener = listener;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        boardLayout = new FrameLayout(getActivity());
        boardLayout.setBackgroundColor(Color.WHITE);
        // The first build waits for the first pre-draw, when the layout's size is known, and
        // removes the listener so later draws don't rebuild.
        boardLayout.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
            @Override
            public boolean onPreDraw() {
                boardLayout.getViewTreeObserver().removeOnPreDrawListener(this);

                buildBoard();
                return false;
            }
        });

        // Reports the current score each time a view is created, so the host shows a score kept
        // from before recreation.
        if (listener != null) {
            listener.onScoreChanged(score);
        }

        if (timeUp) {
        }

        // Keeps the score, grid size, running timer and timeUp across recreation; the new view
        // gets a fresh board.
        setRetainInstance(true);
        return boardLayout;
    }

    /**
     * Host callbacks: onTick with whole seconds left, onTimeout with the final score, and
     * onScoreChanged after each point and on each view creation.
     */
    public interface BoardListener {
        void onTick(int remainSec);
        void onTimeout(int score);
        void onScoreChanged(int score);
    }
}
