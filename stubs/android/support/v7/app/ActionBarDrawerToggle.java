// Stand-in for the support library's ActionBarDrawerToggle, which no registry here serves. It
// listens to the drawer and shows its state on the app's own drawer-arrow drawable
// (DrawerArrowDrawable): progress 0 closed, 1 open. syncState() syncs that state with the
// drawer.
package android.support.v7.app;

import android.app.Activity;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.graphics.drawable.DrawerArrowDrawable;
import android.view.Gravity;
import android.view.View;
import android.widget.Toolbar;

public class ActionBarDrawerToggle implements DrawerLayout.DrawerListener {
    private final DrawerLayout drawerLayout;
    private final DrawerArrowDrawable arrow;

    /**
     * The toolbar and descriptions are ignored; the library's toggle sets the toolbar's icon and
     * its click.
     */
    public ActionBarDrawerToggle(Activity activity, DrawerLayout drawerLayout, Toolbar toolbar,
            int openDescription, int closeDescription) {
        this.drawerLayout = drawerLayout;
        arrow = new DrawerArrowDrawable(activity);
        if (activity.getActionBar() != null) {
            activity.getActionBar().setHomeAsUpIndicator(arrow);
        }
    }

    public void syncState() {
        arrow.setProgress(drawerLayout.isDrawerOpen(Gravity.START) ? 1 : 0);
    }

    @Override
    public void onDrawerOpened(View drawerView) {
        arrow.setProgress(1);
    }

    @Override
    public void onDrawerClosed(View drawerView) {
        arrow.setProgress(0);
    }
}
