/*
 * Shows server-fetched quotes one per page in a swipeable pager, with favorite, copy, share and
 * quote-maker actions on the visible page, plus banner and interstitial ads. onCreate sets the
 * toolbar title from the "Name" extra, binds the views, then checks connectivity. Offline, it
 * shows only the message panel. Online, it opens the local favorites database, sends the request
 * chosen by the "type" extra and, on a good response, fills the pager and jumps to "ItemID". Every
 * action reads the shared quotes list at viewPager.getCurrentItem(). Each page change refreshes
 * the favorite icon, reports a view for that quote and counts toward an interstitial.
 */
package com.tallaren.friendshipsmsbangla.activity.details;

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
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.tallaren.friendshipsmsbangla.R;
import com.tallaren.friendshipsmsbangla.adapter.DetailsAdapter;
import com.tallaren.friendshipsmsbangla.api.ApiClient;
import com.tallaren.friendshipsmsbangla.api.ApiInterface;
import com.tallaren.friendshipsmsbangla.data.DatabaseHandler;
import com.tallaren.friendshipsmsbangla.model.DataResponse;
import com.tallaren.friendshipsmsbangla.model.Quotes;
import com.tallaren.friendshipsmsbangla.utils.Constant;
import com.tallaren.friendshipsmsbangla.utils.Tools;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.sdsmdg.tastytoast.TastyToast;

