/*
 * Holds the phone-side state of game 1 and reacts to the receiver's game messages. handleMessages
 * reads a three-letter code at the front, with ';'-terminated fields starting at index 4. It
 * updates the category lists and the countdown in Settings, closes dialogs, and moves the shared
 * StateMachine between the GAME1 states. Private categories are marked active or inactive during
 * selection, and main categories carry the player's typed answers. Answers go back through
 * newInput and the GAF reply, with a leading "1" that matches the prefix FamilyGameChannel strips
 * from incoming game messages.
 */
package com.galsario.stadtlandfluss;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;
import android.widget.Button;
import android.widget.EditText;

import java.util.ArrayList;

public class Game1 {

    private Game_Activity mActivity;
    /**
     * Categories offered for selection, where isActive marks the chosen ones; this is the list
     * passed to the constructor and is changed in place.
     */
    private ArrayList<Game1_PrivateCategory> arrayOfPrivateCategories;
    /**
     * Categories of the running round, in the order the receiver sent them; newInput positions and
     * the GAF reply use these indices.
     */
    private ArrayList<Game1_MainCategory> arrayOfMainCategories;
    private Game1_PagesHandler pagesHandler;

    public Game1(Game_Activity act, ArrayList<Game1_PrivateCategory> categories) {
        mActivity = act;
        arrayOfPrivateCategories = categories;
        arrayOfMainCategories = new ArrayList<>();

        // The pages handler is a shared singleton and is initialised again with this activity and
        // game each time a Game1 is built.
        pagesHandler = Game1_PagesHandler.getInstance();
        pagesHandler.init_Game1_PagesHandler(mActivity, this);
    }

    /**
     * Receive message from the receiver app
     */

