/*
 * Follows favourites through the app. Hearting two quotes on Home stores them in the database, the
 * Favourites section lists them, and a tapped row opens the pager at its position. The pager's
 * copy, share and heart buttons act on the quote shown there. Unhearting from the list deletes the
 * favourite and drops its row at once.
 */
package com.tallaren.friendshipsmsbangla;

import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.tallaren.friendshipsmsbangla.activity.details.ActivityFavorites;
import com.tallaren.friendshipsmsbangla.data.DatabaseHandler;
import com.tallaren.friendshipsmsbangla.model.Quotes;

import org.junit.Test;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Favourites from a quote row to the Favourites section and its pager. */
public class FavouritesTest extends AppTestBase {

    @Test
    public void heartsStoreQuotesThatFavouritesListsOpensAndRemoves() {
        ActivityMain activity = launch();
        View home = section(activity).getView();
        // Home's quote list must fill with twenty rows before any row is used.
        waitFor(() -> itemCount(home, R.id.QuotesRv) == 20);
        RecyclerView rows = home.findViewById(R.id.QuotesRv);
        // Row 1 is hearted before row 0, yet the asserts expect getAllFavorites in Home's row
        // order, so the stored order does not follow the order of hearting.
        rows.getChildAt(1).findViewById(R.id.LyFav).performClick();
        rows.getChildAt(0).findViewById(R.id.LyFav).performClick();
        DatabaseHandler db = new DatabaseHandler(activity);
        List<Quotes> stored = db.getAllFavorites();
        assertEquals(text(rows.getChildAt(0), R.id.quote), stored.get(0).getBody());
        assertEquals(text(rows.getChildAt(1), R.id.quote), stored.get(1).getBody());

        // Opens Favourites and waits for exactly the two stored rows.
        RecyclerView list = openList(activity, R.id.nav_fav, 2);
        View favourites = section(activity).getView();
        assertEquals(stored.get(0).getBody(), text(list.getChildAt(0), R.id.quote));

        // Tapping the second row must open the pager on page 1, the same quote.
        tapRow(favourites, R.id.recyclerview, 1);
        ActivityFavorites pager = startNext(activity, ActivityFavorites.class);
        assertEquals(1, ((ViewPager) pager.findViewById(R.id.viewPager)).getCurrentItem());
        pager.findViewById(R.id.copy).performClick();
        ClipboardManager clipboard = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals(stored.get(1).getBody(), clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        pager.findViewById(R.id.share).performClick();
        Intent chooser = shadowOf(pager).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        assertEquals(stored.get(1).getBody(), ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getStringExtra(Intent.EXTRA_TEXT));
        // The pager's heart toggles: the first tap removes the quote and the second stores it
        // again, so two favourites remain for the list checks below.
        pager.findViewById(R.id.fav).performClick();
        assertFalse(db.isFavoritesExist(stored.get(1).getId()));
        pager.findViewById(R.id.fav).performClick();
        assertTrue(db.isFavoritesExist(stored.get(1).getId()));

        // Unhearting from the list row removes it immediately, leaving 1 of the 2 rows.
        list.getChildAt(0).findViewById(R.id.LyFav).performClick();
        assertEquals(1, itemCount(favourites, R.id.recyclerview));
        assertFalse(db.isFavoritesExist(stored.get(0).getId()));
    }
}
