/*
 * Assigns the activity's four views by id right after the base class binds, and clears them again
 * on unbind so the activity keeps no view references. A binding can be cleared only once.
 */
package com.belnonia.changka.ui.activity.HeroRankListActivity;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import butterknife.internal.Utils;

import com.belnonia.changka.R;
import com.belnonia.changka.ui.activity.BaseMvpActivity_ViewBinding;
import com.liaoinstan.springview.widget.SpringView;

public class HeroRankListActivity_ViewBinding extends BaseMvpActivity_ViewBinding {
  private HeroRankListActivity target;

  public HeroRankListActivity_ViewBinding(HeroRankListActivity target, View source) {
    super(target, source);

    this.target = target;

    // Throws, naming the field, if the layout lacks this id or the view has another type.
    target.leftText = Utils.findRequiredViewAsType(source, R.id.leftText, "field 'leftText'", TextView.class);
    target.titleText = Utils.findRequiredViewAsType(source, R.id.titleText, "field 'titleText'", TextView.class);
    target.rv_list = Utils.findRequiredViewAsType(source, R.id.rv_list, "field 'rv_list'", RecyclerView.class);
    target.sv_refresh = Utils.findRequiredViewAsType(source, R.id.sv_refresh, "field 'sv_refresh'", SpringView.class);
  }

  @Override
  public void unbind() {
    HeroRankListActivity target = this.target;
    // A second unbind finds target already null and throws instead of clearing twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.leftText = null;
    target.titleText = null;
    target.rv_list = null;
    target.sv_refresh = null;

    super.unbind();
  }
}
