/*
 * Binds the singer list activity's views by id after the base class has bound its own, and clears
 * them again on unbind. Each lookup throws if the view is missing or has another type.
 */
package com.belnonia.changka.ui.activity.SingerListActivity;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import butterknife.internal.Utils;

import com.belnonia.changka.R;
import com.belnonia.changka.ui.activity.BaseMvpActivity_ViewBinding;
import com.liaoinstan.springview.widget.SpringView;

public class SingerListActivity_ViewBinding extends BaseMvpActivity_ViewBinding {
  private SingerListActivity target;

  public SingerListActivity_ViewBinding(SingerListActivity target, View source) {
    super(target, source);

    this.target = target;

    target.leftText = Utils.findRequiredViewAsType(source, R.id.leftText, "field 'leftText'", TextView.class);
    target.titleText = Utils.findRequiredViewAsType(source, R.id.titleText, "field 'titleText'", TextView.class);
    // The rv_song field is filled from the rv_list id of the shared refresh-list layout.
    target.rv_song = Utils.findRequiredViewAsType(source, R.id.rv_list, "field 'rv_song'", RecyclerView.class);
    target.sv_refresh = Utils.findRequiredViewAsType(source, R.id.sv_refresh, "field 'sv_refresh'", SpringView.class);
  }

  @Override
  public void unbind() {
    SingerListActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Clearing target first makes a second unbind throw instead of running twice.
    this.target = null;

    target.leftText = null;
    target.titleText = null;
    target.rv_song = null;
    target.sv_refresh = null;

    super.unbind();
  }
}
