/*
 * Index entry with a type code and two optional recommendation models, one for music and one for a
 * work. It writes the int type, then each model with writeParcelable. The Parcel constructor reads
 * them back in that order, using each model's class loader.
 */
package com.belnonia.changka.model;

import android.os.Parcel;
import android.os.Parcelable;

public class RecommendIndexModel implements Parcelable {
    public int type = -1;
    /**
     * Either model may be null: writeParcelable writes a null marker and readParcelable returns
     * null for it, so an entry carrying only one kind round-trips intact.
     */
    public RecommendMusicModel recommendMusicModel;
    public RecommendWorkModel recommendWorkModel;


    public RecommendIndexModel() {
    }


    protected RecommendIndexModel(Parcel in) {
        type = in.readInt();
        recommendMusicModel = in.readParcelable(RecommendMusicModel.class.getClassLoader());
        recommendWorkModel = in.readParcelable(RecommendWorkModel.class.getClassLoader());
    }


    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(type);
        dest.writeParcelable(recommendMusicModel, flags);
        dest.writeParcelable(recommendWorkModel, flags);
    }

    public static final Parcelable.Creator<RecommendIndexModel> CREATOR = new Parcelable.Creator<RecommendIndexModel>() {
        @Override
        public RecommendIndexModel createFromParcel(Parcel in) {
            return new RecommendIndexModel(in);
        }

        @Override
        public RecommendIndexModel[] newArray(int size) {
            return new RecommendIndexModel[size];
        }
    };
}
