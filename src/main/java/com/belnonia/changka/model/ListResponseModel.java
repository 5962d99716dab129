/*
 * Adds a list of goods records to the base response and parcels it. The base fields go first, then
 * the list, and the parcel constructor reads them back in that same order.
 */
package com.belnonia.changka.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

public class ListResponseModel extends ResponseBaseModel {

	public ArrayList<GoodsRecordModel> page = null;

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		super.writeToParcel(dest, flags);
		dest.writeTypedList(page);
	}

	public ListResponseModel() {
	}

	protected ListResponseModel(Parcel in) {
		super(in);
		// A null page written by writeTypedList comes back as null, not as an empty list.
		this.page = in.createTypedArrayList(GoodsRecordModel.CREATOR);
	}

	public static final Parcelable.Creator<ListResponseModel> CREATOR = new Parcelable.Creator<ListResponseModel>() {
		public ListResponseModel createFromParcel(Parcel source) {
			return new ListResponseModel(source);
		}

		public ListResponseModel[] newArray(int size) {
			return new ListResponseModel[size];
		}
	};
}
