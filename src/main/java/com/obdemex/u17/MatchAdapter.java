/*
 * Binds rows of a match cursor into item_matches list items for a ListView. The constructor builds
 * a map from place keys to display names out of two parallel string arrays. bindView reads the
 * Place, Team1, Team2 and Time columns of the current row and shows the mapped place name and the
 * date and clock time formatted from Time. It also shows each team's name and flag, looked up as
 * resources named by the team value, and falls back to "TD" and the generic flag drawable when a
 * lookup fails.
 */
package com.obdemex.u17;

import android.content.Context;
import android.database.Cursor;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CursorAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Locale;

public class MatchAdapter extends CursorAdapter {

    /**
     * Maps each entry of place_keys to the entry at the same index in place_values. The loop walks
     * the keys, so the values array needs at least as many entries; a repeated key keeps the later
     * value.
     */
    HashMap<String, String> placeNames = new HashMap<>();


    Context context;
    public MatchAdapter(Context context, Cursor cursor) {
        super(context, cursor, 0);
        this.context = context;
        Log.i("cursor count", cursor.getCount()+"==");
        String[] keys = context.getResources().getStringArray(R.array.place_keys);
        String[] values = context.getResources().getStringArray(R.array.place_values);
        for (int i = 0; i < keys.length; i++) {
            placeNames.put(keys[i], values[i]);
        }
    }
    /**
     * Treats time as milliseconds since the epoch and formats it in the device's default time zone
     * and locale. A new formatter is built on every call; for example, pattern "h:mm a" yields
     * text such as "7:30 PM".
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
        return LayoutInflater.from(context).inflate(R.layout.item_matches, parent, false);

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

        String place = cursor.getString(cursor.getColumnIndexOrThrow("Place"));
        // A place that is missing from the map gives null, which leaves the place text blank.
        placeView.setText(placeNames.get(place));

        String team1 = cursor.getString(cursor.getColumnIndexOrThrow("Team1"));
        String team2 = cursor.getString(cursor.getColumnIndexOrThrow("Team2"));
        // Time is stored as text holding epoch milliseconds and is parsed twice, once for each
        // pattern. A null or non-numeric value makes Long.parseLong throw; a value of "0" is the
        // epoch start, shown in local time.
        String date = formatTime(Long.parseLong(cursor.getString(cursor.getColumnIndexOrThrow("Time"))), "EEE, d MMM yyyy");
        String time = formatTime(Long.parseLong(cursor.getString(cursor.getColumnIndexOrThrow("Time"))), "h:mm a");

        dateView.setText(date);
        timeView.setText(time);

        // A null team shows "TD" with the generic flag, and no resource lookups are made.
        if(team1 == null){
            team1View.setText("TD");
            team1Image.setImageDrawable(this.context.getResources().getDrawable(R.drawable.flag));
        } else {

            // Uses the raw team value as a string resource name; 0 means there is no such string,
            // and the name falls back to "TD".
            int team1id = this.context.getResources().getIdentifier(team1, "string", this.context.getPackageName() );
            if(team1id != 0){
                team1View.setText(this.context.getResources().getString(team1id));
            } else {
                team1View.setText("TD");
                // This flag can still be replaced by the drawable lookup just below, so a team
                // without a string resource but with a drawable ends up with its own flag.
                team1Image.setImageDrawable(this.context.getResources().getDrawable(R.drawable.flag));
            }

            // Drawable resource names are lower case, so the value is lower-cased with Locale.ROOT
            // for this lookup. For example, "ABC" looks up the drawable "abc" while the name
            // lookup above uses "ABC" unchanged.
            int team1ImageId = this.context.getResources().getIdentifier(team1.toLowerCase(Locale.ROOT), "drawable", this.context.getPackageName() );
            if(team1ImageId != 0){
                team1Image.setImageResource(team1ImageId);
            } else {
                team1Image.setImageDrawable(this.context.getResources().getDrawable(R.drawable.flag));
            }
        }

        // Team 2 follows the same null check, name lookup and flag lookup as team 1.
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
