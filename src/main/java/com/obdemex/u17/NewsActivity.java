/*
 * Shows a list of news headlines read from the "news" node of the Firebase Realtime Database.
 * onCreate warns when offline, shows a progress dialog and attaches a value listener. Each
 * callback copies every child's title and image into a new list, dismisses the dialog and installs
 * a fresh NewsAdapter on the RecyclerView. The listener and the dialog stay live until onDestroy
 * detaches and dismisses them. A banner ad is loaded alongside and revealed once it arrives.
 */
package com.obdemex.u17;

import android.app.ProgressDialog;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.Toast;

import com.obdemex.u17.livescore.NewsItem;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;

import java.util.ArrayList;
import java.util.List;

public class NewsActivity extends AppCompatActivity {
    /**
     * Rebuilt from scratch on every data change, never appended to.
     */
    List<NewsItem> newsItems;
    NewsAdapter newsAdapter;
    RecyclerView recyclerView;
    DatabaseReference newsRootReference= FirebaseDatabase.getInstance().getReference("news");
    FirebaseDatabase database;
    DatabaseReference newsReference;
    /**
     * Kept so onDestroy can detach the same listener instance that was registered.
     */
    ValueEventListener newsListener;
    ProgressDialog progressDialog;
    AdView adView;

    /**
     * True when there is an active network that is connected or still connecting; false when the
     * device reports no active network at all.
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
        setContentView(R.layout.activity_news);

        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setDisplayShowHomeEnabled(true);
            getSupportActionBar().setTitle(getResources().getString(R.string.topNews));
        }

        // The check only warns: loading still goes ahead, and Firebase delivers the data once a
        // connection exists.
        if (!isNetworkAvailable()) {
            Toast.makeText(this, "Please check your network connection", Toast.LENGTH_SHORT).show();
        }
        recyclerView=(RecyclerView)findViewById(R.id.recycle);

        database = FirebaseDatabase.getInstance();
        newsReference = database.getReference("news");

        // Stays up until the first onDataChange dismisses it; if that never fires, onDestroy
        // dismisses it instead.
        progressDialog=new ProgressDialog(this);
        progressDialog.setTitle("News loading...");
        progressDialog.show();
        Log.i("myRef", newsReference.toString() + "==");
        // The listener stays attached until onDestroy, so every change under "news" rebuilds the
        // whole list and sets a new adapter.
        newsListener = newsReference.addValueEventListener(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {
                Log.i("dataSnapshot", dataSnapshot.toString() + "==");
                newsItems =new ArrayList<NewsItem>();
                // Each child is one news entry, and only its title and image are copied into a new
                // NewsItem, so no other stored field reaches the adapter. With zero children the
                // list is empty and the adapter shows nothing.
                for(DataSnapshot newsSnapshot: dataSnapshot.getChildren()) {
                    Log.i("dataSnapshot1", newsSnapshot.toString() + "==");
                        NewsItem news = newsSnapshot.getValue(NewsItem.class);
                        NewsItem newsitem1=new NewsItem();
                        String title = news.getnewstitle();
                        String newsimage = news.getnewsImage();
                        Log.i("dataSnapshot2", title + "==" + newsimage);
                        newsitem1.setnewstitle(title);
                        newsitem1.setnewsImage(newsimage);
                        newsItems.add(newsitem1);
                }
                // On later updates the dialog is already gone, and dismissing it again has no
                // effect.
                progressDialog.dismiss();
                // A new adapter, layout manager and animator are set on every update instead of
                // refreshing the existing adapter.
                newsAdapter = new NewsAdapter(newsItems,NewsActivity.this);
                RecyclerView.LayoutManager mLayoutManager = new LinearLayoutManager(NewsActivity.this);
                recyclerView.setLayoutManager(mLayoutManager);
                recyclerView.setItemAnimator(new DefaultItemAnimator());
                recyclerView.setAdapter(newsAdapter);
            }



            @Override
            public void onCancelled(DatabaseError error) {
                // Only logged; the progress dialog stays on screen in this case.
                Log.w("Hello", "Failed to read value.", error.toException());
            }
        });



        adView = (AdView) findViewById(R.id.adView);
        AdRequest adRequest = new AdRequest.Builder().build();
        adView.loadAd(adRequest);
        // The banner is made visible only after an ad loads; a failed load leaves its visibility
        // unchanged.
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
        // Detaching stops callbacks into a destroyed activity, and dismissing the dialog here
        // keeps its window from outliving the activity.
        newsReference.removeEventListener(newsListener);
        progressDialog.dismiss();
        super.onDestroy();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        // The Up arrow closes this screen; the item is still passed to the superclass afterwards.
        if (id == android.R.id.home) {
            finish();
        }
        return super.onOptionsItemSelected(item);
    }
}
