/*
 * Builds a navigation drawer's rows from the label and icon arrays and handles taps on them. Each
 * row carries its array position as a view tag. A tap on a row reports the matching label resource
 * to an optional listener and then closes the drawer after a short delay. A tap on the brand link
 * opens its URL with an ACTION_VIEW intent. populateDrawer must run first, since it creates and
 * wires every clickable view.
 */
package com.MiraRia;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.support.v4.widget.DrawerLayout;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

class DrawerMenu implements View.OnClickListener {
    interface ItemSelectedListener {
        void onItemSelected(int itemStringResourceID);
    }

    private final Activity activity;
    private final String brandUrl = "http://www.puzzlegames.example";
    private final DrawerLayout drawerLayout;

    /**
     * Labels are indexed by row position, and the icons array in populateDrawer must keep the same
     * order and length, or icons[i] is mismatched or out of range.
     */
    private final int[] menuLabels = {
            R.string.eye_test,
            R.string.app_2048,
            R.string.follow_us,
            R.string.share
    };
    private ItemSelectedListener listener;
    private int selectedIndex = 0;

    DrawerMenu(Activity activity, DrawerLayout drawerLayout) {
        this.activity = activity;
        this.drawerLayout = drawerLayout;
    }

    private ItemSelectedListener getListener() {
        return this.listener;
    }

    void populateDrawer() {

        LinearLayout drawerItemsLayout = activity.findViewById(R.id.drawerItemsLayout);
        // Without the container nothing is built, and the brand link below is never wired either.
        if (drawerItemsLayout == null) return;

        int icons[] = {
            R.drawable.icon_kukukube,
            R.drawable.best2048_icon,
            R.drawable.facebook,
            R.drawable.share
        };

        for (int i = 0; i < menuLabels.length; i++) {
            View itemView = activity.getLayoutInflater().inflate(R.layout.drawer_item, null);
            // The row index stored here is what onClick reads back to pick the label.
            itemView.setTag(i);
            itemView.setOnClickListener(this);
            TextView itemViewTxt = itemView.findViewById(R.id.itemViewTxt);
            itemViewTxt.setText(menuLabels[i]);
            ImageView itemViewImg = itemView.findViewById(R.id.itemViewImg);
            itemViewImg.setImageResource(icons[i]);
            itemViewImg.clearColorFilter();

            drawerItemsLayout.addView(itemView);
            itemViewTxt.setBackgroundColor(0x33ffffff);
            itemViewImg.setBackgroundColor(0x33ffffff);

        }

        TextView brandUrlTxt = activity.findViewById(R.id.brandURLViewBt);
        brandUrlTxt.setText(brandUrl.substring("http://".length()));
        brandUrlTxt.setOnClickListener(this);
    }

    void setListener(ItemSelectedListener listener) {
        this.listener = listener;
    }

    @Override
    public void onClick(View view) {

        // The brand link is matched by id and returns early, so it never notifies the listener or
        // closes the drawer.
        if (view.getId() == R.id.brandURLViewBt) {
            Uri uri = Uri.parse(brandUrl);
            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
            activity.startActivity(intent);
            return;
        }

        Object tag = view.getTag();
        // Views without an Integer tag are ignored.
        if (tag != null && tag instanceof Integer) {
            selectedIndex = (int) tag;
            ItemSelectedListener listener = getListener();
            if (listener != null) {
                listener.onItemSelected(menuLabels[selectedIndex]);
            }

            if (drawerLayout != null) {
                // The listener has already been notified by this point, and the drawer closes 100
                // ms later.
                drawerLayout.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        drawerLayout.closeDrawer(Gravity.START);
                    }
                }, 100);
            }
        }
    }
}
