package com.google.android.gms.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;

import java.util.function.Consumer;

/**
 * Stand-in for the ads service, which can't run here: no network. Every load is answered on the
 * main thread after the call returns, with an ad, or with a LoadAdError while a test has set
 * {@link #loadsFail}. A full-screen ad's show reports it shown, then dismissed, as a user closing
 * it would.
 */
public final class MobileAds {
    static final String TAG = "MobileAds";

    /** Set only by tests: makes every load fail. */
    public static volatile boolean loadsFail;

    private static RequestConfiguration requestConfiguration;

    private MobileAds() {}

    public static void setRequestConfiguration(RequestConfiguration configuration) {
        requestConfiguration = configuration;
        Log.i(TAG, "request configuration " + requestConfiguration);
    }

    public static void initialize(Context context, OnInitializationCompleteListener listener) {
        Log.i(TAG, "initialised");
        post(() -> listener.onInitializationComplete(new InitializationStatus() {}));
    }

    /** Answers one load of the given kind of ad on the main thread. */
    public static void answerLoad(String kind, Runnable onLoaded, Consumer<LoadAdError> onFailed) {
        post(() -> {
            if (loadsFail) {
                Log.i(TAG, kind + " failed to load");
                onFailed.accept(new LoadAdError(3, "No fill."));
            } else {
                Log.i(TAG, kind + " loaded");
                onLoaded.run();
            }
        });
    }

    /** Shows a full-screen ad: reports it shown, then dismissed, on the main thread. */
    public static void show(String kind, FullScreenContentCallback callback) {
        post(() -> {
            Log.i(TAG, kind + " shown and closed");
            if (callback != null) {
                callback.onAdShowedFullScreenContent();
                callback.onAdDismissedFullScreenContent();
            }
        });
    }

    private static void post(Runnable runnable) {
        new Handler(Looper.getMainLooper()).post(runnable);
    }
}
