/*
 * Connects the dialog's view fields to views in its inflated layout and disconnects them again.
 * The constructor looks up each id in the given root and assigns the result to the matching field,
 * and ButterKnife's findRequiredViewAsType fails when a view is absent or of the wrong type.
 * unbind nulls every field and its own fragment reference. A second call finds that reference
 * already null and throws IllegalStateException.
 */
package com.belnonia.changka.ui.fragment.VGearLiveContentFragment.LiveAudienceDialogFragment;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextSwitcher;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.belnonia.changka.R;

public class LiveAudienceDialogFragment_ViewBinding implements Unbinder {
    /**
     * Non-null while the bindings are in place; unbind uses it as the marker that the fields are
     * still set.
     */
    private LiveAudienceDialogFragment fragment;

    public LiveAudienceDialogFragment_ViewBinding(LiveAudienceDialogFragment fragment,
                                                  View view) {
        this.fragment = fragment;

        // init view
        fragment.mainRelativeLayout = Utils.findRequiredViewAsType(view, R.id.main_content_layout, "field 'mainRelativeLayout'", RelativeLayout.class);
        fragment.closeBtn = Utils.findRequiredViewAsType(view, R.id.close_btn, "field 'closeBtn'", RelativeLayout.class);
        fragment.userImg = Utils.findRequiredViewAsType(view, R.id.live_userImg, "field 'userImg'", ImageView.class);
        fragment.nameText = Utils.findRequiredViewAsType(view, R.id.user_name_text, "field 'nameText'", TextView.class);
        fragment.userDescText = Utils.findRequiredViewAsType(view, R.id.user_desc_text, "field 'userDescText'", TextView.class);
        fragment.followCountText = Utils.findRequiredViewAsType(view, R.id.follow_count_text, "field 'followCountText'", TextView.class);
        fragment.fansCountText = Utils.findRequiredViewAsType(view, R.id.fans_count_text, "field 'fansCountText'", TextView.class);
        fragment.sendCountText = Utils.findRequiredViewAsType(view, R.id.send_count_text, "field 'sendCountText'", TextView.class);
        fragment.tagLayout = Utils.findRequiredViewAsType(view, R.id.tag_layout, "field 'tagLayout'", RelativeLayout.class);
        fragment.tagList = Utils.findRequiredViewAsType(view, R.id.tag_list, "field 'tagList'", RecyclerView.class);
        // blank_view is bound as a plain View, so no type check is made.
        fragment.blankView = Utils.findRequiredView(view, R.id.blank_view, "field 'blankView'");
        fragment.bottomLayout = Utils.findRequiredViewAsType(view, R.id.bottom_layout, "field 'bottomLayout'", LinearLayout.class);
        fragment.followBtn = Utils.findRequiredViewAsType(view, R.id.follow_btn, "field 'followBtn'", RelativeLayout.class);
        fragment.followStatusTextSwitcher = Utils.findRequiredViewAsType(view, R.id.follow_status_text_switcher, "field 'followStatusTextSwitcher'", TextSwitcher.class);
        fragment.privateMessageBtn = Utils.findRequiredViewAsType(view, R.id.private_message_btn, "field 'privateMessageBtn'", RelativeLayout.class);
        fragment.functionATBtn = Utils.findRequiredViewAsType(view, R.id.at_function_btn, "field 'functionATBtn'", RelativeLayout.class);
    }

    @Override
    public void unbind() {
        // Copied to a local so the field can be nulled before the view fields are cleared.
        LiveAudienceDialogFragment fragment = this.fragment;
        if (fragment == null)
            throw new IllegalStateException("Bindings already cleared.");

        // Clearing this first makes any later unbind call throw.
        this.fragment = null;
        // This list mirrors the constructor, so a view bound there must also be cleared here.
        fragment.mainRelativeLayout = null;
        fragment.closeBtn = null;
        fragment.userImg = null;
        fragment.nameText = null;
        fragment.userDescText = null;
        fragment.followCountText = null;
        fragment.fansCountText = null;
        fragment.sendCountText = null;
        fragment.tagLayout = null;
        fragment.tagList = null;
        fragment.blankView = null;
        fragment.bottomLayout = null;
        fragment.followBtn = null;
        fragment.followStatusTextSwitcher = null;
        fragment.privateMessageBtn = null;
        fragment.functionATBtn = null;
    }
}
