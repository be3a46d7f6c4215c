/*
 * Stand-in (stubs/) for a Chromecast on the network and for the part of Google Play services that
 * publishes it as a media route; neither can run here. A run or a test switches it on and off,
 * reads the messages that the app sends and gives it receiver messages to deliver. It plays no
 * part of the game and answers nothing by itself.
 */
package com.google.android.gms.cast;

import android.content.Context;
import android.content.IntentFilter;
import android.os.Bundle;

import androidx.mediarouter.media.MediaRouteDescriptor;
import androidx.mediarouter.media.MediaRouteDiscoveryRequest;
import androidx.mediarouter.media.MediaRouteProvider;
import androidx.mediarouter.media.MediaRouteProviderDescriptor;
import androidx.mediarouter.media.MediaRouter;

import com.google.android.gms.common.api.Api;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.Status;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public final class StandInChromecast implements Cast.CastApi {

    public static final String NAME = "Wohnzimmer";
    public static final String DESCRIPTION = "Chromecast";

    private static final CastDevice DEVICE = new CastDevice("stand-in-chromecast");
    /** CastStatusCodes.APPLICATION_NOT_FOUND and NOT_ALLOWED of the Cast API. */
    private static final int APPLICATION_NOT_FOUND = 2004, NOT_ALLOWED = 2003;

    private static MediaRouter router;
    private static Provider provider;
    private static List<String> receiverApps = new ArrayList<>();
    private static String runningApp;
    private static int sessions;
    private static String session;
    private static String namespace;
    private static Cast.MessageReceivedCallback callback;
    private static final List<String> messages = new ArrayList<>();

    StandInChromecast() {
    }

    /**
     * Switches the device on with the receiver apps that it can launch, and publishes its route.
     * It starts with no app running and no messages.
     */
    public static void switchOn(Context context, String... receiverAppIds) {
        switchOff();
        receiverApps = Arrays.asList(receiverAppIds);
        messages.clear();
        router = MediaRouter.getInstance(context);
        provider = new Provider(context);
        router.addProvider(provider);
    }

    /** Removes the device's route; whatever ran on it stops. */
    public static void switchOff() {
        if (provider != null) {
            router.removeProvider(provider);
        }
        provider = null;
        runningApp = null;
        callback = null;
    }

    /** The messages that the app sent to the receiver app, in order. */
    public static List<String> messages() {
        return messages;
    }

    /** The receiver app that runs, or null. */
    public static String runningApp() {
        return runningApp;
    }

    /** Hands a message of the receiver app to the app's registered callback, as the Cast API does. */
    public static void deliver(String message) {
        if (callback == null) {
            throw new IllegalStateException("no app listens to the receiver app");
        }
        callback.onMessageReceived(DEVICE, namespace, message);
    }

    /** Stand-in wiring for GoogleApiClient.connect: whether the options name this device while it is on. */
    public static boolean reachable(Api.ApiOptions options) {
        return provider != null && options instanceof Cast.CastOptions
                && DEVICE.deviceId.equals(((Cast.CastOptions) options).device.deviceId);
    }

    @Override
    public PendingResult<Cast.ApplicationConnectionResult> launchApplication(GoogleApiClient client, String applicationId) {
        final boolean launched = client.isConnected() && receiverApps.contains(applicationId);
        final String sessionId = launched ? "session-" + (++sessions) : null;
        if (launched) {
            runningApp = applicationId;
            session = sessionId;
        }
        return PendingResult.of(new Cast.ApplicationConnectionResult() {
            @Override
            public String getSessionId() {
                return sessionId;
            }

            @Override
            public Status getStatus() {
                return new Status(launched ? 0 : APPLICATION_NOT_FOUND);
            }
        });
    }

    @Override
    public PendingResult<Status> stopApplication(GoogleApiClient client, String sessionId) {
        if (client.isConnected() && sessionId != null && sessionId.equals(session)) {
            runningApp = null;
        }
        return PendingResult.of(new Status(0));
    }

    @Override
    public PendingResult<Status> sendMessage(GoogleApiClient client, String namespace, String message) {
        boolean sent = client.isConnected() && runningApp != null;
        if (sent) {
            messages.add(message);
        }
        return PendingResult.of(new Status(sent ? 0 : NOT_ALLOWED));
    }

    @Override
    public void setMessageReceivedCallbacks(GoogleApiClient client, String namespace, Cast.MessageReceivedCallback callbacks) {
        StandInChromecast.namespace = namespace;
        callback = callbacks;
    }

    @Override
    public void removeMessageReceivedCallbacks(GoogleApiClient client, String namespace) {
        if (namespace.equals(StandInChromecast.namespace)) {
            callback = null;
        }
    }

    /**
     * Publishes the device's route, as Google Play services does on a phone: for every cast
     * category that the app's discovery asks for, with the device in the route's extras.
     */
    private static final class Provider extends MediaRouteProvider {

        Provider(Context context) {
            super(context);
        }

        @Override
        public void onDiscoveryRequestChanged(MediaRouteDiscoveryRequest request) {
            if (request == null) {
                return;
            }
            IntentFilter filter = new IntentFilter();
            for (String category : request.getSelector().getControlCategories()) {
                if (category.startsWith(CastMediaControlIntent.CATEGORY_CAST)) {
                    filter.addCategory(category);
                }
            }
            Bundle extras = new Bundle();
            DEVICE.putInBundle(extras);
            setDescriptor(new MediaRouteProviderDescriptor.Builder()
                    .addRoute(new MediaRouteDescriptor.Builder(DEVICE.deviceId, NAME)
                            .setDescription(DESCRIPTION)
                            .addControlFilter(filter)
                            .setPlaybackType(MediaRouter.RouteInfo.PLAYBACK_TYPE_REMOTE)
                            .setExtras(extras)
                            .build())
                    .build());
        }

        @Override
        public RouteController onCreateRouteController(String routeId) {
            return new RouteController() {
            };
        }
    }
}
