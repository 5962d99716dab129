/*
 * Holds the ordered word elements that make up one row's lyric.
 */
package com.belnonia.changka.recordvideolibrary.Lyrics.Kas.Lyrics.Rows;

import java.util.ArrayList;

public class Lyric {
    public ArrayList<Element> element;
}
