/*
 * Connects FindFragment's annotated fields to views inside the inflated layout. The constructor
 * looks up each id in source and casts the view to the field's type. unbind later releases every
 * field. One instance serves one bind and one unbind.
 */
package com.belnonia.changka.ui.fragment.FindFragment;

import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.belnonia.changka.R;

public class FindFragment_ViewBinding implements Unbinder {
  private FindFragment target;

  public FindFragment_ViewBinding(FindFragment target, View source) {
    this.target = target;

    // Each required lookup throws with the quoted field description if the id is missing or the
    // view has another type.
    target.friendBtn = Utils.findRequiredViewAsType(source, R.id.friendBtn, "field 'friendBtn'", RadioButton.class);
    target.workBtn = Utils.findRequiredViewAsType(source, R.id.workBtn, "field 'workBtn'", RadioButton.class);
    target.btnRecommand = Utils.findRequiredViewAsType(source, R.id.btn_recommand, "field 'btnRecommand'", RadioButton.class);
    // mTopBar and bottomLine are declared as plain View, so no cast is checked for them.
    target.mTopBar = Utils.findRequiredView(source, R.id.topBar, "field 'mTopBar'");
    target.bottomLine = Utils.findRequiredView(source, R.id.bottomLine, "field 'bottomLine'");
    target.viewPager = Utils.findRequiredViewAsType(source, R.id.contentViewPager, "field 'viewPager'", ViewPager.class);
    target.titleTextView = Utils.findRequiredViewAsType(source, R.id.titleText, "field 'titleTextView'", TextView.class);
    target.rightButton = Utils.findRequiredViewAsType(source, R.id.rightBtn, "field 'rightButton'", Button.class);
    target.radioGroup = Utils.findRequiredViewAsType(source, R.id.radioGroup, "field 'radioGroup'", RadioGroup.class);
    target.addFriendIcon = Utils.findRequiredViewAsType(source, R.id.rightImg, "field 'addFriendIcon'", ImageView.class);
  }

  @Override
  public void unbind() {
    FindFragment target = this.target;
    // Clearing target before the fields makes a second unbind throw instead of silently repeating.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // After this, the fragment's view fields are null, which is why onCheckedChanged checks
    // viewPager for null.
    target.friendBtn = null;
    target.workBtn = null;
    target.btnRecommand = null;
    target.mTopBar = null;
    target.bottomLine = null;
    target.viewPager = null;
    target.titleTextView = null;
    target.rightButton = null;
    target.radioGroup = null;
    target.addFriendIcon = null;
  }
}
