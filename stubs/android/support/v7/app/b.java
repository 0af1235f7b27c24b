// Stand-in for the support library's ActionBarDrawerToggle under its shrunk name.
package android.support.v7.app;

import android.app.Activity;
import android.support.v4.widget.DrawerLayout;
import android.widget.Toolbar;

public class b extends ActionBarDrawerToggle {
    public b(Activity activity, DrawerLayout drawerLayout, Toolbar toolbar, int openDescription,
            int closeDescription) {
        super(activity, drawerLayout, toolbar, openDescription, closeDescription);
    }
}
