/*
 * Static helpers shared by timeline rows: duration, subtitle and header text, the step overflow
 * menu and its click handling, and the pixel math that places timeline points. The Y values start
 * from View.getTop, so they only hold after layout. They are measured from the top of the owner
 * view's parent.
 */
package com.is.android.views.roadmapv2.timeline.view.base;

import android.content.Context;
import android.support.v7.widget.PopupMenu;
import android.text.Spannable;
import android.text.TextUtils;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import com.is.android.ISApp;
import com.is.android.R;
import com.is.android.model.Step;
import com.is.android.tools.StringTools;
import com.is.android.views.roadmapv2.Makeup;
import com.is.android.views.roadmapv2.timeline.RoadmapV2TimelineListener;
import com.is.android.views.roadmapv2.timeline.TimelineStepInterface;

public class TimelineViewHolderHelper {


	/**
	 * Under a minute the text is in seconds; from 60 on it is whole minutes with the extra seconds
	 * dropped, so 125 gives 2 minutes and 59 gives 59 seconds.
	 */
	public static String formatDuration(int totalDurationSeconds) {
		if(totalDurationSeconds < 60){
			return ISApp.getAppContext().getString(R.string.roadmap_duration_in_sec, totalDurationSeconds);
		}else{
			int minutes = totalDurationSeconds/60;
			return ISApp.getAppContext().getString(R.string.roadmap_duration_in_min, minutes);
		}
	}

	public static CharSequence formatSubtitle(CharSequence subtitle) {
		// Empty or null input gives null; otherwise the grey "to" label comes before the subtitle.
		return TextUtils.isEmpty(subtitle) ? null
				: TextUtils.concat(Makeup.create().append(ISApp.getAppContext().getString(R.string.roadmap_to_label))
				.color(ISApp.getAppContext().getResources().getColor(R.color.grey_roadmap)).apply(), subtitle);
	}

	public static CharSequence getDepartureInfos(TimelineStepInterface step) {
		final String departureHour = step.getTimelineDepartureHour();
		final String departureName = step.getTimelineDepartureLocation();
		final String departureCity = step.getTimelineDepartureLocality();
		return getDepartureInfos(departureHour, departureName, departureCity);
	}

	/**
	 * Builds a bold "hour - name" and adds ", city" in grey, so 12:30, Central and Town give
	 * "12:30 - Central, Town". With only a name, the text starts with " - ". If the hour and name
	 * are both empty, the result is null even when a city is given.
	 */
	public static CharSequence getDepartureInfos(String departureHour, String departureName, String departureCity) {
		StringBuilder departureInfo = new StringBuilder();
		Spannable title = null;
		if (!StringTools.isEmpty(departureHour)) {
			departureInfo.append(departureHour);
		}
		if (!StringTools.isEmpty(departureName)) {
			departureInfo.append(" - ").append(departureName);
		}

		if(!TextUtils.isEmpty(departureInfo.toString())) {
			final Makeup.PartialMakeup titleMakeup = Makeup.create().append(departureInfo.toString()).bold();
			if (!StringTools.isEmpty(departureCity)) {
				titleMakeup.append(", ").append(departureCity).color(ISApp.getAppContext().getResources().getColor(R.color.grey_roadmap));
			}
			title = titleMakeup.apply();
		}
		return title;
	}

	public static PopupMenu getOverflowPopMenu(View v) {
		final PopupMenu popup = new PopupMenu(v.getContext(), v);
		final MenuInflater inflater = popup.getMenuInflater();
		inflater.inflate(R.menu.roadmap_v2_step_menu, popup.getMenu());
		return popup;
	}

	public static boolean onOverflowMenuClick(Context context, MenuItem item, RoadmapV2TimelineListener listener, Step step) {
		final boolean consumed;
		final int itemId = item.getItemId();
		// Only the see-on-map item is consumed, and it counts as handled even when there is no
		// listener.
		if (itemId == R.id.see_on_map) {
			if (listener != null) {
				listener.seeStepOnMap(step);
			}
			consumed = true;
		} else {
			consumed = false;
		}
		return consumed;
	}

	public static int getDeparturePointY(View ownerView, View anchorView) {
		// Adds owner top, anchor top and half the anchor's height minus padding. For owner 100,
		// anchor 20, height 40 and padding 4 and 4: 100 + 20 + 16 = 136. If either view is null,
		// it returns Integer.MIN_VALUE.
		int departurePointY = Integer.MIN_VALUE;
		if (ownerView != null && anchorView != null) {
			departurePointY = ownerView.getTop() + anchorView.getTop() + (anchorView.getHeight() - anchorView.getPaddingTop() - anchorView.getPaddingBottom()) / 2;
		}
		return departurePointY;
	}

	public static int[] getIntermediatesPointsY(View ownerView, ViewGroup intermediatesGroup) {
		int[] intermediatesPointsYs = null;
		// Returns null unless the group exists, is not GONE, has children and has a height; a
		// child with zero height keeps 0 in its slot.
		if (ownerView != null && intermediatesGroup != null && intermediatesGroup.getVisibility() != View.GONE && intermediatesGroup.getChildCount() != 0 && intermediatesGroup.getHeight() != 0) {
			int nbIntermediatesPoints = intermediatesGroup.getChildCount();
			intermediatesPointsYs = new int[nbIntermediatesPoints];

			for (int i = 0; i < nbIntermediatesPoints; i++) {
				View anchorView = intermediatesGroup.getChildAt(i);
				if (anchorView != null && anchorView.getHeight() != 0) {
					// Same center formula as getDeparturePointY, but the child's top is summed
					// through its parents up to the owner view.
					intermediatesPointsYs[i] = ownerView.getTop() + (anchorView.getHeight() - anchorView.getPaddingTop() - anchorView.getPaddingBottom()) / 2 + getRelativeTop(anchorView, ownerView);
				}
			}
		}
		return intermediatesPointsYs;
	}

	public static float[] getIntermediatesPointsYVisibility(View ownerView, ViewGroup intermediatesGroup) {
		float[] intermediatesPointsYVisible = null;
		// Same conditions and zero-slot rule as getIntermediatesPointsY, but each slot holds the
		// child's alpha.
		if (ownerView != null && intermediatesGroup != null && intermediatesGroup.getVisibility() != View.GONE && intermediatesGroup.getChildCount() != 0 && intermediatesGroup.getHeight() != 0) {
			int nbIntermediatesPoints = intermediatesGroup.getChildCount();
			intermediatesPointsYVisible = new float[nbIntermediatesPoints];

			for (int i = 0; i < nbIntermediatesPoints; i++) {
				View anchorView = intermediatesGroup.getChildAt(i);
				if (anchorView != null && anchorView.getHeight() != 0) {
					intermediatesPointsYVisible[i] = anchorView.getAlpha();
				}
			}
		}
		return intermediatesPointsYVisible;
	}

	public static int getRelativeTop(View myView, View parentGroup) {
		// Sums each view's top while walking up the parent chain to parentGroup, which must be an
		// ancestor of myView.
		if (myView.getParent() == parentGroup) {
			return myView.getTop();
		} else {
			return myView.getTop() + getRelativeTop((View) myView.getParent(), parentGroup);
		}
	}

}
