/*
 * Builds the home screen: a collapsing toolbar that shows the app name only when fully collapsed,
 * a two-column grid of six cards, and a backdrop image loaded with Glide. onCreate first has
 * DatabaseHelper make sure the database exists. It then wires the toolbar, the RecyclerView, the
 * spacing decoration and the adapter. Only after that does it fill the cards, because loadCards
 * appends to the list the adapter already holds and then notifies it.
 */
package com.obdemex.u17;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Rect;
import android.os.Bundle;
import android.support.design.widget.AppBarLayout;
import android.support.design.widget.CollapsingToolbarLayout;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.util.TypedValue;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;

import com.bumptech.glide.Glide;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class MainActivity extends AppCompatActivity {

    private AlbumAdapter adapter;
    private List<Album> cards;
    Context context;
    private RecyclerView recyclerView;


    /**
     * Converting dp to pixel units
     */
    private int dpToPx(int dp) {
        // Scales by display density and rounds: 10 dp gives 20 px at density 2.0 and 15 px at
        // density 1.5.
        Resources r = getResources();
        return Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, r.getDisplayMetrics()));
    }

    private void setupToolbar(){

        final CollapsingToolbarLayout collapsingToolbar = (CollapsingToolbarLayout) findViewById(R.id.collapsing_toolbar);

        collapsingToolbar.setTitle(" ");
        AppBarLayout appBarLayout = (AppBarLayout) findViewById(R.id.appbar);
        appBarLayout.setExpanded(true);

        appBarLayout.addOnOffsetChangedListener(new AppBarLayout.OnOffsetChangedListener() {
            boolean isShow = false;
            int scrollRange = -1;

            @Override
            public void onOffsetChanged(AppBarLayout appBarLayout, int verticalOffset) {
                // The total scroll range is read lazily on the first callback, with -1 meaning not
                // yet read.
                if (scrollRange == -1) {
                    scrollRange = appBarLayout.getTotalScrollRange();
                }
                // verticalOffset runs from 0 when expanded to minus the scroll range when
                // collapsed, so a zero sum means fully collapsed. isShow makes the title reset to
                // a blank only once, on leaving the collapsed state.
                if (scrollRange + verticalOffset == 0) {
                    collapsingToolbar.setTitle(MainActivity.this.getString(R.string.app_name));
                    isShow = true;
                } else if(isShow) {
                    collapsingToolbar.setTitle(" ");
                    isShow = false;
                }
            }
        });

    }

    /**
     * Adding the cards shown in the grid
     */
    private void loadCards() {
        // The cover indexes follow the card order below; each card pairs a title string, a number,
        // this cover and a key with the same suffix.
        int[] covers = new int[]{
                R.drawable.title0,
                R.drawable.title1,
                R.drawable.title2,
                R.drawable.title3,
                R.drawable.title4,
                R.drawable.title5};

        Album a = new Album(getString(R.string.title0), 9, covers[0], "title0");
        cards.add(a);

        a = new Album(getString(R.string.title1), 9, covers[1], "title1");
        cards.add(a);


        a = new Album(getString(R.string.title2), 8, covers[2], "title2");
        cards.add(a);


        a = new Album(getString(R.string.title3), 10, covers[3], "title3");
        cards.add(a);



        a = new Album(getString(R.string.title4), 8, covers[4], "title4");
        cards.add(a);


        a = new Album(getString(R.string.title5), 8, covers[5], "title5");
        cards.add(a);

        // A single notify after all six cards are added.
        adapter.notifyDataSetChanged();
    }


    /**
     * RecyclerView item decoration - give equal margin around grid item
     */
    public class GridSpacingDecoration extends RecyclerView.ItemDecoration {

        private int spanCount;
        private int spacing;
        private boolean includeEdge;

        public GridSpacingDecoration(int spanCount, int spacing, boolean includeEdge) {
            this.spanCount = spanCount;
            this.spacing = spacing;
            this.includeEdge = includeEdge;
        }

        /**
         * Splits the spacing across columns, with integer division, so all gaps come out equal.
         * With spanCount 2, spacing 20 px and edges included, column 0 gets left 20 and right 10,
         * and column 1 gets left 10 and right 20. The middle gap is then 10+10 = 20, like the
         * outer edges, and only the first row gets a top offset. Without edges, the columns get
         * 0/10 and 10/0, and every row after the first gets a top offset.
         */
        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
            int position = parent.getChildAdapterPosition(view); // item position
            int column = position % spanCount; // item column

            if (includeEdge) {
                outRect.left = spacing - column * spacing / spanCount; // spacing - column * ((1f / spanCount) * spacing)
                outRect.right = (column + 1) * spacing / spanCount; // (column + 1) * ((1f / spanCount) * spacing)

                if (position < spanCount) { // top edge
                    outRect.top = spacing;
                }
                outRect.bottom = spacing; // item bottom
            } else {
                outRect.left = column * spacing / spanCount; // column * ((1f / spanCount) * spacing)
                outRect.right = spacing - (column + 1) * spacing / spanCount; // spacing - (column + 1) * ((1f /    spanCount) * spacing)
                if (position >= spanCount) {
                    outRect.top = spacing; // item top
                }
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_main);

        setSupportActionBar((Toolbar) findViewById(R.id.toolbar));
        context = this;
        // A failure to prepare the database is only printed, and the screen still opens.
        try {
            DatabaseHelper myDbHelper = new DatabaseHelper(this);
            myDbHelper.ensureDatabase(this);
        } catch (IOException e) {
            e.printStackTrace();
        }

        setupToolbar();


        recyclerView = (RecyclerView) findViewById(R.id.recycler_view);

        cards = new ArrayList<>();
        adapter = new AlbumAdapter(this, cards);

        int spanCount = 2; // 2 columns
        int spacing = 10; // 10dp
        boolean includeEdge = true;
        GridLayoutManager mLayoutManager = new GridLayoutManager(this, spanCount);
        recyclerView.setLayoutManager(mLayoutManager);
        // Spacing is converted from dp here so the gaps scale with screen density.
        recyclerView.addItemDecoration(new GridSpacingDecoration(spanCount, dpToPx(spacing), includeEdge));
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        recyclerView.setAdapter(adapter);

        loadCards();
        // Any failure loading the backdrop is printed, and the image view keeps what its layout
        // gives it.
        try {

            Glide.with(this).load(R.drawable.cover).into((ImageView) findViewById(R.id.backdrop));

        }
        catch (Exception e){
            e.printStackTrace();
        }

        if(getSupportActionBar() != null){
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setDisplayShowHomeEnabled(true);
            getSupportActionBar().setTitle(getResources().getString(R.string.matches));
        }

    }



    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The Up arrow finishes this activity; every item still falls through to the default
        // handling.
        if(item.getItemId() == android.R.id.home){
            finish();
        }
        return super.onOptionsItemSelected(item);
    }

}
