/*
 * Holds one notification and copies it through a Parcel, with the writes and reads in one fixed
 * order. Its fields are notifyId, coverUrl, uid, a type code, title, content and createTime.
 */
package com.belnonia.changka.model;

import android.os.Parcel;
import android.os.Parcelable;

public class NotificationModel implements Parcelable {

	public String notifyId = "";
    public String coverUrl = "";
    public String uid = "";
    /**
     * Defaults to -1 rather than 0, so a model whose type was never set keeps -1 through
     * parcelling.
     */
    public int notifyType = -1;
    public String title = "";
    public String content = "";
    public long createTime = 0;

    public NotificationModel() {
    }

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(this.notifyId);
		dest.writeString(this.coverUrl);
		dest.writeString(this.uid);
		dest.writeInt(this.notifyType);
		dest.writeString(this.title);
		dest.writeString(this.content);
		dest.writeLong(this.createTime);
	}

	protected NotificationModel(Parcel in) {
		this.notifyId = in.readString();
		this.coverUrl = in.readString();
		this.uid = in.readString();
		this.notifyType = in.readInt();
		this.title = in.readString();
		this.content = in.readString();
		// createTime is written with writeLong and must be read with readLong at this same spot,
		// after the strings.
		this.createTime = in.readLong();
	}

	public static final Parcelable.Creator<NotificationModel> CREATOR = new Parcelable.Creator<NotificationModel>() {
		public NotificationModel createFromParcel(Parcel source) {
			return new NotificationModel(source);
		}

		public NotificationModel[] newArray(int size) {
			return new NotificationModel[size];
		}
	};
}
