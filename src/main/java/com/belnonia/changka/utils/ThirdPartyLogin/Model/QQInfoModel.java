/*
 * Holds the QQ user profile that QQLogin's info-stage listener builds with Gson from the user-info
 * JSON. Field names match the JSON keys. Every field starts as an empty string, so a key missing
 * from the response reads as empty rather than null.
 */
package com.belnonia.changka.utils.ThirdPartyLogin.Model;

/**
 * QQ用户信息
 * <p/>
 */
public class QQInfoModel {
    public String is_yellow_year_vip = ""; //是否是年费黄钻
    public String ret = "";
    public String figureurl_qq_1 = "";
    public String level = "";
    public String figureurl_qq_2 = "";
    public String nickname = "";
    public String yellow_vip_level = ""; //黄钻等级
    public String is_lost = "";
    public String msg = "";
    public String city = "";
    public String figureurl_1 = "";
    public String vip = ""; //是否是VIP
    public String figureurl_2 = "";
    public String province = "";
    public String is_yellow_vip = ""; //是否是黄钻
    public String gender = "";
    public String figureurl = "";

    @Override
    public String toString() {
        // Puts every field on its own line with its value in single quotes. For example, a
        // nickname of abc appears as the line ", nickname='abc'".
        return "QQInfoModel{" +
                "is_yellow_year_vip='" + is_yellow_year_vip + '\'' +
                "\n, ret='" + ret + '\'' +
                "\n, figureurl_qq_1='" + figureurl_qq_1 + '\'' +
                "\n, level='" + level + '\'' +
                "\n, figureurl_qq_2='" + figureurl_qq_2 + '\'' +
                "\n, nickname='" + nickname + '\'' +
                "\n, yellow_vip_level='" + yellow_vip_level + '\'' +
                "\n, is_lost='" + is_lost + '\'' +
                "\n, msg='" + msg + '\'' +
                "\n, city='" + city + '\'' +
                "\n, figureurl_1='" + figureurl_1 + '\'' +
                "\n, vip='" + vip + '\'' +
                "\n, figureurl_2='" + figureurl_2 + '\'' +
                "\n, province='" + province + '\'' +
                "\n, is_yellow_vip='" + is_yellow_vip + '\'' +
                "\n, gender='" + gender + '\'' +
                "\n, figureurl='" + figureurl + '\'' +
                '}';
    }
}
