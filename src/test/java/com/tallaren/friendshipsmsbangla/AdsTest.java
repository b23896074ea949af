/*
 * Checks that each listed section loads its banner, and that the interstitial appears only on the
 * configured tap count. Then the details screen opened by the row taps must load a banner too.
 * Shown interstitials are counted through a static counter on InterstitialAd, read before and
 * after.
 */
package com.tallaren.friendshipsmsbangla;

import android.view.View;

import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.tallaren.friendshipsmsbangla.activity.ActivityCategoryDetails;
import com.tallaren.friendshipsmsbangla.utils.Constant;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** Ads through the stand-in. */
public class AdsTest extends AppTestBase {

    @Test
    public void everySectionLoadsItsBannerAndEveryAdShowthTapShowsTheInterstitial() {
        ActivityMain activity = launch();
        for (int id : new int[]{R.id.nav_home, R.id.nav_latest, R.id.nav_viewed, R.id.nav_fav, R.id.nav_category}) {
            activity.onNavigationSelected(id);
            // Each switch commits asynchronously; the wait lets the new section create its view
            // before its banner is checked.
            waitFor(() -> section(activity).getView() != null);
            assertTrue(((AdView) section(activity).getView().findViewById(R.id.adView)).isLoaded());
        }

        // The loop ends on Categories, whose list is expected to hold five rows.
        waitFor(() -> itemCount(section(activity).getView(), R.id.recyclerview) == 5);
        // Resets the shared tap counter so taps from earlier code do not shift when the
        // interstitial fires.
        Constant.adCount = 0;
        int shown = InterstitialAd.shown;
        for (int tap = 1; tap <= Constant.adShow; tap++) {
            // Checked before each tap, so taps 1 to adShow-1 show nothing; e.g. with adShow 3,
            // taps 1 and 2 leave the count unchanged and tap 3 shows one.
            assertEquals(shown, InterstitialAd.shown);
            tapRow(section(activity).getView(), R.id.recyclerview, 0);
        }
        assertEquals(shown + 1, InterstitialAd.shown);
        // Runs the details screen named by the intent the taps started.
        ActivityCategoryDetails details = startNext(activity, ActivityCategoryDetails.class);
        assertTrue(((AdView) details.findViewById(R.id.adView)).isLoaded());
    }
}
