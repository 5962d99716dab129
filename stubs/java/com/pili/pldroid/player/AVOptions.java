// Stand-in for the PLDroid player's AVOptions: named integer options. The player stand-in reads
// "timeout" (connect timeout, ms) and "start-on-prepared" (video views start by themselves once
// prepared unless it is 0).
package com.pili.pldroid.player;

import java.util.HashMap;
import java.util.Map;

public class AVOptions {
    private final Map<String, Integer> integers = new HashMap<String, Integer>();

    public void setInteger(String key, int value) {
        integers.put(key, value);
    }

    public int getInteger(String key, int defaultValue) {
        Integer value = integers.get(key);
        return value == null ? defaultValue : value;
    }
}
