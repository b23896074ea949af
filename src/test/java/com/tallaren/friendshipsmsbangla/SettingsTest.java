/*
 * Exercises the settings section of ActivityMain. openSettings navigates there and waits until the
 * section's view holds the push switch. The first test flips that switch, reopens settings to
 * confirm the state held, then checks the version text, the GDPR message, the rate intent and the
 * privacy page. The second test stores within-EEA, personalized consent before opening settings,
 * so the consent button appears and its click changes the message. It then checks that rate gives
 * a toast when offline.
 */
package com.tallaren.friendshipsmsbangla;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.support.v7.widget.SwitchCompat;
import android.view.View;
import android.webkit.WebView;

import com.ayoubfletcher.consentsdk.ConsentSDK;
import com.tallaren.friendshipsmsbangla.activity.ActivityPrivacy;
import com.tallaren.friendshipsmsbangla.utils.Tools;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

/** Settings: push switch, version, rate, privacy and GDPR. */
public class SettingsTest extends AppTestBase {

    private static View openSettings(ActivityMain activity) {
        activity.onNavigationSelected(R.id.nav_settings);
        // The section's view is null until its fragment has created it, so both checks are needed
        // before anything reads the switch.
        waitFor(() -> section(activity).getView() != null && section(activity).getView().findViewById(R.id.push_switch) != null);
        return section(activity).getView();
    }

    @Test
    public void keepsThePushSwitchAndOpensRateAndPrivacy() {
        ActivityMain activity = launch();
        View settings = openSettings(activity);
        ((SwitchCompat) settings.findViewById(R.id.push_switch)).setChecked(false);
        // openSettings navigates again and returns the new view. An unchecked switch there shows
        // the choice was stored, not just left on the old widget.
        assertFalse(((SwitchCompat) openSettings(activity).findViewById(R.id.push_switch)).isChecked());

        settings = section(activity).getView();
        assertEquals(Tools.getAndroidVersion(), text(settings, R.id.version));
        assertEquals(activity.getString(R.string.gdpr_msg), text(settings, R.id.message));
        // With no EEA flag stored, the consent button stays hidden.
        assertEquals(View.GONE, settings.findViewById(R.id.gdprConfig).getVisibility());

        settings.findViewById(R.id.lyt_rate).performClick();
        Intent rate = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, rate.getAction());
        // Rating opens the store's details URI for the app's own package name.
        assertEquals("market://details?id=" + activity.getPackageName(), rate.getDataString());

        settings.findViewById(R.id.lyt_policy).performClick();
        ActivityPrivacy privacy = startNext(activity, ActivityPrivacy.class);
        assertEquals(activity.getString(R.string.PrivacyPolicyURL), shadowOf((WebView) privacy.findViewById(R.id.webView)).getLastLoadedUrl());
    }

    @Test
    public void rateOfflineToastsAndInsideTheEeaTheButtonAsksForConsent() {
        ActivityMain activity = launch();
        activity.getSharedPreferences(ConsentSDK.PREFS, Context.MODE_PRIVATE).edit()
                .putBoolean(ConsentSDK.WITHIN_EEA, true).putBoolean(ConsentSDK.PERSONALIZED, true).commit();
        View settings = openSettings(activity);
        assertEquals("Personalize", text(settings, R.id.message));
        settings.findViewById(R.id.gdprConfig).performClick();
        // One click is expected to turn the label from "Personalize" into "Personalized".
        assertEquals("Personalized", text(settings, R.id.message));

        shadowOf((ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        settings.findViewById(R.id.lyt_rate).performClick();
        // With no active network, rate shows the noCnx toast instead of the store intent the first
        // test saw.
        assertEquals(activity.getString(R.string.noCnx), ShadowToast.getTextOfLatestToast());
    }
}
