// Stand-in for the support library's DrawerLayout, which no registry here serves: the layout
// keeps its start-gravity child, the drawer, hidden until it is opened. The shrunk names are the
// ones the app calls: e(gravity) opens, f(gravity) closes, g(gravity) tells whether it is open.
package android.support.v4.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;

public class DrawerLayout extends FrameLayout {
    public static final int LOCK_MODE_LOCKED_CLOSED = 1;

    /** Told when the drawer opens, a(drawerView), and closes, b(drawerView). */
    public interface DrawerListener {
        void a(View drawerView);

        void b(View drawerView);
    }

    private DrawerListener listener;

    public DrawerLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        View drawer = findDrawer(Gravity.START);
        if (drawer != null) {
            drawer.setVisibility(GONE);
        }
    }

    /**
     * The drawer opens only by e(gravity) here, never by a swipe, so no lock mode changes anything.
     */
    public void setDrawerLockMode(int lockMode) {
    }

    public void setDrawerListener(DrawerListener listener) {
        this.listener = listener;
    }

    /** Opens the drawer at that gravity. */
    public void e(int gravity) {
        View drawer = findDrawer(gravity);
        if (drawer != null && drawer.getVisibility() != VISIBLE) {
            drawer.setVisibility(VISIBLE);
            drawer.bringToFront();
            if (listener != null) {
                listener.a(drawer);
            }
        }
    }

    /** Closes the drawer at that gravity. */
    public void f(int gravity) {
        View drawer = findDrawer(gravity);
        if (drawer != null && drawer.getVisibility() == VISIBLE) {
            drawer.setVisibility(GONE);
            if (listener != null) {
                listener.b(drawer);
            }
        }
    }

    /** Whether the drawer at that gravity is open. */
    public boolean g(int gravity) {
        View drawer = findDrawer(gravity);
        return drawer != null && drawer.getVisibility() == VISIBLE;
    }

    private View findDrawer(int gravity) {
        int direction = getLayoutDirection();
        int side = Gravity.getAbsoluteGravity(gravity, direction) & Gravity.HORIZONTAL_GRAVITY_MASK;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            int childGravity = ((LayoutParams) child.getLayoutParams()).gravity;
            if ((Gravity.getAbsoluteGravity(childGravity, direction) & Gravity.HORIZONTAL_GRAVITY_MASK) == side) {
                return child;
            }
        }
        return null;
    }
}
