/*
 * Holds one album record, with its ids, texts, release date parts, counters, timestamps, owning
 * user and published audio list, and passes it through a Parcel. writeToParcel writes every field
 * in declaration order with the writer for its Java type. The constructor behind CREATOR reads
 * them back in the same order with the matching reader.
 */
package com.belnonia.changka.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

/**
 * Field widths matter when parcelling. release_time, add_time and update_time are longs, the
 * counters and states are ints, and release_year, release_month and release_day are Strings, so
 * each needs its own reader and writer.
 */
public class SixRoomAlbumListModel implements Parcelable {
    // 专辑id
    public String id = "";
    // 用户id
    public String user_id = "";
    // 专辑名称
    public String name = "";
    // 文件流派
    public int style = 0;
    // 专辑封面mediaId
    public String cover_id = "";
    // 专辑内包含其他专辑的ids
    public String album_ids = "";
    // 专辑内包含的音频id列表
    public String audio_ids = "";
    // 专辑概要
    public String summary = "";
    // 专辑详情
    public String content = "";
    // 专辑标签ids
    public String tag = "";
    // 专辑简介
    public String remark = "";
    // 匿名状态
    public int anonymous = 0;
    // 发布状态
    public int release_status = 0;
    // 发布年份
    public String release_year = "";
    // 发布月份
    public String release_month = "";
    // 发布日
    public String release_day = "";
    // 发布时间
    public long release_time = 0;
    // 播放量
    public int play = 0;
    // 访问量
    public int view = 0;
    // 喜欢
    public int like = 0;
    // 反对
    public int dislike = 0;
    // 分享
    public int share = 0;
    // 评论数量
    public int comment = 0;
    // 添加时间
    public long add_time = 0;
    // 更新时间
    public long update_time = 0;
    // 排序
    public int sort = 0;
    // 置顶
    public int top = 0;
    // 精选
    public int hot = 0;
    // 精华
    public int digest = 0;
    // 当前专辑的状态
    public int status = 0;
    // 用户数据
    public SixRoomUserModel user;
    // 已发布的音频数据
    public ArrayList<SixRoomAudioModel> audios;

    public SixRoomAlbumListModel() {
    }

    /**
     * Reads in exactly the order writeToParcel writes. A read of the wrong width shifts every
     * later value. For example, readInt on the long release_time would take only half its bytes
     * and leave the rest for play.
     */
    protected SixRoomAlbumListModel(Parcel in) {
        id = in.readString();
        user_id = in.readString();
        name = in.readString();
        style = in.readInt();
        cover_id = in.readString();
        album_ids = in.readString();
        audio_ids = in.readString();
        summary = in.readString();
        content = in.readString();
        tag = in.readString();
        remark = in.readString();
        anonymous = in.readInt();
        release_status = in.readInt();
        release_year = in.readString();
        release_month = in.readString();
        release_day = in.readString();
        release_time = in.readLong();
        play = in.readInt();
        view = in.readInt();
        like = in.readInt();
        dislike = in.readInt();
        share = in.readInt();
        comment = in.readInt();
        add_time = in.readLong();
        update_time = in.readLong();
        sort = in.readInt();
        top = in.readInt();
        hot = in.readInt();
        digest = in.readInt();
        status = in.readInt();
        // The nested user is read with SixRoomUserModel's class loader so that its CREATOR can be
        // found. A null written by writeParcelable comes back as null.
        user = in.readParcelable(SixRoomUserModel.class.getClassLoader());
        // audios is the last item in the Parcel. createTypedArrayList rebuilds each entry with
        // SixRoomAudioModel.CREATOR and returns null if the writer had a null list.
        audios = in.createTypedArrayList(SixRoomAudioModel.CREATOR);
    }

    public static final Creator<SixRoomAlbumListModel> CREATOR = new Creator<SixRoomAlbumListModel>() {
        @Override
        public SixRoomAlbumListModel createFromParcel(Parcel in) {
            return new SixRoomAlbumListModel(in);
        }

        @Override
        public SixRoomAlbumListModel[] newArray(int size) {
            return new SixRoomAlbumListModel[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(id);
        dest.writeString(user_id);
        dest.writeString(name);
        dest.writeInt(style);
        dest.writeString(cover_id);
        dest.writeString(album_ids);
        dest.writeString(audio_ids);
        dest.writeString(summary);
        dest.writeString(content);
        dest.writeString(tag);
        dest.writeString(remark);
        dest.writeInt(anonymous);
        dest.writeInt(release_status);
        dest.writeString(release_year);
        dest.writeString(release_month);
        dest.writeString(release_day);
        dest.writeLong(release_time);
        dest.writeInt(play);
        dest.writeInt(view);
        dest.writeInt(like);
        dest.writeInt(dislike);
        dest.writeInt(share);
        dest.writeInt(comment);
        dest.writeLong(add_time);
        dest.writeLong(update_time);
        dest.writeInt(sort);
        dest.writeInt(top);
        dest.writeInt(hot);
        dest.writeInt(digest);
        dest.writeInt(status);
        // user goes through writeParcelable, which records the class name before the object.
        // audios uses writeTypedList, which records only a count and each item's fields, because
        // the reader supplies the CREATOR.
        dest.writeParcelable(user, flags);
        dest.writeTypedList(audios);
    }
}
