/*
 * Runs the home screen. Its button handlers open the reader, bookmarks and about screens, or
 * launch store and share intents. It also shows a banner ad and, after a failed load, retries
 * every 30 seconds. Each load outcome is logged as an analytics event.
 */
package com.zalvero.ebookapp;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.Window;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ShareCompat;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.LoadAdError;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.zalvero.professorshah.R;

import common.concurrent.task.scheduling.executor.TaskScheduler;

import java.util.concurrent.TimeUnit;

public class MainActivity extends AppCompatActivity {

    private AdView adView;

    /**
     * This is static and assigned in onCreate before loadBannerAd, which logs through it at once.
     */
    private static FirebaseAnalytics analytics;

    /**
     * This must run after setContentView, because it looks up the AdView in the inflated layout.
     */
    private void loadBannerAd() {

        Bundle bundle = new Bundle();
        bundle.putString("ad_format", "Banner");
        bundle.putString("Severity", "INFO");
        analytics.logEvent("bannerad_loading_new_ad", bundle);

        adView = findViewById(R.id.adView);
        AdRequest adRequest = new AdRequest.Builder().build();
        adView.loadAd(adRequest);
        adView.setAdListener(new AdListener() {
            @Override
            public void onAdClosed() {}
            @Override
            public void onAdFailedToLoad(LoadAdError adError) {
                // Retries every 30 s while loads keep failing and the screen lives; the reload is
                // posted to the UI thread because the scheduler runs elsewhere.
                TaskScheduler.getInstance().schedule(new Runnable() {
                    @Override
                    public void run() {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                // The scheduled task can fire after the activity is gone, so this
                                // check prevents a reload on a destroyed screen whose adView was
                                // already destroyed in onDestroy.
                                if (!isDestroyed()) {
                                    adView.loadAd(new AdRequest.Builder().build());
                                }
                            }
                        });

                    }
                }, 30, TimeUnit.SECONDS);

                Bundle bundle = new Bundle();
                bundle.putString("ad_format", "Banner");
                bundle.putString("Severity", "ERROR");
                bundle.putString("ErrorMessage", adError.getMessage());
                bundle.putString("ErrorDetails",adError.toString());
                analytics.logEvent("bannerad_FAILED_TO_LOAD", bundle);
            }

            @Override
            public void onAdLoaded() {
                super.onAdLoaded();
                Bundle bundle = new Bundle();
                bundle.putString("ad_format", "Banner");
                bundle.putString("Severity", "INFO");
                analytics.logEvent("bannerad_loaded_successfully", bundle);
            }
        });
    }

    /**
     * These public methods take one View, the shape Android requires for handlers named in a
     * layout's onClick attribute. Nothing in this class calls them.
     */
    public void aboutBtnClick(View view){
        Intent intent = new Intent(this, AboutActivity.class);
        startActivity(intent);
    }

    public void bookmarksBtnClick(View view){
        Intent intent = new Intent(this, BookmarksActivity.class);
        startActivity(intent);
    }

    public void moreBtnClick(View view) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(getString(R.string.about_more_apps_link)));
        startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // requestWindowFeature must come before setContentView, or it throws.
        // getSupportActionBar() returns null when the theme supplies no action bar, so the next
        // line needs one to exist.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getSupportActionBar().hide();
        setContentView(R.layout.activity_main);

        analytics = FirebaseAnalytics.getInstance(this.getApplicationContext());

        loadBannerAd();

    }

    @Override
    protected void onDestroy() {
        // Releases the banner before the activity is torn down.
        adView.destroy();
        super.onDestroy();
    }

    public void rateBtnClick(View view) {
        // Opens this app's own store page through the market scheme, built from the package name.
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + getPackageName()));
        startActivity(intent);
    }

    public void readBtnClick(View view){
        Intent intent = new Intent(this, ReadActivity.class);
        startActivity(intent);
    }

    public void shareBtnClick(View view){
        // Shares a plain-text store link for this package through the system chooser.
        ShareCompat.IntentBuilder.from(this).setType("text/plain")
                .setChooserTitle("Share "+ getString(R.string.app_name))
                .setText("http://play.google.com/store/apps/details?id=" + getPackageName())
                .startChooser();
    }
}
