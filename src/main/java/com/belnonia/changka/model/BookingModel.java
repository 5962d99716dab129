/*
 * Holds a parcelable booking: ids and codes, an order number, a user id, store and box details,
 * contact data, a customer count, a remark, a deposit, a status and three timestamps. The parcel
 * constructor and writeToParcel follow one field order: strings, then customerCount, then more
 * strings, then status, then three longs. A change on one side must be mirrored on the other, or
 * every later read shifts.
 */
package com.belnonia.changka.model;

import android.os.Parcel;
import android.os.Parcelable;

public class BookingModel implements Parcelable {
    public String bookingId = "";
    public String storeId = "";
    public String bookingCode = "";
    public String bookingCid = "";
    public String orderNo = "";
    public String uid = "";
    public String storeName = "";
    public String storeAddr = "";
    public String storeCoverUrl = "";
    public String boxName = "";
    public String mobile = "";
    public String contactor = "";
    public int customerCount = 0;
    public String remark = "";
    /**
     * The deposit is kept as a string, so it passes through the parcel as text, with no number
     * parsing.
     */
    public String boxDeposit = "";
    public int status = 0;
    /**
     * The three timestamps are longs, read with readLong in the order start, end, create, matching
     * the writes.
     */
    public long startTime = 0;
    public long endTime = 0;
    public long createTime = 0;

    /**
     * The no-argument constructor keeps the defaults: empty strings and zero numbers.
     */
    public BookingModel() {}

    /**
     * Each read pairs with the write at the same position in writeToParcel; customerCount comes
     * after contactor, and status comes after boxDeposit.
     */
    protected BookingModel(Parcel in) {
        bookingId = in.readString();
        storeId = in.readString();
        bookingCode = in.readString();
        orderNo = in.readString();
        uid = in.readString();
        storeName = in.readString();
        storeAddr = in.readString();
        storeCoverUrl = in.readString();
        boxName = in.readString();
        mobile = in.readString();
        contactor = in.readString();
        customerCount = in.readInt();
        remark = in.readString();
        boxDeposit = in.readString();
        status = in.readInt();
        startTime = in.readLong();
        endTime = in.readLong();
        createTime = in.readLong();
    }

    /**
     * Android looks up CREATOR by name, so its place in the class, before describeContents, does
     * not affect parcelling.
     */
    public static final Creator<BookingModel> CREATOR = new Creator<BookingModel>() {
        @Override
        public BookingModel createFromParcel(Parcel in) {
            return new BookingModel(in);
        }

        @Override
        public BookingModel[] newArray(int size) {
            return new BookingModel[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(bookingId);
        dest.writeString(storeId);
        dest.writeString(bookingCode);
        dest.writeString(orderNo);
        dest.writeString(uid);
        dest.writeString(storeName);
        dest.writeString(storeAddr);
        dest.writeString(storeCoverUrl);
        dest.writeString(boxName);
        dest.writeString(mobile);
        dest.writeString(contactor);
        // customerCount is the first int in the stream; it sits between contactor and remark, as
        // in the constructor.
        dest.writeInt(customerCount);
        dest.writeString(remark);
        dest.writeString(boxDeposit);
        dest.writeInt(status);
        dest.writeLong(startTime);
        dest.writeLong(endTime);
        dest.writeLong(createTime);
    }
}
