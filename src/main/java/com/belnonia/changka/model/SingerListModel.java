package com.belnonia.changka.model;

/**
 * One row of the pinyin-indexed singer list (SingerListFragment): the singer's name, picture and
 * id, and the section header (an upper-case initial, or " 热" for hot singers) the row sorts under.
 */
public class SingerListModel {
    public String userId = "";
    private String nick = "";
    private String headImg = "";
    private String header = "";

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getNick() {
        return nick;
    }

    public void setNick(String nick) {
        this.nick = nick;
    }

    public String getHeadImg() {
        return headImg;
    }

    public void setHeadImg(String headImg) {
        this.headImg = headImg;
    }

    public String getHeader() {
        return header;
    }

    public void setHeader(String header) {
        this.header = header;
    }
}
