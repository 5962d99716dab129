/*
 * Shows each string of the caller's list as one centred, single-line TextView for a grid. getCount
 * treats a null list as empty, item ids are the positions, and a reused TextView only gets its
 * text replaced.
 */
package com.belnonia.changka.ui.adapter;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.List;

/**
 * The names shown in the location chooser's grid (provinces, cities or counties). The list is the
 * caller's: change it in place and call notifyDataSetChanged.
 */
public class CityListAdapter extends BaseAdapter {
    private final Context context;
    private final List<String> items;

    public CityListAdapter(Context context, List<String> items) {
        this.context = context;
        this.items = items;
    }

    @Override
    public int getCount() {
        return items == null ? 0 : items.size();
    }

    @Override
    public String getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The id is the position, so ids shift when the caller's list changes in place.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        TextView textView = convertView instanceof TextView ? (TextView) convertView : new TextView(context);
        if (convertView == null) {
            // 8 dp converted to pixels: at density 2.0 this is 16 px on each side. This styling is
            // applied only to freshly created views, and reused views keep theirs.
            int padding = (int) (8 * context.getResources().getDisplayMetrics().density);
            textView.setPadding(padding, padding, padding, padding);
            textView.setGravity(Gravity.CENTER);
            textView.setSingleLine(true);
        }
        textView.setText(getItem(position));
        return textView;
    }
}
