/*
 * Supplies tag views to a tag cloud from its own copy of an ApplyTagModel list. Each call to
 * getView builds a new TextTagView whose background color, like getPopularity, cycles with the
 * position modulo 7 over seven fixed colors. A click reports the position and its tag to a
 * TagClickListener; release nulls the list, colors and listener.
 */
package com.belnonia.changka.ui.adapter;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.view.View;
import android.view.ViewGroup;

import com.belnonia.changka.model.ApplyTagModel;
import com.belnonia.changka.ui.view.SingEventView.TextTagView;
import com.moxun.tagcloudlib.view.TagsAdapter;

import java.util.ArrayList;

public class TagCloudAdapter extends TagsAdapter {
    private ArrayList<ApplyTagModel> tags = new ArrayList<ApplyTagModel>();
    private ArrayList<Integer> tagColors = new ArrayList<Integer>();
    private TagClickListener listener = null;

    public TagCloudAdapter(ArrayList<ApplyTagModel> tags, TagClickListener listener) {
        // The tags are copied into this adapter's own list, so later changes to the caller's list
        // are not seen here.
        this.tags.addAll(tags);
        this.listener = listener;

        // Initialize tag colors
        this.tagColors.add(Color.rgb(255, 189, 189));
        this.tagColors.add(Color.rgb(255, 220, 189));
        this.tagColors.add(Color.rgb(255, 255, 189));
        this.tagColors.add(Color.rgb(222, 255, 189));

        this.tagColors.add(Color.rgb(186, 228, 215));
        this.tagColors.add(Color.rgb(145, 200, 228));
        this.tagColors.add(Color.rgb(198, 168, 225));
    }

    @Override
    public int getCount() {
        return this.tags == null ? 0 : this.tags.size();
    }

    @Override
    public View getView(Context context, final int position, ViewGroup parent) {
        // Position 9 gives index 2, the third color, and getPopularity also returns 2 for it.
        int index = position % 7;

        final TextTagView textTagView = new TextTagView(context);
        GradientDrawable bgDraw = (GradientDrawable) textTagView.backgroundView.getBackground();
        if (bgDraw != null) {
            if (index < this.tagColors.size()) {
                bgDraw.setColor(this.tagColors.get(index));
            }
        }
        textTagView.tagText.setText(this.tags.get(position).name);
        textTagView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // After release both fields are null, so a click then does nothing.
                if (listener == null || tags == null) {
                    return;
                }

                listener.onTagViewClick(position, tags.get(position));
            }
        });

        return textTagView;
    }

    @Override
    public Object getItem(int position) {
        return this.tags.get(position);
    }

    @Override
    public int getPopularity(int position) {
        return position % 7;
    }

    @Override
    public void onThemeColorChanged(View view, int themeColor) {
        // Do nothing.
    }

    public void release() {
        this.tags = null;
        this.tagColors = null;
        this.listener = null;
    }

    public interface TagClickListener {
        void onTagViewClick(int position, ApplyTagModel tagModel);
    }
}
