package com.galsario.stadtlandfluss;

import static android.content.DialogInterface.BUTTON_NEGATIVE;
import static android.content.DialogInterface.BUTTON_POSITIVE;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ProgressDialog;
import android.view.View;
import android.widget.Adapter;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.google.android.gms.cast.StandInChromecast;

import org.junit.Test;

import java.util.List;

public class CategoriesTest extends AppTestBase {

    /**
     * The seven default categories in saved order, each followed by ';'. The saved preference, the
     * refresh reply and the add-all and remove-all messages all list them this way.
     */
    private static final String ALL = "Stadt;Land;Fluss;Tier;Beruf;Pflanze;Name;";

    /**
     * Idles right after each delivery, so that work the message posts has run before the next
     * assertion.
     */
    private static void deliver(String msg) {
        StandInChromecast.deliver(msg);
        idle();
    }

    /**
     * Returns the newest message sent since the join message, or null if none has been sent.
     */
    private String last() {
        List<String> s = sent();
        return s.isEmpty() ? null : s.get(s.size() - 1);
    }

    /** Each row of the selection page as shown: its name, then + for the tick or - for the cross. */
    private String rows() {
        ListView list = view(R.id.game1_selectcategories_list_categories);
        Adapter a = list.getAdapter();
        StringBuilder b = new StringBuilder();
        for (int i = 0; i < a.getCount(); i++) {
            View row = a.getView(i, null, list);
            // A row's tick or cross is the image's background, found from the drawable resource it
            // was made from; any other drawable shows as ?.
            int res = shadowOf(row.findViewById(R.id.category_list_image).getBackground()).getCreatedFromResId();
            b.append(((TextView) row.findViewById(R.id.category_list_name)).getText())
                    .append(res == R.drawable.haken ? "+" : res == R.drawable.kreuz ? "-" : "?").append(' ');
        }
        // trim drops the space after the last row, giving e.g. "Stadt+ Land-".
        return b.toString().trim();
    }

