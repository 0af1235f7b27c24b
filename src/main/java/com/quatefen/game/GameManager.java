package com.quatefen.game;

import android.content.Context;
import android.os.SystemClock;

import java.util.ArrayList;
import java.util.Random;

/**
 * 2048 게임 매니저 입니다. The board, the score and the undo levels; reports score and state to its
 * listeners and animates every change through AnimationGrid for GameView.
 */
public class GameManager {

	public interface ScoreListener {
		void onScoreChanged(long score);
	}

	public interface GameStateListener {
		void onGameStateChanged(GameState state);
	}

	/**
	 * WON: the 2048 tile is on the board; ENLESS_WON: it is, and no move is left; LOST: no move is
	 * left; NORMAL: the game is in play.
	 */
	public enum GameState {
		NORMAL, WON, ENLESS_WON, LOST
	}

	static final int SIZE = 4;
	static final int UNDO_LEVELS = 3;
	static final int WINNING_VALUE = 2048;

	static final int SPAWN_ANIMATION = 0;
	static final int MOVE_ANIMATION = 1;
	static final int MERGE_ANIMATION = 2;
	static final long MOVE_ANIMATION_TIME = 100;
	static final long SPAWN_ANIMATION_TIME = 150;

	/**
	 * Cell steps for move(): 0 up, 1 right, 2 down, 3 left.
	 */
	private static final int[] DX = {0, 1, 0, -1};
	private static final int[] DY = {-1, 0, 1, 0};

	final AnimationGrid animationGrid = new AnimationGrid(SIZE, SIZE);
	private final Grid grid = new Grid(SIZE, UNDO_LEVELS);
	private final Random random = new Random();
	private GameView gameView;
	private ScoreListener scoreListener;
	private GameStateListener gameStateListener;
	private GameState gameState = GameState.NORMAL;
	private long score;
	/**
	 * -1 marks that no undo level is stored.
	 */
	private long undoScore = -1;
	private boolean canUndo;
	private boolean started;
	private long lastTickTime;

	public GameManager(Context context) {
	}

	public void setGameView(GameView gameView) {
		this.gameView = gameView;
		gameView.setGameManager(this);
	}

	public void setScoreManager(ScoreListener scoreListener) {
		this.scoreListener = scoreListener;
	}

	public void setGameStateListener(GameStateListener gameStateListener) {
		this.gameStateListener = gameStateListener;
	}

	public void newGame() {
		animationGrid.cancelAnimations();
		lastTickTime = SystemClock.uptimeMillis();
		grid.clear();
		score = 0;
		undoScore = -1;
		canUndo = false;
		// The two opening tiles appear with no delay.
		addRandomTile(0);
		addRandomTile(0);
		refresh();
	}

	/**
	 * Moves are taken from here on.
	 */
	public void start() {
		started = true;
	}

	/**
	 * Slides every tile towards the direction (0 up, 1 right, 2 down, 3 left), merging two equal
	 * tiles once per move. A move that changes the board adds a tile and an undo level.
	 */
	public void move(int direction) {
		// Swipes are ignored before start() and once the game is won or lost.
		if (!started || gameState != GameState.NORMAL) {
			return;
		}
		// Leftover animations are dropped before the board changes, so they can't draw at stale
		// positions.
		animationGrid.cancelAnimations();
		lastTickTime = SystemClock.uptimeMillis();
		Tile[][] field = grid.getField();
		// Snapshot taken before any tile moves, for the undo level.
		Tile[][] before = grid.copyField();
		long scoreBefore = score;
		// Marks cells made by a merge this move, so a tile merges at most once. Example: 2 2 4
		// swiped left gives 4 4, not 8.
		boolean[][] merged = new boolean[SIZE][SIZE];
		boolean moved = false;
		int dx = DX[direction];
		int dy = DY[direction];
		// Cells nearest the side the tiles move to go first.
		for (int i = 0; i < SIZE; i++) {
			// When moving right or down, iteration starts from the far side, so leading tiles
			// settle first.
			int x = dx > 0 ? SIZE - 1 - i : i;
			for (int j = 0; j < SIZE; j++) {
				int y = dy > 0 ? SIZE - 1 - j : j;
				Tile tile = field[x][y];
				if (tile == null) {
					continue;
				}
				// Clearing the cell first lets the slide loop treat the tile's own cell as empty.
				field[x][y] = null;
				int toX = x;
				int toY = y;
				while (isInside(toX + dx, toY + dy) && field[toX + dx][toY + dy] == null) {
					toX += dx;
					toY += dy;
				}
				int nextX = toX + dx;
				int nextY = toY + dy;
				// When next is inside, it holds a tile, because the slide loop stopped there.
				if (isInside(nextX, nextY) && !merged[nextX][nextY]
						&& field[nextX][nextY].getValue() == tile.getValue()) {
					Tile other = field[nextX][nextY];
					int value = tile.getValue() * 2;
					field[nextX][nextY] = new Tile(nextX, nextY, value);
					merged[nextX][nextY] = true;
					score += value;
					animateMove(x, y, nextX, nextY, tile.getValue());
					animateMove(nextX, nextY, nextX, nextY, other.getValue());
					// The merge pop waits MOVE_ANIMATION_TIME, so it starts once both moving tiles
					// arrive.
					animationGrid.addCell(nextX, nextY, MERGE_ANIMATION, SPAWN_ANIMATION_TIME, MOVE_ANIMATION_TIME, null);
					moved = true;
				} else {
					field[toX][toY] = new Tile(toX, toY, tile.getValue());
					if (toX != x || toY != y) {
						animateMove(x, y, toX, toY, tile.getValue());
						moved = true;
					}
				}
			}
		}
		// A swipe that changes nothing adds no tile, no undo level and no refresh.
		if (!moved) {
			return;
		}
		grid.pushUndo(before, scoreBefore);
		undoScore = scoreBefore;
		canUndo = true;
		// The new tile waits until the moves have finished.
		addRandomTile(MOVE_ANIMATION_TIME);
		refresh();
	}

