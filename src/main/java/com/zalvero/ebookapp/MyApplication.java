/*
 * Starts process-wide services at launch and keeps one interstitial ad ready in static state.
 * onCreate sets the shared context and analytics, then configures and initializes the ads library.
 * It also schedules a repeating task that loads an interstitial whenever none is cached, creates
 * the AppOpenManager and initializes OneSignal. Activities call the static methods to check, load
 * or show the interstitial. Showing clears the cached ad, so the repeating task loads the next
 * one.
 */
package com.zalvero.ebookapp;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.RequestConfiguration;
import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.zalvero.professorshah.R;
import com.onesignal.OneSignal;

import common.concurrent.task.scheduling.executor.TaskScheduler;

import logging.core.Logger;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

public class MyApplication extends Application {
    /**
     * A non-null value is a loaded ad that has not yet been shown. It is cleared when the ad
     * reports it was shown or when a load fails.
     */
    private static InterstitialAd interstitialAd;
    /**
     * These static fields are set in onCreate, and the static methods read them, so calling those
     * methods before the Application has started would hit null.
     */
    private static Context appContext;
    private static FirebaseAnalytics analytics;
    private static AppOpenManager appOpenManager;

    public static boolean isInterstitialAdLoaded() {
        return interstitialAd != null;
    }

    /**
     * Skips loading while an ad is cached. No flag tracks a pending load, so the field stays null
     * until onAdLoaded stores the result.
     */
    public static void loadInterstitialAd() {
        if (interstitialAd != null) {
            Logger.debug("interstitialAd already loaded, not loading new ad");
            Bundle bundle = new Bundle();
            bundle.putString("ad_format", "Interstitial");
            bundle.putString("Severity", "WARNING");
            analytics.logEvent("interstitialad_already_available", bundle);
        } else {
            Logger.debug("interstitialAd loadInterstitialAd called");
            Bundle bundle = new Bundle();
            bundle.putString("ad_format", "Interstitial");
            bundle.putString("Severity", "INFO");
            analytics.logEvent("interstitialad_loading_new_ad", bundle);
            InterstitialAd.load(appContext, appContext.getString(R.string.interstitial_ad_unit_id), new AdRequest.Builder().build(), new InterstitialAdLoadCallback() {
                @Override
                public void onAdLoaded(InterstitialAd ad) {
                    Logger.debug("interstitialAd onAdLoaded");
                    interstitialAd = ad;
                    // The callbacks are attached right after the ad is stored, so they are in
                    // place before any showInterstitialAd call can use it.
                    interstitialAd.setFullScreenContentCallback(new FullScreenContentCallback() {
                        @Override
                        public void onAdDismissedFullScreenContent() {}

                        @Override
                        public void onAdFailedToShowFullScreenContent(AdError adError) {
                            Bundle bundle = new Bundle();
                            bundle.putString("ad_format", "Interstitial");
                            bundle.putString("Severity", "ERROR");
                            bundle.putString("ErrorMessage", adError.getMessage());
                            bundle.putString("ErrorDetails", adError.toString());
                            analytics.logEvent("interstitialad_FAILED_TO_SHOW", bundle);
                        }

                        @Override
                        public void onAdShowedFullScreenContent() {
                            // The ad is cleared on show rather than on dismiss, so the fixed-rate
                            // task can fetch the next ad while this one is still on screen.
                            interstitialAd = null;
                            Logger.info("The ad was shown, loading new ad.");
                            Bundle bundle = new Bundle();
                            bundle.putString("ad_format", "Interstitial");
                            bundle.putString("Severity", "INFO");
                            analytics.logEvent("interstitialad_shown_successfully", bundle);
                        }
                    });
                    Bundle bundle = new Bundle();
                    bundle.putString("ad_format", "Interstitial");
                    bundle.putString("Severity", "INFO");
                    analytics.logEvent("interstitialad_loaded_successfully", bundle);
                }

                @Override
                public void onAdFailedToLoad(LoadAdError loadAdError) {
                    Logger.debug("The InterstitialAd failed to load, loading new ad.");
                    Logger.debug(loadAdError.getMessage());
                    Logger.debug(loadAdError.toString());
                    // There is no retry here; the fixed-rate task in onCreate tries again within
                    // 30 seconds.
                    interstitialAd = null;
                    Bundle bundle = new Bundle();
                    bundle.putString("ad_format", "Interstitial");
                    bundle.putString("Severity", "ERROR");
                    bundle.putString("ErrorMessage", loadAdError.getMessage());
                    bundle.putString("ErrorDetails", loadAdError.toString());
                    analytics.logEvent("interstitialad_FAILED_TO_LOAD", bundle);
                }
            });
        }
    }

