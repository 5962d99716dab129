/*
 * One lyric row: its actor index (-1 when unset), lyric and start time.
 */
package com.belnonia.changka.recordvideolibrary.Lyrics.Kas.Lyrics.Rows;

public class Rows {
    public int actor = -1;
    public Lyric lyric;
    public long start_time = 0L;
    public boolean use_signal_light = false;
}
