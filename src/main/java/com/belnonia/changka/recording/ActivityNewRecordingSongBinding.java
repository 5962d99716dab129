/*
 * Binds the views of the activity_new_recording_song layout to typed public fields. A static table
 * maps each view id to a slot. The constructor lets mapBindings fill a 72-slot array by walking
 * the view tree, then casts each slot into its field. bind() rejects a root whose tag names
 * another layout. The binding declares no variables and observes no fields, so its dirty flag only
 * records whether a rebind pass is pending, and executeBindings writes nothing into the views.
 */
package com.belnonia.changka.recording;

import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.opengl.GLSurfaceView;
import android.support.v7.widget.RecyclerView;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.google.android.flexbox.FlexboxLayout;
import com.belnonia.changka.R;
import com.belnonia.changka.ui.view.LyricsPickView.LyricsPick;
import com.belnonia.changka.ui.view.LyricsPickView.ProgressView;
import com.belnonia.changka.ui.view.MyTabLayout;
import com.belnonia.changka.ui.view.NewGradientTextView;

/**
 * Callers reach views directly through the public fields; each is final and set once in the
 * constructor.
 */
public class ActivityNewRecordingSongBinding extends ViewDataBinding
{
  /**
   * The layout has no included layouts, so mapBindings receives null here and maps only the ids
   * below.
   */
  private static final ViewDataBinding.IncludedLayouts sIncludes = null;
  /**
   * Maps a view id to its slot in the array that mapBindings returns. The root takes slot 0 and is
   * not listed; the ids take slots 1 through 71, which gives the 72 slots the constructor asks
   * for.
   */
  private static final SparseIntArray sViewsWithIds;

  /**
   * Each index here must match the one the constructor reads: R.id.gsv_mv is put at 5, so gsvMv is
   * cast from bindings[5]. If a slot changes on one side only, the constructor reads the wrong
   * view, and the cast either throws ClassCastException or wires the field to a different widget
   * of the same type.
   */
  static
  {
    sViewsWithIds = new SparseIntArray();
    sViewsWithIds.put(R.id.ll_music_tishi, 1);
    sViewsWithIds.put(R.id.rl_lyrics, 2);
    sViewsWithIds.put(R.id.lp_lyrics, 3);
    sViewsWithIds.put(R.id.rl_mv, 4);
    sViewsWithIds.put(R.id.gsv_mv, 5);
    sViewsWithIds.put(R.id.ll_mask, 6);
    sViewsWithIds.put(R.id.v_left, 7);
    sViewsWithIds.put(R.id.v_right, 8);
    sViewsWithIds.put(R.id.iv_lv, 9);
    sViewsWithIds.put(R.id.iv_camera, 10);
    sViewsWithIds.put(R.id.iv_kuang, 11);
    sViewsWithIds.put(R.id.tl_menu, 12);
    sViewsWithIds.put(R.id.rl_opengl, 13);
    sViewsWithIds.put(R.id.rl_top, 14);
    sViewsWithIds.put(R.id.leftBtn, 15);
    sViewsWithIds.put(R.id.tv_title, 16);
    sViewsWithIds.put(R.id.tv_sname, 17);
    sViewsWithIds.put(R.id.rl_progress, 18);
    sViewsWithIds.put(R.id.tv_now_time, 19);
    sViewsWithIds.put(R.id.v_default, 20);
    sViewsWithIds.put(R.id.tv_progress, 21);
    sViewsWithIds.put(R.id.tv_all_time, 22);
    sViewsWithIds.put(R.id.iv_red_dot, 23);
    sViewsWithIds.put(R.id.lp_small, 24);
    sViewsWithIds.put(R.id.ll_mv_du_he, 25);
    sViewsWithIds.put(R.id.iv_duchang, 26);
    sViewsWithIds.put(R.id.tv_duchang, 27);
    sViewsWithIds.put(R.id.iv_hechang, 28);
    sViewsWithIds.put(R.id.tv_hechang, 29);
    sViewsWithIds.put(R.id.rl_bottom, 30);
    sViewsWithIds.put(R.id.rl_music_mv, 31);
    sViewsWithIds.put(R.id.hsv_scrollView, 32);
    sViewsWithIds.put(R.id.iv_music, 33);
    sViewsWithIds.put(R.id.iv_mv, 34);
    sViewsWithIds.put(R.id.fl_hun, 35);
    sViewsWithIds.put(R.id.tv_yuan, 36);
    sViewsWithIds.put(R.id.tv_mo, 37);
    sViewsWithIds.put(R.id.tv_shi, 38);
    sViewsWithIds.put(R.id.tv_zhuan, 39);
    sViewsWithIds.put(R.id.tv_ding, 40);
    sViewsWithIds.put(R.id.ll_sound, 41);
    sViewsWithIds.put(R.id.tv_vocals, 42);
    sViewsWithIds.put(R.id.sb_shen, 43);
    sViewsWithIds.put(R.id.tv_ban, 44);
    sViewsWithIds.put(R.id.sb_ban, 45);
    sViewsWithIds.put(R.id.tv_hunyin, 46);
    sViewsWithIds.put(R.id.iv_jian, 47);
    sViewsWithIds.put(R.id.iv_jia, 48);
    sViewsWithIds.put(R.id.rv_hunyin, 49);
    sViewsWithIds.put(R.id.rl_in_play, 50);
    sViewsWithIds.put(R.id.iv_buttom, 51);
    sViewsWithIds.put(R.id.iv_recover, 52);
    sViewsWithIds.put(R.id.rl_play, 53);
    sViewsWithIds.put(R.id.pv_progress, 54);
    sViewsWithIds.put(R.id.tv_percent, 55);
    sViewsWithIds.put(R.id.iv_start_play, 56);
    sViewsWithIds.put(R.id.rl_left, 57);
    sViewsWithIds.put(R.id.rl_yuan, 58);
    sViewsWithIds.put(R.id.iv_yuan, 59);
    sViewsWithIds.put(R.id.ngtv_yuan, 60);
    sViewsWithIds.put(R.id.rl_hun, 61);
    sViewsWithIds.put(R.id.iv_hun, 62);
    sViewsWithIds.put(R.id.ngtv_hun, 63);
    sViewsWithIds.put(R.id.rl_right, 64);
    sViewsWithIds.put(R.id.rl_jie, 65);
    sViewsWithIds.put(R.id.iv_jie, 66);
    sViewsWithIds.put(R.id.ngtv_jie, 67);
    sViewsWithIds.put(R.id.rl_shen, 68);
    sViewsWithIds.put(R.id.iv_shen, 69);
    sViewsWithIds.put(R.id.ngtv_shen, 70);
    sViewsWithIds.put(R.id.rl_music_show, 71);
  }

