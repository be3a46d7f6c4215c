/*
 * Shows a dialog that lets the player type one answer per category, stepping through the
 * categories in a ring. The answers, the category names and the start index come from the fragment
 * arguments, and the position field holding the current index is shared by all button handlers.
 * Forward, back and finish store the field text in the inputs list, and these three plus cancel
 * report it to the hosting activity through the listener. Finish ends the round at once when every
 * answer is filled, and otherwise only after a yes in a confirmation popup.
 */
package com.galsario.stadtlandfluss;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.content.DialogInterface;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;

import java.util.ArrayList;

/**
 * Diese Klasse gehört zur GUI des Projektes.
 */
public class Dialog_Main extends DialogFragment {

	/**
	 * Index of the category on screen. The forward and back handlers wrap it to stay within 0 to
	 * categories.size() - 1.
	 */
	public int position;
	private ArrayList<String> categories;
	/**
	 * Answers in the same order as categories. The list needs an entry for every category index,
	 * and no entry may be null, since isEmpty is called on each.
	 */
	private ArrayList<String> inputs;

    /**
     * Das Interface, durch welches die Kommunikation mit der aufrufenden Activity hergestellt wird.
     */
	public interface Dialog_Main_Listener {
		
		public void onNewInput(DialogFragment dialog, String input, int position);
		public void onFinishedClick(DialogFragment dialog);
        
    }
	
	Dialog_Main_Listener mListener;

