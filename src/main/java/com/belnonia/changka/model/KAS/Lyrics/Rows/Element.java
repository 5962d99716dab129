/*
 * One timed lyric piece: float duration and offset, plus its words.
 */
package com.belnonia.changka.model.KAS.Lyrics.Rows;

public class Element {
    public float duration = 0;
    public float offset_time = 0;
    public String words = "";
}
