package android.support.v7.c.a;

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
public class b extends Drawable {
  /**
   * Angle of the arrow head bars, in radians.
   */
  private static final float b = (float) Math.toRadians(45.0);

  private final Paint a_3 = new Paint();
  private final Path h = new Path();

  private boolean j_2 = false;
  private float c;
  private float e;
  private float d;
  private float f;
  private int m = 2;
  private float k;
  private final int i_2;
  private boolean g;
  private float l;

  public b(Context ctx) {
    a_3.setStyle(Paint.Style.STROKE);
    a_3.setStrokeJoin(Paint.Join.MITER);
    a_3.setStrokeCap(Paint.Cap.BUTT);
    a_3.setAntiAlias(true);

    final TypedArray arr = ctx.getTheme().obtainStyledAttributes(null,
        R.styleable.DrawerArrowToggle,
        R.attr.drawerArrowStyle,
        R.style.Base_Widget_AppCompat_DrawerArrowToggle);
    // The overload depends on the argument type. getColor yields an int, so a(int) sets the
    // colour. getDimension yields a float, so a(float) sets the stroke width and the inset.
    a(arr.getColor(R.styleable.DrawerArrowToggle_color, 0));
    a(arr.getDimension(R.styleable.DrawerArrowToggle_thickness, 0));
    a(arr.getBoolean(R.styleable.DrawerArrowToggle_spinBars, true));
    // Math.round returns an int, which widens to float, so this call reaches b(float) (the gap)
    // and not b(boolean).
    b(Math.round(arr.getDimension(R.styleable.DrawerArrowToggle_gapBetweenBars, 0)));
    i_2 = arr.getDimensionPixelSize(R.styleable.DrawerArrowToggle_drawableSize, 0);
    d = Math.round(arr.getDimension(R.styleable.DrawerArrowToggle_barLength, 0));
    c = Math
        .round(arr.getDimension(R.styleable.DrawerArrowToggle_arrowHeadLength, 0));
    e = arr
        .getDimension(R.styleable.DrawerArrowToggle_arrowShaftLength, 0);
    arr.recycle();
  }

  /**
   * Linear interpolation: t = 0 gives a and t = 1 gives b, e.g. a(10, 20, 0.25) = 12.5. t is not
   * clamped, so values outside 0..1 extrapolate.
   */
  private static float a(float a, float b, float t) {
    return a + t * (b - a);
  }

  /**
   * @param thickness The thickness of the bars.
   */
  public void a(float thickness) {
    // An unchanged width skips both the inset update and the redraw. Example: thickness 2 gives an
    // inset of about 0.71.
    if (a_3.getStrokeWidth() != thickness) {
      a_3.setStrokeWidth(thickness);

      // The inset is cos(45) * strokeWidth / 2.
      l = (float) (thickness / 2 * Math.cos(b));

      invalidateSelf();
    }
  }

  /**
   * @param color The color of the bars.
   */
  public void a(int color) {
    if (color != a_3.getColor()) {
      a_3.setColor(color);
      invalidateSelf();
    }
  }

  /**
   * @param spin If true, the bars of the toggle rotate as the progress changes.
   */
  public void a(boolean spin) {
    if (g != spin) {
      g = spin;
      invalidateSelf();
    }
  }

  /**
   * @param gap The length of the gap between the bars.
   */
  public void b(float gap) {
    if (gap != f) {
      f = gap;
      invalidateSelf();
    }
  }

  /**
   * @param flipped If true, the spinning bars rotate the other way.
   */
  public void b(boolean flipped) {
    if (this.j_2 != flipped) {
      this.j_2 = flipped;
      invalidateSelf();
    }
  }

  /**
   * @param progress The progress of the morph. 0 shows the bars, 1 shows the arrow.
   */
  public void c(float progress) {
    // Progress is stored as given, without clamping to 0..1.
    if (this.k != progress) {
      this.k = progress;
      invalidateSelf();
    }
  }

