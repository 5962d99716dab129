/*
 * Serializable page of songs: a start position and a total count kept as Strings, plus a list of
 * SongModel records. Setters assign directly, so the list held is the caller's own instance, and
 * all three fields start null.
 */
package com.belnonia.changka.model.KM;

import java.io.Serializable;
import java.util.List;

public class SongListModel implements Serializable {

    private String startpos;
    private String totalnum;
    private List<SongModel> record;


    public String getStartpos() {
        return startpos;
    }

    public void setStartpos(String startpos) {
        this.startpos = startpos;
    }

    public String getTotalnum() {
        return totalnum;
    }

    public void setTotalnum(String totalnum) {
        this.totalnum = totalnum;
    }

    public List<SongModel> getRecord() {
        return record;
    }

    public void setRecord(List<SongModel> record) {
        this.record = record;
    }
}
