/*
 * Keeps one shared instance of each dialog fragment of the game screen and shows or closes them on
 * request. The single instance is created when the class loads, and its constructor fills the
 * static fields, so every caller works on the same fragment objects. Each show method first
 * dismisses the fragment if it is still attached and then shows it under a fixed tag in the given
 * activity's fragment manager. Each close method cancels the fragment's dialog, but only while the
 * fragment is attached.
 */
package com.galsario.stadtlandfluss;

import android.app.Activity;
import android.os.Bundle;

/**
 * Diese Klasse gehört zur GUI des Projektes.
 */
public class Dialog_Handler {

	private static Dialog_Info dialog_info;
	private static Dialog_Main dialog_main;
	private static Dialog_NewCategory dialog_newCategory;
	private static Dialog_SelectIcon dialog_selectIcon;
	private static Dialog_SelectIcon_ID dialog_selectIcon_id;
	private static Dialog_Settings dialog_settings;
	
	private static Dialog_Handler instance = new Dialog_Handler();
	
	private Dialog_Handler() {
		
		dialog_info = new Dialog_Info();
		dialog_main = new Dialog_Main();
		dialog_newCategory = new Dialog_NewCategory();
		dialog_selectIcon = new Dialog_SelectIcon();
		dialog_selectIcon_id = new Dialog_SelectIcon_ID();
		dialog_settings = new Dialog_Settings();
		
	}
	
	public static Dialog_Handler getInstance() {
        return instance;
    }
	
	/**
	 * Closes the info and main dialogs; the settings, icon and new-category dialogs are left as
	 * they are.
	 */
	public void closeAllDialogs() {
		
		// A fragment that was never added has no fragment manager to dismiss it with.
		if(dialog_info.isAdded()) {
			dialog_info.dismiss();
		}
		if(dialog_main.isAdded()) {
			dialog_main.dismiss();
		}
		
	}
	
	public void showDialogMain(Activity act, Bundle b) {
		
		if(dialog_main.isAdded()) {
			dialog_main.dismiss();
		}
		if(!dialog_main.isVisible()) {
			// Arguments can only be set before the fragment is attached. Once a bundle exists, the
			// new values are merged into it, and keys such as position are overwritten.
			if(dialog_main.getArguments() == null) { 
				dialog_main.setArguments(b);
			}
			else {
				dialog_main.getArguments().putAll(b);
			}
			dialog_main.show(act.getFragmentManager(), "Main");
		}
		
	}
	
	public Dialog_Main getDialogMain() {
		return dialog_main;
	}
	
	public void closeDialogMain() {
		
		if(dialog_main.isAdded()) {
			// Cancelling a DialogFragment's dialog also dismisses it, which removes the fragment
			// so a later show can add it again.
			dialog_main.getDialog().cancel();
		}
		
	}
	
	public void showDialogSettings(Activity act) {
		
		if(dialog_settings.isAdded()) {
			// dismissAllowingStateLoss does not throw when the activity has already saved its
			// state, unlike the plain dismiss used for the main, info and new-category dialogs.
			dialog_settings.dismissAllowingStateLoss();
		}
		if(!dialog_settings.isVisible()) {
			dialog_settings.show(act.getFragmentManager(), "Settings");
		}
		
	}
	
	public void closeDialogSettings() {
		
		if(dialog_settings.isAdded()) {
			dialog_settings.getDialog().cancel();
		}
		
	}
	
	public void showDialogSelectIcon(Activity act) {
		
		if(dialog_selectIcon.isAdded()) {
			dialog_selectIcon.dismissAllowingStateLoss();
		}
		if(!dialog_selectIcon.isVisible()) {
			dialog_selectIcon.show(act.getFragmentManager(), "Select Icon");
		}
		
	}
	
	public Dialog_SelectIcon getDialogSelectIcon() {
		return dialog_selectIcon;
	}
	
	public void closeDialogSelectIcon() {
		
		if(dialog_selectIcon.isAdded()) {
			dialog_selectIcon.getDialog().cancel();
		}
		
	}

	public void showDialogSelectIconID(Activity act) {
		
		if(dialog_selectIcon_id.isAdded()) {
			dialog_selectIcon_id.dismissAllowingStateLoss();
		}
		if(!dialog_selectIcon_id.isVisible()) {
			dialog_selectIcon_id.show(act.getFragmentManager(), "Select Icon ID");
		}
		
	}
	
	public void closeDialogSelectIconID() {
		
		if(dialog_selectIcon_id.isAdded()) {
			dialog_selectIcon_id.getDialog().cancel();
		}
		
	}
	
	public void showDialogNewCategory(Activity act) {
		
		if(dialog_newCategory.isAdded()) {
			dialog_newCategory.dismiss();
		}
		if(!dialog_newCategory.isVisible()) {
			dialog_newCategory.show(act.getFragmentManager(), "New Category");
		}
		
	}
	
	public void closeDialogNewCategory() {
		
		if(dialog_newCategory.isAdded()) {
			dialog_newCategory.getDialog().cancel();
		}
		
	}
	
	public void showDialogInfo(Activity act) {
		
		if(dialog_info.isAdded()) {
			dialog_info.dismiss();
		}
		if(!dialog_info.isVisible()) {
			dialog_info.show(act.getFragmentManager(), "Info");
		}
		
	}
	
	public void closeDialogInfo() {
		
		if(dialog_info.isAdded()) {
			dialog_info.getDialog().cancel();
		}
		
	}
	
}
