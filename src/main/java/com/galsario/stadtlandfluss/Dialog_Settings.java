/*
 * Holds copies of Settings while the dialog is open and writes them back on accept. onCreateDialog
 * first copies the Settings singleton into the tmp_ fields. Its button listeners then edit only
 * those copies, and a pre-draw listener keeps the views in step with them. Accept compares the
 * copies with Settings, sends a message string through Chromecast_Handler for each group that
 * changed, then copies countdown and name into Settings and saves to SharedPreferences.
 * Dialog_SelectIcon writes the icon fields into the same Settings object directly, which is why
 * onCancel has to put them back.
 */
package com.galsario.stadtlandfluss;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.text.InputType;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.SeekBar;
import android.widget.TextView;

/**
 * Edits countdown, name and icon on copies. Accept sends changed values to the Chromecast and
 * persists them; any other close restores the icon fields. The host must be a Game_Activity
 * implementing Dialog_Settings_Listener.
 */
public class Dialog_Settings extends DialogFragment {

    /**
     * Also used for vibrate() and string and preference lookups, so this dialog only works on top
     * of a Game_Activity.
     */
    private Game_Activity mActivity;

    private View mView;
    /**
     * True until the first pre-draw pass, so the view setup in that pass runs once per dialog
     * creation.
     */
    private boolean init;

    /**
     * The working copies edited by the controls; Settings only sees countdown and name once accept
     * is pressed.
     */
    public boolean tmp_doCountdown;
    public int tmp_countdownTime;
    public int tmp_userIconId;
    public int tmp_userIconColor;
    public Bitmap tmp_iconBitmap;
    public String tmp_userName;

    /**
     * Has no methods; onAttach only uses it to check the host's type.
     */
    public interface Dialog_Settings_Listener {

    }

    Dialog_Settings_Listener mListener;
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // Verify that the host activity implements the callback interface
        try {
            // Keep a reference to the host as listener
            mListener = (Dialog_Settings_Listener) activity;
            // A host that implements the listener but is not a Game_Activity also fails here and
            // ends in the same rethrown ClassCastException.
            mActivity = (Game_Activity) activity;
        } catch (ClassCastException e) {
            // The activity doesn't implement the interface, throw exception
            throw new ClassCastException(activity.toString()
                    + " must implement NoticeDialogListener");
        }
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        LayoutInflater inflater = getActivity().getLayoutInflater();


        mView = inflater.inflate(R.layout.dialog_settings, null);
        builder.setView(mView);

        //get data
        final Settings settings = Settings.getInstance();

        tmp_doCountdown = settings.doCountdown;
        tmp_countdownTime = settings.countdownTime;
        tmp_userName = settings.userName;
        tmp_userIconId = settings.userIconId;
        tmp_userIconColor = settings.userIconColor;
        // The icon fields are snapshotted because Dialog_SelectIcon writes Settings directly.
        // Every close but accept restores them from here (onCancel).
        tmp_iconBitmap = settings.iconBitmap;

        // Set after the snapshot so the first pre-draw shows the copied values.
        init = true;


        final SeekBar seekBar = (SeekBar) mView.findViewById(R.id.settings_seekBar);
        final TextView textCountdown = (TextView) mView.findViewById(R.id.settings_countdown_text);
        final Button buttonEnableCountdown = (Button) mView.findViewById(R.id.settings_button_enable_countdown);
        final Button nameView = (Button) mView.findViewById(R.id.game_1_settings_name_button);

        final ImageButton accept_button = (ImageButton) mView.findViewById(R.id.settings_proceed);
        final ImageButton decline_button = (ImageButton) mView.findViewById(R.id.settings_cancel);

        Button changeCategoryButton = (Button) mView.findViewById(R.id.game_1_settings_changeCategories);

        final ImageButton iconButton = (ImageButton) mView.findViewById(R.id.game_1_settings_icon_button);
        final TextView textIcon = (TextView) mView.findViewById(R.id.game_1_settings_icon_text);

        Button resetScoreButton = (Button)mView.findViewById(R.id.game_1_settings_resetScore);

