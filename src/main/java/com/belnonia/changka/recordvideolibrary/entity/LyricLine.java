package com.belnonia.changka.recordvideolibrary.entity;

import com.belnonia.changka.recordvideolibrary.Lyrics.Kas.loader.LyricRenderer;

/**
 * The lyric line current at a moment of the recording (KasLyricsLoader.findItem), as the video
 * overlay draws it: its text and index, the next line, and an optional translation shown under it
 * (duration is the translation's slot, -1 for none).
 */
public class LyricLine {
    public long time;
    public String text;
    public int index;
    public LyricRenderer.Line line;
    public String nextText;
    public int nextIndex;
    public LyricRenderer.Line nextLine;
    public String translation;
    public int duration = -1;
}
