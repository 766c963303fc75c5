/*
 * Serves a fixed two-item feed, a bundled image, a cut-off feed and a failing response from a
 * local HttpServer. serveFeeds runs before each test, and stopServing runs after it, clearing the
 * proxy settings and then stopping the server. The tests wait until the background load has been
 * delivered on the main looper, tap rows, and follow the started intents into the web page and
 * detail screens. The failure cases call RssParser directly.
 */
package com.obdemex.u17;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowProgressDialog;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.util.List;
import java.util.concurrent.CountDownLatch;

/**
 * The feeds are served on 127.0.0.1, which the app's http requests reach as their proxy, so the
 * app's own addresses stay as they are.
 */
@RunWith(RobolectricTestRunner.class)
public class FeedsTest {

    /**
     * Only the first item's description holds an img tag, inside CDATA; the detail test expects
     * its src as img_url and the rest of the text, tag removed, as the description.
     */
    static final String FEED = "<?xml version=\"1.0\"?><rss version=\"2.0\"><channel><title>News</title>"
            + "<item><title>India hold USA</title><link>http://news.example/india-usa</link>"
            + "<description><![CDATA[<img src=\"http://news.example/img/goal.jpg\"/>A hard match in Delhi.]]></description>"
            + "<pubDate>Fri, 06 Oct 2017 20:00:00 +0530</pubDate><guid>1</guid></item>"
            + "<item><title>Ghana beat Colombia</title><link>http://news.example/ghana-colombia</link>"
            + "<description>One goal was enough.</description>"
            + "<pubDate>Fri, 06 Oct 2017 17:00:00 +0530</pubDate><guid>2</guid></item>"
            + "</channel></rss>";

    private final Application app = RuntimeEnvironment.getApplication();
    private HttpServer server;

