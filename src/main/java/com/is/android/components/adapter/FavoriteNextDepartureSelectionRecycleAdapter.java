/*
 * Lists the destinations served at one stop point as checkable favorite rows.
 * setFavoriteNextDeparturesSelection turns each destination into either the saved favorite the
 * manager already holds or a new unchecked one. A new entry is filled from the destination, the
 * stop point and the stop area looked up from stopAreaId. Each view holder binds a row and wires
 * its checkbox straight to the manager, adding or removing the favorite and toasting the outcome.
 * The adapter and every bound row share the same manager and context.
 */
package com.is.android.components.adapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.crashlytics.android.Crashlytics;
import com.is.android.Contents;
import com.is.android.Parameters;
import com.is.android.R;
import com.is.android.components.view.LineIconView;
import com.is.android.managers.favorite.FavoriteNextDepartureManager;
import com.is.android.model.Destination;
import com.is.android.model.StopArea;
import com.is.android.model.StopPoint;
import com.is.android.model.favoritenextdepartures.FavoriteNextDeparture;
import com.is.android.tools.Tools;

import java.util.ArrayList;
import java.util.List;

import me.grantland.widget.AutofitHelper;

public class FavoriteNextDepartureSelectionRecycleAdapter extends RecyclerView.Adapter<FavoriteNextDepartureSelectionRecycleAdapter.FavoriteNextDepartureSelectionViewHolder> {
    /**
     * Stays null until setFavoriteNextDeparturesSelection first runs. That call must therefore
     * come before the RecyclerView asks for getItemCount or binds a row.
     */
    private ArrayList<FavoriteNextDeparture> fndSelection;
    private Context context;
    /**
     * Used both to look up the stop area and as part of the key for finding a saved favorite.
     */
    private String stopAreaId;
    private FavoriteNextDepartureManager manager;

    public FavoriteNextDepartureSelectionRecycleAdapter(Context context, FavoriteNextDepartureManager manager, String stopAreaId) {
        this.context = context;
        this.manager = manager;
        this.stopAreaId = stopAreaId;
    }

