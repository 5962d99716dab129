/*
 * Serializable bean for one song entry, made of six String properties, which SongListModel holds
 * in its record list. Every field starts null. Each setter assigns its argument as given, with no
 * trimming, parsing or validation, so null and empty values pass straight through. Getters return
 * the stored references unchanged.
 */
package com.belnonia.changka.model.KM;

import java.io.Serializable;

public class SongModel implements Serializable {

    private String songid;
    private String songname;
    private String singernamelist;
    private String songkp;
    private String songuserid;
    private String songsessionid;

    public String getSongid() {
        return songid;
    }

    public void setSongid(String songid) {
        this.songid = songid;
    }

    public String getSongname() {
        return songname;
    }

    public void setSongname(String songname) {
        this.songname = songname;
    }

    public String getSingernamelist() {
        return singernamelist;
    }

    public void setSingernamelist(String singernamelist) {
        this.singernamelist = singernamelist;
    }

    public String getSongkp() {
        return songkp;
    }

    public void setSongkp(String songkp) {
        this.songkp = songkp;
    }

    public String getSonguserid() {
        return songuserid;
    }

    public void setSonguserid(String songuserid) {
        this.songuserid = songuserid;
    }

    public String getSongsessionid() {
        return songsessionid;
    }

    public void setSongsessionid(String songsessionid) {
        this.songsessionid = songsessionid;
    }
}
