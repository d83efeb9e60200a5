/*
 * Shows one PDF asset as a horizontally swiped, page-snapping reader, with a page drop-down, a
 * bookmark toggle, a dark-mode toggle, and banner and interstitial ads. onCreate sets up the views
 * and the PDF, then posts the banner load so that the container has been measured. When loading
 * completes, the page spinner is filled. Each page change saves the page, syncs the spinner and
 * the bookmark icon, and counts toward an interstitial. Bookmarks, the dark-mode flag and the last
 * visible page all live in the default SharedPreferences and are read again on each query.
 * Bookmarks are kept as a JSON list of 0-based page indexes stored as strings.
 */
package com.zalvero.ebookapp;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Display;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.Spinner;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.github.barteksc.pdfviewer.PDFView;
import com.github.barteksc.pdfviewer.listener.OnLoadCompleteListener;
import com.github.barteksc.pdfviewer.listener.OnPageChangeListener;
import com.github.barteksc.pdfviewer.util.FitPolicy;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.LoadAdError;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.zalvero.professorshah.R;

import common.concurrent.task.scheduling.executor.TaskScheduler;

import logging.core.Logger;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.concurrent.TimeUnit;

public class ReadActivity extends AppCompatActivity implements OnPageChangeListener,
        OnLoadCompleteListener, AdapterView.OnItemSelectedListener {

    /**
     * Assigned in onCreate and used by the banner listeners to log load events.
     */
    private static FirebaseAnalytics analytics;
    private PDFView pdfView;
    private SharedPreferences preferences;
    private AdView adView;
    private FrameLayout bannerContainer;
    /**
     * Labels "1" to "N" for the spinner, built once the page count is known in loadComplete.
     */
    String [] pageNumbers;
    /**
     * Stays null until loadComplete runs, which is why onPageChanged checks it before use.
     */
    Spinner pageSpinner;
    private ConstraintLayout navigationBar;
    /**
     * Counts page changes that occur more than 500 ms apart. It is reset to 0 each time an
     * interstitial is shown because of the count.
     */
    private int pageChangeCount;
    private long lastPageChangeTime;
    private long lastAdShownTime;

    /**
     * Converts the container width from pixels to dp. If the container has not been laid out, the
     * screen width is used instead. For example, 1080 px at density 2.75 gives 392 dp, because the
     * cast truncates 392.7.
     */
    private AdSize calculateAdSize (){

        // Determine the screen width (less decorations) to use for the ad width.
        Display display = getWindowManager().getDefaultDisplay();
        DisplayMetrics outMetrics = new DisplayMetrics();
        display.getMetrics(outMetrics);

        float density = outMetrics.density;

        float adWidthPixels = bannerContainer.getWidth();

        // If the ad hasn't been laid out, default to the full screen width.
        if (adWidthPixels == 0) {
            adWidthPixels = outMetrics.widthPixels;
        }

        int adWidth = (int) (adWidthPixels / density);

        // Get adaptive ad size and return for setting on the ad view.
        return AdSize.getPortraitAnchoredAdaptiveBannerAdSize(this, adWidth);

    }

    /**
     * Returns null when no bookmarks have been saved yet, because Gson yields null for a null
     * string, so every caller checks for null.
     */
    private ArrayList<String> loadBookmarks (){

        Gson gson = new Gson();

        String json = preferences.getString(getString(R.string.bookmarks), null);

        // The anonymous TypeToken subclass captures the generic type, so Gson builds an
        // ArrayList<String> rather than a raw list.
        Type type = new TypeToken<ArrayList<String>>() { }.getType();

        return gson.fromJson(json, type);

    }

    /*
    look up the pdfView and the navigation bar,
    load the shared preferences and reset the ad counters
     */
    private void initViews() {

        pdfView = findViewById(R.id.pdfView);
        navigationBar = findViewById(R.id.navigationBar);
        preferences = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
        // Starting both timestamps at now means the time-based interstitial waits a full interval
        // after the screen opens.
        pageChangeCount = 0;
        lastPageChangeTime = System.currentTimeMillis();
        lastAdShownTime = System.currentTimeMillis();
    }

    /*
    load an ad based on the size of the screen
     */
    private void loadBannerAd() {

        Bundle params = new Bundle();
        params.putString("ad_format", "Banner");
        params.putString("Severity", "INFO");
        analytics.logEvent("bannerad_loading_new_ad", params);

        // Create an ad.
        adView = new AdView(this);
        adView.setAdUnitId(getString(R.string.banner_ad_unit_id));
        // Clearing the container keeps exactly one AdView in it.
        bannerContainer.removeAllViews();
        bannerContainer.addView(adView);

        // Request an ad.
        final AdSize adSize = calculateAdSize();
        adView.setAdSize(adSize);
        AdRequest adRequest = new AdRequest.Builder().build();
        adView.loadAd(adRequest);

        // Set up AdListener
        adView.setAdListener(new AdListener() {

            @Override
            public void onAdClosed() {
            }

            @Override
            public void onAdFailedToLoad(LoadAdError loadAdError) {

                // If ad failed to load, try reloading again after 30 seconds, unless the screen is gone
                TaskScheduler.getInstance().schedule(new Runnable() {
                    @Override
                    public void run() {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                if (!isDestroyed()) {
                                    adView.loadAd(new AdRequest.Builder().build());
                                }
                            }

                        });
                    }
                }, 30, TimeUnit.SECONDS);

                Bundle params = new Bundle();
                params.putString("ad_format", "Banner");
                params.putString("Severity", "ERROR");
                params.putString("ErrorMessage", loadAdError.getMessage());
                params.putString("ErrorDetails", loadAdError.toString());
                analytics.logEvent("bannerad_FAILED_TO_LOAD_AD", params);

            }

            @Override
            public void onAdLoaded() {
                super.onAdLoaded();
                // Raise the pdfView and the navigation bar above the banner so they do not overlap it
                int adDimension = adSize.getHeight();
                int topToolbarAdjustment = 50;
                int bottomNavigationBarAdjustment = adDimension;
                int marginInput = adDimension + topToolbarAdjustment;

                int marginInPx = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, marginInput, getResources().getDisplayMetrics());
                // The casts require the pdfView's parent to give it margin layout params and the
                // navigation bar to sit in a ConstraintLayout; other parents would throw
                // ClassCastException.
                ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) pdfView.getLayoutParams();
                layoutParams.bottomMargin = marginInPx;
                pdfView.setLayoutParams(layoutParams);

                marginInPx = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, bottomNavigationBarAdjustment, getResources().getDisplayMetrics());
                ConstraintLayout.LayoutParams layoutParams1 = (ConstraintLayout.LayoutParams) navigationBar.getLayoutParams();
                layoutParams1.bottomMargin = marginInPx;
                navigationBar.setLayoutParams(layoutParams1);

                Bundle params = new Bundle();
                params.putString("ad_format", "Banner");
                params.putString("Severity", "INFO");
                analytics.logEvent("bannerad_loaded_successfully",params);
            }
        });
    }

    private void loadInterstitialAd() {

        Logger.debug("interstitialAd loadInterstitialAd called");
        MyApplication.loadInterstitialAd();

    }

    /*
    set the configuration for the pdfView
     */
    private void setupPdfView() {

        // The asset name and the password come from string resources. defaultPage reopens the last
        // saved page. onLoad and onPageChange route callbacks to loadComplete and onPageChanged
        // below, and nightMode starts from the stored flag.
        pdfView.fromAsset(getString(R.string.name)) // set the input source in
                .enableSwipe(true)
                .swipeHorizontal(true)
                .enableDoubletap(true)
                .defaultPage(getLastVisiblePage()) // set the default page to be loaded
                .onLoad(this)
                .onPageChange(this)
                .enableAnnotationRendering(false)
                .password(getString(R.string.app_id))
                .enableAntialiasing(true)
                .spacing(0)
                .autoSpacing(false)
                .pageFitPolicy(FitPolicy.BOTH)
                .fitEachPage(false)
                .pageSnap(true)
                .pageFling(true)
                .nightMode(isDarkReaderOn()) // whether to allow the document to show with Night mode
                .load();// load the newly configured pdfView

        // Makes the toggle icon match the stored dark-mode flag when the screen opens.
        updateDarkReaderButton();

    }

    /**
     * Replaces the whole stored list with its JSON form; apply writes the change in the
     * background.
     */
    private void saveBookmarks(ArrayList<String> bookmarks){

        SharedPreferences.Editor editor = preferences.edit();

        Gson gson = new Gson();
        String json = gson.toJson(bookmarks);
        editor.putString(getString(R.string.bookmarks), json);

        editor.apply();

    }

    private void updateBookmarkButton(){

        // The page index is 0-based, the same form used for stored bookmarks.
        int currentPage = pdfView.getCurrentPage();
        ImageButton imageButton = findViewById(R.id.bookmark);
        if (isBookmarked(currentPage)){
            imageButton.setBackground(getResources().getDrawable(R.drawable.star_filled));
        }else{
            imageButton.setBackground(getResources().getDrawable(R.drawable.star_hollow));
        }

    }

    private void updateDarkReaderButton(){

        boolean isDarkReaderOn = isDarkReaderOn();
        ImageButton imageButton = findViewById(R.id.darkReader);
        if (isDarkReaderOn){
            imageButton.setBackground(getResources().getDrawable(R.drawable.dark_reader_dark));
        }else{
            imageButton.setBackground(getResources().getDrawable(R.drawable.dark_reader_light));
        }

    }

    // add current page to local registry of bookmarks
    public void addBookmark(int currentPageNumber){

        ArrayList<String> bookmarks;

        bookmarks = this.loadBookmarks();

        if (bookmarks == null){
            bookmarks = new ArrayList<>();
        }

        String currentPageString = Integer.toString(currentPageNumber);

        if (!bookmarks.contains(currentPageString)) {

            bookmarks.add(currentPageString);

            saveBookmarks(bookmarks);
        }


    }

    /**
     * Returns FALSE both when nothing has been saved and when the page is absent from the list.
     */
    public Boolean isBookmarked(int currentPageNumber){

        ArrayList<String> bookmarks = this.loadBookmarks();
        String currentPageString = Integer.toString(currentPageNumber);

        if (bookmarks != null){
            if (bookmarks.contains(currentPageString)){
                return Boolean.TRUE;
            }
        }
        return Boolean.FALSE;
    }

    // build a list of pageNumbers
    public String[] buildPageNumbers(int numPages) {

        String[] pageNumbers = new String[numPages];

        for (int i = 0; i < numPages; i++){
            pageNumbers[i] = Integer.toString(i + 1);
        }

        return pageNumbers;
    }

    public boolean isDarkReaderOn(){

        // Reassigns the preferences field on each call to the same default preferences that
        // initViews loads.
        preferences = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());

        boolean isDarkReaderOn = preferences.getBoolean(getString(R.string.darkReader), Boolean.FALSE);

        return isDarkReaderOn;
    }

    public int getLastVisiblePage(){

        preferences = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());

        // The default of 0 opens the first page when no page has been saved.
        int lastVisiblePageNumber = preferences.getInt(getString(R.string.lastVisiblePageNumber), 0);  // default page number is 0
        return lastVisiblePageNumber;
    }

    /**
     * Writes to preferences only when the page was actually present in the list.
     */
    public void removeBookmark(int currentPageNumber){

        ArrayList<String> bookmarks;

        bookmarks = loadBookmarks();

        if (bookmarks == null){
            return;
        }

        String currentPageString = Integer.toString(currentPageNumber);

        if (bookmarks.contains(currentPageString)) {

            bookmarks.remove(currentPageString);

            saveBookmarks(bookmarks);

        }
    }

    // implement logic on when the bookmark icon is clicked
    public void bookmarkBtnClick(View view) {

        int currentPageNumber = pdfView.getCurrentPage();

        String displayedBookmark;
        if (isBookmarked(currentPageNumber)){ // if the page is already bookmarked

            removeBookmark(currentPageNumber);
            displayedBookmark = "Current page removed from bookmarks";

        }else {

            addBookmark(currentPageNumber); // add the page to bookmarks
            displayedBookmark = "Current page added to bookmarks";

        }
        Toast.makeText(this, displayedBookmark, Toast.LENGTH_SHORT).show();

        updateBookmarkButton();
    }

    public void saveDarkReaderEnabled(boolean isDarkReaderOn){

        SharedPreferences.Editor editor = preferences.edit();

        editor.putBoolean(getString(R.string.darkReader), isDarkReaderOn);

        editor.apply();
    }

    public void saveLastVisiblePage(int pageNumber){

        SharedPreferences.Editor editor = preferences.edit();

        editor.putInt(getString(R.string.lastVisiblePageNumber), pageNumber);

        editor.apply();

    }

    public void darkReaderBtnClick(View view) {
        // The new state is the stored flag inverted, not the view's state. loadPages re-renders
        // the pages in the new mode, and the flag must be saved before updateDarkReaderButton
        // reads it.
        boolean isDarkReaderOn = !isDarkReaderOn();

        pdfView.setNightMode(isDarkReaderOn);
        pdfView.loadPages();

        saveDarkReaderEnabled(isDarkReaderOn);
        updateDarkReaderButton();

        Toast.makeText(this, "Switched to " + (isDarkReaderOn?"Dark": "Light") + " mode", Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onPageChanged(int page, int pageCount) {
        // page starts with 0
        saveLastVisiblePage(page);

        // The page is 0-based but the labels are 1-based, so page 4 selects label "5". Any
        // onItemSelected this triggers maps the label back to the same page.
        if  (pageSpinner != null)
            pageSpinner.setSelection(((ArrayAdapter) pageSpinner.getAdapter()).getPosition(Integer.toString(page+1)));
        updateBookmarkButton();

        // Page changes within 500 ms of the last counted one are ignored, so a burst of quick
        // changes counts as one.
        if (System.currentTimeMillis() - lastPageChangeTime > 500 ){
            pageChangeCount = pageChangeCount+1;
            lastPageChangeTime = System.currentTimeMillis();
        }
        // Both thresholds come from string resources. Reaching the page count shows an ad and
        // resets only the count; otherwise, once the seconds threshold times 1000 ms has passed
        // since the last ad, an ad is shown and only the timestamp is reset. For example, a
        // threshold of 120 means 120000 ms.
        if (pageChangeCount >= Integer.parseInt(getString(R.string.interstitialAdDisplayAfterPageCounts))){
            showInterstitialAd();
            pageChangeCount = 0;
        }else if(System.currentTimeMillis() - lastAdShownTime >= Long.parseLong(getString(R.string.interstitialAdDisplayAfterSeconds))*1000){
            showInterstitialAd();
            lastAdShownTime = System.currentTimeMillis();
        }
    }

    @Override
    public void loadComplete(int pageCount) {
        // Runs once the PDF has loaded and the page count is known; it builds the spinner's labels
        // and selects the saved page.
        pageNumbers = buildPageNumbers(pageCount);
        pageSpinner = findViewById(R.id.page_dropdown);
        // Application of the Array to the Spinner
        ArrayAdapter spinnerArrayAdapter = new ArrayAdapter(this, android.R.layout.simple_spinner_item, pageNumbers);
        spinnerArrayAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        pageSpinner.setAdapter(spinnerArrayAdapter);
        pageSpinner.setSelection(((ArrayAdapter) pageSpinner.getAdapter()).getPosition(Integer.toString(getLastVisiblePage()+1)));
        // The listener is attached after the initial selection has been set.
        pageSpinner.setOnItemSelectedListener(this);
    }

    public void showInterstitialAd(){
        MyApplication.showInterstitialAd(ReadActivity.this);
    }

    public void prevBtnClick(View view) {
        if (pdfView.getCurrentPage() >= 0 ) {
            pdfView.jumpTo(pdfView.getCurrentPage() - 1, true);
        }
    }

    public void nextBtnClick(View view) {
        // The guard stops at the last index, pageCount - 1, so the reader never jumps past the
        // end.
        if (pdfView.getCurrentPage() < pdfView.getPageCount()-1 ) {
            pdfView.jumpTo(pdfView.getCurrentPage() + 1, true);
        }
    }

    @Override
    public void onBackPressed() {
        // The interstitial is requested before the default back handling finishes the activity.
        showInterstitialAd();
        super.onBackPressed();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        // requestWindowFeature has to be called before setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        getSupportActionBar().hide();

        setContentView(R.layout.activity_read);

        analytics = FirebaseAnalytics.getInstance(getApplicationContext());

        initViews();

        setupPdfView();

        // As we need dimension of the container, we are doing below
        bannerContainer = findViewById(R.id.banner_ad_view_container);
        // The posted Runnable runs after the container has been attached and laid out, so
        // calculateAdSize can usually read a nonzero width.
        bannerContainer.post(new Runnable() {
            @Override
            public void run() {
                // Load a banner ad.
                loadBannerAd();
            }
        });

        loadInterstitialAd();

    }

    @Override
    public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
        // The selected label is 1-based: "5" jumps to page index 4, with no animation.
        int selectedPageNumber = Integer.parseInt(adapterView.getItemAtPosition(i).toString());
        pdfView.jumpTo(selectedPageNumber -1 , false);
    }

    @Override
    public void onNothingSelected(AdapterView<?> adapterView) {

    }

    /**
     * The banner is paused and resumed with the activity, and destroyed with it. It is null until
     * the posted load has run.
     */
    @Override
    public void onPause(){
        if (adView != null) {
            adView.pause();
        }
        super.onPause();


    }

    /** Called when returning to the activity */
    @Override
    public void onResume() {
        super.onResume();
        if (adView != null) {
            adView.resume();
        }
    }

    @Override
    protected void onDestroy() {
        if (adView != null) {
            adView.destroy();
        }
        super.onDestroy();
    }




}
