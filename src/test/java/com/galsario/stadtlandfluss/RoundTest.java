/*
 * Robolectric tests that drive the game screens by handing receiver messages to StandInChromecast
 * and then checking both the views and the messages the app sent back, read through sent(). Each
 * test first reaches a page: joinGame, then toMain for the answer list, then toRating for the
 * rating page. From there it acts through the answer, settings and icon dialogs. The dialogs are
 * fetched from the Dialog_Handler singleton or as the latest dialog shown, so each lookup has to
 * follow the click that opens that dialog.
 */
package com.galsario.stadtlandfluss;

import static android.content.DialogInterface.BUTTON_POSITIVE;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.google.android.gms.cast.StandInChromecast;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.util.Arrays;

public class RoundTest extends AppTestBase {

    /**
     * Delivers the category list and then the start message, and idles so the list is built. Rows
     * 0, 1 and 2 are Stadt, Land and Fluss, in that order, which every index in these tests
     * depends on.
     */
    private void toMain() {
        joinGame();
        StandInChromecast.deliver("1STC;Stadt;Land;Fluss;");
        StandInChromecast.deliver("1STG;");
        idle();
    }

    /**
     * Valid only after a category row was clicked, because the singleton's dialog is the one that
     * click opened.
     */
    private static Dialog answer() {
        return Dialog_Handler.getInstance().getDialogMain().getDialog();
    }

    /**
     * Idles after the click so that posted work, such as the messages it sends, is done before the
     * next assertion.
     */
    private static void tap(Dialog d, int id) {
        d.findViewById(id).performClick();
        idle();
    }

    private static String text(Dialog d, int id) {
        return ((TextView) d.findViewById(id)).getText().toString();
    }

    /**
     * populateItems makes the shadow list build its item views, so getChildAt(i) finds row i.
     */
    private TextView row(int i) {
        ListView list = view(R.id.game1_main_list_categories);
        shadowOf(list).populateItems();
        return list.getChildAt(i).findViewById(R.id.main_list_input);
    }

    /**
     * The cast assumes the row background is a plain colour: red for an empty answer, white for a
     * filled one.
     */
    private int rowColor(int i) {
        return ((ColorDrawable) row(i).getBackground()).getColor();
    }

    private String finishText() {
        return ((TextView) view(R.id.game_1_main_finish)).getText().toString();
    }

    @Test
    public void answerDialogFillsEmptiesAndWraps() {
        // The counter starts at "0/3" because none of the three categories has an answer yet.
        toMain();
        int red = app.getColor(R.color.brightred);
        assertEquals("0/3", finishText());
        assertEquals(red, rowColor(0));
        clickItem(R.id.game1_main_list_categories, 0);
        Dialog d = answer();
        assertEquals("Stadt", text(d, R.id.dialog_main_header));
        ((EditText) d.findViewById(R.id.dialog_main_name)).setText("Berlin");
        // Stepping backwards from Stadt wraps to the last category, Fluss, and leaving the filled
        // Stadt sends "1CFI;Stadt".
        tap(d, R.id.dialog_main_backwards);
        assertEquals("Fluss", text(d, R.id.dialog_main_header));
        ((EditText) d.findViewById(R.id.dialog_main_name)).setText("Rhein");
        // Stepping forwards from Fluss wraps to Stadt, keeps "Berlin", sends "1CFI;Fluss" and
        // raises the count to 2/3.
        tap(d, R.id.dialog_main_forwards);
        assertEquals("Stadt", text(d, R.id.dialog_main_header));
        assertEquals("Berlin", text(d, R.id.dialog_main_name));
        assertEquals("2/3", finishText());
        // Clearing a filled answer sends "1CUN;Stadt" and lowers the count, here from 2/3 to 1/3
        // once the dialog is closed.
        tap(d, R.id.dialog_main_delete);
        assertEquals("", text(d, R.id.dialog_main_name));
        tap(d, R.id.dialog_main_cancel);
        assertFalse(d.isShowing());
        assertEquals(Arrays.asList("1CFI;Stadt", "1CFI;Fluss", "1CUN;Stadt"), sent());
        assertEquals("1/3", finishText());
        // Row 0 turns red again as it is empty, while row 2 keeps "Rhein" and shows white.
        assertEquals(red, rowColor(0));
        assertEquals("Rhein", row(2).getText().toString());
        assertEquals(app.getColor(R.color.white), rowColor(2));
    }

    @Test
    public void finishAsksWhileAnswersAreEmptyReloadAndGaf() {
        // With all answers empty, finish first asks and sends nothing; confirming it sends "1FIN".
        toMain();
        click(R.id.game_1_main_finish);
        assertTrue(sent().isEmpty());
        press(BUTTON_POSITIVE);
        click(R.id.game1_main_reloadCharacter);
        clickItem(R.id.game1_main_list_categories, 1);
        ((EditText) answer().findViewById(R.id.dialog_main_name)).setText("Laos");
        // "Laos" is typed into the open Land dialog but never confirmed. The GAF reply still lists
        // it, with "-" for the two empty categories, in category order.
        StandInChromecast.deliver("1GAF;");
        idle();
        assertEquals(Arrays.asList("1FIN", "1CDO", "1LII;-;Laos;-;"), sent());
    }

