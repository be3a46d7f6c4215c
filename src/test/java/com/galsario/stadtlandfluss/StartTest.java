/*
 * Robolectric tests of the start flow, covering both a first launch and a later one. A first
 * launch saves defaults and a name, typed directly or asked for in a dialog when empty, then opens
 * icon selection. There the picked emoji is tinted, the colour ring sets the tint, and proceed
 * saves both and starts the game. A later launch with saved values goes straight to the game. The
 * last test checks that leaving a game goes home, finishes the activity and exits with status 0.
 */
package com.galsario.stadtlandfluss;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.GridLayout;
import android.widget.ImageButton;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.security.Permission;

public class StartTest extends AppTestBase {

    private String key(int id) {
        return app.getString(id);
    }

    /** Pixels dark in red stay as drawn, full-red ones take the colour exactly. */
    private void assertTinted(Bitmap shown, int emoji, int colour) {
        // The untinted emoji is decoded from the same resource so each pixel can be compared with
        // the shown bitmap.
        Bitmap source = BitmapFactory.decodeResource(app.getResources(), emoji);
        assertEquals(source.getWidth(), shown.getWidth());
        int tinted = 0;
        for (int x = 0; x < source.getWidth(); x++) {
            for (int y = 0; y < source.getHeight(); y++) {
                int c = source.getPixel(x, y);
                // Pixels whose red is neither 0 nor 255 are left unchecked.
                if (Color.red(c) == 0) {
                    assertEquals(c, shown.getPixel(x, y));
                } else if (Color.red(c) == 255) {
                    assertEquals(colour, shown.getPixel(x, y));
                    tinted++;
                }
            }
        }
        // Ensures the check was not empty, since at least one pixel must have been recoloured.
        assertTrue(tinted > 0);
    }

    @Test
    public void firstLaunchSavesDefaultsAndTypedNameThenOpensIconSelection() {
        Start_Activity start = launch();
        // Without a saved name, no game activity starts.
        assertNull(game);
        assertEquals(key(R.string.default_categories), prefs().getString(key(R.string.save_key_categories), null));
        // A first launch generates an id, saves it and keeps the same value in Settings; the
        // countdown default is 90.
        assertFalse(prefs().getString(key(R.string.save_key_id), "").isEmpty());
        assertEquals(Settings.getInstance().id, prefs().getString(key(R.string.save_key_id), null));
        assertEquals(90, prefs().getInt(key(R.string.save_key_countdown), 0));

        ((EditText) start.findViewById(R.id.editText)).setText("Anna");
        start.findViewById(R.id.button_start).performClick();
        idle();
        assertEquals("Anna", prefs().getString(key(R.string.save_key_name), null));
        assertTrue(Dialog_Handler.getInstance().getDialogSelectIcon().getDialog().isShowing());
    }

    @Test
    public void emptyNameAsksInDialogAndEmptyAnswerShowsToastAndSavesNothing() {
        Start_Activity start = launch();
        View startButton = start.findViewById(R.id.button_start);
        startButton.performClick();
        idle();
        // An empty name opens an input alert instead of the icon selection.
        assertEquals(key(R.string.start_entername), shadowOf(latestAlert()).getMessage());
        press(DialogInterface.BUTTON_POSITIVE);
        // An empty answer only shows a toast: no name is saved and the icon dialog is not added.
        assertEquals(key(R.string.entername_error), ShadowToast.getTextOfLatestToast());
        assertFalse(prefs().contains(key(R.string.save_key_name)));
        assertFalse(Dialog_Handler.getInstance().getDialogSelectIcon().isAdded());

        startButton.performClick();
        idle();
        ((EditText) shadowOf(latestAlert()).getView()).setText("Ben");
        press(DialogInterface.BUTTON_POSITIVE);
        assertEquals("Ben", prefs().getString(key(R.string.save_key_name), null));
        assertTrue(Dialog_Handler.getInstance().getDialogSelectIcon().getDialog().isShowing());
    }

