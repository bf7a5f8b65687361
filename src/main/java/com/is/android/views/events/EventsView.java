/*
 * Shows a searchable list of events. When the view is created it fetches events for the logged-in
 * user's community, or with a null community id when nobody is logged in. The results go into an
 * EventAdapter, narrowed by the event type from the fragment arguments, and the adapter is handed
 * to the generic list. Typing in the search action view filters that same adapter, and tapping a
 * row opens EventInfo with the chosen event. A reflective handle on the support Fragment's child
 * fragment manager is cleared on detach.
 */
package com.is.android.views.events;

import android.app.Activity;
import android.app.SearchManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.SearchView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.is.android.Contents;
import com.is.android.R;
import com.is.android.components.adapter.EventAdapter;
import com.is.android.model.Event;
import com.is.android.model.Events;
import com.is.android.tools.Tools;
import com.is.android.utils.Logger;
import com.is.android.views.generic.GenericListFragment;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

public class EventsView  extends GenericListFragment implements  SearchView.OnQueryTextListener{

    public static final String TYPE_EVENT = "TYPE_EVENT";
    public static final String PRIVATE_EVENT = "PRIVATE_EVENT";
    public static final String PUBLIC_EVENT = "PUBLIC_EVENT";
    /**
     * Resolved once in the static block below; it stays null if the field lookup fails, and
     * onDetach then skips the reset.
     */
    private static final Field sChildFragmentManagerField;
    private EventAdapter mAdapter;

    static {
        Field f = null;
        try {
            f = Fragment.class.getDeclaredField("mChildFragmentManager");
            f.setAccessible(true);
        } catch (NoSuchFieldException e) {
            Log.e("instantbase", "Error getting mChildFragmentManager field", e);
        }
        sChildFragmentManagerField = f;
    }

    private String eventType;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The arguments must be non-null and hold TYPE_EVENT as a String, or this throws; the
        // value is read later only by the success callback.
        eventType = (String)getArguments().getSerializable(TYPE_EVENT);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.search, menu);
        final SearchManager searchManager = (SearchManager) getActivity().getSystemService(Context.SEARCH_SERVICE);
        final SearchView searchView = (SearchView) menu.findItem(R.id.searchItem).getActionView();
        searchView.setSearchableInfo(searchManager.getSearchableInfo(getActivity().getComponentName()));
        searchView.setOnQueryTextListener(this);

        // Recolours every TextView found inside the search view, so both the typed query and the
        // hint show white.
        List<TextView> textViews = new ArrayList<>(Tools.findChildrenByClass(searchView, TextView.class));
        for(TextView tv :textViews){
            tv.setTextColor(Color.WHITE);
            tv.setHintTextColor(Color.WHITE);
        }

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Set before the view is built so the host calls onCreateOptionsMenu and the search item
        // appears.
        setHasOptionsMenu(true);
        View rootView = super.onCreateView(inflater, container, savedInstanceState);

        startSpinner();
        // Created before the request so both callbacks and onQueryTextChange work on this same
        // instance.
        mAdapter = new EventAdapter(getActivity());

        // Stays null when no user is logged in; only a logged-in user's community id is sent.
        String communityid = null;
        if(Contents.get().getUserManager().userLogged()) {
            communityid = Contents.get().getUserManager().getUser().getCommunityId();
        }

        Contents.get().getInstantService().getEvents(communityid, new Callback<Events>() {
            @Override
            public void success(Events events, Response response) {
                stopSpinner();
                mAdapter.update(events.getEvents(), eventType);
                buildAdapter(mAdapter);
            }

            @Override
            public void failure(RetrofitError error) {
                stopSpinner();
                Logger.printWarning("getNetwork error :" + error.getMessage());
                // On failure an empty list is passed, without the event type, so the list is still
                // built and shown empty once the spinner stops.
                mAdapter.update(new ArrayList<Event>());
                buildAdapter(mAdapter);
            }
        });
        return rootView;
    }

    @Override
    public void onListItemClicked(View v, int position) {
        // Reads from the list view's current adapter, so the position matches the rows left after
        // any search filtering.
        Event event = (Event)this.getListView().getAdapter().getItem(position);
        Intent intent = new Intent(getActivity(), EventInfo.class);
        intent.putExtra("EXTRA_EVENT", event);
        startActivityForResult(intent, 0);
    }

    @Override
    public void onDetach() {
        super.onDetach();
        if (sChildFragmentManagerField != null) {
            try {
                // Nulls the superclass's private child fragment manager on this instance after
                // detaching; any reflection failure is only logged.
                sChildFragmentManagerField.set(this, null);
            } catch (Exception e) {
                Log.e("instantbase", "Error setting mChildFragmentManager field", e);
            }
        }
    }

    @Override
    public boolean onQueryTextSubmit(String query) {
        // False lets the SearchView do its default submit handling, since filtering already runs
        // on every text change.
        return false;
    }

    @Override
    public boolean onQueryTextChange(String newText) {
        // Filter runs asynchronously and updates the shown rows when it finishes; returning false
        // keeps the SearchView's default behaviour.
        mAdapter.getFilter().filter(newText);
        return false;
    }

}
