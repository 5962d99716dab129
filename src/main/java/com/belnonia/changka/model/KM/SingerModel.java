package com.belnonia.changka.model.KM;

import java.io.Serializable;

/**
 * One singer of the KTV box (KMSinger/SingerInfo/searchSinger): id, name and avatar URL.
 */
public class SingerModel implements Serializable {

    private String singerid;
    private String singername;
    private String singeravatar;

    public String getSingerid() {
        return singerid;
    }

    public String getSingername() {
        return singername;
    }

    public String getSingeravatar() {
        return singeravatar;
    }
}
