/*
 * Shows the saved favorite quotes one per page in a ViewPager, opening at the index in the ItemID
 * extra, with the toolbar titled from the Name extra. The list is read once from
 * DatabaseHandler.getAllFavorites in onCreate. The favorite button, copy, share and the Quotes
 * Maker menu item all act on the quote at the pager's current index. Each page change refreshes
 * the favorite icon and counts toward an interstitial ad through the shared Constant.adCount. A
 * banner ad and one interstitial are requested when the screen is created.
 */
package com.tallaren.friendshipsmsbangla.activity.details;

import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.support.design.widget.FloatingActionButton;
import android.support.v4.view.ViewPager;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.tallaren.friendshipsmsbangla.R;
import com.tallaren.friendshipsmsbangla.adapter.DetailsAdapter;
import com.tallaren.friendshipsmsbangla.data.DatabaseHandler;
import com.tallaren.friendshipsmsbangla.model.Quotes;
import com.tallaren.friendshipsmsbangla.utils.Constant;
import com.tallaren.friendshipsmsbangla.utils.Tools;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.sdsmdg.tastytoast.TastyToast;

import java.util.List;

public class ActivityFavorites extends AppCompatActivity {

    private TextView ToolbarTitle;
    private ViewPager viewPager;
    /**
     * This is a snapshot taken in onCreate. setFav changes the database but not this list, so the
     * pages stay in place after a favorite is removed.
     */
    private List<Quotes> data;
    private DatabaseHandler db;
    private FloatingActionButton fav;
    private ImageView share, copy;
    private DetailsAdapter mAdapter;
    private AdView adView;
    private InterstitialAd mInterstitialAd;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.details_activity);
        setupToolbar();

        db = new DatabaseHandler(this);
        data = db.getAllFavorites();

        fav = findViewById(R.id.fav);
        share = findViewById(R.id.share);
        copy = findViewById(R.id.copy);

        viewPager = findViewById(R.id.viewPager);
        mAdapter = new DetailsAdapter(getApplicationContext(),true, R.layout.item_details, data);
        viewPager.setAdapter(mAdapter);
        // getExtras() is read without a null check, so this screen expects to be started with
        // ItemID here and Name in setupToolbar.
        viewPager.setCurrentItem(getIntent().getExtras().getInt("ItemID"));

        //Check Favorite
        CheckFav();

        //ViewPg
        EditPgView();

        fav.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                setFav();
            }
        });

        copy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Copy and share both use the body of the quote at the pager's current index.
                Tools.Copy(ActivityFavorites.this, data.get(viewPager.getCurrentItem()).getBody());
                TastyToast.makeText(getApplication(),"Copied", TastyToast.LENGTH_LONG, TastyToast.SUCCESS);
            }
        });

        share.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Tools.Share(ActivityFavorites.this, data.get(viewPager.getCurrentItem()).getBody());
            }
        });

        // loadInter is only called here, so one interstitial is requested for each time this
        // screen is created.
        loadInter();

        //Load Ad Banner

            adView = findViewById(R.id.adView);
            AdRequest adRequest = new AdRequest.Builder().build();
            adView.loadAd(adRequest);

    }

    private void setupToolbar() {
        // The fullscreen flag is applied only on API 22 (LOLLIPOP_MR1) and below.
        if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.LOLLIPOP_MR1) {
            getWindow().setFlags(
                    WindowManager.LayoutParams.FLAG_FULLSCREEN,
                    WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }
        Toolbar toolbar = findViewById(R.id.toolbar);
        ToolbarTitle = findViewById(R.id.toolbar_title);
        setSupportActionBar(toolbar);
        toolbar.setTitleTextColor(Color.WHITE);
        ActionBar actionBar = getSupportActionBar();
        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setHomeButtonEnabled(true);
        actionBar.setDisplayShowTitleEnabled(false);
        ToolbarTitle.setText(getIntent().getExtras().getString("Name"));
    }

    private void loadInter(){
        String id = getResources().getString(R.string.Admob_interstitial);
        mInterstitialAd = new InterstitialAd(this);
        mInterstitialAd.setAdUnitId(id);
        AdRequest adRequest = new AdRequest.Builder().build();
        mInterstitialAd.loadAd(adRequest);

    }

    /**
     * Counts a page change and shows the interstitial only on every adShow-th count, and only if
     * the ad has finished loading.
     */
    private void showInter(){
            // adCount is a static field in Constant, so the count carries over from any other code
            // that updates it. For example, with adShow at 3, counts 3, 6 and 9 reach the isLoaded
            // check and the other counts do nothing.
            Constant.adCount = Constant.adCount + 1;
            if (Constant.adCount % Constant.adShow == 0) {
                if (mInterstitialAd.isLoaded()) {
                    mInterstitialAd.show();
                }
            }

    }

    //Fav
    private void setFav(){
        // This toggles the state. An existing favorite with this quote's id is deleted and the
        // icon turns to the outline. Otherwise the quote is added and the icon turns solid.
        Quotes post = data.get(viewPager.getCurrentItem());
        if (db.isFavoritesExist(data.get(viewPager.getCurrentItem()).getId())){
            db.deleteFavorites(post);
            fav.setImageResource(R.drawable.ic_fav_outline);
            TastyToast.makeText(getApplication(),getResources().getString(R.string.removeFav), TastyToast.LENGTH_LONG, TastyToast.ERROR);
        }else {
            db.addOneFavorite(post);
            fav.setImageResource(R.drawable.ic_fav_solid);
            TastyToast.makeText(getApplication(),getResources().getString(R.string.addFav), TastyToast.LENGTH_LONG, TastyToast.SUCCESS);
        }
    }

    /**
     * Sets the icon from the database state of the current page. It is called once after the
     * starting page is set, because the page-change listener is attached afterwards and never sees
     * that first page. It is called again on every onPageSelected.
     */
    private void CheckFav(){
        if (db.isFavoritesExist(data.get(viewPager.getCurrentItem()).getId())){
            fav.setImageResource(R.drawable.ic_fav_solid);
        }else {
            fav.setImageResource(R.drawable.ic_fav_outline);
        }
    }

    //ViewPager
    private void EditPgView(){
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                CheckFav();
                showInter();
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

        // This sets a 100-pixel gap between pages.
        viewPager.setPageMargin(100);
        viewPager.setPageTransformer(false, new ViewPager.PageTransformer() {
            @Override
            public void transformPage(View page, float position) {
                // Position is recomputed from the page's left edge relative to the scroll, giving
                // 0 for the centred page and ±1 for its neighbours. For example, with a width of
                // 1080, no padding and scrollX 0, a page at left 1080 gives 1.
                int pageWidth = viewPager.getMeasuredWidth() - viewPager.getPaddingLeft() - viewPager.getPaddingRight();
                int pageHeight = viewPager.getHeight();
                int paddingLeft = viewPager.getPaddingLeft();
                float transformPos = (float) (page.getLeft() - (viewPager.getScrollX() + paddingLeft)) / pageWidth;

                // Alpha is 0.8 + |1 - |pos||. This gives 1.8 at the centre and 0.8 at ±1, and it
                // rises again past ±1, for example 1.3 at ±1.5.
                page.setAlpha(0.8f + Math.abs(Math.abs(transformPos) - 1));

                // The lift is one percent of the pager height, as an upward (negative)
                // translation. A height of 1600 gives -16 through integer division.
                int max_trans = -pageHeight / 100;

                //If the page is offscreen to the left

                if (transformPos < -1){
                    // Pages more than one width from the centre are squashed to 70% height and not
                    // shifted.
                    page.setScaleY(.7f);
                    page.setTranslationY(0);
                }else if (transformPos <= 1){
                    // Closer pages rise in proportion to how near they are to the centre: -16 at
                    // 0, -8 at ±0.5 and 0 at ±1, with a height of 1600.
                    float translate_y = max_trans * (1 - Math.abs(transformPos));

                    page.setScaleY(1);
                    page.setTranslationY(translate_y);
                }else {

                    page.setTranslationY(0);
                    page.setScaleY(.7f);
                }


            }
        });


    }



    @Override
    protected void onResume() {
        super.onResume();

    }

    @Override
    public void onBackPressed() {
        finish();
        // The slide animation is set right after finish so that it applies to this exit.
        overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
        super.onBackPressed();
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        //Hide Quotes Maker
        if (Constant.QuotesMaker.equals(false)){
            menu.findItem(R.id.QMaker).setVisible(false);
        }
        return super.onPrepareOptionsMenu(menu);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_details, menu);
        // Returning true lets the inflated menu be shown.
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        switch (item.getItemId()) {
            // The toolbar's up arrow arrives as android.R.id.home and closes the screen with the
            // same slide as the back button.
            case android.R.id.home:
                finish();
                overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
                break;

            case R.id.QMaker:
                Tools.QMaker(ActivityFavorites.this, data.get(viewPager.getCurrentItem()).getBody());
                break;
        }
        // true is returned for every item, including ids that the switch does not handle.
        return true;
    }
}
