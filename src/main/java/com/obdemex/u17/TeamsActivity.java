/*
 * Builds a fixed list of teams from the team_keys string array and shows it in a RecyclerView,
 * with a banner ad below. For each key it finds a display-name string and a flag drawable by
 * resource name, wraps them in a Team and hands the list to TeamsAdapter. Nothing is fetched from
 * the network.
 */
package com.obdemex.u17;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.MenuItem;
import android.view.View;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

import java.util.ArrayList;
import java.util.Locale;

public class TeamsActivity extends AppCompatActivity {
    private RecyclerView.Adapter adapter;
    private RecyclerView.LayoutManager layoutManager;
    private RecyclerView recyclerView;
    private ArrayList<Team> teams;
    AdView adView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_teams);

        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setDisplayShowHomeEnabled(true);
            getSupportActionBar().setTitle(getResources().getString(R.string.teams));
        }

        recyclerView = (RecyclerView) findViewById(R.id.my_recycler_view);
        // The list is filled once in onCreate, so item changes never need the RecyclerView to
        // resize itself.
        recyclerView.setHasFixedSize(true);

        layoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setItemAnimator(new DefaultItemAnimator());

        teams = new ArrayList<>();

        String[] teamKeys=getResources().getStringArray(R.array.team_keys);


        // The name is looked up by the key in upper case, the flag by the key as written: key
        // "abc" uses string ABC and drawable abc. Every key needs its upper-case string resource,
        // because getString throws for id 0, while a missing drawable just passes 0 to Team.
        for (int i = 0; i < teamKeys.length; i++) {
            int teamId = getResources().getIdentifier(teamKeys[i].toUpperCase(Locale.ROOT), "string", getPackageName());
            int flagId = getResources().getIdentifier(teamKeys[i], "drawable", getPackageName());
            teams.add(new Team(getResources().getString(teamId), flagId));
        }

        adapter = new TeamsAdapter(teams);
        recyclerView.setAdapter(adapter);

        adView = (AdView) findViewById(R.id.adView);
        AdRequest adRequest = new AdRequest.Builder().build();
        adView.loadAd(adRequest);
        // The banner is made visible only after an ad loads; a failed load leaves it unchanged.
        adView.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
                adView.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAdFailedToLoad(int errorCode) {

            }
        });
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        // Up closes the screen; the item is still passed to the superclass.
        if (id == android.R.id.home) {
            finish();
        }
        return super.onOptionsItemSelected(item);
    }
}
