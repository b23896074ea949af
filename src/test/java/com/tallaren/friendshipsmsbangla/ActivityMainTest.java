package com.tallaren.friendshipsmsbangla;

import android.support.design.widget.NavigationView;

import com.tallaren.friendshipsmsbangla.fragment.FragmentHome;
import com.tallaren.friendshipsmsbangla.fragment.FragmentLatest;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

public class ActivityMainTest extends AppTestBase {

    @Test
    public void startsOnHomeAndTheDrawerSwitchesSection() {
        ActivityMain activity = launch();
        assertTrue(section(activity) instanceof FragmentHome);
        assertEquals("Home", text(activity.getWindow().getDecorView(), R.id.toolbar_title));

        NavigationView navigation = activity.findViewById(R.id.navigation);
        navigation.getMenu().performIdentifierAction(R.id.nav_latest, 0);
        waitFor(() -> section(activity) instanceof FragmentLatest);
        assertEquals("Latest", text(activity.getWindow().getDecorView(), R.id.toolbar_title));
    }
}
