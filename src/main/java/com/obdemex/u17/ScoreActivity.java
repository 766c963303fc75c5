/*
 * Shows a match list merged from two local SQLite tables, Score and Matches, and keeps it in step
 * with the "u17" node of the Firebase Realtime Database. onCreate opens the database, shows the
 * stored rows at once and attaches a value listener. Each callback walks the node's children:
 * u17LiveScore and u17LiveScore2 drive up to two live panels in the header, and every other child
 * is written into Matches or Score. Afterwards it re-runs the list query, swaps the adapter's
 * cursor and scrolls near the latest results. onDestroy detaches the listener and closes the
 * database helper, and banner and native ads are loaded along the way.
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

public class ScoreActivity extends AppCompatActivity {
    ListView scoreList;
    DatabaseHelper dbHelper;
    /**
     * Writable handle from dbHelper, shared by the initial query and every listener callback that
     * updates or inserts rows.
     */
    SQLiteDatabase database;
    ScoreCursorAdapter scoreAdapter;
    RelativeLayout liveHeader,adLayout;
    AdView adView;
    LinearLayout scoreListLayout;
    /**
     * onDestroy removes scoreListener from this same reference.
     */
    DatabaseReference scoreReference= FirebaseDatabase.getInstance().getReference("u17");
    ValueEventListener scoreListener;

    /**
     * True when an active network is connected or still connecting; false when none is reported.
     */
    public boolean isNetworkAvailable() {
        ConnectivityManager connectivityManager
                = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
        return activeNetworkInfo != null && activeNetworkInfo.isConnectedOrConnecting();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_score);

        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setDisplayShowHomeEnabled(true);
            getSupportActionBar().setTitle(getResources().getString(R.string.scores));
        }

        // Only warns; the rows already stored locally are still shown.
        if (!isNetworkAvailable()) {
            Toast.makeText(this, "Please check your network connection", Toast.LENGTH_SHORT).show();
        }

        dbHelper = new DatabaseHelper(this);
        database = dbHelper.getWritableDatabase();
        // Every Score row is combined with only those Matches rows whose Time is later than the
        // current epoch milliseconds, so past fixtures from Matches drop out. UNION removes rows
        // identical in all nine columns, and the ORDER BY sorts the whole combined result by Time,
        // then number.
        String query1 = "SELECT _id, Team1, Team2, Place, Time, Score1, Score2,comment,number FROM Score  UNION SELECT _id, Team1, Team2, Place, Time, Score1, Score2,comment,number FROM Matches where Time > " + System.currentTimeMillis() + "  order by Time, number";

        // This first cursor feeds the adapter created further down and is replaced through
        // changeCursor on each update.
        Cursor cursor1 = database.rawQuery(query1, null);

        // The listener stays attached until onDestroy, so this runs on the first load and again on
        // every change under "u17", each time rewriting the local tables and swapping the list
        // cursor.
        scoreListener = scoreReference.addValueEventListener(new ValueEventListener() {
            @Override
            public void onCancelled(DatabaseError error) {
                Log.w("Hello", "Failed to read value.", error.toException());
            }

            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {
                Log.i("dataSnapshot", dataSnapshot.toString() + "==");

                // Children are handled in the order Firebase returns them; the two live keys drive
                // the header and every other key is a match record.
                for(DataSnapshot matchSnapshot: dataSnapshot.getChildren()) {
                    Log.i("dataSnapshot1", matchSnapshot.toString() + "==");
                    // The first live slot controls the whole header. When enabled it shows the
                    // header and gives the list zero margins; when disabled it hides the header,
                    // shows the ad layout and restores the 48 px bottom margin.
                    if(matchSnapshot.getKey().equals("u17LiveScore")) {
                        LiveScore liveScore = matchSnapshot.getValue(LiveScore.class);
                        String enableLive = liveScore.getliveEnable();
                        // liveEnable is stored as text, so only the exact string "true" turns the
                        // panel on.
                        if (enableLive.equals("true")) {
                            liveHeader.setVisibility(View.VISIBLE);
                            ConstraintLayout.LayoutParams params = new ConstraintLayout.LayoutParams(ConstraintLayout.LayoutParams.MATCH_PARENT, ConstraintLayout.LayoutParams.MATCH_PARENT);
                            params.setMargins(0, 0, 0, 0);
                            scoreListLayout.setLayoutParams(params);
                            TextView team1Text = (TextView) liveHeader.findViewById(R.id.team1);
                            TextView team2Text = (TextView) liveHeader.findViewById(R.id.team2);
                            ImageView team1ImageView = (ImageView) liveHeader.findViewById(R.id.team1Flag);
                            ImageView team2ImageView = (ImageView) liveHeader.findViewById(R.id.team2Flag);
                            RelativeLayout scoreLayout = (RelativeLayout) liveHeader.findViewById(R.id.scoreLayout);
                            TextView score1 = (TextView) liveHeader.findViewById(R.id.score1);
                            TextView score2 = (TextView) liveHeader.findViewById(R.id.score2);
                            TextView comment = (TextView) liveHeader.findViewById(R.id.comment);
                            TextView date = (TextView) findViewById(R.id.date);
                            // Alpha goes from 0 to 1 over 1000 ms after a 20 ms offset, then
                            // reverses and repeats without end, so the date label blinks. Each
                            // update starts a new animation on the same view.
                            Animation startAnimation = new AlphaAnimation(0.0f, 1.0f);
                            startAnimation.setDuration(1000);
                            startAnimation.setStartOffset(20);
                            startAnimation.setRepeatMode(Animation.REVERSE);
                            startAnimation.setRepeatCount(Animation.INFINITE);
                            date.startAnimation(startAnimation);

                            String team1 = liveScore.getteam1();
                            String team2 = liveScore.getteam2();
                            String score1String = liveScore.getscore1();
                            String score2String = liveScore.getscore2();
                            String liveComment = liveScore.getliveComment();

                            score1.setText(score1String);
                            score2.setText(score2String);
                            if (liveComment != null) comment.setText(liveComment);
                            try {


                                // getIdentifier returns 0 when no string resource has that exact
                                // name; the team text then falls back to "TD" with the generic
                                // flag.
                                int team1Id = getResources().getIdentifier(team1, "string", getPackageName());
                                if (team1Id != 0) {
                                    team1Text.setText(getResources().getString(team1Id));
                                } else {
                                    team1Text.setText("TD");
                                    team1ImageView.setImageDrawable(getResources().getDrawable(R.drawable.flag));
                                }


                                // The flag is looked up separately by the lower-cased team name,
                                // so a drawable found here replaces the generic flag set just
                                // above even when the name string was missing.
                                int flag1Id = getResources().getIdentifier(team1.toLowerCase(Locale.ROOT), "drawable", getPackageName());
                                if (flag1Id != 0) {
                                    team1ImageView.setImageResource(flag1Id);
                                } else {
                                    team1ImageView.setImageDrawable(getResources().getDrawable(R.drawable.flag));
                                }


                                int team2Id = getResources().getIdentifier(team2, "string", getPackageName());
                                if (team2Id != 0) {
                                    team2Text.setText(getResources().getString(team2Id));
                                } else {
                                    team2Text.setText("TD");
                                    team2ImageView.setImageDrawable(getResources().getDrawable(R.drawable.flag));
                                }


                                int flag2Id = getResources().getIdentifier(team2.toLowerCase(Locale.ROOT), "drawable", getPackageName());
                                if (flag2Id != 0) {
                                    team2ImageView.setImageResource(flag2Id);
                                } else {
                                    team2ImageView.setImageDrawable(getResources().getDrawable(R.drawable.flag));
                                }
                            } catch (Exception e) {
                                Log.e("error", e.getMessage() + "==");
                            }
                        } else {
                            liveHeader.setVisibility(View.GONE);
                            adLayout.setVisibility(View.VISIBLE);
                            ConstraintLayout.LayoutParams params = new ConstraintLayout.LayoutParams(ConstraintLayout.LayoutParams.MATCH_PARENT, ConstraintLayout.LayoutParams.MATCH_PARENT);
                            params.setMargins(0, 0, 0, 48);
                            scoreListLayout.setLayoutParams(params);
                        }
                    } else if(matchSnapshot.getKey().equals("u17LiveScore2")){
                        // This slot only toggles match2Layout inside the header. It touches
                        // neither the header's own visibility nor the list margins, so it appears
                        // only while the first slot keeps the header visible.
                        LiveScore liveScore2 = matchSnapshot.getValue(LiveScore.class);
                        LinearLayout match2Layout=(LinearLayout)liveHeader.findViewById(R.id.match2Layout);
                        String enableLive = liveScore2.getliveEnable();
                        if (enableLive.equals("true")) {
                            match2Layout.setVisibility(View.VISIBLE);
                            TextView team1Text = (TextView) liveHeader.findViewById(R.id.live2team1);
                            TextView team2Text = (TextView) liveHeader.findViewById(R.id.live2team2);
                            ImageView team1ImageView = (ImageView) liveHeader.findViewById(R.id.live2team1Flag);
                            ImageView team2ImageView = (ImageView) liveHeader.findViewById(R.id.live2team2Flag);
                            RelativeLayout scoreLayout = (RelativeLayout) liveHeader.findViewById(R.id.live2scoreLayout);
                            TextView score1 = (TextView) liveHeader.findViewById(R.id.live2score1);
                            TextView score2 = (TextView) liveHeader.findViewById(R.id.live2score2);
                            TextView comment = (TextView) liveHeader.findViewById(R.id.live2comment);
                            String team1 = liveScore2.getteam1();
                            String team2 = liveScore2.getteam2();
                            String score1String = liveScore2.getscore1();
                            String score2String = liveScore2.getscore2();
                            String liveComment = liveScore2.getliveComment();

                            score1.setText(score1String);
                            score2.setText(score2String);
                            if (liveComment != null) comment.setText(liveComment);
                            try {


                                // Same rules as the first panel: the string is looked up by the
                                // exact name, the flag by the lower-cased name, and "TD" with the
                                // generic flag is used when the string is missing.
                                int team1Id = getResources().getIdentifier(team1, "string", getPackageName());
                                if (team1Id != 0) {
                                    team1Text.setText(getResources().getString(team1Id));
                                } else {
                                    team1Text.setText("TD");
                                    team1ImageView.setImageDrawable(getResources().getDrawable(R.drawable.flag));
                                }


                                int flag1Id = getResources().getIdentifier(team1.toLowerCase(Locale.ROOT), "drawable", getPackageName());
                                if (flag1Id != 0) {
                                    team1ImageView.setImageResource(flag1Id);
                                } else {
                                    team1ImageView.setImageDrawable(getResources().getDrawable(R.drawable.flag));
                                }


                                int team2Id = getResources().getIdentifier(team2, "string", getPackageName());
                                if (team2Id != 0) {
                                    team2Text.setText(getResources().getString(team2Id));
                                } else {
                                    team2Text.setText("TD");
                                    team2ImageView.setImageDrawable(getResources().getDrawable(R.drawable.flag));
                                }


                                int flag2Id = getResources().getIdentifier(team2.toLowerCase(Locale.ROOT), "drawable", getPackageName());
                                if (flag2Id != 0) {
                                    team2ImageView.setImageResource(flag2Id);
                                } else {
                                    team2ImageView.setImageDrawable(getResources().getDrawable(R.drawable.flag));
                                }
                            } catch (Exception e) {
                                Log.e("error", e.getMessage() + "==");
                            }
                        } else {
                            match2Layout.setVisibility(View.GONE);
                        }
                    } else{
                        MatchItem matchItem = matchSnapshot.getValue(MatchItem.class);

                        // A match marked "upcoming" only refreshes the team names on its Matches
                        // row; no row is inserted, so a number with no row changes nothing.
                        if(matchItem.getmatchComment().equals("upcoming")){
                            ContentValues values = new ContentValues();
                            values.put("Team1", matchItem.getmatchteam1());
                            values.put("Team2", matchItem.getmatchteam2());

                            // the match number follows the first five characters of the key
                            String number=matchSnapshot.getKey().substring(5, matchSnapshot.getKey().length());
                            // Without wildcards, LIKE matches the number text itself, ignoring
                            // ASCII case.
                            String where = "number LIKE ?";
                            String[] whereArgs = {number};
                            database.update("Matches", values, where, whereArgs);
                        } else {
                            // Any other comment value is stored in Score, with the number column
                            // used to find the row.
                            String[] projection = {
                                    "_id"
                            };

                            String number = matchSnapshot.getKey().substring(5, matchSnapshot.getKey().length());
                            String selection = "number = ?";
                            Log.i("dataSnapshot1", number + "==M" + matchSnapshot.getKey() + "==" + matchSnapshot.getKey().length());
                            String[] selectionArgs = {number};
                            // This lookup only decides between update and insert; the returned _id
                            // is never read.
                            Cursor cursor = database.query(
                                    "Score", projection, selection, selectionArgs, null, null, null);

                            // A found row gets its teams, scores and comment overwritten.
                            // Otherwise a new row is inserted carrying the number, so the next
                            // update for that key finds it.
                            if (cursor != null && cursor.getCount() > 0) {
                                ContentValues values = new ContentValues();
                                values.put("Team1", matchItem.getmatchteam1());
                                values.put("Team2", matchItem.getmatchteam2());
                                values.put("Score1", matchItem.getmatchscore1());
                                values.put("Score2", matchItem.getmatchscore2());
                                values.put("comment", matchItem.getmatchComment());
                                database.update("Score", values, selection, selectionArgs);
                            } else {
                                Log.i("dataSnapshot1", number + "==M2");
                                ContentValues values = new ContentValues();
                                values.put("Team1", matchItem.getmatchteam1());
                                values.put("Team2", matchItem.getmatchteam2());
                                values.put("Score1", matchItem.getmatchscore1());
                                values.put("Score2", matchItem.getmatchscore2());
                                values.put("comment", matchItem.getmatchComment());
                                values.put("number", number);
                                database.insert("Score", null, values);
                            }
                            cursor.close();
                        }
                    }
                }

                // Rebuilt here so the time cutoff reflects the moment of this update, not the
                // moment onCreate ran.
                String query1 = "SELECT _id, Team1, Team2, Place, Time, Score1, Score2,comment,number FROM Score  UNION SELECT _id, Team1, Team2, Place, Time, Score1, Score2,comment,number FROM Matches where Time > " + System.currentTimeMillis() + "  order by Time, number";
                Cursor cursor1 = database.rawQuery(query1, null);
                String query2 = "SELECT _id FROM Score";
                Cursor cursor2 = database.rawQuery(query2, null);
                // The scroll target is two rows below the Score row count. For example, 5 Score
                // rows give index 3, and 2 or fewer give 0. It counts Score rows only, while the
                // list also holds future Matches rows.
                int index=0;
                if (cursor2 != null) {
                    if ((cursor2.getCount() - 2) > 0)
                        index = cursor2.getCount() - 2;
                    else
                        index = 0;
                    cursor2.close();
                }
                // Any exception from setSelection is swallowed, so the cursor swap below still
                // happens.
                try {
                    scoreList.setSelection(index);
                } catch (Exception e) {
                }
                // changeCursor closes the previous cursor, so each callback leaves only the newest
                // one open.
                scoreAdapter.changeCursor(cursor1);
                scoreAdapter.notifyDataSetChanged();
            }
        });


        // Firebase callbacks are delivered on the main thread after onCreate returns, so by then
        // scoreList, scoreAdapter, liveHeader and the layouts below are assigned.
        scoreList=(ListView)findViewById(R.id.scoreList);
          scoreAdapter=new ScoreCursorAdapter(this,cursor1);
        scoreList.setAdapter(scoreAdapter);
        // Same scroll rule as in the listener, so the list opens near the latest results before
        // any Firebase data arrives.
        String query2="SELECT _id FROM Score";
        Cursor cursor2 = database.rawQuery(query2, null);
        int index=0;
        if (cursor2!= null) {
           if((cursor2.getCount()-2)>0)
            index=cursor2.getCount()-2;
            else
               index=0;
            cursor2.close();
        }
        try {
            scoreList.setSelection(index);
        }catch(Exception e){

        }
        liveHeader=(RelativeLayout)findViewById(R.id.header_live);

        // Loaded once, with no listener attached.
        NativeExpressAdView nativeAdView = (NativeExpressAdView) findViewById(R.id.adViewNative);
        AdRequest nativeAdRequest = new AdRequest.Builder()
                .build();
        nativeAdView.loadAd(nativeAdRequest);

        // The layout starts with the ad layout visible and a 48 px bottom margin on the list; the
        // first live slot later switches between this and the zero-margin layout.
        adLayout=(RelativeLayout)findViewById(R.id.adViewLayout);
        adLayout.setVisibility(View.VISIBLE);
        scoreListLayout=(LinearLayout)findViewById(R.id.scoreListLayout);

        ConstraintLayout.LayoutParams params = new ConstraintLayout.LayoutParams(ConstraintLayout.LayoutParams.MATCH_PARENT,ConstraintLayout.LayoutParams.MATCH_PARENT);
        params.setMargins(0,0,0,48);
        scoreListLayout.setLayoutParams(params);



        adView = (AdView) findViewById(R.id.adView);
        AdRequest adRequest = new AdRequest.Builder().build();
        adView.loadAd(adRequest);
        // The banner is shown only once an ad loads; a failure leaves it as the layout set it.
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
    protected void onDestroy() {
        // The listener is removed before the helper closes, so no later callback writes to a
        // closed database.
        scoreReference.removeEventListener(scoreListener);
        dbHelper.close();
        super.onDestroy();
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
