/*
 * Contract for objects that can be handed a new Journeys result to show.
 */
package com.is.android.views.roadmap;

import com.is.android.model.Journeys;

public interface JourneyUpdatable {
    void updateJourney(Journeys src);
}
