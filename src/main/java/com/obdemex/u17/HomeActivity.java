package com.obdemex.u17;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import java.io.IOException;

/**
 * The launcher: one button for each screen of the app.
 */
public class HomeActivity extends AppCompatActivity {

    /** The screens, in the order of their labels in R.array.home_screens. */
    static final Class<?>[] SCREENS = {
            MainActivity.class, ScoreActivity.class, IslScoreActivity.class,
            NewsActivity.class, FifaNewsActivity.class, ListRSSItemsActivity.class,
            TeamsActivity.class, TicketActivity.class, AdminActivity.class};

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_home);
        // Every screen reads the bundled database, and any of them may be opened first.
        try {
            new DatabaseHelper(this).ensureDatabase(this);
        } catch (IOException e) {
            // A failed copy is only logged; the buttons are still built and the screens open
            // against whatever database is there.
            e.printStackTrace();
        }

        LinearLayout buttons = (LinearLayout) findViewById(R.id.homeButtons);
        String[] labels = getResources().getStringArray(R.array.home_screens);
        // The loop follows the labels, so SCREENS needs at least as many entries as
        // R.array.home_screens or SCREENS[i] throws; extra screens get no button.
        for (int i = 0; i < labels.length; i++) {
            // Copied per pass so each listener keeps its own screen.
            final Class<?> screen = SCREENS[i];
            Button button = new Button(this);
            button.setText(labels[i]);
            button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    startActivity(new Intent(HomeActivity.this, screen));
                }
            });
            buttons.addView(button);
        }
    }
}
