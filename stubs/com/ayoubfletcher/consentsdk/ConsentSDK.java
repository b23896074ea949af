package com.ayoubfletcher.consentsdk;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Stand-in for the GDPR consent library (not served here; it asks Google's consent service, which
 * is not rebuilt). The answers come from its preference file: the user is outside the EEA and has
 * given non-personalized consent until something has written otherwise there.
 */
public class ConsentSDK {

    public static final String PREFS = "consent_sdk";
    public static final String WITHIN_EEA = "user_within_eea";
    public static final String PERSONALIZED = "consent_personalized";

    public interface ConsentCallback {
        void onResult(boolean isRequestLocationInEeaOrUnknown);
    }

    public interface ConsentStatusCallback {
        void onResult(boolean isRequestLocationInEeaOrUnknown, int consentStatus);
    }

    private final Context context;

    private ConsentSDK(Context context) {
        this.context = context;
    }

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    public static boolean isUserLocationWithinEea(Context context) {
        return prefs(context).getBoolean(WITHIN_EEA, false);
    }

    public static boolean isConsentPersonalized(Context context) {
        return prefs(context).getBoolean(PERSONALIZED, false);
    }

    public void checkConsent(ConsentCallback callback) {
        callback.onResult(isUserLocationWithinEea(context));
    }

    /** Answers with the stored consent: 1 personalized, 0 non-personalized. */
    public void requestConsent(ConsentStatusCallback callback) {
        callback.onResult(isUserLocationWithinEea(context), isConsentPersonalized(context) ? 1 : 0);
    }

    public static class Builder {
        private final Context context;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder addTestDeviceId(String id) {
            return this;
        }

        public Builder addCustomLogTag(String tag) {
            return this;
        }

        public Builder addPrivacyPolicy(String url) {
            return this;
        }

        public Builder addPublisherId(String id) {
            return this;
        }

        public ConsentSDK build() {
            return new ConsentSDK(context);
        }
    }
}
