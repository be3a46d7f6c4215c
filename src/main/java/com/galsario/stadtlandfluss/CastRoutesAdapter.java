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

/**
 * Lists media routes, one row per route. The default route is drawn grey and every other route
 * orange.
 */
public class CastRoutesAdapter extends ArrayAdapter<MediaRouter.RouteInfo> {

	public CastRoutesAdapter(Context context, List<MediaRouter.RouteInfo> routes) {
		// Resource id 0 is fine because getView inflates its own row layout instead of using the
		// adapter's.
		super(context, 0, routes);
	}
	
	@Override 
	public View getView(int position, View convertView, ViewGroup parent) {
		
		MediaRouter.RouteInfo network = getItem(position); 
		if (convertView == null) {
			convertView = LayoutInflater.from(getContext()).inflate(R.layout.game_connect_cast_list_item, parent, false);
		}
		TextView structure = (TextView) convertView.findViewById(R.id.category_list_name);
		String structNew = "";
		if(network.getDescription() != null) {
			structNew += network.getName() + " (" + network.getDescription() + ")";
		}
		else {
			structNew += network.getName();
		}
		if(network.isDefault()) {
			// setBackground exists only from API 16, so older devices need the deprecated
			// setBackgroundDrawable.
			if (Build.VERSION.SDK_INT < 16) {
				structure.setBackgroundDrawable(convertView.getResources().getDrawable(R.drawable.button_border_gray));
		    } else {
		    	structure.setBackground(convertView.getResources().getDrawable(R.drawable.button_border_gray));
		    }
			structure.setTextColor(convertView.getResources().getColor(R.color.brightgray));
		}
		else {
			if (Build.VERSION.SDK_INT < 16) {
				structure.setBackgroundDrawable(convertView.getResources().getDrawable(R.drawable.button_border));
		    } else {
		    	structure.setBackground(convertView.getResources().getDrawable(R.drawable.button_border));
		    }
			structure.setTextColor(convertView.getResources().getColor(R.color.orange));
		}
		structure.setText(structNew);
		
		return convertView;
	}
}
