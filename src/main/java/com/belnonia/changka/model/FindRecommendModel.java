package com.belnonia.changka.model;

/**
 * One entry of the recommend feed (UserInfoController/getUserRecommend). type "1" is a work
 * (wid, singer uname/headpic, desc, isVideo); any other type is a song (mid, sname, imgUrl).
 * createTime is epoch milliseconds as text.
 */
public class FindRecommendModel {
    private String type;
    private String wid;
    private String mid;
    private String uname;
    private String headpic;
    private String mname;
    private String sname;
    private String desc;
    private String imgUrl;
    private String isVideo;
    private String createTime;

    public String getType() {
        return type;
    }

    public String getWid() {
        return wid;
    }

    public String getMid() {
        return mid;
    }

    public String getUname() {
        return uname;
    }

    public String getHeadpic() {
        return headpic;
    }

    public String getMname() {
        return mname;
    }

    public String getSname() {
        return sname;
    }

    public String getDesc() {
        return desc;
    }

    public String getImgUrl() {
        return imgUrl;
    }

    public String getIsVideo() {
        return isVideo;
    }

    public String getCreateTime() {
        return createTime;
    }
}
