/*
 * Binds the add-MV activity's GL surface and tab bar fields to views in the source tree and clears
 * them again on unbind.
 */
package com.belnonia.changka.ui.activity.RecordingAddMvActivity;

import android.opengl.GLSurfaceView;
import android.support.design.widget.TabLayout;
import android.view.View;

import butterknife.internal.Utils;

import com.belnonia.changka.R;
import com.belnonia.changka.ui.activity.BaseMvpActivity_ViewBinding;

public class RecordingAddMvActivity_ViewBinding extends BaseMvpActivity_ViewBinding {
  private RecordingAddMvActivity target;

  public RecordingAddMvActivity_ViewBinding(RecordingAddMvActivity target, View source) {
    super(target, source);

    this.target = target;

    // findRequiredViewAsType throws if the id is absent or the view has another type; the quoted
    // text names the field in that error.
    target.gsv_mv = Utils.findRequiredViewAsType(source, R.id.gsv_mv, "field 'gsv_mv'", GLSurfaceView.class);
    target.tl_menu = Utils.findRequiredViewAsType(source, R.id.tl_menu, "field 'tl_menu'", TabLayout.class);
  }

  @Override
  public void unbind() {
    RecordingAddMvActivity target = this.target;
    // Because target is nulled below, a second unbind throws instead of passing silently.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.gsv_mv = null;
    target.tl_menu = null;

    super.unbind();
  }
}
