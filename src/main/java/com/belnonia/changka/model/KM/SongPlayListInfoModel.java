package com.belnonia.changka.model.KM;

import java.io.Serializable;

/**
 * One preview song of a KTV playlist (KMSong/SongInfo/getSongPlaylist): its name and singer.
 */
public class SongPlayListInfoModel implements Serializable {

    private String songname;
    private String singername;

    public String getSongname() {
        return songname;
    }

    public String getSingername() {
        return singername;
    }
}
