/*
 * Holds one row of the LocalRecord table through ORMLite column annotations and carries the same
 * values between Android components as a Parcelable. writeToParcel and the Parcel constructor
 * handle the fields in one fixed sequence, so both must change together whenever a column is
 * added. Where a column declares a defaultValue, the field initializer holds the same value, so a
 * new object and a row filled by the database start alike.
 */
package com.belnonia.changka.utils.ormlite.Bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

/**
 * 作品表
 */
@DatabaseTable(tableName = "LocalRecord")
public class LocalRecordBean implements Parcelable {

  /**
   * Used by the Parcel framework to rebuild beans from the parcel constructor; newArray only
   * allocates an empty array of the requested size.
   */
  public static final Creator<LocalRecordBean> CREATOR = new Creator<LocalRecordBean>() {
    @Override
    public LocalRecordBean createFromParcel(Parcel parcel) {
      return new LocalRecordBean(parcel);
    }

    @Override
    public LocalRecordBean[] newArray(int i) {
      return new LocalRecordBean[i];
    }
  };
  /**
   * Generated by the database on insert, while allowGeneratedIdInsert also lets a caller store a
   * row with a nonzero id it already set.
   */
  @DatabaseField(columnName = "record_id", generatedId = true, allowGeneratedIdInsert = true)
  public int recordId = 0;
  @DatabaseField(columnName = "song_cover")
  public String songCover = "";

  @DatabaseField(columnName = "song_name")
  public String songName="";

  @DatabaseField(columnName = "singer_name")
  public String singerName = "";

  @DatabaseField(columnName = "file_name")
  public String fileName = "";

  @DatabaseField(columnName = "file_path")
  public String filePath = "";

  @DatabaseField(columnName = "isMV")
  public boolean isMv = false;

  @DatabaseField(columnName = "isUpload")
  public boolean isUploaded = false;

  @DatabaseField(columnName = "uploadUrl")
  public String uploadUrl = "";

  @DatabaseField(columnName = "create_date")
  public long createDate = 0;

  @DatabaseField(columnName = "record_times")
  public long recordTimes = 0;

  @DatabaseField(columnName = "music_id")
  public long musicId = 0;

  @DatabaseField(columnName = "ref_work_id")
  public String refWorkId = "";
  /**
   * These defaults match the ones ChangKaDbHelper.onUpgrade gives the columns it adds, so rows
   * from an upgraded database and new rows start with the same values.
   */
  @DatabaseField(columnName = "create_chorus_uid", defaultValue = "0")
  public String chorusUid = "0";
  @DatabaseField(columnName = "create_chorus_uname", defaultValue = "")
  public String chorusUname = "";
  @DatabaseField(columnName = "create_chorus_headpic", defaultValue = "")
  public String chorusHeadpic = "";
  @DatabaseField(columnName = "work_id")
  public long workId = 0;
  @DatabaseField(columnName = "singer_id")
  public long singerId = 0;

  @DatabaseField(columnName = "work_type", defaultValue = "1")
  public int workType = 1;

  @DatabaseField(columnName = "belong_userId", defaultValue = "")
  public String belongUserId = "";

  @DatabaseField(columnName = "sing_type", defaultValue = "0")
  public int singType = 0;

  @DatabaseField(columnName = "pk_id", defaultValue = "0")
  public String pkId = "0";

  /**
   * No-argument constructor that ORMLite needs to create objects when reading rows.
   */
  public LocalRecordBean() {
  }

  /**
   * Reads in exactly the order writeToParcel writes, since a mismatch would shift every later
   * field. Booleans come back from single bytes, where any nonzero byte means true.
   */
  protected LocalRecordBean(Parcel in) {
    recordId = in.readInt();
    songCover = in.readString();
    songName = in.readString();
    singerName = in.readString();
    fileName = in.readString();
    filePath = in.readString();
    isMv = in.readByte() != 0;
    isUploaded = in.readByte() == 0 ? false : true;
    uploadUrl = in.readString();
    createDate = in.readLong();
    recordTimes = in.readLong();
    musicId = in.readLong();

    refWorkId = in.readString();
    chorusUid = in.readString();
    chorusUname = in.readString();
    chorusHeadpic = in.readString();
    workId = in.readLong();
    singerId = in.readLong();
    workType = in.readInt();
    belongUserId = in.readString();
    singType = in.readInt();
    pkId = in.readString();
  }

  @Override
  public int describeContents() {
    // Zero, as the bean carries no file descriptors.
    return 0;
  }

  @Override
  public void writeToParcel(Parcel dest, int flags) {
    dest.writeInt(recordId);
    dest.writeString(songCover);
    dest.writeString(songName);
    dest.writeString(singerName);
    dest.writeString(fileName);
    dest.writeString(filePath);
    // Booleans go out as a 1 or 0 byte because Parcel is written field by field in the sequence
    // the constructor reads back.
    dest.writeByte((byte) (isMv ? 1 : 0));
    dest.writeByte((byte) (isUploaded ? 1 : 0));
    dest.writeString(uploadUrl);
    dest.writeLong(createDate);
    dest.writeLong(recordTimes);
    dest.writeLong(musicId);

    dest.writeString(refWorkId);
    dest.writeString(chorusUid);
    dest.writeString(chorusUname);
    dest.writeString(chorusHeadpic);
    dest.writeLong(workId);
    dest.writeLong(singerId);
    dest.writeInt(workType);
    dest.writeString(belongUserId);
    dest.writeInt(singType);
    dest.writeString(pkId);
  }
}
