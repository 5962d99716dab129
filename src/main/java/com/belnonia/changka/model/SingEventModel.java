/*
 * Describes a singer event from a response, adding its texts, sign-up filter tags and display
 * switches to the ResponseBaseModel fields. writeToParcel lets the base class write first and then
 * writes these fields in declaration order. The Parcel constructor calls super(in) first and reads
 * in the same order, so base and subclass values stay aligned in the shared Parcel.
 */
package com.belnonia.changka.model;

import android.os.Parcel;

import java.util.ArrayList;

public class SingEventModel extends ResponseBaseModel {
    public String activeId = "";                            //活动id
    public String name = "";                                //活动名称
    public String coverUrl = "";                            //封面图片url
    public String intro = "";                               //活动介绍
    public String rule = "";                                //活动规则
    public ArrayList<ApplyTagModel> applyTags;              //接受报名的筛选标签
    public boolean isConfined = false;                      //活动报名时是否受限（报名所需报名条件）
    /**
     * A Boolean rather than a boolean, so that null can mean unset. For that reason it is
     * parcelled with writeValue and readValue, which carry null as well as true or false.
     */
    public Boolean isMv = null;                             //是否MV，null表示未设置
    public boolean enableName = true;                       //是否展示姓名
    public boolean enableMobile = true;                     //是否展示手机号
    public boolean enableAge = true;                        //是否展示年龄
    public boolean enableRegion = true;                     //是否展示地区
    public boolean enableTag = true;                        //是否展示标签
    public boolean isFakeSingEventModel = false;            //是否假的SingEventModel

    public SingEventModel() {
    }

    protected SingEventModel(Parcel in) {
        super(in);
        activeId = in.readString();
        name = in.readString();
        coverUrl = in.readString();
        intro = in.readString();
        rule = in.readString();
        // createTypedArrayList returns null when writeTypedList was given a null list, so
        // applyTags may be null after a round trip as well as before.
        applyTags = in.createTypedArrayList(ApplyTagModel.CREATOR);
        isConfined = in.readByte() != 0;
        // readValue returns null, Boolean.TRUE or Boolean.FALSE, and the cast keeps a null as null
        // instead of turning it into false.
        isMv = (Boolean) in.readValue(Boolean.class.getClassLoader());
        enableName = in.readByte() != 0;
        enableMobile = in.readByte() != 0;
        enableAge = in.readByte() != 0;
        enableRegion = in.readByte() != 0;
        enableTag = in.readByte() != 0;
        isFakeSingEventModel = in.readByte() != 0;
    }

    public static final Creator<SingEventModel> CREATOR = new Creator<SingEventModel>() {
        @Override
        public SingEventModel createFromParcel(Parcel in) {
            return new SingEventModel(in);
        }

        @Override
        public SingEventModel[] newArray(int size) {
            return new SingEventModel[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeString(activeId);
        dest.writeString(name);
        dest.writeString(coverUrl);
        dest.writeString(intro);
        dest.writeString(rule);
        dest.writeTypedList(applyTags);
        dest.writeByte((byte) (isConfined ? 1 : 0));
        dest.writeValue(isMv);
        dest.writeByte((byte) (enableName ? 1 : 0));
        dest.writeByte((byte) (enableMobile ? 1 : 0));
        dest.writeByte((byte) (enableAge ? 1 : 0));
        dest.writeByte((byte) (enableRegion ? 1 : 0));
        dest.writeByte((byte) (enableTag ? 1 : 0));
        dest.writeByte((byte) (isFakeSingEventModel ? 1 : 0));
    }
}
