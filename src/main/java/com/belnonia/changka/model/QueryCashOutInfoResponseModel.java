/*
 * Cash-out query response holding ticket totals, a withdraw count, a ticket-to-money rate and two
 * binding flags, parceled after the base response fields. The Parcel constructor reads the fields
 * in the exact order writeToParcel writes them: two ints, a float, then two flag bytes.
 */
package com.belnonia.changka.model;

import android.os.Parcel;
import android.os.Parcelable;

public class QueryCashOutInfoResponseModel extends ResponseBaseModel {
    public int ticketTotal = 0;
    public int ticketWithdrawCount = 0;
    /**
     * The rate is a float, so a value such as 0.1 is held only approximately, and parceling keeps
     * the same 32 bits.
     */
    public float ticketToMoneyRate = 0.0f;
    public boolean bindAlipayed = false;
    public boolean bindWechated = false;

    public QueryCashOutInfoResponseModel(){
    }

    protected QueryCashOutInfoResponseModel(Parcel in) {
        super(in);
        ticketTotal = in.readInt();
        ticketWithdrawCount = in.readInt();
        ticketToMoneyRate = in.readFloat();
        // Each flag is one byte: true is written as 1, and any nonzero byte reads as true.
        bindAlipayed = in.readByte() != 0;
        bindWechated = in.readByte() != 0;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeInt(ticketTotal);
        dest.writeInt(ticketWithdrawCount);
        dest.writeFloat(ticketToMoneyRate);
        dest.writeByte((byte) (bindAlipayed ? 1 : 0));
        dest.writeByte((byte) (bindWechated ? 1 : 0));
    }

    public static final Parcelable.Creator<QueryCashOutInfoResponseModel> CREATOR = new Parcelable.Creator<QueryCashOutInfoResponseModel>() {
        @Override
        public QueryCashOutInfoResponseModel createFromParcel(Parcel in) {
            return new QueryCashOutInfoResponseModel(in);
        }

        @Override
        public QueryCashOutInfoResponseModel[] newArray(int size) {
            return new QueryCashOutInfoResponseModel[size];
        }
    };
}
