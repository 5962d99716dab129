/*
 * Binds the top bar, radio group and pager of the six-room screen and clears them on unbind. A
 * missing view or a wrong type makes the lookup throw.
 */
package com.belnonia.changka.ui.activity.SixRoomActivity;

import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.RadioGroup;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.belnonia.changka.R;

public class SixRoomListActivity_ViewBinding implements Unbinder {
  private SixRoomListActivity target;

  public SixRoomListActivity_ViewBinding(SixRoomListActivity target, View source) {
    this.target = target;

    // The top bar is kept as a plain View, because only its children are cast, in the activity.
    target.topBar = Utils.findRequiredView(source, R.id.top_bar, "field 'topBar'");
    target.radioGroup = Utils.findRequiredViewAsType(source, R.id.radio_group, "field 'radioGroup'", RadioGroup.class);
    target.viewPager = Utils.findRequiredViewAsType(source, R.id.view_pager, "field 'viewPager'", ViewPager.class);
  }

  @Override
  public void unbind() {
    SixRoomListActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Clearing target first makes a second unbind throw.
    this.target = null;

    target.topBar = null;
    target.radioGroup = null;
    target.viewPager = null;
  }
}
