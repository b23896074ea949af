/*
 * Checks the screens that load quotes over HTTP. Each test launches a screen, lets the background
 * requests finish with waitFor or settle, and then asserts on lists, panels, toasts and started
 * activities. Setting server.failWith to an HTTP code makes the following requests fail, and
 * setting it back to 0 restores normal answers, so one test can walk through failure and retry.
 * answer and views send the same API calls straight to the server, so expectations come from the
 * served data rather than from quotes written into the test. The counts the tests wait for (40,
 * 80, then 90) show Latest and Most viewed paging in steps of 40 through 90 quotes.
 */
package com.tallaren.friendshipsmsbangla;

import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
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
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The screens that read the API, against the stand-in server. */
public class QuoteScreensTest extends AppTestBase {

    @Test
    public void homeFillsItsSectionsAndCopiesTheQuoteOfTheDay() {
        // Home fills three parts independently, so the wait covers all three: 20 recent quotes, 5
        // categories and a non-empty quote of the day.
        View home = section(launch()).getView();
        waitFor(() -> itemCount(home, R.id.QuotesRv) == 20 && itemCount(home, R.id.CategoryRv) == 5
                && text(home, R.id.body).length() > 0);

        home.findViewById(R.id.Copy).performClick();
        ClipboardManager clipboard = (ClipboardManager) RuntimeEnvironment.getApplication().getSystemService(Context.CLIPBOARD_SERVICE);
        // The clip must hold exactly the text shown in the body view, so a copy of a different
        // quote or an empty clip both fail.
        assertEquals(text(home, R.id.body), clipboard.getPrimaryClip().getItemAt(0).getText().toString());
    }

