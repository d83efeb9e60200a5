/*
 * Lists the bookmarked pages in numeric order. When one is tapped, it records that page as the
 * last visible page and opens ReadActivity. Bookmarks are read again from the default
 * SharedPreferences on each onStart, stored as a JSON array of zero-based page numbers kept as
 * strings, and shown one-based.
 */
package com.zalvero.ebookapp;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import androidx.appcompat.app.AppCompatActivity;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import com.zalvero.professorshah.R;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;

public class BookmarksActivity extends AppCompatActivity {

    /**
     * Returns a new empty list when no bookmarks key is stored; otherwise Gson parses the stored
     * JSON into a list of strings.
     */
    private ArrayList<String> loadBookmarks(){


        SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
        Gson gson = new Gson();
        String bookmarks = sharedPreferences.getString(getString(R.string.bookmarks), null);
        ArrayList<String> list;
        if(bookmarks == null){
            list = new ArrayList<>();
            return list;
        }

        // The TypeToken keeps the generic type ArrayList<String>, which erasure would otherwise
        // drop, so Gson knows to build a list of strings.
        Type bookmarksType = new TypeToken<ArrayList<String>>() {}.getType();
        list =gson.fromJson(bookmarks, bookmarksType);
        return list;
    }

    /**
     * The value is written with apply(), which updates the in-memory preferences at once and
     * writes to disk in the background. A later read of these preferences in this process
     * therefore already sees the new page.
     */
    private void saveLastVisiblePage(int pageNumber){
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
        SharedPreferences.Editor editor = preferences.edit();
        editor.putInt(getString(R.string.lastVisiblePageNumber), pageNumber);
        editor.apply();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bookmarks);
    }

    @Override
    protected void onStart() {
        super.onStart();
        ArrayList<String> bookmarks = loadBookmarks();
        String[] pages = bookmarks.toArray(new String[0]);
        // Entries are compared as integers, not strings, so "9" sorts before "10". Every entry
        // must parse as an int, or this throws NumberFormatException.
        Arrays.sort(pages, new Comparator<String>() {
            @Override
            public int compare(String page1, String page2) {
                return Integer.valueOf(page1).compareTo(Integer.valueOf(page2));
            }
        });
        // Converts zero-based values into one-based labels: a stored "9" becomes "Page 10".
        for(int i=0;i<pages.length;i++)
            pages[i] = "Page " + (Integer.parseInt(pages[i])+1);

        final ListView bookmarksList = findViewById(R.id.listView);
        final ArrayAdapter<String> adapter = new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, android.R.id.text1, pages);
        bookmarksList.setAdapter(adapter);
        // The empty view is shown in place of the list when there are no bookmarks.
        bookmarksList.setEmptyView(findViewById(R.id.empty_text_view));

        bookmarksList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                String pageText = adapter.getItem(position);
                // Skipping the five characters of "Page " undoes the label. For example, "Page 10"
                // gives 10, and 9 is saved, the stored zero-based number.
                String intVal = pageText.substring( 5);
                int pageNumber = Integer.parseInt(intVal);
                saveLastVisiblePage(pageNumber-1);
                Intent intent = new Intent(getApplicationContext(), ReadActivity.class);
                startActivity(intent);
            }
        });
    }

}
