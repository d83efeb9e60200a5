/*
 * Checks the About screen's list: how many rows it has, what one row shows, and which rows open an
 * intent when tapped. JUnit builds a new test instance for each test, so each test gets its own
 * activity from the field initialisers.
 */
package com.zalvero.ebookapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.zalvero.professorshah.R;

import org.junit.Test;
import org.robolectric.Robolectric;

public class AboutActivityTest extends AppTestBase {
    private final AboutActivity activity = Robolectric.buildActivity(AboutActivity.class).setup().get();
    private final ListView list = activity.findViewById(R.id.aboutListView);

    private Intent tap(int position) {
        shadowOf(list).performItemClick(position);
        // Returns null when the tap started nothing. Each started intent is taken off the queue,
        // so every tap sees only its own intent.
        return shadowOf(activity).getNextStartedActivity();
    }

    @Test
    public void rowsShowIconKeyAndValue() {
        assertEquals(7, list.getAdapter().getCount());
        // Row 4 is the support-email row. Passing null as the convertView makes the adapter
        // inflate a fresh row.
        View row = list.getAdapter().getView(4, null, list);
        assertEquals(R.drawable.email,
                shadowOf(((ImageView) row.findViewById(R.id.about_row_icon)).getDrawable()).getCreatedFromResId());
        assertEquals("Support Email", ((TextView) row.findViewById(R.id.about_row_key)).getText().toString());
        assertEquals("support@example.com", ((TextView) row.findViewById(R.id.about_row_value)).getText().toString());
    }

    @Test
    public void rowsWithALinkOpenItAndOthersDoNothing() {
        // Rows 0 and 1 have no link, so tapping them must start nothing.
        assertNull(tap(0));
        assertNull(tap(1));
        assertEquals("https://example.com/programmer", tap(2).getDataString());
        Intent email = tap(4);
        assertEquals(Intent.ACTION_VIEW, email.getAction());
        // The email row opens a mailto address that carries a preset subject, sent with
        // ACTION_VIEW.
        assertEquals("mailto:support@example.com?subject=Ebook Reader", email.getDataString());
        assertEquals("market://details?id=com.zalvero.professorshah", tap(5).getDataString());
        assertEquals("https://example.com/apps", tap(6).getDataString());
    }
}
