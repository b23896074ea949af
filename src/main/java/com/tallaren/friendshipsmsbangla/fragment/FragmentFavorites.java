/*
 * Lists the favorite quotes saved in the local database, reloading them from DatabaseHandler on
 * every resume. Additions and removals made on other screens therefore appear when the user
 * returns. An empty list shows the "Nothing to Show" panel instead. A tap opens ActivityFavorites
 * at the tapped position and may show an interstitial through the counter in Constant.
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
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.tallaren.friendshipsmsbangla.R;
import com.tallaren.friendshipsmsbangla.activity.details.ActivityFavorites;
import com.tallaren.friendshipsmsbangla.adapter.FavAdapter;
import com.tallaren.friendshipsmsbangla.data.DatabaseHandler;
import com.tallaren.friendshipsmsbangla.model.Quotes;
import com.tallaren.friendshipsmsbangla.utils.Constant;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;

import java.util.List;

public class FragmentFavorites extends Fragment {

    private View view;

    private LinearLayout mainLayout;
    private RelativeLayout Layout;
    private ImageView lyImage;
    private TextView lyTitle;
    private Button btnRetry;
    private AdView adView;
    private InterstitialAd mInterstitialAd;

    private DatabaseHandler db;
    private RecyclerView recyclerview;
    private FavAdapter mAdapter;
    private GridLayoutManager layoutManager;

    public FragmentFavorites() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_favorites, container, false);
        // One database handle is opened per created view, before displayData first runs in
        // onResume.
        db = new DatabaseHandler(getContext());
        initComponent();
        loadInter();
        adView = view.findViewById(R.id.adView);
        AdRequest adRequest = new AdRequest.Builder().build();
        adView.loadAd(adRequest);
        return view;
    }

    private void initComponent() {
        mainLayout = view.findViewById(R.id.mainLayout);
        Layout = view.findViewById(R.id.Layout);
        lyImage = view.findViewById(R.id.lyImage);
        lyTitle = view.findViewById(R.id.lyTitle);
        btnRetry = view.findViewById(R.id.btnRetry);
        // This only sets the panel's image and text; whether the panel shows is decided later by
        // displayData from the item count.
        showMessage(R.drawable.oops, "Nothing to Show");

        //recyclerview
        recyclerview = view.findViewById(R.id.recyclerview);
        layoutManager = new GridLayoutManager(getContext(), 1);
        recyclerview.setLayoutManager(layoutManager);
        recyclerview.setHasFixedSize(true);
        recyclerview.setNestedScrollingEnabled(false);
        recyclerview.setHasFixedSize(true);
    }

    private void loadInter() {
        String Ad_Inter = getActivity().getResources().getString(R.string.Admob_interstitial);
        mInterstitialAd = new InterstitialAd(getActivity());
        mInterstitialAd.setAdUnitId(Ad_Inter);
        AdRequest adRequest = new AdRequest.Builder().build();
        mInterstitialAd.loadAd(adRequest);
    }

    private void showInter() {
        Constant.adCount++;
        // Uses the same cadence as the category screen: the shared static counter advances on each
        // tap, and the ad shows on every adShow-th tap once it has loaded.
        if (Constant.adCount % Constant.adShow == 0 && mInterstitialAd.isLoaded()) {
            mInterstitialAd.show();
        }
    }

    private void displayData() {
        // Newest favorites come first, since getAllFavorites orders by id descending.
        List<Quotes> quotes = db.getAllFavorites();
        // A fresh adapter is built each time, so the list mirrors the table as read at this
        // resume.
        mAdapter = new FavAdapter(getContext(), R.layout.item_quotes, quotes);
        recyclerview.setAdapter(mAdapter);
        if (mAdapter.getItemCount() == 0) {
            Layout.setVisibility(View.VISIBLE);
        } else {
            Layout.setVisibility(View.GONE);
        }

        // on item list clicked
        mAdapter.setOnItemClickListener(new FavAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, Quotes quotes, int position) {
                Intent intent = new Intent(getContext(), ActivityFavorites.class);
                intent.putExtra("Name", getContext().getResources().getString(R.string.nav_fav));
                // The list position is passed, not the quote id; it counts in the id-descending
                // order returned by getAllFavorites.
                intent.putExtra("ItemID", position);
                startActivity(intent);
                showInter();
            }
        });
    }

    private void showMessage(int Image, String title) {
        lyImage.setImageResource(Image);
        lyTitle.setText(title);
        // Retry is hidden because the favorites come from local storage and there is nothing to
        // refetch.
        btnRetry.setVisibility(View.GONE);
    }

    @Override
    public void onResume() {
        // Reloads on every resume, including the first after onCreateView, so no separate initial
        // load is needed.
        displayData();
        super.onResume();
    }
}