  @Override
  public void draw(Canvas canvas) {
    final Rect bounds = getBounds();
    final boolean isRTL;
    switch (m) {
      case 0:
        isRTL = false;
        break;
      case 1:
        isRTL = true;
        break;
      case 3:
        isRTL = DrawableCompat.getLayoutDirection(this) == View.LAYOUT_DIRECTION_LTR;
        break;
      default:
        isRTL = DrawableCompat.getLayoutDirection(this) == View.LAYOUT_DIRECTION_RTL;
    }

    // Hypotenuse of a right isosceles triangle with legs c, i.e. c times the square root of 2. For
    // c = 8 this is about 11.31.
    final float arrowHeadBarLength = (float) Math.sqrt(2 * c * c);

    final float barT = a(d, arrowHeadBarLength, k);
    final float middleBarT = a(d, e, k);

    // Angle of the arrow head bars.
    final float arrowHeadBarAngle = a(0, b, k);
    // In LTR the path turns from -180 to 0 degrees as progress goes from 0 to 1. In RTL it turns
    // from 0 to 180.
    final float rotationT = a(isRTL ? 0 : -180, isRTL ? 180 : 0, k);

    // Interpolate the inset to account for an increased strokeWidth at the end of the animation.
    final float endInset = Math.round(a(0, l, k));

    final float arrowWidth = Math.round(barT * Math.cos(arrowHeadBarAngle));
    final float arrowHeight = Math.round(barT * Math.sin(arrowHeadBarAngle));

    // rewind clears the reused path each frame and keeps its allocated storage.
    h.rewind();

    // Vertical offset of the top and bottom bars from the middle bar.
    final float sandwichTheta = a(f + a_3.getStrokeWidth(), -l, k);

    // Middle bar.
    h.moveTo(-middleBarT / 2 + endInset, 0);

    h.rLineTo(middleBarT - 2 * endInset, 0);

    // Bottom bar.
    h.moveTo(-middleBarT / 2, sandwichTheta);
    h.rLineTo(arrowWidth, arrowHeight);

    // Top bar.
    h.moveTo(-middleBarT / 2, -sandwichTheta);
    h.rLineTo(arrowWidth, -arrowHeight);

    h.close();

    // save/restore keeps the translate and rotate below from affecting later drawing on this
    // canvas.
    canvas.save();
    final float barThickness = a_3.getStrokeWidth();
    // The int cast and the integer division below snap the vertical centre to whole pixels.
    // Example: height 48, thickness 2 and gap 3 give contentHeight 36 and y = 18 + 6 = 24.
    final int contentHeight = (int) (bounds.height() - barThickness * 3 - f * 2);
    final float y = (contentHeight / 4 * 2) + (barThickness * 1.5f + f);
    canvas.translate(bounds.centerX(), y);
    if (g) {
      // XOR lets the flip flag and RTL cancel out, so flipped RTL spins the same way as unflipped
      // LTR.
      final boolean dir = j_2 ^ isRTL;
      canvas.rotate(rotationT * (dir ? -1 : 1));
    } else if (isRTL) {
      canvas.rotate(180);
    }
    canvas.drawPath(h, a_3);
    canvas.restore();
  }

  @Override
  public void setAlpha(int alpha) {
    if (alpha != a_3.getAlpha()) {
      a_3.setAlpha(alpha);
      invalidateSelf();
    }
  }

  @Override
  public void setColorFilter(ColorFilter cf) {
    a_3.setColorFilter(cf);
    invalidateSelf();
  }

  @Override
  public int getIntrinsicHeight() {
    return i_2;
  }

  @Override
  public int getIntrinsicWidth() {
    return i_2;
  }

  @Override
  public int getOpacity() {
    // The strokes are anti-aliased, so edge pixels are only partly covered.
    return PixelFormat.TRANSLUCENT;
  }
}