  /**
   * Slot 0, the layout's root; it is private, and callers reach it through getRoot().
   */
  private final RelativeLayout rootLayout;

  public final FlexboxLayout flHun;
  public final GLSurfaceView gsvMv;
  public final HorizontalScrollView hsvScrollView;
  public final ImageView ivButtom;
  public final ImageView ivCamera;
  public final ImageView ivDuchang;
  public final ImageView ivHechang;
  public final ImageView ivHun;
  public final ImageView ivJia;
  public final ImageView ivJian;
  public final ImageView ivJie;
  public final ImageView ivKuang;
  public final ImageView ivLv;
  public final ImageView ivMusic;
  public final ImageView ivMv;
  public final ImageView ivRecover;
  public final ImageView ivRedDot;
  public final ImageView ivShen;
  public final ImageView ivStartPlay;
  public final ImageView ivYuan;
  public final ImageView ivLeftBtn;
  public final LinearLayout llMask;
  public final LinearLayout llMusicTishi;
  public final LinearLayout llMvDuHe;
  public final LinearLayout llSound;
  public final LyricsPick lpLyrics;
  public final LyricsPick lpSmall;
  public final NewGradientTextView ngtvHun;
  public final NewGradientTextView ngtvJie;
  public final NewGradientTextView ngtvShen;
  public final NewGradientTextView ngtvYuan;
  public final ProgressView pvProgress;
  public final RelativeLayout rlBottom;
  public final RelativeLayout rlHun;
  public final RelativeLayout rlInPlay;
  public final RelativeLayout rlJie;
  public final RelativeLayout rlLeft;
  public final RelativeLayout rlLyrics;
  public final RelativeLayout rlMusicMv;
  public final RelativeLayout rlMusicShow;
  public final RelativeLayout rlMv;
  public final RecyclerView rlOpengl;
  public final RelativeLayout rlPlay;
  public final LinearLayout rlProgress;
  public final RelativeLayout rlRight;
  public final RelativeLayout rlShen;
  public final RelativeLayout rlTop;
  public final RelativeLayout rlYuan;
  public final RecyclerView rvHunyin;
  public final SeekBar sbBan;
  public final SeekBar sbShen;
  public final MyTabLayout tlMenu;
  public final TextView tvAllTime;
  public final TextView tvBan;
  public final TextView tvDing;
  public final NewGradientTextView tvDuchang;
  public final NewGradientTextView tvHechang;
  public final TextView tvHunyin;
  public final TextView tvMo;
  public final TextView tvNowTime;
  public final TextView tvPercent;
  public final TextView tvProgress;
  public final TextView tvShi;
  public final TextView tvSname;
  public final TextView tvTitle;
  public final TextView tvVocals;
  public final TextView tvYuan;
  public final TextView tvZhuan;
  public final View vDefault;
  public final View vLeft;
  public final View vRight;
  /**
   * Starts at -1, with every bit set. invalidateAll sets it to 1 and executeBindings clears it to
   * 0. Each read and write holds the lock on this.
   */
  private long mDirtyFlags = -1;
  
