/*
 * Checks the host city screens against the bundled database: MainActivity's six cards with their
 * match counts and city keys, the Kolkata screen's facts and fixtures, and when
 * DatabaseHelper.ensureDatabase replaces the local file.
 */
package com.obdemex.u17;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class HostCitiesTest {

    private final Application app = RuntimeEnvironment.getApplication();

    private static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }

    /**
     * The six counts add up to 9+9+8+10+8+8 = 52, the number of rows the last test finds in
     * Matches. Card i carries the key "title" + i, so the card order fixes which city each key
     * stands for.
     */
    @Test
    public void mainActivityShowsSixCitiesAndOpensTheTappedOne() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        RecyclerView grid = (RecyclerView) main.findViewById(R.id.recycler_view);
        RecyclerView.Adapter adapter = grid.getAdapter();
        String[] cities = {"Guwahati", "Navi Mumbai", "New Delhi", "Kolkata", "Goa", "Kochi"};
        int[] counts = {9, 9, 8, 10, 8, 8};
        assertEquals(6, adapter.getItemCount());
        for (int i = 0; i < 6; i++) {
            // Holders are made and bound by hand because the grid may not have laid out its rows;
            // view type 0 is passed for every position.
            RecyclerView.ViewHolder holder = adapter.createViewHolder(grid, 0);
            adapter.bindViewHolder(holder, i);
            assertEquals(cities[i], text(holder.itemView, R.id.title));
            assertEquals(counts[i] + " Matches", text(holder.itemView, R.id.count));
            holder.itemView.performClick();
            Intent started = shadowOf(main).getNextStartedActivity();
            assertEquals(CityListActivity.class.getName(), started.getComponent().getClassName());
            assertEquals("title" + i, started.getStringExtra("hostCity"));
        }
    }

    @Test
    public void cityScreenShowsItsFactsAndExactlyItsFixtures() throws Exception {
        // Called first because this screen is opened directly rather than through HomeActivity,
        // which would otherwise copy the database.
        new DatabaseHelper(app).ensureDatabase(app);
        // title3 is the fourth card, Kolkata with 10 matches, which is why the list below has 10
        // rows.
        Intent intent = new Intent(app, CityListActivity.class).putExtra("hostCity", "title3");
        CityListActivity city = Robolectric.buildActivity(CityListActivity.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals("Salt Lake Stadium", text(city.getWindow().getDecorView(), R.id.staduim));
        assertEquals("Howrah Junction", text(city.getWindow().getDecorView(), R.id.railway));
        assertEquals("15 km", text(city.getWindow().getDecorView(), R.id.railway_distance));

        ListView matches = (ListView) city.findViewById(R.id.matchList);
        ListAdapter adapter = matches.getAdapter();
        assertEquals(10, adapter.getCount());
        View first = adapter.getView(0, null, matches);
        assertEquals("Iraq", text(first, R.id.team1));
        assertEquals("Mexico", text(first, R.id.team2));
        assertEquals("Sun, 8 Oct 2017", text(first, R.id.date));
        assertEquals("Salt Lake Stadium, Kolkata", text(first, R.id.place));
        // the final has no teams yet
        View last = adapter.getView(9, null, matches);
        assertEquals("TD", text(last, R.id.team1));
        assertEquals("TD", text(last, R.id.team2));
    }

    @Test
    public void ensureDatabaseCopiesTheBundledTablesOnlyWhenOneIsMissing() throws Exception {
        DatabaseHelper helper = new DatabaseHelper(app);
        // Each test starts with a fresh application, so the database file does not exist until
        // ensureDatabase copies it.
        assertFalse(app.getDatabasePath("u17.sqlite").exists());
        helper.ensureDatabase(app);
        assertTrue(helper.tableExists("Score") && helper.tableExists("ISLScore") && helper.tableExists("Matches"));

        // a row of the local tables survives while both score tables are there
        SQLiteDatabase db = helper.getWritableDatabase();
        db.execSQL("INSERT INTO Score (Team1, number) VALUES ('IND', '60')");
        // With all three tables present, this second call leaves the file alone, so the inserted
        // row remains.
        helper.ensureDatabase(app);
        assertEquals(1, rows(helper, "SELECT * FROM Score"));

        // a missing ISLScore table brings the bundled file back
        helper.getWritableDatabase().execSQL("DROP TABLE ISLScore");
        // Dropping one table makes the next call copy the bundled file over the local one, so the
        // inserted Score row is gone and Matches is back to 52 rows.
        helper.ensureDatabase(app);
        assertTrue(helper.tableExists("ISLScore"));
        assertEquals(0, rows(helper, "SELECT * FROM Score"));
        assertEquals(52, rows(helper, "SELECT * FROM Matches"));
    }

    private static int rows(DatabaseHelper helper, String query) {
        // getCount makes the query run and returns its number of rows.
        return helper.getReadableDatabase().rawQuery(query, null).getCount();
    }
}
