/*
 * Single lyric line record tying a Lyric's chunks to line-level timing and flags.
 */
package com.belnonia.changka.ui.Lyrics.Kas.Lyrics.Rows;

public class Rows
{
    public int actor = -1;//KAS歌词行的序号，没有时-1
    public long start_time = 0;// : 歌词行开始时间，格式为毫秒单位的整数
    public boolean use_signal_light = false;// 是否开启信号灯提示，默认false
    public Lyric lyric;// : KAS歌词文本
}
