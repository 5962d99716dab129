/*
 * Custom View that paints lyrics through a LyricsRenderer at a stored playback time.
 * setCurrentTime and resetTime store the time and invalidate, and draw later hands that time to
 * the renderer. The text getters join the Word texts from the renderer's current and next word
 * lists. getFirstLyricsTime, getLastLyricsTime and releaseLyrics use the renderer without a null
 * check, so setLyricUtil must come first.
 */
package com.belnonia.changka.ui.Lyrics.Kas;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.View;

import com.belnonia.changka.ui.Lyrics.Kas.render.LyricsRenderer;

import java.util.List;

/**
 * 歌词显示View
 */

public class LyricView extends View {

    /**
     * 歌词当前绘制的播放进度
     */
    private long currentTime = 0;

    /**
     * 歌词管理工具
     */
    private LyricsRenderer lyricUtil;


    public LyricView(Context context) {
        super(context);
    }

    public LyricView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public LyricView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void draw(Canvas canvas) {
        // Runs after super.draw, so the lyrics land on top of anything View paints itself,
        // including a background.
        super.draw(canvas);
        if (lyricUtil != null)
            lyricUtil.draw(canvas, currentTime);
    }

    /**
     * 当前需要显示的歌词
     */
    public String getLyrics() {
        StringBuilder content = new StringBuilder();
        // With no renderer, or no word list, the result is an empty string.
        List<LyricsRenderer.Word> rows = lyricUtil != null ? lyricUtil.getCurrentWords() : null;
        if (rows != null) {
            for (LyricsRenderer.Word word : rows) {
                content.append(word.text);
            }
        }
        return content.toString();
    }

    /**
     * 下一句歌词
     */
    public String getNextLyrics() {
        StringBuilder content = new StringBuilder("");
        List<LyricsRenderer.Word> rows = lyricUtil != null ? lyricUtil.getNextWords() : null;
        if (rows != null) {
            for (LyricsRenderer.Word word : rows) {
                // Stops at the first word whose text is eof in any case and appends lowercase eof
                // as an end marker; words la, EOF, x give laeof.
                if (word.text.equalsIgnoreCase("eof")) {
                    content.append("eof");
                    break;
                }
                content.append(word.text);
            }
        }
        return content.toString();
    }

    /**
     * 第一句歌词开始的时间
     */
    public long getFirstLyricsTime() {
        return lyricUtil.getCurrentDuration();
    }

    /**
     * 最后一句歌词的时间
     */
    public long getLastLyricsTime() {
        return lyricUtil.getEndTime();
    }

    /**
     * 设置歌词当前的播放时间
     * @param currentTime 播放时间
     */
    public void setCurrentTime(long currentTime) {
        this.currentTime = currentTime;
        invalidate();
    }

    /**
     * 设置歌词工具
     */
    public void setLyricUtil(LyricsRenderer lyricUtil) {
        // Does not invalidate, so the new renderer shows only after the next redraw.
        this.lyricUtil = lyricUtil;
    }

    /**
     * 重置播放时间
     */
    public void resetTime() {
        // Sets -1, a time before zero, which the next draw passes to the renderer.
        this.currentTime = -1;
        invalidate();
    }

    public void releaseLyrics() {
        lyricUtil.applyCompactLayout();
    }
}
