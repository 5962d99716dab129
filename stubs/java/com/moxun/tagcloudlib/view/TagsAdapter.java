/*
 * Stand-in for tagcloudlib's TagsAdapter (com.moxun.tagcloudlib), which no registry serves.
 * Written from the app's callers: gives the TagCloudView its tags as views.
 */
package com.moxun.tagcloudlib.view;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

public abstract class TagsAdapter {

    public abstract int getCount();

    public abstract View getView(Context context, int position, ViewGroup parent);

    public abstract Object getItem(int position);

    /** Weight of the tag; the cloud gives heavier tags a colour nearer its light colour. */
    public abstract int getPopularity(int position);

    /** Called with the colour the cloud picked for the tag's view. */
    public abstract void onThemeColorChanged(View view, int themeColor);
}
