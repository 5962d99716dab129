/*
 * Song entry that extends the base record with nested attachment, cover and user models, all
 * carried through a Parcel after the base fields.
 */
package com.belnonia.changka.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 广场歌曲推荐模型
 */
public class SixRoomRecommendModel extends SixRoomBaseModel {

    public SixRoomAttachModel attach;

    public SixRoomCoverModel cover;

    public SixRoomUserModel user;

    public SixRoomRecommendModel() {

    }

    protected SixRoomRecommendModel(Parcel in) {
        // Base fields must be read first, matching super.writeToParcel running first in
        // writeToParcel.
        super(in);
        // Each nested model is read with its own class loader so Android can locate that class's
        // CREATOR.
        attach = in.readParcelable(SixRoomAttachModel.class.getClassLoader());
        cover = in.readParcelable(SixRoomCoverModel.class.getClassLoader());
        user = in.readParcelable(SixRoomUserModel.class.getClassLoader());
    }

    public static final Creator<SixRoomRecommendModel> CREATOR = new Creator<SixRoomRecommendModel>() {
        @Override
        public SixRoomRecommendModel createFromParcel(Parcel in) {
            return new SixRoomRecommendModel(in);
        }

        @Override
        public SixRoomRecommendModel[] newArray(int size) {
            return new SixRoomRecommendModel[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Appends attach, cover and user in the same order the constructor reads them.
        super.writeToParcel(dest, flags);
        dest.writeParcelable(attach, flags);
        dest.writeParcelable(cover, flags);
        dest.writeParcelable(user, flags);
    }
}
