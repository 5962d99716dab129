/*
 * Fills the fragment's three view fields from its inflated layout by id, and clears them again on
 * unbind.
 */
package com.belnonia.changka.ui.activity.SixRoomActivity.ContentFragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.belnonia.changka.R;
import com.liaoinstan.springview.widget.SpringView;

public class RankFragment_ViewBinding implements Unbinder {
    private RankFragment target;

    @UiThread
    public RankFragment_ViewBinding(RankFragment target, View source) {
        this.target = target;

        // Each lookup throws if the id is missing from the layout or if the view there has another
        // type.
        target.springView = Utils.findRequiredViewAsType(source, R.id.spring_view, "field 'springView'", SpringView.class);
        target.dataList = Utils.findRequiredViewAsType(source, R.id.data_list, "field 'dataList'", RecyclerView.class);
        target.defaultImg = Utils.findRequiredViewAsType(source, R.id.no_data_img, "field 'defaultImg'", ImageView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        RankFragment target = this.target;
        // A second unbind fails loudly. The target is cleared before the fields, so this binding
        // cannot be used again.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.springView = null;
        target.dataList = null;
        target.defaultImg = null;
    }
}
