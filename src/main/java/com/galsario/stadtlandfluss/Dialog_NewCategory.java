/*
 * Builds a dialog with one text field and OK and cancel buttons that report to the host activity
 * through mListener, which onAttach sets. onAttach must run before any button is pressed, because
 * both button listeners call mListener.
 */
package com.galsario.stadtlandfluss;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.InputType;
import android.widget.EditText;

/**
 * Asks for the name of a new private category. The host must implement
 * Dialog_NewCategory_Listener; OK with an empty field closes the dialog and hands nothing on.
 */
public class Dialog_NewCategory extends DialogFragment {

    public interface Dialog_NewCategory_Listener {
        void onDialogPositiveClick(DialogFragment dialog, String text);
        void onDialogNegativeClick(DialogFragment dialog);
    }

    /**
     * Null until onAttach has run.
     */
    Dialog_NewCategory_Listener mListener;
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // Verify that the host activity implements the callback interface
        try {
            // If this cast fails, it is rethrown with the activity named, so a host without the
            // interface fails as soon as the dialog is attached rather than at the first button
            // press.
            mListener = (Dialog_NewCategory_Listener) activity;
        } catch (ClassCastException e) {
            // The activity doesn't implement the interface, throw exception
            throw new ClassCastException(activity.toString()
                    + " must implement Dialog_NewCategory_Listener");
        }
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setTitle(getString(R.string.dialog_newcategory_title));

        // Declared final so that the OK listener can read the field when the button is pressed.
        final EditText input = new EditText(getActivity());
        input.setInputType(InputType.TYPE_CLASS_TEXT);
        builder.setView(input);

        builder.setPositiveButton(getString(R.string.ok), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                String text = input.getText().toString();
                // Only a field of length zero is dropped; a name of spaces alone still reaches the
                // host.
                if (!text.isEmpty()) {
                    mListener.onDialogPositiveClick(Dialog_NewCategory.this, text);
                }
            }
        });
        // Cancel always calls the host, whatever the field holds.
        builder.setNegativeButton(getString(R.string.cancel), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                mListener.onDialogNegativeClick(Dialog_NewCategory.this);
            }
        });

        return builder.create();
    }
}
