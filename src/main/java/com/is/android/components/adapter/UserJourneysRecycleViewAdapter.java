/*
 * Flattens ride-sharing user journeys into rows for a SuperSLIM sectioned RecyclerView: month
 * rows, day headers, journey rows, and a "no ride today" header followed by an empty row.
 * setUserJourneys builds mItems in one pass, counting earlier headers and content rows so each
 * item records its section's first position. onBindViewHolder hands that position to the layout
 * manager. Header display mode and fixed margins are applied to header rows at bind time, and
 * changing either notifies only header positions. Clicks on non-header rows reach the registered
 * listener with the clicked item.
 */
package com.is.android.components.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.is.android.R;
import com.is.android.enumeration.UserJourneyStatus;
import com.is.android.model.ridesharing.userjourney.UserJourney;
import com.is.android.tools.DateTools;
import com.is.android.views.userjourneys.UserJourneyViewHolder;
import com.tonicartos.superslim.GridSLM;
import com.tonicartos.superslim.LinearSLM;

import java.util.ArrayList;
import java.util.List;

public class UserJourneysRecycleViewAdapter extends RecyclerView.Adapter<UserJourneyViewHolder> {

    /**
     * getItemViewType returns only content, header or month; a no-ride-today item is reported as a
     * header.
     */
    public static final int VIEW_TYPE_CONTENT = 0x00;
    public static final int VIEW_TYPE_HEADER = 0x01;
    public static final int VIEW_TYPE_MONTH = 0x02;
    public static final int VIEW_TYPE_N0_RIDE_TODAY = 0x03;

    private final Context mContext;
    private ArrayList<UserJourneyItem> mItems;
    private OnItemClickListener listener;
    /**
     * When true, header rows that are not overlays are stretched to full width in
     * onBindViewHolder.
     */
    private boolean mMarginsFixed;

    /**
     * SuperSLIM header display flags copied onto each header row's layout params when it is bound.
     */
    private int mHeaderDisplay;

