/*
 * Response with the users who liked a work and one page of its comments. The base fields go first,
 * then the liker list, then the page, and they are read back in that order.
 */
package com.belnonia.changka.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

public class QueryWorkCommentResponseModel extends ResponseBaseModel {
    public ArrayList<SimpleUserModel> likeUsers;
    public PageModel<WorkCommentModel> page;

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeTypedList(likeUsers);
        // page goes through writeValue, so it travels with a type tag and is rebuilt by readValue.
        // Its element type is not checked when it is read, which is why the constructor uses a raw
        // cast.
        dest.writeValue(page);
    }

    protected QueryWorkCommentResponseModel(Parcel in) {
        super(in);
        // A null liker list is written with length -1 and comes back null, not empty.
        likeUsers = in.createTypedArrayList(SimpleUserModel.CREATOR);
        page = (PageModel) in.readValue(PageModel.class.getClassLoader());
    }

    public static final Parcelable.Creator<QueryWorkCommentResponseModel> CREATOR = new Parcelable.Creator<QueryWorkCommentResponseModel>() {
        @Override
        public QueryWorkCommentResponseModel createFromParcel(Parcel in) {
            return new QueryWorkCommentResponseModel(in);
        }

        @Override
        public QueryWorkCommentResponseModel[] newArray(int size) {
            return new QueryWorkCommentResponseModel[size];
        }
    };
}
