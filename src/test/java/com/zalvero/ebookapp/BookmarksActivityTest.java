/*
 * Checks the bookmarks screen. It reads zero-based page numbers saved as a JSON array of strings
 * under "bookmarks", lists them as one-based "Page N" rows in numeric order, and opens the reader
 * at a tapped page. The reader page is passed through the saved lastVisiblePageNumber.
 */
package com.zalvero.ebookapp;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.preference.PreferenceManager;
import android.view.View;
import android.widget.ListView;

import com.zalvero.professorshah.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

public class BookmarksActivityTest extends AppTestBase {

    @Test
    public void listsBookmarksInPageOrderAndOpensTheTappedPage() {
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
                .putString("bookmarks", "[\"10\",\"9\",\"0\"]").apply();
        BookmarksActivity activity = Robolectric.buildActivity(BookmarksActivity.class).setup().get();
        ListView list = activity.findViewById(R.id.listView);
        assertEquals(3, list.getCount());
        // Page 0 shows as "Page 1". The order 0, 9, 10 is numeric: as strings, "10" would sort
        // before "9".
        assertEquals("Page 1", list.getItemAtPosition(0));
        assertEquals("Page 10", list.getItemAtPosition(1));
        assertEquals("Page 11", list.getItemAtPosition(2));

        shadowOf(list).performItemClick(1);
        // Row 1 is "Page 10", whose saved zero-based number is 9.
        assertEquals(9, PreferenceManager.getDefaultSharedPreferences(activity).getInt("lastVisiblePageNumber", -1));
        assertEquals(ReadActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void noBookmarksShowsTheEmptyMessage() {
        BookmarksActivity activity = Robolectric.buildActivity(BookmarksActivity.class).setup().get();
        // No "bookmarks" key has been saved, so the list is empty and the empty message shows.
        assertEquals(0, ((ListView) activity.findViewById(R.id.listView)).getCount());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.empty_text_view).getVisibility());
    }
}
