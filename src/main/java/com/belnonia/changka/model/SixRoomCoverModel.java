/*
 * Holds an album cover file's data: ids, name, paths, content hash, byte size and pixel
 * dimensions. writeToParcel writes each field in declaration order, and the constructor behind
 * CREATOR reads them back in that order.
 */
package com.belnonia.changka.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 六间房专辑封面信息
 */

public class SixRoomCoverModel implements Parcelable {

    // 封面id
    public String id = "";
    // 分支标识
    public String type = "";
    // 名称
    public String name = "";
    // 扩展名
    public String ext = "";
    // 存储路径
    public String path = "";
    // 文件的唯一标识符
    public String hash = "";
    // 文件大小
    public long size = 0;
    // 文件宽度
    public int width = 0;
    // 文件高度
    public int height = 0;
    // 资源完整路径
    public String fullPath = "";
    // 缩略图完整路径
    public String thumbFullPath = "";

    public SixRoomCoverModel() {
    }

    protected SixRoomCoverModel(Parcel in) {
        id = in.readString();
        type = in.readString();
        name = in.readString();
        ext = in.readString();
        path = in.readString();
        hash = in.readString();
        // size is the only long, read with readLong between the hash string and the two int
        // dimensions. Reading it with readInt would misplace width, height and both paths.
        size = in.readLong();
        width = in.readInt();
        height = in.readInt();
        // fullPath and thumbFullPath are the last two strings. A field added to the class must be
        // written and read at the same position in both methods.
        fullPath = in.readString();
        thumbFullPath = in.readString();
    }

    public static final Creator<SixRoomCoverModel> CREATOR = new Creator<SixRoomCoverModel>() {
        @Override
        public SixRoomCoverModel createFromParcel(Parcel in) {
            return new SixRoomCoverModel(in);
        }

        @Override
        public SixRoomCoverModel[] newArray(int size) {
            return new SixRoomCoverModel[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(id);
        dest.writeString(type);
        dest.writeString(name);
        dest.writeString(ext);
        dest.writeString(path);
        dest.writeString(hash);
        dest.writeLong(size);
        dest.writeInt(width);
        dest.writeInt(height);
        dest.writeString(fullPath);
        dest.writeString(thumbFullPath);
    }
}
