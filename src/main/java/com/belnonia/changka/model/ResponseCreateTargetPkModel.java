/*
 * Response to a PK aimed at a named account, carrying a WorkInfoModel and a pkId after the
 * ResponseBaseModel fields. Here the nested work is written before pkId, the reverse of
 * ResponseCreatePkModel, and the reader follows this class's own order.
 */
package com.belnonia.changka.model;

import android.os.Parcel;
import android.os.Parcelable;

// 创建指定PK账号
public class ResponseCreateTargetPkModel extends ResponseBaseModel {
    /**
     * Null until set, and it may also come back null from a Parcel.
     */
    public WorkInfoModel workInfo = null;
    public String pkId = "";

    public ResponseCreateTargetPkModel() {
    }


    protected ResponseCreateTargetPkModel(Parcel in) {
        super(in);
        // Read before pkId to match writeToParcel.
        workInfo = in.readParcelable(WorkInfoModel.class.getClassLoader());
        pkId = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        // Passes the caller's flags on to the nested work.
        dest.writeParcelable(workInfo, flags);
        dest.writeString(pkId);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Parcelable.Creator<ResponseCreateTargetPkModel> CREATOR = new Parcelable.Creator<ResponseCreateTargetPkModel>() {
        @Override
        public ResponseCreateTargetPkModel createFromParcel(Parcel in) {
            return new ResponseCreateTargetPkModel(in);
        }

        @Override
        public ResponseCreateTargetPkModel[] newArray(int size) {
            return new ResponseCreateTargetPkModel[size];
        }
    };
}
