/*
 * Data model for a parsed lyrics document: a list of actors, each with a text element and a
 * visibility flag, plus the ordered list of rows.
 */
package com.belnonia.changka.recordvideolibrary.Lyrics.Kas.Lyrics;

import com.belnonia.changka.recordvideolibrary.Lyrics.Kas.Lyrics.Rows.Rows;

import java.util.ArrayList;

public class Lyrics {
    public ArrayList<ActorData> actors;
    public ArrayList<Rows> rows;

    public class ActorElementData {
        public String string = "";
    }

    public class ActorData {
        public ActorElementData element = null;
        public boolean visible = false;
    }
}
