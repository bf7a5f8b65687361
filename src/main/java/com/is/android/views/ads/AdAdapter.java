/*
 * Builds one list row per ride-sharing advert, filling route, trip dates, seats, price, comment,
 * payment badges, driver or passenger icon and, in some modes, the poster's profile and community
 * badge. getView inflates a fresh row and hands it to fillRideSharingAd, which calls the section
 * helpers and then uses the display mode fixed at construction to choose which of the user block,
 * details button, bottom bar and disabled overlay appear. confirmContact is a separate entry
 * point: after a login check it serializes the ad to JSON and opens either the manual request
 * screen or the reply stepper. The community badge is filled later by an asynchronous service
 * callback.
 */
package com.is.android.views.ads;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TableRow;
import android.widget.TextView;

import com.fasterxml.jackson.core.JsonProcessingException;
import com.is.android.Contents;
import com.is.android.Parameters;
import com.is.android.R;
import com.is.android.components.adapter.generic.UpdatableAdapter;
import com.is.android.components.view.transformation.CircleTransformation;
import com.is.android.enumeration.JsonMapper;
import com.is.android.enumeration.NetworkIds;
import com.is.android.enumeration.RideSharingType;
import com.is.android.model.PaymentMode;
import com.is.android.model.User;
import com.is.android.model.ridesharing.ad.CalendarRideSharingAd;
import com.is.android.model.ridesharing.ad.RideSharingAd;
import com.is.android.tools.Tools;
import com.is.android.utils.Logger;
import com.is.android.views.ads.request.AdManualRequestActivity;
import com.is.android.views.ads.request.ReplyToAdStepperActivity;
import com.is.android.views.communities.Community;
import com.is.android.views.user.profile.UserPublicProfileActivity;
import com.squareup.picasso.Picasso;

import java.text.DecimalFormat;
import java.util.List;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

/**
 * Adapter that builds the list of rs adverts
 */
public class AdAdapter extends UpdatableAdapter<RideSharingAd> {
	/**
	 * Header cell ids for the seven weekday columns; setDays indexes this with each entry of
	 * R.array.days in turn, so that array may hold at most seven entries.
	 */
	private int[] daysId = { R.id.day1, R.id.day2, R.id.day3, R.id.day4,
			R.id.day5, R.id.day6, R.id.day7 };
	/**
	 * Display mode read on every fill to pick the visible blocks; it is dereferenced with equals
	 * and showComment, so it cannot be null.
	 */
	private final RideSharingAd.Context context;

	public AdAdapter(Activity activity, RideSharingAd.Context context) {
		super(activity);
		this.context = context;
	}

	@SuppressWarnings("unused")
	public AdAdapter(Activity activity) {
		// CONDENSED hides the user block, shows the details button and applies the disabled
		// overlay.
		this(activity, RideSharingAd.Context.CONDENSED);
	}

	@Override
	public String getEmptyListMessage() {
		return getContext().getResources().getString(
				R.string.ad_creation_placeholder);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		final RideSharingAd ad = getItem(position);
		// The passed convertView is ignored and a new row is inflated each time, so every fill
		// starts from the layout's default visibilities; comment() and the calendar cells rely on
		// that because they never reset what they leave untouched.
		convertView = getLayoutInflater().inflate(R.layout.ad_adview_item, null);
		fillRideSharingAd(convertView, ad);
		return convertView;
	}