    public void setUserJourneys(List<UserJourney> userJourneys) {
        // clear empties mItems first, so every call rebuilds the whole list from the given
        // journeys.
        clear();
        String lastHeader = "";
        String lastMonth = "";
        int headerCount = 0;
        // index counts content rows and headerCount counts header and month rows, so index +
        // headerCount is the adapter position of the next row added. It is taken as
        // sectionFirstPosition whenever a section-starting row is added.
        int sectionFirstPosition = 0;
        int index = 0;
        UserJourneyItem uji;
        // Set at the first non-canceled journey departing today or later. It is reset when that
        // journey is not in the current month, so the next journey is checked again. This limits
        // the no-ride marker to one insertion.
        boolean nextRide = false;
        for (UserJourney userJourney : userJourneys) {
            // Journeys with status CANCELED are left out entirely and never produce a header.
            if (userJourney.getStatus() == UserJourneyStatus.CANCELED) {
                continue;
            }
            //In case there is no user journey planned
            if (!nextRide && !DateTools.beforeToday(userJourney.getDeparture(), "yyyy-MM-dd HH:mm:ss")) {
                // This first check runs before the month row is added, so lastMonth still holds
                // the previous journey's month. Example: today the 5th, journeys on the 2nd and
                // 10th of the same month. At the 10th, lastMonth matches the current month and the
                // departure is not today, so a marker header and an empty row go in before that
                // day's header.
                nextRide = true;
                //check if list empty, or do not have ride planned today
                if (!DateTools.isToday(userJourney.getDeparture(), "yyyy-MM-dd HH:mm:ss")) {
                    //If next ride not today, just display the "no ride today"
                    //Check if the ride planned tomorow is for the same month that today, if not
                    // do not display the message
                    if (!TextUtils.equals(lastMonth,
                            DateTools.getMonthAndYear(DateTools.formatDateNow("yyyy-MM-dd HH:mm:ss"), "yyyy-MM-dd HH:mm:ss"))) {
                        nextRide = false;
                    } else {
                        // The marker is a header with noRideToday and no journey, followed by an
                        // empty content row in the same section. Both counters grow by one so
                        // later positions stay correct.
                        sectionFirstPosition = index + headerCount;
                        uji = new UserJourneyItem(null, true, -1, sectionFirstPosition);
                        uji.noRideToday = true;
                        mItems.add(uji);
                        headerCount++;
                        uji = new UserJourneyItem(null, false, -1, sectionFirstPosition);
                        mItems.add(uji);
                        index++;

                    }
                }
            }

            String monthYear = userJourney.getMonthText();
            // A change in month text adds a month row. It is counted in headerCount but built with
            // isHeader false, so it gets a click listener and no header display settings.
            if (!TextUtils.equals(lastMonth, monthYear)) {
                lastMonth = monthYear;
                sectionFirstPosition = index + headerCount;
                uji = new UserJourneyItem(userJourney, false, -1, sectionFirstPosition, true);
                mItems.add(uji);
                headerCount++;
            }

            // The same check repeats after lastMonth has become this journey's month. It covers an
            // upcoming journey whose month differs from the previous one. Example: past journeys
            // last month, today the 5th, next journey the 10th. The first check failed on the old
            // month, and this one inserts the marker.
            if (!nextRide && !DateTools.beforeToday(userJourney.getDeparture(), "yyyy-MM-dd HH:mm:ss")) {
                nextRide = true;
                //check if list empty, or do not thave ride planned today
                if (!DateTools.isToday(userJourney.getDeparture(), "yyyy-MM-dd HH:mm:ss")) {
                    //If next ride not today, just display the "no ride today"
                    //Check if the ride planned tomorow is for the same month that today, if not
                    // do not display the message
                    if (!TextUtils.equals(lastMonth,
                            DateTools.getMonthAndYear(DateTools.formatDateNow("yyyy-MM-dd HH:mm:ss"), "yyyy-MM-dd HH:mm:ss"))) {
                        nextRide = false;
                    } else {
                        sectionFirstPosition = index + headerCount;
                        uji = new UserJourneyItem(null, true, -1, sectionFirstPosition);
                        uji.noRideToday = true;
                        mItems.add(uji);

                        headerCount++;
                        uji = new UserJourneyItem(null, false, -1, sectionFirstPosition);
                        mItems.add(uji);
                        index++;

                    }
                }
            }

            String header = userJourney.getDepartureHeader();
            // A change in departure header text starts a new day section. The journey rows that
            // follow share this header's position.
            if (!TextUtils.equals(lastHeader, header)) {
                sectionFirstPosition = index + headerCount;
                lastHeader = header;
                uji = new UserJourneyItem(userJourney, true, -1, sectionFirstPosition);
                mItems.add(uji);
                headerCount++;
            }

            // The journey row joins the section opened by the latest day header, marker or month
            // row.
            uji = new UserJourneyItem(userJourney, false, -1, sectionFirstPosition);
            mItems.add(uji);
            index++;
        }
    }

    private void clear() {
        if (mItems == null || mItems.isEmpty()) {
            mItems = new ArrayList<>();
        } else {
            mItems.clear();
        }
        // Header notifications run on the now-empty list, so notifyDataSetChanged is what
        // refreshes the view.
        notifyHeaderChanges();
        notifyDataSetChanged();

    }

    public interface OnItemClickListener {
        void onItemClick(final UserJourneyItem item);
    }

    public UserJourneysRecycleViewAdapter(Context context, int headerMode) {
        super();
        this.mContext = context;
        mItems = new ArrayList<>();
        mHeaderDisplay = headerMode;
    }

    public void setListenerOnItemClick(OnItemClickListener listener) {
        this.listener = listener;
    }

    @Override
    public UserJourneyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view;
        if (viewType == VIEW_TYPE_HEADER) {
            view  = LayoutInflater.from(parent.getContext()).inflate(R.layout.userjourney_item_header_view,
                    parent, false);
        } else if (viewType == VIEW_TYPE_MONTH) {
            view  = LayoutInflater.from(parent.getContext()).inflate(R.layout.userjourney_item_monthonly_view,
                    parent, false);
        } else {
            view = LayoutInflater.from(parent.getContext()).inflate(R.layout.userjourney_item, parent, false);
        }

