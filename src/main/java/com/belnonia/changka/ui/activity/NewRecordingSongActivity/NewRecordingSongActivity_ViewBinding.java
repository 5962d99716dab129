/*
 * Wires the recording-screen layout to NewRecordingSongActivity. The constructor finds each
 * required view under source, casts it and stores it in an activity field. For clickable views it
 * also installs a debouncing listener that forwards to an activity method. The view references
 * held in this class's own fields exist only so unbind can later detach those listeners. unbind
 * may run once: it clears every activity view field set here, removes all installed listeners,
 * then delegates to the parent binding. Some handlers are shared by two views, and some views are
 * bound only for their click action.
 */
package com.belnonia.changka.ui.activity.NewRecordingSongActivity;

import android.opengl.GLSurfaceView;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.google.android.flexbox.FlexboxLayout;
import com.belnonia.changka.R;
import com.belnonia.changka.ui.activity.BaseMvpActivity_ViewBinding;
import com.belnonia.changka.ui.view.LyricsPickView.LyricsPick;
import com.belnonia.changka.ui.view.LyricsPickView.ProgressView;
import com.belnonia.changka.ui.view.MyTabLayout;
import com.belnonia.changka.ui.view.NewGradientTextView;

/**
 * Extending the parent binding means base-activity views are bound first and released last.
 */
public class NewRecordingSongActivity_ViewBinding extends BaseMvpActivity_ViewBinding {
    /**
     * Non-null from construction until unbind. unbind treats null as proof that it already ran.
     */
    private NewRecordingSongActivity target;
    /**
     * Each of these fields holds a view that received a click listener, kept only so unbind can
     * remove it. For example, viewIvCamera holds R.id.iv_camera, whose activity field is iv_ceram.
     */
    private View viewIvDuchang;
    private View viewIvHechang;
    private View viewTvDuchang;
    private View viewTvHechang;
    private View viewIvMusic;
    private View viewIvMv;
    private View viewTvMo;
    private View viewTvShi;
    private View viewTvZhuan;
    private View viewTvYuan;
    private View viewTvDing;
    private View viewRlPlay;
    private View viewIvLv;
    private View viewIvCamera;
    private View viewRlInPlay;
    private View viewIvKuang;
    private View viewRlYuan;
    private View viewRlHun;
    private View viewRlShen;
    private View viewRlJie;
    private View viewIvJia;
    private View viewIvJian;

