package com.galsario.stadtlandfluss;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.ImageButton;
import android.widget.TextView;

/**
 * Lets the player pick one of nine emoji and tint it by touching a colour ring. The host activity
 * must implement Dialog_SelectIcon_Listener. The chosen id, bitmap and colour go into Settings when
 * the proceed button is pressed.
 */
public class Dialog_SelectIcon extends DialogFragment {
    private Activity mActivity;

    private View mView;

    Bitmap bm, tinted, bmOverlay;
    Canvas canvas;
    Paint paint;

    int width;
    int height;

    private SharedPreferences sharedPref;

    private int icon_id;
    private int icon_color;

    private double alpha;
    private double range;
    private String player_name;

    public interface Dialog_SelectIcon_Listener {
        void onClick(DialogFragment dialog, int which);
    }

    /**
     * Reloads bm for the new id, then recolours tinted from it, so the preview shows the new shape
     * in the current colour.
     */
    public void click(int id) {
        //calibrate data
        icon_id = id;
        iconSelected();
        setColor(Color.red(icon_color), Color.green(icon_color), Color.blue(icon_color));
        Dialog_Handler.getInstance().closeDialogSelectIconID();
    }

    Dialog_SelectIcon_Listener mListener;
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // Verify that the host activity implements the callback interface
        try {
            // Keep a reference to the host as listener
            mListener = (Dialog_SelectIcon_Listener) activity;
            mActivity = activity;
        } catch (ClassCastException e) {
            // The activity doesn't implement the interface, throw exception
            throw new ClassCastException(activity.toString()
                    + " must implement NoticeDialogListener");
        }
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        mView = getActivity().getLayoutInflater().inflate(R.layout.dialog_selecticon_neu, null);
        builder.setView(mView);

        final ImageButton color = (ImageButton) mView.findViewById(R.id.dialog_game_color);

        sharedPref = mActivity.getSharedPreferences(mActivity.getString(R.string.save_key_name), Context.MODE_PRIVATE);
        width = 0;
        // This is the fallback marker angle, used when the stored colour lies on none of the six
        // ring edges below. 5.8 rad falls in the last segment (5π/3 to 2π).
        alpha = 5.8;
        icon_color = sharedPref.getInt(getString(R.string.save_key_icon_color), mActivity.getResources().getColor(R.color.orange));
        icon_id = sharedPref.getInt(getString(R.string.save_key_icon_id), 0);

        // The ring is split into six 60° segments (π/3 rad each). In each segment one channel
        // ramps while the other two stay fixed at 0 or 255.
        range = Math.PI / 3;

        // The chain below inverts the touch mapping. For example, (255, 0, 128) gives alpha =
        // 128/255 · π/3 ≈ 0.526. Pure red matches the first branch and gives 0.
        int r = Color.red(icon_color);
        int g = Color.green(icon_color);
        int b = Color.blue(icon_color);

        // derive the angle on the color ring from the stored color
        if(g == 0 && r == 255)
            alpha = b/255. * range ;
        else if(g == 0 && b == 255)
            alpha = (1 - r/255.) * range + 1 * range;
        else if(r == 0 && b == 255)
            alpha = 2 * range + g * range / 255.;
        else if(r == 0 && g == 255)
            alpha = (1 - b/255.) * range + 3 * range;
        else if(b == 0 && g == 255)
            alpha = 4 * range + r * range / 255.;
        else if(b == 0 && r == 255)
            alpha = (1 - g/255.) * range + 5 * range;


        player_name = mActivity.getIntent().getStringExtra("name");

        // Must run before tinted is sized from bm. An icon_id outside 0–8 leaves bm unset, and the
        // next line then fails.
        iconSelected();

        // tinted is the coloured copy of bm and is always the same size as bm. It is the bitmap
        // handed to Settings on proceed.
        tinted = Bitmap.createBitmap(bm.getWidth(), bm.getHeight(), Bitmap.Config.ARGB_8888);

