/*
 * Holds one Kas lyrics project: a program setting string that starts empty, the project's Timing
 * settings, and its Lyrics.
 */
package com.belnonia.changka.recordvideolibrary.Lyrics.Kas.model;

import com.belnonia.changka.recordvideolibrary.Lyrics.Kas.Lyrics.Lyrics;
import com.belnonia.changka.recordvideolibrary.Lyrics.Kas.Timing;

public class KasModel {

    public String program_setting; //程序相关，默认为空
    public Timing project_setting; // 项目相关
    public Lyrics lyrics;
    public KasModel(){
        this.program_setting = "";
    }
}
