/*
 * Connects BaseMvpKmActivity to its views. The constructor finds the required leftBtn view under
 * source and sends its clicks, through a debouncing listener, to target.back(). unbind removes the
 * listener and drops both references.
 */
package com.belnonia.changka.ui.activity;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.belnonia.changka.R;

public class BaseMvpKmActivity_ViewBinding implements Unbinder {
  private BaseMvpKmActivity target;

  private View leftBtnView;

  public BaseMvpKmActivity_ViewBinding(final BaseMvpKmActivity target, View source) {
    this.target = target;

    View view;
    view = Utils.findRequiredView(source, R.id.leftBtn, "method 'back'");
    leftBtnView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.back();
      }
    });
  }

  @Override
  public void unbind() {
    // A second unbind call throws, because target is cleared by the first.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    target = null;

    leftBtnView.setOnClickListener(null);
    leftBtnView = null;
  }
}
