/*
 * Shows one match per cursor row as a card with team names, flags, kickoff date and time, venue
 * and, once known, the score. The constructor builds a place-name map from two parallel string
 * arrays, and newView inflates the card. bindView reads the Team1, Team2, Time, Place, Score1,
 * Score2 and comment columns, formats the time with formatTime, and looks up team names and flags
 * from resources named after the team values. Missing values switch parts of the card to
 * fallbacks, and each branch sets the views again so that a recycled card does not keep its old
 * content.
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

public class ScoreCursorAdapter extends CursorAdapter {

    Context context;
    HashMap<String,String> placeNames = new HashMap<>();
    public ScoreCursorAdapter(Context context, Cursor cursor) {
        super(context, cursor, 0);
        this.context = context;
        Log.i("cursor count", cursor.getCount() + "==");
        String placeKeys[] = context.getResources().getStringArray(R.array.place_keys);
        String placeValues[] = context.getResources().getStringArray(R.array.place_values);
        // Keys and values are paired by index, so place_values needs at least as many entries as
        // place_keys. A repeated key keeps its last value.
        for(int i=0;i<placeKeys.length;i++){
            placeNames.put(placeKeys[i],placeValues[i]);
        }
    }
    /**
     * Formats epoch milliseconds in the device's default time zone and locale. The two patterns
     * used below give a weekday, day, month and year date, and an hour:minute AM/PM time.
     */
    public static String formatTime(long time, String pattern) {
        SimpleDateFormat sdf = new SimpleDateFormat(pattern);
        Calendar cal = Calendar.getInstance();
        cal.setTimeInMillis(time);
        return sdf.format(cal.getTime());
    }

    @Override
    public void bindView(View convertView, Context context, Cursor cursor) {
        TextView team1TextView = (TextView) convertView.findViewById(R.id.team1);
        TextView team2TextView = (TextView) convertView.findViewById(R.id.team2);
        TextView timeTextView = (TextView) convertView.findViewById(R.id.time);
        TextView dateTextView = (TextView) convertView.findViewById(R.id.date);
        TextView placeTextView = (TextView) convertView.findViewById(R.id.place);
        ImageView team1Flag = (ImageView) convertView.findViewById(R.id.team1Flag);
        ImageView team2Flag = (ImageView) convertView.findViewById(R.id.team2Flag);
        RelativeLayout scoreLayout = (RelativeLayout)convertView.findViewById(R.id.scoreLayout);
        CardView cardView = (CardView) convertView.findViewById(R.id.card_view);

        String team1 = cursor.getString(cursor.getColumnIndexOrThrow("Team1"));
        String team2 = cursor.getString(cursor.getColumnIndexOrThrow("Team2"));

        String time = "";
        String date = "";
        // The Time column holds epoch milliseconds as text, and a non-numeric value makes
        // Long.parseLong throw. A null value leaves date and time empty, which selects the
        // final-score layout below.
        if(cursor.getString(cursor.getColumnIndexOrThrow("Time"))!=null) {
            date = formatTime(Long.parseLong(cursor.getString(cursor.getColumnIndexOrThrow("Time"))), "EEE, d MMM yyyy");
            time = formatTime(Long.parseLong(cursor.getString(cursor.getColumnIndexOrThrow("Time"))), "h:mm a");
        }
        String place = cursor.getString(cursor.getColumnIndexOrThrow("Place"));

        String score1 = cursor.getString(cursor.getColumnIndexOrThrow("Score1"));
        String score2 = cursor.getString(cursor.getColumnIndexOrThrow("Score2"));
        String comment = cursor.getString(cursor.getColumnIndexOrThrow("comment"));

        // Only Score1 decides whether the score block shows. Score2 is displayed as read, even
        // when it is null.
        if(score1==null){
            scoreLayout.setVisibility(View.GONE);
        } else {
            scoreLayout.setVisibility(View.VISIBLE);
            TextView score1TextView = (TextView) convertView.findViewById(R.id.score1);
            TextView score2TextView = (TextView) convertView.findViewById(R.id.score2);
            TextView commentTextView = (TextView) convertView.findViewById(R.id.comment);
            score1TextView.setText(score1);
            score2TextView.setText(score2);
            // A null comment clears the view's previous text, which can come from a recycled row.
            if(comment!=null){
                commentTextView.setText(comment);
            } else {
                commentTextView.setText("");
            }
        }

        if(place==null){
            placeTextView.setVisibility(View.GONE);
        } else {
            placeTextView.setVisibility(View.VISIBLE);
            // Place values are keys into placeNames, and a key that is not in the map sets null
            // text.
            placeTextView.setText(placeNames.get(place));
        }

        // date is never null at this point, so only an empty date, which comes from a null Time,
        // gets the bold Final Score label and the match-score card color. A match with a time gets
        // the white card and normal text.
        if(date!=null && !date.equals("")){
            dateTextView.setTextSize(12);
            cardView.setCardBackgroundColor(context.getResources().getColor(R.color.white));
            dateTextView.setTypeface(null, Typeface.NORMAL);
        } else {
            date = "Final Score";
            dateTextView.setTextSize(13);
            cardView.setCardBackgroundColor(context.getResources().getColor(R.color.matchscorecard));
            dateTextView.setTypeface(null, Typeface.BOLD);
        }
        if(time==null || time.equals("")){
            time = "Vs";
        }

        dateTextView.setText(date);
        timeTextView.setText(time);


        if(team1==null){
            team1TextView.setText("TD");
            team1Flag.setImageDrawable(context.getResources().getDrawable(R.drawable.flag));
        } else {
            // The team value is looked up as a string resource name exactly as given.
            // getIdentifier returns 0 when no resource matches, and that case shows the TD label.
            int team1resid = context.getResources().getIdentifier(team1, "string", context.getPackageName());
            if (team1resid != 0) {
                team1TextView.setText(context.getResources().getString(team1resid));
            } else {
                team1TextView.setText("TD");
                team1Flag.setImageDrawable(context.getResources().getDrawable(R.drawable.flag));
            }
            // The flag is a drawable named after the team value lower-cased in Locale.ROOT, so a
            // value such as BRA looks for bra. This lookup runs after the name lookup and sets the
            // flag in every case, replacing the default flag set just above.
            team1resid = context.getResources().getIdentifier(team1.toLowerCase(Locale.ROOT), "drawable", context.getPackageName());
            if (team1resid != 0) {
                team1Flag.setImageResource(team1resid);
            } else {
                team1Flag.setImageDrawable(context.getResources().getDrawable(R.drawable.flag));
            }
        }

        if(team2==null){
            team2TextView.setText("TD");
            team2Flag.setImageDrawable(context.getResources().getDrawable(R.drawable.flag));
        } else {
            // Uses the same name and flag lookups as team1.
            int team2resid = context.getResources().getIdentifier(team2, "string", context.getPackageName());
            if(team2resid != 0) {
                team2TextView.setText(context.getResources().getString(team2resid));
            } else {
                team2TextView.setText("TD");
                team2Flag.setImageDrawable(context.getResources().getDrawable(R.drawable.flag));
            }
            team2resid = context.getResources().getIdentifier(team2.toLowerCase(Locale.ROOT), "drawable", context.getPackageName());
            if(team2resid != 0) {
                team2Flag.setImageResource(team2resid);
            } else {
                team2Flag.setImageDrawable(context.getResources().getDrawable(R.drawable.flag));
            }
        }
    }

    @Override
    public View newView(Context context, Cursor cursor, ViewGroup parent) {
        return LayoutInflater.from(context).inflate(R.layout.item_score, parent, false);
    }



}
