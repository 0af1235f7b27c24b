package android.support.v7.graphics.drawable;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.support.v4.graphics.drawable.DrawableCompat;
import android.support.v7.appcompat.R;
import android.view.View;

/**
 * Drawable that morphs between three bars (progress 0) and an arrow (progress 1). It strokes one
 * reused path with one Paint, and its intrinsic size is square.
 */
public class DrawerArrowDrawable extends Drawable {
  /**
   * Angle of the arrow head bars, in radians.
   */
  private static final float ARROW_HEAD_ANGLE = (float) Math.toRadians(45.0);

  private final Paint paint = new Paint();
  private final Path path = new Path();

  private boolean flipped = false;
  private float arrowHeadLength;
  private float arrowShaftLength;
  private float barLength;
  private float barGap;
  /**
   * 0 forces left-to-right, 1 forces right-to-left, 3 takes the opposite of the layout direction,
   * and any other value, 2 included, follows the layout direction.
   */
  private int direction = 2;
  private float progress;
  private final int size;
  private boolean spin;
  private float strokeInset;

  public DrawerArrowDrawable(Context ctx) {
    paint.setStyle(Paint.Style.STROKE);
    paint.setStrokeJoin(Paint.Join.MITER);
    paint.setStrokeCap(Paint.Cap.BUTT);
    paint.setAntiAlias(true);

    final TypedArray arr = ctx.getTheme().obtainStyledAttributes(null,
        R.styleable.DrawerArrowToggle,
        R.attr.drawerArrowStyle,
        R.style.Base_Widget_AppCompat_DrawerArrowToggle);
    setColor(arr.getColor(R.styleable.DrawerArrowToggle_color, 0));
    setBarThickness(arr.getDimension(R.styleable.DrawerArrowToggle_thickness, 0));
    setSpinEnabled(arr.getBoolean(R.styleable.DrawerArrowToggle_spinBars, true));
    // The gap, bar length and arrow head length are rounded to whole pixels; the shaft length
    // keeps its fraction.
    setGapSize(Math.round(arr.getDimension(R.styleable.DrawerArrowToggle_gapBetweenBars, 0)));
    // One value serves as both intrinsic width and height, so the drawable is square.
    size = arr.getDimensionPixelSize(R.styleable.DrawerArrowToggle_drawableSize, 0);
    barLength = Math.round(arr.getDimension(R.styleable.DrawerArrowToggle_barLength, 0));
    arrowHeadLength = Math
        .round(arr.getDimension(R.styleable.DrawerArrowToggle_arrowHeadLength, 0));
    arrowShaftLength = arr
        .getDimension(R.styleable.DrawerArrowToggle_arrowShaftLength, 0);
    // Every attribute is read before the array is recycled; reading it afterwards is not allowed.
    arr.recycle();
  }

  /**
   * Linear interpolation: t = 0 gives a and t = 1 gives b, e.g. lerp(10, 20, 0.25) = 12.5. t is
   * not clamped, so values outside 0..1 extrapolate.
   */
  private static float lerp(float a, float b, float t) {
    return a + t * (b - a);
  }

  /**
   * @param thickness The thickness of the bars.
   */
  public void setBarThickness(float thickness) {
    // An unchanged width skips both the inset update and the redraw. Example: thickness 2 gives an
    // inset of about 0.71.
    if (paint.getStrokeWidth() != thickness) {
      paint.setStrokeWidth(thickness);

      // The inset is cos(45) * strokeWidth / 2.
      strokeInset = (float) (thickness / 2 * Math.cos(ARROW_HEAD_ANGLE));

      invalidateSelf();
    }
  }

  /**
   * @param color The color of the bars.
   */
  public void setColor(int color) {
    if (color != paint.getColor()) {
      paint.setColor(color);
      invalidateSelf();
    }
  }

  /**
   * @param spin If true, the bars of the toggle rotate as the progress changes.
   */
  public void setSpinEnabled(boolean spin) {
    if (this.spin != spin) {
      this.spin = spin;
      invalidateSelf();
    }
  }

  /**
   * @param gap The length of the gap between the bars.
   */
  public void setGapSize(float gap) {
    if (gap != barGap) {
      barGap = gap;
      invalidateSelf();
    }
  }

  /**
   * @param flipped If true, the spinning bars rotate the other way.
   */
  public void setFlipped(boolean flipped) {
    if (this.flipped != flipped) {
      this.flipped = flipped;
      invalidateSelf();
    }
  }

  /**
   * @param progress The progress of the morph. 0 shows the bars, 1 shows the arrow.
   */
  public void setProgress(float progress) {
    // Progress is stored as given, without clamping to 0..1.
    if (this.progress != progress) {
      this.progress = progress;
      invalidateSelf();
    }
  }

