/*
 * Static helpers called from the screens, each taking the context or activity it needs. Copy,
 * Share and QMaker pass a quote's text on to the clipboard, a share chooser or the quotes maker.
 * DateToTimeFormat turns timestamps into relative text, and the rest check connectivity, describe
 * the running Android version and open the store page.
 */
package com.tallaren.friendshipsmsbangla.utils;

import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.text.format.DateUtils;

import com.tallaren.friendshipsmsbangla.activity.ActivityQuotesMaker;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Locale;

/**
 * Small helpers shared by the screens: connectivity, clipboard, sharing, dates and store links.
 */
public class Tools {

    public static boolean isNetworkAvailable(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = manager.getActiveNetworkInfo();
        // No active network gives null, which counts as offline; a network that exists but is not
        // yet connected also counts as offline.
        return info != null && info.isConnected();
    }

    public static void Copy(Context context, String text) {
        ClipboardManager clipboard = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        // Replaces whatever the clipboard held; "Quotes" is only the clip's label, and pasting
        // yields the text.
        clipboard.setPrimaryClip(ClipData.newPlainText("Quotes", text));
    }

    public static void Share(Activity activity, String text) {
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");
        intent.putExtra(Intent.EXTRA_TEXT, text);
        // The chooser asks the user for the receiving app every time.
        activity.startActivity(Intent.createChooser(intent, "Share via :"));
    }

    public static void QMaker(Activity activity, String text) {
        Intent intent = new Intent(activity, ActivityQuotesMaker.class);
        // The key "Quotes" must match the one ActivityQuotesMaker reads in onCreate.
        intent.putExtra("Quotes", text);
        activity.startActivity(intent);
    }

    /**
     * Turns the API's "yyyy-MM-dd HH:mm:ss" date into a time span such as "3 days ago"; a date in
     * another form is shown as it is.
     */
    public static String DateToTimeFormat(String date) {
        try {
            // Locale.US keeps the parsing independent of the device language; the time is read in
            // the device's time zone.
            long time = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).parse(date).getTime();
            // Measured from the current time, e.g. a date two hours back becomes "2 hours ago",
            // and a future date gives text such as "in 2 hours".
            return DateUtils.getRelativeTimeSpanString(time).toString();
        } catch (ParseException e) {
            return date;
        }
    }

    public static String getAndroidVersion() {
        return "Android " + Build.VERSION.RELEASE + " (API " + Build.VERSION.SDK_INT + ")";
    }

    public static void Rate(Activity activity) {
        // The market scheme opens this package's store page; if no app handles it, startActivity
        // throws ActivityNotFoundException.
        activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + activity.getPackageName())));
    }
}
