/*
 * Builds the pair of square tile images used to draw the board for a given skin number. The one
 * method makes two side-by-side ARGB_4444 bitmaps. It paints each one with a drawable resource
 * that is stretched to fill the whole square. Index 0 and index 1 pick their drawables
 * independently, so a skin may use the same image for both tiles or two different ones. The
 * private helper only does the bounds-then-draw step.
 */
package com.MiraRia;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;

import com.MiraRia.R;

class TileBitmaps {

    private static final int[] grayColors = new int[] { 0xffeeeeee, 0xffbbbbbb };
	private static final int[] greenColors = new int[] { 0xff00de6d, 0xff00ab5c };
	
	/**
	 * Bounds must be set before draw, because a Drawable paints into its current bounds. Setting
	 * them to the full rectangle stretches the image over the tile. A null drawable is silently
	 * skipped, which leaves that tile transparent.
	 */
	private static void drawDrawable(Canvas canvas, Drawable drawable, int left, int top,
		int right, int bottom) {
		if (drawable != null) {
            drawable.setBounds(left, top, right, bottom);
			drawable.draw(canvas);
		}
	}
	
	/**
	 * Returns exactly two bitmaps of side × side pixels. skinType 0–3 select specific resources.
	 * Any other value, including negatives, falls back to the plain white drawable for both tiles.
	 */
	static Bitmap[] createTileBitmaps(Context context, int side, int skinType) {
		Bitmap[] result = new Bitmap[] {Bitmap.createBitmap(side, side, Bitmap.Config.ARGB_4444),
		Bitmap.createBitmap(side, side, Bitmap.Config.ARGB_4444)};

		Bitmap bitmap;
		Canvas canvas;
		
		bitmap = Bitmap.createBitmap(side, side, Bitmap.Config.ARGB_4444);
		if (null != bitmap) {
			canvas = new Canvas(bitmap);
			// First tile: skin 0 uses white, 1 chocolate, 2 gold, 3 whilebox. Skins 1 and 2 give
			// both tiles the same image.
			if (skinType == 0)
                drawDrawable(canvas, context.getResources().getDrawable(R.drawable.white),
					0, 0, side, side);
			else if (skinType == 1)
                drawDrawable(canvas, context.getResources().getDrawable(R.skin.chocolate),
					0, 0, side, side);
			else if (skinType == 2)
                drawDrawable(canvas, context.getResources().getDrawable(R.skin.gold),
					0, 0, side, side);
            else if (skinType == 3)
                drawDrawable(canvas, context.getResources().getDrawable(R.skin.whilebox),
                        0, 0, side, side);
            else
                drawDrawable(canvas, context.getResources().getDrawable(R.drawable.white),
                        0, 0, side, side);
		}
		result[0] = bitmap;

		bitmap = Bitmap.createBitmap(side, side, Bitmap.Config.ARGB_4444);
		if (null != bitmap) {
			canvas = new Canvas(bitmap);
            // Second tile: only skins 0 and 3 differ from the first tile (myScan and red_grass),
            // so those skins show two alternating looks.
            if (skinType == 0)
                drawDrawable(canvas, context.getResources().getDrawable(R.drawable.myScan),
                        0, 0, side, side);
            else if (skinType == 1)
                drawDrawable(canvas, context.getResources().getDrawable(R.skin.chocolate),
                        0, 0, side, side);
            else if (skinType == 2)
                drawDrawable(canvas, context.getResources().getDrawable(R.skin.gold),
                        0, 0, side, side);
            else if (skinType == 3)
                drawDrawable(canvas, context.getResources().getDrawable(R.skin.red_grass),
                        0, 0, side, side);
            else
                drawDrawable(canvas, context.getResources().getDrawable(R.drawable.white),
                        0, 0, side, side);
		}
		result[1] = bitmap;
		return result;
	}
}
