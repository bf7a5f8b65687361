/*
 * Describes a stand as the timeline shows it: count, colour, labels, real-time flag, change text
 * and alternative stands. It extends Parcelable so that lists of stands can be carried in fragment
 * arguments.
 */
package com.is.android.views.roadmapv2.timeline.view.stand;

import android.os.Parcelable;

import java.util.List;

public interface TimelineStandInterface extends Parcelable{

    public int getCount();

    public CharSequence getKindAsString();

    public CharSequence getTitle();

    public CharSequence getDistanceAsString();

    public CharSequence getAvailableChanceAsString();

    public int getCountColor();

    public boolean isAvailabilityRealTime();

    public List<TimelineStandInterface> getStandAlternatives();

    public boolean isChanceInfoAvailable();

    public CharSequence getChangeText();
}
