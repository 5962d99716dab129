/*
 * Marks a row's kind using three boolean flags, all false by default.
 */
package com.belnonia.changka.model;

public class VGearOrderSongModel {
    public boolean isClockItem = false;  //是否是时间
    public boolean isSingerItem = false; //是否是主唱
    public boolean isNormalItem = false; //是否是普通歌曲

    public VGearOrderSongModel() {

    }


}
