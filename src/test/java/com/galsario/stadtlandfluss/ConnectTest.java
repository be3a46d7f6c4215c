package com.galsario.stadtlandfluss;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.res.Configuration;
import android.widget.ListView;
import android.widget.TextView;

import androidx.core.view.MenuItemCompat;
import androidx.mediarouter.app.MediaRouteActionProvider;
import androidx.mediarouter.media.MediaRouter;

import com.google.android.gms.cast.StandInChromecast;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

public class ConnectTest extends AppTestBase {

    @Test
    public void tappingTheChromecastJoinsAndGstStartsGame1() {
        launchGame();
        StandInChromecast.switchOn(app, Chromecast_Handler.APP_ID);
        idle();
        clickItem(R.id.list_castdevices, 1);
        assertEquals(Chromecast_Handler.APP_ID, StandInChromecast.runningApp());
        // The join message carries the saved values from launchGame. Icon colour 0xFF00FF00 splits
        // into r 0, g 255 and b 0.
        assertEquals("LOG;" + Settings.getInstance().id + ";Anna;2;0;255;0;", StandInChromecast.messages().get(0));
        StandInChromecast.deliver("GST");
        idle();
        assertEquals(GameState.GAME1_SELECTCATEGORIES, StateMachine.getInstance().getState());
        // GST leads to the selection page with the seven default categories.
        assertEquals(7, ((android.widget.ListView) view(R.id.game1_selectcategories_list_categories)).getAdapter().getCount());
    }

    /** Rows the device list shows. */
    private ListView devices() {
        ListView list = view(R.id.list_castdevices);
        // populateItems lays out the rows, so that row(position) can read a TextView.
        shadowOf(list).populateItems();
        return list;
    }

    private TextView row(int position) {
        return (TextView) devices().getChildAt(position);
    }

    private boolean phoneSelected() {
        // The default route is the phone's, so this is true whenever no cast route is selected.
        return MediaRouter.getInstance(app).getSelectedRoute().isDefault();
    }

    private void switchOnAndTap(String... appIds) {
        StandInChromecast.switchOn(app, appIds);
        idle();
        // Position 1 is the Chromecast's row, after the phone's.
        clickItem(R.id.list_castdevices, 1);
    }

    @Test
    public void deviceListShowsPhoneGreyChromecastOrangeAndFollowsIt() {
        launchGame();
        assertEquals(1, devices().getCount());
        assertEquals(app.getColor(R.color.brightgray), row(0).getCurrentTextColor());
        StandInChromecast.switchOn(app, Chromecast_Handler.APP_ID);
        idle();
        assertEquals(2, devices().getCount());
        assertEquals(StandInChromecast.NAME + " (" + StandInChromecast.DESCRIPTION + ")", row(1).getText().toString());
        assertEquals(app.getColor(R.color.orange), row(1).getCurrentTextColor());
        StandInChromecast.switchOff();
        idle();
        assertEquals(1, devices().getCount());
        // The cast button in the options menu must use the handler's own selector instance, not an
        // equal copy.
        MediaRouteActionProvider castButton = (MediaRouteActionProvider) MenuItemCompat.getActionProvider(
                shadowOf(game).getOptionsMenu().findItem(R.id.media_route_menu_item));
        assertSame(Chromecast_Handler.getInstance().getMediaRouteSelector(), castButton.getRouteSelector());
    }

    @Test
    public void receiverShutdownDisconnectsAndUnknownCodeThrows() {
        joinGame();
        // An unknown message code throws from deliver itself. STD then returns to INIT, shows its
        // text in a popup, stops the receiver app and selects the phone's route.
        assertThrows(IllegalArgumentException.class, () -> StandInChromecast.deliver("XYZ"));
        StandInChromecast.deliver("STD;Receiver closed");
        idle();
        assertEquals(GameState.INIT, StateMachine.getInstance().getState());
        assertTrue(latestAlert().isShowing());
        assertTrue(shadowOf(latestAlert()).getMessage().toString().contains("Receiver closed"));
        assertNull(StandInChromecast.runningApp());
        assertTrue(phoneSelected());
        press(DialogInterface.BUTTON_NEUTRAL);
        // After the popup closes, the Chromecast is still listed, and one tap joins again: 2 join
        // messages in all.
        assertEquals(2, devices().getCount());
        clickItem(R.id.list_castdevices, 1);
        assertEquals(2, logins());
    }

