/*
 * Stand-in (stubs/) for part of Google Play services, which cannot run here: only the members that
 * Chromecast_Handler calls, in the public API's form, working against StandInChromecast.
 */
package com.google.android.gms.cast;

import android.os.Bundle;

/**
 * A Chromecast, as a cast route carries it in its extras.
 */
public class CastDevice {

    private static final String EXTRA_CAST_DEVICE_ID = "com.google.android.gms.cast.EXTRA_CAST_DEVICE_ID";

    final String deviceId;

    CastDevice(String deviceId) {
        this.deviceId = deviceId;
    }

    /** The device of a route's extras, or null where they hold none. */
    public static CastDevice getFromBundle(Bundle extras) {
        if (extras == null || !extras.containsKey(EXTRA_CAST_DEVICE_ID)) {
            return null;
        }
        return new CastDevice(extras.getString(EXTRA_CAST_DEVICE_ID));
    }

    public void putInBundle(Bundle bundle) {
        bundle.putString(EXTRA_CAST_DEVICE_ID, deviceId);
    }
}
