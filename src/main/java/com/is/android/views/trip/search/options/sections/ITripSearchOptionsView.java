/*
 * One options section: build fills it from a TripParameter, saveViewsChanges writes back,
 * isSavingPossible validates.
 */
package com.is.android.views.trip.search.options.sections;

import com.is.android.model.TripParameter;

public interface ITripSearchOptionsView {
    void build(TripParameter tripParameter);
    void saveViewsChanges(TripParameter tripParameter);
    boolean isSavingPossible();
}
