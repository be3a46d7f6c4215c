/*
 * Launch screen. It resets the state machine to INIT, writes first-run defaults for the category
 * list, device id and countdown into preferences, and copies stored values into Settings. If a
 * player name is saved it goes straight on, otherwise it shows a name form first. Going on starts
 * Game_Activity and builds the tinted player icon when an icon id and colour are stored. Without
 * them it shows the icon selection dialog instead.
 */
package com.galsario.stadtlandfluss;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DialogFragment;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Vibrator;
import android.telephony.TelephonyManager;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import java.util.Random;

public class Start_Activity extends Activity implements Dialog_SelectIcon_ID.Dialog_SelectIcon_Listener, Dialog_SelectIcon.Dialog_SelectIcon_Listener {

    private String player_name;
    public StateMachine state;
    private SharedPreferences sharedPref;

    /**
     * Icon taps reach the dialog only while the state is INIT.
     */
    @Override
    public void onClick(DialogFragment dlg, int id){
        if (state.getState() == GameState.INIT) {
            Dialog_Handler.getInstance().getDialogSelectIcon().click(id);
        }
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {

        // The same string names both the preferences file and the key that marks a saved player
        // name, which is checked at the end of onCreate.
        sharedPref = getSharedPreferences( getString(R.string.save_key_name), MODE_PRIVATE);

        state = StateMachine.getInstance();
        // Resets the shared state to INIT on every launch; onClick and Game_Activity's cast
        // callbacks test for it.
        state.initState();

        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON); // Keep screen on

        // Must come before any setContentView, which happens later in startEnterName.
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN); // No status bar

        super.onCreate(savedInstanceState);

        player_name = "";

        // Runs only on first run; Game_Activity later splits this ';'-separated string into
        // categories.
        if ( !(sharedPref.contains(getString(R.string.save_key_categories))) )
        {
            SharedPreferences.Editor editor = sharedPref.edit();
            String categories = getString(R.string.default_categories);
            editor.putString(getString(R.string.save_key_categories), categories);
            editor.apply();
        }

        // The id is made once and read back from preferences on later launches.
        if ( !(sharedPref.contains(getString(R.string.save_key_id))) )
        {
            // Get IMEI number
            String id = "";

            try
            {
                TelephonyManager tm = (TelephonyManager) getApplicationContext().getSystemService(Context.TELEPHONY_SERVICE);
                id = tm.getDeviceId();
            }
            catch (Exception e)
            {

            }
            // If getDeviceId threw, id keeps its non-null initial value, so this step is skipped
            // and the emptiness check below decides.
            if (id == null)
            {
                // Get ANDROID_ID
                try
                {
                    id = android.provider.Settings.Secure.getString(getApplicationContext().getContentResolver(), android.provider.Settings.Secure.ANDROID_ID);
                }
                catch (Exception e)
                {

                }
            }

            if ((id == null) || id.equals(""))
            {
                // Create random ID
                Random r = new Random();
                // Sixteen characters, each drawn from the 36 digits and capital letters.
                String SALTCHARS = "1234567890ABCDEFGHIJKLMNOPQRSTUVWXYZ";
                id = "";
                for (int i = 0; i < 16; i++) {
                    id += SALTCHARS.charAt(r.nextInt(SALTCHARS.length()));
                }

            }

            // ';' separates fields in this app's stored category list and cast messages, so it is
            // swapped for ',' before the id is stored.
            id = id.replace(";", ",");

            Settings.getInstance().id = id;

            SharedPreferences.Editor editor = sharedPref.edit();
            editor.putString(getString(R.string.save_key_id), id);
            editor.apply();

        }
        else
        {
            Settings.getInstance().id = sharedPref.getString(getString(R.string.save_key_id), "");
        }

        // With no stored value, 90 is saved and Settings keeps its own defaults of on at 90. A
        // stored 0 turns the countdown off; any other value, e.g. 60, turns it on with that time.
        if ( !(sharedPref.contains(getString(R.string.save_key_countdown))) )
        {
            SharedPreferences.Editor editor = sharedPref.edit();
            editor.putInt( getString(R.string.save_key_countdown), 90);
            editor.apply();
        }
        else
        {
            int countdown = sharedPref.getInt(getString(R.string.save_key_countdown), 0);

            if (countdown == 0)
            {
                Settings.getInstance().doCountdown = false;
            }
            else
            {
                Settings.getInstance().doCountdown = true;
                Settings.getInstance().countdownTime = countdown;
            }
        }

