package com.obdemex.u17;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * Shows the article at the page_url extra.
 */
public class DisPlayWebPageActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.web_page);

        WebView webView = (WebView) findViewById(R.id.webView);
        // Links followed on the page stay in this view instead of opening the browser.
        webView.setWebViewClient(new WebViewClient());
        // The URL comes only from the page_url extra; the ISL news list puts the tapped item's
        // link there.
        webView.loadUrl(getIntent().getStringExtra("page_url"));
    }
}
