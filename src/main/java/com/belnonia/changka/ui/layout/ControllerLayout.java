/*
 * Builds a player control panel. A RecyclerView strip sits at the top, and under it a 170-high
 * controls area holds a centered play/pause button flanked by rewind and fast-forward, each
 * labelled through ViewUtils.label, plus a seek bar inflated from XML along the bottom. The
 * play/pause label follows whichever image is set on its icon, and a one-shot pre-draw listener
 * resizes and tints the seek bar thumb once the bar has been measured. Icons and the seek bar are
 * public for the owner to wire up; release passes the views to ViewUtils.release.
 */
package com.belnonia.changka.ui.layout;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.PorterDuff;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.belnonia.changka.R;
import com.belnonia.changka.utils.ViewUtils;
import com.evlavan.views.FreeLayout;

public class ControllerLayout extends FreeLayout {

    private Context context;
    /**
     * Height of the RecyclerView strip and of each of the three button cells.
     */
    private final int controlHeight = 120;
    public RecyclerView recyclerView;
    public FreeLayout controlsLayout;
    public FreeLayout playPauseLayout;
    public ImageView playPauseIcon;
    private TextView playPauseLabel;
    public FreeLayout rewindLayout;
    public ImageView rewindIcon;
    public FreeLayout fastForwardLayout;
    public ImageView fastForwardIcon;
    private FreeLayout seekBarLayout;
    private View seekBarView;
    public SeekBar seekBar;

