package com.obdemex.u17;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

/**
 * One host city: its facts above its matches.
 */
public class CityListActivity extends AppCompatActivity {

    /** The city key, title0 to title5, that the tapped card carried. */
    public String getCity() {
        // Null when the activity was started without the hostCity extra.
        return getIntent().getStringExtra("hostCity");
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_city_list);

        // Only on a first start: after a recreate the fragment manager restores both fragments,
        // and adding them again would stack duplicates.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .add(R.id.detailContainer, DetailFragment.newInstance())
                    .add(R.id.matchesContainer, MatchesFragment.newInstance())
                    .commit();
        }
    }
}
