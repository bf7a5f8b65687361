/*
 * Fragment that shows nearby places as a vertical list and acts as the view side of the around-me
 * presenter contract. onCreateView inflates the layout, binds the list and progress views, adds
 * spacing decorations, and builds the adapter over an empty list with one delegate per row kind.
 * The presenter then switches between two states: a loading state where only the progress view
 * shows, and a result state where showProximities turns the proximities into rows and redraws
 * them. Every callback touches views and fields set up in onCreateView, so it must run only after
 * that.
 */
package com.is.android.views.aroundmev3.list;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.hannesdorfmann.adapterdelegates2.AdapterDelegatesManager;
import com.is.android.R;
import com.is.android.components.view.StartOffsetItemDecoration;
import com.is.android.components.view.VerticalSpaceItemDecoration;
import com.is.android.model.Proximities;
import com.is.android.tools.Tools;
import com.is.android.views.aroundmev3.AroundMeV3MVP;
import com.is.android.views.aroundmev3.list.adapterdelegates.AroundMeV3BikeAdapterDelegate;
import com.is.android.views.aroundmev3.list.adapterdelegates.AroundMeV3CarSharingStationAdapterDelegate;
import com.is.android.views.aroundmev3.list.adapterdelegates.AroundMeV3GenericAdapterDelegate;
import com.is.android.views.aroundmev3.list.adapterdelegates.AroundMeV3ParkingAdapterDelegate;
import com.is.android.views.aroundmev3.list.adapterdelegates.AroundMeV3SectionAdapterDelegate;
import com.is.android.views.aroundmev3.list.factory.AroundMeV3AdapterItemFactory;
import com.is.android.views.aroundmev3.list.model.AroundMeV3AdapterItem;

import java.util.ArrayList;
import java.util.List;

public class AroundMeV3ListFragment extends Fragment implements AroundMeV3MVP.View {

    @BindView(android.R.id.list)
    RecyclerView recyclerView;

    @BindView(R.id.progress_view)
    View progressView;

    private AroundMeV3ListAdapter adapter;
    private AroundMeV3AdapterItemFactory aroundMeV3AdapterItemFactory;

    public static AroundMeV3ListFragment newInstance() {
        return new AroundMeV3ListFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View rootView = inflater.inflate(R.layout.aroundme_v3_list_fragment, container, false);
        ButterKnife.bind(this, rootView);

        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));

        // The first row is pushed down by the map height plus an 8dp gap, so it starts below the
        // header area at the top of the list. The 16dp decoration below spaces the rows from each
        // other.
        int headerHeightOffset = getResources().getDimensionPixelOffset(R.dimen.roadmap_v2_map_height);
        int topOffset = (int) Tools.convertDpToPixel(8f, getActivity());
        recyclerView.addItemDecoration(new StartOffsetItemDecoration(headerHeightOffset + topOffset));
        recyclerView.addItemDecoration(new VerticalSpaceItemDecoration((int) Tools.convertDpToPixel(16f, getActivity())));

        // The adapter must exist before setAdapter is called. It and the factory are reused by
        // every later showProximities call.
        initAdapter();

        recyclerView.setAdapter(adapter);

        return rootView;
    }

    private void initAdapter(){
        aroundMeV3AdapterItemFactory = new AroundMeV3AdapterItemFactory();
        AdapterDelegatesManager<List<AroundMeV3AdapterItem>> delegatesManager = new AdapterDelegatesManager<>();
        Activity activity = getActivity();
        // The manager asks delegates in the order they are added, and the first whose
        // isForViewType accepts an item draws it. The generic delegate accepts any Proximity, so
        // it must stay after the bike, car-sharing and parking delegates or it would take their
        // rows.
        delegatesManager
                .addDelegate(new AroundMeV3BikeAdapterDelegate(activity))
                .addDelegate(new AroundMeV3CarSharingStationAdapterDelegate(activity))
                .addDelegate(new AroundMeV3ParkingAdapterDelegate(activity))
                .addDelegate(new AroundMeV3GenericAdapterDelegate(activity))
                .addDelegate(new AroundMeV3SectionAdapterDelegate(activity));

        adapter = new AroundMeV3ListAdapter(getActivity(), delegatesManager, new ArrayList<AroundMeV3AdapterItem>());
    }

    @Override
    public void showProximities(Proximities proximities) {

        progressView.setVisibility(View.GONE);
        recyclerView.setVisibility(View.VISIBLE);
        // Replaces the whole item list with rows built by the factory with the SECTION_KIND_TYPE
        // option. notifyDataSetChanged then rebinds every visible row, since no finer change
        // events are sent.
        adapter.setItems(aroundMeV3AdapterItemFactory.getAdapterItems(proximities, AroundMeV3AdapterItemFactory.SECTION_KIND_TYPE));
        adapter.notifyDataSetChanged();
    }

    @Override
    public void userNotInBounds() {

    }

    @Override
    public void showLoading() {
        progressView.setVisibility(View.VISIBLE);
        recyclerView.setVisibility(View.GONE);
    }

    @Override
    public void showError() {

    }
}
