/*
 * Stores the push-notification on/off switch under PushStatus in the private PushPref preferences
 * file. FCM reads it before showing a notification.
 */
package com.tallaren.friendshipsmsbangla.utils;

import android.content.Context;
import android.content.SharedPreferences;

public class SharedPref {
    SharedPreferences NotifySharedPref;

    public SharedPref(Context context) {
        NotifySharedPref = context.getSharedPreferences(Constant.PUSH_NOTIFICATION_PREF, Context.MODE_PRIVATE);
    }

    public void setPushNState(Boolean LoadPush) {
        SharedPreferences.Editor editor = NotifySharedPref.edit();
        editor.putBoolean(Constant.PUSH_NOTIFICATION_STATUS, LoadPush);
        editor.apply();
    }

    public Boolean loadPushNState() {
        // Defaults to true, so notifications stay on until setPushNState(false) has been saved.
        return NotifySharedPref.getBoolean(Constant.PUSH_NOTIFICATION_STATUS, true);
    }
}
