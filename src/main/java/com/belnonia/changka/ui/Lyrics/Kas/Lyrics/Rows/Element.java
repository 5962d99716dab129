/*
 * One timed word chunk within a lyric line, with start offset and duration.
 */
package com.belnonia.changka.ui.Lyrics.Kas.Lyrics.Rows;

public class Element
{
    public float duration = 0;// : 同KRC，演唱该词花费的时间长度，递增
    public float offset_time = 0;// : 同KRC，演唱该词的起始时间
    public String words = "";// : 词块，播放时为一闪一闪的字块
}
