package com.tallaren.friendshipsmsbangla;

import android.content.ClipboardManager;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SearchView;
import android.view.View;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.tallaren.friendshipsmsbangla.activity.ActivityCategoryDetails;
import com.tallaren.friendshipsmsbangla.activity.ActivitySearch;
import com.tallaren.friendshipsmsbangla.activity.details.ActivityQuotes;
import com.tallaren.friendshipsmsbangla.model.Category;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.IOException;
import java.io.InputStreamReader;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Jobs 2 to 7: the screens that read the API, against the stand-in server. */
public class QuoteJobsTest extends AppTestBase {

    @Test
    public void homeFillsItsSectionsAndCopiesTheQuoteOfTheDay() {
        View home = section(launch()).getView();
        waitFor(() -> itemCount(home, R.id.QuotesRv) == 20 && itemCount(home, R.id.CategoryRv) == 5
                && text(home, R.id.body).length() > 0);

        home.findViewById(R.id.Copy).performClick();
        ClipboardManager clipboard = (ClipboardManager) RuntimeEnvironment.getApplication().getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals(text(home, R.id.body), clipboard.getPrimaryClip().getItemAt(0).getText().toString());
    }

    @Test
    public void homeOfflineShowsTheNoConnectionPanel() {
        ConnectivityManager manager = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(manager).setActiveNetworkInfo(null);
        View home = section(launch()).getView();
        assertEquals(View.VISIBLE, home.findViewById(R.id.Layout).getVisibility());
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.noCnx), text(home, R.id.lyTitle));
    }

    @Test
    public void latestAppendsPagesOnScrollAndToastsPastTheEnd() {
        ActivityMain activity = launch();
        activity.onNavigationSelected(R.id.nav_latest);
        waitFor(() -> section(activity).getView() != null && itemCount(section(activity).getView(), R.id.recyclerview) == 40);
        RecyclerView list = section(activity).getView().findViewById(R.id.recyclerview);

        list.scrollBy(0, 100000);
        waitFor(() -> itemCount(list, R.id.recyclerview) == 80);
        list.scrollBy(0, 100000);
        waitFor(() -> itemCount(list, R.id.recyclerview) == 90);
        list.scrollBy(0, 100000);
        waitFor(() -> activity.getString(R.string.noData).equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(90, itemCount(list, R.id.recyclerview));
    }

    @Test
    public void mostViewedListsTheMostViewedFirst() {
        ActivityMain activity = launch();
        activity.onNavigationSelected(R.id.nav_viewed);
        waitFor(() -> section(activity).getView() != null && itemCount(section(activity).getView(), R.id.recyclerview) == 40);
        JsonArray all = answer("ViewedDetails");
        int most = 0;
        for (JsonElement quote : all) most = Math.max(most, quote.getAsJsonObject().get("views").getAsInt());
        RecyclerView list = section(activity).getView().findViewById(R.id.recyclerview);
        assertEquals(activity.getString(R.string.views) + " " + most, text(list.getChildAt(0), R.id.views));
    }

    @Test
    public void aCategoryOpensWithItsQuotesOnly() {
        ActivityMain activity = launch();
        activity.onNavigationSelected(R.id.nav_category);
        waitFor(() -> section(activity).getView() != null && itemCount(section(activity).getView(), R.id.recyclerview) == 5);
        tapRow(section(activity).getView(), R.id.recyclerview, 1);

        ActivityCategoryDetails details = startNext(activity, ActivityCategoryDetails.class);
        Category category = (Category) details.getIntent().getSerializableExtra(ActivityCategoryDetails.CATEGORY_OBJECT);
        View root = details.getWindow().getDecorView();
        waitFor(() -> itemCount(root, R.id.recyclerview) == 18);
        assertEquals(category.getName(), text(root, R.id.toolbar_title));
        RecyclerView list = root.findViewById(R.id.recyclerview);
        assertTrue(list.getChildCount() > 0);
        for (int i = 0; i < list.getChildCount(); i++) {
            ColorDrawable card = (ColorDrawable) list.getChildAt(i).findViewById(R.id.card).getBackground();
            assertEquals(Color.parseColor(category.getColor()), card.getColor());
        }
    }

    @Test
    public void aTappedQuoteOpensThePagerAndSwipingCountsAView() {
        ActivityMain activity = launch();
        View home = section(activity).getView();
        waitFor(() -> itemCount(home, R.id.QuotesRv) == 20);
        RecyclerView rows = home.findViewById(R.id.QuotesRv);
        String tapped = text(rows.getChildAt(2), R.id.quote);
        tapRow(home, R.id.QuotesRv, 2);

        ViewPager pager = openPager(startNext(activity, ActivityQuotes.class));
        assertEquals(2, pager.getCurrentItem());
        assertEquals(tapped, pageText(pager));

        int id = answer("getAllDetails").get(3).getAsJsonObject().get("id").getAsInt();
        int before = views(id);
        pager.setCurrentItem(3);
        waitFor(() -> views(id) == before + 1);
    }

    @Test
    public void searchListsMatchesRefusesShortWordsAndSaysWhenNothingMatches() {
        ActivitySearch search = Robolectric.buildActivity(ActivitySearch.class).setup().get();
        View root = search.getWindow().getDecorView();
        SearchView searchView = root.findViewById(R.id.searchView);

        searchView.setQuery("ab", true);
        assertEquals("Type more than two letters!", ShadowToast.getTextOfLatestToast());
        assertEquals(View.GONE, root.findViewById(R.id.progressbar).getVisibility());

        searchView.setQuery("কোথাও নেই", true);
        waitFor(() -> search.getString(R.string.noResult).equals(text(root, R.id.lyTitle)));

        searchView.setQuery("বন্ধু", true);
        waitFor(() -> itemCount(root, R.id.recyclerview) > 0);
        RecyclerView list = root.findViewById(R.id.recyclerview);
        String first = text(list.getChildAt(0), R.id.quote);
        assertTrue(first.contains("বন্ধু"));
        tapRow(root, R.id.recyclerview, 0);
        assertEquals(first, pageText(openPager(startNext(search, ActivityQuotes.class))));
    }

    private static ViewPager openPager(ActivityQuotes quotes) {
        ViewPager pager = quotes.findViewById(R.id.viewPager);
        waitFor(() -> pager.getAdapter() != null);
        return pager;
    }

    /** The quote on the pager's current page. */
    private static String pageText(ViewPager pager) {
        for (int i = 0; i < pager.getChildCount(); i++) {
            View page = pager.getChildAt(i);
            if (page.getLeft() == pager.getScrollX()) return text(page, R.id.Text);
        }
        throw new AssertionError("no current page");
    }

    /** The Quotes of one API call, asked of the server directly. */
    private static JsonArray answer(String call) {
        try (InputStreamReader reader = new InputStreamReader(new URL(server.url() + "api.php?" + call).openStream(), StandardCharsets.UTF_8)) {
            return new Gson().fromJson(reader, JsonArray.class).get(1).getAsJsonObject().getAsJsonArray("Quotes");
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    private static int views(int id) {
        for (JsonElement quote : answer("getAllDetails")) {
            if (quote.getAsJsonObject().get("id").getAsInt() == id) return quote.getAsJsonObject().get("views").getAsInt();
        }
        throw new AssertionError("no quote " + id);
    }
}
