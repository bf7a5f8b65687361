/*
 * Keeps the items of one map layer alongside two lists derived from them: their positions and the
 * MarkerOptions a map can render. Subclasses supply position, id, title and snippet for their item
 * type, and the base class calls these when an item is added or the list is replaced, so marker
 * options are built once, at insertion. Markers actually placed on a map are tracked separately by
 * id through addMarker, which this class only stores.
 */
package com.is.android.components.overlay;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;

import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.maps.android.ui.IconGenerator;
import com.is.android.Contents;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public abstract class MapOverlay<T> {
	
	protected Context context;
	
	/**
	 * Besides one entry per item, this also takes text icons and raw options from addIcon and
	 * addMarkerOptions, so its indexes need not match data.
	 */
	private ArrayList<MarkerOptions> overlayItems;
	/**
	 * Markers shown on a map, keyed by the id passed to addMarker; nothing here fills it on its
	 * own.
	 */
	private HashMap<String, Marker> markers;
	/** ITEM T */
	private List<T> data;
	/**
	 * Same order as data; an entry is null when an item has no position.
	 */
	private List<LatLng> allPoints;
	
	protected IconGenerator iconFactory;
	
	private int ICON_PIN;

	public MapOverlay(Context context, int pinIcon) {
		this.context = context;
		data = new ArrayList<T>();
		allPoints = new ArrayList<LatLng>();
		overlayItems = new ArrayList<MarkerOptions>();
		markers = new HashMap<String, Marker>();
		
		ICON_PIN = pinIcon;
		iconFactory = new IconGenerator(context);
		// Text icons take the network's first colour from Contents.get(), so its network must be
		// loaded before any overlay is constructed.
		iconFactory.setColor(Contents.get().getNetwork().getFirstColor());
	}
	

	
	public abstract LatLng getLatLngPosition(T item);

	public abstract String getItemId(T item);

	public abstract String getTitle(T item);

	public abstract String getSnippet(T item);
	
	/**
	 * Items without a position are skipped; LatLngBounds.Builder.build throws
	 * IllegalStateException when nothing was included, so callers need at least one positioned
	 * item.
	 */
	public LatLngBounds getBounds() {
		LatLngBounds.Builder lbBuilder = new LatLngBounds.Builder();
		
		for (T item : data) {
			LatLng pos = getLatLngPosition(item);
			if (pos != null) lbBuilder.include(pos);
		}
		
		return lbBuilder.build();
	}
	
	public Context getContext() {
		return context;
	}

	/**
	 * Retourne tous les éléments à placer sur la map
	 * @return
	 */
	public ArrayList<MarkerOptions> getAll() {
		return overlayItems;
	}
	
	public List<T> getAllData() {
		return data;
	}
	
	public List<LatLng> getAllDataPosition() {
		return allPoints;
	}
	
	/**
	 * Indexes into data, not overlayItems; an out-of-range index throws, and a null element gives
	 * an empty string.
	 */
	public String getItemIdByIndex(int index) {
		T item = getAllData().get(index);
		return item != null ? getItemId(item) : "";
	}
	
	/**
	 * Ajoute un élément aux objets à placer sur la map
	 * @param item
	 */
	public void addItem(T item) {
		// Null items are ignored, so the three lists each grow by one entry per accepted item.
		if (item != null) {
			data.add(item);
			allPoints.add(getLatLngPosition(item));
			overlayItems.add(getMarkerItem(item));
		}
	}
	
	public void addItem(T item, int iconPin) {
		if (item != null) {
			data.add(item);
			allPoints.add(getLatLngPosition(item));
			overlayItems.add(getMarkerItem(item, iconPin));
		}
	}
	
	public void addItem(T item, Bitmap iconPin) {
		if (item != null) {
			data.add(item);
			allPoints.add(getLatLngPosition(item));
			overlayItems.add(getMarkerItem(item, iconPin));
		}
	}
	
	/**
	 * Ajoute une icône texte aux objets à placer sur la map
	 * @param text
	 * @param position
	 */
	public void addIcon(String text, LatLng position) {
		// Text icons go only into overlayItems, never into data or allPoints, and use the
		// generator's own anchor fractions.
		MarkerOptions markerOption = new MarkerOptions().icon(BitmapDescriptorFactory.fromBitmap(iconFactory.makeIcon(text)))
				.position(position)
				.anchor(iconFactory.getAnchorU(), iconFactory.getAnchorV());
		overlayItems.add(markerOption);
	}
	
	public void addMarkerOptions(MarkerOptions marker) {
		overlayItems.add(marker);
	}
	
	protected MarkerOptions getMarkerItem(T item) {
		MarkerOptions marker;
        
        try {
        	// Any exception while building is printed and replaced by an empty MarkerOptions, so
        	// the list still gains one entry and stays in step with data.
        	marker = new MarkerOptions().position(getLatLngPosition(item))
	        .title(getTitle(item))
			.snippet(getSnippet(item))
			.icon(BitmapDescriptorFactory.fromResource(ICON_PIN));
        } catch (Exception e) {
                e.printStackTrace();
                marker = new MarkerOptions();
        }
        
        return marker;
    }
	
	private MarkerOptions getMarkerItem(T item, int iconPin) {
		MarkerOptions marker;
        
        try {
        	marker = new MarkerOptions().position(getLatLngPosition(item))
	        .title(getTitle(item))
			.snippet(getSnippet(item))
			.icon(BitmapDescriptorFactory.fromResource(iconPin));
        } catch (Exception e) {
        	e.printStackTrace();
        	marker = new MarkerOptions();
        }
        
        return marker;
    }
	
	private MarkerOptions getMarkerItem(T item, Bitmap iconPin) {
		MarkerOptions marker;
        
        try {
        	marker = new MarkerOptions().position(getLatLngPosition(item))
	        .title(getTitle(item))
			.snippet(getSnippet(item))
			.icon(BitmapDescriptorFactory.fromBitmap(iconPin));
        } catch (Exception e) {
        	e.printStackTrace();
        	marker = new MarkerOptions();
        }
        
        return marker;
    }




	public void setItems(List<T> items) {
		// The caller's list becomes data itself, so later addItem and clear calls change that
		// list; options and positions are rebuilt from scratch, dropping any text icons or raw
		// options added earlier.
		data = items;
		
		overlayItems.clear();
		allPoints.clear();
		for (T item : items) {
			// Every item gets getMarkerItem's icon here, ICON_PIN unless a subclass overrides it;
			// per-item icons otherwise only come through the addItem overloads.
			overlayItems.add(getMarkerItem(item));
			allPoints.add(getLatLngPosition(item));
		}
	}

	/**
	 * Retourne sur la liste d'item défini par son index
	 * @param position
	 * @return
	 */
	public MarkerOptions getItem(int position) {
		return overlayItems.get(position);
	}

	/**
	 * Retire l'item défini par son index
	 * @param position
	 * @return
	 */
	public MarkerOptions removeItem(int position) {
		// Removes from overlayItems only; data and allPoints keep the item.
		return overlayItems.remove(position);
	}

	/**
	 * La taille de la liste d'items
	 * @return
	 */
	public int size() {
		return overlayItems == null ? 0 : overlayItems.size();
	}
	
	public LayoutInflater getInflater() {
		return (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}
	
	public void clear() {
		// Clears the items and built options but leaves the markers map, which clearMarker
		// empties.
		if(data != null) data.clear();
		if(allPoints != null) allPoints.clear();
		if(overlayItems != null) overlayItems.clear();
	}
	
	public void addMarker(String id, Marker m) {
		if(markers != null) markers.put(id, m);
	}
	
	public HashMap<String, Marker> getMarkers() {
		return markers;
	}
	
	public void clearMarker() {
		if(markers != null) markers.clear();
	}

}
