/*
 * Robolectric tests of GameManager's move rules on boards that the tests set by hand. The game()
 * helper starts a game, overwrites every cell of its grid with the given values, then calls
 * refresh() so the manager works from that board. Each test then moves and reads back rows, the
 * tile count, the score, the game state or the undo history.
 */
package com.quatefen.game;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class GameManagerTest {
    /**
     * Direction codes as move() takes them. Only the three that the tests use are declared.
     */
    private static final int UP = 0;
    private static final int RIGHT = 1;
    private static final int LEFT = 3;

    /** A started game whose board has these rows, from the top (0 is empty). */
    private static GameManager game(int... rows) {
        GameManager game = new GameManager(RuntimeEnvironment.getApplication());
        game.newGame();
        game.start();
        Tile[][] field = game.getGrid().getField();
        for (int i = 0; i < 16; i++) {
            field[i % 4][i / 4] = rows[i] == 0 ? null : new Tile(i % 4, i / 4, rows[i]);
        }
        game.refresh();
        return game;
    }

    private static int[] row(GameManager game, int y) {
        int[] row = new int[4];
        for (int x = 0; x < 4; x++) {
            Tile tile = game.getGrid().getField()[x][y];
            row[x] = tile == null ? 0 : tile.getValue();
        }
        return row;
    }

    private static int tiles(GameManager game) {
        // This count includes the random tile a successful move adds.
        return 16 - game.getGrid().getEmptyCells().size();
    }

    @Test
    public void tilesMergeOncePerMoveAndAddTheirSum() {
        // Row 2,2,2,2 moved left gives 4,4, not 8, because each tile merges only once per move.
        // Row 4,4,8 gives 8,8. The score is 4 + 4 + 8 = 16, and the board holds 4 merged tiles
        // plus 1 new tile, 5 in all.
        GameManager game = game(2, 2, 2, 2, 4, 4, 8, 0, 0, 0, 0, 0, 0, 0, 0, 0);
        game.move(LEFT);
        assertEquals(4, row(game, 0)[0]);
        assertEquals(4, row(game, 0)[1]);
        assertEquals(8, row(game, 1)[0]);
        assertEquals(8, row(game, 1)[1]);
        assertEquals(16, game.getScore());
        assertEquals(5, tiles(game));
        // Moving right, the 4 stays in column 3 and the two 2s merge into a 4 beside it. A tile
        // just created by a merge does not merge again.
        game = game(2, 0, 2, 4, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0);
        game.move(RIGHT);
        assertEquals(4, row(game, 0)[2]);
        assertEquals(4, row(game, 0)[3]);
    }

    @Test
    public void aMoveThatChangesNothingChangesNothing() {
        // Neither move shifts a tile, so no tile is added, the score stays 0 and nothing is
        // recorded for undo.
        GameManager game = game(2, 4, 0, 0, 8, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0);
        game.move(LEFT);
        game.move(UP);
        assertEquals(3, tiles(game));
        assertEquals(0, game.getScore());
        assertFalse(game.canUndo());
    }

    @Test
    public void stateFollowsTheBoard() {
        // A full board of alternating 2s and 4s has no equal neighbours, so the game is LOST.
        // Changing the last two cells to 8, 8 leaves one merge, so the game is NORMAL even though
        // no cell is empty.
        assertEquals(GameManager.GameState.LOST, game(2, 4, 2, 4, 4, 2, 4, 2, 2, 4, 2, 4, 4, 2, 4, 2).getGameState());
        GameManager game = game(2, 4, 2, 4, 4, 2, 4, 2, 2, 4, 2, 4, 4, 2, 8, 8);
        assertEquals(GameManager.GameState.NORMAL, game.getGameState());
        // Merging 1024 with 1024 makes 2048 and the state WON. After RIGHT, the 2048 is still in
        // column 0.
        game = game(1024, 1024, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0);
        game.move(LEFT);
        assertEquals(GameManager.GameState.WON, game.getGameState());
        game.move(RIGHT);
        assertEquals(2048, row(game, 0)[0]);
        assertEquals(GameManager.GameState.ENLESS_WON,
                game(2048, 4, 2, 4, 4, 2, 4, 2, 2, 4, 2, 4, 4, 2, 4, 2).getGameState());
    }

    @Test
    public void undoGoesBackThreeMoves() {
        // A lone 2 moved right and left in turn changes the board on every move. The top row and
        // score are recorded before each move.
        GameManager game = game(2, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0);
        int[][] boards = new int[4][];
        long[] scores = new long[4];
        int[] moves = {RIGHT, LEFT, RIGHT, LEFT};
        for (int i = 0; i < 4; i++) {
            boards[i] = row(game, 0);
            scores[i] = game.getScore();
            game.move(moves[i]);
        }
        // Three undos restore the boards and scores from before moves 3, 2 and 1. After that
        // canUndo() is false, and a further undo leaves the board as it was before move 1.
        for (int i = 3; i > 0; i--) {
            game.undo();
            assertArrayEquals(boards[i], row(game, 0));
            assertEquals(scores[i], game.getScore());
        }
        assertFalse(game.canUndo());
        game.undo();
        assertArrayEquals(boards[1], row(game, 0));
    }
}