    @Test
    public void allAnswersFilledFinishAtOnce() {
        toMain();
        clickItem(R.id.game1_main_list_categories, 0);
        Dialog d = answer();
        // Fills Stadt and Land and moves forward each time, leaving the dialog on Fluss.
        for (String a : new String[]{"Bonn", "Peru"}) {
            ((EditText) d.findViewById(R.id.dialog_main_name)).setText(a);
            tap(d, R.id.dialog_main_forwards);
        }
        // The answer typed last counts when finish is tapped in the dialog.
        ((EditText) d.findViewById(R.id.dialog_main_name)).setText("Main");
        // Finishing from the dialog takes the typed "Main" as the third answer. With 3/3 filled,
        // the label switches to the plain finish text.
        tap(d, R.id.dialog_main_finish);
        assertEquals(app.getString(R.string.main_finish), finishText());
        tap(d, R.id.dialog_main_cancel);
        // With every answer filled, the main finish button sends "1FIN" at once without asking,
        // which is why "1FIN" appears twice.
        click(R.id.game_1_main_finish);
        assertEquals(Arrays.asList("1CFI;Stadt", "1CFI;Land", "1CFI;Fluss", "1FIN", "1FIN"), sent());
    }

    private void toRating() {
        toMain();
        // "1RAC" switches to the rating page. The test runs it after the main page so that it
        // starts from a running round.
        StandInChromecast.deliver("1RAC;");
        idle();
    }

    @Test
    public void ratingPageSendsPointsBackAndShowsInfoInASquare() {
        toRating();
        assertEquals(GameState.GAME1_RATECATEGORIES, StateMachine.getInstance().getState());
        // The four point buttons and back map, in this order, to POA, POB, POC, POD and BAC.
        for (int id : new int[]{R.id.game_1_ratecategories_0, R.id.game_1_ratecategories_5,
                R.id.game_1_ratecategories_10, R.id.game_1_ratecategories_20, R.id.game_1_ratecategories_back}) {
            click(id);
        }
        assertEquals(Arrays.asList("1POA", "1POB", "1POC", "1POD", "1BAC"), sent());
        click(R.id.game_1_ratecategories_info);
        assertTrue(latestAlert().isShowing());
        assertEquals(app.getString(R.string.dialog_info_title), shadowOf(latestAlert()).getTitle().toString());
        assertSquare();
    }

    /**
     * The inner view takes the shorter side of the outer one, and each point button is 9/24 of
     * that side. For a side of 480 that is 180; integer division truncates any remainder.
     */
    private void assertSquare() {
        View outer = view(R.id.game_1_ratecategories_view_outer), inner = view(R.id.game_1_ratecategories_view_inner);
        int side = Math.min(outer.getWidth(), outer.getHeight());
        assertTrue(side > 0);
        assertEquals(side, inner.getWidth());
        assertEquals(side, inner.getHeight());
        assertEquals(side * 9 / 24, view(R.id.game_1_ratecategories_20).getWidth());
        assertEquals(side * 9 / 24, view(R.id.game_1_ratecategories_0).getHeight());
    }

    @Test
    public void ratingPageLoadedAgainIsStillSquare() {
        toRating();
        // A second "1RAC" reloads the page, and the layout must still come out square.
        StandInChromecast.deliver("1RAC;");
        idle();
        assertSquare();
    }

    @Test
    public void newGameAsksUntilNegMarksRatingDone() {
        toRating();
        TextView newGame = view(R.id.game_1_ratecategories_newgame);
        // The first tap only asks; confirming it sends "1CDO" and greys the label.
        click(R.id.game_1_ratecategories_newgame);
        assertTrue(sent().isEmpty());
        press(BUTTON_POSITIVE);
        assertEquals(Arrays.asList("1CDO"), sent());
        assertEquals(app.getColor(R.color.brightgray), newGame.getCurrentTextColor());
        // "1NEG" re-enables the label in orange. After that, a tap sends "1CDO" straight away with
        // no question, so no press is needed.
        StandInChromecast.deliver("1NEG;");
        idle();
        assertTrue(newGame.isEnabled());
        assertEquals(app.getColor(R.color.orange), newGame.getCurrentTextColor());
        click(R.id.game_1_ratecategories_newgame);
        assertEquals(Arrays.asList("1CDO", "1CDO"), sent());
    }

    private static Dialog settings() {
        // The latest dialog shown, so it must be read right after click(R.id.settings) and before
        // any other dialog opens.
        return ShadowDialog.getLatestDialog();
    }

