/*
 * Binds the preview activity's list, play button and equalizer container to views in the source
 * tree, and attaches click handlers for play and release. Both handlers use
 * DebouncingOnClickListener, which drops rapid repeated taps. The clicked views are kept in fields
 * so that unbind can detach their listeners before dropping every reference.
 */
package com.belnonia.changka.ui.activity.RecordingPlayMusicActivity;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.belnonia.changka.R;
import com.belnonia.changka.ui.activity.BaseMvpActivity_ViewBinding;

public class RecordingPlayMusicActivity_ViewBinding extends BaseMvpActivity_ViewBinding {
  private RecordingPlayMusicActivity target;

  private View playView;

  private View releaseView;

  public RecordingPlayMusicActivity_ViewBinding(final RecordingPlayMusicActivity target,
      View source) {
    super(target, source);

    this.target = target;

    View view;
    target.rv_list = Utils.findRequiredViewAsType(source, R.id.rv_list, "field 'rv_list'", RecyclerView.class);
    // One lookup serves both as the iv_play field and as the play click source; the message names
    // both uses in case the id is missing.
    view = Utils.findRequiredView(source, R.id.iv_play, "field 'iv_play' and method 'play'");
    target.iv_play = Utils.castView(view, R.id.iv_play, "field 'iv_play'", ImageView.class);
    // Kept so that unbind can remove this listener.
    playView = view;
    // Holds the final target, so a click routes to that activity's play() until unbind detaches
    // the listener.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.play();
      }
    });
    target.ll_list = Utils.findRequiredViewAsType(source, R.id.ll_list, "field 'll_list'", LinearLayout.class);
    // tv_release has no field on the activity, only a click handler, so the view is held solely in
    // releaseView.
    view = Utils.findRequiredView(source, R.id.tv_release, "method 'release'");
    releaseView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.release();
      }
    });
  }

  @Override
  public void unbind() {
    RecordingPlayMusicActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.rv_list = null;
    target.iv_play = null;
    target.ll_list = null;

    // Listeners are removed before the references are dropped, so a click after unbind cannot
    // reach the activity.
    playView.setOnClickListener(null);
    playView = null;
    releaseView.setOnClickListener(null);
    releaseView = null;

    super.unbind();
  }
}
