/*
 * One lyric row: a float start time, a flag, and its lyric.
 */
package com.belnonia.changka.model.KAS.Lyrics.Rows;

public class Rows {

    public float start_time = 0;

    public boolean use_signal_light = false;    // 开启状态信号指示灯

    public Lyric lyric;
}
