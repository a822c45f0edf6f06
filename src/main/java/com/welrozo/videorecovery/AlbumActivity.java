/*
 * Lists the photo albums held in MainActivity.mAlbumPhotos as a single-column grid and opens
 * PhotosActivity for the tapped album. onCreate builds the views and adapter, then sets up
 * Appodeal banner and interstitial ads. A tap checks two values in the "VideoRecovery"
 * preferences. When a restore count is stored and no plan duration is saved, more than four
 * restores without pro opens a dialog that leads to AdScreenActivity. Back shows an interstitial
 * and returns to MainActivity.
 */
package com.welrozo.videorecovery;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.graphics.Rect;
import android.os.Bundle;
import android.util.Log;
import android.util.TypedValue;
import android.view.MenuItem;
import android.view.View;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.appodeal.ads.Appodeal;
import com.spacifi.videorecovery.R;
import com.welrozo.videorecovery.adapter.AlbumsAdapterNew;

public class AlbumActivity extends AppCompatActivity implements AlbumsAdapterNew.OnClickItemListener {

    Toolbar toolbar;
    RecyclerView recyclerView;

    AlbumsAdapterNew adapter;

    /**
     * Read once in intView. Any non-empty value skips the restore limit in onClickItem entirely.
     */
    String duration="";

    AppPreference appPreference;

