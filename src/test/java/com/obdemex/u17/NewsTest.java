package com.obdemex.u17;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Looper;
import android.os.ParcelFileDescriptor;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.webkit.MimeTypeMap;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;
import com.obdemex.u17.livescore.NewsItem;
import com.sun.net.httpserver.HttpServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowProgressDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.InputStream;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class NewsTest {

    /** Stands in for the gallery: serves the files of the cache folder as PNG images. */
    public static class GalleryProvider extends ContentProvider {
        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public String getType(Uri uri) {
            // Every file is reported as a PNG, whatever its name.
            return "image/png";
        }

        @Override
        public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
            File file = new File(getContext().getCacheDir(), uri.getLastPathSegment());
            return ParcelFileDescriptor.open(file, ParcelFileDescriptor.MODE_READ_ONLY);
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            // Only getType and openFile serve data; the other calls return nothing.
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    private final Application app = RuntimeEnvironment.getApplication();

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static NewsUploadFragment openUploadPage() {
        AdminActivity admin = Robolectric.buildActivity(AdminActivity.class).setup().get();
        idle();
        ((ViewPager) admin.findViewById(R.id.pager)).setCurrentItem(3);
        idle();
        for (Fragment fragment : admin.getSupportFragmentManager().getFragments()) {
            if (fragment instanceof NewsUploadFragment) return (NewsUploadFragment) fragment;
        }
        throw new AssertionError("the news form is not shown");
    }

    /** Taps the picker button and answers the picker with the image. */
    private static void choose(NewsUploadFragment form, String image) {
        Robolectric.setupContentProvider(GalleryProvider.class, "gallery");
        form.getView().findViewById(R.id.chooseImg).performClick();
        Activity admin = form.getActivity();
        // The result goes back to the picker intent the form started, the way a real picker
        // answers.
        Intent picker = shadowOf(admin).getNextStartedActivityForResult().intent;
        shadowOf(admin).receiveResult(picker, Activity.RESULT_OK, new Intent().setData(Uri.parse(image)));
    }

    private static DataSnapshot read(String path) {
        // A one-element array so the anonymous listener can set the value this method returns.
        final DataSnapshot[] read = new DataSnapshot[1];
        FirebaseDatabase.getInstance().getReference(path).addValueEventListener(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {
                read[0] = dataSnapshot;
            }

            @Override
            public void onCancelled(DatabaseError error) {
            }
        });
        // The listener is called while the main looper idles; if it was not called, null is
        // returned.
        idle();
        return read[0];
    }

    /** Puts a PNG image in the gallery as content://gallery/goal.png. */
    private void putImageInGallery() throws Exception {
        try (InputStream png = app.getResources().openRawResource(R.drawable.ind)) {
            // REPLACE_EXISTING lets a test put the image in more than once.
            Files.copy(png, new File(app.getCacheDir(), "goal.png").toPath(), StandardCopyOption.REPLACE_EXISTING);
        }
        // Robolectric's MimeTypeMap starts empty; this maps the provider's image/png type to the
        // png extension expected in 7.png below.
        shadowOf(MimeTypeMap.getSingleton()).addExtensionMimeTypeMapping("png", "image/png");
    }

    private static BitmapDrawable imageOf(RecyclerView.ViewHolder card) {
        return (BitmapDrawable) ((ImageView) card.itemView.findViewById(R.id.newsImage)).getDrawable();
    }

    /** Idles the UI thread until the card shows an image that its download set. */
    private static BitmapDrawable awaitImage(RecyclerView.ViewHolder card) throws InterruptedException {
        // Up to 100 polls 50 ms apart, about 5 seconds; the image may still be null afterwards.
        for (int i = 0; i < 100 && imageOf(card) == null; i++) {
            Thread.sleep(50);
            idle();
        }
        return imageOf(card);
    }

    @Test
    public void uploadedNewsIsListedWithItsImage() throws Exception {
        putImageInGallery();
        NewsUploadFragment form = openUploadPage();
        View page = form.getView();
        choose(form, "content://gallery/goal.png");
        // The button text confirms that a picked image was received.
        assertEquals("Image Selected", ((TextView) page.findViewById(R.id.chooseImg)).getText().toString());
        ((EditText) page.findViewById(R.id.newsTitle)).setText("India score first");
        ((EditText) page.findViewById(R.id.newsCount)).setText("7");
        page.findViewById(R.id.uploadNews).performClick();
        idle();

        // The stored file is named from the count and the extension: count 7 with a PNG gives
        // All_Image_Uploads/7.png.
        assertTrue(new File(app.getFilesDir(), "firebase-storage/All_Image_Uploads/7.png").isFile());
        // The count is also the record key: count 7 writes news/7.
        NewsItem stored = read("news/7").getValue(NewsItem.class);
        assertEquals("India score first", stored.getnewstitle());
        assertTrue(stored.getnewsImage(), stored.getnewsImage().matches("http://127\\.0\\.0\\.1:\\d+/All_Image_Uploads/7\\.png"));

        NewsActivity news = Robolectric.buildActivity(NewsActivity.class).setup().get();
        idle();
        RecyclerView list = (RecyclerView) news.findViewById(R.id.recycle);
        assertEquals(1, list.getAdapter().getItemCount());
        RecyclerView.ViewHolder card = list.getAdapter().createViewHolder(list, 0);
        list.getAdapter().bindViewHolder(card, 0);
        assertEquals("India score first", ((TextView) card.itemView.findViewById(R.id.newsContent)).getText().toString());
        assertNotNull(awaitImage(card).getBitmap());
    }

    @Test
    public void uploadWithoutAnImageOrItsCountWritesNothing() throws Exception {
        NewsUploadFragment form = openUploadPage();
        ((EditText) form.getView().findViewById(R.id.newsTitle)).setText("No picture");
        ((EditText) form.getView().findViewById(R.id.newsCount)).setText("8");
        form.getView().findViewById(R.id.uploadNews).performClick();
        idle();
        // With no image chosen nothing is sent, and a toast asks for one.
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("Please Select Image"));

        // an empty count would write the record over the whole news node
        putImageInGallery();
        choose(form, "content://gallery/goal.png");
        ((EditText) form.getView().findViewById(R.id.newsCount)).setText("");
        form.getView().findViewById(R.id.uploadNews).performClick();
        idle();
        // Two toasts: an empty count is refused with the same message as a missing image.
        assertEquals(2, ShadowToast.shownToastCount());
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("Please Select Image"));
        assertFalse(read("news").getChildren().iterator().hasNext());
        // Nothing reached storage either, not even the folder.
        assertFalse(new File(app.getFilesDir(), "firebase-storage").exists());
    }

    @Test
    public void aClosedNewsScreenStopsFollowingTheNews() {
        ActivityController<NewsActivity> news = Robolectric.buildActivity(NewsActivity.class).setup();
        idle();
        RecyclerView list = (RecyclerView) news.get().findViewById(R.id.recycle);
        news.destroy();
        // Written after destroy; a listener still in place would add this item to the list.
        FirebaseDatabase.getInstance().getReference("news/1").setValue(new NewsItem("Late goal", "http://news.example/late.png"));
        idle();
        assertEquals(0, list.getAdapter().getItemCount());
    }

    @Test
    public void aRecycledCardKeepsItsOwnImageWhenAnEarlierDownloadEnds() throws Exception {
        putImageInGallery();
        byte[] png = Files.readAllBytes(new File(app.getCacheDir(), "goal.png").toPath());
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", FeedsTest.respond(200, png));
        server.start();
        try {
            String images = "http://127.0.0.1:" + server.getAddress().getPort() + "/";
            NewsAdapter adapter = new NewsAdapter(Arrays.asList(new NewsItem("Kick-off", images + "a.png"),
                    new NewsItem("Full time", images + "b.png")), app);
            FrameLayout parent = new FrameLayout(app);
            RecyclerView.ViewHolder second = adapter.createViewHolder(parent, 0);
            adapter.bindViewHolder(second, 1);
            // Loads b.png once, so a later bind to item 1 gets the same bitmap straight away.
            Bitmap fullTime = awaitImage(second).getBitmap();

            // the card starts the first item's download, then is bound to the second item, whose
            // image is held already; the first download ends after that
            RecyclerView.ViewHolder card = adapter.createViewHolder(parent, 0);
            adapter.bindViewHolder(card, 0);
            adapter.bindViewHolder(card, 1);
            RecyclerView.ViewHolder first = adapter.createViewHolder(parent, 0);
            adapter.bindViewHolder(first, 0);
            // A separate card for item 0 waits until that download has ended, so the check below
            // runs after it.
            awaitImage(first);
            // The last bind wins: the card keeps item 1's bitmap after item 0's download ends.
            assertSame(fullTime, imageOf(card).getBitmap());
        } finally {
            server.stop(0);
        }
    }

    @Test
    public void anUnreadableImageFailsTheUploadWithItsReason() {
        NewsUploadFragment form = openUploadPage();
        // missing.png is not in the cache folder, so opening it fails and the toast names the
        // file.
        choose(form, "content://gallery/missing.png");
        ((EditText) form.getView().findViewById(R.id.newsCount)).setText("9");
        form.getView().findViewById(R.id.uploadNews).performClick();
        idle();
        assertTrue(ShadowToast.getTextOfLatestToast(), ShadowToast.getTextOfLatestToast().contains("missing.png"));
        // A failed upload leaves no progress dialog showing and writes no record.
        assertFalse(ShadowProgressDialog.getLatestDialog().isShowing());
        assertFalse(read("news").getChildren().iterator().hasNext());
    }
}
