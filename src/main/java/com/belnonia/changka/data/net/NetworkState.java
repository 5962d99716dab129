/*
 * Snapshot of device connectivity built from Android's NetworkInfo. It records whether the device
 * is connected, the extra info, an access point derived from that info and a coarse network type.
 * from() turns null into a shared EMPTY state and otherwise fills a fresh instance. It maps
 * connectivity types directly and grades mobile subtypes through mobileTypeOf. Two states are
 * equal when connection flag, type and extra info match.
 */
package com.belnonia.changka.data.net;

import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.telephony.TelephonyManager;

public class NetworkState {

    /**
     * Every null NetworkInfo yields this same object: not connected, no extra info, access point
     * and type NONE.
     */
    private static final NetworkState EMPTY = new NetworkState(false, null,
            AccessPoint.NONE, NetworkType.NONE);

    private boolean connected = false;
    private String extraInfo = null;
    private NetworkType type = NetworkType.NONE;
    private AccessPoint accessPoint = AccessPoint.NONE;
    private NetworkInfo networkInfo;

    public static NetworkState from(NetworkInfo info) {
        if (info == null) {
            return EMPTY;
        } else {
            NetworkState networkState = new NetworkState();
            networkState.setConnected(info.isConnected());
            networkState.setExtraInfo(info.getExtraInfo());
            // The access point is looked up through the getter, so a null extra info is replaced
            // by the getter's default before forName sees it.
            networkState.setAccessPoint(AccessPoint.forName(networkState.getExtraInfo()));
            switch (info.getType()) {
                case ConnectivityManager.TYPE_ETHERNET:
                    networkState.setType(NetworkType.ETHERNET);
                    break;
                case ConnectivityManager.TYPE_WIFI:
                    networkState.setType(NetworkType.WIFI);
                    break;
                // Each mobile connectivity variant is graded by its radio subtype rather than
                // reported as one mobile type.
                case ConnectivityManager.TYPE_MOBILE:
                case ConnectivityManager.TYPE_MOBILE_DUN:
                case ConnectivityManager.TYPE_MOBILE_HIPRI:
                case ConnectivityManager.TYPE_MOBILE_MMS:
                case ConnectivityManager.TYPE_MOBILE_SUPL:
                    networkState.setType(mobileTypeOf(info.getSubtype()));
                    break;
                // Connectivity types not listed, for example Bluetooth, are reported as OTHERS.
                default:
                    networkState.setType(NetworkType.OTHERS);
                    break;
            }
            networkState.setNetworkInfo(info);
            return networkState;
        }
    }

    private static NetworkType mobileTypeOf(int subtype) {
        NetworkType type = NetworkType.NONE;
        switch (subtype) {
            // An unknown subtype is grouped with the 2G technologies, so a mobile link whose radio
            // cannot be identified reports MOBILE_2G.
            case TelephonyManager.NETWORK_TYPE_UNKNOWN:
            case TelephonyManager.NETWORK_TYPE_1xRTT:
            case TelephonyManager.NETWORK_TYPE_CDMA:
            case TelephonyManager.NETWORK_TYPE_EDGE:
            case TelephonyManager.NETWORK_TYPE_GPRS:
            case TelephonyManager.NETWORK_TYPE_IDEN:
                type = NetworkType.MOBILE_2G;
                break;

            case TelephonyManager.NETWORK_TYPE_EVDO_0:
            case TelephonyManager.NETWORK_TYPE_EVDO_A:
            case TelephonyManager.NETWORK_TYPE_EVDO_B:
            case TelephonyManager.NETWORK_TYPE_HSDPA:
            case TelephonyManager.NETWORK_TYPE_HSPA:
            case TelephonyManager.NETWORK_TYPE_HSUPA:
            case TelephonyManager.NETWORK_TYPE_UMTS:
            case TelephonyManager.NETWORK_TYPE_EHRPD:
            case TelephonyManager.NETWORK_TYPE_HSPAP:
                type = NetworkType.MOBILE_3G;
                break;
            // LTE is the only subtype mapped to MOBILE_4G; any subtype not listed in this switch
            // becomes OTHERS.
            case TelephonyManager.NETWORK_TYPE_LTE:
                type = NetworkType.MOBILE_4G;
                break;
            default:
                type = NetworkType.OTHERS;
                break;
        }
        return type;
    }

    /**
     * Construction is private, so instances come only from from() and the EMPTY constant.
     */
    private NetworkState() {
    }

    private NetworkState(boolean connected, String extraInfo, AccessPoint access, NetworkType type) {
        setConnected(connected);
        setExtraInfo(extraInfo);
        setAccessPoint(access);
        setType(type);
    }

    @Override
    public boolean equals(Object another) {
        // 如果是同一个对象的引用
        if (this == another) return true;

        // 如果类对象不同
        else if (!(another instanceof NetworkState)) return false;

        // 如果类对象相同
        else {
            NetworkState another_ = (NetworkState) another;

            // Equality ignores the access point and the stored NetworkInfo. Extra info is compared
            // through its getter, so a null value is normalised before comparing.
            return another_.getConnected() == getConnected()
                    && another_.getType().equals(getType())
                    && another_.getExtraInfo().equals(getExtraInfo());
        }

    }

    public boolean getConnected() {
        return connected;
    }

    public void setConnected(boolean connected) {
        this.connected = connected;
    }

    /**
     * Never returns null; a missing value is replaced by an empty string.
     */
    public String getExtraInfo() {
        return extraInfo == null ? "" : extraInfo;
    }

    public void setExtraInfo(String extraInfo) {
        this.extraInfo = extraInfo;
    }

    public NetworkType getType() {
        return type;
    }

    public void setType(NetworkType type) {
        this.type = type;
    }

    public void setAccessPoint(AccessPoint accessPoint) {
        this.accessPoint = accessPoint;
    }

    public void setNetworkInfo(NetworkInfo networkInfo) {
        this.networkInfo = networkInfo;
    }

    @Override
    public String toString() {
        // The raw extraInfo field is appended, not the getter's value, so a missing extra info
        // prints as null.
        StringBuilder builder = new StringBuilder();
        builder.append("NetworkState [");
        builder.append("connected=");
        builder.append(connected);
        builder.append("");
        builder.append(extraInfo);
        builder.append(", type=");
        builder.append(type);
        builder.append(", accessPoint=");
        builder.append(accessPoint);
        builder.append("]");
        return builder.toString();
    }

}
