/*
 * Bean for one song playlist: four String properties and a preview list of SongPlayListInfoModel
 * entries. Each getter returns its field, and each setter assigns its argument directly, so the
 * preview list held is the caller's own instance and later changes to it show through. All fields
 * start null. Unlike SongModel and SongListModel, this class does not implement Serializable.
 */
package com.belnonia.changka.model.KM;

import java.util.List;

public class SongPlayListModel {


    private String songplaylistid;
    private String songplaylistname;
    private String songplaylistimage;
    private String songplaylistinfo;
    private List<SongPlayListInfoModel> songplaylistpreview;

    public String getSongplaylistid() {
        return songplaylistid;
    }

    public void setSongplaylistid(String songplaylistid) {
        this.songplaylistid = songplaylistid;
    }

    public String getSongplaylistname() {
        return songplaylistname;
    }

    public void setSongplaylistname(String songplaylistname) {
        this.songplaylistname = songplaylistname;
    }

    public String getSongplaylistimage() {
        return songplaylistimage;
    }

    public void setSongplaylistimage(String songplaylistimage) {
        this.songplaylistimage = songplaylistimage;
    }

    public String getSongplaylistinfo() {
        return songplaylistinfo;
    }

    public void setSongplaylistinfo(String songplaylistinfo) {
        this.songplaylistinfo = songplaylistinfo;
    }

    public List<SongPlayListInfoModel> getSongplaylistpreview() {
        return songplaylistpreview;
    }

    public void setSongplaylistpreview(List<SongPlayListInfoModel> songplaylistpreview) {
        this.songplaylistpreview = songplaylistpreview;
    }
}
