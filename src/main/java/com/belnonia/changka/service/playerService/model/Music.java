package com.belnonia.changka.service.playerService.model;

/**
 * One track of a player playlist (MusicPlaylistManager). Lists fill in only workId; the rest is
 * filled from the work's info once it is loaded, and an empty playUrl means not loaded yet.
 */
public class Music {
    public String workId = "";
    public String playUrl = "";
    public String musicName = "";
    public String singerName = "";
    public String coverUrl = "";
    public String singerCoverUrl = "";
    public boolean isVideo = false;
}
