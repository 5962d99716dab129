/*
 * Describes one song and copies it field by field through a Parcel: mid, name, sid, sname, a type
 * code, four URL strings, a score and several counts. writeToParcel and the parcel constructor
 * list the thirteen fields in one fixed order. A new field must go at the same position in both,
 * or every later read lands on the wrong bytes.
 */
package com.belnonia.changka.model;

import android.os.Parcel;
import android.os.Parcelable;

public class MusicInfoModel implements Parcelable {

	public long mid = 0;
	public String name = "";
	public long sid = 0;
	public String sname = "";
	public int type = 0;
	public String musicUrl = "";
	public String imgUrl = "";
	public String lrcUrl = "";
	public String kasUrl = "";
    public float score = 0;

    /**
     * fileSize is kept as text with a default of "0", unlike the int counts below it.
     */
    public String fileSize = "0";
    public int giveScoreCount = 0;
    public int personNum = 0;

    public MusicInfoModel() {
    }

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeLong(this.mid);
		dest.writeString(this.name);
		dest.writeLong(this.sid);
		dest.writeString(this.sname);
		dest.writeInt(this.type);
		dest.writeString(this.musicUrl);
		dest.writeString(this.imgUrl);
		dest.writeString(this.lrcUrl);
		dest.writeString(this.kasUrl);
		// score must be read back with readFloat at this same position. A reader of another type
		// would misread this value and every one after it.
		dest.writeFloat(this.score);
		dest.writeString(this.fileSize);
		dest.writeInt(this.giveScoreCount);
		dest.writeInt(this.personNum);
	}

	protected MusicInfoModel(Parcel in) {
		this.mid = in.readLong();
		this.name = in.readString();
		this.sid = in.readLong();
		this.sname = in.readString();
		this.type = in.readInt();
		this.musicUrl = in.readString();
		this.imgUrl = in.readString();
		this.lrcUrl = in.readString();
		this.kasUrl = in.readString();
		this.score = in.readFloat();
		this.fileSize = in.readString();
		this.giveScoreCount = in.readInt();
		this.personNum = in.readInt();
	}

	public static final Parcelable.Creator<MusicInfoModel> CREATOR = new Parcelable.Creator<MusicInfoModel>() {
		public MusicInfoModel createFromParcel(Parcel source) {
			return new MusicInfoModel(source);
		}

		public MusicInfoModel[] newArray(int size) {
			return new MusicInfoModel[size];
		}
	};
}
