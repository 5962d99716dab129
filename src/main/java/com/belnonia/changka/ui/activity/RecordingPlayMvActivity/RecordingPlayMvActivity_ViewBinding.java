/*
 * Binds RecordingPlayMvActivity's views with ButterKnife. The constructor finds each view by id in
 * the source view, casts it to the field's type and stores it in the activity, then attaches click
 * listeners that call play() and tv_release(). unbind undoes this: it nulls the fields, detaches
 * both listeners and finally calls the base class unbind. A missing or mistyped view makes the
 * lookup throw, and the quoted description appears in the message.
 */
package com.belnonia.changka.ui.activity.RecordingPlayMvActivity;

import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.VideoView;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.belnonia.changka.R;
import com.belnonia.changka.ui.activity.BaseMvpActivity_ViewBinding;

public class RecordingPlayMvActivity_ViewBinding extends BaseMvpActivity_ViewBinding {
  private RecordingPlayMvActivity target;

  private View playView;

  private View releaseView;

  public RecordingPlayMvActivity_ViewBinding(final RecordingPlayMvActivity target, View source) {
    super(target, source);

    this.target = target;

    View view;
    target.vp_viewpager = Utils.findRequiredViewAsType(source, R.id.vp_viewpager, "field 'vp_viewpager'", ViewPager.class);
    target.ll_dot = Utils.findRequiredViewAsType(source, R.id.ll_dot, "field 'll_dot'", LinearLayout.class);
    target.vv_video = Utils.findRequiredViewAsType(source, R.id.vv_video, "field 'vv_video'", VideoView.class);
    // iv_play is both a field and the click source for play(), so it is looked up once and then
    // cast.
    view = Utils.findRequiredView(source, R.id.iv_play, "field 'iv_play' and method 'play'");
    target.iv_play = Utils.castView(view, R.id.iv_play, "field 'iv_play'", ImageView.class);
    // playView and releaseView are kept so unbind can detach the listeners, which hold the
    // activity through target.
    playView = view;
    // DebouncingOnClickListener drops clicks that follow one another too quickly, so a fast double
    // tap does not toggle playback twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.play();
      }
    });
    target.tv_all_time = Utils.findRequiredViewAsType(source, R.id.tv_all_time, "field 'tv_all_time'", TextView.class);
    target.tv_now_time = Utils.findRequiredViewAsType(source, R.id.tv_now_time, "field 'tv_now_time'", TextView.class);
    // tv_release has no field, only a click handler, so the view is never cast.
    view = Utils.findRequiredView(source, R.id.tv_release, "method 'tv_release'");
    releaseView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.tv_release();
      }
    });
  }

  @Override
  public void unbind() {
    RecordingPlayMvActivity target = this.target;
    // A second unbind finds target already null and throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.vp_viewpager = null;
    target.ll_dot = null;
    target.vv_video = null;
    target.iv_play = null;
    target.tv_all_time = null;
    target.tv_now_time = null;

    playView.setOnClickListener(null);
    playView = null;
    releaseView.setOnClickListener(null);
    releaseView = null;

    // The base binding is cleared last, after this class's own fields and listeners.
    super.unbind();
  }
}