import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class ActivityQuotes extends AppCompatActivity {

    private AdView adView;
    private InterstitialAd mInterstitialAd;
    private ApiInterface apiInterface;
    private DatabaseHandler db;
    private RelativeLayout Layout;
    private ViewPager viewPager;
    private LinearLayout mainLayout, action;
    private FloatingActionButton fav;
    private ImageView lyImage,copy,share;
    private TextView lyTitle, ToolbarTitle;
    private Button btnRetry;
    private DetailsAdapter mAdapter;
    /**
     * Value of the "type" extra; it picks which of the four requests LoadData sends.
     */
    private String Mode;
    /**
     * Stays null until a response passes the checks in onResponse; the copy, share, favorite and
     * quote-maker actions all return early while it is null.
     */
    private List<Quotes> quotes;

    /**
     * Order matters: initComponent must bind the views before CheckCnx touches them. The launching
     * intent must carry an extras bundle, because getExtras() returns null when there are none,
     * and the code dereferences it here and in LoadData.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.details_activity);
        setupToolbar();
        initComponent();
        CheckCnx();
        // This runs inside onCreate, before any network callback can arrive, so mInterstitialAd
        // already exists when a page change first reaches showInter.
        loadInter();

        adView = findViewById(R.id.adView);
        AdRequest adRequest = new AdRequest.Builder().build();
        adView.loadAd(adRequest);
    }

    private void setupToolbar() {
        // On API 22 and below the window is made fullscreen, which hides the status bar.
        if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.LOLLIPOP_MR1) {
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                    WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }
        Toolbar toolbar = findViewById(R.id.toolbar);
        ToolbarTitle = findViewById(R.id.toolbar_title);
        setSupportActionBar(toolbar);
        ActionBar actionBar = getSupportActionBar();
        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setHomeButtonEnabled(true);
        // The built-in title is turned off; the custom toolbar_title TextView shows the "Name"
        // extra instead.
        actionBar.setDisplayShowTitleEnabled(false);
        ToolbarTitle.setText(getIntent().getExtras().getString("Name"));
    }

    private void initComponent() {
        mainLayout = findViewById(R.id.mainLayout);
        action = findViewById(R.id.action);

        Layout = findViewById(R.id.Layout);
        lyImage = findViewById(R.id.lyImage);
        lyTitle = findViewById(R.id.lyTitle);
        btnRetry = findViewById(R.id.btnRetry);

        fav = findViewById(R.id.fav);
        copy = findViewById(R.id.copy);
        share = findViewById(R.id.share);

        viewPager = findViewById(R.id.viewPager);
    }

    private void loadInter(){
        String admob_interstitial_id = getResources().getString(R.string.Admob_interstitial);

        mInterstitialAd = new InterstitialAd(this);
        mInterstitialAd.setAdUnitId(admob_interstitial_id);
        mInterstitialAd.loadAd(new AdRequest.Builder().build());
    }
    /**
     * Constant.adCount is static and shared app-wide, so the count carries across screens. With
     * adShow = 3, the counts 3, 6 and 9 show the ad. If the ad isn't loaded at that moment, that
     * turn is skipped and not retried.
     */
    private void showInter(){
        Constant.adCount++;
        if (Constant.adCount%Constant.adShow==0){
            if (mInterstitialAd.isLoaded()) {
                mInterstitialAd.show();
            }
        }
    }
    /**
     * When offline, db, the list and the click listeners are never set up, and only the message
     * panel is shown. When online, the listeners are attached at once, but quotes is only assigned
     * later, in onResponse; until then they do nothing.
     */
    private void CheckCnx() {
        // Connectivity is checked only once, at creation; nothing else calls CheckCnx, so
        // regaining the network later doesn't load anything.
        if (!Tools.isNetworkAvailable(this)) {
            showMessage(R.drawable.oops, getResources().getString(R.string.noCnx));
            mainLayout.setVisibility(View.GONE);
            action.setVisibility(View.GONE);
        } else {
            // db must exist before the response arrives, because onResponse calls CheckFav, which
            // queries it.
            db = new DatabaseHandler(getApplication());
            LoadData();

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
                    if (quotes == null) return;
                    Tools.Copy(ActivityQuotes.this, quotes.get(viewPager.getCurrentItem()).getBody());
                    TastyToast.makeText(getApplication(), "Copied", TastyToast.LENGTH_LONG, TastyToast.SUCCESS);
                }
            });
            share.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (quotes == null) return;
                    Tools.Share(ActivityQuotes.this, quotes.get(viewPager.getCurrentItem()).getBody());
                }
            });
            // The content is shown and the message panel hidden right away, so the pager stays
            // empty until the asynchronous response fills it.
            mainLayout.setVisibility(View.VISIBLE);
            action.setVisibility(View.VISIBLE);
            Layout.setVisibility(View.GONE);
        }
    }

    private void LoadData() {
        apiInterface = ApiClient.getApiClient().create(ApiInterface.class);

        // Mapping: "Latest" and "Viewed" take no argument, "CategoryDetails" also needs the int
        // "CategoryID", and any other value is treated as a search using "Keyword". A missing
        // "type" makes Mode null and equals throws.
        Mode = getIntent().getExtras().getString("type");
        Call<List<DataResponse>> call;
        if (Mode.equals("Latest"))
            call = apiInterface.getLatestDetails();
        else if (Mode.equals("Viewed"))
            call = apiInterface.getViewedDetails();
        else if (Mode.equals("CategoryDetails"))
            call = apiInterface.getQuotesBy(getIntent().getExtras().getInt("CategoryID"));
        else call = apiInterface.getSearch(getIntent().getExtras().getString("Keyword"));

        // enqueue returns at once; Retrofit on Android delivers these callbacks on the main
        // thread, so they may touch views directly.
        call.enqueue(new Callback<List<DataResponse>>() {
            @Override
            public void onResponse(Call<List<DataResponse>> call, Response<List<DataResponse>> response) {
                List<DataResponse> result = response.body();
                // The quotes are taken from the second element of the response. An error response,
                // or a body without them, is reported like a failure.
                if (!response.isSuccessful() || result.size() < 2 || result.get(1).getQuotes() == null) {
                    TastyToast.makeText(getApplication(), "Oops Something's not right", TastyToast.LENGTH_LONG, TastyToast.ERROR);
                    return;
                }
                quotes = result.get(1).getQuotes();

                // The "Value" extra decides whether each page shows its category name.
                mAdapter = new DetailsAdapter(ActivityQuotes.this,getIntent().getExtras().getBoolean("Value"),R.layout.item_details,quotes);
                viewPager.setAdapter(mAdapter);
                // ViewPager clamps the index into 0 to count - 1. When the index differs from the
                // initial item 0, this also fires onPageSelected, which reports a view and counts
                // an ad turn.
                viewPager.setCurrentItem(getIntent().getExtras().getInt("ItemID"));
                // Called explicitly because item 0 produces no page-selected event, so the icon
                // for the first page would not otherwise be set.
                CheckFav();
            }

            @Override
            public void onFailure(Call<List<DataResponse>> call, Throwable t) {
                TastyToast.makeText(getApplication(), "Oops Something's not right", TastyToast.LENGTH_LONG, TastyToast.ERROR);
            }
        });
    }

    /**
     * Fire-and-forget: both callbacks are empty, so the result and any failure are ignored and
     * nothing on screen changes. It also replaces the apiInterface field on each call.
     */
    private void UpdateViews(int id) {
        apiInterface = ApiClient.getApiClient().create(ApiInterface.class);

        Call<List<DataResponse>> call = apiInterface.setViews(id);
        call.enqueue(new Callback<List<DataResponse>>() {
            @Override
            public void onResponse(Call<List<DataResponse>> call, Response<List<DataResponse>> response) {
            }

            @Override
            public void onFailure(Call<List<DataResponse>> call, Throwable t) {
            }
        });
    }

    /**
     * Toggles based on the stored state, not the icon. DetailsAdapter pages write the same
     * favorites rows, so the button's icon reflects those changes only when CheckFav next runs.
     */
    private void setFav() {
        if (quotes == null) return;
        Quotes quote = quotes.get(viewPager.getCurrentItem());
        if (db.isFavoritesExist(quotes.get(viewPager.getCurrentItem()).getId())) {
            db.deleteFavorites(quote);
            fav.setImageResource(R.drawable.ic_fav_outline);
            TastyToast.makeText(getApplication(), getResources().getString(R.string.removeFav), TastyToast.LENGTH_LONG, TastyToast.ERROR);
        } else {
            db.addOneFavorite(quote);
            fav.setImageResource(R.drawable.ic_fav_solid);
            TastyToast.makeText(getApplication(), getResources().getString(R.string.addFav), TastyToast.LENGTH_LONG, TastyToast.SUCCESS);
        }
    }

    /**
     * Needs quotes to be non-null and db to be set; it is reached only from onResponse and from
     * page changes after data has loaded.
     */
    private void CheckFav() {
        if (db.isFavoritesExist(quotes.get(viewPager.getCurrentItem()).getId()))
            fav.setImageResource(R.drawable.ic_fav_solid);
        else
            fav.setImageResource(R.drawable.ic_fav_outline);
    }

    private void EditPgView(){
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageSelected(int position) {
                // Order per selection: refresh the icon, send setViews with the id of the
                // now-current quote, then count toward the interstitial.
                CheckFav();
                UpdateViews(quotes.get(viewPager.getCurrentItem()).getId());
                showInter();
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }
        });

        // Leaves 100 px between neighbouring pages.
        viewPager.setPageMargin(100);
        // Lifts and fades pages by their distance from the center; side pages are squeezed vertically.
        viewPager.setPageTransformer(false, new ViewPager.PageTransformer() {
            @Override
            public void transformPage(View page, float position) {

                // The offset is measured from the page's left edge against the scroll position, in
                // page widths, rather than taken from the position argument. A page aligned with
                // scrollX + paddingLeft gives 0; the next page gives slightly more than 1 because
                // of the margin.
                int pageWidth = viewPager.getMeasuredWidth() - viewPager.getPaddingLeft() - viewPager.getPaddingRight();
                int pageHeight = viewPager.getHeight();
                int paddingLeft = viewPager.getPaddingLeft();

                float transformPos = (float) (page.getLeft() - (viewPager.getScrollX() + paddingLeft)) / pageWidth;

                // Worked values: transformPos 0 gives 1.8, ±0.5 gives 1.3, ±1 gives 0.8, and ±2
                // gives 1.8 again.
                page.setAlpha(Math.abs(Math.abs(transformPos) - 1) + 0.8f);

                // The integer division truncates toward zero: a height of 1600 gives -16, so the
                // centered page is lifted 16 px and a page at ±0.5 is lifted 8 px. Heights under
                // 100 give 0.
                int maxTranslation = -pageHeight / 100;

                // Pages more than one width away on either side are squeezed to 70% height with no
                // lift.
                if (transformPos < -1) {
                    page.setScaleY(0.70f);
                    page.setTranslationY(0);
                } else if (transformPos <= 1) {
                    page.setScaleY(1.0f);
                    page.setTranslationY(maxTranslation * (1 - Math.abs(transformPos)));
                } else {
                    page.setTranslationY(0);
                    page.setScaleY(0.70f);
                }
            }
        });
    }

    /**
     * Reuses the message panel for status text; the retry button is always hidden here.
     */
    private void showMessage(int image, String text) {
        if (Layout.getVisibility() == View.GONE) {
            Layout.setVisibility(View.VISIBLE);
        }
        lyImage.setImageResource(image);
        lyTitle.setText(text);
        btnRetry.setVisibility(View.GONE);
    }

    @Override
    public void onBackPressed() {
        finish();
        // Applies the slide-out animation pair to this exit, as the home button does.
        overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
        super.onBackPressed();
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        if (Constant.QuotesMaker.equals(false)){
            MenuItem makerItem = menu.findItem(R.id.QMaker);
            makerItem.setVisible(false);
        }
        return super.onPrepareOptionsMenu(menu);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_details, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Every item is reported as handled by returning true. The quote-maker item acts only once
        // quotes have loaded.
        switch (item.getItemId()) {
            case R.id.QMaker:
                if (quotes != null) Tools.QMaker(this,quotes.get(viewPager.getCurrentItem()).getBody());
                break;
            case android.R.id.home:
                finish();
                overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
                break;
        }
        return true;
    }
}
