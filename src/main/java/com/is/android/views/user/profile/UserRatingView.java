/*
 * Compound view that inflates a layout holding a user photo, name, rating bar, rating count and
 * loyalty points, then fills it from a User. setUser gives the full profile: the photo when a URL
 * exists, the name or alias, the rating widgets only for a rating with a positive count, and the
 * points row according to the network setting. setLightUser shows only the photo (or a default)
 * and the alias, and hides the rating widgets. Child views are looked up by id on every call, so
 * the layout must be inflated by a constructor first.
 */
package com.is.android.views.user.profile;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.is.android.Contents;
import com.is.android.R;
import com.is.android.components.view.RatingBar;
import com.is.android.components.view.transformation.CircleTransformation;
import com.is.android.model.RatingUser;
import com.is.android.model.User;
import com.is.android.tools.StringTools;
import com.squareup.picasso.NetworkPolicy;
import com.squareup.picasso.Picasso;

public class UserRatingView extends RelativeLayout {

	public UserRatingView(Context context) {
		super(context);
		init(context);
	}

	public UserRatingView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	public UserRatingView(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		init(context);
	}

	/**
	 * Called by every constructor; inflating into this layout is what lets the setters find their
	 * child views by id.
	 */
	private void init(Context context) {
		inflate(context, R.layout.user_rating_view, this);
	}

	public void setUser(User user) {

		ImageView userPhoto = (ImageView) findViewById(R.id.user_photo);
		// With no image URL the photo view keeps whatever it showed before; unlike setLightUser,
		// no default image is loaded here.
		if (StringTools.isNotEmpty(user.getImageUrl())) {
			// NO_CACHE skips the disk cache and loads through the network; a failed load shows the
			// default user drawable.
			Picasso.with(getContext()).load(user.getImageUrl()).networkPolicy(NetworkPolicy.NO_CACHE)
					.error(R.drawable.ic_user_image).transform(new CircleTransformation()).into(userPhoto);
		}

		// The full name is used only when both first and last names are non-empty; otherwise the
		// alias is used, and with neither the name text is left unchanged.
		if (!TextUtils.isEmpty(user.getFirstname()) && !TextUtils.isEmpty(user.getLastname())) {
			((TextView) findViewById(R.id.user_nom)).setText(user.getName());
		}
		else if(!TextUtils.isEmpty(user.getAlias())) {
			((TextView) findViewById(R.id.user_nom)).setText(user.getAlias());
		}

		RatingBar ratingBar = (RatingBar) findViewById(R.id.user_ratingbar);
		if (user.getRatingUser() != null) {
			RatingUser rate = user.getRatingUser();
			ratingBar.setScore(rate.getRate());
			ratingBar.setVisibility(View.VISIBLE);

			TextView userNbRating = (TextView) findViewById(R.id.user_nb_rating);
			userNbRating.setVisibility(View.VISIBLE);
			// A rating with a count of zero hides both the bar and the count text, even though the
			// score was already set.
			if (user.getRatingUser().getCount() > 0) {
				userNbRating.setText(getResources().getString(R.string.user_profile_rates, rate.getCount()));
			} else {
				userNbRating.setVisibility(GONE);
				ratingBar.setVisibility(GONE);
			}
			// The root view is made visible only in this branch.
			setVisibility(View.VISIBLE);
		} else {
			// no rating
			findViewById(R.id.user_ratingbar).setVisibility(View.GONE);
		}

		View pointsContainer = findViewById(R.id.pointsContainer);
		// The points shown come from the user manager, not from the User passed in.
		if (Contents.get().getNetwork().enableLoyaltyPoints()) {
			TextView pointsTextView = (TextView) findViewById(R.id.points);
			pointsTextView.setText(Integer.toString(Contents.get().getUserManager().getLoyaltyPoints()));
			pointsContainer.setVisibility(View.VISIBLE);
		}
		else {
			// INVISIBLE keeps the container's space in the layout, unlike GONE.
			pointsContainer.setVisibility(View.INVISIBLE);
		}
	}

	/**
	 * Overrides the points visibility chosen by setUser; a later setUser call resets it.
	 */
	public void enableDisplayPoint(boolean value) {
		findViewById(R.id.pointsContainer).setVisibility(value ? View.VISIBLE : View.INVISIBLE);
	}

	public void setUserTextColor(int color) {
		((TextView) findViewById(R.id.user_nom)).setTextColor(color);
	}

	public void setLightUser(User user) {
		ImageView userPhoto = (ImageView) findViewById(R.id.user_photo);
		if (StringTools.isNotEmpty(user.getImageUrl())) {
			Picasso.with(getContext()).load(user.getImageUrl()).networkPolicy(NetworkPolicy.NO_CACHE)
					.error(R.drawable.ic_user_image).transform(new CircleTransformation()).into(userPhoto);
		} else {
			// The default drawable also goes through Picasso so that it gets the same circle crop.
			Picasso.with(getContext()).load(R.drawable.ic_user_image).networkPolicy(NetworkPolicy.NO_CACHE).transform(new CircleTransformation()).into(userPhoto);
		}

		((TextView) findViewById(R.id.user_nom)).setText(user.getAlias());
		TextView userNbRating = (TextView) findViewById(R.id.user_nb_rating);
		RatingBar ratingBar = (RatingBar) findViewById(R.id.user_ratingbar);
		userNbRating.setVisibility(View.GONE);
		ratingBar.setVisibility(View.GONE);
	}
}
