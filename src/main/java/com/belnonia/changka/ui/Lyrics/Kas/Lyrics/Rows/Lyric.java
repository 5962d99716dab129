/*
 * Text of a lyric line as a sequence of Element chunks.
 */
package com.belnonia.changka.ui.Lyrics.Kas.Lyrics.Rows;

import java.util.ArrayList;

public class Lyric
{
    public ArrayList<Element> element;// : 歌词词块序列
}
