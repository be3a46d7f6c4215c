package com.galsario.stadtlandfluss;

import static org.junit.Assert.assertEquals;

import com.google.android.gms.cast.StandInChromecast;

import org.junit.Test;

public class ConnectTest extends AppTestBase {

    @Test
    public void tappingTheChromecastJoinsAndGstStartsGame1() {
        launchGame();
        StandInChromecast.switchOn(app, Chromecast_Handler.APP_ID);
        idle();
        clickItem(R.id.list_castdevices, 1);
        assertEquals(Chromecast_Handler.APP_ID, StandInChromecast.runningApp());
        assertEquals("LOG;" + Settings.getInstance().id + ";Anna;2;0;255;0;", StandInChromecast.messages().get(0));
        StandInChromecast.deliver("GST");
        idle();
        assertEquals(GameState.GAME1_SELECTCATEGORIES, StateMachine.getInstance().getState());
        assertEquals(7, ((android.widget.ListView) view(R.id.game1_selectcategories_list_categories)).getAdapter().getCount());
    }
}