    @Test
    public void homeOfflineShowsTheNoConnectionPanel() {
        ConnectivityManager manager = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        // A null active network is how these tests make the device look offline.
        shadowOf(manager).setActiveNetworkInfo(null);
        View home = section(launch()).getView();
        assertEquals(View.VISIBLE, home.findViewById(R.id.Layout).getVisibility());
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.noCnx), text(home, R.id.lyTitle));
    }

    @Test
    public void latestAppendsPagesOnScrollAndToastsPastTheEnd() {
        ActivityMain activity = launch();
        RecyclerView list = pageThrough(activity, R.id.nav_latest);
        // Scrolling 100000 pixels goes far past the last row. After 90 rows there is no further
        // page, so the screen is expected to toast noData and keep its 90 rows.
        list.scrollBy(0, 100000);
        waitFor(() -> activity.getString(R.string.noData).equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(90, itemCount(list, R.id.recyclerview));
    }

    @Test
    public void latestAndViewedShowTheErrorPanelOnServerErrorsAndRetryFromTheFirstPage() {
        // Latest and Most viewed run the same error flow, each on a freshly launched activity.
        for (int nav : new int[]{R.id.nav_latest, R.id.nav_viewed}) {
            ActivityMain activity = launch();
            // Home's own requests settle first under a working server, so only the section's first
            // load meets the 500.
            settle();
            server.failWith = 500;
            activity.onNavigationSelected(nav);
            settle();
            View root = section(activity).getView();
            assertEquals(View.VISIBLE, root.findViewById(R.id.Layout).getVisibility());
            assertEquals(View.VISIBLE, root.findViewById(R.id.btnRetry).getVisibility());

            server.failWith = 0;
            root.findViewById(R.id.btnRetry).performClick();
            // A successful retry brings back the first page of 40 rows.
            waitFor(() -> itemCount(root, R.id.recyclerview) == 40);
            RecyclerView list = root.findViewById(R.id.recyclerview);
            // This time the second page fails, after 40 rows are already shown.
            server.failWith = 500;
            list.scrollBy(0, 100000);
            settle();
            // A failed later page is expected to hide the whole list container, not just to stop
            // paging.
            assertEquals(View.GONE, root.findViewById(R.id.mainLayout).getVisibility());

            // A retry starts again from the first page, and scrolling pages on from there.
            server.failWith = 0;
            root.findViewById(R.id.btnRetry).performClick();
            waitFor(() -> itemCount(root, R.id.recyclerview) == 40);
            // The new list keeps the scroll position at its end, so the user scrolls up and down.
            list.scrollBy(0, -100000);
            list.scrollBy(0, 100000);
            // Reaching 80 shows that after the retry, paging carries on to the next page instead
            // of stalling on the failed one.
            waitFor(() -> itemCount(root, R.id.recyclerview) == 80);
        }
    }

    @Test
    public void sectionsLeftBeforeTheirAnswersArriveDropThem() {
        ActivityMain activity;
        // The stand-in answers one call at a time, so holding it keeps every answer back.
        synchronized (server) {
            activity = launch();
            for (int nav : new int[]{R.id.nav_latest, R.id.nav_viewed, R.id.nav_category}) {
                activity.onNavigationSelected(nav);
                // Idling the main looper lets each navigation attach its section and send its
                // request while every answer is still held back. So Latest and Most viewed are
                // replaced before their data arrives.
                shadowOf(Looper.getMainLooper()).idle();
            }
        }
        // Once the lock is released, the held answers reach sections that are no longer shown.
        // There is no assertion here: the test fails only if delivering them throws.
        settle();
        for (int nav : new int[]{R.id.nav_latest, R.id.nav_viewed}) {
            RecyclerView list = pageThrough(activity, nav);
            synchronized (server) {
                // The scroll asks for a page past the 90th quote while answers are held, and the
                // switch to Home leaves the list before that answer arrives.
                list.scrollBy(0, 100000);
                activity.onNavigationSelected(R.id.nav_home);
                shadowOf(Looper.getMainLooper()).idle();
            }
            settle();
        }
    }

    @Test
    public void categoriesOfferRetryAfterAnOfflineStartAndAServerError() {
        ActivityMain activity = launch();
        settle();
        ConnectivityManager manager = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo online = manager.getActiveNetworkInfo();
        // The network in effect before going offline is kept so it can be restored for the retry.
        shadowOf(manager).setActiveNetworkInfo(null);
        // An empty answer can't be read, so the request fails.
        server.failWith = 200;
        activity.onNavigationSelected(R.id.nav_category);
        settle();
        View root = section(activity).getView();
        // Being offline at start plus a failed request must still leave a retry button.
        assertEquals(View.VISIBLE, root.findViewById(R.id.btnRetry).getVisibility());

        shadowOf(manager).setActiveNetworkInfo(online);
        server.failWith = 500;
        root.findViewById(R.id.btnRetry).performClick();
        settle();
        // With the network back but a 500 answer, the retry shows the error panel again rather
        // than an empty list.
        assertEquals(View.VISIBLE, root.findViewById(R.id.Layout).getVisibility());
        server.failWith = 0;
        root.findViewById(R.id.btnRetry).performClick();
        waitFor(() -> itemCount(root, R.id.recyclerview) == 5);
    }

    @Test
    public void mostViewedListsTheMostViewedFirst() {
        ActivityMain activity = launch();
        // openList waits for the first page of 40 rows.
        RecyclerView list = openList(activity, R.id.nav_viewed, 40);
        JsonArray all = answer("ViewedDetails");
        int most = 0;
        // ViewedDetails returns the whole list, so the highest view count of any quote is computed
        // independently of the page shown.
        for (JsonElement quote : all) most = Math.max(most, quote.getAsJsonObject().get("views").getAsInt());
        // The first row must read the views label, a space, and that highest count. For example,
        // "Views 57" when the top count is 57.
        assertEquals(activity.getString(R.string.views) + " " + most, text(list.getChildAt(0), R.id.views));
    }

    @Test
    public void aCategoryOpensWithItsQuotesOnly() {
        ActivityCategoryDetails details = openCategory();
        // The category comes back from the intent that opened the screen, so expectations follow
        // whichever category sits in the tapped row.
        Category category = (Category) details.getIntent().getSerializableExtra(ActivityCategoryDetails.CATEGORY_OBJECT);
        View root = details.getWindow().getDecorView();
        waitFor(() -> itemCount(root, R.id.recyclerview) == 18);
        assertEquals(category.getName(), text(root, R.id.toolbar_title));
        RecyclerView list = root.findViewById(R.id.recyclerview);
        assertTrue(list.getChildCount() > 0);
        for (int i = 0; i < list.getChildCount(); i++) {
            ColorDrawable card = (ColorDrawable) list.getChildAt(i).findViewById(R.id.card).getBackground();
            // Every bound card must carry the category's own color, parsed the same way the
            // expected value is.
            assertEquals(Color.parseColor(category.getColor()), card.getColor());
        }
    }

    @Test
    public void aCategoryRetriedAfterAFailedPageStartsPagingAgain() {
        ActivityCategoryDetails details = openCategory();
        View root = details.getWindow().getDecorView();
        waitFor(() -> itemCount(root, R.id.recyclerview) == 18);
        RecyclerView list = root.findViewById(R.id.recyclerview);
        // With failWith at 200, the next page gets an empty body and fails, which leaves the retry
        // button to press.
        server.failWith = 200;
        list.scrollBy(0, 100000);
        settle();
        server.failWith = 0;
        root.findViewById(R.id.btnRetry).performClick();
        // The retry reloads the same 18 quotes, so the list starts again from the first page
        // instead of keeping the failed state.
        waitFor(() -> itemCount(root, R.id.recyclerview) == 18);
        list.scrollBy(0, 100000);
        // The next scroll finds nothing beyond those 18 and toasts noData, which shows that paging
        // works again after the retry.
        waitFor(() -> details.getString(R.string.noData).equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void aTappedQuoteOpensThePagerAndSwipingCountsAView() {
        ActivityMain activity = launch();
        View home = section(activity).getView();
        waitFor(() -> itemCount(home, R.id.QuotesRv) == 20);
        RecyclerView rows = home.findViewById(R.id.QuotesRv);
        // The text is read before the tap so it can be compared with the page the pager opens on.
        String tapped = text(rows.getChildAt(2), R.id.quote);
        tapRow(home, R.id.QuotesRv, 2);

        ViewPager pager = openPager(startNext(activity, ActivityQuotes.class));
        // Tapping row 2 must open the pager at index 2, showing the same quote.
        assertEquals(2, pager.getCurrentItem());
        assertEquals(tapped, pageText(pager));

        // Index 3 of getAllDetails is taken as the quote on the pager's next page, which assumes
        // the pager holds the same newest-first order as Home.
        int id = answer("getAllDetails").get(3).getAsJsonObject().get("id").getAsInt();
        int before = views(id);
        pager.setCurrentItem(3);
        // Swiping to that page is expected to add exactly one view. waitFor is used because the
        // count is updated by a request that finishes later.
        waitFor(() -> views(id) == before + 1);
    }

    @Test
    public void searchListsMatchesRefusesShortWordsAndSaysWhenNothingMatches() {
        ActivitySearch search = Robolectric.buildActivity(ActivitySearch.class).setup().get();
        View root = search.getWindow().getDecorView();
        SearchView searchView = root.findViewById(R.id.searchView);

        // Two letters are refused with a toast, and no search starts, so the progress bar stays
        // hidden.
        searchView.setQuery("ab", true);
        assertEquals("Type more than two letters!", ShadowToast.getTextOfLatestToast());
        assertEquals(View.GONE, root.findViewById(R.id.progressbar).getVisibility());

        searchView.setQuery("বন্ধু", true);
        waitFor(() -> itemCount(root, R.id.recyclerview) > 0);
        RecyclerView list = root.findViewById(R.id.recyclerview);
        String first = text(list.getChildAt(0), R.id.quote);
        // The first match must contain the Bengali search word itself.
        assertTrue(first.contains("বন্ধু"));
        tapRow(root, R.id.recyclerview, 0);
        assertEquals(first, pageText(openPager(startNext(search, ActivityQuotes.class))));

        searchView.setQuery("কোথাও নেই", true);
        // A phrase found in no quote gives the noResult title and hides the list container.
        waitFor(() -> search.getString(R.string.noResult).equals(text(root, R.id.lyTitle)));
        assertEquals(View.GONE, root.findViewById(R.id.mainLayout).getVisibility());
    }

    @Test
    public void thePagerWithoutQuotesSaysSoAndItsButtonsDoNothing() {
        // The failure is set before the activity starts, so the pager's own first load fails and
        // it has no quotes.
        server.failWith = 500;
        ActivityQuotes quotes = Robolectric.buildActivity(ActivityQuotes.class,
                new Intent().putExtra("Name", "Latest").putExtra("type", "Latest")).setup().get();
        settle();
        assertEquals("Oops Something's not right", ShadowToast.getTextOfLatestToast());
        quotes.findViewById(R.id.copy).performClick();
        quotes.findViewById(R.id.share).performClick();
        quotes.findViewById(R.id.fav).performClick();
        shadowOf(quotes).clickMenuItem(R.id.QMaker);
        // Copy, share, favourite and the QMaker menu item must not throw and must start no
        // activity when there is no quote.
        assertNull(shadowOf(quotes).getNextStartedActivity());
    }

    /** Opens Latest or Most viewed and scrolls until all 90 quotes are listed. */
    private static RecyclerView pageThrough(ActivityMain activity, int nav) {
        RecyclerView list = openList(activity, nav, 40);
        list.scrollBy(0, 100000);
        waitFor(() -> itemCount(list, R.id.recyclerview) == 80);
        list.scrollBy(0, 100000);
        waitFor(() -> itemCount(list, R.id.recyclerview) == 90);
        return list;
    }

    /** Taps the second row of Categories and opens the category it starts. */
    private static ActivityCategoryDetails openCategory() {
        ActivityMain activity = launch();
        openList(activity, R.id.nav_category, 5);
        // Index 1 is the second row of the categories list.
        tapRow(section(activity).getView(), R.id.recyclerview, 1);
        return startNext(activity, ActivityCategoryDetails.class);
    }

    private static ViewPager openPager(ActivityQuotes quotes) {
        ViewPager pager = quotes.findViewById(R.id.viewPager);
        // The adapter is only set after the quotes arrive, so a non-null adapter means the pager
        // has its data.
        waitFor(() -> pager.getAdapter() != null);
        return pager;
    }

    /** The quote on the pager's current page. */
    private static String pageText(ViewPager pager) {
        for (int i = 0; i < pager.getChildCount(); i++) {
            View page = pager.getChildAt(i);
            // ViewPager keeps neighbouring pages laid out beside the current one. The shown page
            // is the child whose left edge equals the pager's scroll offset, so child order alone
            // cannot identify it.
            if (page.getLeft() == pager.getScrollX()) return text(page, R.id.Text);
        }
        throw new AssertionError("no current page");
    }

    /** The Quotes of one API call, asked of the server directly. */
    private static JsonArray answer(String call) {
        try (InputStreamReader reader = new InputStreamReader(new URL(server.url() + "api.php?" + call).openStream(), StandardCharsets.UTF_8)) {
            // Each answer is a two-element array, a status object and then an object holding
            // Quotes. get(1) takes the second.
            return new Gson().fromJson(reader, JsonArray.class).get(1).getAsJsonObject().getAsJsonArray("Quotes");
        } catch (IOException e) {
            // The IOException is wrapped so that callers, including the waitFor lambdas, need not
            // declare it.
            throw new IllegalStateException(e);
        }
    }

    private static int views(int id) {
        // Each call fetches getAllDetails anew, so repeated calls inside waitFor see the count
        // change on the server.
        for (JsonElement quote : answer("getAllDetails")) {
            if (quote.getAsJsonObject().get("id").getAsInt() == id) return quote.getAsJsonObject().get("views").getAsInt();
        }
        throw new AssertionError("no quote " + id);
    }
}
