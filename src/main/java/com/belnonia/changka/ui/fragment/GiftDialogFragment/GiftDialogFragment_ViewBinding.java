/*
 * Connects GiftDialogFragment's annotated fields to views in its layout, casting each to the
 * field's type. onViewCreated triggers the lookup through ButterKnife.bind. unbind clears the same
 * six fields, which onDestroyView also nulls directly.
 */
package com.belnonia.changka.ui.fragment.GiftDialogFragment;

import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.belnonia.changka.R;
import com.belnonia.changka.ui.view.DotView;
import com.belnonia.changka.ui.view.GridViewPager.GridViewPager;

public class GiftDialogFragment_ViewBinding implements Unbinder {
  private GiftDialogFragment target;

  public GiftDialogFragment_ViewBinding(GiftDialogFragment target, View source) {
    this.target = target;

    // closeBtn is a plain View, so only its presence is checked; each other lookup also checks the
    // type and throws on a mismatch.
    target.closeBtn = Utils.findRequiredView(source, R.id.close_btn, "field 'closeBtn'");
    target.diamondCountText = Utils.findRequiredViewAsType(source, R.id.diamond_count_text, "field 'diamondCountText'", TextView.class);
    target.giftGridViewPager = Utils.findRequiredViewAsType(source, R.id.gift_gide_pager, "field 'giftGridViewPager'", GridViewPager.class);
    target.dotView = Utils.findRequiredViewAsType(source, R.id.dot_view, "field 'dotView'", DotView.class);
    target.sendBtn = Utils.findRequiredViewAsType(source, R.id.send_btn, "field 'sendBtn'", RelativeLayout.class);
    target.chargeText = Utils.findRequiredViewAsType(source, R.id.charge_text, "field 'chargeText'", TextView.class);
  }

  @Override
  public void unbind() {
    GiftDialogFragment target = this.target;
    // Nulling target first means a second unbind throws instead of clearing fields twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.closeBtn = null;
    target.diamondCountText = null;
    target.giftGridViewPager = null;
    target.dotView = null;
    target.sendBtn = null;
    target.chargeText = null;
  }
}
