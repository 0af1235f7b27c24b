package com.MiraRia;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.MiraRia.util.Numbers;

import java.util.Random;

/**
 * The sliding puzzle board: tiles 1 to size * size - 1 and a gap, kept by row-major index. A tap on
 * a tile next to the gap slides it there; the clock runs from the first slide until every tile
 * stands in its place.
 */
public class GameView extends View {

    /**
     * Callbacks to the hosting screen. All of them are called on the UI thread.
     */
    public interface ActivityInterface {
        void showGameOverPopup(int steps, long gameTimeMillis, int gambles);

        void updateTimer(long millis);

        void onStepsChanged(int steps);

        void onBoardReset();
    }

    private static final int DEFAULT_SIZE = 4;

    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Random random = new Random();
    /**
     * Scratch arrays reused by touch, slide and draw, so no arrays are allocated per event or
     * frame.
     */
    private final int[] coords = new int[2];
    private final int[] gapCoords = new int[2];
    private ActivityInterface activityInterface;
    /**
     * Tiles per line, 3 to 7.
     */
    private int size;
    private int skin;
    /**
     * The tile number at each index, 0 for the gap.
     */
    int[] tiles;
    private int steps;
    private boolean clockRunning;
    private long clockStartMillis;
    private long gameTimeMillis;
    /**
     * A tile's bitmap, and the one of a tile that stands in its solved place.
     */
    private Bitmap[] tileBitmaps;
    private int tileWidth;
    private int boardLeft;
    private int boardTop;

    private final Runnable clockTick = new Runnable() {
        @Override
        public void run() {
            activityInterface.updateTimer(getGameTimeMillis());
            // Reposts itself every second until stopClock removes it.
            postDelayed(this, 1000);
        }
    };

    public GameView(Context context, AttributeSet attrs) {
        super(context, attrs);
        textPaint.setTextAlign(Paint.Align.CENTER);
        textPaint.setColor(0xffffffff);
        textPaint.setShadowLayer(3, 0, 0, 0xff000000);
        // size starts at 0, so this always builds a first board. activityInterface is still null
        // here, hence the null check in newGame.
        reloadSettings();
    }

    public void setActivityInterface(ActivityInterface activityInterface) {
        this.activityInterface = activityInterface;
    }

    public void setThemeIndex(int themeIndex) {
        skin = themeIndex;
    }

    /**
     * Takes the grid size saved under "grid" in the preferences "setting", with a new board when it
     * changed, and draws the tiles again in the current skin.
     */
    public void reloadSettings() {
        // Stored values outside 3..7 are clamped, so a 1 gives 3.
        int gridSize = Numbers.clamp(getContext().getSharedPreferences("setting", Context.MODE_PRIVATE)
                .getInt("grid", DEFAULT_SIZE), 3, 7);
        if (gridSize != size) {
            size = gridSize;
            newGame();
        }
        // Runs even when the size is unchanged, because the skin may have changed. Before layout
        // the width is 0, so no bitmaps are made.
        createTileBitmaps();
    }

    public void newGame() {
        stopClock();
        gameTimeMillis = 0;
        steps = 0;
        tiles = shuffledBoard(size, random);
        if (activityInterface != null) {
            activityInterface.onBoardReset();
            activityInterface.onStepsChanged(0);
        }
        invalidate();
    }

    public long getGameTimeMillis() {
        // While running, the time is derived from the start; while stopped, the value frozen by
        // stopClock is returned.
        return clockRunning ? SystemClock.uptimeMillis() - clockStartMillis : gameTimeMillis;
    }

    public int getGameSteps() {
        return steps;
    }

    public void release() {
        stopClock();
        recycleTileBitmaps();
    }

    /**
     * A random board that can be solved and is not solved yet.
     */
    static int[] shuffledBoard(int size, Random random) {
        int[] board = new int[size * size];
        do {
            for (int i = 0; i < board.length; i++) {
                // The board is refilled in solved order on every try: 1 to n-1, then 0 last.
                board[i] = (i + 1) % board.length;
            }
            // Fisher-Yates shuffle, so every order is equally likely.
            for (int i = board.length - 1; i > 0; i--) {
                int j = random.nextInt(i + 1);
                int tile = board[i];
                board[i] = board[j];
                board[j] = tile;
            }
        } while (!isSolvable(board, size) || isSolved(board));
        return board;
    }

    /**
     * Counts the pairs of tiles in the wrong order. With an odd width a board can be solved when
     * that count is even; with an even width, when the count plus the gap's row from the bottom
     * (1 for the last row) is odd.
     */
    static boolean isSolvable(int[] board, int size) {
        int inversions = 0;
        int gapRowFromBottom = 0;
        for (int i = 0; i < board.length; i++) {
            if (board[i] == 0) {
                // Example: size 4, gap at index 13, row 3, gives 1.
                gapRowFromBottom = size - i / size;
                continue;
            }
            for (int j = i + 1; j < board.length; j++) {
                // The gap is left out of the inversion count.
                if (board[j] != 0 && board[j] < board[i]) {
                    inversions++;
                }
            }
        }
        if (size % 2 == 1) {
            return inversions % 2 == 0;
        }
        return (inversions + gapRowFromBottom) % 2 == 1;
    }

