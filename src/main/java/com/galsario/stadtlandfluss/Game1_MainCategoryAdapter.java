package com.galsario.stadtlandfluss;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import java.util.ArrayList;

/**
 * Shows each main category with its answer. It holds the list it is given, so notifyDataSetChanged
 * after changing that list refreshes the rows.
 */
public class Game1_MainCategoryAdapter extends ArrayAdapter<Game1_MainCategory> {

    public Game1_MainCategoryAdapter(Context context, ArrayList<Game1_MainCategory> categories) {
        // Resource 0, because getView inflates its own layout.
        super(context, 0, categories);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Get the data item for this position
        Game1_MainCategory category = getItem(position);

        // Check if an existing view is being reused, otherwise inflate the view
        if (convertView == null) {
            // attachToRoot is false because the ListView adds the row itself. parent only supplies
            // layout parameters.
            convertView = LayoutInflater.from(getContext()).inflate(R.layout.game_1_main_list_item, parent, false);
        }

        // Lookup view for data population
        TextView category_name = (TextView) convertView.findViewById(R.id.main_list_name);
        TextView category_input = (TextView) convertView.findViewById(R.id.main_list_input);

        // Fill ViewItem with Data and Styles

        category_name.setText(category.name);
        category_input.setText(category.input);
        // Both branches set the color, because a recycled row keeps the previous row's background.
        if(category.input.isEmpty()) {
            category_input.setBackgroundColor(getContext().getResources().getColor(R.color.brightred));
        }
        else {
            category_input.setBackgroundColor(getContext().getResources().getColor(R.color.white));
        }

        return convertView;
    }
}
