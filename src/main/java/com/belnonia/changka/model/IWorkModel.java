/*
 * Holds a record with store name, address and cover link, a name, online and creation times, a
 * paid flag, an order number, a user name and a phone. It moves through Parcels as eleven fields
 * in declaration order.
 */
package com.belnonia.changka.model;

import android.os.Parcel;
import android.os.Parcelable;

public class IWorkModel implements Parcelable {
    public String iwid = "";
    public String storeName = "";
    public String storeAddr = "";
    public String storeCoverUrl = "";
    public String mname = "";
    public long onlineTime = 0;
    public long createTime = 0;
    /**
     * A boxed Boolean, so it can hold null as well as true and false.
     */
    public Boolean isPaid = false;
    public String orderNo = "";
    public String uname = "";
    public String phone ="";

    public IWorkModel() {
    }

    protected IWorkModel(Parcel in) {
        iwid = in.readString();
        storeName = in.readString();
        storeAddr = in.readString();
        storeCoverUrl = in.readString();
        mname = in.readString();
        onlineTime = in.readLong();
        createTime = in.readLong();
        // Read with readValue to match writeValue in writeToParcel, which keeps a null isPaid null
        // instead of forcing it to true or false. It sits between the two longs and the last three
        // strings.
        isPaid = (Boolean) in.readValue(Boolean.class.getClassLoader());
        orderNo = in.readString();
        uname = in.readString();
        phone = in.readString();
    }

    public static final Creator<IWorkModel> CREATOR = new Creator<IWorkModel>() {
        @Override
        public IWorkModel createFromParcel(Parcel in) {
            return new IWorkModel(in);
        }

        @Override
        public IWorkModel[] newArray(int size) {
            return new IWorkModel[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(iwid);
        dest.writeString(storeName);
        dest.writeString(storeAddr);
        dest.writeString(storeCoverUrl);
        dest.writeString(mname);
        dest.writeLong(onlineTime);
        dest.writeLong(createTime);
        dest.writeValue(isPaid);
        dest.writeString(orderNo);
        dest.writeString(uname);
        dest.writeString(phone);
    }
}
