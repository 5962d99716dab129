/*
 * Generated ButterKnife binder that copies the two views of OtherLoginDialogFragment from a layout
 * into its fields and clears them again on unbind. The required-view lookups throw if an id is
 * missing or has the wrong view type.
 */
package com.belnonia.changka.ui.fragment.OtherLoginFragment;

import android.support.percent.PercentRelativeLayout;
import android.view.View;
import android.widget.RelativeLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.belnonia.changka.R;

public class OtherLoginDialogFragment_ViewBinding implements Unbinder {
  private OtherLoginDialogFragment target;

  public OtherLoginDialogFragment_ViewBinding(OtherLoginDialogFragment target, View source) {
    this.target = target;

    target.rootView = Utils.findRequiredViewAsType(source, R.id.rootView, "field 'rootView'", PercentRelativeLayout.class);
    target.weiboLoginLayout = Utils.findRequiredViewAsType(source, R.id.weiboLoginLayout, "field 'weiboLoginLayout'", RelativeLayout.class);
  }

  @Override
  public void unbind() {
    OtherLoginDialogFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // The reference is cleared before the fields, so a second unbind call hits the check above and
    // throws.
    this.target = null;

    target.rootView = null;
    target.weiboLoginLayout = null;
  }
}
