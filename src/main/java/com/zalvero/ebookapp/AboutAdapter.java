/*
 * Adapts a list of AboutItem entries to rows of the activity_about_row layout, filling each row's
 * icon, key text and value text. getView inflates a row only when the list offers no recycled
 * view, keeps the row's three child views in a ViewHolder stored as the view's tag, and reads them
 * back from that tag when the row is reused. The icon is looked up at run time by the item's icon
 * name among the package's drawable resources.
 */
package com.zalvero.ebookapp;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.zalvero.professorshah.R;

import java.util.ArrayList;

public class AboutAdapter extends ArrayAdapter<AboutItem> {
    private ArrayList<AboutItem> items;
    private int lastRenderedPosition = -1;
    Context context;



    public AboutAdapter(ArrayList<AboutItem> items, Context context) {
        super(context, R.layout.activity_about_row, items);
        this.items = items;
        this.context = context;
    }

    /**
     * Holds the child views found once at inflation, so a recycled row skips repeated findViewById
     * lookups.
     */
    private static class ViewHolder {
        ImageView icon;
        TextView keyView;
        TextView valueView;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder = null; // view lookup cache stored in tag
        final View result;

        // Get the data item for this position
        AboutItem item = getItem(position);
        // Check if an existing view is being reused, otherwise inflate the view
        if (convertView == null) {
            viewHolder = new ViewHolder();
            LayoutInflater inflater = LayoutInflater.from(getContext());
            convertView = inflater.inflate(R.layout.activity_about_row, parent, false);
            viewHolder.icon = convertView.findViewById(R.id.about_row_icon);
            viewHolder.keyView = convertView.findViewById(R.id.about_row_key);
            viewHolder.valueView = convertView.findViewById(R.id.about_row_value);

            result = convertView;
            convertView.setTag(viewHolder);
        } else {
            // Reuse relies on every row inflated by the branch above having its ViewHolder set as
            // the tag.
            viewHolder = (ViewHolder) convertView.getTag();
            result = convertView;
        }
        lastRenderedPosition = position;

        // getIdentifier returns 0 when no drawable has that name, so an item's icon name must
        // match a drawable resource name exactly.
        viewHolder.icon.setImageResource(getContext().getResources().getIdentifier(item.getIconName(), "drawable", getContext().getPackageName()));
        viewHolder.keyView.setText(item.getKey());
        viewHolder.valueView.setText(item.getValue());

        // Return the completed view to render on screen
        return result;
    }

}
