/*
 * Kinds of connection a device can have, from none to mobile generations.
 */
package com.belnonia.changka.data.net;

public enum NetworkType {
    NONE, ETHERNET, WIFI, OTHERS, MOBILE_2G, MOBILE_3G, MOBILE_4G
}