        // The view type is passed on so the holder can bind according to the layout it was
        // inflated with.
        return new UserJourneyViewHolder(view, viewType);
    }

    public void setHeaderDisplay(int headerDisplay) {
        mHeaderDisplay = headerDisplay;
        // Only header positions are rebound, since the display mode affects header layout params
        // alone.
        notifyHeaderChanges();
    }

    public void setMarginsFixed(boolean marginsFixed) {
        mMarginsFixed = marginsFixed;
        notifyHeaderChanges();
    }

    private void notifyHeaderChanges() {
        for (int i = 0; i < mItems.size(); i++) {
            UserJourneyItem item = mItems.get(i);
            if (item.isHeader) {
                notifyItemChanged(i);
            }
        }
    }

    /**
     * Returns the position of the first day header, month rows excluded, that is a no-ride-today
     * marker or whose journey departs today, or -1 if there is none. noRideToday is tested first
     * because marker headers have no journey.
     */
    public int getIndexCurrentJourneyItem() {
        int index = 0;
        for (UserJourneyItem uji : mItems) {
            if (uji.isHeader && !uji.isMonth) {
                if (uji.noRideToday || DateTools.isToday(uji.userJourney.getDeparture(), "yyyy-MM-dd HH:mm:ss")) {
                    return index;
                }
            }
            index++;
        }

        return -1;
    }

    @Override
    public void onBindViewHolder(UserJourneyViewHolder holder, int position) {
        final UserJourneyItem item = mItems.get(position);

        final View itemView = holder.itemView;

        // Marker rows pass a null journey to bindItem.
        holder.bindItem(mContext, item.userJourney);
        if (!item.isHeader) {
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(final View v) {
                    if (listener != null) {
                        listener.onItemClick(item);
                    }
                }
            });
        }

        // Every row gets the linear section manager, the grid column width, and its section's
        // first position, which groups it under its header.
        final GridSLM.LayoutParams lp = GridSLM.LayoutParams.from(itemView.getLayoutParams());
        if (item.isHeader) {
            lp.headerDisplay = mHeaderDisplay;
            // Because && binds tighter than ||, the header is full width when it is inline, or
            // when margins are fixed and it is not an overlay; otherwise it wraps its content.
            if (lp.isHeaderInline() || mMarginsFixed && !lp.isHeaderOverlay()) {
                lp.width = ViewGroup.LayoutParams.MATCH_PARENT;
            } else {
                lp.width = ViewGroup.LayoutParams.WRAP_CONTENT;
            }
        }
        lp.setSlm(LinearSLM.ID);
        lp.setColumnWidth(mContext.getResources().getDimensionPixelSize(R.dimen.grid_column_width));
        lp.setFirstPosition(item.sectionFirstPosition);
        itemView.setLayoutParams(lp);
    }

    @Override
    public int getItemViewType(int position) {
        return mItems.get(position).isMonth ? VIEW_TYPE_MONTH : mItems.get(position).isHeader ? VIEW_TYPE_HEADER : VIEW_TYPE_CONTENT;
    }

    @Override
    public int getItemCount() {
        return mItems.size();
    }

    public class UserJourneyItem {
        public UserJourney userJourney;
        public boolean isHeader;

        public boolean noRideToday;

        /**
         * Every item built by setUserJourneys passes -1 here.
         */
        public int sectionManager;
        public int sectionFirstPosition;
        public boolean isMonth;

        private int color;

        public UserJourneyItem(UserJourney userJourney, boolean isHeader, int sectionManager, int sectionFirstPosition) {
            this(userJourney, isHeader, sectionManager, sectionFirstPosition, false);
        }
        public UserJourneyItem(UserJourney userJourney, boolean isHeader, int sectionManager, int sectionFirstPosition, boolean isMonth) {
            this.isHeader = isHeader;
            this.userJourney = userJourney;
            this.sectionManager = sectionManager;
            this.sectionFirstPosition = sectionFirstPosition;
            this.isMonth = isMonth;
        }

        public void setColor(int colorOne) {
            this.color = colorOne;
        }
    }

}
