/*
 * Runs a two-step wizard that edits an existing ride-sharing ad. The ad arrives as JSON in the
 * intent, goes to both step fragments, and is changed in place by validated AdEvents. On
 * completion its dates, calendar, price, payment, community and comment go to the service's update
 * call. On success the ad is written back as JSON into the result intent.
 */
package com.is.android.views.ads.edit;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.widget.Toolbar;

import com.fasterxml.jackson.core.JsonProcessingException;
import com.is.android.Contents;
import com.is.android.R;
import com.is.android.components.events.AdEvent;
import com.is.android.components.view.stepper.StepperActivity;
import com.is.android.components.view.stepper.StepperFragment;
import com.is.android.enumeration.JsonMapper;
import com.is.android.model.CreateAdResponse;
import com.is.android.model.RoadInfos;
import com.is.android.model.ridesharing.ad.RideSharingAd;
import com.is.android.tools.Tools;
import com.is.android.utils.Logger;
import com.is.android.views.ads.create.CreateAdFinalStepFragment;
import com.is.android.views.ads.create.CreateAdSchedulesStepFragment;

import de.greenrobot.event.EventBus;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

/**
 * Edit ad main activity
 */
public class EditAdStepperActivity extends StepperActivity {
	/**
	 * One key serves three places: the incoming JSON extra, the outgoing result extra, and the
	 * Parcelable in the fragments' arguments.
	 */
	public static final String INTENT_AD = "intent_ad";

	private EventBus bus = EventBus.getDefault();
	private CreateAdSchedulesStepFragment schedulesStep;
	private CreateAdFinalStepFragment optionsStep;

