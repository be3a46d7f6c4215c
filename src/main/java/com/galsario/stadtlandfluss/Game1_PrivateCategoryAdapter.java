/*
 * Shows each private category as a list row with its name and an image, marking active categories
 * with one drawable and green text and inactive ones with another and red text. The adapter is
 * built over the game's list itself, so rows follow that list's changes after
 * notifyDataSetChanged.
 */
package com.galsario.stadtlandfluss;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageButton;
import android.widget.TextView;

import java.util.ArrayList;

public class Game1_PrivateCategoryAdapter extends ArrayAdapter<Game1_PrivateCategory>{
	
	public Game1_PrivateCategoryAdapter(Context context,
			ArrayList<Game1_PrivateCategory> categories) {
		// Resource id 0 is passed because getView inflates its own row layout.
		super(context, 0, categories);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		Game1_PrivateCategory category = getItem(position);

		if (convertView == null) {
			convertView = LayoutInflater.from(getContext()).inflate(R.layout.game_1_category_list_item, parent, false);
		}

		ImageButton image = (ImageButton) convertView.findViewById(R.id.category_list_image);
		TextView text = (TextView) convertView.findViewById(R.id.category_list_name);
		
		text.setText(category.name);
		// Both branches set the image and the color, so a recycled row keeps nothing from its
		// earlier use.
		if(category.isActive) {
			image.setBackgroundResource(R.drawable.haken);
			text.setTextColor(getContext().getResources().getColor(R.color.green));
		} else {
			image.setBackgroundResource(R.drawable.kreuz);
			text.setTextColor(getContext().getResources().getColor(R.color.red));
		}
		return convertView;
	}
}