	/**
	 * Whether no animation runs, so a swipe may be read.
	 */
	public boolean isIdle() {
		tick();
		return !animationGrid.isAnimationActive();
	}

	/**
	 * Brings back the board and score from before the last move, as far as the undo levels go.
	 */
	public void undo() {
		if (!canUndo || grid.getUndoScores()[0] < 0) {
			return;
		}
		animationGrid.cancelAnimations();
		score = grid.popUndo();
		undoScore = grid.getUndoScores()[0];
		// After popping, undo stays possible only while another level is stored.
		canUndo = undoScore >= 0;
		refresh();
	}

	public boolean canUndo() {
		return canUndo;
	}

	public void setCanUndo(boolean canUndo) {
		this.canUndo = canUndo;
	}

	public long getScore() {
		return score;
	}

	public void setScore(long score) {
		this.score = score;
	}

	public long getUndoScore() {
		return undoScore;
	}

	public void setUndoScore(long undoScore) {
		this.undoScore = undoScore;
	}

	public Grid getGrid() {
		return grid;
	}

	public GameState getGameState() {
		return gameState;
	}

	/**
	 * Works out the state from the board, redraws and reports score and state.
	 */
	public void refresh() {
		boolean canMove = grid.canMove();
		if (grid.getMaxValue() >= WINNING_VALUE) {
			// Reaching 2048 leaves NORMAL, so move() stops taking swipes.
			gameState = canMove ? GameState.WON : GameState.ENLESS_WON;
		} else {
			gameState = canMove ? GameState.NORMAL : GameState.LOST;
		}
		if (gameView != null) {
			gameView.update();
		}
		if (scoreListener != null) {
			scoreListener.onScoreChanged(score);
		}
		if (gameStateListener != null) {
			gameStateListener.onGameStateChanged(gameState);
		}
	}

	/**
	 * Advances the animations by the time since the last tick.
	 */
	void tick() {
		long now = SystemClock.uptimeMillis();
		animationGrid.tickAll(now - lastTickTime);
		lastTickTime = now;
	}

	private void addRandomTile(long delay) {
		ArrayList<int[]> cells = grid.getEmptyCells();
		if (cells.isEmpty()) {
			return;
		}
		int[] cell = cells.get(random.nextInt(cells.size()));
		// A 4 appears with a one in ten chance, otherwise a 2.
		grid.getField()[cell[0]][cell[1]] = new Tile(cell[0], cell[1], random.nextInt(10) == 0 ? 4 : 2);
		animationGrid.addCell(cell[0], cell[1], SPAWN_ANIMATION, SPAWN_ANIMATION_TIME, delay, null);
	}

	private void animateMove(int fromX, int fromY, int toX, int toY, int value) {
		// GameView reads the extras as {fromX, fromY, value before merge}.
		animationGrid.addCell(toX, toY, MOVE_ANIMATION, MOVE_ANIMATION_TIME, 0, new int[] {fromX, fromY, value});
	}

	private static boolean isInside(int x, int y) {
		return x >= 0 && x < SIZE && y >= 0 && y < SIZE;
	}
}