	/**
	 * Section helpers run first and mode-specific blocks second; showUser and enableDisableOverlay
	 * both set infos_actions_panel, and exactly one of them runs per mode.
	 */
	public void fillRideSharingAd(View convertView, RideSharingAd ad) {
		((TextView) convertView.findViewById(R.id.from)).setText(ad.getFrom()
				.getName());
		((TextView) convertView.findViewById(R.id.to)).setText(ad.getTo()
				.getName());

		if (ad.getStep() != null) {
			convertView.findViewById(R.id.step_layout)
					.setVisibility(View.VISIBLE);
			((TextView) convertView.findViewById(R.id.step)).setText(ad
					.getStep().getAddressString());
		} else {
			convertView.findViewById(R.id.step_layout)
					.setVisibility(View.GONE);
		}
		tripDates(convertView, ad);
		vehicle(convertView, ad);
		price(convertView, ad);
		comment(convertView,ad);
		CommunityUser(convertView, ad);

		// RESULTS_READ_ONLY shows details button and user; RESULTS_READ_ONLY_DETAILS hides the
		// bottom bar and shows the user; CONDENSED hides the user, shows the details button and
		// overlay; any other mode hides the user and bottom bar and applies the overlay.
		if (this.context.equals(RideSharingAd.Context.RESULTS_READ_ONLY)) {
			detailsButton(convertView);
			// showUser runs right after and makes the user block visible again, so the net result
			// is a shown user.
			hideUser(convertView);
			showUser(convertView, ad);
		} else if (this.context.equals(RideSharingAd.Context.RESULTS_READ_ONLY_DETAILS)) {
			hideBottomBar(convertView);
			showUser(convertView, ad);
		} else {
			hideUser(convertView);
			if (RideSharingAd.Context.CONDENSED.equals(this.context)) {
				detailsButton(convertView);
			} else {
				hideBottomBar(convertView);
			}
			enableDisableOverlay(convertView, ad);
		}

		showPaymentMode(convertView, ad);

		ImageView rideSharingTypeImage = (ImageView) convertView
				.findViewById(R.id.rstype);
		// Only the exact string "DRIVER" gets the driver icon; every other type value gets the
		// passenger icon.
		if (ad.getType().equals("DRIVER")) {
			rideSharingTypeImage.setImageResource(R.drawable.ic_driver);
		} else {
			rideSharingTypeImage.setImageResource(R.drawable.ic_passenger);
		}

	}

	/**
	 * The view is visible only if the displayed context allows it and
	 * there is a comment to show
	 *
	 * @param convertView
	 * @param ad
	 */
	private void comment(View convertView, RideSharingAd ad) {
		// The layout is only ever switched to visible here, so an ad without a comment keeps the
		// layout's default state from the fresh inflate.
		if (this.context.showComment() && ad.hasComment()) {
			final View commentLayout = convertView.findViewById(R.id.commentLayout);
			commentLayout.setVisibility(View.VISIBLE);

			final TextView comment = (TextView) commentLayout.findViewById(R.id.comment);
			comment.setText(ad.getComment());
		}
	}

