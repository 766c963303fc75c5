/*
 * Shows a list of ISL match scores from a local SQLite database and keeps it in step with a
 * Firebase Realtime Database node. onCreate opens the database and builds a cursor that joins
 * recorded scores with future fixtures. It also registers a value listener on "ISL2017". Each
 * callback writes the changed match data into the ISLScore and ISLMatches tables, shows or hides
 * the live-match header, then requeries and hands the new cursor to the adapter. Banner and native
 * ads load alongside, and onDestroy detaches the listener and closes the helper.
 */
package com.obdemex.u17;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.support.constraint.ConstraintLayout;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.obdemex.u17.livescore.LiveScore;
import com.obdemex.u17.livescore.MatchItem;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.NativeExpressAdView;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;

import java.util.Locale;

public class IslScoreActivity extends AppCompatActivity{

    AdView adView;
    ListView scoreList;
    RelativeLayout adLayout;
    LinearLayout scoreListLayout;
    /**
     * Opened writable in onCreate and shared by the initial query and every Firebase callback; it
     * stays open until onDestroy closes the helper.
     */
    SQLiteDatabase database;
    DatabaseHelper dbHelper;
    /**
     * Given a fresh cursor through changeCursor after each data change.
     */
    ScoreAdapter scoreAdapter;
    /**
     * Container for up to two live-match panels, shown or hidden by the callback according to the
     * live flags it receives.
     */
    RelativeLayout headerLive;

    /**
     * Initialised when the activity object is constructed, so the reference exists before
     * onCreate; every direct child of this node is handled by the listener below.
     */
    DatabaseReference dbRef = FirebaseDatabase.getInstance().getReference("ISL2017");
    /**
     * Kept so onDestroy removes exactly the listener registered in onCreate.
     */
    ValueEventListener dbListener;

    /**
     * Returns true only when an active network exists and is connected or connecting; a null
     * active network gives false.
     */
    public boolean isNetworkAvailable() {
        ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetwork = cm.getActiveNetworkInfo();
        if (activeNetwork != null && activeNetwork.isConnectedOrConnecting()) {
            return true;
        }
        return false;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_score);
        if(getSupportActionBar() != null){
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setDisplayShowHomeEnabled(true);
            getSupportActionBar().setTitle(getResources().getString(R.string.scores));
        }

        // Being offline only raises a warning: the screen still loads from the local database and
        // the listener stays registered.
        if (!isNetworkAvailable())
        {
            Toast.makeText(this, "Please check your network connection", Toast.LENGTH_SHORT).show();
        }

        dbHelper = new DatabaseHelper(this);
        database = dbHelper.getWritableDatabase();
        // UNION merges all ISLScore rows with ISLMatches rows whose Time is greater than the
        // current System.currentTimeMillis() value, which is inlined as a number. Rows identical
        // in both tables appear once, and the result is sorted by Time, then number.
        Cursor cursor = database.rawQuery("SELECT _id, Team1, Team2, Place, Time, Score1, Score2,comment,number FROM ISLScore " +
                " UNION SELECT _id, Team1, Team2, Place, Time, Score1, Score2,comment,number FROM ISLMatches where Time > "
                + System.currentTimeMillis() +
                "  order by Time, number", null);

