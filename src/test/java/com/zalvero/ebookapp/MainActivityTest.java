/*
 * Checks the main screen. It hides its action bar, loads a banner (and retries once 30 s after a
 * failure), and its buttons open the other screens, store and web links, and a share chooser.
 * Buttons are found by their visible text, so changing a label's wording can break these tests.
 */
package com.zalvero.ebookapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.Button;

import com.google.android.gms.ads.MobileAds;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.ArrayList;

public class MainActivityTest extends AppTestBase {

    private static Intent click(MainActivity activity, String word) {
        ArrayList<View> views = new ArrayList<>();
        // findViewsWithText matches text that contains the word, ignoring case. Every Button that
        // matches is clicked.
        activity.getWindow().getDecorView().findViewsWithText(views, word, View.FIND_VIEWS_WITH_TEXT);
        for (View view : views) {
            if (view instanceof Button) {
                view.performClick();
            }
        }
        return shadowOf(activity).getNextStartedActivity();
    }

    @Test
    public void mainScreenHidesItsTitleBarAndLoadsItsBanner() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertFalse(activity.getSupportActionBar().isShowing());
        // The banner's load is reported through a main-looper post, so the counts are read after
        // idle(0).
        idle(0);
        assertEquals(1, logged("bannerad_loading_new_ad"));
        assertEquals(1, logged("bannerad_loaded_successfully"));
    }

    @Test
    public void failedBannerRetriesAfterThirtySeconds() {
        MobileAds.loadsFail = true;
        Robolectric.buildActivity(MainActivity.class).setup();
        idle(0);
        assertEquals(1, logged("bannerad_FAILED_TO_LOAD"));

        MobileAds.loadsFail = false;
        // runRetry takes the 30 s one-shot task the failure scheduled and runs it at once, with
        // loads succeeding again.
        runRetry();
        assertEquals(1, logged("bannerad_loaded_successfully"));
    }

    @Test
    public void buttonsOpenTheirScreensAndLinks() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertEquals(ReadActivity.class.getName(), click(activity, "Read").getComponent().getClassName());
        assertEquals(BookmarksActivity.class.getName(), click(activity, "Bookmarks").getComponent().getClassName());
        assertEquals(AboutActivity.class.getName(), click(activity, "About").getComponent().getClassName());
        // "More" and "Rate" start intents that carry only a link, so their data string is what the
        // test checks.
        assertEquals("https://example.com/apps", click(activity, "More").getDataString());
        assertEquals("market://details?id=com.zalvero.professorshah", click(activity, "Rate").getDataString());

        Intent chooser = click(activity, "Share");
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // The share intent sits inside the chooser as EXTRA_INTENT, and its text is the store
        // link.
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("http://play.google.com/store/apps/details?id=com.zalvero.professorshah",
                share.getStringExtra(Intent.EXTRA_TEXT));
    }
}
