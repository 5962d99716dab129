/*
 * Collects what a user enters when signing up for an event: four text fields, a chosen tag and a
 * recommended work. The strings go through writeString and the two nested objects through
 * writeParcelable. The constructor reads them back in the same order.
 */
package com.belnonia.changka.model;

import android.os.Parcel;
import android.os.Parcelable;

public class SingEventSignData implements Parcelable {
    public String signUserName = "";                   //姓名
    public String signUserPhone = "";                  //手机号
    public String signUserAge = "";                    //年龄
    public String signUserLocation = "";               //所在地区
    public ApplyTagModel applyTagModel;                //个性标签
    public WorkModel workModel;                        //推荐作品

    public SingEventSignData() {
    }

    protected SingEventSignData(Parcel in) {
        signUserName = in.readString();
        signUserPhone = in.readString();
        signUserAge = in.readString();
        signUserLocation = in.readString();
        // readParcelable uses the given class loader to find the nested class's CREATOR. A null
        // written by writeParcelable reads back as null, so applyTagModel and workModel may be
        // null after unparcelling.
        applyTagModel = in.readParcelable(ApplyTagModel.class.getClassLoader());
        workModel = in.readParcelable(WorkModel.class.getClassLoader());
    }

    public static final Creator<SingEventSignData> CREATOR = new Creator<SingEventSignData>() {
        @Override
        public SingEventSignData createFromParcel(Parcel in) {
            return new SingEventSignData(in);
        }

        @Override
        public SingEventSignData[] newArray(int size) {
            return new SingEventSignData[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(signUserName);
        dest.writeString(signUserPhone);
        dest.writeString(signUserAge);
        dest.writeString(signUserLocation);
        dest.writeParcelable(applyTagModel, flags);
        dest.writeParcelable(workModel, flags);
    }
}
