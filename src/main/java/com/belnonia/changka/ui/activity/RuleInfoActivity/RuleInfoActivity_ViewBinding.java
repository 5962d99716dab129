/*
 * Binds RuleInfoActivity's six layout views with ButterKnife. The constructor looks each one up by
 * id in the source view, checks its type and stores it in the matching activity field, and unbind
 * nulls those fields again. No click listeners are attached here; the activity sets its own. A
 * second unbind throws IllegalStateException because target is already null.
 */
package com.belnonia.changka.ui.activity.RuleInfoActivity;

import android.support.design.widget.CoordinatorLayout;
import android.view.View;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.ScrollView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.belnonia.changka.R;

public class RuleInfoActivity_ViewBinding implements Unbinder {
  private RuleInfoActivity target;

  public RuleInfoActivity_ViewBinding(RuleInfoActivity target, View source) {
    this.target = target;

    // Each lookup throws if the id is missing from the layout or the view has the wrong type,
    // naming the field in the message.
    target.coordinatorLayout = Utils.findRequiredViewAsType(source, R.id.rootView, "field 'coordinatorLayout'", CoordinatorLayout.class);
    target.leftBtn = Utils.findRequiredViewAsType(source, R.id.leftBtn, "field 'leftBtn'", Button.class);
    target.leftText = Utils.findRequiredViewAsType(source, R.id.leftText, "field 'leftText'", TextView.class);
    target.titleText = Utils.findRequiredViewAsType(source, R.id.titleText, "field 'titleText'", TextView.class);
    target.scrollView = Utils.findRequiredViewAsType(source, R.id.scrollView, "field 'scrollView'", ScrollView.class);
    target.progressBar = Utils.findRequiredViewAsType(source, R.id.progressBar, "field 'progressBar'", ProgressBar.class);
  }

  @Override
  public void unbind() {
    RuleInfoActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.coordinatorLayout = null;
    target.leftBtn = null;
    target.leftText = null;
    target.titleText = null;
    target.scrollView = null;
    target.progressBar = null;
  }
}