    private long logins() {
        return StandInChromecast.messages().stream().filter(m -> m.startsWith("LOG;")).count();
    }

    @Test
    public void stopEndsDiscoveryStartResumesItDestroyDisconnects() {
        launchGame();
        // While the activity is stopped, a Chromecast switched on is not listed. The restart
        // brings discovery back, and the device appears.
        controller.pause().stop();
        StandInChromecast.switchOn(app, Chromecast_Handler.APP_ID);
        idle();
        assertEquals(1, devices().getCount());
        controller.restart().resume();
        idle();
        assertEquals(2, devices().getCount());
        clickItem(R.id.list_castdevices, 1);
        StandInChromecast.deliver("GST");
        idle();
        // Turning the phone keeps the game going.
        Configuration landscape = new Configuration(game.getResources().getConfiguration());
        landscape.orientation = Configuration.ORIENTATION_LANDSCAPE;
        controller.configurationChange(landscape);
        idle();
        // The rotation keeps the same activity instance, the running receiver app and the
        // selection page.
        assertSame(game, controller.get());
        assertEquals(Chromecast_Handler.APP_ID, StandInChromecast.runningApp());
        assertNotNull(view(R.id.game1_selectcategories_list_categories));
        controller.pause().stop().destroy();
        assertNull(StandInChromecast.runningApp());
        // A Game_Activity made again joins the Chromecast once with one tap.
        controller = Robolectric.buildActivity(Game_Activity.class, game.getIntent()).setup();
        game = controller.get();
        idle();
        // Counts the dialogs shown so far, so that the new join can be checked to show exactly one
        // more, the wait dialog.
        int dialogs = ShadowDialog.getShownDialogs().size();
        clickItem(R.id.list_castdevices, 1);
        assertEquals(2, logins());
        assertEquals(dialogs + 1, ShadowDialog.getShownDialogs().size());
        assertEquals(Chromecast_Handler.APP_ID, StandInChromecast.runningApp());
    }

    @Test
    public void failedLaunchReturnsToThePhoneAndClosesTheWait() {
        launchGame();
        switchOnAndTap();
        assertTrue(StandInChromecast.messages().isEmpty());
        // The launch fails, so no join message is sent, the phone's route is selected again and
        // the wait dialog is closed.
        assertNull(StandInChromecast.runningApp());
        assertTrue(phoneSelected());
        assertFalse(latestAlert().isShowing());
    }

    @Test
    public void chromecastSwitchedOffWhileConnectedFallsBackToThePhone() {
        launchGame();
        switchOnAndTap(Chromecast_Handler.APP_ID);
        StandInChromecast.switchOff();
        idle();
        // Losing the Chromecast while joined removes its row and selects the phone's route. A
        // second join still starts with the join message.
        assertEquals(1, devices().getCount());
        assertTrue(phoneSelected());
        press(DialogInterface.BUTTON_NEGATIVE); // the person gives up waiting and tries again
        switchOnAndTap(Chromecast_Handler.APP_ID);
        assertTrue(StandInChromecast.messages().get(0).startsWith("LOG;"));
    }

    @Test
    public void chromecastGoneWhileStoppedIsNotListedAfterRestart() {
        launchGame();
        StandInChromecast.switchOn(app, Chromecast_Handler.APP_ID);
        idle();
        controller.pause().stop();
        // The switch-off happens while the activity is stopped, yet the row is gone after the
        // restart, because the callback stays registered while stopped.
        StandInChromecast.switchOff();
        idle();
        controller.restart().resume();
        idle();
        assertEquals(1, devices().getCount());
    }
}
