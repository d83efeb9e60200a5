/*
 * Drives MyApplication's app-open and interstitial ads through time. Each test advances the main
 * looper's clock and takes tasks off the TaskScheduler queue, then counts analytics log lines
 * using the helpers in AppTestBase. The interstitial-loaded state and the process lifecycle are
 * static, so they carry over from one test to the next. For that reason each interstitial test
 * first calls noInterstitialLoaded.
 */
package com.zalvero.ebookapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import androidx.lifecycle.ProcessLifecycleOwnerInitializer;

import com.google.android.gms.ads.MobileAds;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.util.concurrent.RunnableScheduledFuture;
import java.util.concurrent.TimeUnit;

public class AppTest extends AppTestBase {

    private static Activity anActivity() {
        return Robolectric.buildActivity(Activity.class).get();
    }

    /** Shows the ad an earlier test may have left loaded, so that none is. */
    private static void noInterstitialLoaded() {
        if (MyApplication.isInterstitialAdLoaded()) {
            MyApplication.showInterstitialAd(anActivity());
            // Runs the dismissal posted by the show, which clears the loaded ad.
            idle(0);
        }
    }

    @Test
    public void startUpLogsSetsUpAdsAndStartsTheTimers() {
        // These start-up lines are logged when MyApplication is created, which Robolectric does
        // before each test.
        assertEquals(1, logged("app_launched_event"));
        assertTrue(logLine("initialised"));
        assertTrue(logLine("app id 00000000-0000-0000-0000-000000000000"));
        // The first screen closes after the next has started: the ad shows on the one left.
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
        Robolectric.buildActivity(AboutActivity.class).setup();
        main.pause().stop().destroy();

        // After one second the app-open ad has loaded. Two more seconds let the ad show, be
        // dismissed and start the next load, which makes the second loaded count.
        idle(1);
        assertEquals(1, logged("appopenad_loaded_successfully"));
        idle(2);
        assertEquals(1, logged("appopenad_showing_ad"));
        assertEquals(1, logged("appopenad_shown_successfully"));
        assertEquals("the next ad loads after dismissal", 2, logged("appopenad_loaded_successfully"));

        noInterstitialLoaded();
        // Finds the periodic task due in more than 5 and at most 10 seconds. Taking it off the
        // queue means it runs only when the test runs it.
        RunnableScheduledFuture<?> check = takeScheduled(10, true);
        offMainThread(check);
        // Runs whatever the check posted to the main looper, so that the load it started
        // completes.
        idle(0);
        assertEquals(1, logged("interstitialad_loading_new_ad"));
        assertTrue(MyApplication.isInterstitialAdLoaded());
        // The delay is read after the run has set the check's next due time.
        assertTrue(check.getDelay(TimeUnit.SECONDS) > 30);
        // With an ad already loaded, the second run logs already_available and starts no new load,
        // so the load count stays at 1.
        check.run();
        assertEquals(1, logged("interstitialad_loading_new_ad"));
        assertEquals(1, logged("interstitialad_already_available"));
    }

    /** The process lifecycle is one for all tests: the app managers of earlier tests see it too. */
    @Test
    public void appOpenAdShowsWhenTheAppComesToTheForeground() {
        // Installs the provider that feeds the process lifecycle. Without it, the app never hears
        // foreground and background events.
        Robolectric.setupContentProvider(ProcessLifecycleOwnerInitializer.class);
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
        // The count is checked with > 0 rather than == 1 because app managers left from earlier
        // tests also react.
        assertTrue("none loaded yet: a load starts", logged("appopenad_NOT_AVAILABLE_TO_SHOW") > 0);
        idle(0);
        assertEquals(0, logged("appopenad_showing_ad"));

        // Stopping the only activity sends the process to the background. The idle of one second
        // lets that event and the pending load finish.
        main.pause().stop();
        idle(1);
        // Coming back to the foreground with a loaded ad makes it show.
        main.restart().resume();
        assertTrue(logged("appopenad_showing_ad") > 0);
        // Leaves the process in the background, so a later test starts from there.
        main.pause().stop();
        idle(1);
    }

    @Test
    public void interstitialShowsOnlyALoadedAdAndLoadsOneAtATime() {
        noInterstitialLoaded();
        // Nothing is loaded, so the show only logs NOT_AVAILABLE.
        MyApplication.showInterstitialAd(anActivity());
        assertEquals(1, logged("interstitialad_NOT_AVAILABLE_TO_SHOW"));

        MyApplication.loadInterstitialAd();
        idle(0);
        // The first load finished during idle(0), so this second call only logs already_available.
        MyApplication.loadInterstitialAd();
        assertEquals(1, logged("interstitialad_loaded_successfully"));
        assertEquals(1, logged("interstitialad_already_available"));

        MyApplication.showInterstitialAd(anActivity());
        idle(0);
        assertEquals(1, logged("interstitialad_shown_successfully"));
        // Showing uses up the ad, so the next show needs a new load.
        assertFalse(MyApplication.isInterstitialAdLoaded());
    }

    @Test
    public void failedLoadsAreLoggedAndRetried() {
        noInterstitialLoaded();
        MobileAds.loadsFail = true;
        MyApplication.loadInterstitialAd();
        // Within one second, both the interstitial load and the app-open load that started with
        // the app fail.
        idle(1);
        assertEquals(1, logged("interstitialad_FAILED_TO_LOAD"));
        assertFalse(MyApplication.isInterstitialAdLoaded());
        assertEquals(1, logged("appopenad_FAILED_TO_LOAD"));

        MobileAds.loadsFail = false;
        // Takes and runs the one-shot retry that a failure scheduled 30 s ahead. Without it, the
        // test would have to wait out the real delay.
        runRetry();
        assertEquals(1, logged("appopenad_loaded_successfully"));

        MobileAds.showsFail = true;
        Robolectric.buildActivity(AboutActivity.class).setup();
        // Opening a screen makes the app try to show the loaded app-open ad, and the forced show
        // failure logs FAILED_TO_SHOW_AD.
        idle(2);
        assertEquals(1, logged("appopenad_FAILED_TO_SHOW_AD"));
        MobileAds.showsFail = false;
        runRetry();
        // The retry after a failed show loads a fresh ad instead of showing the old one again.
        assertEquals("a failed ad is dropped for a new one", 2, logged("appopenad_loaded_successfully"));
    }
}
