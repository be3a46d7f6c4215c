/*
 * Turns a list of media router routes into rows for a cast-device picker. Each row shows the route
 * name, followed by its description in brackets when one exists. The default route is drawn in
 * gray and every other route in orange.
 */
package com.galsario.stadtlandfluss;

import android.content.Context;
import android.os.Build;
import androidx.mediarouter.media.MediaRouter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import java.util.List;

public class CastRoutesAdapter extends ArrayAdapter<MediaRouter.RouteInfo> {

	public CastRoutesAdapter(Context context, List<MediaRouter.RouteInfo> routes) {
		// The layout id passed up is 0 because getView below inflates and fills every row itself.
		super(context, 0, routes);
	}
	
	@Override 
	public View getView(int position, View convertView, ViewGroup parent) {
		
		MediaRouter.RouteInfo route = getItem(position); 
		// A recycled row is reused as it is. Its text and styling are both reset below, so no
		// color from a previous route carries over.
		if (convertView == null) {
			convertView = LayoutInflater.from(getContext()).inflate(R.layout.game_connect_cast_list_item, parent, false);
		}
		TextView text = (TextView) convertView.findViewById(R.id.category_list_name);
		String name = "";
		if(route.getDescription() != null) {
			// With name "TV" and description "Living room" the row reads "TV (Living room)"; with
			// no description it is just "TV".
			name += route.getName() + " (" + route.getDescription() + ")";
		}
		else {
			name += route.getName();
		}
		if(route.isDefault()) {
			if (Build.VERSION.SDK_INT < 16) {
				text.setBackgroundDrawable(convertView.getResources().getDrawable(R.drawable.button_border_gray));
		    } else {
		    	text.setBackground(convertView.getResources().getDrawable(R.drawable.button_border_gray));
		    }
			text.setTextColor(convertView.getResources().getColor(R.color.brightgray));
		}
		else {
			if (Build.VERSION.SDK_INT < 16) {
				text.setBackgroundDrawable(convertView.getResources().getDrawable(R.drawable.button_border));
		    } else {
		    	text.setBackground(convertView.getResources().getDrawable(R.drawable.button_border));
		    }
			text.setTextColor(convertView.getResources().getColor(R.color.orange));
		}
		text.setText(name);
		
		return convertView;
	}
}