  /**
   * The 0 passed to super is the number of observable fields this binding listens to, so
   * onFieldChange never has a change to handle.
   */
  public ActivityNewRecordingSongBinding(DataBindingComponent bindingComponent, View root) {
    super(bindingComponent, root, 0);
    // mapBindings walks the tree under root and stores each view whose id is in sViewsWithIds at
    // its slot; 72 is the array size. A slot stays null if the layout has no view with that id.
    final Object[] bindings = mapBindings(bindingComponent, root, 72, sIncludes, sViewsWithIds);
    // Each cast assumes the view type declared in the layout; a mismatch throws ClassCastException
    // while the binding is being built.
    this.flHun = (com.google.android.flexbox.FlexboxLayout) bindings[35];
    this.gsvMv = (android.opengl.GLSurfaceView) bindings[5];
    this.hsvScrollView = (android.widget.HorizontalScrollView) bindings[32];
    this.ivButtom = (android.widget.ImageView) bindings[51];
    this.ivCamera = (android.widget.ImageView) bindings[10];
    this.ivDuchang = (android.widget.ImageView) bindings[26];
    this.ivHechang = (android.widget.ImageView) bindings[28];
    this.ivHun = (android.widget.ImageView) bindings[62];
    this.ivJia = (android.widget.ImageView) bindings[48];
    this.ivJian = (android.widget.ImageView) bindings[47];
    this.ivJie = (android.widget.ImageView) bindings[66];
    this.ivKuang = (android.widget.ImageView) bindings[11];
    this.ivLv = (android.widget.ImageView) bindings[9];
    this.ivMusic = (android.widget.ImageView) bindings[33];
    this.ivMv = (android.widget.ImageView) bindings[34];
    this.ivRecover = (android.widget.ImageView) bindings[52];
    this.ivRedDot = (android.widget.ImageView) bindings[23];
    this.ivShen = (android.widget.ImageView) bindings[69];
    this.ivStartPlay = (android.widget.ImageView) bindings[56];
    this.ivYuan = (android.widget.ImageView) bindings[59];
    this.ivLeftBtn = (android.widget.ImageView) bindings[15];
    this.llMask = (android.widget.LinearLayout) bindings[6];
    this.llMusicTishi = (android.widget.LinearLayout) bindings[1];
    this.llMvDuHe = (android.widget.LinearLayout) bindings[25];
    this.llSound = (android.widget.LinearLayout) bindings[41];
    this.lpLyrics = (com.belnonia.changka.ui.view.LyricsPickView.LyricsPick) bindings[3];
    this.lpSmall = (com.belnonia.changka.ui.view.LyricsPickView.LyricsPick) bindings[24];
    this.rootLayout = (android.widget.RelativeLayout) bindings[0];
    // Clears the layout tag that bind() checked. setRootTag below then attaches this binding to
    // the root view, so DataBindingUtil can find the binding from that view later.
    this.rootLayout.setTag(null);
    this.ngtvHun = (com.belnonia.changka.ui.view.NewGradientTextView) bindings[63];
    this.ngtvJie = (com.belnonia.changka.ui.view.NewGradientTextView) bindings[67];
    this.ngtvShen = (com.belnonia.changka.ui.view.NewGradientTextView) bindings[70];
    this.ngtvYuan = (com.belnonia.changka.ui.view.NewGradientTextView) bindings[60];
    this.pvProgress = (com.belnonia.changka.ui.view.LyricsPickView.ProgressView) bindings[54];
    this.rlBottom = (android.widget.RelativeLayout) bindings[30];
    this.rlHun = (android.widget.RelativeLayout) bindings[61];
    this.rlInPlay = (android.widget.RelativeLayout) bindings[50];
    this.rlJie = (android.widget.RelativeLayout) bindings[65];
    this.rlLeft = (android.widget.RelativeLayout) bindings[57];
    this.rlLyrics = (android.widget.RelativeLayout) bindings[2];
    this.rlMusicMv = (android.widget.RelativeLayout) bindings[31];
    this.rlMusicShow = (android.widget.RelativeLayout) bindings[71];
    this.rlMv = (android.widget.RelativeLayout) bindings[4];
    this.rlOpengl = (android.support.v7.widget.RecyclerView) bindings[13];
    this.rlPlay = (android.widget.RelativeLayout) bindings[53];
    this.rlProgress = (android.widget.LinearLayout) bindings[18];
    this.rlRight = (android.widget.RelativeLayout) bindings[64];
    this.rlShen = (android.widget.RelativeLayout) bindings[68];
    this.rlTop = (android.widget.RelativeLayout) bindings[14];
    this.rlYuan = (android.widget.RelativeLayout) bindings[58];
    this.rvHunyin = (android.support.v7.widget.RecyclerView) bindings[49];
    this.sbBan = (android.widget.SeekBar) bindings[45];
    this.sbShen = (android.widget.SeekBar) bindings[43];
    this.tlMenu = (com.belnonia.changka.ui.view.MyTabLayout) bindings[12];
    this.tvAllTime = (android.widget.TextView) bindings[22];
    this.tvBan = (android.widget.TextView) bindings[44];
    this.tvDing = (android.widget.TextView) bindings[40];
    this.tvDuchang = (com.belnonia.changka.ui.view.NewGradientTextView) bindings[27];
    this.tvHechang = (com.belnonia.changka.ui.view.NewGradientTextView) bindings[29];
    this.tvHunyin = (android.widget.TextView) bindings[46];
    this.tvMo = (android.widget.TextView) bindings[37];
    this.tvNowTime = (android.widget.TextView) bindings[19];
    this.tvPercent = (android.widget.TextView) bindings[55];
    this.tvProgress = (android.widget.TextView) bindings[21];
    this.tvShi = (android.widget.TextView) bindings[38];
    this.tvSname = (android.widget.TextView) bindings[17];
    this.tvTitle = (android.widget.TextView) bindings[16];
    this.tvVocals = (android.widget.TextView) bindings[42];
    this.tvYuan = (android.widget.TextView) bindings[36];
    this.tvZhuan = (android.widget.TextView) bindings[39];
    this.vDefault = (android.view.View) bindings[20];
    this.vLeft = (android.view.View) bindings[7];
    this.vRight = (android.view.View) bindings[8];
    setRootTag(root);
    // Every new binding starts marked dirty with a pass scheduled.
    invalidateAll();
  }

