/*
 * Static helpers that return memory sizes in whole megabytes, logging each one only while a shared
 * flag set by enableLog is on, plus a call that ends the current process.
 */
package com.evlavan.easyclass;

import android.os.Debug;
import android.util.Log;

public class MemoryManager {
    private static final String TAG = "MemoryManager";
    /**
     * Defaults to true, so figures are logged until enableLog(false) is called.
     */
    private static boolean enable = true;

    /**
     * 开启日志
     */
    public static void enableLog(boolean enable) {
        MemoryManager.enable = enable;
    }

    /**
     * @Title: killProcess
     * @Description: 杀死进程
     */
    public static void killProcess() {
        android.os.Process.killProcess(android.os.Process.myPid());
    }
    /**
     * @Title: getUsedMemory
     * @Description: 获取已上内存
     * @return int 已上内存
     */
    public static int getUsedMemory() {
        // Native heap bytes are divided down and truncated, so 3,670,016 bytes gives 3 MB and
        // anything under 1 MB gives 0.
        int usedMemory = (int) (Debug.getNativeHeapAllocatedSize() / (1024 * 1024));
        if (enable) {
            Log.i(TAG, "usedMemory: " + usedMemory + "MB");
        }
        return usedMemory;
    }
    /**
     * 获取已上内存
     * @param prefix 打印信息前缀
     * @return 已上内存（MB）
     */
    public static int getUsedMemory(String prefix) {
        int usedMemory = (int) (Debug.getNativeHeapAllocatedSize() / (1024 * 1024));
        if (enable) {
            Log.i(TAG, prefix + " usedMemory: " + usedMemory + "MB");
        }
        return usedMemory;
    }
    /**
     * 获取虚拟机可用的最大内存（MB）
     */
    public static int getMemoryAmounts() {
        // This is the Java heap ceiling, unlike the native heap figures above.
        int MemoryAmounts = (int) (Runtime.getRuntime().maxMemory() / (1024 * 1024));
        if (enable) {
            Log.i(TAG, "MemoryAmounts: " + MemoryAmounts);
        }
        return MemoryAmounts;
    }

}
