package com.belnonia.changka.model;

/**
 * One card of a rank category. type says what refid names: 1 a song, 2 and 3 a user, 4 a work.
 */
public class NewHeroRankFirstItemModel {
    private int type;
    private int refid;
    private String name;
    private String coverUrl;
    private String scoreVal;

    public int getType() {
        return type;
    }

    public int getRefid() {
        return refid;
    }

    public String getName() {
        return name;
    }

    public String getCoverUrl() {
        return coverUrl;
    }

    public String getScoreVal() {
        return scoreVal;
    }
}
