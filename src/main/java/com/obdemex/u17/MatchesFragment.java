/*
 * Lists the matches played in the city selected in the hosting CityListActivity. onCreate opens
 * the database through DatabaseHelper and queries the Matches table for rows whose Place equals
 * the city, ordered by Time. onCreateView hands that cursor to a MatchAdapter on the matchList
 * ListView, and onDestroy releases the cursor and then the helper.
 */
package com.obdemex.u17;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

public class MatchesFragment extends Fragment {

    String[] details;
    Cursor matchesCursor;
    DatabaseHelper dbHelper;
    public MatchesFragment() {
    }

    public static MatchesFragment newInstance() {
        return new MatchesFragment();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Loads the city's detail array the same way DetailFragment does, by appending "_array" to
        // the city name.
        int resId = getResources().getIdentifier(((CityListActivity) getActivity()).getCity()+"_array", "array", getActivity().getPackageName());

        details = getResources().getStringArray(resId);

        dbHelper = new DatabaseHelper(getActivity());
        // The query runs once per fragment creation, with the city bound as an argument. The
        // cursor stays open until onDestroy, so any view recreated in between reuses the same
        // rows.
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        matchesCursor =
                db.rawQuery("SELECT  * FROM Matches where Place = ?  order by Time", new String[]{"" + ((CityListActivity) getActivity()).getCity()});

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_item_matches, container, false);


        ListView matchesListView = (ListView) rootView.findViewById(R.id.matchList);
        matchesListView.setAdapter(new MatchAdapter(
                getActivity(),
                matchesCursor
        ));

        return rootView;
    }

    @Override
    public void onDestroy() {
        // The cursor is closed before the helper, because closing the helper closes the database
        // that the cursor reads from.
        matchesCursor.close();
        dbHelper.close();
        super.onDestroy();
    }
}
