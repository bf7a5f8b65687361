/*
 * Search-box filter over POIs. On the filter's worker thread, performFiltering gathers matches
 * from the given list, the recent queries and the favorites. On the UI thread, publishResults
 * groups those matches into the sections returned by Tools.getSections and pushes them to the
 * adapter. It then asks the instant service for up to 10 matching places and regroups with those
 * appended. searchGeneration makes sure only the latest search's remote answer reaches the
 * adapter.
 */
package com.is.android.components.view.filter;

import android.content.Context;
import android.widget.Filter;

import com.is.android.Contents;
import com.is.android.components.adapter.generic.UpdatableAdapter;
import com.is.android.model.Favorite;
import com.is.android.model.POI;
import com.is.android.model.POI.POIMode;
import com.is.android.model.PinnedHeader;
import com.is.android.model.Place;
import com.is.android.model.Places;
import com.is.android.tools.StringTools;
import com.is.android.tools.Tools;

import java.util.ArrayList;
import java.util.HashMap;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

public class SearchListFilter extends Filter {

    /**
     * The check below uses length > NB_MIN_CHAR, so a constraint needs at least 4 characters:
     * "gare" is searched, while "gar" yields an empty list.
     */
    public static final int NB_MIN_CHAR = 3;

    /** Section modes (PinnedHeader.HeaderMode) under the names buildResult switches on; the last three match no section. */
    private static final int POI = PinnedHeader.HeaderMode.STOPAREA, ADDRESS = PinnedHeader.HeaderMode.ADDRESS,
            HISTORY = PinnedHeader.HeaderMode.HISTORY, FAVORITES = PinnedHeader.HeaderMode.FAVORITE,
            BIKES = PinnedHeader.HeaderMode.BIKES, BIKE_PARKS = PinnedHeader.HeaderMode.PARKANRIDE,
            CAR_PARKS = PinnedHeader.HeaderMode.PARKS, CARS = PinnedHeader.HeaderMode.CARSHARING,
            PARK_AND_RIDE = PinnedHeader.HeaderMode.RIDESHARINGPARKS,
            NONE = 0, CURRENT_LOCATION = -1, GPS_NOT_REALTIME = -2;

    /** List of all POIs */
    private ArrayList<POI> src;

    /** Adapter for updating result list */
    private UpdatableAdapter<POI> adapter;

    /** Context used to build the sections **/
    private Context c;

    /** Search result for each header */
    private HashMap<PinnedHeader.HeaderMode, ArrayList<POI>> searchResults;

    /** Incremented on each publish; remote answers for an older value are ignored */
    private int searchGeneration;

    /**
     * Constructor
     *
     * @param adapter
     *            Adapter for updating result list
     * @param c
     *            Context used to build the sections
     * @param listVo
     *            List of all POIs
     */
    public SearchListFilter(final UpdatableAdapter<POI> adapter, final Context c, final ArrayList<POI> listVo) {
        // The list is stored by reference, so later changes to it show up in later searches.
        src = listVo;
        this.c = c;
        this.adapter = adapter;
    }

    @Override
    protected FilterResults performFiltering(final CharSequence constraint) {
        final FilterResults filterResults = new FilterResults();
        // result is never null: too short or null constraints, or a null or empty src, give an
        // empty list. In that case recents and favorites are not searched either.
        final ArrayList<POI> result = new ArrayList<>();

        // Apply the filter on the list
        if ((constraint != null && constraint.length() > NB_MIN_CHAR) && src != null && src.size() > 0) {
            String normalizedName;
            String nameToFilter;

            for (POI g : src) {
                Place p = g.getData();
                normalizedName = StringTools.normalize(p.getName());
                // Only the names are normalized; the constraint is compared as given. A POI
                // present in more than one source is added once per source.
                if (normalizedName.contains(constraint)) {
                    result.add(g);
                }
            }

            for (POI g : Contents.get().getRecentQueriesManager().getRecentQueries()) {
                Place p = g.getData();
                normalizedName = StringTools.normalize(p.getName());
                if (normalizedName.contains(constraint)) {
                    result.add(g);
                }
            }

            for (Favorite g : Contents.get().getFavoriteManager().getFavoriteList()) {
                nameToFilter = StringTools.normalize(g.getFavoriteName());
                if (nameToFilter.contains(constraint)) {
                    result.add(g);
                }
            }

        }

        filterResults.values = result;
        filterResults.count = result.size();

        return filterResults;
    }

    @Override
    protected void publishResults(final CharSequence constraint, final FilterResults results) {
        // Local matches are shown at once. The generation is bumped before filterPlaces captures
        // it, so every earlier pending remote answer now sees a mismatch and is dropped.
        adapter.update(buildResult((ArrayList<POI>) results.values));
        searchGeneration++;
        filterPlaces((ArrayList<POI>) results.values, constraint);
    }

