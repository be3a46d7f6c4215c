/*
 * Stand-in (stubs/) for part of Google Play services, which cannot run here: only the members that
 * Chromecast_Handler calls, in the public API's form, working against StandInChromecast.
 */
package com.google.android.gms.common.api;

/**
 * The outcome of a call that answers later.
 */
public interface Result {
    Status getStatus();
}
