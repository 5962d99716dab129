/*
 * Binds and releases SongListActivity's header texts and song list. The constructor looks up each
 * required view by id in the source view and assigns it to the activity field, and unbind clears
 * those fields.
 */
package com.belnonia.changka.ui.activity.SongListActivity;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import butterknife.internal.Utils;

import com.belnonia.changka.R;
import com.belnonia.changka.ui.activity.BaseMvpActivity_ViewBinding;

public class SongListActivity_ViewBinding extends BaseMvpActivity_ViewBinding {
  private SongListActivity target;

  /**
   * Parent bindings are set up first, then the target is kept so unbind can reach it later.
   */
  public SongListActivity_ViewBinding(SongListActivity target, View source) {
    super(target, source);

    this.target = target;

    target.leftText = Utils.findRequiredViewAsType(source, R.id.leftText, "field 'leftText'", TextView.class);
    target.titleText = Utils.findRequiredViewAsType(source, R.id.titleText, "field 'titleText'", TextView.class);
    target.rv_song = Utils.findRequiredViewAsType(source, R.id.rv_list, "field 'rv_song'", RecyclerView.class);
  }

  @Override
  public void unbind() {
    SongListActivity target = this.target;
    // A second unbind finds target already null and throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.leftText = null;
    target.titleText = null;
    target.rv_song = null;

    super.unbind();
  }
}
