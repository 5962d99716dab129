/*
 * Response to creating a PK contest: a result flag, the new pkId and an optional WorkInfoModel,
 * following the ResponseBaseModel fields. The order is flag byte, then id string, then the nested
 * work, and the reader matches it.
 */
package com.belnonia.changka.model;

import android.os.Parcel;
import android.os.Parcelable;

// 创建PK赛
public class ResponseCreatePkModel extends ResponseBaseModel{
    /**
     * result is false until set.
     */
    public boolean result = false;
    public String pkId = "";
    /**
     * Null until set, and writeParcelable stores a null marker for it.
     */
    public WorkInfoModel workInfo = null;

    public ResponseCreatePkModel() {
    }

    protected ResponseCreatePkModel(Parcel in) {
        super(in);
        // Any non-zero byte decodes as true.
        result = in.readByte() != 0;
        pkId = in.readString();
        // Read last, after pkId, as writeToParcel writes it.
        workInfo = in.readParcelable(WorkInfoModel.class.getClassLoader());
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeByte((byte) (result ? 1 : 0));
        dest.writeString(pkId);
        dest.writeParcelable(workInfo, flags);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Parcelable.Creator<ResponseCreatePkModel> CREATOR = new Parcelable.Creator<ResponseCreatePkModel>() {
        @Override
        public ResponseCreatePkModel createFromParcel(Parcel in) {
            return new ResponseCreatePkModel(in);
        }

        @Override
        public ResponseCreatePkModel[] newArray(int size) {
            return new ResponseCreatePkModel[size];
        }
    };
}
