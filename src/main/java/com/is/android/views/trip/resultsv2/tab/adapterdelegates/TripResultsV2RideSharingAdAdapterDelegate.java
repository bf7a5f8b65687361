/*
 * Renders one ride-sharing ad result in the trip results list. onBindViewHolder takes the item's
 * RideSharingAdResult and passes it to the holder's bindView. bindView fills the driver's photo,
 * role icon, rating, from and to labels, matched hours and match percentage. onBindViewHolder then
 * attaches the shared row listener. The holder finds its views once in its constructor, and
 * bindView sets both branches of every conditional view, so a recycled row shows nothing from its
 * previous ad.
 */
package com.is.android.views.trip.resultsv2.tab.adapterdelegates;

import android.app.Activity;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.hannesdorfmann.adapterdelegates2.AdapterDelegate;
import com.is.android.R;
import com.is.android.components.view.transformation.CircleBorderTransformation;
import com.is.android.model.User;
import com.is.android.model.ridesharing.ad.RideSharingAd;
import com.is.android.model.ridesharing.ad.RideSharingAdResult;
import com.is.android.tools.Tools;
import com.is.android.views.trip.resultsv2.tab.TripResultV2AdapterItem;
import com.mikhaellopez.circularprogressbar.CircularProgressBar;
import com.squareup.picasso.Picasso;

import java.text.DecimalFormat;
import java.util.List;

/**
 * Renders a ride-sharing ad result for items of type TYPE_RIDESHARINGAD; a click anywhere on the row goes to the
 * shared listener.
 */
public class TripResultsV2RideSharingAdAdapterDelegate implements AdapterDelegate<List<TripResultV2AdapterItem>> {

    private LayoutInflater inflater;
    private View.OnClickListener onRidesharingAdListener;

    /**
     * The activity is used only for its inflater. The listener is stored once and shared by every
     * ad row.
     */
    public TripResultsV2RideSharingAdAdapterDelegate(Activity activity, View.OnClickListener onRidesharingAdListener) {
        inflater = activity.getLayoutInflater();
        this.onRidesharingAdListener = onRidesharingAdListener;
    }

    @Override
    public boolean isForViewType(@NonNull List<TripResultV2AdapterItem> items, int position) {
        int type = items.get(position).getTripResultV2AdapterItemType();
        return type == TripResultV2AdapterItem.TYPE_RIDESHARINGAD;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent) {
        return new RidesharingAdResultViewHolder(inflater.inflate(R.layout.trip_results_v2_ridesharingad_item, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull List<TripResultV2AdapterItem> items, int position, @NonNull RecyclerView.ViewHolder holder) {
        RidesharingAdResultViewHolder viewHolder = (RidesharingAdResultViewHolder) holder;
        TripResultV2AdapterItem item = items.get(position);

        // bindView dereferences the result, its ad and the ad's user without checks, so each
        // TYPE_RIDESHARINGAD item must carry all three.
        RideSharingAdResult rideSharingAdResult = item.getRideSharingAdResult();
        viewHolder.bindView(rideSharingAdResult);
        viewHolder.itemView.setOnClickListener(onRidesharingAdListener);
    }

    static class RidesharingAdResultViewHolder extends RecyclerView.ViewHolder {
        TextView fromText;
        TextView toText;
        ImageView userRole;
        ImageView userPhoto;
        LinearLayout userRating;
        TextView userRateText;
        TextView startHourMatched;
        TextView arrivalHourMatched;
        CircularProgressBar percentMatched;
        TextView percentMatchedText;


        /**
         * Looks up each view once, so binding does not search the tree again.
         */
        public RidesharingAdResultViewHolder(View view) {
            super(view);
            fromText = (TextView) view.findViewById(R.id.from_ad);
            toText = (TextView) view.findViewById(R.id.to_ad);
            // The role icon is the view with id icon nested inside the user_role view, so it takes
            // two lookups.
            userRole = (ImageView) view.findViewById(R.id.user_role).findViewById(R.id.icon);
            userPhoto = (ImageView) view.findViewById(R.id.user_photo);
            userRating = (LinearLayout) view.findViewById(R.id.user_rating);
            // The rate text is searched only within the rating container, not the whole row.
            userRateText = (TextView) userRating.findViewById(R.id.rateText);
            startHourMatched = (TextView) view.findViewById(R.id.starthour_matched);
            arrivalHourMatched = (TextView) view.findViewById(R.id.arrival_hour_matched);

            percentMatched = (CircularProgressBar) view.findViewById(R.id.percent_matched);
            percentMatchedText = (TextView) view.findViewById(R.id.percent_matched_text);
        }

        public void bindView(RideSharingAdResult rideSharingAdResult) {
            RideSharingAd ad = rideSharingAdResult.getAd();
            User user = ad.getUser();
            // Picasso loads the photo in the background and crops it to a circle with a border in
            // the network's primary color. Picasso replaces any earlier request on the same
            // ImageView, so a recycled row does not receive the previous ad's photo late.
            Picasso.with(userPhoto.getContext()).load(user.getImageUrl()).transform(new CircleBorderTransformation(Tools.color(R.color.networkPrimaryColor))).into(userPhoto);
            // Only the exact string "DRIVER" gets the driver icon, and every other value gets the
            // passenger icon. A null type would throw here.
            if (ad.getType().equals("DRIVER")) {
                userRole.setImageResource(R.drawable.ic_driver);
            } else {
                userRole.setImageResource(R.drawable.ic_passenger);
            }
            // The pattern 0.0 always prints one decimal, for example 4 becomes "4.0" and 3.46
            // becomes "3.5".
            DecimalFormat df = new DecimalFormat("0.0");
            // The rating is shown only when a rating object exists and noRate() is false.
            // Otherwise GONE removes its space.
            if (user.getRatingUser() != null && !user.getRatingUser().noRate()) {
                userRating.setVisibility(View.VISIBLE);
                String rate = df.format(user.getRatingUser().getRate());
                ((TextView) userRating.findViewById(R.id.rateText)).setText(rate);
            } else {
                userRating.setVisibility(View.GONE);
            }

            String from = ad.getDisplayFrom();
            String to = ad.getDisplayTo();
            fromText.setText(from);
            toText.setText(to);

            startHourMatched.setText(rideSharingAdResult.getStartHour());
            arrivalHourMatched.setText(rideSharingAdResult.getArrivalHour());
            // A percent of -1 means no match figure. The ring is hidden with INVISIBLE, which
            // keeps its space, and the text is cleared. Otherwise a value such as 75 fills the
            // ring to 75 and reads "75%".
            if (rideSharingAdResult.getPercent() == -1) {
                percentMatched.setVisibility(View.INVISIBLE);
                percentMatchedText.setText("");
            } else {
                percentMatched.setVisibility(View.VISIBLE);
                percentMatched.setProgress(rideSharingAdResult.getPercent());
                percentMatchedText.setText(rideSharingAdResult.getPercent() + "%");
            }
        }
    }
}
