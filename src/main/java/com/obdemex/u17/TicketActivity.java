/*
 * Screen with ticket information. onCreate shows two HTML-formatted string resources, turns on the
 * action bar's up button and loads a banner ad and a native ad. onClickLink opens a fixed ticket
 * web page in whichever app handles ACTION_VIEW, and onOptionsItemSelected finishes the activity
 * when the up/home item is tapped.
 */
package com.obdemex.u17;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.text.Html;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.NativeExpressAdView;

public class TicketActivity extends AppCompatActivity{


    AdView adView;

    /**
     * Has the public void method taking a View that Android requires for a click handler named in
     * a layout. Each call starts a new view intent for the fixed address.
     */
    public void onClickLink(View v) {
        Intent i = new Intent(Intent.ACTION_VIEW);
        i.setData(Uri.parse("http://tickets.india2017wc.com/"));
        startActivity(i);
    }
    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ticket);
        TextView tv1 = (TextView) findViewById(R.id.txt_ticket);
        // Html.fromHtml turns the markup inside the string resource into styled text before it is
        // shown.
        tv1.setText(Html.fromHtml(getResources().getString(R.string.ticketDetail)));
        TextView tv2 = (TextView) findViewById(R.id.txt_ticket2);
        tv2.setText(Html.fromHtml(getResources().getString(R.string.ticketDetail2)));

        // The support action bar can be null, for example under a theme without one, so the title
        // and up button are set only when it exists.
        if(getSupportActionBar() != null){
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setDisplayShowHomeEnabled(true);
            getSupportActionBar().setTitle(getResources().getString(R.string.ticket));

        }

        // The banner is made visible only once an ad arrives; a failed load does nothing, so the
        // banner keeps the visibility it already had.
        adView = (AdView)findViewById(R.id.adView);
        AdRequest adRequest = new AdRequest.Builder().build();
        adView.loadAd(adRequest);
        adView.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
                adView.setVisibility(View.VISIBLE);
            }
            @Override
            public void onAdFailedToLoad(int errorCode) {
            }
        });
        NativeExpressAdView nativeAdView = (NativeExpressAdView) findViewById(R.id.adViewNative);
        AdRequest nativeAdRequest = new AdRequest.Builder().build();
        nativeAdView.loadAd(nativeAdRequest);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        int id = item.getItemId();

        // The home id is the up button enabled above. Tapping it finishes this screen, and the
        // item is still passed to the superclass afterwards.
        if (id == android.R.id.home) {
            finish();
        }
        return super.onOptionsItemSelected(item);
    }
}