    @Before
    public void serveFeeds() throws Exception {
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        try (InputStream in = app.getResources().openRawResource(R.drawable.ind)) {
            for (int b = in.read(); b >= 0; b = in.read()) png.write(b);
        }
        // Port 0 lets the system choose a free port, which is read back for the proxy setting
        // below.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        // HttpServer picks the context with the longest matching path prefix, so "/" answers with
        // the feed for any path not under /img/, /malformed or /broken, whichever feed address an
        // activity asks for.
        server.createContext("/", respond(200, FEED.getBytes("UTF-8")));
        server.createContext("/img/", respond(200, png.toByteArray()));
        server.createContext("/malformed", respond(200, "<rss><channel><item><title>Cut".getBytes("UTF-8")));
        server.createContext("/broken", respond(500, new byte[0]));
        server.start();
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(server.getAddress().getPort()));
    }

    @After
    public void stopServing() {
        // Cleared so that a later test in the same JVM does not send its requests to this stopped
        // server.
        System.clearProperty("http.proxyHost");
        System.clearProperty("http.proxyPort");
        server.stop(0);
    }

    static HttpHandler respond(final int status, final byte[] body) {
        return new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws java.io.IOException {
                // A length of -1 tells HttpExchange there is no body, while 0 would mean a chunked
                // body of any length; so an empty body such as the 500 reply is sent as -1.
                exchange.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
                try (OutputStream out = exchange.getResponseBody()) {
                    out.write(body);
                }
            }
        };
    }

    /** Waits for the feed to be read off the UI thread and listed. */
    private static ListView listOf(Activity activity) throws InterruptedException {
        ListView list = (ListView) activity.findViewById(android.R.id.list);
        // At most 100 rounds of 50 ms, about 5 seconds: the sleep gives the background load time,
        // and idling the main looper runs its onPostExecute, which sets the adapter.
        for (int i = 0; i < 100 && list.getAdapter() == null; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        return list;
    }

    private static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }

    private static Intent tap(Activity activity, ListView list, int position) {
        ListAdapter adapter = list.getAdapter();
        // The row view comes from the adapter, since the list may not have laid out any children;
        // performItemClick calls the activity's listener, and the shadow returns the intent that
        // listener started.
        list.performItemClick(adapter.getView(position, null, list), position, adapter.getItemId(position));
        return shadowOf(activity).getNextStartedActivity();
    }

    /**
     * Tapping the second row must open the web page on that item's link, which shows that the rows
     * keep feed order and carry their own link.
     */
    @Test
    public void islNewsOpensTheTappedArticleInTheWebPage() throws Exception {
        ListRSSItemsActivity news = Robolectric.buildActivity(ListRSSItemsActivity.class).setup().get();
        ListView list = listOf(news);
        assertEquals(2, list.getAdapter().getCount());
        assertEquals("India hold USA", text(list.getAdapter().getView(0, null, list), R.id.title));
        assertEquals("Ghana beat Colombia", text(list.getAdapter().getView(1, null, list), R.id.title));

        Intent opened = tap(news, list, 1);
        assertEquals(DisPlayWebPageActivity.class.getName(), opened.getComponent().getClassName());
        DisPlayWebPageActivity page = Robolectric.buildActivity(DisPlayWebPageActivity.class, opened).setup().get();
        WebView webView = (WebView) page.findViewById(R.id.webView);
        assertEquals("http://news.example/ghana-colombia", shadowOf(webView).getLastLoadedUrl());
    }

    @Test
    public void closingTheIslNewsWhileItLoadsTakesItsDialogAway() throws Exception {
        final CountDownLatch held = new CountDownLatch(1);
        // A path more specific than "/" makes only the ISL feed request wait on the latch, keeping
        // the load and its progress dialog pending while destroy is called.
        server.createContext("/indian-super-league/", exchange -> {
            try {
                held.await();
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
            respond(200, FEED.getBytes("UTF-8")).handle(exchange);
        });
        ActivityController<ListRSSItemsActivity> news = Robolectric.buildActivity(ListRSSItemsActivity.class).setup();
        try {
            assertTrue(ShadowProgressDialog.getLatestDialog().isShowing());
            news.destroy();
            assertFalse(ShadowProgressDialog.getLatestDialog().isShowing());
        } finally {
            // Released in finally so the server thread is not left waiting if an assertion fails;
            // after the release the load still completes and fills the destroyed activity's list.
            held.countDown();
        }
        assertEquals(2, listOf(news.get()).getAdapter().getCount());
    }

    @Test
    public void fifaNewsOpensTheTappedArticleInTheDetailScreen() throws Exception {
        FifaNewsActivity news = Robolectric.buildActivity(FifaNewsActivity.class).setup().get();
        ListView list = listOf(news);
        assertEquals(2, list.getAdapter().getCount());

        Intent opened = tap(news, list, 0);
        assertEquals(NewsDetailActivity.class.getName(), opened.getComponent().getClassName());
        assertEquals("http://news.example/img/goal.jpg", opened.getStringExtra("img_url"));
        NewsDetailActivity detail = Robolectric.buildActivity(NewsDetailActivity.class, opened).setup().get();
        View screen = detail.getWindow().getDecorView();
        assertEquals("India hold USA", text(screen, R.id.title));
        assertEquals("Fri, 06 Oct 2017 20:00:00 +0530", text(screen, R.id.pub_date));
        assertEquals("A hard match in Delhi.", text(screen, R.id.news_description));
        assertEquals("http://news.example/india-usa", text(screen, R.id.page_url));

        // The more button must start an ACTION_VIEW intent on the item's link, handing the article
        // to another app.
        screen.findViewById(R.id.more_button).performClick();
        Intent browser = shadowOf(detail).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, browser.getAction());
        assertEquals("http://news.example/india-usa", browser.getDataString());
    }

    @Test
    public void aMalformedOrFailedFeedGivesNoItems() {
        // Called on the test thread; a truncated document and an HTTP 500 must both give an empty
        // list rather than null or an exception, which FifaNewsActivity's loop over the result
        // depends on.
        List<FeedItem> malformed = new RssParser().parseItems("http://news.example/malformed");
        List<FeedItem> failed = new RssParser().parseItems("http://news.example/broken");
        assertTrue(malformed.isEmpty());
        assertTrue(failed.isEmpty());
    }
}