        ViewTreeObserver vto = mView.getViewTreeObserver();
        // Pre-draw runs before every frame, after layout, so view sizes are known here.
        vto.addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
            @Override
            public boolean onPreDraw() {
                if(init) {
                    handleCountdownEnableButton();

                    nameView.setText(tmp_userName);

                    handleCountdownEnableButton();

                    // The icon button is made square, as wide as the label next to it; before
                    // layout that width would still be 0.
                    ViewGroup.LayoutParams params = iconButton.getLayoutParams();
                    params.height = textIcon.getWidth();
                    params.width = textIcon.getWidth();
                    iconButton.setLayoutParams(params);
                    iconButton.setBackgroundColor(mView.getResources().getColor(R.color.darkgray));
                }

                // Runs on every frame, not only the first, so an icon Dialog_SelectIcon has just
                // stored in Settings appears without rebuilding this dialog.
                iconButton.setImageBitmap(Settings.getInstance().iconBitmap);

                init = false;

                // Returning true lets the frame draw; returning false would cancel it.
                return true;
            }
        });

        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            int progress = 0;

            @Override
            public void onProgressChanged(SeekBar seekBar, int progressValue, boolean fromUser) {
                progress = progressValue;
                // Maps the bar position to seconds in steps of five: progress 0 gives 5, progress
                // 3 gives 20.
                tmp_countdownTime = (progress+1)*5;
                textCountdown.setText(mActivity.getString(R.string.dialog_settings_countdowntext_1) + Integer.toString(tmp_countdownTime) + mActivity.getString(R.string.dialog_settings_countdowntext_2));
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        });

        buttonEnableCountdown.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only the copy flips; the helper then shows or hides the bar and relabels the
                // button to match.
                tmp_doCountdown = !tmp_doCountdown;
                handleCountdownEnableButton();
            }
        });

        changeCategoryButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Cancels rather than dismisses, so unsaved edits are dropped and onCancel
                // restores the icon snapshot after the message is sent.
                mActivity.vibrate();
                Chromecast_Handler.getInstance().sendMessage("1CAC");
                Dialog_Settings.this.getDialog().cancel();
            }
        });

        nameView.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v) {
                // A separate nested dialog; its result only reaches tmp_userName and the button
                // label, never Settings.
                AlertDialog.Builder builder = new AlertDialog.Builder(mView.getContext());
                builder.setTitle(mActivity.getString(R.string.start_entername));

                // Set up the input
                final EditText input = new EditText(mView.getContext());
                // Specify the type of input expected
                input.setInputType(InputType.TYPE_CLASS_TEXT);
                builder.setView(input);

                // Set up the buttons
                builder.setPositiveButton(mActivity.getString(R.string.ok), new DialogInterface.OnClickListener(){
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Empty input keeps the previous name.
                        if(!input.getText().toString().isEmpty()) {
                            nameView.setText(input.getText().toString());
                            tmp_userName = input.getText().toString();
                        }
                    }
                });
                builder.setNegativeButton(mActivity.getString(R.string.cancel), new DialogInterface.OnClickListener(){
                    @Override
                    public void onClick(DialogInterface dialog, int which){
                        dialog.cancel();
                    }
                });

                builder.show();
            }
        });

        iconButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Dialog_Handler.getInstance().showDialogSelectIcon(mActivity);
            }
        });

        resetScoreButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mActivity.vibrate();
                Chromecast_Handler.getInstance().sendMessage("1RES");
                Dialog_Settings.this.getDialog().cancel();
            }
        });

        accept_button.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v) {
                // Sends only when the toggle or the time differs from Settings. A disabled
                // countdown is sent as 0 instead of its time, so enabled at 30 s sends "1SET;30"
                // and disabled sends "1SET;0".
                if(settings.doCountdown != tmp_doCountdown || settings.countdownTime != tmp_countdownTime){
                    if(!tmp_doCountdown){
                        Chromecast_Handler.getInstance().sendMessage("1SET;0");
                    } else{
                        String msg = "1SET;".concat(Integer.toString(tmp_countdownTime));
                        Chromecast_Handler.getInstance().sendMessage(msg);
                    }
                    // Only in GAME1_MAIN does a second message follow the new setting.
                    if(StateMachine.getInstance().getState() == GameState.GAME1_MAIN)
                        Chromecast_Handler.getInstance().sendMessage("1CDO");
                }

                // The icon dialog has already written Settings, so a change shows up as a
                // difference from the snapshot, and the values sent are the current Settings ones.
                // Icon 4 in rgb(255,128,0) sends "1ICC;4;255;128;0;".
                if(settings.userIconId != tmp_userIconId || settings.userIconColor != tmp_userIconColor){
                    Chromecast_Handler.getInstance().sendMessage("1ICC;" + Integer.toString(settings.userIconId) + ";" + Integer.toString(Color.red(settings.userIconColor)) + ";" + Integer.toString(Color.green(settings.userIconColor)) + ";" + Integer.toString(Color.blue(settings.userIconColor)) + ";");
                }

                // The new name is sent, not the stored one.
                if (!settings.userName.equals(tmp_userName)) {
                    Chromecast_Handler.getInstance().sendMessage("1NAC;" + tmp_userName);
                }

                // The icon fields are not copied here because Settings already holds them.
                settings.doCountdown = tmp_doCountdown;
                settings.countdownTime = tmp_countdownTime;
                settings.userName = tmp_userName;

                SharedPreferences sharedPref= mActivity.getSharedPreferences(
                        mActivity.getString(R.string.save_key_name), Context.MODE_PRIVATE);
                SharedPreferences.Editor editor = sharedPref.edit();

                editor.putInt(mActivity.getString(R.string.save_key_icon_id), settings.userIconId);
                editor.putString(mActivity.getString(R.string.save_key_name), settings.userName);
                editor.putInt(mActivity.getString(R.string.save_key_icon_color), settings.userIconColor);

                // A disabled countdown is saved as 0 rather than as the time last chosen.
                if (tmp_doCountdown) {
                    editor.putInt(mActivity.getString(R.string.save_key_countdown), settings.countdownTime);
                } else {
                    editor.putInt(mActivity.getString(R.string.save_key_countdown), 0);
                }

                // apply() queues the write in the background and returns without waiting.
                editor.apply();

                // Dismissed, not cancelled, so onCancel keeps the accepted icon.
                Dialog_Settings.this.dismiss();
            }
        });

        decline_button.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v) {
                // Closing cancels, so onCancel reverts the icon fields; countdown and name never
                // reached Settings.
                Dialog_Handler.getInstance().closeDialogSettings();
            }
        });

        return builder.create();
    }

    /**
     * Decline, change category, reset score and the back key cancel the dialog, so an icon picked
     * meanwhile is neither sent nor saved and goes back to the snapshot.
     */
    @Override
    public void onCancel(DialogInterface dialog) {
        // Also runs for a back-key or outside-touch cancel, not only for the buttons that call
        // cancel().
        super.onCancel(dialog);
        Settings settings = Settings.getInstance();
        // Undoes what Dialog_SelectIcon wrote into Settings during this session; countdown and
        // name need no undo because only accept writes them.
        settings.iconBitmap = tmp_iconBitmap;
        settings.userIconColor = tmp_userIconColor;
        settings.userIconId = tmp_userIconId;
    }

    /**
     * Syncs the three countdown views from tmp_doCountdown and tmp_countdownTime; when off, the
     * bar is hidden and the time is left untouched.
     */
    private void handleCountdownEnableButton(){

        final Button buttonEnableCountdown = (Button) mView.findViewById(R.id.settings_button_enable_countdown);
        final SeekBar seekBar = (SeekBar) mView.findViewById(R.id.settings_seekBar);
        final TextView textCountdown = (TextView) mView.findViewById(R.id.settings_countdown_text);

        if(tmp_doCountdown) {
            seekBar.setVisibility(View.VISIBLE);
            textCountdown.setText(mActivity.getString(R.string.dialog_settings_countdowntext_1) + Integer.toString(tmp_countdownTime) + mActivity.getString(R.string.dialog_settings_countdowntext_2));
            // Reverses (progress+1)*5 with integer division: 20 s gives 19/5 = 3. A time of 0
            // gives -1/5, which Java truncates to progress 0.
            seekBar.setProgress((tmp_countdownTime-1) / 5);
            buttonEnableCountdown.setText(mActivity.getString(R.string.dialog_settings_disablecountdown));
        } else{
            seekBar.setVisibility(View.GONE);
            textCountdown.setText(mActivity.getString(R.string.dialog_settings_countdowndisabled));
            buttonEnableCountdown.setText(mActivity.getString(R.string.dialog_settings_enablecountdown));
        }
    }
}