    @Test
    public void settingsAcceptSendsAndSavesWhatChanged() {
        joinGame();
        // "1COT;30" sets the countdown that the dialog's text then shows.
        StandInChromecast.deliver("1COT;30");
        click(R.id.settings);
        Dialog d = settings();
        assertEquals("Countdown: 30 Sekunden", text(d, R.id.settings_countdown_text));
        ((SeekBar) d.findViewById(R.id.settings_seekBar)).setProgress(11);
        tap(d, R.id.game_1_settings_name_button);
        ((EditText) shadowOf(latestAlert()).getView()).setText("Bert");
        press(BUTTON_POSITIVE);
        tap(d, R.id.settings_proceed);
        assertFalse(d.isShowing());
        // Nothing is saved or sent until proceed is tapped, and then the changed countdown and
        // name are sent in that order.
        assertEquals(60, prefs().getInt(app.getString(R.string.save_key_countdown), -1));
        assertEquals("Bert", prefs().getString(app.getString(R.string.save_key_name), ""));
        click(R.id.settings);
        d = settings();
        // Turning the countdown off hides the seek bar and saves and sends 0.
        tap(d, R.id.settings_button_enable_countdown);
        assertEquals(View.GONE, d.findViewById(R.id.settings_seekBar).getVisibility());
        tap(d, R.id.settings_proceed);
        assertEquals(0, prefs().getInt(app.getString(R.string.save_key_countdown), -1));
        assertEquals(Arrays.asList("1SET;60", "1NAC;Bert", "1SET;0"), sent());
        // A later "1COT;45" turns the countdown back on with the receiver's value.
        StandInChromecast.deliver("1COT;45");
        assertTrue(Settings.getInstance().doCountdown);
        assertEquals(45, Settings.getInstance().countdownTime);
    }

    /**
     * Opens the emoji picker from the settings dialog, taps the emoji at the given grid index,
     * then accepts or declines the select-icon dialog.
     */
    private void pickIcon(int emoji, int button) {
        tap(settings(), R.id.game_1_settings_icon_button);
        ((ViewGroup) shadowOf(latestAlert()).getView()).getChildAt(emoji).performClick();
        idle();
        tap(Dialog_Handler.getInstance().getDialogSelectIcon().getDialog(), button);
    }

    @Test
    public void settingsIconIsSentOnAcceptAndRestoredOnDecline() {
        toMain();
        click(R.id.settings);
        Dialog d = settings();
        pickIcon(5, R.id.dialog_selecticon_proceed);
        tap(d, R.id.settings_proceed);
        int color = Settings.getInstance().userIconColor;
        // The icon message carries the emoji index and the red, green and blue parts of the
        // current icon colour, each followed by ";".
        assertEquals(Arrays.asList("1ICC;5;" + Color.red(color) + ";" + Color.green(color) + ";" + Color.blue(color) + ";"), sent());
        assertEquals(5, prefs().getInt(app.getString(R.string.save_key_icon_id), -1));
        Bitmap icon = Settings.getInstance().iconBitmap;
        click(R.id.settings);
        d = settings();
        pickIcon(7, R.id.dialog_selecticon_proceed);
        // Cancelling settings discards the pending pick, so on reopening the button still shows
        // the bitmap kept from the first accept.
        tap(d, R.id.settings_cancel);
        click(R.id.settings);
        d = settings();
        ImageButton shown = d.findViewById(R.id.game_1_settings_icon_button);
        assertSame(icon, ((BitmapDrawable) shown.getDrawable()).getBitmap());
        // A declined pick followed by accept sends nothing new and keeps icon id 5 saved.
        pickIcon(2, R.id.dialog_selecticon_cancel);
        tap(d, R.id.settings_proceed);
        assertEquals(1, sent().size());
        assertEquals(5, prefs().getInt(app.getString(R.string.save_key_icon_id), -1));
    }

    @Test
    public void settingsOnEveryPageChangeCategoriesAndResetScore() {
        joinGame();
        int id = Settings.getInstance().userIconId;
        click(R.id.settings);
        Dialog d = settings();
        pickIcon(7, R.id.dialog_selecticon_proceed);
        // Changing categories from settings sends "1CAC" and does not apply the icon that was
        // picked.
        tap(d, R.id.game_1_settings_changeCategories);
        assertEquals(id, Settings.getInstance().userIconId);
        StandInChromecast.deliver("1STC;Stadt;");
        StandInChromecast.deliver("1STG;");
        idle();
        click(R.id.settings);
        // Reset score sends "1RES"; the settings dialog also opens, with its proceed button, on
        // the rating page.
        tap(settings(), R.id.game_1_settings_resetScore);
        StandInChromecast.deliver("1RAC;");
        idle();
        click(R.id.settings);
        d = settings();
        assertTrue(d.isShowing() && d.findViewById(R.id.settings_proceed) != null);
        assertEquals(Arrays.asList("1CAC", "1RES"), sent());
    }
}
