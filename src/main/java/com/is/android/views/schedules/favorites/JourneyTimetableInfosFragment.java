/*
 * Shows details for one line at one stop: a favorite-selection block and the line's disruptions,
 * with its labels and separators tinted in the line's color. All inputs are held only in fields
 * that newInstance sets. onCreateView binds the views, then runs configureFavorites,
 * configureDisruptions and configureColors, and each of these reads those fields. The favorites
 * block shows a row for the current destination, chosen by displayDest, and a list of the other
 * destinations. The row is the stored favorite when one exists, and otherwise an unchecked
 * favorite built from the fragment's data.
 */
package com.is.android.views.schedules.favorites;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.is.android.Contents;
import com.is.android.Parameters;
import com.is.android.R;
import com.is.android.components.adapter.FavoriteNextDepartureSelectionRecycleAdapter;
import com.is.android.components.view.LineDisruptionView;
import com.is.android.enumeration.NetworkIds;
import com.is.android.managers.favorite.FavoriteNextDepartureManager;
import com.is.android.model.Destination;
import com.is.android.model.Destinations;
import com.is.android.model.LinesDisruption;
import com.is.android.model.StopArea;
import com.is.android.model.StopPoint;
import com.is.android.model.favoritenextdepartures.FavoriteNextDeparture;

import java.util.ArrayList;
import java.util.List;

public class JourneyTimetableInfosFragment extends Fragment {
    /**
     * displayDest picks the current destination out of destinations by its display text. lineId
     * and stopAreaId also key the lookup of a stored favorite.
     */
    private Destinations destinations;
    private String displayDest;
    private String lineId;
    private StopPoint stopPoint;
    private String stopAreaId;

    private TextView trafficInfoLabel;
    private TextView favoriteLabel;

    private View trafficSeparator;
    private View favoriteSeparator;
    private TextView otherDestinations;
    private RelativeLayout currentFavoriteNextDepartures;


    private ViewGroup favoritesContainer;
    private LinearLayout lineDisruptionsContainer;
    private LinearLayout disruptionsPlaceholder;

    /**
     * The five values are held only in fields; nothing is written to the fragment's arguments.
     */
    public static JourneyTimetableInfosFragment newInstance(
            String stopAreaId,
            String lineId,
            StopPoint stopPoint,
            Destinations destinations,
            String displayDest) {
        JourneyTimetableInfosFragment f = new JourneyTimetableInfosFragment();
        f.setLineId(lineId);
        f.setStopAreaId(stopAreaId);
        f.setStopPoint(stopPoint);
        f.setDestinations(destinations);
        f.setDisplayDest(displayDest);
        return f;
    }