    /**
     * Whether every tile stands in its place, 1 first and the gap last.
     */
    static boolean isSolved(int[] board) {
        for (int i = 0; i < board.length; i++) {
            if (board[i] != (i + 1) % board.length) {
                return false;
            }
        }
        return true;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        int x = (int) event.getX() - boardLeft;
        int y = (int) event.getY() - boardTop;
        // Only the press counts. Negative offsets lie left of or above the board and are dropped
        // before conversion.
        if (event.getAction() == MotionEvent.ACTION_DOWN && tileWidth > 0 && x >= 0 && y >= 0) {
            coords[0] = x;
            coords[1] = y;
            BoardCoords.toCenteredCoords(coords, tileWidth, coords);
            // Taps in the margin right of or below the last tile are dropped.
            if (coords[0] < size && coords[1] < size) {
                slide(BoardCoords.toIndex(coords, size));
            }
        }
        // Returning true keeps the later events of the gesture coming to this view.
        return true;
    }

    /**
     * Slides the tile at the index into the gap when the two are neighbours in a row or a column.
     */
    private void slide(int index) {
        // A solved board takes no more slides, so the game is reported over only once.
        if (isSolved(tiles)) {
            return;
        }
        int gap = 0;
        // The board holds exactly one 0, so the search stops inside the array.
        while (tiles[gap] != 0) {
            gap++;
        }
        BoardCoords.toCoords(index, size, coords);
        BoardCoords.toCoords(gap, size, gapCoords);
        // A distance of exactly 1 means direct neighbours. A tap on the gap itself gives 0 and is
        // ignored.
        if (Math.abs(coords[0] - gapCoords[0]) + Math.abs(coords[1] - gapCoords[1]) != 1) {
            return;
        }
        tiles[gap] = tiles[index];
        tiles[index] = 0;
        steps++;
        if (!clockRunning) {
            // Subtracting the time already played resumes the clock after release() stopped it.
            // After newGame that time is 0.
            clockStartMillis = SystemClock.uptimeMillis() - gameTimeMillis;
            clockRunning = true;
            postDelayed(clockTick, 1000);
        }
        activityInterface.onStepsChanged(steps);
        invalidate();
        if (isSolved(tiles)) {
            // The clock must stop first, so gameTimeMillis holds the final time passed below.
            stopClock();
            activityInterface.showGameOverPopup(steps, gameTimeMillis, 0);
        }
    }

    private void stopClock() {
        if (clockRunning) {
            gameTimeMillis = getGameTimeMillis();
            clockRunning = false;
            removeCallbacks(clockTick);
        }
    }

    @Override
    protected void onSizeChanged(int width, int height, int oldWidth, int oldHeight) {
        super.onSizeChanged(width, height, oldWidth, oldHeight);
        createTileBitmaps();
    }

    /**
     * The tiles are tileWidth wide with a pixel between them, so BoardCoords' padded coordinates
     * are the centres of the cells.
     */
    private void createTileBitmaps() {
        recycleTileBitmaps();
        // One pixel per tile is kept for the line between tiles. Example: a shorter side of 400
        // and size 4 give 99. Before layout this is -1.
        tileWidth = Math.min(getWidth(), getHeight()) / size - 1;
        // Integer division puts any odd leftover pixel on the right or bottom.
        boardLeft = (getWidth() - size * (tileWidth + 1)) / 2;
        boardTop = (getHeight() - size * (tileWidth + 1)) / 2;
        if (tileWidth > 0) {
            tileBitmaps = TileBitmaps.createTileBitmaps(getContext(), tileWidth, skin);
        }
        invalidate();
    }

    private void recycleTileBitmaps() {
        if (tileBitmaps != null) {
            for (Bitmap bitmap : tileBitmaps) {
                bitmap.recycle();
            }
            // onDraw draws nothing while this is null.
            tileBitmaps = null;
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (tileBitmaps == null) {
            return;
        }
        textPaint.setTextSize(tileWidth * 0.45f);
        // ascent is negative and descent positive, so this moves the baseline to centre the digits
        // on the tile.
        float textOffset = -(textPaint.descent() + textPaint.ascent()) / 2;
        for (int i = 0; i < tiles.length; i++) {
            if (tiles[i] == 0) {
                continue;
            }
            BoardCoords.toPaddedCoords(i, size, tileWidth, coords);
            int centerX = boardLeft + coords[0];
            int centerY = boardTop + coords[1];
            // A tile whose value is index + 1 stands in its place and takes bitmap 1.
            canvas.drawBitmap(tileBitmaps[tiles[i] == i + 1 ? 1 : 0], centerX - tileWidth / 2,
                    centerY - tileWidth / 2, null);
            canvas.drawText(String.valueOf(tiles[i]), centerX, centerY + textOffset, textPaint);
        }
    }
}
