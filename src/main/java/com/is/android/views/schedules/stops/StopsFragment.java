/*
 * Shows the list of stop areas, with a search field in the toolbar, and opens the next departures
 * for a tapped stop. The view is built first, then a StopsPresenter is attached. The presenter
 * decides what the adapter holds: a single loading, error, search or empty-search row, or the full
 * stop list. Typed text goes from the SearchView through onQueryTextChange to the adapter's
 * filter, which either filters locally or asks the server, depending on the network. A click on a
 * stop row is mapped back to its adapter item through the row's view holder position.
 */
package com.is.android.views.schedules.stops;

import android.app.Activity;
import android.app.SearchManager;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SearchView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.hannesdorfmann.adapterdelegates2.AdapterDelegatesManager;
import com.is.android.R;
import com.is.android.components.view.DividerItemDecoration;
import com.is.android.enumeration.NetworkIds;
import com.is.android.model.StopArea;
import com.is.android.tools.Tools;
import com.is.android.views.schedules.nextdeparturesv2.NextDeparturesV2NavigHelper;

import java.util.ArrayList;
import java.util.List;

public class StopsFragment extends Fragment implements SearchView.OnQueryTextListener, IStopsView {

    @BindView(R.id.recyclerStops)
    RecyclerView recyclerStops;

    /**
     * Replaced each time the menu is created, and kept so a previous instance can be reset before
     * the new one is bound.
     */
    private SearchView searchView;
    private StopsPresenter stopsPresenter;

