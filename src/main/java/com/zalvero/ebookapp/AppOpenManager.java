/*
 * Manages one app-open ad for the whole process: it loads the ad, caches it until it is used, and
 * shows it over the front activity when the app comes to the foreground. Activity callbacks track
 * which activity is in front, and the process lifecycle observer triggers a show on each start.
 * The load and show callbacks clear the cached ad so that a new one is fetched. Each step logs an
 * analytics event with an ad format and a severity. Loads and shows run on the main thread, and
 * retries from the shared TaskScheduler are posted back to it.
 */
package com.zalvero.ebookapp;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.OnLifecycleEvent;
import androidx.lifecycle.ProcessLifecycleOwner;

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.appopen.AppOpenAd;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.zalvero.professorshah.R;

import common.concurrent.task.scheduling.executor.TaskScheduler;

import java.util.concurrent.TimeUnit;

public class AppOpenManager implements Application.ActivityLifecycleCallbacks, LifecycleObserver {

    /**
     * This is static, so the flag is shared by every instance. It is set when the ad reports it is
     * on screen and cleared only when the ad is dismissed.
     */
    private static boolean isShowingAd = false;

    private static FirebaseAnalytics analytics;

    private final String logTag = getClass().getSimpleName();

    /**
     * This is static and written by the constructor. The load calls read it, so they need an
     * instance to have been built first.
     */
    private static String adUnitId;

    private final Application application;

    /**
     * A non-null value is a loaded ad that has not yet been shown or dropped, which is exactly
     * what isAdAvailable reports.
     */
    private AppOpenAd appOpenAd = null;

    /**
     * The callback is kept in a field because the failure path passes this same callback to its
     * retry load.
     */
    private AppOpenAd.AppOpenAdLoadCallback loadCallback;

    private Activity currentActivity;

    /**
     * The constructor registers for both per-activity and process-level events, and each extra
     * instance would register its own set. One instance per process is therefore expected, built
     * here from the Application.
     */
    public AppOpenManager(Application application) {
        this.application = application;
        adUnitId = application.getString(R.string.app_open_ad_unit_id);
        application.registerActivityLifecycleCallbacks(this);
        ProcessLifecycleOwner.get().getLifecycle().addObserver(this);
        analytics = FirebaseAnalytics.getInstance(application.getApplicationContext());
        // load an ad after one second and try to show it after three seconds
        Handler mHandler = new Handler();
        // The no-argument Handler uses the calling thread's Looper, so these tasks run on the main
        // thread when the manager is built in Application.onCreate. The load gets about two
        // seconds before the show attempt; if it has not finished by then, showAdIfAvailable logs
        // the miss and calls loadAd.
        mHandler.postDelayed(() -> scheduleInitialLoad(), 1000);
        mHandler.postDelayed(() -> scheduleShowAd(), 3000);
    }

    private AdRequest createAdRequest() {
        return new AdRequest.Builder().build();
    }

    private void scheduleInitialLoad() {
        loadAd();
    }

    private void scheduleShowAd() {
        showAdIfAvailable();
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        Log.d(logTag, "onActivityCreated");
    }

    @Override
    public void onActivityStarted(Activity activity) {
        // Tracks the last started or resumed activity so show() has a host; it becomes null only
        // when that activity is destroyed.
        currentActivity = activity;
        Log.d(logTag, "onActivityStarted");
    }

    @Override
    public void onActivityStopped(Activity activity) {
        Log.d(logTag, "onActivityStopped");
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
        // The field is cleared only when the destroyed activity is the tracked one, so destroying
        // a background activity keeps the front one as the host.
        if (currentActivity == activity) {
            currentActivity = null;
        }
        Log.d(logTag, "onActivityDestroyed");
    }

    @Override
    public void onActivityResumed(Activity activity) {
        currentActivity = activity;
        Log.d(logTag, "onActivityResumed");
    }

    @Override
    public void onActivityPaused(Activity activity) {
        Log.d(logTag, "onActivityPaused");
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
        Log.d(logTag, "onActivitySaveInstanceState");
    }


    /**
     * This fires when the process as a whole moves to the foreground, so an ad is tried on each
     * return to the app, not on each switch between activities.
     */
    @OnLifecycleEvent(Lifecycle.Event.ON_START)
    public void onStart() {
        showAdIfAvailable();
        Log.d(logTag, "onStart");
    }

