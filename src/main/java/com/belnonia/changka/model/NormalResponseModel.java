/*
 * Adds a single content string to the base response and parcels it after the base fields. Only a
 * protected Parcel constructor is declared, so code outside the package and its subclasses gets
 * instances through CREATOR.
 */
package com.belnonia.changka.model;

import android.os.Parcel;
import android.os.Parcelable;

public class NormalResponseModel extends ResponseBaseModel {

	public String content = "";

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		super.writeToParcel(dest, flags);
		dest.writeString(this.content);
	}

	protected NormalResponseModel(Parcel in) {
		super(in);
		this.content = in.readString();
	}

	public static final Parcelable.Creator<NormalResponseModel> CREATOR = new Parcelable.Creator<NormalResponseModel>() {
		public NormalResponseModel createFromParcel(Parcel source) {
			return new NormalResponseModel(source);
		}

		public NormalResponseModel[] newArray(int size) {
			return new NormalResponseModel[size];
		}
	};
}
