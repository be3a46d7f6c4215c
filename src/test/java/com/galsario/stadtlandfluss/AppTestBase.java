package com.galsario.stadtlandfluss;

import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;

import androidx.mediarouter.media.MediaRouter;

import com.google.android.gms.cast.StandInChromecast;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.util.List;

/**
 * Starts the app as Android does, with fresh singletons and router, and joins it to the stand-in
 * Chromecast where a test needs the game.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {

    protected Application app;
    protected ActivityController<Game_Activity> controller;
    protected Game_Activity game;

    @Before
    public void resetProcess() throws Exception {
        // androidx's router and the app's singletons outlive a Robolectric test.
        Field global = MediaRouter.class.getDeclaredField("sGlobal");
        global.setAccessible(true);
        global.set(null, null);
        for (Class<?> c : new Class<?>[]{Settings.class, StateMachine.class, Dialog_Handler.class,
                Game1_PagesHandler.class, Chromecast_Handler.class}) {
            Constructor<?> constructor = c.getDeclaredConstructor();
            constructor.setAccessible(true);
            Field instance = c.getDeclaredField("instance");
            instance.setAccessible(true);
            instance.set(null, constructor.newInstance());
        }
        app = org.robolectric.RuntimeEnvironment.getApplication();
    }

    @After
    public void switchOff() {
        StandInChromecast.switchOff();
    }

    protected SharedPreferences prefs() {
        return app.getSharedPreferences(app.getString(R.string.save_key_name), Context.MODE_PRIVATE);
    }

    protected static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Launches Start_Activity and, if it starts Game_Activity, that one too. */
    protected Start_Activity launch() {
        Start_Activity start = Robolectric.buildActivity(Start_Activity.class).setup().get();
        idle();
        android.content.Intent next = shadowOf(app).getNextStartedActivity();
        if (next != null && next.getComponent().getClassName().equals(Game_Activity.class.getName())) {
            controller = Robolectric.buildActivity(Game_Activity.class, next).setup();
            game = controller.get();
            idle();
        }
        return start;
    }

    /** A later launch with a saved name and icon, so that Game_Activity shows the device list. */
    protected void launchGame() {
        prefs().edit().putString(app.getString(R.string.save_key_name), "Anna")
                .putInt(app.getString(R.string.save_key_icon_id), 2)
                .putInt(app.getString(R.string.save_key_icon_color), 0xFF00FF00).commit();
        launch();
    }

    /** Switches the Chromecast on, taps it in the device list and lets the receiver start game 1. */
    protected void joinGame() {
        launchGame();
        StandInChromecast.switchOn(app, Chromecast_Handler.APP_ID);
        idle();
        clickItem(R.id.list_castdevices, 1);
        StandInChromecast.deliver("GST");
        idle();
    }

    protected <T extends View> T view(int id) {
        return game.findViewById(id);
    }

    protected void clickItem(int listId, int position) {
        ListView list = view(listId);
        shadowOf(list).populateItems();
        list.performItemClick(list.getChildAt(position), position, position);
        idle();
    }

    protected void click(int id) {
        view(id).performClick();
        idle();
    }

    /** Receiver messages since the join message. */
    protected List<String> sent() {
        List<String> messages = StandInChromecast.messages();
        return messages.subList(messages.isEmpty() || !messages.get(0).startsWith("LOG;") ? 0 : 1, messages.size());
    }

    protected static AlertDialog latestAlert() {
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }

    protected static void press(int button) {
        latestAlert().getButton(button).performClick();
        idle();
    }
}
