/*
 * Lists the PNG images in the app's folder on external storage as a two-column grid and previews a
 * tapped image in a dialog. onCreate reads the folder once through getData, which decodes each PNG
 * into a Bitmap and fills imageItems. That same list goes to GalleryAdapter, and onClick looks up
 * the tapped position in it. A placeholder is shown when nothing is found, and each preview
 * advances a shared counter that decides when an interstitial ad appears.
 */
package com.tallaren.friendshipsmsbangla.activity;

import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.tallaren.friendshipsmsbangla.R;
import com.tallaren.friendshipsmsbangla.adapter.quotes_maker.GalleryAdapter;
import com.tallaren.friendshipsmsbangla.model.Gallery;
import com.tallaren.friendshipsmsbangla.utils.Constant;
import com.tallaren.friendshipsmsbangla.utils.ItemClickListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.util.ArrayList;

public class ActivityGallery extends AppCompatActivity implements ItemClickListener {

    private AdView adView;
    /**
     * Filled by getData and shared with the adapter; positions passed to onClick index into it.
     */
    private ArrayList<Gallery> imageItems;
    private GalleryAdapter mAdapter;
    private LinearLayout noResult;
    private RecyclerView List;
    private TextView ToolbarTitle;
    private InterstitialAd mInterstitialAd;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_gallery);
        setupToolbar();
        ToolbarTitle.setText(R.string.nav_gallery);

        noResult = findViewById(R.id.noResult);
        List = findViewById(R.id.List);
        // Two images per row.
        List.setLayoutManager(new GridLayoutManager(this,2));
        List.setHasFixedSize(true);
        List.setNestedScrollingEnabled(false);
        // The adapter gets the list from this call. imageItems, which onClick reads, is that same
        // list, so a row the adapter deletes leaves both.
        mAdapter = new GalleryAdapter(this, R.layout.item_gallery, getData());
        List.setAdapter(mAdapter);
        mAdapter.setClickListener(this);
        // getData has already set imageItems while the adapter was built above; a missing,
        // unreadable or empty folder leaves it empty.
        if (imageItems.size() == 0){
            noResult.setVisibility(View.VISIBLE);
        } else {
            noResult.setVisibility(View.GONE);
        }
        loadInter();
        adView = findViewById(R.id.adView);
        AdRequest adRequest = new AdRequest.Builder().build();
        adView.loadAd(adRequest);
    }

    private void setupToolbar(){
        if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.LOLLIPOP_MR1) {
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                    WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }
        Toolbar toolbar = findViewById(R.id.toolbar);
        ToolbarTitle = findViewById(R.id.toolbar_title);
        setSupportActionBar(toolbar);
        ActionBar actionBar = getSupportActionBar();
        actionBar.setDisplayHomeAsUpEnabled(true);
        toolbar.setTitleTextColor(Color.WHITE);
        actionBar.setHomeButtonEnabled(true);
        actionBar.setDisplayShowTitleEnabled(false);
    }

    private void loadInter(){
        String InterID = getResources().getString(R.string.Admob_interstitial);
        mInterstitialAd = new InterstitialAd(this);
        mInterstitialAd.setAdUnitId(InterID);
        AdRequest adRequest = new AdRequest.Builder().build();
        mInterstitialAd.loadAd(adRequest);
    }

    private void showInter(){
        // Constant.adCount is static, so previews here and quote opens on other screens share one
        // count; with adShow at 4, the 4th and 8th calls are the turns when an interstitial that
        // has finished loading is shown.
        Constant.adCount ++;
        if(Constant.adCount % Constant.adShow == 0) {
            if (mInterstitialAd.isLoaded()) {
                mInterstitialAd.show();
            }
        }
    }

    @Override
    public void onClick(View view, int position) {
        // The position comes from the adapter and indexes the same list it displays.
        previewImage(imageItems.get(position).getImage());
    }

    /**
     * Builds the folder path from external storage and the FolderName string, then keeps only
     * names ending in ".png" (the match is case-sensitive) and decodes each one as ARGB_8888.
     */
    private ArrayList<Gallery> getData() {
        imageItems = new ArrayList<Gallery>();
        Bitmap bitmap = null;
        File[] files = new File(Environment.getExternalStorageDirectory() + File.separator + getResources().
                getString(R.string.FolderName) + File.separator).listFiles();
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inPreferredConfig = Bitmap.Config.ARGB_8888;

        try {
            // listFiles returns null when the folder is absent or unreadable; the loop then
            // throws, and the outer catch shows noResult and an empty list is returned.
            for (File file : files) {
                String imgName = file.getName();
                File imgFile = new File(Environment.getExternalStorageDirectory() + File.separator + getResources().
                        getString(R.string.FolderName) + File.separator + imgName);
                if (imgName.endsWith(".png")) {
                    // try-with-resources closes the stream; a file that can't be opened, or that
                    // decodeStream can't decode, still gets an entry with a null bitmap.
                    try (FileInputStream in = new FileInputStream(imgFile)) {
                        bitmap = BitmapFactory.decodeStream(in, null, options);
                    } catch (FileNotFoundException e) {
                        e.printStackTrace();
                        bitmap = null;
                    }
                    // Entries follow the order listFiles returns, which File does not guarantee.
                    imageItems.add(new Gallery(bitmap, imgName));
                }
            }
        } catch (Exception e) {
            // Any other exception ends the scan, but the images added before it are still
            // returned.
            noResult.setVisibility(View.VISIBLE);
        }
        return imageItems;
    }

    /**
     * Tapping outside closes the dialog; showInter runs once per preview, after the dialog is
     * shown.
     */
    public void previewImage(Bitmap bitmap) {
        final Dialog dialog = new Dialog(this);
        dialog.setCanceledOnTouchOutside(true);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.preview_image);
        ImageView imageView = dialog.findViewById(R.id.imageView);
        imageView.setImageBitmap(bitmap);

        dialog.show();
        showInter();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Applies the slide animation to the finish started by super.onBackPressed().
        overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        if (id == android.R.id.home) {
            // The up arrow finishes with the same animation as back; every item is still passed on
            // to the default handling.
            overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
            finish();
        }
        return super.onOptionsItemSelected(item);
    }
}
