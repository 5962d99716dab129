/*
 * Connects the detail dialog's four view fields to the views in its root layout, and clears them
 * again on unbind.
 */
package com.belnonia.changka.ui.fragment.VGearLiveContentFragment.OrderSongDetailFragment;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.belnonia.changka.R;

public class OrderSongDetailDialogFragment_ViewBinding implements Unbinder {
  private OrderSongDetailDialogFragment target;

  public OrderSongDetailDialogFragment_ViewBinding(OrderSongDetailDialogFragment target,
      View source) {
    this.target = target;

    // Each lookup throws if the id is missing from the source or the view is not of the given
    // class; the quoted field name goes into that error.
    target.closeBtn = Utils.findRequiredViewAsType(source, R.id.close_btn, "field 'closeBtn'", RelativeLayout.class);
    target.userImg = Utils.findRequiredViewAsType(source, R.id.user_img, "field 'userImg'", ImageView.class);
    target.userNameText = Utils.findRequiredViewAsType(source, R.id.user_name_text, "field 'userNameText'", TextView.class);
    target.contentText = Utils.findRequiredViewAsType(source, R.id.content_text, "field 'contentText'", TextView.class);
  }

  @Override
  public void unbind() {
    OrderSongDetailDialogFragment target = this.target;
    // A second unbind throws, because the first one clears the target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.closeBtn = null;
    target.userImg = null;
    target.userNameText = null;
    target.contentText = null;
  }
}
