/*
 * Parcelable base record for a shared song entry: ids, song and singer text, counters, timestamps
 * and int flags. The protected Parcel constructor and writeToParcel use one shared field order.
 * Subclasses extend that order by calling these first and then appending their own fields.
 * Instances are rebuilt from a parcel through a subclass's CREATOR, such as the one in
 * SixRoomRecommendModel.
 */
package com.belnonia.changka.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 广场歌曲基本模型
 */
public class SixRoomBaseModel implements Parcelable {

    public String id = "";

    public String store_id = "";

    public String client_id = "";

    public String order_id = "";

    public String user_id = "";

    public String song_id = "";

    public String song = "";

    public String singer = "";

    public int credit = 0;

    public String attach_id = "";

    public int cover_type = 0;

    public String cover_attach_id = "";

    public String share_intro = "";

    public long share_time = 0L;

    public int share_status = 0;

    public int like = 0;

    public int play = 0;

    public long add_time = 0L;

    public int sort = 0;

    public int top = 0;

    public int display = 0;

    public int status = 0;

    public SixRoomBaseModel() {

    }

    /**
     * Field order and types mirror writeToParcel one to one, 22 values of strings, ints and longs.
     * A subclass must call this first so that its own fields are read from the right position.
     */
    protected SixRoomBaseModel(Parcel in) {
        id = in.readString();
        store_id = in.readString();
        client_id = in.readString();
        order_id = in.readString();
        user_id = in.readString();
        song_id = in.readString();
        song = in.readString();
        singer = in.readString();
        credit = in.readInt();
        attach_id = in.readString();
        cover_type = in.readInt();
        cover_attach_id = in.readString();
        share_intro = in.readString();
        share_time = in.readLong();
        share_status = in.readInt();
        like = in.readInt();
        play = in.readInt();
        add_time = in.readLong();
        sort = in.readInt();
        top = in.readInt();
        display = in.readInt();
        status = in.readInt();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Written before any subclass data. A new field must go at the same spot in both this method
     * and the Parcel constructor.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(id);
        dest.writeString(store_id);
        dest.writeString(client_id);
        dest.writeString(order_id);
        dest.writeString(user_id);
        dest.writeString(song_id);
        dest.writeString(song);
        dest.writeString(singer);
        dest.writeInt(credit);
        dest.writeString(attach_id);
        dest.writeInt(cover_type);
        dest.writeString(cover_attach_id);
        dest.writeString(share_intro);
        dest.writeLong(share_time);
        dest.writeInt(share_status);
        dest.writeInt(like);
        dest.writeInt(play);
        dest.writeLong(add_time);
        dest.writeInt(sort);
        dest.writeInt(top);
        dest.writeInt(display);
        dest.writeInt(status);
    }
}
