/*
 * Fetches the news feed on a background task, turns each FeedItem into a map under five string
 * keys, and hands the maps to FeedListAdapter, which fills each row's views. A tap reads those
 * views back rather than the maps and passes their text as extras to NewsDetailActivity. The items
 * list is filled only in onPostExecute on the UI thread, so rows exist to tap only after the load
 * has finished.
 */
package com.obdemex.u17;

import android.app.ListActivity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Lists the FIFA U-17 World Cup news feed and opens a tapped article in NewsDetailActivity.
 */
public class FifaNewsActivity extends ListActivity {

    /** Keys of the row maps that FeedListAdapter reads. */
    public static String titleKey = "title";
    public static String descriptionKey = "description";
    public static String pubDateKey = "pubDate";
    public static String linkKey = "link";
    public static String imageKey = "image";

    static final String FEED_URL = "http://www.fifa.com/u17worldcup/news/rss.xml";

    /**
     * Rows pile up here: each finished load appends its maps and nothing clears the list.
     */
    ArrayList<HashMap<String, String>> items = new ArrayList<HashMap<String, String>>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.feed_list);

        new FeedLoadTask().execute();

        // The article is read back from the row's views, which FeedListAdapter fills.
        getListView().setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(FifaNewsActivity.this, NewsDetailActivity.class);
                intent.putExtra("page_url", textOf(view, R.id.page_url));
                intent.putExtra("img_url", textOf(view, R.id.img_url));
                intent.putExtra("title", textOf(view, R.id.title));
                intent.putExtra("date", textOf(view, R.id.pub_date));
                intent.putExtra("description", textOf(view, R.id.full_desc));
                startActivity(intent);
            }
        });
    }

    /**
     * If the row has no view with that id, findViewById gives null and this throws a
     * NullPointerException, so every id read in onItemClick must exist in the row layout.
     */
    private static String textOf(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    class FeedLoadTask extends AsyncTask<Void, Void, List<FeedItem>> {

        @Override
        protected List<FeedItem> doInBackground(Void... args) {
            // Runs off the UI thread; FeedsTest shows parseItems giving an empty list for a broken
            // or failing feed, so onPostExecute then sets an adapter with no rows.
            return new RssParser().parseItems(FEED_URL);
        }

        @Override
        protected void onPostExecute(List<FeedItem> feedItems) {
            for (FeedItem item : feedItems) {
                HashMap<String, String> map = new HashMap<String, String>();
                map.put(titleKey, item.getTitle());
                map.put(descriptionKey, item.getDescription());
                map.put(pubDateKey, item.getPubDate());
                map.put(linkKey, item.getLink());
                map.put(imageKey, item.getImgUrl());
                items.add(map);
            }
            // Keys and ids pair by index: title to R.id.title, description to R.id.link, date to
            // R.id.pub_date, link to R.id.page_url, image to R.id.img_url; onItemClick relies on
            // page_url and img_url coming from this pairing.
            setListAdapter(new FeedListAdapter(FifaNewsActivity.this, items, R.layout.feed_list_item,
                    new String[]{titleKey, descriptionKey, pubDateKey, linkKey, imageKey},
                    new int[]{R.id.title, R.id.link, R.id.pub_date, R.id.page_url, R.id.img_url}));
        }
    }
}