    @Test
    public void pickedEmojiIsTintedRingPicksColourProceedSavesAndStartsGame() {
        prefs().edit().putString(key(R.string.save_key_name), "Anna").commit();
        launch();
        // With a saved name the launch opens the icon dialog and, over it, the emoji picker as a
        // separate alert.
        AlertDialog picker = latestAlert();
        AlertDialog icon = (AlertDialog) Dialog_Handler.getInstance().getDialogSelectIcon().getDialog();
        assertNotSame(icon, picker);
        assertTrue(picker.isShowing());

        GridLayout grid = (GridLayout) shadowOf(picker).getView();
        assertEquals(9, grid.getChildCount());
        // Grid index 4 shows emoji_5, so saved ids are zero-based grid indexes. The picker closes
        // and the default tint is orange.
        grid.getChildAt(4).performClick();
        idle();
        assertFalse(picker.isShowing());
        ImageButton emoji = icon.findViewById(R.id.game_emoji);
        int orange = app.getResources().getColor(R.color.orange);
        assertTinted(((BitmapDrawable) emoji.getDrawable()).getBitmap(), R.drawable.emoji_5, orange);

        // Below the ring's centre lies the angle pi/2: half red, full blue.
        View ring = icon.findViewById(R.id.dialog_game_color);
        ring.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN,
                ring.getWidth() / 2f, ring.getHeight() / 2f + 50, 0));
        // Red 127 is half of 255 truncated.
        int violet = Color.rgb(127, 0, 255);
        assertTinted(((BitmapDrawable) emoji.getDrawable()).getBitmap(), R.drawable.emoji_5, violet);

        icon.findViewById(R.id.dialog_selecticon_proceed).performClick();
        idle();
        // Proceed saves the index and the ring's colour, then starts Game_Activity.
        assertEquals(4, prefs().getInt(key(R.string.save_key_icon_id), -1));
        assertEquals(4, Settings.getInstance().userIconId);
        assertEquals(violet, prefs().getInt(key(R.string.save_key_icon_color), 0));
        Intent next = shadowOf(app).getNextStartedActivity();
        assertEquals(Game_Activity.class.getName(), next.getComponent().getClassName());
    }

    @Test
    public void laterLaunchGoesToGameWithTintedIconAndZeroCountdownOff() {
        // The picker's last emoji, id 8.
        prefs().edit().putString(key(R.string.save_key_name), "Anna")
                .putInt(key(R.string.save_key_icon_id), 8)
                .putInt(key(R.string.save_key_icon_color), 0xFF00FF00)
                .putInt(key(R.string.save_key_countdown), 0).commit();
        // Saved id 8 is loaded as emoji_9 tinted green, and a saved countdown of 0 turns the
        // countdown off.
        launch();
        assertNotNull(game);
        assertEquals("Anna", Settings.getInstance().userName);
        assertTinted(Settings.getInstance().iconBitmap, R.drawable.emoji_9, 0xFF00FF00);
        assertFalse(Settings.getInstance().doCountdown);
    }

    @Test
    public void leaveGameAfterYesGoesHomeFinishesAndExits() {
        joinGame();
        click(R.id.game1_settings_leavegame);
        assertEquals(key(R.string.dialog_settings_reallyleavegame), shadowOf(latestAlert()).getMessage());
        SecurityManager old = System.getSecurityManager();
        SecurityException exit = null;
        System.setSecurityManager(new SecurityManager() {
            @Override
            public void checkPermission(Permission perm) {
            }

            @Override
            public void checkExit(int status) {
                if (status == 0) {
                    throw new SecurityException("exit 0");
                }
            }
        });
        // The old manager is restored in finally, even if the press throws something else.
        try {
            press(DialogInterface.BUTTON_POSITIVE);
        } catch (SecurityException e) {
            exit = e;
        } finally {
            System.setSecurityManager(old);
        }
        // A caught exception proves the app called exit with status 0, after starting the home
        // intent and finishing the game.
        assertNotNull(exit);
        Intent home = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_MAIN, home.getAction());
        assertTrue(home.hasCategory(Intent.CATEGORY_HOME));
        assertTrue(game.isFinishing());
    }
}
