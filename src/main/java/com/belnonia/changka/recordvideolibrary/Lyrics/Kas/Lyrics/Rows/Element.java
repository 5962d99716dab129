/*
 * One word span within a lyric row: its text, duration and offset time.
 */
package com.belnonia.changka.recordvideolibrary.Lyrics.Kas.Lyrics.Rows;

public class Element {
    public float duration = 0.0f;
    public float offset_time = 0.0f;
    public String words = "";
}
