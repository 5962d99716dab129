/*
 * Wraps a friends response: an int code, a message and a FriendsContent payload, which in turn
 * holds two counters and a list of FriendsInfo entries with nickname, avatar and user id. Each of
 * the three classes is a Parcelable with its own CREATOR. FriendsModel writes data with
 * writeValue, and FriendsContent writes its list with writeList, so the read side finds the nested
 * objects again through the class loaders it passes in.
 */
package com.belnonia.changka.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

public class FriendsModel implements Parcelable {
    public int code;
    public String msg;
    public FriendsContent data;
    public static class FriendsInfo implements Parcelable {
        //昵称
        public String nickname = "";
        //头像
        public String head_img = "";
        public String user_id = "";

        /**
         * nickname, head_img and user_id are read in the order writeToParcel writes them.
         */
        public FriendsInfo(Parcel in) {
            nickname = in.readString();
            head_img = in.readString();
            user_id = in.readString();
        }

        public FriendsInfo(){

        }


        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(nickname);
            dest.writeString(head_img);
            dest.writeString(user_id);
        }

        public static final Creator<FriendsInfo> CREATOR = new Creator<FriendsInfo>() {
            @Override
            public FriendsInfo createFromParcel(Parcel in) {
                return new FriendsInfo(in);
            }

            @Override
            public FriendsInfo[] newArray(int size) {
                return new FriendsInfo[size];
            }
        };
    }
    /**
     * FriendsContent declares only the Parcel constructor, so it cannot be created with new and no
     * arguments.
     */
    public static class FriendsContent implements Parcelable {
        public int un_new_friend = 0;
        public int un_mobile = 0;
        public ArrayList<FriendsInfo> list;

        public FriendsContent(Parcel in) {
            un_new_friend = in.readInt();
            un_mobile = in.readInt();
            // A presence byte comes before the list: 0x01 means a list follows, and any other byte
            // gives null, so a null list round-trips as null rather than as an empty list. For
            // example, list == null writes only 0x00, and the reader then sets list to null
            // without reading further bytes.
            if (in.readByte() == 0x01) {
                list = new ArrayList<FriendsInfo>();
                in.readList(list, FriendsInfo.class.getClassLoader());
            } else {
                list = null;
            }
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeInt(un_new_friend);
            dest.writeInt(un_mobile);
            if (list == null) {
                dest.writeByte((byte) (0x00));
            } else {
                dest.writeByte((byte) (0x01));
                dest.writeList(list);
            }
        }

        public static final Creator<FriendsContent> CREATOR = new Creator<FriendsContent>() {
            @Override
            public FriendsContent createFromParcel(Parcel in) {
                return new FriendsContent(in);
            }

            @Override
            public FriendsContent[] newArray(int size) {
                return new FriendsContent[size];
            }
        };
    }

    public FriendsModel() {
    }

    public FriendsModel(Parcel in) {
        code = in.readInt();
        msg = in.readString();
        // readValue returns null when writeValue was given null, so a missing payload stays null
        // after the round trip.
        data = (FriendsContent) in.readValue(FriendsContent.class.getClassLoader());
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(code);
        dest.writeString(msg);
        dest.writeValue(data);
    }

    public static final Creator<FriendsModel> CREATOR = new Creator<FriendsModel>() {
        @Override
        public FriendsModel createFromParcel(Parcel in) {
            return new FriendsModel(in);
        }

        @Override
        public FriendsModel[] newArray(int size) {
            return new FriendsModel[size];
        }
    };
}
