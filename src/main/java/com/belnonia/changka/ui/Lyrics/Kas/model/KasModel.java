/*
 * Plain data holder that pairs a project setting with its lyrics and a program-setting string,
 * which starts empty.
 */
package com.belnonia.changka.ui.Lyrics.Kas.model;

import com.belnonia.changka.ui.Lyrics.Kas.Lyrics.Lyrics;
import com.belnonia.changka.model.KAS.ProjectSetting;

public class KasModel {

    public ProjectSetting project_setting;
    public Lyrics lyrics;
    public String program_setting = "";
    public KasModel()
    {

    }
}
