/*
 * Adds one generic page to the base response and parcels it after the base fields. The page goes
 * through writeValue and readValue, which carry no element type, so the constructor casts the
 * result back to PageModel<T> unchecked.
 */
package com.belnonia.changka.model;

import android.os.Parcel;
import android.os.Parcelable;

public class PageResponseModel<T> extends ResponseBaseModel implements Parcelable {

	public PageModel<T> page = null;

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		super.writeToParcel(dest, flags);
		dest.writeValue(this.page);
	}

	protected PageResponseModel(Parcel in) {
		super(in);
		this.page = (PageModel<T>) in.readValue(PageModel.class
				.getClassLoader());
	}
	public static final Parcelable.Creator<PageResponseModel> CREATOR = new Parcelable.Creator<PageResponseModel>() {
		public PageResponseModel createFromParcel(Parcel source) {
			return new PageResponseModel(source);
		}

		public PageResponseModel[] newArray(int size) {
			return new PageResponseModel[size];
		}
	};
}
