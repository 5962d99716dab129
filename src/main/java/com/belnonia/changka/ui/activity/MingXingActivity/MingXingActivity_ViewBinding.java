/*
 * Binds the four views of MingXingActivity by id when constructed and clears them on unbind,
 * chaining to the base binding for the inherited views.
 */
package com.belnonia.changka.ui.activity.MingXingActivity;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import butterknife.internal.Utils;

import com.belnonia.changka.R;
import com.belnonia.changka.ui.activity.BaseMvpActivity_ViewBinding;
import com.liaoinstan.springview.widget.SpringView;

public class MingXingActivity_ViewBinding extends BaseMvpActivity_ViewBinding {
  private MingXingActivity target;

  public MingXingActivity_ViewBinding(MingXingActivity target, View source) {
    super(target, source);
    this.target = target;

    // findRequiredViewAsType throws when an id is absent from the layout or has another view type,
    // so the layout must contain all four views.
    target.rv_list = Utils.findRequiredViewAsType(source, R.id.rv_list, "field 'rv_list'", RecyclerView.class);
    target.sv_refresh = Utils.findRequiredViewAsType(source, R.id.sv_refresh, "field 'sv_refresh'", SpringView.class);
    target.leftText = Utils.findRequiredViewAsType(source, R.id.leftText, "field 'leftText'", TextView.class);
    target.titleText = Utils.findRequiredViewAsType(source, R.id.titleText, "field 'titleText'", TextView.class);
  }

  @Override
  public void unbind() {
    MingXingActivity target = this.target;
    // A second unbind fails here because the first one set target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.rv_list = null;
    target.sv_refresh = null;
    target.leftText = null;
    target.titleText = null;

    super.unbind();
  }
}
