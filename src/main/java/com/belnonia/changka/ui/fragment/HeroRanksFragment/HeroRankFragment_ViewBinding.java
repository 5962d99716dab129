/*
 * Connects HeroRankFragment's five public view fields to views found by id in the given root view,
 * and clears those fields again on unbind. The required-view lookups throw if an id is missing or
 * a view has the wrong type, so the layout must contain all five.
 */
package com.belnonia.changka.ui.fragment.HeroRanksFragment;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.belnonia.changka.R;
import com.liaoinstan.springview.widget.SpringView;

public class HeroRankFragment_ViewBinding implements Unbinder {
  private HeroRankFragment target;

  public HeroRankFragment_ViewBinding(HeroRankFragment target, View source) {
    this.target = target;

    target.titleText = Utils.findRequiredViewAsType(source, R.id.titleText, "field 'titleText'", TextView.class);
    target.bottomLine = Utils.findRequiredView(source, R.id.bottomLine, "field 'bottomLine'");
    target.rightBtn = Utils.findRequiredViewAsType(source, R.id.rightBtn, "field 'rightBtn'", Button.class);
    target.heroRankRecyclerView = Utils.findRequiredViewAsType(source, R.id.heroRankRecyclerView, "field 'heroRankRecyclerView'", RecyclerView.class);
    target.heroRankSpringView = Utils.findRequiredViewAsType(source, R.id.heroRankSpringView, "field 'heroRankSpringView'", SpringView.class);
  }

  @Override
  public void unbind() {
    HeroRankFragment target = this.target;
    // A second unbind throws rather than nulling the fields again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.titleText = null;
    target.bottomLine = null;
    target.rightBtn = null;
    target.heroRankRecyclerView = null;
    target.heroRankSpringView = null;
  }
}
