/*
 * Builds the side drawer's menu rows from parallel title and icon resource arrays, and turns taps
 * on them into menu selections. buildDrawerItems inflates one row per title, tags it with its
 * index and makes this object its click listener. onClick maps the tag back to the title resource
 * ID, passes it to the listener given to setMenuListener, then closes the drawer. A separate brand
 * view opens baseUrl. The listener may be set after buildDrawerItems because it is read only at
 * click time.
 */
package com.quatefen;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

class DrawerItemsController implements View.OnClickListener {
    private final Activity activity;
    private final DrawerLayout drawerLayout;
    /**
     * These title IDs double as the item IDs sent to the listener, and their order must match the
     * icon array in buildDrawerItems index for index.
     */
    final int[] menuTitles = new int[] {R.string.app_15, R.string.eye_test, R.string.tutorial, R.string.tips_tricks, R.string.follow_us, R.string.share};
    private OnMenuItemSelectedListener menuListener;
    private final String baseUrl = "http://www.tilegames.example";

    interface OnMenuItemSelectedListener {
        void onItemSelected(int id);
    }

    DrawerItemsController(Activity activity, DrawerLayout drawerLayout) {
        this.activity = activity;
        this.drawerLayout = drawerLayout;
    }

    private OnMenuItemSelectedListener getMenuListener() {
        return menuListener;
    }

    void buildDrawerItems() {
        LinearLayout drawerItemsLayout = (LinearLayout) activity.findViewById(R.id.drawerItemsLayout);
        // Without the container nothing is built, and the brand link is not wired either.
        if (drawerItemsLayout == null) return;
        // Needs at least as many entries as menuTitles, or images[i] throws.
        int[] images = new int[] {R.drawable.icon_15, R.drawable.icon_kukukube, R.drawable.tutorial, R.drawable.tips, R.drawable.facebook, R.drawable.share};
        for (int i = 0; i < menuTitles.length; i ++) {
            View itemLayout = activity.getLayoutInflater().inflate(R.layout.drawer_item, null);
            // The row's position is stored here and used by onClick to find the title ID; tapping
            // the third row sends R.string.tutorial.
            itemLayout.setTag(i);
            itemLayout.setOnClickListener(this);
            TextView title = (TextView) itemLayout.findViewById(R.id.itemViewTxt);
            title.setText(menuTitles[i]);
            ImageView imageView = (ImageView) itemLayout.findViewById(R.id.itemViewImg);
            imageView.setImageResource(images[i]);
            imageView.clearColorFilter();
            drawerItemsLayout.addView(itemLayout);
            title.setBackgroundColor(0x33FFFFFF);
            imageView.setBackgroundColor(0x33FFFFFF);
        }
        TextView brandView = ((TextView) activity.findViewById(R.id.brandURLViewBt));
        // Shows the address without the "http://" prefix
        brandView.setText(baseUrl.substring(7));
        brandView.setOnClickListener(this);
    }

    void setMenuListener(OnMenuItemSelectedListener menuListener) {
        this.menuListener = menuListener;
    }

    @Override
    public void onClick(View v) {
        // The brand link is recognised by view ID, while the menu rows are told apart only by
        // their tags.
        if (v.getId() == R.id.brandURLViewBt) {
            // Exceptions from parsing or launching are caught and ignored, so a tap that cannot
            // open the address does nothing.
            try {
                Uri uri = Uri.parse(baseUrl);
                Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                if (activity != null && !activity.isFinishing()) {
                    activity.startActivity(intent);
                }
            } catch (Exception e) {
            }
            return;
        }
        Object tag = v.getTag();
        // Views without an Integer tag fall through with no effect.
        if (tag != null && tag instanceof Integer) {
            int index = (Integer) tag;
            OnMenuItemSelectedListener menuListener = getMenuListener();
            if (menuListener != null) {
                menuListener.onItemSelected(menuTitles[index]);
            }
            if (drawerLayout != null) {
                // The close is posted to run 100 ms later on the UI thread, after the listener has
                // already returned.
                drawerLayout.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        drawerLayout.closeDrawer(GravityCompat.START);
                    }
                }, 100);
            }
        }
    }
}
