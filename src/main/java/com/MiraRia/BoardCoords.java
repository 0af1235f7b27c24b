package com.MiraRia;

/**
 * Class created for consistent translation between index and coordinates in different coordinate systems.
 * <p>
 * Only coordinate systems for 2D rectangular grids with margins belting the cells are covered.
 * <p>
 * Padded coordinates are cell coordinates scaled by the cell width plus one (the margin) and shifted by half a cell width.
 * <p>
 * Some methods take an output array that is filled with the result instead of returning it.
 */ 
public class BoardCoords {
  /**
   * Row-major index: coords[0] is the column and coords[1] the row, so index = row *
   * lineWidthTiles + column.
   */
  public static int toIndex(int[] coords, int lineWidthTiles) {
    return coords[1]*lineWidthTiles + coords[0];
  }

  /**
   * Converts in place: outCoords first holds cell coordinates, then is overwritten with their
   * padded form.
   */
  public static void toPaddedCoords(int index, int lineWidthTiles, int padWidth, int[] outCoords) {
    toCoords(index, lineWidthTiles, outCoords);
    pad(outCoords, padWidth, outCoords);
  }

  public static void toCoords(int index, int lineWidthTiles, int[] outCoords) {
    outCoords[0] = index % lineWidthTiles;
    outCoords[1] = (index - outCoords[0]) / lineWidthTiles;
  }

  /**
   * Inverse of pad. Integer division floors any point inside a cell to that cell, e.g. padWidth 10
   * gives stride 11, so 27..37 map to 2.
   */
  public static void unpad(int[] paddedCoords, int padWidth, int[] outCoords) {
    int halfPad = padWidth/2;
    int stride = padWidth + 1;
    outCoords[0] = (paddedCoords[0] - halfPad) / stride;
    outCoords[1] = (paddedCoords[1] - halfPad) / stride;
  }

  public static void pad(int[] coords, int padWidth, int[] outPaddedCoords) {
    int halfPad = padWidth/2;
    // Equivalent to coords * (padWidth + 1) + halfPad; with padWidth 10, cell 2 becomes 27.
    outPaddedCoords[0] = coords[0]*padWidth + halfPad + coords[0];
    outPaddedCoords[1] = halfPad + coords[1]*padWidth + coords[1];
  }

  /**
   * Adds halfPad before unpad cancels it, so the result is coords / (padWidth + 1). For padWidth
   * 10, 27 gives 2.
   */
  public static void toCenteredCoords(int[] coords, int padWidth, int[] outPaddedCoords) {
    int halfPad = padWidth/2;
    outPaddedCoords[0] = coords[0] + halfPad;
    outPaddedCoords[1] = coords[1] + halfPad;
    unpad(outPaddedCoords, padWidth, outPaddedCoords);
  }
}
