package com.obdemex.u17;

import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;

/**
 * The admin forms, one page each: the two live scores, a match score and a news upload.
 */
public class AdminActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_admin);

        ViewPager pager = (ViewPager) findViewById(R.id.pager);
        // Four pages, one per form; index 3, the last, holds the news upload.
        pager.setAdapter(new MainPagerAdapter(getSupportFragmentManager(), 4));
    }
}
