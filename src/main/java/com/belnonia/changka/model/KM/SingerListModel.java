package com.belnonia.changka.model.KM;

import java.io.Serializable;

/**
 * One singer category of the KTV box (KMSinger/SingerInfo/getSingerTypeList): its id and name.
 */
public class SingerListModel implements Serializable {

    private String singertypeid;
    private String singertypename;

    public String getSingertypeid() {
        return singertypeid;
    }

    public String getSingertypename() {
        return singertypename;
    }
}
