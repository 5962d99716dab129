/*
 * Holds one user's account, balance, profile and location fields and carries them across Android
 * Parcels. The Parcel constructor reads the fields in the exact order that writeToParcel writes
 * them, so the two methods must always be edited together. CREATOR is the entry point the
 * framework uses to rebuild instances from a Parcel. Every field has a non-null default, so an
 * object from the no-argument constructor holds empty strings, zero numbers, and type -1.
 */
package com.belnonia.changka.model;

import android.os.Parcel;
import android.os.Parcelable;

public class SixRoomUserModel implements Parcelable {
    public String id = "";                       // String 唱将id
    public String unionid = "";               // String union id			（合并微信那里，可不用管）
    public String openid = "";                // String open id			（合并微信那里，可不用管）
    public String password_hash = "";        // String 密码				（可为空）
    public String password_reset_token = ""; // String 密码重置令牌
    /**
     * The default of -1 is neither 0 nor 1, so a model whose type was never set can be told apart
     * from either user kind.
     */
    public int type = -1;                     // int     用户类型			0普通用户；1官方号
    public double money = 0.0;                // double  用户唱点余额
    public int credit = 0;                    // int     用户积分
    public int coin = 0;                      // int     用户金币
    public String avatar_id = "";             // String 头像ID
    public String avatar_url = "";            // String 头像地址
    public String nickname = "";              // String 昵称
    public String realname = "";              // String 真实姓名
    public int sex = 0;                       // int     性别				0女 1  男   2保密
    public long birth = 0l;                   // long    生日				时间戳
    public String mobile = "";               // String 手机号码
    public String email = "";                // String 邮箱
    public String weixin = "";               // String 微信号
    public String qq = "";                   // String qq号
    public String country_id = "";           // String 国家ID
    public String province_id = "";          // String 省份ID
    public String city_id = "";              // String 城市ID
    public String district_id = "";          // String 地区ID
    public String language = "";             // String 语言偏好
    public String country_name = "";         // String 国家名称
    public String province_name = "";        // String 省份名称
    public String city_name = "";            // String 城市名称
    public String district_name = "";        // String 地区名称
    public String address = "";              // String 详细地址
    public String profile = "";              // String HTML格式的用户简介
    public String sign = "";                 // String 个性签名
    public String tag = "";                  // String 用户标签--（音乐类型 ：摇滚/民谣...）
    public String remark = "";               // String 用户备注
    public String platform = "";             // String 平台------（唱客端）
    public String device_id = "";            // String 设备ID
    public int shield = 0;                    // int    是否屏蔽	（可不用管）0正常用户；1屏蔽用户
    public long add_time = 0l;                // long   添加时间戳
    public long update_time = 0l;             // long   更新时间戳
    /**
     * amount is a String, while money holds the balance as a double. Both are parceled
     * independently, and nothing in this class keeps them in step.
     */
    public String amount = "";               // String 唱点余额
    public int follow = 0;                    // 关注数量
    /**
     * follow and following are separate fields even though their comments match, and each one is
     * parceled on its own.
     */
    public int following = 0;                 // 关注数量
    public int follower = 0;                  // 粉丝数量
    public int active = 0;                    // 账号激活状态？
    public int status = 0;                    // 账号状态？

    /**
     * Leaves every field at its declared default, so callers can fill in only the values they
     * have.
     */
    public SixRoomUserModel() {
    }

    /**
     * A Parcel stores no field names, so values are read by position. If one read goes out of
     * order, every later field shifts. For example, reading type before password_reset_token would
     * decode string bytes as an int. readString returns null for a string written as null, so the
     * "" defaults do not survive a null round trip.
     */
    protected SixRoomUserModel(Parcel in) {
        id = in.readString();
        unionid = in.readString();
        openid = in.readString();
        password_hash = in.readString();
        password_reset_token = in.readString();
        // The primitive reads here (int, double, int, int) must match writeInt, writeDouble,
        // writeInt, writeInt at the same position in writeToParcel, or every value after them is
        // misread.
        type = in.readInt();
        money = in.readDouble();
        credit = in.readInt();
        coin = in.readInt();
        avatar_id = in.readString();
        avatar_url = in.readString();
        nickname = in.readString();
        realname = in.readString();
        sex = in.readInt();
        birth = in.readLong();
        mobile = in.readString();
        email = in.readString();
        weixin = in.readString();
        qq = in.readString();
        country_id = in.readString();
        province_id = in.readString();
        city_id = in.readString();
        district_id = in.readString();
        language = in.readString();
        country_name = in.readString();
        province_name = in.readString();
        city_name = in.readString();
        district_name = in.readString();
        address = in.readString();
        profile = in.readString();
        sign = in.readString();
        tag = in.readString();
        remark = in.readString();
        platform = in.readString();
        device_id = in.readString();
        shield = in.readInt();
        add_time = in.readLong();
        update_time = in.readLong();
        amount = in.readString();
        follow = in.readInt();
        following = in.readInt();
        follower = in.readInt();
        active = in.readInt();
        status = in.readInt();
    }

    /**
     * Parcelable requires this public static CREATOR field. The framework looks it up by name to
     * rebuild the object or size an array of it.
     */
    public static final Creator<SixRoomUserModel> CREATOR = new Creator<SixRoomUserModel>() {
        @Override
        public SixRoomUserModel createFromParcel(Parcel in) {
            return new SixRoomUserModel(in);
        }

        @Override
        public SixRoomUserModel[] newArray(int size) {
            return new SixRoomUserModel[size];
        }
    };

    @Override
    public int describeContents() {
        // Returns 0 because none of the fields is a file descriptor.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(id);
        dest.writeString(unionid);
        dest.writeString(openid);
        dest.writeString(password_hash);
        dest.writeString(password_reset_token);
        dest.writeInt(type);
        dest.writeDouble(money);
        dest.writeInt(credit);
        dest.writeInt(coin);
        dest.writeString(avatar_id);
        dest.writeString(avatar_url);
        dest.writeString(nickname);
        dest.writeString(realname);
        dest.writeInt(sex);
        dest.writeLong(birth);
        dest.writeString(mobile);
        dest.writeString(email);
        dest.writeString(weixin);
        dest.writeString(qq);
        dest.writeString(country_id);
        dest.writeString(province_id);
        dest.writeString(city_id);
        dest.writeString(district_id);
        dest.writeString(language);
        dest.writeString(country_name);
        dest.writeString(province_name);
        dest.writeString(city_name);
        dest.writeString(district_name);
        dest.writeString(address);
        dest.writeString(profile);
        dest.writeString(sign);
        dest.writeString(tag);
        dest.writeString(remark);
        dest.writeString(platform);
        dest.writeString(device_id);
        // shield, add_time and update_time are written as int, long, long, matching the reads in
        // the constructor.
        dest.writeInt(shield);
        dest.writeLong(add_time);
        dest.writeLong(update_time);
        dest.writeString(amount);
        dest.writeInt(follow);
        dest.writeInt(following);
        dest.writeInt(follower);
        dest.writeInt(active);
        // status is written last. A new field must be appended at the same position here and in
        // the constructor, or older data will shift.
        dest.writeInt(status);
    }
}
