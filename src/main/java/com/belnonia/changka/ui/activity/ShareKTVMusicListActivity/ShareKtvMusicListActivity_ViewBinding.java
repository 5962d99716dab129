/*
 * Copies views from the inflated layout into the activity's bound fields, looking each up by
 * resource id and, for typed fields, checking its class; the quoted field names go into
 * ButterKnife's failure message when a required view is absent. unbind reverses this by nulling
 * the same seven fields, which is why the activity's callbacks test springView for null.
 */
package com.belnonia.changka.ui.activity.ShareKTVMusicListActivity;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.belnonia.changka.R;
import com.liaoinstan.springview.widget.SpringView;

public class ShareKtvMusicListActivity_ViewBinding implements Unbinder {
    private ShareKtvMusicListActivity target;

    public ShareKtvMusicListActivity_ViewBinding(ShareKtvMusicListActivity target, View source) {
        this.target = target;

        target.rootView = Utils.findRequiredView(source, R.id.root_view, "field 'rootView'");
        target.topLayout = Utils.findRequiredView(source, R.id.top_layout, "field 'topLayout'");
        target.closeBtn = Utils.findRequiredViewAsType(source, R.id.close_btn, "field 'closeBtn'", Button.class);
        target.titleText = Utils.findRequiredViewAsType(source, R.id.title_text, "field 'titleText'", TextView.class);
        target.springView = Utils.findRequiredViewAsType(source, R.id.spring_view, "field 'springView'", SpringView.class);
        target.contentList = Utils.findRequiredViewAsType(source, R.id.content_list, "field 'contentList'", RecyclerView.class);
        target.noDataImg = Utils.findRequiredViewAsType(source, R.id.default_img, "field 'noDataImg'", ImageView.class);
    }

    @Override
    public void unbind() {
        ShareKtvMusicListActivity target = this.target;
        // A second unbind call fails here because the first already cleared target, so bindings
        // can be released only once.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.rootView = null;
        target.topLayout = null;
        target.closeBtn = null;
        target.titleText = null;
        target.springView = null;
        target.contentList = null;
        target.noDataImg = null;
    }
}
