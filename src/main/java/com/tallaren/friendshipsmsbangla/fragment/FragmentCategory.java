/*
 * Shows the quote categories fetched from the server, with a banner ad and an interstitial that
 * appears on some category taps. onCreateView wires up the views, enqueues the asynchronous
 * category request, checks connectivity and loads the ads. The request's callback later either
 * fills the list or shows the failure panel with a retry button. mainLayout (the list) and Layout
 * (the message panel) are toggled as a pair, one visible and the other gone.
 */
package com.tallaren.friendshipsmsbangla.fragment;

import android.content.Intent;
import android.os.Bundle;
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
import com.tallaren.friendshipsmsbangla.activity.ActivityCategoryDetails;
import com.tallaren.friendshipsmsbangla.adapter.CategoryAdapter;
import com.tallaren.friendshipsmsbangla.api.ApiClient;
import com.tallaren.friendshipsmsbangla.api.ApiInterface;
import com.tallaren.friendshipsmsbangla.model.Category;
import com.tallaren.friendshipsmsbangla.utils.Constant;
import com.tallaren.friendshipsmsbangla.utils.Tools;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;

import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class FragmentCategory extends Fragment {

    private View view;

    private ProgressBar progressbar;
    private LinearLayout mainLayout;
    /**
     * Message panel holding lyImage, lyTitle and btnRetry, used for both the no-connection state
     * and the request-failure state.
     */
    private RelativeLayout Layout;
    private ImageView lyImage;
    private TextView lyTitle;
    private Button btnRetry;
    private AdView adView;
    private InterstitialAd mInterstitialAd;

    private RecyclerView recyclerview;
    private CategoryAdapter mAdapter;
    private GridLayoutManager layoutManager;
    private ApiInterface apiInterface;

    public FragmentCategory() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_category, container, false);
        initComponent();
        // getCategory only enqueues the request, so CheckCnx runs before any response arrives.
        // When offline it shows the retry-less message first, and a later onFailure replaces it
        // with the retry version.
        getCategory();
        CheckCnx();
        loadInter();
        adView = view.findViewById(R.id.adView);
        AdRequest adRequest = new AdRequest.Builder().build();
        adView.loadAd(adRequest);
        return view;
    }

    private void initComponent() {
        //recyclerview
        recyclerview = view.findViewById(R.id.recyclerview);
        layoutManager = new GridLayoutManager(getContext(), 1);
        recyclerview.setLayoutManager(layoutManager);
        recyclerview.setHasFixedSize(true);
        recyclerview.setNestedScrollingEnabled(false);
        recyclerview.setHasFixedSize(true);

        //progressbar and layout
        progressbar = view.findViewById(R.id.progressbar);
        mainLayout = view.findViewById(R.id.mainLayout);
        Layout = view.findViewById(R.id.Layout);
        lyImage = view.findViewById(R.id.lyImage);
        lyTitle = view.findViewById(R.id.lyTitle);
        btnRetry = view.findViewById(R.id.btnRetry);
    }

    private void loadInter() {
        // The ad unit id comes from a string resource; the ad is loaded once per view creation and
        // shown later by showInter.
        String Ad_Inter = getActivity().getResources().getString(R.string.Admob_interstitial);
        mInterstitialAd = new InterstitialAd(getActivity());
        mInterstitialAd.setAdUnitId(Ad_Inter);
        AdRequest adRequest = new AdRequest.Builder().build();
        mInterstitialAd.loadAd(adRequest);
    }

    private void showInter() {
        // Constant.adCount is static and is also advanced by FragmentFavorites, so taps on either
        // screen count toward the same total. With an adShow of 3, the 3rd, 6th and 9th taps show
        // the ad if it has loaded; a tap while it is still loading skips it.
        Constant.adCount++;
        if (Constant.adCount % Constant.adShow == 0 && mInterstitialAd.isLoaded()) {
            mInterstitialAd.show();
        }
    }

    private void getCategory() {
        progressbar.setVisibility(View.VISIBLE);
        apiInterface = ApiClient.getApiClient().create(ApiInterface.class);
        apiInterface.getCategory("id desc").enqueue(new Callback<List<Category>>() {
            @Override
            public void onResponse(Call<List<Category>> call, Response<List<Category>> response) {
                // Retrofit delivers this callback on the main thread, so views can be touched
                // directly; the spinner is hidden before either branch runs.
                progressbar.setVisibility(View.GONE);
                // onResponse also runs for HTTP error statuses; these show the failure panel.
                if (!response.isSuccessful()) {
                    showMessageonFailure(R.drawable.oops, "Oops Something's not right");
                    mainLayout.setVisibility(View.GONE);
                    return;
                }
                List<Category> category = response.body();
                // A new adapter replaces any previous one, so a retry after an earlier success
                // rebuilds the list rather than appending to it.
                mAdapter = new CategoryAdapter(getContext(), R.layout.item_category, category);
                recyclerview.setAdapter(mAdapter);
                mAdapter.setOnItemClickListener(new CategoryAdapter.OnItemClickListener() {
                    @Override
                    public void onItemClick(View view, Category category, int pos) {
                        Intent intent = new Intent(getContext(), ActivityCategoryDetails.class);
                        intent.putExtra(ActivityCategoryDetails.CATEGORY_OBJECT, category);
                        startActivity(intent);
                        showInter();
                    }
                });
            }

            @Override
            public void onFailure(Call<List<Category>> call, Throwable t) {
                // Network errors and response-conversion failures land here; the list is hidden
                // and the retry panel is shown.
                progressbar.setVisibility(View.GONE);
                showMessageonFailure(R.drawable.oops, "Oops Something's not right");
                mainLayout.setVisibility(View.GONE);
            }
        });
    }

    private void CheckData() {
        // Retry re-issues the request and shows the list area at once, hiding the message panel.
        // If the new request fails too, its callback shows the panel again.
        getCategory();
        mainLayout.setVisibility(View.VISIBLE);
        Layout.setVisibility(View.GONE);
    }

    private void showMessageonFailure(int Image, String title) {
        if (Layout.getVisibility() == View.GONE) {
            Layout.setVisibility(View.VISIBLE);
        }
        lyImage.setImageResource(Image);
        lyTitle.setText(title);
        // showMessage may have hidden retry when the view was created offline.
        btnRetry.setVisibility(View.VISIBLE);
        // The listener is set again on each failure; each set replaces the previous one, so
        // repeated failures do not stack retries.
        btnRetry.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CheckData();
            }
        });
    }

    private void CheckCnx() {
        // This only decides the initial visibility; it neither stops nor restarts the request
        // already enqueued by getCategory.
        if (Tools.isNetworkAvailable(getContext())) {
            mainLayout.setVisibility(View.VISIBLE);
            Layout.setVisibility(View.GONE);
        } else {
            showMessage(R.drawable.oops, getContext().getResources().getString(R.string.noCnx));
            mainLayout.setVisibility(View.GONE);
        }
    }

    private void showMessage(int Image, String title) {
        if (Layout.getVisibility() == View.GONE) {
            Layout.setVisibility(View.VISIBLE);
        }
        lyImage.setImageResource(Image);
        lyTitle.setText(title);
        // With retry hidden, the offline message offers no way to reload until a request failure
        // brings the button back.
        btnRetry.setVisibility(View.GONE);
    }

    @Override
    public void onResume() {
        super.onResume();
    }
}
