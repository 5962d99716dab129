// Stand-in for the Baidu Map SDK's SDKInitializer. There is no map engine and no key check here,
// so initializing has nothing to set up (the location stand-in needs none).
package com.baidu.mapapi;

import android.content.Context;

public class SDKInitializer {
    public static void initialize(Context context) {
    }
}
