/*
 * RecyclerView adapter over NextDepartureAdapterInterface items whose rows are built by the
 * delegates in the given manager; it starts with the list passed in, and the activity later swaps
 * that list through setItems and notifies the change.
 */
package com.is.android.views.schedules.nextdeparturesv2;

import android.app.Activity;

import com.hannesdorfmann.adapterdelegates2.AdapterDelegatesManager;
import com.hannesdorfmann.adapterdelegates2.ListDelegationAdapter;
import com.is.android.views.schedules.nextdeparturesv2.model.base.NextDepartureAdapterInterface;

import java.util.List;

public class NextDeparturesV2Adapter extends ListDelegationAdapter<List<NextDepartureAdapterInterface>> {

    public NextDeparturesV2Adapter(Activity activity, AdapterDelegatesManager<List<NextDepartureAdapterInterface>> delegatesManager, List<NextDepartureAdapterInterface> items) {
        super(delegatesManager);
        setItems(items);
    }

}
