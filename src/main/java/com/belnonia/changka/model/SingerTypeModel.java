/*
 * Describes one singer category, and also serves list rows that show only a title, an empty filler
 * or a divider, as its flags mark. Only type, name, image, isTitle, titleText and
 * isEmptyLayoutShow are written to the Parcel. isCategorySinger and isNeedShowLine are not
 * written, so a copy built by CREATOR keeps their initial values of false and true.
 */
package com.belnonia.changka.model;

import android.os.Parcel;
import android.os.Parcelable;

public class SingerTypeModel implements Parcelable {
    public String type = "";                           // 类型
    public String name = "";                           // 类型名称
    public String image = "";                          // 图片地址
    public boolean isTitle = false;                    // True表示该Model只是用于显示标题的
    public boolean isCategorySinger = false;           // True表示该歌手是属于某个分类，False表示还未设置分类
    public String titleText = "";                      // 标题内容
    public boolean isEmptyLayoutShow = false;          // 用于填充的空布局
    public boolean isNeedShowLine = true;              // 是否显示分割布局

    public SingerTypeModel() {
    }

    protected SingerTypeModel(Parcel in) {
        type = in.readString();
        name = in.readString();
        image = in.readString();
        // isTitle was written as one byte, 1 for true, and any nonzero byte reads back as true.
        isTitle = in.readByte() != 0;
        titleText = in.readString();
        isEmptyLayoutShow = in.readByte() != 0;
    }

    public static final Creator<SingerTypeModel> CREATOR = new Creator<SingerTypeModel>() {
        @Override
        public SingerTypeModel createFromParcel(Parcel in) {
            return new SingerTypeModel(in);
        }

        @Override
        public SingerTypeModel[] newArray(int size) {
            return new SingerTypeModel[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(type);
        dest.writeString(name);
        dest.writeString(image);
        dest.writeByte((byte) (isTitle ? 1 : 0));
        dest.writeString(titleText);
        dest.writeInt(isEmptyLayoutShow ? 1 : 0);
    }
}
