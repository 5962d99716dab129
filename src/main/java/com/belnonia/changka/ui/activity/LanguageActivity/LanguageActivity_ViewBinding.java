/*
 * Assigns the language screen's three views by id after the base binding and nulls them on unbind.
 * Unbind works once; a second call throws.
 */
package com.belnonia.changka.ui.activity.LanguageActivity;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import butterknife.internal.Utils;

import com.belnonia.changka.R;
import com.belnonia.changka.ui.activity.BaseMvpActivity_ViewBinding;

public class LanguageActivity_ViewBinding extends BaseMvpActivity_ViewBinding {
  private LanguageActivity target;

  public LanguageActivity_ViewBinding(LanguageActivity target, View source) {
    super(target, source);

    this.target = target;

    // The field is named rv_song but bound to the layout id rv_list.
    target.rv_song = Utils.findRequiredViewAsType(source, R.id.rv_list, "field 'rv_song'", RecyclerView.class);
    target.leftText = Utils.findRequiredViewAsType(source, R.id.leftText, "field 'leftText'", TextView.class);
    target.titleText = Utils.findRequiredViewAsType(source, R.id.titleText, "field 'titleText'", TextView.class);
  }

  @Override
  public void unbind() {
    LanguageActivity target = this.target;
    // Guards against clearing the bindings twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.rv_song = null;
    target.leftText = null;
    target.titleText = null;

    super.unbind();
  }
}
