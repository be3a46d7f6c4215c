/*
 * Stand-in (stubs/) for part of Google Play services, which cannot run here: only the members that
 * Chromecast_Handler calls, in the public API's form, working against StandInChromecast.
 */
package com.google.android.gms.common.api;

/**
 * An API that a GoogleApiClient can be built with, such as Cast.API.
 */
public final class Api<O extends Api.ApiOptions> {

    public interface ApiOptions {
        interface HasOptions extends ApiOptions {
        }
    }
}
