package com.galsario.stadtlandfluss;

import android.graphics.Color;
import android.os.Bundle;

import androidx.mediarouter.media.MediaRouteSelector;
import androidx.mediarouter.media.MediaRouter;

import com.google.android.gms.cast.Cast;
import com.google.android.gms.cast.CastDevice;
import com.google.android.gms.cast.CastMediaControlIntent;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.ResultCallback;

import java.io.IOException;
import java.util.ArrayList;

/**
 * The phone's side of the Chromecast connection. It lists the phone's own route and every cast
 * route of the receiver app, joins the route that is selected, launches the receiver app there
 * and carries the game's messages over FamilyGameChannel. Game_Activity drives it from onCreate,
 * onStart, onStop and onDestroy.
 */
public class Chromecast_Handler {

    /**
     * Cast application id of the receiver app that plays the game on the Chromecast.
     */
    public static final String APP_ID = "5E3D1A7C";

    private static Chromecast_Handler instance = new Chromecast_Handler();

    private Chromecast_Handler()
    {

    }

    // Call to get the single instance of the class
    public static Chromecast_Handler getInstance()
    {
        return instance;
    }

    private Game_Activity mActivity;
    private MediaRouter mMediaRouter;
    private MediaRouteSelector mMediaRouteSelector;
    private final MediaRouter.Callback mMediaRouterCallback = new CastRouterCallback();

    /**
     * The routes CastRoutesAdapter shows: the phone's own route first, then every cast route.
     * selectRoute(int) takes a position of this list.
     */
    private final ArrayList<MediaRouter.RouteInfo> routes = new ArrayList<>();

    private GoogleApiClient mApiClient;
    private FamilyGameChannel mChannel;
    private String mSessionId;

    public void init_Chromecast(Game_Activity act)
    {
        mActivity = act;
        // Routers are per context: a new activity's router takes the callback from the old one.
        MediaRouter router = MediaRouter.getInstance(act);
        if (mMediaRouter != null && mMediaRouter != router)
        {
            mMediaRouter.removeCallback(mMediaRouterCallback);
        }
        mMediaRouter = router;
        mMediaRouteSelector = new MediaRouteSelector.Builder()
                .addControlCategory(CastMediaControlIntent.categoryForCast(APP_ID))
                .build();

        // The default route is the phone itself; selecting it leaves the Chromecast.
        act.telefon_route = mMediaRouter.getDefaultRoute();

        routes.clear();
        routes.add(act.telefon_route);
        for (MediaRouter.RouteInfo route : mMediaRouter.getRoutes())
        {
            if (!route.isDefault() && route.matchesSelector(mMediaRouteSelector))
            {
                routes.add(route);
            }
        }
    }

    public ArrayList<MediaRouter.RouteInfo> getRoutes()
    {
        return routes;
    }

    public MediaRouteSelector getMediaRouteSelector()
    {
        return mMediaRouteSelector;
    }

    public void selectRoute(int position)
    {
        selectRoute(routes.get(position));
    }

    public void selectRoute(MediaRouter.RouteInfo route)
    {
        mMediaRouter.selectRoute(route);
    }

    /**
     * Sends on the channel's namespace while the receiver app runs; otherwise nothing is sent.
     */
    public void sendMessage(String message)
    {
        if (mApiClient != null && mChannel != null)
        {
            Cast.CastApi.sendMessage(mApiClient, mChannel.getNamespace(), message);
        }
    }

    public void onStart()
    {
        mMediaRouter.addCallback(mMediaRouteSelector, mMediaRouterCallback, MediaRouter.CALLBACK_FLAG_REQUEST_DISCOVERY);
    }

    /**
     * Switches discovery off. The callback stays, without flags (the router only adds flags), so
     * that a route that vanishes or is left while the activity is stopped is still heard.
     */
    public void onStop()
    {
        mMediaRouter.removeCallback(mMediaRouterCallback);
        mMediaRouter.addCallback(mMediaRouteSelector, mMediaRouterCallback);
    }

    /**
     * Returns the router to the phone's route, so that a later tap on the Chromecast selects it
     * again, and disconnects. Safe to call when nothing is connected.
     */
    public void teardown()
    {
        selectRoute(mActivity.telefon_route);
        disconnect();
    }

