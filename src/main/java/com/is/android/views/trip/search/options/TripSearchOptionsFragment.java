/*
 * Builds the options screen from the sections the section manager picks, and applies their edits
 * to one shared TripParameter. onCreate reads the parameter from the arguments and creates the
 * manager. onViewCreated then adds each visible section to rootView in the manager's order. The
 * hosting activity calls isSavingPossible and then saveUpdates. saveUpdates writes every section's
 * changes into the same TripParameter instance and returns it as the RESULT_OK data.
 */
package com.is.android.views.trip.search.options;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.is.android.R;
import com.is.android.model.TripParameter;
import com.is.android.utils.Logger;
import com.is.android.views.trip.search.options.sections.ITripSearchOptionsView;
import com.is.android.views.trip.search.options.sections.TripSearchOptionsSectionManager;

import hugo.weaving.DebugLog;

import java.util.List;

public class TripSearchOptionsFragment extends Fragment {

    public static final String EXTRA_TRIP_PARAMETER = "tripParameter";

    private TripParameter tripParameter;

    private TripSearchOptionsSectionManager tripSearchOptionsSectionManager;
    private ViewGroup rootView;

    /**
     * The parameter travels as a parcelable argument, so it is restored with the fragment after
     * recreation.
     */
    public static TripSearchOptionsFragment newInstance(TripParameter tripParameter) {
        Bundle args = new Bundle();
        args.putParcelable(TripSearchOptionsFragment.EXTRA_TRIP_PARAMETER, tripParameter);
        TripSearchOptionsFragment tripSearchOptionsFragment = new TripSearchOptionsFragment();
        tripSearchOptionsFragment.setArguments(args);
        return tripSearchOptionsFragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Bundle args = getArguments();
        if(args != null) {
            tripParameter = args.getParcelable(EXTRA_TRIP_PARAMETER);
        }

        // A null parameter is only logged, not rejected; the manager and the sections still
        // receive it.
        if(tripParameter == null){
            Logger.printError("tripParameter is null");
        }

        tripSearchOptionsSectionManager = new TripSearchOptionsSectionManager(tripParameter);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager attaches the returned view itself.
        return inflater.inflate(R.layout.trip_search_options_fragment, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        findViews(view);
        initViews();
    }

    private void findViews(View parentView) {
        rootView = (ViewGroup) parentView.findViewById(R.id.rootView);
    }

    /**
     * Hidden sections are never created, so they are neither validated nor saved. Only
     * implementations that are Views are added to the layout.
     */
    private void initViews() {
        List<Integer> viewTypes = tripSearchOptionsSectionManager.getAllOptionsViewTypes();
        for (Integer viewType : viewTypes) {
            if(tripSearchOptionsSectionManager.isOptionSectionVisible(viewType)) {
                final ITripSearchOptionsView iTripSearchOptionsView = tripSearchOptionsSectionManager.getViewInitialized(getActivity(), viewType, tripParameter);
                if (iTripSearchOptionsView != null && iTripSearchOptionsView instanceof View) {
                    rootView.addView((View) iTripSearchOptionsView);
                }
            }
        }
    }

    /**
     * Stops at the first section that refuses; later sections are not asked, so they show none of
     * their own warnings.
     */
    public boolean isSavingPossible() {
        boolean isSavingPossible = true;
        List<ITripSearchOptionsView> inflatedOptionsViews = tripSearchOptionsSectionManager.getInflatedOptionsViews();
        for (ITripSearchOptionsView inflatedOptionsView : inflatedOptionsViews) {
            if(!inflatedOptionsView.isSavingPossible()){
                isSavingPossible = false;
                break;
            }
        }
        return isSavingPossible;
    }

    /**
     * Hugo's DebugLog logs the call and its timing in debug builds.
     */
    @DebugLog
    public void saveUpdates() {
        List<ITripSearchOptionsView> inflatedOptionsViews = tripSearchOptionsSectionManager.getInflatedOptionsViews();
        for(ITripSearchOptionsView inflatedOptionsView : inflatedOptionsViews){
            inflatedOptionsView.saveViewsChanges(tripParameter);
        }

        // The result carries the parameter under "intent_trip_parameter", not under the
        // "tripParameter" key used for input.
        Intent intent = new Intent();
        intent.putExtra("intent_trip_parameter", tripParameter);
        getActivity().setResult(Activity.RESULT_OK, intent);
    }
}
