/*
 * Builds the home screen. It inflates one view, binds its widgets once, then sends three Retrofit
 * requests that fill a horizontal category strip, a featured quote card and a one-column list of
 * latest quotes. All three requests share the apiInterface field, which only getCategory creates,
 * so CheckData must queue getCategory before getLatest and getRand. A shimmer and progress bar
 * cover the content until the latest list arrives, and failures swap in an error panel whose retry
 * button reruns CheckData. Tapping a category, a quote or a "more" link opens another screen and
 * advances the shared interstitial ad counter.
 */
package com.tallaren.friendshipsmsbangla.fragment;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.CardView;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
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

import com.tallaren.friendshipsmsbangla.ActivityMain;
import com.tallaren.friendshipsmsbangla.R;
import com.tallaren.friendshipsmsbangla.activity.ActivityCategoryDetails;
import com.tallaren.friendshipsmsbangla.activity.ActivityQuotesMaker;
import com.tallaren.friendshipsmsbangla.activity.details.ActivityQuotes;
import com.tallaren.friendshipsmsbangla.adapter.CategoryAdapter;
import com.tallaren.friendshipsmsbangla.adapter.QuotesAdapter;
import com.tallaren.friendshipsmsbangla.api.ApiClient;
import com.tallaren.friendshipsmsbangla.api.ApiInterface;
import com.tallaren.friendshipsmsbangla.model.Category;
import com.tallaren.friendshipsmsbangla.model.DataResponse;
import com.tallaren.friendshipsmsbangla.model.Quotes;
import com.tallaren.friendshipsmsbangla.utils.Constant;
import com.tallaren.friendshipsmsbangla.utils.Tools;
import com.bumptech.glide.Glide;
import com.facebook.shimmer.ShimmerFrameLayout;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.sdsmdg.tastytoast.TastyToast;

