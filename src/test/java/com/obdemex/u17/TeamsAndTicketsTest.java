/*
 * Checks under Robolectric that the teams screen lists 24 rows and that each row's name and flag
 * match the resources named by its key. It also checks that the teams screen still builds under a
 * Turkish locale, and that the ticket screen shows both ticket texts and starts a view intent for
 * the ticket site when its "Buy tickets" view is clicked. Each test builds its activity afresh
 * through setup(), which takes it through create, start and resume.
 */
package com.obdemex.u17;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
public class TeamsAndTicketsTest {

    @Test
    public void teamsScreenListsEveryTeamWithItsFlag() {
        TeamsActivity teams = Robolectric.buildActivity(TeamsActivity.class).setup().get();
        // Runs anything posted to the main looper during setup before the list is read.
        shadowOf(Looper.getMainLooper()).idle();
        RecyclerView list = (RecyclerView) teams.findViewById(R.id.my_recycler_view);
        RecyclerView.Adapter adapter = list.getAdapter();
        assertEquals(24, adapter.getItemCount());
        String[] keys = teams.getResources().getStringArray(R.array.team_keys);
        for (int i = 0; i < keys.length; i++) {
            // Each position gets its own holder, created and bound through the adapter, so every
            // row is checked without scrolling the list.
            RecyclerView.ViewHolder row = adapter.createViewHolder(list, 0);
            adapter.bindViewHolder(row, i);
            // The name is the string resource named by the upper-cased key, and the flag is the
            // drawable named by the key itself. A key with no such resource gives id 0, and
            // getString(0) then throws.
            int name = teams.getResources().getIdentifier(keys[i].toUpperCase(), "string", teams.getPackageName());
            assertEquals(teams.getString(name), ((TextView) row.itemView.findViewById(R.id.teamName)).getText().toString());
            int flag = teams.getResources().getIdentifier(keys[i], "drawable", teams.getPackageName());
            ImageView image = (ImageView) row.itemView.findViewById(R.id.teamFlag);
            // The shadow keeps the resource id the drawable was loaded from, so the flag is
            // compared by id rather than by image.
            assertEquals(flag, shadowOf(image.getDrawable()).getCreatedFromResId());
        }
    }

    @Test
    @Config(qualifiers = "tr")
    public void teamsScreenOpensInATurkishLocale() {
        TeamsActivity teams = Robolectric.buildActivity(TeamsActivity.class).setup().get();
        RecyclerView list = (RecyclerView) teams.findViewById(R.id.my_recycler_view);
        assertEquals(24, list.getAdapter().getItemCount());
    }

    @Test
    public void ticketScreenShowsTheTicketTextsAndOpensTheTicketSite() {
        TicketActivity ticket = Robolectric.buildActivity(TicketActivity.class).setup().get();
        String first = ((TextView) ticket.findViewById(R.id.txt_ticket)).getText().toString();
        String second = ((TextView) ticket.findViewById(R.id.txt_ticket2)).getText().toString();
        assertTrue(first, first.startsWith("Tickets for the FIFA U-17 World Cup India 2017\nTickets for every match"));
        assertTrue(second, second.startsWith("How to buy\nChoose a venue"));

        ArrayList<View> links = new ArrayList<>();
        // Collects views whose text contains "Buy tickets"; if none match, get(0) throws.
        ticket.getWindow().getDecorView().findViewsWithText(links, "Buy tickets", View.FIND_VIEWS_WITH_TEXT);
        links.get(0).performClick();
        // Holds the intent the click started, or null if none was started.
        Intent site = shadowOf(ticket).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, site.getAction());
        assertEquals("http://tickets.india2017wc.com/", site.getDataString());
    }
}