    /**
     * Stops the receiver app, unregisters the channel, disconnects and forgets the device.
     */
    private void disconnect()
    {
        if (mApiClient != null)
        {
            if (mChannel != null && mApiClient.isConnected())
            {
                Cast.CastApi.stopApplication(mApiClient, mSessionId);
                try
                {
                    Cast.CastApi.removeMessageReceivedCallbacks(mApiClient, mChannel.getNamespace());
                }
                catch (IOException e)
                {
                    // The connection ends below either way.
                }
            }
            mApiClient.disconnect();
        }
        mApiClient = null;
        mChannel = null;
        mSessionId = null;
    }

    /**
     * Joins the Chromecast of a selected cast route. The wait dialog stays until the receiver
     * sends GST.
     */
    private void connect(CastDevice device)
    {
        mActivity.showLoadingDialog(mActivity.getString(R.string.dialog_loading), mActivity.getString(R.string.popup_pleasewait));

        ConnectionCallbacks callbacks = new ConnectionCallbacks();
        mApiClient = new GoogleApiClient.Builder(mActivity)
                .addApi(Cast.API, Cast.CastOptions.builder(device, new Cast.Listener()).build())
                .addConnectionCallbacks(callbacks)
                .addOnConnectionFailedListener(callbacks)
                .build();
        mApiClient.connect();
    }

    /**
     * Ends a connection or launch that failed by leaving the cast route, which tears down.
     */
    private void leave()
    {
        mActivity.closeLoadingDialog();
        selectRoute(mActivity.telefon_route);
    }

    /**
     * The join message: id, name, icon id and the icon colour's r, g and b, each ';'-terminated.
     */
    private void sendLogin()
    {
        Settings settings = Settings.getInstance();
        int color = settings.userIconColor;
        sendMessage("LOG;" + settings.id + ";" + settings.userName + ";" + settings.userIconId + ";"
                + Color.red(color) + ";" + Color.green(color) + ";"
                + Color.blue(color) + ";");
    }

    private class ConnectionCallbacks implements GoogleApiClient.ConnectionCallbacks, GoogleApiClient.OnConnectionFailedListener
    {
        @Override
        public void onConnected(Bundle connectionHint)
        {
            Cast.CastApi.launchApplication(mApiClient, APP_ID).setResultCallback(new ResultCallback<Cast.ApplicationConnectionResult>() {
                @Override
                public void onResult(Cast.ApplicationConnectionResult result) {
                    if (!result.getStatus().isSuccess() || mApiClient == null)
                    {
                        leave();
                        return;
                    }
                    mSessionId = result.getSessionId();
                    FamilyGameChannel channel = new FamilyGameChannel(mActivity);
                    try
                    {
                        Cast.CastApi.setMessageReceivedCallbacks(mApiClient, channel.getNamespace(), channel);
                    }
                    catch (IOException e)
                    {
                        leave();
                        return;
                    }
                    mChannel = channel;
                    sendLogin();
                }
            });
        }

        @Override
        public void onConnectionSuspended(int cause)
        {
            leave();
        }

        @Override
        public void onConnectionFailed(ConnectionResult result)
        {
            leave();
        }
    }

    private class CastRouterCallback extends MediaRouter.Callback
    {
        @Override
        public void onRouteAdded(MediaRouter router, MediaRouter.RouteInfo route)
        {
            if (!routes.contains(route))
            {
                routes.add(route);
                mActivity.onCastDeviceFound(route);
            }
        }

        @Override
        public void onRouteRemoved(MediaRouter router, MediaRouter.RouteInfo route)
        {
            if (routes.remove(route))
            {
                mActivity.onCastDeviceRemoved(route);
            }
        }

        @Override
        public void onRouteSelected(MediaRouter router, MediaRouter.RouteInfo route)
        {
            connect(CastDevice.getFromBundle(route.getExtras()));
        }

        // Registered with the cast selector, this hears the cast route unselected, not the
        // phone's route selected.
        @Override
        public void onRouteUnselected(MediaRouter router, MediaRouter.RouteInfo route)
        {
            disconnect();
        }
    }
}
