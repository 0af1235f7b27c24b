/*
 * Breaks a view into a grid of image pieces that fly outward and fade, then puts the original view
 * back as invisible. Settings are made through chained setters, and shatter() does the work. It
 * copies the view's drawing cache into rows of ImageViews inside a vertical LinearLayout and swaps
 * that layout into the parent at the view's index. Each border piece moves out by one piece size,
 * with its shift from computeOffsets or the center-column rules. When the first piece's animation
 * ends, the view is swapped back and the listener is notified.
 */
package com.aldabex;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.TimeInterpolator;
import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.widget.ImageView;
import android.widget.LinearLayout;

public class ShatterAnimator extends ViewAnimatorBase {
    /**
     * Holds the shattered view's parent during shatter(), but the clipping loop leaves it holding
     * the root view, so the end callback reads the parent again from the piece layout.
     */
    ViewGroup container;
    int gridSize;

    private int columns;

    private int rows;

    TimeInterpolator interpolator;
    long duration;
    CompletionListener listener;

    public ShatterAnimator(View view) {
        this.view = view;
        setGridSize(33);
        this.interpolator = new AccelerateDecelerateInterpolator();
        this.duration = 500;
        this.listener = null;
    }

    /**
     * Gives a piece's X/Y shift from its row alone: top row up, bottom row down, the middle row of
     * an odd count level, and any other row zero. OffsetX is negated, so pieceWidth sends a piece
     * left and -pieceWidth sends it right; with 100x50 pieces in a 3x3 grid, top-left gets
     * (-100,-50) and bottom-right gets (100,50). A single row falls to the middle-row case and
     * only moves sideways.
     */
    private int[] computeOffsets(int row, int offsetX, int offsetY, int columns, int rows) {
        //column : 0,1,2 rwo:0,1,2

        int[] pixelArray = new int[2];

        int midRow = ((rows - 1) / 2);

        if (row == 0) {
            pixelArray[0] = (-1) * offsetX;
            pixelArray[1] = (-1) * offsetY;
        } else if (row == rows - 1) {
            pixelArray[0] = (-1) * offsetX;
            pixelArray[1] = offsetY;
        }
        if (rows % 2 != 0 && row == midRow) {
            pixelArray[0] = -1 * offsetX;
            pixelArray[1] = 0;
        }
        return pixelArray;
    }

    //Size should be two digit number
    // first digit will represent columns and second will represent number of rows
    public ShatterAnimator setGridSize(int size) {
        this.gridSize = size;

        // For example, 45 gives 4 columns and 5 rows; both digits must be nonzero, since shatter()
        // divides the bitmap size by each.
        this.columns = size / 10;
        this.rows = size % 10;
        return this;
    }

    public ShatterAnimator setDuration(long duration) {
        this.duration = duration;
        return this;
    }

    public ShatterAnimator setInterpolator(TimeInterpolator interpolator) {
        this.interpolator = interpolator;
        return this;
    }

    public ShatterAnimator setListener(CompletionListener listener) {
        this.listener = listener;
        return this;
    }

    public void shatter() {
        final LinearLayout element = new LinearLayout(view.getContext());
        // This local rows array shadows the rows field, so the row count is always read as
        // this.rows.
        final LinearLayout[] rows = new LinearLayout[this.rows];
        //Get the container of this element
        container = (ViewGroup) view.getParent();
        element.setLayoutParams(view.getLayoutParams());
        element.setOrientation(LinearLayout.VERTICAL);
        //set clip children to false will allow animated pieces to go outside the bond
        element.setClipChildren(false);
        view.setDrawingCacheEnabled(true);
        //enable draw cache
        Bitmap bitmap = view.getDrawingCache(true);
        final int pieceCount = columns * this.rows;
        // Integer division drops leftover pixels: a 301-pixel-wide bitmap in 3 columns gives
        // 100-pixel pieces, and the last pixel column is never drawn.
        int pieceWidth = bitmap.getWidth() / columns;
        int pieceHeight = bitmap.getHeight() / this.rows;

        //center col for single row
        int centerCol = (columns - 1) / 2;

        int row = 0;

        final ImageView[] pieces = new ImageView[pieceCount];
        int column = 0;

        for (int i = 0; i < pieceCount; i++) {

            int[] deltas = new int[2];

            // The first piece of each row starts a new row layout and resets column, which picks
            // the bitmap slice's X position.
            if (i % columns == 0) {
                if (i != 0) {
                    row++;
                }
                rows[row] = new LinearLayout(view.getContext());
                rows[row].setClipChildren(false);
                deltas = computeOffsets(row, pieceWidth, pieceHeight, columns, this.rows);
                column = 0;
            } else if (i % columns == columns - 1) {
                deltas = computeOffsets(row, -pieceWidth, pieceHeight, columns, this.rows);
            } else {
                if (column == centerCol) {
                    if (row == 0) {
                        if (this.rows != 1) {
                            deltas[0] = 0;
                            deltas[1] = -pieceHeight;
                        } else {
                            deltas[0] = 0;
                            deltas[1] = 0;
                        }
                    } else if (row == this.rows - 1) {
                        deltas[0] = 0;
                        deltas[1] = pieceHeight;
                    } else {
                        deltas[0] = 0;
                        deltas[1] = 0;
                    }
                }
            }
            // With one column every piece takes the first branch, so this recomputes with no
            // horizontal shift: the top piece goes up and the bottom piece goes down.
            if (columns == 1) {
                deltas = computeOffsets(row, 0, pieceHeight, columns, this.rows);
            }
            //Placing pieces
            pieces[i] = new ImageView(view.getContext());
            pieces[i].setImageBitmap(Bitmap.createBitmap(bitmap, pieceWidth * column, pieceHeight * row, pieceWidth, pieceHeight));
            // The animation starts by itself on the next frame; translations are relative to the
            // current position and alpha fades to 0.
            pieces[i].animate()
                    .translationXBy(deltas[0])
                    .translationYBy(deltas[1])
                    .alpha(0)
                    .setInterpolator(interpolator)
                    .setDuration(duration);
            rows[row].addView(pieces[i]);
            column++;
        }

        for (int y = 0; y < this.rows; y++) {
            element.addView(rows[y]);
        }
        final int childIndex = container.indexOfChild(view);
        container.removeView(view);
        container.addView(element, childIndex);
        ViewGroup rootView = (ViewGroup) element.getRootView();
        // Turning off clipping on every ancestor up to the root lets the pieces draw outside the
        // view's bounds while they move.
        while (!container.equals(rootView)) {
            container.setClipChildren(false);
            container = (ViewGroup) container.getParent();
        }
        rootView.setClipChildren(false);

        // Only the first piece gets a listener; all pieces share one duration and interpolator, so
        // its end marks the end of the whole effect.
        pieces[0].animate().setListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                container = (ViewGroup) element.getParent();
                view.setLayoutParams(element.getLayoutParams());
                // The view comes back INVISIBLE rather than GONE, so it keeps its space in the
                // layout.
                view.setVisibility(View.INVISIBLE);
                container.removeView(element);
                container.addView(view, childIndex);
                if (getListener() != null) {
                    getListener().onAnimationDone(ShatterAnimator.this);
                }
            }
        });
    }

    public CompletionListener getListener() {
        return listener;
    }
}
