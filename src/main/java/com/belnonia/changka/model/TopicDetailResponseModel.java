/*
 * Wraps one TopicModel after the base response fields. The topic goes through writeValue and
 * readValue, which tag its type, so a null topic round-trips as null.
 */
package com.belnonia.changka.model;

import android.os.Parcel;
import android.os.Parcelable;

public class TopicDetailResponseModel extends ResponseBaseModel implements Parcelable {
    public TopicModel topic;

    protected TopicDetailResponseModel(Parcel in) {
        super(in);
        // The TopicModel class loader lets readValue find that class when it reads the value back.
        topic = (TopicModel)in.readValue(TopicModel.class.getClassLoader());
    }

    public static final Creator<TopicDetailResponseModel> CREATOR = new Creator<TopicDetailResponseModel>() {
        @Override
        public TopicDetailResponseModel createFromParcel(Parcel in) {
            return new TopicDetailResponseModel(in);
        }

        @Override
        public TopicDetailResponseModel[] newArray(int size) {
            return new TopicDetailResponseModel[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeValue(topic);
    }
}
