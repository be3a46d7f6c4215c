/*
 * Stand-in (stubs/) for part of Google Play services, which cannot run here: only the members that
 * Chromecast_Handler calls, in the public API's form, working against StandInChromecast.
 */
package com.google.android.gms.cast;

/**
 * The media route category under which Chromecasts that can run a receiver app are published.
 */
public final class CastMediaControlIntent {

    public static final String CATEGORY_CAST = "com.google.android.gms.cast.CATEGORY_CAST";

    public static String categoryForCast(String applicationId) {
        return CATEGORY_CAST + "/" + applicationId;
    }
}