    @Override
    public FavoriteNextDepartureSelectionViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // create a new view
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.favorite_nextdepartures_selection_item, parent, false);
        return new FavoriteNextDepartureSelectionViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(FavoriteNextDepartureSelectionViewHolder holder, int position) {
        FavoriteNextDeparture fav = fndSelection.get(position);
        holder.bindView(context, fav, manager);
    }

    @Override
    public int getItemCount() {
        return fndSelection.size();
    }

    /**
     * The list is cleared and refilled in place. Nothing here notifies the RecyclerView, so the
     * caller must do that after this returns.
     */
    public void setFavoriteNextDeparturesSelection(List<Destination> destinations, StopPoint sp) {
        if (fndSelection == null) {
            fndSelection = new ArrayList<>();
        } else {
            fndSelection.clear();
        }

        StopArea stopAreaSelected = null;
        // An empty or null stopAreaId skips the lookup. stopAreaSelected then stays null, and each
        // new entry takes the stop point fallback for its stop area name.
        if (!TextUtils.isEmpty(stopAreaId)) {
            stopAreaSelected = Contents.get().getStopAreaManager().getStopArea(stopAreaId);
        }

        for (Destination dest : destinations) {

            FavoriteNextDeparture favoriteNextDeparture = getFavoriteNextDepartureSelection(sp, stopAreaSelected, dest);
            // Duplicates are judged by FavoriteNextDeparture.equals, so two destinations that
            // produce equal entries give a single row.
            if (!fndSelection.contains(favoriteNextDeparture)) {
                fndSelection.add(favoriteNextDeparture);
            }
        }
    }

    @NonNull
    private FavoriteNextDeparture getFavoriteNextDepartureSelection(StopPoint sp, StopArea stopAreaSelected, Destination dest) {
        // A favorite already saved for this line id, stop area id and destination label is
        // returned as is, keeping its checked state and stored fields.
        FavoriteNextDeparture fnd = manager.getFavoriteNextDeparture(dest.getLineid(), stopAreaId, dest.getDisplay());
        if (fnd == null) {
            FavoriteNextDeparture favoriteNextDeparture = new FavoriteNextDeparture();
            favoriteNextDeparture.setChecked(false);
            favoriteNextDeparture.setLineId(dest.getLineid());
            // A destination without a line gets an empty line name.
            favoriteNextDeparture.setLineName(dest.getLine() != null ? dest.getLine().getSname() : "");
            favoriteNextDeparture.setLineColor(dest.getColor());
            favoriteNextDeparture.setLineMode(dest.getLineMode());
            favoriteNextDeparture.setStopPointId(sp.getId());
            favoriteNextDeparture.setStopAreaId(stopAreaId);
            if (stopAreaSelected != null) {
                favoriteNextDeparture.setStopAreaName(stopAreaSelected.getName());
            } else {
                // Without a stop area, the stop point's name is used when it has one. The missing
                // stop area is then logged together with the network.
                if (sp != null && !TextUtils.isEmpty(sp.getName())) {
                    favoriteNextDeparture.setStopAreaName(sp.getName());
                }
                logStopAreaNull(stopAreaId);
            }
            favoriteNextDeparture.setDestDisplay(dest.getDisplay());
            favoriteNextDeparture.setName(sp.getName());
            favoriteNextDeparture.setLat(sp.getLat());
            favoriteNextDeparture.setLon(sp.getLon());
            fnd = favoriteNextDeparture;
        }
        return fnd;
    }

    private void logStopAreaNull(String stopAreaId) {
        // The Crashlytics log line carries the stop area id and the current network parameter.
        Crashlytics.log("StopArea with Id " + stopAreaId + " null for network " + Parameters.getNetwork(context));
    }

    public String getEmptyListMessage() {
        return context.getString(R.string.no_destination_available);
    }

    /**
     * Caches the line icon, destination label and checkbox of one row, looked up once when the row
     * view is created.
     */
    public static class FavoriteNextDepartureSelectionViewHolder extends RecyclerView.ViewHolder {

        public LineIconView lineIconView;
        public TextView destName;
        public CheckBox checkFav;

        public FavoriteNextDepartureSelectionViewHolder(View itemView) {
            super(itemView);

            lineIconView = ((LineIconView) itemView.findViewById(R.id.line_icon_view));
            destName = (TextView) itemView.findViewById(R.id.destName);
            checkFav = (CheckBox) itemView.findViewById(R.id.checkFavorite);
        }

        public void bindView(final Context context, final FavoriteNextDeparture fav, final FavoriteNextDepartureManager manager) {

            String lineId = fav.getLineId();
            // Without a line id, the icon is not rebuilt for this row.
            if (!TextUtils.isEmpty(lineId)) {
                lineIconView.build(fav, lineId);
                lineIconView.disableTrafficIcon();
            }

            AutofitHelper.create(destName);
            destName.setText(fav.getDestDisplay());

            // The old listener is removed before setChecked. This keeps the state restore on a
            // recycled holder from firing the previous row's listener and adding or removing a
            // favorite.
            checkFav.setOnCheckedChangeListener(null);
            checkFav.setChecked(fav.isChecked());
            checkFav.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    if (isChecked) {
                        // The row's checked flag changes only when the manager reports success. On
                        // failure the checkbox stays toggled, fav keeps its old flag and no toast
                        // appears.
                        if (manager.addFavoriteNextDepartures(fav)) {
                            Tools.toastShort(context, context.getString(R.string.favorite_added));
                            fav.setChecked(true);
                        }
                    } else {
                        if (manager.removeFavoriteNextDepartures(fav)) {
                            Tools.toastShort(context, context.getString(R.string.favorite_deleted));
                            fav.setChecked(false);
                        }
                    }
                }
            });
        }
    }
}
