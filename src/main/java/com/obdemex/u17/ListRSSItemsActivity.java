/*
 * Downloads an RSS feed on a background task, lists its entries and opens a tapped entry's link in
 * DisPlayWebPageActivity. onCreate starts FeedLoadTask, whose onPreExecute shows a progress dialog
 * the user cannot dismiss. loadFeed parses the feed off the main thread and turns each FeedItem
 * into a key-value map. It then posts creation of the list adapter to the UI thread, and
 * onPostExecute dismisses the dialog.
 */
package com.obdemex.u17;

import android.app.ListActivity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class ListRSSItemsActivity extends ListActivity {

	private ProgressDialog progressDialog;

	/**
	 * The background parse appends to this list and the adapter built on the UI thread reads it;
	 * each loadFeed run appends without clearing it.
	 */
	ArrayList<HashMap<String, String>> items = new ArrayList<HashMap<String, String>>();
	RssParser feedReader = new RssParser();

	List<FeedItem> feedItems = new ArrayList<FeedItem>();

	private static String KEY_TITLE = "title";
	private static String KEY_LINK = "link";
	private static String KEY_DESCRIPTION = "description";
	private static String KEY_PUB_DATE = "pubDate";
	private static String KEY_GUID = "guid";

	/** Called when the activity is first created. */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.feed_list);

		// execute runs onPreExecute synchronously on this thread, so progressDialog is assigned
		// before onCreate returns and onDestroy can dismiss it.
		new FeedLoadTask().execute();

		ListView lv = getListView();

		// listening to single listitem click
		lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// getting values from selected ListItem
				Intent i = new Intent(getApplicationContext(),
						DisPlayWebPageActivity.class);
				// The link is read back from the row's page_url view, which the adapter fills from
				// KEY_LINK.
				String page_url = ((TextView) view.findViewById(R.id.page_url))
						.getText().toString();
				Toast.makeText(getApplicationContext(), page_url,
						Toast.LENGTH_SHORT).show();
				i.putExtra("page_url", page_url);
				startActivity(i);
			}
		});

	}

	/** A feed still loading loses its dialog with the screen; onPostExecute then finds none showing. */
	@Override
	protected void onDestroy() {
		progressDialog.dismiss();
		super.onDestroy();
	}

	class FeedLoadTask extends AsyncTask<String, String, String> {

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			progressDialog = new ProgressDialog(ListRSSItemsActivity.this);
			progressDialog.setMessage("Loading recent articles...");
			progressDialog.setIndeterminate(false);
			// The user cannot dismiss the dialog; only onPostExecute or onDestroy closes it.
			progressDialog.setCancelable(false);
			progressDialog.show();
		}

		@Override
		protected String doInBackground(String... args) {
			return loadFeed(args);
		}

		@Override
		protected void onPostExecute(String result) {
			dismissProgress(result);
		}

		protected String loadFeed(String... args) {

			feedItems = feedReader
					.parseItems("http://www.espnfc.com/indian-super-league/2334/rss");
			Log.i("logggg", feedItems.size() + "==");
			for (FeedItem item : feedItems) {
				HashMap<String, String> map = new HashMap<String, String>();
				Log.i("logggg1111", item.getTitle() + "==");
				map.put(KEY_TITLE, item.getTitle());
				map.put(KEY_LINK, item.getLink());
				map.put(KEY_PUB_DATE, item.getPubDate());
				String description = item.getDescription();
				Log.i("logggg22", item.getDescription() + "==");
				map.put(KEY_DESCRIPTION, description);

				items.add(map);
			}

			// SimpleAdapter pairs keys and view ids by position in the two arrays: link to
			// page_url, title to title, pubDate to pub_date, and description to the view with id
			// link.
			ListRSSItemsActivity.this.runOnUiThread(new Runnable() {
				public void run() {
					ListAdapter adapter = new SimpleAdapter(ListRSSItemsActivity.this,
							items, R.layout.feed_list_item, new String[] {
									KEY_LINK, KEY_TITLE, KEY_PUB_DATE,
									KEY_DESCRIPTION }, new int[] {
									R.id.page_url, R.id.title, R.id.pub_date,
									R.id.link });

					// updating listview
					setListAdapter(adapter);
				}
			});
			// The result only reaches dismissProgress, which ignores it.
			return null;
		}

		protected void dismissProgress(String result) {
			progressDialog.dismiss();

		}
	}
}