    // Versichern das die Activity, die das Interface implementiert wurde.
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        
        try {
        	// The hosting activity must implement the listener; any other activity fails at attach
        	// time with a ClassCastException.
        	mListener = (Dialog_Main_Listener) activity;
        } catch (ClassCastException e) {
            // The activity doesn't implement the interface, throw exception
            throw new ClassCastException(activity.toString()
                    + " must implement NoticeDialogListener");
        }
        
    }

    /**
     * Diese Methode wird ausgeführt, wenn das entsprechende Dialog geöffnet wird.
     * @return Ein vollständig konfiguriertes Dialog-Objekt.
     */
	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		
		AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
		Bundle args = getArguments();
		// The arguments bundle must be set before showing, with an int under position and string
		// lists under categories and inputs. A missing bundle makes this line throw.
		position = args.getInt("position");
		categories = args.getStringArrayList("categories");
		inputs = args.getStringArrayList("inputs");
		
		final View mView = getActivity().getLayoutInflater().inflate(R.layout.dialog_main, null);
        builder.setView(mView);
		
        final TextView header = (TextView) mView.findViewById(R.id.dialog_main_header);
        final EditText userInput = (EditText) mView.findViewById(R.id.dialog_main_name);
        ImageButton cancelButton = (ImageButton) mView.findViewById(R.id.dialog_main_cancel);
        ImageButton forwardButton = (ImageButton) mView.findViewById(R.id.dialog_main_forwards);
        ImageButton backwardButton = (ImageButton) mView.findViewById(R.id.dialog_main_backwards);
        Button deleteButton = (Button) mView.findViewById(R.id.dialog_main_delete);
        final Button finishButton = (Button) mView.findViewById(R.id.dialog_main_finish);
        
        // The finish button's look depends only on the stored inputs, so it is set here before the
        // field is filled and again after each move.
        checkIfEverythingFilled(finishButton);
        //Die Werte der aktuellen Kategorieübernehmen.
        header.setText(categories.get(position));
        userInput.setText(inputs.get(position));
        
        /** Cancel-Button */
        cancelButton.setOnClickListener(new View.OnClickListener() {
        	@Override
        	public void onClick(View v) {
                // Cancel reports the field text but does not store it in inputs, then closes
                // through the handler's shared main dialog.
                mListener.onNewInput(Dialog_Main.this, userInput.getText().toString(), position);
        		Dialog_Handler.getInstance().closeDialogMain();
        	}
        });
        
        /** Forwards-Button */
        forwardButton.setOnClickListener(new View.OnClickListener() {
        	@Override
        	public void onClick(View v) {
        		inputs.set(position, userInput.getText().toString());
                mListener.onNewInput(Dialog_Main.this, userInput.getText().toString(), position);
        		// Moving forward past the last category wraps to the first. With 3 categories,
        		// position 2 becomes 3, which is not below 3, so it is reset to 0.
        		position++;
        		if(position >= categories.size()) {
        			position = 0;
        		}
        		//Die Werte der nächsten Kategorieübernehmen.
        		header.setText(categories.get(position));
        		userInput.setText(inputs.get(position));
        		checkIfEverythingFilled(finishButton);
        	}
        });
        
        /** Backwards-Button */
        backwardButton.setOnClickListener(new View.OnClickListener() {
        	@Override
        	public void onClick(View v) {
        		inputs.set(position, userInput.getText().toString());
                mListener.onNewInput(Dialog_Main.this, userInput.getText().toString(), position);
                position--;
        		// Moving back from the first category wraps to the last. With 3 categories,
        		// position 0 becomes -1 and is reset to 2.
        		if(position < 0) {
        			position = categories.size()-1;
        		}
        		header.setText(categories.get(position));
        		userInput.setText(inputs.get(position));
        		checkIfEverythingFilled(finishButton);
        	}
        });
        
        /** Finish-Button */
        finishButton.setOnClickListener(new View.OnClickListener() {
        	@Override
        	public void onClick(View v) {
        		// The field's text is stored first, as forward and back do, and then counted.
        		inputs.set(position, userInput.getText().toString());
                mListener.onNewInput(Dialog_Main.this, userInput.getText().toString(), position);
        		// Any empty answer blocks the direct finish, by the same test
        		// checkIfEverythingFilled uses.
        		boolean finished = true;
        		for(int i = 0; i < inputs.size(); i++) {
        			if(inputs.get(i).isEmpty()) {
        				finished = false;
        			}
        		}
        		if(finished) {
        			mListener.onFinishedClick(Dialog_Main.this);
        		}
        		else {
        			AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
                	builder.setTitle(getActivity().getString(R.string.popup_finishgame_title));
                	builder.setMessage(getActivity().getString(R.string.popup_finishgame_message));
            		builder.setPositiveButton(getActivity().getString(R.string.popup_yes), new DialogInterface.OnClickListener() {
            			public void onClick(DialogInterface dialog, int id) {
            				mListener.onFinishedClick(Dialog_Main.this);
            			}
                    });
            		builder.setNegativeButton(getActivity().getString(R.string.popup_no), new DialogInterface.OnClickListener() {
            			public void onClick(DialogInterface dialog, int id) {
            				dialog.cancel();
            			}
                    });
            		((Game_Activity)getActivity()).alert = builder.create();
            		((Game_Activity)getActivity()).alert.show();
        		}
        	}
        });
        
        /** Delete-Button */
        deleteButton.setOnClickListener(new View.OnClickListener() {
        	@Override
        	public void onClick(View v) {
        		// Only the field is cleared. The stored answer stays until the player moves on or
        		// finishes, which then stores the empty text.
        		userInput.setText("");
        	}
        });
        
        return builder.create();
	}
	
	/**
	 * Diese Methode überprüft ob alle Text-Felder ausgefüllt sind und markiert den finish-Button entsprechend.
	 * @param finishButton Der Finish-Button.
	 */
	private void checkIfEverythingFilled(Button finishButton) {
		
		boolean everythingFilled = true;
		for(int i = 0; i < inputs.size(); i++) {
			if(inputs.get(i).isEmpty()) {
				everythingFilled = false;
			}
		}
    	if(everythingFilled) {
    		// setBackground exists only from API 16, so older versions use the deprecated
    		// setBackgroundDrawable.
    		if (Build.VERSION.SDK_INT < 16) {
    			finishButton.setBackgroundDrawable(getResources().getDrawable(R.drawable.button_border));
		    } else {
		    	finishButton.setBackground(getResources().getDrawable(R.drawable.button_border));
		    }
    		// With every answer filled the button gets the normal border and red text; otherwise
    		// it gets the gray border and bright gray text.
    		finishButton.setTextColor(getResources().getColor(R.color.red));
		}
		else {
			if (Build.VERSION.SDK_INT < 16) {
				finishButton.setBackgroundDrawable(getResources().getDrawable(R.drawable.button_border_gray));
		    } else {
		    	finishButton.setBackground(getResources().getDrawable(R.drawable.button_border_gray));
		    }
			finishButton.setTextColor(getResources().getColor(R.color.brightgray));
    	}
		
	}
	
}