    /**
     * When an ad is already cached, this returns early with a warning event, so it never replaces
     * a cached ad. The callers that show or drop an ad clear appOpenAd first for that reason.
     */
    public void loadAd() {
        if (isAdAvailable()) {
            Bundle bundle = new Bundle();
            bundle.putString("ad_format", "AppOpen");
            bundle.putString("Severity", "WARNING");
            analytics.logEvent("appopenad_already_available", bundle);
            return;
        }
        loadCallback =
                new AppOpenAd.AppOpenAdLoadCallback() {
                    @Override
                    public void onAdLoaded(AppOpenAd ad) {
                        // The ad is cached with no expiry here, so it stays until it is shown or
                        // its show fails.
                        AppOpenManager.this.appOpenAd = ad;
                        Log.d(AppOpenManager.this.logTag,"successfully loaded app open ad");
                        Bundle bundle = new Bundle();
                        bundle.putString("ad_format", "AppOpen");
                        bundle.putString("Severity", "INFO");
                        analytics.logEvent("appopenad_loaded_successfully", bundle);
                    }

                    @Override
                    public void onAdFailedToLoad(LoadAdError loadAdError) {
                        Log.d(AppOpenManager.this.logTag, "error in app open ad loading");
                        Bundle bundle = new Bundle();
                        bundle.putString("ad_format", "AppOpen");
                        bundle.putString("Severity", "ERROR");
                        bundle.putString("ErrorMessage", loadAdError.getMessage());
                        bundle.putString("ErrorDetails",loadAdError.toString());
                        analytics.logEvent("appopenad_FAILED_TO_LOAD", bundle);
                        // On failure, retries after 30 s reusing the same callback, so failures
                        // keep retrying every 30 s until a load succeeds. The retry bypasses the
                        // availability check, and loads on the main thread as the ads library needs.
                        TaskScheduler.getInstance().schedule(new Runnable() {
                            @Override
                            public void run() {
                                new Handler(Looper.getMainLooper()).post(() -> {
                                    AdRequest request = createAdRequest();
                                    AppOpenAd.load(application, adUnitId, request, AppOpenAd.APP_OPEN_AD_ORIENTATION_PORTRAIT, loadCallback);
                                });
                            }
                        }, 30, TimeUnit.SECONDS);
                    }
                };
        AdRequest request = createAdRequest();
        AppOpenAd.load(application, adUnitId, request, AppOpenAd.APP_OPEN_AD_ORIENTATION_PORTRAIT, loadCallback);
    }

    public boolean isAdAvailable() {
        return appOpenAd != null;
    }

    public void showAdIfAvailable() {
        // Showing is blocked in three cases: an ad is already on screen, no ad is cached, or no
        // activity can host it. Each case logs a failure event and calls loadAd. For example, when
        // only currentActivity is null, loadAd finds an ad cached and returns at once with a
        // warning.
        if (isShowingAd || !isAdAvailable() || currentActivity == null) {
            Log.d(logTag, "Can not show ad.");
            Bundle bundle = new Bundle();
            bundle.putString("ad_format", "AppOpen");
            bundle.putString("Severity", "ERROR");
            bundle.putString("Reason","See earlier errors to know why ad is not loaded");
            analytics.logEvent("appopenad_NOT_AVAILABLE_TO_SHOW", bundle);
            loadAd();
            return;
        }
        Log.d(logTag, "Will show ad.");

        FullScreenContentCallback fullScreenContentCallback =
                new FullScreenContentCallback() {
                    @Override
                    public void onAdDismissedFullScreenContent() {
                        // The ad must be cleared before loadAd, because loadAd returns early while
                        // appOpenAd is non-null and would then fetch no replacement. Resetting
                        // isShowingAd lets the next foreground show the new ad.
                        AppOpenManager.this.appOpenAd = null;
                        AppOpenManager.isShowingAd = false;
                        loadAd();
                    }

                    @Override
                    public void onAdFailedToShowFullScreenContent(AdError adError) {
                        // A failed ad is dropped, so the delayed loadAd, run on the main thread,
                        // loads a new one.
                        AppOpenManager.this.appOpenAd = null;
                        TaskScheduler.getInstance().schedule(new Runnable() {
                            @Override
                            public void run() {
                                new Handler(Looper.getMainLooper()).post(() -> loadAd());
                            }
                        }, 30, TimeUnit.SECONDS);
                        Bundle bundle = new Bundle();
                        bundle.putString("ad_format", "AppOpen");
                        bundle.putString("Severity", "ERROR");
                        bundle.putString("ErrorMessage", adError.getMessage());
                        bundle.putString("ErrorDetails",adError.toString());
                        analytics.logEvent("appopenad_FAILED_TO_SHOW_AD", bundle);
                    }

                    @Override
                    public void onAdShowedFullScreenContent() {
                        // The flag is set only once the ad reports it is on screen, not when
                        // show() is called.
                        isShowingAd = true;
                        Bundle bundle = new Bundle();
                        bundle.putString("ad_format", "AppOpen");
                        bundle.putString("Severity", "INFO");
                        analytics.logEvent("appopenad_shown_successfully", bundle);
                    }
                };
        // The callback is attached before show() so that the shown, dismissed and failed events
        // reach it.
        appOpenAd.setFullScreenContentCallback(fullScreenContentCallback);
        appOpenAd.show(currentActivity);
        Bundle bundle = new Bundle();
        bundle.putString("ad_format", "AppOpen");
        bundle.putString("Severity", "INFO");
        analytics.logEvent("appopenad_showing_ad", bundle);
    }
}
