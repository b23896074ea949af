/*
 * Lets the user type a keyword, sends it to the remote search endpoint through Retrofit, and shows
 * the matching quotes in a single-column list. onCreate builds the views and then wires the search
 * box. Submitting a query of three or more characters calls getSearch, whose asynchronous callback
 * either swaps the message panel for the list or shows the no-result message. The message panel
 * (Layout) and the list container (mainLayout) are switched so that one of them is visible at a
 * time, and showMessage fills the panel. Tapping a result opens the quote detail screen with the
 * position and the keyword.
 */
package com.tallaren.friendshipsmsbangla.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SearchView;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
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
import com.sdsmdg.tastytoast.TastyToast;

import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class ActivitySearch extends AppCompatActivity {

    private ProgressBar progressbar;
    private RecyclerView recyclerview;
    private GridLayoutManager layoutManager;
    private QuotesAdapter mAdapter;
    private List<Quotes> quotes;
    private ImageButton home;
    private ApiInterface apiInterface;
    private RelativeLayout Layout;
    private Button btnRetry;
    private LinearLayout mainLayout;
    private ImageView lyImage;
    private TextView lyTitle;
    private SearchView searchView = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search);
        // initComponent runs first so that the progress bar, panels and list exist before any
        // query submitted through the search box can reach getSearch.
        initComponent();
        Search();
    }

    private void initComponent() {
        progressbar = findViewById(R.id.progressbar);
        recyclerview =  findViewById(R.id.recyclerview);
        // A GridLayoutManager with a span count of 1 lays the items out as one vertical column.
        layoutManager = new GridLayoutManager(this, 1);
        recyclerview.setLayoutManager(layoutManager);
        recyclerview.setHasFixedSize(true);
        recyclerview.setNestedScrollingEnabled(false);

        home = findViewById(R.id.home);
        home.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        mainLayout = findViewById(R.id.mainLayout);
        Layout = findViewById(R.id.Layout);
        lyImage = findViewById(R.id.lyImage);
        lyTitle = findViewById(R.id.lyTitle);
        btnRetry = findViewById(R.id.btnRetry);

        // This is the idle state: the message panel shows the search prompt and the result list is
        // hidden.
        Layout.setVisibility(View.VISIBLE);
        showMessage(R.drawable.search, "Write a word :) .");
        mainLayout.setVisibility(View.GONE);



    }


    private void getSearch(final String keyword) {
        progressbar.setVisibility(View.VISIBLE);
        // A new ApiInterface proxy is created from ApiClient's Retrofit instance on every search.
        apiInterface = ApiClient.getApiClient().create(ApiInterface.class);
        Call<List<DataResponse>> call = apiInterface.getSearch(keyword);
        // enqueue sends the request in the background and later delivers onResponse or onFailure
        // on the main thread. The progress bar stays visible until one of them hides it.
        call.enqueue(new Callback<List<DataResponse>>() {
            @Override
            public void onResponse(Call<List<DataResponse>> call, Response<List<DataResponse>> response) {
                // Results are read from the second element of the response list (index 1). Only a
                // non-null quotes list there counts as a hit; anything else hides the list and
                // shows the no-result message.
                if (response.isSuccessful() && response.body().get(1).getQuotes() != null) {
                    progressbar.setVisibility(View.GONE);
                    Layout.setVisibility(View.GONE);
                    mainLayout.setVisibility(View.VISIBLE);
                    quotes = response.body().get(1).getQuotes();
                    // A new adapter is built for each result set, replacing any earlier one on the
                    // RecyclerView.
                    mAdapter = new QuotesAdapter(getApplication(), R.layout.item_quotes, quotes);
                    recyclerview.setAdapter(mAdapter);
                    mAdapter.setOnItemClickListener(new QuotesAdapter.OnItemClickListener() {
                        @Override
                        public void onItemClick(View view, Quotes obj, int position) {
                            Intent intent = new Intent(getApplication(), ActivityQuotes.class);
                            // The Quotes object itself is not passed. Only the tapped position,
                            // the keyword (under both Name and Keyword) and the type tag go in the
                            // extras.
                            intent.putExtra("ItemID",position);
                            intent.putExtra("Name",keyword);
                            intent.putExtra("type","Search");
                            intent.putExtra("Keyword",keyword);
                            startActivity(intent);
                        }
                    });
                } else {
                    progressbar.setVisibility(View.GONE);
                    mainLayout.setVisibility(View.GONE);
                    showMessage(R.drawable.search, getResources().getString(R.string.noResult) );
                }
            }

            @Override
            public void onFailure(Call<List<DataResponse>> call, Throwable t) {
                progressbar.setVisibility(View.GONE);
                mainLayout.setVisibility(View.GONE);
                showMessage(R.drawable.search, getResources().getString(R.string.noResult) );
            }
        });
    }



    /**
     * This reveals the panel if it is hidden and sets its image and text. btnRetry is hidden on
     * every call, so this panel never offers a retry here.
     */
    private void showMessage(int image, String mMessage) {
        if (Layout.getVisibility() == View.GONE) {
            Layout.setVisibility(View.VISIBLE);
        }
        lyImage.setImageResource(image);
        lyTitle.setText(mMessage);
        btnRetry.setVisibility(View.GONE);
    }



    private void Search(){
        searchView =  findViewById(R.id.searchView);

        // search_src_text is the EditText inside the SearchView. It is looked up so that its text
        // and hint colours can be changed.
        EditText searchEditText = searchView.findViewById(R.id.search_src_text);
        searchEditText.setTextColor(getResources().getColor(R.color.grey_90));
        searchEditText.setHintTextColor(getResources().getColor(R.color.grey_90));
        searchView.setFocusable(false);
        searchView.setQueryHint("Search ...");
        searchView.setBackgroundColor(Color.parseColor("#ffffff"));
        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String query) {
                // Only queries of three or more characters are sent. For example, "ab" (length 2)
                // shows the toast, while "abc" (length 3) calls getSearch.
                if (query.length() > 2){
                    getSearch(query);
                }else {
                    TastyToast.makeText(getApplication(),"Type more than two letters!", TastyToast.LENGTH_LONG, TastyToast.INFO);
                }
                // Returning false leaves the SearchView's default submit handling in place.
                return false;
            }

            @Override
            public boolean onQueryTextChange(String query) {
                return false;
            }
        });
        // This opens the search box in its expanded state as soon as the screen starts.
        searchView.onActionViewExpanded();
    }
}
