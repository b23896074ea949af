/*
 * Drives the push service the way a delivered message would. receive puts title, message and an
 * optional url into an intent and starts FCM with it under Robolectric. tapIntent pulls back the
 * intent saved in the first posted notification's content PendingIntent. The first test launches
 * that intent to see which screen opens and what it shows. The second turns the push preference
 * off before a message arrives and expects no notification at all.
 */
package com.tallaren.friendshipsmsbangla;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.webkit.WebView;
import android.widget.TextView;

import com.tallaren.friendshipsmsbangla.activity.ActivityWebView;
import com.tallaren.friendshipsmsbangla.notification.FCM;
import com.tallaren.friendshipsmsbangla.utils.SharedPref;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Push messages, started as the host starts the messaging service. */
public class PushTest extends AppTestBase {

    private static NotificationManager notifications() {
        return (NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE);
    }

    private static void receive(String title, String message, String url) {
        Intent intent = new Intent().putExtra("title", title).putExtra("message", message);
        // A null url adds no "url" key at all, not an empty one, so the second case in the first
        // test is a message without any url field.
        if (url != null) intent.putExtra("url", url);
        // create followed by startCommand runs the service's start path on the test thread, so any
        // notification is already posted when receive returns.
        Robolectric.buildService(FCM.class, intent).create().startCommand(0, 1);
    }

    private static Intent tapIntent() {
        // get(0) throws when nothing was posted, which is why the switch-off test checks isEmpty
        // on the same list instead of calling tapIntent.
        Notification notification = shadowOf(notifications()).getAllNotifications().get(0);
        return shadowOf(notification.contentIntent).getSavedIntent();
    }

    @Test
    public void aMessageWithUrlOpensTheWebViewAndOneWithoutOpensMain() {
        receive("News", "Read this", "https://sms.example/news");
        ActivityWebView web = Robolectric.buildActivity(ActivityWebView.class, tapIntent()).setup().get();
        assertEquals("News", text(web.getWindow().getDecorView(), R.id.toolbar_title));
        assertEquals("https://sms.example/news", shadowOf((WebView) web.findViewById(R.id.webView)).getLastLoadedUrl());

        // Without a url, the tap is expected to target ActivityMain rather than the web view.
        // Started with that intent, ActivityMain shows the message text in a dialog.
        receive("Hello", "A new quote is up", null);
        Intent open = tapIntent();
        assertEquals(ActivityMain.class.getName(), open.getComponent().getClassName());
        Robolectric.buildActivity(ActivityMain.class, open).setup();
        TextView message = ShadowDialog.getLatestDialog().findViewById(android.R.id.message);
        assertEquals("A new quote is up", message.getText().toString());
    }

    @Test
    public void theSwitchOffPostsNothing() {
        new SharedPref(RuntimeEnvironment.getApplication()).setPushNState(false);
        receive("News", "Read this", null);
        assertTrue(shadowOf(notifications()).getAllNotifications().isEmpty());
    }
}
