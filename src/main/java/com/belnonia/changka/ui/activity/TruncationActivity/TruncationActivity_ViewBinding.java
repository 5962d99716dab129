/*
 * Butter Knife binding for TruncationActivity. The constructor looks up five views by id, checks
 * each against its field type and stores it in the activity, and routes clicks on tv_fragment to
 * tvFragment. unbind clears those fields and the click listener, then lets the base binding
 * release its own views.
 */
package com.belnonia.changka.ui.activity.TruncationActivity;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.RelativeLayout;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.google.android.flexbox.FlexboxLayout;
import com.belnonia.changka.R;
import com.belnonia.changka.ui.activity.BaseMvpActivity_ViewBinding;
import com.belnonia.changka.ui.view.TruncationScrollview;

public class TruncationActivity_ViewBinding extends BaseMvpActivity_ViewBinding {
  private TruncationActivity target;

  private View tvFragmentView;

  public TruncationActivity_ViewBinding(final TruncationActivity target, View source) {
    super(target, source);

    this.target = target;

    // findRequiredViewAsType throws if the id is missing from the layout or the view is of another
    // type, and the quoted field name appears in the message.
    target.rv_list = Utils.findRequiredViewAsType(source, R.id.rv_list, "field 'rv_list'", RecyclerView.class);
    target.rl_start = Utils.findRequiredViewAsType(source, R.id.rl_start, "field 'rl_start'", RelativeLayout.class);
    target.rl_end = Utils.findRequiredViewAsType(source, R.id.rl_end, "field 'rl_end'", RelativeLayout.class);
    target.sv_scroll = Utils.findRequiredViewAsType(source, R.id.sv_scroll, "field 'sv_scroll'", TruncationScrollview.class);
    target.fl_bottom = Utils.findRequiredViewAsType(source, R.id.fl_bottom, "field 'fl_bottom'", FlexboxLayout.class);
    View view = Utils.findRequiredView(source, R.id.tv_fragment, "method 'tvFragment'");
    tvFragmentView = view;
    // DebouncingOnClickListener ignores further clicks until the current one has been dispatched,
    // so a fast double tap does not call tvFragment twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.tvFragment();
      }
    });
  }

  @Override
  public void unbind() {
    TruncationActivity target = this.target;
    // target is nulled on the first call, so a second unbind throws IllegalStateException instead
    // of clearing twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.rv_list = null;
    target.rl_start = null;
    target.rl_end = null;
    target.sv_scroll = null;
    target.fl_bottom = null;

    tvFragmentView.setOnClickListener(null);
    tvFragmentView = null;

    super.unbind();
  }
}
