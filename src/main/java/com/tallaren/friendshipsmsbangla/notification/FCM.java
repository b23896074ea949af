/*
 * Turns incoming Firebase data messages into system notifications, but only while the user's push
 * setting in SharedPref is on. onMessageReceived reads the title, message and url from the data
 * map and passes them to showNotification. That method builds the notification and a tap target: a
 * web view when a url is present, otherwise the main activity. After a notification is posted, a
 * local broadcast with the NEW_NOTI action lets any open screen that registered for it react.
 * showNotification is static, so other code can also post a notification without a message
 * arriving.
 */
package com.tallaren.friendshipsmsbangla.notification;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.support.v4.app.NotificationCompat;
import android.support.v4.content.LocalBroadcastManager;

import com.tallaren.friendshipsmsbangla.ActivityMain;
import com.tallaren.friendshipsmsbangla.R;
import com.tallaren.friendshipsmsbangla.activity.ActivityWebView;
import com.tallaren.friendshipsmsbangla.app.MyApplication;
import com.tallaren.friendshipsmsbangla.utils.Constant;
import com.tallaren.friendshipsmsbangla.utils.SharedPref;
import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

import java.util.Map;

public class FCM extends FirebaseMessagingService {

    SharedPref sharedpref;

    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        sharedpref = new SharedPref(MyApplication.getAppContext());
        // Only messages with a non-empty data payload are handled; a message carrying just a
        // notification block and no data is ignored here. A data key that is missing arrives as
        // null, so the title, message or url can be null.
        if (remoteMessage.getData().size() > 0) {
            Map<String, String> data = remoteMessage.getData();
            // The setting defaults to true, so notifications are shown until the user has saved
            // false.
            if(sharedpref.loadPushNState()) {
                showNotification(getApplication(), data.get(Constant.BUNDLE_KEY_TITLE), data.get(Constant.BUNDLE_KEY_MESSAGE), data.get(Constant.BUNDLE_KEY_URL));
                broadcastNewNotification();
            }
        }
    }

    public static void showNotification(Context context, String title, String message, String url) {
        Intent intent;

        // A null or empty url falls through to the main activity. For example, data {title: "Hi",
        // message: "Text"} opens ActivityMain with those two extras.
        if(url != null && !url.isEmpty()){
            intent = new Intent(context, ActivityWebView.class);
            intent.putExtra(Constant.BUNDLE_KEY_TITLE, title);
            intent.putExtra(Constant.BUNDLE_KEY_URL, url);
        }else {
            intent = new Intent(context, ActivityMain.class);
            intent.putExtra(Constant.BUNDLE_KEY_TITLE, title);
            intent.putExtra(Constant.BUNDLE_KEY_MESSAGE, message);
            intent.putExtra(Constant.BUNDLE_KEY_URL, url);
        }

        // The fixed id 0 means each new notification replaces the one already shown instead of
        // stacking a second one.
        final int NOTIFICATION_ID = 0;
        final String CHANNEL_ID = "Push";

        NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);

        // Notification channels exist only from Android O. Creating a channel with an id that
        // already exists does not change that channel's importance, so re-running this on every
        // message is harmless.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            int importance = NotificationManager.IMPORTANCE_HIGH;
            NotificationChannel notificationChannel = new NotificationChannel(CHANNEL_ID, context.getResources().getString(R.string.notification), importance);
            notificationChannel.enableLights(true);
            notificationChannel.setLightColor(Color.BLUE);
            notificationManager.createNotificationChannel(notificationChannel);
        }

        NotificationCompat.Builder builder = new NotificationCompat.Builder(context, CHANNEL_ID)
                .setSmallIcon(R.drawable.ic_notify)
                .setContentTitle(title)
                .setContentText(message)
                .setSound(null)
                .setAutoCancel(true);
        // NEW_TASK together with CLEAR_TASK starts the target as the root of a fresh task,
        // clearing any activities already in that task.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        // With request code 0 and FLAG_UPDATE_CURRENT, the single PendingIntent is reused and its
        // extras are overwritten, so a tap always opens the latest message.
        PendingIntent resultPendingIntent = PendingIntent.getActivity(context, NOTIFICATION_ID, intent, PendingIntent.FLAG_UPDATE_CURRENT);
        builder.setContentIntent(resultPendingIntent);
        notificationManager.notify(NOTIFICATION_ID, builder.build());
    }


    private void broadcastNewNotification() {
        Intent pushNotification = new Intent(Constant.NEW_NOTI);
        // Sent through LocalBroadcastManager, so only receivers inside this app that registered
        // for NEW_NOTI get it.
        LocalBroadcastManager.getInstance(this).sendBroadcast(pushNotification);
    }
}
