package com.onesignal;

import android.content.Context;
import android.util.Log;

/**
 * Stand-in for the push-notification service, under the names the app calls it by: L0 starts it
 * with the app's context, B1 sets the app id. It keeps and logs both; nothing is sent.
 */
public final class OneSignal {
    private static Context context;
    private static String appId;

    private OneSignal() {}

    public static void L0(Context appContext) {
        context = appContext;
        Log.i("OneSignal", "started for " + context.getPackageName());
    }

    public static void B1(String id) {
        appId = id;
        Log.i("OneSignal", "app id " + appId);
    }
}
