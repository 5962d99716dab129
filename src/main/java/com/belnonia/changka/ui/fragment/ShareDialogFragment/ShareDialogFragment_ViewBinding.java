/*
 * Generated ButterKnife binder that finds the close button, the share list and the cancel button
 * in the share layout and assigns them to ShareDialogFragment's fields. Lookups throw if an id is
 * absent or the view has the wrong type. unbind nulls the same fields and may be called only once.
 */
package com.belnonia.changka.ui.fragment.ShareDialogFragment;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.RelativeLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.belnonia.changka.R;

public class ShareDialogFragment_ViewBinding implements Unbinder {
  private ShareDialogFragment target;

  public ShareDialogFragment_ViewBinding(ShareDialogFragment target, View source) {
    this.target = target;

    // Plain findRequiredView is enough here because closeBtn is declared as View, so no cast is
    // needed.
    target.closeBtn = Utils.findRequiredView(source, R.id.close_btn, "field 'closeBtn'");
    target.shareList = Utils.findRequiredViewAsType(source, R.id.share_list, "field 'shareList'", RecyclerView.class);
    target.cancelBtn = Utils.findRequiredViewAsType(source, R.id.cancel_btn, "field 'cancelBtn'", RelativeLayout.class);
  }

  @Override
  public void unbind() {
    ShareDialogFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Cleared first so a repeated unbind fails the null check instead of clearing fields twice.
    this.target = null;

    target.closeBtn = null;
    target.shareList = null;
    target.cancelBtn = null;
  }
}