    public void handleMessages(String msg) {
        // The message has already lost its leading "1", so "WEL;INIT;-1;" yields the code "WEL"
        // and fields from index 4.
        String identifier = msg.substring(0, 3);

        switch (identifier) {

            /* REFRESH */
            case "WEL":
                String mg;
                // For "WEL;INIT;-1;" the first ';' after index 4 is at 8, so the state is "INIT";
                // the next is at 11, so the counter is "-1".
                int c_index0 = msg.indexOf(";", 4);
                String c_state = msg.substring(4, c_index0);

                int c_index1 = msg.indexOf(";", c_index0 + 1);
                // A counter that is not a whole number makes parseInt throw.
                int c_counter = Integer.parseInt(msg.substring(c_index0 + 1, c_index1));

                // IF COUNTDOWN_TIME = -1 <-> refresh request
                if (c_counter == -1) {
                    mg = "1INI;";

                    if (!Settings.getInstance().doCountdown) {
                        mg = mg.concat("0;");
                    } else {
                        mg = mg.concat(Integer.toString(Settings.getInstance().countdownTime) + ";");
                    }

                    for (int i = 0; i < getPrivateCategories().size(); i++) {
                        mg = mg.concat(getPrivateCategories().get(i).name);
                        getPrivateCategories().get(i).isActive = true;
                        mg = mg.concat(";");

                    }
                    Chromecast_Handler.getInstance().sendMessage(mg);
                }

                // IF COUNTDOWN_TIME != -1 -> refresh all categories and countdown_time
                else {
                    // A counter of 0 disables the countdown and any other value becomes the
                    // countdown time, so "WEL;GAME1_MAIN;60;City;River;" sets 60.
                    if (c_counter == 0) {
                        Settings.getInstance().doCountdown = false;

                    } else {
                        Settings.getInstance().doCountdown = true;
                        Settings.getInstance().countdownTime = c_counter;
                    }
                    c_index0 = c_index1;
                    c_index1 = msg.indexOf(";", c_index0 + 1);

                    // The list is emptied first so the names after the counter replace the old
                    // round; text after the last ';' is never added.
                    mActivity.game1.getMainCategories().clear();

                    // Add Maincategory to List
                    while (c_index1 != -1) {
                        mActivity.game1.getMainCategories().add(new Game1_MainCategory(msg.substring(c_index0 + 1, c_index1)));
                        c_index0 = c_index1;
                        c_index1 = msg.indexOf(";", c_index0 + 1);
                    }
                }

                // Switch to corresponding GameState
                switch(c_state) {

                    case "INIT":
                        mActivity.closeAlerts();
                        mActivity.closeLoadingDialog();
                        mActivity.stopTimer();
                        // INIT only shows a loading dialog and does not switch the state machine.
                        mActivity.showLoadingDialog(mActivity.getString(R.string.dialog_loading), "", false);
                        break;

                    case "GAME1_SELECTCATEGORIES":
                        mActivity.closeAlerts();
                        mActivity.closeLoadingDialog();
                        mActivity.stopTimer();
                        StateMachine.getInstance().switchState(GameState.GAME1_SELECTCATEGORIES);
                        break;


                    case "GAME1_COUNTDOWN":
                        mActivity.closeAlerts();
                        mActivity.closeLoadingDialog();
                        mActivity.stopTimer();
                        StateMachine.getInstance().switchState(GameState.GAME1_COUNTDOWN);
                        break;


                    case "GAME1_MAIN":
                        mActivity.closeAlerts();
                        mActivity.closeLoadingDialog();
                        mActivity.stopTimer();
                        StateMachine.getInstance().switchState(GameState.GAME1_MAIN);
                        break;

                    case "GAME1_RATECATEGORIES":
                        mActivity.closeAlerts();
                        mActivity.closeLoadingDialog();
                        mActivity.stopTimer();
                        StateMachine.getInstance().switchState(GameState.GAME1_RATECATEGORIES);
                        break;

                }
                break;

            /* Too much players */
            case "TOP":
                mActivity.closeLoadingDialog();
                mActivity.showLoadingDialog(mActivity.getString(R.string.popup_toomuchplayers), "");
                break;

            /* Private Categories Set */
            case "SEC":
                mActivity.closeAlerts();
                mActivity.closeLoadingDialog();

                // Starting one before index 4 makes the first name begin right after "SEC;"; each
                // name must end with ';'.
                int p_sec_index0 = 3;
                int p_sec_index1 = msg.indexOf(";", 4);

                while(p_sec_index1 != -1) {
                    mActivity.game1.categoryAdded(msg.substring(p_sec_index0+1, p_sec_index1));
                    p_sec_index0 = p_sec_index1;
                    p_sec_index1 = msg.indexOf(";", p_sec_index0 + 1);
                }

                StateMachine.getInstance().switchState(GameState.GAME1_SELECTCATEGORIES);
                break;

            /* Game: set main categories */
            case "STC":
                mActivity.closeAlerts();
                mActivity.closeLoadingDialog();
                Dialog_Handler.getInstance().closeDialogInfo();

                int index0 = 3;
                int index = msg.indexOf(";", 4);
                // The main categories are replaced, and any answers typed for the previous round
                // are dropped with them.
                arrayOfMainCategories.clear();

                while(index != -1) {
                    arrayOfMainCategories.add(new Game1_MainCategory(msg.substring(index0+1, index)));
                    index0 = index;
                    index = msg.indexOf(";", index0+1);
                }
                mActivity.showLoadingDialog(mActivity.getString(R.string.popup_waitwhilecountdown), mActivity.getString(R.string.popup_pleasewait));
                // Cleared here and set again by NEG once the receiver reports that rating is
                // complete.
                Game1_PagesHandler.getInstance().rating_done = false;
                StateMachine.getInstance().switchState(GameState.GAME1_COUNTDOWN);
                break;

            /* Game: begin game */
            case "STG":
                mActivity.closeAlerts();
                mActivity.closeLoadingDialog();

                StateMachine.getInstance().switchState(GameState.GAME1_MAIN);
                Dialog_Handler.getInstance().closeDialogNewCategory();
                break;

            /* Game: begin verification */
            case "RAC":
                mActivity.closeAlerts();
                mActivity.closeLoadingDialog();

                Dialog_Handler.getInstance().closeDialogMain();
                StateMachine.getInstance().switchState(GameState.GAME1_RATECATEGORIES);
                break;


            /* add new categories */
            case "CAS":
                // Outside category selection the message is ignored and the loading dialog stays
                // open.
                if (StateMachine.getInstance().getState() == GameState.GAME1_SELECTCATEGORIES) {
                    int indexcatstring = 3;
                    int post = msg.indexOf(";", 4);
                    while (post != -1) {
                        mActivity.game1.categoryAdded(msg.substring(indexcatstring + 1, post));
                        indexcatstring = post;
                        post = msg.indexOf(";", indexcatstring + 1);
                    }
                    mActivity.closeLoadingDialog();
                }
                break;

            /* remove categories */
            case "CAD":

                // Removal only marks matching private categories inactive; it does not delete them
                // from the list.
                if (StateMachine.getInstance().getState() == GameState.GAME1_SELECTCATEGORIES) {
                    int i_remove_0 = 3;
                    int i_remove_1 = msg.indexOf(";", 4);

                    while (i_remove_1 != -1) {
                        mActivity.game1.categoryRemoved(msg.substring(i_remove_0 + 1, i_remove_1));
                        i_remove_0 = i_remove_1;
                        i_remove_1 = msg.indexOf(";", i_remove_0 + 1);
                    }
                    mActivity.closeLoadingDialog();
                }
                break;



            /* receive finish */
            case "GAF":
                if(StateMachine.getInstance().getState() == GameState.GAME1_MAIN) {

                    // Position 0 with empty text means that no open dialog value overrides a
                    // stored answer.
                    String inputV = "";
                    int position = 0;

                    // Wenn EditText-Name noch offen, dann fehlt Eingabe
                    if (Dialog_Handler.getInstance().getDialogMain().isAdded()
                            && Dialog_Handler.getInstance().getDialogMain().getDialog() != null) {

                        EditText userInput;
                        userInput = (EditText) Dialog_Handler.getInstance().getDialogMain().getDialog().findViewById(R.id.dialog_main_name);

                        if (userInput != null) {
                            inputV = userInput.getText().toString();
                            position = Dialog_Handler.getInstance().getDialogMain().position;
                        }
                    }

                    // For City answered "Rome" and River empty, with the dialog open on position 1
                    // holding "Nile", this sends "1LII;Rome;Nile;". With the dialog closed it
                    // sends "1LII;Rome;-;".
                    String msg_send = "1LII;";
                    for (int i = 0; i < arrayOfMainCategories.size(); i++) {
                        // Text still in the open dialog wins over the stored input for that
                        // position, since it has not yet reached newInput.
                        if (position == i && !inputV.equals("")) {
                            msg_send = msg_send.concat(inputV);
                        } else if (arrayOfMainCategories.get(i).input.isEmpty())
                            msg_send = msg_send.concat("-");
                        else
                            msg_send = msg_send.concat(arrayOfMainCategories.get(i).input);

                        msg_send = msg_send.concat(";");
                    }

                    Chromecast_Handler.getInstance().sendMessage(msg_send);

                    mActivity.showLoadingDialog(mActivity.getString(R.string.popup_finished), mActivity.getString(R.string.popup_pleasewait));
                }
                break;

            case "NEG":
                // Enables the new-game button with the orange bordered style; before this the
                // rating page keeps it as it was laid out.
                if (StateMachine.getInstance().getState() == GameState.GAME1_RATECATEGORIES) {
                    Game1_PagesHandler.getInstance().rating_done = true;
                    Button go = (Button)mActivity.findViewById(R.id.game_1_ratecategories_newgame);
                    if(go!= null) {
                        go.setEnabled(true);
                        // setBackground exists only from API 16, so older devices use the
                        // deprecated setBackgroundDrawable.
                        if(Build.VERSION.SDK_INT < 16)
                            go.setBackgroundDrawable(mActivity.getResources().getDrawable(R.drawable.button_border));
                        else
                            go.setBackground(mActivity.getResources().getDrawable(R.drawable.button_border));
                        go.setTextColor(mActivity.getResources().getColor(R.color.orange));
                    }
                }
                break;

                // Countdown
            case "COT":
                // The number runs from index 4 to the end, as in "COT;90"; 0 turns the countdown
                // off.
                int countdown = Integer.parseInt(msg.substring(4));

                if(countdown == 0){
                    Settings.getInstance().doCountdown = false;

                } else {
                    Settings.getInstance().doCountdown = true;
                    Settings.getInstance().countdownTime = countdown;
                }
                break;

            // Unknown game codes are ignored here, unlike the top-level codes in
            // FamilyGameChannel, which throw.
            default:
                break;
        }
    }

