/*
 * Builds the row for one journey in the trip results list. onBindViewHolder fills the title,
 * departure and arrival times, total duration and walking time from the item's Journey.
 * getTitleJourney supplies the title: the park or park-and-ride name, otherwise the criterion
 * label. displayItinerary then turns the journey's paths into mode and line items for the flow
 * layout. getIconAsSpannableString is a public static helper that the walking-time line uses to
 * put an icon in front of its text.
 */
package com.is.android.views.trip.resultsv2.tab.adapterdelegates;

import android.app.Activity;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.DynamicDrawableSpan;
import android.text.style.ImageSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.hannesdorfmann.adapterdelegates2.AdapterDelegate;
import com.is.android.ISApp;
import com.is.android.R;
import com.is.android.components.view.modeline.ModeLineItem;
import com.is.android.components.view.modeline.ModesLinesFlowLayout;
import com.is.android.enumeration.JourneyType;
import com.is.android.enumeration.Modes;
import com.is.android.model.Disruption;
import com.is.android.model.Journey;
import com.is.android.model.Line;
import com.is.android.model.Park;
import com.is.android.model.Path;
import com.is.android.model.TripResultCriteria;
import com.is.android.tools.FormatTools;
import com.is.android.views.trip.resultsv2.tab.TripResultV2AdapterItem;

import java.util.ArrayList;
import java.util.List;

public class TripResultsV2JourneyAdapterDelegate implements AdapterDelegate<List<TripResultV2AdapterItem>> {

    private LayoutInflater inflater;
    private View.OnClickListener onJourneyClickListener;

    public TripResultsV2JourneyAdapterDelegate(Activity activity, View.OnClickListener onJourneyClickListener) {
        inflater = activity.getLayoutInflater();
        this.onJourneyClickListener = onJourneyClickListener;
    }