    /** The main page's categories as listed. */
    private String mainRows() {
        ListView list = view(R.id.game1_main_list_categories);
        StringBuilder b = new StringBuilder();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            View row = list.getAdapter().getView(i, null, list);
            // Ends each name with ';', so a page listing A and B gives "A;B;", the same form as
            // the tail of the WEL message.
            b.append(((TextView) row.findViewById(R.id.main_list_name)).getText()).append(';');
        }
        return b.toString();
    }

    private static String title() {
        return String.valueOf(shadowOf(latestAlert()).getTitle());
    }

    private void longPress(int pos) {
        ListView list = view(R.id.game1_selectcategories_list_categories);
        // populateItems lays out the rows, so that getChildAt returns a view for the listener.
        shadowOf(list).populateItems();
        list.getOnItemLongClickListener().onItemLongClick(list, list.getChildAt(pos), pos, pos);
        idle();
    }

    private String savedCategories() {
        return prefs().getString(app.getString(R.string.save_key_categories), null);
    }

    @Test
    public void welSetsCountdownAndMainCategoriesAndRefreshRequestGetsIni() {
        joinGame();
        // After the page name, WEL carries the countdown (45) and then the main categories. Two
        // categories show a finish count of "0/2".
        deliver("1WEL;GAME1_MAIN;45;A;B;");
        assertEquals(GameState.GAME1_MAIN, StateMachine.getInstance().getState());
        assertEquals("A;B;", mainRows());
        assertEquals("0/2", ((TextView) view(R.id.game_1_main_finish)).getText().toString());
        assertTrue(sent().isEmpty());

        // A counter of -1 asks for a refresh: the reply is INI with the last counter and every
        // category, and the page then shows all of them ticked.
        deliver("1WEL;GAME1_SELECTCATEGORIES;-1;");
        assertEquals("1INI;45;" + ALL, last());
        assertEquals("Stadt+ Land+ Fluss+ Tier+ Beruf+ Pflanze+ Name+", rows());

        // A zero counter switches the countdown off; a later refresh reports 0.
        deliver("1WEL;GAME1_SELECTCATEGORIES;0;");
        deliver("1WEL;GAME1_SELECTCATEGORIES;-1;");
        assertEquals("1INI;0;" + ALL, last());
    }

    @Test
    public void selectionPageTapsButtonsAndReceiverTicks() {
        // Right after GST every default category is crossed. A tap on a crossed row sends CSE and
        // opens the add popup. SEC closes the popup and ticks the names it lists.
        joinGame();
        assertEquals("Stadt- Land- Fluss- Tier- Beruf- Pflanze- Name-", rows());

        clickItem(R.id.game1_selectcategories_list_categories, 0);
        assertEquals("1CSE;Stadt;", last());
        assertEquals(app.getString(R.string.popup_addcategory), title());
        deliver("1SEC;Stadt;Land;");
        assertFalse(latestAlert().isShowing());
        assertEquals("Stadt+ Land+ Fluss- Tier- Beruf- Pflanze- Name-", rows());

        clickItem(R.id.game1_selectcategories_list_categories, 1);
        // A tap on a ticked row sends CDE. CAD crosses the row. CAS ticks Tier and appends Sport
        // as a new, ticked row.
        assertEquals("1CDE;Land;", last());
        deliver("1CAD;Land;");
        deliver("1CAS;Tier;Sport;");
        assertEquals("Stadt+ Land- Fluss- Tier+ Beruf- Pflanze- Name- Sport+", rows());

        click(R.id.game1_selectcategories_add_all);
        assertEquals("1CSE;" + ALL + "Sport;", last());
        click(R.id.game1_selectcategories_remove_all);
        assertEquals("1CDE;" + ALL + "Sport;", last());
        click(R.id.game_1_selectcategories_start);
        assertEquals("1CDO;", last());
    }

    @Test
    public void longPressDeletesOnlyAfterConfirmation() {
        joinGame();
        deliver("1SEC;Land;");
        int before = sent().size();

        longPress(1);
        assertEquals(app.getString(R.string.popup_reallydeletecategory) + " 'Land'?", title());
        press(BUTTON_NEGATIVE);
        assertEquals(ALL, savedCategories());
        assertEquals(before, sent().size());

        longPress(1);
        press(BUTTON_POSITIVE);
        assertEquals("1CDE;Land;", last());
        assertEquals("Stadt;Fluss;Tier;Beruf;Pflanze;Name;", savedCategories());
        assertEquals("Stadt- Fluss- Tier- Beruf- Pflanze- Name-", rows());

        // An inactive category is removed locally only.
        longPress(0);
        press(BUTTON_POSITIVE);
        // The only new message is the earlier CDE for Land, so removing the crossed Stadt sent
        // nothing.
        assertEquals(before + 1, sent().size());
        assertEquals("Fluss;Tier;Beruf;Pflanze;Name;", savedCategories());
    }

    @Test
    public void casAndCadOutsideTheSelectionPageAreIgnored() {
        joinGame();
        deliver("1SEC;Land;");
        // STC leaves the selection page, and the CAS and CAD that arrive afterwards change no
        // tick. The empty SEC that follows crosses nothing, so Land stays ticked.
        deliver("1STC;A;");
        deliver("1CAS;Stadt;Sport;");
        deliver("1CAD;Land;");
        deliver("1SEC;");
        assertEquals("Stadt- Land+ Fluss- Tier- Beruf- Pflanze- Name-", rows());
    }

    private void newCategory(String name, int button) {
        click(R.id.game_1_selectcategories_add);
        assertEquals(app.getString(R.string.dialog_newcategory_title), title());
        ((EditText) shadowOf(latestAlert()).getView()).setText(name);
        press(button);
    }

    @Test
    public void newCategoryIsAddedSavedAndSentUnlessItExists() {
        joinGame();
        newCategory("Sport", BUTTON_POSITIVE);
        assertEquals("1CSE;Sport;", last());
        assertEquals(ALL + "Sport;", savedCategories());
        assertEquals("Stadt- Land- Fluss- Tier- Beruf- Pflanze- Name- Sport-", rows());
        int count = sent().size();

        // Names are compared without regard to case, so "sport" and "LAND" add nothing. The list
        // keeps 8 rows: the seven defaults plus Sport.
        newCategory("sport", BUTTON_POSITIVE);
        newCategory("LAND", BUTTON_POSITIVE);
        assertEquals(count, sent().size());
        assertEquals(ALL + "Sport;", savedCategories());
        assertEquals(8, ((ListView) view(R.id.game1_selectcategories_list_categories)).getAdapter().getCount());

        // Cancel closes the dialog without sending or saving the name.
        newCategory("Musik", BUTTON_NEGATIVE);
        assertFalse(latestAlert().isShowing());
        assertEquals(count, sent().size());
        assertEquals(ALL + "Sport;", savedCategories());
    }

    @Test
    public void roundStartCountdownWaitMainPageAndTooManyPlayers() {
        joinGame();
        // STC switches to the countdown and shows a wait ProgressDialog. STG closes it and fills
        // the main page with the categories STC listed. TOP then opens the too-many-players popup.
        deliver("1STC;A;B;C;");
        assertEquals(GameState.GAME1_COUNTDOWN, StateMachine.getInstance().getState());
        assertTrue(latestAlert() instanceof ProgressDialog);
        assertTrue(latestAlert().isShowing());
        assertEquals(app.getString(R.string.popup_waitwhilecountdown), title());

        deliver("1STG");
        assertEquals(GameState.GAME1_MAIN, StateMachine.getInstance().getState());
        assertFalse(latestAlert().isShowing());
        assertEquals("A;B;C;", mainRows());

        deliver("1TOP");
        assertTrue(latestAlert().isShowing());
        assertEquals(app.getString(R.string.popup_toomuchplayers), title());
    }
}
