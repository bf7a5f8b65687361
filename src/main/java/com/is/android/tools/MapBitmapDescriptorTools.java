/*
 * Picks a Google Maps marker icon for a road map step by its mode and memoizes it in a map
 * supplied by the caller. Public transport, walk, private bike, car and gate modes use generic
 * markers tinted per mode; bike, park and park-and-ride use fixed drawables.
 */
package com.is.android.tools;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Color;

import com.google.android.gms.maps.model.BitmapDescriptor;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.is.android.R;
import com.is.android.enumeration.Modes;
import com.is.android.model.PTStep;
import com.is.android.model.Step;

import java.util.HashMap;

public class MapBitmapDescriptorTools {

	/**
	 * The cache is optional; a hit returns before any icon is built. Modes outside the switch
	 * return null, and nothing is cached for them.
	 */
	public static BitmapDescriptor getBitmapDescriptor(final Resources res, final HashMap<String, BitmapDescriptor> bitmapDescriptorsCache,
			final boolean coloredMarker, final Step step) {
		BitmapDescriptor bitmapDescriptor = null;

		final String cacheId = getBitmapDescriptorCacheId(step);
		if (bitmapDescriptorsCache != null) {
			bitmapDescriptor = bitmapDescriptorsCache.get(cacheId);
			if (bitmapDescriptor != null) {
				return bitmapDescriptor;
			}
		}

		final Modes mode = step.getMode();
		switch (mode) {
		case BUS:
		case RER:
		case METRO:
		case FERRY:
		case FUNICULAR:
		case RAILSHUTTLE:
		case TRAIN:
		case TRAMWAY:
		case COACH:
			// Public-transport modes assume the step is a PTStep, as getBitmapDescriptorCacheId
			// also does.
			final PTStep ptStep = (PTStep) step;
			bitmapDescriptor = getGenericBitmapDescriptor(coloredMarker, ptStep.getLineColorToDisplay(), res);
			break;
		case WALK:
			bitmapDescriptor = getGenericBitmapDescriptor(coloredMarker, Color.BLACK, res);
			break;
		case PBIKE:
			bitmapDescriptor = getGenericBitmapDescriptor(coloredMarker, res.getColor(R.color.is_green), res);
			break;
		case BIKE:
			bitmapDescriptor = BitmapDescriptorFactory.fromResource(R.drawable.ic_bike_station);
			break;
		case PARKANDRIDE:
			bitmapDescriptor = BitmapDescriptorFactory.fromResource(R.drawable.ic_pr_roadmap);
			break;
		case AIRPARK:
		case PARK:
			bitmapDescriptor = BitmapDescriptorFactory.fromResource(R.drawable.ic_park_roadmap);
			break;
		case RIDESHARING:
		case CAR:
			bitmapDescriptor = getGenericBitmapDescriptor(coloredMarker, res.getColor(R.color.pr_color), res);
			break;

		case GATE:
			bitmapDescriptor = getGenericBitmapDescriptor(coloredMarker, res.getColor(R.color.pr_color), res);
			break;
		default:
			break;
		}

		if ((bitmapDescriptorsCache != null) && (bitmapDescriptor != null)) {
			bitmapDescriptorsCache.put(cacheId, bitmapDescriptor);
		}

		return bitmapDescriptor;
	}

	/**
	 * With coloredMarker false, every mode shares the plain marker drawable and the color is
	 * ignored.
	 */
	private static BitmapDescriptor getGenericBitmapDescriptor(final boolean coloredMarker, final int color, final Resources res) {
		BitmapDescriptor descriptor;
		if (coloredMarker) {
			final Bitmap bitmap = MapTools.getColoredMarkerBitmap(res, color);
			descriptor = BitmapDescriptorFactory.fromBitmap(bitmap);
		} else {
			descriptor = createOldGenericBitmapDescriptor();
		}
		return descriptor;
	}

	@SuppressWarnings("deprecation")
	private static BitmapDescriptor createOldGenericBitmapDescriptor() {
		return BitmapDescriptorFactory.fromResource(R.drawable.ic_marker);
	}

	/**
	 * The key is the mode plus a colon and the line color for public transport, so lines of one
	 * mode with different colors get separate entries; other modes key on the mode alone.
	 * coloredMarker is not part of the key.
	 */
	private static String getBitmapDescriptorCacheId(final Step step) {
		final Modes mode = step.getMode();
		return Modes.isPT(mode.getMode()) ? mode + ":" + ((PTStep) step).getLineColor() : String.valueOf(mode);
	}
}
