package com.quatefen.game;

import java.util.ArrayList;
import java.util.Arrays;

/**
 * The board, indexed [x][y], with its undo levels: level 0 is the board before the last move. A
 * level whose score is -1 holds nothing.
 */
public class Grid {

	/**
	 * Indexed [x][y] like the board; level i of undoField is a full board of the same size.
	 */
	private final Tile[][] field;
	private final Tile[][][] undoField;
	private final long[] undoScores;

	/**
	 * Needs at least one undo level: pushUndo and popUndo index level 0 and the last level without
	 * checks.
	 */
	Grid(int size, int undoLevels) {
		field = new Tile[size][size];
		undoField = new Tile[undoLevels][size][size];
		undoScores = new long[undoLevels];
		clear();
	}

	public Tile[][] getField() {
		return field;
	}

	public Tile[][][] getUndoField() {
		return undoField;
	}

	public long[] getUndoScores() {
		return undoScores;
	}

	void clear() {
		for (Tile[] column : field) {
			Arrays.fill(column, null);
		}
		for (Tile[][] level : undoField) {
			for (Tile[] column : level) {
				Arrays.fill(column, null);
			}
		}
		// Every level starts empty, so popUndo on a fresh grid returns -1 and leaves an all-null
		// board.
		Arrays.fill(undoScores, -1);
	}

	/**
	 * Only the columns are new arrays; the Tile objects are shared, and a Tile has only final
	 * fields.
	 */
	Tile[][] copyField() {
		Tile[][] copy = new Tile[field.length][];
		for (int x = 0; x < field.length; x++) {
			copy[x] = field[x].clone();
		}
		return copy;
	}

	/**
	 * Makes the given board and score undo level 0; the oldest level is dropped.
	 */
	void pushUndo(Tile[][] board, long score) {
		// Goes from the deepest level up, so each level is read before it is overwritten; going
		// the other way would copy level 0 into every level.
		for (int i = undoField.length - 1; i > 0; i--) {
			copy(undoField[i - 1], undoField[i]);
			undoScores[i] = undoScores[i - 1];
		}
		copy(board, undoField[0]);
		undoScores[0] = score;
	}

	/**
	 * Puts undo level 0 back on the board and returns its score; the deeper levels move up.
	 */
	long popUndo() {
		long score = undoScores[0];
		// Nothing checks that level 0 holds a board; an empty level gives back -1 and an all-null
		// field.
		copy(undoField[0], field);
		int last = undoField.length - 1;
		// Goes from the top down, so each level takes the deeper one before that one is
		// overwritten.
		for (int i = 0; i < last; i++) {
			copy(undoField[i + 1], undoField[i]);
			undoScores[i] = undoScores[i + 1];
		}
		// The deepest level has nothing below it to take, so it is emptied.
		for (Tile[] column : undoField[last]) {
			Arrays.fill(column, null);
		}
		undoScores[last] = -1;
		return score;
	}

	ArrayList<int[]> getEmptyCells() {
		ArrayList<int[]> cells = new ArrayList<>();
		for (int x = 0; x < field.length; x++) {
			for (int y = 0; y < field[x].length; y++) {
				if (field[x][y] == null) {
					cells.add(new int[] {x, y});
				}
			}
		}
		return cells;
	}

	/**
	 * Whether any move can change the board: an empty cell or two equal neighbours.
	 */
	boolean canMove() {
		for (int x = 0; x < field.length; x++) {
			for (int y = 0; y < field[x].length; y++) {
				Tile tile = field[x][y];
				// Only right and down neighbours are checked; every adjacent pair is still seen
				// once, from its left or upper tile.
				if (tile == null
						|| x + 1 < field.length && field[x + 1][y] != null && field[x + 1][y].getValue() == tile.getValue()
						|| y + 1 < field[x].length && field[x][y + 1] != null && field[x][y + 1].getValue() == tile.getValue()) {
					return true;
				}
			}
		}
		return false;
	}

	int getMaxValue() {
		int max = 0;
		for (Tile[] column : field) {
			for (Tile tile : column) {
				if (tile != null && tile.getValue() > max) {
					max = tile.getValue();
				}
			}
		}
		return max;
	}

	/**
	 * Copies references column by column; from and to must have the same shape.
	 */
	private static void copy(Tile[][] from, Tile[][] to) {
		for (int x = 0; x < from.length; x++) {
			System.arraycopy(from[x], 0, to[x], 0, from[x].length);
		}
	}
}
