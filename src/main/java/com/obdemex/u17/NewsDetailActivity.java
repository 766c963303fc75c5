/*
 * Shows one news article whose page URL, image URL, title, date and HTML description arrive as
 * Intent extras. The text fields are filled directly, the description is parsed as HTML, and the
 * image is fetched with Picasso only when a URL is given. The More button opens the page URL in
 * whatever app handles it. A banner ad is loaded and shown once it arrives.
 */
package com.obdemex.u17;

import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.text.Html;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.squareup.picasso.Picasso;

public class NewsDetailActivity extends AppCompatActivity {
    AdView adView;
    /**
     * Held as a field because the More button's click listener reads it after onCreate has
     * returned.
     */
    String pageUrl;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.news_detail);

        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setDisplayShowHomeEnabled(true);
            getSupportActionBar().setTitle(getResources().getString(R.string.newsdetail));
        }

        TextView pageUrlView=(TextView)findViewById(R.id.page_url);
        ImageView newsImageView=(ImageView)findViewById(R.id.newsimage);
        TextView newstitle=(TextView)findViewById(R.id.title);
        TextView pubdate=(TextView)findViewById(R.id.pub_date);
        TextView newsdescr=(TextView)findViewById(R.id.news_description);

        Intent intent = getIntent();
        pageUrl = intent.getStringExtra("page_url");
        String imgUrl = intent.getStringExtra("img_url");
        String title = intent.getStringExtra("title");
        String date = intent.getStringExtra("date");
        String description = intent.getStringExtra("description");

        pageUrlView.setText(pageUrl);
        newstitle.setText(title);
        pubdate.setText(date);

        // API 24 and above take a mode flag; below that level only the single-argument form
        // exists, so that one is used.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            newsdescr.setText(Html.fromHtml(description, Html.FROM_HTML_MODE_LEGACY));
        } else {
            newsdescr.setText(Html.fromHtml(description));
        }



        // A missing or empty image URL skips the load, leaving the ImageView as the layout defines
        // it.
        if (imgUrl != null && !imgUrl.equals("")) {
            Picasso.with(this).load(imgUrl).into(newsImageView);
        }

        adView = (AdView) findViewById(R.id.adView);
        AdRequest adRequest = new AdRequest.Builder().build();
        adView.loadAd(adRequest);
        // Visibility changes only on success; a failed ad load leaves the banner as the layout set
        // it.
        adView.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
                adView.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAdFailedToLoad(int errorCode) {

            }
        });

        Button moreButton = (Button) findViewById(R.id.more_button);
        moreButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // ACTION_VIEW with the parsed URL lets the system choose the app that opens the
                // full article.
                Intent i = new Intent(Intent.ACTION_VIEW);
                i.setData(Uri.parse(pageUrl));
                startActivity(i);
            }
        });

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        // Up closes the screen; the item is still passed to the superclass.
        if (id == android.R.id.home) {
            finish();
        }
        return super.onOptionsItemSelected(item);
    }
}
