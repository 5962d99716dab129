/*
 * ButterKnife binding for SignInfoActivity: the constructor finds five header and container views
 * in source by id and assigns them to the activity's fields. findRequiredViewAsType throws when a
 * view is missing or of the wrong type. unbind nulls those fields and the target.
 */
package com.belnonia.changka.ui.activity.SignInfoActivity;

import android.support.design.widget.CoordinatorLayout;
import android.view.View;
import android.widget.Button;
import android.widget.ScrollView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.belnonia.changka.R;

public class SignInfoActivity_ViewBinding implements Unbinder {
  private SignInfoActivity target;

  public SignInfoActivity_ViewBinding(SignInfoActivity target, View source) {
    this.target = target;

    target.coordinatorLayout = Utils.findRequiredViewAsType(source, R.id.rootView, "field 'coordinatorLayout'", CoordinatorLayout.class);
    target.leftBtn = Utils.findRequiredViewAsType(source, R.id.leftBtn, "field 'leftBtn'", Button.class);
    target.leftText = Utils.findRequiredViewAsType(source, R.id.leftText, "field 'leftText'", TextView.class);
    target.titleText = Utils.findRequiredViewAsType(source, R.id.titleText, "field 'titleText'", TextView.class);
    target.scrollView = Utils.findRequiredViewAsType(source, R.id.scrollView, "field 'scrollView'", ScrollView.class);
  }

  @Override
  public void unbind() {
    SignInfoActivity target = this.target;
    // target is null only after an earlier unbind, so a second call throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.coordinatorLayout = null;
    target.leftBtn = null;
    target.leftText = null;
    target.titleText = null;
    target.scrollView = null;
  }
}