    /**
     * Save Private Categories (CATEGORY MANIPULATION ONLY)
     * SAVE ALL CATS TO SHAREDPREF.
     */
    public void saveAllPrivateCategories() {
        //get preferences
        SharedPreferences sharedPref = mActivity.getSharedPreferences(
                mActivity.getString(R.string.save_key_name), Context.MODE_PRIVATE);
        //and get editor
        if (sharedPref.contains(mActivity.getString(R.string.save_key_categories))) {
            // Writes only when the key already exists; without it nothing is saved.
            SharedPreferences.Editor editor = sharedPref.edit();

            //put categories into string
            String categories = "";

            for (int i = 0; i < arrayOfPrivateCategories.size(); i++) {
                // Names are joined with a trailing ';', so City and River are stored as
                // "City;River;".
                categories = categories.concat(arrayOfPrivateCategories.get(i).name + ";");
            }

            // set new categories
            editor.putString(mActivity.getString(R.string.save_key_categories), categories);

            // apply queues the write in the background and does not report failure.
            editor.apply();
        }
    }

    public void startGame() {
        // Game 1 starts on the phone at its first page, the category selection.
        StateMachine.getInstance().switchState(GameState.GAME1_SELECTCATEGORIES);
    }

    /**
     * Returns the live list, so callers that change it also change what the main adapter shows
     * after its next refresh.
     */
    public ArrayList<Game1_MainCategory> getMainCategories() {
        return arrayOfMainCategories;
    }

