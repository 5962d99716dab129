/*
 * Maps an APN name to a constant. forName trims it and upper-cases it in Locale.US, turns 3GNET
 * and 3GWAP into NET3G and WAP3G (constant names cannot begin with a digit), and otherwise matches
 * by exact name, so " cmwap " gives CMWAP; null or unknown text gives NONE.
 */
package com.belnonia.changka.data.net;

/**
 * The mobile access point (APN) a connection goes through, read from NetworkInfo.getExtraInfo().
 */
public enum AccessPoint {
    NONE, CMNET, CMWAP, UNINET, UNIWAP, NET3G, WAP3G, CTNET, CTWAP;

    public static AccessPoint forName(String name) {
        if (name != null) {
            String key = name.trim().toUpperCase(java.util.Locale.US);
            if (key.equals("3GNET")) {
                return NET3G;
            }
            if (key.equals("3GWAP")) {
                return WAP3G;
            }
            for (AccessPoint accessPoint : values()) {
                if (accessPoint.name().equals(key)) {
                    return accessPoint;
                }
            }
        }
        return NONE;
    }
}
