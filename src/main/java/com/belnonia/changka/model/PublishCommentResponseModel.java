/*
 * Response wrapping a published comment. The base response fields go first, then the comment via
 * writeParcelable, and the Parcel constructor reads them back in the same order.
 */
package com.belnonia.changka.model;

import android.os.Parcel;
import android.os.Parcelable;

public class PublishCommentResponseModel extends ResponseBaseModel implements Parcelable {
    public CommentModel comment;

    public PublishCommentResponseModel(){
    }

    protected PublishCommentResponseModel(Parcel in) {
        super(in);
        // readParcelable uses the class name stored by writeParcelable and the given class loader
        // to rebuild the comment, and a null comment round-trips as null.
        comment = in.readParcelable(CommentModel.class.getClassLoader());
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeParcelable(comment, flags);
    }

    public static final Parcelable.Creator<PublishCommentResponseModel> CREATOR = new Parcelable.Creator<PublishCommentResponseModel>() {
        @Override
        public PublishCommentResponseModel createFromParcel(Parcel in) {
            return new PublishCommentResponseModel(in);
        }

        @Override
        public PublishCommentResponseModel[] newArray(int size) {
            return new PublishCommentResponseModel[size];
        }
    };
}
