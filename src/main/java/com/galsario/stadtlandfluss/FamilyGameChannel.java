/*
 * Receives text messages from the cast receiver app on one custom namespace and dispatches them by
 * their prefix. A message starting with "1" loses that digit and goes to the activity's game1 for
 * game-specific handling. Any other message is dispatched on its first three characters. GST
 * closes the loading dialog and starts game 1. STD resets the state machine to INIT, shows a
 * shutdown alert and switches the cast route. Several other codes are accepted and ignored.
 */
package com.galsario.stadtlandfluss;

import android.app.AlertDialog;
import android.content.DialogInterface;

import com.google.android.gms.cast.Cast;
import com.google.android.gms.cast.CastDevice;

/**
 * Custom message channel
 */
class FamilyGameChannel implements Cast.MessageReceivedCallback {
    Game_Activity mActivity;

    public FamilyGameChannel(Game_Activity act) {
        mActivity = act;
    }

    /**
     * @return custom namespace
     */
    public String getNamespace() {
        // The receiver app must send on this same namespace string for its messages to reach
        // onMessageReceived.
        return "urn:x-cast:com.example.custom";
    }

    /**
     * Receive message from the receiver app
     */
    @Override
    public void onMessageReceived(CastDevice castDevice, String namespace, String message) {
        // Every message needs at least three characters, or substring throws here before any
        // dispatch.
        String identifier = message.substring(0,3);

        if(message.substring(0,1).equals("1")) {
            mActivity.game1.handleMessages(message.substring(1));

        } else {
            switch (identifier) {

                case "LIL":
                    break;

                /* Start Game */
                case "GST":
                    mActivity.closeLoadingDialog();
                    mActivity.game1.startGame();
                    break;

                case "GAP":
                    // Split the message into its three ';'-separated parts
                    int indexofmsg1 = message.indexOf(";", 3);
                    String msg1= message.substring(3,indexofmsg1);
                    String msg2= message.substring(indexofmsg1+1, message.indexOf(";",indexofmsg1+1));
                    String msg3= message.substring(message.indexOf(";",indexofmsg1+1)+1);

                    break;

                /* shutdown */
                case "STD":
                    StateMachine.getInstance().switchState(GameState.INIT);

                    mActivity.closeLoadingDialog();

                    AlertDialog.Builder builder = new AlertDialog.Builder(mActivity);
                    builder.setTitle(mActivity.getString(R.string.popup_shutdown));
                    // The text follows the code and its ';'.
                    builder.setMessage(message.substring(Math.min(4, message.length())));
                    builder.setNeutralButton(mActivity.getString(R.string.popup_close), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            mActivity.closeAlerts();
                        }
                    });
                    // The alert is kept in mActivity.alert so that closeAlerts, called from its
                    // button, can dismiss it later.
                    mActivity.alert = builder.create();
                    mActivity.alert.show();

                    Chromecast_Handler.getInstance().selectRoute(mActivity.telefon_route);
                    break;

                case "GAS":
                    break;

                case "GAC":
                    break;

                case "GAF":
                    break;

                default:
                    // Unlisted codes throw, so each new receiver code needs its own case here,
                    // even if it is only ignored.
                    throw new IllegalArgumentException("Invalid index: " + identifier);
            }
        }
    }
}
