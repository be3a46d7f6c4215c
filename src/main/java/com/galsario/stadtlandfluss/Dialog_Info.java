package com.galsario.stadtlandfluss;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.os.Bundle;

/**
 * Explains the rating page: what the four point buttons give and what back does.
 */
public class Dialog_Info extends DialogFragment {

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setTitle(getString(R.string.dialog_info_title));
        builder.setMessage(getString(R.string.dialog_info_text));
        // A neutral button without a listener just closes the dialog.
        builder.setNeutralButton(getString(R.string.popup_close), null);
        return builder.create();
    }
}
