/*
 * Wraps the list of elements that make up one row.
 */
package com.belnonia.changka.model.KAS.Lyrics.Rows;

import java.util.ArrayList;

public class Lyric {
    public ArrayList<Element> element;
}
