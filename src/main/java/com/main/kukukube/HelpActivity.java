/*
 * Shows the help screen by placing a ColorGridFragment in the activityLayout container of
 * help_activity.
 */
package com.main.kukukube;

import android.app.Activity;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.os.Bundle;
import com.quabetra.AppResources;

public class HelpActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(AppResources.LayoutRes.help_activity);
        FragmentManager fragmentManager = getFragmentManager();
        ColorGridFragment contentFragment = (ColorGridFragment)
                fragmentManager.findFragmentByTag("helpFragment");

        // The fragment is added only when none with this tag exists, so recreation reuses the
        // restored fragment instead of stacking a second one.
        if (contentFragment == null) {
            contentFragment = new ColorGridFragment();
            FragmentTransaction transaction = fragmentManager.beginTransaction();
            transaction.add(AppResources.IdRes.activityLayout, contentFragment, "helpFragment");
            transaction.commit();
        }
    }
}