    private StopsAdapter stopsAdapter;
    /**
     * Each of these four lists holds one placeholder item. They are built once and handed to the
     * adapter whenever the presenter asks for that state.
     */
    private List<StopsAdapterItem> loading;
    private List<StopsAdapterItem> error;
    private List<StopsAdapterItem> emptySearch;
    private List<StopsAdapterItem> search;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.schedules_stops_fragment, container, false);
        ButterKnife.bind(this, rootView);
        setHasOptionsMenu(true);
        return rootView;
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.search, menu);
        SearchManager searchManager = (SearchManager) getActivity().getSystemService(Context.SEARCH_SERVICE);
        // A SearchView from an earlier menu is cleared with submit set. Its listener then runs
        // onQueryTextChange with empty text, so the filter resets before the new view replaces the
        // old one.
        if (searchView != null) {
            searchView.setQuery("", true);
        }
        MenuItem item = menu.findItem(R.id.searchItem);
        searchView = (SearchView) item.getActionView();
        setSearchView(searchManager);
    }

    private void setSearchView(SearchManager searchManager) {
        searchView.setSearchableInfo(searchManager.getSearchableInfo(getActivity().getComponentName()));
        searchView.setOnQueryTextListener(this);
        searchView.setQueryHint(getString(R.string.schedules_search_stop_hint));
        // Every TextView inside the search widget gets white text and light grey hints.
        List<TextView> searchEditTexts = new ArrayList<>(Tools.findChildrenByClass(searchView, TextView.class));
        for (TextView searchEditText : searchEditTexts) {
            searchEditText.setTextColor(Color.WHITE);
            searchEditText.setHintTextColor(Color.LTGRAY);
        }
        // The presenter does not fetch the stop list when stop areas are remote, so the search
        // field is expanded and focused at once to prompt typing.
        if (NetworkIds.isRemoteStopAreas()) {
            openSearchView(searchView);
        }
    }

    private void openSearchView(SearchView searchView) {
        searchView.setIconifiedByDefault(true);
        searchView.setFocusable(true);
        searchView.setIconified(false);
        searchView.requestFocusFromTouch();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The adapter must exist before attachView, because the presenter calls showLoading on it
        // immediately.
        setRecycleView();
        stopsPresenter = new StopsPresenter();
        stopsPresenter.attachView(this);
    }

    private void setRecycleView() {
        Activity activity = getActivity();
        LinearLayoutManager llm = new LinearLayoutManager(activity);
        recyclerStops.setLayoutManager(llm);
        AdapterDelegatesManager<List<StopsAdapterItem>> delegatesManager = new AdapterDelegatesManager<>();
        // Each item type has its own delegate. Stop rows get the click listener; the others render
        // the loading, search, empty-search and error placeholders.
        delegatesManager
                .addDelegate(new StopAreaAdapter(activity, onStopAreaClick))
                .addDelegate(new StopsLoadingAdapter(activity))
                .addDelegate(new StopsSearchAdapter(activity))
                .addDelegate(new StopsEmptySearchAdapter(activity))
                .addDelegate(new StopsErrorAdapter(activity));

        loading = new ArrayList<>();
        loading.add(new StopsAdapterItem(StopsAdapterItem.TYPE_LOADING));

        error = new ArrayList<>();
        error.add(new StopsAdapterItem(StopsAdapterItem.TYPE_ERROR));

        search = new ArrayList<>();
        search.add(new StopsAdapterItem(StopsAdapterItem.TYPE_SEARCH));

        emptySearch = new ArrayList<>();
        emptySearch.add(new StopsAdapterItem(StopsAdapterItem.TYPE_EMPTY_SEARCH));

        stopsAdapter = new StopsAdapter(delegatesManager, this);
        recyclerStops.setAdapter(stopsAdapter);
        recyclerStops.addItemDecoration(new DividerItemDecoration(getActivity()));
    }

    @Override
    public boolean onQueryTextSubmit(String query) {
        // Returning false leaves submit handling to the SearchView itself.
        return false;
    }

    @Override
    public boolean onQueryTextChange(String newText) {
        // Empty text resets the filter through the short-text branch below.
        if (stopsAdapter != null && stopsAdapter.getFilter() != null && newText != null) {
            // Three characters is the minimum for a real query, the same threshold the remote
            // filter checks. Shorter text filters with the empty string, which in local mode
            // matches every named stop and in remote mode clears the list.
            if (newText.length() >= 3) {
                stopsAdapter.setFilterText(newText);
                stopsAdapter.getFilter().filter(newText);
            } else {
                stopsAdapter.setFilterText("");
                stopsAdapter.getFilter().filter("");
            }
        }
        return false;
    }

    @Override
    public void showStopAreas(List<StopArea> stopAreas) {

        List<StopsAdapterItem> items = new ArrayList<>();
        // Each stop area from the presenter becomes one stop row with no query attached, unlike
        // the rows built by the filter.
        for (StopArea stopArea : stopAreas) {
            items.add(new StopsAdapterItem(StopsAdapterItem.TYPE_STOPAREA, stopArea));
        }

        stopsAdapter.setStopsAdapterItems(items);
        stopsAdapter.notifyDataSetChanged();
    }

    @Override
    public void showLoading() {
        stopsAdapter.setItems(loading);
        stopsAdapter.notifyDataSetChanged();
    }

    @Override
    public void showEmptySearch() {
        // This shows the TYPE_SEARCH row, while showEmptySearchResults shows the TYPE_EMPTY_SEARCH
        // row.
        stopsAdapter.setItems(search);
        stopsAdapter.notifyDataSetChanged();
    }

    @Override
    public void showEmptySearchResults() {
        stopsAdapter.setItems(emptySearch);
        stopsAdapter.notifyDataSetChanged();
    }

    @Override
    public void showError(String message) {
        // The message is not displayed; every failure shows the same error row.
        stopsAdapter.setItems(error);
        stopsAdapter.notifyDataSetChanged();
    }

    private View.OnClickListener onStopAreaClick = new View.OnClickListener() {

        @Override
        public void onClick(View view) {
            // A null item, for a view no longer bound to a position, makes the click do nothing.
            final StopsAdapterItem stopsAdapterItem = getItemForItemView(view);
            if(stopsAdapterItem != null) {
                StopArea stopArea = stopsAdapterItem.getStopArea();
                // Opens the next-departures screen with the stop's id and name; the other
                // arguments are passed as null.
                NextDeparturesV2NavigHelper.launchActivity(getActivity(), null, stopArea.getId(), stopArea.getName(), null);
            }
        }
    };

    @Nullable
    private StopsAdapterItem getItemForItemView(View view) {
        StopsAdapterItem adapterItem = null;
        // findContainingViewHolder accepts any view inside a row, so clicks on child views resolve
        // too. It returns null if the view is not inside this RecyclerView.
        RecyclerView.ViewHolder vh = recyclerStops.findContainingViewHolder(view);
        if (vh != null && stopsAdapter != null) {
            int position = vh.getAdapterPosition();
            // NO_POSITION occurs while adapter changes are pending or the row is being removed,
            // and such clicks yield null.
            if (position != RecyclerView.NO_POSITION) {
                adapterItem = stopsAdapter.getItem(position);
                if (adapterItem == null) {
                    adapterItem = null;
                }
            }
        }
        return adapterItem;
    }
}
