package com.quatefen.game;

/**
 * 값을 가진 타일입니다. 이동하거나 합쳐지면 새 타일로 바뀝니다.
 */
public class Tile extends GridItem {

	private final int value;

	/**
	 * The value is not checked; Grid finds merges by comparing values with ==.
	 */
	public Tile(int x, int y, int value) {
		super(x, y);
		this.value = value;
	}

	public int getValue() {
		return value;
	}
}
