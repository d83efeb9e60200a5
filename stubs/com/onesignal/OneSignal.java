package com.onesignal;

import android.content.Context;
import android.util.Log;

/**
 * Stand-in for the push-notification service: initWithContext starts it with the app's context,
 * setAppId sets the app id. It keeps and logs both; nothing is sent.
 */
public final class OneSignal {
    private static Context context;
    private static String appId;

    private OneSignal() {}

    public static void initWithContext(Context appContext) {
        context = appContext;
        Log.i("OneSignal", "started for " + context.getPackageName());
    }

    public static void setAppId(String id) {
        appId = id;
        Log.i("OneSignal", "app id " + appId);
    }
}
