/*
 * Shows the quotes of one category in a one-column list and loads more pages from the API as the
 * user scrolls down. The category arrives in the launching Intent as a serialized Category.
 * onCreate sets up the toolbar and views, requests the first page, attaches the scroll listener,
 * checks connectivity and loads ads. The first successful response builds the adapter, and each
 * later page from pagination is appended to that same adapter, so pagination depends on a first
 * load having succeeded. An error panel (Layout) takes the place of mainLayout when there is no
 * network or a request fails, and its retry button either rechecks connectivity or reloads from
 * page one.
 */
package com.tallaren.friendshipsmsbangla.activity;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.tallaren.friendshipsmsbangla.R;
import com.tallaren.friendshipsmsbangla.activity.details.ActivityQuotes;
import com.tallaren.friendshipsmsbangla.adapter.QuotesAdapter;
import com.tallaren.friendshipsmsbangla.api.ApiClient;
import com.tallaren.friendshipsmsbangla.api.ApiInterface;
import com.tallaren.friendshipsmsbangla.model.Category;
import com.tallaren.friendshipsmsbangla.model.DataResponse;
import com.tallaren.friendshipsmsbangla.model.Quotes;
import com.tallaren.friendshipsmsbangla.utils.Constant;
import com.tallaren.friendshipsmsbangla.utils.Tools;
import com.facebook.shimmer.ShimmerFrameLayout;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.sdsmdg.tastytoast.TastyToast;