        // The callbacks use headerLive, adLayout, scoreListLayout, scoreList and scoreAdapter,
        // which are assigned further down. Firebase delivers callbacks on the main thread, so all
        // of these must be set before onCreate returns. onDestroy removes the listener again.
        dbListener = dbRef.addValueEventListener(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {

                Log.i("dataSnapshot", dataSnapshot.toString() + "==");
                // Each direct child is dispatched by key: the two live-score keys drive the
                // header, and every other key is treated as one match record.
                for (DataSnapshot postSnapshot: dataSnapshot.getChildren()) {
                    Log.i("dataSnapshot1", postSnapshot.toString() + "==");
                    // Main live panel; its flag also decides whether the ad strip shows and
                    // whether the list keeps a bottom margin.
                    if(postSnapshot.getKey().equals("ISL2017LiveScore")) {
                        LiveScore liveScore = postSnapshot.getValue(LiveScore.class);


                        final String enableLive = liveScore.getliveEnable();
                        // Only the exact string "true" turns the panel on; any other value, such
                        // as "True", takes the else branch.
                        if (enableLive.equals("true")) {
                            headerLive.setVisibility(View.VISIBLE);
                            // With the live header visible, the list fills its parent with no
                            // margin.
                            ConstraintLayout.LayoutParams layoutParams = new ConstraintLayout.LayoutParams(
                                    ViewGroup.LayoutParams.MATCH_PARENT,
                                    ViewGroup.LayoutParams.MATCH_PARENT
                            );
                            layoutParams.setMargins(0, 0, 0, 0);
                            scoreListLayout.setLayoutParams(layoutParams);

                            // Panel views are looked up inside headerLive on every callback, while
                            // the blinking title is found through the activity-wide lookup of
                            // R.id.date.
                            TextView matchteam1 = (TextView) headerLive.findViewById(R.id.team1);
                            TextView matchteam2 = (TextView) headerLive.findViewById(R.id.team2);
                            ImageView team1Flag = (ImageView) headerLive.findViewById(R.id.team1Flag);
                            ImageView team2Flag = (ImageView) headerLive.findViewById(R.id.team2Flag);
                            RelativeLayout scorelayout = (RelativeLayout) headerLive.findViewById(R.id.scoreLayout);
                            TextView matchscore1 = (TextView) headerLive.findViewById(R.id.score1);
                            TextView matchscore2 = (TextView) headerLive.findViewById(R.id.score2);
                            TextView matchcomment = (TextView) headerLive.findViewById(R.id.comment);
                            TextView liveTitle = (TextView) findViewById(R.id.date);

                            Animation anim = new AlphaAnimation(0.0f, 1.0f);
                            anim.setDuration(1000); //1 second duration for each animation cycle
                            anim.setStartOffset(20); //20 ms before the animation starts
                            anim.setRepeatMode(Animation.REVERSE); //animation will start from end point once ended.
                            anim.setRepeatCount(Animation.INFINITE); //repeating indefinitely
                            liveTitle.startAnimation(anim);

                            final String team1 = liveScore.getteam1();
                            final String team2 = liveScore.getteam2();
                            final String score1 = liveScore.getscore1();
                            final String score2 = liveScore.getscore2();
                            final String comment = liveScore.getliveComment();
                            // Scores are shown as the raw strings from the snapshot; a null
                            // comment leaves the previous comment text in place.
                            matchscore1.setText(score1);
                            matchscore2.setText(score2);
                            if(comment != null){
                                matchcomment.setText(comment);
                            }

                            try {
                                // The team value is used as a string-resource name. getIdentifier
                                // returns 0 when no such resource exists, and the placeholder "TD"
                                // is shown instead.
                                int teamresource1 = getResources().getIdentifier(team1, "string", getPackageName());
                                if(teamresource1 != 0) {
                                    matchteam1.setText(getResources().getString(teamresource1));
                                }
                                else{
                                    matchteam1.setText("TD");
                                }

                                int flagresource1 = getResources().getIdentifier(team1.toLowerCase(Locale.ROOT), "drawable", getPackageName());

                                int teamresource2 = getResources().getIdentifier(team2, "string", getPackageName());
                                if(teamresource2 != 0) {
                                    matchteam2.setText(getResources().getString(teamresource2));
                                }
                                else{
                                    matchteam2.setText("TD");
                                }
                                int flagresource2 = getResources().getIdentifier(team2.toLowerCase(Locale.ROOT), "drawable", getPackageName());

                            } catch (Exception e) {
                                Log.e("error", e.getMessage() + "==");
                            }
                        }
                        else{
                            // Live off: hide the header, show the ad strip and restore the
                            // 48-pixel bottom margin that onCreate sets; setMargins takes pixels,
                            // not dp.
                            headerLive.setVisibility(View.GONE);
                            adLayout.setVisibility(View.VISIBLE);

                            ConstraintLayout.LayoutParams layoutParams = new ConstraintLayout.LayoutParams(
                                    ViewGroup.LayoutParams.MATCH_PARENT,
                                    ViewGroup.LayoutParams.MATCH_PARENT
                            );
                            layoutParams.setMargins(0, 0, 0, 48);
                            scoreListLayout.setLayoutParams(layoutParams);
                        }

                    }
                    else if(postSnapshot.getKey().equals("ISL2017LiveScore2")) {
                        LiveScore liveScore = postSnapshot.getValue(LiveScore.class);

                        LinearLayout match2Layout = (LinearLayout) headerLive.findViewById(R.id.match2Layout);
                        final String enableLive = liveScore.getliveEnable();
                        if (enableLive.equals("true")) {
                            match2Layout.setVisibility(View.VISIBLE);
                            TextView matchteam1 = (TextView) headerLive.findViewById(R.id.live2team1);
                            TextView matchteam2 = (TextView) headerLive.findViewById(R.id.live2team2);
                            ImageView team1Flag = (ImageView) headerLive.findViewById(R.id.live2team1Flag);
                            ImageView team2Flag = (ImageView) headerLive.findViewById(R.id.live2team2Flag);
                            RelativeLayout scorelayout = (RelativeLayout) headerLive.findViewById(R.id.live2scoreLayout);
                            TextView matchscore1 = (TextView) headerLive.findViewById(R.id.live2score1);
                            TextView matchscore2 = (TextView) headerLive.findViewById(R.id.live2score2);
                            TextView matchcomment = (TextView) headerLive.findViewById(R.id.live2comment);

                            final String team1 = liveScore.getteam1();
                            final String team2 = liveScore.getteam2();
                            final String score1 = liveScore.getscore1();
                            final String score2 = liveScore.getscore2();
                            final String comment = liveScore.getliveComment();
                            matchscore1.setText(score1);
                            matchscore2.setText(score2);
                            if(comment != null){
                                matchcomment.setText(comment);
                            }

                            try {
                                int teamresource1 = getResources().getIdentifier(team1, "string", getPackageName());
                                if(teamresource1 != 0) {
                                    matchteam1.setText(getResources().getString(teamresource1));
                                }
                                else{
                                    matchteam1.setText("TD");
                                }

                                int flagresource1 = getResources().getIdentifier(team1.toLowerCase(Locale.ROOT), "drawable", getPackageName());


                                int teamresource2 = getResources().getIdentifier(team2, "string", getPackageName());
                                if(teamresource2 != 0) {
                                    matchteam2.setText(getResources().getString(teamresource2));
                                }
                                else{
                                    matchteam2.setText("TD");
                                }
                                int flagresource2 = getResources().getIdentifier(team2.toLowerCase(Locale.ROOT), "drawable", getPackageName());

                            } catch (Exception e) {
                                Log.e("error", e.getMessage() + "==");
                            }
                        }
                        else{
                            match2Layout.setVisibility(View.GONE);

                        }

                    }
                    else {
                        // Any other child is one match. Its key loses its first five characters to
                        // give the match number, so a key like "match7" yields "7", and a key
                        // shorter than five characters makes substring throw.
                        MatchItem matchItem = postSnapshot.getValue(MatchItem.class);
                        // Upcoming matches only refresh the team names of the fixture row in
                        // ISLMatches; scores and times are left untouched.
                        if(matchItem.getmatchComment().equals("upcoming")){
                            ContentValues values = new ContentValues();
                            values.put("Team1", matchItem.getmatchteam1());
                            values.put("Team2", matchItem.getmatchteam2());

                            String matchnumber = postSnapshot.getKey();
                            matchnumber = matchnumber.substring(5, matchnumber.length());

                            // In SQLite, LIKE without wildcards acts as an equality that ignores
                            // ASCII case; a % or _ inside the number would widen the match.
                            String where = "number LIKE ?";
                            String[] whereArgs = {matchnumber };
                            database.update("ISLMatches", values, where, whereArgs);
                        }
                        else{
                            // Played or live matches are upserted into ISLScore: a lookup by
                            // number decides between updating the existing row and inserting a new
                            // one that carries the number.
                            String[] columns = { "_id"};

                            String matchnumber = postSnapshot.getKey();
                            matchnumber = matchnumber.substring(5, matchnumber.length());
                            String[] whereArgs = {matchnumber};
                            Log.i("dataSnapshot1", matchnumber +"=="+"M"+ postSnapshot.getKey() +"=="+ postSnapshot.getKey().length() );
                            // Only _id is fetched, since the row count alone decides update versus
                            // insert.
                            Cursor cursor = database.query("ISLScore", columns, "number = ?", whereArgs, null, null, null);


                            if(cursor != null && cursor.getCount() > 0){
                                ContentValues values = new ContentValues();
                                values.put("Team1", matchItem.getmatchteam1());
                                values.put("Team2", matchItem.getmatchteam2());
                                values.put("Score1", matchItem.getmatchscore1());
                                values.put("Score2", matchItem.getmatchscore2());
                                values.put("comment", matchItem.getmatchComment());
                                // The update rewrites teams, both scores and the comment, and
                                // keeps the row's number.
                                database.update("ISLScore", values, "number = ?", whereArgs);

                            }
                            else{
                                Log.i("dataSnapshot1", matchnumber +"=="+"M2" );
                                ContentValues values = new ContentValues();
                                values.put("Team1", matchItem.getmatchteam1());
                                values.put("Team2", matchItem.getmatchteam2());
                                values.put("Score1", matchItem.getmatchscore1());
                                values.put("Score2", matchItem.getmatchscore2());
                                values.put("comment", matchItem.getmatchComment());
                                values.put("number", matchnumber);
                                database.insert("ISLScore", null, values);
                            }
                            cursor.close();
                        }
                    }
                }

                // Requery after all writes, using the same SQL as onCreate, so the refreshed list
                // has the same order as the first one.
                Cursor cursor = database.rawQuery("SELECT _id, Team1, Team2, Place, Time, Score1, Score2,comment,number FROM ISLScore " +
                        " UNION SELECT _id, Team1, Team2, Place, Time, Score1, Score2,comment,number FROM ISLMatches where Time > "
                        + System.currentTimeMillis() +
                        "  order by Time, number", null);
                // The scroll target is two rows before the ISLScore row count: with 5 rows the
                // index becomes 3, and with 2 or fewer rows it stays 0.
                Cursor cursorCount = database.rawQuery("SELECT _id FROM ISLScore", null);
                int index =0;
                if(cursorCount != null && (cursorCount.getCount() -2) > 0){
                    index = cursorCount.getCount() -2;

                }
                cursorCount.close();
                // setSelection is called before the new cursor is attached, and any exception it
                // throws is ignored.
                try {
                    scoreList.setSelection(index);
                }
                catch (Exception e){
                }
                // Hands the requeried cursor to the adapter and asks the list to redraw.
                scoreAdapter.changeCursor(cursor);
                scoreAdapter.notifyDataSetChanged();
            }

            // Read errors, such as a permission denial, are only logged, and the list keeps
            // showing the local data.
            @Override
            public void onCancelled(DatabaseError error) {
                // Failed to read value
                Log.w("Hello", "Failed to read value.", error.toException());
            }
        });


        // Until the first callback arrives, the list shows only the data queried above.
        scoreList = (ListView) findViewById(R.id.scoreList);
        scoreAdapter = new ScoreAdapter(this, cursor);
        scoreList.setAdapter(scoreAdapter);

        // Applies the same two-before-the-end scroll rule as the callback, once, to the initial
        // data.
        Cursor c = database.rawQuery("SELECT _id FROM ISLScore", null);
        int index =0;
        if(c != null && (c.getCount() -2) > 0){
            index = c.getCount() -2;

        }
        c.close();
        try {
            scoreList.setSelection(index);
        }
        catch (Exception e){
        }

        headerLive = (RelativeLayout) findViewById(R.id.header_live);

        // The native ad request has no listener, so its outcome never changes the layout.
        NativeExpressAdView adViewNative = (NativeExpressAdView) findViewById(R.id.adViewNative);
        AdRequest adRequestNative = new AdRequest.Builder().build();
        adViewNative.loadAd(adRequestNative);

        // The ad strip starts visible and the list starts with a 48-pixel bottom margin, matching
        // the callback's live-off state.
        adLayout = (RelativeLayout) findViewById(R.id.adViewLayout);
        adLayout.setVisibility(View.VISIBLE);

        scoreListLayout = (LinearLayout)findViewById(R.id.scoreListLayout);
        ConstraintLayout.LayoutParams layoutParams = new ConstraintLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT
        );
        layoutParams.setMargins(0, 0, 0, 48);
        scoreListLayout.setLayoutParams(layoutParams);

        adView = (AdView) findViewById(R.id.adView);
        AdRequest adRequest = new AdRequest.Builder().build();
        adView.loadAd(adRequest);
        // The banner becomes visible only once an ad loads; a failed load leaves its visibility as
        // the layout declares it.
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


    /**
     * The listener is removed before the helper closes, so no later callback writes through a
     * closed database.
     */
    @Override
    protected void onDestroy() {
        dbRef.removeEventListener(dbListener);
        dbHelper.close();
        super.onDestroy();
    }

    /**
     * The Up button closes this screen; every item still falls through to the default handling.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if(item.getItemId() == android.R.id.home){
            finish();
        }
        return super.onOptionsItemSelected(item);
    }
}