        ImageButton emoji = (ImageButton) mView.findViewById(R.id.game_emoji);
        emoji.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Dialog_Handler.getInstance().showDialogSelectIconID(mActivity);
            }
        });

        color.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                double x = event.getX();
                double y = event.getY();

                //get angle
                double angle = Math.atan2(y-height/2, x-width/2);
                // atan2 returns −π..π. Shifting it into 0..2π lines it up with the six segments.
                if (angle < 0)
                    angle+=2*Math.PI;

                //if the angle is different, than set new color
                if (Math.abs(angle - alpha) > 0.15) {
                    // Moves under 0.15 rad (about 8.6°) are ignored, so setColor's per-pixel pass
                    // does not run on every move event. The wrap from 2π to 0 counts as a large
                    // change.
                    alpha = angle;

                    //get color regarding to angle
                    int r, g, b;
                    // Example: alpha = π/2 is 1.5·range, so it lands in the second segment, giving
                    // r = 127, g = 0, b = 255.
                    if (alpha < range) {
                        r = 255;
                        g = 0;
                        b = (int) (255 * (alpha / range));
                    } else if (alpha < 2 * range) {
                        r = (int) (255 * (1 - (alpha-range) / range));
                        g = 0;
                        b = 255;
                    } else if (alpha < 3 * range) {
                        r = 0;
                        g = (int) (255 * ((alpha - 2 * range) / range));
                        b = 255;
                    } else if (alpha < 4 * range) {
                        r = 0;
                        g = 255;
                        b = (int) (255 * (1 - (alpha - 3 * range) / range));
                    } else if (alpha < 5 * range) {
                        r = (int) (255 * ((alpha - 4 * range) / range));
                        g = 255;
                        b = 0;
                    } else {
                        r = 255;
                        g = (int) (255 * (1 - (alpha - 5 * range) / range));
                        b = 0;
                    }

                    //set the corresponding color to the UI on the view
                    setColor(r, g, b);
                }
                // Consuming the event keeps the following MOVE events coming to this listener.
                return true;
            }
        });

        ImageButton cancelButton = (ImageButton) mView.findViewById(R.id.dialog_selecticon_cancel);
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Dialog_Handler.getInstance().closeDialogSelectIcon();
            }
        });

        ImageButton proceedButton = (ImageButton) mView.findViewById(R.id.dialog_selecticon_proceed);
        proceedButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // These are set before the state check, so every branch publishes the current
                // choice and tint.
                Settings.getInstance().userIconId = icon_id;
                Settings.getInstance().iconBitmap = tinted;
                Settings.getInstance().userIconColor = icon_color;

                // Only in INIT are id and colour persisted and the game activity started.
                if(StateMachine.getInstance().getState() == GameState.INIT){
                    //store data
                    SharedPreferences.Editor editor = sharedPref.edit();
                    editor.putInt(mActivity.getString(R.string.save_key_icon_id), icon_id);
                    // apply queues an asynchronous write; commit then writes synchronously on this
                    // thread.
                    editor.apply();
                    editor.commit();

                    editor.putInt(mActivity.getString(R.string.save_key_icon_color), icon_color);
                    editor.apply();
                    editor.commit();

                    //start game activity
                    Intent intent = new Intent(mActivity, Game_Activity.class);
                    // Passes on the name the hosting activity was launched with.
                    intent.putExtra("name", player_name);

                    mActivity.startActivity(intent);
                }
                else if(StateMachine.getInstance().getState() == GameState.GAME1_SELECTCATEGORIES){
                    Settings.getInstance().iconBitmap = tinted;
                    Settings.getInstance().userIconColor = icon_color;
                    getDialog().cancel();
                } else{
                    getDialog().cancel();
                }
            }
        });

        // The ring's size is only known after layout. width == 0 marks the first pass, which
        // creates bmOverlay, canvas and paint. setColor cannot draw the ring before this. The
        // listener stays registered, so later passes do nothing.
        ViewTreeObserver obs = mView.getViewTreeObserver();
        obs.addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener()
        {
            @Override
            public boolean onPreDraw()
            {
                if (width == 0)
                {
                    final ImageButton color = (ImageButton) mView.findViewById(R.id.dialog_game_color);
                    width = color.getWidth();
                    height = color.getHeight();
                    bmOverlay = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
                    canvas = new Canvas(bmOverlay);
                    paint = new Paint();

                    setColor(Color.red(icon_color), Color.green(icon_color), Color.blue(icon_color));
                }
                return true;
            }
        });

        // Opens the emoji picker straight away, so the shape is chosen before the colour.
        Dialog_Handler.getInstance().showDialogSelectIconID(mActivity);

        return builder.create();
    }

    /**
     * Maps ids 0–8 to emoji_1–emoji_9. Any other id leaves bm as it was.
     */
    private void iconSelected() {
        switch (icon_id) {
            case 0:
                bm = BitmapFactory.decodeResource(mActivity.getResources(), R.drawable.emoji_1);
                break;
            case 1:
                bm = BitmapFactory.decodeResource(mActivity.getResources(), R.drawable.emoji_2);
                break;
            case 2:
                bm = BitmapFactory.decodeResource(mActivity.getResources(), R.drawable.emoji_3);
                break;
            case 3:
                bm = BitmapFactory.decodeResource(mActivity.getResources(), R.drawable.emoji_4);
                break;
            case 4:
                bm = BitmapFactory.decodeResource(mActivity.getResources(), R.drawable.emoji_5);
                break;
            case 5:
                bm = BitmapFactory.decodeResource(mActivity.getResources(), R.drawable.emoji_6);
                break;
            case 6:
                bm = BitmapFactory.decodeResource(mActivity.getResources(), R.drawable.emoji_7);
                break;
            case 7:
                bm = BitmapFactory.decodeResource(mActivity.getResources(), R.drawable.emoji_8);
                break;
            case 8:
                bm = BitmapFactory.decodeResource(mActivity.getResources(), R.drawable.emoji_9);
                break;
        }
    }

    /**
     * Tints the title, recolours the emoji, redraws the ring marker at alpha, and stores the
     * colour. Needs bm, tinted, bmOverlay, canvas and paint to be set already.
     */
    private void setColor(int r, int g, int b) {
        final ImageButton color = (ImageButton) mView.findViewById(R.id.dialog_game_color);
        final ImageButton emoji = (ImageButton) mView.findViewById(R.id.game_emoji);
        TextView text = (TextView) mView.findViewById(R.id.test_textView5);

        //set title
        text.setTextColor(Color.rgb(r, g, b));

        //set image
        double gray;

        // Every pixel is read and written on each call.
        for (int w = 0; w < bm.getWidth(); w++) {
            for (int h = 0; h < bm.getHeight(); h++) {
                // The red channel acts as brightness. Pixels with red 0 are copied unchanged.
                // Others become the tint scaled by red/255, e.g. red 128 with (255, 0, 255) gives
                // (128, 0, 128). Color.rgb makes them fully opaque.
                gray = Color.red(bm.getPixel(w, h)) / 255.;
                if(gray == 0)
                    tinted.setPixel(w, h, bm.getPixel(w, h));
                else
                    tinted.setPixel(w, h, Color.rgb((int) (r * gray), (int) (g * gray), (int) (b * gray)));
            }
        }
        emoji.setImageBitmap(tinted);

        //set ring
        bmOverlay.eraseColor(0);

        // Edit overlay
        paint.setColor(Color.rgb(r, g, b));

        // Integer arithmetic. For width 310: 155·26/31 = 130. The marker sits at 26/31 of the
        // half-width and has a fixed radius of 30 px.
        double radius = (width/2) * 26/31;
        canvas.drawCircle((int)(width/2 + Math.cos(alpha)*radius), (int)(height/2 + Math.sin(alpha)*radius), 30, paint);

        color.setImageBitmap(bmOverlay);

        // Stored last; proceed reads icon_color.
        icon_color = Color.rgb(r, g, b);
    }

}