import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class ActivityCategoryDetails extends AppCompatActivity {

    private AdView adView;
    /**
     * Intent extra key under which the caller must put a Serializable Category; initComponent
     * casts it back and reads its id and name.
     */
    public static final String CATEGORY_OBJECT = "key.CATEGORY_OBJECT";

    private ApiInterface apiInterface;
    private ShimmerFrameLayout shimmer;
    private ProgressBar progressbar;
    private TextView ToolbarTitle;
    private RecyclerView recyclerview;
    private GridLayoutManager layoutManager;

    private QuotesAdapter mAdapter;
    private List<Quotes> quotes;
    private Category category;

    /**
     * page starts at 1 for the first request, and pagination increments it before each further
     * request; the other three are refreshed from the layout manager on every scroll event.
     */
    private int pastVisibleItems, visibleItemCount, totalItemCount,  page = 1;
    /**
     * Starts true so no page is requested while the list is empty: the first downward scroll with
     * a nonzero item count clears it and records that count in previous_total.
     */
    private boolean isLoading = true;

    private int previous_total = 0; // total list items, used to check if new records have been added
    private int view_threshold = 15; // item count from bottom, when reached, will trigger pagination()


    private LinearLayout mainLayout;
    /**
     * Error panel shown in place of mainLayout; lyImage, lyTitle and btnRetry are its contents,
     * filled by showMessage and showMessageonFailure.
     */
    private RelativeLayout Layout;
    private ImageView lyImage;
    private TextView lyTitle;
    private Button btnRetry;
    private InterstitialAd mInterstitialAd;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_category_details);
        // setupToolbar must run first because initComponent writes the category name into
        // ToolbarTitle, and initComponent must run before getCategoryDetails and OnScroll, which
        // use category, shimmer, recyclerview and layoutManager.
        setupToolbar();
        initComponent();
        getCategoryDetails();
        OnScroll();
        CheckCnx();
        loadInter();

        adView = findViewById(R.id.adView);
        AdRequest adRequest = new AdRequest.Builder().build();
        adView.loadAd(adRequest);
    }

    private void setupToolbar(){
        // On API 22 and below the window is made fullscreen; newer versions keep the status bar.
        if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.LOLLIPOP_MR1) {
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                    WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }
        Toolbar toolbar = findViewById(R.id.toolbar);
        ToolbarTitle = findViewById(R.id.toolbar_title);
        setSupportActionBar(toolbar);
        ActionBar actionBar = getSupportActionBar();
        // The up arrow reaches onOptionsItemSelected as android.R.id.home; the built-in title is
        // hidden because the custom toolbar_title view shows the category name.
        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setHomeButtonEnabled(true);
        actionBar.setDisplayShowTitleEnabled(false);
    }

    private void initComponent() {
        // Requires the CATEGORY_OBJECT extra; the category is kept for every page request and for
        // the extras passed to ActivityQuotes.
        category = (Category) getIntent().getSerializableExtra(CATEGORY_OBJECT);
        ToolbarTitle.setText(category.getName());
        recyclerview = findViewById(R.id.recyclerview);
        // A span count of 1 puts one quote per row; OnScroll reads its counts and positions from
        // this same manager.
        layoutManager = new GridLayoutManager(this, 1);
        recyclerview.setLayoutManager(layoutManager);
        recyclerview.setHasFixedSize(true);
        recyclerview.setNestedScrollingEnabled(false);
        recyclerview.setHasFixedSize(true);

        shimmer = findViewById(R.id.shimmer);
        progressbar = findViewById(R.id.progressbar);
        mainLayout = findViewById(R.id.mainLayout);
        Layout = findViewById(R.id.Layout);
        lyImage = findViewById(R.id.lyImage);
        lyTitle = findViewById(R.id.lyTitle);
        btnRetry = findViewById(R.id.btnRetry);
    }

    private void loadInter(){
        // The interstitial is requested once per activity instance; showInter only shows it if it
        // has finished loading.
        String InterID = getResources().getString(R.string.Admob_interstitial);
        mInterstitialAd = new InterstitialAd(this);
        mInterstitialAd.setAdUnitId(InterID);
        AdRequest adRequest = new AdRequest.Builder().build();
        mInterstitialAd.loadAd(adRequest);
    }

    private void showInter(){
        // Constant.adCount is static, so the count carries across screens; with adShow at 3, for
        // example, the 3rd, 6th and 9th calls are the turns to show, and a turn where the ad is
        // not yet loaded is simply skipped while the counter still advances.
        Constant.adCount ++;
        if(Constant.adCount % Constant.adShow == 0) {
            if (mInterstitialAd.isLoaded()) {
                mInterstitialAd.show();
            }
        }
    }

    private void getCategoryDetails() {
        // Stored in the field so pagination can reuse the same service.
        apiInterface = ApiClient.getApiClient().create(ApiInterface.class);
        shimmer.setVisibility(View.VISIBLE);
        progressbar.setVisibility(View.VISIBLE);

        // Uses the current page value. A retry from the error panel resets it to the first page,
        // and a success builds a new adapter that replaces the list already shown.
        Call<List<DataResponse>> call = apiInterface.getCategoryDetails(category.getId(), page, Constant.QUOTES_PER_REQUEST);
        call.enqueue(new Callback<List<DataResponse>>() {
            @Override
            public void onResponse(Call<List<DataResponse>> call, Response<List<DataResponse>> response) {
                // The body is a list whose element 0 carries the status and element 1 carries the
                // quotes; only the status "OK" counts as success.
                if (response.isSuccessful() && response.body().get(0).getStatus().equals("OK")) {
                    shimmer.setVisibility(View.GONE);
                    progressbar.setVisibility(View.GONE);
                    quotes = response.body().get(1).getQuotes();
                    mAdapter = new QuotesAdapter(ActivityCategoryDetails.this, R.layout.item_quotes, quotes);
                    recyclerview.setAdapter(mAdapter);
                    // The click passes the category id, the category name and the clicked position
                    // so ActivityQuotes can find the same item, with type "CategoryDetails"
                    // identifying the caller; showInter runs after the new screen is requested.
                    mAdapter.setOnItemClickListener(new QuotesAdapter.OnItemClickListener() {
                        @Override
                        public void onItemClick(View view, Quotes quotes, int position) {
                            Intent intent = new Intent(getApplication(), ActivityQuotes.class);
                            intent.putExtra("CategoryID", category.getId());
                            intent.putExtra("Name", category.getName());
                            intent.putExtra("Value", false);
                            intent.putExtra("ItemID", position);
                            intent.putExtra("type", "CategoryDetails");
                            startActivity(intent);
                            showInter();
                        }
                    });
                } else {
                    // An unsuccessful HTTP status or a status other than "OK" only hides the
                    // loaders; unlike onFailure, no error panel is shown.
                    shimmer.setVisibility(View.GONE);
                    progressbar.setVisibility(View.GONE);
                }
            }

            @Override
            public void onFailure(Call<List<DataResponse>> call, Throwable t) {
                shimmer.setVisibility(View.GONE);
                progressbar.setVisibility(View.GONE);
                // The error panel's retry runs CheckData, which reloads from page one.
                showMessageonFailure(R.drawable.oops, "Oops Something's not right");
                mainLayout.setVisibility(View.GONE);
            }
        });
    }

    private void OnScroll(){
        recyclerview.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                visibleItemCount = layoutManager.getChildCount();
                totalItemCount = layoutManager.getItemCount();
                // Returns -1 when no item is fully visible, which only makes the threshold test
                // below harder to meet.
                pastVisibleItems = layoutManager.findFirstCompletelyVisibleItemPosition();

                // Only downward scrolling can trigger a load.
                if (dy > 0) {
                    if (isLoading) {
                        // A grown item count means the previous page has arrived, so another load
                        // is allowed.
                        if (totalItemCount > previous_total) {
                            isLoading = false;
                            previous_total = totalItemCount;
                        }
                    }

                    // Example with view_threshold 15: 40 items, 6 attached and the first fully
                    // visible at 19 gives 34 <= 34, so the next page is requested; isLoading then
                    // stays true until the count exceeds 40.
                    if (!isLoading && (totalItemCount - visibleItemCount) <= (pastVisibleItems + view_threshold)) {
                        page++;
                        pagination();
                        // pagination only enqueues the request, so setting the flag here still
                        // blocks further requests until a response grows the list.
                        isLoading = true;
                    }
                }
            }
        });
    }

    private void pagination(){
        // Only the progress bar is shown, not the shimmer, because the quotes already loaded stay
        // visible.
        progressbar.setVisibility(View.VISIBLE);
        Call<List<DataResponse>> call = apiInterface.getCategoryDetails(category.getId(), page, Constant.QUOTES_PER_REQUEST);
        call.enqueue(new Callback<List<DataResponse>>() {
            @Override
            public void onResponse(Call<List<DataResponse>> call, Response<List<DataResponse>> response) {
                if(response.isSuccessful() && response.body().get(0).getStatus().equals("OK")){
                    quotes = response.body().get(1).getQuotes();
                    // Appends to the adapter built by getCategoryDetails and refreshes it; the
                    // quotes field now holds only this page.
                    mAdapter.AddQuotes(quotes);
                    mAdapter.notifyDataSetChanged();
                } else {
                    // Nothing is added here, so previous_total stays equal to the item count and
                    // isLoading stays true; scrolling requests nothing more until CheckData resets
                    // previous_total.
                    TastyToast.makeText(getApplication(), getResources().getString(R.string.noData), TastyToast.LENGTH_LONG, TastyToast.INFO);
                }
                progressbar.setVisibility(View.GONE);
            }

            @Override
            public void onFailure(Call<List<DataResponse>> call, Throwable t) {
                progressbar.setVisibility(View.GONE);
                showMessageonFailure(R.drawable.oops, "Oops Something's not right");
                mainLayout.setVisibility(View.GONE);
            }
        });
    }

    private void CheckData(){
        // previous_total 0 lets the next downward scroll clear isLoading as soon as the reloaded
        // list has items.
        page = 1;
        previous_total = 0;
        getCategoryDetails();
        OnScroll();
        mainLayout.setVisibility(View.VISIBLE);
        Layout.setVisibility(View.GONE);
    }

    /**
     * Error panel for a failed request; its retry reloads data from page one, while showMessage's
     * retry only rechecks connectivity.
     */
    private void showMessageonFailure(int drawable, String message){
        if (Layout.getVisibility() == View.GONE) {
            Layout.setVisibility(View.VISIBLE);
        }
        lyImage.setImageResource(drawable);
        lyTitle.setText(message);
        btnRetry.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                CheckData();
            }
        });
    }

    /**
     * Only toggles the panels: when a network is available it shows mainLayout without requesting
     * anything, so content already loaded or still pending stays as it is.
     */
    private void CheckCnx(){
        if (Tools.isNetworkAvailable(this)) {
            mainLayout.setVisibility(View.VISIBLE);
            Layout.setVisibility(View.GONE);
        } else {
            showMessage(R.drawable.oops, getResources().getString(R.string.noCnx));
            mainLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Error panel for missing connectivity; its retry calls CheckCnx, which hides the panel once a
     * network is found but does not fetch data.
     */
    private void showMessage(int drawable, String message){
        if (Layout.getVisibility() == View.GONE) {
            Layout.setVisibility(View.VISIBLE);
        }
        lyImage.setImageResource(drawable);
        lyTitle.setText(message);
        btnRetry.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                CheckCnx();
            }
        });
    }

    @Override
    public void onResume(){
        // Runs on every return to the foreground, including right after onCreate.
        CheckCnx();
        super.onResume();
    }

    @Override
    public void onBackPressed() {
        finish();
        // The slide animation applies to the finish requested just above.
        overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
        super.onBackPressed();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_category_details, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int itemId = item.getItemId();
        // The up arrow closes this screen with the slide animation and search opens ActivitySearch
        // on top of it; true is returned for every item, so any other item is also reported as
        // handled.
        if (itemId == android.R.id.home) {
            finish();
            overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
        } else if (itemId == R.id.action_search) {
            startActivity(new Intent(getApplication(), ActivitySearch.class));
        }
        return true;
    }
}
