// Stand-in for the support library's DrawerLayout, which no registry here serves: the layout
// keeps its start-gravity child, the drawer, hidden until it is opened.
package android.support.v4.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;

public class DrawerLayout extends FrameLayout {
    public static final int LOCK_MODE_LOCKED_CLOSED = 1;

    /** Told when the drawer opens and closes. */
    public interface DrawerListener {
        void onDrawerOpened(View drawerView);

        void onDrawerClosed(View drawerView);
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
     * The drawer opens only by openDrawer(gravity) here, never by a swipe, so no lock mode changes
     * anything.
     */
    public void setDrawerLockMode(int lockMode) {
    }

    public void setDrawerListener(DrawerListener listener) {
        this.listener = listener;
    }

    /** Opens the drawer at that gravity. */
    public void openDrawer(int gravity) {
        View drawer = findDrawer(gravity);
        // This opens at once and tells the listener at once, where the library animates first. A
        // missing drawer is ignored here, while the library throws.
        if (drawer != null && drawer.getVisibility() != VISIBLE) {
            drawer.setVisibility(VISIBLE);
            drawer.bringToFront();
            if (listener != null) {
                listener.onDrawerOpened(drawer);
            }
        }
    }

    /** Closes the drawer at that gravity. */
    public void closeDrawer(int gravity) {
        View drawer = findDrawer(gravity);
        if (drawer != null && drawer.getVisibility() == VISIBLE) {
            drawer.setVisibility(GONE);
            if (listener != null) {
                listener.onDrawerClosed(drawer);
            }
        }
    }

    /** Whether the drawer at that gravity is open. */
    public boolean isDrawerOpen(int gravity) {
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
