/*
 * Binds the fragment's spring view, list and empty-state image to views found by id in the source
 * view, and clears them again on unbind.
 */
package com.belnonia.changka.ui.fragment.FindContentFragment;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.belnonia.changka.R;
import com.liaoinstan.springview.widget.SpringView;

public class FindContentFragment_ViewBinding implements Unbinder {
  private FindContentFragment target;

  public FindContentFragment_ViewBinding(FindContentFragment target, View source) {
    this.target = target;

    // Each lookup fails with an exception naming the field if the id is missing or the view has
    // another type.
    target.friendSpringView = Utils.findRequiredViewAsType(source, R.id.friendSpringView, "field 'friendSpringView'", SpringView.class);
    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.friendRecyclerView, "field 'recyclerView'", RecyclerView.class);
    target.noDataImg = Utils.findRequiredViewAsType(source, R.id.noDataImg, "field 'noDataImg'", ImageView.class);
  }

  @Override
  public void unbind() {
    FindContentFragment target = this.target;
    // A second unbind throws, because the first one clears target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.friendSpringView = null;
    target.recyclerView = null;
    target.noDataImg = null;
  }
}
