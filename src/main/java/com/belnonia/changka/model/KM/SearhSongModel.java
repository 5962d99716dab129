package com.belnonia.changka.model.KM;

import java.io.Serializable;

/**
 * One song of a KTV song search (KMSong/SongInfo/searchSong, then getInfo): its id, name and
 * singers' names.
 */
public class SearhSongModel implements Serializable {

    private String songid;
    private String songname;
    private String singernamelist;

    public String getSongid() {
        return songid;
    }

    public String getSongname() {
        return songname;
    }

    public String getSingernamelist() {
        return singernamelist;
    }
}