    AppoDealAdUtils appoDealAdUtils;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_album);

        // intView must run before intData, because intData attaches the adapter to the
        // RecyclerView that intView finds.
        intView();
        intData();

        appoDealAdUtils=new AppoDealAdUtils(AlbumActivity.this);
        appPreference = new AppPreference(this);
        // The banner view id is set before showBannerAd, so Appodeal places the banner in that
        // layout view.
        Appodeal.setBannerViewId(R.id.appodealBannerView1);

        appoDealAdUtils=new AppoDealAdUtils(this);
        appoDealAdUtils.loadBothInterstitialAndBannerAd();
        appoDealAdUtils.setInterstitialAdCallback();
        appoDealAdUtils.showBannerAd();



    }

    public void intView() {
        toolbar = findViewById(R.id.toolbar);
        toolbar.setTitle(getString(R.string.restore_photo));
        // Sets the Toolbar to act as the ActionBar for this Activity window.
        setSupportActionBar(toolbar);

        // Adds the back button to the toolbar.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);

        recyclerView = findViewById(R.id.gv_folder);


        // A span count of 1 gives one item per row, and the spacing decoration is given the same
        // span count so its column math stays at column 0.
        GridLayoutManager manager = new GridLayoutManager(this, 1);
        recyclerView.setLayoutManager(manager);
        // dpToPx(2) converts the gap to pixels, and includeEdge adds spacing on the outer edges as
        // well as between rows.
        recyclerView.addItemDecoration(new GridSpacingItemDecoration(1, dpToPx(2), true));
        recyclerView.setItemAnimator(new DefaultItemAnimator());

        duration=getPurchaseInforamation();
    }

    @Override
    public void onClickItem(final int position) {
        // The limit applies only when a count is stored and no duration is saved. With Videos="5",
        // duration="" and pro off, 5 > 4 shows the dialog. With Videos="4" the album opens. An
        // empty count always opens it.
        if(!getNumberOfRestoreVideos().equalsIgnoreCase("") && duration.equalsIgnoreCase("")) {

            if(Integer.valueOf(getNumberOfRestoreVideos()) > 4 &&!appPreference.isProActivated()) {
                showPurchaseAlert();
            } else {
                Intent intent = new Intent(getApplicationContext(), PhotosActivity.class);
                // The "value" extra carries the adapter position of the tapped album.
                intent.putExtra("value",position);
                startActivity(intent);
            }
        } else {

            Intent intent = new Intent(getApplicationContext(), PhotosActivity.class);
            intent.putExtra("value",position);
            startActivity(intent);

        }

    }

    public void intData() {
        // The adapter reads the static album list from MainActivity, so it shows whatever that
        // list holds when this activity is created.
        adapter = new AlbumsAdapterNew(this, MainActivity.mAlbumPhotos,this);
        recyclerView.setAdapter(adapter);
    }

    /**
     * Converting dp to pixel
     */
    private int dpToPx(int dp) {
        // Applies the screen density, for example 2 dp at density 3.0 gives 6.0, which rounds to 6
        // px.
        Resources r = getResources();
        return Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, r.getDisplayMetrics()));
    }

    /**
     * RecyclerView item decoration - give equal margin around grid item
     */
    public class GridSpacingItemDecoration extends RecyclerView.ItemDecoration {

        /**
         * Horizontal spacing is shared across spanCount columns, and includeEdge decides whether
         * the outer edges also get a full gap.
         */
        private int spanCount;
        private int spacing;
        private boolean includeEdge;

        public GridSpacingItemDecoration(int spanCount, int spacing, boolean includeEdge) {
            this.spanCount = spanCount;
            this.spacing = spacing;
            this.includeEdge = includeEdge;
        }

        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
            // The column comes from the adapter position modulo spanCount, so the offsets depend
            // only on position and never on measured sizes.
            int position = parent.getChildAdapterPosition(view); // item position
            int column = position % spanCount; // item column

            if (includeEdge) {
                // With edges, for spanCount 3 and spacing 6, column 0 gets left 6 and right 2, and
                // column 1 gets left 4 and right 4. Each gap between columns then totals 6, and so
                // do the outer edges.
                outRect.left = spacing - column * spacing / spanCount;
                outRect.right = (column + 1) * spacing / spanCount;

                // Only the first row gets a top gap; every item gets a bottom gap, so rows end up
                // evenly spaced.
                if (position < spanCount) { // top edge
                    outRect.top = spacing;
                }
                outRect.bottom = spacing; // item bottom
            } else {
                // Without edges, for spanCount 3 and spacing 6, column 0 gets left 0 and right 4,
                // and column 1 gets left 2. Inner gaps stay 6 while the outer edges get 0.
                outRect.left = column * spacing / spanCount;
                outRect.right = spacing - (column + 1) * spacing / spanCount;
                if (position >= spanCount) {
                    outRect.top = spacing; // item top
                }
            }
        }
    }

    @Override
    public boolean onOptionsItemSelected(final MenuItem item) {
        // The toolbar's up arrow goes through onBackPressed, so it also shows the interstitial and
        // returns to MainActivity.
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onBackPressed() {
        Log.d("TAG Albumb", "onBackPressed: ");
        // The interstitial is shown, then MainActivity is started and this activity finished, so
        // back always leads to MainActivity rather than the previous screen.
        appoDealAdUtils.showInterstitialAd();
        startActivity(new Intent(AlbumActivity.this,MainActivity.class));
        finish();
    }

    private void showPurchaseAlert() {
        DialogInterface.OnClickListener dialogClickListener = new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                switch (which){
                    case DialogInterface.BUTTON_POSITIVE:
                        startActivity(new Intent(AlbumActivity.this, AdScreenActivity.class));
                        break;

                    case DialogInterface.BUTTON_NEGATIVE:
                        //No button clicked
                        break;
                }
            }
        };

        AlertDialog.Builder builder = new AlertDialog.Builder(AlbumActivity.this);
        // The message counts five free restores, which matches the check blocking once the stored
        // count goes above 4.
        builder.setMessage("You have restored free 5 videos. Now you have to purchase a plan for further restore.").setPositiveButton("Purchase Now", dialogClickListener)
                .setNegativeButton("Ignore", dialogClickListener).show();
    }

    private String getPurchaseInforamation() {
        // Both preference readers use the "VideoRecovery" file and return an empty string when the
        // key is missing.
        SharedPreferences mSettings = getApplicationContext().getSharedPreferences("VideoRecovery", Context.MODE_PRIVATE);
        return mSettings.getString("duration", "");
    }

    private String getNumberOfRestoreVideos() {
        SharedPreferences settings = getSharedPreferences("VideoRecovery", Context.MODE_PRIVATE);
        return settings.getString("Videos", "");
    }

}
