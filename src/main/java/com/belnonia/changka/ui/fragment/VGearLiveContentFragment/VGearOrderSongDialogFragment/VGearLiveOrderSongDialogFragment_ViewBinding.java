/*
 * Connects the order-song dialog's eight view fields to the views in its root layout, and clears
 * them again on unbind.
 */
package com.belnonia.changka.ui.fragment.VGearLiveContentFragment.VGearOrderSongDialogFragment;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.belnonia.changka.R;

public class VGearLiveOrderSongDialogFragment_ViewBinding implements Unbinder {
  private VGearLiveOrderSongDialogFragment target;

  public VGearLiveOrderSongDialogFragment_ViewBinding(VGearLiveOrderSongDialogFragment target,
      View source) {
    this.target = target;

    // Each typed lookup throws when the id is absent from the source or the view has another
    // class, and the quoted field name goes into that error.
    target.closeBtn = Utils.findRequiredViewAsType(source, R.id.close_btn, "field 'closeBtn'", RelativeLayout.class);
    target.availableOrderBtn = Utils.findRequiredViewAsType(source, R.id.available_order_song_btn, "field 'availableOrderBtn'", RelativeLayout.class);
    target.alreadyOrderBtn = Utils.findRequiredViewAsType(source, R.id.already_order_btn, "field 'alreadyOrderBtn'", RelativeLayout.class);
    // The two highlight fields are plain View, so these lookups only check that the id exists,
    // with no cast.
    target.availableHighlightView = Utils.findRequiredView(source, R.id.order_song_highlight_view, "field 'availableHighlightView'");
    target.alreadyHighlightView = Utils.findRequiredView(source, R.id.already_order_highlight_view, "field 'alreadyHighlightView'");
    target.numberOfSongOrderText = Utils.findRequiredViewAsType(source, R.id.number_order_song_count_text, "field 'numberOfSongOrderText'", TextView.class);
    target.songList = Utils.findRequiredViewAsType(source, R.id.song_list, "field 'songList'", RecyclerView.class);
    target.defaultImg = Utils.findRequiredViewAsType(source, R.id.default_img, "field 'defaultImg'", ImageView.class);
  }

  @Override
  public void unbind() {
    VGearLiveOrderSongDialogFragment target = this.target;
    // Unbinding twice throws, because the first call clears the target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling the fields lets the fragment drop its views after unbind; the fragment's
    // onDestroyView also nulls the same fields.
    target.closeBtn = null;
    target.availableOrderBtn = null;
    target.alreadyOrderBtn = null;
    target.availableHighlightView = null;
    target.alreadyHighlightView = null;
    target.numberOfSongOrderText = null;
    target.songList = null;
    target.defaultImg = null;
  }
}
