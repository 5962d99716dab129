/*
 * Response holding a workInfo whose type is the class's type parameter, RecommandLeadVocalModel.
 * Parceling covers only returnCode and message, written and read here directly rather than through
 * the base class, so workInfo is left null after unparceling.
 */
package com.belnonia.changka.model;

import android.os.Parcel;
import android.os.Parcelable;

public class RecommendLeadVocalBaseModel<RecommandLeadVocalModel> extends ResponseBaseModel implements Parcelable {
    public RecommandLeadVocalModel workInfo;

    public RecommendLeadVocalBaseModel(Parcel in) {
       // The base no-arg constructor runs implicitly first, and then returnCode and message are
       // overwritten from the parcel in the order writeToParcel writes them.
       returnCode=in.readInt();
        message=in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(returnCode);
        dest.writeString(message);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<RecommendLeadVocalBaseModel> CREATOR = new Creator<RecommendLeadVocalBaseModel>() {
        @Override
        public RecommendLeadVocalBaseModel createFromParcel(Parcel in) {
            return new RecommendLeadVocalBaseModel<>(in);
        }

        @Override
        public RecommendLeadVocalBaseModel[] newArray(int size) {
            return new RecommendLeadVocalBaseModel[size];
        }
    };
}