  @Override
  public void draw(Canvas canvas) {
    final Rect bounds = getBounds();
    final boolean isRTL;
    switch (direction) {
      case 0:
        isRTL = false;
        break;
      case 1:
        isRTL = true;
        break;
      case 3:
        // Mode 3 mirrors the layout: an LTR layout draws as RTL.
        isRTL = DrawableCompat.getLayoutDirection(this) == View.LAYOUT_DIRECTION_LTR;
        break;
      default:
        isRTL = DrawableCompat.getLayoutDirection(this) == View.LAYOUT_DIRECTION_RTL;
    }

    // Hypotenuse of a right isosceles triangle with legs arrowHeadLength, i.e. that length times
    // the square root of 2. For 8 this is about 11.31.
    final float arrowHeadBarLength = (float) Math.sqrt(2 * arrowHeadLength * arrowHeadLength);

    // Top and bottom bars grow or shrink from barLength to the arrow head bar length as progress
    // goes from 0 to 1.
    final float barT = lerp(barLength, arrowHeadBarLength, progress);
    final float middleBarT = lerp(barLength, arrowShaftLength, progress);

    // Angle of the arrow head bars.
    final float arrowHeadBarAngle = lerp(0, ARROW_HEAD_ANGLE, progress);
    // In LTR the path turns from -180 to 0 degrees as progress goes from 0 to 1. In RTL it turns
    // from 0 to 180.
    final float rotationT = lerp(isRTL ? 0 : -180, isRTL ? 180 : 0, progress);

    // Interpolate the inset to account for an increased strokeWidth at the end of the animation.
    final float endInset = Math.round(lerp(0, strokeInset, progress));

    // At progress 0 the angle is 0, so width is barT and height 0. At progress 1, barT 11.31 gives
    // a width and height of 8 each.
    final float arrowWidth = Math.round(barT * Math.cos(arrowHeadBarAngle));
    final float arrowHeight = Math.round(barT * Math.sin(arrowHeadBarAngle));

    // rewind clears the reused path each frame and keeps its allocated storage.
    path.rewind();

    // Vertical offset of the top and bottom bars from the middle bar.
    final float sandwichTheta = lerp(barGap + paint.getStrokeWidth(), -strokeInset, progress);

    // Middle bar.
    path.moveTo(-middleBarT / 2 + endInset, 0);

    // The shaft loses endInset at each end, so its butt ends stay under the arrow head strokes.
    path.rLineTo(middleBarT - 2 * endInset, 0);

    // Bottom bar.
    path.moveTo(-middleBarT / 2, sandwichTheta);
    path.rLineTo(arrowWidth, arrowHeight);

    // Top bar.
    path.moveTo(-middleBarT / 2, -sandwichTheta);
    path.rLineTo(arrowWidth, -arrowHeight);

    path.close();

    // save/restore keeps the translate and rotate below from affecting later drawing on this
    // canvas.
    canvas.save();
    final float barThickness = paint.getStrokeWidth();
    // The int cast and the integer division below snap the vertical centre to whole pixels.
    // Example: height 48, thickness 2 and gap 3 give contentHeight 36 and y = 18 + 6 = 24.
    final int contentHeight = (int) (bounds.height() - barThickness * 3 - barGap * 2);
    final float y = (contentHeight / 4 * 2) + (barThickness * 1.5f + barGap);
    canvas.translate(bounds.centerX(), y);
    if (spin) {
      // XOR lets the flip flag and RTL cancel out, so flipped RTL spins the same way as unflipped
      // LTR.
      final boolean dir = flipped ^ isRTL;
      // canvas.rotate takes degrees, which is why rotationT runs from -180 to 180 and not in
      // radians.
      canvas.rotate(rotationT * (dir ? -1 : 1));
    } else if (isRTL) {
      // Without spin, RTL still mirrors the shape by a fixed half turn.
      canvas.rotate(180);
    }
    canvas.drawPath(path, paint);
    canvas.restore();
  }

  @Override
  public void setAlpha(int alpha) {
    // An unchanged alpha skips the redraw.
    if (alpha != paint.getAlpha()) {
      paint.setAlpha(alpha);
      invalidateSelf();
    }
  }

  @Override
  public void setColorFilter(ColorFilter cf) {
    // This always redraws, even when the same filter is set again.
    paint.setColorFilter(cf);
    invalidateSelf();
  }

  @Override
  public int getIntrinsicHeight() {
    return size;
  }

  @Override
  public int getIntrinsicWidth() {
    return size;
  }

  @Override
  public int getOpacity() {
    // The strokes are anti-aliased, so edge pixels are only partly covered.
    return PixelFormat.TRANSLUCENT;
  }
}
