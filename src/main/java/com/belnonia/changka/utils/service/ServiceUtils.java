/*
 * Checks whether a service class is running by asking the ActivityManager for the running
 * services.
 */
package com.belnonia.changka.utils.service;

import android.app.ActivityManager;
import android.content.Context;

import java.util.List;

/**
 * 系统Service工具类
 */
public class ServiceUtils {
	
	/** 
     * 判断服务是否运行 
     *  
     * @param serviceClass 要检查的服务类
     * @return 服务正在运行时返回true
     */  
    public static boolean isServiceRunning(Context context, Class<?> serviceClass) {
        ActivityManager activityManager = (ActivityManager) context  
                .getSystemService(Context.ACTIVITY_SERVICE);  
        // Integer.MAX_VALUE as the limit asks for every entry; matching is by fully qualified
        // class name, and the loop stops at the first hit.
        List<ActivityManager.RunningServiceInfo> serviceList = activityManager  
                .getRunningServices(Integer.MAX_VALUE);  
        boolean isRunning = false;  
        for (ActivityManager.RunningServiceInfo info : serviceList) {
            if (serviceClass.getName().equals(info.service.getClassName())) {
                isRunning = true;  
                break;  
            }  
        }  
        return isRunning;  
    }
}
