/*
 * Carries the updateable flag, version, link, detail and pubDate after the base response fields.
 * It copies them through a Parcel in one fixed order.
 */
package com.belnonia.changka.model;

import android.os.Parcel;
import android.os.Parcelable;

public class ResponseVersionInfoModel extends ResponseBaseModel implements Parcelable {
    public boolean updateable;
    public String version;
    public String link;
    public String detail;
    public long pubDate;

    /**
     * Every field defaults to false, empty or zero, so a freshly built instance has no null
     * strings.
     */
    public ResponseVersionInfoModel() {
        updateable = false;
        version = "";
        link = "";
        detail = "";
        pubDate = 0;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        // The flag goes as one byte: true writes 1 and false writes 0. The constructor reads any
        // nonzero byte back as true.
        dest.writeByte((byte) (updateable ? 1 : 0));
        dest.writeString(version);
        dest.writeString(link);
        dest.writeString(detail);
        dest.writeLong(pubDate);
    }

    public static final Creator<ResponseVersionInfoModel> CREATOR = new Creator<ResponseVersionInfoModel>() {
        @Override
        public ResponseVersionInfoModel createFromParcel(Parcel in) {
            return new ResponseVersionInfoModel(in);
        }

        @Override
        public ResponseVersionInfoModel[] newArray(int size) {
            return new ResponseVersionInfoModel[size];
        }
    };

    /**
     * Reads in exactly the order writeToParcel wrote: base fields, the flag byte, three strings,
     * then the long. Moving any line shifts every later field.
     */
    protected ResponseVersionInfoModel(Parcel in) {
        super(in);
        updateable = in.readByte() != 0;
        version = in.readString();
        link = in.readString();
        detail = in.readString();
        pubDate = in.readLong();
    }
}
