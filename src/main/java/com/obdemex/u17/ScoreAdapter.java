/*
 * Binds score rows from a cursor into item_score_isl cards. Like MatchAdapter, it maps place keys
 * to names, here from the isl_place arrays, and resolves team names and flags from resources.
 * Here, though, nullable columns drive the layout: a null Score1 hides the score block, a null
 * Place hides the place, and a null Time turns the card into a final-score card. Because list
 * views are recycled, the score block, the place and the date styling are each set in both
 * branches.
 */
package com.obdemex.u17;

import android.content.Context;
import android.database.Cursor;
import android.graphics.Typeface;
import android.support.v7.widget.CardView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CursorAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Locale;

public class ScoreAdapter extends CursorAdapter {

    /**
     * Maps isl_place_keys to isl_place_values by index, with the same length and duplicate rules
     * as MatchAdapter's map.
     */
    HashMap<String, String> placeNames = new HashMap<>();

    Context context;
    public ScoreAdapter(Context context, Cursor cursor) {
        super(context, cursor, 0);
        this.context = context;
        Log.i("cursor count", cursor.getCount()+"==");
        String[] keys = context.getResources().getStringArray(R.array.isl_place_keys);
        String[] values = context.getResources().getStringArray(R.array.isl_place_values);
        for (int i = 0; i < keys.length; i++) {
            placeNames.put(keys[i], values[i]);
        }
    }
    /**
     * Formats epoch milliseconds with the given pattern in the default time zone and locale,
     * building a new formatter on each call.
     */
    public static String formatTime(long time, String pattern) {

        SimpleDateFormat formatter = new SimpleDateFormat(pattern);

        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(time);

        return formatter.format(calendar.getTime());
    }
    @Override
    public View newView(Context context, Cursor cursor, ViewGroup parent) {
        // Inflate the layout from the xml
        return LayoutInflater.from(context).inflate(R.layout.item_score_isl, parent, false);

    }

    @Override
    public void bindView(View view, Context context, Cursor cursor) {

        TextView team1View = (TextView) view.findViewById(R.id.team1);
        TextView team2View = (TextView) view.findViewById(R.id.team2);
        TextView timeView = (TextView) view.findViewById(R.id.time);
        TextView dateView = (TextView) view.findViewById(R.id.date);
        TextView placeView = (TextView) view.findViewById(R.id.place);
        ImageView team1Image = (ImageView) view.findViewById(R.id.team1Flag);
        ImageView team2Image = (ImageView) view.findViewById(R.id.team2Flag);
        RelativeLayout scoreLayout = (RelativeLayout) view.findViewById(R.id.scoreLayout);
        CardView cardView = (CardView) view.findViewById(R.id.card_view);


        String team1 = cursor.getString(cursor.getColumnIndexOrThrow("Team1"));
        String team2 = cursor.getString(cursor.getColumnIndexOrThrow("Team2"));
        // Date and time start empty, so a row with a null Time leaves them empty; that selects the
        // final-score styling below.
        String date = "";
        String time = "";
        // Time is parsed only when present, as text holding epoch milliseconds; a non-numeric
        // value makes Long.parseLong throw.
        if(cursor.getString(cursor.getColumnIndexOrThrow("Time")) != null){
            date = formatTime(Long.parseLong(cursor.getString(cursor.getColumnIndexOrThrow("Time"))), "EEE, d MMM yyyy");
            time = formatTime(Long.parseLong(cursor.getString(cursor.getColumnIndexOrThrow("Time"))), "h:mm a");
        }

        String place = cursor.getString(cursor.getColumnIndexOrThrow("Place"));
        String score1 = cursor.getString(cursor.getColumnIndexOrThrow("Score1"));
        String score2 = cursor.getString(cursor.getColumnIndexOrThrow("Score2"));
        String comment = cursor.getString(cursor.getColumnIndexOrThrow("comment"));

        // Only Score1 decides whether the score block is shown; when Score2 is null, its text is
        // simply left blank.
        if(score1 == null){
            scoreLayout.setVisibility(View.GONE);
        } else {
            scoreLayout.setVisibility(View.VISIBLE);
            TextView score1View = (TextView) view.findViewById(R.id.score1);
            TextView score2View = (TextView) view.findViewById(R.id.score2);
            TextView commentView = (TextView) view.findViewById(R.id.comment);

            score1View.setText(score1);
            score2View.setText(score2);
            // A row without a comment clears the text, which a recycled view may still hold from
            // an earlier row.
            if(comment != null)
                commentView.setText(comment);
            else
                commentView.setText("");

        }


        // The place view is hidden for a null Place and made visible again otherwise, so a
        // recycled card does not keep the visibility of an earlier row.
        if(place == null){
            placeView.setVisibility(View.GONE);
        } else {
            placeView.setVisibility(View.VISIBLE);
            placeView.setText(placeNames.get(place));
        }


        // An empty date means the row had no Time. For example, such a row shows "Final Score" at
        // 13sp bold on the matchscorecard colour, while a timed row shows its formatted date at
        // 12sp normal on the lightwilot colour.
        if (date == null || date.equals("")){
            date="Final Score";
            dateView.setTextSize(13);
            cardView.setCardBackgroundColor(context.getResources().getColor(R.color.matchscorecard));
            dateView.setTypeface(null, Typeface.BOLD);
        }else {
            dateView.setTextSize(12);
            cardView.setCardBackgroundColor(context.getResources().getColor(R.color.lightwilot));
            dateView.setTypeface(null, Typeface.NORMAL);
        }
        // Without a time, "Vs" fills the time slot between the two teams.
        if (time == null || time.equals("")){
            time="Vs";
        }
        dateView.setText(date);
        timeView.setText(time);

        // Uses the same team resolution as MatchAdapter: the raw value is used for the string
        // lookup and the lower-cased value for the drawable, with "TD" and the generic flag as
        // fallbacks. The drawable lookup runs last and decides the flag.
        if(team1 == null){
            team1View.setText("TD");
            team1Image.setImageDrawable(this.context.getResources().getDrawable(R.drawable.flag));
        } else {

            int team1id = this.context.getResources().getIdentifier(team1, "string", this.context.getPackageName() );
            if(team1id != 0){
                team1View.setText(this.context.getResources().getString(team1id));
            } else {
                team1View.setText("TD");
                team1Image.setImageDrawable(this.context.getResources().getDrawable(R.drawable.flag));
            }

            int team1ImageId = this.context.getResources().getIdentifier(team1.toLowerCase(Locale.ROOT), "drawable", this.context.getPackageName() );
            if(team1ImageId != 0){
                team1Image.setImageResource(team1ImageId);
            } else {
                team1Image.setImageDrawable(this.context.getResources().getDrawable(R.drawable.flag));
            }
        }

        // Team 2 is resolved by the same rules as team 1.
        if(team2 == null){
            team2View.setText("TD");
            team2Image.setImageDrawable(this.context.getResources().getDrawable(R.drawable.flag));
        } else {

            int team2id = this.context.getResources().getIdentifier(team2, "string", this.context.getPackageName() );
            if (team2id != 0) {
                team2View.setText(this.context.getResources().getString(team2id));
            } else {
                team2View.setText("TD");
                team2Image.setImageDrawable(this.context.getResources().getDrawable(R.drawable.flag));
            }

            int team2ImageId = this.context.getResources().getIdentifier(team2.toLowerCase(Locale.ROOT), "drawable", this.context.getPackageName() );
            if(team2ImageId != 0){
                team2Image.setImageResource(team2ImageId);
            } else {
                team2Image.setImageDrawable(this.context.getResources().getDrawable(R.drawable.flag));
            }
        }


    }
}
