package com.quatefen.game;

/**
 * 그리드의 한 셀에 놓이는 항목입니다.
 */
public class GridItem {

	private final int x;
	private final int y;

	/**
	 * The position is fixed once made; nothing checks that it lies on the board.
	 */
	public GridItem(int x, int y) {
		this.x = x;
		this.y = y;
	}

	public int getX() {
		return x;
	}

	public int getY() {
		return y;
	}
}