	/**
	 * Stays null if the intent has no extras or its JSON fails to parse, yet onEvent and
	 * callRideSharingAd use it directly.
	 */
	private RideSharingAd ad;
	/**
	 * Set by EditAdSchedulesStepFragment after its journey lookup, and passed to the final step
	 * when schedules validate.
	 */
	private RoadInfos roadInfos;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// Extras are read before super.onCreate, so ad is already set during the base class's
		// creation work.
		readExtras(getIntent());
		super.onCreate(savedInstanceState);
	}

	private void readExtras(Intent intent) {
		if (intent != null) {
			Bundle extras = intent.getExtras();
			if (extras != null) {
				try {
					// A malformed string raises IOException, which is only logged and leaves ad
					// unset.
					ad = JsonMapper.INSTANCE.mapper().readValue(extras.getString(INTENT_AD), RideSharingAd.class);
				} catch (IOException e) {
					Logger.print("IOException e" + e);
				}
			}
		}
	}

	@Override
	protected void initToolbar(Toolbar tb) {
		Tools.configureToolbar(this, R.id.toolbar, R.string.edit_ad);
	}

	@Override
	public void initApp(Bundle savedInstanceState) {

		List<StepperFragment> stepperFragments = new ArrayList<>();

		schedulesStep = new EditAdSchedulesStepFragment();
		optionsStep = new EditAdFinalStepFragment();

		// One Bundle is shared by both fragments, so both receive the same ad.
		Bundle args = new Bundle();
		args.putParcelable(INTENT_AD, ad);
		schedulesStep.setArguments(args);
		optionsStep.setArguments(args);

		stepperFragments.add(schedulesStep);
		stepperFragments.add(optionsStep);

		setFragment(stepperFragments);

		bus.register(this);

		init();
	}

	@Override
	public void onDestroy() {
		bus.unregister(this);
		super.onDestroy();
	}

	/**
	 * Handles indexes 3 and 4, the same numbers the create flow uses for the schedules and final
	 * steps; other indexes and non-VALID actions are ignored.
	 */
	public void onEvent(AdEvent event) {
		int current = event.getIndex();
		switch (event.getAction()) {
			case VALID:
				switch (current) {
					case 3:
						ad.setCalendar(event.getCalendar());
						ad.setOutwardmindeparturedate(event.getOutwardDateMin());
						ad.setOutwardmaxdeparturedate(event.getOutwardDateMax());
						ad.setReturnmindeparturedate(event.getReturnDateMin());
						ad.setReturnmaxdeparturedate(event.getReturnDateMax());

						// Forwards the road infos that the schedules fragment stored before it let
						// the step validate.
						optionsStep.setRoadInfos(roadInfos);
						break;
					case 4:
						ad.setPrice(event.getPrice());
						ad.setCommunityid(event.getCommunityId());
						// Stored through the enum setter, and later read back as a string by
						// getPaymentmodesAsString for the request.
						ad.setPaymentmodesFromEnum(event.getPaymentMode());
						ad.setComment(event.getComment());
						break;
				}
				break;
			default:
		}
	}

	private void callRideSharingAd() {
		Tools.hideKeyboard(this);
		// If the user is not logged in, the dialog is simply dismissed and nothing is sent.
		final ProgressDialog dialog =
				ProgressDialog.show(this, "", getResources().getString(R.string.attempt_edit_ad), true);
		if (Contents.get().getUserManager().userLogged()) {
			long idUser = Contents.get().getUserManager().getUser().getId();
			// Ad type, places and options are not part of the update request, only schedule,
			// pricing, community and comment fields.
			Contents.get().getInstantService()
					.updateAd("U", ad.getId(), idUser, ad.getOutwardmindeparturedate(),
							ad.getOutwardmaxdeparturedate(), ad.getReturnmindeparturedate(),
							ad.getReturnmaxdeparturedate(), ad.getCalendar(), ad.getPrice(),
							ad.getPaymentmodesAsString(), ad.getCommunityid(), ad.getComment(),
							buildCallback(dialog));
		} else {
			dialog.dismiss();
		}
	}

	private Callback<CreateAdResponse> buildCallback(final ProgressDialog dialog) {
		return new Callback<CreateAdResponse>() {
			@Override
			public void success(CreateAdResponse createAdResponse, Response response) {
				switch (createAdResponse.getErrorcode()) {
					case "0":
						Tools.toast(EditAdStepperActivity.this, getString(R.string.ad_edit_ad_updated));
						// The dialog is dismissed and the result returned 500 ms after the success
						// toast.
						new Handler().postDelayed(new Runnable() {
							@Override
							public void run() {
								dialog.dismiss();
								// Push ad back to caller activity
								Intent data = new Intent();
								try {
									data.putExtra("intent_context",
											RideSharingAd.Context.FULL_DETAILS.toString());
									data.putExtra(INTENT_AD,
											JsonMapper.INSTANCE.mapper().writeValueAsString(ad));
									// Result code 1 carries the FULL_DETAILS context and the
									// updated ad JSON; if serialization throws, no result is set,
									// but finish still runs.
									setResult(1, data);
								} catch (JsonProcessingException e) {
									Logger.printWarning("Failed to serialize ad", e);
								}
								finish();
							}
						}, 500);
						break;
					default:
						dialog.dismiss();
						Tools.toast(EditAdStepperActivity.this,
								getString(R.string.ad_edit_error) + " : " + createAdResponse.getErrormessagefr());
						break;
				}
			}

			@Override
			public void failure(RetrofitError error) {
				dialog.dismiss();
				Tools.toast(EditAdStepperActivity.this, getString(R.string.ad_edit_error));
				Logger.print("error " + error);
			}
		};
	}

	@Override
	public void onStepperCompleted() {
		callRideSharingAd();
	}

	/**
	 * Accessors used by EditAdSchedulesStepFragment to check, and later store, the road infos
	 * fetched for DRIVER ads.
	 */
	public RoadInfos getRoadInfos() {
		return roadInfos;
	}

	public void setRoadInfos(RoadInfos roadInfos) {
		this.roadInfos = roadInfos;
	}
}
