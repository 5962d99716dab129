/*
 * Holds a login result on top of the base response and copies it through a Parcel: a user object
 * plus the token, rongToken, apiKey, jpushUid and rongUid strings. writeToParcel and the parcel
 * constructor must keep one field order, with the base fields first and user last.
 */
package com.belnonia.changka.model;

import android.os.Parcel;
import android.os.Parcelable;

public class LoginModel extends ResponseBaseModel implements Parcelable {

	public ChangKaUserModel user = null;

	public String token = "";
    public String rongToken = "";
    public String apiKey = "";
    public String jpushUid = "";
    public String rongUid = "";


	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		super.writeToParcel(dest, flags);
		dest.writeString(this.token);
        dest.writeString(this.rongToken);
        dest.writeString(this.apiKey);
        dest.writeString(this.jpushUid);
        dest.writeString(this.rongUid);
		// writeParcelable records the class name before the object, so a null user is allowed and
		// reads back as null.
		dest.writeParcelable(this.user, flags);
	}

	public LoginModel() {
	}

	protected LoginModel(Parcel in) {
		super(in);
        this.token = in.readString();
        this.rongToken = in.readString();
        this.apiKey = in.readString();
        this.jpushUid = in.readString();
        this.rongUid = in.readString();
		// The user class's loader is passed so the nested object's class can be found when it is
		// read back.
		this.user = in.readParcelable(ChangKaUserModel.class.getClassLoader());
	}

	public static final Parcelable.Creator<LoginModel> CREATOR = new Parcelable.Creator<LoginModel>() {
		public LoginModel createFromParcel(Parcel source) {
			return new LoginModel(source);
		}

		public LoginModel[] newArray(int size) {
			return new LoginModel[size];
		}
	};
}