    public ControllerLayout(Context context) {
        super(context);
        setPicSize(1080, 1920, 4096);

        this.context = context;
        // 顶部列表
        recyclerView = (RecyclerView) this.addFreeView(new RecyclerView(this.context), LayoutParams.MATCH_PARENT, controlHeight, new int[]{ALIGN_PARENT_TOP});
        // 播放控制布局
        controlsLayout = (FreeLayout) this.addFreeView(new FreeLayout(this.context), LayoutParams.MATCH_PARENT, 170, recyclerView, new int[]{BELOW});
        controlsLayout.setPicSize(1080, 1920, 4096);
        // 播放暂停布局
        playPauseLayout = (FreeLayout) controlsLayout.addFreeView(new FreeLayout(this.context), 130, controlHeight, new int[]{CENTER_HORIZONTAL, ALIGN_PARENT_TOP});
        playPauseLayout.setPicSize(1080, 1920, 4096);
        // 播放暂停按钮
        // Its word follows its art: Pause on the playing art, Play on the other.
        playPauseIcon = (ImageView) playPauseLayout.addFreeView(new ImageView(this.context) {
            @Override
            public void setImageResource(int resId) {
                super.setImageResource(resId);
                // Example: setting bofang_bofang shows player_pause; any other id, including the
                // pk_zanting set below, shows player_play.
                playPauseLabel.setText(resId == R.mipmap.bofang_bofang ? R.string.player_pause : R.string.player_play);
            }
        }, 97, 97, new int[]{CENTER_IN_PARENT});
        // The label must exist before the first setImageResource call on the next line, since the
        // override writes to playPauseLabel and would hit a null reference otherwise.
        playPauseLabel = ViewUtils.label(playPauseIcon, 14);
        playPauseIcon.setImageResource(R.mipmap.pk_zanting);
        // 后退布局
        rewindLayout = (FreeLayout) controlsLayout.addFreeView(new FreeLayout(this.context), 130, controlHeight, playPauseLayout, new int[]{LEFT_OF, ALIGN_PARENT_TOP});
        rewindLayout.setPicSize(1080, 1920, 4096);
        setMargin(rewindLayout, 0, 0, 10, 0);
        // 后退按钮
        rewindIcon = (ImageView) rewindLayout.addFreeView(new ImageView(this.context), 120, 97, new int[]{CENTER_IN_PARENT});
        // Rewind and fast-forward art is set as background rather than image, and their labels get
        // a fixed string.
        rewindIcon.setBackgroundResource(R.mipmap.bofang_daotui);
        ViewUtils.label(rewindIcon, 14).setText(R.string.player_rewind);
        // 快进布局
        fastForwardLayout = (FreeLayout) controlsLayout.addFreeView(new FreeLayout(this.context), 130, controlHeight, playPauseLayout, new int[]{RIGHT_OF, ALIGN_PARENT_TOP});
        fastForwardLayout.setPicSize(1080, 1920, 4096);
        setMargin(fastForwardLayout, 10, 0, 0, 0);
        // 快进按钮
        fastForwardIcon = (ImageView) fastForwardLayout.addFreeView(new ImageView(this.context), 120, 97, new int[]{CENTER_IN_PARENT});
        fastForwardIcon.setBackgroundResource(R.mipmap.bofang_kuaijing);
        ViewUtils.label(fastForwardIcon, 14).setText(R.string.player_fast_forward);
        // 进度条布局
        seekBarLayout = (FreeLayout) controlsLayout.addFreeView(new FreeLayout(this.context), LayoutParams.MATCH_PARENT, 50, new int[]{ALIGN_PARENT_BOTTOM});
        seekBarLayout.setPicSize(1080, 1920, 4096);
        // 进度条视图
        seekBarView = LayoutInflater.from(this.context).inflate(R.layout.activity_play_music_seekbar, null);
        seekBarLayout.addView(seekBarView, 0, new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT));
        // 进度条
        seekBar = (SeekBar) seekBarView.findViewById(R.id.seekBar);
        // Thumb sizing waits for a pre-draw pass because the measured height is still zero before
        // layout.
        seekBar.getViewTreeObserver().addOnPreDrawListener(
                new ViewTreeObserver.OnPreDrawListener() {
                    @Override
                    public boolean onPreDraw() {
                        if (seekBar == null) {
                            return true;
                        }
                        // The resource must be a BitmapDrawable for the cast below; a measured
                        // height of 30, for example, gives a 60 by 60 scaled thumb tinted with
                        // text_yellow by MULTIPLY.
                        Drawable thumb = getResources().getDrawable(R.drawable.ic_seek_bar_progress_btn);
                        int thumbHeight = (int) (seekBar.getMeasuredHeight() * 2.0F);
                        int thumbWidth = (int) (seekBar.getMeasuredHeight() * 2.0F);
                        // The listener removes itself on both branches, so it runs once; if the
                        // bar still measures 0 the default thumb stays for good, and returning
                        // true lets the frame draw.
                        if (thumbHeight > 0 && thumbWidth > 0) {
                            Bitmap bmpOriginal = ((BitmapDrawable) thumb).getBitmap();
                            Bitmap bmpScaledThumb = Bitmap.createScaledBitmap(bmpOriginal, thumbWidth, thumbHeight, true);
                            Drawable dt = new BitmapDrawable(bmpScaledThumb);
                            dt.setBounds(0, 0, dt.getIntrinsicWidth(), dt.getIntrinsicHeight());
                            seekBar.setThumb(dt);
                            seekBar.getThumb().setColorFilter(context.getResources().getColor(R.color.text_yellow), PorterDuff.Mode.MULTIPLY);
                            seekBar.getViewTreeObserver().removeOnPreDrawListener(this);
                        } else {
                            seekBar.getViewTreeObserver().removeOnPreDrawListener(this);
                        }
                        return true;
                    }
                });
    }

    /**
     * Clears the context and passes the views to ViewUtils.release in three groups.
     */
    public void release() {
        context = null;
        ViewUtils.release(recyclerView, controlsLayout, rewindLayout, playPauseLayout, fastForwardLayout);
        ViewUtils.release(rewindIcon, playPauseIcon, fastForwardIcon);
        ViewUtils.release(seekBarLayout, seekBarView, seekBar);
    }
}
