/*
 * Runs the game screen. On creation it rebuilds the saved private categories from preferences into
 * a new Game1, then shows the cast device list page. It is the listener for several dialogs and
 * passes their input to game1 or to the icon dialog held by Dialog_Handler. It forwards its start,
 * stop and destroy events to Chromecast_Handler. A single progress dialog is kept in one field,
 * and that dialog's optional cancel button also stops the shared countdown timer.
 */
package com.galsario.stadtlandfluss;

import android.app.AlertDialog;
import android.app.DialogFragment;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Vibrator;
import androidx.core.view.MenuItemCompat;
import androidx.appcompat.app.AppCompatActivity;
import androidx.mediarouter.app.MediaRouteActionProvider;
import androidx.mediarouter.media.MediaRouter;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ListView;

import java.util.ArrayList;

public class Game_Activity extends AppCompatActivity implements Dialog_SelectIcon_ID.Dialog_SelectIcon_Listener,
                                                                    Dialog_NewCategory.Dialog_NewCategory_Listener,
                                                                    Dialog_Main.Dialog_Main_Listener,
                                                                    Dialog_SelectIcon.Dialog_SelectIcon_Listener,
                                                                    Dialog_Settings.Dialog_Settings_Listener{

    public Game1 game1;
    public StateMachine state;

    /**
     * Static, so getContext can hand it to code without a reference, such as StateMachine casting
     * it back to Game_Activity; it holds the most recently created instance.
     */
    private static Context mContext;

    /**
     * Public so other code can start it; stopTimer cancels it and sets it back to null, so a
     * second stopTimer does nothing.
     */
    public CountDownTimer timer;

    /**
     * Holds the only loading dialog; showLoadingDialog dismisses it before making a new one, so
     * two never stack.
     */
    private ProgressDialog progress;

    @Override
    public void onNewInput(DialogFragment dialog, String text, int position){
        game1.newInput(text, position);
    }

    @Override
    public void onFinishedClick(DialogFragment dialog){
        game1.finishedClick();
    }

    @Override
    public void onClick(DialogFragment dlg, int id){
        Dialog_Handler.getInstance().getDialogSelectIcon().click(id);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    /**
     * Stays null when the system has no vibrator service, which is why vibrate checks it.
     */
    private Vibrator vibe;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN); // No status bar

        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON); // Keep screen on

        mContext = this;

        SharedPreferences sharedPref = getSharedPreferences(getString(R.string.save_key_name), MODE_PRIVATE);

        ArrayList<Game1_PrivateCategory> arrayOfPrivateCategories = new ArrayList<Game1_PrivateCategory>();

        if (sharedPref.contains(getString(R.string.save_key_categories)))
        {
            String categories = sharedPref.getString(getString(R.string.save_key_categories), "");

            // Each name is the text between one ';' and the next, starting after index -1 so the
            // first name begins at 0. For "Stadt;Land;Fluss" this yields "Stadt" and "Land" only,
            // because text after the last ';' is not added; "A;;B;" yields "A", "" and "B".
            int index_first = -1;
            int index_second =  categories.indexOf(";", 0);

            while (index_second != -1)
            {
                arrayOfPrivateCategories.add(new Game1_PrivateCategory(categories.substring(index_first + 1, index_second), false));
                index_first = index_second;
                index_second = categories.indexOf(";", index_first + 1);
            }

        }
        game1 = new Game1(this, arrayOfPrivateCategories);

        vibe = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);

        state = StateMachine.getInstance();

        loadConnectCastPage();

    }

    public void vibrate()
    {
        if (vibe != null)
        {
            vibe.vibrate(30);
        }
    }

    // Returns the context of the activity
    public static Context getContext() {
        return mContext;
    }

    public void loadConnectCastPage()
    {
        // Cast setup runs first because the adapter below is built from the handler's route list.
        Chromecast_Handler.getInstance().init_Chromecast(this);

        setContentView(R.layout.game_connect_cast);

        try
        {
            // getSupportActionBar can return null; the resulting exception is swallowed so the
            // page still loads, only without the action bar.
            getSupportActionBar().show();
        }
        catch (Exception e)
        {

        }

        routeAdapter = new CastRoutesAdapter(this, Chromecast_Handler.getInstance().getRoutes());

        ListView listView = (ListView) findViewById(R.id.list_castdevices);
        listView.setAdapter(routeAdapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, final View view, int position, long id) {
                vibrate();
                // The list position indexes the same route list the adapter shows, so the handler
                // picks the tapped device.
                Chromecast_Handler.getInstance().selectRoute(position);
            }
        });

    }



    /**
     * The name is compared case-insensitively with the existing ones, so "tiere" is refused when
     * "Tiere" exists, and the dialog just closes. A new name is added to game1 and all categories
     * are saved. A loading dialog with a cancel button is shown, and the cast receiver gets
     * "1CSE;" + name + ";", e.g. "1CSE;Tiere;".
     */
    @Override
    public void onDialogPositiveClick(DialogFragment dialog, String text) {
        // User touched the dialog's positive button

        boolean categoryAlreadyExists = false;

        for (int i=0; i<game1.getPrivateCategories().size(); i++)
        {
            if (game1.getPrivateCategories().get(i).name.equalsIgnoreCase(text))
            {
                categoryAlreadyExists = true;
            }
        }

        if (!categoryAlreadyExists)
        {
            game1.addPrivateCategory(new Game1_PrivateCategory(text, false));
            game1.saveAllPrivateCategories();

            showLoadingDialog(getString(R.string.popup_addcategory), getString(R.string.popup_pleasewait));

            String msg = "1CSE;" + text + ";";
            Chromecast_Handler.getInstance().sendMessage(msg);

        }

        // Cancel dialog
        dialog.getDialog().cancel();

    }

    @Override
    public void onDialogNegativeClick(DialogFragment dialog) {
        // User touched the dialog's negative button

        // Cancel dialog
        dialog.getDialog().cancel();

    }

    /**
     * Set by other code; closeAlerts cancels it when present but leaves the field pointing at it.
     */
    public AlertDialog alert;

    public void closeAlerts()
    {
        if (alert != null)
            alert.cancel();
    }

    @Override
    protected void onStart() {

        super.onStart();
        Chromecast_Handler.getInstance().onStart();
    }

    /**
     * Called when the application is no longer in the foreground.
     */
    @Override
    protected void onStop() {

        // The cast handler is stopped before super.onStop runs, and teardown below likewise
        // precedes super.onDestroy.
        Chromecast_Handler.getInstance().onStop();
        super.onStop();
    }

    @Override
    public void onDestroy() {

        Chromecast_Handler.getInstance().teardown();
        super.onDestroy();
    }

    /**
     * Null until loadConnectCastPage runs; the device callbacks below refresh it only in INIT
     * state.
     */
    CastRoutesAdapter routeAdapter;

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {

        super.onCreateOptionsMenu(menu);

        // Get the menu item.
        getMenuInflater().inflate(R.menu.chromecast_menu, menu);
        MenuItem mediaRouteMenuItem = menu.findItem(R.id.media_route_menu_item);

        // Get the provider..
        MediaRouteActionProvider mediaRouteActionProvider = (MediaRouteActionProvider)
                MenuItemCompat.getActionProvider(mediaRouteMenuItem);
        // Set the media route selector for filtering the routes that the user can select.
        mediaRouteActionProvider.setRouteSelector(Chromecast_Handler.getInstance().getMediaRouteSelector());

        return true;
    }

    /**
     * Override back button so it does nothing
     *
     */
    @Override
    public void onBackPressed() {

    }

    public void showLoadingDialog(String msg_1, String msg_2, boolean showButton)
    {
        // The title is msg_1, and msg_2 becomes the message only when it is not empty; a null
        // msg_2 would throw. The dialog ignores back and outside touches. With showButton false it
        // stays open until closeLoadingDialog or the next showLoadingDialog call.
        if (progress != null)
        {
            progress.dismiss();
        }

        progress = new ProgressDialog(this);

        // A freshly built dialog is never showing, so this branch always runs.
        if (!progress.isShowing()) {
            if (!msg_2.isEmpty()) {
                progress.setMessage(msg_2);
            }

            progress.setTitle(msg_1);

            progress.setCancelable(false);

            if (showButton)
            {
                progress.setButton(DialogInterface.BUTTON_NEGATIVE, getString(R.string.cancel), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Cancelling also stops the countdown timer, so its callbacks no longer
                        // fire after the user gives up waiting.
                        stopTimer();
                        dialog.dismiss();
                    }
                });
            }

            progress.show();
        }
    }

    public void showLoadingDialog(String msg_1, String msg_2)
    {
        showLoadingDialog(msg_1, msg_2, true);
    }

    public void stopTimer()
    {
        if (timer != null)
        {
            timer.cancel();
            timer = null;
        }
    }

    public void closeLoadingDialog()
    {
        // The field keeps the dismissed dialog, and dismissing it again later has no effect.
        if ( progress != null )
        {
            progress.dismiss();
        }
    }


    public void onCastDeviceFound(MediaRouter.RouteInfo info) {
        // The adapter reads the handler's route list directly, so a refresh is enough; outside
        // INIT nothing is refreshed.
        if (state.getState() == GameState.INIT) {
            routeAdapter.notifyDataSetChanged();
        }
    }

    public void onCastDeviceRemoved(MediaRouter.RouteInfo info) {
        if (state.getState() == GameState.INIT) {
            routeAdapter.notifyDataSetChanged();
        }
    }

    public MediaRouter.RouteInfo telefon_route;

}
