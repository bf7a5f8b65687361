/*
 * Base fragment that inflates a shared list layout and wires the ListView, optional
 * pull-to-refresh layout, empty view, spinner and last-updated label found in it. Subclasses hand
 * over their adapter through buildAdapter, which puts the adapter's empty message into the empty
 * view and attaches both to the list. Row taps go to onListItemClicked, with the click listener
 * set in init and again in onActivityCreated. The fragment can subscribe itself to the default
 * EventBus with register, and onDestroy unsubscribes it.
 */
package com.is.android.views.generic;

import android.graphics.drawable.TransitionDrawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.is.android.R;
import com.is.android.components.adapter.generic.UpdatableAdapter;

import de.greenrobot.event.EventBus;

/**
 * Une classe Générique pour afficher une liste de T {@link android.widget.ListView}
 * @param <T>
 */
public abstract class GenericListFragment<T> extends Fragment {

    private ListView listView;
    protected SwipeRefreshLayout swipeRefreshLayout;
    private View emptyView;
    private ProgressBar spinner;
    private TextView lastUpdatedText;

    private EventBus bus = EventBus.getDefault();
    /**
     * Mirrors whether this fragment is subscribed on bus, so register and onDestroy each act at
     * most once per subscription.
     */
    private boolean registeredBus = false;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {


        // Inflate the layout for this fragment
        View rootView = inflater.inflate(R.layout.generic_list_fragment, container, false);
        // init runs before the view is returned, so the view fields are set by the time
        // onCreateView finishes.
        init(rootView);


        return rootView;
    }

    /**
     * Repeated calls do nothing until onDestroy clears the flag, so the fragment is never
     * subscribed twice.
     */
    public void register() {
        if (!registeredBus) {
            bus.register(this);
            registeredBus = true;
        }
    }

    @Override
    public void onDestroy() {
        // The flag keeps unregister paired with an earlier register; a fragment that never
        // registered skips it.
        if (registeredBus) {
            bus.unregister(this);
            registeredBus = false;
        }
        super.onDestroy();
    }

    /**
     * Initiatialise les vues pricipales et parties graphiques
     */
    protected void init(View rootView) {
        listView = (ListView) rootView.findViewById(android.R.id.list);
        swipeRefreshLayout = (SwipeRefreshLayout) rootView.findViewById(R.id.refreshLayout);
        if (swipeRefreshLayout != null) {
            // Pull-to-refresh starts disabled; subclasses turn it on through the protected field
            // or getSwipeRefreshLayout.
            swipeRefreshLayout.setEnabled(false);
        }

        emptyView = rootView.findViewById(R.id.emptyview);
        spinner = (ProgressBar) rootView.findViewById(R.id.progressBar);
        lastUpdatedText = (TextView) rootView.findViewById(R.id.last_updated);
        // The label stays hidden until setUpdated gives it text.
        lastUpdatedText.setVisibility(View.GONE);

        if (listView != null) {
            listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    onListItemClicked(view, position);
                }
            });
        }


    }

    /**
     * The list itself shows the empty view whenever the adapter has no items; the message is set
     * only when that view is a TextView.
     */
    protected void buildAdapter(UpdatableAdapter<T> adapter) {
        View emptyView = getEmptyView();
        if (emptyView instanceof TextView) {
            ((TextView) emptyView).setText(adapter.getEmptyListMessage());
        }
        getListView().setEmptyView(emptyView);
        getListView().setAdapter(adapter);
    }


    protected void startSpinner() {
        if (spinner != null) {
            spinner.setVisibility(View.VISIBLE);
        }
    }

    protected void stopSpinner() {
        if (spinner != null) {
            spinner.setVisibility(View.GONE);
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Reading through getListView lets a subclass that overrides it choose which list gets the
        // click listener.
        listView = getListView();
        if (listView != null) {
            listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    onListItemClicked(view, position);
                }
            });
        }
    }

    @Override
    public void onStart() {
        super.onStart();

    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
    }

    /**
     * @param emptyView la vue quand il y a aucune element dans {@link GenericListFragment#listView}
     */
    public void setEmptyView(View emptyView) {
        // The old empty view is hidden so it does not stay on screen; the new one reaches the list
        // only on the next buildAdapter call.
        if (this.emptyView != null) {
            this.emptyView.setVisibility(View.GONE);
        }
        this.emptyView = emptyView;

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean result = false;
        switch (item.getItemId()) {
            // Respond to the action bar's Up/Home button
            case android.R.id.home:
                // Home is consumed here without any navigation of its own.
                result = true;
                break;
            default:
                result = super.onOptionsItemSelected(item);
                break;
        }
        return result;

    }

    public SwipeRefreshLayout getSwipeRefreshLayout() {
        return swipeRefreshLayout;
    }

    /**
     * @return La {@link android.widget.ListView} principale, mère de cet Activity
     */
    public ListView getListView() {
        return listView;
    }

    /**
     * @return la vue quand il y a aucun éléments à afficher
     */
    public View getEmptyView() {
        return emptyView;
    }

    /**
     * Appelée lors d'un click sur un élément de la liste
     *
     * @param item  la vue de l'élément cliqué
     * @param index la position de l'élément dans la liste
     */
    public abstract void onListItemClicked(View item, int index);

    /**
     * Set la date de la dernière action de méj
     * @param lastUpdated La date de cette dernière action.
     */
    public void setUpdated(String lastUpdated) {
        if (lastUpdatedText != null) {
            lastUpdatedText.setText(lastUpdated);
            lastUpdatedText.setVisibility(View.VISIBLE);
            ((TransitionDrawable) lastUpdatedText.getBackground()).startTransition(300);
        }
    }

    /**
     * Only changes the text when the empty view is a TextView; other empty views are left as they
     * are.
     */
    public void setEmptyText(String emptyListMessage) {
        if (emptyView instanceof TextView) {
            ((TextView) emptyView).setText(emptyListMessage);
        }
    }
}