    /**
     * A missing id or a view of the wrong type aborts binding with an exception whose message
     * includes the quoted description string.
     */
    public NewRecordingSongActivity_ViewBinding(final NewRecordingSongActivity target, View source) {
        // The parent binding runs before any view of this layout is looked up.
        super(target, source);

        this.target = target;

        // Scratch variable reused for each clickable view: it is cast into the activity field,
        // remembered for unbind, and given its listener.
        View view;
        // findRequiredView throws IllegalStateException when the id is absent. The description
        // names both the field and the handler, so the message points at the failing binding.
        view = Utils.findRequiredView(source, R.id.iv_duchang, "field 'iv_duchang' and method 'iv_duchang'");
        // castView checks the runtime type and throws if the view is not an ImageView, so a
        // changed widget type fails here rather than at a later use.
        target.iv_duchang = Utils.castView(view, R.id.iv_duchang, "field 'iv_duchang'", ImageView.class);
        this.viewIvDuchang = view;
        // ButterKnife's DebouncingOnClickListener ignores clicks until the main thread re-enables
        // it after the previous click. That enabled flag is shared by all such listeners, so
        // near-simultaneous taps on two bound views run only the first handler.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clickedView) {
                // Calls through the captured constructor parameter, not this.target, so nulling
                // the field in unbind does not affect it; unbind removes the listener instead.
                target.iv_duchang();
            }
        });
        view = Utils.findRequiredView(source, R.id.iv_hechang, "field 'iv_hechang' and method 'iv_hechang'");
        target.iv_hechang = Utils.castView(view, R.id.iv_hechang, "field 'iv_hechang'", ImageView.class);
        this.viewIvHechang = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clickedView) {
                target.iv_hechang();
            }
        });
        // tv_duchang gets its own listener but calls the same iv_duchang handler as the icon, so
        // tapping either the icon or this text has the same effect.
        view = Utils.findRequiredView(source, R.id.tv_duchang, "field 'tv_duchang' and method 'iv_duchang'");
        target.tv_duchang = Utils.castView(view, R.id.tv_duchang, "field 'tv_duchang'", NewGradientTextView.class);
        this.viewTvDuchang = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clickedView) {
                target.iv_duchang();
            }
        });
        // Same pairing as above: tv_hechang forwards to iv_hechang.
        view = Utils.findRequiredView(source, R.id.tv_hechang, "field 'tv_hechang' and method 'iv_hechang'");
        target.tv_hechang = Utils.castView(view, R.id.tv_hechang, "field 'tv_hechang'", NewGradientTextView.class);
        this.viewTvHechang = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clickedView) {
                target.iv_hechang();
            }
        });
        view = Utils.findRequiredView(source, R.id.iv_music, "field 'iv_music' and method 'iv_music'");
        target.iv_music = Utils.castView(view, R.id.iv_music, "field 'iv_music'", ImageView.class);
        this.viewIvMusic = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clickedView) {
                target.iv_music();
            }
        });
        view = Utils.findRequiredView(source, R.id.iv_mv, "field 'iv_mv' and method 'iv_mv'");
        target.iv_mv = Utils.castView(view, R.id.iv_mv, "field 'iv_mv'", ImageView.class);
        this.viewIvMv = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clickedView) {
                target.iv_mv();
            }
        });
        // Views without a click handler are found and cast in one step. They are not remembered
        // here, since unbind has no listener to remove from them.
        target.rl_left = Utils.findRequiredViewAsType(source, R.id.rl_left, "field 'rl_left'", RelativeLayout.class);
        target.rl_right = Utils.findRequiredViewAsType(source, R.id.rl_right, "field 'rl_right'", RelativeLayout.class);
        // This binds only the image field. The click handler of the same name is attached further
        // down to the rl_yuan container, not to this image.
        target.iv_yuan = Utils.findRequiredViewAsType(source, R.id.iv_yuan, "field 'iv_yuan'", ImageView.class);
        view = Utils.findRequiredView(source, R.id.tv_mo, "field 'tv_mo' and method 'tv_mo'");
        target.tv_mo = Utils.castView(view, R.id.tv_mo, "field 'tv_mo'", TextView.class);
        this.viewTvMo = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clickedView) {
                target.tv_mo();
            }
        });
        view = Utils.findRequiredView(source, R.id.tv_shi, "field 'tv_shi' and method 'tv_shi'");
        target.tv_shi = Utils.castView(view, R.id.tv_shi, "field 'tv_shi'", TextView.class);
        this.viewTvShi = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clickedView) {
                target.tv_shi();
            }
        });
        view = Utils.findRequiredView(source, R.id.tv_zhuan, "field 'tv_zhuan' and method 'tv_zhuan'");
        target.tv_zhuan = Utils.castView(view, R.id.tv_zhuan, "field 'tv_zhuan'", TextView.class);
        this.viewTvZhuan = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clickedView) {
                target.tv_zhuan();
            }
        });
        view = Utils.findRequiredView(source, R.id.tv_yuan, "field 'tv_yuan' and method 'tv_yuan'");
        target.tv_yuan = Utils.castView(view, R.id.tv_yuan, "field 'tv_yuan'", TextView.class);
        this.viewTvYuan = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clickedView) {
                target.tv_yuan();
            }
        });
        view = Utils.findRequiredView(source, R.id.tv_ding, "field 'tv_ding' and method 'tv_ding'");
        target.tv_ding = Utils.castView(view, R.id.tv_ding, "field 'tv_ding'", TextView.class);
        this.viewTvDing = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clickedView) {
                target.tv_ding();
            }
        });
        target.ngtv_yuan = Utils.findRequiredViewAsType(source, R.id.ngtv_yuan, "field 'ngtv_yuan'", NewGradientTextView.class);
        target.ngtv_hun = Utils.findRequiredViewAsType(source, R.id.ngtv_hun, "field 'ngtv_hun'", NewGradientTextView.class);
        target.iv_jie = Utils.findRequiredViewAsType(source, R.id.iv_jie, "field 'iv_jie'", ImageView.class);
        target.ngtv_jie = Utils.findRequiredViewAsType(source, R.id.ngtv_jie, "field 'ngtv_jie'", NewGradientTextView.class);
        target.iv_shen = Utils.findRequiredViewAsType(source, R.id.iv_shen, "field 'iv_shen'", ImageView.class);
        target.ngtv_shen = Utils.findRequiredViewAsType(source, R.id.ngtv_shen, "field 'ngtv_shen'", NewGradientTextView.class);
        // The container is stored as rl_play but its click runs iv_play.
        view = Utils.findRequiredView(source, R.id.rl_play, "field 'rl_play' and method 'iv_play'");
        target.rl_play = Utils.castView(view, R.id.rl_play, "field 'rl_play'", RelativeLayout.class);
        this.viewRlPlay = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clickedView) {
                target.iv_play();
            }
        });
        target.rl_music_mv = Utils.findRequiredViewAsType(source, R.id.rl_music_mv, "field 'rl_music_mv'", RelativeLayout.class);
        target.gsv_mv = Utils.findRequiredViewAsType(source, R.id.gsv_mv, "field 'gsv_mv'", GLSurfaceView.class);
        target.tl_menu = Utils.findRequiredViewAsType(source, R.id.tl_menu, "field 'tl_menu'", MyTabLayout.class);
        view = Utils.findRequiredView(source, R.id.iv_lv, "field 'iv_lv' and method 'iv_lv'");
        target.iv_lv = Utils.castView(view, R.id.iv_lv, "field 'iv_lv'", ImageView.class);
        this.viewIvLv = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clickedView) {
                target.iv_lv();
            }
        });
        // The layout id is iv_camera, the activity field is iv_ceram and the handler is fanzhuan.
        // Renaming any one of them means updating this binding to match.
        view = Utils.findRequiredView(source, R.id.iv_camera, "field 'iv_ceram' and method 'fanzhuan'");
        target.iv_ceram = Utils.castView(view, R.id.iv_camera, "field 'iv_ceram'", ImageView.class);
        this.viewIvCamera = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clickedView) {
                target.fanzhuan();
            }
        });
        target.rl_music_show = Utils.findRequiredViewAsType(source, R.id.rl_music_show, "field 'rl_music_show'", RelativeLayout.class);
        target.ll_mv_du_he = Utils.findRequiredViewAsType(source, R.id.ll_mv_du_he, "field 'll_mv_du_he'", LinearLayout.class);
        target.ll_music_tishi = Utils.findRequiredViewAsType(source, R.id.ll_music_tishi, "field 'll_music_tishi'", LinearLayout.class);
        target.rl_mv = Utils.findRequiredViewAsType(source, R.id.rl_mv, "field 'rl_mv'", RelativeLayout.class);
        target.hsv_scrollView = Utils.findRequiredViewAsType(source, R.id.hsv_scrollView, "field 'hsv_scrollView'", HorizontalScrollView.class);
        target.ll_mask = Utils.findRequiredViewAsType(source, R.id.ll_mask, "field 'll_mask'", LinearLayout.class);
        // v_left, v_right and v_default are stored as plain View, so no cast is done and any
        // widget type with these ids is accepted.
        target.v_left = Utils.findRequiredView(source, R.id.v_left, "field 'v_left'");
        target.v_right = Utils.findRequiredView(source, R.id.v_right, "field 'v_right'");
        target.ll_sound = Utils.findRequiredViewAsType(source, R.id.ll_sound, "field 'll_sound'", LinearLayout.class);
        target.fl_hun = Utils.findRequiredViewAsType(source, R.id.fl_hun, "field 'fl_hun'", FlexboxLayout.class);
        target.iv_hun = Utils.findRequiredViewAsType(source, R.id.iv_hun, "field 'iv_hun'", ImageView.class);
        target.rl_bottom = Utils.findRequiredViewAsType(source, R.id.rl_bottom, "field 'rl_bottom'", RelativeLayout.class);
        // The element with this id must be a LinearLayout, and the activity field must accept one,
        // or findRequiredViewAsType throws.
        target.rl_progress = Utils.findRequiredViewAsType(source, R.id.rl_progress, "field 'rl_progress'", LinearLayout.class);
        target.iv_red_dot = Utils.findRequiredViewAsType(source, R.id.iv_red_dot, "field 'iv_red_dot'", ImageView.class);
        target.tv_progress = Utils.findRequiredViewAsType(source, R.id.tv_progress, "field 'tv_progress'", TextView.class);
        target.v_default = Utils.findRequiredView(source, R.id.v_default, "field 'v_default'");
        target.rl_lyrics = Utils.findRequiredViewAsType(source, R.id.rl_lyrics, "field 'rl_lyrics'", RelativeLayout.class);
        target.lp_lyrics = Utils.findRequiredViewAsType(source, R.id.lp_lyrics, "field 'lp_lyrics'", LyricsPick.class);
        target.sb_ban = Utils.findRequiredViewAsType(source, R.id.sb_ban, "field 'sb_ban'", SeekBar.class);
        target.sb_shen = Utils.findRequiredViewAsType(source, R.id.sb_shen, "field 'sb_shen'", SeekBar.class);
        target.pv_progress = Utils.findRequiredViewAsType(source, R.id.pv_progress, "field 'pv_progress'", ProgressView.class);
        target.tv_percent = Utils.findRequiredViewAsType(source, R.id.tv_percent, "field 'tv_percent'", TextView.class);
        target.iv_start_play = Utils.findRequiredViewAsType(source, R.id.iv_start_play, "field 'iv_start_play'", ImageView.class);
        target.tv_all_time = Utils.findRequiredViewAsType(source, R.id.tv_all_time, "field 'tv_all_time'", TextView.class);
        target.tv_now_time = Utils.findRequiredViewAsType(source, R.id.tv_now_time, "field 'tv_now_time'", TextView.class);
        target.tv_title = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'tv_title'", TextView.class);
        target.tv_sname = Utils.findRequiredViewAsType(source, R.id.tv_sname, "field 'tv_sname'", TextView.class);
        target.rv_hunyin = Utils.findRequiredViewAsType(source, R.id.rv_hunyin, "field 'rv_hunyin'", RecyclerView.class);
        // The element with this id must be a RecyclerView, or binding throws here.
        target.rl_opengl = Utils.findRequiredViewAsType(source, R.id.rl_opengl, "field 'rl_opengl'", RecyclerView.class);
        // This view is both stored and clickable; its click calls startMvMusic.
        view = Utils.findRequiredView(source, R.id.rl_in_play, "field 'rl_in_play' and method 'startMvMusic'");
        target.rl_in_play = Utils.castView(view, R.id.rl_in_play, "field 'rl_in_play'", RelativeLayout.class);
        this.viewRlInPlay = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clickedView) {
                target.startMvMusic();
            }
        });
        // Last field-only binding. Every binding below exists only for its click handler and sets
        // no activity field.
        target.iv_recover = Utils.findRequiredViewAsType(source, R.id.iv_recover, "field 'iv_recover'", ImageView.class);

        // Method-only binding: the view is kept in viewIvKuang solely so unbind can detach the
        // listener.
        view = Utils.findRequiredView(source, R.id.iv_kuang, "method 'kuang'");
        this.viewIvKuang = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clickedView) {
                target.kuang();
            }
        });
        // The rl_yuan container triggers iv_yuan, while the iv_yuan image bound earlier has no
        // listener of its own.
        view = Utils.findRequiredView(source, R.id.rl_yuan, "method 'iv_yuan'");
        this.viewRlYuan = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clickedView) {
                target.iv_yuan();
            }
        });
        view = Utils.findRequiredView(source, R.id.rl_hun, "method 'rl_hun'");
        this.viewRlHun = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clickedView) {
                target.rl_hun();
            }
        });
        view = Utils.findRequiredView(source, R.id.rl_shen, "method 'rl_shen'");
        this.viewRlShen = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clickedView) {
                target.rl_shen();
            }
        });
        view = Utils.findRequiredView(source, R.id.rl_jie, "method 'rl_jie'");
        this.viewRlJie = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clickedView) {
                target.rl_jie();
            }
        });
        // iv_jia and iv_jian form a pair calling musicJia and musicJian. Each needs its own
        // listener and its own field so both get released.
        view = Utils.findRequiredView(source, R.id.iv_jia, "method 'musicJia'");
        this.viewIvJia = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clickedView) {
                target.musicJia();
            }
        });
        view = Utils.findRequiredView(source, R.id.iv_jian, "method 'musicJian'");
        this.viewIvJian = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clickedView) {
                target.musicJian();
            }
        });
    }

    /**
     * Releases everything the constructor attached. Callers must not call it twice.
     */
    @Override
    public void unbind() {
        NewRecordingSongActivity target = this.target;
        // A second call finds target already null and throws instead of silently doing nothing.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        // Cleared before any other step, so the binding is marked spent even if a later line
        // throws.
        this.target = null;

        // Nulling the activity's view fields lets the view hierarchy be collected even while the
        // activity object is still referenced.
        target.iv_duchang = null;
        target.iv_hechang = null;
        target.tv_duchang = null;
        target.tv_hechang = null;
        target.iv_music = null;
        target.iv_mv = null;
        target.rl_left = null;
        target.rl_right = null;
        target.iv_yuan = null;
        target.tv_mo = null;
        target.tv_shi = null;
        target.tv_zhuan = null;
        target.tv_yuan = null;
        target.tv_ding = null;
        target.ngtv_yuan = null;
        target.ngtv_hun = null;
        target.iv_jie = null;
        target.ngtv_jie = null;
        target.iv_shen = null;
        target.ngtv_shen = null;
        target.rl_play = null;
        target.rl_music_mv = null;
        target.gsv_mv = null;
        target.tl_menu = null;
        target.iv_lv = null;
        target.iv_ceram = null;
        target.rl_music_show = null;
        target.ll_mv_du_he = null;
        target.ll_music_tishi = null;
        target.rl_mv = null;
        target.hsv_scrollView = null;
        target.ll_mask = null;
        target.v_left = null;
        target.v_right = null;
        target.ll_sound = null;
        target.fl_hun = null;
        target.iv_hun = null;
        target.rl_bottom = null;
        target.rl_progress = null;
        target.iv_red_dot = null;
        target.tv_progress = null;
        target.v_default = null;
        target.rl_lyrics = null;
        target.lp_lyrics = null;
        target.sb_ban = null;
        target.sb_shen = null;
        target.pv_progress = null;
        target.tv_percent = null;
        target.iv_start_play = null;
        target.tv_all_time = null;
        target.tv_now_time = null;
        target.tv_title = null;
        target.tv_sname = null;
        target.rv_hunyin = null;
        target.rl_opengl = null;
        target.rl_in_play = null;
        target.iv_recover = null;

        // Each anonymous listener captures the target activity, so leaving them on the views would
        // keep the activity reachable through the views.
        viewIvDuchang.setOnClickListener(null);
        viewIvDuchang = null;
        viewIvHechang.setOnClickListener(null);
        viewIvHechang = null;
        viewTvDuchang.setOnClickListener(null);
        viewTvDuchang = null;
        viewTvHechang.setOnClickListener(null);
        viewTvHechang = null;
        viewIvMusic.setOnClickListener(null);
        viewIvMusic = null;
        viewIvMv.setOnClickListener(null);
        viewIvMv = null;
        viewTvMo.setOnClickListener(null);
        viewTvMo = null;
        viewTvShi.setOnClickListener(null);
        viewTvShi = null;
        viewTvZhuan.setOnClickListener(null);
        viewTvZhuan = null;
        viewTvYuan.setOnClickListener(null);
        viewTvYuan = null;
        viewTvDing.setOnClickListener(null);
        viewTvDing = null;
        viewRlPlay.setOnClickListener(null);
        viewRlPlay = null;
        viewIvLv.setOnClickListener(null);
        viewIvLv = null;
        viewIvCamera.setOnClickListener(null);
        viewIvCamera = null;
        viewRlInPlay.setOnClickListener(null);
        viewRlInPlay = null;
        viewIvKuang.setOnClickListener(null);
        viewIvKuang = null;
        viewRlYuan.setOnClickListener(null);
        viewRlYuan = null;
        viewRlHun.setOnClickListener(null);
        viewRlHun = null;
        viewRlShen.setOnClickListener(null);
        viewRlShen = null;
        viewRlJie.setOnClickListener(null);
        viewRlJie = null;
        viewIvJia.setOnClickListener(null);
        viewIvJia = null;
        viewIvJian.setOnClickListener(null);
        viewIvJian = null;

        // Parent cleanup runs last, the reverse of the constructor, where the parent bound first.
        super.unbind();
    }
}
