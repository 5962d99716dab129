/*
 * Wraps one LocationClient for a single fix: the constructor configures it and registers the
 * listener, startLocation starts the request, and the listener stops the client before reporting.
 * release stops the client and drops both fields, after which startLocation does nothing and a
 * late fix is not reported.
 */
package com.belnonia.changka.utils;

import android.content.Context;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;

/**
 * One-shot device location through the Baidu location client: the first fix goes to the callback
 * as latitude/longitude strings (bd09ll), then the client stops.
 */
public class LocationHelper {

    public interface LocationCallback {
        void onLocation(String latitude, String longitude);

        void onError(String error);
    }

    /** The value Baidu reports for a coordinate it could not determine. */
    private static final double INVALID_COORDINATE = 4.9E-324;

    private LocationClient locationClient;
    private LocationCallback callback;

    public LocationHelper(Context context, LocationCallback callback) {
        this.callback = callback;
        // The client holds the application context, not the passed one, so it does not keep a
        // passed Activity alive.
        locationClient = new LocationClient(context.getApplicationContext());
        LocationClientOption option = new LocationClientOption();
        option.setOpenGps(true);
        option.setCoorType("bd09ll");
        // A scan span of 0, together with the stop in the listener, keeps this to one fix.
        option.setScanSpan(0);
        locationClient.setLocOption(option);
        locationClient.registerLocationListener(new BDLocationListener() {
            @Override
            public void onReceiveLocation(BDLocation location) {
                // Stopping first means no further fixes arrive; the null check covers a fix that
                // arrives after release.
                if (locationClient != null) {
                    locationClient.stop();
                }
                // Read into a local so the null check and the call below use the same reference.
                LocationCallback target = LocationHelper.this.callback;
                if (target == null) {
                    return;
                }
                if (location == null || location.getLatitude() == INVALID_COORDINATE
                        || location.getLongitude() == INVALID_COORDINATE) {
                    target.onError("location unavailable");
                } else {
                    // String.valueOf gives Java's double text; for example 39.915 becomes
                    // "39.915".
                    target.onLocation(String.valueOf(location.getLatitude()), String.valueOf(location.getLongitude()));
                }
            }
        });
    }

    /**
     * After release the client is null and this call does nothing.
     */
    public void startLocation(Context context) {
        if (locationClient != null) {
            locationClient.start();
        }
    }

    public void release() {
        if (locationClient != null) {
            locationClient.stop();
        }
        locationClient = null;
        callback = null;
    }
}
