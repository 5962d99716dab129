/*
 * Parsed lyrics document holding its lines as a list of Rows.
 */
package com.belnonia.changka.ui.Lyrics.Kas.Lyrics;

import com.belnonia.changka.ui.Lyrics.Kas.Lyrics.Rows.Rows;

import java.util.ArrayList;

public class Lyrics {
    public ArrayList<Rows> rows;
}
