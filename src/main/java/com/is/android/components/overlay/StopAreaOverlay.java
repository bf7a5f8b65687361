/*
 * Adapts stop areas for the map-overlay base class; each snippet lists the short names of the
 * lines serving the area, resolved through the shared line manager.
 */
package com.is.android.components.overlay;

import android.content.Context;

import com.google.android.gms.maps.model.LatLng;
import com.is.android.Contents;
import com.is.android.R;
import com.is.android.enumeration.Modes;
import com.is.android.model.Line;
import com.is.android.model.StopArea;
import com.is.android.tools.Tools;

import java.util.List;

public class StopAreaOverlay extends MapOverlay<StopArea> {

	public StopAreaOverlay(Context context) {
		super(context, R.drawable.ic_bus_map);
	}
	
	public StopAreaOverlay(Context context, int pinIcon) {
		super(context,pinIcon);
	}
	
	@Override
	public LatLng getLatLngPosition(StopArea item) {
		return (item != null) ? item.getPosition() : null;
	}

	@Override
	public String getItemId(StopArea item) {
		return (item != null) ? item.getId() : null;
	}

	@Override
	public String getTitle(StopArea item) {
		return (item != null) ? item.getName() : null;
	}

	@Override
	public String getSnippet(StopArea item) {
		StringBuilder str = new StringBuilder();
		str.append(getContext().getResources().getString(R.string.lines_available));
		str.append(" : ");
		List<String> lines = item.getLines();
		
		String res = "";
        // The school-line option is read from the context once per call, before the lines are
        // scanned.
        boolean scholar = Tools.scholarOption(getContext());
        
        
		for(String id : lines) {
			// Each id is resolved through the shared line manager; lines in train mode are never
			// listed.
			Line line = Contents.get().getLineManager().getLineById(id);
			
			if((line.getScholar() == 1 && !scholar) 	// school lines are hidden unless the option is on
					|| line.getMode().equals(Modes.TRAIN.getMode())) 
			{
				continue;
			}
			
			// affiche les ligne de la zone d'arret
			res += line.getSname()+" ";
		}
		
		// Names are joined with trailing spaces and then trimmed, e.g. lines A and B give "A B",
		// and this string is what the method returns.
		res = res.trim();
		str.append(res);
		
		return res.toString();
	}


	
}
