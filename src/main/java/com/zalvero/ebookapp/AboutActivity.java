/*
 * Shows a fixed list of "about" entries built from string resources in a ListView through
 * AboutAdapter, and opens an entry's link when it is tapped. The adapter and the click listener
 * share one ArrayList, so a tapped position maps straight to its item.
 */
package com.zalvero.ebookapp;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import androidx.appcompat.app.AppCompatActivity;

import com.zalvero.professorshah.R;

import java.util.ArrayList;

public class AboutActivity extends AppCompatActivity {
    /**
     * This is kept as a field because the click listener reads items by position, and the order of
     * adds below is the order on screen.
     */
    ArrayList<AboutItem> aboutItems;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_about);

        ListView aboutListView = findViewById(R.id.aboutListView);

            // The last argument of each item is its link, and null marks a row that only shows
            // text and does nothing on tap. The support email link is built by appending the app
            // name to a resource string.
            aboutItems = new ArrayList<>();
            aboutItems.add(new AboutItem("home", "App Name", getString(R.string.about_app_name), null));
            aboutItems.add(new AboutItem("version","App Version", "1.0", null));
            aboutItems.add(new AboutItem("info","Programmer", getString(R.string.about_programmer_name), getString(R.string.about_programmer_website_link)));
            aboutItems.add(new AboutItem("info","Publisher", getString(R.string.about_publisher_name), getString(R.string.about_publisher_website_link)));
            aboutItems.add(new AboutItem("email","Support Email", getString(R.string.about_programmer_email), getString(R.string.about_programmer_email_link) + getString(R.string.app_name)));
            aboutItems.add(new AboutItem("rate","Rate App 5 star", "Give 5 star rating on appstore", getString(R.string.about_rate_link)));
            aboutItems.add(new AboutItem("more","More Apps", "Download more apps by Bluefield Labs", getString(R.string.about_more_apps_link)));


            AboutAdapter listViewAdapter = new AboutAdapter(aboutItems, getApplicationContext());
            aboutListView.setAdapter(listViewAdapter);

        aboutListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The position indexes aboutItems directly, which is correct only while the
                // adapter shows this same list in this order.
                AboutItem aboutItem = aboutItems.get(position);

                if(aboutItem.getLink() != null)  {
                    // The literal FEEDBACK_LINK is a marker, not a URL, and it opens this app's
                    // own store page, built from the package name. Any other link is parsed as a
                    // URI and passed to ACTION_VIEW, so it needs a form that some installed app
                    // can handle, or startActivity throws ActivityNotFoundException.
                    if(aboutItem.getLink().equals("FEEDBACK_LINK")) {
                        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + getPackageName()));
                        startActivity(intent);
                    } else if (aboutItem.getLink() != null) {
                        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(aboutItem.getLink()));
                        startActivity(intent);
                    }
                }
            }
        });

    }


}
