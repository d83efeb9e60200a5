/*
 * Checks the reading screen. It opens the book at the saved page with the saved dark setting and
 * its banner. On each page change it saves the page, selects it in the dropdown and updates the
 * star. It also keeps the bookmark list, toggles dark mode, and asks for an interstitial after
 * several page changes or after enough time has passed, and again on leaving. The book's load
 * completes through a main-looper post, so every test opens the screen with open(). The controller
 * field lets the last test drive the screen's lifecycle.
 */
package com.zalvero.ebookapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.Spinner;

import com.github.barteksc.pdfviewer.PDFView;
import com.google.android.gms.ads.MobileAds;
import com.zalvero.professorshah.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

public class ReadActivityTest extends AppTestBase {
    private final SharedPreferences preferences =
            PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication());
    private ActivityController<ReadActivity> controller;

    private ReadActivity open() {
        controller = Robolectric.buildActivity(ReadActivity.class).setup();
        // Runs the posted load completion, so the page count and current page are set before any
        // assertion.
        idle(0);
        return controller.get();
    }

    private static PDFView book(ReadActivity activity) {
        return activity.findViewById(R.id.pdfView);
    }

    private static int icon(ReadActivity activity, int id) {
        // Gives the drawable resource id the view's background was created from. Comparing that id
        // tells which icon is showing.
        return shadowOf(activity.findViewById(id).getBackground()).getCreatedFromResId();
    }

    private static long interstitialsAsked() {
        // Counts showing and NOT_AVAILABLE together, so an ask counts whether or not an ad was
        // loaded.
        return logged("interstitialad_showing_ad", "interstitialad_NOT_AVAILABLE_TO_SHOW");
    }

    /** Moves one page on, a second after the last change, so that the change is counted. */
    private static void next(ReadActivity activity) {
        idle(1);
        activity.findViewById(R.id.nextBtn).performClick();
    }

    @Test
    public void opensTheBookAtTheLastPageReadWithItsSettingsAndBanner() {
        // The saved page is zero-based: page 3 is the fourth page.
        preferences.edit().putInt("lastVisiblePageNumber", 3).putBoolean("darkReader", true).apply();
        ReadActivity activity = open();

        assertEquals(12, book(activity).getPageCount());
        assertEquals(3, book(activity).getCurrentPage());
        Spinner pages = activity.findViewById(R.id.page_dropdown);
        assertEquals(12, pages.getCount());
        // The dropdown shows one-based numbers, so saved page 3 appears as "4".
        assertEquals("4", pages.getSelectedItem());
        assertEquals(R.drawable.dark_reader_dark, icon(activity, R.id.darkReader));
        assertTrue(logLine("interstitialAd loadInterstitialAd called"));

        // The banner is laid out a second later. The book is then raised 100 dp and the navigation
        // bar 50 dp. At density 2, for example, that is 200 and 100 pixels.
        idle(1);
        View banner = ((FrameLayout) activity.findViewById(R.id.banner_ad_view_container)).getChildAt(0);
        assertEquals(activity.getResources().getDisplayMetrics().widthPixels, banner.getWidth());
        float density = activity.getResources().getDisplayMetrics().density;
        assertEquals((int) (100 * density), ((ViewGroup.MarginLayoutParams) book(activity).getLayoutParams()).bottomMargin);
        assertEquals((int) (50 * density),
                ((ViewGroup.MarginLayoutParams) activity.findViewById(R.id.navigationBar).getLayoutParams()).bottomMargin);
    }

    @Test
    public void pageChangeSavesSelectsAndShowsTheBookmark() {
        preferences.edit().putString("bookmarks", "[\"1\"]").apply();
        ReadActivity activity = open();
        // The book opens at page 0, which is not in the list ["1"], so the star is hollow.
        assertEquals(R.drawable.star_hollow, icon(activity, R.id.bookmark));

        next(activity);
        assertEquals(1, preferences.getInt("lastVisiblePageNumber", -1));
        assertEquals("2", ((Spinner) activity.findViewById(R.id.page_dropdown)).getSelectedItem());
        // Page 1 is bookmarked, so moving there fills the star.
        assertEquals(R.drawable.star_filled, icon(activity, R.id.bookmark));
    }

    @Test
    public void interstitialAfterTheConfiguredPageChangesOrSeconds() {
        ReadActivity activity = open();
        for (int i = 0; i < 4; i++) {
            next(activity);
        }
        // Four counted changes ask for nothing, and the fifth makes the first ask.
        assertEquals(0, interstitialsAsked());
        next(activity);
        assertEquals(1, interstitialsAsked());

        next(activity);
        // Only one change after the ask is too few for another.
        assertEquals(1, interstitialsAsked());
        idle(120);
        // After 120 s, a single change asks again, so elapsed time alone can trigger an ask.
        next(activity);
        assertEquals(2, interstitialsAsked());
    }

    @Test
    public void navigationStopsAtTheEndsAndThePageListJumps() {
        ReadActivity activity = open();
        assertEquals(0, book(activity).getCurrentPage());
        activity.findViewById(R.id.prevBtn).performClick();
        // "Previous" on the first page leaves the page at 0.
        assertEquals(0, book(activity).getCurrentPage());

        ((Spinner) activity.findViewById(R.id.page_dropdown)).setSelection(11);
        // The dropdown's selection callback is posted, so it runs only on idle.
        idle(0);
        assertEquals(11, book(activity).getCurrentPage());
        activity.findViewById(R.id.nextBtn).performClick();
        // Page 11 is the last of 12, so "Next" stays on it.
        assertEquals(11, book(activity).getCurrentPage());
        activity.findViewById(R.id.prevBtn).performClick();
        assertEquals(10, book(activity).getCurrentPage());
    }

    @Test
    public void starAddsAndRemovesTheCurrentPage() {
        ReadActivity activity = open();
        activity.findViewById(R.id.bookmark).performClick();
        assertEquals("Current page added to bookmarks", ShadowToast.getTextOfLatestToast());
        // The star saves the current zero-based page, here 0.
        assertEquals("[\"0\"]", preferences.getString("bookmarks", null));
        assertEquals(R.drawable.star_filled, icon(activity, R.id.bookmark));

        activity.findViewById(R.id.bookmark).performClick();
        assertEquals("Current page removed from bookmarks", ShadowToast.getTextOfLatestToast());
        // Removing the last bookmark leaves an empty array rather than deleting the key.
        assertEquals("[]", preferences.getString("bookmarks", null));
        assertEquals(R.drawable.star_hollow, icon(activity, R.id.bookmark));
    }

    @Test
    public void bookmarksKeepNoDuplicateAndNeedNoSavedList() {
        ReadActivity activity = open();
        assertFalse(activity.isBookmarked(4));
        activity.removeBookmark(4);
        // Removing from a list that was never saved writes nothing.
        assertFalse(preferences.contains("bookmarks"));

        activity.addBookmark(4);
        activity.addBookmark(4);
        activity.addBookmark(2);
        // The second add of 4 is skipped. The list keeps insertion order here: the bookmarks
        // screen does the sorting.
        assertEquals("[\"4\",\"2\"]", preferences.getString("bookmarks", null));
    }

    @Test
    public void darkModeButtonTogglesAndSavesIt() {
        ReadActivity activity = open();
        activity.findViewById(R.id.darkReader).performClick();
        assertTrue(preferences.getBoolean("darkReader", false));
        assertEquals("Switched to Dark mode", ShadowToast.getTextOfLatestToast());
        assertEquals(R.drawable.dark_reader_dark, icon(activity, R.id.darkReader));

        activity.findViewById(R.id.darkReader).performClick();
        assertFalse(preferences.getBoolean("darkReader", true));
        assertEquals("Switched to Light mode", ShadowToast.getTextOfLatestToast());
        assertEquals(R.drawable.dark_reader_light, icon(activity, R.id.darkReader));
    }

    @Test
    public void leavingAsksForAnInterstitialAndTheBannerFollowsTheScreen() {
        // Makes the banner load fail, so a 30 s retry is scheduled.
        MobileAds.loadsFail = true;
        ReadActivity activity = open();
        assertEquals(1, logged("bannerad_FAILED_TO_LOAD_AD"));
        controller.pause();
        assertTrue(logLine("banner paused"));
        controller.resume();
        assertTrue(logLine("banner resumed"));

        activity.onBackPressed();
        // Going back asks for an interstitial once and finishes the screen.
        assertEquals(1, interstitialsAsked());
        assertTrue(activity.isFinishing());
        controller.pause().stop().destroy();
        assertTrue(logLine("banner destroyed"));
        // Runs the banner's pending retry after the screen is destroyed. The failure count stays
        // at 1, so the retry started no new load.
        runRetry();
        assertEquals("no reload after the screen is gone", 1, logged("bannerad_FAILED_TO_LOAD_AD"));
    }
}
