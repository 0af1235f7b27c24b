// Stand-in for the support library's DrawableCompat, which no registry here serves.
package android.support.v4.graphics.drawable;

import android.graphics.drawable.Drawable;

public final class DrawableCompat {
    public static int getLayoutDirection(Drawable drawable) {
        return drawable.getLayoutDirection();
    }
}
