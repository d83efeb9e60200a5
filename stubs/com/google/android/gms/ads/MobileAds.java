package com.google.android.gms.ads;

import android.app.Activity;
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
 * {@link #loadsFail}; like the service, it refuses loads made off the main thread. A full-screen
 * ad's show needs the activity to show on, and reports it shown, then dismissed, as a user closing
 * it would, or failed to show while a test has set {@link #showsFail}.
 */
public final class MobileAds {
    static final String TAG = "MobileAds";

    /** Set only by tests: makes every load fail. */
    public static volatile boolean loadsFail;

    /** Set only by tests: makes every full-screen show fail. */
    public static volatile boolean showsFail;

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
        if (Looper.myLooper() != Looper.getMainLooper()) {
            throw new IllegalStateException(kind + " load must be called on the main thread");
        }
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

    /** Shows a full-screen ad on the activity: reports it shown, then dismissed, on the main thread. */
    public static void show(String kind, Activity activity, FullScreenContentCallback callback) {
        if (activity == null) {
            throw new NullPointerException(kind + " show needs an activity");
        }
        post(() -> {
            if (showsFail) {
                Log.i(TAG, kind + " failed to show");
                if (callback != null) {
                    callback.onAdFailedToShowFullScreenContent(new AdError(1, "The ad can't be shown."));
                }
                return;
            }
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
