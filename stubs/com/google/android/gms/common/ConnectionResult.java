/*
 * Stand-in (stubs/) for part of Google Play services, which cannot run here: only the members that
 * Chromecast_Handler calls, in the public API's form, working against StandInChromecast.
 */
package com.google.android.gms.common;

/**
 * Why a GoogleApiClient could not connect.
 */
public final class ConnectionResult {

    /** The device could not be reached. */
    public static final int NETWORK_ERROR = 7;

    public ConnectionResult(int statusCode) {
    }
}
