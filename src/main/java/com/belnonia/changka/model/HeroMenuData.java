/*
 * Describes one ranking menu entry: a title, an icon, a function code, a background image value
 * and a small-icon flag. The Parcel constructor and writeToParcel share one field order to move it
 * through Parcels. Seven RANK_ constants name the int values 0 through 6. The no-argument
 * constructor leaves menuBigBtnImg at -2 and menuFunction at -1.
 */
package com.belnonia.changka.model;

import android.os.Parcel;
import android.os.Parcelable;

public class HeroMenuData implements Parcelable {
    public final static int RANK_WORK = 0;
    public final static int RANK_USER = 1;
    public final static int RANK_PK = 2;
    public final static int RANK_CHORUS = 3;
    public final static int RANK_HLD = 4;
    public final static int RANK_SIX_ROOM = 5;
    public final static int RANK_SHORT_MOVIE = 6;

    /**
     * 标题
     */
    public String menuTitle = "";
    /**
     * 文字对应的图标
     */
    public int menuIcon = 0;
    /**
     * 功能
     */
    public int menuFunction = -1;

    /**
     * 榜单背景图
     */
    public int menuBigBtnImg = -2;
    /**
     * 是否是小头像
     */
    public boolean isSmallIcon = false;

    public HeroMenuData() {
    }

    /**
     * Sets only the background image value. The title stays empty, the icon 0, the function -1 and
     * the small-icon flag false.
     */
    public HeroMenuData(int menuBigBtnImg) {
        this.menuBigBtnImg = menuBigBtnImg;
    }

    /**
     * This getter and the setter below touch only menuBigBtnImg, which is also public, so both
     * paths change the same value.
     */
    public int getMenuBigBtnImg() {
        return menuBigBtnImg;
    }

    public void setMenuBigBtnImg(int menuBigBtnImg) {
        this.menuBigBtnImg = menuBigBtnImg;
    }

    /**
     * Reads title, icon, function and background image, then the small-icon flag as one byte,
     * in the order writeToParcel writes them.
     */
    protected HeroMenuData(Parcel in) {
        menuTitle = in.readString();
        menuIcon = in.readInt();
        menuFunction = in.readInt();
        menuBigBtnImg = in.readInt();
        isSmallIcon = in.readByte() != 0;
    }

    public static final Creator<HeroMenuData> CREATOR = new Creator<HeroMenuData>() {
        @Override
        public HeroMenuData createFromParcel(Parcel in) {
            return new HeroMenuData(in);
        }

        @Override
        public HeroMenuData[] newArray(int size) {
            return new HeroMenuData[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Writes five values: title, icon, function, background image, then the flag as 1 or 0.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(menuTitle);
        dest.writeInt(menuIcon);
        dest.writeInt(menuFunction);
        dest.writeInt(menuBigBtnImg);
        dest.writeByte((byte) (isSmallIcon ? 1 : 0));
    }
}
