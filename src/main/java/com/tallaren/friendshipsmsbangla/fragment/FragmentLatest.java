/*
 * Shows the latest quotes as a one-column list that grows by pages as the user scrolls down.
 * getLatest loads the current page into a new adapter. OnScroll watches downward scrolling and
 * calls pagination to append the next page when the end of the list comes near. The fields page,
 * previous_total and isLoading carry that state between scroll events. Failure panels offer a
 * retry that resets the counters through CheckData, while offline panels hide the retry button.
 * Each tapped quote opens ActivityQuotes and advances the shared interstitial ad counter.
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

public class FragmentLatest extends Fragment {

    private View view;
    private ApiInterface apiInterface;

    private GridLayoutManager layoutManager;
    private RecyclerView recyclerview;
    private QuotesAdapter mAdapter;
    private List<Quotes> quotes;

    //Pagination
    private int page = 1;
    /**
     * Snapshot taken on each scroll event: rows attached to the layout, rows in the adapter, and
     * the first fully visible position.
     */
    private int visibleItemCount, totalItemCount, pastVisibleItems;
    /**
     * True while a page is on its way. It starts true, so the first downward scroll only records
     * the size of the initial list.
     */
    private boolean isLoading = true;
    /**
     * Adapter size at the point a load was last seen to finish. Growth beyond it clears isLoading.
     */
    private int previous_total = 0;
    /**
     * The next page is requested once the first fully visible row is within this many rows of the
     * attached rows' end.
     */
    private int view_threshold = 15;

    // Progress
    private ProgressBar progressbar;
    private ShimmerFrameLayout shimmer;
    private LinearLayout mainLayout;

    //Layout error
    private RelativeLayout Layout;
    private ImageView lyImage;
    private TextView lyTitle;
    private Button btnRetry;

    private AdView adView;
    private InterstitialAd mInterstitialAd;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_latest, container, false);
        initComponent();
        // LoadData runs only when online. Check then sets the panels, and when offline it shows
        // the no-connection panel without a retry button.
        if (Tools.isNetworkAvailable(getContext())) LoadData();
        Check();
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
        String adMobInterID = getActivity().getResources().getString(R.string.Admob_interstitial);
        mInterstitialAd = new InterstitialAd(getActivity());
        mInterstitialAd.setAdUnitId(adMobInterID);
        mInterstitialAd.loadAd(new AdRequest.Builder().build());
    }

    private void showInter() {
        Constant.adCount++;
        if (Constant.adCount % Constant.adShow == 0) {
            if (mInterstitialAd.isLoaded()) mInterstitialAd.show();
        }
    }

    private void getLatest() {
        // Creates apiInterface, which pagination reuses, so getLatest must run before any scroll
        // can request a page.
        apiInterface = ApiClient.getApiClient().create(ApiInterface.class);
        shimmer.setVisibility(View.VISIBLE);
        progressbar.setVisibility(View.VISIBLE);
        // page is 1 on the first load and again after CheckData resets it.
        Call<List<DataResponse>> call = apiInterface.getLatest(1, page, Constant.QUOTES_PER_REQUEST);
        call.enqueue(new Callback<List<DataResponse>>() {
            @Override
            public void onResponse(Call<List<DataResponse>> call, Response<List<DataResponse>> response) {
                // An answer that comes after the user left this screen is dropped.
                if (!isAdded()) return;
                shimmer.setVisibility(View.GONE);
                progressbar.setVisibility(View.GONE);
                // Checking size before get(1) keeps a short body from throwing. Each of the three
                // cases ends in the failure panel with content hidden.
                if (!response.isSuccessful() || response.body().size() < 2 || response.body().get(1).getQuotes() == null) {
                    showMessageonFailure(R.drawable.oops, "Oops Something's not right");
                    mainLayout.setVisibility(View.GONE);
                    return;
                }
                quotes = response.body().get(1).getQuotes();
                // A new adapter replaces every row, so a reload after retry starts the list over.
                mAdapter = new QuotesAdapter(getContext(), R.layout.item_quotes, quotes);
                recyclerview.setAdapter(mAdapter);

                mAdapter.setOnItemClickListener(new QuotesAdapter.OnItemClickListener() {
                    @Override
                    public void onItemClick(View view, Quotes obj, int position) {
                        Intent intent = new Intent(getContext(), ActivityQuotes.class);
                        intent.putExtra("Name", getContext().getResources().getString(R.string.nav_latest));
                        intent.putExtra("Value", true);
                        // The tapped row position goes out as ItemID, which can be past the first
                        // page once more pages have been appended.
                        intent.putExtra("ItemID", position);
                        intent.putExtra("type", "Latest");
                        startActivity(intent);
                        showInter();
                    }
                });
            }

            @Override
            public void onFailure(Call<List<DataResponse>> call, Throwable t) {
                // Loaders hide before the panel appears, so the retry button is not covered by the
                // shimmer.
                shimmer.setVisibility(View.GONE);
                progressbar.setVisibility(View.GONE);

                showMessageonFailure(R.drawable.oops, "Oops Something's not right");
                mainLayout.setVisibility(View.GONE);
            }
        });
    }

    private void OnScroll() {
        recyclerview.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);

                // Counts come from the GridLayoutManager set in initComponent.
                // findFirstCompletelyVisibleItemPosition returns -1 if no row is fully visible.
                visibleItemCount = layoutManager.getChildCount();
                totalItemCount = layoutManager.getItemCount();
                pastVisibleItems = layoutManager.findFirstCompletelyVisibleItemPosition();

                // Only downward scrolls count. Upward scrolls and passes with dy of 0 change no
                // state.
                if (dy > 0) {
                    if (isLoading) {
                        // The first downward scroll after a load sees the larger total and marks
                        // loading as done. With 20 rows after page 1, for example, previous_total
                        // becomes 20 and isLoading becomes false.
                        if (totalItemCount > previous_total) {
                            isLoading = false;
                            previous_total = totalItemCount;
                        }
                    }

                    // Worked case with 40 rows and 5 attached: a first fully visible position of
                    // 20 gives 35 <= 35, so the next page is requested. At position 19 the check
                    // is 35 <= 34 and nothing happens.
                    if (!isLoading && (totalItemCount - visibleItemCount)
                            <= (pastVisibleItems + view_threshold)) {
                        // page advances only when the request is sent. When offline, the error
                        // panel shows instead.
                        if (Tools.isNetworkAvailable(getContext())) {
                            page++;
                            pagination();
                            // Set after the request is queued. Because the callback runs later, no
                            // second request goes out until the adapter grows past previous_total.
                            // If a page adds no rows, isLoading stays true and scrolling requests
                            // nothing more until a reload.
                            isLoading = true;
                        } else {
                            // Offline here shows the panel without a retry button, and page stays
                            // where it was.
                            showMessage(R.drawable.oops, getContext().getResources().getString(R.string.noCnx));
                            mainLayout.setVisibility(View.GONE);
                        }
                    }
                }
            }
        });
    }

    private void pagination() {
        // Only the progress bar shows, not the shimmer, so the rows already loaded stay visible.
        progressbar.setVisibility(View.VISIBLE);
        Call<List<DataResponse>> call = apiInterface.getLatest(1, page, Constant.QUOTES_PER_REQUEST);
        call.enqueue(new Callback<List<DataResponse>>() {
            @Override
            public void onResponse(Call<List<DataResponse>> call, Response<List<DataResponse>> response) {
                if (!isAdded()) return;
                // The status is at index 0 and the quotes at index 1. Only "OK" appends rows;
                // another status leaves the list as it is and toasts noData, and an HTTP error
                // shows the error panel.
                if (response.isSuccessful() && response.body().get(0).getStatus().equals("OK")) {
                    quotes = response.body().get(1).getQuotes();
                    // AddQuotes receives this page's quotes, and the full refresh redraws every
                    // row. The quotes field now holds only the latest page.
                    mAdapter.AddQuotes(quotes);
                    mAdapter.notifyDataSetChanged();
                } else if (response.isSuccessful()) {
                    TastyToast.makeText(getContext(), getResources().getString(R.string.noData), TastyToast.LENGTH_LONG, TastyToast.INFO);
                } else {
                    showMessageonFailure(R.drawable.oops, "Oops Something's not right");
                    mainLayout.setVisibility(View.GONE);
                }
                // Reached on all three response branches, so the progress bar never stays up after
                // an answer.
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

    private void Check() {
        if (Tools.isNetworkAvailable(getContext())) {
            // Online, content shows and any earlier panel is hidden. The requests queued by
            // LoadData can still raise the panel later.
            mainLayout.setVisibility(View.VISIBLE);
            Layout.setVisibility(View.GONE);
        } else {
            showMessage(R.drawable.oops, getContext().getResources().getString(R.string.noCnx));
            mainLayout.setVisibility(View.GONE);
        }
    }

    private void LoadData() {
        // getLatest runs first so that apiInterface exists before the scroll listener can call
        // pagination.
        getLatest();
        OnScroll();
    }

    private void CheckData() {
        // Both counters reset, so the reload asks for page 1 and the next downward scroll clears
        // isLoading once the new list is counted. isLoading itself is left unchanged.
        page = 1;
        previous_total = 0;
        LoadData();
        mainLayout.setVisibility(View.VISIBLE);
        Layout.setVisibility(View.GONE);
    }

    /**
     * The failure panel keeps retry wired to CheckData, which reloads from the first page.
     */
    private void showMessageonFailure(int images, String Title) {
        if (Layout.getVisibility() == View.GONE) {
            Layout.setVisibility(View.VISIBLE);
        }
        lyImage.setImageResource(images);
        lyTitle.setText(Title);
        btnRetry.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CheckData();
            }
        });
    }

    /**
     * Used for offline cases. Unlike showMessageonFailure, it hides btnRetry and sets no listener,
     * so this panel offers no retry.
     */
    private void showMessage(int images, String Title) {
        if (Layout.getVisibility() == View.GONE) {
            Layout.setVisibility(View.VISIBLE);
        }
        lyImage.setImageResource(images);
        lyTitle.setText(Title);
        btnRetry.setVisibility(View.GONE);
    }

}
