/*
 * Holds one last-known location string in a singleton. locate asks each enabled provider, in the
 * order LocationManager lists them, for its last fix and stores the first non-null one.
 * getLocation returns whatever was stored; the value stays as it was when no provider has a fix or
 * the permission is missing.
 */
package com.baidu.iov.dueros.activate.config;

import android.annotation.SuppressLint;
import android.content.Context;
import android.location.Location;
import android.location.LocationManager;

import com.baidu.iov.dueros.activate.util.Logger;

/**
 * Keeps the last known location, as "longitude,latitude"; empty while none is known.
 */
public final class LocationHelper {
    private static final LocationHelper INSTANCE = new LocationHelper();

    private String location = "";

    private LocationHelper() {
    }

    public static LocationHelper getInstance() {
        return INSTANCE;
    }

    @SuppressLint("MissingPermission")
    public void locate(Context context) {
        LocationManager manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        try {
            for (String provider : manager.getProviders(true)) {
                Location last = manager.getLastKnownLocation(provider);
                if (last != null) {
                    // Longitude comes first: a fix at longitude 116.4 and latitude 39.9 is stored
                    // as "116.4,39.9".
                    location = last.getLongitude() + "," + last.getLatitude();
                    return;
                }
            }
        } catch (SecurityException e) {
            // Without the location permission the query throws; the error is only logged and the
            // stored value is left unchanged.
            Logger.e("locate: " + e);
        }
    }

    public String getLocation() {
        return location;
    }
}
