package com.is.android.views.elevator;

import android.app.Activity;

import com.hannesdorfmann.adapterdelegates2.ListDelegationAdapter;
import com.is.android.views.elevator.delegate.ElevatorAdapterDelegate;
import com.is.android.views.elevator.delegate.ElevatorFooterAdapterDelegate;
import com.is.android.views.elevator.delegate.ElevatorHeaderAdapterDelegate;
import com.is.android.views.elevator.model.ElevatorAdapterItemInterface;

import java.util.List;

public class ElevatorInfoAdapter extends ListDelegationAdapter<List<ElevatorAdapterItemInterface>> {
    /**
     * Construct the adapter with the header, elevator and footer delegates.
     * The given items list is used as is, it is not copied.
     *
     * @param activity activity passed to the delegates
     * @param items    items to display, may be null
     */
    public ElevatorInfoAdapter(Activity activity, List<ElevatorAdapterItemInterface> items) {

        // Each item is drawn by the delegate that accepts it, with one delegate each for the
        // header, elevator row and footer items.
        delegatesManager
                .addDelegate(new ElevatorHeaderAdapterDelegate(activity))
                .addDelegate(new ElevatorAdapterDelegate(activity))
                .addDelegate(new ElevatorFooterAdapterDelegate(activity));

        // A null list shows no rows until setItems is called with a list.
        setItems(items);
    }
}
