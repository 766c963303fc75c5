/*
 * Starts HomeActivity and checks that its buttons match SCREENS one for one: nine buttons, in
 * order, each starting the activity class at the same index.
 */
package com.obdemex.u17;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.Button;
import android.widget.LinearLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class HomeActivityTest {

    @Test
    public void eachButtonStartsTheScreenItNames() {
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        LinearLayout buttons = (LinearLayout) home.findViewById(R.id.homeButtons);
        String[] expected = {"MainActivity", "ScoreActivity", "IslScoreActivity", "NewsActivity",
                "FifaNewsActivity", "ListRSSItemsActivity", "TeamsActivity", "TicketActivity", "AdminActivity"};
        // Nine buttons means the label array has exactly as many entries as SCREENS; a longer
        // array would index past SCREENS and a shorter one would leave screens without a button.
        assertEquals(expected.length, buttons.getChildCount());
        for (int i = 0; i < expected.length; i++) {
            Button button = (Button) buttons.getChildAt(i);
            button.performClick();
            Intent started = shadowOf(home).getNextStartedActivity();
            // The button's label is the failure message, so a failure names the button whose
            // screen is wrong.
            assertEquals(button.getText().toString(), "com.obdemex.u17." + expected[i], started.getComponent().getClassName());
        }
    }
}
