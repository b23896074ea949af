/*
 * Robolectric tests that start the main screen as the launcher does and check which section is
 * shown and the toolbar title after each switch. Fragment switches are committed asynchronously,
 * so the tests wait for the container's fragment to change before checking. Starting the gallery
 * or search is checked only through the next intent the activity started, without running that
 * screen.
 */
package com.tallaren.friendshipsmsbangla;

import android.support.design.widget.NavigationView;
import android.view.View;

import com.tallaren.friendshipsmsbangla.activity.ActivityGallery;
import com.tallaren.friendshipsmsbangla.activity.ActivitySearch;
import com.tallaren.friendshipsmsbangla.fragment.FragmentCategory;
import com.tallaren.friendshipsmsbangla.fragment.FragmentHome;
import com.tallaren.friendshipsmsbangla.fragment.FragmentLatest;

import org.junit.Test;
import org.robolectric.fakes.RoboMenuItem;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Start and navigate. */
public class ActivityMainTest extends AppTestBase {

    @Test
    public void startsOnHomeAndTheDrawerSwitchesSection() {
        ActivityMain activity = launch();
        assertTrue(section(activity) instanceof FragmentHome);
        assertEquals("Home", text(activity.getWindow().getDecorView(), R.id.toolbar_title));

        NavigationView navigation = activity.findViewById(R.id.navigation);
        // Acts as a drawer tap, running the same listener that switches the section.
        navigation.getMenu().performIdentifierAction(R.id.nav_latest, 0);
        waitFor(() -> section(activity) instanceof FragmentLatest);
        assertEquals("Latest", text(activity.getWindow().getDecorView(), R.id.toolbar_title));

        navigation.getMenu().performIdentifierAction(R.id.nav_gallery, 0);
        // The gallery is a separate activity, so only the class named by the started intent is
        // checked.
        assertEquals(ActivityGallery.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void homeLinksSwitchSectionAndTheToolbarOpensSearch() {
        ActivityMain activity = launch();
        View home = section(activity).getView();
        // Home's more_category view must lead to the Categories section with its title.
        home.findViewById(R.id.more_category).performClick();
        waitFor(() -> section(activity) instanceof FragmentCategory);
        assertEquals("Categories", text(activity.getWindow().getDecorView(), R.id.toolbar_title));

        // Calls the menu handler directly with a fake item instead of inflating the toolbar menu.
        activity.onOptionsItemSelected(new RoboMenuItem(R.id.action_search));
        assertEquals(ActivitySearch.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }
}