    public void addMainCategory(Game1_MainCategory cat) {
        arrayOfMainCategories.add(cat);
    }

    public void removeMainCategory(int index) {
        // An index outside the list throws IndexOutOfBoundsException.
        arrayOfMainCategories.remove(index);
    }


    /**
     * PRIVATE CATEGORIES (CATEGORY MANIPULATION ONLY)
     */
    public ArrayList<Game1_PrivateCategory> getPrivateCategories() {
        return arrayOfPrivateCategories;
    }

    public void addPrivateCategory(Game1_PrivateCategory cat) {
        arrayOfPrivateCategories.add(cat);
        // The adapter is refreshed so the selection page shows the new entry.
        pagesHandler.getPrivateCategoriesAdapter().notifyDataSetChanged();
    }

    public void removePrivateCategory(int index) {
        arrayOfPrivateCategories.remove(index);
    }

    /**
     * EINGABE HAT SICH GEÄNDERT
     */
    public void newInput(String text, int position) {

        // Sends CFI only when an empty answer becomes filled and CUN whenever the new text is
        // empty; editing one filled answer into another sends nothing.
        if (arrayOfMainCategories.get(position).input.isEmpty() && !text.isEmpty())
            Chromecast_Handler.getInstance().sendMessage("1CFI;" + arrayOfMainCategories.get(position).name);
        else if (text.isEmpty())
            Chromecast_Handler.getInstance().sendMessage("1CUN;" + arrayOfMainCategories.get(position).name);

        arrayOfMainCategories.get(position).input = text;

        // Update Button Text
        Button finish = (Button)mActivity.findViewById(R.id.game_1_main_finish);
        if (finish != null) {
            String finishedtext = "";
            int filledCount = 0;

            for (int i = 0; i < arrayOfMainCategories.size(); i++) {
                if (!arrayOfMainCategories.get(i).input.isEmpty()) filledCount++;
            }

            // With 2 of 3 answers filled the button reads "2/3" in gray; once all are filled,
            // including when there are none, it shows the finish text in orange.
            if (filledCount < arrayOfMainCategories.size()) {
                finishedtext = finishedtext.concat(Integer.toString(filledCount)).concat("/");
                finishedtext = finishedtext.concat(Integer.toString(arrayOfMainCategories.size()));
                finish.setText(finishedtext);

                if (Build.VERSION.SDK_INT < 16)
                    finish.setBackgroundDrawable(mActivity.getResources().getDrawable(R.drawable.button_border_gray));
                else
                    finish.setBackground(mActivity.getResources().getDrawable(R.drawable.button_border_gray));
                finish.setTextColor(mActivity.getResources().getColor(R.color.brightgray));
            } else {
                finish.setText(mActivity.getString(R.string.main_finish));

                if (Build.VERSION.SDK_INT < 16)
                    finish.setBackgroundDrawable(mActivity.getResources().getDrawable(R.drawable.button_border));
                else
                    finish.setBackground(mActivity.getResources().getDrawable(R.drawable.button_border));
                finish.setTextColor(mActivity.getResources().getColor(R.color.orange));
            }
        }
        // Update Listview Adapter
        pagesHandler.getMainCategoriesAdapter().notifyDataSetChanged();
    }


    /**
     * Button 'FINISHED' in Main GAME PAGE
     */
    public void finishedClick() {
        // The receiver is told this phone has finished; the answers themselves follow in the GAF
        // reply.
        Chromecast_Handler.getInstance().sendMessage("1FIN");
    }


    /**
     * Adds Category
     */
    public void categoryAdded(String cat) {
        // Names match exactly and with case. Every matching entry is marked active, and an unknown
        // name is appended as a new active category.
        boolean found = false;

        for(int i = 0; i < arrayOfPrivateCategories.size(); i++) {

            if (arrayOfPrivateCategories.get(i).name.equals(cat)) {
                found = true;
                arrayOfPrivateCategories.get(i).isActive = true;
                pagesHandler.getPrivateCategoriesAdapter().notifyDataSetChanged();
            }
        }

        if(!found){
            arrayOfPrivateCategories.add(new Game1_PrivateCategory(cat, true));
            pagesHandler.getPrivateCategoriesAdapter().notifyDataSetChanged();
        }
    }

    /**
     * Removes a Category
     */
    public void categoryRemoved(String cat) {

        // Unknown names are ignored, and duplicates are all marked inactive.
        for (int i = 0; i < arrayOfPrivateCategories.size(); i++) {
            if (arrayOfPrivateCategories.get(i).name.equals(cat)) {
                arrayOfPrivateCategories.get(i).isActive = false;
                pagesHandler.getPrivateCategoriesAdapter().notifyDataSetChanged();
            }
        }
    }
}
