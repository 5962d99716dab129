/*
 * Holds one lyric line (its original time label, its start time in milliseconds and its text) and
 * orders lines by start time.
 */
package com.belnonia.changka.service.playerService.model;

/**
 * 歌词信息类
 */
public class LyricLine implements Comparable {
    public long startTime = 0;
    public String text = "";
    public String timeLabel = "";

    @Override
    public int compareTo(Object another) {
        // The argument is cast, so comparing with anything other than a LyricLine throws
        // ClassCastException.
        return compareByStartTime((LyricLine) another);
    }

    /**
     * @param timeLabel 时间戳
     * @param startTime 行起始时间
     * @param text      歌词
     */
    public LyricLine(String timeLabel, long startTime, String text) {
        this.startTime = startTime;
        this.text = text;
        this.timeLabel = timeLabel;
    }

    /**
     * 歌词起始时间比较方式
     */
    public int compareByStartTime(LyricLine another) {
        // Negative when this line starts earlier: 1000 against 2500 gives -1500.
        int result = (int) (this.startTime - another.startTime);
        return result;
    }
}
