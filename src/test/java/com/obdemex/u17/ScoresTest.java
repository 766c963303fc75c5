/*
 * Exercises the score screens against Firebase and the local tables. The tests write to the u17
 * and ISL2017 nodes, through the admin forms or directly, and then read the results back from
 * ScoreActivity and IslScoreActivity. Each test first makes sure the bundled database is in place.
 * After every write or screen start the main looper is idled, so that listeners and adapters have
 * run before the checks. Covered are team codes shown as names or TD, panels shown or hidden by
 * liveEnable, one Score row per match number, upcoming records renaming fixtures, listeners
 * dropped on destroy, and recycled cards.
 */
package com.obdemex.u17;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.database.Cursor;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.obdemex.u17.livescore.LiveScore;
import com.obdemex.u17.livescore.MatchItem;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class ScoresTest {

    private final Application app = RuntimeEnvironment.getApplication();
    private DatabaseHelper helper;

    @Before
    public void prepareDatabase() throws Exception {
        // The score screens read and write these tables, and the tests start them without going
        // through HomeActivity, which would copy them.
        helper = new DatabaseHelper(app);
        helper.ensureDatabase(app);
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }

    /** Types the values into the form's fields, in order, and taps its button. */
    private static void submit(AdminActivity admin, Class<? extends Fragment> form, int button, int[] fields, String... values) {
        // Looks among the attached fragments for one of exactly this class, so a subclass does not
        // match; ViewPager attaches only the current page and its neighbours, so a form further
        // away has to be paged to first.
        for (Fragment fragment : admin.getSupportFragmentManager().getFragments()) {
            if (fragment.getClass() == form) {
                // fields[i] gets values[i], so values must have at least as many entries as
                // fields.
                for (int i = 0; i < fields.length; i++) {
                    ((EditText) fragment.getView().findViewById(fields[i])).setText(values[i]);
                }
                fragment.getView().findViewById(button).performClick();
                // Idling lets the work posted by the click finish before the caller goes on.
                idle();
                return;
            }
        }
        throw new AssertionError(form.getSimpleName() + " is not shown");
    }

    /**
     * Row count of a query against the local database, with args bound to its ? marks.
     */
    private int count(String query, String... args) {
        Cursor cursor = helper.getReadableDatabase().rawQuery(query, args);
        return cursor.getCount();
    }

    /**
     * The first panel is enabled and the second is not, so the score screen shows the first and
     * hides match2Layout, and the match53 result becomes the single Score row, with FT shown as
     * Final Score. Codes show as names, such as IND as India and GHA as Ghana, while USA stays as
     * it is.
     */
    @Test
    public void adminFormsFeedTheScoreScreen() {
        AdminActivity admin = Robolectric.buildActivity(AdminActivity.class).setup().get();
        idle();
        int[] live = {R.id.liveEnable, R.id.liveTeam1, R.id.liveTeame2, R.id.liveScore1, R.id.liveScore2, R.id.liveComment};
        // Both live forms use the same field ids; submit looks them up inside each fragment's own
        // view, so the ids do not clash.
        submit(admin, LiveScoreFragment.class, R.id.liveScoreUpdate, live, "true", "IND", "USA", "0", "3", "65'");
        submit(admin, LiveScoreFragment2.class, R.id.liveScoreUpdate, live, "false", "GHA", "COL", "1", "1", "HT");
        ((ViewPager) admin.findViewById(R.id.pager)).setCurrentItem(2);
        idle();
        int[] match = {R.id.matchNumber, R.id.matchTeam1, R.id.matchTeame2, R.id.matchScore1, R.id.matchScore2, R.id.comment};
        submit(admin, MatchScoreFragment.class, R.id.scoreUpdate, match, "match53", "GHA", "MLI", "1", "2", "FT");
        // a result without its match number is refused rather than written over the whole node
        submit(admin, MatchScoreFragment.class, R.id.scoreUpdate, match, "", "ESP", "MLI", "3", "0", "FT");
        assertEquals("Please enter the match number", ShadowToast.getTextOfLatestToast());

        ScoreActivity scores = Robolectric.buildActivity(ScoreActivity.class).setup().get();
        idle();
        View header = scores.findViewById(R.id.header_live);
        assertEquals(View.VISIBLE, header.getVisibility());
        assertEquals("India", text(header, R.id.team1));
        assertEquals("USA", text(header, R.id.team2));
        assertEquals("0", text(header, R.id.score1));
        assertEquals("3", text(header, R.id.score2));
        assertEquals(View.GONE, header.findViewById(R.id.match2Layout).getVisibility());

        ListView list = (ListView) scores.findViewById(R.id.scoreList);
        assertEquals(1, list.getAdapter().getCount());
        View row = list.getAdapter().getView(0, null, list);
        assertEquals("Ghana", text(row, R.id.team1));
        assertEquals("Mali", text(row, R.id.team2));
        assertEquals("1", text(row, R.id.score1));
        assertEquals("2", text(row, R.id.score2));
        assertEquals("Final Score", text(row, R.id.date));
    }

    /**
     * The key match49 gives match number 49: an upcoming record changes that fixture's teams in
     * Matches and writes nothing to Score. Two writes to match20 leave a single Score row, holding
     * the later 1-2 FT values.
     */
    @Test
    public void upcomingRecordsRenameFixturesAndResultsUpdateTheirOwnRow() {
        DatabaseReference u17 = FirebaseDatabase.getInstance().getReference("u17");
        u17.child("match49").setValue(new MatchItem("ESP", "MLI", "", "", "upcoming"));
        Robolectric.buildActivity(ScoreActivity.class).setup();
        idle();
        assertEquals(1, count("SELECT * FROM Matches WHERE number = 49 AND Team1 = 'ESP' AND Team2 = 'MLI'"));
        assertEquals(0, count("SELECT * FROM Score"));

        // the screen follows later writes, and a second result for a match replaces the first
        u17.child("match20").setValue(new MatchItem("JPN", "FRA", "1", "1", "HT"));
        idle();
        u17.child("match20").setValue(new MatchItem("JPN", "FRA", "1", "2", "FT"));
        idle();
        assertEquals(1, count("SELECT * FROM Score"));
        assertEquals(1, count("SELECT * FROM Score WHERE number = '20' AND Score2 = '2' AND comment = 'FT'"));
    }

    /**
     * Both screens are destroyed before the writes; the absence of any rows shows that each screen
     * stopped listening to its node when it closed.
     */
    @Test
    public void closedScoreScreensStopFollowingTheirNodes() {
        Robolectric.buildActivity(ScoreActivity.class).setup().destroy();
        Robolectric.buildActivity(IslScoreActivity.class).setup().destroy();
        idle();
        FirebaseDatabase.getInstance().getReference("u17").child("match20").setValue(new MatchItem("JPN", "FRA", "1", "2", "FT"));
        FirebaseDatabase.getInstance().getReference("ISL2017").child("match5").setValue(new MatchItem("BFC", "MCFC", "2", "0", "FT"));
        idle();
        assertEquals(0, count("SELECT * FROM Score"));
        assertEquals(0, count("SELECT * FROM ISLScore"));
    }

    @Test
    public void aRecycledScoreCardDropsTheCommentOfTheMatchBefore() {
        for (String table : new String[]{"Score", "ISLScore"}) {
            // Row 1 has the comment FT and row 2 has NULL, in both tables.
            helper.getWritableDatabase().execSQL("INSERT INTO " + table + " (Team1, Team2, Score1, Score2, comment, number)"
                    + " VALUES ('GHA', 'MLI', '1', '2', 'FT', 1), ('ESP', 'IRN', '0', '0', NULL, 2)");
        }
        for (Class<? extends Activity> screen : Arrays.asList(ScoreActivity.class, IslScoreActivity.class)) {
            ListView list = (ListView) Robolectric.buildActivity(screen).setup().get().findViewById(R.id.scoreList);
            idle();
            View card = list.getAdapter().getView(0, null, list);
            assertEquals("FT", text(card, R.id.comment));
            // The first card is passed back as convertView for row 2, so the NULL comment must
            // clear the FT left in the reused view and show an empty string.
            assertEquals("", text(list.getAdapter().getView(1, card, list), R.id.comment));
        }
    }

    @Test
    public void islScoresFollowTheIslNode() {
        DatabaseReference isl = FirebaseDatabase.getInstance().getReference("ISL2017");
        // The ISL live panel is read from the ISL2017LiveScore child of the ISL2017 node, and KBFC
        // shows as Kerala Blasters.
        isl.child("ISL2017LiveScore").setValue(new LiveScore("true", "ATK", "KBFC", "0", "0", "10'"));
        IslScoreActivity scores = Robolectric.buildActivity(IslScoreActivity.class).setup().get();
        idle();
        View header = scores.findViewById(R.id.header_live);
        assertEquals(View.VISIBLE, header.getVisibility());
        assertEquals("Kerala Blasters", text(header, R.id.team2));

        // liveEnable "no" must hide a panel that is showing, and match5 must give an ISLScore row
        // with number 5, listed with BFC shown as Bengaluru FC.
        isl.child("ISL2017LiveScore").setValue(new LiveScore("no", "ATK", "KBFC", "0", "0", "FT"));
        isl.child("match5").setValue(new MatchItem("BFC", "MCFC", "2", "0", "FT"));
        idle();
        assertEquals(View.GONE, header.getVisibility());
        assertEquals(1, count("SELECT * FROM ISLScore WHERE number = '5' AND Team1 = 'BFC'"));
        ListView list = (ListView) scores.findViewById(R.id.scoreList);
        assertEquals(1, list.getAdapter().getCount());
        assertEquals("Bengaluru FC", text(list.getAdapter().getView(0, null, list), R.id.team1));
    }

    @Test
    public void secondLivePanelShowsItsMatchAndUnknownTeamsShowAsTD() {
        DatabaseReference u17 = FirebaseDatabase.getInstance().getReference("u17");
        // XYZ is not a known code, so team2 shows TD with the generic flag drawable; with both
        // panels enabled, match2Layout shows the second panel's teams and scores.
        u17.child("u17LiveScore").setValue(new LiveScore("true", "BRA", "XYZ", "2", "1", "80'"));
        u17.child("u17LiveScore2").setValue(new LiveScore("true", "ESP", "MLI", "1", "0", "30'"));
        ScoreActivity scores = Robolectric.buildActivity(ScoreActivity.class).setup().get();
        idle();
        View header = scores.findViewById(R.id.header_live);
        assertEquals("TD", text(header, R.id.team2));
        ImageView flag = (ImageView) header.findViewById(R.id.team2Flag);
        assertEquals(R.drawable.flag, shadowOf(flag.getDrawable()).getCreatedFromResId());
        assertEquals(View.VISIBLE, header.findViewById(R.id.match2Layout).getVisibility());
        assertEquals("Spain", text(header, R.id.live2team1));
        assertEquals("Mali", text(header, R.id.live2team2));
        assertEquals("0", text(header, R.id.live2score2));
    }

    @Test
    public void fixturesStillToComeAreListedWithTheirKickOff() {
        // 24 × 60 × 60 × 1000 = 86,400,000 ms, so the kick-off is one day after now.
        long kickOff = System.currentTimeMillis() + 24 * 60 * 60 * 1000L;
        // Only match 52 is moved into the future, and the list shows exactly one row, so fixtures
        // that keep their bundled times are not listed.
        helper.getWritableDatabase().execSQL("UPDATE Matches SET Time = ? WHERE number = 52", new Object[]{kickOff});
        ScoreActivity scores = Robolectric.buildActivity(ScoreActivity.class).setup().get();
        idle();
        ListView list = (ListView) scores.findViewById(R.id.scoreList);
        assertEquals(1, list.getAdapter().getCount());
        View row = list.getAdapter().getView(0, null, list);
        // The expected text comes from the same formatter, so the check holds in any time zone;
        // the score layout is hidden for a match not yet played.
        assertEquals(ScoreCursorAdapter.formatTime(kickOff, "EEE, d MMM yyyy"), text(row, R.id.date));
        assertEquals("Salt Lake Stadium, Kolkata", text(row, R.id.place));
        assertEquals(View.GONE, row.findViewById(R.id.scoreLayout).getVisibility());
    }
}