	private void showUser(View convertView, final RideSharingAd ad) {


		// May be null; the wallet check below guards against that before reading it.
		final User me = Contents.get().getUserManager().getUser();
		convertView.findViewById(R.id.user).setVisibility(View.VISIBLE);
		final TextView userName = (TextView) convertView
				.findViewById(R.id.user_nom);
		userName.setText(ad.getUser().getAlias());
		final TextView status = (TextView) convertView.findViewById(R.id.status);
		status.setText(RideSharingType.getStringId(ad.getType()));
		final ImageView userPhoto = (ImageView) convertView
				.findViewById(R.id.user_photo);

		// Loads the avatar asynchronously and crops it to a circle before it lands in the image
		// view.
		Picasso.with(getContext()).load(ad.getUser().getImageUrl())
				.transform(new CircleTransformation()).into(userPhoto);

		// A logged-out viewer gets no click listener, so tapping the photo does nothing.
		if (Contents.get().getUserManager().userLogged()) {
			userPhoto.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					getActivity().startActivity(
							UserPublicProfileActivity.createIntent(
									getActivity(), ad.getUser()));
				}
			});
		}

		userRating(convertView, ad.getUser());

		// Cash-only ads hide the panel; otherwise it shows only for a driver ad when the viewer is
		// known and has no wallet, e.g. a driver ad accepting online payment viewed by a
		// walletless user.
		if (ad.cashOnly()) {
			convertView.findViewById(R.id.infos_actions_panel).setVisibility(
					View.GONE);
		} else {
			if (ad.getType().equals("DRIVER") && me != null && !me.isHasWallet()) {
				convertView.findViewById(R.id.infos_actions_panel)
						.setVisibility(View.VISIBLE);
			} else {
				convertView.findViewById(R.id.infos_actions_panel)
						.setVisibility(View.GONE);
			}
		}

	}

	private void userRating(View convertView, final User user) {
		// One decimal place, e.g. a rate of 3.456 becomes "3.5"; the separator follows the default
		// locale, so it may print "3,5".
		DecimalFormat df = new DecimalFormat("0.0");
		LinearLayout userRating = (LinearLayout) convertView.findViewById(R.id.user_rating);
		// A missing rating object or one reporting no rate hides the whole rating block.
		if (user.getRatingUser() != null && !user.getRatingUser().noRate()) {
			userRating.setVisibility(View.VISIBLE);
			String rate = df.format(user.getRatingUser().getRate());
			((TextView) (userRating.findViewById(R.id.rateText)))
					.setText(rate);
		} else {
			userRating.setVisibility(View.GONE);
		}
	}

	private void showPaymentMode(View convertView, final RideSharingAd ad) {
		// Hidden by default and shown only when the ad lists payment modes and the network is not
		// a free ride-sharing one.
		convertView.findViewById(R.id.paymentMode).setVisibility(View.GONE);
		if (ad.hasPaymentModes()
				&& !Contents.get().getNetwork().isRideSharingFree()) {
			convertView.findViewById(R.id.paymentMode).setVisibility(
					View.VISIBLE);
			// Both badges are reset before the loop so only modes present in the ad light up, e.g.
			// [CASH] shows cashOnly alone, CASH plus ONLINE_MANGOPAY shows both.
			convertView.findViewById(R.id.cb).setVisibility(View.GONE);
			convertView.findViewById(R.id.cashOnly).setVisibility(View.GONE);

			for (PaymentMode paymentMode : ad.getPaymentmodes()) {
				// valueOf throws IllegalArgumentException for an id not in the enum; known modes
				// other than the two below are ignored.
				switch (com.is.android.enumeration.PaymentMode.valueOf(paymentMode.getId())) {
					case CASH:
						convertView.findViewById(R.id.cashOnly).setVisibility(
								View.VISIBLE);
						break;
					case ONLINE_MANGOPAY:
						convertView.findViewById(R.id.cb).setVisibility(
								View.VISIBLE);
						break;
					default:
						break;
				}
			}
		}
	}

	private void hideUser(View convertView) {
		convertView.findViewById(R.id.user).setVisibility(View.GONE);
	}

	private void price(final View convertView, final RideSharingAd ad) {

		// Price shown and free-ride label hidden as the starting state, then adjusted by ad type.
		final View priveView = convertView.findViewById(R.id.price);
		priveView.setVisibility(View.VISIBLE);

		final View freeRideView = convertView.findViewById(R.id.freeRide);
		freeRideView.setVisibility(View.GONE);

		// A driver ad with nonzero price on a paying network shows the formatted price; a driver
		// ad with price 0 or a free network shows the free-ride label; passenger ads show neither.
		if (ad.getType().equals("DRIVER")) {
			if (ad.getPrice() != 0
					&& !Contents.get().getNetwork().isRideSharingFree()) {
				final TextView priceText = (TextView) convertView.findViewById(R.id.info_price);
				priceText.setText(Tools.getPrice(ad.getCurrency(), ad.getPrice()));
			} else {
				priveView.setVisibility(View.GONE);
				freeRideView.setVisibility(View.VISIBLE);
			}
		} else {
			priveView.setVisibility(View.GONE);
		}
	}

	private void vehicle(final View convertView, final RideSharingAd ad) {

		// The seat count appears only for driver ads that carry a vehicle; otherwise the
		// places_availableC view is hidden.
		if (ad.getVehicle() != null && ad.getType() != null
				&& ad.getType().equals("DRIVER")) {
			convertView.findViewById(R.id.places_available).setVisibility(
					View.VISIBLE);
			((TextView) convertView.findViewById(R.id.places_available))
					.setText(ad.getVehicle().getAvailableseats() + "");
		} else {
			convertView.findViewById(R.id.places_availableC).setVisibility(
					View.GONE);

		}
	}

	private void tripDates(final View convertView, final RideSharingAd ad) {
		// All three schedule blocks start hidden so only the one matching the trip type shows; an
		// unrecognised trip type leaves all three hidden.
		convertView.findViewById(R.id.schedules_regular).setVisibility(
				View.GONE);
		convertView.findViewById(R.id.schedules_roundtrip).setVisibility(
				View.GONE);
		convertView.findViewById(R.id.schedules_oneway).setVisibility(
				View.GONE);

		switch (ad.getTriptype()) {
			case "ONEWAY":
				convertView.findViewById(R.id.schedules_oneway).setVisibility(
						View.VISIBLE);
				((TextView) convertView.findViewById(R.id.schedules_oneway)
						.findViewById(R.id.date_oneway)).setText(ad
						.getDepartureFormatted());
				break;
			case "ROUNDTRIP":
				convertView.findViewById(R.id.schedules_roundtrip)
						.setVisibility(View.VISIBLE);
				((TextView) convertView.findViewById(R.id.schedules_roundtrip)
						.findViewById(R.id.date_outward)).setText(ad
						.getDepartureFormatted());
				((TextView) convertView.findViewById(R.id.schedules_roundtrip)
						.findViewById(R.id.date_return)).setText(ad
						.getArrivalFormatted());
				break;
			case "REGULAR":
				convertView.findViewById(R.id.schedules_regular).setVisibility(
						View.VISIBLE);
				// Regular trips show a weekly table of outward and return hours instead of single
				// dates.
				setCalendar(convertView, ad.getCalendars());
				break;
		}
	}

	private void enableDisableOverlay(View convertView, RideSharingAd ad) {
		// A disabled ad reuses the info panel to display the disabled_ad message over the row.
		if (!ad.isEnabled()) {
			final View infoPanel = convertView
					.findViewById(R.id.infos_actions_panel);
			infoPanel.setVisibility(View.VISIBLE);
			((TextView) infoPanel.findViewById(R.id.infos_actions))
					.setText(R.string.disabled_ad);
		} else {
			convertView.findViewById(R.id.infos_actions_panel).setVisibility(
					View.GONE);
		}
	}

	private void hideBottomBar(View convertView) {
		convertView.findViewById(R.id.ad_details_bottom_bar).setVisibility(
				View.GONE);
	}

	// User actions
	public void confirmContact(Context context,
							   final RideSharingAd ad) {
		final User me = Contents.get().getUserManager().getUser();

		// anonymous() shows a toast and returns true for a logged-out user, in which case nothing
		// is started.
		if (!anonymous()) {

			// Non-driver ads go to the manual request; driver ads that only accept the wallet
			// payment go there too when the user has no wallet; all other driver ads open the
			// reply stepper.
			if (ad.notDriverAd()) {
				startAdManualRequest(context, ad);
			} else {
				if (ad.pmeOnly() && !me.isHasWallet()) {
					// we cannot process ad if only pme is possible
					startAdManualRequest(context, ad);
				} else {
					startOptionAdSelection(context, ad);
				}
			}
		}
	}

	private void startAdManualRequest(final Context context,
									  final RideSharingAd ad) {
		// If serialization fails, adJson stays null and the activity still starts with a null
		// extra.
		String adJson = null;
		try {
			adJson = JsonMapper.INSTANCE.mapper().writeValueAsString(ad);
		} catch (JsonProcessingException e) {
			Logger.printWarning("Failed to serialize ad", e);
		}

		Intent intent = new Intent(context, AdManualRequestActivity.class);
		// Both target activities read the ad from the "intent_ad" extra as a JSON string.
		intent.putExtra("intent_ad", adJson);
		context.startActivity(intent);
	}

	private void startOptionAdSelection(final Context context,
										final RideSharingAd ad) {
		String adJson = null;
		try {
			adJson = JsonMapper.INSTANCE.mapper().writeValueAsString(ad);
		} catch (JsonProcessingException e) {
			Logger.printWarning("Failed to serialize ad", e);
		}
		Intent intent = new Intent(context, ReplyToAdStepperActivity.class);
		intent.putExtra("intent_ad", adJson);
		context.startActivity(intent);
	}

	/**
	 * Has a side effect: a logged-out user sees the not-allowed toast each time this is checked.
	 */
	private boolean anonymous() {
		boolean isConnected = Contents.get().getUserManager().userLogged();
		if (!isConnected) {
			Tools.toast(getActivity(), getContext().getResources().getString(
					R.string.ad_response_not_allowed));
		}
		return !isConnected;
	}

	/* user actions */
	private void detailsButton(final View convertView) {
		convertView.findViewById(R.id.detailsButton).setVisibility(View.VISIBLE);
	}

	/*-------------------------------- calendar stuff --------------------------------*/
	/**
	 * Retrieves the days of the week lookup array and populates the textviews
	 *
	 * @param view
	 */
	private void setDays(View view) {
		// The localized day names fill the header cells in array order, first name into day1.
		final String[] days = getActivity().getResources().getStringArray(
				R.array.days);
		int index = 0;
		for (String day : days) {
			((TextView) (view.findViewById(R.id.titles))
					.findViewById(daysId[index++])).setText(day);
		}
	}

	private void setCalendar(View v, List<CalendarRideSharingAd> calendars) {
		setDays(v);
		final TableRow outwardRow = (TableRow) v.findViewById(R.id.outwardRow);
		final TableRow returnRow = (TableRow) v.findViewById(R.id.returnRow);

		// getDay() is used directly as the child index in both rows, so it must match the column
		// position, e.g. a day of 0 writes into the first cell; days without a calendar entry keep
		// the layout's text.
		for (CalendarRideSharingAd calendar : calendars) {
			final TextView hourDep = (TextView) outwardRow.getChildAt(calendar
					.getDay());
			final TextView returnDep = (TextView) returnRow.getChildAt(calendar
					.getDay());
			hourDep.setText(calendar.getOutwardminhour());
			returnDep.setText(calendar.getReturnminhour());
		}
	}

	/*-------------------------------------Community utilisateur --------------------------------*/

	private void CommunityUser(View view, final RideSharingAd ad) {
		final LinearLayout communityContainer = (LinearLayout) view.findViewById(R.id.ad_details_community);
		// The community lookup runs only when the network id from Parameters equals
		// BOOGIENTERPRISE. Every other network hides the block.
		if (NetworkIds.BOOGIENTERPRISE == Parameters.getNetwork(getContext())) {

			if (!TextUtils.isEmpty(ad.getCommunityid())) {
				// The callback writes into the container captured here, which is the row inflated
				// by this call.
				Contents.get().getUserService().getCommunity(ad.getCommunityid(), new Callback<Community>() {
					@Override
					public void success(Community community, Response response) {
						final ImageView comImg = (ImageView) communityContainer.findViewById(R.id.ad_img_community);

						if (community != null) {
							Picasso.with(comImg.getContext()).load(community.getImageUrl()).into(comImg);

							final String communityName = community.getName();
							((TextView) communityContainer.findViewById(R.id.community_name)).setText(communityName);
							communityContainer.setVisibility(View.VISIBLE);
						} else {
							communityContainer.setVisibility(View.GONE);
						}
					}

					@Override
					public void failure(RetrofitError error) {
						Logger.print("status " + error.getMessage());
						// Only a 400 status is logged with its specific message; every failure,
						// with or without a response, hides the badge.
						if (null != error.getResponse()) {
							int status = error.getResponse().getStatus();
							switch (status) {
								case 400:
									String LOG = (String) getContext().getText(R.string.community_error400);
									Log.d("community: ", LOG);
									break;
							}
						}

						communityContainer.setVisibility(View.GONE);
					}
				});
			} else {
				communityContainer.setVisibility(View.GONE);
			}
		} else {
			// Networks other than BOOGIENTERPRISE never issue the community request.
			communityContainer.setVisibility(View.GONE);
		}
	}
}