  @Override
  public void invalidateAll() {
    // Shares the lock on this with hasPendingBindings and executeBindings, so a flag write and a
    // flag read on different threads cannot interleave.
    synchronized(this) {
        mDirtyFlags = 1;
    }
    // Schedules executeBindings for a later frame instead of running it now.
    requestRebind();
  }

  @Override
  public boolean hasPendingBindings() {
    synchronized(this) {
      // Any nonzero value counts as pending, including the initial -1, so a new binding reports
      // pending work until its first pass.
      if (mDirtyFlags != 0) {
        return true;
      }
    }
    return false;
  }

  @Override
  public boolean setVariable(int variableId, Object variable) {
    // The layout declares no variables, so every variable id is refused with false and nothing is
    // stored.
    return false;
  }

  @Override
  protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
    // No field is observed, so no change ever asks for a rebind.
    return false;
  }

  @Override
  protected void executeBindings() {
    // Resetting to 0 under the lock makes hasPendingBindings return false until the next
    // invalidateAll. There are no binding expressions, so no view is touched.
    synchronized(this) {
        long dirtyFlags = mDirtyFlags;
        mDirtyFlags = 0;
    }
  }
  /**
   * Entry point for a view that is already inflated. The root must carry the tag string naming
   * this layout, or a RuntimeException reports the tag it found. A root from another layout fails
   * this check, and so does one with a null tag, because equals is called on the literal.
   */
  public static ActivityNewRecordingSongBinding bind(View view, DataBindingComponent bindingComponent) {
    if (!"layout/activity_new_recording_song_0".equals(view.getTag())) { throw new RuntimeException("view tag isn't correct on view:" + view.getTag()); }
    return new ActivityNewRecordingSongBinding(bindingComponent, view);
  }

}
