/*
 * Fills list rows with ride-sharing ad search results. getView inflates the row layout only when
 * no recycled view is offered, and it keeps a holder in the view's tag so recycled rows reuse it.
 * The holder copies one result's user photo, role icon, rating, places, hours and match percentage
 * into its widgets. ButterKnife binds the holder's fields when the holder is created, so the row
 * layout must contain every bound id.
 */
package com.is.android.components.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.is.android.R;
import com.is.android.components.adapter.generic.UpdatableAdapter;
import com.is.android.components.view.transformation.CircleBorderTransformation;
import com.is.android.model.User;
import com.is.android.model.ridesharing.ad.RideSharingAd;
import com.is.android.model.ridesharing.ad.RideSharingAdResult;
import com.is.android.tools.Tools;
import com.mikhaellopez.circularprogressbar.CircularProgressBar;
import com.squareup.picasso.Picasso;

import java.text.DecimalFormat;

public class AdResultAdapter extends UpdatableAdapter<RideSharingAdResult> {
    public AdResultAdapter(Context activity) {
        super(activity);
    }

    @Override
    public String getEmptyListMessage() {
        // Text the base adapter shows when there are no results, read from resources.
        return getContext().getString(R.string.error_no_ad_journey);
    }

    @Override
    public boolean areAllItemsEnabled() {
        // Returning false makes the list ask isEnabled for each row instead of treating every row
        // as enabled.
        return false;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = convertView;
        RidesharingAdResultViewHolder viewHolder;
        // A null convertView means there is no row to recycle. The layout is inflated against
        // parent for its layout params but not attached, and the new holder is stored in the tag
        // for later reuse.
        if (view == null) {
            LayoutInflater inflater = getActivity().getLayoutInflater();
            view = inflater.inflate(R.layout.ridesharing_ad_item, parent, false);
            viewHolder = new RidesharingAdResultViewHolder(view);
            view.setTag(viewHolder);
        } else {
            // Recycled rows carry the holder stored when they were first inflated; the cast
            // assumes every convertView came from this adapter.
            viewHolder = (RidesharingAdResultViewHolder) view.getTag();
        }

        RideSharingAdResult rideSharingAdResult = getItem(position);
        // The holder is null only when a recycled view has no tag, and then the row is returned
        // unchanged.
        if (viewHolder != null) {
            viewHolder.bindView(rideSharingAdResult);
        }

        return view;
    }

    static class RidesharingAdResultViewHolder {

        @BindView(R.id.from_ad) TextView fromText;
        @BindView(R.id.to_ad) TextView toText;
        @BindView(R.id.icon) ImageView userRole;
        @BindView(R.id.user_photo) ImageView userPhoto;
        @BindView(R.id.user_rating) LinearLayout userRating;
        @BindView(R.id.rateText) TextView userRateText;
        @BindView(R.id.starthour_matched) TextView startHourMatched;
        @BindView(R.id.arrival_hour_matched) TextView arrivalHourMatched;
        @BindView(R.id.percent_matched) CircularProgressBar percentMatched;
        @BindView(R.id.percent_matched_text) TextView percentMatchedText;

        public RidesharingAdResultViewHolder(View view) {
            ButterKnife.bind(this, view);
        }

        public void bindView(RideSharingAdResult rideSharingAdResult) {
            RideSharingAd ad = rideSharingAdResult.getAd();
            User user = ad.getUser();

            // Loads the user's image asynchronously into the photo view, cut to a circle with a
            // border in the network's primary color.
            Picasso.with(userPhoto.getContext())
                    .load(user.getImageUrl())
                    .transform(new CircleBorderTransformation(Tools.color(R.color.networkPrimaryColor)))
                    .into(userPhoto);

            // Only the exact string "DRIVER" picks the driver icon; any other type, including
            // other letter case, shows the passenger icon.
            if (ad.getType().equals("DRIVER")) {
                userRole.setImageResource(R.drawable.ic_driver);
            } else {
                userRole.setImageResource(R.drawable.ic_passenger);
            }

            // One decimal place with the default locale's separator, e.g. 3 becomes "3.0" and 4.56
            // becomes "4.6".
            DecimalFormat df = new DecimalFormat("0.0");
            // The rating block shows only when the user has a rating object that does not report
            // noRate; otherwise GONE removes it from the layout.
            if (user.getRatingUser()!= null && (!user.getRatingUser().noRate())) {
                userRating.setVisibility(View.VISIBLE);
                String rate = df.format(user.getRatingUser().getRate());
                userRateText.setText(rate);
            } else {
                userRating.setVisibility(View.GONE);
            }

            String from = ad.getDisplayFrom();
            String to  = ad.getDisplayTo();
            fromText.setText(from);
            toText.setText(to);

            startHourMatched.setText(rideSharingAdResult.getStartHour());
            arrivalHourMatched.setText(rideSharingAdResult.getArrivalHour());

            // A percent of -1 means there is no match value. The ring hides but keeps its space,
            // and the label is blanked so a recycled row shows no old value. For 75, the progress
            // is set to 75 and the label reads "75%".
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
