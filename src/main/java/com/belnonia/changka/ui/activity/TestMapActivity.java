/*
 * Starts a Baidu LocationClient that logs the city and coordinates of the first fix and then stops
 * itself. It also listens for three SDK status broadcasts and logs them. onCreate registers the
 * receiver and starts the client, and onDestroy undoes both, so they last as long as the activity.
 */
package com.belnonia.changka.ui.activity;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.util.Log;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;

public class TestMapActivity extends Activity
{

    /**
     * Created and registered in onCreate, and unregistered in onDestroy.
     */
    private SDKReceiver sdkReceiver;

    private LocationClient locationClient;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        // These action strings must match the ones compared in SDKReceiver.onReceive.
        IntentFilter iFilter = new IntentFilter();
        iFilter.addAction("permission check ok");
        iFilter.addAction("permission check error");
        iFilter.addAction("network error");
        sdkReceiver = new SDKReceiver();
        registerReceiver(sdkReceiver, iFilter);

        locationClient = new LocationClient(this);
        locationClient.registerLocationListener(new BDLocationListener()
        {
            @Override
            public void onReceiveLocation(BDLocation bdLocation)
            {
                Log.i("SamTest", "City : " + bdLocation.getCity());
                Log.i("SamTest", "Lat : " + bdLocation.getLatitude());
                Log.i("SamTest", "Long : " + bdLocation.getLongitude());
                // Stopping here keeps only the first fix, even though the scan span below asks for
                // repeated fixes.
                locationClient.stop();
            }
        });
        LocationClientOption option = new LocationClientOption();
        option.setOpenGps(true);
        // bd09ll is Baidu's own latitude/longitude coordinate system.
        option.setCoorType("bd09ll");
        // A 1000 ms span asks for a new fix every second until stop is called.
        option.setScanSpan(1000);
        locationClient.setLocOption(option);
        locationClient.start();
    }

    @Override
    protected void onResume()
    {
        super.onResume();
    }

    @Override
    protected void onDestroy()
    {
        // Stops the client in case no fix arrived before the activity closed.
        locationClient.stop();
        super.onDestroy();
        unregisterReceiver(sdkReceiver);
    }

    /**
     * 构造广播监听类，监听 SDK key 验证以及网络异常广播
     */
    public class SDKReceiver extends BroadcastReceiver
    {
        public void onReceive(Context context, Intent intent)
        {
            String s = intent.getAction();
            Log.i("SamTest", "action: " + s);
            // The filter only delivers the three registered actions, so s matches one of these
            // branches.
            if (s.equals("permission check error"))
            {
                Log.i("SamTest", "验证出错");
            }
            else if (s.equals("permission check ok"))
            {
                Log.i("SamTest", "验证成功");
            }
            else if (s.equals("network error"))
            {
                Log.i("SamTest", "网络出错");
            }
        }
    }
}
