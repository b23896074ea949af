/*
 * Reuses the web page screen but takes its title and url from string resources instead of intent
 * extras, so it needs no extras.
 */
package com.tallaren.friendshipsmsbangla.activity;

import com.tallaren.friendshipsmsbangla.R;

/**
 * Shows the privacy policy page.
 */
public class ActivityPrivacy extends ActivityWebView {

    @Override
    protected String getPageTitle() {
        return getString(R.string.policy);
    }

    @Override
    protected String getPageUrl() {
        return getString(R.string.PrivacyPolicyURL);
    }
}