import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class FragmentHome extends Fragment {

    /**
     * Created in getCategory and reused by getLatest and getRand. It stays null until getCategory
     * has run.
     */
    private ApiInterface apiInterface;
    /**
     * view is the inflated root that every findViewById searches; mainLayout is the content area,
     * hidden while the list loads or after an error.
     */
    private View view, mainLayout;

    private TextView more_quotes, more_category;
    //Category Widget
    private RecyclerView CategoryRv;
    private CategoryAdapter RvAdapter;

    //QuotesOfTheDay Widget
    private LinearLayout QMaker, Copy;
    private ImageView image;
    private CardView card;
    /**
     * Featured card text, set from the first quote that getRand receives.
     */
    private TextView category, views, body;

    //QuotesRv
    private GridLayoutManager layoutManager;
    private RecyclerView QuotesRv;
    private QuotesAdapter QAdapter;
    /**
     * Latest quotes handed to QAdapter. Each getLatest response replaces the whole list.
     */
    private List<Quotes> quotes;

    // Progress
    private ProgressBar progressbar;
    /**
     * Placeholder animation shown together with progressbar while the latest list loads.
     */
    private ShimmerFrameLayout shimmer;

    //Layout error
    private RelativeLayout Layout;
    /**
     * Parts of the error panel: Layout holds lyImage, lyTitle and btnRetry, and showMessage fills
     * all of them.
     */
    private ImageView lyImage;
    private TextView lyTitle;
    private Button btnRetry;

    private AdView adView;

    /**
     * Loaded once per view creation. showInter only shows it if loading has already finished.
     */
    private InterstitialAd mInterstitialAd;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to container
        // itself.
        view = inflater.inflate(R.layout.fragment_home, container, false);
        // Widgets must be bound first, because More and CheckData set listeners and visibility on
        // them.
        initComponent();
        More();
        CheckData();
        return view;
    }

    private void initComponent() {
        mainLayout = view.findViewById(R.id.mainLayout);
        shimmer = view.findViewById(R.id.shimmer);
        progressbar = view.findViewById(R.id.progressbar);

        category = view.findViewById(R.id.category);
        views = view.findViewById(R.id.views);
        body = view.findViewById(R.id.body);
        image = view.findViewById(R.id.image);
        QMaker = view.findViewById(R.id.QMaker);
        Copy = view.findViewById(R.id.Copy);
        card = view.findViewById(R.id.card);
        Layout = view.findViewById(R.id.Layout);
        lyImage = view.findViewById(R.id.lyImage);
        lyTitle = view.findViewById(R.id.lyTitle);
        btnRetry = view.findViewById(R.id.btnRetry);
        more_category = view.findViewById(R.id.more_category);
        more_quotes = view.findViewById(R.id.more_quotes);

        CategoryRv = view.findViewById(R.id.CategoryRv);
        // A horizontal, non-reversed strip, so categories scroll sideways.
        CategoryRv.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false));
        CategoryRv.setHasFixedSize(true);
        CategoryRv.setNestedScrollingEnabled(false);
        CategoryRv.setHasFixedSize(true);

        QuotesRv = view.findViewById(R.id.QuotesRv);
        // A span count of 1 makes the grid act as a plain vertical list.
        layoutManager = new GridLayoutManager(getContext(), 1);
        QuotesRv.setLayoutManager(layoutManager);
        QuotesRv.setHasFixedSize(true);
        QuotesRv.setNestedScrollingEnabled(false);

        // Constant.QuotesMaker is compared with equals(false), so it is a Boolean. When it is
        // false, the quote-maker button on the card is removed from the layout.
        if (Constant.QuotesMaker.equals(false)) QMaker.setVisibility(View.GONE);
        loadInter();
        loadBanner();
    }

    private void loadBanner() {
        adView = view.findViewById(R.id.adView);
        AdRequest adRequest = new AdRequest.Builder().build();
        adView.loadAd(adRequest);
    }

    private void loadInter() {
        // The ad unit ID comes from string resources. getActivity is non-null here because this
        // runs inside onCreateView.
        String adMobInterID = getActivity().getResources().getString(R.string.Admob_interstitial);
        mInterstitialAd = new InterstitialAd(getActivity());
        mInterstitialAd.setAdUnitId(adMobInterID);
        mInterstitialAd.loadAd(new AdRequest.Builder().build());
    }

    private void showInter() {
        // Constant.adCount is static, so taps on every screen that calls it add up. The ad shows
        // on each adShow-th tap: with adShow of 3, taps 3, 6 and 9 show it. If the ad has not
        // finished loading on such a tap, that turn passes without an ad.
        Constant.adCount++;
        if (Constant.adCount % Constant.adShow == 0) {
            if (mInterstitialAd.isLoaded()) mInterstitialAd.show();
        }
    }

    private void More() {
        more_category.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Switches the host activity to its category section instead of starting a new
                // activity, and sets the toolbar title to match.
                selectNavigation(R.id.nav_category, getContext().getResources().getString(R.string.nav_category));
                showInter();
            }
        });

        more_quotes.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectNavigation(R.id.nav_latest, getContext().getResources().getString(R.string.nav_latest));
                showInter();
            }
        });
    }

    /**
     * Does nothing if the host is not ActivityMain, including when getActivity returns null after
     * detach, because instanceof is false for null.
     */
    private void selectNavigation(int id, String title) {
        FragmentActivity mActivity = getActivity();
        if (mActivity instanceof ActivityMain) {
            ActivityMain mActivityMain = (ActivityMain) mActivity;
            mActivityMain.setTextToolbar(title);
            mActivityMain.onNavigationSelected(id);
        }
    }

    private void getRand() {
        // Relies on apiInterface having been set by getCategory earlier in the same CheckData run.
        Call<List<DataResponse>> call = apiInterface.getRand();
        call.enqueue(new Callback<List<DataResponse>>() {
            @Override
            public void onResponse(Call<List<DataResponse>> call, Response<List<DataResponse>> response) {
                // An answer that comes after the user left Home is dropped.
                if (!isAdded()) return;
                // Only the first quote in the list at index 1 is shown. An unsuccessful response
                // leaves the card as the layout defines it and shows no error panel.
                if (response.isSuccessful() && response.body().get(1).getQuotes() != null) {
                    category.setText(response.body().get(1).getQuotes().get(0).getCat_name());
                    views.setText("Views :" + response.body().get(1).getQuotes().get(0).getViews());
                    body.setText(response.body().get(1).getQuotes().get(0).getBody());
                    // cat_color must be a string that Color.parseColor accepts, such as #RRGGBB.
                    card.setBackgroundColor(Color.parseColor(response.body().get(1).getQuotes().get(0).getCat_color()));
                    Glide.with(getContext()).load(response.body().get(1).getQuotes().get(0).getCat_img()).into(image);

                    // Listeners are set only after a successful answer, so until then the card
                    // buttons do nothing. Each click reads the body again from the captured
                    // response.
                    QMaker.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Intent intent = new Intent(getContext(), ActivityQuotesMaker.class);
                            intent.putExtra("Quotes", response.body().get(1).getQuotes().get(0).getBody());
                            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            getContext().startActivity(intent);
                        }
                    });

                    Copy.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Copies the quote text through Tools.Copy, then confirms it with a
                            // success toast.
                            Tools.Copy(getContext(), response.body().get(1).getQuotes().get(0).getBody());
                            TastyToast.makeText(getContext(), getContext().getResources().getString(R.string.copy), TastyToast.LENGTH_LONG, TastyToast.SUCCESS);
                        }
                    });
                }
            }

            @Override
            public void onFailure(Call<List<DataResponse>> call, Throwable t) {
                // A failure of this request alone brings up the error panel, even if the other
                // requests succeeded.
                showMessage(R.drawable.oops, "Oops Something's not right");
            }
        });
    }

    private void getCategory() {
        // The only place apiInterface is created. getLatest and getRand use it right after this
        // returns.
        apiInterface = ApiClient.getApiClient().create(ApiInterface.class);
        // Sends "rand() desc" as the single query argument.
        Call<List<Category>> call = apiInterface.getCategory("rand() desc");
        call.enqueue(new Callback<List<Category>>() {
            @Override
            public void onResponse(Call<List<Category>> call, Response<List<Category>> response) {
                List<Category> items = response.body();

                // A new adapter replaces any earlier one each time CheckData runs.
                RvAdapter = new CategoryAdapter(getContext(), R.layout.item_home_category, items);
                CategoryRv.setAdapter(RvAdapter);

                RvAdapter.setOnItemClickListener(new CategoryAdapter.OnItemClickListener() {
                    @Override
                    public void onItemClick(View view, Category obj, int position) {
                        Intent intent = new Intent(getContext(), ActivityCategoryDetails.class);
                        // The Category object itself travels in the intent under the
                        // CATEGORY_OBJECT key, so the type must be one that putExtra can carry.
                        intent.putExtra(ActivityCategoryDetails.CATEGORY_OBJECT, obj);
                        startActivity(intent);
                        showInter();
                    }
                });
            }

            // Failures are ignored here: the strip stays empty and no error panel appears.
            @Override
            public void onFailure(Call<List<Category>> call, Throwable t) {
            }
        });
    }

    private void getLatest() {
        // Loading state: the shimmer and progress bar show and the content is hidden until the
        // list arrives.
        shimmer.setVisibility(View.VISIBLE);
        progressbar.setVisibility(View.VISIBLE);
        mainLayout.setVisibility(View.GONE);
        // FragmentLatest calls the same endpoint with 1 as its first argument and a page counter.
        // Here the arguments are fixed at 0, 1 and 20, and no further pages are fetched.
        Call<List<DataResponse>> call = apiInterface.getLatest(0, 1, 20);
        call.enqueue(new Callback<List<DataResponse>>() {
            @Override
            public void onResponse(Call<List<DataResponse>> call, Response<List<DataResponse>> response) {
                // Same guard as getRand: an answer that arrives after detach is dropped before any
                // widget or getContext call.
                if (!isAdded()) return;
                if (response.isSuccessful() && response.body().get(1).getQuotes() != null) {
                    shimmer.setVisibility(View.GONE);
                    progressbar.setVisibility(View.GONE);
                    mainLayout.setVisibility(View.VISIBLE);
                    // The list is read from index 1 of the response, as in getRand.
                    quotes = response.body().get(1).getQuotes();
                    QAdapter = new QuotesAdapter(getContext(), R.layout.item_quotes, quotes);
                    QuotesRv.setAdapter(QAdapter);

                    QAdapter.setOnItemClickListener(new QuotesAdapter.OnItemClickListener() {
                        @Override
                        public void onItemClick(View view, Quotes obj, int position) {
                            Intent intent = new Intent(getContext(), ActivityQuotes.class);
                            intent.putExtra("Name", getContext().getResources().getString(R.string.nav_latest));
                            intent.putExtra("Value", true);
                            // Only the tapped row position goes out, as ItemID, along with fixed
                            // Name, Value and type extras. The quotes themselves are not put in
                            // the intent.
                            intent.putExtra("ItemID", position);
                            intent.putExtra("type", "Latest");
                            startActivity(intent);
                            showInter();
                        }
                    });
                } else {
                    mainLayout.setVisibility(View.GONE);
                    shimmer.setVisibility(View.GONE);
                    progressbar.setVisibility(View.GONE);
                    showMessage(R.drawable.oops, "Oops Something's not right");
                }
            }

            @Override
            public void onFailure(Call<List<DataResponse>> call, Throwable t) {
                // Unlike the unsuccessful-response branch above, this path shows no error panel.
                // It only hides the content and the loaders.
                mainLayout.setVisibility(View.GONE);
                shimmer.setVisibility(View.GONE);
                progressbar.setVisibility(View.GONE);
            }
        });
    }

    private void CheckData() {
        // Online, all three requests are queued and the panel is hidden. Offline, the
        // no-connection panel appears, and its retry button calls back into this method.
        if (Tools.isNetworkAvailable(getContext())) {
            // Must come first because it creates apiInterface, which getLatest and getRand use at
            // once to build their calls.
            getCategory();
            getLatest();
            getRand();
            loadBanner();
            // Runs right after the requests are queued and before any answer, so a retry clears
            // the old panel at once. A later failure callback can show it again.
            Layout.setVisibility(View.GONE);
        } else {
            showMessage(R.drawable.oops, getContext().getResources().getString(R.string.noCnx));
            mainLayout.setVisibility(View.GONE);
        }
    }

    private void showMessage(int images, String Title) {
        if (Layout.getVisibility() == View.GONE) {
            Layout.setVisibility(View.VISIBLE);
        }
        lyImage.setImageResource(images);
        lyTitle.setText(Title);
        // The listener is replaced on each call, so one tap runs CheckData once.
        btnRetry.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CheckData();
            }
        });
    }

    @Override
    public void onResume() {
        // Resumes the banner before the fragment's own resume work in super.onResume.
        if (adView != null) {
            adView.resume();
        }
        super.onResume();
    }
}
