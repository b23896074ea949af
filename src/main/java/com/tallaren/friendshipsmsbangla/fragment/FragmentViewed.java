/*
 * Shows a paged list of viewed quotes fetched through Retrofit, along with a banner ad and an
 * interstitial. onCreateView looks up the views and, if the network is up, calls LoadData, which
 * fetches the first page through getViewed and attaches the scroll listener that calls pagination
 * for later pages. Check then shows either the list or a no-connection panel. getViewed creates
 * the apiInterface that pagination reuses, so pagination depends on getViewed having run first.
 * The fields page, isLoading and previous_total are shared by the scroll listener, pagination and
 * CheckData, and both request paths read the quotes from element 1 of the returned list.
 */
package com.tallaren.friendshipsmsbangla.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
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

public class FragmentViewed extends Fragment {

    private View view;
    private QuotesAdapter mAdapter;
    private RecyclerView recyclerview;
    private ShimmerFrameLayout shimmer;
    private ProgressBar progressbar;
    private LinearLayout mainLayout;
    private RelativeLayout Layout;
    private ImageView lyImage;
    private TextView lyTitle;
    private Button btnRetry;
    private ApiInterface apiInterface;
    /**
     * Holds the page most recently received; after pagination it contains only the newest page,
     * which is handed to the adapter through AddQuotes.
     */
    private List<Quotes> quotes;
    private AdView adView;
    private InterstitialAd mInterstitialAd;

    /**
     * A one-column grid; the scroll listener reads the child count, the item count and the first
     * fully visible position from it.
     */
    private GridLayoutManager layoutManager;
    private int visibleItemCount;
    private int totalItemCount;
    private int pastVisibleItems;

