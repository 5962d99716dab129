/*
 * Holds one gift or cash message between users and moves it through Android Parcels. writeToParcel
 * and the Parcel constructor must handle the nine fields in the same order, with the photo field
 * last.
 */
package com.belnonia.changka.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 礼物消息
 */

public class GiftItemModel implements Parcelable {
    public  static  final  int TYPE_GIFT =0;
    public  static  final  int TYPE_CASH =1;
    /**
     * Starts at -1, which matches neither TYPE_GIFT nor TYPE_CASH, so an object that has not been
     * filled in has no kind.
     */
    public int type =-1;//类型
    public  String fromUserName ="";
    public  String fromUserId  ="";
    public  String fromUserPhoto ="";//头像
    public  String  giftId  ="-1";
    public  int count =0 ;//个数
    public  double cash =0.0 ;
    public String targetUserId;
    public String targetUserName;


    public GiftItemModel() {
    }

    /**
     * Reads in the exact order writeToParcel writes. fromUserPhoto comes last here even though it
     * is declared earlier, so adding a field means changing both methods together.
     */
    protected GiftItemModel(Parcel in) {
        type = in.readInt();
        fromUserName = in.readString();
        fromUserId = in.readString();
        giftId = in.readString();
        count = in.readInt();
        cash = in.readDouble();
        targetUserId = in.readString();
        targetUserName = in.readString();
        fromUserPhoto = in.readString();
    }


    public static final Creator<GiftItemModel> CREATOR = new Creator<GiftItemModel>() {
        @Override
        public GiftItemModel createFromParcel(Parcel in) {
            return new GiftItemModel(in);
        }

        @Override
        public GiftItemModel[] newArray(int size) {
            return new GiftItemModel[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeInt(type);
        parcel.writeString(fromUserName);
        parcel.writeString(fromUserId);
        parcel.writeString(giftId);
        parcel.writeInt(count);
        parcel.writeDouble(cash);
        parcel.writeString(targetUserId);
        parcel.writeString(targetUserName);
        parcel.writeString(fromUserPhoto);

    }
}
