/*
 * Builds and wires the three screens of the first game mode on the phone: category selection, the
 * main input page and the rating page. One shared instance holds the activity, the game model and
 * two list adapters over the game's category lists. init_Game1_PagesHandler must run before any
 * load method, since every load method uses these fields. Each load method replaces the activity's
 * content view, hides the action bar, rewires the settings buttons through loadSettings, then
 * binds the page's own views. Most user actions become short text messages passed to
 * Chromecast_Handler, often with a loading dialog shown meanwhile.
 */
package com.galsario.stadtlandfluss;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.getbase.floatingactionbutton.FloatingActionButton;

import java.util.ArrayList;

public class Game1_PagesHandler {
	
	
	/**
	 * Created eagerly when the class loads; it has no activity or game until
	 * init_Game1_PagesHandler is called.
	 */
	private static Game1_PagesHandler instance = new Game1_PagesHandler();
	/**
	 * Rebinds the shared instance to a new activity and game and clears per-session state. The
	 * adapters are rebuilt here because each wraps one of the game's category lists, so a kept
	 * adapter would still show the previous game's lists. Clearing listener makes the next rating
	 * page create a new one for this activity.
	 */
	public void init_Game1_PagesHandler(Game_Activity act, Game1 game) {
		this.mActivity = act;
		this.mGame = game;
		rating_done = false;
		lay_outer = null;
		listener = null;
		this.privateCategoriesAdapter = new Game1_PrivateCategoryAdapter(this.mActivity, this.mGame.getPrivateCategories());
		this.mainCategoriesAdapter = new Game1_MainCategoryAdapter(this.mActivity, this.mGame.getMainCategories());
	}
	
	private Game1_PagesHandler() {

	}
	public static Game1_PagesHandler getInstance() {
		return instance;
	}
	
	private Game1 mGame;
	private Game_Activity mActivity;
	
	private Game1_PrivateCategoryAdapter privateCategoriesAdapter;
	private Game1_MainCategoryAdapter mainCategoriesAdapter;
	
	/**
	 * Decides whether the rating page's restart button starts a new game at once or asks first;
	 * this class only ever sets it to false.
	 */
	public boolean rating_done;
	
	/**
	 * Outer layout of the rating page whose view tree observer holds listener; null when none
	 * does, so the other pages know whether there is anything to detach.
	 */
	RelativeLayout lay_outer;
	/**
	 * Created on the first rating page load after init and reused afterwards; only its width is
	 * reset between page loads.
	 */
	PreDrawListener listener;
	
	

