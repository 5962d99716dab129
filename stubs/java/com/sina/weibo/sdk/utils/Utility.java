// Stand-in for the Weibo SDK's Utility helpers.
package com.sina.weibo.sdk.utils;

import java.util.UUID;

public class Utility {
    /** A fresh identifier for a shared object. */
    public static String generateGUID() {
        return UUID.randomUUID().toString();
    }
}
