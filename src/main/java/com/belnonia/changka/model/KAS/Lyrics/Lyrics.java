/*
 * Holds the list of lyric rows; the list starts null.
 */
package com.belnonia.changka.model.KAS.Lyrics;

import com.belnonia.changka.model.KAS.Lyrics.Rows.Rows;

import java.util.ArrayList;

public class Lyrics {

    public ArrayList<Rows> rows;
}
