package com.quatefen.game;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.View;

/**
 * 2048 게임 뷰 입니다. Draws the board of its GameManager, animating spawns, moves and merges, in one
 * of six themes (0 to 5).
 */
public class GameView extends View {

	public interface ColorListener {
		void onColorChanged(int index, int color);
	}

	/**
	 * Told the colour of the highest tile, the colour that the board now shows, and its level
	 * (1 for 2, 11 for 2048).
	 */
	public ColorListener colorListener;

	/**
	 * Per theme, the hue of the 2 tile and the hue step per doubling.
	 */
	private static final int[][] THEME_HUES = {{40, -4}, {200, 14}, {25, 3}, {120, 24}, {0, 33}, {270, -20}};

	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final RectF rect = new RectF();
	private GameManager game;
	private int theme;
	private int reportedColor;
	private float cellSize;
	private float gap;
	private float gridLeft;
	private float gridTop;

	public GameView(Context context, AttributeSet attrs) {
		super(context, attrs);
		paint.setTextAlign(Paint.Align.CENTER);
		paint.setTypeface(Typeface.DEFAULT_BOLD);
	}

	void setGameManager(GameManager game) {
		this.game = game;
	}

	public void setTheme(int theme) {
		this.theme = theme;
		// HSV colours are always opaque and so never 0, so this forces the next update to report.
		reportedColor = 0;
		update();
	}

	/**
	 * Drops the running animations, so the board is drawn as the grid now holds it.
	 */
	public void reset() {
		if (game != null) {
			game.animationGrid.cancelAnimations();
		}
		invalidate();
	}

	/**
	 * Redraws, and tells colorListener when the colour of the highest tile has changed.
	 */
	void update() {
		if (game != null && colorListener != null) {
			// An empty board has max 0; using 2 keeps the level at 1 or above.
			int max = Math.max(2, game.getGrid().getMaxValue());
			int color = tileColor(max);
			if (color != reportedColor) {
				reportedColor = color;
				colorListener.onColorChanged(level(max), color);
			}
		}
		invalidate();
	}

	private int tileColor(int value) {
		int level = level(value);
		// Themes outside 0..5 are clamped.
		int[] hues = THEME_HUES[Math.max(0, Math.min(theme, THEME_HUES.length - 1))];
		// The double modulo keeps negative hues in 0..359. Example: theme 0 at 4096 gives -4,
		// which becomes 356.
		float hue = ((hues[0] + hues[1] * (level - 1)) % 360 + 360) % 360;
		// Saturation rises by 0.08 per level and is capped at 1 from level 11.
		return Color.HSVToColor(new float[] {hue, Math.min(1f, 0.15f + 0.08f * level), 0.95f});
	}

	private static int level(int value) {
		// floor(log2): 2 gives 1, 2048 gives 11, and 0 gives -1.
		return 31 - Integer.numberOfLeadingZeros(value);
	}

	@Override
	protected void onSizeChanged(int width, int height, int oldWidth, int oldHeight) {
		super.onSizeChanged(width, height, oldWidth, oldHeight);
		float size = Math.min(width, height);
		gap = size / 40;
		// Five gaps and four cells fill the shorter side. Example: 400 gives gap 10 and cell 87.5.
		cellSize = (size - gap * (GameManager.SIZE + 1)) / GameManager.SIZE;
		gridLeft = (width - size) / 2;
		gridTop = (height - size) / 2;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		if (game == null) {
			return;
		}
		// The clocks are advanced before the animations are read.
		game.tick();
		float boardSize = GameManager.SIZE * (cellSize + gap) + gap;
		rect.set(gridLeft, gridTop, gridLeft + boardSize, gridTop + boardSize);
		paint.setColor(0x55000000);
		canvas.drawRoundRect(rect, gap, gap, paint);
		for (int x = 0; x < GameManager.SIZE; x++) {
			for (int y = 0; y < GameManager.SIZE; y++) {
				// Empty cells are drawn first, so tiles cover them.
				drawTile(canvas, x, y, 0, 1);
			}
		}
		Tile[][] field = game.getGrid().getField();
		for (int x = 0; x < GameManager.SIZE; x++) {
			for (int y = 0; y < GameManager.SIZE; y++) {
				boolean moving = false;
				float scale = 1;
				for (TimedAnimation animation : game.animationGrid.getCell(x, y)) {
					double done = Math.min(1, animation.getPercentageDone());
					if (animation.getAnimationType() == GameManager.MOVE_ANIMATION) {
						// A moving tile is drawn on its way, with the value it had before a merge.
						int[] from = animation.getExtras();
						drawTile(canvas, from[0] + (x - from[0]) * done, from[1] + (y - from[1]) * done, from[2], 1);
						moving = true;
					} else if (animation.getAnimationType() == GameManager.SPAWN_ANIMATION) {
						// A spawning tile stays hidden during its delay, then grows from 0 to full
						// size.
						scale = animation.delayHasPassed() ? (float) done : 0;
					} else if (animation.getAnimationType() == GameManager.MERGE_ANIMATION && animation.delayHasPassed()) {
						// The merged tile swells to 1.2 halfway through, then returns to 1.
						scale = 1 + 0.2f * (float) Math.sin(Math.PI * done);
					}
				}
				// A moving tile isn't also drawn at its destination.
				if (!moving && field[x][y] != null && scale > 0) {
					drawTile(canvas, x, y, field[x][y].getValue(), scale);
				}
			}
		}
		if (game.animationGrid.isAnimationActive()) {
			// Each frame schedules the next while anything animates; tick advances the clocks each
			// time.
			invalidate();
		}
	}

	/**
	 * Draws a tile, or an empty cell for value 0, at cell coordinates that may lie between cells.
	 */
	private void drawTile(Canvas canvas, double cellX, double cellY, int value, float scale) {
		float left = (float) (gridLeft + gap + cellX * (cellSize + gap));
		float top = (float) (gridTop + gap + cellY * (cellSize + gap));
		// The inset shrinks the tile around its centre.
		float inset = cellSize * (1 - scale) / 2;
		rect.set(left + inset, top + inset, left + cellSize - inset, top + cellSize - inset);
		paint.setColor(value == 0 ? 0x40ffffff : tileColor(value));
		canvas.drawRoundRect(rect, gap, gap, paint);
		if (value > 0) {
			// Dark text for 2, 4 and 8; white from 16 up.
			paint.setColor(level(value) <= 3 ? 0xff776e65 : 0xffffffff);
			// Smaller text as the number gains digits.
			paint.setTextSize(cellSize * scale * (value < 100 ? 0.5f : value < 1000 ? 0.4f : 0.3f));
			canvas.drawText(String.valueOf(value), rect.centerX(),
					rect.centerY() - (paint.descent() + paint.ascent()) / 2, paint);
		}
	}
}
