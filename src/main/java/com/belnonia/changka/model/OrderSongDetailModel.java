/*
 * Holds a song request as six strings: orderUserName, orderUserId and orderUserPic, then
 * orderSongName, orderSongId and orderSongDescription. writeToParcel and the parcel constructor
 * move the six strings in one order, user fields first, so both must change together.
 */
package com.belnonia.changka.model;

import android.os.Parcel;
import android.os.Parcelable;

public class OrderSongDetailModel implements Parcelable {

	public String orderUserName = "";
    public String orderUserId = "";
    public String orderUserPic = "";
    public String orderSongName = "";
    public String orderSongId = "";
    public String orderSongDescription = "";

    @Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(this.orderUserName);
		dest.writeString(this.orderUserId);
		dest.writeString(this.orderUserPic);
		dest.writeString(this.orderSongName);
		dest.writeString(this.orderSongId);
		dest.writeString(this.orderSongDescription);
	}

    public OrderSongDetailModel() {
	}

	protected OrderSongDetailModel(Parcel in) {
		this.orderUserName = in.readString();
		this.orderUserId = in.readString();
		this.orderUserPic = in.readString();
		this.orderSongName = in.readString();
		this.orderSongId = in.readString();
		// A string that was null when written comes back as null. The empty-string defaults
		// therefore hold only for models built with the no-argument constructor.
		this.orderSongDescription = in.readString();
	}

	public static final Parcelable.Creator<OrderSongDetailModel> CREATOR = new Parcelable.Creator<OrderSongDetailModel>() {
		public OrderSongDetailModel createFromParcel(Parcel source) {
			return new OrderSongDetailModel(source);
		}

		public OrderSongDetailModel[] newArray(int size) {
			return new OrderSongDetailModel[size];
		}
	};
}
