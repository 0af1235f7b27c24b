/*
 * Runs a color-spotting round on a gray FrameLayout. buildBoard fills the layout with a
 * level-by-level grid of plain Views that share one random RGB color, except for one randomly
 * placed cell drawn with a lower alpha. A touch on that cell picks a new color, raises level and
 * rebuilds the grid. On the 5x5 board, the touch instead opens a dialog whose OK button finishes
 * the activity. Each build schedules showHint, which a second later blinks the odd cell and slides
 * a hand image onto it, presses and slides it out. The first build waits for the first pre-draw,
 * so the layout has its real size.
 */
package com.main.kukukube;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Fragment;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;
import android.widget.FrameLayout;

import com.app.R;

public class ColorGridFragment extends Fragment {
    // ui
    private FrameLayout boardLayout;

    // data
    private int alpha = 200;
    /**
     * Red, green and blue are shared by every cell of the current board and re-rolled on each
     * advance, each in 0..255 since Math.random() is below 1.
     */
    private int red = (int) (Math.random() * 256);
    private int green = (int) (Math.random() * 256);
    private int blue = (int) (Math.random() * 256);
    /**
     * Side length of the grid, 2 at first; a touch on the odd cell at level 5 ends the round
     * instead of raising it.
     */
    private int level = 2;

