/*
 * Holds app-wide settings and keys: the API base URL, the page size, the ad counters, the
 * notification broadcast action, and the string keys shared by the FCM data payload, intent extras
 * and SharedPref.
 */
package com.tallaren.friendshipsmsbangla.utils;

public class Constant {

    public final static Boolean QuotesMaker = false;

    // API URL
    public static String BASE_URL = "http://sms.example/sms/bondhuter-sms/";

    public static int QUOTES_PER_REQUEST = 40;

    // Ad Show Count
    public static int adCount = 0;
    public static int adShow = 5;

    // BroadCast Notification
    public static final String NEW_NOTI = "new_notification";

    // Notification Data
    public static final String BUNDLE_KEY_TITLE = "title";
    /**
     * These keys name both the FCM data fields and the intent extras that FCM.showNotification
     * sets.
     */
    public static final String BUNDLE_KEY_MESSAGE = "message";
    public static final String BUNDLE_KEY_URL = "url";

    // SharedPref Name
    public static final String PUSH_NOTIFICATION_PREF = "PushPref";
    public static final String PUSH_NOTIFICATION_STATUS = "PushStatus";

}
