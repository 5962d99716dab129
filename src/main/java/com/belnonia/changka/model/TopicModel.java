/*
 * Holds a topic post: author ids, nickname and avatar, an image list, text, praise count, a praise
 * flag, comment count and creation time. It extends ResponseBaseModel, so its parcel begins with
 * the base fields. The image list is written after a presence byte. The praise flag travels as a
 * single byte.
 */
package com.belnonia.changka.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

public class TopicModel extends ResponseBaseModel implements Parcelable {
    public String id = "";
    public String uid = "";
    public String nickname = "";
    public String headpic = "";
    /**
     * images starts as an empty list, but it becomes null after reading a parcel whose marker byte
     * was 0x00.
     */
    public ArrayList<String> images = new ArrayList<String>();
    public String content = "";
    public int praises = 0;
    public boolean praise = false;
    public int comments = 0;
    public long createTime = 0;

    protected TopicModel(Parcel in) {
        super(in);
        id = in.readString();
        uid = in.readString();
        nickname = in.readString();
        headpic = in.readString();
        // 0x01 means a list follows. Any other byte leaves images null and goes straight on to
        // content.
        if (in.readByte() == 0x01) {
            images = new ArrayList<String>();
            in.readList(images, String.class.getClassLoader());
        } else {
            images = null;
        }
        content = in.readString();
        praises = in.readInt();
        // Any non-zero byte reads as true. writeToParcel only ever writes 0x01 or 0x00.
        praise = in.readByte() != 0x00;
        comments = in.readInt();
        createTime = in.readLong();
    }

    public static final Creator<TopicModel> CREATOR = new Creator<TopicModel>() {
        @Override
        public TopicModel createFromParcel(Parcel in) {
            return new TopicModel(in);
        }

        @Override
        public TopicModel[] newArray(int size) {
            return new TopicModel[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The base fields are written first to match super(in) in the constructor. The field order
        // after that must match the reads one for one.
        super.writeToParcel(dest, flags);
        dest.writeString(id);
        dest.writeString(uid);
        dest.writeString(nickname);
        dest.writeString(headpic);
        if (images == null) {
            dest.writeByte((byte) (0x00));
        } else {
            dest.writeByte((byte) (0x01));
            dest.writeList(images);
        }
        dest.writeString(content);
        dest.writeInt(praises);
        dest.writeByte((byte) (praise ? 0x01 : 0x00));
        dest.writeInt(comments);
        dest.writeLong(createTime);
    }
}