	public Game1_PrivateCategoryAdapter getPrivateCategoriesAdapter() {
		return privateCategoriesAdapter;
	}
	public Game1_MainCategoryAdapter getMainCategoriesAdapter() {
		return mainCategoriesAdapter;
	}
	
	
	/**
	 * Wires the settings and leave-game buttons found in each page layout; it must run after
	 * setContentView, because findViewById only searches the current content.
	 */
	private void loadSettings() {
		/** Options **/
		final FloatingActionButton settingsButton = (FloatingActionButton) mActivity.findViewById(R.id.settings);
		settingsButton.setOnClickListener(new View.OnClickListener() {			
			@Override
			public void onClick(View v) {
				mActivity.vibrate();
				Dialog_Handler.getInstance().showDialogSettings(mActivity);
			}
		});
		
		final FloatingActionButton leaveGameButton = (FloatingActionButton) mActivity.findViewById(R.id.game1_settings_leavegame);
		leaveGameButton.setOnClickListener(new View.OnClickListener() {			
			@Override
			public void onClick(View v) {
				mActivity.vibrate();
				
				// Leaving asks for confirmation first; only the positive answer ends the app.
				AlertDialog.Builder builder = new AlertDialog.Builder(mActivity);
				builder.setTitle(mActivity.getString(R.string.dialog_settings_leavegame));
				builder.setMessage(mActivity.getString(R.string.dialog_settings_reallyleavegame));

				builder.setPositiveButton(mActivity.getString(R.string.popup_yes), new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						// Brings up the home screen, then finishes the activity and ends the whole
						// process with System.exit.
						Intent startMain = new Intent(Intent.ACTION_MAIN);
						startMain.addCategory(Intent.CATEGORY_HOME);
						startMain.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
						mActivity.startActivity(startMain);
						mActivity.finish();
						System.exit(0);
					}
				});
				builder.setNegativeButton(mActivity.getString(R.string.popup_no), new DialogInterface.OnClickListener() {
				    public void onClick(DialogInterface dialog, int which) {
				        dialog.cancel();
				    }
				});
				builder.setIcon(android.R.drawable.ic_dialog_alert);
				AlertDialog alert = builder.create();
				alert.show();
				
			}
		});
	}
	
	/**
	 * Shows the category selection page, where private categories are toggled, added, deleted or
	 * sent all at once, and the game is started. Any rating-page pre-draw listener is detached
	 * first, since that layout is about to be replaced.
	 */
	public void loadCategorySelectPage() {
		// hide ActionBar
		try {
			// getSupportActionBar can return null, so any exception here is ignored and the page
			// loads with the bar left as it is.
			mActivity.getSupportActionBar().hide();
		} catch (Exception e) {
			// do nothing
		}	
		// remove pre draw listener
		if(listener != null) {
			// The width is reset even when no layout holds the listener, so the next rating page
			// is sized afresh.
			listener.resetWidth();
			if(lay_outer != null) {
				lay_outer.getViewTreeObserver().removeOnPreDrawListener(listener);
				// Cleared so later page loads do not try to detach the listener from a layout that
				// is no longer shown.
				lay_outer = null;
			}
		}
		// navigate to 'game_1_selectcategories'
		mActivity.setContentView(R.layout.game1_selectcategories);
		
		loadSettings();
		
		/** private categories **/
		ListView listView = (ListView) mActivity.findViewById(R.id.game1_selectcategories_list_categories);
		// The adapter wraps the game's own list, so changes made through mGame appear once
		// notifyDataSetChanged is called.
		listView.setAdapter(privateCategoriesAdapter);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, final View view, int position, long id) {
				mActivity.vibrate();
				// A click only asks the receiver to add or remove the category by name; isActive
				// and the list are not changed here, and this handler does not close the loading
				// dialog it opens.
				if(!mGame.getPrivateCategories().get(position).isActive) {
					mActivity.showLoadingDialog(mActivity.getString(R.string.popup_addcategory), mActivity.getString(R.string.popup_pleasewait));
					String msg;
					// The message is the code, a semicolon, the name and a trailing semicolon,
					// e.g. the name Tier gives 1CSE;Tier;.
					msg = "1CSE" + ";" + mGame.getPrivateCategories().get(position).name + ";";
					Chromecast_Handler.getInstance().sendMessage(msg);
				} else {
					mActivity.showLoadingDialog(mActivity.getString(R.string.popup_removecategory), mActivity.getString(R.string.popup_pleasewait));
					String msg;
					msg = "1CDE" + ";" + mGame.getPrivateCategories().get(position).name + ";";
					Chromecast_Handler.getInstance().sendMessage(msg);
				}
			}
		});

		/** remove private category **/
		listView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
			@Override
			   public boolean onItemLongClick(AdapterView<?> arg0, View arg1, final int pos, long id) {
				mActivity.vibrate();
				
				AlertDialog.Builder builder = new AlertDialog.Builder(mActivity);
				String title = mActivity.getString(R.string.popup_reallydeletecategory) + " '" + mGame.getPrivateCategories().get(pos).name + "'?";
				builder.setTitle(title);

				builder.setPositiveButton(mActivity.getString(R.string.popup_yes), new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						/** remove category from chromecast **/
						if(mGame.getPrivateCategories().get(pos).isActive) {
							// remove category when it has been added
							mActivity.showLoadingDialog(mActivity.getString(R.string.popup_removecategory), mActivity.getString(R.string.popup_pleasewait));
							String msg;
							msg = "1CDE" + ";" + mGame.getPrivateCategories().get(pos).name + ";";
							Chromecast_Handler.getInstance().sendMessage(msg);
						}
						/** remove categories locally **/
						mGame.getPrivateCategories().remove(pos);
						/** save categories **/
						mGame.saveAllPrivateCategories();
						// Removing locally, saving, then notifying keeps the stored list and the
						// list view in step with the game's list.
						privateCategoriesAdapter.notifyDataSetChanged();
					}
				});

				builder.setNegativeButton(mActivity.getString(R.string.popup_no), new DialogInterface.OnClickListener() {
				    public void onClick(DialogInterface dialog, int which) {
				        dialog.cancel();
				    }
				});

				mActivity.alert = builder.create();
				mActivity.alert.show();

			      // Returning true consumes the long press, so the row's plain click handler does
			      // not also run.
			      return true;
			   } 
			});
		
		/** add all categories **/
		FloatingActionButton addAllButton = (FloatingActionButton) mActivity.findViewById(R.id.game1_selectcategories_add_all);
		addAllButton.setOnClickListener(new View.OnClickListener() {			
			@Override
			public void onClick(View v) {
				mActivity.vibrate();
				mActivity.showLoadingDialog(mActivity.getString(R.string.popup_addallcategories), mActivity.getString(R.string.popup_pleasewait));
				// Builds one message for all categories in list order, e.g. Stadt and Land give
				// 1CSE;Stadt;Land;, the same layout as a single add; an empty list sends only
				// 1CSE;.
				String msg = "1CSE;";	// start add-category message
				for(int i=0; i<mGame.getPrivateCategories().size(); i++)
					msg = msg.concat(mGame.getPrivateCategories().get(i).name).concat(";");
				Chromecast_Handler.getInstance().sendMessage(msg);
			}
		});
		
		/** remove all categories **/
		FloatingActionButton removeAllButton = (FloatingActionButton) mActivity.findViewById(R.id.game1_selectcategories_remove_all);
		removeAllButton.setOnClickListener(new View.OnClickListener() {			
			@Override
			public void onClick(View v) {
				mActivity.vibrate();
				mActivity.showLoadingDialog(mActivity.getString(R.string.popup_removeallcategories), mActivity.getString(R.string.popup_pleasewait));
				// Same layout as add-all, naming every private category whether or not it is
				// active.
				String msg = "1CDE;";	// start delete-category message
				for(int i=0; i<mGame.getPrivateCategories().size(); i++)
					msg = msg.concat(mGame.getPrivateCategories().get(i).name).concat(";");
				Chromecast_Handler.getInstance().sendMessage(msg);
			}
		});
		
		
		/** Button to start game **/
		Button startButton = (Button) mActivity.findViewById(R.id.game_1_selectcategories_start);
		startButton.setOnClickListener(new View.OnClickListener() {			
			@Override
			public void onClick(View v) {
				mActivity.vibrate();
				
				mActivity.showLoadingDialog(mActivity.getString(R.string.popup_startinggame), mActivity.getString(R.string.popup_pleasewait));
				
				// Starting only sends the request and closes any open info dialog; the page is not
				// switched here.
				String msg = "1CDO;";
				Chromecast_Handler.getInstance().sendMessage(msg);
				
				Dialog_Handler.getInstance().closeDialogInfo();
			}
		});
		
		/** Button to add new category **/
		FloatingActionButton addButton = (FloatingActionButton) mActivity.findViewById(R.id.game_1_selectcategories_add);
		addButton.setOnClickListener(new View.OnClickListener() {			
			@Override
			public void onClick(View v) {
				Dialog_Handler.getInstance().showDialogNewCategory(mActivity);
			}
		});
	}

	/**
	 * Shows the main page, where the player fills one input per main category and reports being
	 * finished. Like the selection page, it first detaches any rating-page pre-draw listener.
	 */
	public void loadMainPage() {
		// hide ActionBar
		try {
			mActivity.getSupportActionBar().hide();
		} catch (Exception e) {
			// do nothing
		}
		
		// remove pre draw listener
		if(listener != null) {
			listener.resetWidth();
			if(lay_outer != null) {
				lay_outer.getViewTreeObserver().removeOnPreDrawListener(listener);
				lay_outer = null;
			}
		}
		
		mActivity.setContentView(R.layout.game1_main);
		
		loadSettings();
		
		/** main categories **/
		ListView listView = (ListView) mActivity.findViewById(R.id.game1_main_list_categories);
		listView.setAdapter(this.mainCategoriesAdapter);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, final View view, int position, long id) {
				// collect names and inputs of all main categories
				ArrayList<String> categories = new ArrayList<String>();
				ArrayList<String> inputs = new ArrayList<String>();
				for(int i=0; i<mGame.getMainCategories().size(); i++) {
					categories.add(mGame.getMainCategories().get(i).name);
					inputs.add(mGame.getMainCategories().get(i).input);
				}				
				Bundle args = new Bundle();
				args.putInt("position", position);
				args.putStringArrayList("categories", categories);
				args.putStringArrayList("inputs", inputs);
				Dialog_Handler.getInstance().showDialogMain(mActivity, args);
			}
		});
		
		/** Button to show progress **/
		Button finishButton = (Button) mActivity.findViewById(R.id.game_1_main_finish);
		// The button starts by showing zero out of the category count, e.g. 5 main categories give
		// 0/5.
		String msg = "0/";
		msg = msg.concat(Integer.toString(mGame.getMainCategories().size()));
		finishButton.setText(msg);
		finishButton.setOnClickListener(new View.OnClickListener() {			
			@Override
			public void onClick(View v) {
				mActivity.vibrate();
				// finished stays true only if no input is empty; with no main categories at all it
				// stays true and 1FIN is sent at once.
				boolean finished = true;
				/** check if all fields are filled **/
				for(int i=0; i<mGame.getMainCategories().size(); i++)
					if(mGame.getMainCategories().get(i).input.isEmpty()) finished = false;
				if(finished) {
					Chromecast_Handler.getInstance().sendMessage("1FIN");
				} else {
					// With empty fields the player must confirm first; a yes sends the same 1FIN
					// as a complete form.
					AlertDialog.Builder builder = new AlertDialog.Builder(mActivity);
					builder.setTitle(mActivity.getString(R.string.popup_finishgame_title));
					builder.setMessage(mActivity.getString(R.string.popup_finishgame_message));

					builder.setPositiveButton(mActivity.getString(R.string.popup_yes), new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
							Chromecast_Handler.getInstance().sendMessage("1FIN");
						}
					});
					builder.setNegativeButton(mActivity.getString(R.string.popup_no), new DialogInterface.OnClickListener() {
					    public void onClick(DialogInterface dialog, int which) {
					        dialog.cancel();
					    }
					});

					mActivity.alert = builder.create();
					mActivity.alert.show();
				}
			}
		});
		

		// Sends 1CDO, the same code the restart button uses, with no loading dialog or
		// confirmation.
		FloatingActionButton reloadCharacterButton = (FloatingActionButton) mActivity.findViewById(R.id.game1_main_reloadCharacter);
		reloadCharacterButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				mActivity.vibrate();
				Chromecast_Handler.getInstance().sendMessage("1CDO");
			}
		});
	}
	
	
	/**
	 * Shows the rating page: four rating buttons, back and restart each send a fixed code, and a
	 * pre-draw listener is attached to the outer layout. Unlike the other pages it does not start
	 * by detaching the listener, because it removes and re-adds it itself below.
	 */
	public void loadRateCategoriesPage() {
		// hide ActionBar
		try {
			mActivity.getSupportActionBar().hide();
		} catch (Exception e) {
			// do nothing
		}
		mActivity.setContentView(R.layout.game1_ratecategories);
		
		loadSettings();
		
		// Each rating button sends its own code: the one named for 0 points sends 1POA, 5 sends
		// 1POB, 10 sends 1POC and 20 sends 1POD.
		ImageButton button20points = (ImageButton) mActivity.findViewById(R.id.game_1_ratecategories_20);
		ImageButton button10points = (ImageButton) mActivity.findViewById(R.id.game_1_ratecategories_10);
		ImageButton button5points = (ImageButton) mActivity.findViewById(R.id.game_1_ratecategories_5);
		ImageButton button0points = (ImageButton) mActivity.findViewById(R.id.game_1_ratecategories_0);
		Button back = (Button) mActivity.findViewById(R.id.game_1_ratecategories_back);
		Button restartButton = (Button) mActivity.findViewById(R.id.game_1_ratecategories_newgame);
		
		// Looked up on every load, since a page loaded again brings a new outer layout.
		lay_outer = (RelativeLayout) mActivity.findViewById(R.id.game_1_ratecategories_view_outer);
		if(listener == null) {
			// The activity is handed to the listener only once, when it is created.
			listener = new PreDrawListener();
			listener.setActivity(mActivity);
		}
		// Every load brings a new inner layout, so the next draw pass must size it.
		listener.resetWidth();
		// The window's observer may still hold it from the page loaded before; it is held once.
		lay_outer.getViewTreeObserver().removeOnPreDrawListener(listener);
		lay_outer.getViewTreeObserver().addOnPreDrawListener(listener);
		
		back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				mActivity.vibrate();
				Chromecast_Handler.getInstance().sendMessage("1BAC");
			}
		});
		
		button0points.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				mActivity.vibrate();
				Chromecast_Handler.getInstance().sendMessage("1POA");
			}
		});
		button5points.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				mActivity.vibrate();
				Chromecast_Handler.getInstance().sendMessage("1POB");
			}
		});
		button10points.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				mActivity.vibrate();
				Chromecast_Handler.getInstance().sendMessage("1POC");
			}
		});
		button20points.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				mActivity.vibrate();
				Chromecast_Handler.getInstance().sendMessage("1POD");
			}
		});
		
		FloatingActionButton infoButton = (FloatingActionButton) mActivity.findViewById(R.id.game_1_ratecategories_info);
		infoButton.setOnClickListener(new View.OnClickListener() {			
			@Override
			public void onClick(View v) {
				Dialog_Handler.getInstance().showDialogInfo(mActivity);
			}
		});
		
		restartButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				mActivity.vibrate();
				// Once rating_done is true, restart goes straight to a new game; otherwise a
				// confirmation dialog comes first, and both paths send 1CDO and clear the flag.
				if(rating_done) {
					mActivity.showLoadingDialog(mActivity.getString(R.string.popup_startinggame), mActivity.getString(R.string.popup_pleasewait));
					Chromecast_Handler.getInstance().sendMessage("1CDO");
					// Cleared so the next round asks for confirmation again unless rating_done is
					// set anew.
					rating_done = false;
				} else {

					AlertDialog.Builder builder = new AlertDialog.Builder(mActivity);
					builder.setTitle(mActivity.getString(R.string.popup_newgame_title));
					builder.setMessage(mActivity.getString(R.string.popup_newgame_message));

					builder.setPositiveButton(mActivity.getString(R.string.popup_yes), new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
							/** start new game **/
							mActivity.showLoadingDialog(mActivity.getString(R.string.popup_startinggame), mActivity.getString(R.string.popup_pleasewait));
							Chromecast_Handler.getInstance().sendMessage("1CDO");
							rating_done = false;
						    dialog.cancel();
						}
					});
					builder.setNegativeButton(mActivity.getString(R.string.popup_no), new DialogInterface.OnClickListener() {
					    public void onClick(DialogInterface dialog, int which) {
					        dialog.cancel();
					    }
					});

					mActivity.alert = builder.create();
					mActivity.alert.show();
				}
			}
		});
	}

}
