package com.galsario.stadtlandfluss;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.os.Bundle;
import android.view.View;
import android.widget.GridLayout;
import android.widget.ImageButton;

/**
 * The emoji picker of Dialog_SelectIcon. It shows the nine emoji; picking one hands its id (0–8,
 * as Dialog_SelectIcon.iconSelected maps them) to the host's onClick.
 */
public class Dialog_SelectIcon_ID extends DialogFragment {

    private static final int[] EMOJIS = {R.drawable.emoji_1, R.drawable.emoji_2, R.drawable.emoji_3,
            R.drawable.emoji_4, R.drawable.emoji_5, R.drawable.emoji_6,
            R.drawable.emoji_7, R.drawable.emoji_8, R.drawable.emoji_9};

    /**
     * The same onClick as Dialog_SelectIcon's, so that one method of the host serves both.
     */
    public interface Dialog_SelectIcon_Listener extends Dialog_SelectIcon.Dialog_SelectIcon_Listener {
    }

    Dialog_SelectIcon_Listener mListener;
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // Verify that the host activity implements the callback interface
        try {
            mListener = (Dialog_SelectIcon_Listener) activity;
        } catch (ClassCastException e) {
            // The activity doesn't implement the interface, throw exception
            throw new ClassCastException(activity.toString()
                    + " must implement Dialog_SelectIcon_Listener");
        }
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());

        GridLayout grid = new GridLayout(getActivity());
        grid.setColumnCount(3);
        for (int i = 0; i < EMOJIS.length; i++) {
            final int id = i;
            ImageButton emoji = new ImageButton(getActivity());
            // The emoji are light shapes, so they sit on a dark ground.
            emoji.setBackgroundColor(getResources().getColor(R.color.darkgray));
            emoji.setImageResource(EMOJIS[i]);
            emoji.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mListener.onClick(Dialog_SelectIcon_ID.this, id);
                }
            });
            grid.addView(emoji);
        }
        builder.setView(grid);

        return builder.create();
    }
}
