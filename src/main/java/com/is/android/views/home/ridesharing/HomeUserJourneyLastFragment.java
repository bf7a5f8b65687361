/*
 * Shows one user journey as a card inside a fragment. newInstance stores the journey and a click
 * listener in plain fields on a new instance. onCreateView inflates the card, wraps it in a
 * UserJourneyViewHolder and attaches the listener. onStart then binds the journey and its date
 * header. Because the journey and listener live only in fields, they must be set before the view
 * is created.
 */
package com.is.android.views.home.ridesharing;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.is.android.R;
import com.is.android.model.ridesharing.userjourney.UserJourney;
import com.is.android.views.userjourneys.UserJourneyViewHolder;

public class HomeUserJourneyLastFragment extends Fragment {
    private View rootView;
    private UserJourney userJourney;
    private View.OnClickListener listener;
    private UserJourneyViewHolder userJourneyViewHolder;

    public HomeUserJourneyLastFragment() {}

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.userjourney_last_item, container, false);
        // The -1 is passed to UserJourneyViewHolder as it stands; its meaning is decided by that
        // class.
        userJourneyViewHolder = new UserJourneyViewHolder(rootView, -1);

        // The listener is read only here, so calling setListener after the view exists does not
        // reach the current root view.
        if(listener!=null){
            rootView.setOnClickListener(listener);
        }

        return rootView;
    }

    @Override
    public void onStart() {
        super.onStart();

        // userJourney is set by newInstance; it is null when the system re-created the fragment
        // through the empty constructor, and then nothing is bound.
        if(userJourney==null){
            return;
        }
        // Binding is done in onStart rather than onCreateView, so it runs again each time the
        // fragment starts.
        userJourneyViewHolder.bindItem(getActivity(), userJourney);

        // A null header hides dateText with INVISIBLE, which keeps its space in the layout; a
        // non-null header shows the view and sets its text.
        if(userJourney.getDepartureHeader()!=null) {
            rootView.findViewById(R.id.dateText).setVisibility(View.VISIBLE);
            ((TextView)rootView.findViewById(R.id.dateText)).setText(userJourney.getDepartureHeader());
        }
        else{
            rootView.findViewById(R.id.dateText).setVisibility(View.INVISIBLE);
        }
    }

    public void setUserJourney(UserJourney uj){
        this.userJourney = uj;
    }

    public static HomeUserJourneyLastFragment newInstance(UserJourney uj, View.OnClickListener onClickListener){
        HomeUserJourneyLastFragment userJourneyLastFragment = new HomeUserJourneyLastFragment();
        userJourneyLastFragment.setUserJourney(uj);
        userJourneyLastFragment.setListener(onClickListener);
        return userJourneyLastFragment;
    }

    public void setListener(View.OnClickListener listener) {
        this.listener = listener;
    }
}
