/*
 * A runner rather than a check. It points Constant.BASE_URL at the api.url system property when
 * one is given and launches ActivityMain. It waits until Home shows quotes, categories and the
 * quote of the day, then prints the server, the toolbar title, each laid-out category, up to five
 * quotes and the quote of the day.
 */
package com.tallaren.friendshipsmsbangla;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.tallaren.friendshipsmsbangla.utils.Constant;

import org.junit.Test;

/**
 * The host's part, not a test: launches ActivityMain under Robolectric against the API server
 * at -Dapi.url (else one started in-process) and prints what Home shows. See README.md.
 */
public class StartApp extends AppTestBase {

    @Test
    public void start() {
        // Without the property, BASE_URL keeps whatever value it already holds.
        Constant.BASE_URL = System.getProperty("api.url", Constant.BASE_URL);
        ActivityMain activity = launch();
        View home = section(activity).getView();
        waitFor(() -> itemCount(home, R.id.QuotesRv) > 0 && itemCount(home, R.id.CategoryRv) > 0
                && text(home, R.id.body).length() > 0);
        System.out.println("Server: " + Constant.BASE_URL);
        System.out.println("Title: " + text(activity.getWindow().getDecorView(), R.id.toolbar_title));
        RecyclerView categories = home.findViewById(R.id.CategoryRv);
        for (int i = 0; i < categories.getChildCount(); i++) {
            System.out.println("Category: " + text(categories.getChildAt(i), R.id.name));
        }
        RecyclerView quotes = home.findViewById(R.id.QuotesRv);
        // getChildCount counts only rows currently laid out, so fewer than five quotes may print.
        for (int i = 0; i < Math.min(5, quotes.getChildCount()); i++) {
            System.out.println("Quote: " + text(quotes.getChildAt(i), R.id.quote));
        }
        System.out.println("Quote of the day: " + text(home, R.id.body) + " (" + text(home, R.id.category) + ")");
    }
}
