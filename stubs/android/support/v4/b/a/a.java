// Stand-in for the support library's DrawableCompat under its shrunk name, which no registry here
// serves: g(drawable) is the drawable's layout direction.
package android.support.v4.b.a;

import android.graphics.drawable.Drawable;

public final class a {
    public static int g(Drawable drawable) {
        return drawable.getLayoutDirection();
    }
}