    private ArrayList<POI> buildResult(final ArrayList<POI> values) {
        final ArrayList<POI> result = new ArrayList<>();
        // Output order follows the section order, not the match order. Each non-empty group is
        // preceded by a header item. For example, sections [HISTORY, POI] with one history entry
        // and two stop areas give: header, history entry, header, stop, stop.
        for (PinnedHeader section : Tools.getSections(c)) {
            ArrayList<POI> sp;
            switch (section.getMode()) {
                case POI:
                    sp = filterTypePOI(values, POIMode.STOPAREA);
                    if (sp != null && !sp.isEmpty()) {
                        result.add(createFakePOIHeader(section));
                        result.addAll(sp);
                    }
                    break;

                case ADDRESS:
                    // Addresses cover modes ADDRESS and EXT. Each type group skips history entries, which
                    // appear only under HISTORY.
                    ArrayList<POI> addresses = filterTypePOI(values, POIMode.ADDRESS, POIMode.EXT);
                    if (addresses != null && !addresses.isEmpty()) {
                        result.add(createFakePOIHeader(section));
                        result.addAll(addresses);
                    }
                    break;

                case HISTORY:
                    ArrayList<POI> history = filterHistory(values);

                    if (history != null && !history.isEmpty()) {
                        result.add(createFakePOIHeader(section));
                        result.addAll(history);
                    }
                    break;
                case FAVORITES:
                    // Favorites are picked by type, not mode. A favorite that is not history and
                    // has a matching mode also appears in that mode's section.
                    ArrayList<POI> favorites = filterFavorites(values);
                    if (favorites != null && !favorites.isEmpty()) {
                        result.add(createFakePOIHeader(section));
                        result.addAll(favorites);
                    }
                    break;
                case BIKES:
                    ArrayList<POI> bikes = filterTypePOI(values, POIMode.BIKES);
                    if (bikes != null && !bikes.isEmpty()) {
                        result.add(createFakePOIHeader(section));
                        result.addAll(bikes);
                    }
                    break;
                case BIKE_PARKS:
                    ArrayList<POI> parks = filterTypePOI(values, POIMode.PARKANDRIDE);
                    if (parks != null && !parks.isEmpty()) {
                        result.add(createFakePOIHeader(section));
                        result.addAll(parks);
                    }
                    break;
                case CAR_PARKS:
                    ArrayList<POI> carParks = filterTypePOI(values, POIMode.PARKS);
                    if (carParks != null && !carParks.isEmpty()) {
                        result.add(createFakePOIHeader(section));
                        result.addAll(carParks);
                    }
                    break;
                case CARS:
                    ArrayList<POI> cars = filterTypePOI(values, POIMode.CARSHARING);
                    if (cars != null && !cars.isEmpty()) {
                        result.add(createFakePOIHeader(section));
                        result.addAll(cars);
                    }
                    break;
                case CURRENT_LOCATION:


                    break;
                case GPS_NOT_REALTIME:
                    break;
                case PARK_AND_RIDE:
                    ArrayList<POI> parkandRides = filterTypePOI(values, POIMode.RIDESHARINGPARK);
                    if (parkandRides != null && !parkandRides.isEmpty()) {
                        result.add(createFakePOIHeader(section));
                        result.addAll(parkandRides);
                    }
                    break;
                case NONE:
                    break;
            }
        }
        return result;
    }

    private POI createFakePOIHeader(PinnedHeader section) {
        // The header is a POI built from the section label alone, placed before its group.
        return new POI(section.getSection());
    }

    /**
     * Unlike the other group filters, this one tolerates a null list and returns an empty one.
     */
    private ArrayList<POI> filterHistory(ArrayList<POI> values) {
        final ArrayList<POI> result = new ArrayList<>();
        if (values != null) {
            for (POI sp : values) {
                if (sp.isHistory()) {
                    result.add(sp);
                }
            }
        }
        return result;
    }

    private ArrayList<POI> filterFavorites(ArrayList<POI> values) {
        final ArrayList<POI> result = new ArrayList<>();
        for (POI sp : values) {
            if (sp instanceof Favorite) {
                result.add(sp);
            }
        }
        return result;
    }

    /**
     * An item is added once for each listed mode it equals, and history items are excluded in
     * every case.
     */
    private ArrayList<POI> filterTypePOI(ArrayList<POI> values, int... modes) {
        final ArrayList<POI> result = new ArrayList<>();
        for (POI sp : values) {
            for (int mode : modes) {
                if (sp.getMode() == mode && !sp.isHistory()) {
                    result.add(sp);
                }
            }
        }
        return result;
    }

    private void filterPlaces(final ArrayList<POI> result, final CharSequence search) {
        // The generation is captured now so the callback can tell whether a newer publish happened
        // while the request was in flight.
        final int generation = searchGeneration;
        // At most 10 remote places are requested. "" + search turns the constraint into a String.
        Contents.get().getInstantService().getPlaces("" + search, 10, new Callback<Places>() {

            @Override
            public void success(Places places, Response resp) {
                // For example, publishing "gare" sets generation 1 and publishing "gare n" sets 2.
                // When the answer for "gare" arrives, 1 != 2, so it is discarded.
                if (generation != searchGeneration) {
                    return;
                }
                ArrayList<POI> pois = Tools.buildPlaces(places.getPlaces());
                if (pois != null && !pois.isEmpty()) {
                    // Remote places are appended to the very list performFiltering built.
                    // Regrouping then files them under their sections after the local matches.
                    result.addAll(pois);
                }
                adapter.update(buildResult(result));
                adapter.notifyDataSetChanged();
            }

            @Override
            public void failure(RetrofitError error) {
                if (generation != searchGeneration) {
                    return;
                }
                // On failure the local matches are regrouped and shown again, with no remote
                // additions.
                adapter.update(buildResult(result));
                adapter.notifyDataSetChanged();
            }
        });

    }

    /**
     * Inserts directly into the adapter's current data without regrouping. index must be between 0
     * and the data size or addAll throws. The next publish replaces these items.
     */
    public void updateAllAddress(int index, final ArrayList<POI> result) {
        adapter.getData().addAll(index, result);
        adapter.notifyDataSetChanged();
    }
}