    private void setLineId(String lineId) {
        this.lineId = lineId;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    /**
     * Returns every destination whose display text differs from displayDest, or an empty list when
     * destinations is null. For example, displays A, B and C with displayDest B give A and C.
     */
    private List<Destination> getOtherDestinations() {
        List<Destination> destinations = new ArrayList<>();
        if (this.destinations != null) {
            for(Destination dest: this.destinations.getDestinations()) {
                if (!dest.getDisplay().equals(displayDest)) {
                    destinations.add(dest);
                }
            }
        }
        return destinations;
    }



    /**
     * Returns the first destination whose display text equals displayDest, or null when there is
     * none or destinations is null.
     */
    private Destination getCurrentDestination() {
        if (destinations != null) {
            for(Destination destination: this.destinations.getDestinations()){
                if (destination.getDisplay().equals(displayDest)) {
                    return destination;
                }
            }
        }
        return null;
    }

    @Override
    public View onCreateView(LayoutInflater inflater,
                             ViewGroup container,
                             Bundle savedInstanceState) {

        // The view is inflated without a parent, so its root layout parameters are not resolved
        // against container.
        View rootView = inflater.inflate(R.layout.journeytimetable_infos_fragment, null);

        favoritesContainer = (ViewGroup) rootView.findViewById(R.id.favoriteContainer);
        lineDisruptionsContainer = (LinearLayout) rootView.findViewById(R.id.container_line_disruptions);
        disruptionsPlaceholder = (LinearLayout) rootView.findViewById(R.id.disruptions_placeholder);

        trafficInfoLabel = (TextView) rootView.findViewById(R.id.traffic_info_label);
        favoriteLabel = (TextView) rootView.findViewById(R.id.favorite_label);
        favoriteSeparator = rootView.findViewById(R.id.favorite_separator);
        trafficSeparator = rootView.findViewById(R.id.traffic_separator);

        currentFavoriteNextDepartures = (RelativeLayout) rootView.findViewById(R.id.currentFavoriteNextDepartures);
        otherDestinations = (TextView) rootView.findViewById(R.id.other_display_info);

        // The order matters: all three steps write to view fields assigned just above, so they
        // must run after the lookups.
        configureFavorites(rootView);

        configureDisruptions();

        configureColors();

        return rootView;
    }

    private void configureFavorites(View rootView) {
        boolean shouldShowFavorite =  true;
        // For network STIF, the favorites block is hidden unless demo mode is on.
        if (Parameters.getNetwork(getActivity()) == NetworkIds.STIF && !Parameters.isDemoMode(getActivity())) {
            shouldShowFavorite = false;
        }
        // When hidden, no adapter or manager is created, and the current-favorite row is not
        // bound.
        if (!shouldShowFavorite) {
            favoritesContainer.setVisibility(View.GONE);
        }else {
            RecyclerView favoritesNextDepartures = (RecyclerView) rootView.findViewById(R.id.list);
            favoritesNextDepartures.setHasFixedSize(true);
            FavoriteNextDepartureManager manager = new FavoriteNextDepartureManager(getContext());
            // The list gets only the other destinations; the current one is bound separately into
            // currentFavoriteNextDepartures.
            List<Destination> destinations = getOtherDestinations();
            setVisibilityLabelOtherDestinations(rootView, destinations);
            // The adapter is given the stop area id, and after this the stop point, alongside the
            // destinations.
            FavoriteNextDepartureSelectionRecycleAdapter adapter = new FavoriteNextDepartureSelectionRecycleAdapter(getContext(), manager, this.stopAreaId);
            favoritesNextDepartures.setAdapter(adapter);
            adapter.setFavoriteNextDeparturesSelection(destinations, this.stopPoint);
            favoritesNextDepartures.setLayoutManager(new LinearLayoutManager(getActivity()));
            setCurrentFavoriteNextDeparture(manager, rootView);
            favoritesNextDepartures.removeAllViews();
        }
    }

    /**
     * The label above the list is shown only when at least one other destination exists.
     */
    private void setVisibilityLabelOtherDestinations(View rootView, List<Destination> destinations) {
        View labelOtherDestinations = rootView.findViewById(R.id.other_display_info);
        if (destinations == null || destinations.isEmpty()) {
            labelOtherDestinations.setVisibility(View.GONE);
        } else {
            labelOtherDestinations.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Handles three cases in order. A stored favorite for this line, stop area and displayDest is
     * bound as it is. If there is none but displayDest matches a destination, a candidate is built
     * from the stop point, the stop area and that destination. Otherwise a candidate is built from
     * the fields alone.
     */
    private void setCurrentFavoriteNextDeparture(FavoriteNextDepartureManager manager, View rootView) {
        // The holder wraps the fixed row layout directly, so the row reuses the list's binding
        // logic outside the RecyclerView.
        FavoriteNextDepartureSelectionRecycleAdapter.FavoriteNextDepartureSelectionViewHolder holder = new FavoriteNextDepartureSelectionRecycleAdapter.FavoriteNextDepartureSelectionViewHolder(currentFavoriteNextDepartures);
        FavoriteNextDeparture currentNextDeparture = manager.getFavoriteNextDeparture(this.lineId, this.stopAreaId, this.displayDest);
        if (currentNextDeparture != null) {
            holder.bindView(getContext(), currentNextDeparture, manager);
        } else {
            Destination destination = getCurrentDestination();
            StopArea stopAreaSelected = null;
            // The stop area is looked up only for a non-empty id. It may stay null, and then the
            // candidate has no stop area name.
            if (!TextUtils.isEmpty(stopAreaId)) {
                stopAreaSelected = Contents.get().getStopAreaManager().getStopArea(stopAreaId);
            }
            if (destination != null) {
                FavoriteNextDeparture fnd = getFavoriteNextDepartureSelection(this.stopPoint, stopAreaSelected, destination);
                holder.bindView(getContext(), fnd, manager);
            } else {
                FavoriteNextDeparture fnd = getFavoriteNextDepartureSelectionFromXstop(stopAreaSelected);
                // getDestDisplay here is displayDest, so a null displayDest hides both the current
                // row and the other-destinations label.
                if (fnd.getDestDisplay() == null ){
                    currentFavoriteNextDepartures.setVisibility(View.GONE);
                    otherDestinations.setVisibility(View.GONE);
                } else {
                    holder.bindView(getContext(), fnd, manager);
                }
            }
        }
    }

    /**
     * Builds an unchecked favorite from the fields alone, with displayDest used as both line name
     * and destination display. The stop point id, name and coordinates are copied only when
     * stopPoint is non-null, and no color or mode is set.
     */
    private FavoriteNextDeparture getFavoriteNextDepartureSelectionFromXstop(StopArea stopAreaSelected) {
        FavoriteNextDeparture favoriteNextDeparture = new FavoriteNextDeparture();
        favoriteNextDeparture.setChecked(false);
        favoriteNextDeparture.setLineId(this.lineId);
        favoriteNextDeparture.setLineName(this.displayDest);

        if (this.stopPoint != null) {
            favoriteNextDeparture.setStopPointId(this.stopPoint.getId());
            favoriteNextDeparture.setName(this.stopPoint.getName());
            favoriteNextDeparture.setLat(this.stopPoint.getLat());
            favoriteNextDeparture.setLon(this.stopPoint.getLon());
        }

        favoriteNextDeparture.setStopAreaId(this.stopAreaId);
        if (stopAreaSelected != null) {
            favoriteNextDeparture.setStopAreaName(stopAreaSelected.getName());
        }
        favoriteNextDeparture.setDestDisplay(this.displayDest);
        return favoriteNextDeparture;
    }

    /**
     * Needs a non-null sp, because its id, name and coordinates are read directly. The line id
     * falls back to the destination's own id when lineId is empty, and the line name falls back to
     * an empty string when the destination has no line.
     */
    private FavoriteNextDeparture getFavoriteNextDepartureSelection(StopPoint sp, StopArea stopAreaSelected, Destination dest) {
        FavoriteNextDeparture favoriteNextDeparture = new FavoriteNextDeparture();
        favoriteNextDeparture.setChecked(false);
        favoriteNextDeparture.setLineId(!TextUtils.isEmpty(this.lineId) ? this.lineId : dest.getLineid());
        favoriteNextDeparture.setLineName(dest.getLine() != null ? dest.getLine().getSname() : "");
        favoriteNextDeparture.setLineColor(dest.getColor());
        favoriteNextDeparture.setLineMode(dest.getLineMode());
        favoriteNextDeparture.setStopPointId(sp.getId());
        favoriteNextDeparture.setStopAreaId(this.stopAreaId);
        if (stopAreaSelected != null) {
            favoriteNextDeparture.setStopAreaName(stopAreaSelected.getName());
        }
        favoriteNextDeparture.setDestDisplay(dest.getDisplay());
        favoriteNextDeparture.setName(sp.getName());
        favoriteNextDeparture.setLat(sp.getLat());
        favoriteNextDeparture.setLon(sp.getLon());
        return favoriteNextDeparture;
    }

    private void onValidNextDepartures() {
    }


    private void setStopPoint(StopPoint stopPoint) {
        this.stopPoint = stopPoint;
    }

    public void setDestinations(Destinations destinations) {
        this.destinations = destinations;
    }

    public Destinations getDestinations() {
        return destinations;
    }

    public String getDisplayDest() {
        return displayDest;
    }

    public void setDisplayDest(String displayDest) {
        this.displayDest = displayDest;
    }

    public void setStopAreaId(String stopAreaId) {
        this.stopAreaId = stopAreaId;
    }

    /**
     * One color, looked up by lineId, tints both section labels and both separators, so they
     * always match.
     */
    private void configureColors() {
        int lineColor = Contents.get().getLineManager().getLineColorForLine(this.lineId);
        this.trafficInfoLabel.setTextColor(lineColor);
        this.favoriteLabel.setTextColor(lineColor);
        this.trafficSeparator.setBackgroundColor(lineColor);
        this.favoriteSeparator.setBackgroundColor(lineColor);
    }

    /**
     * With at least one disruption, the placeholder is hidden and the container is rebuilt from
     * scratch with one view per disruption. With a null or empty list, the placeholder is shown
     * and the container is left as it was inflated.
     */
    private void configureDisruptions() {
        List<LinesDisruption> disruptions = Contents.get().getDisruptionsByLineId(lineId);
        if (disruptions != null && !disruptions.isEmpty()) {
            disruptionsPlaceholder.setVisibility(View.GONE);
            lineDisruptionsContainer.removeAllViews();
            for(LinesDisruption disruption : disruptions) {
                LineDisruptionView lineDisruptionView = new LineDisruptionView(getActivity());
                lineDisruptionView.bindView(disruption, false);
                lineDisruptionsContainer.addView(lineDisruptionView);
            }
        } else {
            disruptionsPlaceholder.setVisibility(View.VISIBLE);
        }
    }
}
