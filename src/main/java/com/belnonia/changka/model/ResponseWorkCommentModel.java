/*
 * Wraps a single WorkCommentModel returned with the base response fields and passes it through a
 * Parcel after those fields.
 */
package com.belnonia.changka.model;

import android.os.Parcel;
import android.os.Parcelable;

public class ResponseWorkCommentModel extends ResponseBaseModel implements Parcelable {
    public WorkCommentModel comment;

    public ResponseWorkCommentModel() {

    }

    protected ResponseWorkCommentModel(Parcel in) {
        super(in);
        // readParcelable uses this class loader to find the class whose name writeParcelable
        // stored. A comment written as null is read back as null.
        comment = in.readParcelable(WorkCommentModel.class.getClassLoader());
    }

    public static final Creator<ResponseWorkCommentModel> CREATOR = new Creator<ResponseWorkCommentModel>() {
        @Override
        public ResponseWorkCommentModel createFromParcel(Parcel in) {
            return new ResponseWorkCommentModel(in);
        }

        @Override
        public ResponseWorkCommentModel[] newArray(int size) {
            return new ResponseWorkCommentModel[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        // writeParcelable records the class name before the content, and readParcelable needs that
        // name to rebuild the object.
        dest.writeParcelable(comment, flags);
    }
}