    private void buildBoard() {
        // There is nothing to draw into before onCreateView has made the layout.
        if (boardLayout == null) return;

        int r, c;
        // Clearing first drops the previous board's cells and any hand view that showHint left
        // behind.
        boardLayout.removeAllViews();

        // The margin is 5% of the height and is used on both axes; e.g. a 1000-pixel-high board
        // gets 50.
        int MARGIN = boardLayout.getHeight() * 5 / 100;
        int H = boardLayout.getHeight();
        int W = boardLayout.getWidth();

        // Generate random position
        int randX = (int) (Math.random() * level);
        // randX is compared with r, which drives the horizontal offset, so it picks the column;
        // randY picks the row; each is in 0..level-1.
        int randY = (int) (Math.random() * level);

        for (r = 0; r < level; r++) {
            for (c = 0; c < level; c++) {
                // Checked for each cell because building also runs from a touch callback, when the
                // fragment may be detached or its activity closing; returning here leaves a
                // partial board.
                final Activity activity = getActivity();

                if (activity == null) {
                    return;
                }

                if (activity.isFinishing()) {
                    return;
                }

                final View cell = new View(activity);
                // The gaps take MARGIN plus MARGIN/level of each dimension, and the rest is split
                // evenly; e.g. W=1000, MARGIN=50, level 2 gives w=(1000-50-25)/2=462.
                int w = (W - MARGIN - MARGIN / level) / level;
                int h = (H - MARGIN - MARGIN / level) / level;
                FrameLayout.LayoutParams params =
                        new FrameLayout.LayoutParams(w, h);
                // The left offset is r cell widths plus (r+1)*MARGIN/level, integer-divided, plus
                // one pixel. With the numbers above, r=0 sits at 26 and r=1 at 462+50+1=513,
                // ending at 975. The top offset follows the same rule with c and h.
                params.setMargins(r * w + (r + 1) * MARGIN / level + 1, c * h + (c + 1) * MARGIN / level + 1, 0, 0);
                cell.setLayoutParams(params);

                if (randX == r && randY == c) {
                    // Same RGB as the others but translucent over the gray background; the
                    // post-increment makes the next board's odd cell one step more opaque.
                    cell.setBackgroundColor(Color.argb(alpha++, red, green, blue));
                    showHint(cell);

                    cell.setOnTouchListener(new View.OnTouchListener() {
                        @Override
                        public boolean onTouch(View v, MotionEvent event) {
                            if (event.getAction() == MotionEvent.ACTION_DOWN) {
                                // Removing the listener at once means a second press on the same
                                // cell cannot advance twice or open a second dialog.
                                cell.setOnTouchListener(null);

                                // Checked before level is raised, so the boards run 2x2 through
                                // 5x5, and the touch on the 5x5 board opens the dialog without
                                // another build.
                                if (level == 5) {
                                    AlertDialog dialog = new AlertDialog.Builder(activity).create();
                                    dialog.setTitle(R.string.app_name);
                                    dialog.setMessage("Perfect!\nYou are ready to take color challenge.");
                                    dialog.setIcon(R.drawable.icon_kukukube);
                                    dialog.setButton("OK", new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            activity.finish();
                                        }
                                    });
                                    dialog.show();
                                    // Returning false leaves the touch unconsumed; only
                                    // ACTION_DOWN is acted on.
                                    return false;
                                }

                                // Stops the hint blink before the rebuild discards the cell.
                                cell.clearAnimation();
                                red = (int) (Math.random() * 256);
                                green = (int) (Math.random() * 256);
                                blue = (int) (Math.random() * 256);
                                level++;
                                // Rebuilds from scratch with the new color and size; the new board
                                // schedules its own hint.
                                buildBoard();
                            }
                            return false;
                        }
                    });
                } else {
                    cell.setBackgroundColor(Color.rgb(red, green, blue));
                }

                boardLayout.addView(cell);
            }
        }
    }

    private void showHint(final View view) {
        // The hint starts one second after the board is built, so a quick touch on the odd cell
        // rebuilds first and the parent check below skips the stale cell.
        view.postDelayed(new Runnable() {
            @Override
            public void run() {
                // A hit within the delay has already replaced this cell with a new board.
                if (view.getParent() == null) return;
                // Blinks the odd cell between full and 30% opacity, 300 ms each way, repeating
                // without end.
                AlphaAnimation alphaAnimation = new AlphaAnimation(1.0f, 0.3f);
                alphaAnimation.setRepeatCount(Animation.INFINITE);
                alphaAnimation.setRepeatMode(Animation.REVERSE);
                alphaAnimation.setDuration(300);
                view.setAnimation(alphaAnimation);

                final Activity activity = getActivity();
                if (activity == null) return;
                if (activity.isFinishing())
                    return;

                final View hand = new View(activity);
                hand.setBackgroundResource(R.drawable.hand_image);

                int h = boardLayout.getHeight();
                final int w = boardLayout.getWidth();
                // The hand is a square a third of the board's shorter side; e.g. a 900x1200 board
                // gives 300.
                int minSize = (h < w ? h / 3 : w / 3);

                final FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                        minSize, minSize
                );

                // Animates an x offset from the board width down to 0. Each update puts the hand's
                // top-left at the cell's center plus that offset, so the hand slides in from the
                // right and stops with its corner on the cell's center.
                ValueAnimator valueAnimator = ValueAnimator.ofInt(w, 0);
                valueAnimator.setDuration(500);

                // The cell's cache is built now so that getDrawingCache has a bitmap when the
                // slide ends.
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

                        int bmpWidth = bmp.getWidth();
                        int bmpHeight = bmp.getHeight();
                        // The scan below visits every third row and column of the cell's bitmap
                        // for the first pixel whose ARGB value is not zero; pixelX and pixelY stay
                        // -1 if none is found.
                        int pixelX = -1;
                        int pixelY = -1;

                        // Find the first pixel from top-left
                        for (int y = 0; y < bmpHeight; y += 3) {
                            for (int x = 0; x < bmpWidth; x += 3) {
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

                        // The found position, as a fraction of the bitmap's size, becomes the
                        // pivot relative to the hand's own size; e.g. a hit at x=30 in a 300-wide
                        // bitmap puts the pivot a tenth of the way across the hand.
                        ScaleAnimation pointAnimation = new ScaleAnimation(
                                1.0f, 0.7f, 1.0f, 0.7f,
                                Animation.RELATIVE_TO_SELF, (float) pixelX / bmpWidth, Animation.RELATIVE_TO_SELF, (float) pixelY / bmpHeight
                        );
                        pointAnimation.setDuration(300);
                        pointAnimation.setRepeatMode(Animation.REVERSE);
                        // One reversed repeat shrinks the hand to 70% and back, 600 ms in all, and
                        // fillAfter holds the final scale.
                        pointAnimation.setRepeatCount(1);
                        pointAnimation.setFillAfter(true);
                        pointAnimation.setAnimationListener(new Animation.AnimationListener() {
                            @Override
                            public void onAnimationStart(Animation animation) {

                            }

                            @Override
                            public void onAnimationEnd(Animation animation) {
                                // Slide the hand back out to the right
                                ValueAnimator backValue = ValueAnimator.ofInt(0, w);
                                backValue.setDuration(500);
                                backValue.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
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
                                backValue.addListener(new AnimatorListenerAdapter() {
                                    @Override
                                    public void onAnimationEnd(Animator animation) {
                                        super.onAnimationEnd(animation);
                                    }
                                });
                                // The hand view stays in the layout at its last position until
                                // buildBoard's removeAllViews clears it.
                                backValue.start();
                            }

                            @Override
                            public void onAnimationRepeat(Animation animation) {

                            }
                        });
                        hand.startAnimation(pointAnimation);


                    }
                });
                valueAnimator.start();

                // The params start with zero margins, so the hand is attached at the top-left and
                // is moved by the animator's updates; bringToFront keeps it drawn above the cells.
                hand.setLayoutParams(params);
                boardLayout.addView(hand);
                hand.bringToFront();
            }
        }, 1000); // Delay hand attacking
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        boardLayout = new FrameLayout(getActivity());
        boardLayout.setBackgroundColor(Color.GRAY);
        // The board's size is not known yet, so the first build waits for the first pre-draw, when
        // getWidth and getHeight are set.
        boardLayout.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
            @Override
            public boolean onPreDraw() {
                // Removed at once, so later draws don't rebuild the board and re-roll the odd
                // cell.
                boardLayout.getViewTreeObserver().removeOnPreDrawListener(this);

                buildBoard();
                // Returning false cancels this draw pass, so the next pass draws the new cells.
                return false;
            }
        });

        // Keeps this instance, with its level and colors, across activity recreation; the new view
        // then gets a fresh board at the same level with the odd cell placed anew.
        setRetainInstance(true);
        return boardLayout;
    }
}