        // A saved name skips the form, and nextActivity reads the name back.
        if ( sharedPref.contains(getString(R.string.save_key_name)) )
        {
            nextActivity();
        }
        else
        {
            startEnterName();
        }

    }

    public void startEnterName()
    {

        setContentView(R.layout.start);

        final EditText nameText = (EditText) findViewById(R.id.editText);
        // Empty on first show; player_name is only set once a name is entered.
        nameText.setText(player_name);

        Button startButton = (Button) findViewById(R.id.button_start);
        startButton.setOnClickListener(new View.OnClickListener(){
            public void onClick(View v){
                Vibrator vibe = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);
                vibe.vibrate(30);
                // An empty field opens a dialog asking for the name. Its OK button goes on only
                // with non-empty text and otherwise shows an error toast. Both buttons close the
                // dialog.
                if (nameText.getText().toString().isEmpty())
                {
                    AlertDialog.Builder builder = new AlertDialog.Builder(Start_Activity.this);
                    builder.setTitle(getString(R.string.entername_title));
                    builder.setMessage(getString(R.string.start_entername));

                    final EditText input = new EditText(Start_Activity.this);
                    builder.setView(input);

                    // Set up the buttons
                    builder.setPositiveButton(getString(R.string.ok), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int id) {
                            String value = input.getText().toString();
                            if (!value.isEmpty())
                            {
                                nameEntered(value);
                            }
                            else
                            {
                                Context context = getApplicationContext();
                                Toast toast = Toast.makeText(context, getString(R.string.entername_error), Toast.LENGTH_LONG);
                                toast.show();
                            }
                        }
                    });
                    builder.setNegativeButton(getString(R.string.cancel), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int id) {
                            // Do nothing.
                        }
                    });

                    AlertDialog dialog = builder.create();
                    dialog.show();
                }
                else
                {
                    nameEntered(nameText.getText().toString());
                }
            }
        });

    }

    /**
     * Saves the name before going on, so the next launch skips the form.
     */
    private void nameEntered(String name)
    {
        // Save the name
        player_name = name;
        SharedPreferences.Editor editor = sharedPref.edit();
        editor.putString(getString(R.string.save_key_name), name);
        editor.apply();

        nextActivity(name);
    }

    private void nextActivity()
    {
        // "Player" is only a fallback; this overload is called only when the name key exists.
        String name = sharedPref.getString(getString(R.string.save_key_name), "Player");
        nextActivity(name);
    }

    private void nextActivity(String name)
    {
        Settings.getInstance().userName = name;

        // Both the icon id and the colour must be saved. If either is missing, the selection
        // dialog is shown and the game is not started here.
        if ( sharedPref.contains(getString(R.string.save_key_icon_id)) && sharedPref.contains(getString(R.string.save_key_icon_color)))
        {
            // startActivity only queues the launch, so the fields and bitmap below are set in this
            // same pass before Game_Activity is created.
            Intent intent = new Intent(this, Game_Activity.class);
            startActivity(intent);

            Settings.getInstance().userIconId = sharedPref.getInt(getString(R.string.save_key_icon_id), 0);
            Settings.getInstance().userIconColor = sharedPref.getInt(getString(R.string.save_key_icon_color), 0);

            createIconBitmap();
        }
        else
        {
            Dialog_Handler.getInstance().showDialogSelectIcon(this);
        }
    }

    private void createIconBitmap()
    {
        Bitmap bm;

        // Ids 0–8 map to emoji_1 to emoji_9, as in Dialog_SelectIcon. Any other id, including a
        // negative one, uses emoji_7.
        switch (Settings.getInstance().userIconId)
        {
            case 0:
                bm = BitmapFactory.decodeResource(getResources(), R.drawable.emoji_1);
                break;

            case 1:
                bm = BitmapFactory.decodeResource(getResources(), R.drawable.emoji_2);
                break;

            case 2:
                bm = BitmapFactory.decodeResource(getResources(), R.drawable.emoji_3);
                break;

            case 3:
                bm = BitmapFactory.decodeResource(getResources(), R.drawable.emoji_4);
                break;

            case 4:
                bm = BitmapFactory.decodeResource(getResources(), R.drawable.emoji_5);
                break;

            case 5:
                bm = BitmapFactory.decodeResource(getResources(), R.drawable.emoji_6);
                break;

            case 7:
                bm = BitmapFactory.decodeResource(getResources(), R.drawable.emoji_8);
                break;

            case 8:
                bm = BitmapFactory.decodeResource(getResources(), R.drawable.emoji_9);
                break;

            default:
                bm = BitmapFactory.decodeResource(getResources(), R.drawable.emoji_7);
                break;

        }

        // Copies the icon pixel by pixel into a new ARGB bitmap, recolouring it with
        // userIconColor.
        Bitmap tinted = Bitmap.createBitmap(bm.getWidth(),bm.getHeight(),Bitmap.Config.ARGB_8888);

        for (int w=0; w<bm.getWidth();w++)
        {
            for (int h=0; h<bm.getHeight();h++)
            {
                int c = bm.getPixel(w,h);
                // The red channel, scaled to 0..1, serves as the brightness of the source pixel.
                double gray = (double)(Color.red(c))/255.0;
                // Pixels with red 0, such as pure black or transparent black, are copied
                // unchanged, alpha included.
                if (gray==0)
                {
                    tinted.setPixel(w,h, bm.getPixel(w, h));
                }
                else
                {
                    // Other pixels become opaque, with each channel of the colour scaled by that
                    // brightness. Red 128 gives about 0.502, so colour (200, 100, 0) becomes (100,
                    // 50, 0).
                    tinted.setPixel(w,h, Color.rgb((int)(gray*Color.red(Settings.getInstance().userIconColor)), (int)(gray*Color.green(Settings.getInstance().userIconColor)), (int)(gray*Color.blue(Settings.getInstance().userIconColor)) ));
                }
            }
        }

        Settings.getInstance().iconBitmap = tinted;
    }

}
