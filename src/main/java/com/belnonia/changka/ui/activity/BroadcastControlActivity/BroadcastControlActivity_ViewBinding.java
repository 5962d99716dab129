/*
 * Connects BroadcastControlActivity's layout to its fields and click methods, using ButterKnife's
 * internal Utils and DebouncingOnClickListener. The constructor looks up each required view and
 * fills the four TextView fields. It attaches a listener to eighteen views, each listener calling
 * the matching activity method, and keeps every one of those views in a field. unbind reverses
 * this exactly once: it nulls the fields, detaches all eighteen listeners and then clears the
 * superclass bindings, throwing if called again.
 */
package com.belnonia.changka.ui.activity.BroadcastControlActivity;

import android.view.View;
import android.widget.TextView;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.belnonia.changka.R;
import com.belnonia.changka.ui.activity.BaseMvpActivity_ViewBinding;

public class BroadcastControlActivity_ViewBinding extends BaseMvpActivity_ViewBinding {
  /**
   * Non-null from construction until unbind; unbind uses null to mark the bindings as already
   * cleared.
   */
  private BroadcastControlActivity target;

  /**
   * Each View field holds a clicked view so that unbind can remove its listener later.
   */
  private View hujiaofuhuView;

  private View quxiaofuwuView;

  private View bindView;

  private View yuanbanView;

  private View qiegeView;

  private View stopView;

  private View chongchangView;

  private View micDecView;

  private View micIncView;

  private View musicDecView;

  private View musicIncView;

  private View pinyinView;

  private View typeView;

  private View tuijianView;

  private View gexingView;

  private View laughView;

  private View hasView;

  private View paihangbangView;

  public BroadcastControlActivity_ViewBinding(BroadcastControlActivity target, View source) {
    // The superclass binds its own views before this class binds any of its own.
    super(target, source);
    this.target = target;

    // findRequiredViewAsType throws if the id is missing from the layout or has another type, so a
    // bad layout fails at bind time.
    target.leftText = Utils.findRequiredViewAsType(source, R.id.leftText, "field 'leftText'", TextView.class);
    target.titleText = Utils.findRequiredViewAsType(source, R.id.titleText, "field 'titleText'", TextView.class);
    View view;
    // The two service rows are looked up once and cast to TextView for the activity fields, and
    // the same view then gets a listener. The empty descriptions only affect the text of any
    // lookup error.
    view = Utils.findRequiredView(source, R.id.rl_hujiaofuhu, "");
    target.rl_hujiaofuhu = Utils.castView(view, R.id.rl_hujiaofuhu, "", TextView.class);
    hujiaofuhuView = view;
    // ButterKnife's debouncing listener ignores further clicks until the current one has been
    // posted through, so a fast double tap sends only one command.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.hujiaofuwu();
      }
    });
    view = Utils.findRequiredView(source, R.id.rl_quxiaofuwu, "");
    target.rl_quxiaofuwu = Utils.castView(view, R.id.rl_quxiaofuwu, "", TextView.class);
    quxiaofuwuView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.quxiaofujiao();
      }
    });
    // rl_bind and every row after it are looked up only for their click; no activity field holds
    // them.
    view = Utils.findRequiredView(source, R.id.rl_bind, "method 'NoBind'");
    bindView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.NoBind();
      }
    });
    view = Utils.findRequiredView(source, R.id.rl_yuanban, "method 'yuanban'");
    yuanbanView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.yuanban();
      }
    });
    view = Utils.findRequiredView(source, R.id.rl_qiege, "method 'qiege'");
    qiegeView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.qiege();
      }
    });
    view = Utils.findRequiredView(source, R.id.rl_stop, "method 'pause'");
    stopView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.pause();
      }
    });
    view = Utils.findRequiredView(source, R.id.rl_chongchang, "method 'restart'");
    chongchangView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.restart();
      }
    });
    // The order of these lookups does not matter, because each row gets its own listener and
    // field.
    view = Utils.findRequiredView(source, R.id.iv_mic_dec, "method 'micdec'");
    micDecView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.micdec();
      }
    });
    view = Utils.findRequiredView(source, R.id.iv_mic_inc, "method 'micinc'");
    micIncView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.micinc();
      }
    });
    view = Utils.findRequiredView(source, R.id.music_dec, "method 'musicdec'");
    musicDecView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.musicdec();
      }
    });
    view = Utils.findRequiredView(source, R.id.music_inc, "method 'musicinc'");
    musicIncView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.musicinc();
      }
    });
    view = Utils.findRequiredView(source, R.id.rl_pinyin, "method 'pinyin'");
    pinyinView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.pinyin();
      }
    });
    view = Utils.findRequiredView(source, R.id.rl_type, "method 'type'");
    typeView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.type();
      }
    });
    view = Utils.findRequiredView(source, R.id.rl_tuijian, "method 'tuijian'");
    tuijianView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.tuijian();
      }
    });
    view = Utils.findRequiredView(source, R.id.rl_gexing, "method 'gexing'");
    gexingView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.gexing();
      }
    });
    view = Utils.findRequiredView(source, R.id.rl_laugh, "method 'laugh'");
    laughView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.laugh();
      }
    });
    view = Utils.findRequiredView(source, R.id.rl_has, "method 'has'");
    hasView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.has();
      }
    });
    view = Utils.findRequiredView(source, R.id.rl_paihangbang, "method 'paihangbang'");
    paihangbangView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.paihangbang();
      }
    });
  }

  /**
   * Must run on a bound instance. A second call finds target null and throws
   * IllegalStateException.
   */
  @Override
  public void unbind() {
    BroadcastControlActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // target is cleared before the remaining work, so a repeated call fails fast instead of
    // touching views that were already nulled.
    this.target = null;

    // Only the fields set in the constructor are cleared; rows that were not stored on the
    // activity need no reset.
    target.leftText = null;
    target.titleText = null;
    target.rl_hujiaofuhu = null;
    target.rl_quxiaofuwu = null;

    // Each anonymous listener holds the activity, so removing the listeners stops the views from
    // keeping a finished activity alive.
    hujiaofuhuView.setOnClickListener(null);
    hujiaofuhuView = null;
    quxiaofuwuView.setOnClickListener(null);
    quxiaofuwuView = null;
    bindView.setOnClickListener(null);
    bindView = null;
    yuanbanView.setOnClickListener(null);
    yuanbanView = null;
    qiegeView.setOnClickListener(null);
    qiegeView = null;
    stopView.setOnClickListener(null);
    stopView = null;
    chongchangView.setOnClickListener(null);
    chongchangView = null;
    micDecView.setOnClickListener(null);
    micDecView = null;
    micIncView.setOnClickListener(null);
    micIncView = null;
    musicDecView.setOnClickListener(null);
    musicDecView = null;
    musicIncView.setOnClickListener(null);
    musicIncView = null;
    pinyinView.setOnClickListener(null);
    pinyinView = null;
    typeView.setOnClickListener(null);
    typeView = null;
    tuijianView.setOnClickListener(null);
    tuijianView = null;
    gexingView.setOnClickListener(null);
    gexingView = null;
    laughView.setOnClickListener(null);
    laughView = null;
    hasView.setOnClickListener(null);
    hasView = null;
    paihangbangView.setOnClickListener(null);
    paihangbangView = null;

    // The base bindings are cleared last, mirroring the constructor, where they were bound first.
    super.unbind();
  }
}
