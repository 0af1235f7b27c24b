package com.quatefen;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.TextView;

import com.main.kukukube.WelcomeActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    @Test
    public void startsWithTheBoard() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertEquals("0", ((TextView) activity.findViewById(R.id.tv_score)).getText().toString());
        activity.findViewById(R.id.eyeTestImgView).performClick();
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(WelcomeActivity.class.getName(), started.getComponent().getClassName());
    }
}
