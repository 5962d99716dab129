package com.belnonia.changka.ui.Lyrics.Lrc.model;

/**
 * One timed line of an LRC file: its start time in milliseconds and its text.
 */
public class LyricItemModel {
    public int time;
    public String lyric = "";

    public int getTime() {
        return time;
    }

    public void setTime(int time) {
        this.time = time;
    }

    public String getLyric() {
        return lyric;
    }

    public void setLyric(String lyric) {
        this.lyric = lyric;
    }
}