    /**
     * Shows the ad only when one is cached. Otherwise it only logs a not-available event, and the
     * caller carries on without an ad. The cached ad is cleared later by
     * onAdShowedFullScreenContent, not here.
     */
    public static void showInterstitialAd(Activity activity) {
        if (interstitialAd != null) {
            interstitialAd.show(activity);
            Logger.debug("The InterstitialAd is available, showing ad");
            Bundle bundle = new Bundle();
            bundle.putString("ad_format", "Interstitial");
            bundle.putString("Severity", "INFO");
            analytics.logEvent("interstitialad_showing_ad", bundle);
        } else {
            Logger.debug("The InterstitialAd IS NOT AVAILABLE");
            Bundle bundle = new Bundle();
            bundle.putString("ad_format", "Interstitial");
            bundle.putString("Severity", "ERROR");
            bundle.putString("Reason","See earlier errors to know why ad is not loaded");
            analytics.logEvent("interstitialad_NOT_AVAILABLE_TO_SHOW", bundle);
        }
    }

    @Override
    public void onCreate() {
        super.onCreate();
        appContext = getApplicationContext();
        analytics = FirebaseAnalytics.getInstance(appContext);
        Bundle bundle = new Bundle();
        bundle.putString("Severity", "INFO");
        analytics.logEvent("app_launched_event", bundle);

        // An empty list marks no device as a test device.
        List<String> testDeviceIds = new ArrayList<>();
        RequestConfiguration requestConfiguration = new RequestConfiguration.Builder()
                .setTestDeviceIds(testDeviceIds).build();
        // The configuration is set before initialize and before any ad request made here.
        MobileAds.setRequestConfiguration(requestConfiguration);

        MobileAds.initialize(appContext, new OnInitializationCompleteListener() {
            @Override
            public void onInitializationComplete(InitializationStatus initializationStatus) {}
        });

        // Starts 10 s after launch and checks every 30 s; the load is posted to the main thread, as
        // the ads library needs. The catch keeps one thrown error from cancelling the repeating task.
        TaskScheduler.getInstance().scheduleAtFixedRate(new Runnable() {
            @Override
            public void run() {
                try {
                    if (!isInterstitialAdLoaded()) {
                        // The check runs on the scheduler's thread. loadInterstitialAd checks
                        // again once it runs on the main thread and skips the load if an ad has
                        // arrived in the meantime.
                        new Handler(Looper.getMainLooper()).post(() -> loadInterstitialAd());
                        Logger.debug("interstitialAd NOT loaded, loading new ad from fixed scheduler");
                    } else {
                        Logger.debug("interstitialAd already loaded, not loading new ad");
                        Bundle bundle = new Bundle();
                        bundle.putString("ad_format", "Interstitial");
                        bundle.putString("Severity", "WARNING");
                        analytics.logEvent("interstitialad_already_available", bundle);
                    }
                } catch (Throwable t) {
                    Logger.error(t);
                }
            }
        }, 10, 30, TimeUnit.SECONDS);

        // This is built after the analytics setup. Its constructor registers it for lifecycle
        // events and queues its first load and show.
        appOpenManager = new AppOpenManager(this);


        // OneSignal Initialization
        OneSignal.initWithContext(appContext);
        // initWithContext is called first with the application context, then the app id is read
        // from a string resource.
        OneSignal.setAppId(getResources().getString(R.string.onesignal_app_id));
    }
}