    @Override
    public boolean isForViewType(@NonNull List<TripResultV2AdapterItem> items, int position) {
        int type = items.get(position).getTripResultV2AdapterItemType();
        return type == TripResultV2AdapterItem.TYPE_JOURNEY;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent) {
        return new TripResultsV2JourneyHolder(inflater.inflate(R.layout.trip_results_v2_item_journey, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull List<TripResultV2AdapterItem> items, int position, @NonNull RecyclerView.ViewHolder holder) {
        TripResultsV2JourneyHolder viewHolder = (TripResultsV2JourneyHolder) holder;
        TripResultV2AdapterItem item = items.get(position);
        Resources res = viewHolder.itemView.getResources();

        Journey journey = item.getJourney();
        // An item without a journey returns before any view is touched.
        if (journey == null) {
            return;
        }

        String title = getTitleJourney(journey);
        viewHolder.titleText.setText(title);
        // Both times are passed with the input pattern yyyy-MM-dd HH:mm:ss and the output pattern
        // HH'h'mm. The quoted h is a literal letter, so a time of 08:05:00 would read 08h05.
        // Departure uses the real start time and arrival uses the arrival time.
        viewHolder.departureText.setText(String.format(res.getString(R.string.results_v2_departure_label), FormatTools.getHours(journey.getRealstartdatetime(), "yyyy-MM-dd HH:mm:ss", "HH'h'mm")));
        viewHolder.arrivalText.setText(String.format(res.getString(R.string.results_v2_arrival_label),FormatTools.getHours(journey.getArrivaldatetime(), "yyyy-MM-dd HH:mm:ss", "HH'h'mm")));
        viewHolder.durationText.setText(FormatTools.getDurationToDisplay(journey.getTotaltime()));

        // The walking line appears only when walking time is positive. Zero hides it with GONE, so
        // it takes no space in the row.
        if (journey.getTotaltimewalker() > 0) {
            // The icon height is the text size in pixels, truncated to int, so the icon matches
            // the line of text it sits in.
            CharSequence walkingTime = getIconAsSpannableString(R.drawable.ic_walk_grey, (int) viewHolder.walkingDurationText.getTextSize());
            // TextUtils.concat keeps the ImageSpan of the first part, which plain String
            // concatenation would drop.
            walkingTime = TextUtils.concat(walkingTime, " ", FormatTools.getDurationToDisplay(journey.getTotaltimewalker()));
            viewHolder.walkingDurationText.setText(walkingTime);
            viewHolder.walkingDurationText.setVisibility(View.VISIBLE);
        } else {
            viewHolder.walkingDurationText.setVisibility(View.GONE);
        }

        displayItinerary(journey, viewHolder);

        // Every journey row shares this one listener.
        viewHolder.itemView.setOnClickListener(onJourneyClickListener);
    }

    private String getTitleJourney(Journey journey) {
        String s;
        // The park check comes first, so a journey for which both checks were true would get the
        // park title.
        if (journey.isJourneyPark()) {
            Park parkSelected = journey.getPathPark().getPark();
            s = String.format(ISApp.getAppContext().getString(R.string.viapark), parkSelected.getName());
        } else if (journey.isJourneyParkAndRide()) {
            Park parkSelected = journey.getPathParkAndRide().getParkandride();
            s = String.format(ISApp.getAppContext().getString(R.string.viaparknride), parkSelected.getName());
        } else {
            s = getCriteriaToDisplay(journey.getCriterion());
        }
        return s;
    }

    private void displayItinerary(Journey journey, TripResultsV2JourneyHolder viewHolder) {

        boolean isJourneyDisplayable = isJourneyDisplayable(journey);
        // The layout is cleared before anything else, so a recycled holder never keeps the
        // previous journey's icons. For types that are not displayable it stays empty.
        viewHolder.itineraryLayout.clear();
        if (isJourneyDisplayable) {
            List<ModeLineItem> modeLineItems = new ArrayList<>();
            ArrayList<Path> paths = journey.getPaths();
            for (Path path : paths) {
                Modes mode = Modes.fromEnum(path.getMode());
                boolean mustAddPath = true;
                // Bike-sharing station steps are always left out; walking steps are dropped for
                // type PUBLIC_TRANSPORT and for car journeys.
                if(mode.equals(Modes.BIKESHARINGSTATION)) {
                    mustAddPath = false;
                }
                else if((journey.getJourneyType() == JourneyType.PUBLIC_TRANSPORT || JourneyType.isCarJourney(journey.getJourneyType())) && mode.equals(Modes.WALK)) {
                    mustAddPath = false;
                }
                if(mustAddPath) {
                    // A path without a vehicle journey gets a null line. Otherwise
                    // Line.createUnknownLine builds one from the vehicle journey.
                    Line line = (path.getVehiclejourney() == null) ? null : Line.createUnknownLine(path.getVehiclejourney());
                    Disruption disruption = path.getMaximumPriorityDisruption();
                    modeLineItems.add(new ModeLineItem(mode, line, disruption));
                }
            }

            // The layout is built once from the filtered list. For example, a PUBLIC_TRANSPORT
            // journey with paths walk, transit, walk yields only the transit path's item.
            viewHolder.itineraryLayout.build(modeLineItems);
        }
    }

    /**
     * Only eight journey types are accepted. Any other type, including null, gives false, which
     * leaves the itinerary layout empty.
     */
    private boolean isJourneyDisplayable(Journey journey) {
        return  (journey.getJourneyType() == JourneyType.PUBLIC_TRANSPORT
                || journey.getJourneyType() == JourneyType.BIKE
                || journey.getJourneyType() == JourneyType.PRIVATE_BIKE
                || journey.getJourneyType() == JourneyType.TYPE_DRIVE
                || journey.getJourneyType() == JourneyType.WALKANDPARKS
                || journey.getJourneyType() == JourneyType.PTANDPARKANRIDE
                || journey.getJourneyType() == JourneyType.PARKS
                || journey.getJourneyType() == JourneyType.PARKANDRIDE);
    }

    /**
     * @return a one-character string showing the given icon, scaled to the given height
     */
    public static SpannableString getIconAsSpannableString(int resIcon, int height) {
        Drawable drawable = ISApp.getAppContext().getResources().getDrawable(resIcon);
        // The icon keeps its aspect ratio. Width is height times ratio, rounded by adding 0.5
        // before truncating. For example, a 24x16 icon at height 40 has ratio 1.5, so 60.5
        // truncates to width 60.
        float ratio = (float) drawable.getIntrinsicWidth() / drawable.getIntrinsicHeight();
        drawable.setBounds(0, 0, (int) ((height * ratio) + 0.5f), height);
        // ALIGN_BASELINE places the bottom of the drawable on the text baseline.
        ImageSpan _imageSpan = new ImageSpan(drawable, DynamicDrawableSpan.ALIGN_BASELINE);
        SpannableString _spannableString = new SpannableString(" ");
        // The span covers the single placeholder space, so the string renders as the icon alone;
        // exclusive at both ends, text concatenated after it is not taken into the icon.
        _spannableString.setSpan(_imageSpan, 0, 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        return _spannableString;
    }

    private String getCriteriaToDisplay(String criteria) {
        // Forwards to TripResultCriteria, which turns the raw criterion string into the title
        // shown for plain journeys.
        return TripResultCriteria.getCriteriaToDisplay(criteria);
    }

    /**
     * Caches the six views that onBindViewHolder fills, looked up once when the row is inflated.
     */
    static class TripResultsV2JourneyHolder extends RecyclerView.ViewHolder {
        public TextView titleText;
        public TextView departureText;
        public TextView arrivalText;
        public TextView durationText;
        public TextView walkingDurationText;
        public ModesLinesFlowLayout itineraryLayout;

        public TripResultsV2JourneyHolder(View itemView) {
            super(itemView);
            titleText = (TextView) itemView.findViewById(R.id.trip_results_text_title);
            departureText = (TextView) itemView.findViewById(R.id.trip_results_text_departure);
            arrivalText = (TextView) itemView.findViewById(R.id.trip_results_text_arrival);
            durationText = (TextView) itemView.findViewById(R.id.trip_results_text_duration);
            walkingDurationText = (TextView) itemView.findViewById(R.id.trip_results_text_duration_walking);
            itineraryLayout = (ModesLinesFlowLayout) itemView.findViewById(R.id.trip_results_layout_itinerary);
        }
    }
}
