/*
 * Stand-in (stubs/) for part of Google Play services, which cannot run here: only the members that
 * Chromecast_Handler calls, in the public API's form, working against StandInChromecast.
 */
package com.google.android.gms.cast;

import com.google.android.gms.common.api.Api;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.Result;
import com.google.android.gms.common.api.Status;

import java.io.IOException;

/**
 * The Cast API: launches a receiver app on a connected Chromecast and exchanges messages with it.
 * Its calls go to the stand-in Chromecast.
 */
public final class Cast {

    public static final Api<CastOptions> API = new Api<>();

    public static final CastApi CastApi = new StandInChromecast();

    private Cast() {
    }

    public interface CastApi {
        PendingResult<ApplicationConnectionResult> launchApplication(GoogleApiClient client, String applicationId);

        PendingResult<Status> stopApplication(GoogleApiClient client, String sessionId);

        PendingResult<Status> sendMessage(GoogleApiClient client, String namespace, String message);

        void setMessageReceivedCallbacks(GoogleApiClient client, String namespace, MessageReceivedCallback callbacks) throws IOException;

        void removeMessageReceivedCallbacks(GoogleApiClient client, String namespace) throws IOException;
    }

    public interface MessageReceivedCallback {
        void onMessageReceived(CastDevice castDevice, String namespace, String message);
    }

    public interface ApplicationConnectionResult extends Result {
        String getSessionId();
    }

    /** Hears of the device's state; the handler overrides nothing. */
    public static class Listener {
    }

    public static final class CastOptions implements Api.ApiOptions.HasOptions {

        final CastDevice device;

        private CastOptions(CastDevice device) {
            this.device = device;
        }

        public static Builder builder(CastDevice castDevice, Listener castListener) {
            return new Builder(castDevice);
        }

        public static final class Builder {

            private final CastDevice device;

            private Builder(CastDevice device) {
                this.device = device;
            }

            public CastOptions build() {
                return new CastOptions(device);
            }
        }
    }
}
