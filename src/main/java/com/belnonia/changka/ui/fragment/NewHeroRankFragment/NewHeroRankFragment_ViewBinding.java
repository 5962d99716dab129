/*
 * Binds the fragment's annotated view fields to views found in the inflated layout by id, and
 * clears them again on unbind. Binding must happen once per target. A second unbind throws.
 */
package com.belnonia.changka.ui.fragment.NewHeroRankFragment;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.belnonia.changka.R;
import com.liaoinstan.springview.widget.SpringView;

public class NewHeroRankFragment_ViewBinding implements Unbinder {
  private NewHeroRankFragment target;

  public NewHeroRankFragment_ViewBinding(NewHeroRankFragment target, View source) {
    this.target = target;

    // The required lookups throw if an id is missing from the layout or the view has a different
    // type; they do not leave the field null.
    target.titleText = Utils.findRequiredViewAsType(source, R.id.titleText, "field 'titleText'", TextView.class);
    // bottomLine is declared as a plain View, so no type check or cast is needed.
    target.bottomLine = Utils.findRequiredView(source, R.id.bottomLine, "field 'bottomLine'");
    target.rightBtn = Utils.findRequiredViewAsType(source, R.id.rightBtn, "field 'rightBtn'", Button.class);
    target.rv_common = Utils.findRequiredViewAsType(source, R.id.rv_common, "field 'rv_common'", RecyclerView.class);
    target.sv_refresh = Utils.findRequiredViewAsType(source, R.id.sv_refresh, "field 'sv_refresh'", SpringView.class);
    target.rv_menu = Utils.findRequiredViewAsType(source, R.id.rv_menu, "field 'rv_menu'", RecyclerView.class);
    target.rv_list = Utils.findRequiredViewAsType(source, R.id.rv_list, "field 'rv_list'", RecyclerView.class);
  }

  @Override
  public void unbind() {
    NewHeroRankFragment target = this.target;
    // Clearing the target first makes any later unbind call fail fast with this exception.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling each field lets the destroyed view tree be garbage-collected while the fragment
    // lives on.
    target.titleText = null;
    target.bottomLine = null;
    target.rightBtn = null;
    target.rv_common = null;
    target.sv_refresh = null;
    target.rv_menu = null;
    target.rv_list = null;
  }
}
