/*
 * Root of a nested lyric model; program_setting starts empty, the other two fields null.
 */
package com.belnonia.changka.model.KAS;

import com.belnonia.changka.model.KAS.Lyrics.Lyrics;

public class KasModel {

    public String program_setting;
    public ProjectSetting project_setting;
    public Lyrics lyrics;

    public KasModel() {
        this.program_setting = "";
    }
}