    //For Pagination
    private int page = 1;
    /**
     * True while a page is expected but not yet counted; the scroll listener clears it once
     * totalItemCount grows past previous_total.
     */
    private boolean isLoading = true;
    private int previous_total = 0;
    /**
     * A new page is requested once total minus visible items is no more than pastVisibleItems plus
     * this value. For example, with 20 items loaded, 5 visible and the first fully visible item at
     * 0, the check is 15 <= 15, so it fires.
     */
    private int view_threshold = 15;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_latest, container, false);
        initComponent();
        // Without a network, no request is sent and no scroll listener is added; Check below then
        // shows the no-connection panel with the retry button hidden.
        if (Tools.isNetworkAvailable(getContext())) {
            LoadData();
        }
        Check();
        // The interstitial is loaded up front so that showInter can display it later, but only
        // once isLoaded reports it ready.
        loadInter();
        adView = view.findViewById(R.id.adView);
        AdRequest adRequest = new AdRequest.Builder().build();
        adView.loadAd(adRequest);
        return view;
    }

    private void initComponent() {
        recyclerview = view.findViewById(R.id.recyclerview);
        layoutManager = new GridLayoutManager(getContext(), 1);
        recyclerview.setLayoutManager(layoutManager);
        recyclerview.setHasFixedSize(true);
        recyclerview.setNestedScrollingEnabled(false);
        recyclerview.setHasFixedSize(true);
        shimmer = view.findViewById(R.id.shimmer);
        progressbar = view.findViewById(R.id.progressbar);
        mainLayout = view.findViewById(R.id.mainLayout);
        Layout = view.findViewById(R.id.Layout);
        lyImage = view.findViewById(R.id.lyImage);
        lyTitle = view.findViewById(R.id.lyTitle);
        btnRetry = view.findViewById(R.id.btnRetry);
    }

    private void loadInter() {
        String get_inter_id = getActivity().getResources().getString(R.string.Admob_interstitial);
        mInterstitialAd = new InterstitialAd(getActivity());
        mInterstitialAd.setAdUnitId(get_inter_id);
        mInterstitialAd.loadAd(new AdRequest.Builder().build());
    }

    /**
     * Counts every item click in the shared Constant.adCount and shows the interstitial only on
     * every adShow-th click, and only if it is loaded. For example, if adShow were 3, the third
     * and sixth clicks would show it.
     */
    private void showInter() {
        Constant.adCount = Constant.adCount + 1;
        if (Constant.adCount % Constant.adShow == 0) {
            if (mInterstitialAd.isLoaded()) {
                mInterstitialAd.show();
            }
        }
    }

    /**
     * Requests the current page with Constant.QUOTES_PER_REQUEST items and keeps the shimmer and
     * progress bar visible until an answer arrives.
     */
    private void getViewed() {
        apiInterface = ApiClient.getApiClient().create(ApiInterface.class);
        shimmer.setVisibility(View.VISIBLE);
        progressbar.setVisibility(View.VISIBLE);

        Call<List<DataResponse>> call = apiInterface.getViewed(page, Constant.QUOTES_PER_REQUEST);
        call.enqueue(new Callback<List<DataResponse>>() {
            @Override
            public void onResponse(Call<List<DataResponse>> call, Response<List<DataResponse>> response) {
                // An answer that comes after the user left this screen is dropped.
                if (!isAdded()) return;
                shimmer.setVisibility(View.GONE);
                progressbar.setVisibility(View.GONE);
                // The body must have at least two elements, and element 1 must carry quotes.
                // Otherwise, just as on an HTTP error, the error panel with a retry action
                // replaces the list.
                if (!response.isSuccessful() || response.body().size() < 2 || response.body().get(1).getQuotes() == null) {
                    showMessageonFailure(R.drawable.oops, "Oops Something's not right");
                    mainLayout.setVisibility(View.GONE);
                    return;
                }
                quotes = response.body().get(1).getQuotes();
                // A new adapter replaces any previous one, so a retry starts the list over from
                // the first page.
                mAdapter = new QuotesAdapter(getContext(), R.layout.item_quotes, quotes);
                recyclerview.setAdapter(mAdapter);
                mAdapter.setOnItemClickListener(new QuotesAdapter.OnItemClickListener() {
                    @Override
                    public void onItemClick(View view, Quotes obj, int position) {
                        // The extras pass the screen title, a true Value flag, the clicked
                        // position and the type Viewed to ActivityQuotes; the ad counter is
                        // advanced after the activity is started.
                        Intent intent = new Intent(getContext(), ActivityQuotes.class);
                        intent.putExtra("Name", getContext().getResources().getString(R.string.nav_viewed));
                        intent.putExtra("Value", true);
                        intent.putExtra("ItemID", position);
                        intent.putExtra("type", "Viewed");
                        startActivity(intent);
                        showInter();
                    }
                });
            }

            @Override
            public void onFailure(Call<List<DataResponse>> call, Throwable t) {
                // A network or parsing failure ends the loading indicators and shows the error
                // panel with its retry action.
                shimmer.setVisibility(View.GONE);
                progressbar.setVisibility(View.GONE);
                showMessageonFailure(R.drawable.oops, "Oops Something's not right");
                mainLayout.setVisibility(View.GONE);
            }
        });
    }

    /**
     * Only downward scrolls (dy > 0) count. While isLoading is set, it is cleared once the item
     * count exceeds previous_total, and the new count is recorded, so a load counts as finished
     * only when new items appear. For example, after a first page of 20 items, previous_total
     * becomes 20 and isLoading becomes false.
     */
    private void OnScroll() {
        recyclerview.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                visibleItemCount = layoutManager.getChildCount();
                totalItemCount = layoutManager.getItemCount();
                pastVisibleItems = layoutManager.findFirstCompletelyVisibleItemPosition();
                if (dy > 0) {
                    if (isLoading) {
                        if (totalItemCount > previous_total) {
                            isLoading = false;
                            previous_total = totalItemCount;
                        }
                    }
                    if (!isLoading && (totalItemCount - visibleItemCount) <= (pastVisibleItems + view_threshold)) {
                        // The page number advances only when the request is sent, and no further
                        // page is requested until the item count grows again.
                        if (Tools.isNetworkAvailable(getContext())) {
                            page++;
                            pagination();
                            isLoading = true;
                        } else {
                            // When offline, the no-connection panel without a retry button
                            // replaces the list, and page is not advanced.
                            showMessage(R.drawable.oops, getContext().getResources().getString(R.string.noCnx));
                            mainLayout.setVisibility(View.GONE);
                        }

                    }
                }
            }
        });
    }

    /**
     * Fetches the page that the scroll listener has already advanced, using the apiInterface
     * created in getViewed, and adds the results to the existing adapter.
     */
    private void pagination() {
        progressbar.setVisibility(View.VISIBLE);
        Call<List<DataResponse>> call = apiInterface.getViewed(page, Constant.QUOTES_PER_REQUEST);
        call.enqueue(new Callback<List<DataResponse>>() {
            @Override
            public void onResponse(Call<List<DataResponse>> call, Response<List<DataResponse>> response) {
                if (!isAdded()) return;
                // Quotes are appended only when element 0 reports "OK"; another status shows the
                // no-data toast and leaves the list unchanged, and an HTTP error shows the error
                // panel.
                if (response.isSuccessful() && response.body().get(0).getStatus().equals("OK")) {
                    quotes = response.body().get(1).getQuotes();
                    mAdapter.AddQuotes(quotes);
                    // Redrawing shows the added items and raises the item count, which lets the
                    // scroll listener clear isLoading again.
                    mAdapter.notifyDataSetChanged();
                } else if (response.isSuccessful()) {
                    // The item count does not grow here, so isLoading stays true and further
                    // scrolling requests no more pages.
                    TastyToast.makeText(getContext(), getResources().getString(R.string.noData), TastyToast.LENGTH_LONG, TastyToast.INFO);
                } else {
                    showMessageonFailure(R.drawable.oops, "Oops Something's not right");
                    mainLayout.setVisibility(View.GONE);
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

    private void CheckData() {
        // Used by the retry button to reload from the first page and show the list again.
        page = 1;
        // Resetting previous_total to 0 lets the scroll listener treat the reloaded first page as
        // new items.
        previous_total = 0;
        LoadData();
        mainLayout.setVisibility(View.VISIBLE);
        Layout.setVisibility(View.GONE);
    }

    private void LoadData() {
        getViewed();
        OnScroll();
    }

    /**
     * Shows the error panel with the given image and text and sets the retry button to call
     * CheckData; unlike showMessage, it leaves the button's visibility unchanged.
     */
    private void showMessageonFailure(int img, String Message) {
        if (Layout.getVisibility() == View.GONE) {
            Layout.setVisibility(View.VISIBLE);
        }
        lyImage.setImageResource(img);
        lyTitle.setText(Message);
        btnRetry.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                CheckData();
            }
        });
    }

    /**
     * Runs after any first request has started and chooses what is visible from the network state
     * alone, either the list or the no-connection panel.
     */
    private void Check() {
        if (Tools.isNetworkAvailable(getContext())) {
            mainLayout.setVisibility(View.VISIBLE);
            Layout.setVisibility(View.GONE);
        } else {
            showMessage(R.drawable.oops, getContext().getResources().getString(R.string.noCnx));
            mainLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Used for the no-connection case: it shows the same panel as showMessageonFailure but hides
     * the retry button, so no retry is offered from here.
     */
    private void showMessage(int img, String Message) {
        if (Layout.getVisibility() == View.GONE) {
            Layout.setVisibility(View.VISIBLE);
        }
        lyImage.setImageResource(img);
        lyTitle.setText(Message);
        btnRetry.setVisibility(View.GONE);
    }
}
